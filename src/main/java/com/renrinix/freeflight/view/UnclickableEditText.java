package com.renrinix.freeflight.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Text field that behaves as a label: a touch does not edit it. Editing starts only from
 * {@link #startEdition()}; the keyboard's action validates it (action 1) and back cancels it
 * (action 0).
 */
public class UnclickableEditText extends AppCompatEditText {

    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_VALIDATE = 1;

    public interface OnActionListener {
        void onAction(int actionId);
    }

    @Nullable
    private OnActionListener mListener;
    private boolean mEditing;

    public UnclickableEditText(Context context) {
        super(context);
        init();
    }

    public UnclickableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnclickableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Starts as a label: not focusable and not clickable.
        setEditable(false);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Validates only while editing, on the keyboard's Done action or on an Enter key.
                if (mEditing && (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    endEdition(ACTION_VALIDATE);
                    return true;
                }
                // Returning false leaves other actions to the default handling.
                return false;
            }
        });
    }

    public void setOnActionListener(@Nullable OnActionListener listener) {
        mListener = listener;
    }

    public void startEdition() {
        if (!mEditing) {
            mEditing = true;
            // The field must be focusable again before requestFocus, which does nothing for a view
            // that cannot take focus.
            setEditable(true);
            requestFocus();
            // Places the cursor after the existing text.
            setSelection(length());
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Stops editing without telling the listener.
     */
    public void cancelEdition() {
        // Clearing the flag first makes repeated calls no-ops.
        if (mEditing) {
            mEditing = false;
            setEditable(false);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    private void endEdition(int actionId) {
        // The edit ends before the listener runs, so the listener sees the field as a label and
        // may call startEdition again.
        cancelEdition();
        if (mListener != null) {
            mListener.onAction(actionId);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Checked before the keyboard handles the key, so back ends the edit instead of only
        // hiding the keyboard. Acting on ACTION_UP alone makes one press end the edit once, and
        // returning true keeps the press from reaching the screen.
        if (mEditing && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            endEdition(ACTION_CANCEL);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    private void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
        setClickable(editable);
        setLongClickable(editable);
        setCursorVisible(editable);
        // Dropping focus when leaving edit mode keeps the field from keeping the cursor or the
        // keyboard's attention.
        if (!editable) {
            clearFocus();
        }
    }
}
