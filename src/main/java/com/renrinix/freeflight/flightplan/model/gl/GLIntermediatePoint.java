/*
 * Intermediate marker made of two optional textured rects, a centre and an arrow, passing
 * position, scale, shader, drawing, colour and GL resource calls to whichever exist. The arrow
 * sits 0.1 higher in z, is drawn at twice the scale and is rotated by camera tilt, camera bearing
 * plus yaw, while the centre is not rotated. Because both meshes are final, a bitmap missing at
 * construction leaves that part absent for the object's lifetime.
 */
package com.renrinix.freeflight.flightplan.model.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.IGLResources;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;
import com.renrinix.engine3d.objects.GLMesh;
import com.renrinix.engine3d.objects.GLObject3D;
import com.renrinix.engine3d.objects.GLRect3D;
import com.renrinix.freeflight.flightplan.MapGLConstants;

public class GLIntermediatePoint extends GLObject3D implements IGLResources {

    /**
     * Mirrors the last value given to setScale.
     */
    private float mScale;
    private float mCameraTilt;
    private float mCameraBearing;
    private float mYaw;
    @Nullable
    private final GLMesh mCenter;
    @Nullable
    private final GLMesh mArrow;

    /**
     * The centre only gets a white front colour here, while the arrow gets white on both faces.
     */
    public GLIntermediatePoint(float estimatedScale, @NonNull GLShader glShader, @Nullable Bitmap centerBitmap, @Nullable Bitmap arrowBitmap) {
        if (null != centerBitmap) {
            mCenter = new GLRect3D(glShader, new GLTexture2D(centerBitmap, 0));
            mCenter.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
        } else {
            mCenter = null;
        }
        if (null != arrowBitmap) {
            mArrow = new GLRect3D(glShader, new GLTexture2D(arrowBitmap, 0));
            mArrow.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
            mArrow.setBackColor(MapGLConstants.GL_WHITE_COLOR);
        } else {
            mArrow = null;
        }
        setScale(estimatedScale);
    }

    /**
     * A null bitmap, or a part created without one, is skipped; this cannot add a missing mesh.
     */
    public void updateBitmaps(@Nullable Bitmap centerBitmap, @Nullable Bitmap arrowBitmap) {
        if (null != mCenter && null != centerBitmap) {
            mCenter.updateTextureBitmap(centerBitmap);
        }
        if (null != mArrow && null != arrowBitmap) {
            mArrow.updateTextureBitmap(arrowBitmap);
        }
    }

    public void setShader(@NonNull GLShader shader) {
        if (null != mCenter) {
            mCenter.setShader(shader);
        }
        if (null != mArrow) {
            mArrow.setShader(shader);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        setPosition(x, y, mPosZ, true);
        if (null != mCenter) {
            mCenter.setPosition(x, y, mPosZ, true);
        }
        if (null != mArrow) {
            // The arrow is offset by 0.1 in z, as in the three-argument overload.
            mArrow.setPosition(x, y, mPosZ + 0.1f, true);
        }
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z, false);
        if (null != mCenter) {
            mCenter.setPosition(x, y, z);
        }
        if (null != mArrow) {
            mArrow.setPosition(x, y, z + 0.1f);
        }
    }

    /**
     * Each change of camera or yaw recomputes the arrow rotation at once.
     */
    public void setCameraRotationInfo(float cameraX, float cameraY) {
        mCameraTilt = cameraX;
        mCameraBearing = cameraY;
        updateObjectsRotations();
    }

    public float getCameraBearing() {
        return mCameraBearing;
    }

    public void setYaw(float yaw) {
        mYaw = yaw;
        updateObjectsRotations();
    }

    private void updateObjectsRotations() {
        if (null != mArrow) {
            // Example: bearing 90 and yaw 45 give a rotation of 135 about the third axis, with the
            // tilt negated on the first.
            mArrow.setRotation(-mCameraTilt, 0, mCameraBearing + mYaw);
        }
    }

    public float getScale() {
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        mScale = scale;
        if (null != mCenter) {
            mCenter.setScale(scale);
        }
        if (null != mArrow) {
            // The arrow is drawn at twice the marker scale.
            mArrow.setScale(2 * scale);
        }
    }

    @Override
    public void draw(@NonNull float[] viewProjectionMatrix, @NonNull float[] viewMatrix, @NonNull float[] projectionMatrix) {
        if (null != mCenter) {
            mCenter.draw(viewProjectionMatrix, viewMatrix, projectionMatrix);
        }
        if (null != mArrow) {
            mArrow.draw(viewProjectionMatrix, viewMatrix, projectionMatrix);
        }
    }

    @Override
    @WorkerThread
    public boolean createGLResources(@NonNull Resources resources) {
        if (null != mCenter) {
            mCenter.createGLResources(resources);
        }
        if (null != mArrow) {
            mArrow.createGLResources(resources);
        }
        // Returns true whatever the parts report.
        return true;
    }

    @Override
    @WorkerThread
    public void updateResources(@NonNull Resources resources) {
        if (null != mCenter) {
            mCenter.updateResources(resources);
        }
        if (null != mArrow) {
            mArrow.updateResources(resources);
        }
    }

    @Override
    @WorkerThread
    public void deleteGLResources() {
        if (null != mArrow) {
            mArrow.deleteGLResources();
        }
        if (null != mCenter) {
            mCenter.deleteGLResources();
        }
    }

    @Override
    public boolean areResourcesCreated() {
        // Resources count as created only when both the centre's and the arrow's exist.
        return (null == mCenter || mCenter.areResourcesCreated())
                && (null == mArrow || mArrow.areResourcesCreated());
    }

    @Override
    public void markResourcesCreated(boolean resourcesCreated) {
        if (null != mCenter) {
            mCenter.markResourcesCreated(resourcesCreated);
        }
        if (null != mArrow) {
            mArrow.markResourcesCreated(resourcesCreated);
        }
    }

    /**
     * The centre front is always forced to white, so centerColor only affects its back; the arrow
     * uses arrowColor on both faces.
     */
    public void setColor(float[] centerColor, float[] arrowColor) {
        if (null != mCenter) {
            mCenter.setFrontColor(MapGLConstants.GL_WHITE_COLOR);
            mCenter.setBackColor(centerColor);
        }
        if (null != mArrow) {
            mArrow.setFrontColor(arrowColor);
            mArrow.setBackColor(arrowColor);
        }
    }

}
