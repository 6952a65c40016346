/*
 * Confirms deletion of the user's flight data history. The delete button requests the deletion
 * through the authentication manager, and the cancel button closes the screen. The button stays
 * disabled while the request runs. On success the runs held by the academy manager are also
 * removed before the screen closes. On failure the button is re-enabled so the user can try again.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.authentication.client.ApcService;

public class ConfirmDeleteFlightDataActivity extends AppCompatActivity {

    /**
     * Holds the delete-data button as a field so the asynchronous result callback can re-enable
     * it.
     */
    private Button deleteAccountButton;

    public static Intent newIntent(Context context)
    {
        return new Intent(context, ConfirmDeleteFlightDataActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_delete_my_flight_data_history);

        deleteAccountButton = (Button) findViewById(R.id.myparrot_delete_data_delete_button);
        deleteAccountButton.setOnClickListener(v -> onConfirmDeleteClicked());

        Button cancelButton = (Button) findViewById(R.id.myparrot_delete_data_cancel_button);
        cancelButton.setOnClickListener(v -> finish());

    }

    private void onConfirmDeleteClicked()
    {
        deleteAccountButton.setEnabled(false);
        final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

        authenticationManager.requestFlightDataDeletion(new ApcService.APCRequestListener<Void>() {
            @Override
            public void onResult(boolean b, Void result) {
                if (b) {
                    // Local runs are cleared only after the request succeeds, so a failed request
                    // leaves them in place.
                    CoreManager.getInstance().getAcademyManager().removeAllRun();
                    finish();
                } else {
                    deleteAccountButton.setEnabled(true);
                }
            }
        });

    }
}
