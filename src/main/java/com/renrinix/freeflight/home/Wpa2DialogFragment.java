/*
 * Asks the user for the WPA2 password of one drone network in an alert dialog and hands the typed
 * text back through a Listener. newDialog stores the drone and a first-try flag in the fragment
 * arguments, and onCreateDialog reads them back, so both survive fragment recreation. The listener
 * is only a field, so a recreated fragment has none until the caller sets it again. onResume runs
 * once the dialog exists and wires the length check that enables the connect button.
 */
package com.renrinix.freeflight.home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.wifi.DroneConnectionInfo;
import com.renrinix.freeflight.wifi.Wpa2PasswordChecker;

public class Wpa2DialogFragment extends DialogFragment
{
    private static final String TAG = "Wpa2DialogFragment";

    private static final String WPA2_DEVICE_ARG = "WPA2_DEVICE_ARG";
    private static final String FIRST_TRY_ARG = "FIRST_TRY_ARG";

    @Nullable
    private EditText mEditText;

    @Nullable
    private DroneConnectionInfo mWpa2Device;

    @Nullable
    private Listener mListener;

    private boolean mFirstTry;

    /**
     * Values go into arguments, not fields, so the framework restores them when it rebuilds the
     * fragment.
     */
    @NonNull
    public static Wpa2DialogFragment newDialog(@NonNull DroneConnectionInfo wpa2Device, boolean firstTry)
    {
        Wpa2DialogFragment wpa2DialogFragment = new Wpa2DialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(WPA2_DEVICE_ARG, wpa2Device);
        args.putBoolean(FIRST_TRY_ARG, firstTry);
        wpa2DialogFragment.setArguments(args);

        return wpa2DialogFragment;
    }

    public void setListener(@NonNull Listener listener)
    {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateDialog: ");

        // Assumes the fragment came from newDialog; otherwise getArguments() is null.
        mWpa2Device = getArguments().getParcelable(WPA2_DEVICE_ARG);
        mFirstTry = getArguments().getBoolean(FIRST_TRY_ARG);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(mWpa2Device.getName());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_wpa2_password, null);
        FontUtils.applyFont(getActivity(), view);

        // The incorrect-password text keeps its layout visibility on retries and is hidden only on
        // the first attempt. A call with firstTry false therefore tells the user the previous
        // password was rejected.
        if (mFirstTry)
        {
            view.findViewById(R.id.text_incorrect_password).setVisibility(View.GONE);
        }


        mEditText = (EditText) view.findViewById(android.R.id.edit);

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mListener != null)
                {
                    mListener.onCancel();
                }
            }
        });
        // The password is passed as typed; this button is enabled only while the length passes
        // Wpa2PasswordChecker.
        builder.setPositiveButton(R.string.connect, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (mListener != null)
                {
                    mListener.onConnectToDrone(mWpa2Device, mEditText.getText().toString());
                }
            }
        });

        builder.setView(view);

        final AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // AlertDialog buttons exist only once the dialog has been shown, which is why they are
        // fetched here and not in onCreateDialog.
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The initial state comes from the current text, so text already in the field enables the
        // button without waiting for an edit.
        positiveButton.setEnabled(Wpa2PasswordChecker.isSizeAllowed(mEditText.length()));
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        TextView title = (TextView) alertDialog.findViewById(android.R.id.title);
        Context context = getActivity();
        FontUtils.applyFont(context, positiveButton);
        FontUtils.applyFont(context, negativeButton);
        FontUtils.applyFont(context, title);

        // The checker's input filters apply to every edit, and the watcher below rechecks the
        // length after each change to keep the connect button in step.
        mEditText.setFilters(Wpa2PasswordChecker.getInputFilter());
        mEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){}

            @Override
            public void afterTextChanged(Editable s)
            {
                positiveButton.setEnabled(Wpa2PasswordChecker.isSizeAllowed(s.length()));
            }
        });
    }

    /**
     * onConnectToDrone fires only from the positive button and onCancel only from the negative
     * button; this code reports no other way of closing the dialog.
     */
    interface Listener
    {
        void onConnectToDrone(@NonNull DroneConnectionInfo wpa2Device, @Nullable String password);

        void onCancel();
    }
}
