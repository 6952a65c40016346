/*
 * Confirms a request to download the user's flight data. The download button sends the request
 * through the authentication manager, and the cancel button closes the screen. No data is read or
 * kept here: the callback's result is Void and only the success flag is used. The screen closes on
 * success and re-enables the button on failure so the user can try again.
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

public class ConfirmDownloadFlightDataActivity extends AppCompatActivity {

    /**
     * Kept as a field so the asynchronous result callback can re-enable it after a failure.
     */
    private Button downloadAccountButton;

    public static Intent newIntent(Context context)
    {
        return new Intent(context, ConfirmDownloadFlightDataActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_download_my_flight_data);

        downloadAccountButton = (Button) findViewById(R.id.myparrot_download_data_download_button);
        downloadAccountButton.setOnClickListener(v -> onConfirmDownloadClicked());

        Button cancelButton = (Button) findViewById(R.id.myparrot_download_data_cancel_button);
        cancelButton.setOnClickListener(v -> finish());
    }

    private void onConfirmDownloadClicked()
    {
        // Disabled before sending so a second tap can't start a duplicate download request while
        // one is pending.
        downloadAccountButton.setEnabled(false);
        final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

        authenticationManager.requestFlightDataDownload(new ApcService.APCRequestListener<Void>() {
            @Override
            public void onResult(boolean b, Void result) {
                    if (b) {
                        finish();
                    } else {
                        downloadAccountButton.setEnabled(true);
                    }
            }
        });
    }
}
