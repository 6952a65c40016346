/*
 * Makes StartActivity the base activity class of this USB accessory activity subclass.
 */
package com.renrinix.freeflight.usb;

import com.renrinix.arsdk.ardiscovery.UsbAccessoryActivity;
import com.renrinix.freeflight.start.StartActivity;

public class UsbDetectionActivity extends UsbAccessoryActivity {

    @Override
    protected Class getBaseActivity() {
        return StartActivity.class;
    }
}
