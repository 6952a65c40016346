/*
 * Shows a device list in a RecyclerView inside a SwipeRefreshLayout whose pull gesture is turned
 * off, as a panel that opens and closes. The subclass supplies the adapter; the view registers
 * itself as the adapter's listener and forwards item clicks to an OnDeviceClickListener, rebinding
 * the clicked row when that listener returns true. An open flag drives visibility, with an
 * optional fade-and-slide animation, is saved and restored with the instance state, and each
 * change is reported to the visibility listener. update and clear pass straight through to the
 * adapter.
 */
package com.renrinix.freeflight.home;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renrinix.freeflight.R;

import java.util.List;

public abstract class DeviceListView<T, U extends DeviceListAdapter.DeviceViewHolder<T>> extends FrameLayout {

    protected final SwipeRefreshLayout mSwipeRefreshLayout;

    @NonNull
    protected final DeviceListAdapter<T, U> mListAdapter;

    @Nullable
    private OnDeviceClickListener<T> mListener;

    @Nullable
    private OnAnimationListener mOnAnimationListener;

    @Nullable
    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    private boolean mOpened;

    public DeviceListView(Context context) {
        this(context, null);
    }

    public DeviceListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.swipe_refresh_recycler_view_layout, this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // The pull-to-refresh gesture is off; the layout stays protected so subclasses can reach
        // it.
        mSwipeRefreshLayout.setEnabled(false);

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_discovery_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // initAdapter runs from this constructor, before a subclass's own field initializers, so
        // implementations must not depend on their instance fields.
        mListAdapter = initAdapter();
        mListAdapter.registerListener(new DeviceListAdapter.IListener<T>() {
            @Override
            public void onDeviceSelected(@NonNull T device, int position) {
                // A true result from onDeviceClick asks for that one row to be rebound, for
                // example to show a changed state on the clicked device.
                if (mListener != null && mListener.onDeviceClick(device)) {
                    mListAdapter.notifyItemChanged(position);
                }
            }
        });
        recyclerView.setAdapter(mListAdapter);
    }

    @NonNull
    protected abstract DeviceListAdapter<T, U> initAdapter();

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not made by onSaveInstanceState below goes straight to FrameLayout.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState)state;
            super.onRestoreInstanceState(ss.getSuperState());
            mOpened = ss.opened;
            // Restoring applies visibility directly from the saved flag, without animation.
            if (mOpened) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            if (mOnVisibilityChangeListener != null) {
                // Reported as non-animated, matching the direct visibility change above.
                mOnVisibilityChangeListener.onVisibilityChange(false);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.opened = mOpened;
        return ss;
    }

    /**
     * Writes the open flag after the superclass state as 1 or 0; the Parcel constructor reads it
     * back in the same order, and CREATOR lets the platform rebuild it.
     */
    private static class SavedState extends BaseSavedState {
        private boolean opened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            opened = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(opened ? 1 : 0);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void switchVisibility(boolean animated) {
        // The flag flips first, so every branch below works on the new state.
        mOpened = !mOpened;
        if (animated) {
            if (mOpened) {
                // Opening starts transparent and 30 px above its rest position, made VISIBLE
                // before animating to opaque at rest.
                setAlpha(0f);
                setTranslationY(-30);
                setVisibility(VISIBLE);
                this.animate().alpha(1.0f).translationY(0);
                if(mOnAnimationListener != null){
                    mOnAnimationListener.onOpeningAnimationStart();
                }

            } else {
                // Closing keeps the view VISIBLE while it fades and rises, and sets GONE only in
                // the end action; mOpened is already false during the animation.
                this.animate()
                        .alpha(0f)
                        .translationY(-30)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                setVisibility(GONE);
                            }
                        });
                if(mOnAnimationListener != null){
                    mOnAnimationListener.onClosingAnimationStart();
                }
            }
        } else {
            // Cancelling also drops a pending closing end action, which only runs when an
            // animation ends normally, so it cannot hide the view after an immediate reopen; alpha
            // and translation are reset so a later animated toggle starts from rest.
            this.animate().cancel();
            setAlpha(1f);
            setTranslationY(0);
            setVisibility(mOpened ? VISIBLE : GONE);
        }
        if (mOnVisibilityChangeListener != null) {
            // Fired once per toggle, right after the animation starts, so an animated close may
            // still be running.
            mOnVisibilityChangeListener.onVisibilityChange(animated);
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOnDeviceClickListener(@Nullable OnDeviceClickListener<T> listener) {
        mListener = listener;
    }

    public void setOnVisibilityChangeListener(@Nullable OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }

    public void setOnAnimationListener(@Nullable OnAnimationListener listener) { mOnAnimationListener = listener; }

    public void update(@NonNull List<T> devices) {
        mListAdapter.update(devices);
    }

    public void clear() {
        mListAdapter.clear();
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean animated);
    }

    public interface OnAnimationListener{
        void onOpeningAnimationStart();
        void onClosingAnimationStart();
    }

    public interface OnDeviceClickListener<T> {
        boolean onDeviceClick(@NonNull T device);
    }
}
