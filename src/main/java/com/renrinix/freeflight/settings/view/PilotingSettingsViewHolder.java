/*
 * Hosts a nested list of piloting settings under two tabs, film and racing, whose choice is backed
 * by a stored preset mode where 1 means racing and any other value means film. update reads the
 * stored preset, selects the matching tab, builds that tab's entries with
 * BebopPilotingSettingsBuilder, gives them to the inner adapter and refreshes each entry from the
 * drone and local settings models. In touch mode, a tab gaining focus selects it, stores the new
 * preset and applies its preset values to the drone model. Outside touch mode, focus only recolors
 * the tab's title and badge.
 */
package com.renrinix.freeflight.settings.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.transition.ChangeBounds;
import android.support.transition.Transition;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.model.LocalSettingsModel;
import com.renrinix.freeflight.piloting.model.quadcopter.QuadcopterModel;
import com.renrinix.freeflight.piloting.preference.BebopPilotingPresetsValues;
import com.renrinix.freeflight.piloting.preference.PresetModePreference;
import com.renrinix.freeflight.settings.BebopPilotingSettingsBuilder;
import com.renrinix.freeflight.settings.SettingsEntryAdapter;
import com.renrinix.freeflight.settings.model.PilotingSettingsEntry;
import com.renrinix.freeflight.settings.model.SettingsEntry;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PilotingSettingsViewHolder extends SettingsViewHolder<PilotingSettingsEntry<QuadcopterModel, LocalSettingsModel>> {

    private boolean mNeedToFocusOnFirstItem;

    /**
     * Lint-only constraint limiting tab values to TAB_FILM and TAB_RACING; source retention means
     * it leaves no trace at run time.
     */
    @IntDef({TAB_FILM, TAB_RACING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabIndex {}

    public static final int TAB_FILM = 0;
    public static final int TAB_RACING = 1;

    @NonNull
    private final SettingsEntryAdapter<QuadcopterModel, LocalSettingsModel> mSettingsEntryAdapter;
    private List<SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel>> mEntries;

    /**
     * Last bound entry, null before the first update; updateSelectedTab calls update with it only
     * when it is set.
     */
    private PilotingSettingsEntry<QuadcopterModel, LocalSettingsModel> mValue;

    /**
     * Starts on the film tab; updateSelectedTab only restyles when the index differs from this
     * value.
     */
    private @TabIndex int mSelectedTab = TAB_FILM;
    private final BebopPilotingSettingsBuilder mSettingsBuilder = new BebopPilotingSettingsBuilder();

    private RelativeLayout mTabsLayout;
    private View mTabFilm;
    private TextView mTabFilmTitle;
    private TextView mTabFilmIcon;
    private View mTabRacing;
    private TextView mTabRacingTitle;
    private TextView mTabRacingIcon;
    private View mSelectedTabBackground;
    private RecyclerView mRecyclerView;

    private final Context mContext;

    @ColorInt private final int mSelectedColor;
    @ColorInt private final int mFocusedColor;
    @ColorInt private final int mNormalColor;

    public PilotingSettingsViewHolder(@NonNull final View itemView) {
        super(itemView);

        mTabsLayout = (RelativeLayout) itemView.findViewById(R.id.settings_piloting_tab_layout);

        mTabFilm = itemView.findViewById(R.id.settings_piloting_tab_film);
        mTabFilmTitle = (TextView) itemView.findViewById(R.id.settings_piloting_tab_film_title);
        mTabFilmIcon = (TextView) itemView.findViewById(R.id.settings_piloting_tab_film_icon);

        mTabRacing = itemView.findViewById(R.id.settings_piloting_tab_racing);
        mTabRacingTitle = (TextView) itemView.findViewById(R.id.settings_piloting_tab_racing_title);
        mTabRacingIcon = (TextView) itemView.findViewById(R.id.settings_piloting_tab_racing_icon);

        mSelectedTabBackground = itemView.findViewById(R.id.settings_piloting_tab_selected);

        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.settings_piloting_list);

        // Each badge shows the first character of its tab title, so the title text must not be
        // empty or charAt(0) throws.
        mTabFilmIcon.setText(String.valueOf(mTabFilmTitle.getText().charAt(0)));
        mTabRacingIcon.setText(String.valueOf(mTabRacingTitle.getText().charAt(0)));

        mContext = itemView.getContext();
        mSelectedColor = ContextCompat.getColor(mContext, R.color.green);
        mFocusedColor = ContextCompat.getColor(mContext, R.color.purple);
        mNormalColor = ContextCompat.getColor(mContext, R.color.white);

        // Runs before the first update, so mValue is still null and switching tabs here only
        // restyles them.
        updateSelectedTabMode();

        mTabFilm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                // isInTouchMode reflects the window's touch mode, so reading it from mTabFilm
                // gives the same answer for either tab.
                if (mTabFilm.isInTouchMode() && hasFocus ) {
                    updateSelectedMode(TAB_FILM);
                }
                else {
                    // Color priority is focused, then selected, then normal: a focused tab is
                    // purple even when it is the selected one.
                    final int color;
                    if (hasFocus) {
                        color = mFocusedColor;
                    } else if (mSelectedTab == TAB_FILM) {
                        color = mSelectedColor;
                    } else {
                        color = mNormalColor;
                    }
                    mTabFilmTitle.setTextColor(color);

                    if (hasFocus) {
                        // SRC_ATOP tints the badge background with the focus color; the filter is
                        // cleared again when focus leaves.
                        mTabFilmIcon.getBackground().setColorFilter(mFocusedColor, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        mTabFilmIcon.getBackground().setColorFilter(null);
                    }
                }
            }
        });
        mTabRacing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (mTabFilm.isInTouchMode() &&  hasFocus) {
                    updateSelectedMode(TAB_RACING);
                }
                else {
                    final int color;

                    if (hasFocus) {
                        color = mFocusedColor;
                    } else if (mSelectedTab == TAB_RACING) {
                        color = mSelectedColor;
                    } else {
                        color = mNormalColor;
                    }
                    mTabRacingTitle.setTextColor(color);

                    if (hasFocus) {
                        mTabRacingIcon.getBackground().setColorFilter(mFocusedColor, PorterDuff.Mode.SRC_ATOP);
                    }
                    else {
                        mTabRacingIcon.getBackground().setColorFilter(null);
                    }
                }
            }
        });

        // The inner list and its adapter are created once here and reused; update only replaces
        // the adapter's entries.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mSettingsEntryAdapter = new SettingsEntryAdapter<>(mContext, new QuadcopterSettingsViewHolderFactory());
        mRecyclerView.setAdapter(mSettingsEntryAdapter);

        FontUtils.applyFont(mContext, mTabFilm);
        FontUtils.applyFont(mContext, mTabRacing);
        FontUtils.applyFont(mContext, itemView.findViewById(R.id.settings_piloting_title));
    }

    /**
     * Reads the preset from a new PresetModePreference on every call, so a value stored elsewhere
     * is picked up; 1 selects racing and any other value selects film.
     */
    private void updateSelectedTabMode() {
        final PresetModePreference presetModePreference = new PresetModePreference(mContext);
        final int presetMode = presetModePreference.getPresetMode();
        switch (presetMode) {
            case 1:
                updateSelectedTab(TAB_RACING);
                break;
            default:
                updateSelectedTab(TAB_FILM);
        }
    }

    @Override
    public void update(@NonNull final PilotingSettingsEntry<QuadcopterModel, LocalSettingsModel> value) {
        // Re-syncs the tab with the stored preset before building entries, so the list matches
        // whatever preset is saved.
        updateSelectedTabMode();
        switch (mSelectedTab) {
            case TAB_RACING:
                mEntries = mSettingsBuilder.buildPilotingRacingEntries(mContext, value.getBebopModel(), value.getLocalSettingsModel(), value.getValue());
                break;
            case TAB_FILM:
            default:
                mEntries = mSettingsBuilder.buildPilotingFilmEntries(mContext, value.getBebopModel(), value.getLocalSettingsModel(), value.getValue());
                break;
        }
        mValue = value;

        // The new list is handed over before the loop below refreshes each entry and notifies its
        // row, so every row rebinds with fresh values.
        mSettingsEntryAdapter.setSettingsEntries(mEntries, mNeedToFocusOnFirstItem);
        // Cleared after each use, so the flag applies to at most one setSettingsEntries call.
        mNeedToFocusOnFirstItem = false;

        final int size = mEntries.size();

        for (int i = 0; i < size; ++i) {
            final SettingsEntry<?, ?, QuadcopterModel, LocalSettingsModel> entry = mEntries.get(i);
            entry.update(value.getBebopModel(), value.getLocalSettingsModel());
            mSettingsEntryAdapter.notifyItemChanged(i);
        }
    }

    /**
     * Maps the tab to a preset mode, stores it through the bound entry's local settings model and
     * applies that preset's values to the drone model.
     */
    private void updateSelectedMode(@TabIndex final int newIndex) {
        updateSelectedTab(newIndex);

        // preset mode: 1 for racing, 0 for film
        final int newMode;
        switch (newIndex) {
            case TAB_RACING:
                newMode = 1;
                break;
            case TAB_FILM:
            default:
                newMode = 0;
        }

        // mValue is dereferenced here, so it must have been set by update before a tab is selected
        // in touch mode.
        mValue.getLocalSettingsModel().getPresetModePreference().setPresetMode(newMode);
        BebopPilotingPresetsValues.applyValues(newMode, new BebopPilotingPresetsValues(mContext), mValue.getBebopModel());
    }

    /**
     * Does nothing when the tab is already selected; otherwise swaps title colors and badge
     * backgrounds, moves the highlight and rebuilds the list.
     */
    private void updateSelectedTab(@TabIndex final int newIndex) {
        if (mSelectedTab != newIndex) {
            mSelectedTab = newIndex;

            final int newTabId;
            switch (newIndex) {
                case TAB_RACING:
                    mTabFilmTitle.setTextColor(mNormalColor);
                    mTabRacingTitle.setTextColor(mSelectedColor);

                    mTabFilmIcon.setBackgroundResource(R.drawable.background_tab_badge);
                    mTabRacingIcon.setBackgroundResource(R.drawable.background_tab_badge_selected);

                    newTabId = R.id.settings_piloting_tab_racing;
                    break;
                case TAB_FILM:
                default:
                    mTabRacingTitle.setTextColor(mNormalColor);
                    mTabFilmTitle.setTextColor(mSelectedColor);

                    mTabRacingIcon.setBackgroundResource(R.drawable.background_tab_badge);
                    mTabFilmIcon.setBackgroundResource(R.drawable.background_tab_badge_selected);

                    newTabId = R.id.settings_piloting_tab_film;
                    break;
            }

            // The delayed transition must begin before the layout params change, so the highlight
            // slides to the new tab over 200 ms instead of jumping.
            final Transition transition = new ChangeBounds().setDuration(200);
            TransitionManager.beginDelayedTransition(mTabsLayout, transition);

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectedTabBackground.getLayoutParams();
            // addRule with the same verb replaces the previous anchor, so the highlight ends up
            // aligned to the left and right edges of the new tab only.
            params.addRule(RelativeLayout.ALIGN_LEFT, newTabId);
            params.addRule(RelativeLayout.ALIGN_RIGHT, newTabId);
            mSelectedTabBackground.setLayoutParams(params);

            // Rebuilds the list for the new tab when an entry is bound; before the first update
            // there is nothing to rebuild.
            if (mValue != null) {
                update(mValue);
            }
        }
    }
}
