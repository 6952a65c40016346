/*
 * Subclasses ARDiscoveryDeviceService without adding state, supplying its own Parcelable CREATOR
 * so that unparcelling yields this subclass rather than the base class; reading the fields from
 * the Parcel is left to the parent constructor.
 */
package com.renrinix.freeflight.core.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;

@SuppressWarnings("unused")
public class BridgedARDiscoveryDeviceService extends ARDiscoveryDeviceService {

    /**
     * Uid suffix exposed to other code; nothing in this class appends it.
     */
    public static final String BRIDGED_UID_SUFFIX = "_bridged";

    public static final Parcelable.Creator<BridgedARDiscoveryDeviceService> CREATOR = new Parcelable.Creator<BridgedARDiscoveryDeviceService>() {
        @Override
        public BridgedARDiscoveryDeviceService createFromParcel(Parcel in) {
            return new BridgedARDiscoveryDeviceService(in);
        }

        @Override
        public BridgedARDiscoveryDeviceService[] newArray(int size) {
            return new BridgedARDiscoveryDeviceService[size];
        }
    };

    public BridgedARDiscoveryDeviceService() {
        super();
    }

    public BridgedARDiscoveryDeviceService(Parcel in) {
        super(in);
    }
}
