/*
 * Bundles one frame-extraction request: which frames to take, the output size and an optional
 * effect chain, by default one frame at 0 ms with CLOSEST_SYNC at a quarter of the source size.
 */
package com.dranoto.dsg.mmap.api.videoframegenerator;

public class GetFrameParam {
    /**
     * 需要抽帧的位置
     */
    public FrameTime frameTime = new FrameTime.SingleFrameTime();

    /**
     * 输出图片的大小
     */
    public FrameSize frameSize = new FrameSize.RelativeSize(0.25f);
    
    /**
     * 原视图效果
     */
    public FrameEffect frameEffect;

    /**
     * Walks the chain through getNext and returns 1 if any link is a CropEffect, otherwise 0,
     * including for a null chain.
     */
    int hasCropEffect(){
        FrameEffect effect = frameEffect;
        while (effect!=null){
            if (effect instanceof FrameEffect.CropEffect){
                return 1;
            }
            effect = effect.getNext();
        }
        return 0;
    }
}
