/*
 * RecyclerView adapter that shows one row per UserProduct: an icon tinted by whether the update is
 * mandatory, the name and current version, and one of a progress bar, a status text or an action
 * button. Rows alternate background colours by position parity. The action button starts
 * UpdaterActivity with a Bundle from UpdaterEventArgsFactory: upload args for a file available
 * locally, download args for one still to fetch. When several updates exist, a confirmation dialog
 * comes first and its positive button starts the upload. The list is held by reference, so its
 * owner must notify the adapter after changing it.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.List;

public class UpdateListAdapter extends RecyclerView.Adapter<UpdateListAdapter.ProductViewHolder> {

    @NonNull
    private final Context mContext;

    @NonNull
    private final LayoutInflater mLayoutInflater;

    /**
     * Read on every getItemCount and bind call, not copied.
     */
    @NonNull
    private final List<UserProduct> mUserProductList;

    public UpdateListAdapter(@NonNull final Context context, @NonNull final List<UserProduct> userProductList) {
        mContext = context;
        mUserProductList = userProductList;

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ProductViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = mLayoutInflater.inflate(R.layout.item_update_list, parent, false);
        // The holder uses the adapter's Context for resources and for launching UpdaterActivity,
        // not the parent view's context.
        return new ProductViewHolder(mContext, view);
    }

    @Override
    public int getItemCount() {
        return mUserProductList.size();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int position) {
        // Even positions get the even row colour, so position 0 is even, 1 odd, 2 even.
        holder.updateView(mUserProductList.get(position), position % 2 == 0);
    }

    /**
     * Used when a product has several updates. A click opens a dialog naming mDeviceVersion, which
     * the adapter sets to the product's additional update version. Confirming starts an upload of
     * that version, with mProductVersion as the current software version.
     */
    private static class MultipleUpdateActionButtonClickListener implements View.OnClickListener {

        @NonNull
        private final Context mContext;

        @NonNull
        private String mProductUid;

        @NonNull
        private final String mProductVersion;

        @NonNull
        private final String mDeviceVersion;

        @NonNull
        private final ARDISCOVERY_PRODUCT_ENUM mProduct;

        private final boolean mNeedTrampolineUpdate;

        private MultipleUpdateActionButtonClickListener(@NonNull final Context context,
                                                        @NonNull final String productUid,
                                                        @NonNull final ARDISCOVERY_PRODUCT_ENUM product,
                                                        @NonNull final String productVersion,
                                                        @NonNull final String deviceVersion,
                                                        final boolean needTrampolineUpdate) {
            this.mProductUid = productUid;
            mContext = context;
            mProduct = product;
            mProductVersion = productVersion;
            mDeviceVersion = deviceVersion;
            mNeedTrampolineUpdate = needTrampolineUpdate;
        }

        @Override
        public void onClick(final View v) {
            // The cancel button has no listener, so it only dismisses the dialog.
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setMessage(mContext.getString(R.string.update_connect_to_internet_or_local, mDeviceVersion))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.update_confirm_local,
                                       new ActionButtonClickListener(mContext, UpdaterEventArgsFactory.createUploadArgs(mProductUid, mProduct,
                                                                                                                        mProductVersion, mDeviceVersion,
                                                                                                                        mNeedTrampolineUpdate)))
                    .create();
            dialog.show();
        }
    }

    /**
     * Serves both a row button and a dialog's positive button. Both paths start UpdaterActivity
     * with the same stored Bundle, and the dialog's `which` value is ignored.
     */
    private static class ActionButtonClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

        @NonNull
        private final Context mContext;

        @NonNull
        private final Bundle mArgs;

        private ActionButtonClickListener(@NonNull final Context context, @NonNull final Bundle args) {
            mContext = context;
            mArgs = args;
        }

        @Override
        public void onClick(final View v) {
            mContext.startActivity(UpdaterActivity.getStartingIntent(mContext, mArgs));
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            mContext.startActivity(UpdaterActivity.getStartingIntent(mContext, mArgs));
        }
    }

    /**
     * Looks its views up once at construction; updateView then rebinds every widget, since holders
     * are reused across rows.
     */
    static class ProductViewHolder extends RecyclerView.ViewHolder {

        @NonNull
        private final Context mContext;

        @NonNull
        private final ImageView mProductImageView;

        @NonNull
        private final TextView mNameTextView;

        @NonNull
        private final TextView mVersionTextView;

        @NonNull
        private final ProgressBar mServerUpdateCheckProgressBar;

        @NonNull
        private final TextView mActionDescriptionTextView;

        @NonNull
        private final Button mActionButton;

        @ColorRes
        private final int mProductImageNormalTint;

        @ColorRes
        private final int mProductImageUpdateMandatoryTint;

        private ProductViewHolder(@NonNull final Context context, @NonNull final View itemView) {
            super(itemView);

            mContext = context;

            mProductImageView = (ImageView) itemView.findViewById(R.id.image_view_product);
            mNameTextView = (TextView) itemView.findViewById(R.id.text_product_name);
            mVersionTextView = (TextView) itemView.findViewById(R.id.text_product_version);
            mServerUpdateCheckProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_server_update_check);
            mActionDescriptionTextView = (TextView) itemView.findViewById(R.id.text_product_action_description);
            mActionButton = (Button) itemView.findViewById(R.id.button_product_action);

            // These hold colour resource ids, not colour values, and ThemeTintDrawable resolves
            // them.
            mProductImageNormalTint = R.color.white;
            mProductImageUpdateMandatoryTint = R.color.dark_red;

            FontUtils.applyFont(context, mNameTextView);
            FontUtils.applyFont(context, mVersionTextView);
            FontUtils.applyFont(context, mActionDescriptionTextView);
            FontUtils.applyFont(context, mActionButton);
        }

        public void updateView(@NonNull final UserProduct userProduct, final boolean isEvenRow) {
            final Resources resources = mContext.getResources();
            // The background is set on every bind because a recycled holder may have last shown a
            // row of the other parity.
            itemView.setBackgroundColor(ResourcesCompat.getColor(resources, isEvenRow ? R.color.update_list_row_even : R.color.update_list_row_odd,
                                                                 null));

            boolean droneProduct;

            final ARDISCOVERY_PRODUCT_ENUM product = userProduct.getProduct();

            // droneProduct only chooses between the drone and controller wording for
            // UPDATE_CONNECT_PRODUCT. For example, BEBOP_2 gives the drone message and TINOS the
            // controller message.
            switch (product) {
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER:
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_NG:
                    droneProduct = false;
                    mProductImageView.setImageResource(R.drawable.sidebar_icn_product_0903);
                    break;
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2:
                case ARDISCOVERY_PRODUCT_SKYCONTROLLER_2P:
                case ARDISCOVERY_PRODUCT_TINOS:
                    droneProduct = false;
                    mProductImageView.setImageResource(R.drawable.icn_update_controller);
                    break;
                case ARDISCOVERY_PRODUCT_BEBOP_2:
                case ARDISCOVERY_PRODUCT_ANAFI4K:
                    droneProduct = true;
                    mProductImageView.setImageResource(R.drawable.sidebar_icn_product_090c);
                    break;
                case ARDISCOVERY_PRODUCT_EVINRUDE:
                    droneProduct = true;
                    mProductImageView.setImageResource(R.drawable.sidebar_icn_product_090e);
                    break;
                case ARDISCOVERY_PRODUCT_CHIMERA:
                    droneProduct = true;
                    mProductImageView.setImageResource(R.drawable.sidebar_icn_product_0916);
                    break;
                case ARDISCOVERY_PRODUCT_ARDRONE:
                    droneProduct = true;
                    mProductImageView.setImageResource(R.drawable.sidebar_icn_product_0901);
                    break;
                default:
                    droneProduct = false;
                    break;
            }

            @ColorRes
            final int tintColor =
                    userProduct.isUpdateMandatory() ? mProductImageUpdateMandatoryTint : mProductImageNormalTint;
            // Tints whichever drawable the switch above set: dark red when the update is
            // mandatory, white otherwise.
            mProductImageView.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mProductImageView.getDrawable(), tintColor));

            final String softwareVersion = userProduct.getSoftwareVersion();
            final String updateVersion = userProduct.getUpdateVersion();

            mNameTextView.setText(userProduct.getName());
            mVersionTextView.setText(softwareVersion);

            // The three variables below decide which single widget is shown, with priority
            // progress bar, then description, then button. If none is set, all three widgets are
            // hidden.
            boolean showProgressBar = false;

            String actionDescription = null;
            String actionButtonText = null;
            View.OnClickListener actionButtonClickListener = null;

            switch (userProduct.getUpdateState()) {
                // The up to date, online, in progress, need internet and connect product states
                // only set a description.
                case UserProduct.UPDATE_UP_TO_DATE: // up to date
                    actionDescription = resources.getString(R.string.update_up_to_date);
                    break;
                case UserProduct.UPDATE_AVAILABLE_ONLINE: // update available on internet
                    actionDescription = resources.getString(R.string.update_available_on_internet);
                    break;
                case UserProduct.UPDATE_IN_PROGRESS: // update in progress
                    actionDescription = resources.getString(R.string.update_in_progress_);
                    break;
                case UserProduct.UPDATE_NEED_INTERNET: // update required, no internet connection
                    actionDescription = resources.getString(R.string.update_connect_to_internet);
                    break;
                case UserProduct.UPDATE_NEED_INSTALL: // update file available locally
                    actionButtonText = resources.getString(R.string.install_button) + " " + updateVersion;
                    // Upload args carry the product uid and the trampoline flag, and pass
                    // softwareVersion as the current version and updateVersion as the target.
                    actionButtonClickListener = new ActionButtonClickListener(mContext, UpdaterEventArgsFactory.createUploadArgs(userProduct.getUid(),
                                                                                                                                 product,
                                                                                                                                 softwareVersion,
                                                                                                                                 updateVersion,
                                                                                                                                 userProduct.needTrampolineUpdate()));
                    break;
                case UserProduct.UPDATE_NEED_DOWNLOAD: // update file to download
                    actionButtonText = resources.getString(R.string.download) + " " + updateVersion;
                    // Download args take only the product and the two versions, with no uid or
                    // trampoline flag.
                    actionButtonClickListener = new ActionButtonClickListener(mContext, UpdaterEventArgsFactory.createDownloadArgs(product,
                                                                                                                                   softwareVersion,
                                                                                                                                   updateVersion));
                    break;
                case UserProduct.UPDATE_CONNECT_PRODUCT: // the update is required but the product is disconnected
                    actionDescription = resources.getString(droneProduct ? R.string.update_connect_to_drone : R.string.update_connect_to_contoller);
                    break;
                case UserProduct.UPDATE_SEVERAL_UPDATES_AVAILABLE: // several update files to download
                    // The button shows updateVersion, while the dialog opened by this listener
                    // names the additional update version.
                    actionButtonText = resources.getString(R.string.download) + " " + updateVersion;
                    actionButtonClickListener = new MultipleUpdateActionButtonClickListener(mContext, userProduct.getUid(), product, softwareVersion,
                                                                                            userProduct.getAdditionalUpdateVersion(),
                                                                                            userProduct.needTrampolineUpdate());
                    break;
                case UserProduct.UPDATE_CHECKING_SERVER: // processing
                    // Checking the server shows only the progress bar; an unknown state falls to
                    // default and hides every widget.
                    showProgressBar = true;
                    break;
                default:
                    break;
            }

            // Every branch sets the visibility of all three widgets explicitly, so no state left
            // over from a recycled row stays visible.
            if (showProgressBar) {
                mServerUpdateCheckProgressBar.setVisibility(View.VISIBLE);
                mActionDescriptionTextView.setVisibility(View.GONE);
                mActionButton.setVisibility(View.GONE);
            } else if (actionDescription != null) {
                mServerUpdateCheckProgressBar.setVisibility(View.GONE);
                mActionDescriptionTextView.setText(actionDescription);
                mActionDescriptionTextView.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.GONE);
            } else if (actionButtonText != null) {
                mServerUpdateCheckProgressBar.setVisibility(View.GONE);
                mActionDescriptionTextView.setVisibility(View.GONE);
                mActionButton.setText(actionButtonText);
                // The listener is replaced on every bind that shows the button, so a reused row
                // never starts the previous product's update.
                mActionButton.setOnClickListener(actionButtonClickListener);
                mActionButton.setVisibility(View.VISIBLE);
            } else {
                mServerUpdateCheckProgressBar.setVisibility(View.GONE);
                mActionDescriptionTextView.setVisibility(View.GONE);
                mActionButton.setVisibility(View.GONE);
            }
        }
    }
}
