/*
 * Drives a two-pane settings screen: a list of categories from the settings builder, and a
 * recycler view with the entries of the selected category. A category can be selected by a touch
 * click, by list selection or key events, or through setSelectedCategory and
 * setSelectedCategoryById. Each of these paths records the index, refreshes the category from the
 * model and the local settings model, sets the title, and hands the category's visible entries to
 * the entry adapter. update() then rebinds only the entry rows that the category reports as
 * changed, while reload() rebinds every row. A game-pad listener registered in the constructor
 * keeps the category adapter and game-pad-dependent entries current; onDestroy removes it.
 */
package com.renrinix.freeflight.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.gamepad.GamePad;
import com.renrinix.freeflight.gamepad.GamePadManager;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.piloting.model.bebop.BebopModel;
import com.renrinix.freeflight.piloting.ui.settings.ISettingsViewController;
import com.renrinix.freeflight.settings.model.SettingsCategory;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.view.CustomRecyclerView;

import java.util.List;

public class SettingsViewController<T extends Model, U extends Model, V extends Model> implements ISettingsViewController
{
    /**
     * -1 means no category is selected yet. update, updateEntriesVisibility and
     * resetSelectedCategory index mCategoryList with this value directly, so they rely on a
     * category having been selected first.
     */
    private int mSelectedCategoryIndex = -1;
    /**
     * One-shot flag set by the A or center key. The next updateEntriesVisibility passes it to the
     * adapter and then clears it, so only that one refresh asks for focus on the first entry.
     */
    private boolean mNeedToFocusOnFirstItem;

    @NonNull
    private final T mModel;
    @NonNull
    private final U mLocalSettingsModel;

    @NonNull
    private final CustomRecyclerView mSettingsEntryRecyclerView;
    @NonNull
    private final TextView mTitleTextView;
    @NonNull
    private final TextView mResetTextView;

    @NonNull
    private final ListView mSettingsCategoryListView;

    @NonNull
    private final List<SettingsCategory<T, U>> mCategoryList;

    @NonNull
    private final SettingsCategoryAdapter mSettingsCategoryAdapter;
    @NonNull
    private final SettingsEntryAdapter<T, U> mSettingsEntryAdapter;

    @NonNull
    private GamePadManager mGamePadManager;
    @NonNull
    private final GamePadManager.SelectedGamePadListener mSelectedGamePadListener = new GamePadManager.SelectedGamePadListener()
    {
        @Override
        public void onGamePadChange(@Nullable GamePad gamePad)
        {
            boolean hasGamePad = (gamePad != null);
            mSettingsCategoryAdapter.updateGamePadSelection(hasGamePad);
            // The bounds check also covers the -1 state before any category has been chosen.
            if (mSelectedCategoryIndex >= 0 && mSelectedCategoryIndex < mCategoryList.size()) {
                SettingsCategory<T, U> settingsCategory = mCategoryList.get(mSelectedCategoryIndex);
                if (settingsCategory.isGamePadDependent()) {
                    mSettingsEntryAdapter.notifyDataSetChanged();
                }
            }
        }
    };


    public SettingsViewController(@NonNull Context context, @NonNull T model, @NonNull U localSettingsModel, @Nullable V remoteControllerModel,
                                  @NonNull ISettingsBuilder<T,U,V> settingsBuilder,
                                  @NonNull ISettingsViewHolderFactory<T, U> viewHolderFactory, @NonNull TextView titleTextView,
                                  @NonNull TextView resetTextView, @NonNull ListView settingsCategoryListView, @NonNull CustomRecyclerView settingsEntryRecyclerView,
                                  @Nullable RelativePositionController relativePositionController)
    {
        mModel = model;
        mLocalSettingsModel = localSettingsModel;
        mSettingsEntryRecyclerView = settingsEntryRecyclerView;
        mTitleTextView = titleTextView;
        mResetTextView = resetTextView;
        mSettingsCategoryListView = settingsCategoryListView;
        FontUtils.applyFont(context, mTitleTextView, FontUtils.TYPEFACE.FONT_VARIANT_BOLD);
        final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_animation);

