/*
 * Shows one page of a registration pager: an image, a title, a content text, an optional note with
 * a link, and optionally a YouTube video that plays once the image has faded out. newInstance
 * stores the arguments in a Bundle, onCreate reads them back, and onCreateView builds the views
 * from them. The host context must implement RegistrationPageListener, which onAttach checks. Its
 * getStatus drives updateStatus, and its continueTrial runs when the button is clicked. While the
 * page is resumed and a video id is set, the player is initialized and an internet status listener
 * is registered; onPause releases the player and keeps its position so the next load resumes
 * there.
 */
package com.renrinix.freeflight.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.network.InternetStatusManager;
import com.renrinix.freeflight.util.ui.FontUtils;
import com.renrinix.freeflight.util.ui.ThemeTintDrawable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RegistrationPageFragment extends YouTubePlayerSupportFragment
{
    /**
     * Status codes allowed by the Status annotation; updateStatus has no case for UNKNOWN, so it
     * falls to the default branch and hides both controls.
     */
    public static final int UNKNOWN = -1;
    public static final int NO_DRONE = 0;
    public static final int PURCHASED = 1;
    public static final int PROMOTION_ACTIVATED = 2;
    public static final int TRIAL_NOT_AVAILABLE = 3;
    public static final int TRIAL_INVALID = 10;
    public static final int TRIAL_VALID = 11;
    public static final int STARTING_TRIAL = 12;
    public static final int TRIAL_NOT_STARTED = 13;

    /**
     * Bundle keys written by newInstance and read back by onCreate, so both sides must use the
     * same constant.
     */
    private static final String IMAGE = "image";
    private static final String VIDEO = "video";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String LINK = "link";

    /**
     * Length in milliseconds of the image alpha animations in onPlaying and onNetworkChanged.
     */
    private static final int FADE_DURATION = 1000;

    private static final String TAG = "RegistrationPageFrag";

    /**
     * Underline tags that mark the link text inside the note's raw string; the link span is placed
     * using their positions.
     */
    private static final String PRE_TAG = "<u>";
    private static final String POST_TAG = "</u>";

    /**
     * A null videoId means no player view is added and no player is initialized; a null or empty
     * linkUrl hides the note.
     */
    public static RegistrationPageFragment newInstance(@DrawableRes int image, @Nullable String videoId, @StringRes int title,
                                                       @StringRes int content, @Nullable String linkUrl)
    {
        RegistrationPageFragment fragment = new RegistrationPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, image);
        args.putString(VIDEO, videoId);
        args.putInt(TITLE, title);
        args.putInt(CONTENT, content);
        args.putString(LINK, linkUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @DrawableRes
    private int mImageId;
    @Nullable
    private String mVideoId;
    @StringRes
    private int mTitleId;
    @StringRes
    private int mContentId;
    @Nullable
    private String mLinkUrl;

    /**
     * Playback position saved in onPause and passed to loadVideo so a reload resumes there; it
     * starts at 0.
     */
    private int mStartTimeMillis;
    /**
     * True once the first onPlaying has faded out the image; onPause and loss of internet reset it
     * so the fade runs again.
     */
    private boolean mVideoShown;

    private ImageView mImageView;
    private Button mContinueTrialButton;
    private ProgressBar mStartTrialProgressBar;

    @Nullable
    private RegistrationPageListener mListener;
    @Nullable
    private YouTubePlayer mYouTubePlayer;

    /**
     * loadVideo is only called while this is true; onPause sets it back to false, so it stays
     * false until the internet listener reports a change.
     */
    private boolean mInternetAvailable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments returns null unless the fragment was built by newInstance or given
        // arguments some other way.
        Bundle args = getArguments();
        mImageId = args.getInt(IMAGE);
        mVideoId = args.getString(VIDEO);
        mTitleId = args.getInt(TITLE);
        mContentId = args.getInt(CONTENT);
        mLinkUrl = args.getString(LINK);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page_registration, container, false);
        mImageView = ((ImageView) rootView.findViewById(R.id.image_registration_description));
        TextView title = ((TextView) rootView.findViewById(R.id.text_registration_page_title));
        TextView content = ((TextView) rootView.findViewById(R.id.text_registration_page_description));
        TextView note = ((TextView) rootView.findViewById(R.id.text_registration_page_note));

        mStartTrialProgressBar = ((ProgressBar) rootView.findViewById(R.id.progress_registration_page_start_trial));
        mContinueTrialButton = ((Button) rootView.findViewById(R.id.button_registration_page_continue_trial));

        mImageView.setImageResource(mImageId);
        title.setText(mTitleId);
        content.setText(mContentId);

        mContinueTrialButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is disabled before calling the listener, so repeated taps call
                // continueTrial at most once; nothing in this class enables it again.
                if (mListener != null) {
                    mContinueTrialButton.setEnabled(false);
                    mListener.continueTrial();
                }
            }
        });

        // The superclass creates the YouTube player view. It is attached only when a video id is
        // set, and index 0 draws it beneath the media frame's other children.
        @SuppressWarnings("deprecation")
        View youTubePlayerView = super.onCreateView(inflater, container, savedInstanceState);
        if (mVideoId != null) {
            FrameLayout mediaFrame = ((FrameLayout) rootView.findViewById(R.id.frame_registration_page_media));
            mediaFrame.addView(youTubePlayerView, 0);
        }

        // The note text comes from the layout; it is shown only when a link URL was given.
        if (!TextUtils.isEmpty(mLinkUrl)) {
            // Parse the text and add a text span
            @SuppressWarnings("deprecation")
            String rawStr = note.getText().toString();
            SpannableString spannableString = SpannableString.valueOf(Html.fromHtml(rawStr));
            // The span offsets come from the raw string but apply to the parsed text. For "Read
            // <u>terms</u>." start is 5 and end is 13, and 13 minus 3 gives 10, so "terms" at
            // 5..10 in "Read terms." is covered. This holds only when the raw text has the tags
            // literally and no other markup before them.
            int start = rawStr.indexOf(PRE_TAG);
            int end = rawStr.indexOf(POST_TAG);
            if (start >= 0 && end > 0) {
                end -= PRE_TAG.length();
                URLSpan span = new URLSpan(mLinkUrl);
                spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The movement method is read before setText. LinkMovementMethod is set only when
                // links are clickable and it is not already in place, so a tap on the span opens
                // mLinkUrl.
                MovementMethod movementMethod = note.getMovementMethod();
                note.setText(spannableString);

                if ((note.getLinksClickable() && !(movementMethod instanceof LinkMovementMethod))) {
                    note.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                // Without both tags, the parsed text is shown with no link.
                note.setText(spannableString);
            }
        }
        else {
            // With no link URL, the note is removed from the layout.
            note.setVisibility(View.GONE);
        }

        // mListener is set in onAttach, which runs before onCreateView, so the status comes from
        // the host here.
        updateStatus();

        Context context = getContext();
        FontUtils.applyFont(context, title);
        FontUtils.applyFont(context, content);
        FontUtils.applyFont(context, note);
        FontUtils.applyFont(context, mContinueTrialButton);
        // The button background is replaced with a theme-tinted version of its current drawable.
        mContinueTrialButton.setBackground(ThemeTintDrawable.getTintedDrawable(context, mContinueTrialButton.getBackground()));

        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A failed cast is thrown again with a message naming the context that lacks the
        // interface.
        try {
            mListener = (RegistrationPageListener) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RegistrationPageListener");
        }
    }

    @Override
    public void onResume()
    {
        // The image is made opaque and visible again so each resume starts from the image and
        // fades to the video. The player arrives later through mOnInitializedListener.
        super.onResume();
        if (mVideoId != null) {
            mImageView.setAlpha(1f);
            mImageView.setVisibility(View.VISIBLE);
            initialize(getString(R.string.youtube_api_key), mOnInitializedListener);
            CoreManager.getInstance().getInternetStatusManager().registerListener(mInternetStatusListener);
        }
    }

    @Override
    public void onPause()
    {
        // Unregistering mirrors the registration in onResume; both depend on a video id being set.
        if (mVideoId != null) {
            mInternetAvailable = false;
            CoreManager.getInstance().getInternetStatusManager().unregisterListener(mInternetStatusListener);
        }
        // The position is saved before the player is released. If getCurrentTimeMillis throws, the
        // previous position is kept. The field is then nulled so later callbacks, such as the fade
        // end action, skip play.
        if (mYouTubePlayer != null) {
            mVideoShown = false;
            try {
                mStartTimeMillis = mYouTubePlayer.getCurrentTimeMillis();
            }
            catch (IllegalStateException e) {
                Log.w(TAG, e.getMessage());
            }
            mYouTubePlayer.release();
            mYouTubePlayer = null;
        }
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // When the pager makes this page visible and the player exists, playback resumes.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mYouTubePlayer != null) {
            mYouTubePlayer.play();
        }
    }

    public void updateStatus()
    {
        // Without a listener the status counts as TRIAL_NOT_STARTED. Only TRIAL_VALID shows the
        // continue button and only STARTING_TRIAL shows the progress bar; every other value hides
        // both.
        int status = TRIAL_NOT_STARTED;
        if (mListener != null) {
            status = mListener.getStatus();
        }
        switch (status) {
            case NO_DRONE:
            case PURCHASED:
            case PROMOTION_ACTIVATED:
                mStartTrialProgressBar.setVisibility(View.GONE);
                mContinueTrialButton.setVisibility(View.GONE);
                break;

            case TRIAL_NOT_AVAILABLE:
            case TRIAL_INVALID:
                mStartTrialProgressBar.setVisibility(View.GONE);
                mContinueTrialButton.setVisibility(View.GONE);
                break;

            case TRIAL_VALID:
                mStartTrialProgressBar.setVisibility(View.GONE);
                mContinueTrialButton.setVisibility(View.VISIBLE);
                break;

            case STARTING_TRIAL:
                mStartTrialProgressBar.setVisibility(View.VISIBLE);
                mContinueTrialButton.setVisibility(View.GONE);
                break;

            case TRIAL_NOT_STARTED:
            default:
                mStartTrialProgressBar.setVisibility(View.GONE);
                mContinueTrialButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The player is chromeless. If internet is not yet known to be available, no video is loaded
     * here and onNetworkChanged loads it later.
     */
    private void onYouTubePlayerInitialized(@NonNull YouTubePlayer youTubePlayer)
    {
        mYouTubePlayer = youTubePlayer;
        mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
        if (mInternetAvailable) {
            mYouTubePlayer.loadVideo(mVideoId, mStartTimeMillis);
        }
        mYouTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener()
        {
            @Override
            public void onLoading() { }

            @Override
            public void onLoaded(String s)
            { }

            @Override
            public void onAdStarted() { }

            @Override
            public void onVideoStarted() { }

            @Override
            public void onVideoEnded()
            {
                // Calls play again when the video ends.
                mYouTubePlayer.play();
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) { }
        });
        mYouTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener()
        {
            @Override
            public void onPlaying()
            {
                // The first onPlaying pauses the video and fades the image out over FADE_DURATION,
                // then hides it and resumes playback. The mVideoShown flag keeps later onPlaying
                // events, including the one from that resume, from repeating this.
                if (!mVideoShown) {
                    mVideoShown = true;
                    mYouTubePlayer.pause();
                    mImageView.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mImageView.setVisibility(View.GONE);
                            // The player may have been released by onPause during the fade.
                            if (mYouTubePlayer != null) {
                                mYouTubePlayer.play();
                            }
                        }
                    });
                }
            }

            @Override
            public void onPaused() { }

            @Override
            public void onStopped() { }

            @Override
            public void onBuffering(boolean b) { }

            @Override
            public void onSeekTo(int seekPositionArgs) { }
        });
    }

    /**
     * Regaining internet reloads the video from the saved position. Losing it while the video is
     * shown pauses playback and fades the image back in; it also clears mVideoShown so the next
     * onPlaying fades the image out again. An IllegalStateException from the player is logged and
     * ignored.
     */
    private void onNetworkChanged(boolean isInternetAvailable)
    {
        mInternetAvailable = isInternetAvailable;
        if (mYouTubePlayer != null) {
            try {
                if (mInternetAvailable) {
                    mYouTubePlayer.loadVideo(mVideoId, mStartTimeMillis);
                }
                else if (mVideoShown) {
                    mVideoShown = false;
                    mYouTubePlayer.pause();
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.animate().alpha(1f).setDuration(FADE_DURATION);
                }
            }
            catch (IllegalStateException e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    @NonNull
    private final YouTubePlayer.OnInitializedListener mOnInitializedListener = new YouTubePlayer.OnInitializedListener()
    {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored)
        {
            onYouTubePlayerInitialized(youTubePlayer);
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) { }
    };

    @NonNull
    private final InternetStatusManager.Listener mInternetStatusListener = new InternetStatusManager.Listener()
    {

        @Override
        public void onInternetStatusChanged(boolean isInternetAvailable)
        {
            onNetworkChanged(isInternetAvailable);
        }
    };

    /**
     * Implemented by the host context; getStatus must return one of the Status codes.
     */
    public interface RegistrationPageListener
    {
        void continueTrial();

        @Status
        int getStatus();
    }

    /**
     * Lint uses the allowed values to check int status arguments; with SOURCE retention the
     * annotation is not kept in compiled classes.
     */
    @IntDef({UNKNOWN, NO_DRONE, PURCHASED, PROMOTION_ACTIVATED, TRIAL_NOT_AVAILABLE, TRIAL_INVALID, TRIAL_VALID, STARTING_TRIAL, TRIAL_NOT_STARTED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status
    { }
}
