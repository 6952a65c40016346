// Stand-in for the drone SDK's USB accessory entry activity: started when an accessory is plugged,
// it opens the app's base activity and closes. (No accessory is ever plugged here.)
package com.renrinix.arsdk.ardiscovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class UsbAccessoryActivity extends Activity {

    /** The activity to open. */
    protected abstract Class getBaseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UsbAccessoryMux.get(getApplicationContext());
        Intent intent = new Intent(this, getBaseActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
