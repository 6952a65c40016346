/*
 * Shows one what's-new page: an image, a title and a scrollable body text, each given as a
 * resource id. newInstance stores the three ids in the fragment arguments, onCreate copies them
 * into fields, and onCreateView inflates the layout and binds them. Keeping the ids in the
 * arguments lets the framework rebuild the page through the empty constructor after recreation.
 */
package com.renrinix.freeflight.whatsnew;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.util.ui.FontUtils;

public class WhatsNewPageFragment extends Fragment {
    private static final String TAG = WhatsNewPageFragment.class.getSimpleName();

    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";

    @DrawableRes
    private int mImageId;
    private ImageView mImageView;
    @StringRes
    private int mTitleId;
    @StringRes
    private int mContentId;

    public WhatsNewPageFragment() {
        // Required empty public constructor
    }

    /**
     * Example: newInstance(imageId, titleId, textId) with ids taken from a Feature built by
     * WhatsNewManager.getVersionList.
     */
    public static WhatsNewPageFragment newInstance(@DrawableRes int imageId, @StringRes int titleId, @StringRes int contentId) {
        WhatsNewPageFragment fragment = new WhatsNewPageFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE, imageId);
        args.putInt(TITLE, titleId);
        args.putInt(CONTENT, contentId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assumes the fragment was created through newInstance. Without arguments, getArguments
     * returns null and this method throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mImageId = args.getInt(IMAGE);
        mTitleId = args.getInt(TITLE);
        mContentId = args.getInt(CONTENT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_whats_new, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image_registration_description);
        TextView title = (TextView) v.findViewById(R.id.text_registration_page_title);
        TextView content = (TextView) v.findViewById(R.id.text_registration_page_description);

        mImageView.setImageResource(mImageId);
        title.setText(mTitleId);
        content.setText(mContentId);

        // Lets long content scroll inside the TextView itself instead of being cut off at the
        // view's height.
        content.setMovementMethod(new ScrollingMovementMethod());

        Context context = getContext();
        FontUtils.applyFont(context, title);
        FontUtils.applyFont(context, content);

        return v;
    }
}
