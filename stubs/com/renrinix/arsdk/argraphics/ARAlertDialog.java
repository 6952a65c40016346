// Stand-in for the SDK widget kit's alert dialog: a plain Dialog with a title, the views added to
// it and a row of ARButtons, built by its Builder.
package com.renrinix.arsdk.argraphics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

public class ARAlertDialog extends Dialog
{
    private final LinearLayout elements;

    protected ARAlertDialog(Context context, CharSequence title, ARButton positiveButton, ARButton negativeButton)
    {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        elements = new LinearLayout(context);
        elements.setOrientation(LinearLayout.VERTICAL);
        root.addView(elements);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (ARButton button : new ARButton[]{negativeButton, positiveButton})
        {
            if (button != null)
            {
                buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        root.addView(buttons);
        setTitle(title);
        setContentView(root);
    }

    public void addElement(View view)
    {
        elements.addView(view);
    }

    public static class Builder
    {
        private final Context context;
        private CharSequence title;
        private ARButton positiveButton;
        private ARButton negativeButton;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder setTitle(CharSequence title)
        {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(ARButton button)
        {
            positiveButton = button;
            return this;
        }

        public Builder setNegativeButton(ARButton button)
        {
            negativeButton = button;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener)
        {
            onCancelListener = listener;
            return this;
        }

        public ARAlertDialog create()
        {
            ARAlertDialog dialog = new ARAlertDialog(context, title, positiveButton, negativeButton);
            dialog.setOnCancelListener(onCancelListener);
            return dialog;
        }
    }
}
