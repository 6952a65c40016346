package com.renrinix.freeflight.academy;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.academy.widget.SwipeListView;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.util.List;

/**
 * The list of the user's flights, kept in step with the account's flights on the server. A row
 * opens the flight's details; swiping a row shows its delete button. Opening the list marks every
 * flight as read.
 */
public class MyFlightsActivity extends AppCompatActivity implements MyFlightsAdapter.OnDeleteListener
{
    @SuppressWarnings("NullableProblems")
    @NonNull
    private AcademyManager mAcademyManager;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private MyFlightsAdapter mAdapter;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private SwipeListView mListView;

    /**
     * Holds the activity weakly, so a pending request does not keep a closed screen alive.
     */
    @NonNull
    private final FlightsRequestListener mFlightsRequestListener = new FlightsRequestListener(this);

    @NonNull
    private final AcademyManager.Listener mAcademyListener = new AcademyManager.Listener()
    {
        @Override
        public void onChange()
        {
            // Any change in the academy data reloads the list. This listener is registered only
            // between onStart and onStop.
            mAcademyManager.requestFlights(mFlightsRequestListener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_flights);

        mAcademyManager = CoreManager.getInstance().getAcademyManager();

        ImageButton backButton = (ImageButton) findViewById(R.id.button_my_flights_back);
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLifeCycle.onBackPressed(MyFlightsActivity.this);
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.textview_my_flights_title);
        FontUtils.applyFont(this, titleTextView);

        mAdapter = new MyFlightsAdapter(this, this);
        mListView = (SwipeListView) findViewById(R.id.listview_my_flights);
        // The empty view shows whenever the adapter has no rows, including before the first result
        // arrives.
        mListView.setEmptyView(findViewById(R.id.textview_my_flights_empty));
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A tap on a row swiped open closes it instead of opening the flight.
                if (mListView.isBackViewShownForPosition(position))
                {
                    mListView.flyingToCorrectPosition(true);
                }
                else
                {
                    // A null run opens nothing.
                    ARAcademyRun run = mAdapter.getItem(position);
                    if (run != null)
                    {
                        Intent intent = new Intent(MyFlightsActivity.this, MyFlightsDetailsActivity.class);
                        // The details screen finds the flight through this UUID only.
                        intent.putExtra(MyFlightsDetailsActivity.EXTRA_RUN_UUID, run.getUuid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mAcademyManager.registerListener(mAcademyListener);
        // Reset on every start, since the list is about to be shown.
        mAcademyManager.resetUnreadFlightCount();
        // The list shows the flights known here at once, and the account's flights once the
        // server has been asked for them.
        mAcademyManager.requestFlights(mFlightsRequestListener);
        mAcademyManager.syncRunList();
    }

    @Override
    protected void onStop()
    {
        // Unregistered here so the manager stops calling back into a hidden screen. A request
        // already sent still reaches setFlights while the activity object exists.
        mAcademyManager.unregisterListener(mAcademyListener);
        super.onStop();
    }

    @Override
    public void onItemDelete(int position)
    {
        ARAcademyRun run = mAdapter.getItem(position);
        if (run != null)
        {
            // The swiped row is closed before its item is removed. The row leaves the list at
            // once, without waiting for removeRun.
            mListView.flyingToCorrectPosition(true);
            mAdapter.remove(run);
            mAcademyManager.removeRun(run.getUuid());
        }
    }

    private void setFlights(@Nullable List<ARAcademyRun> flights)
    {
        // Notifications are off during clear and addAll, so the list redraws once, at
        // notifyDataSetChanged below.
        mAdapter.setNotifyOnChange(false);
        mAdapter.clear();
        // A null result leaves the list empty.
        if (flights != null)
        {
            mAdapter.addAll(flights);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static, so it holds no implicit reference to the activity. The activity is reached only
     * through the weak reference.
     */
    private static class FlightsRequestListener extends AcademyManager.AcademyRequestListener<MyFlightsActivity, List<ARAcademyRun>>
    {
        FlightsRequestListener(@NonNull MyFlightsActivity activity)
        {
            super(activity);
        }

        @Override
        public void onSuccess(@Nullable List<ARAcademyRun> result)
        {
            MyFlightsActivity activity = mWeakReference.get();
            // Null once the activity has been collected, and the result is then dropped.
            if (activity != null)
            {
                activity.setFlights(result);
            }
        }

        @Override
        public void onError(@NonNull ARACADEMY_ERROR_ENUM error, @Nullable Object extra)
        {
        }
    }
}
