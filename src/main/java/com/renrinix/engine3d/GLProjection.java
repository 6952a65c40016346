package com.renrinix.engine3d;

/**
 * Immutable bounds of a projection: left, right, bottom, top, near and far planes.
 */
public class GLProjection
{
	public final float mLeft;
	public final float mRight;
	public final float mBottom;
	public final float mTop;
	public final float mNear;
	public final float mFar;

	/**
	 * The values are stored as given, with no check of their order or that near and far differ.
	 */
	public GLProjection(float left, float right, float bottom, float top, float near, float far)
	{
		mLeft = left;
		mRight = right;
		mBottom = bottom;
		mTop = top;
		mNear = near;
		mFar = far;
	}
}
