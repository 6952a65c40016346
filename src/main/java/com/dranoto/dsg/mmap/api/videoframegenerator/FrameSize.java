/*
 * Chooses output frame dimensions from the source video size: RelativeSize scales both sides by
 * one ratio, while AbsoluteSize returns fixed values whatever the input.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

public abstract class FrameSize {
    public abstract int getOutWidth(int videoWidth, int videoHeight);
    public abstract int getOutHeight(int videoWidth, int videoHeight);

    /**
     * 相对原大小倍数
     */
    public static class RelativeSize extends FrameSize {
        private float ratio = 1;
        public RelativeSize() {
        }
        public RelativeSize(float ratio) {
            this.ratio = ratio;
        }
        public float getRatio() {
            return ratio;
        }
        public int getOutWidth(int videoWidth, int videoHeight){
            // The cast truncates toward zero: 1920 x 0.25 gives 480 and 1082 x 0.25 = 270.5 gives
            // 270. The default ratio 1 keeps the source size.
            return (int) (videoWidth*ratio);
        }
        public int getOutHeight(int videoWidth, int videoHeight){
            return (int) (videoHeight*ratio);
        }
    }
    /**
     * 绝对大， 与原视频大小无关
     */
    public static class AbsoluteSize extends FrameSize {
        /**
         * The only constructor overwrites these 96 x 96 initial values.
         */
        private int width = 96;
        private int height = 96;
        public AbsoluteSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }
        public int getOutWidth(int videoWidth, int videoHeight){
            return width;
        }
        public int getOutHeight(int videoWidth, int videoHeight){
            return height;
        }
    }
}
