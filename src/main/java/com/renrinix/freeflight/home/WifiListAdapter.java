/*
 * Specializes the device list for Wi-Fi drone networks described by DroneConnectionInfo. The
 * placeholder row shows a spinning loading icon after startLoading until the next update, and
 * otherwise a no-drones text. Real rows show the name, signal level, a lock icon for secured
 * networks, a connecting animation and a forget button whose clicks go to a separate listener with
 * that row's entry. Rows are disabled for the placeholder, for networks not visible and for the
 * active one, so taps on them are not reported as selections.
 */
package com.renrinix.freeflight.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.home.widget.WifiSignalView;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.wifi.DroneConnectionInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends DeviceListAdapter<DroneConnectionInfo, DeviceListAdapter.DeviceViewHolder<DroneConnectionInfo>> {

    @Nullable
    private OnForgetDroneClickListener mOnForgetDroneClickListener;

    private boolean mUpdatedFromDevice;

    private boolean mLoading;

    public WifiListAdapter() {
        // The placeholder is created once here; rows recognize it by reference, so an equal but
        // separate instance would render as a real drone.
        super(new DroneConnectionInfo("", "", false, false, 0, false, true));
    }

    public void startLoading() {
        mLoading = true;
        // An empty list makes the base show only the placeholder, which renders the loading icon
        // while mLoading is set; super.update skips the override, which would reset mLoading.
        super.update(new ArrayList<DroneConnectionInfo>());
    }

    @Override
    public void update(@NonNull List<DroneConnectionInfo> devices) {
        // Any real update, even an empty one, ends loading, so the placeholder then shows the
        // no-drones text.
        mLoading = false;
        super.update(devices);
    }

    @Override
    protected @NonNull DeviceViewHolder<DroneConnectionInfo> initViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_discovered_wifi, parent, false);
        final WifiViewHolder viewHolder = new WifiViewHolder(v);

        viewHolder.mForgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, and the forget listener gets the entry
                // currently at that position.
                int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    final DroneConnectionInfo droneConnectionInfo = mFoundDevices.get(position);

                    if (mOnForgetDroneClickListener != null) {
                        mOnForgetDroneClickListener.onForgetDroneClick(droneConnectionInfo);
                    }
                }
            }
        });
        return viewHolder;
    }

    public void registerOnForgetDroneClickListener(@NonNull OnForgetDroneClickListener listener) {
        this.mOnForgetDroneClickListener = listener;
    }

    public void unregisterOnForgetDroneClickListener(@NonNull OnForgetDroneClickListener listener) {
        if (mOnForgetDroneClickListener == listener) {
            mOnForgetDroneClickListener = null;
        }
    }

    public void setUpdatedFromDevice(boolean fromDevice) {
        // Applies only to rows bound afterwards, since no refresh is requested here.
        this.mUpdatedFromDevice = fromDevice;
    }

    public interface OnForgetDroneClickListener {
        void onForgetDroneClick(@NonNull DroneConnectionInfo droneConnectionInfo);
    }

    public class WifiViewHolder extends DeviceViewHolder<DroneConnectionInfo> {
        @NonNull
        private final TextView    mDroneNameTextView;
        @NonNull
        private final WifiSignalView mWifiStatusView;
        @NonNull
        private final TextView    mNoDronesTextView;
        @NonNull
        private final TextView    mForgetTextView;
        @NonNull
        private final ImageView   mProgressImageView;
        @NonNull
        private final ImageView   mLoadingImageView;
        @NonNull
        private final ImageView   mWifiLockImageView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            mDroneNameTextView = itemView.findViewById(R.id.text_drone_name);
            mWifiStatusView = itemView.findViewById(R.id.image_drone_wifi_signal);
            mNoDronesTextView = itemView.findViewById(R.id.text_no_drones);
            mForgetTextView = itemView.findViewById(R.id.text_forget_button);
            // The label is lowercased at runtime using the default locale.
            mForgetTextView.setText(mForgetTextView.getText().toString().toLowerCase());
            mProgressImageView = itemView.findViewById(R.id.image_drone_progress);
            mLoadingImageView = itemView.findViewById(R.id.image_drone_loading_progress);
            mWifiLockImageView = itemView.findViewById(R.id.image_drone_wifi_lock);

            final Context context = itemView.getContext();
            FontUtils.applyFont(context, mDroneNameTextView);
            FontUtils.applyFont(context, mNoDronesTextView);
            FontUtils.applyFont(context, mForgetTextView, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        }

        @Override
        public void update(@NonNull DroneConnectionInfo wifiInfo, @NonNull DroneConnectionInfo noWifiInfo) {
            // Reference comparison against the adapter's placeholder, not equality.
            boolean isNoDrones = wifiInfo == noWifiInfo;
            boolean showProgressView = !isNoDrones && wifiInfo.isConnecting();
            // Forget shows only for saved networks, and is hidden when the list came from the
            // device on Android M (API 23) or later; for a saved entry with mUpdatedFromDevice
            // true, API 26 hides it and API 22 shows it.
            boolean displayForgetButton = !isNoDrones && wifiInfo.isSaved() && (!mUpdatedFromDevice || Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
            mDroneNameTextView.setVisibility(isNoDrones ? View.GONE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the icon's space, so the row does not shift while
            // connecting.
            mWifiStatusView.setVisibility(isNoDrones || showProgressView ? View.INVISIBLE : View.VISIBLE);
            mWifiLockImageView.setVisibility(isNoDrones || showProgressView || !wifiInfo.isSecured() ? View.INVISIBLE : View.VISIBLE);
            // Disabled for the placeholder, a network not visible, or the active one; for example
            // an active, visible network gets false.
            itemView.setEnabled(isNoDrones || !wifiInfo.isVisible() || wifiInfo.isActive() ? false : true);
            mForgetTextView.setVisibility(displayForgetButton ? View.VISIBLE : View.GONE);
            mProgressImageView.setVisibility(showProgressView ? View.VISIBLE : View.GONE);
            // The animation restarts on each bind while connecting and is cleared otherwise, so a
            // recycled holder does not keep spinning.
            if(showProgressView) {
                mProgressImageView.startAnimation(AnimationUtils.loadAnimation(mProgressImageView.getContext(), R.anim.helice_loading_animation));
            } else {
                mProgressImageView.clearAnimation();
            }

            // A holder recycled from the placeholder must drop its loading visuals, so real rows
            // hide both placeholder views before filling in name and signal.
            if (!isNoDrones) {
                mLoadingImageView.clearAnimation();
                mLoadingImageView.setVisibility(View.GONE);
                mNoDronesTextView.setVisibility(View.GONE);
                mDroneNameTextView.setText(wifiInfo.getName());
                mWifiStatusView.updateRssiLevel((short) wifiInfo.getRssi());
            } else if (mLoading) {
                mNoDronesTextView.setVisibility(View.GONE);
                mLoadingImageView.setVisibility(View.VISIBLE);
                mLoadingImageView.startAnimation(AnimationUtils.loadAnimation(mLoadingImageView.getContext(), R.anim.helice_loading_animation));
            } else {
                mNoDronesTextView.setVisibility(View.VISIBLE);
                mLoadingImageView.clearAnimation();
                mLoadingImageView.setVisibility(View.GONE);
            }
        }
    }
}
