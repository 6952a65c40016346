/*
 * Runs a map screen where the user can search for a place, center the map on the controller
 * location and start a preload through PreloadMapManager while a progress bar shows how far it has
 * got. Four flags drive which controls are enabled: mPreloadAvailable, mPreloadRunning,
 * mSearchRunning and mHomePositionAvailable. User actions and manager callbacks both flip these
 * flags through the paired start and end methods. The manager listeners are attached in onResume
 * and removed in onPause, and each lifecycle call is forwarded to the map view. On first launch a
 * tutorial screen opens, and this screen closes unless the tutorial returns OK.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.location.SmartLocationManager;
import com.renrinix.freeflight.piloting.RelativePositionController;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

public class MapPreloadActivity
        extends AppCompatActivity
{
    /**
     * Matches the full level range of a ClipDrawable (0 to 10000), so this level draws the
     * progress image completely.
     */
    private static final int MAX_PROGRESS_VALUE = 10000;
    /**
     * Lets onActivityResult recognise the result coming back from the tutorial.
     */
    private static final int MAP_PRELOAD_TUTO_REQUEST_CODE = 0;
    private static final String SHARED_PREFERENCES_NAME = "mapPreloadSharedPreferences";
    /**
     * Stays false until the tutorial is confirmed with OK, so until then the tutorial reopens on
     * every create.
     */
    private static final String MAP_PRELOAD_TUTO_DISPLAYED = "mapPreloadTutoDisplayed";
    /**
     * The map view's own state is stored as a nested bundle under this key, separate from the
     * activity's state.
     */
    private static final String SAVED_MAP_DATA_KEY = "saved map data";
    private ViewGroup mRootView;
    private ImageButton mSearchButton;
    private EditText mSearchEditText;
    private ImageButton mCancelSearchButton;
    private ImageButton mCenterButton;
    private Button mSaveMapButton;
    private TextView mPreloadProgressText;
    private View mPreloadProgress;
    private View mTitle;
    private View mSubtitle;
    /**
     * Its level, from 0 to MAX_PROGRESS_VALUE, sets how much of the progress image is drawn.
     */
    private ClipDrawable mPreloadProgressValue;
    private ImageView mSearchHintImage;
    private ProgressBar mSearchProgress;
    /**
     * Last value reported by the preload listener; the save button can only be enabled while this
     * is true and no search runs.
     */
    private boolean mPreloadAvailable;
    /**
     * True from preloadStarted to preloadEnded; it blocks a second start and keeps the center
     * button disabled.
     */
    private boolean mPreloadRunning;
    /**
     * True from searchStarted to searchEnded; the guards in both methods make repeated calls
     * harmless.
     */
    private boolean mSearchRunning;
    private PreloadMapManager mPreloadMapManager;
    private SmartLocationManager mSmartLocationManager;
    private RelativePositionController mRelativePositionController;
    private InputMethodManager mInputMethodManager;
    private SharedPreferences mSharedPreferences;
    /**
     * True while the relative position controller reports a non-null controller location.
     */
    private boolean mHomePositionAvailable;
    @NonNull
    private final RelativePositionController.Listener mRelativePositionListener = new RelativePositionController.Listener()
    {
        @Override
        public void updatePosition(float distanceToDrone, float distanceToHome, float bearing)
        {
            // Recomputed on every position update, so the center button turns off again if the
            // location becomes null.
            mHomePositionAvailable = mRelativePositionController.getControllerLocation() != null;
            mCenterButton.setEnabled(mHomePositionAvailable && !mPreloadRunning);
        }

        @Override
        public void updateRotation(float rotation)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map_preload);

        mRootView = (ViewGroup) findViewById(R.id.layout_map_preload);

        mTitle = findViewById(R.id.text_map_preload_title);
        mSubtitle = findViewById(R.id.text_map_preload_subtitle);
        ImageButton backButton = (ImageButton) findViewById(R.id.button_map_preload_back);
        mSearchButton = (ImageButton) findViewById(R.id.button_map_preload_search);
        mSearchEditText = (EditText) findViewById(R.id.edit_map_preload_search);
        mCancelSearchButton = (ImageButton) findViewById(R.id.button_map_preload_cancel_search);
        mCenterButton = (ImageButton) findViewById(R.id.button_map_preload_center);
        mSaveMapButton = (Button) findViewById(R.id.button_map_preload_ok);
        mPreloadProgress = findViewById(R.id.layout_map_preload_progress);
        ImageView preloadProgressValueImage = (ImageView) findViewById(R.id.image_map_preload_progress_value);
        // The cast requires the layout's image to hold a ClipDrawable; any other drawable throws
        // ClassCastException here.
        mPreloadProgressValue = (ClipDrawable) preloadProgressValueImage.getDrawable();
        mPreloadProgressText = (TextView) findViewById(R.id.text_map_preload_progress);
        ImageButton cancelPreloadButton = (ImageButton) findViewById(R.id.button_map_preload_cancel);
        mSearchHintImage = (ImageView) findViewById(R.id.image_map_preload_search_hint);
        mSearchProgress = (ProgressBar) findViewById(R.id.image_map_preload_search_progress);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mSmartLocationManager = CoreManager.getInstance().getSmartLocationManager();
        mRelativePositionController = new RelativePositionController(this, mSmartLocationManager, mRelativePositionListener);

        // Stays null on a fresh start, so the map view is created without saved state.
        Bundle mapState = null;

        if (savedInstanceState != null)
        {
            mapState = savedInstanceState.getBundle(SAVED_MAP_DATA_KEY);
        }

        // Inserting at index 0 puts the map first among the root's children, so it is drawn
        // beneath the controls.
        mPreloadMapManager = new PreloadMapManager(getApplicationContext(), MapViewFactory.create(mRootView, 0));
        // A MapView needs its activity lifecycle forwarded, and onCreate must come first; the
        // other overrides below forward the rest.
        mPreloadMapManager.getMapView().onCreate(mapState);
        mPreloadMapManager.setVisibility(View.VISIBLE);
        mPreloadMapManager.init(mRelativePositionController);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        mCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPreloadMapManager.centerOnHome();
            }
        });
        mSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                displaySearch(true);
            }
        });
        mCancelSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the query before hiding means the search opens empty next time.
                mSearchEditText.setText("");
                displaySearch(false);
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean retVal = false;

                // Only the keyboard's search action is handled; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The UI is locked before the search call, so a result that arrives during
                    // that call still finds mSearchRunning true and searchEnded can unlock it.
                    searchStarted();
                    mPreloadMapManager.search(mSearchEditText.getText().toString());
                    retVal = true;
                }

                return retVal;
            }
        });
        mSaveMapButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same order as for search: if preloadStarted ran after startPreload, an immediate
                // success callback would be ignored and the UI would stay locked.
                preloadStarted();
                mPreloadMapManager.startPreload(4);
            }
        });
        cancelPreloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the request is sent here; the UI is restored when the manager calls
                // preloadCancelled.
                mPreloadMapManager.cancelPreload();
            }
        });

        FontUtils.applyFont(this, mRootView);
        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        mSearchButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mSearchButton.getDrawable()));
        mCenterButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mCenterButton.getDrawable()));
        cancelPreloadButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, cancelPreloadButton.getDrawable()));
        mCancelSearchButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mCancelSearchButton.getDrawable()));
        mSearchHintImage.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, mSearchHintImage.getDrawable(), R.color.grey));
        // Both start disabled: the position listener enables the center button and
        // preloadAvailable enables the save button.
        mCenterButton.setEnabled(false);
        mSaveMapButton.setEnabled(false);

        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        // The tutorial opens until it has been confirmed once; its result is handled in
        // onActivityResult.
        if (!mSharedPreferences.getBoolean(MAP_PRELOAD_TUTO_DISPLAYED, false))
        {
            startActivityForResult(new Intent(this, MapPreloadTutoActivity.class), MAP_PRELOAD_TUTO_REQUEST_CODE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mRelativePositionController.resume();
        // The listeners are attached only while resumed and are removed in onPause, so manager
        // callbacks update the views only in that period.
        mPreloadMapManager.setPreloadListener(mPreloadListener);
        mPreloadMapManager.setSearchListener(mSearchListener);
        mPreloadMapManager.getMapView().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Bundle mapState = new Bundle();
        // Read back in onCreate through SAVED_MAP_DATA_KEY and passed to the map view's onCreate.
        mPreloadMapManager.getMapView().onSaveInstanceState(mapState);
        outState.putBundle(SAVED_MAP_DATA_KEY, mapState);
    }

    @Override
    protected void onPause()
    {
        // Leaving the foreground always cancels a running preload. The cancel comes before the
        // listener is removed, so a cancellation callback delivered during this call still resets
        // the UI.
        mPreloadMapManager.cancelPreload();
        mPreloadMapManager.getMapView().onPause();
        mPreloadMapManager.removePreloadListener();
        mPreloadMapManager.removeSearchListener();
        mRelativePositionController.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // The manager is stopped before its map view is destroyed.
        mPreloadMapManager.stop();
        mPreloadMapManager.getMapView().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory()
    {
        mPreloadMapManager.getMapView().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == MAP_PRELOAD_TUTO_REQUEST_CODE)
        {
            // Only the tutorial's OK button sets RESULT_OK. Its back button or the system back
            // leaves RESULT_CANCELED, which closes this screen and keeps the flag false.
            if (resultCode == RESULT_OK)
            {
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean(MAP_PRELOAD_TUTO_DISPLAYED, true);
                editor.apply();
            }
            else
            {
                finish();
            }
        }
    }

    /**
     * With true, the search field, hint icon and cancel button replace the title, subtitle and
     * search button; with false, the swap is reversed.
     */
    private void displaySearch(final boolean display)
    {
        mSearchButton.setVisibility(display ? View.GONE : View.VISIBLE);
        mTitle.setVisibility(display ? View.GONE : View.VISIBLE);
        mSubtitle.setVisibility(display ? View.GONE : View.VISIBLE);

        mSearchEditText.setVisibility(display ? View.VISIBLE : View.GONE);
        mSearchHintImage.setVisibility(display ? View.VISIBLE : View.GONE);
        mCancelSearchButton.setVisibility(display ? View.VISIBLE : View.GONE);
    }

    /**
     * Called both when the user submits a query and from the manager's isSearching callback; the
     * flag keeps the second call from repeating the work.
     */
    private void searchStarted()
    {
        if (!mSearchRunning)
        {
            mSearchRunning = true;

            mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

            mSearchButton.setEnabled(false);
            mCancelSearchButton.setEnabled(false);
            mSearchEditText.setEnabled(false);
            // Saving is blocked during a search; searchEnded turns it back on only if a preload is
            // available.
            mSaveMapButton.setEnabled(false);
            mSearchProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the controls locked by searchStarted. The center button is left alone because
     * search never changes it.
     */
    private void searchEnded()
    {
        if (mSearchRunning)
        {
            mSearchRunning = false;
            mSearchButton.setEnabled(true);
            mCancelSearchButton.setEnabled(true);
            mSearchEditText.setEnabled(true);
            mSaveMapButton.setEnabled(mPreloadAvailable);
            mSearchProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the save button, locks the center and search controls and resets the progress bar to
     * level 0 with the preloading text.
     */
    private void preloadStarted()
    {
        if (!mPreloadRunning)
        {
            mPreloadRunning = true;
            mSaveMapButton.setVisibility(View.GONE);
            mCenterButton.setEnabled(false);

            mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);

            mSearchButton.setEnabled(false);
            mCancelSearchButton.setEnabled(false);
            mSearchEditText.setEnabled(false);
            mPreloadProgress.setVisibility(View.VISIBLE);
            mPreloadProgressValue.setLevel(0);
            mPreloadProgressText.setText(R.string.preloader_status_text_preloading);
        }
    }

    /**
     * Reached from both the success and the cancel callbacks. The save button becomes visible
     * again but keeps its current enabled state.
     */
    private void preloadEnded()
    {
        if (mPreloadRunning)
        {
            mPreloadRunning = false;
            mSaveMapButton.setVisibility(View.VISIBLE);
            // Re-enabled only if a controller location arrived; position updates during the
            // preload could not enable it while mPreloadRunning was true.
            mCenterButton.setEnabled(mHomePositionAvailable);

            mSearchButton.setEnabled(true);
            mCancelSearchButton.setEnabled(true);
            mSearchEditText.setEnabled(true);
            mPreloadProgress.setVisibility(View.GONE);
        }
    }

    @NonNull
    private final PreloadMapManager.PreloadListener mPreloadListener = new PreloadMapManager.PreloadListener()
    {
        @Override
        public void preloadAvailable(boolean available)
        {
            mPreloadAvailable = available;
            // Also re-checked in searchEnded, so whichever event happens last decides the final
            // state.
            mSaveMapButton.setEnabled(mPreloadAvailable && !mSearchRunning);
        }

        @Override
        public void preloadCancelled()
        {
            preloadEnded();
        }

        @Override
        public void preloadSuccess()
        {
            preloadEnded();
        }

        @Override
        public void preloadProgress(int current, int total)
        {
            // Shifted by one so the first callback reads 1 of total. For total 4 the step is 2500:
            // current 0 gives level 2500 and "1/4", and current 3 gives 10000. Integer division
            // rounds down, so total 3 steps by 3333.
            current++;
            int levelIncrement = MAX_PROGRESS_VALUE / total;
            mPreloadProgressValue.setLevel(current * levelIncrement);
            mPreloadProgressText.setText(String.format(getString(R.string.map_preload_progress), current, total));
        }
    };

    @NonNull
    private final PreloadMapManager.SearchListener mSearchListener = new PreloadMapManager.SearchListener()
    {
        @Override
        public void isSearching()
        {
            searchStarted();
        }

        @Override
        public void searchFinished(@Nullable LatLng result)
        {
            // The controls are unlocked before the result is handled, in both branches.
            searchEnded();

            // With no result, a snackbar is shown and the search field stays open with the query
            // so it can be edited.
            if (result == null)
            {
                Snackbar.make(mRootView, R.string.no_result_map, Snackbar.LENGTH_LONG).show();
            }
            else
            {
                // On success the query is cleared, the search bar closes and the map centers on
                // the found position.
                mSearchEditText.setText("");
                displaySearch(false);
                mPreloadMapManager.centerOnLocation(result, null);
            }
        }
    };
}
