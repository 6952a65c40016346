/*
 * Holds a face's position, scale, rotation about three axes and anchor point as public floats,
 * plus an int found flag, for a media segment.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class FaceDescriptor {

	public float facePositionX;
	public float facePositionY;
	public float faceScale;
	public float faceRotationDegX;
	public float faceRotationDegY;
	public float faceRotationDegZ;
	public float faceAnchorPointX;
	public float faceAnchorPointY;
	public float faceAnchorPointZ;
	public int   isFaceFound;

	@Override
	public String toString() {
		return "FaceDescriptor{" +
				"facePositionX=" + facePositionX +
				", facePositionY=" + facePositionY +
				", faceScale=" + faceScale +
				", faceRotationDegX=" + faceRotationDegX +
				", faceRotationDegY=" + faceRotationDegY +
				", faceRotationDegZ=" + faceRotationDegZ +
				", faceAnchorPointX=" + faceAnchorPointX +
				", faceAnchorPointY=" + faceAnchorPointY +
				", faceAnchorPointZ=" + faceAnchorPointZ +
				'}';
	}
}
