/*
 * Callbacks for a follow-me target being chosen, by rectangle or by point, or cleared.
 */
package com.renrinix.freeflight.piloting.ui;

import android.graphics.RectF;
import android.support.annotation.NonNull;

public interface FollowMeTargetChangeListener {

    void onTargetSelected(@NonNull RectF targetRect);

    void onTargetUnselected();

    void onTargetSelected(float x, float y);
}
