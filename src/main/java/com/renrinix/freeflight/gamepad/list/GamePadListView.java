/*
 * Shows gamepads in a RecyclerView inside a collapsible panel. GamePadManager can push list
 * changes through the listener this view exposes, and those changes go straight to the adapter.
 * Row taps pass from the adapter's listener to an optional OnDeviceClickListener. The opened flag
 * is toggled with a fade-and-slide animation and notifies a visibility listener. The flag is saved
 * into and restored from the view's instance state.
 */
package com.renrinix.freeflight.gamepad.list;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;

import java.util.List;

public class GamePadListView extends FrameLayout {

    private final GamePadListAdapter mListAdapter;

    @Nullable
    private OnDeviceClickListener mListener;
    @Nullable
    private OnVisibilityChangeListener mOnVisibilityChangeListener;

    /**
     * Logical open state. It changes at once in switchVisibility, so it can differ from the actual
     * visibility while an animation runs. It starts false.
     */
    private boolean mOpened;

    /**
     * Kept in a field so that getGamePadListListener always returns the same instance, which lets
     * callers add and remove it by reference.
     */
    private final GamePadManager.GamePadListListener mGamePadListListener = new GamePadManager.GamePadListListener() {
        @Override
        public void onGamePadListChange(@NonNull List<GamePad> knownGamePads, @NonNull List<GamePad> discoveredGamePads) {
            update(knownGamePads, discoveredGamePads);
        }
    };

    public GamePadListView(Context context) {
        this(context, null);
    }

    public GamePadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GamePadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.recycler_view_layout, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_discovery_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        mListAdapter = new GamePadListAdapter();
        // Reads mListener when the tap happens, so a click listener set after construction still
        // receives taps.
        mListAdapter.registerListener(new GamePadListAdapter.IListener() {
            @Override
            public void onGamePadSelected(@NonNull GamePad gamepad) {
                if (mListener != null) {
                    mListener.onDeviceClick(gamepad);
                }
            }
        });
        recyclerView.setAdapter(mListAdapter);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a SavedState is passed to the superclass unchanged, and the opened
        // flag is left as it was.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            mOpened = ss.opened;
            // Visibility is set directly, without the animation used in switchVisibility.
            if (mOpened) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }

            if (mOnVisibilityChangeListener != null) {
                mOnVisibilityChangeListener.onVisibilityChange();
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
     * Opening resets alpha to 0 and the offset to -30 px in the start action, makes the view
     * visible, and animates back to full alpha and no offset. Closing fades out and slides up 30
     * px, then hides the view only when the animation ends.
     */
    public void switchVisibility() {
        mOpened = !mOpened;

        if (mOpened) {
            animate().alpha(1f).translationY(0f).withStartAction(new Runnable() {
                @Override
                public void run() {
                    setAlpha(0f);
                    setTranslationY(-30f);
                    setVisibility(VISIBLE);
                }
            });
        } else {
            animate().alpha(0f).translationY(-30f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        }

        // The listener is notified right away, before the animation finishes, so it sees the new
        // isOpened value.
        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange();
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    @NonNull
    public GamePadManager.GamePadListListener getGamePadListListener() {
        return mGamePadListListener;
    }

    public void setOnDeviceClickListener(@Nullable OnDeviceClickListener listener) {
        mListener = listener;
    }

    /**
     * Notifies a newly set listener at once, so it can sync with the current state.
     */
    public void setOnVisibilityChangeListener(@Nullable OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;

        if (mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChange();
        }
    }

    public void update(@NonNull List<GamePad> knownGamePads, @NonNull List<GamePad> discoveredGamePads) {
        mListAdapter.update(knownGamePads, discoveredGamePads);
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(@NonNull GamePad gamepad);
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange();
    }

    /**
     * Carries the opened flag through instance state as an int, 1 or 0, written after the
     * superclass data.
     */
    private static class SavedState extends View.BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private boolean opened;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read after super(in) so the order mirrors writeToParcel; swapping the order would
            // misread the parcel.
            this.opened = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.opened ? 1 : 0);
        }
    }

}
