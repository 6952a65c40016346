/*
 * Base dialog with no title bar, built from a shared layout holding a title, a property label, an
 * edit field, a unit label and an OK button. The constructor inflates that layout and looks up
 * each view. Subclasses can fill the views and wire the button as soon as super returns.
 */
package com.renrinix.freeflight.flightplan.ui.dialog.editbox;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class FlightPlanEditBox extends Dialog {

    @NonNull
    protected final TextView mTitleTextView;

    @NonNull
    protected final TextView mItemPropertyTextView;

    @NonNull
    protected final EditText mEditText;

    @NonNull
    protected final TextView mUnitLabel;

    @NonNull
    protected final Button mOkButton;

    public FlightPlanEditBox(@NonNull Context context) {
        super(context, R.style.AppCompatLightDialogStyle);

        // This must run before setContentView, because Android refuses window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_flightplan_item_property_edition);

        mTitleTextView = (TextView) findViewById(R.id.text_title);
        mItemPropertyTextView = (TextView) findViewById(R.id.text_item_property);
        mEditText = (EditText) findViewById(R.id.edit_item_property);
        mUnitLabel = (TextView) findViewById(R.id.text_unit);
        mOkButton = (Button) findViewById(R.id.button_ok);

        FontUtils.applyFont(context, findViewById(R.id.layout_root));
    }
}
