/*
 * Hosts the firmware updater screen and reports to the activity that started it whether the update
 * succeeded. The UpdaterController fragment is looked up by tag, because the fragment manager
 * restores it after recreation. A new UpdaterUiController is built on each onCreate and destroyed
 * in onDestroy. Both exit paths go through closeActivity, which sets the result before finishing.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.renrinix.freeflight.R;

public class UpdaterActivity extends AppCompatActivity {
    /**
     * Controller tag
     */
    private static final String CONTROLLER_TAG = "controller";

    /**
     * Ui manager
     */
    private UpdaterUiController mUiController;

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @NonNull Bundle extras) {
        Intent intent = new Intent(context, UpdaterActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_updater);

        FragmentManager fragmentManager = getSupportFragmentManager();
        UpdaterController updaterController = (UpdaterController)fragmentManager.findFragmentByTag(CONTROLLER_TAG);
        Intent intent = getIntent();

        // Created only when absent, so after recreation the restored fragment and its state are
        // reused instead of duplicated.
        if (updaterController == null) {
            updaterController = new UpdaterController();
            updaterController.setArguments(intent.getExtras());
            fragmentManager.beginTransaction().add(updaterController, CONTROLLER_TAG).commit();
        }

        mUiController = new UpdaterUiController(this, getWindow(), updaterController, intent.getExtras(), new UpdaterUiController.OnBackButtonClickListener() {
            @Override
            public void onBackButtonClick(boolean wasUpdateSuccessful) {
                closeActivity(wasUpdateSuccessful);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mUiController.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key always reports RESULT_CANCELED, unlike the on-screen back button,
        // which passes on the update outcome.
        closeActivity(false);
    }

    private void closeActivity(boolean wasUpdateSuccessful) {
        setResult(wasUpdateSuccessful ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
