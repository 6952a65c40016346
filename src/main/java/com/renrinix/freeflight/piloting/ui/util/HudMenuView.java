/*
 * Base class for a HUD drop-down menu: a vertical LinearLayout holding a menu button inflated from
 * an item layout, followed by a hidden container for the choices. Subclasses register items in
 * mItemList and decide how the button shows a chosen item. Clicking the button toggles the
 * container, and on the first open each item gets its own inflated view, click handler and init
 * call. Clicking an item notifies the item listener, moves the button to that value, closes the
 * menu and animates the button; each open or close is reported to the menu state listener.
 */
package com.renrinix.freeflight.piloting.ui.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.renrinix.freeflight.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "UnusedParameters"})
public abstract class HudMenuView extends LinearLayout {

    // Milliseconds between the starts of successive item animations when the menu expands.
    private static final int SINGLE_MENU_ITEM_APPARITION_TIME = 25;
    public static final int HIDDEN = -1;
    // Initial value of mValue, so the first updateMenuButton call with any other value is applied.
    public static final int NOT_INITIALIZED = -2;

    public interface OnItemClickListener {
        void onItemClick(int value);
    }
    public interface MenuStateListener {
        void onMenuStateChanged(@NonNull HudMenuView hudMenuView, boolean isOpened);
    }

    @NonNull
    protected final LinearLayout mMenuLayout;
    @NonNull
    protected final List<MenuItemHolder> mItemList;
    @LayoutRes
    protected int mItemLayout;
    @NonNull
    protected View mMenuButton;
    @Nullable
    protected OnItemClickListener mOnItemClickListener;
    @Nullable
    protected MenuStateListener mMenuStateListener;
    protected boolean mMenuOpen;
    // The value currently shown. It is compared against item values to choose the button content
    // and to hide the matching entry when the menu expands.
    protected int mValue = NOT_INITIALIZED;

    public HudMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        boolean isButtonSelected = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HudMenuView, defStyleAttr, 0);
            // A resource id of 0 means the attribute was absent; the subclass default replaces it
            // just below.
            mItemLayout = a.getResourceId(R.styleable.HudMenuView_hudMenuItemLayout, 0);
            isButtonSelected = a.getBoolean(R.styleable.HudMenuView_hudMenuSelected, false);
            a.recycle();
        }

        // getDefaultItemLayout is called from this constructor before subclass fields are set, so
        // overrides must return a value that needs no instance state.
        if (mItemLayout == 0) {
            mItemLayout = getDefaultItemLayout();
        }

        // The same item layout serves for the menu button here and for every entry in initMenu.
        // The button must be child 0, so it is inflated before mMenuLayout is added.
        inflate(context, mItemLayout, this);
        mMenuButton = getChildAt(0);
        mMenuButton.setSelected(isButtonSelected);

        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                     ViewGroup.LayoutParams.WRAP_CONTENT));

        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuLayout.setVisibility(GONE);
        addView(mMenuLayout);

        mItemList = new ArrayList<>();

        // initMenu runs on every open, not only the first, so expandMenu hides the current value
        // again and replays the animations each time.
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuOpen) {
                    mMenuLayout.setVisibility(GONE);
                } else {
                    mMenuLayout.setVisibility(VISIBLE);
                    initMenu();
                }
                mMenuOpen = !mMenuOpen;

                if (mMenuStateListener != null) {
                    mMenuStateListener.onMenuStateChanged(HudMenuView.this, mMenuOpen);
                }
            }
        });

    }

    @LayoutRes
    protected abstract int getDefaultItemLayout();

    protected abstract void updateMenuButton(@NonNull MenuItemHolder menuItemHolder);

    public void setOnItemClickListener(@NonNull OnItemClickListener OnItemClickListener) {
        mOnItemClickListener = OnItemClickListener;
    }

    // Does nothing when the value is unchanged. HIDDEN makes the button invisible while keeping
    // its space. Any other value is matched to the first item holding it and passed to the
    // subclass overload; an unmatched value changes only mValue.
    @SuppressWarnings("SameParameterValue")
    public void updateMenuButton(int value) {
        if (mValue != value) {
            mValue = value;

            if (mValue == HIDDEN) {
                mMenuButton.setVisibility(View.INVISIBLE);
            } else {
                for (MenuItemHolder menuItemHolder : mItemList) {
                    if (menuItemHolder.mValue == value) {
                        updateMenuButton(menuItemHolder);
                        break;
                    }

                }
            }
        }
    }

    public void setMenuStateListener(@Nullable MenuStateListener menuStateListener) {
        mMenuStateListener = menuStateListener;
    }

    // Disabling also closes an open menu, which notifies the state listener.
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mMenuButton.setEnabled(enabled);
        if (!enabled) {
            closeMenu();
        }
    }

    // Does nothing when the menu is already closed, so listeners hear only real transitions.
    public void closeMenu() {
        if (mMenuOpen) {
            mMenuLayout.setVisibility(GONE);

            mMenuOpen = false;
            if (mMenuStateListener != null) {
                mMenuStateListener.onMenuStateChanged(this, false);
            }
        }

    }

    private void initMenu() {
        // Item views are built only while the container is empty, so items must be registered
        // before the first open to get a view.
        if (mMenuLayout.getChildCount() == 0) {
            Context context = getContext();

            for (final MenuItemHolder item : mItemList) {
                inflate(context, mItemLayout, mMenuLayout);

                // The view just inflated is the container's last child.
                View menuItemView = mMenuLayout.getChildAt(mMenuLayout.getChildCount() - 1);
                menuItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(item.mValue);
                        }
                        updateMenuButton(item.mValue);
                        closeMenu();

                        scaleDownAnimation(mMenuButton, 0);
                    }
                });
                // mButton must be set before init, because each holder's init returns early when
                // it is null.
                item.mButton = menuItemView;
                item.init(context);
            }
        }

        expandMenu();

    }

    // Items are staggered in 25 ms steps, counted only over the items that are shown. For example,
    // with values A, B and C and B selected, B is hidden, A starts at 25 ms and C at 50 ms. The
    // matching item is hidden because the button already shows it.
    private void expandMenu() {
        int animTime = 1;
        for (MenuItemHolder menuItemHolder : mItemList) {
            View childView = menuItemHolder.mButton;

            if (childView != null) {
                if (menuItemHolder.mValue == mValue) {
                    childView.setVisibility(View.GONE);
                } else {
                    scaleDownAnimation(childView, SINGLE_MENU_ITEM_APPARITION_TIME * animTime);
                    animTime++;
                }
            }
        }
    }

    // Makes the view visible before starting the animation, so a view hidden earlier, including a
    // menu button set to HIDDEN, reappears.
    private void scaleDownAnimation(@Nullable View menuItemView, int animationDelay) {
        if (menuItemView != null) {
            Animation scaleDownAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down_animation);
            scaleDownAnim.setStartOffset(animationDelay);

            menuItemView.setVisibility(View.VISIBLE);
            menuItemView.startAnimation(scaleDownAnim);
        }
    }

    public int getMenuButtonVisibility() {
        return mMenuButton.getVisibility();
    }

    // mValue is the value reported to listeners and matched by updateMenuButton. mButton stays
    // null until the menu is first opened.
    protected abstract static class MenuItemHolder<V extends View> {
        protected final int mValue;
        @Nullable
        protected V mButton;

        protected MenuItemHolder(int value) {
            mValue = value;
        }

        protected abstract void init(@NonNull Context context);
    }
}
