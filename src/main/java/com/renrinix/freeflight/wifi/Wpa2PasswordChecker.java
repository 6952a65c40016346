/*
 * Checks WPA2 passwords for an Android text field. The length check and the input filter are
 * separate, so the caller applies both.
 */
package com.renrinix.freeflight.wifi;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;

public class Wpa2PasswordChecker
{
    private static boolean isCharAllowed(char c)
    {
        // Printable ASCII from space to tilde, minus the double and single quote.
        return c >= ' ' && c <= '~' && c != '"' && c != '\'';
    }

    public static boolean isSizeAllowed(final int size)
    {
        // Inclusive bounds: 8 and 63 pass, while 7 and 64 fail.
        return size >= 8 && size <= 63;
    }

    @NonNull
    public static InputFilter[] getInputFilter()
    {
        InputFilter filter = new InputFilter()
        {
            @Override
            public CharSequence filter(@NonNull final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend)
            {
                // If any character in the inserted span is rejected, the whole insertion is
                // dropped. For example, pasting ab'c inserts nothing. Returning null keeps the
                // input unchanged.
                for (int i = start; i < end; ++i)
                {
                    if (!Wpa2PasswordChecker.isCharAllowed(source.charAt(i)))
                    {
                        return "";
                    }
                }
                return null;
            }
        };
        return new InputFilter[]{filter};
    }

}
