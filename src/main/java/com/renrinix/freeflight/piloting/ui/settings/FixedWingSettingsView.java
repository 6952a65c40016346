/*
 * A full-screen settings panel for a fixed-wing drone. The constructor inflates the shared
 * settings layout, looks up its category list, entry recycler, text views and back button, and
 * sets the entry list to scroll vertically. show makes the panel visible and calls initController.
 * On first use, initController builds one SettingsViewController around those views; on every call
 * it selects a category and refreshes. update, state save and restore, and onDestroy all forward
 * to that controller when it exists. showBar shows or hides the info bar.
 */
package com.renrinix.freeflight.piloting.ui.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.fixedwing.FixedWingModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.settings.FixedWingSettingsBuilder;
import com.renrinix.freeflight.settings.SettingsViewController;
import com.renrinix.freeflight.settings.view.FixedWingSettingsViewHolderFactory;
import com.renrinix.freeflight.util.AlphaColorer;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.CustomRecyclerView;

public class FixedWingSettingsView extends SettingsView<FixedWingModel, LocalSettingsModel, SkyControllerModel> implements IBarDisplayer {

    /**
     * The first initController call creates this, and onDestroy clears it. Every method that uses
     * it checks for null, because it is absent before the first show and after destroy.
     */
    @Nullable
    private SettingsViewController<FixedWingModel, LocalSettingsModel, SkyControllerModel> mSettingsViewController;

    @NonNull
    private final ListView mSettingsCategoryListView;
    @NonNull
    private final CustomRecyclerView mSettingsEntryRecyclerView;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final TextView mHelpTextView;
    @NonNull
    private final TextView mResetTextView;
    @NonNull
    private final TextView mInfoBarTextView;
    @NonNull
    private final ImageView mBackButton;

    public FixedWingSettingsView(Context context) {
        this(context, null);
    }

    public FixedWingSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedWingSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This inflates into this view itself, so the findViewById lookups below must come after
        // it. Each id must exist in settings_view, or the matching @NonNull field ends up null.
        inflate(context, R.layout.settings_view, this);

