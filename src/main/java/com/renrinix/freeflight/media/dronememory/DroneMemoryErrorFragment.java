/*
 * Shows an error screen for a drone memory transfer: a status image, a status text, a description,
 * and either one neutral button or a positive/negative pair. newInstance packs every display
 * choice into the argument Bundle, and onCreateView reads them back, so the fragment has to be
 * built through newInstance or getArguments() is null and the reads throw. The neutral button
 * passes the stored end action to DroneMemoryTransferFragment.checkAndPerformEndTransferAction. A
 * ProductColor made with each view recolours the screen whenever it reports a theme change, and
 * onDestroyView detaches and destroys it.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;

/**
 * Back presses are answered by onBackPressed, which returns true every time; what that value means
 * is decided by DroneMemoryActivity.
 */
public class DroneMemoryErrorFragment extends Fragment implements DroneMemoryActivity.OnBackPressedListener {

    /**
     * Bundle keys written by newInstance and read by onCreateView. Arguments survive the framework
     * re-creating the fragment, so the configuration is kept here rather than in fields.
     */
    private static final String ARG_END_ACTION = "endAction";
    private static final String ARG_HAS_NEUTRAL_BUTTON = "hasNeutralButton";
    private static final String ARG_IMAGE_ID = "imageId";
    private static final String ARG_STATUS = "status";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_NEUTRAL_TEXT = "neutralText";
    private static final String ARG_POSITIVE_TEXT = "positiveText";
    private static final String ARG_NEGATIVE_TEXT = "negativeText";

    private View mRootView;
    private ImageView mStatusImageView;
    private TextView mStatusTextView;
    private Button mNeutralButton;
    private Button mPositiveButton;
    private Button mNegativeButton;

    private ProductColor mProductColor;

    /**
     * Only one group of button texts is used. neutralText is used when hasNeutralButton is true;
     * otherwise positiveText and negativeText are used. The unused texts may be null.
     */
    @NonNull
    public static DroneMemoryErrorFragment newInstance(boolean hasNeutralButton,
                                                       int endAction,
                                                       @DrawableRes int statusImageId,
                                                       @NonNull String statusText,
                                                       @Nullable String descriptionText,
                                                       @Nullable String neutralText,
                                                       @Nullable String positiveText,
                                                       @Nullable String negativeText) {
        final DroneMemoryErrorFragment fragment = new DroneMemoryErrorFragment();

        final Bundle args = new Bundle();
        args.putInt(ARG_END_ACTION, endAction);
        args.putBoolean(ARG_HAS_NEUTRAL_BUTTON, hasNeutralButton);
        args.putInt(ARG_IMAGE_ID, statusImageId);
        args.putString(ARG_STATUS, statusText);
        args.putString(ARG_DESCRIPTION, descriptionText);
        args.putString(ARG_NEUTRAL_TEXT, neutralText);
        args.putString(ARG_POSITIVE_TEXT, positiveText);
        args.putString(ARG_NEGATIVE_TEXT, negativeText);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();

        mRootView = inflater.inflate(R.layout.media_transfert_error_fragment, container, false);
        mStatusImageView = (ImageView) mRootView.findViewById(R.id.image_status);
        mStatusTextView = (TextView) mRootView.findViewById(R.id.text_status);
        final TextView descriptionStatusTextView = (TextView) mRootView.findViewById(R.id.text_description_status);
        mNeutralButton = (Button) mRootView.findViewById(R.id.button_neutral);
        mPositiveButton = (Button) mRootView.findViewById(R.id.button_positive);
        mNegativeButton = (Button) mRootView.findViewById(R.id.button_negative);

        // Each value read here was put in by newInstance under the same key.
        final Bundle args = getArguments();
        final int endAction = args.getInt(ARG_END_ACTION);
        final boolean hasNeutralButton = args.getBoolean(ARG_HAS_NEUTRAL_BUTTON);
        final int statusImageId = args.getInt(ARG_IMAGE_ID);
        final String statusText = args.getString(ARG_STATUS);
        final String descriptionText = args.getString(ARG_DESCRIPTION);

        descriptionStatusTextView.setText(statusText);
        mStatusImageView.setImageResource(statusImageId);
        mStatusTextView.setText(statusText);
        descriptionStatusTextView.setText(descriptionText);

        // Exactly one button layout remains visible. With a neutral button, the positive and
        // negative buttons are set to GONE; without one, the neutral button is GONE.
        if (hasNeutralButton) {
            mNeutralButton.setText(args.getString(ARG_NEUTRAL_TEXT));
            mPositiveButton.setVisibility(View.GONE);
            mNegativeButton.setVisibility(View.GONE);
        } else {
            mPositiveButton.setText(args.getString(ARG_POSITIVE_TEXT));
            mNegativeButton.setText(args.getString(ARG_NEGATIVE_TEXT));
            mNeutralButton.setVisibility(View.GONE);
        }

        // endAction is captured from the arguments. The handler also passes the hosting activity,
        // this fragment and a null final argument to the shared transfer-end logic.
        mNeutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // end action 2 is replaced by end action 1 here
                DroneMemoryTransferFragment.checkAndPerformEndTransferAction(endAction == DroneMemoryTransferFragment.ACTION_BEST_OF ? DroneMemoryTransferFragment.ACTION_BACK_WELCOME : endAction, getActivity(), DroneMemoryErrorFragment.this, null);
            }
        });

        // A new ProductColor is created for each view. Its listener is the only path into
        // applyUiTheme shown here, so colours change only when it reports a theme change.
        mProductColor = new ProductColor(context);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(context, mRootView.findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(context, mStatusTextView);
        FontUtils.applyFont(context, descriptionStatusTextView);
        // Buttons use the medium font variant, while the title and texts use the default variant.
        FontUtils.applyFont(context, mNeutralButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mPositiveButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mNegativeButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);

        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, whatever the button layout or end action.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener is cleared before destroy so that no late theme callback reaches
        // applyUiTheme, which touches the views and getContext() after they are gone.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /**
     * The status image and the negative button always use dark red. The neutral and positive
     * buttons and the status text follow the product colours, and the background comes from
     * ProductColor. SRC_IN tints only the existing pixels, so the drawable shapes are kept.
     */
    private void applyUiTheme() {
        final int redColor = ContextCompat.getColor(getContext(), R.color.dark_red);

        mStatusImageView.setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        mProductColor.apply(mStatusTextView);

        // mutate() gives this button its own drawable state, so the colour filter does not spread
        // to other views that share the same background resource.
        mNeutralButton.getBackground().mutate().setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        mNeutralButton.setTextColor(mProductColor.getProductMainColor());
        mPositiveButton.getBackground().mutate().setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        mPositiveButton.setTextColor(mProductColor.getProductMainColor());
        mNegativeButton.getBackground().mutate().setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        mNegativeButton.setTextColor(redColor);
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
    }
}
