/*
 * Hosts the data-confidentiality settings screen with two yes/no choices: data sharing, which also
 * offers download and delete actions, and newsletters. Each choice starts from the authentication
 * manager's current setting and writes changes back through it. The download and delete actions
 * open the matching confirmation screens. The activity registers as an authentication listener in
 * onCreate and unregisters in onDestroy. On each authentication change it shows or hides the
 * account-only controls on the UI thread, and theme changes from ProductColor restyle the
 * background and both choices.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.authentication.AuthenticationManager;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;

public class DataConfidentialityActivity extends AppCompatActivity implements AuthenticationManager.AuthenticationListener {

    /**
     * The variant with download and delete buttons; onAuthenticationChanged reads its public
     * button fields directly.
     */
    DataConfidentialityWithActionView dataSharingView = null;
    DataConfidentialityView newslettersView = null;
    private AuthenticationManager authenticationManager;
    private View rootView;
    private ProductColor productColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_confidentiality);

        rootView = findViewById(R.id.layout_confidentiality_root);
        dataSharingView = (DataConfidentialityWithActionView) findViewById(R.id.myparrot_data_conf_data_sharing);
        newslettersView = (DataConfidentialityView) findViewById(R.id.myparrot_data_conf_newsletter);

        findViewById(R.id.button_data_confidentiality_back).setOnClickListener(v -> finish());

        authenticationManager = CoreManager.getInstance().getAuthenticationManager();
        authenticationManager.addListener(this);

        initView(dataSharingView,
                R.string.myparrot_data_confidentiality_customer_service_title,
                R.string.myparrot_data_confidentiality_customer_service_subtitle,
                R.string.myparrot_data_confidentiality_customer_service_desc,
                authenticationManager.isDataSharingAllowed(),
                isChecked -> authenticationManager.savePersonalDataSharing(isChecked, false));

        // Both actions only open confirmation screens; the actual request is sent from those
        // activities.
        dataSharingView.setDataManagementListener(new DataConfidentialityWithActionView.DataConfidentialityManagementListener() {
            @Override
            public void onDownloadRequest() {
                startActivity(ConfirmDownloadFlightDataActivity.newIntent(DataConfidentialityActivity.this));
            }

            @Override
            public void onDeleteRequest() {
                startActivity(ConfirmDeleteFlightDataActivity.newIntent(DataConfidentialityActivity.this));
            }
        });

        initView(newslettersView,
                R.string.myparrot_data_confidentiality_general_informations_title,
                R.string.common_empty,
                R.string.myparrot_data_confidentiality_general_informations_desc,
                authenticationManager.areNewslettersAllowed(),
                isChecked -> authenticationManager.savePersonalDataNewsletters(isChecked, false));

        productColor = new ProductColor(this);
        productColor.setOnThemeChangedListener(() -> applyUiTheme());
    }

    @Override
    protected void onDestroy() {
        // The manager comes from the app-wide CoreManager instance, so the listener is removed
        // here to stop callbacks reaching this destroyed activity.
        authenticationManager.removeListener(this);
        // The theme callback is cleared before destroy so no theme change can touch views during
        // teardown.
        productColor.setOnThemeChangedListener(null);
        productColor.destroy();

        super.onDestroy();
    }

    private void applyUiTheme(){
        rootView.setBackground(productColor.getProductBackgroundDrawable());
        dataSharingView.applyUITheme(productColor);
        newslettersView.applyUITheme(productColor);
    }

    private void initView(DataConfidentialityView view, int title, int subtitle, int description, boolean isChecked, DataConfidentialityView.DataConfidentialityListener listener)
    {
        view.setTitle(getString(title));
        view.setSubtitle(getString(subtitle));
        view.setDescription(getString(description));
        // setChecked must run before setListener. Checking the radio group fires its change
        // listener, and while mListener is still null nothing is written back, so seeding the view
        // doesn't trigger a save.
        view.setChecked(isChecked);
        view.setListener(listener);
    }

    @Override
    public void onAuthenticationChanged() {
        // Read once and captured so every control in the UI update uses the same value, even if
        // the state changes again meanwhile.
        final boolean isAuthenticated = authenticationManager.isAuthenticated();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Data sharing stays visible in both states. Only its download and delete buttons
                // and the newsletter choice depend on being signed in, and GONE also frees their
                // layout space.
                dataSharingView.setVisibility(View.VISIBLE);
                dataSharingView.downloadButton.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
                dataSharingView.deleteButton.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
                newslettersView.setVisibility(isAuthenticated ? View.VISIBLE : View.GONE);
            }
        });
    }
}
