/*
 * Drives the screen that lists the user's products and their firmware update state. The
 * constructor wires the back button, the fonts and a vertical RecyclerView whose adapter is built
 * from the controller's product list. Between resume and pause this class is the controller's list
 * listener. Each notification re-reads the product and update counts, refreshes both plural
 * headers and tells the adapter to redraw. The header texts are only filled in by such a
 * notification, not at construction.
 */
package com.renrinix.freeflight.update;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.UIController;
import com.renrinix.freeflight.update.view.UpdateListController;
import com.renrinix.freeflight.user.UserProduct;
import com.renrinix.freeflight.util.SafeRes;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.List;

public class UpdateListUiController {
    @NonNull
    private final Context mContext;

    @NonNull
    private final UpdateListController mUpdateListController;

    @NonNull
    private final ImageButton mBackButton;

    @NonNull
    private final TextView mNbProductsTextView;
    @NonNull
    private final TextView mNbUpdatesTextView;

    @NonNull
    private final UpdateListAdapter mUpdateListAdapter;

    @NonNull
    private UpdateListController.Listener mOnListUpdatedListener = new UpdateListController.Listener() {
        @Override
        public void onListUpdated() {
            displayUpdateList();
        }
    };

    public UpdateListUiController(@NonNull Context context,
                                  @NonNull View rootView,
                                  @NonNull final UpdateListController updateListController,
                                  @NonNull final UIController.OnBackButtonClickListener onBackButtonClickListener) {
        mContext = context;
        mUpdateListController = updateListController;

        mBackButton = (ImageButton)rootView.findViewById(R.id.button_back);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClickListener.onBackButtonClick();
            }
        });

        mNbProductsTextView = (TextView)rootView.findViewById(R.id.text_view_product_number);
        mNbUpdatesTextView = (TextView)rootView.findViewById(R.id.text_view_update_number);

        TextView titleTextView = (TextView)rootView.findViewById(R.id.text_title);
        FontUtils.applyFont(context, titleTextView);
        FontUtils.applyFont(context, mNbProductsTextView);
        FontUtils.applyFont(context, mNbUpdatesTextView);

        RecyclerView updateListRecyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view_update_list);
        // Declares that adapter changes never alter the RecyclerView's own size, so a refresh only
        // rebinds rows.
        updateListRecyclerView.setHasFixedSize(true);
        updateListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The adapter receives the list returned here at construction; displayUpdateList later
        // only notifies it and never hands it a new list.
        mUpdateListAdapter = new UpdateListAdapter(context, mUpdateListController.getUserProducts());
        updateListRecyclerView.setAdapter(mUpdateListAdapter);

        // Must come after the back button lookup, since it reads and replaces that button's
        // drawable.
        fixPreLollipopTheme();
    }

    public void resume() {
        // Replaces whatever listener the controller held; pause sets it back to null so the
        // controller stops reaching these views.
        mUpdateListController.setOnListUpdatedListener(mOnListUpdatedListener);
    }

    public void pause() {
        mUpdateListController.setOnListUpdatedListener(null);
    }

    private void displayUpdateList() {
        List<UserProduct> userProducts = mUpdateListController.getUserProducts();
        int nbProducts = userProducts.size();
        int nbProductsToUpdate = mUpdateListController.getNbProductsToUpdate();

        Resources resources = mContext.getResources();
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 3 products selects the plural entry and shows 3.
        mNbProductsTextView.setText(
                SafeRes.getQuantityString(
                        resources,
                        R.plurals.update_title_products,
                        nbProducts,
                        nbProducts));
        mNbUpdatesTextView.setText(
                SafeRes.getQuantityString(
                        resources,
                        R.plurals.update_title_number,
                        nbProductsToUpdate,
                        nbProductsToUpdate));
        // Every row is redrawn from the adapter's list, because the controller's notification
        // carries no position.
        mUpdateListAdapter.notifyDataSetChanged();
    }

    /**
     * Tints the back button icon on pre-Lollipop devices.
     */
    private void fixPreLollipopTheme() {
        // API 21 and later keep the drawable as it is.
        if (Build.VERSION.SDK_INT < 21) {
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(mContext, mBackButton.getDrawable()));
        }
    }
}
