/*
 * Feeds a ListView with media rows: setData replaces the list and the selection, addData appends
 * one item, updateSelection swaps only the selected positions, and each of these asks the list to
 * redraw. getView reuses the Holder kept in a recycled view's tag, and the Holder fills its single
 * ARMediaMenuCell with date, time, size, play icon, check state, an alternating theme, a product
 * icon and a thumbnail. Product icons and thumbnails are cached across all rows in two
 * SparseArrays, so a recycled cell gets a bitmap set already built by another cell.
 */
package com.renrinix.freeflight3.ARMediaStorage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.armedia.ARMediaObject;
import com.renrinix.arsdk.armedia.MEDIA_TYPE_ENUM;
import com.renrinix.freeflight3.Media.ARMediaTheme;
import com.renrinix.freeflight3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

public class ARMediaStorageAdapter extends BaseAdapter {

    private static final String TAG = ARMediaStorageAdapter.class.getSimpleName();

    private ArrayList<ARMediaObject> data = new ArrayList<>();
    private Context mContext;
    private ListView mListView;
    /**
     * Maps a drawable resource id to the bitmap set taken from the first cell that loaded that
     * product icon.
     */
    private SparseArray<SparseArray<Drawable>> cellProductImageCache;
    /**
     * Maps a thumbnail Drawable's hash code to the bitmap set taken from the first cell that
     * showed it.
     */
    private SparseArray<SparseArray<Drawable>> cellThumbnailImageCache;
    /**
     * Positions shown as checked; update calls contains on it for every row, so it must be set
     * through setData or updateSelection before the first row is drawn.
     */
    private ArrayList<Integer> selectedRowArray;

    public ARMediaStorageAdapter (Context context, ListView listView)
    {
        this.mContext = context;
        this.mListView = listView;
        this.cellProductImageCache = new SparseArray<>();
        this.cellThumbnailImageCache = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int index) {
        return data.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A new row inflates its own cell; a recycled row gets back the holder stored in its tag
        // below, whose cell is that same view.
        if (convertView == null) {
            holder = new Holder();
        } else {
            holder = (Holder) convertView.getTag();
        }

        final ARMediaObject media = (ARMediaObject) getItem(position);
        View view = holder.update(media, position);

        // Storing the holder here is what lets the branch above recover it when Android hands this
        // view back as convertView.
        view.setTag(holder);
        return view;
    }

    public void updateSelection (ArrayList<Integer> selectedRowArray) {
        this.selectedRowArray = selectedRowArray;
        notifyDataSetChanged();
    }

