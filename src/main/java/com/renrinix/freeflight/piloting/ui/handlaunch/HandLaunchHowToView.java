/*
 * Full-screen overlay that shows three numbered hand-launch instructions over a dimmed background
 * and reports one acknowledgement through its listener when the confirm button is tapped. All
 * setup happens in the constructor, so the view is ready once built and keeps no other state.
 */
package com.renrinix.freeflight.piloting.ui.handlaunch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class HandLaunchHowToView extends RelativeLayout {

    public interface HandLaunchHowToListener {
        void onHandLaunchHowToUnderstood();
    }

    public HandLaunchHowToView(@NonNull Context context, @NonNull final HandLaunchHowToListener listener) {
        super(context);

        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        inflate(context, R.layout.piloting_hand_launch_how_to_layout, this);

        setBackgroundResource(R.color.slightly_transparent_black);
        // Being clickable makes the overlay consume touches, so taps on the dimmed area do not
        // reach the views underneath.
        setClickable(true);

        Button gotItButton = (Button) findViewById(R.id.button_hand_launch_how_to_got_it);

        TextView instructions1 = (TextView) findViewById(R.id.text_hand_launch_how_to_instruction_1);
        TextView instructions2 = (TextView) findViewById(R.id.text_hand_launch_how_to_instruction_2);
        TextView instructions3 = (TextView) findViewById(R.id.text_hand_launch_how_to_instruction_3);

        // The bold step number is prepended as HTML and parsed together with the localized text,
        // so the string resources need no numbering of their own.
        instructions1.setText(Html.fromHtml("<b>1. </b>" + context.getString(R.string.hand_launch_tutorial_instructions_1)));
        instructions2.setText(Html.fromHtml("<b>2. </b>" + context.getString(R.string.hand_launch_tutorial_instructions_2)));
        instructions3.setText(Html.fromHtml("<b>3. </b>" + context.getString(R.string.hand_launch_tutorial_instructions_3)));

        gotItButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHandLaunchHowToUnderstood();
            }
        });

        // Applied last so the font reaches every child that the inflated layout created.
        FontUtils.applyFont(context, this);
    }
}
