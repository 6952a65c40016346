/*
 * Builds UsbDetectionActivity through onCreate only, with an accessory-attached intent, and checks
 * that it queued StartActivity as the next started activity and is finishing.
 */
package com.renrinix.freeflight.usb;

import android.app.Application;
import android.content.Intent;

import com.renrinix.freeflight.core.CoreTestSupport;
import com.renrinix.freeflight.start.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A remote plugged by USB: the accessory screen hands over to the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbDetectionActivityTest {

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void anAttachedAccessoryOpensTheStartScreen() {
        Application app = CoreTestSupport.startHost();
        Intent attached = new Intent("android.hardware.usb.action.USB_ACCESSORY_ATTACHED");
        // setClass makes the intent explicit, so it is delivered to this activity whatever intent
        // filters exist.
        attached.setClass(app, UsbDetectionActivity.class);

        // Only create() is run, so the handover to the start screen must happen in onCreate.
        UsbDetectionActivity activity = Robolectric.buildActivity(UsbDetectionActivity.class, attached).create().get();

        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