    /**
     * The given collection is copied into the adapter's own list, so later changes to that
     * collection do not show until setData is called again.
     */
    public void setData (Collection<ARMediaObject> data, ArrayList<Integer> selectedRowArray) {
        this.selectedRowArray = selectedRowArray;
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData (ARMediaObject arMediaObject) {
        data.add(arMediaObject);
        notifyDataSetChanged();
    }

    private class Holder {

        private ARMediaMenuCell mediaCell;

        public Holder () {
            mediaCell = (ARMediaMenuCell) LayoutInflater.from(mContext).inflate(R.layout.armediastorage_mediacell_element, null);
        }

        //region View display
        public ARMediaMenuCell update (ARMediaObject media, int position) {
            // These stay null when media is null or its date fails to parse, and the cell is then
            // given null texts.
            String timeText = null;
            String dateText = null;
            String sizeText = null;

            if (mediaCell != null && media != null) {
                // Expects a date, a literal T, then hours, minutes and seconds as six digits with
                // no separators; a parse failure is only printed and leaves date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.getDefault());
                Date date = null;

                try {
                    date = sdf.parse(media.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date != null)
                {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                    timeText = sdf1.format(date);

                    sdf1 = new SimpleDateFormat("MMMM", Locale.getDefault());
                    String monthString = sdf1.format(date);

                    sdf1 = new SimpleDateFormat("dd", Locale.getDefault());
                    String dayString = sdf1.format(date);

                    sdf1 = new SimpleDateFormat("yyyy", Locale.getDefault());
                    String yearString = sdf1.format(date);

                    // Builds day, upper-cased month name and four-digit year separated by spaces,
                    // all in the default locale.
                    dateText = String.format("%s %s %s", dayString, monthString.toUpperCase(Locale.getDefault()), yearString);
                }

                // Divides by 1024 while the value is above 1024, counting steps to pick the unit:
                // 1536000 becomes 1500 and then about 1.46 after two steps, giving 1.46 MB, while
                // exactly 1024 stays 1024.00 bytes because the test is strict.
                int ndivise = 0;
                double convertedValue = media.getSize();
                String[] tokens = { "bytes", "KB", "MB", "GB", "TB" };
                while( convertedValue > 1024 )
                {
                    convertedValue /= 1024;
                    ndivise++;
                }

                sizeText = String.format(Locale.getDefault(), "%4.2f %s", convertedValue, tokens[ndivise]);

                // Every media type other than photo shows the play icon.
                if (media.getMediaType() != MEDIA_TYPE_ENUM.MEDIA_TYPE_PHOTO)
                {
                    mediaCell.setPlayIconVisible(true);
                }
                else
                {
                    mediaCell.setPlayIconVisible(false);
                }
            }

            // These run outside the null check above; both return without change when media is
            // null.
            updateProductIcon(media, position);

            updateThumbnail(media, mediaCell);

            mediaCell.setListView(mListView);
            mediaCell.setDateText(dateText);
            mediaCell.setTimeText(timeText);
            mediaCell.setSizeText(sizeText);
            // A row is checked when its position is in the current selection list.
            mediaCell.getSelectionRow().setChecked(selectedRowArray.contains(position));

            // Position 0 takes the even theme, so rows alternate starting with even.
            if (position % 2 == 1) {
                mediaCell.setARTheme(ARMediaTheme.ARMediaMenuCellOddTheme());
            } else {
                mediaCell.setARTheme(ARMediaTheme.ARMediaMenuCellEvenTheme());
            }

            return mediaCell;
        }

        private void updateProductIcon (ARMediaObject media, int position)
        {
            if (media != null) {
                // The drawable name is built from the product id, and getIdentifier returns 0 when
                // no drawable of that name exists in the app's package.
                String productImageName = String.format("sidebar_icn_product_%s", media.getProductId());
                int productImageId = mContext.getResources().getIdentifier(productImageName, "drawable", ARApplication.getAppContext().getPackageName());

                // A cache hit hands the cell the stored bitmaps instead of loading the resource
                // again.
                SparseArray<Drawable> imageCache = cellProductImageCache.get(productImageId, null);

                if (imageCache == null) {
                    if (productImageId != 0) {
                        mediaCell.setProductImage(productImageId);
                        cellProductImageCache.append(productImageId, mediaCell.getProductImage().getCachedBitmap());
                    } else {
                        // With no matching drawable the cell's product image is left as it was.
                        Log.e(TAG, "Error when setting mediaCell image on index : " + position);
                    }
                } else {
                    mediaCell.getProductImage().setCachedBitmap(imageCache);
                }

            }
        }

        private void updateThumbnail (ARMediaObject media, ARMediaMenuCell mediaCell)
        {
            if (media != null && mediaCell != null) {
                Drawable imageThumbnail = media.getThumbnail();
                SparseArray<Drawable> imageCache = null;

                if (imageThumbnail != null) {
                    // The cache is keyed by hash code, so two thumbnails share an entry only when
                    // their hash codes are equal.
                    imageCache = cellThumbnailImageCache.get(imageThumbnail.hashCode(), null);
                }

                if (imageCache == null) {
                    // A null thumbnail clears the cell's previous thumbnail.
                    if (imageThumbnail != null) {
                        mediaCell.setThumbnail(imageThumbnail);
                        cellThumbnailImageCache.append(imageThumbnail.hashCode(), mediaCell.getThumbnail().getCachedBitmap());
                    } else {
                        mediaCell.setThumbnail(null);
                    }
                } else {
                    mediaCell.getThumbnail().setCachedBitmap(imageCache);
                }
            }
        }
        //endregion
    }
}
