/*
 * Immutable camera pose: an eye position, the point the camera looks at and the up direction, each
 * given as three public final floats that the constructor sets once.
 */
package com.renrinix.engine3d;

public class GLCamera
{
	public final float mPosX;
	public final float mPosY;
	public final float mPosZ;

	public final float mLookAtX;
	public final float mLookAtY;
	public final float mLookAtZ;

	public final float mUpX;
	public final float mUpY;
	public final float mUpZ;

	public GLCamera(float posX, float posY, float posZ, float lookAtX, float lookAtY, float lookAtZ, float upX, float upY, float upZ)
	{
		mPosX = posX;
		mPosY = posY;
		mPosZ = posZ;
		mLookAtX = lookAtX;
		mLookAtY = lookAtY;
		mLookAtZ = lookAtZ;
		mUpX = upX;
		mUpY = upY;
		mUpZ = upZ;
	}
}
