/*
 * Turns a NumberPicker into a picker over a list of Namable objects. populatePicker stores the
 * list, sets the range to 0..size-1 and shows each item's getName text. getObject, setObject,
 * increment and decrement then convert between the picker value and list positions, so
 * populatePicker must run first or they throw IllegalStateException. Every child added through any
 * addView overload is restyled by updateView, which reaches the picker's inner EditText.
 * applyTheme recolours the selection divider, and an optional key listener can take over key
 * dispatch entirely.
 */
package com.renrinix.freeflight.piloting.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ObjectPicker<T extends Namable> extends NumberPicker {

    @Nullable
    private List<T> mList;

    @Nullable
    private OnDispatchKeyListener mDispatchKeyListener;

    public ObjectPicker(Context context) {
        super(context);
    }

    public ObjectPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObjectPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(@NonNull View child) {
        super.addView(child);
        // Every addView overload ends here, so the inner text field is styled whichever overload
        // is used to add it.
        updateView(child);
    }

    @Override
    public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }

    @Override
    public void addView(@NonNull View child, @NonNull ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Only EditText children are changed: they get the FontUtils font, 12 sp text
     * (setTextSize(float) uses scaled pixels) and the product colour, and are made non-focusable.
     */
    private void updateView(@NonNull View view) {
        if (view instanceof EditText) {
            FontUtils.applyFont(view.getContext(), view);
            ((EditText) view).setTextSize(12);
            ((EditText) view).setTextColor(ContextCompat.getColor(view.getContext(), R.color.tranparent_product_main_color));
            view.setFocusable(false);
        }
    }

    public void applyTheme(@ColorInt int color) {
        // The divider drawable is private in NumberPicker, so it is replaced through reflection
        final Field[] fields = NumberPicker.class.getDeclaredFields();
        for (final Field pf : fields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    final ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(this, colorDrawable);
                } catch (final IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (final Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops at the first matching field. If no such field exists, the loop ends with
                // nothing changed. An exception caught above is only printed and leaves the old
                // divider in place.
                break;
            }
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With a listener set, super is never called, so the listener's return value alone decides
        // whether the key is consumed, and default picker key handling is skipped.
        return mDispatchKeyListener != null ? mDispatchKeyListener.onDispatchKey(event) : super.dispatchKeyEvent(event);
    }

    public void setOnKeyDispatchedListener(@Nullable OnDispatchKeyListener listner) {
        mDispatchKeyListener = listner;
    }


    public void populatePicker(@NonNull List<T> list) {
        mList = list;

        final int count = mList.size();
        // Clearing the old labels before changing the range keeps the picker from using the
        // previous, possibly shorter, label array against the new range.
        setDisplayedValues(null);
        setMinValue(0);
        // Values map one to one onto list positions; a list of 3 items gives the range 0..2.
        setMaxValue(count - 1);
        final String[] values = new String[count];
        for (int i = 0; i < count; ++i) {
            values[i] = mList.get(i).getName(getContext());
        }
        setDisplayedValues(values);
    }

    @NonNull
    public T getObject() {
        if (mList == null) {
            throw new IllegalStateException("populatePicker must be call before");
        }

        final int value = getValue();
        // Because the minimum is 0, the picker value is the list index directly.
        return mList.get(value);
    }

    public void setObject(@NonNull T object) {
        if (mList == null) {
            throw new IllegalStateException("populatePicker must be call before");
        }

        // indexOf compares with equals, so the argument need not be the same instance that is
        // stored in the list.
        final int index = mList.indexOf(object);
        setValue(index);
    }

    public void increment() {
        if (mList == null) {
            throw new IllegalStateException("populatePicker must be call before");
        }
        int index = getValue() + 1;
        // Wraps past the end: with 3 items, value 2 gives 3, which equals the size, so it becomes
        // 0.
        if (index == mList.size()) {
            index = 0;
        }
        setValue(index);
    }

    public void decrement() {
        if (mList == null) {
            throw new IllegalStateException("populatePicker must be call before");
        }
        int index = getValue() - 1;
        // Wraps before the start: with 3 items, value 0 gives -1, so it becomes 2.
        if (index == -1) {
            index = mList.size() - 1;
        }
        setValue(index);
    }

    /**
     * Once registered through setOnKeyDispatchedListener, an implementation receives every key
     * event dispatched to the picker in place of the default handling.
     */
    public interface OnDispatchKeyListener {
        boolean onDispatchKey(KeyEvent event);
    }
}
