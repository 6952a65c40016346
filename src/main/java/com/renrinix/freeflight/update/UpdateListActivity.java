/*
 * Hosts the update list screen. onCreate builds an UpdateListController from CoreManager's user
 * settings and model store, and an UpdateListUiController over the root layout whose back button
 * routes to onBackPressed. Lifecycle calls are forwarded in nested order: on resume the list
 * controller starts before the UI controller, and on pause the UI controller stops first. This
 * keeps the UI controller inside the period during which the list controller is resumed.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.update.view.UpdateListController;

public class UpdateListActivity extends AppCompatActivity {

    private UpdateListController mUpdateListController;
    private UpdateListUiController mUpdateListUiController;

    @NonNull
    public static Intent getStartingIntent(@NonNull final Context context) {
        // The intent carries no extras; ForceUpdateActivity starts it for a result.
        return new Intent(context, UpdateListActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_list);

        final CoreManager coreManager = CoreManager.getInstance();
        mUpdateListController = new UpdateListController(this, coreManager.getUserSettings(),
                                                         coreManager.getModelStore());

        mUpdateListUiController = new UpdateListUiController(this, findViewById(R.id.layout_update_list_root),
                                                             mUpdateListController, new UIController.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mUpdateListController.resume();
        mUpdateListUiController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mUpdateListUiController.pause();
        mUpdateListController.pause();
    }
}
