/*
 * Feeds a RecyclerView with gamepads taken from a known list and a discovered list, rebuilt in
 * full on each update call. The item count never drops below one. When no gamepad passes the
 * filter, the single row becomes a disabled placeholder showing the "no remotes" text. Row taps
 * are turned back into GamePad objects and passed to one registered listener. A single layout
 * serves both a normal row and the placeholder, and the view holder toggles visibility between the
 * two.
 */
package com.renrinix.freeflight.gamepad.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class GamePadListAdapter extends RecyclerView.Adapter<GamePadListAdapter.GamePadViewHolder> {

    private static final String TAG = "GamePadDiscoveryListAdapter";

    public interface IListener {
        void onGamePadSelected(@NonNull GamePad iGamePad);
    }

    /**
     * Only one listener is held; registering another replaces it.
     */
    @Nullable
    private IListener mListener;
    @NonNull
    private final List<GamePad> mGamePads = new ArrayList<>();

    public void registerListener(@NonNull IListener iListener) {
        mListener = iListener;
    }

    /**
     * Clears only if the same instance is given, so a late unregister from an old listener does
     * not drop a newer one.
     */
    public void unregisterListener(@NonNull IListener iListener) {
        if (mListener == iListener) {
            mListener = null;
        }
    }

    @Override
    public GamePadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovered_remote, parent, false);
        final GamePadViewHolder viewHolder = new GamePadViewHolder(v);

        // The click listener is attached once per holder, and the position is looked up at click
        // time because holders are rebound to different rows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();

                // The size check covers the placeholder row, which has position 0 while the list
                // is empty; without it, get(0) would throw.
                if (position != RecyclerView.NO_POSITION && mGamePads.size() != 0) {
                    GamePad gamePad = mGamePads.get(position);
                    if (mListener != null) {
                        mListener.onGamePadSelected(gamePad);
                    }
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GamePadViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // null tells the holder to show the placeholder instead of a gamepad.
        holder.update(mGamePads.size() > 0 ? mGamePads.get(position) : null);
    }

    @Override
    public int getItemCount() {
        // Reporting at least one item is what makes the placeholder row appear when the list is
        // empty.
        return Math.max(mGamePads.size(), 1);
    }

    public void update(@NonNull List<GamePad> knownGamePads, @NonNull List<GamePad> discoveredGamePads) {
        // Known gamepads come first and discovered ones follow; notifyDataSetChanged then redraws
        // every row.
        mGamePads.clear();
        addToGamePadList(knownGamePads, true);
        addToGamePadList(discoveredGamePads, false);
        notifyDataSetChanged();
    }

    /**
     * Selected gamepads are always skipped. From the known list only connected ones are kept,
     * while discovered ones are kept whatever their connection. A gamepad present in both lists is
     * added twice.
     */
    private void addToGamePadList(@NonNull List<GamePad> gamePads, boolean filterConnected) {
        for (GamePad gamePad : gamePads) {
            if (!gamePad.isSelected() && (!filterConnected || gamePad.isConnected())) {
                mGamePads.add(gamePad);
            }
        }
    }

    /**
     * Drops any listener, whichever instance it is.
     */
    public void close() {
        mListener = null;
    }

    /**
     * Binds one row layout that contains both the gamepad name views and the placeholder text.
     */
    protected static class GamePadViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final TextView mDroneNameTextView;
        @NonNull
        private final View mStatusView;
        @NonNull
        private final TextView mNoDronesTextView;

        public GamePadViewHolder(@NonNull View itemView) {
            super(itemView);
            mDroneNameTextView = (TextView) itemView.findViewById(R.id.text_remote_name);
            mStatusView = itemView.findViewById(R.id.view_known_status);
            mNoDronesTextView = (TextView) itemView.findViewById(R.id.text_no_remotes);

            Context context = itemView.getContext();

            FontUtils.applyFont(context, mDroneNameTextView);
            FontUtils.applyFont(context, mNoDronesTextView);
        }

        public void update(@Nullable GamePad gamepad) {
            boolean hasNoGamePads = gamepad == null;
            mDroneNameTextView.setVisibility(hasNoGamePads ? View.GONE : View.VISIBLE);
            mStatusView.setVisibility(hasNoGamePads ? View.GONE : View.VISIBLE);
            mNoDronesTextView.setVisibility(hasNoGamePads ? View.VISIBLE : View.GONE);
            // Disabling the placeholder row keeps it from reacting to taps like a gamepad row.
            itemView.setEnabled(!hasNoGamePads);
            if (!hasNoGamePads) {
                mDroneNameTextView.setText(gamepad.getName());
            }
        }
    }

}
