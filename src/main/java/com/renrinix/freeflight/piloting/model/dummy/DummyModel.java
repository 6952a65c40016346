/*
 * Placeholder fixed-wing model that never connects, persists nothing and listens to no events. It
 * can only be created through createModel. It reports the default product, passes null location
 * and barometer sources, and always returns STATE_NOT_CONNECTED, so code that checks connection
 * state sees it as disconnected.
 */
package com.renrinix.freeflight.piloting.model.dummy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.core.connection.ConnectionManager;
import com.renrinix.freeflight.core.model.LocalStorage;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;

public class DummyModel extends FixedWingModel {

    @NonNull
    public static ARDISCOVERY_PRODUCT_ENUM getDefaultProduct() {
        return ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE;
    }

    @NonNull
    public static DummyModel createModel(@NonNull LocalStorage localStorage, @NonNull ConnectionManager connectionManager) {
        return new DummyModel(localStorage, connectionManager);
    }

    private DummyModel(@NonNull LocalStorage localStorage, @NonNull ConnectionManager connectionManager) {
        super(localStorage, getDefaultProduct(), connectionManager, null, null);
    }

    /**
     * Lint expects a super call here. Skipping it leaves the store untouched, and loadFromStore
     * below does the same.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void saveToStore() {
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void loadFromStore() {
    }

    @Override
    @NonNull
    public ConnectionManager.ConnectionState getConnectionState() {
        return ConnectionManager.ConnectionState.STATE_NOT_CONNECTED;
    }

    @Override
    public void listenEvents(@NonNull Context context, boolean listen) {
    }

}
