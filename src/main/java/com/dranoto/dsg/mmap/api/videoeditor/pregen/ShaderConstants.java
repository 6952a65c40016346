/*
 * Holds GLSL ES 2.0 shader sources as string constants for the renderer that implements this
 * interface. The vertex shader transforms each vertex by two matrices. It also emits eight texture
 * coordinates, each offset one step from the current one, so that a fragment shader can read a
 * 3-by-3 neighbourhood per pixel. Two fragment shaders for external OES textures combine those
 * nine samples, one with weights and one as a plain average. A third samples an ordinary 2D
 * texture once. Attribute, uniform and varying names must match across each vertex/fragment pair
 * and with the names the renderer looks up.
 */
package com.dranoto.dsg.mmap.api.videoeditor.pregen;

/**
 * Interface fields are implicitly public static final, so an implementing class such as
 * TextureRender uses these names unqualified.
 */
public interface ShaderConstants {

    /**
     * aPosition goes through uMVPMatrix to clip space, and aTextureCoord goes through uSTMatrix,
     * keeping only x and y. The neighbour offsets are fixed at 1/1280 in x and 1/720 in y of the
     * texture coordinate range, whatever the real texture size. For example, a pixel at (0.5, 0.5)
     * gets vTexCoords02 at about (0.50078, 0.49861). A fragment shader may read only some of these
     * varyings, as the plain one reads just vTextureCoord.
     */
    String VERTEX_SHADER =
            "attribute highp vec4    aPosition;\n" +
                    "attribute mediump vec4    aTextureCoord;\n" +
                    "uniform mediump mat4    uMVPMatrix;\n" +
                    "uniform mediump mat4    uSTMatrix;\n" +
                    "varying mediump vec2    vTextureCoord;\n" +
                    "varying mediump vec2    vTexCoords00;\n" +
                    "varying mediump vec2    vTexCoords01;\n" +
                    "varying mediump vec2    vTexCoords02;\n" +
                    "varying mediump vec2    vTexCoords10;\n" +
                    "varying mediump vec2    vTexCoords12;\n" +
                    "varying mediump vec2    vTexCoords20;\n" +
                    "varying mediump vec2    vTexCoords21;\n" +
                    "varying mediump vec2    vTexCoords22;\n" +

                    "void main(void)\n" +
                    "{\n" +
                    "\tgl_Position = uMVPMatrix * aPosition;\n" +
                    "\tvTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "    float stepsizeX = 1.0/1280.0;\n"+
                    "    float stepsizeY = 1.0/720.0;\n" +
                    "    vTexCoords00 = vTextureCoord + vec2(-stepsizeX, -stepsizeY);\n" +
                    "\tvTexCoords01 = vTextureCoord + vec2(0, -stepsizeY);\n" +
                    "    vTexCoords02 = vTextureCoord + vec2(stepsizeX, -stepsizeY);\n" +
                    "\tvTexCoords10 = vTextureCoord + vec2(-stepsizeX, 0);\n" +
                    "\tvTexCoords12 = vTextureCoord + vec2(stepsizeX, 0);\n" +
                    "    vTexCoords20 = vTextureCoord + vec2(-stepsizeX, stepsizeY);\n" +
                    "\tvTexCoords21 = vTextureCoord + vec2(0, stepsizeY);\n" +
                    "    vTexCoords22 = vTextureCoord + vec2(stepsizeX, stepsizeY);\n" +
                    "}\t\n";

    /**
     * Weighted 3-by-3 blur: the centre weighs 0.147761, the four edge neighbours 0.118318 each and
     * the four corners 0.0947416 each. These add to about 0.9999994, so brightness and alpha are
     * kept. The extension line and samplerExternalOES require the texture to be bound to
     * GL_TEXTURE_EXTERNAL_OES.
     */
    String FRAGMENT_SHADER_EXTERNAL_OPACITY_Gaussian =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES    uSampler2d;\n" +
                    "uniform lowp float            opacity;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying mediump vec2        vTexCoords00;\n" +
                    "varying mediump vec2        vTexCoords01;\n" +
                    "varying mediump vec2        vTexCoords02;\n" +
                    "varying mediump vec2        vTexCoords10;\n" +
                    "varying mediump vec2        vTexCoords12;\n" +
                    "varying mediump vec2        vTexCoords20;\n" +
                    "varying mediump vec2        vTexCoords21;\n" +
                    "varying mediump vec2        vTexCoords22;\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "    lowp vec4 sum = vec4(0.0);\n" +
                    "    sum = 0.147761 * texture2D(uSampler2d, vTextureCoord) + \n" +
                    "    \t0.0947416 * texture2D(uSampler2d, vTexCoords00) +\n" +
                    "        0.118318 * texture2D(uSampler2d, vTexCoords01) + \n" +
                    "        0.0947416 * texture2D(uSampler2d, vTexCoords02) +\n" +
                    "        0.118318 * texture2D(uSampler2d, vTexCoords10) +\n" +
                    "        0.118318 * texture2D(uSampler2d, vTexCoords12) +\n" +
                    "        0.0947416 * texture2D(uSampler2d, vTexCoords20) +\n" +
                    "        0.118318 * texture2D(uSampler2d, vTexCoords21) +\n" +
                    "        0.0947416 * texture2D(uSampler2d, vTexCoords22);\n" +
                    "    gl_FragColor = sum;\n" +
                    "}\n";


    /**
     * Box blur: the centre sample and its eight neighbours are summed and divided by 9.0, so each
     * gets a weight of about 0.111. Alpha is averaged the same way, so transparent neighbours
     * lower the alpha that blending then uses. TextureRender picks this shader by default for
     * EXTERNAL_A when no fragment source is given.
     */
    String FRAGMENT_SHADER_EXTERNAL_OPACITY_avg =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES    uSampler2d;\n" +
                    "uniform lowp float            opacity;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying mediump vec2        vTexCoords00;\n" +
                    "varying mediump vec2        vTexCoords01;\n" +
                    "varying mediump vec2        vTexCoords02;\n" +
                    "varying mediump vec2        vTexCoords10;\n" +
                    "varying mediump vec2        vTexCoords12;\n" +
                    "varying mediump vec2        vTexCoords20;\n" +
                    "varying mediump vec2        vTexCoords21;\n" +
                    "varying mediump vec2        vTexCoords22;\n" +
                    "void main (void)\n" +
                    "{\n" +
                    "    lowp vec4 sum = vec4(0.0);\n" +
                    "    lowp vec4 color = texture2D(uSampler2d, vTextureCoord);\n" +
                    "    sum = color + \n" +
                    "    \ttexture2D(uSampler2d, vTexCoords00) +\n" +
                    "        texture2D(uSampler2d, vTexCoords01) + \n" +
                    "        texture2D(uSampler2d, vTexCoords02) +\n" +
                    "        texture2D(uSampler2d, vTexCoords10) +\n" +
                    "        texture2D(uSampler2d, vTexCoords12) +\n" +
                    "        texture2D(uSampler2d, vTexCoords20) +\n" +
                    "        texture2D(uSampler2d, vTexCoords21) +\n" +
                    "        texture2D(uSampler2d, vTexCoords22);\n" +

                    "    gl_FragColor = sum / 9.0;\n" +
                    "}\n";

    /**
     * Samples an ordinary GL_TEXTURE_2D once through sTexture at vTextureCoord, with no blur. It
     * is the default for NORMAL textures. The sampler uniform starts at unit 0, which is the unit
     * drawFrame activates.
     */
    String FRAGMENT_SHADER_NORMAL =
            "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D sTexture;\n" +
                    "uniform float\topacity;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
                    "}\n";
}
