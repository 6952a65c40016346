package com.renrinix.freeflight3.Media;

import android.media.MediaPlayer;

/**
 * Callbacks from a media player wrapper, each receiving the underlying MediaPlayer. All methods
 * are abstract, so every implementer must provide all seven, even empty ones.
 */
public interface ARMediaPlayerListener {
	/**
	 * Called on the main thread when the player is ready to start playing.
	 */
	public void arPlayerReadyToPlay(MediaPlayer mp);
	
	/**
	 * Called on the main thread after a play request has been processed.
	 */
	public void arPlayerDidPlay(MediaPlayer mp);
	
	/**
	 * Called on the main thread when a playback is progressing. Indicates the current playback progress.
	 */
	public void arPlayerPlaying(MediaPlayer mp);
	
	/**
	 * Called on the main thread after a pause request has been processed.
	 */
	public void arPlayerDidPause(MediaPlayer mp);
	
	/**
	 * Called on the main thread after playback has reached the end of the item.
	 */
	public void arPlayerDidReachEnd(MediaPlayer mp);
	
	/**
	 * Called on the main thread after a seek to another playback date has been performed.
	 */
	public void arPlayerDidFinishScrub(MediaPlayer mp);
	
	/*
	 * Called on the main thread before a seek to another playback date is performed.
	 */
	public void arPlayerDidStartScrub(MediaPlayer mp);

}
