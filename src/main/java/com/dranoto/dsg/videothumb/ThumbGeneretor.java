/*
 * Base type for thumbnail generators, plus static entry points that dispatch calls by name. init
 * always creates an MpegFrameGeneretor and hands it the URL. The generator it returns is then
 * passed back into getThumb and unInit.
 */
package com.dranoto.dsg.videothumb;

import android.util.Log;

import java.nio.ByteBuffer;

//platform dependent thumb genertion.
public abstract class ThumbGeneretor {
    public static ThumbGeneretor init(String videoUrl){
        ThumbGeneretor g = new MpegFrameGeneretor();
        g.initGeneretor(videoUrl);
        return g;
    }
    
    public static void unInit(ThumbGeneretor gen){
        gen.unInit();
    }
    
    public static int getThumb(ThumbGeneretor gen,long u,ByteBuffer buffer){
        return gen.getThumb(u, buffer);
    }
    
    /**
     * args[1] names the call, and args[0] is the generator for unInit and getThumb. The time must
     * be a boxed Long. Unknown names and unInit return null, and getThumb returns its int boxed.
     */
    public static Object invoke(Object[] args){
        Log.i(ThumbGeneretor.class.getName(), "::invoke:"+args[1]);
        Object result = null;
        
        if(args[1].equals("init")){
            result = init((String)args[2]);
        }else if(args[1].equals("unInit")){
            unInit((ThumbGeneretor)args[0]);
        }else if(args[1].equals("getThumb")){
            //target,method,timeus,buffer
            result = getThumb((ThumbGeneretor)args[0],(Long)args[2],(ByteBuffer)args[3]);
        }
        
        
        
        return result;
    }
    
    public abstract void unInit();
    
    public abstract void initGeneretor(String videoUrl);
    
    public abstract int getThumb(long u,ByteBuffer bmp);
    
    
}
