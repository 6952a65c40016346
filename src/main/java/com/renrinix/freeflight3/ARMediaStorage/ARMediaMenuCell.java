package com.renrinix.freeflight3.ARMediaStorage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrinix.arsdk.argraphics.ARCheckBox;
import com.renrinix.arsdk.argraphics.ARImageView;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.arsdk.argraphics.ARTheme;

/**
 * The cell of one media in a list: the icon of the product that made it, its thumbnail with a
 * play icon over the ones that play, its date, time and size, and a box that selects it. A click
 * on the box is a click on the cell's row of the list.
 */
public class ARMediaMenuCell extends LinearLayout
{
    /**
     * Sizes in dp, turned into pixels by dp().
     */
    private static final int PRODUCT_IMAGE_SIZE_DP = 40;
    private static final int THUMBNAIL_WIDTH_DP = 96;
    private static final int THUMBNAIL_HEIGHT_DP = 64;
    private static final int MARGIN_DP = 8;

    private final ARImageView productImage;
    private final ARImageView thumbnail;
    private final ARImageView playIcon;
    private final ARLabel dateLabel;
    private final ARLabel timeLabel;
    private final ARLabel sizeLabel;
    private final ARCheckBox selectionRow;
    private ListView listView;

    public ARMediaMenuCell(Context context)
    {
        this(context, null);
    }

    public ARMediaMenuCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One margin serves as the padding around the cell and as the gap after the icon and after
        // the thumbnail.
        int margin = dp(MARGIN_DP);
        setPadding(margin, margin, margin, margin);

        productImage = new ARImageView(context);
        LayoutParams productParams = new LayoutParams(dp(PRODUCT_IMAGE_SIZE_DP), dp(PRODUCT_IMAGE_SIZE_DP));
        productParams.rightMargin = margin;
        addView(productImage, productParams);

        FrameLayout thumbnailFrame = new FrameLayout(context);
        thumbnail = new ARImageView(context);
        thumbnail.setScaleType(ARImageView.ScaleType.CENTER_CROP);
        // The thumbnail fills its frame and is cropped to the 96 by 64 dp box rather than
        // stretched.
        thumbnailFrame.addView(thumbnail, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playIcon = new ARImageView(context);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        // Added after the thumbnail, so it is drawn over it, centred.
        thumbnailFrame.addView(playIcon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams thumbnailParams = new LayoutParams(dp(THUMBNAIL_WIDTH_DP), dp(THUMBNAIL_HEIGHT_DP));
        thumbnailParams.rightMargin = margin;
        addView(thumbnailFrame, thumbnailParams);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        dateLabel = new ARLabel(context);
        timeLabel = new ARLabel(context);
        sizeLabel = new ARLabel(context);
        texts.addView(dateLabel);
        texts.addView(timeLabel);
        texts.addView(sizeLabel);
        // Width 0 with weight 1: the texts take all the width the fixed icon, thumbnail and box
        // leave, which keeps the box at the right end.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        selectionRow = new ARCheckBox(context);
        // The box takes no focus, so that the row stays clickable in its list.
        selectionRow.setFocusable(false);
        selectionRow.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a list set by setListView, a click on the box reaches no list.
                if (listView != null)
                {
                    // The position is looked up at click time, so it stays right when the list
                    // reuses the cell for another row.
                    int position = listView.getPositionForView(ARMediaMenuCell.this);
                    // INVALID_POSITION when the cell is not a shown row of this list; the click is
                    // then dropped.
                    if (position != AdapterView.INVALID_POSITION)
                    {
                        // Hands the click to the list's item click listener as a tap on the row
                        // would, with that row's adapter id.
                        listView.performItemClick(ARMediaMenuCell.this, position, listView.getItemIdAtPosition(position));
                    }
                }
            }
        });
        addView(selectionRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value)
    {
        // Truncates toward zero: 40 dp at density 1.5 gives 60 px, and 53 dp at 1.5 gives 79 px
        // from 79.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Only the background and the three labels follow the theme. The images and the box are not
     * themed here.
     */
    public void setARTheme(ARTheme theme)
    {
        setBackgroundColor(theme.getColorSetNormal().getBackgroundColor());
        dateLabel.setARTheme(theme);
        timeLabel.setARTheme(theme);
        sizeLabel.setARTheme(theme);
    }

    /** The list the cell is a row of. */
    public void setListView(ListView listView)
    {
        this.listView = listView;
    }

    public void setPlayIconVisible(boolean visible)
    {
        // GONE rather than INVISIBLE, for media that do not play.
        playIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDateText(String text)
    {
        dateLabel.setText(text);
    }

    public void setTimeText(String text)
    {
        timeLabel.setText(text);
    }

    public void setSizeText(String text)
    {
        sizeLabel.setText(text);
    }

    public void setProductImage(int resId)
    {
        productImage.setImageResource(resId);
    }

    public ARImageView getProductImage()
    {
        return productImage;
    }

    public void setThumbnail(Drawable image)
    {
        thumbnail.setImageDrawable(image);
    }

    public ARImageView getThumbnail()
    {
        return thumbnail;
    }

    public ARCheckBox getSelectionRow()
    {
        return selectionRow;
    }
}
