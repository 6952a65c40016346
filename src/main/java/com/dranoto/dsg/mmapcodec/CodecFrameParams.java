/*
 * Per-frame record passed to and returned from Codec.getNextFrame: input fields describe the data
 * or seek request going in, and output fields carry back the status, buffer or texture, sizes and
 * timestamps. Instances are built and updated from an Object array through invoke, where slot 1
 * names the command and slots 2 onward alternate public field names and values. The array
 * constructor and applyValues assign those pairs by reflection under the same rules.
 */
package com.dranoto.dsg.mmapcodec;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class CodecFrameParams {
	/***** Input Parameters ****/
	public ByteBuffer					mInBufferData;						//buffer which has data to be encoded (RGBA) for encoding
																			//buffer where compressed frame shall be stored after successful encoding
	public int							mInBufferSize;						//size of mInBufferData

	public long							mInTimeStamp;
	public int							mBufferAllocation;
	public CodecConstants.EMvCodecSeekMode 			mSeekMode;			// Decoding Seek mode

	/***** Output Parameters ****/
	public CodecConstants.EMvCodecStatus 			mDecodeStatus;		//output from decoder
	public long							mOutTimeStamp;

	public CodecConstants.EMvBufferDataType 			mBufferDataType;
	public ByteBuffer					mOutBufferData;
	public int							mOutBufferSize;						//size of mOutBufferData
	
	public int							mOutTextureId;
	public int							mOutBufferWidth;					//Buffer width for Yuv Input
	public int							mOutBufferHeight;					//Buffer height for Yuv Input
	public int							mOutMediaWidth;						//Actual content width for Yuv Input
	public int							mOutMediaHeight;					//Actual content height for Yuv Input
	public int							mOutRotateAngle;
	public int							mOutFrameCount;
	public int							mLastFrame;

	public int							mBufferInUse_pInBufferData;
	public int							mBufferInUse_pOutBufferData;

	/**
	 * default constructor
	 */
	public CodecFrameParams() {
		mInBufferData					= null;						
		mInBufferSize					= 0;						
		mInTimeStamp					= 0;
		mBufferAllocation				= 0;
		mSeekMode						= CodecConstants.EMvCodecSeekMode.MV_CSM_NONE;

		mDecodeStatus					= CodecConstants.EMvCodecStatus.MV_CS_UNKNOWN;
		mOutTimeStamp					= 0;

		mBufferDataType					= CodecConstants.EMvBufferDataType.MV_BDT_NONE;
		mOutBufferData					= null;						
		mOutBufferSize					= 0;	
				
		// The texture id starts at -1, while every other numeric field starts at 0.
		mOutTextureId					= -1;
		mOutBufferWidth					= 0;
		mOutBufferHeight				= 0;
		mOutMediaWidth					= 0;
		mOutMediaHeight					= 0;
		mOutRotateAngle					= 0;
		mOutFrameCount					= 0;
		mLastFrame						= 0;

		mBufferInUse_pInBufferData		= 0;
		mBufferInUse_pOutBufferData		= 0;
	}

	/**
	 * Slots 0 and 1 are skipped, and from slot 2 each name is followed by its value. For example,
	 * {null, "create", "mInTimeStamp", 1000L, "mSeekMode", 1} sets mInTimeStamp to 1000 and
	 * mSeekMode to values()[1], MV_CSM_CLOSEST. Names and values must alternate: a trailing name
	 * without a value makes args[i] throw ArrayIndexOutOfBoundsException.
	 */
	public CodecFrameParams(Object[] args) {
		this();

		for (int i = 2; i< args.length; i++) {
			try {
				// Skips to the value slot before the lookup, so an unknown name still skips its value.
				Field field	= this.getClass().getField((String)args[i++]);

				// Enum fields receive an Integer index into that enum's values(). An index outside
				// the enum's range throws ArrayIndexOutOfBoundsException, and a non-Integer value
				// throws ClassCastException; neither is caught here.
				if (field.getType().equals(boolean.class)) {
					boolean	val	= ((Integer)args[i] == 0)? false: true;
					field.set(this, val);
					
				} else if (field.getType().equals(CodecConstants.EMvCodecSeekMode.class)) {
					field.set(this, CodecConstants.EMvCodecSeekMode.values()[((Integer)args[i])]);
		
				} else if (field.getType().equals(CodecConstants.EMvCodecStatus.class)) {
					field.set(this, CodecConstants.EMvCodecStatus.values()[((Integer)args[i])]);
					
				} else if (field.getType().equals(CodecConstants.EMvBufferDataType.class)) {
					field.set(this, CodecConstants.EMvBufferDataType.values()[((Integer)args[i])]);
					
				} else {
					// Other fields take the value as given, with Field.set unboxing it for
					// primitive fields; a value it cannot convert raises IllegalArgumentException.
					field.set(this, args[i]);
				}

			} catch (NoSuchFieldException e) {
				// A name with no matching public field, or a rejected value, is printed, that pair
				// is skipped, and the loop continues with the next pair.
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
		}
		
	}


	/**
	 * args[0] is the target instance for setValues and is ignored by create; any other command
	 * returns null.
	 */
	public static Object invoke(Object[] args) {
		Object retVal			= null;

		if (args[1].equals("create")) {
			retVal	= createInstance(args);
			
		} else if (args[1].equals("setValues")) {
			retVal	= setValues(args);
		}
		
		return retVal;
	}

	private static Object setValues(Object[] args) {
		((CodecFrameParams)args[0]).applyValues(args);
		
		return null;
	}
	
	/**
	 * Applies pairs under the same rules as the array constructor, but to an existing instance, so
	 * any field that is not named keeps its current value.
	 */
	private void applyValues(Object[] args) {
		for (int i = 2; i< args.length; i++) {
			try {
				Field field	= this.getClass().getField((String)args[i++]);

				if (field.getType().equals(boolean.class)) {
					boolean	val	= ((Integer)args[i] == 0)? false: true;
					field.set(this, val);
					
				} else if (field.getType().equals(CodecConstants.EMvCodecSeekMode.class)) {
					field.set(this, CodecConstants.EMvCodecSeekMode.values()[((Integer)args[i])]);
		
				} else if (field.getType().equals(CodecConstants.EMvCodecStatus.class)) {
					field.set(this, CodecConstants.EMvCodecStatus.values()[((Integer)args[i])]);
					
				} else if (field.getType().equals(CodecConstants.EMvBufferDataType.class)) {
					field.set(this, CodecConstants.EMvBufferDataType.values()[((Integer)args[i])]);
					
				} else {
					field.set(this, args[i]);
				}

			} catch (NoSuchFieldException e) {
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				e.printStackTrace();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} 
		}			
	}
	
	private static CodecFrameParams createInstance(Object[] args) {
		return new CodecFrameParams(args);
	}
}
