/*
 * Makes a SkyControllerModel serve as a WifiDeviceProvider, so the drone list reported by the
 * controller is the scan result. startScan only asks the model to refresh its drone list. The
 * refreshed list reaches the caller through the listener registered with setWifiListListener,
 * which subscribes to model changes until removeWifiListListener unsubscribes. Both the scan and
 * the list depend on that shared model.
 */
package com.renrinix.freeflight.wifi;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;

import java.util.Comparator;
import java.util.List;

public class SkyControllerWifiDeviceProvider implements WifiDeviceProvider
{
    @NonNull
    private final SkyControllerModel mSkyControllerModel;

    /**
     * Runs on every model change but forwards the list only when the list itself reports an
     * update. The null check covers changes that arrive after the listener was cleared.
     */
    private final Model.Listener mListener = new Model.Listener()
    {
        @Override
        public void onChange()
        {
            if (mSkyControllerModel.getDroneConnectionInfoList().isUpdated() && mWifiDeviceListener != null)
            {
                mWifiDeviceListener.onWifiListChanged(mSkyControllerModel.getDroneConnectionInfoList());
            }
        }
    };

    @NonNull
    private WifiDeviceProviderListener mWifiDeviceListener;

    public SkyControllerWifiDeviceProvider(@NonNull SkyControllerModel skyControllerModel)
    {
        mSkyControllerModel = skyControllerModel;
    }

    @Override
    public void startScan()
    {
        // Nothing is returned here; the new list reaches the registered listener through mListener
        // once the model's list changes.
        mSkyControllerModel.requestDroneList();
    }

    @Override
    public List<DroneConnectionInfo> getWifiList()
    {
        return mSkyControllerModel.getDroneConnectionInfoList();
    }

    @Override
    public String getCurrentSSID()
    {
        return mSkyControllerModel.getCurrentDroneSsid();
    }


    @Override
    @NonNull
    public String getCleanedSSID(@NonNull String ssidToClean)
    {
        if (ssidToClean.startsWith("\""))
        {
            if (ssidToClean.length() >= 2)
            {
                ssidToClean = ssidToClean.substring(1, ssidToClean.length() - 1);
            }
        }
        if (ssidToClean.endsWith("\""))
        {
            if (ssidToClean.length() >= 2)
            {
                ssidToClean = ssidToClean.substring(0, ssidToClean.length() - 2);
            }
        }
        return ssidToClean;
    }

    @Override
    public void setWifiListListener(@NonNull final WifiDeviceProviderListener provider)
    {
        // Only one listener is held, so a second call replaces the first.
        mWifiDeviceListener = provider;
        mSkyControllerModel.addListener(mListener);
    }

    @Override
    public void removeWifiListListener()
    {
        mWifiDeviceListener = null;
        // Clears the listener before unsubscribing, so a change delivered in between is dropped by
        // the null check in mListener.
        mSkyControllerModel.removeListener(mListener);
    }


    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public boolean mergeSsid()
    {
        // False only for the two SkyController 2 types; for example, SKYCONTROLLER_2P gives false
        // and any other type gives true.
        int type = mSkyControllerModel.getType();
        return type != SkyControllerModel.SKYCONTROLLER_2 && type != SkyControllerModel.SKYCONTROLLER_2P;
    }

    @NonNull
    @Override
    public Comparator<DroneConnectionInfo> getDroneComparator()
    {
        // Active entries sort first; otherwise the higher RSSI comes first. For example, lhs -40
        // and rhs -70 give -(-40 - -70) = -30, so lhs precedes rhs.
        return new Comparator<DroneConnectionInfo>()
        {
            @Override
            public int compare(DroneConnectionInfo lhs, DroneConnectionInfo rhs)
            {
                if (lhs.isActive())
                {
                    return -1;
                }
                else if (rhs.isActive())
                {
                    return 1;
                }
                return -(lhs.getRssi() - rhs.getRssi());
            }
        };
    }
}
