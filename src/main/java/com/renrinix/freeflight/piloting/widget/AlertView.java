/*
 * Shows a vertical stack of alert messages, one inflated item per alert, and widens itself to fit
 * the longest text. refresh compares the incoming alerts with the texts already shown. It rebuilds
 * only on a change, reusing existing children, inflating missing ones and removing surplus ones.
 * setItemLayout and setItemTextId must be called before the first non-empty refresh, because
 * inflation, text lookup and the minimum width depend on them.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.alert.Alert;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertView extends LinearLayout
{

	/**
	 * Texts currently displayed, in child order; used to detect whether a refresh changes
	 * anything.
	 */
	@NonNull
	private final List<String>	mAlertShowing			= new ArrayList<>();
	@NonNull
	private final Context		mContext;
	@NonNull
	private final Drawable		mRedBackgroundDrawable;
	@NonNull
	private final Drawable		mOrangeBackgroundDrawable;

	@LayoutRes
	private int					mItemLayout;
	@IdRes
	private int					mItemTextId;
	/**
	 * -1 means not yet known; both widths are filled lazily on the first rebuild.
	 */
	private int					mMinWidth				= -1;
	private int					mDefaultWidth			= -1;

	public AlertView(Context context)
	{
		this(context, null);
	}

	public AlertView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AlertView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		setOrientation(VERTICAL);

		mContext = context;
		mRedBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.hud_alert_background);
		mOrangeBackgroundDrawable = ContextCompat.getDrawable(context, R.drawable.hud_warning_background);
	}

	public void setItemLayout(@LayoutRes int layout)
	{
		mItemLayout = layout;
	}

	public void setItemTextId(@IdRes int id)
	{
		mItemTextId = id;
	}

	/**
	 * Inflates a detached item without text and measures it unconstrained, giving the width an
	 * item needs apart from its text.
	 */
	private void measureMinWidth()
	{
		final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final View view = layoutInflater.inflate(mItemLayout, null);
		final int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(measureSpec, measureSpec);
		mMinWidth = view.getMeasuredWidth();
	}

	public boolean refresh(@NonNull List<Alert> alerts)
	{
		boolean needRefresh = false;
		final int alertsLength = alerts.size();

		if (alertsLength > 0)
		{
			// A different count forces a rebuild; with an equal count the texts are compared by
			// position, ignoring case, stopping at the first mismatch.
			needRefresh = !(alertsLength == mAlertShowing.size());
			if (!needRefresh)
			{
				for (int i = 0; i < alertsLength && !needRefresh; i++)
				{
					if (!mAlertShowing.get(i).equalsIgnoreCase(mContext.getString(alerts.get(i).getMessage())))
					{
						needRefresh = true;
					}
				}
			}

			if (needRefresh)
			{
				if (mMinWidth < 0)
				{
					measureMinWidth();
				}

				// The longest text is picked by character count, not by drawn width.
				TextView longestTextView = null;
				int longestTextLength = 0;
				mAlertShowing.clear();

				final int childCount = getChildCount();
				final LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				for (int i = 0; i < alertsLength; i++)
				{
					final Alert alert = alerts.get(i);
					final String text = mContext.getString(alert.getMessage());
					final TextView tv = getItemText(childCount, i, layoutInflater, alert.getCriticalityLevel());
					tv.setText(text);
					if (longestTextLength < text.length())
					{
						longestTextView = tv;
						longestTextLength = text.length();
					}
					mAlertShowing.add(text);
				}

				if (childCount > alertsLength)
				{
					// Each removeViewAt shifts later children down, so removing at index
					// alertsLength repeatedly deletes every surplus child.
					for (int i = alertsLength; i < childCount; i++)
					{
						removeViewAt(alertsLength);
					}
				}

				if (longestTextView != null)
				{
					final ViewGroup.LayoutParams lp = getLayoutParams();
					// The width in the layout params at the first resize is kept as the lower
					// bound for all later resizes.
					if (mDefaultWidth < 0)
					{
						mDefaultWidth = lp.width;
					}
					final String text = longestTextView.getText().toString().toUpperCase();
					final Paint p = longestTextView.getPaint();
					final int textLength = (int) p.measureText(text);
					// Example: with mMinWidth 40 and an uppercased text measuring 200 px, the
					// width becomes max(default, 240).
					lp.width = Math.max(mDefaultWidth, mMinWidth + textLength);
					setLayoutParams(lp);
				}
			}
		}

		// An empty list only hides the view; children and mAlertShowing are kept, and refresh
		// returns false.
		final int visibility = alertsLength == 0 ? View.INVISIBLE : View.VISIBLE;
		if (getVisibility() != visibility)
		{
			setVisibility(visibility);
		}
		return needRefresh;
	}

	@NonNull
	private TextView getItemText(int childCount, int position, @NonNull LayoutInflater inflater, int criticalityLevel)
	{
		// Inflating into this view appends the item as the last child, which is index position
		// because items are requested in order.
		if (position >= childCount)
		{
			// child views does not exist, so inflate new one
			inflater.inflate(mItemLayout, this);
		}

		final View messageView = getChildAt(position);
		// criticality level 1 uses the red background, others the orange one
		messageView.setBackground(criticalityLevel == 1 ? mRedBackgroundDrawable : mOrangeBackgroundDrawable);

		final TextView textView = (TextView) messageView.findViewById(mItemTextId);
		FontUtils.applyFont(mContext, textView);
		return textView;
	}
}
