/*
 * Shows the screen at the end of a transfer that asks whether to keep or delete the transferred
 * files. newInstance stores the file items and the end action in the arguments and records the
 * target fragment, and onCreateView reads them back and fills in the plural texts. Keep runs the
 * transfer fragment's end action, and Delete swaps in a DroneMemoryDeleteFragment with the same
 * target, items and action. A ProductColor listener recolors the views on theme changes until
 * onDestroyView detaches and destroys it. Back presses are swallowed, so the user must choose one
 * of the two buttons.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.renrinix.freeflight.media.model.FileItem;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.Arrays;

public class DroneMemoryAskKeepFragment extends Fragment implements DroneMemoryActivity.OnBackPressedListener {

    private static final String ARG_FILE_ITEM_ARRAY = "fileItems";
    private static final String ARG_END_ACTION = "endAction";

    private View mRootView;
    private ImageView mStatusImageView;
    private TextView mStatusTextView;
    private Button mPositiveButton;
    private Button mNegativeButton;
    /**
     * Created with each view and destroyed in onDestroyView, so it is only valid between those two
     * calls.
     */
    private ProductColor mProductColor;

    @NonNull
    public static DroneMemoryAskKeepFragment newInstance(@NonNull Fragment targetFragment, @NonNull FileItem[] fileItemArray, int endJobAction) {
        DroneMemoryAskKeepFragment fragment = new DroneMemoryAskKeepFragment();

        fragment.setTargetFragment(targetFragment, 1);

        Bundle args = new Bundle();
        args.putInt(ARG_END_ACTION, endJobAction);
        args.putParcelableArray(ARG_FILE_ITEM_ARRAY, fileItemArray);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        mRootView = inflater.inflate(R.layout.media_transfert_complete_fragment, container, false);

        mStatusImageView = (ImageView) mRootView.findViewById(R.id.image_status);
        mStatusTextView = (TextView) mRootView.findViewById(R.id.text_status);
        TextView descriptionStatusTextView = (TextView) mRootView.findViewById(R.id.text_description_status);
        mPositiveButton = (Button) mRootView.findViewById(R.id.button_keep);
        mNegativeButton = (Button) mRootView.findViewById(R.id.button_delete);

        final Bundle args = getArguments();
        final int endAction = args.getInt(ARG_END_ACTION);
        final Parcelable[] parcelables = args.getParcelableArray(ARG_FILE_ITEM_ARRAY);
        // A restored Parcelable array is not typed as FileItem[], so a plain cast could fail.
        // Copying into a FileItem[] gives a properly typed array and throws ArrayStoreException if
        // any element is not a FileItem.
        final FileItem[] fileItems = Arrays.copyOf(parcelables, parcelables.length, FileItem[].class);

        final Resources res = getResources();
        final int fileItemsSize = fileItems.length;

        // The count is passed twice: once to pick the plural form and once as the format argument.
        // For example, 3 items pick the plural wording and fill in "3".
        descriptionStatusTextView.setText(SafeRes.getQuantityString(res, R.plurals.media_transfer_ask_keep, fileItemsSize, fileItemsSize));

        // getQuantityText takes no format arguments, so the button labels change only in their
        // singular or plural wording.
        mPositiveButton.setText(res.getQuantityText(R.plurals.keep_files, fileItemsSize));
        mNegativeButton.setText(res.getQuantityText(R.plurals.delete_files, fileItemsSize));

        mPositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep runs the stored end action on all the items, with this fragment as the
                // caller.
                DroneMemoryTransferFragment.checkAndPerformEndTransferAction(endAction, getActivity(), DroneMemoryAskKeepFragment.this, fileItems);
            }
        });

        mNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete screen receives this fragment's target rather than this fragment, so
                // the original requester stays its target.
                final Fragment fragment = DroneMemoryDeleteFragment.newInstance(getTargetFragment(), fileItems, endAction);
                DroneMemoryTransferFragment.replaceFragment(getActivity(), fragment);
            }
        });

        mProductColor = new ProductColor(context);
        // The anonymous listener holds this fragment and its views, which is why onDestroyView
        // removes it.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener() {
            @Override
            public void onThemeChanged() {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(context, mRootView.findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(context, mStatusTextView);
        FontUtils.applyFont(context, descriptionStatusTextView);
        FontUtils.applyFont(context, mPositiveButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);
        FontUtils.applyFont(context, mNegativeButton, FontUtils.TYPEFACE.FONT_VARIANT_MEDIUM);

        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        return true; // the event is consumed, stay on activity
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching before destroying keeps a late theme change from touching views that no longer
        // exist.
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    private void applyUiTheme() {
        mStatusImageView.setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        mProductColor.apply(mStatusTextView);

        // mutate() gives this button its own drawable state, so the tint does not spread to other
        // views sharing the same background.
        mPositiveButton.getBackground().mutate().setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        mPositiveButton.setTextColor(mProductColor.getProductMainColor());

        // The delete button always uses a fixed dark red, whatever the product theme.
        final int redColor = ContextCompat.getColor(getContext(), R.color.dark_red);
        mNegativeButton.getBackground().mutate().setColorFilter(redColor, PorterDuff.Mode.SRC_IN);
        mNegativeButton.setTextColor(redColor);

        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());
    }

}
