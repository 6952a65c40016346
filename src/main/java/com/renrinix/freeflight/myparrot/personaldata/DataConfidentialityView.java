/*
 * Provides a reusable block for one privacy choice: title, subtitle, description, a yes/no radio
 * group and an underlined link that opens the privacy policy in a Custom Tab. Child views come
 * from the inflated layout, so they are wired in onFinishInflate and looked up by id in each
 * setter rather than cached. Picking yes or no reports true or false to the optional listener. The
 * owner sets the text and initial state through the setters and restyles the radio buttons with
 * applyUITheme.
 */
package com.renrinix.freeflight.myparrot.personaldata;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.WebUrlBuilder;

class DataConfidentialityView extends ConstraintLayout {

    /**
     * Null until setListener is called, so selections made before then, including the initial
     * setChecked, are not reported.
     */
    @Nullable
    private DataConfidentialityListener mListener = null;

    public
    DataConfidentialityView(Context context) {super(context);}

    public
    DataConfidentialityView(Context context, AttributeSet attrs) {super(context, attrs);}

    public
    DataConfidentialityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public
    void onFinishInflate()
    {
        super.onFinishInflate();

        // add underline to `learn more` textview
        TextView learnMoreView = (TextView)findViewById(R.id.data_confidentiality_learn_more);
        learnMoreView.setPaintFlags(learnMoreView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        learnMoreView.setOnClickListener(view -> onLearnMoreClicked());

        // listen to radiogroup selections
        RadioGroup confidentialityRadioGroup = (RadioGroup) findViewById(R.id.data_confidentiality_radiogroup);
        // checkedId is -1 when the group is cleared; that and any other id fall through the switch
        // and notify nothing.
        confidentialityRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId)
            {
                case R.id.data_confidentiality_yes_radiobutton:
                    if (mListener != null) { mListener.onCheck(true); } break;
                case R.id.data_confidentiality_no_radiobutton:
                    if (mListener != null) { mListener.onCheck(false); } break;
            }
        });
    }

    private void onLearnMoreClicked()
    {
        // The context is needed for the toolbar colour, both animation pairs and the launch
        // itself.
        if (getContext() != null) {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                                    .setToolbarColor(ContextCompat.getColor(getContext(), R.color.medium_grey))
                                                    .setStartAnimations(getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                                                    .setExitAnimations(getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                                                    .build();
            // Opening slides the tab in from the right. Closing it slides the previous screen back
            // in from the left.
            customTabsIntent.launchUrl(getContext(), WebUrlBuilder.buildPrivacyPolicyUrl());
        }
    }

    public
    void setTitle(String title) {
        // Views are looked up on every call, so these setters work only after inflation has added
        // the child ids; before that findViewById returns null.
        TextView titleView = (TextView) findViewById(R.id.data_confidentiality_title);
        titleView.setText(title);
    }

    public
    void setSubtitle(String subtitle) {
        TextView subtitleView = (TextView) findViewById(R.id.data_confidentiality_subtitle);
        subtitleView.setText(subtitle);
    }

    public
    void setDescription(String description) {
        TextView descriptionView = (TextView)findViewById(R.id.data_confidentiality_desc);
        descriptionView.setText(description);
    }

    public
    void setChecked(boolean checked) {
        RadioGroup confidentialityRadioGroup = (RadioGroup) findViewById(R.id.data_confidentiality_radiogroup);
        // Checking a new button fires the group's change listener, so an attached listener
        // receives the value as if the user chose it. Re-checking the already selected button
        // fires nothing.
        confidentialityRadioGroup.check(checked ? R.id.data_confidentiality_yes_radiobutton
                                                : R.id.data_confidentiality_no_radiobutton);
    }

    public
    void setListener(@Nullable DataConfidentialityListener listener) {
        // Passing null stops reporting, because the radio handler checks for null on each change.
        mListener = listener;
    }

    public
    void applyUITheme(ProductColor productColor) {
        // Only the two radio buttons are themed; the text views keep their layout styling.
        productColor.apply((RadioButton) findViewById(R.id.data_confidentiality_yes_radiobutton));
        productColor.apply((RadioButton) findViewById(R.id.data_confidentiality_no_radiobutton));
    }

    public
    interface DataConfidentialityListener
    {
        /**
         * Receives true for the yes button and false for the no button.
         */
        void onCheck(boolean checked);
    }
}
