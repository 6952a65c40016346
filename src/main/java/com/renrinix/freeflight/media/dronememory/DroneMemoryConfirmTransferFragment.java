/*
 * Shows a confirmation screen before media is copied off the drone. It reads the selected media as
 * FileItem parcelables from its arguments. From the first item it fills a preview image, the
 * flight date and the flight location, and from the whole set a count-and-size summary. It then
 * offers cancel or download. The target fragment must be a DroneMemoryController: it supplies an
 * asynchronous thumbnail and, on download, is handed on to DroneMemoryTransferFragment together
 * with the same FileItem array. A ProductColor listener re-tints the root background and both
 * buttons when the theme changes.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreManager;
import com.renrinix.freeflight.core.academy.AcademyManager;
import com.renrinix.freeflight.core.academy.RunInformation;
import com.renrinix.freeflight.media.model.FileItem;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaStoreError;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.observer.IObserver;
import com.renrinix.freeflight.util.ui.FontUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class DroneMemoryConfirmTransferFragment extends Fragment implements DroneMemoryActivity.OnBackPressedListener
{
    /**
     * Bundle key under which newInstance stores the FileItem array and onCreateView reads it back.
     */
    private static final String ARG_FILE_ITEM_ARRAY  = "fileItems";

    private Button              mCancelButton;
    private Button              mDownloadButton;
    private FileItem[]          mFileItems;
    private View                mRootView;
    private ProductColor        mProductColor;
    /**
     * Parses the media object's date string; created in onCreate, so it already exists when
     * onCreateView uses it.
     */
    private SimpleDateFormat    mTimeStringParserFormat;

    /**
     * Wraps each MediaItem in a FileItem so the array can travel as parcelables in the arguments
     * bundle, and records targetFragment with request code 1; onCreateView later casts that target
     * to DroneMemoryController. An empty mediaItems array gives an empty arguments array, and the
     * screen then shows a count of 0 and a zero size.
     */
    @NonNull
    public static DroneMemoryConfirmTransferFragment newInstance(@NonNull Fragment targetFragment, @NonNull MediaItem[] mediaItems)
    {
        FileItem[] fileItems = new FileItem[mediaItems.length];
        for (int i = 0; i < mediaItems.length; i++)
        {
            fileItems[i] = new FileItem(mediaItems[i]);

        }
        DroneMemoryConfirmTransferFragment fragment = new DroneMemoryConfirmTransferFragment();
        fragment.setTargetFragment(targetFragment, 1);

        Bundle args = new Bundle();
        args.putParcelableArray(ARG_FILE_ITEM_ARRAY, fileItems);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Both helpers replace whatever is in operation_fragment_container, so only one operation
     * screen sits there at a time; they differ only in animation (push up here, slide from the
     * right in replaceFragment) and use the same tag.
     */
    public static void addFragment(@NonNull FragmentActivity activity, @NonNull Fragment fragment)
    {
        activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out)
                        .replace(R.id.operation_fragment_container, fragment, "ERROR_FRAGMENT_TAG")
                        .commit();
    }

    public static void replaceFragment(@NonNull FragmentActivity activity, @NonNull Fragment fragment)
    {
        activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.clear_slide_in_right, R.anim.clear_slide_out_left)
                        .replace(R.id.operation_fragment_container, fragment, "ERROR_FRAGMENT_TAG")
                        .commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The pattern expects a date, a literal T, a six-digit time with no separators and a zone
        // offset; a string of another shape raises ParseException in onCreateView and leaves the
        // date text as inflated.
        mTimeStringParserFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZZZZZ", Locale.getDefault());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final Context context = inflater.getContext();
        mRootView = inflater.inflate(R.layout.activity_best_of_media_transfer, container, false);

        final ImageView previewImage = (ImageView) mRootView.findViewById(R.id.image_preview);
        final TextView flightDateText = (TextView) mRootView.findViewById(R.id.text_flight_date);
        final TextView flightLocationText = (TextView) mRootView.findViewById(R.id.text_flight_location);
        final TextView descriptionText = (TextView) mRootView.findViewById(R.id.text_description);
        mDownloadButton = (Button) mRootView.findViewById(R.id.button_download);
        mCancelButton = (Button) mRootView.findViewById(R.id.button_cancel);

        // The cast throws ClassCastException if newInstance was given a target that is not a
        // DroneMemoryController.
        final DroneMemoryController controller = (DroneMemoryController) getTargetFragment();
        final AcademyManager academyManager = CoreManager.getInstance().getAcademyManager();

        // Asks the controller for its media list; the first observer puts the thumbnail of the
        // first listed item into the preview when it loads, and if that happens after the
        // synchronous preview setting below it overrides it. The object and error observers do
        // nothing here.
        controller.loadMedias(new IObserver<MediaItem[]>()
        {
            @Override
            public void onChange(@Nullable MediaItem[] mediaItems)
            {
                if (mediaItems != null && mediaItems.length > 0)
                    mediaItems[0].getThumbnail(new IObserver<MediaItem>()
                    {
                        @Override
                        public void onChange(@Nullable MediaItem mediaItem)
                        {
                            if (mediaItem != null)
                                previewImage.setImageDrawable(mediaItem.getThumbnail());
                        }
                    });
            }
        }, new IObserver<ARMediaObject>()
        {
            @Override
            public void onChange(@Nullable ARMediaObject object)
            {

            }
        }, new IObserver<MediaStoreError>()
        {
            @Override
            public void onChange(@Nullable MediaStoreError object)
            {

            }
        });

        Bundle args = getArguments();
        Parcelable[] parcelables = args.getParcelableArray(ARG_FILE_ITEM_ARRAY);
        // Bundle.getParcelableArray returns a Parcelable[], so Arrays.copyOf with FileItem[].class
        // converts it to a typed array; an element of another type would throw
        // ArrayStoreException.
        mFileItems = parcelables != null ? Arrays.copyOf(parcelables, parcelables.length, FileItem[].class) : null;

        if (mFileItems != null && mFileItems.length > 0)
        {
            // Date, location and preview all come from the first file item only.
            ARMediaObject mediaObject = mFileItems[0].getMediaObject();

            if (mediaObject.getDate() != null)
                try {
                    Date date = mTimeStringParserFormat.parse(mediaObject.getDate());
                    flightDateText.setText(DateFormat.getMediumDateFormat(getContext()).format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            // The location is looked up by the media object's UUID; without a matching
            // RunInformation the location text keeps its layout value.
            RunInformation runInformation = academyManager.getRunInformation(mediaObject.getUUID());
            if (runInformation != null)
                flightLocationText.setText(runInformation.getAddress());

            if (mediaObject.getThumbnail() != null)
                previewImage.setImageDrawable(mediaObject.getThumbnail());
        }

        int count = 0;
        long totalSize = 0;

        // Example: two items of 1,500,000 and 2,000,000 bytes give count 2 and totalSize
        // 3,500,000, which formatShortFileSize turns into a short locale-dependent size string for
        // the description.
        if (mFileItems != null) for (FileItem item : mFileItems)
        {
            count++;
            totalSize += item.getMediaObject().getSize();
        }

        descriptionText.setText(getString(R.string.flight_director_media_transfer_description, count,
                        Formatter.formatShortFileSize(getContext(), totalSize)));

        mCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel closes the whole activity rather than just removing this fragment.
                getActivity().finish();
            }
        });

        mDownloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes on the same target controller and FileItem array with ACTION_BEST_OF, and
                // swaps this screen out through the transfer fragment's own addFragment.
                Fragment fragment = DroneMemoryTransferFragment.newInstance(getTargetFragment(), mFileItems, DroneMemoryTransferFragment.ACTION_BEST_OF);
                DroneMemoryTransferFragment.addFragment(getActivity(), fragment);
            }
        });

        // This line runs only when there is at least one file item.
        if (mFileItems != null && mFileItems.length > 0)
            previewImage.setImageDrawable(mFileItems[0].getMediaObject().getThumbnail());

        mProductColor = new ProductColor(context);
        mProductColor.setOnThemeChangedListener(new ProductColor.OnThemeChangedListener()
        {
            @Override
            public void onThemeChanged()
            {
                applyUiTheme();
            }
        });

        FontUtils.applyFont(context, mRootView.findViewById(R.id.text_toolbar_title));
        FontUtils.applyFont(context, flightDateText);
        FontUtils.applyFont(context, flightLocationText);
        FontUtils.applyFont(context, descriptionText);
        FontUtils.applyFont(context, mDownloadButton);
        FontUtils.applyFont(context, mCancelButton);

        return mRootView;
    }

    /**
     * Consumes the back press by returning true and, like the cancel button, finishes the
     * activity.
     */
    @Override
    public boolean onBackPressed()
    {
        getActivity().finish();
        return true;
    }

    private void applyUiTheme()
    {
        // The root background comes from the current product theme.
        mRootView.setBackground(mProductColor.getProductBackgroundDrawable());

        int color = ContextCompat.getColor(getContext(), R.color.dark_red);

        // Mutating each button background before tinting gives it its own drawable state, so the
        // colour filter does not spread to other views sharing that background resource; cancel is
        // tinted dark red and download in the product's main colour.
        mCancelButton.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mCancelButton.setTextColor(color);

        color = mProductColor.getProductMainColor();

        mDownloadButton.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mDownloadButton.setTextColor(color);
    }
}
