/*
 * Abstract base for the codec implementations, plus a string-command entry point that creates
 * codecs and forwards init, frame and close calls to them. Callers pass an Object array: slot 0
 * holds the target codec, slot 1 the command name, and later slots the arguments. The instance
 * that createCodec returns is what later commands pass back in slot 0.
 */
package com.dranoto.dsg.mmapcodec;

import android.util.Log;

import com.dranoto.dsg.sdk.Engine;

public abstract  class Codec implements CodecConstants {
	public abstract CodecInitParams init(CodecInitParams inputParam);
	public abstract CodecFrameParams getNextFrame(CodecFrameParams inputParam);
	public abstract void closeCodec();	

	/**
	 * An unrecognized command, and closeCodec, return null. initCodec and getNextFrame return
	 * whatever the codec returns, and isTransitionPossible returns a boxed Boolean.
	 */
	public static Object invoke(Object[] args) {
		Log.i("MMAPCODEC-Codec", "::invoke:" + String.valueOf(args[1]));
		Object ret		= null;
		
		if (args[1].equals("create")) {
			ret	= createCodec(args);
			
		} else if (args[1].equals("initCodec")) {
			ret	= ((Codec)args[0]).init((CodecInitParams)args[2]);
			
		} else if (args[1].equals("closeCodec")) {
			((Codec)args[0]).closeCodec();
						
		}else if (args[1].equals("getNextFrame")) {
			ret = ((Codec)args[0]).getNextFrame((CodecFrameParams)args[2]);
			
		}else if (args[1].equals("isTransitionPossible")) {
			ret = isTransitionPossible(args);
			
		}
		
		return(ret);
	}
	
	/**
	 * Slots 2 and 3 must hold the two source ids, and every slot from 4 on holds a transition id;
	 * for example, a 7-element array yields the source pair plus 3 transition ids. A non-Integer
	 * slot throws ClassCastException.
	 */
	private static boolean isTransitionPossible(Object[] args) {
		int[] 						aSourceIds	= new int[2];
		aSourceIds[0]	= (Integer)args[2];
		aSourceIds[1]	= (Integer)args[3];
		
		int[]						aTrasIds	= new int[args.length-4];
		for(int i= 4;i< args.length; i++) {
			aTrasIds[i-4]	= (Integer)args[i];
		}
		
		return MediaCodecTextureDecoder.isTransitionPosible(aTrasIds, aSourceIds);
	}

	/**
	 * Slot 2 names the codec kind. When it matches none of the six names, the method logs and
	 * returns null. The two encoder kinds come from getInstance, while the other kinds are newly
	 * constructed.
	 */
	public static Codec createCodec(Object[] codecFor) {
		Codec	codecCreated 		= null;
		
		if (codecFor[2].equals("encoder")) {
			codecCreated			= MediaCodecTextureEncoder.getInstance();

		} else if (codecFor[2].equals("decoder")) {
			// Advanced mode wins over the async flag; only when both are off is the plain texture
			// decoder used.
			codecCreated	= 
					Engine.getInstance().isAdvancedMode() == true? 
					new MediaCodecTextureDecoderProxy(): Engine.getInstance().isUseAysnDecoder() == true? 
					new MediaCodecAysnTextureDecoder(): new MediaCodecTextureDecoder();
			
		} else if (codecFor[2].equals("thumb")) {
			codecCreated	= new MediaCodecThumbDecoder();
			
		} else if (codecFor[2].equals("image")) {
			codecCreated	= new MediaCodecImageDecoder();
			
		} else if (codecFor[2].equals("bufencoder")) {
			codecCreated	= MediaCodecBufferEncoder.getInstance();
			
		} else if (codecFor[2].equals("bufdecoder")) {
			codecCreated	= new MediaCodecBufferDecoder();
			
		} else {
			Log.e("MMAPCODEC-Codec", "Bad Codec Selection.. Required Component '" + codecFor[2] + "' unavailable");
		}

		return codecCreated;	
	}
}
