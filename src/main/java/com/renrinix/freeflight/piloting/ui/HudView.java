/*
 * Defines the contract for a heads-up display. Hosts drive it through start, resume, pause, stop
 * and destroy, push connection state and drone and home distances to it, and ask it to redraw or
 * to handle the back key.
 */
package com.renrinix.freeflight.piloting.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.renrinix.freeflight.core.connection.ConnectionManager;

public interface HudView {

    interface OnSettingsButtonClickListener {
        void onSettingsButtonClick(@NonNull View view, int settingIndicator);
    }

    void start();
    void resume();
    void pause();
    void stop();
    void destroy();

    void updateConnectionState(@NonNull ConnectionManager.ConnectionState currentConnectionState);

    void onSaveInstanceState(@NonNull Bundle outState);

    void lowMemory();
    boolean onBackPressed();

    void updatePosition(float distanceToDrone, float distanceToHome);
    void updateView();
}
