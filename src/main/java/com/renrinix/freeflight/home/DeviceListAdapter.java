/*
 * Backs a RecyclerView with a device list that never becomes empty: when there are no devices it
 * holds one placeholder item supplied by the subclass, and each holder receives that placeholder
 * so it can draw an empty row. Subclasses create the holders, and the adapter wires each item
 * click to one optional listener, passing the device and its position. update and clear replace
 * the whole list and refresh every row.
 */
package com.renrinix.freeflight.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class DeviceListAdapter<T, U extends DeviceListAdapter.DeviceViewHolder<T>> extends RecyclerView.Adapter<U> {

    /**
     * Holds either the found devices or only the placeholder, so after construction getItemCount
     * is at least 1.
     */
    protected final List<T> mFoundDevices = new ArrayList<>();
    /**
     * Passed to every bind so a holder can tell the placeholder row apart from a real device.
     */
    protected final T mNoDevice;
    @Nullable
    protected IListener<T> mListener;

    public DeviceListAdapter(@NonNull T noDeviceItem) {
        this.mNoDevice = noDeviceItem;
        this.mFoundDevices.add(mNoDevice);
    }

    public void registerListener(@NonNull IListener<T> listener) {
        this.mListener = listener;
    }

    public void unregisterListener(@NonNull IListener<T> listener) {
        // Clears only when the same instance is registered, so a stale caller cannot remove a
        // newer listener.
        if (mListener == listener) {
            mListener = null;
        }
    }

    @Override
    public U onCreateViewHolder(ViewGroup parent, int viewType) {
        final U viewHolder = initViewHolder(parent, viewType);
        // The listener captures the holder, not a position, because the list is replaced as a
        // whole; the position is read at click time instead.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewHolderClicked(viewHolder);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(U holder, int position) {
        if (position != RecyclerView.NO_POSITION) {
            final T deviceService = mFoundDevices.get(position);
            holder.update(deviceService, mNoDevice);
        }
    }

    @Override
    public int getItemCount() {
        return mFoundDevices.size();
    }

    protected abstract @NonNull U initViewHolder(ViewGroup parent, int viewType);

    protected void onViewHolderClicked(@NonNull DeviceViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // NO_POSITION means the holder is not currently bound to a row, so the click is dropped.
        if (position != RecyclerView.NO_POSITION) {
            final T device = mFoundDevices.get(position);

            if (mListener != null) {
                // A click on the placeholder row is reported too, as mNoDevice at position 0.
                mListener.onDeviceSelected(device, position);
            }
        }
    }

    public void update(@NonNull List<T> devices) {
        mFoundDevices.clear();
        // An empty input restores the placeholder, so update(emptyList) leaves exactly one row.
        if (devices.isEmpty()) {
            mFoundDevices.add(mNoDevice);
        } else {
            mFoundDevices.addAll(devices);
        }
        this.notifyDataSetChanged();
    }

    public void clear() {
        mFoundDevices.clear();
        mFoundDevices.add(mNoDevice);
        this.notifyDataSetChanged();
    }

    public void close() {
        // Only drops the listener; the list content and rows stay as they are.
        mListener = null;
    }

    public interface IListener<T> {
        void onDeviceSelected(@NonNull T device, int position);
    }

    protected static abstract class DeviceViewHolder<T> extends RecyclerView.ViewHolder {
        public DeviceViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void update(@NonNull T device, @NonNull T noDevice);
    }
}