        // The recycler view itself takes no focus. The next line casts its item animator to
        // SimpleItemAnimator and turns off change animations, so notifyItemChanged rebinds rows
        // without cross-fading them.
        mSettingsEntryRecyclerView.setFocusableInTouchMode(false);
        mSettingsEntryRecyclerView.setFocusable(false);
        ((SimpleItemAnimator) mSettingsEntryRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        mSettingsCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Ignores positions out of range and clicks on the category already selected.
                // Unlike doSelectCategory, this path scrolls the entries back to the top, fades in
                // the title, and shows the reset button only when the category asks for it.
                if (position >= 0 && position < mCategoryList.size() && mSelectedCategoryIndex != position) {
                    mSelectedCategoryIndex = position;
                    mSettingsEntryRecyclerView.smoothScrollToPosition(0);
                    view.setSelected(true);
                    mSettingsCategoryAdapter.setSelection(position);
                    SettingsCategory<T, U> settingsCategory = mCategoryList.get(mSelectedCategoryIndex);
                    settingsCategory.update(mModel, mLocalSettingsModel);
                    mTitleTextView.setText(settingsCategory.getDescription());
                    mTitleTextView.startAnimation(fadeInAnimation);
                    mResetTextView.setVisibility(!settingsCategory.needShowResetButton() ? View.INVISIBLE : View.VISIBLE);
                    updateEntriesVisibility();
                    update();
                }
            }
        });

        mSettingsCategoryListView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-down of A or D-pad center is consumed; it rebuilds the entry list with
                // focus moved to the first entry. Other keys return false, so the list keeps its
                // normal navigation.
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BUTTON_A:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            mNeedToFocusOnFirstItem = true;
                            updateEntriesVisibility();
                            handled = true;
                            break;
                    }
                }
                return handled;
            }
        });

        mSettingsCategoryListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Selection moved by D-pad or game-pad navigation goes through setSelectedCategory, which
        // ignores the index already selected.
        mSettingsCategoryListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                setSelectedCategory(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        // mCategoryList is final, so the set of categories is fixed once built, and every index in
        // this class refers to this list.
        mCategoryList = settingsBuilder.buildCategories(context, model, localSettingsModel, remoteControllerModel, relativePositionController);
        mSettingsCategoryAdapter = new SettingsCategoryAdapter<>(context, mCategoryList);

        mSettingsCategoryListView.setAdapter(mSettingsCategoryAdapter);

        mSettingsEntryAdapter = new SettingsEntryAdapter<>(context, viewHolderFactory);
        settingsEntryRecyclerView.setAdapter(mSettingsEntryAdapter);

        mGamePadManager = CoreManager.getInstance().getGamePadManager();
        // onDestroy is the matching removal for this registration on the shared manager.
        mGamePadManager.addSelectedGamePadListener(mSelectedGamePadListener);

        mResetTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                resetSelectedCategory();
            }
        });
    }

    /**
     * Clears the view animation and drawing cache of each row currently attached to the recycler
     * view. Rows that are not attached are not touched.
     */
    private void clearAllItemAnimation()
    {
        for(int i = 0; i < mSettingsEntryRecyclerView.getChildCount(); i++){
            mSettingsEntryRecyclerView.getChildAt(i).clearAnimation();
            mSettingsEntryRecyclerView.getChildAt(i).destroyDrawingCache();
        }
    }

    public int getSelectedCategory()
    {
        return mSelectedCategoryIndex;
    }

    public void setSelectedCategory(int categoryIndex)
    {
        if (mSelectedCategoryIndex != categoryIndex) {
            doSelectCategory(categoryIndex);
        }
    }

    /**
     * Picks the first category whose id matches. An id of -1, or an id with no match, falls back
     * to index 0. For example, with ids [3, 5, 7], id 5 selects index 1 and id 9 selects index 0.
     */
    public void setSelectedCategoryById(int categoryId)
    {
        int categoryIndex = 0;
        if (categoryId != -1) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (mCategoryList.get(i).getId() == categoryId) {
                    categoryIndex = i;
                    break;
                }
            }
        }

        setSelectedCategory(categoryIndex);
    }

    /**
     * Precondition: categoryIndex is -1 or a valid index into mCategoryList. With -1 the method
     * only records that nothing is selected.
     */
    private void doSelectCategory(int categoryIndex)
    {
        // The index is stored before the list's setSelection below. Any onItemSelected callback
        // that setSelection triggers then sees the same index and stops in setSelectedCategory.
        mSelectedCategoryIndex = categoryIndex;
        if (mSelectedCategoryIndex != -1) {
            SettingsCategory<T, U> settingsCategory = mCategoryList.get(mSelectedCategoryIndex);
            settingsCategory.update(mModel, mLocalSettingsModel);
            mTitleTextView.setText(mCategoryList.get(mSelectedCategoryIndex).getDescription());
            mSettingsCategoryAdapter.setSelection(mSelectedCategoryIndex);

            mSettingsCategoryListView.setSelection(mSelectedCategoryIndex);

            updateEntriesVisibility();

            update();
        }
    }

    private void updateEntriesVisibility()
    {
        // The adapter gets only the entries the category currently reports as visible, not its
        // full entry set.
        SettingsCategory<T, U> settingCategory = mCategoryList.get(mSelectedCategoryIndex);
        mSettingsEntryAdapter.setSettingsEntries(settingCategory.getVisibleSettingEntries(), mNeedToFocusOnFirstItem);
        mNeedToFocusOnFirstItem = false;
        // category 1 on a Bebop is shown without scrolling
        if (settingCategory.getId() == 1 && mModel instanceof BebopModel) {
            mSettingsEntryRecyclerView.getLayoutManager().setScrollEnabled(false);
        } else {
            mSettingsEntryRecyclerView.getLayoutManager().setScrollEnabled(true);
        }
    }

    /**
     * Update the current setting category & entries depending on associated model.
     */
    @Override
    public void update()
    {
        SettingsCategory<T, U> settingCategory = mCategoryList.get(mSelectedCategoryIndex);
        // category.update returns the adapter positions of entries whose values changed, and only
        // those rows are rebound. For example, [0, 3] notifies rows 0 and 3 and leaves the others
        // as they are.
        List<Integer> updatedIndices = settingCategory.update(mModel, mLocalSettingsModel);

        int size = updatedIndices.size();
        for (int i = 0; i < size; i++) {
            mSettingsEntryAdapter.notifyItemChanged(updatedIndices.get(i));
        }
    }

    public void reload()
    {
        // Rebinds every row whether or not it changed, then marks the selected category as checked
        // again in the single-choice list.
        for (int i = 0; i < mSettingsEntryAdapter.getItemCount(); i++) {
            mSettingsEntryAdapter.notifyItemChanged(i);
        }
        mSettingsCategoryListView.setItemChecked(mSelectedCategoryIndex, true);
    }

    private void resetSelectedCategory()
    {
        SettingsCategory<T, U> settingCategory = mCategoryList.get(mSelectedCategoryIndex);
        // The reset goes to the category with both models; nothing here refreshes the entry rows.
        settingCategory.reset(mModel, mLocalSettingsModel);
    }

    public void onDestroy()
    {
        // Detaches the game-pad listener that the constructor added.
        mGamePadManager.removeSelectedGamePadListener(mSelectedGamePadListener);
    }
}
