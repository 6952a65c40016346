/*
 * Screen for editing how a game pad's buttons and joysticks map to drone commands, plus battery
 * level and joystick sensitivity settings. setGamePad must run first: it picks local or remote
 * preferences, builds the command list and, for local preferences, creates the ConfigurationMapper
 * and fills the adapter. Key, motion, joystick and trigger events go to the mapper, which changes
 * the mapping and reports back through mMapperListener. For game pads that own remote preferences,
 * the mapper and list are built and refreshed from mGamePadStateListener instead. start and stop
 * add and remove that state listener, so they should be paired.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.command.Command;
import com.renrinix.freeflight.gamepad.command.CommandListFactory;
import com.renrinix.freeflight.gamepad.mapper.ConfigurationMapper;
import com.renrinix.freeflight.gamepad.mapper.GamePadInputListener;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadLocalPreferences;
import com.renrinix.freeflight.gamepad.preferences.GamePadMapping;
import com.renrinix.freeflight.gamepad.preferences.GamePadMappingFactory;
import com.renrinix.freeflight.gamepad.preferences.GamePadPreferences;
import com.renrinix.freeflight.gamepad.preferences.GamePadRemotePreferences;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class GamePadConfigurationView extends FrameLayout implements ConfigurationView, View.OnClickListener, GamePadInputListener {

    /**
     * Restricts int joystick-type parameters to the three constants below; SOURCE retention means
     * only lint checks it, not the runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NO_JOYSTICK, LEFT_MAIN_JOYSTICK, RIGHT_MAIN_JOYSTICK})
    public @interface JoystickType {
    }

    public static final int NO_JOYSTICK = 0;
    public static final int LEFT_MAIN_JOYSTICK = 1;
    public static final int RIGHT_MAIN_JOYSTICK = 2;
    /**
     * Intent extra keys that carry the joystick type and display name to the sensitivity screens.
     */
    public static final String JOYSTICK_TYPE_EXTRA = "JOYSTICK_TYPE_EXTRA";
    public static final String JOYSTICK_NAME_EXTRA = "JOYSTICK_NAME_EXTRA";

    @NonNull
    private final View mMappingLayout;
    private final ImageView mGamePadImageView;
    private final LinearLayout mJoysticksMappingView;

    @NonNull
    private final GamePadConfigurationViewAdapter mConfigurationMappingAdapter;
    @NonNull
    private final RadioGroup mSwitchMappingRadioGroup;
    @NonNull
    private RadioButton mMainMappingRadioButton;
    @NonNull
    private RadioButton mAlternateMappingRadioButton;
    /**
     * 0 selects the main command set and 1 the alternate one; only the radio group can set it to
     * 1. It is passed to the command list, preference and mapping factories.
     */
    private int mCurrentCommandChoice;
    @NonNull
    private final ImageView mLeftJoystickImageView;
    @NonNull
    private final ImageView mRightJoystickImageView;
    @NonNull
    private final TextView mBatteryTextView;
    @NonNull
    private final ImageView mBatteryImageView;
    @NonNull
    private final LinearLayoutManager mLinearLayoutManager;

    /**
     * Null until setGamePad is called; methods that need it check it or run only after that call.
     */
    @Nullable
    private GamePad mGamePad;
    @Nullable
    private GamePadPreferences mGamePadPreferences;
    @Nullable
    private ARDISCOVERY_PRODUCT_ENUM mProduct;
    @Nullable
    private Activity mActivity;
    /**
     * In local mode it is created in setGamePad or on a mode switch. In remote mode it is created
     * on the first state change that brings a non-null mapping, then updated in place.
     */
    @Nullable
    private ConfigurationMapper mMapper;
    @Nullable
    private List<Command> mCommands;

    /**
     * Refreshes the command list after the mapper changes the mapping.
     */
    @NonNull
    private final ConfigurationMapper.IListener mMapperListener = new ConfigurationMapper.IListener() {
        @Override
        public void onMappingChange(@NonNull GamePadMapping mapping) {
            // Remote-preference game pads skip this because the state listener already reloads the
            // list from the game pad on each change.
            if(!(mGamePad instanceof GamePad.RemotePreferencesOwner)) {
                mConfigurationMappingAdapter.setContent(mCommands, mapping);
            }
        }

        @Override
        public void onMappingUnsupported() {
        }
    };

    @NonNull
    private final GamePad.StateListener mGamePadStateListener = new GamePad.StateListener() {
        @Override
        public void onChange(@NonNull GamePad gamePad) {

            if (gamePad.hasBatteryLevel()) {
                int batteryLevel = gamePad.getBatteryLevel();
                // A negative level is shown as charging; otherwise "%d %%" renders, for example,
                // 57 as "57 %".
                if (batteryLevel >= 0) {
                    mBatteryTextView.setText(String.format("%d %%", gamePad.getBatteryLevel()));
                }
                else {
                    mBatteryTextView.setText(getResources().getString(R.string.battery_info_charging));
                }
                mBatteryTextView.setVisibility(VISIBLE);
                mBatteryImageView.setVisibility(VISIBLE);
            }
            else {
                mBatteryTextView.setVisibility(GONE);
                mBatteryImageView.setVisibility(GONE);
            }

            // The view's tag holds the last loaded resource id, so the drawable is reloaded only
            // when the id changes. The tag is null if updateGamePadImage never ran.
            Integer oldImageId = (Integer) mGamePadImageView.getTag();
            Integer newImageId = gamePad.getMappingImageId();
            if ((oldImageId == null) || (!oldImageId.equals(newImageId))) {
                mGamePadImageView.setTag(newImageId);
                mGamePadImageView.setImageResource(newImageId);
            }

            if (gamePad instanceof GamePad.RemotePreferencesOwner) {
                // Remote preferences are fetched per product on every change, so the mapping shown
                // always follows what the game pad reports.
                GamePadRemotePreferences gamePadRemotePreferences = ((GamePad.RemotePreferencesOwner) gamePad).getPreferences(mProduct);
                GamePadMapping gamePadMapping = gamePadRemotePreferences.getMapping();
                if (gamePadMapping != null) {
                    // A single mapper is kept for the life of the view, and later mappings are
                    // pushed into it rather than replacing it.
                    if (mMapper == null) {
                        mMapper = new ConfigurationMapper(gamePad, gamePadMapping, gamePadRemotePreferences);
                        mMapper.registerListener(mMapperListener);
                    } else {
                        mMapper.updateMapping(gamePadMapping);
                    }

                    mConfigurationMappingAdapter.setContent(mCommands, gamePadMapping);
                }
            }
        }
    };

    public GamePadConfigurationView(Context context) {
        this(context, null);
    }

    public GamePadConfigurationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout and wires the list, radio group and joystick buttons. mProduct is still
     * null here, so updateMappingSwitch hides the mode switch until setGamePad runs.
     */
    public GamePadConfigurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.configuration_view_layout, this);

        mMappingLayout = findViewById(R.id.layout_mapping);
        RecyclerView mappingRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_mapping);
        mGamePadImageView = (ImageView) findViewById(R.id.image_mapped_remote);
        mJoysticksMappingView = (LinearLayout) findViewById(R.id.image_mapped_joystick);
        mConfigurationMappingAdapter = new GamePadConfigurationViewAdapter(context);
        mSwitchMappingRadioGroup = (RadioGroup) findViewById(R.id.radiogroup_switch_mapping);
        mMainMappingRadioButton = (RadioButton) findViewById(R.id.radiobutton_main_mapping);
        mAlternateMappingRadioButton = (RadioButton) findViewById(R.id.radiobutton_alternate_mapping);
        mCurrentCommandChoice = 0;
        updateMappingSwitch();
        // List callbacks do nothing until a mapper exists, which means before setGamePad in local
        // mode or before the first usable state change in remote mode.
        mConfigurationMappingAdapter.registerListener(new GamePadConfigurationViewAdapter.IListener() {
            @Override
            public void onCommandSelected(@Nullable Command command) {
                if (mMapper != null) {
                    mMapper.setCommandToChange(command);

                    // For game pads that own their inputs, the selected command is scrolled to the
                    // top of the list.
                    if (null != mCommands && mGamePad instanceof GamePad.InputsOwner) {
                        int commandIndex = mCommands.indexOf(command);
                        mLinearLayoutManager.scrollToPositionWithOffset(commandIndex, 0);
                    }
                }
            }

            @Override
            public void onInputSelected(@NonNull GamePad.Input input) {
                if (mMapper != null) {
                    // Binds the picked input to the command chosen earlier through
                    // setCommandToChange and saves the mapping.
                    mMapper.setInputsAndSaveMapping(input, null);
                }
            }
        });
        mLeftJoystickImageView = (ImageView) findViewById(R.id.image_joystick_mapping_left);
        mLeftJoystickImageView.setOnClickListener(this);
        mRightJoystickImageView = (ImageView) findViewById(R.id.image_joystick_mapping_right);
        mRightJoystickImageView.setOnClickListener(this);
        mBatteryTextView = (TextView) findViewById(R.id.text_battery_percentage);
        mBatteryImageView = (ImageView) findViewById(R.id.image_battery_percentage);
        FontUtils.applyFont(context, mBatteryTextView);
        mLinearLayoutManager = new LinearLayoutManager(context);
        mLinearLayoutManager.setAutoMeasureEnabled(false);
        mappingRecyclerView.setLayoutManager(mLinearLayoutManager);
        mappingRecyclerView.setAdapter(mConfigurationMappingAdapter);

        // Lets the view take focus in touch mode, so focused key events reach onKeyDown and
        // onKeyUp below.
        setFocusableInTouchMode(true);
    }

    /**
     * Shows the mode switch only for the Wing X product, with quad and plane labels; every other
     * product hides it. It is called in the constructor, where mProduct is null, and again from
     * setGamePad once the product is known.
     */
    private void updateMappingSwitch() {
        if (mProduct == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE_WINGX) {
            mMainMappingRadioButton.setText(R.string.gamepad_mapping_wingx_quad_mode);
            mAlternateMappingRadioButton.setText(R.string.gamepad_mapping_wingx_plane_mode);
            // Because this listener is set only after setGamePad has given a Wing X product,
            // mGamePad is set when it fires.
            mSwitchMappingRadioGroup.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.radiobutton_main_mapping:
                                    mCurrentCommandChoice = 0;
                                    break;
                                case R.id.radiobutton_alternate_mapping:
                                    mCurrentCommandChoice = 1;
                                    break;
                            }
                            // Switching mode rebuilds the commands, local preferences, mapping and
                            // a new mapper for the chosen choice, then reloads the list.
                            mCommands = CommandListFactory.create(mProduct, mCurrentCommandChoice, 0, mGamePad.getType());
                            mGamePadPreferences = new GamePadLocalPreferences(getContext(), mGamePad.getType(), mProduct, mCurrentCommandChoice, null, null);
                            GamePadMapping mapping = GamePadMappingFactory.create(getContext(), mGamePad, mProduct, mCurrentCommandChoice, 2, 0);
                            mMapper = new ConfigurationMapper(mGamePad, mapping, mGamePadPreferences);
                            mMapper.registerListener(mMapperListener);
                            mConfigurationMappingAdapter.setContent(mCommands, mapping);
                        }
                    }
            );
            mSwitchMappingRadioGroup.setVisibility(VISIBLE);
        } else {
            mSwitchMappingRadioGroup.setVisibility(GONE);
        }

    }

    public void setActivity(@NonNull Activity activity) {
        mActivity = activity;
    }

    /**
     * The order matters. start registers the state listener. updateMappingSwitch must follow the
     * mProduct assignment. mCommands must exist before any setContent call, including those made
     * later by the state listener.
     */
    public void setGamePad(@NonNull GamePad gamepad, @NonNull ARDISCOVERY_PRODUCT_ENUM product) {
        mGamePad = gamepad;
        mProduct = product;
        start();
        updateJoystickParamsVisibility();
        updateGamePadImage();
        updateMappingSwitch();
        mCommands = CommandListFactory.create(product, mCurrentCommandChoice, 0, mGamePad.getType());
        // Hands the adapter optional game pad capabilities, or null when the game pad lacks them.
        mConfigurationMappingAdapter.setResourceDescriptor(mGamePad instanceof GamePad.InputResourceProvider ? (GamePad.InputResourceProvider) mGamePad : null);
        mConfigurationMappingAdapter.setInputsOwner(mGamePad instanceof GamePad.InputsOwner ? (GamePad.InputsOwner) mGamePad : null);
        // Local mode builds the mapping and mapper at once. Remote mode only grabs the preferences
        // and waits for the state listener to supply the mapping.
        if (!(mGamePad instanceof GamePad.RemotePreferencesOwner)) {
            mGamePadPreferences = new GamePadLocalPreferences(getContext(), mGamePad.getType(), product, mCurrentCommandChoice, null, null);
            GamePadMapping mapping = GamePadMappingFactory.create(getContext(), mGamePad, product, mCurrentCommandChoice, 2, 0);
            mMapper = new ConfigurationMapper(mGamePad, mapping, mGamePadPreferences);
            mMapper.registerListener(mMapperListener);
            mConfigurationMappingAdapter.setContent(mCommands, mapping);
        } else {
            mGamePadPreferences = ((GamePad.RemotePreferencesOwner) mGamePad).getPreferences(mProduct);
        }
    }

    /**
     * Sets the tag as well as the image, so the state listener's comparison skips reloading the
     * same picture.
     */
    private void updateGamePadImage() {
        if (mGamePad != null) {
            Integer imageId = mGamePad.getMappingImageId();
            mGamePadImageView.setTag(imageId);
            mGamePadImageView.setImageResource(imageId);
        }
    }

    private void updateJoystickParamsVisibility() {

        mJoysticksMappingView.setVisibility(VISIBLE);
    }

    /**
     * Does nothing before setGamePad, when no preferences exist.
     */
    public void saveGamePadPreferences(@NonNull GamePadJoystickParams gamePadJoystickParams) {
        if (mGamePadPreferences != null) {
            mGamePadPreferences.saveJoystickParams(gamePadJoystickParams);
        }
    }

    /**
     * Safe to call before a game pad is set; setGamePad calls it itself.
     */
    @Override
    public void start() {
        if (mGamePad != null) {
            mGamePad.addStateListener(mGamePadStateListener);
        }
    }

    @Override
    public void stop() {
        if (mGamePad != null) {
            mGamePad.removeStateListener(mGamePadStateListener);
        }
    }

    @Override
    public void terminate() {
    }

    @Override
    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the two joystick images use this listener; other clicks are ignored.
        if (v == mLeftJoystickImageView || v == mRightJoystickImageView) {
            // Collapses any open input list before another screen opens.
            mConfigurationMappingAdapter.resetOpenedInputList();
            startJoystickSettingsActivity(v);
        }

    }

    private void startJoystickSettingsActivity(@NonNull View v) {
        // Does nothing unless setGamePad and setActivity have both been called.
        if (mGamePad != null && mGamePadPreferences != null && mActivity != null) {
            @JoystickType int joystickType;
            String joystickName;

            if(v == mLeftJoystickImageView) {
                joystickType = LEFT_MAIN_JOYSTICK;
                joystickName = mGamePad.getLeftJoystickName();
            }
            else {
                joystickType = RIGHT_MAIN_JOYSTICK;
                joystickName = mGamePad.getRightJoystickName();
            }

            // Preferences that own axis exponent presets open the preset screen. Others open the
            // free sensitivity screen with the current joystick parameters.
            if (mGamePadPreferences instanceof GamePadRemotePreferences.AxisExpoOwner) {
                startPresetJoystickSensibilityActivity(joystickType, joystickName);
            } else {
                startJoystickSensibilityActivity(joystickType, joystickName);
            }
        }
    }

    private void startJoystickSensibilityActivity(@JoystickType int joystickType, @NonNull String joystickName) {
        Intent joystickSensibilityActivityIntent = new Intent(getContext(), JoystickSensibilityActivity.class);

        joystickSensibilityActivityIntent.putExtra(JOYSTICK_TYPE_EXTRA, joystickType);
        joystickSensibilityActivityIntent.putExtra(JOYSTICK_NAME_EXTRA, joystickName);
        joystickSensibilityActivityIntent.putExtra("JOYSTICK_PARAMS_EXTRA", mGamePadPreferences.getGamePadJoystickParams());

        // Request code 100, so the hosting activity gets the edited result in onActivityResult.
        mActivity.startActivityForResult(joystickSensibilityActivityIntent, 100);
    }

    private void startPresetJoystickSensibilityActivity(@JoystickType int joystickType, @NonNull String joystickName) {
        Intent presetJoystickSensibilityActivityIntent = new Intent(getContext(), PresetJoystickSensibility.class);

        presetJoystickSensibilityActivityIntent.putExtra(JOYSTICK_TYPE_EXTRA, joystickType);
        presetJoystickSensibilityActivityIntent.putExtra(JOYSTICK_NAME_EXTRA, joystickName);
        // The product is sent as its integer value. The screen is started without a result, unlike
        // the free sensitivity screen.
        presetJoystickSensibilityActivityIntent.putExtra("PRODUCT_EXTRA", mProduct.getValue());

        mActivity.startActivity(presetJoystickSensibilityActivityIntent);
    }

    /**
     * Clears stored preferences. In local mode it also rebuilds the default mapping for the
     * current command choice and pushes it into the mapper and the list.
     */
    @Override
    public void resetPreferences() {
        if (mGamePadPreferences != null) {
            mGamePadPreferences.reset();
            mConfigurationMappingAdapter.resetOpenedInputList();
            if(!(mGamePad instanceof GamePad.RemotePreferencesOwner)) {
                GamePadMapping mapping = GamePadMappingFactory.create(getContext(), mGamePad, mProduct, mCurrentCommandChoice, 2, 0);
                if (mMapper != null) {
                    mMapper.updateMapping(mapping);
                }
                mConfigurationMappingAdapter.setContent(mCommands, mapping);
            }
        }
    }

    /**
     * The mapper gets the first chance to use the key. If there is no mapper or it does not use
     * the key, the FrameLayout default handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent keyEvent) {
        boolean r = false;

        if (mMapper != null) {
            r = mMapper.onKeyDown(keyCode, keyEvent);
        }

        return r || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent keyEvent) {
        boolean r = false;

        if (mMapper != null) {
            r = mMapper.onKeyUp(keyCode, keyEvent);
        }

        return r || super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Same fallback rule as the key handlers, for joystick and other generic motion events.
     */
    @Override
    public boolean onGenericMotionEvent(@NonNull MotionEvent motionEvent) {
        boolean r = false;

        if (mMapper != null) {
            r = mMapper.onGenericMotionEvent(motionEvent);
        }

        return r || super.onGenericMotionEvent(motionEvent);
    }

    /**
     * No fallback applies here: without a mapper the event is reported as not handled.
     */
    @Override
    public boolean onJoystickEvent(float leftJoystickX, float leftJoystickY, float rightJoystickX, float rightJoystickY, float topLeftJoystickX, float topLeftJoystickY, float topRightJoystickX, float topRightJoystickY) {
        return mMapper != null && mMapper.onJoystickEvent(leftJoystickX, leftJoystickY, rightJoystickX, rightJoystickY, topLeftJoystickX, topLeftJoystickY, topRightJoystickX, topRightJoystickY);
    }

    @Override
    public boolean onTriggerEvent(float leftTriggerValue, float rightTriggerValue) {
        return mMapper != null && mMapper.onTriggerEvent(leftTriggerValue, rightTriggerValue);
    }

    /**
     * Tints the battery display and both mode buttons with the product color.
     */
    public void applyUiTheme(@NonNull ProductColor productColor) {
        productColor.apply(mBatteryTextView);
        productColor.applyToDrawable(mBatteryImageView);
        productColor.apply(mMainMappingRadioButton);
        productColor.apply(mAlternateMappingRadioButton);
    }
}
