/*
 * Starts the home screen once legal mentions are accepted; protected static limits callers to this
 * package and subclasses.
 */
package com.renrinix.freeflight.about;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.renrinix.freeflight.home.HomeActivity;

public class LegalMentionsActivityStarter {


    protected static void startNextActivity(@NonNull LegalMentionsActivity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }
}
