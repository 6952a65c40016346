/*
 * Initialization settings passed to Codec.init and returned from it: sizes, bit rate, frame rate,
 * rotation, seek start, source id, file name, and the media, codec and buffer types. As with
 * CodecFrameParams, invoke builds or updates instances from an Object array whose slots from 2
 * onward alternate public field names and values, which are set by reflection.
 */
package com.dranoto.dsg.mmapcodec;

import java.lang.reflect.Field;

public class CodecInitParams implements CodecConstants {
	public int								mWidth;				
	public int								mHeight;			
	public int								mReqdWidth;			
	public int								mReqdHeight;
	public int								mBitRate;			
	public int								mFrameRate;			
	public int								mRotateAngle;		
	public int								mIFrameInterval;
	public int								mITotalFrames;
	public int								mMakeUsable; //0-False, !=0 True
	public long								mStartSeek;
	public long								mSourceId;
	public String							mFileName;
	
	public CodecConstants.EMvCodecStatus							mCodecStatus;   
	public CodecConstants.EMvMediaType 								mMediaType;
	public CodecConstants.EMvMediaCodecType 						mCodecType;
	public CodecConstants.EMvBufferDataType 						mBufferType;

	/**
	 * default constructor
	 */
	public CodecInitParams() {
		mWidth			= 0;
		mHeight			= 0;
		mReqdWidth		= 0;
		mReqdHeight		= 0;
		mBitRate		= 0;
		mFrameRate		= 0;
		mRotateAngle	= 0;
		mIFrameInterval = 0;
		mITotalFrames	= 0;
		mMakeUsable		= 0;
		mStartSeek		= 0;
		// mSourceId starts at -1, while the other numeric fields start at 0.
		mSourceId		= -1;
		mFileName		= null;

		mCodecStatus	= CodecConstants.EMvCodecStatus.MV_CS_UNKNOWN;
		mMediaType		= CodecConstants.EMvMediaType.MV_MEDIA_TYPE_UNKNOWN;
		mCodecType		= CodecConstants.EMvMediaCodecType.MV_MEDIA_CODEC_UNKNOWN;
		mBufferType		= CodecConstants.EMvBufferDataType.MV_BDT_NONE;
	}
	
	/**
	 * For example, {null, "create", "mWidth", 1920, "mCodecType", 1} sets mWidth to 1920 and
	 * mCodecType to values()[1], MV_MEDIA_CODEC_H264, whose MIME type is video/avc. An unknown
	 * name or a rejected value is printed, and that pair is skipped.
	 */
	public CodecInitParams(Object[] args) {
		this();
		
		for (int i = 2; i< args.length; i++) {
			try {
				Field field	= this.getClass().getField((String)args[i++]);

				// Only status, media type and codec type are decoded from an Integer index.
				// mBufferType falls through to the plain branch, so it needs an EMvBufferDataType
				// instance; an Integer there raises IllegalArgumentException, which is printed and
				// skipped.
				if (field.getType().equals(CodecConstants.EMvCodecStatus.class)) {
					field.set(this, CodecConstants.EMvCodecStatus.values()[((Integer)args[i])]);
		
				} else if (field.getType().equals(CodecConstants.EMvMediaType.class)) {
					field.set(this, CodecConstants.EMvMediaType.values()[((Integer)args[i])]);
					
				} else if (field.getType().equals(CodecConstants.EMvMediaCodecType.class)) {
					field.set(this, CodecConstants.EMvMediaCodecType.values()[((Integer)args[i])]);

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
	
	/**
	 * create returns the new instance. setValues changes the instance in args[0] and returns null,
	 * as does any other command.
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
		((CodecInitParams)args[0]).applyValues(args);
		
		return null;
	}
	
	/**
	 * Fields that are not named keep their current values.
	 */
	private void applyValues(Object[] args) {
		for (int i = 2; i< args.length; i++) {
			try {
				Field field	= this.getClass().getField((String)args[i++]);

				if (field.getType().equals(CodecConstants.EMvCodecStatus.class)) {
					field.set(this, CodecConstants.EMvCodecStatus.values()[((Integer)args[i])]);
		
				} else if (field.getType().equals(CodecConstants.EMvMediaType.class)) {
					field.set(this, CodecConstants.EMvMediaType.values()[((Integer)args[i])]);
					
				} else if (field.getType().equals(CodecConstants.EMvMediaCodecType.class)) {
					field.set(this, CodecConstants.EMvMediaCodecType.values()[((Integer)args[i])]);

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
	
	private static CodecInitParams createInstance(Object[] args) {
		return new CodecInitParams(args);
	}
}
