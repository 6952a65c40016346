/*
 * Shared enum vocabulary for the codec layer: each constant pairs a numeric code with a display
 * name, and the media codec type also carries a MIME type. In every enum here the code equals the
 * constant's ordinal. CodecFrameParams and CodecInitParams turn incoming integers into constants
 * through values()[n], so inserting or reordering constants changes which constant a given integer
 * selects.
 */
package com.dranoto.dsg.mmapcodec;

/**
 * Implemented by Codec and CodecInitParams, so the nested enum types are visible to them by simple
 * name.
 */
public interface CodecConstants {
	public enum EMvCodecSelections {
		MV_CODEC_SELECTION_TEXTURE(0,"MV_CODEC_SELECTION_TEXTURE"),
		MV_CODEC_SELECTION_BUFFER(1,"MV_CODEC_SELECTION_BUFFER");
		
		private int code;
		private String name;

		EMvCodecSelections(int code, String name) {
			this.code = code;
			this.name = name;
		}		

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}

	public enum EMvMediaCodecType {
		/**
		 * Only MV_MEDIA_CODEC_H264 has a MIME type (video/avc); every other entry starts with an
		 * empty string.
		 */
		MV_MEDIA_CODEC_UNKNOWN(0,"MV_MEDIA_CODEC_UNKNOWN",""),
		MV_MEDIA_CODEC_H264(1,"MV_MEDIA_CODEC_H264","video/avc"),
		MV_MEDIA_CODEC_MPEG(2,"MV_MEDIA_CODEC_MPEG",""),
		MV_MEDIA_CODEC_JPG(3,"MV_MEDIA_CODEC_JPG",""),
		MV_MEDIA_CODEC_PNG(4,"MV_MEDIA_CODEC_PNG",""),
		MV_MEDIA_CODEC_BMP(5,"MV_MEDIA_CODEC_BMP",""),
		MV_MEDIA_CODEC_RAW(6,"MV_MEDIA_CODEC_RAW","");

		private int code;
		private String name;
		private String	mimeType;
		
		EMvMediaCodecType(int code, String name, String mtype) {
			this.code			= code;
			this.name			= name;
			this.mimeType	= mtype;
		}

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
		
		public String getMimeType() {
			return mimeType;
		}

		/**
		 * Enum constants are single shared instances, so setting the MIME type here changes it for
		 * every user of that constant for the rest of the process.
		 */
		public void setMimeType(String mimeType) {
			this.mimeType = mimeType;
		}
	}
	
	public enum EMvMediaType {
		MV_MEDIA_TYPE_UNKNOWN(0,"MV_MEDIA_TYPE_UNKNOWN"),
		MV_MEDIA_TYPE_VIDEO(1,"MV_MEDIA_TYPE_VIDEO"),
		MV_MEDIA_TYPE_IMAGE(2,"MV_MEDIA_TYPE_IMAGE"),
		MV_MEDIA_TYPE_THUMB(3,"MV_MEDIA_TYPE_THUMB");
		
		private int code;
		private String name;

		EMvMediaType(int code, String name) {
			this.code = code;
			this.name = name;
		}		

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}
	
	/**
	 * Buffer kinds carried in CodecFrameParams.mBufferDataType and CodecInitParams.mBufferType;
	 * both default to MV_BDT_NONE.
	 */
	public enum EMvBufferDataType {
		MV_BDT_NONE(0,"NONE"),
		MV_BDT_RGB565(1,"RGB565"),
		MV_BDT_RGB565_ALPHA(2,"RGB565ALPHA"),
		MV_BDT_RGB8888(3,"RGB8888"),
		MV_BDT_YUV420P(4,"YUV420P"),
		MV_BDT_YUV420SP(5,"YUV420SP"),
		MV_BDT_QCOMNV12(6,"QCOMNV12"),
		MV_BDT_TEXTURE(7,"OpenGLSurface"),
		MV_BDT_CFGHDR(8,"ConfigHeader"),
		MV_BDT_H264(9,"H264 packet");


		private int 	code;
		private String 	name;

		EMvBufferDataType(int code, String name) {
			this.code = code;
			this.name = name;
		}		

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		/**
		 * toString returns the display name, so logging and string concatenation show it instead
		 * of the constant name, and here the two differ: MV_BDT_RGB565_ALPHA prints as
		 * RGB565ALPHA, and MV_BDT_TEXTURE prints as OpenGLSurface.
		 */
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Status values reported back in CodecFrameParams.mDecodeStatus and
	 * CodecInitParams.mCodecStatus; both fields start at MV_CS_UNKNOWN.
	 */
	public enum EMvCodecStatus {
		MV_CS_BUSY(0,"BUSY"),
		MV_CS_OK(1,"OK"),
		MV_CS_FAIL(2,"FAIL"),
		MV_CS_STATE(3,"STATE"),
		MV_CS_EOF(4,"EOF"),
		MV_CS_UNKNOWN(5,"UNKNOWN"),
		MV_CS_EXCEPTION(6,"EXCEPTION");

		private int code;
		private String name;

		EMvCodecStatus(int code, String name) {
			this.code = code;
			this.name = name;
		}		

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * Seek mode read from CodecFrameParams.mSeekMode, which starts at MV_CSM_NONE.
	 */
	public enum EMvCodecSeekMode {
		MV_CSM_NONE(0,"NONE"),
		MV_CSM_CLOSEST(1,"CLOSEST"),
		MV_CSM_PREVIOUS(2,"PREVIOUS"),
		MV_CSM_NEXT(3,"NEXT");
		
		private int code;
		private String name;

		EMvCodecSeekMode(int code, String name) {
			this.code = code;
			this.name = name;
		}		

		public int getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String toString() {
			return name;
		}
	}
}
