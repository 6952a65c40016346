package com.renrinix.freeflight.gamepad.configuration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.preferences.GamePadAction;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An adapter to create/populate list item representing a {@link Command}.
 */
public class GamePadConfigurationViewAdapter extends RecyclerView.Adapter<GamePadConfigurationViewAdapter.ConfigurationMappingViewHolder> {
    /**
     * A {@link ConfigurationMappingViewHolder} representing an item in the configuration screen of the {@link GamePad} and
     * kept up to date by a {@link GamePadConfigurationViewAdapter}.
     */
    protected static class ConfigurationMappingViewHolder extends RecyclerView.ViewHolder {
        /**
         * Once a row holds this many inputs it is closed and a new row is started. For example, 9
         * inputs give rows of 4, 4 and 1.
         */
        private static final int MAX_INPUT_PER_ROW = 4;

        /**
         * A listener notified when a {@link GamePad.Input} is selected by the user.
         */
        public interface InputClickListener {
            /**
             * Called by {@link ConfigurationMappingViewHolder} when the {@link GamePad.Input} with id <code>inputId</code> is selected.
             *
             * @param inputId - the identifier of the input selected by the user
             */
            void onInputClick(int inputId);
        }

        @NonNull
        private final Context mContext;
        @NonNull
        private final List<Command> mCommands;
        @NonNull
        private final ItemDimensions mItemDimensions;
        @NonNull
        private final Map<Command, GamePadAction> mHashMap;
        @NonNull
        private final InputClickListener mInputClickListener;

        @NonNull
        private final View mGamePadActionLayout;
        @NonNull
        private final LinearLayout mInputChoiceListLayout;
        @NonNull
        private final TextView mCommandNameTextView;
        @NonNull
        private final LinearLayout mAssociatedButtonsLayout;

        @Nullable
        private GamePad.InputResourceProvider mResourceDescriptor;


        /**
         * The commands list, mapping and dimensions are the adapter's own instances, shared by
         * every holder rather than copied, so later changes in the adapter show here on the next
         * bind.
         */
        public ConfigurationMappingViewHolder(View itemView,
                                              @NonNull final Context context,
                                              @NonNull final List<Command> commands,
                                              @NonNull final InputClickListener inputClickListener,
                                              @NonNull final Map<Command, GamePadAction> hashMap,
                                              @NonNull final ItemDimensions itemDimensions) {
            super(itemView);

            // This map is looked up by Command, so the command fetched from mCommands must match
            // the key that setContent stored for it.
            mHashMap = hashMap;
            // The item view is made focusable and clickable so a gamepad or directional input can
            // move focus to it and select it as a touch would.
            itemView.setFocusable(true);
            itemView.setClickable(true);

            mContext = context;
            mCommands = commands;
            mItemDimensions = itemDimensions;

            mInputClickListener = inputClickListener;

            mGamePadActionLayout = itemView.findViewById(R.id.layout_gamepad_action);
            mInputChoiceListLayout = (LinearLayout) itemView.findViewById(R.id.layout_input_choice_list);
            mCommandNameTextView = (TextView) itemView.findViewById(R.id.text_command_name);
            mAssociatedButtonsLayout = (LinearLayout) itemView.findViewById(R.id.layout_associated_buttons);

            // The font is applied only to the command name. Input views built later get their font
            // in createInputView.
            FontUtils.applyFont(itemView.getContext(), mCommandNameTextView);
        }

