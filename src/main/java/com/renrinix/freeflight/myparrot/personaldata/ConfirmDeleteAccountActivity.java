/*
 * Shows a confirmation screen for deleting the user's account. The delete button sends a deletion
 * request through the shared authentication manager, and the cancel button just closes the screen.
 * While the request is pending the delete button stays disabled. A failed result re-enables it. A
 * successful one disconnects the session and closes with a result code that tells the profile
 * screen to close as well.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.academy.ProfileActivity;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.core.authentication.client.ApcService;

public class ConfirmDeleteAccountActivity extends AppCompatActivity {

    private Button deleteAccountButton;

    /**
     * Builds the explicit intent that opens this screen; it carries no extras.
     */
    public static Intent newIntent(Context context)
    {
        return new Intent(context, ConfirmDeleteAccountActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_delete_account);

        deleteAccountButton = (Button) findViewById(R.id.myparrot_delete_account_delete_button);
        deleteAccountButton.setOnClickListener(v -> onConfirmDeleteClicked());

        Button cancelButton = (Button) findViewById(R.id.myparrot_delete_account_cancel_button);
        cancelButton.setOnClickListener(v -> finish());
    }

    private void onConfirmDeleteClicked()
    {
        // Disabled first so repeated taps can't send a second deletion request while the first one
        // is still pending.
        deleteAccountButton.setEnabled(false);
        final AuthenticationManager authenticationManager = CoreManager.getInstance().getAuthenticationManager();

        authenticationManager.requestAccountDeletion(new ApcService.APCRequestListener<Void>() {
            @Override
            public void onResult(boolean b, Void result) {
                // On success the local session is disconnected before closing, since the account
                // it refers to is gone, and the profile is told to close too.
                if (b) {
                    authenticationManager.disconnect();
                    setResult(ProfileActivity.RESULT_FINISH);
                    finish();
                } else {
                    // Re-enabled on failure so the user can retry, and the screen stays open.
                    deleteAccountButton.setEnabled(true);
                }
            }
        });
    }
}
