/*
 * Turns telephony signal updates into a level from 0 to 4 for a delegate; createFlags returns the
 * LISTEN_SIGNAL_STRENGTHS flag to register this listener with.
 */
package com.renrinix.freeflight3.receivers;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class MobileSignalStrengthListener extends PhoneStateListener {

    private MobileSignalStrengthListenerDelegate delegate;

    public MobileSignalStrengthListener(MobileSignalStrengthListenerDelegate delegate) {

        this.delegate = delegate;
    }

    public static int createFlags() {

        return LISTEN_SIGNAL_STRENGTHS;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {

        super.onSignalStrengthsChanged(signalStrength);

        if (delegate != null) {

            // Any GSM reading above 31 keeps this default of 4.
            int currentLevel = 4;
            int gsmSignalStrength = signalStrength.getGsmSignalStrength();

            if (gsmSignalStrength <= 31) {

                // Scales 0 to 31 onto 0 to 4: for example 16 gives 16/31 ≈ 0.516, times 4 ≈ 2.06,
                // rounded to 2, and 31 gives 4.
                float convertedLevel = gsmSignalStrength / 31f;
                currentLevel = Math.round(convertedLevel * 4);
            }

            delegate.onMobileSignalStrengthChanged(currentLevel);
        }
    }
}
