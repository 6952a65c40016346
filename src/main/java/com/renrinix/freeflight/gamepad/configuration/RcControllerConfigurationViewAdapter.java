/*
 * Lists remote-controller channels in a RecyclerView, one row per entry of a key-sorted
 * SparseArray, and runs a per-row editing flow from taps. The expanded row (mEditingItemPosition),
 * its current step (mEditingStep) and whether a calibration is running (mCalibrationStarted) are
 * adapter-level state shared by every view holder. Click handlers change that state, then call
 * notifyDataSetChanged so updateView redraws each row from it. The flow goes: tap a row, then
 * invert/edit for a calibrated channel, or a channel-type choice, or direct calibration, then a
 * min/max panel while the ChannelEditListener calibrates. The owner supplies rows through
 * setContent and reports the calibration type through updateCurrentCalibrationType.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.configuration.widget.OneWayGaugeView;
import com.renrinix.freeflight.gamepad.configuration.widget.TwoWaysGaugeView;
import com.renrinix.freeflight.piloting.model.rccontroller.RcChannelInfo;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Row positions are indexes into mChannelInfos through valueAt, so rows follow ascending channel
 * keys, not the order entries were added.
 */
public class RcControllerConfigurationViewAdapter
        extends RecyclerView.Adapter<RcControllerConfigurationViewAdapter.ConfigurationMappingViewHolder> {

    /**
     * Initial capacity of the label table; it matches the nine actions put into it below.
     */
    private static final int CHANNEL_ACTION_COUNT = 9;

    @Retention(RetentionPolicy.SOURCE)
    private @interface EditingStep {
    }

    private static final int EDITING_STEP_INVERT_OR_EDIT = 0;
    private static final int EDITING_STEP_CHANNEL_TYPE = 1;
    private static final int EDITING_STEP_MIN_MAX = 2;

    /**
     * Maps a channel action to its label string; SparseIntArray.get returns 0 for an action with
     * no entry.
     */
    private static final SparseIntArray CHANNEL_ACTION_STRING_RES_IDS;

    static {
        CHANNEL_ACTION_STRING_RES_IDS = new SparseIntArray(CHANNEL_ACTION_COUNT);
        CHANNEL_ACTION_STRING_RES_IDS.put(1, R.string.gamepad_mapping_cmd_roll);
        CHANNEL_ACTION_STRING_RES_IDS.put(2, R.string.gamepad_mapping_cmd_pitch);
        CHANNEL_ACTION_STRING_RES_IDS.put(3, R.string.gamepad_mapping_cmd_yaw);
        CHANNEL_ACTION_STRING_RES_IDS.put(4, R.string.gamepad_mapping_cmd_gaz);
        CHANNEL_ACTION_STRING_RES_IDS.put(5, R.string.gamepad_mapping_cmd_takeoff);
        CHANNEL_ACTION_STRING_RES_IDS.put(6, R.string.gamepad_mapping_cmd_emergency);
        CHANNEL_ACTION_STRING_RES_IDS.put(7, R.string.gamepad_mapping_cmd_return_home);
        CHANNEL_ACTION_STRING_RES_IDS.put(8, R.string.piloting_settings_piloting_type);
        CHANNEL_ACTION_STRING_RES_IDS.put(9, R.string.gamepad_mapping_cmd_take_control);
    }

    @NonNull
    private final Context mContext;
    @NonNull
    private final RcControllerConfigurationViewAdapter.ChannelEditListener mListener;
    /**
     * The adapter's own rows, refilled by setContent; position i is the entry with the i-th
     * smallest key.
     */
    private final SparseArray<RcChannelInfo> mChannelInfos = new SparseArray<>();
    /**
     * Index of the expanded row, or -1 (the value of RecyclerView.NO_POSITION) when none is
     * expanded; only one row can be expanded at a time.
     */
    private int mEditingItemPosition = -1;
    /**
     * Which panel the expanded row shows; it is read only for the row at mEditingItemPosition, so
     * its value has no effect on other rows.
     */
    private int mEditingStep;
    /**
     * Set by startCalibration and cleared by a row tap or by updateCurrentCalibrationType; the
     * listener hears of an abort only while this is true.
     */
    private boolean mCalibrationStarted;

    public RcControllerConfigurationViewAdapter(@NonNull Context context, @NonNull ChannelEditListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public RcControllerConfigurationViewAdapter.ConfigurationMappingViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the list itself.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_rc_controller_action, parent, false);
        return new RcControllerConfigurationViewAdapter.ConfigurationMappingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RcControllerConfigurationViewAdapter.ConfigurationMappingViewHolder holder, final int position) {
        // Binding is skipped for a missing holder or for NO_POSITION, because valueAt(-1) would be
        // an invalid index.
        if (holder != null && position != RecyclerView.NO_POSITION) {
            holder.updateView(position);
        }
    }

    @Override
    public int getItemCount() {
        return mChannelInfos.size();
    }

    /**
     * Copies entries key by key rather than keeping the caller's array, so later changes to that
     * array don't alter the rows; the RcChannelInfo objects themselves are shared. The expanded
     * position and step are kept, so the same index stays expanded after new content arrives.
     */
    public void setContent(@NonNull final SparseArray<RcChannelInfo> channelInfos) {
        mChannelInfos.clear();
        for (int i = 0; i < channelInfos.size(); i++) {
            mChannelInfos.put(channelInfos.keyAt(i), channelInfos.valueAt(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Ends calibration only when one was started and the reported type is 0: the flag clears, the
     * row collapses and every row is redrawn. Any other type, or a call with no calibration
     * running, changes nothing.
     */
    public void updateCurrentCalibrationType(final int currentCalibrationType) {

        if (mCalibrationStarted && currentCalibrationType == 0) {
            mCalibrationStarted = false;
            mEditingItemPosition = RecyclerView.NO_POSITION;
            notifyDataSetChanged();
        }

    }

    /**
     * Picks the next step from the channel's supported types. With types [1, 4] the row moves to
     * the type-choice panel; with only [3] calibration starts at once with type 3. With an empty
     * list neither branch runs and mEditingStep keeps its value. Callers redraw afterwards.
     */
    private void editChannel(@NonNull final RcChannelInfo channelInfo) {
        final List<Integer> supportedTypeList = channelInfo.getSupportedChannelTypes();
        final int supportedTypeCount = supportedTypeList.size();

        if (supportedTypeCount > 1) {
            mEditingStep = EDITING_STEP_CHANNEL_TYPE;
        } else if (supportedTypeCount == 1) {
            final int channelType = supportedTypeList.get(0);
            startCalibration(channelInfo.getAction(), channelType);
        }
    }

    /**
     * The flag is set before the listener is told, so a row tap during calibration can abort it.
     * The step switches to min/max before the refresh redraws the row.
     */
    private void startCalibration(final int channelAction, final int channelType) {
        mCalibrationStarted = true;
        mListener.onStartCalibration(channelAction, channelType);
        mEditingStep = EDITING_STEP_MIN_MAX;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner, which performs the invert and calibration the rows request; the
     * adapter itself only tracks which row and step to show.
     */
    public interface ChannelEditListener {

        void onInvertClick(int channelAction, boolean newInvertStatus);

        void onStartCalibration(int channelAction, int channelType);

        void onAbortCalibration();
    }

    /**
     * Holds one row's views; as an inner class, its click handlers read and write the adapter's
     * editing state directly.
     */
    public class ConfigurationMappingViewHolder extends RecyclerView.ViewHolder {
        @NonNull
        private final TextView mActionNameTextView;
        @NonNull
        private final TextView mRequiredTextView;
        @NonNull
        private final OneWayGaugeView mOneWayGaugeView;
        @NonNull
        private final TwoWaysGaugeView mTwoWaysGaugeView;
        @NonNull
        private final ImageView mChannelTypeImageView;
        @NonNull
        private final View mInvertView;
        @NonNull
        private final View mEditView;
        @NonNull
        private final View mChannelTypeChoiceView;
        @NonNull
        private final ViewGroup mChannelTypesView;
        @NonNull
        private final View mMinMaxView;

        /**
         * Last channel whose type buttons were built into mChannelTypesView. It is compared by
         * reference, so redrawing the same row doesn't inflate the buttons again and reset them.
         */
        private RcChannelInfo mPreviousChannelInfoForTypeChoice;

        public ConfigurationMappingViewHolder(@NonNull final View itemView) {
            super(itemView);

            mActionNameTextView = (TextView) itemView.findViewById(R.id.text_action_name);
            mRequiredTextView = (TextView) itemView.findViewById(R.id.text_required);
            mOneWayGaugeView = (OneWayGaugeView) itemView.findViewById(R.id.one_way_gauge);
            mTwoWaysGaugeView = (TwoWaysGaugeView) itemView.findViewById(R.id.two_ways_gauge);
            mChannelTypeImageView = (ImageView) itemView.findViewById(R.id.image_channel_type);
            mInvertView = itemView.findViewById(R.id.layout_invert);
            mEditView = itemView.findViewById(R.id.layout_edit);
            mChannelTypeChoiceView = itemView.findViewById(R.id.layout_channel_type_choice);
            mChannelTypesView = (ViewGroup) itemView.findViewById(R.id.layout_channel_types);
            mMinMaxView = itemView.findViewById(R.id.text_min_max);

            // Toggles the tapped row. A running calibration is aborted first, whichever row is
            // tapped. Tapping the expanded row collapses it. Tapping another row expands it: a
            // calibrated channel shows invert/edit, otherwise editChannel picks the type choice or
            // calibration.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mEditingItemPosition != RecyclerView.NO_POSITION && mCalibrationStarted) {
                        mCalibrationStarted = false;
                        mListener.onAbortCalibration();
                    }
                    // Read after the abort so the comparison below uses the holder's current place
                    // in the list.
                    final int position = getAdapterPosition();
                    if (mEditingItemPosition == position) {
                        mEditingItemPosition = RecyclerView.NO_POSITION;
                    } else {
                        mEditingItemPosition = position;
                        final RcChannelInfo channelInfo = mChannelInfos.valueAt(position);
                        if (channelInfo.isCalibrated()) {
                            mEditingStep = EDITING_STEP_INVERT_OR_EDIT;
                        } else {
                            editChannel(channelInfo);
                        }
                    }

                    notifyDataSetChanged();
                }
            });

            // Sends the opposite of the current invert flag to the listener, which applies it. The
            // row then collapses at once, without waiting for the change to come back.
            mInvertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final RcChannelInfo channelInfo = mChannelInfos.valueAt(getAdapterPosition());

                    mListener.onInvertClick(channelInfo.getAction(), !channelInfo.isInverted());

                    mEditingItemPosition = RecyclerView.NO_POSITION;
                    notifyDataSetChanged();
                }
            });

            // Lets an already calibrated channel go through type choice or calibration again;
            // editChannel may already have refreshed through startCalibration.
            mEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    editChannel(mChannelInfos.valueAt(getAdapterPosition()));
                    notifyDataSetChanged();
                }
            });

            // Fonts are applied once per holder, since the same views are reused for every row it
            // binds.
            final Context context = itemView.getContext();
            FontUtils.applyFont(context, mActionNameTextView);
            FontUtils.applyFont(context, mRequiredTextView);
            FontUtils.applyFont(context, itemView.findViewById(R.id.text_inverse));
            FontUtils.applyFont(context, itemView.findViewById(R.id.text_edit));
            FontUtils.applyFont(context, mChannelTypeChoiceView);
            FontUtils.applyFont(context, mMinMaxView);
        }

        /**
         * Redraws the row at the given position from the shared editing state and the channel's
         * calibration data.
         */
        public void updateView(final int position) {

            // Alternating backgrounds: position 0 is dark, 1 light, 2 dark again.
            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.gamepad_mapping_item_background_dark);
            } else {
                itemView.setBackgroundResource(R.drawable.gamepad_mapping_item_background);
            }

            final RcChannelInfo channelInfo = mChannelInfos.valueAt(position);
            final int channelAction = channelInfo.getAction();
            // The action name is always set, even when the current panel hides it.
            mActionNameTextView.setText(CHANNEL_ACTION_STRING_RES_IDS.get(channelAction));

            // Every view starts GONE and only the ones the current state needs are switched on,
            // then all are applied at the end. Holders are recycled, so each view must be set on
            // every bind, or a panel from a previous row would stay visible.
            int actionNameVisibility = View.GONE;
            int oneWayGaugeVisibility = View.GONE;
            int twoWaysGaugeVisibility = View.GONE;
            int channelTypeVisibility = View.GONE;
            int requiredVisibility = View.GONE;
            int invertEditVisibility = View.GONE;
            int channelTypeChoiceVisibility = View.GONE;
            int minMaxVisibility = View.GONE;

            if (position == mEditingItemPosition) {
                switch (mEditingStep) {
                    case EDITING_STEP_INVERT_OR_EDIT:
                        actionNameVisibility = View.VISIBLE;
                        invertEditVisibility = View.VISIBLE;
                        break;

                    case EDITING_STEP_CHANNEL_TYPE:
                        channelTypeChoiceVisibility = View.VISIBLE;
                        // The buttons are rebuilt only when this holder moves to a different
                        // channel; otherwise the existing buttons and their listeners are reused.
                        if (mPreviousChannelInfoForTypeChoice != channelInfo) {
                            mPreviousChannelInfoForTypeChoice = channelInfo;
                            mChannelTypesView.removeAllViews();
                            final LayoutInflater inflater = LayoutInflater.from(mContext);

                            int i = 0;
                            for (final Integer channelType : channelInfo.getSupportedChannelTypes()) {
                                // attachToRoot is true, so the new child is added to
                                // mChannelTypesView and inflate returns the parent. The child is
                                // therefore fetched by index i, which counts the buttons added so
                                // far.
                                inflater.inflate(R.layout.item_rc_controller_channel_type, mChannelTypesView, true);
                                final TextView channelTextView = (TextView) mChannelTypesView.getChildAt(i);
                                FontUtils.applyFont(mContext, channelTextView);
                                // The tag carries this button's type to its click listener, which
                                // reads it back from the clicked view.
                                channelTextView.setTag(channelType);
                                channelTextView.setText(getChannelTypeText(channelType));
                                // Puts the icon above the text; 0 leaves the other three sides
                                // without a drawable.
                                channelTextView.setCompoundDrawablesWithIntrinsicBounds(0, getChannelTypeIcon(channelType), 0, 0);
                                channelTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View v) {
                                        final Integer channelType = (Integer) v.getTag();
                                        // channelAction is the row's action captured at build
                                        // time, so the calibration targets this row's channel.
                                        startCalibration(channelAction, channelType);
                                    }
                                });
                                i++;
                            }
                        }
                        break;

                    case EDITING_STEP_MIN_MAX:
                        minMaxVisibility = View.VISIBLE;
                        break;
                }
            } else {
                // Rows not being edited show the name and, for a calibrated channel, a live value
                // gauge and type icon; an uncalibrated required channel shows the required marker
                // instead.
                actionNameVisibility = View.VISIBLE;
                if (channelInfo.isCalibrated()) {
                    final int channelType = channelInfo.getCalibratedChannelType();
                    final int value = channelInfo.getValue();

                    // The gauge is picked from the calibrated type, not from the supported types,
                    // so it reflects how the channel was calibrated.
                    if (isChannelTypeOneWay(channelType)) {
                        oneWayGaugeVisibility = View.VISIBLE;
                        mOneWayGaugeView.setValue(value);
                    } else {
                        twoWaysGaugeVisibility = View.VISIBLE;
                        mTwoWaysGaugeView.setValue(value);
                    }

                    channelTypeVisibility = View.VISIBLE;
                    mChannelTypeImageView.setImageResource(getChannelTypeIcon(channelType));

                } else if (channelInfo.isRequired()) {
                    requiredVisibility = View.VISIBLE;
                }
            }
            mActionNameTextView.setVisibility(actionNameVisibility);
            mOneWayGaugeView.setVisibility(oneWayGaugeVisibility);
            mTwoWaysGaugeView.setVisibility(twoWaysGaugeVisibility);
            mChannelTypeImageView.setVisibility(channelTypeVisibility);
            mRequiredTextView.setVisibility(requiredVisibility);
            mInvertView.setVisibility(invertEditVisibility);
            // Invert and edit always appear and disappear together.
            mEditView.setVisibility(invertEditVisibility);
            mChannelTypeChoiceView.setVisibility(channelTypeChoiceVisibility);
            mMinMaxView.setVisibility(minMaxVisibility);
        }

        /**
         * Types 2, 3, 4 and 6 use the one-way gauge; 1, 5 and any unlisted type use the two-way
         * gauge.
         */
        private boolean isChannelTypeOneWay(final int channelType) {
            boolean isOneWay;

            switch (channelType) {
                case 2:
                case 3:
                case 4:
                case 6:
                    isOneWay = true;
                    break;

                case 1:
                case 5:
                default:
                    isOneWay = false;
                    break;
            }

            return isOneWay;
        }

        @DrawableRes
        private int getChannelTypeIcon(final int channelType) {
            int iconRes;

            switch (channelType) {
                case 2:
                    iconRes = R.drawable.icn_joy_1;
                    break;

                case 1:
                    iconRes = R.drawable.icn_joy_2;
                    break;

                case 3:
                    iconRes = R.drawable.icn_monostable;
                    break;

                case 4:
                    iconRes = R.drawable.icn_switch_2;
                    break;

                case 5:
                    iconRes = R.drawable.icn_switch_3;
                    break;

                case 6:
                    iconRes = R.drawable.icn_rotary_button;
                    break;

                default:
                    iconRes = 0;
                    break;
            }

            return iconRes;
        }

        @StringRes
        private int getChannelTypeText(final int channelType) {
            int textRes;

            switch (channelType) {
                case 2:
                    textRes = R.string.gamepad_mapping_rc_joystick_unsigned;
                    break;

                case 1:
                    textRes = R.string.gamepad_mapping_rc_joystick_signed;
                    break;

                case 3:
                    textRes = R.string.gamepad_mapping_rc_button;
                    break;

                case 4:
                    textRes = R.string.gamepad_mapping_rc_switch2;
                    break;

                case 5:
                    textRes = R.string.gamepad_mapping_rc_switch3;
                    break;

                case 6:
                    textRes = R.string.gamepad_mapping_rc_rotary_button;
                    break;

                default:
                    textRes = 0;
                    break;
            }

            return textRes;
        }
    }
}
