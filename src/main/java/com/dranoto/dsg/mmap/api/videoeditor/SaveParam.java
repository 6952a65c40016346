/*
 * Export settings: output path, frame size, bit rate, frame rate, creation and modification times,
 * and an optional texture size. The two constructors differ only in whether they take the texture
 * size, and every setter returns this for chaining. Fields are stored as given, with no checks on
 * any value.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class SaveParam {

    public String savePath;
    /**
     * Width and height are stored unvalidated, so zero or negative values pass through.
     */
    public int width;
    public int height;
    public int bitRate;
    public int frameRate;
    public long creationTime;
    public long modificationTime;
    /**
     * A value of -1 marks the texture size as unset; the seven-argument constructor and the
     * no-argument constructor leave both at -1.
     */
    public int textureWidth = -1; 
	public int textureHeight = -1;
    

    /**
     * Leaves the path null, the numbers at zero and the texture size at -1.
     */
    public SaveParam() {
        
    }

    /**
     * The texture size sits between height and bitRate, so these arguments do not follow the order
     * in which the fields are declared; the overload is chosen by argument count alone.
     */
    public SaveParam(String savePath, int width, int height, int textureWidth, int textureHeight, int bitRate, int frameRate, long creationTime, long modificationTime) {
        this.savePath = savePath;
        this.width = width;
        this.height = height;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
    }

    /**
     * Same as the nine-argument form without the texture size.
     */
    public SaveParam(String savePath, int width, int height, int bitRate, int frameRate, long creationTime, long modificationTime) {
        this.savePath = savePath;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.creationTime = creationTime;
        this.modificationTime = modificationTime;
    }

    public SaveParam setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public SaveParam setWidth(int width) {
        this.width = width;
        return this;
    }

    public SaveParam setHeight(int height) {
        this.height = height;
        return this;
    }

    public SaveParam setBitRate(int bitRate) {
        this.bitRate = bitRate;
        return this;
    }

    public SaveParam setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        return this;
    }

    public SaveParam setCreationTime(long creationTime) {
        this.creationTime = creationTime;
        return this;
    }

    public SaveParam setModificationTime(long modificationTime) {
        this.modificationTime = modificationTime;
        return this;
    }

	public SaveParam setTextureHeight(int textureHeight)
	{
		this.textureHeight = textureHeight;
		return this;
	}

	public SaveParam setTextureWidth(int textureWidth)
	{
		this.textureWidth = textureWidth;
		return this;
	}

}
