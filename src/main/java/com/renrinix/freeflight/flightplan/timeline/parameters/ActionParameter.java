/*
 * Base for a named, typed timeline action parameter that owns one lazily built table-row view. The
 * value and the view sync in two directions: setValue refreshes the view from the value, and
 * updateValue asks the view to write its widget state back into the value. Subclasses provide the
 * row via createTableRow and fill in the row's refresh, updateValue and applyTheme.
 */
package com.renrinix.freeflight.flightplan.timeline.parameters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ui.FontUtils;

public abstract class ActionParameter<V> {

    /**
     * Margin constants go straight to setMargins, so they are raw pixels, not density-scaled.
     */
    protected static final int DEFAULT_MARGIN_BOTTOM = 10;
    protected static final int DEFAULT_MARGIN_TOP = 10;
    protected static final int DEFAULT_LABEL_MARGIN_LEFT = 20;

    /**
     * Null until the first getView; then reused for the life of the parameter.
     */
    @Nullable
    private ParameterView mView;
    @NonNull
    private final String mName;
    @NonNull
    private V mValue;

    public ActionParameter(@NonNull final String name, @NonNull V value) {
        mName = name;
        mValue = value;
    }

	@NonNull
    public String getName() {
        return mName;
    }

    @NonNull
    public V getValue() {
        return mValue;
    }

    public void setValue(@NonNull final V value) {
        this.mValue = value;
        // Keeps the view, if one exists, in step with the new value.
        refresh();
    }

    @NonNull
    protected abstract ParameterView createTableRow();

    @NonNull
    public TableRow getView(@NonNull final ProductColor productColor) {
        // The row is created only once; later calls hand back the same instance.
        if (mView == null) {
            mView = createTableRow();
        }
        // A view can have only one parent, so it is detached from the old one before being
        // returned for re-adding, and refreshed in case the value changed meanwhile.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
            mView.refresh();
        }
        // The theme is applied on every call, not just on creation.
        mView.applyTheme(productColor);
        return mView;
    }

    public void refresh() {
        if (mView != null) {
            mView.refresh();
        }
    }

    /**
     * Does nothing until a view exists, so the value stays as last set.
     */
    public void updateValue() {
        if (mView != null) {
            mView.updateValue();
        }
    }
    
    /**
     * Inner class, so the row can read the outer parameter's name, value and fields directly.
     */
    protected abstract class ParameterView extends TableRow {

        protected final int mDefaultElementHeight;
        protected final int mTextSize;
        
        public abstract void refresh();

        public abstract void updateValue();
        
        public abstract void applyTheme(@NonNull final ProductColor productColor);

        public ParameterView(final Context context) {
            super(context);

            mDefaultElementHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_action_popup_element_height);
            mTextSize = context.getResources().getDimensionPixelSize(R.dimen.timeline_action_popup_text_size);
            // The title label is added first, so it is the first cell and the views that
            // subclasses add follow it.
            final TextView titleLabel = new TextView(context);
            FontUtils.applyFont(context, titleLabel);
            titleLabel.setText(mName);
            titleLabel.setLayoutParams(getDefaultTitleLayoutParams());
            titleLabel.setGravity(Gravity.CENTER_VERTICAL);
            addView(titleLabel);
        }

        @NonNull
        protected LayoutParams getDefaultTitleLayoutParams() {
            // Width wraps the content, height is the shared element height, and the extra right
            // margin separates the title from the value.
            final LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, mDefaultElementHeight);
            param.setMargins(0, DEFAULT_MARGIN_TOP, DEFAULT_LABEL_MARGIN_LEFT, DEFAULT_MARGIN_BOTTOM);
            return param;
        }

        @NonNull
        protected LayoutParams getDefaultValueLayoutParams() {
            final LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, mDefaultElementHeight);
            param.setMargins(0, DEFAULT_MARGIN_TOP, 0, DEFAULT_MARGIN_BOTTOM);
            return param;
        }

    }
}
