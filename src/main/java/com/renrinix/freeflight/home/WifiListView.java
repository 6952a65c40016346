/*
 * Shows drone Wi-Fi connections in a swipe-to-refresh list, built on the generic device list view
 * with a Wi-Fi specific adapter. Callers pass a raw drone list to updateFromDroneInfoList. It
 * copies the list and hands it to a sorter. Only in the sorter's completion callback does it push
 * the sorted list to the adapter, together with whether the data came from the device, and stop
 * the refresh spinner. Forget-drone clicks go from the adapter's own listener to whichever
 * OnForgetDroneClickListener is set here, so that listener can be set or replaced after the
 * adapter is built.
 */
package com.renrinix.freeflight.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.renrinix.freeflight.wifi.DroneConnectionInfo;
import com.renrinix.freeflight.wifi.DroneConnectionInfoListSorter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WifiListView extends DeviceListView<DroneConnectionInfo, DeviceListAdapter.DeviceViewHolder<DroneConnectionInfo>>
{
    public WifiListView(Context context)
    {
        this(context, null);
    }

    public WifiListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WifiListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(@Nullable SwipeRefreshLayout.OnRefreshListener onRefreshListener)
    {
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Disabling also clears a spinner already showing, so it does not stay on screen once the
     * swipe gesture that would end it is gone.
     */
    public void setSwipeToRefreshEnable(boolean enable)
    {
        if (!enable)
        {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        mSwipeRefreshLayout.setEnabled(enable);
    }

    public void startLoading()
    {
        ((WifiListAdapter) mListAdapter).startLoading();
    }

    /**
     * The source flag is set before super.update so it is already in place when the parent hands
     * the new list to the adapter.
     */
    private void update(@NonNull List<DroneConnectionInfo> deviceList, boolean isFromDevice)
    {
        ((WifiListAdapter) mListAdapter).setUpdatedFromDevice(isFromDevice);
        super.update(deviceList);
    }

    @NonNull
    @Override
    protected DeviceListAdapter<DroneConnectionInfo, DeviceListAdapter.DeviceViewHolder<DroneConnectionInfo>> initAdapter()
    {
        WifiListAdapter adapter = new WifiListAdapter();

        // The adapter keeps one fixed forwarding listener that reads mOnForgetDroneClickListener
        // at click time; while that field is null, forget clicks are dropped.
        adapter.registerOnForgetDroneClickListener(new WifiListAdapter.OnForgetDroneClickListener()
        {
            @Override
            public void onForgetDroneClick(@NonNull DroneConnectionInfo droneConnectionInfo)
            {
                if (mOnForgetDroneClickListener != null)
                {
                    mOnForgetDroneClickListener.onForgetDroneClick(droneConnectionInfo);
                }
            }
        });

        return adapter;
    }

    public interface OnForgetDroneClickListener
    {
        void onForgetDroneClick(@NonNull DroneConnectionInfo droneConnectionInfo);
    }

    @Nullable
    private OnForgetDroneClickListener mOnForgetDroneClickListener;

    public void setOnForgetDroneClickListener(@Nullable OnForgetDroneClickListener onForgetDroneClickListener)
    {
        mOnForgetDroneClickListener = onForgetDroneClickListener;
    }

    public void updateFromDroneInfoList(@NonNull List<DroneConnectionInfo> droneList,
                                        @Nullable String lastConnectedDroneId,
                                        @NonNull DroneConnectionInfoListSorter sorter,
                                        @NonNull Comparator<DroneConnectionInfo> droneComparator,
                                        boolean mergeProfile,
                                        final boolean fromDevice)
    {
        // The copy lets the sorter reorder entries without touching the caller's list.
        List<DroneConnectionInfo> newList = new ArrayList<>(droneList);
        // The view changes, and the spinner stops, only when onSortComplete runs; if the sorter
        // never calls back, the list keeps its old content. fromDevice is final because this
        // callback captures it.
        sorter.sort(newList, droneComparator, lastConnectedDroneId, mergeProfile, new DroneConnectionInfoListSorter.Listener()
        {
            @Override
            public void onSortComplete(@NonNull List<DroneConnectionInfo> sortedDroneList)
            {
                update(sortedDroneList, fromDevice);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