        mSettingsCategoryListView = (ListView) findViewById(R.id.list_view_settings_category);
        mSettingsEntryRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view_entry_list);

        mTitleView = (TextView) findViewById(R.id.text_settings_title);
        mHelpTextView = (TextView) findViewById(R.id.text_help);
        mResetTextView = (TextView) findViewById(R.id.text_reset);
        mInfoBarTextView = (TextView) findViewById(R.id.text_info_bar);
        mBackButton = (ImageView) findViewById(R.id.image_back_button);

        // The listener field is read at click time, not captured here, so a listener set later
        // through setOnBackButtonClickListener still works. If none is set, the click does
        // nothing.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackButtonClickListener != null) {
                    mOnBackButtonClickListener.onBackButtonClick();
                }
            }
        });

        // setHasFixedSize tells the RecyclerView that adapter changes never alter its own size, so
        // it can skip measuring itself again when entries change.
        mSettingsEntryRecyclerView.setHasFixedSize(true);
        CustomRecyclerView.CustomLayoutManager layoutManager = new CustomRecyclerView.CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSettingsEntryRecyclerView.setLayoutManager(layoutManager);

        // This must run after mBackButton is found, because it reads and replaces that button's
        // drawable.
        fixPreLollipopTheme(context);

        FontUtils.applyFont(context, mTitleView);
        FontUtils.applyFont(context, mHelpTextView);
        FontUtils.applyFont(context, mResetTextView);
        FontUtils.applyFont(context, mInfoBarTextView);
    }

    @Override
    public void show(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettingsModel, @Nullable SkyControllerModel remoteControllerModel, @Nullable RelativePositionController relativePositionController, @NonNull ProductColor productColor, int category) {
        setVisibility(View.VISIBLE);
        initController(model, localSettingsModel, remoteControllerModel, relativePositionController, category);
        // The info bar background is the product's main colour passed through AlphaColorer with
        // 200. It is set again on every show, so a different product colour takes effect.
        mInfoBarTextView.setBackgroundColor(AlphaColorer.setColorAlpha(productColor.getProductMainColor(), 200));
    }

    @Override
    public void initController(@NonNull FixedWingModel model, @NonNull LocalSettingsModel localSettingsModel, @Nullable SkyControllerModel remoteControllerModel, @Nullable RelativePositionController relativePositionController, int category) {
        // The controller is built only once. Later calls keep the models, relative position
        // controller and views given the first time, and only change the selected category and
        // refresh.
        if(mSettingsViewController == null) {
            mSettingsViewController = new SettingsViewController<>(getContext(),
                    model,
                    localSettingsModel,
                    remoteControllerModel,
                    new FixedWingSettingsBuilder(),
                    new FixedWingSettingsViewHolderFactory(),
                    mTitleView,
                    mResetTextView,
                    mSettingsCategoryListView,
                    mSettingsEntryRecyclerView,
                    relativePositionController);
        }
        // The category is selected before update so that the refresh draws the requested
        // category's entries.
        mSettingsViewController.setSelectedCategoryById(category);
        mSettingsViewController.update();
    }

    @Override
    public void update() {
        if(mSettingsViewController != null) {
            mSettingsViewController.update();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state this class did not create in onSaveInstanceState goes straight to the parent,
        // unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The saved category is applied only if a controller already exists at restore time.
        // Otherwise it is not stored anywhere.
        if(mSettingsViewController != null) {
            mSettingsViewController.setSelectedCategory(ss.selectedCategory);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        // With no controller, the saved category stays at its default of -1.
        if(mSettingsViewController != null) {
            ss.selectedCategory = mSettingsViewController.getSelectedCategory();
        }
        return ss;
    }

    @Override
    public void onDestroy() {
        // Setting the field to null makes the next initController build a fresh controller.
        if(mSettingsViewController != null) {
            mSettingsViewController.onDestroy();
            mSettingsViewController = null;
        }
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        // Only API levels below Lollipop get the manual tint. From Lollipop on, the drawable is
        // left as the layout set it.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Resources resources = context.getResources();
            mBackButton.setImageDrawable(getTintedDrawable(resources, mBackButton.getDrawable()));
        }
    }

    @Override
    public void showBar(@Nullable String info) {
        // TextUtils.isEmpty treats null and "" the same way. GONE removes the bar from the layout
        // instead of leaving blank space.
        if(TextUtils.isEmpty(info)) {
            mInfoBarTextView.setVisibility(View.GONE);
        } else {
            mInfoBarTextView.setText(info);
            mInfoBarTextView.setVisibility(View.VISIBLE);
        }
    }

    private static Drawable getTintedDrawable(Resources res, Drawable viewDrawable) {
        // -1 means no tint resource was given. The method below maps it to the default
        // circular-button colour state list.
        return getTintedDrawable(res, viewDrawable, -1);
    }

    private static Drawable getTintedDrawable(@NonNull Resources res, Drawable viewDrawable, @ColorRes int tintResId) {
        // For example, tintResId -1 selects R.color.circular_button_image_color_state_list, while
        // any other id is used as given.
        int stateList = tintResId == -1 ? R.color.circular_button_image_color_state_list : tintResId;
        // wrap returns a drawable that DrawableCompat can tint on older API levels. The wrapped
        // drawable, not the original, must be set on the view for the tint to show.
        Drawable drawable = DrawableCompat.wrap(viewDrawable);
        DrawableCompat.setTintList(drawable, res.getColorStateList(stateList));
        return drawable;
    }

    /**
     * Adds the selected category to the view's saved state so it survives view-state save and
     * restore.
     */
    private static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private int selectedCategory = -1;
        /**
         * Fields are read in the same order writeToParcel writes them: the parent state first,
         * then the category int.
         */
        private SavedState(Parcel in) {
            super(in);
            selectedCategory = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedCategory);
        }
    }

}
