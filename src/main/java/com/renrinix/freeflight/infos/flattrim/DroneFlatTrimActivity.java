/*
 * Screen for setting the drone's flat trim: it inflates its layout, builds a
 * DroneFlatTrimUiController on it, and forwards each lifecycle step (start, resume, pause, stop,
 * destroy) and the back key to that controller.
 */
package com.renrinix.freeflight.infos.flattrim;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.UIController;

public class DroneFlatTrimActivity extends AppCompatActivity {

    private UIController mUIController;

    /**
     * Builds the explicit intent that opens this screen from the given context.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, DroneFlatTrimActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the controller is built, because its constructor looks up
        // views in it.
        setContentView(R.layout.activity_drone_flat_trim);
        mUIController = new DroneFlatTrimUiController(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUIController.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUIController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUIController.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUIController.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUIController.destroy();
    }

    @Override
    public void onBackPressed() {
        // The activity handles back first; the controller then removes its video view, and its
        // return value is ignored here.
        super.onBackPressed();
        mUIController.onBackPressed();
    }
}
