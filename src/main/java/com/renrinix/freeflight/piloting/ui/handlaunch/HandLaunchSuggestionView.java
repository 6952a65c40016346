/*
 * Full-screen overlay offering to turn on hand launch, with two buttons that forward either
 * acceptance or refusal to the listener given at construction. Like the how-to overlay, it
 * inflates its layout into itself, dims and captures touches behind it, and applies the app font,
 * all within the constructor.
 */
package com.renrinix.freeflight.piloting.ui.handlaunch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class HandLaunchSuggestionView extends RelativeLayout {

    public interface HandLaunchSuggestionListener {
        void onHandLaunchActivate();

        void onHandLaunchCancel();
    }

    public HandLaunchSuggestionView(@NonNull Context context, @NonNull final HandLaunchSuggestionListener listener) {
        super(context);

        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        inflate(context, R.layout.piloting_hand_launch_suggestion_layout, this);
        setBackgroundResource(R.color.slightly_transparent_black);
        // Clickable so touches on the dimmed background are consumed instead of reaching the
        // piloting screen beneath.
        setClickable(true);

        Button activateButton = (Button) findViewById(R.id.button_hand_launch_suggestion_activate);
        Button dismissButton = (Button) findViewById(R.id.button_hand_launch_suggestion_no_thanks);

        activateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHandLaunchActivate();
            }
        });

        // Neither button removes the overlay itself; what happens after either choice is left
        // entirely to the listener.
        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHandLaunchCancel();
            }
        });

        FontUtils.applyFont(context, this);
    }
}
