/*
 * Lets the user view and edit the response curves of one gamepad joystick, then hands the edited
 * parameters back to the caller. A GamePadJoystickParams object arrives as an intent extra and
 * holds eight curve strings. Joystick type 1 uses indices 0 to 3 and any other type uses 4 to 7;
 * even indices feed the X (left) curve view and odd ones the Y (right) view, with the lower pair
 * linear and the upper pair exponential. Radio-group changes, curve edits, resets and the link
 * button each write back into that object, and onBackPressed returns it with RESULT_OK.
 */
package com.renrinix.freeflight.gamepad.configuration;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.gamepad.preferences.GamePadJoystickParams;
import com.renrinix.freeflight.gamepad.preferences.GamePadSensibility;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class JoystickSensibilityActivity extends AppCompatActivity implements CurveGridView.OnCurveChangeListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Intent key used both to receive the parameters in onCreate and to return the edited copy in
     * onBackPressed.
     */
    public static final String JOYSTICK_PARAMS_EXTRA = "JOYSTICK_PARAMS_EXTRA";
    public static final int INDEX_LINEAR = 0;
    public static final int INDEX_EXPONENTIAL = 1;

    /**
     * Joystick type from the intent: stays 0 unless 1 or 2 is supplied; only the value 1 selects
     * parameter indices 0 to 3, so 0 and 2 both use 4 to 7.
     */
    private int mCurrentJsType = 0;
    /**
     * Last type whose curves were loaded, so getJoystickType reloads the views only when the type
     * actually changes.
     */
    private int mLastShowingJsType = 0;
    /**
     * Curve type shown on the X view; it picks the linear or exponential slot in refreshCurveView
     * and saveCurveViewChanges and is updated by getCurveTypeFromCheckId.
     */
    private int mLeftIndexChecked = INDEX_EXPONENTIAL;
    /**
     * Same as mLeftIndexChecked, but for the Y view and the odd parameter indices.
     */
    private int mRightIndexChecked =  INDEX_EXPONENTIAL;

    @Nullable
    private Drawable mLinkedDrawable;

    @Nullable
    private Drawable mUnlinkedDrawable;

    @Nullable
    private View mRootView;

    @Nullable
    private ImageView mImitateImageView;

    @Nullable
    private CurveGridView mJsXCurveView;

    @Nullable
    private RadioGroup mLeftRadioGroup;

    @Nullable
    private RadioGroup mRightRadioGroup;

    @Nullable
    private CurveGridView mJsYCurveView;

    @Nullable
    private RadioButton mLeftLinearRadioButton;

    @Nullable
    private RadioButton mLeftExponentialRadioButton;

    @Nullable
    private RadioButton mRightLinearRadioButton;

    @Nullable
    private RadioButton mRightExponentialRadioButton;

    @Nullable
    private GamePadJoystickParams mGamePadJoystickParams;

    /**
     * Snapshot of every curve string taken when the activity starts, indexed like the parameters,
     * so the reset buttons can restore the values the caller sent.
     */
    @NonNull
    private String[] mCurveResetValues = new String[8];

    private ProductColor mProductColor;

    /**
     * Curve kind of a CurveGridView, matched from the prefix of its filter string: tags starting
     * with ARMF are multi-point (the linear choice) and tags starting with ARXF are quadratic
     * Bezier (the exponential choice).
     */
    public enum AxisFilter{
        AXIS_FILTER_UNKNOWN("unknown tag"),
        AXIS_FILTER_MULTI_POINT("ARMF"),
        AXIS_FILTER_BEZIER_QUADRATIC("ARXF");

        @NonNull
        private String mFilterTag;

        AxisFilter(@NonNull String filterTag){
            mFilterTag = filterTag;
        }

        /**
         * Returns the first constant whose tag prefixes the given string, for example a string
         * starting with ARXF gives AXIS_FILTER_BEZIER_QUADRATIC; null, empty or unmatched strings
         * give AXIS_FILTER_UNKNOWN.
         */
        public static AxisFilter getFilter(@Nullable String tag){
            AxisFilter filterEnum = AXIS_FILTER_UNKNOWN;
            if (tag == null || tag.isEmpty()){
                return filterEnum;
            }

            for(AxisFilter item:AxisFilter.values()){
                if (tag.startsWith(item.mFilterTag)){
                    filterEnum = item;
                    break;
                }
            }

            if (filterEnum == AXIS_FILTER_UNKNOWN){
                filterEnum.mFilterTag = tag;
            }

            return filterEnum;
        }

    }

    /**
     * Request code for callers that start this activity for a result.
     */
    public static final int REQUEST_CODE = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration_joystick_sensibility_view);

        // Must run before any view is refreshed, because every refresh and save reads
        // mGamePadJoystickParams and reset relies on mCurveResetValues.
        getJoystickSensibilities(getIntent());

        mRootView = findViewById(R.id.joystick_sensibility_root);

        mJsXCurveView = (CurveGridView) findViewById(R.id.first_curve_view);
        if (mJsXCurveView != null){
            mJsXCurveView.addListener(this);
        }

        mJsYCurveView = (CurveGridView) findViewById(R.id.second_curve_view);
        if (mJsYCurveView != null){
            mJsYCurveView.addListener(this);
        }


        // Two tinted versions of the link icon: white when the curves are linked, translucent
        // white when they are not; the button starts unlinked.
        mLinkedDrawable = getDrawable(R.drawable.curve_linked, R.color.white);
        mUnlinkedDrawable = getDrawable(R.drawable.curve_unlinked, R.color.transparent_white);


        mImitateImageView = (ImageView) findViewById(R.id.joystick_imitate);
        if (mImitateImageView != null){
            mImitateImageView.setImageDrawable(mUnlinkedDrawable);
            mImitateImageView.setOnClickListener(this);
        }


        // Resets both curve slots of the X side for the current joystick, and the Y side too when
        // the views are linked, then redraws only the X view from the current linear or
        // exponential slot.
        final ImageView leftCurveReset = (ImageView) findViewById(R.id.image_left_curve_reset);
        if (leftCurveReset != null){
            leftCurveReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetSensibilitySettings(true);
                    if (mJsXCurveView.isImitateViewAttached()) {
                        resetSensibilitySettings(false);
                    }
                    refreshCurveView(mJsXCurveView, mCurrentJsType, mLeftIndexChecked);
                }
            });
        }

        // Mirror of the left reset: restores the Y side, plus the X side when linked, and redraws
        // the Y view.
        final ImageView rightCurveReset = (ImageView) findViewById(R.id.image_right_curve_reset);
        if (rightCurveReset != null){
            rightCurveReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetSensibilitySettings(false);
                    if (mJsYCurveView.isImitateViewAttached()) {
                        resetSensibilitySettings(true);
                    }
                    refreshCurveView(mJsYCurveView,mCurrentJsType,  mRightIndexChecked);
                }
            });
        }

        final ImageButton backButton = (ImageButton) findViewById(R.id.button_back);
        if (backButton != null){
            // Below API 21 the back icon is tinted manually through ThemeTintDrawable.
            if(Build.VERSION.SDK_INT < 21){
                backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The check-change listeners are attached before displaySelectedCurveView runs, so the
        // initial checks it makes can reach onCheckedChanged and load the matching curves.
        mLeftRadioGroup = (RadioGroup) findViewById(R.id.radio_group_left_curve_type);
        if (mLeftRadioGroup != null){
            mLeftRadioGroup.setOnCheckedChangeListener(this);
        }
        mLeftLinearRadioButton = (RadioButton) findViewById(R.id.radio_button_left_curve_type_linear);
        mLeftExponentialRadioButton = (RadioButton) findViewById(R.id.radio_button_left_curve_type_exponential);

        mRightRadioGroup = (RadioGroup) findViewById(R.id.radio_group_right_curve_type);
        if (mRightRadioGroup != null){
            mRightRadioGroup.setOnCheckedChangeListener(this);
        }
        mRightLinearRadioButton = (RadioButton) findViewById(R.id.radio_button_right_curve_type_linear);
        mRightExponentialRadioButton = (RadioButton) findViewById(R.id.radio_button_right_curve_type_exponential);

        // The type has to be set before displaySelectedCurveView, which picks the stored filter
        // selection by mCurrentJsType.
        getJoystickType(getIntent());
        getJoystickName(getIntent());

        displaySelectedCurveView();

        // The theme listener reapplies colours to the background, radio buttons and curve lines;
        // onDestroy detaches it.
        mProductColor = new ProductColor(this);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        applyFontToView(R.id.joystick_sensibility_root);
    }

    /**
     * Stores the edited parameters, which are null if none arrived, in the launching intent and
     * sets RESULT_OK before leaving. When the activity is reported resumed the normal back
     * handling runs; otherwise it finishes through supportFinishAfterTransition.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra(JOYSTICK_PARAMS_EXTRA, mGamePadJoystickParams);
        setResult(RESULT_OK, intent);

        if (ActivityLifeCycle.isResumed(this)) {
            super.onBackPressed();
        }
        else {
            supportFinishAfterTransition();
        }
    }

    private void applyFontToView(@IdRes int viewId){
        final View view = findViewById(viewId);
        if (view != null) {
            FontUtils.applyFont(this, view);
        }
    }
    /**
     * Loads a drawable resource and tints it with the given colour resource; returns null when the
     * resource cannot be loaded.
     */
    @Nullable
    private Drawable getDrawable(@DrawableRes int drawableRes, @ColorRes int colorRes){
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableRes, null);
        if (drawable != null) {
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), ContextCompat.getColor(this, colorRes));
        }
        return drawable;
    }

    /**
     * Checks the radio buttons that match the filter selection stored in the parameters. The X
     * selection is read at index 0 for joystick type 1 and index 2 otherwise; the Y selection at 1
     * or 3. Values 0 or 4 on X and 1 or 5 on Y mean linear, anything else exponential, matching
     * the ids written by saveFilterSelection.
     */
    private void displaySelectedCurveView(){
        final int selectedXFilter;
        final int selectedYFilter;

        if (mGamePadJoystickParams != null) {

            if (mLeftRadioGroup != null) {

                if (mCurrentJsType == 1) {
                    selectedXFilter = mGamePadJoystickParams.getParameterAtIndex(0);
                } else {
                    selectedXFilter = mGamePadJoystickParams.getParameterAtIndex(2);
                }

                if (selectedXFilter == 0 || selectedXFilter == 4) {
                    mLeftRadioGroup.check(R.id.radio_button_left_curve_type_linear);
                } else {
                    mLeftRadioGroup.check(R.id.radio_button_left_curve_type_exponential);
                }
            }

            if (mRightRadioGroup != null) {

                if (mCurrentJsType == 1) {
                    selectedYFilter = mGamePadJoystickParams.getParameterAtIndex(1);
                } else {
                    selectedYFilter = mGamePadJoystickParams.getParameterAtIndex(3);
                }

                if (selectedYFilter == 1 || selectedYFilter == 5) {
                    mRightRadioGroup.check(R.id.radio_button_right_curve_type_linear);
                } else {
                    mRightRadioGroup.check(R.id.radio_button_right_curve_type_exponential);
                }

            }
        }
    }
    /**
     * Reads the parameters from the intent and copies each sensibility's value into
     * mCurveResetValues, which has room for eight entries.
     */
    private void getJoystickSensibilities(@NonNull Intent intent){
        mGamePadJoystickParams =  intent.getParcelableExtra(JOYSTICK_PARAMS_EXTRA);

        if (mGamePadJoystickParams != null) {
            GamePadSensibility[] sensibilityValues = mGamePadJoystickParams.getSensibilities();
            int size = sensibilityValues.length;
            for (int i = 0; i < size; i++) {
                mCurveResetValues[i] = sensibilityValues[i].getValue();
            }
        }
    }

    private void getJoystickName(@NonNull Intent intent){
        String name = intent.getStringExtra("JOYSTICK_NAME_EXTRA");
        if (name != null) {
            TextView joystickNameTextView = (TextView) findViewById(R.id.joystick_name);
            if (joystickNameTextView != null){
                joystickNameTextView.setText(name);
            }
        }
    }

    /**
     * Accepts only types 0 to 2 and ignores anything else. A type equal to the current one becomes
     * 0, and for types 1 or 2 both views load their exponential curves unless that type was
     * already shown. Example: at startup with type 2, mCurrentJsType goes from 0 to 2, which
     * differs from mLastShowingJsType 0, so the views load indices 6 and 7.
     */
    private void getJoystickType(@NonNull Intent intent){
        int jsType = intent.getIntExtra("JOYSTICK_TYPE_EXTRA", 0);
        if (jsType < 0 || jsType > 2) {
            return;
        }

        if(jsType == mCurrentJsType){
            jsType = 0;
        }
        mCurrentJsType = jsType;

        if (mCurrentJsType != 0){
            //Init curve view only if new selected joystick is different from older
            if (mCurrentJsType != mLastShowingJsType){
                refreshCurveView(mJsXCurveView, mCurrentJsType, INDEX_EXPONENTIAL);
                refreshCurveView(mJsYCurveView, mCurrentJsType, INDEX_EXPONENTIAL);
            }

            mLastShowingJsType = mCurrentJsType;
        }
    }

    /**
     * Called just before linking: copies the Y side's linear and exponential strings onto the X
     * side of the current joystick (1 onto 0 and 3 onto 2 for type 1, 5 onto 4 and 7 onto 6
     * otherwise), so both sides start from the same curves.
     */
    private void getValueFromImitatedView(){

        if (mGamePadJoystickParams != null) {
            if (mCurrentJsType == 1) {
                mGamePadJoystickParams.setParameter(0,mGamePadJoystickParams.getParameter(1));
                mGamePadJoystickParams.setParameter(2,mGamePadJoystickParams.getParameter(3));
            } else {
                mGamePadJoystickParams.setParameter(4,mGamePadJoystickParams.getParameter(5));
                mGamePadJoystickParams.setParameter(6,mGamePadJoystickParams.getParameter(7));
            }
        }
    }

    /**
     * Restores the linear and exponential slots of one side for the current joystick from the
     * snapshot; left means even indices, right means odd ones. The views are not redrawn here.
     */
    private void resetSensibilitySettings(boolean leftSide){


        if (mGamePadJoystickParams != null) {
            if (leftSide) {
                if (mCurrentJsType == 1) {
                    mGamePadJoystickParams.setParameter(0,mCurveResetValues[0]);
                    mGamePadJoystickParams.setParameter(2,mCurveResetValues[2]);
                } else {
                    mGamePadJoystickParams.setParameter(4,mCurveResetValues[4]);
                    mGamePadJoystickParams.setParameter(6,mCurveResetValues[6]);
                }
            } else {
                if (mCurrentJsType == 1) {
                    mGamePadJoystickParams.setParameter(1,mCurveResetValues[1]);
                    mGamePadJoystickParams.setParameter(3,mCurveResetValues[3]);
                } else {
                    mGamePadJoystickParams.setParameter(5,mCurveResetValues[5]);
                    mGamePadJoystickParams.setParameter(7,mCurveResetValues[7]);
                }
            }
        }
    }

    /**
     * Checks the radio button that matches the curve type the view currently reports: multi-point
     * selects that side's linear button and anything else its exponential button. The check can
     * fire onCheckedChanged, which stores the selection.
     */
    private void refreshCurveType(@Nullable CurveGridView curveGridView, @Nullable RadioGroup radioGroup){
        if (curveGridView != null && radioGroup != null){
            final int checkId;
            switch(curveGridView.getCurveType()){
                case AXIS_FILTER_MULTI_POINT:
                    if (curveGridView == mJsXCurveView) {
                        checkId = R.id.radio_button_left_curve_type_linear;
                    }
                    else {
                        checkId = R.id.radio_button_right_curve_type_linear;
                    }
                    break;
                default:
                    if (curveGridView == mJsXCurveView) {
                        checkId = R.id.radio_button_left_curve_type_exponential;
                    }
                    else {
                        checkId = R.id.radio_button_right_curve_type_exponential;
                    }
                    break;
            }
            radioGroup.check(checkId);
        }
    }


    /**
     * Chooses the curve string by joystick type and curve type, then gives the view its X or Y
     * string. Example: type 1 with INDEX_LINEAR reads indices 0 and 1; the X view gets index 0. A
     * view that is neither of the two fields, or missing parameters, leaves the display unchanged.
     */
    private void refreshCurveView(@Nullable CurveGridView curveGridView, int currentJoystick, int currentCurveType){

        String curveFilterX = "";
        String curveFilterY = "";

        if (mGamePadJoystickParams != null) {

            switch (currentJoystick) {
                case 1:
                    if (currentCurveType == INDEX_EXPONENTIAL) {
                        curveFilterX = mGamePadJoystickParams.getParameter(2);
                        curveFilterY = mGamePadJoystickParams.getParameter(3);
                    } else {
                        curveFilterX = mGamePadJoystickParams.getParameter(0);
                        curveFilterY = mGamePadJoystickParams.getParameter(1);
                    }
                    break;
                default:
                    if (currentCurveType == INDEX_EXPONENTIAL) {
                        curveFilterX = mGamePadJoystickParams.getParameter(6);
                        curveFilterY = mGamePadJoystickParams.getParameter(7);
                    } else {
                        curveFilterX = mGamePadJoystickParams.getParameter(4);
                        curveFilterY = mGamePadJoystickParams.getParameter(5);
                    }
                    break;
            }

            if (curveGridView != null && curveGridView == mJsXCurveView) {
                curveGridView.refreshCurveWithData(curveFilterX);
            }
            else if (curveGridView != null && curveGridView == mJsYCurveView) {
                curveGridView.refreshCurveWithData(curveFilterY);
            }
        }
    }

    /**
     * Writes the view's current curve string into the slot for the current joystick and that
     * side's checked curve type. Example: Y view, type 2, right side exponential gives index 7;
     * type 1 with linear gives 1. Nothing is written for an unrelated view or without parameters.
     */
    private void saveCurveViewChanges(@Nullable CurveGridView curveGridView){
        String curveData = null;
        int dataId = 0;

        if (curveGridView != null && curveGridView == mJsXCurveView){
            curveData = mJsXCurveView.getAxisFilterSaveString();
            if (mCurrentJsType == 1) {
                dataId = (mLeftIndexChecked == INDEX_LINEAR) ? 0 : 2;
            } else {
                dataId = (mLeftIndexChecked == INDEX_LINEAR) ? 4 : 6;
            }

        } else if (curveGridView != null && curveGridView == mJsYCurveView){
            curveData = mJsYCurveView.getAxisFilterSaveString();
            if (mCurrentJsType == 1) {
                dataId = (mRightIndexChecked == INDEX_LINEAR) ? 1 : 3;
            } else {
                dataId = (mRightIndexChecked == INDEX_LINEAR) ? 5 : 7;
            }

        }

        if (curveData != null && mGamePadJoystickParams != null) {
            mGamePadJoystickParams.setParameter(dataId,curveData);
        }
    }

    /**
     * Maps a radio id to a curve type and records the side's index as a side effect; any id other
     * than the first three is treated as the right exponential button.
     */
    @NonNull
    private AxisFilter getCurveTypeFromCheckId(@IdRes int checkedId){
        final AxisFilter curveType;
        switch(checkedId){
            case R.id.radio_button_left_curve_type_linear:
                curveType = AxisFilter.AXIS_FILTER_MULTI_POINT;
                mLeftIndexChecked = INDEX_LINEAR;
                break;
            case R.id.radio_button_left_curve_type_exponential:
                curveType = AxisFilter.AXIS_FILTER_BEZIER_QUADRATIC;
                mLeftIndexChecked = INDEX_EXPONENTIAL;
                break;
            case R.id.radio_button_right_curve_type_linear:
                curveType = AxisFilter.AXIS_FILTER_MULTI_POINT;
                mRightIndexChecked = INDEX_LINEAR;
                break;
            default: // right case R.id.radio_button_right_curve_type_exponential:
                curveType = AxisFilter.AXIS_FILTER_BEZIER_QUADRATIC;
                mRightIndexChecked = INDEX_EXPONENTIAL;
                break;
        }

        return curveType;
    }

    /**
     * leftSide here is true only for joystick type 1, which selects the first group of slots.
     * Example: type 2 with the right exponential button stores filter id 7 at selection index 3;
     * type 1 with the left linear button stores 0 at index 0.
     */
    private void saveFilterSelection(int checkedId) {

        boolean leftSide = (mCurrentJsType == 1) ? true : false;

        final int axisIndex;
        final int selectedFilterId;


        switch (checkedId){
            case R.id.radio_button_left_curve_type_linear:
                axisIndex = (leftSide) ? 0: 2;
                selectedFilterId = (leftSide) ? 0: 4;
                break;
            case R.id.radio_button_left_curve_type_exponential:
                axisIndex = (leftSide) ? 0: 2;
                selectedFilterId = (leftSide) ? 2: 6;
                break;
            case R.id.radio_button_right_curve_type_linear:
                axisIndex = (leftSide) ? 1: 3;
                selectedFilterId = (leftSide) ? 1: 5;
                break;
            default: /** case R.id.radio_button_right_curve_type_exponential **/
                axisIndex = (leftSide) ? 1: 3;
                selectedFilterId = (leftSide) ? 3: 7;
                break;
        }

        if (mGamePadJoystickParams != null){
            mGamePadJoystickParams.setSelectedParameter(axisIndex, selectedFilterId);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        if (radioGroup == mLeftRadioGroup && mJsXCurveView != null) {

            final AxisFilter curveType = getCurveTypeFromCheckId(checkedId);
            mJsXCurveView.setCurveType(curveType);
            refreshCurveView(mJsXCurveView, mCurrentJsType, mLeftIndexChecked);
            saveFilterSelection(checkedId);

            if (mJsXCurveView.isImitateViewAttached() && mJsYCurveView != null && mRightRadioGroup != null) {

                // The linked view is refreshed with the left side's index so both views show the
                // same kind of curve.
                refreshCurveView(mJsYCurveView, mCurrentJsType, mLeftIndexChecked);
                final RadioButton rightCurveViewRadioButton = (RadioButton) mRightRadioGroup
                        .findViewById(mLeftIndexChecked == INDEX_LINEAR ? R.id.radio_button_right_curve_type_linear
                                : R.id.radio_button_right_curve_type_exponential);

                rightCurveViewRadioButton.setChecked(true);
                saveFilterSelection(mRightRadioGroup.getCheckedRadioButtonId());
            }
        } else if (mJsYCurveView != null) {

            final AxisFilter curveType = getCurveTypeFromCheckId(checkedId);
            mJsYCurveView.setCurveType(curveType);
            saveFilterSelection(checkedId);
            refreshCurveView(mJsYCurveView, mCurrentJsType, mRightIndexChecked);

            if (mJsYCurveView.isImitateViewAttached() && mJsXCurveView != null && mLeftRadioGroup != null) {

                refreshCurveView(mJsXCurveView, mCurrentJsType, mRightIndexChecked);
                final RadioButton leftCurveViewRadioButton = (RadioButton) mLeftRadioGroup
                        .findViewById(mRightIndexChecked == INDEX_LINEAR ? R.id.radio_button_left_curve_type_linear
                                : R.id.radio_button_left_curve_type_exponential);
                leftCurveViewRadioButton.setChecked(true);
                saveFilterSelection(mRightRadioGroup.getCheckedRadioButtonId());
            }
        }
    }

    @Override
    public void onCurveChange(@NonNull CurveGridView curveGridView, @NonNull ARCOMMANDS_MAPPER_EXPO_TYPE_ENUM expoType) {

        saveCurveViewChanges(curveGridView);

        if (curveGridView.isImitateViewAttached()) {
            CurveGridView mirrorCurveGridView = (curveGridView == mJsXCurveView)? mJsYCurveView:mJsXCurveView;
            saveCurveViewChanges(mirrorCurveGridView);
        }
    }

    @Override
    public void onClick(View v) {

        if (mImitateImageView != null && mJsXCurveView != null && mJsYCurveView != null) {

            if (!mJsXCurveView.isImitateViewAttached()) {

                getValueFromImitatedView();
                mJsXCurveView.startImitate(mJsYCurveView);

                refreshCurveType(mJsXCurveView, mLeftRadioGroup);
                refreshCurveType(mJsYCurveView, mRightRadioGroup);

                mImitateImageView.setImageDrawable(mLinkedDrawable);
            }
            else {
                mJsXCurveView.stopImitate();
                mImitateImageView.setImageDrawable(mUnlinkedDrawable);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /**
     * Applies the current product colours: background drawable, styling of each radio button and
     * the line colour of both curve views; views not found in the layout are skipped.
     */
    private void applyUiTheme() {
        if (mRootView != null) {
            mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
        }

        if (mLeftLinearRadioButton != null){
            mProductColor.apply(mLeftLinearRadioButton);
        }

        if (mLeftExponentialRadioButton != null){
            mProductColor.apply(mLeftExponentialRadioButton);
        }

        if (mRightLinearRadioButton != null){
            mProductColor.apply(mRightLinearRadioButton);
        }

        if (mRightExponentialRadioButton != null){
            mProductColor.apply(mRightExponentialRadioButton);
        }

        if (mJsXCurveView != null) {
            mJsXCurveView.setLineColor(mProductColor.getProductMainColor());
        }

        if (mJsYCurveView != null) {
            mJsYCurveView.setLineColor(mProductColor.getProductMainColor());
        }
    }

    /**
     * Source-only int annotation limiting a value to INDEX_LINEAR or INDEX_EXPONENTIAL.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({INDEX_LINEAR, INDEX_EXPONENTIAL})
    public @interface IndexType {}



}