        /**
         * Update the view holder with the command at <code>position</code>, its associated inputs and its input choice list.
         * If <code>resourceDescriptor</code> is null, all inputs will be displayed with text.
         *
         * @param resourceDescriptor - an {@link GamePad.InputResourceProvider}.
         */
        public void updateView(final int position,
                               @Nullable final List<GamePad.Input> buttonsInput,
                               @Nullable final List<GamePad.Input> joysticksInput,
                               final boolean shouldDisplayInputList,
                               @Nullable final GamePad.InputResourceProvider resourceDescriptor) {

            // This is stored before any input view is created, because createInputView reads it to
            // choose between an image and text.
            mResourceDescriptor = resourceDescriptor;

            // Even rows use the dark background and odd rows the light one.
            // startBackgroundAnimation uses the same parity to choose its blink colours.
            if (position % 2 == 0) {
                mGamePadActionLayout.setBackgroundResource(R.drawable.gamepad_mapping_item_background_dark);
                mInputChoiceListLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color_dark));
            } else {
                mGamePadActionLayout.setBackgroundResource(R.drawable.gamepad_mapping_item_background);
                mInputChoiceListLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color));
            }

            final Command command = mCommands.get(position);
            mCommandNameTextView.setText(command.getResId());
            // Holders are recycled, so views left by the previous binding are cleared before the
            // new ones are added.
            mAssociatedButtonsLayout.removeAllViews();

            final GamePadAction action = mHashMap.get(command);
            if (action != null) {
                final List<GamePad.Input> inputsAssociatedToCommand = new ArrayList<>();
                // firstInput is always added, while secondInput is optional. The list therefore
                // holds one or two inputs.
                inputsAssociatedToCommand.add(action.firstInput);
                if (action.secondInput != null) {
                    inputsAssociatedToCommand.add(action.secondInput);
                }

                int length = inputsAssociatedToCommand.size();
                for (int i = 0; i < length; i++) {
                    final GamePad.Input control = inputsAssociatedToCommand.get(i);
                    final View inputView = createInputView(false, control.controlName, control.controlType);
                    mAssociatedButtonsLayout.addView(inputView);
                    // A direction arrow is added only for a non-button input that fell back to
                    // text. An image resource is assumed to show its own direction.
                    if (control.controlType != GamePad.BUTTON && inputView instanceof TextView) {
                        // If input is not a button and is represented by text, add a direction image
                        final ImageView directionImageView = createInputDirectionImageView(control.direction);
                        mAssociatedButtonsLayout.addView(directionImageView);
                    }

                    // i + 1 < length means that there is at least 2 inputs.
                    // => we add a separator after this input if it is not the last in the list
                    if (i + 1 < length) {
                        // Create separator
                        final View separator = createInputView(true, null, 4);
                        // Padding goes only on a side that touches a button, so the separator
                        // keeps its distance from the button's circle or rectangle background.
                        int leftPadding = 0, rightPadding = 0;
                        if (control.controlType == GamePad.BUTTON) {
                            leftPadding = mItemDimensions.controlPadding;
                        }

                        final GamePad.Input nextControl = inputsAssociatedToCommand.get(i + 1);
                        if (nextControl.controlType == GamePad.BUTTON) {
                            rightPadding = mItemDimensions.controlPadding;
                        }
                        separator.setPadding(leftPadding, 0, rightPadding, 0);

                        // add separator after view.
                        mAssociatedButtonsLayout.addView(separator);
                    }
                }
            }

            // The choice list needs both lists. They are null until setInputsOwner is given a
            // non-null owner, and until then the choice list is left as it was.
            if (buttonsInput != null && joysticksInput != null) {
                populateInputChoiceListLayout(command, buttonsInput, joysticksInput);
            }

            // This is called on every bind, so a recycled holder shows or hides its list according
            // to the flag for this position.
            displayInputList(shouldDisplayInputList);
        }

        /**
         * Determine if the view holder should display its input choice list or not.
         *
         * @param shouldDisplay - flag to specify if the input choice list should be displayed or not.
         */
        public void displayInputList(boolean shouldDisplay) {
            // GONE rather than INVISIBLE, so a closed list takes no space and the item shrinks
            // back.
            mInputChoiceListLayout.setVisibility(shouldDisplay ? View.VISIBLE : View.GONE);
        }

        /**
         * Set the animation drawable for the item associated to the view holder.
         *
         * @param backgroundAnimationDrawable the custom animation drawable to apply.
         */
        public void setActionLayoutBackground(@NonNull AnimationDrawable backgroundAnimationDrawable) {
            // The drawable replaces the row background until the next updateView sets the normal
            // background again.
            mGamePadActionLayout.setBackground(backgroundAnimationDrawable);
        }

        /**
         * @param buttonsInput   a list of {@link GamePad.Input} representing inputs which can behave as button
         * @param joysticksInput a list of {@link GamePad.Input} representing inputs which can behave as axis
         * @param command        the {@link Command} associated to the view holder
         */
        private void populateInputChoiceListLayout(@NonNull final Command command,
                                                   @NonNull final List<GamePad.Input> buttonsInput,
                                                   @NonNull final List<GamePad.Input> joysticksInput) {

            // Analog commands take joystick inputs, the others take button inputs
            List<GamePad.Input> possibleInputs;
            // Analog commands are offered mJoysticksInput, which holds every input whose
            // controlType is not BUTTON. The others are offered only the BUTTON inputs.
            if (command.isAnalog()) {
                possibleInputs = joysticksInput;
            } else {
                possibleInputs = buttonsInput;
            }

            // initialize the layout
            mInputChoiceListLayout.removeAllViews();
            LinearLayout inputTableRow = createRowLayout();

            // populate the layout
            for (final GamePad.Input input : possibleInputs) {
                final View inputView = createInputView(false, input.controlName, input.controlType);

                final LinearLayout inputLayout = createInputLayout();
                inputLayout.addView(inputView);
                // Here only controlType JOYSTICK gets an arrow, unlike the associated inputs above, which
                // add one for any non-button type.
                if (input.controlType == GamePad.JOYSTICK && inputView instanceof TextView) {
                    // If input is an axis and is represented by text, add a direction image
                    final ImageView directionImageView = createInputDirectionImageView(input.direction);
                    inputLayout.addView(directionImageView);
                }

                // A click hides this list first and then reports the input id. The adapter turns
                // the id into an Input through the inputs owner.
                inputLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayInputList(false);
                        mInputClickListener.onInputClick(input.id);
                    }
                });

                inputTableRow.addView(inputLayout);

                // The row is added only once it is full. A partly filled last row is handled after
                // the loop.
                if (inputTableRow.getChildCount() >= MAX_INPUT_PER_ROW) {
                    mInputChoiceListLayout.addView(inputTableRow);
                    inputTableRow = createRowLayout();
                }
            }

            // This skips an empty trailing row, which happens when the count is a multiple of
            // MAX_INPUT_PER_ROW or the list is empty.
            if (inputTableRow.getChildCount() > 0) {
                mInputChoiceListLayout.addView(inputTableRow);
            }
        }

        @NonNull
        private LinearLayout createInputLayout() {
            final LinearLayout inputLayout = new LinearLayout(mContext);
            inputLayout.setOrientation(LinearLayout.HORIZONTAL);
            final LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            inputLayout.setLayoutParams(inputLayoutParams);
            // The selector background gives each choice visible pressed and focused states.
            inputLayout.setBackgroundResource(R.drawable.gamepad_input_selector);
            inputLayout.setPadding(mItemDimensions.controlRowMargin, mItemDimensions.controlRowMargin,
                    mItemDimensions.controlRowMargin, mItemDimensions.controlRowMargin);
            return inputLayout;
        }

        @NonNull
        private LinearLayout createRowLayout() {
            LinearLayout layout = new LinearLayout(mContext);
            final LinearLayout.LayoutParams inputButtonLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(inputButtonLayoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            return layout;
        }

        /**
         * Create an {@link ImageView} representing a direction.
         * <p/>
         *
         * @param direction - direction to represent
         * @return the {@link ImageView}, left empty if the direction is unknown.
         */
        @NonNull
        private ImageView createInputDirectionImageView(int direction) {
            final ImageView directionImageView = new ImageView(mContext);
            // TableRow.LayoutParams is a LinearLayout.LayoutParams subclass, so it works in the
            // LinearLayout parents used here.
            final TableRow.LayoutParams params = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);

            // -1 marks an unknown direction. In that case the image keeps default params and no
            // drawable, so it adds an empty view.
            int directionDrawableId = -1;
            switch (direction) {
                case GamePad.DIRECTION_UP: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_up;
                    // Up, down and vertical arrows use the vertical width. Left, right and
                    // horizontal arrows use the horizontal width.
                    params.width = mItemDimensions.directionVerticalWidth;
                    break;
                }
                case GamePad.DIRECTION_LEFT: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_left;
                    params.width = mItemDimensions.directionHorizontalWidth;
                    break;
                }
                case GamePad.DIRECTION_RIGHT: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_right;
                    params.width = mItemDimensions.directionHorizontalWidth;
                    break;
                }
                case GamePad.DIRECTION_DOWN: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_down;
                    params.width = mItemDimensions.directionVerticalWidth;
                    break;
                }
                case GamePad.DIRECTION_HORIZONTAL: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_horizontal;
                    params.width = mItemDimensions.directionHorizontalWidth;
                    break;
                }
                case GamePad.DIRECTION_VERTICAL: {
                    directionDrawableId = R.drawable.gamepad_mapping_direction_vertical;
                    params.width = mItemDimensions.directionVerticalWidth;
                    break;
                }
            }

            if (directionDrawableId != -1) {
                params.gravity = Gravity.CENTER;
                directionImageView.setLayoutParams(params);
                directionImageView.setImageResource(directionDrawableId);
                // Right padding only, which keeps the arrow apart from whatever follows it in the
                // row.
                directionImageView.setPadding(0, 0, mItemDimensions.controlPadding, 0);
            }

            return directionImageView;
        }

        /**
         * Create a view representing an input. Depending on the {@link GamePad.InputResourceProvider}, the input' view will be
         * a {@link TextView} with text or a {@link ImageView} representing an image matching the input. If <code>isASeparator</code>
         * is true then the resulting view will represent a separator between two inputs.
         *
         * @param isASeparator - flag to specify if the view represents a separator or not.
         * @param controlName  - name of the associated control if it is not a separator.
         * @param controlType  - type of the associated control if it is not a separator.
         * @return a {@link View} representing the given input.
         */
        @NonNull
        private View createInputView(final boolean isASeparator, @Nullable String controlName, int controlType) {
            // If there is no defined resource for this input, create a text view.
            int imageResourceId = 0;
            // Only buttons (BUTTON) and triggers (TRIGGER) are looked up for an image. Other types,
            // separators and a missing provider always fall back to text.
            if (mResourceDescriptor != null && controlName != null) {
                if (controlType == GamePad.BUTTON) {
                    imageResourceId = mResourceDescriptor.getResourceForButton(controlName);
                } else if (controlType == GamePad.TRIGGER) {
                    imageResourceId = mResourceDescriptor.getResourceForTrigger(controlName);
                }
            }

            final TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;

            final View view;
            // A returned resource id of 0 is treated as "no image" as well, so a provider can
            // decline a name by returning 0.
            if (imageResourceId == 0) {
                final TextView textView = new TextView(mContext);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_text_color));
                textView.setGravity(Gravity.CENTER);
                FontUtils.applyFont(mContext, textView);

                if (isASeparator) {
                    layoutParams.width = mItemDimensions.separatorWidth;
                    textView.setText(GRAPHICAL_CHAR_SEPARATOR);
                    // COMPLEX_UNIT_PX is used because the dimension was already converted to
                    // pixels by Resources.getDimension.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemDimensions.separatorTextSize);
                } else {
                    textView.setMinimumWidth(mItemDimensions.controlMinWidth);
                    textView.setText(controlName);

                    // Apply circle or rectangle background depending on the input control
                    if (controlType == GamePad.BUTTON || controlType == GamePad.TRIGGER) {
                        // Names of up to 2 characters fit in a circle. Longer ones, for example a
                        // 3-letter name, get a rectangle.
                        if (controlName != null && controlName.length() > NB_LETTERS_MAX_FOR_CIRCLE_BACKGROUND) {
                            textView.setBackgroundResource(R.drawable.item_mapping_button_control_rectangle_background);
                        } else {
                            textView.setBackgroundResource(R.drawable.item_mapping_button_control_circle_background);
                        }
                    }

                    textView.setPadding(
                            mItemDimensions.controlPadding,
                            mItemDimensions.controlPadding,
                            mItemDimensions.controlPadding,
                            mItemDimensions.controlPadding);
                }

                textView.setLayoutParams(layoutParams);
                view = textView;
            } else {
                // If there is a defined resource for the name. Use it to create an image view.
                final ImageView imageView = new ImageView(mContext);
                imageView.setImageResource(imageResourceId);
                imageView.setLayoutParams(layoutParams);
                view = imageView;
            }

            return view;
        }
    }

    public interface IListener {
        void onCommandSelected(@Nullable final Command command);

        /**
         * Called when an {@link GamePad.Input} is selected by the user.
         *
         * @param input - the selected input.
         */
        void onInputSelected(@NonNull final GamePad.Input input);
    }

    /**
     * These are pixel sizes read once from resources and truncated to int, then shared by all
     * holders.
     */
    private static class ItemDimensions {
        public final int controlPadding;
        public final int controlRowMargin;
        public final int controlRowBigMargin;
        public final int separatorWidth;
        public final int controlMinWidth;
        public final int separatorTextSize;
        public final int directionHorizontalWidth;
        public final int directionVerticalWidth;

        public ItemDimensions(@NonNull final Resources resources) {
            controlPadding = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_button_padding);
            controlRowMargin = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_row_margin);
            controlRowBigMargin = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_row_big_margin);
            separatorWidth = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_separator_width);
            controlMinWidth = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_button_width);
            separatorTextSize = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_separator_text_size);
            directionHorizontalWidth = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_direction_horizontal_width);
            directionVerticalWidth = (int) resources.getDimension(R.dimen.gamepad_mapping_item_control_direction_vertical_width);
        }
    }


    /**
     * The time interval in between each sequence.
     */
    private static final int BLINK_DELAY = 500;

    /**
     * The number of characters input, above which it won't be displayed inside a circle.
     */
    private static final int NB_LETTERS_MAX_FOR_CIRCLE_BACKGROUND = 2;

    /**
     * Animation delay before starting the blinking.
     */
    private static final int ANIMATION_START_DELAY = 100;

    /**
     * Debug tag.
     */
    private static final String TAG = "GamePadConfigurationViewAdapter";

    /**
     * ASCII Plus character used as separator between two inputs.
     */
    private static final String GRAPHICAL_CHAR_SEPARATOR = "+";

    @NonNull
    private final Context mContext;
    @NonNull
    private final Map<Command, GamePadAction> mHashMap;
    @NonNull
    private final SparseBooleanArray mOpenedInputLists;
    @NonNull
    private final List<Command> mCommands;
    @NonNull
    private final ItemDimensions mItemDimensions;
    @NonNull
    private final ConfigurationMappingViewHolder.InputClickListener mInputClickListener = new ConfigurationMappingViewHolder.InputClickListener() {
        @Override
        public void onInputClick(int inputId) {
            if (mInputsOwner != null && mListener != null) {
                final GamePad.Input selectedInput = mInputsOwner.getInputById(inputId);
                if (selectedInput != null) {
                    mListener.onInputSelected(selectedInput);
                }

                stopAnimation();
            }
        }
    };

    @Nullable
    private IListener mListener;
    @Nullable
    private List<GamePad.Input> mButtonsInput;
    @Nullable
    private List<GamePad.Input> mJoysticksInput;
    @Nullable
    private GamePad.InputResourceProvider mResourceDescriptor;
    /**
     * This is the position currently blinking, or NO_POSITION. A click on the same position closes
     * it instead of restarting it.
     */
    private int mAnimatedPosition;
    @Nullable
    private GamePad.InputsOwner mInputsOwner;
    @Nullable
    private Handler mBackgroundAnimationHandler;

    public GamePadConfigurationViewAdapter(@NonNull final Context context) {
        mContext = context;
        mAnimatedPosition = RecyclerView.NO_POSITION;

        mItemDimensions = new ItemDimensions(mContext.getResources());
        mHashMap = new HashMap<>();
        mCommands = new ArrayList<>();
        mOpenedInputLists = new SparseBooleanArray();
    }

    public void registerListener(@NonNull final IListener listener) {
        mListener = listener;
    }

    public void unregisterListener(@NonNull final IListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    /**
     * Set the {@link GamePad.InputResourceProvider} to use to create {@link View}s representing {@link GamePad.Input}s.
     *
     * @param resourceDescriptor - a custom {@link GamePad.InputResourceProvider}.
     */
    public void setResourceDescriptor(@Nullable final GamePad.InputResourceProvider resourceDescriptor) {
        mResourceDescriptor = resourceDescriptor;
    }

    /**
     * Set the {@link GamePad.InputsOwner} interacting with the views.
     *
     * @param inputsOwner - a {@link GamePad.InputsOwner} to use if necessary.
     */
    public void setInputsOwner(@Nullable final GamePad.InputsOwner inputsOwner) {
        mInputsOwner = inputsOwner;
        // The lists are cleared first so a null owner leaves both null, which disables the choice
        // lists in updateView.
        mButtonsInput = null;
        mJoysticksInput = null;

        if (mInputsOwner != null) {
            mButtonsInput = new ArrayList<>();
            mJoysticksInput = new ArrayList<>();

            // Sort the inputs in two different inputs list. One containing buttons, and another containing the others.
            for (final GamePad.Input input : mInputsOwner.getInputs()) {
                // Anything other than a button goes to the joystick list, triggers included.
                if (input.controlType == GamePad.BUTTON) {
                    mButtonsInput.add(input);
                } else {
                    mJoysticksInput.add(input);
                }
            }

            sortInputList(mButtonsInput);
            sortInputList(mJoysticksInput);
        }
    }

    /**
     * Sets the {@link List} of {@link Command} for this adapter.
     *
     * @param commands - a {@link List} of {@link Command} to display.
     * @param mapping  - the GamePadMapping associated to the GamePad to be currently configured.
     */
    public void setContent(@Nullable final List<Command> commands, @NonNull final GamePadMapping mapping) {
        // Commands are copied into the adapter's own list, because holders keep a reference to
        // this same list instance.
        mCommands.clear();
        if (commands != null) {
            mCommands.addAll(commands);
        }

        mHashMap.clear();
        for (final GamePadAction action : mapping.getGamePadActions()) {
            Log.d(TAG, "setContent action " + action);
            // For a command that appears more than once, the last action wins.
            mHashMap.put(action.command, action);
        }

        // Positions may now point at other commands, so any blink is cancelled before the full
        // refresh.
        stopBackgroundAnimation();
        this.notifyDataSetChanged();
    }

    /**
     * Sort the <code>inputs</code> list by controlName.
     *
     * @param inputs - the list to sort
     */
    private void sortInputList(@NonNull final List<GamePad.Input> inputs) {
        Collections.sort(inputs, new Comparator<GamePad.Input>() {
            @Override
            public int compare(final GamePad.Input lhs, final GamePad.Input rhs) {
                // This assumes controlName is non-null for every input. The order is
                // case-sensitive.
                return lhs.controlName.compareTo(rhs.controlName);
            }
        });
    }

    private void startAnimation(@NonNull final ConfigurationMappingViewHolder viewHolder, final int position) {
        if (mListener != null) {
            // With no listener registered, a click does nothing at all, neither list nor blink.
            mListener.onCommandSelected(mCommands.get(position));

            // All flags are cleared first, so at most one position has its list open.
            resetOpenedInputList();

            if (mInputsOwner != null) {
                // Display the input choice list of the action associated to the clicked view holder layout
                mOpenedInputLists.put(position, true);
                viewHolder.displayInputList(true);
            }

            startBackgroundAnimation(viewHolder, position);
        }
    }

    private void stopAnimation() {
        if (mListener != null) {
            mListener.onCommandSelected(null);

            stopBackgroundAnimation();
            // Only the flags are reset here. The holder's visible list is hidden by its own click
            // handler or when notifyItemChanged rebinds the row.
            resetOpenedInputList();
        }
    }

    public void resetOpenedInputList() {
        final int size = mOpenedInputLists.size();
        for (int i = 0; i < size; i++) {
            // Entries are set to false rather than removed. Writing to existing keys leaves the
            // indices valid while iterating.
            mOpenedInputLists.put(mOpenedInputLists.keyAt(i), false);
        }
    }

    /* ---------- RecyclerView.Adapter methods section ---------- */

    @Override
    public ConfigurationMappingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mapping_command, parent, false);

        final ConfigurationMappingViewHolder viewHolder = new ConfigurationMappingViewHolder(v, parent.getContext(),
                mCommands, mInputClickListener, mHashMap, mItemDimensions);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, because the holder may have been
                // rebound since it was created.
                final int position = viewHolder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {

                    if (position != mAnimatedPosition) {
                        startAnimation(viewHolder, position);
                    } else {
                        stopAnimation();
                    }
                }
            }
        });

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ConfigurationMappingViewHolder holder, int position) {
        if (holder != null && position != RecyclerView.NO_POSITION) {
            // This passes the shared input lists and provider, so every holder draws from the
            // adapter's current state.
            holder.updateView(position, mButtonsInput, mJoysticksInput, mOpenedInputLists.get(position), mResourceDescriptor);
        }
    }

    @Override
    public int getItemCount() {
        return mCommands.size();
    }

    /* ---------- RecyclerView.Adapter methods section end ---------- */

    // Animation section.

    /**
     * Setup the animation in the <code>viewHolder</code> item at <code>position</code>.
     *
     * @param viewHolder the item to setup
     * @param position   the position of the item in the list
     */
    private void startBackgroundAnimation(@NonNull final ConfigurationMappingViewHolder viewHolder, final int position) {
        // Remove any pending animations
        stopBackgroundAnimation();

        final AnimationDrawable backgroundAnimationDrawable = new AnimationDrawable();
        // setOneShot(false) makes the two frames loop, each lasting BLINK_DELAY (500 ms), until
        // the row's background is replaced.
        backgroundAnimationDrawable.setOneShot(false);

        // Setup animation
        if (position % 2 == 0) {
            backgroundAnimationDrawable.addFrame(
                    new ColorDrawable(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color_dark_pressed)),
                    BLINK_DELAY);

            backgroundAnimationDrawable.addFrame(
                    new ColorDrawable(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color_dark)),
                    BLINK_DELAY);
        } else {
            backgroundAnimationDrawable.addFrame(
                    new ColorDrawable(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color_pressed)),
                    BLINK_DELAY);

            backgroundAnimationDrawable.addFrame(
                    new ColorDrawable(ContextCompat.getColor(mContext, R.color.gamepad_mapping_item_background_color)),
                    BLINK_DELAY);
        }

        // The start is posted after ANIMATION_START_DELAY (100 ms), which allows the drawable to
        // be attached to the view first.
        final Runnable backgroundAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                backgroundAnimationDrawable.start();
            }
        };

        viewHolder.setActionLayoutBackground(backgroundAnimationDrawable);
        mAnimatedPosition = position;

        // A new Handler on the calling thread replaces the old one, whose callbacks
        // stopBackgroundAnimation already removed.
        mBackgroundAnimationHandler = new Handler();
        mBackgroundAnimationHandler.postDelayed(backgroundAnimationRunnable, ANIMATION_START_DELAY);
    }

    /**
     * Stop configuration screen background animation.
     */
    private void stopBackgroundAnimation() {
        // A null handler means no animation was ever started, so there is no row to rebind.
        if (mBackgroundAnimationHandler != null) {
            // Remove any pending animations
            mBackgroundAnimationHandler.removeCallbacksAndMessages(null);

            // Rebinding the row calls updateView, which puts back the normal background in place
            // of the AnimationDrawable.
            notifyItemChanged(mAnimatedPosition);
        }

        mAnimatedPosition = RecyclerView.NO_POSITION;
    }

}
