/*
 * Shows the details of one recorded flight run, identified by a UUID taken from the launching
 * intent or from saved state. Nothing is displayed until READ_EXTERNAL_STORAGE is granted:
 * onResume asks for it, and the permission listener calls displayFlight, which builds the title
 * and works out which sections have data. Two layout variants are supported. In the small one,
 * initSmallLayout wires four tab buttons that swap fragments in one container and rebind a shared
 * share button. In the large one, every fragment is in the layout at once. The run can be emailed
 * through AcademyManager, whose weakly held listener reports back to runSentByEmail, and a
 * MediaManager listener keeps the media section's availability current while the activity is
 * resumed.
 */
package com.renrinix.freeflight.academy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.academy.fragments.MyFlightsDetailsFragment;
import com.renrinix.freeflight.academy.fragments.MyFlightsDetailsGpsFragment;
import com.renrinix.freeflight.academy.fragments.MyFlightsDetailsGraphicsFragment;
import com.renrinix.freeflight.academy.fragments.MyFlightsDetailsMediasFragment;
import com.renrinix.freeflight.academy.fragments.MyFlightsDetailsSummaryFragment;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.MediaInfos;
import com.renrinix.freeflight.core.academy.MediaManager;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.core.academy.model.ARACADEMY_ERROR_ENUM;
import com.renrinix.freeflight.core.academy.model.ARAcademyRun;
import com.renrinix.freeflight.media.MediaSharingHelper;
import com.renrinix.freeflight.mediaplayer.MediaPlayerActivity;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.ActivityLifeCycle;
import com.renrinix.freeflight.util.PermissionChecker;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MyFlightsDetailsActivity extends AppCompatActivity implements IUuidHolder, MyFlightsDetailsMediasFragment.MyFlightsDetailsMediaFragmentListener
{
    /**
     * Each key is used twice: once to read the launching intent and once to store the same value
     * in the saved-instance bundle.
     */
    public static final String EXTRA_RUN_UUID = "extra_run_uuid";
    public static final String EXTRA_SELECTED_BUTTON_INDEX = "extra_selected_button_index";

    /**
     * The annotation is kept only in source, so lint can check that only the four indices below
     * are passed or stored where it is applied.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SUMMARY_INDEX, GPS_INDEX, GRAPHICS_INDEX, MEDIAS_INDEX})
    public @interface ButtonIndex
    {
    }

    private static final int SUMMARY_INDEX = 0;
    private static final int GPS_INDEX = 1;
    private static final int GRAPHICS_INDEX = 2;
    private static final int MEDIAS_INDEX = 3;

    /**
     * This path is computed once, at class load, from the external storage root. Every graphic
     * share writes to this same file, so each new screenshot overwrites the previous one.
     */
    private static final File SCREENSHOT_FILE = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "graphicView.jpg");

    /**
     * Produces the date string for the screenshot media object. Locale.US keeps the digits and
     * layout independent of the user's locale.
     */
    private static final SimpleDateFormat GRAPHIC_SCREENSHOT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.US);
    /**
     * Parses the run date returned by ARAcademyRun.getDate. The run date must be exactly this
     * 14-digit year-to-second pattern, otherwise displayFlight falls back to the unknown title.
     */
    private static final SimpleDateFormat FLIGHT_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * The date and time styles come from the default locale at class initialization. They are used
     * only to build the display title.
     */
    private static final DateFormat DATE_INSTANCE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private static final DateFormat TIME_INSTANCE_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

    /**
     * Each fragment is committed with its tag so that initSmallLayout can find the same instance
     * again after the activity is recreated.
     */
    private static final String FRAGMENT_SUMMARY_TAG = "fragment summary tag";
    private static final String FRAGMENT_GPS_TAG = "fragment gps tag";
    private static final String FRAGMENT_GRAPHICS_TAG = "fragment graphics tag";
    private static final String FRAGMENT_MEDIAS_TAG = "fragment medias tag";

    /**
     * True when the inflated layout has the single tab container. This flag is set once in
     * onCreate.
     */
    private boolean mIsSmall;
    /**
     * True from a share-run click until the email listener calls back. refreshShareViews uses it
     * to disable the button and show the progress bar.
     */
    private boolean mIsSendingEmail;

    /**
     * Declared non-null, but the field is assigned only in onCreate, so it must not be used before
     * that runs.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private MediaManager mMediaManager;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private AcademyManager mAcademyManager;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private PermissionChecker mPermissionChecker;

    /**
     * Null when the intent carried no run UUID. Every run lookup passes it along unchanged.
     */
    @Nullable
    private String mUuid;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private ProductColor mProductColor;

    /**
     * Holds null until displayFlight sets it. If the run date cannot be parsed, it falls back to
     * the unknown-value string.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private String mTitle;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private TextView mTitleTextView;

    /**
     * Starts emailing the run. In the small layout it is visible only on the summary tab.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mShareRunButton;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private ProgressBar mShareRunProgressBar;

    /**
     * Shares either the graph or the GPS map. In the small layout its click listener is replaced
     * every time the GPS or graphics tab becomes current.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mShareButton;

    /**
     * The four tab buttons are looked up only in initSmallLayout. In the large layout they stay
     * null, which is why applyUiTheme and the media listener check them first.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mSummaryButton;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mGpsButton;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mGraphicsButton;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private Button mMediasButton;

    @SuppressWarnings("NullableProblems")
    @NonNull
    private View mRootLayout;

    /**
     * Set only in the large layout, where it is shown or hidden to match media availability.
     */
    @Nullable
    private View mMediasFragmentView;

    /**
     * The fragment currently shown in the small layout's container. The tab handlers compare it by
     * identity to skip re-selecting the same tab.
     */
    @Nullable
    private MyFlightsDetailsFragment mCurrentFragment;

    /**
     * Each tab fragment is created on its first tab click or recovered by tag after recreation. In
     * the large layout, mGraphicsFragment is instead the fragment declared in the layout.
     */
    @Nullable
    private MyFlightsDetailsSummaryFragment mSummaryFragment;

    @Nullable
    private MyFlightsDetailsGpsFragment mGpsFragment;

    @Nullable
    private MyFlightsDetailsGraphicsFragment mGraphicsFragment;

    @Nullable
    private MyFlightsDetailsMediasFragment mMediasFragment;

    /**
     * This index is saved in onSaveInstanceState so the highlighted tab survives recreation.
     */
    @ButtonIndex
    private int mSelectedButtonIndex;

    /**
     * The nested static listener keeps only a weak reference to this activity, so a late reply is
     * dropped once the activity is gone.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private AcademyManager.AcademyRequestListener mShareRunListener = new AcademyRequestListener(this);

    /**
     * Recomputes media availability whenever local media change. It is registered only between
     * onResume and onPause.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private final MediaManager.IListener mMediaUpdateListener = new MediaManager.IListener()
    {
        @Override
        public void localMediaUpdated()
        {
            CoreManager coreManager = CoreManager.getInstance();
            AcademyManager academyManager = coreManager.getAcademyManager();
            // The run is looked up again on each update instead of being cached, so a run that is
            // no longer available simply causes no change.
            RunInformation runInformation = academyManager.getRunInformation(mUuid);
            if (runInformation != null)
            {
                ARAcademyRun run = runInformation.getRunSummary();
                // In the small layout the tab button may still be null if the permission has not
                // yet been granted and initSmallLayout has not run.
                if (mIsSmall)
                {
                    if (mMediasButton != null)
                    {
                        mMediasButton.setEnabled(isMediaAvailable(run));
                    }
                }
                else
                {
                    // This view was fetched in onCreate on the large-layout path. Unlike
                    // displayFlight, this path can show it again once media appear.
                    mMediasFragmentView.setVisibility(isMediaAvailable(run) ? View.VISIBLE : View.GONE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // On first launch the UUID comes from the intent and the summary tab is selected. On
        // recreation both values come back from the bundle. They are assigned before
        // super.onCreate, which is where restored fragments are reattached.
        if (savedInstanceState == null)
        {
            mUuid = getIntent().getStringExtra(EXTRA_RUN_UUID);
            mSelectedButtonIndex = SUMMARY_INDEX;
        }
        else
        {
            //noinspection ResourceType
            mUuid = savedInstanceState.getString(EXTRA_RUN_UUID, null);
            //noinspection ResourceType
            mSelectedButtonIndex = savedInstanceState.getInt(EXTRA_SELECTED_BUTTON_INDEX, SUMMARY_INDEX);
        }

        super.onCreate(savedInstanceState);

        // Created early because onResume and onRequestPermissionsResult both go through this
        // checker.
        mPermissionChecker = new PermissionChecker(this);

        setContentView(R.layout.activity_my_flights_details);

        CoreManager coreManager = CoreManager.getInstance();
        mAcademyManager = coreManager.getAcademyManager();
        mMediaManager = CoreManager.getInstance().getMediaManager();

        mRootLayout = findViewById(R.id.layout_flight_details_root);

        mShareRunButton = (Button) findViewById(R.id.button_my_flights_details_share_run);
        mShareRunProgressBar = (ProgressBar) findViewById(R.id.progress_my_flights_details_share);
        View shareRunSeparator = findViewById(R.id.view_my_flights_details_share_separator);
        mShareButton = (Button) findViewById(R.id.button_my_flights_details_share_graphic);

        ImageButton backButton = (ImageButton) findViewById(R.id.button_my_flights_details_back);
        mTitleTextView = (TextView) findViewById(R.id.textview_my_flights_details_title);

        backButton.setImageDrawable(ThemeTintDrawable.getTintedDrawable(this, backButton.getDrawable()));
        FontUtils.applyFont(this, mTitleTextView);
        FontUtils.applyFont(this, mShareRunButton);
        FontUtils.applyFont(this, mShareButton);

        mProductColor = new ProductColor(getApplicationContext());

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLifeCycle.onBackPressed(MyFlightsDetailsActivity.this);
            }
        });

        // Which layout variant was inflated is detected by whether the single fragment container
        // exists.
        View smallFlightDetailsLayout = findViewById(R.id.fragment_my_flights_details);
        if (smallFlightDetailsLayout != null)
        {
            mIsSmall = true;
        }
        else
        {
            mMediasFragmentView = findViewById(R.id.fragment_my_flights_medias);
            // The large layout declares the graphics fragment statically, so it is fetched by id,
            // and the share button is bound to the graph share once and for all.
            mGraphicsFragment = (MyFlightsDetailsGraphicsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_my_flights_graphics);
            // These views are made visible here only for the large layout. In the small layout,
            // updateButtonSelection decides their visibility per tab.
            mShareRunButton.setVisibility(View.VISIBLE);
            shareRunSeparator.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.VISIBLE);
            mShareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareGraphic();
                }
            });
        }

        // Colours are reapplied only when ProductColor reports a theme change. The listener is
        // cleared again in onDestroy.
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The check runs on every resume. Whenever the listener reports that all permissions are
        // granted, displayFlight runs again, and in the small layout initSmallLayout runs with it.
        checkAndAskPermissions();
        mMediaManager.registerListener(mMediaUpdateListener);
    }

    @Override
    protected void onPause()
    {
        // Unregistering here pairs with the registration in onResume, so media updates never reach
        // a paused activity.
        mMediaManager.unregisterListener(mMediaUpdateListener);
        super.onPause();
    }

    /**
     * First clears every tab's selection and hides both share buttons, then turns on only what the
     * chosen tab needs. For example, GRAPHICS_INDEX (2) selects the graphics button and shows
     * mShareButton, while mShareRunButton stays gone. MEDIAS_INDEX shows neither share button.
     */
    private void updateButtonSelection(@ButtonIndex int selectBtnIndex)
    {
        mSelectedButtonIndex = selectBtnIndex;

        mSummaryButton.setSelected(false);
        mGpsButton.setSelected(false);
        mGraphicsButton.setSelected(false);
        mMediasButton.setSelected(false);
        mShareRunButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);

        switch (mSelectedButtonIndex)
        {
            case GPS_INDEX:
                mGpsButton.setSelected(true);
                mShareButton.setVisibility(View.VISIBLE);
                break;
            case GRAPHICS_INDEX:
                mGraphicsButton.setSelected(true);
                mShareButton.setVisibility(View.VISIBLE);
                break;
            case MEDIAS_INDEX:
                mMediasButton.setSelected(true);
                break;
            case SUMMARY_INDEX:
            // Any unexpected index, such as a corrupted restored value, falls back to the summary
            // tab.
            default:
                mSummaryButton.setSelected(true);
                mShareRunButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Wires the four tab buttons, restores the tab highlight and fragment references after
     * recreation, rebinds the share action to the restored fragment, and enables each tab by data
     * availability. If the container is empty, it finishes by clicking the summary tab.
     */
    private void initSmallLayout(boolean mediasAvailable, boolean gpsAvailable, boolean graphicsAvailable)
    {
        mSummaryButton = (Button) findViewById(R.id.button_my_flights_details_summary);
        mGpsButton = (Button) findViewById(R.id.button_my_flights_details_gps);
        mGraphicsButton = (Button) findViewById(R.id.button_my_flights_details_graphics);
        mMediasButton = (Button) findViewById(R.id.button_my_flights_details_medias);

        FontUtils.applyFont(this, mSummaryButton);
        FontUtils.applyFont(this, mGpsButton);
        FontUtils.applyFont(this, mGraphicsButton);
        FontUtils.applyFont(this, mMediasButton);

        mSummaryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The null test matters on the first click: mSummaryFragment is also still null
                // then, so the inequality alone would skip the switch. When the summary fragment
                // is already current, a click does nothing.
                if (mCurrentFragment == null || mCurrentFragment != mSummaryFragment)
                {
                    if (mSummaryFragment == null)
                    {
                        mSummaryFragment = new MyFlightsDetailsSummaryFragment();
                    }

                    updateButtonSelection(SUMMARY_INDEX);

                    // replace removes whatever fragment was in the container. The tag is what lets
                    // findFragmentByTag recover this instance later. commit is asynchronous, but
                    // mCurrentFragment is updated right away.
                    getSupportFragmentManager().
                            beginTransaction().
                            replace(R.id.fragment_my_flights_details, mSummaryFragment, FRAGMENT_SUMMARY_TAG).
                            commit();

                    mCurrentFragment = mSummaryFragment;
                }
            }
        });
        mGpsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCurrentFragment == null || mCurrentFragment != mGpsFragment)
                {
                    if (mGpsFragment == null)
                    {
                        mGpsFragment = new MyFlightsDetailsGpsFragment();
                    }
                    // The share button is rebound to the map share before switching, so it acts on
                    // the tab that is about to be shown.
                    mShareButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The field is read at click time, so the listener follows whichever
                            // GPS fragment instance the field holds then.
                            mGpsFragment.shareMap();
                        }
                    });

                    updateButtonSelection(GPS_INDEX);

                    getSupportFragmentManager().
                            beginTransaction().
                            replace(R.id.fragment_my_flights_details, mGpsFragment, FRAGMENT_GPS_TAG).
                            commit();

                    mCurrentFragment = mGpsFragment;
                }
            }
        });
        mGraphicsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCurrentFragment == null || mCurrentFragment != mGraphicsFragment)
                {
                    if (mGraphicsFragment == null)
                    {
                        mGraphicsFragment = new MyFlightsDetailsGraphicsFragment();
                    }
                    // Switches the shared button back to the graph share; otherwise it would keep
                    // the GPS action from a previous tab.
                    mShareButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            shareGraphic();
                        }
                    });

                    updateButtonSelection(GRAPHICS_INDEX);

                    getSupportFragmentManager().
                            beginTransaction().
                            replace(R.id.fragment_my_flights_details, mGraphicsFragment, FRAGMENT_GRAPHICS_TAG).
                            commit();

                    mCurrentFragment = mGraphicsFragment;
                }
            }
        });
        mMediasButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCurrentFragment == null || mCurrentFragment != mMediasFragment)
                {
                    if (mMediasFragment == null)
                    {
                        mMediasFragment = new MyFlightsDetailsMediasFragment();
                    }

                    updateButtonSelection(MEDIAS_INDEX);

                    getSupportFragmentManager().
                            beginTransaction().
                            replace(R.id.fragment_my_flights_details, mMediasFragment, FRAGMENT_MEDIAS_TAG).
                            commit();

                    mCurrentFragment = mMediasFragment;
                }
            }
        });

        // Restores the saved highlight before the fragment references are recovered below. A later
        // summary performClick can still override it.
        updateButtonSelection(mSelectedButtonIndex);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager has already restored the container's fragment.
        // Re-reading every tag makes the fields point at those same instances, so the identity
        // checks in the tab handlers keep working. A tag that is not found leaves its field null,
        // and that tab creates a new fragment on its next click.
        mCurrentFragment = (MyFlightsDetailsFragment) fragmentManager.findFragmentById(R.id.fragment_my_flights_details);
        mSummaryFragment = (MyFlightsDetailsSummaryFragment) fragmentManager.findFragmentByTag(FRAGMENT_SUMMARY_TAG);
        mGpsFragment = (MyFlightsDetailsGpsFragment) fragmentManager.findFragmentByTag(FRAGMENT_GPS_TAG);
        mGraphicsFragment = (MyFlightsDetailsGraphicsFragment) fragmentManager.findFragmentByTag(FRAGMENT_GRAPHICS_TAG);
        mMediasFragment = (MyFlightsDetailsMediasFragment) fragmentManager.findFragmentByTag(FRAGMENT_MEDIAS_TAG);

        // Listeners set inside tab clicks are lost when the activity is recreated, so the share
        // action is rebound here for a restored GPS or graphics fragment.
        if (mCurrentFragment != null && mCurrentFragment == mGpsFragment)
        {
            mShareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mGpsFragment.shareMap();
                }
            });
        }
        else if (mCurrentFragment != null && mCurrentFragment == mGraphicsFragment)
        {
            mShareButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    shareGraphic();
                }
            });
        }

        // A disabled tab cannot be clicked. However, a tab that was already restored as current
        // stays shown even if its data is now unavailable.
        mMediasButton.setEnabled(mediasAvailable);
        mGpsButton.setEnabled(gpsAvailable);
        mGraphicsButton.setEnabled(graphicsAvailable);

        // Nothing is in the container on first display. performClick runs the summary handler
        // synchronously, which also sets the selection to SUMMARY_INDEX.
        if (mCurrentFragment == null)
        {
            mSummaryButton.performClick();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // A null UUID is stored as is and read back as null in onCreate.
        outState.putString(EXTRA_RUN_UUID, mUuid);
        outState.putInt(EXTRA_SELECTED_BUTTON_INDEX, mSelectedButtonIndex);
    }

    /**
     * Gives other components, through IUuidHolder, the run UUID this activity was opened with. It
     * may be null.
     */
    @Nullable
    @Override
    public String getUuid()
    {
        return mUuid;
    }

    @Override
    public void onMediaClicked(@NonNull ArrayList<MediaInfos> mediaList, int position)
    {
        // Passes the whole media list plus the tapped position, so the player can start on that
        // item and still move to the others.
        Intent mediaPlayerIntent = new Intent(this, MediaPlayerActivity.class);
        mediaPlayerIntent.putExtra("medias key", mediaList);
        mediaPlayerIntent.putExtra("position key", position);
        MyFlightsDetailsActivity.this.startActivity(mediaPlayerIntent);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes any pending permission dialog and detaches the theme listener before ProductColor
        // is destroyed, so no theme callback reaches a destroyed activity.
        mPermissionChecker.closePermissionRequestDialog();
        mProductColor.setOnThemeChangedListener(null);
        mProductColor.destroy();
    }

    /**
     * Repaints the root background and tints each tab button that exists. The tab buttons are null
     * in the large layout and before initSmallLayout runs.
     */
    private void applyUiTheme()
    {
        if (mRootLayout != null)
        {
            mRootLayout.setBackground(mProductColor.getProductBackgroundDrawable());
        }

        if (mMediasButton != null)
        {
            // mutate gives this button its own copy of the drawable state, so the colour filter
            // does not spread to other views sharing the same background drawable.
            mMediasButton.getBackground()
                         .mutate()
                         .setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        }

        if (mGraphicsButton != null)
        {
            mGraphicsButton.getBackground()
                           .mutate()
                           .setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        }

        if (mGpsButton != null)
        {
            mGpsButton.getBackground()
                      .mutate()
                      .setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        }

        if (mSummaryButton != null)
        {
            mSummaryButton.getBackground()
                          .mutate()
                          .setColorFilter(mProductColor.getProductMainColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Disables the share-run button and shows the progress bar for as long as an email request is
     * pending.
     */
    private void refreshShareViews()
    {
        mShareRunButton.setEnabled(!mIsSendingEmail);
        mShareRunProgressBar.setVisibility(mIsSendingEmail ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns null if there is no graphics fragment or if it fails to write the screenshot file.
     * Otherwise it describes that file as a photo of the run's product, dated now. Only filePath
     * is read by shareGraphic.
     */
    @Nullable
    private ARMediaObject createGraphicScreenshot(@NonNull ARAcademyRun aracademyRun)
    {
        ARMediaObject graphicScreenshot = null;

        if (mGraphicsFragment != null && mGraphicsFragment.createScreenshot(SCREENSHOT_FILE))
        {
            graphicScreenshot = new ARMediaObject();
            int productId = aracademyRun.getProductId();
            graphicScreenshot.productId = String.valueOf(productId);
            graphicScreenshot.product = ARDiscoveryService.getProductFromProductID(productId);
            graphicScreenshot.mediaType = MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO;
            graphicScreenshot.date = GRAPHIC_SCREENSHOT_DATE_FORMAT.format(new Date());
            graphicScreenshot.filePath = SCREENSHOT_FILE.getAbsolutePath();
        }

        return graphicScreenshot;
    }

    /**
     * Does nothing, with no message to the user, when the run cannot be found or the screenshot
     * cannot be made. Otherwise it hands the fixed screenshot file to the system share flow.
     */
    private void shareGraphic()
    {
        final CoreManager coreManager = CoreManager.getInstance();
        final AcademyManager academyManager = coreManager.getAcademyManager();

        RunInformation runInformation = academyManager.getRunInformation(mUuid);
        if (runInformation != null)
        {
            ARAcademyRun aracademyRun = runInformation.getRunSummary();
            ARMediaObject graphicScreenshot = createGraphicScreenshot(aracademyRun);
            if (graphicScreenshot != null)
            {
                MediaSharingHelper.shareImage(this, R.string.my_flights_details_share, new File(graphicScreenshot.getFilePath()));
            }
        }
    }

    /**
     * Looks up the run, binds the share-run action, builds the date-and-time title, computes
     * media, GPS and graph availability, and then sets up the layout variant. Every availability
     * flag stays false when the run is not found.
     */
    private void displayFlight()
    {
        boolean isMediasAvailable = false;
        boolean isGpsAvailable = false;
        boolean isGraphicsAvailable = false;

        final CoreManager coreManager = CoreManager.getInstance();
        final AcademyManager academyManager = coreManager.getAcademyManager();
        RunInformation runInformation = academyManager.getRunInformation(mUuid);

        ARAcademyRun aracademyRun = null;
        if (runInformation != null)
        {
            aracademyRun = runInformation.getRunSummary();
            // A final copy is needed so the click listener can capture the run summary.
            final ARAcademyRun finalAcademyRun = aracademyRun;
            mShareRunButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The request is started before the flag is set. The listener reports back
                    // through runSentByEmail, which clears the flag again.
                    mAcademyManager.sendRunByEmail(finalAcademyRun, mShareRunListener);
                    mIsSendingEmail = true;
                    refreshShareViews();
                }
            });

            try
            {
                String runDateString = aracademyRun.getDate();
                // The run date must be a 14-digit string matching FLIGHT_DATE_FORMAT. If it fails
                // to parse, mTitle keeps its previous value: null on the first call, which then
                // falls back to the unknown title.
                Date runDate = FLIGHT_DATE_FORMAT.parse(runDateString);

                String date = DATE_INSTANCE_FORMAT.format(runDate);
                String time = TIME_INSTANCE_FORMAT.format(runDate);
                mTitle = MessageFormat.format(getString(R.string.my_flights_details_date_and_time), date, time);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        // TextUtils.isEmpty also covers null, which is what mTitle holds before the first
        // successful parse.
        if (TextUtils.isEmpty(mTitle))
        {
            mTitle = getString(R.string.my_flights_unknown_value);
        }
        mTitleTextView.setText(mTitle);

        if (aracademyRun != null)
        {
            isMediasAvailable = isMediaAvailable(aracademyRun);

            isGpsAvailable = aracademyRun.getGpsAvailable();
            // Graph data counts as available when the run has a detail record. GPS availability
            // comes straight from the summary flag.
            isGraphicsAvailable = runInformation.getRunDetail() != null;
        }

        if (mIsSmall)
        {
            initSmallLayout(isMediasAvailable, isGpsAvailable, isGraphicsAvailable);
        }
        else
        {
            // The large layout only hides the media view here. Showing it again is left to
            // mMediaUpdateListener.
            if (!isMediasAvailable)
            {
                mMediasFragmentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when read permission is missing. Otherwise it adds the run's photo and video
     * counts from MediaManager. For example, 0 photos and 2 videos give 2, so media are available.
     */
    private boolean isMediaAvailable(@NonNull ARAcademyRun aracademyRun)
    {
        boolean isMediaAvailable = false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
        {
            int photoCount = mMediaManager.getNumberOfCaptures(mUuid, aracademyRun.getCaptures());
            int totalCount = photoCount + mMediaManager.getNumberOfVideos(mUuid, aracademyRun.getVideos());
            isMediaAvailable = totalCount > 0;
        }

        return isMediaAvailable;
    }

    private void checkAndAskPermissions()
    {
        // Asks for external storage read permission, with an explanation string. The flight is
        // displayed only when the listener reports that every requested permission is granted; a
        // denial leaves the screen without data.
        mPermissionChecker.checkAndAskPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{R.string.permission_read_external_storage},
                                                  R.string.permission_read_external_storage_explanation, new PermissionChecker.Listener()
                                                  {
                                                      @Override
                                                      public void onPermissionsChanged(boolean allPermissionsGranted, @Nullable Map<String, Boolean> permissionsStatusDetails)
                                                      {
                                                          if (allPermissionsGranted)
                                                          {
                                                              displayFlight();
                                                          }
                                                      }
                                                  });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result so PermissionChecker can resolve the pending request and call
        // its listener.
        mPermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void runSentByEmail(boolean success)
    {
        // The flag is reset before the dialog, so the button is enabled again whether or not the
        // dialog is shown.
        mIsSendingEmail = false;
        refreshShareViews();

        // No dialog is built once the activity is finishing, since there would be no window left
        // to show it in.
        if (!isFinishing())
        {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.my_piloting_sending_piloting)
                    .setMessage(success ? R.string.piloting_has_been_sent_to_your_email : R.string.failed_to_send_piloting_to_your_email)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show();
        }
    }

    /**
     * Declared static so it holds no implicit reference to the activity, only the base class's
     * weak reference. Both callbacks just forward success or failure to runSentByEmail when the
     * activity is still reachable.
     */
    private static class AcademyRequestListener extends AcademyManager.AcademyRequestListener<MyFlightsDetailsActivity, Object>
    {
        public AcademyRequestListener(@NonNull MyFlightsDetailsActivity ref)
        {
            super(ref);
        }

        @Override
        public void onSuccess(@Nullable Object result)
        {
            MyFlightsDetailsActivity myFlightsDetailsActivity = mWeakReference.get();
            if (myFlightsDetailsActivity != null)
            {
                myFlightsDetailsActivity.runSentByEmail(true);
            }
        }

        @Override
        public void onError(@NonNull ARACADEMY_ERROR_ENUM error, @Nullable Object extra)
        {
            MyFlightsDetailsActivity myFlightsDetailsActivity = mWeakReference.get();
            if (myFlightsDetailsActivity != null)
            {
                myFlightsDetailsActivity.runSentByEmail(false);
            }
        }
    }
}
