package com.renrinix.freeflight.flightdirector.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

/**
 * Tells the user that a Flight Director operation failed. OK gives RESULT_OK (the caller then
 * leaves too), back gives RESULT_CANCELED.
 */
public class FlightDirectorErrorActivity extends AppCompatActivity {

    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @NonNull
    public static Intent getStartingIntent(@NonNull Context context, @StringRes int title, @StringRes int message) {
        final Intent intent = new Intent(context, FlightDirectorErrorActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_director_error);

        final TextView titleView = (TextView) findViewById(R.id.flight_director_error_title);
        final TextView messageView = (TextView) findViewById(R.id.flight_director_error_message);
        // 0 is never a valid resource id, so it marks a missing extra; the layout's own text is
        // then kept.
        final int title = getIntent().getIntExtra(EXTRA_TITLE, 0);
        final int message = getIntent().getIntExtra(EXTRA_MESSAGE, 0);
        if (title != 0) {
            titleView.setText(title);
        }
        if (message != 0) {
            messageView.setText(message);
        }

        findViewById(R.id.flight_director_error_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button gives RESULT_OK. Leaving any other way keeps the default
                // RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        FontUtils.applyFont(this, titleView);
        FontUtils.applyFont(this, messageView);
    }
}
