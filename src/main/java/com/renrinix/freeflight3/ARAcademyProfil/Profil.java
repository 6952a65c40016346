/*
 * Drives an academy profile screen: the authentication button starts an asynchronous connect, a
 * successful connect triggers a profile fetch, and the fetched profile fills the form and unlocks
 * name editing. The update button sends an edited copy of the profile together with the original,
 * and each set-profile response triggers a new fetch that refills the form. The fragment is the
 * listener for all three callbacks, which share academyModelProfile; form refreshes are posted to
 * the UI thread and skipped once the fragment has no activity.
 */
package com.renrinix.freeflight3.ARAcademyProfil;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthGetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyAuthSetProfileListener;
import com.renrinix.freeflight.core.academy.listener.ARAcademyConnectionListener;
import com.renrinix.freeflight.core.academy.model.ARAcademyException;
import com.renrinix.arsdk.aracademy.ARAcademyManager;
import com.renrinix.freeflight.core.academy.model.ARAcademyProfile;
import com.renrinix.freeflight.core.academy.model.ARAcademyUser;
import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.freeflight3.R;

public class Profil extends ARFragment implements ARAcademyConnectionListener, ARAcademyAuthGetProfileListener, ARAcademyAuthSetProfileListener {

    private static String TAG = "arAcademyProfile";

    //all datas recived by Academy API
    private ARAcademyProfile academyModelProfile = null;

    // ARAcademy connection
    private ARAcademyManager academyManager;

    //all Buttons and EditText
    private EditText loginEditText;
    private EditText passwordEditText;
    private EditText userEditText;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailEditText;
    private ARButton authenticationButton;
    private ARButton updateButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.aracademyprofil_screen, container, false);

        academyManager = new ARAcademyManager();

        loginEditText = (EditText) rootView.findViewById(R.id.loginEditText);
        passwordEditText = (EditText) rootView.findViewById(R.id.passwordEditText);
        userEditText = (EditText) rootView.findViewById(R.id.userEditText);
        firstNameEditText = (EditText) rootView.findViewById(R.id.firstNameEditText);
        lastNameEditText = (EditText) rootView.findViewById(R.id.lastNameEditText);
        emailEditText = (EditText) rootView.findViewById(R.id.emailEditText);

        authenticationButton = (ARButton) rootView.findViewById(R.id.authenticationButton);
        authenticationButton.setText("authentication");
        authenticationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "authenticationClick: ");
                // The click is ignored unless both login and password are non-empty; a thrown
                // ARAcademyException is only printed and the form stays as it was.
                if (loginEditText.getText().length() > 0 && passwordEditText.getText().length() > 0) {
                    try {
                        academyManager.asyncConnect(loginEditText.getText().toString(), passwordEditText.getText().toString(), Profil.this);
                    } catch (ARAcademyException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        updateButton = (ARButton) rootView.findViewById(R.id.updateButton);
        updateButton.setText("update");
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "updateButtonClick: ");
                // Update does nothing until a profile has been fetched; updateView also keeps the
                // button disabled until then.
                if (academyModelProfile != null) {
                    // Edits go on a clone so academyModelProfile stays the unchanged original,
                    // passed as the second argument; only first and last name are taken from the
                    // form.
                    ARAcademyProfile newAcademyModelProfile = academyModelProfile.clone();
                    newAcademyModelProfile.setFirstName(firstNameEditText.getText().toString());
                    newAcademyModelProfile.setLastName(lastNameEditText.getText().toString());

                    try {
                        academyManager.asyncAuthSetProfile(newAcademyModelProfile, academyModelProfile, Profil.this);
                    } catch (ARAcademyException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // The login fields start prefilled, while all profile fields and the update button start
        // disabled until a profile arrives.
        loginEditText.setText("sample_pilot");
        passwordEditText.setText("PASSWORD_PLACEHOLDER");
        userEditText.setEnabled(false);
        firstNameEditText.setEnabled(false);
        lastNameEditText.setEnabled(false);
        emailEditText.setEnabled(false);
        updateButton.setEnabled(false);

        return rootView;
    }

    /**
     * Fills the form and enables name editing and update when a profile is held, or clears and
     * disables everything when it is null. User and email are filled only if the profile has a
     * user, and those two fields are never re-enabled. It touches views, so callers post it to the
     * UI thread.
     */
    private void updateView() {
        if(academyModelProfile != null) {
            firstNameEditText.setText(academyModelProfile.getFirstName());
            lastNameEditText.setText(academyModelProfile.getLastName());

            ARAcademyUser academyModelUser = academyModelProfile.getUser();
            if(academyModelUser != null) {
                userEditText.setText(academyModelUser.getUsername());
                emailEditText.setText(academyModelUser.getEmail());
            }

            firstNameEditText.setEnabled(true);
            lastNameEditText.setEnabled(true);
            updateButton.setEnabled(true);
        }
        else {
            userEditText.setText("");
            firstNameEditText.setText("");
            lastNameEditText.setText("");
            emailEditText.setText("");

            userEditText.setEnabled(false);
            firstNameEditText.setEnabled(false);
            lastNameEditText.setEnabled(false);
            emailEditText.setEnabled(false);
            updateButton.setEnabled(false);
        }
    }

    /**
     * Called after a successful connect and after each set-profile response; the result arrives in
     * onAuthGetProfileResponse.
     */
    public void getProfile() {
        try {
            academyManager.asyncAuthGetProfile(this);
        } catch (ARAcademyException e) {
            e.printStackTrace();
        }
    }

    /* implement interface method */
    @Override
    public void onConnectionResponse(ARACADEMY_ERROR_ENUM error) {
        Log.d(TAG, "onConnectionResponse: ");
        // On success the connection state is only logged; the form is updated later by the profile
        // callback, not here.
        if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
            try {
                Log.d(TAG, "isConnected: " + academyManager.isConnected());
                Log.d(TAG, "userName: " + academyManager.GetUserName());
            } catch (ARAcademyException e) {
                e.printStackTrace();
            }

            getProfile();
        }
        else {
            Log.d(TAG, "connect error: " + error);

            // A failed connect drops any earlier profile so the refresh below clears and locks the
            // form.
            academyModelProfile = null;
            // The view is refreshed only if the fragment is still attached to its activity.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }
    }

    @Override
    public void onAuthGetProfileResponse(ARACADEMY_ERROR_ENUM error, ARAcademyProfile pilotData) {
        Log.d(TAG, "onAuthGetProfileResponse: ");
        // Non-OK results are ignored, leaving the previous profile and form unchanged.
        if (error == ARACADEMY_ERROR_ENUM.ARACADEMY_OK) {
            academyModelProfile = pilotData;
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Android views may only be changed on the UI thread, so the refresh is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateView();
                }
            });
        }
    }

    @Override
    public void onAuthSetProfileResponse(ARACADEMY_ERROR_ENUM error) {
        // The error is not checked: success and failure both trigger a fetch, so the form is
        // refilled from whatever that fetch returns.
        getProfile();
    }
}
