/*
 * A full-screen settings panel for quadcopter models. The constructor inflates the shared settings
 * layout, looks up its list, recycler, text and back-button views, and sets the entry list to
 * scroll vertically. show makes the panel visible and calls initController. The first time,
 * initController picks a settings builder from the model's concrete type and builds one
 * SettingsViewController; on every call it selects a category and refreshes. update, state save
 * and restore, and onDestroy forward to that controller when it exists. showBar shows or hides the
 * info bar.
 */
package com.renrinix.freeflight.piloting.ui.settings;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.model.skycontroller.SkyControllerModel;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.settings.BebopSettingsBuilder;
import com.renrinix.freeflight.settings.ChimeraSettingsBuilder;
import com.renrinix.freeflight.settings.QuadcopterSettingsBuilder;
import com.renrinix.freeflight.settings.SettingsViewController;
import com.renrinix.freeflight.settings.view.QuadcopterSettingsViewHolderFactory;
import com.renrinix.freeflight.util.AlphaColorer;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;
import com.renrinix.freeflight.view.CustomRecyclerView;

public class QuadcopterSettingsView extends SettingsView<QuadcopterModel, LocalSettingsModel, SkyControllerModel> implements IBarDisplayer {

    /**
     * Created on the first initController call and cleared by onDestroy. All uses check for null,
     * because it is absent before the first show and after destroy.
     */
    @Nullable
    private SettingsViewController<QuadcopterModel, LocalSettingsModel, SkyControllerModel> mSettingsViewController;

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

    public QuadcopterSettingsView(Context context) {
        this(context, null);
    }

    public QuadcopterSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuadcopterSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before any findViewById below. Each id must
        // exist in settings_view for the @NonNull fields to hold.
        inflate(context, R.layout.settings_view, this);

        mSettingsCategoryListView = (ListView) findViewById(R.id.list_view_settings_category);
        mSettingsEntryRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view_entry_list);

        mTitleView = (TextView) findViewById(R.id.text_settings_title);
        mHelpTextView = (TextView) findViewById(R.id.text_help);
        mResetTextView = (TextView) findViewById(R.id.text_reset);
        mInfoBarTextView = (TextView) findViewById(R.id.text_info_bar);
        mBackButton = (ImageView) findViewById(R.id.image_back_button);

        // The listener is looked up when the click happens, so one set after construction is
        // honoured. With none set, the click is ignored.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackButtonClickListener != null) {
                    mOnBackButtonClickListener.onBackButtonClick();
                }
            }
        });

        // Entry changes never resize the RecyclerView itself, so it can skip measuring itself
        // again on adapter updates.
        mSettingsEntryRecyclerView.setHasFixedSize(true);
        CustomRecyclerView.CustomLayoutManager layoutManager = new CustomRecyclerView.CustomLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSettingsEntryRecyclerView.setLayoutManager(layoutManager);

        // This needs mBackButton to be assigned already, because it replaces that button's
        // drawable.
        fixPreLollipopTheme(context);

        // In the layout editor's preview, the custom fonts are skipped and the views keep their
        // default typeface.
        if(!isInEditMode()) {
            FontUtils.applyFont(context, mTitleView);
            FontUtils.applyFont(context, mHelpTextView);
            FontUtils.applyFont(context, mResetTextView);
            FontUtils.applyFont(context, mInfoBarTextView);
        }
    }

    @Override
    public void show(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel localSettingsModel, @Nullable SkyControllerModel remoteControllerModel, @Nullable RelativePositionController relativePositionController, @NonNull ProductColor productColor, int category) {
        setVisibility(View.VISIBLE);
        initController(model, localSettingsModel, remoteControllerModel, relativePositionController, category);
        // The info bar background is the product's main colour passed through AlphaColorer with
        // 200, applied again on each show.
        mInfoBarTextView.setBackgroundColor(AlphaColorer.setColorAlpha(productColor.getProductMainColor(), 200));
    }

    @Override
    public void initController(@NonNull QuadcopterModel model, @NonNull LocalSettingsModel localSettingsModel, @Nullable SkyControllerModel remoteControllerModel, @Nullable RelativePositionController relativePositionController, int category) {
        // The builder and controller are created only on the first call. Later calls ignore the
        // models passed in and only change the category and refresh.
        if(mSettingsViewController == null) {
            QuadcopterSettingsBuilder settingsBuilder;
            // A BebopModel gets the Bebop builder. Any other QuadcopterModel falls through to the
            // Chimera builder.
            if(model instanceof BebopModel) {
                settingsBuilder = new BebopSettingsBuilder();
            } else {
                settingsBuilder = new ChimeraSettingsBuilder();
            }


            mSettingsViewController = new SettingsViewController<>(getContext(),
                    model,
                    localSettingsModel,
                    remoteControllerModel,
                    settingsBuilder,
                    new QuadcopterSettingsViewHolderFactory(),
                    mTitleView,
                    mResetTextView,
                    mSettingsCategoryListView,
                    mSettingsEntryRecyclerView,
                    relativePositionController);
        }
        // Selecting before update makes the refresh show the requested category.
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
        // A state this class did not save is handed to the parent as is.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // The saved category is applied only if the controller already exists when the state is
        // restored.
        if(mSettingsViewController != null) {
            mSettingsViewController.setSelectedCategory(ss.selectedCategory);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);
        // With no controller, selectedCategory keeps its default of -1.
        if(mSettingsViewController != null) {
            ss.selectedCategory = mSettingsViewController.getSelectedCategory();
        }
        return ss;
    }

    @Override
    public void onDestroy() {
        if(mSettingsViewController != null) {
            // Once this is null, the next initController builds a new controller and builder.
            mSettingsViewController.onDestroy();
            mSettingsViewController = null;
        }
    }

    private void fixPreLollipopTheme(@NonNull Context context) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop, the back button's drawable is replaced with the tinted one from
            // ThemeTintDrawable. Newer versions keep the layout's drawable.
            mBackButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(context, mBackButton.getDrawable()));
        }
    }

    @Override
    public void showBar(@Nullable String info) {
        // Both null and "" hide the bar with GONE, so it takes no layout space.
        if(TextUtils.isEmpty(info)) {
            mInfoBarTextView.setVisibility(View.GONE);
        } else {
            mInfoBarTextView.setText(info);
            mInfoBarTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the parent view state plus the selected category, so that the category can be saved
     * and restored with the view.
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
         * The read order must match writeToParcel: parent state, then the category int.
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
