package com.dranoto.dsg.mmap.api.audiomixer;

/**
 * save and cancel are the only calls that report progress or can stop work.
 */
public class AudioMixerApp {


	private native int nativeCancel();
	private native int nativeInit(String homeDirectory);
	private native int nativeSave(OnProgressUpdateListener l);
	private native int nativeSetAudioSourceList(AudioSource[] audioSources,AudioSourceType type);
	private native int nativeUninit();
	
	public void setAudioSourceList(AudioSource[] audioSources, AudioSourceType type) {
		nativeSetAudioSourceList(audioSources, type);
	}
	
	public void init(String homeDirectory) {
		nativeInit(homeDirectory);
	}
	
	public void close() {
		nativeUninit();
	}

	public void cancel() {
		nativeCancel();
	}
	
	/**
	 * Returns one of the MV_ codes below, such as MV_CANCEL after cancel.
	 */
	public int save(OnProgressUpdateListener l) {
		return nativeSave(l);
	}
	
	/**
	 * These values may be matched against native return codes, so do not renumber them.
	 */
	public static final int MV_OK = 0;               // Everything fine
	public static final int MV_ERROR  = 1;           // Wrong
	public static final int MV_CANCEL = 2;           // Specific return value for user cancel process
	public static final int MV_TIMEOUT  = 3;         // Timeout
	public static final int MV_OVERFLOW  = 4;        // The buffer overflow
	public static final int MV_UNDERFLOW  = 5;       // The buffer underflow
	public static final int MV_EOF  = 6;             // The EOF is encountered
	public static final int MV_MEMORY_FAIL  = 7;     // Cannot allocate enough memory
	public static final int MV_NOT_ENOUGH_DATA  = 8; // Not enough data for operation
	public static final int MV_UNSUPPORTED  = 9;     // Function does not support yet
	public static final int MV_FILE_IO_ERROR  = 10;  // File I/O Error
	public static final int MV_BAD_DATA_ERROR  = 11; // CRC, checksum, bad data format,
                                                   // malformated data, missing value, etc...
	public static final int MV_PAUSED  = 12;         // The Encoding process is paused
	public static final int MV_NOT_FOUND  = 13;      // Cannot find the value
}
