package com.renrinix.freeflight.piloting.ui.fpv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.piloting.preference.FpvStatePreference;

/**
 * Asks which FPV glasses the user has, before the first FPV flight: the choice picks the lens
 * distortion of the FPV image. Gives RESULT_OK once chosen.
 */
public class FpvGlassesChoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fpv_glasses_choice);

        findViewById(R.id.button_fpv_glasses_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(FpvStatePreference.COCKPIT_GLASSES_1);
            }
        });
        findViewById(R.id.button_fpv_glasses_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(FpvStatePreference.COCKPIT_GLASSES_2);
            }
        });
    }

    /**
     * The annotation limits the value to the COCKPIT_GLASSES constants.
     */
    private void choose(@FpvStatePreference.GlassesType int glassesType) {
        final FpvStatePreference preference = CoreManager.getInstance().getAutoLaunchManager().getFpvStatePreference();
        preference.setGlassesType(glassesType);
        // Read back at once, so the FPV screen uses the chosen glasses as soon as it resumes.
        preference.update();
        // This is set only on a choice. Leaving by back gives the default RESULT_CANCELED, so
        // callers can tell no glasses were picked.
        setResult(RESULT_OK);
        finish();
    }
}
