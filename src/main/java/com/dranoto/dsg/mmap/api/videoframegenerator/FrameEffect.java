/*
 * Effects that configure an ExternalTextureRender before drawing, linked through setNext into a
 * singly linked chain. ColorFormat builds a program with a fragment shader for the chosen channel
 * order, Ratate swaps in vertex data for a rotation and can then apply a ColorFormat, and
 * CropEffect does nothing in prepare. prepare acts on its own effect only; no method here follows
 * next.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

public abstract class FrameEffect {
    private FrameEffect next;
    /**
     * Returns the argument rather than this, so calls build forward: a.setNext(b).setNext(c) links
     * a to b to c.
     */
    public FrameEffect setNext(FrameEffect next) {
        this.next = next;
        return next;
    }
    public FrameEffect getNext() {
        return next;
    }
    public abstract void prepare(ExternalTextureRender render);

    public static class ColorFormat extends FrameEffect{
        private Format format = Format.RGBA;
        public ColorFormat(Format format) {
            this.format = format;
        }
        @Override
        public void prepare(ExternalTextureRender render) {
            // RGBA has a null shaderSource, so surfaceCreated uses its default fragment shader;
            // BGRA uses one that swaps red and blue. Each call builds a new program.
            render.surfaceCreated(null,format.shaderSource);
        }
        public enum Format{
            RGBA,
            BGRA("#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    lowp vec4 color = texture2D(sTexture, vTextureCoord);\n    gl_FragColor = vec4(color.b,color.g,color.r, color.a);\n}\n");

            Format(){
            }
            Format(String shaderSource){
                this.shaderSource = shaderSource;
            }
            private  String shaderSource;
        }
    }

    /**
     * 旋转
     */
    public static class Ratate extends FrameEffect{
        /**
         * Without an angle argument the rotation is ROTATE_0.
         */
        private Angle angle = Angle.ROTATE_0;

        @Override
        public void prepare(ExternalTextureRender render) {
            // ROTATE_0 has null vertices, so changeTriangleVerticesData falls back to the default
            // quad.
            render.changeTriangleVerticesData(angle.vertices);
            if (colorFormat!=null){
                // Applied after the vertex change; the nested ColorFormat gets no prepare call
                // from anywhere else here.
                colorFormat.prepare(render);
            }
        }

        public Ratate(){
        }
        private ColorFormat colorFormat;
        public Ratate(Angle angle) {
            this.angle = angle;
        }

        public Ratate(Angle angle, ColorFormat colorFormat) {
            this.angle = angle;
            this.colorFormat = colorFormat;
        }

        public enum Angle{
            ROTATE_0,
            ROTATE_90(VerticesDataConstants.TRIANGLE_VERTICES_DATA_ROTATE_90),
            ROTATE_180(VerticesDataConstants.TRIANGLE_VERTICES_DATA_ROTATE_180),
            ROTATE_270(VerticesDataConstants.TRIANGLE_VERTICES_DATA_ROTATE_270)
            ;
            Angle(){

            }
            /**
             * null for ROTATE_0, which uses the no-argument constructor.
             */
            float[] vertices;
            Angle(float[] vertices){
                this.vertices = vertices;
            }

        }
    }

    /**
     * 裁切，暂时未实现
     */
    public static class CropEffect extends FrameEffect{
        @Override
        public void prepare(ExternalTextureRender render) {

        }
    }
}
