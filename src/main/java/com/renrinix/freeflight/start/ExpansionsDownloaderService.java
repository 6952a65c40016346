/*
 * Supplies the expansion-file DownloaderService with its settings: the alarm receiver class to
 * schedule, the salt, and the licensing public key taken from BillingManager.
 */
package com.renrinix.freeflight.start;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.renrinix.freeflight.purchase.util.BillingManager;

public class ExpansionsDownloaderService extends DownloaderService {

    /**
     * The same static array instance is handed out on every getSALT call.
     */
    private static byte[] SALT = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    @Override
    public String getAlarmReceiverClassName() {
        return ExpansionsDownloaderAlarmReceiver.class.getName();
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getPublicKey() {
        return BillingManager.getInAppKey();
    }
}
