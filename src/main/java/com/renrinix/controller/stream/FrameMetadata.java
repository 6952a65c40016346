/*
 * Immutable per-frame record of an access-unit timestamp, a metadata-available flag and four
 * quaternion components. The decoder builds one for each input access unit in buffer mode and
 * queues it. It polls one back for each output buffer, so the values reach the frame listener.
 */
package com.renrinix.controller.stream;

public class FrameMetadata {
	private final long mAuTimestamp;
	/**
	 * False when the frame's metadata could not be read; the quaternion fields are then whatever
	 * the deserializer reported.
	 */
	private final boolean mMetadataAvailable;
	private final float mQuaternionW;
	private final float mQuaternionX;
	private final float mQuaternionY;
	private final float mQuaternionZ;

	public FrameMetadata(long auTimestamp, boolean metadataAvailable, float quaternionW, float quaternionX, float quaternionY, float quaternionZ) {
		this.mAuTimestamp = auTimestamp;
		this.mMetadataAvailable = metadataAvailable;
		this.mQuaternionW = quaternionW;
		this.mQuaternionX = quaternionX;
		this.mQuaternionY = quaternionY;
		this.mQuaternionZ = quaternionZ;
	}

	public long getAuTimestamp() {
		return mAuTimestamp;
	}

	public boolean getMetadataAvailable() {
		return mMetadataAvailable;
	}

	public float getQuaternionW() {
		return mQuaternionW;
	}

	public float getQuaternionX() {
		return mQuaternionX;
	}

	public float getQuaternionY() {
		return mQuaternionY;
	}

	public float getQuaternionZ() {
		return mQuaternionZ;
	}
}
