/*
 * Backs a list of drone-memory media rows. It holds the full MediaItemList, a filtered copy sorted
 * newest first that the rows show, and a caller-owned set of selected item paths. Filter requests
 * go to MediaFilter, which builds the new list on a worker thread; publishResults swaps it in and
 * refreshes the list. FilterCompletionListener then tells the AdapterListener: onReady the first
 * time, onFilterComplete afterwards. A row whose item has no thumbnail yet carries a
 * MediaItemObserver in its tag that redraws it on change, and the listener from
 * getRecyclerListener unregisters that observer when the row is recycled.
 */
package com.renrinix.freeflight.media.dronememory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.media.MediaSizeUtils;
import com.renrinix.freeflight.media.model.MediaItem;
import com.renrinix.freeflight.media.model.MediaItemList;
import com.renrinix.freeflight.piloting.ui.util.ProductColor;
import com.renrinix.freeflight.util.observer.IObserver;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DroneMemoryListAdapter extends BaseAdapter {
	private final static String TAG = "StorageAdapter";

	/**
	 * The value strings travel as the Filter constraint, and performFiltering maps them back by
	 * string comparison, so any unknown string filters as NONE.
	 */
	public enum FilterType {
		PHOTO("photo"),
		VIDEO("video"),
		NONE("none");

		final String value;

		FilterType(String _value) {
			value = _value;
		}

		/**
		 * Returns null when no constant's value matches, including for a null argument, since
		 * equals on a null argument is false.
		 */
		static FilterType getFromValue(String _value) {
			for (FilterType filterType : FilterType.values()) {
				if (filterType.value.equals(_value)) {
					return filterType;
				}
			}
			return null;
		}
	}

	/**
	 * Both callbacks come from FilterCompletionListener after a filter run finishes, never from
	 * the constructor.
	 */
	public interface AdapterListener {
		void onReady();

		void onFilterComplete();
	}

	@NonNull
	private final Context mContext;
	@NonNull
	private final ProductColor mProductColor;
	@NonNull
	private final MediaFilter mFilter = new MediaFilter(this);
	@NonNull
	private final RecyclerListener mRecyclerListener = new RecyclerListener();
	@NonNull
	private final FilterCompletionListener mFilterCompletionListener = new FilterCompletionListener(this);
	@NonNull
	private final SimpleDateFormat mTimeStringParserFormat;
	@NonNull
	private final SimpleDateFormat mDurationFormat;
	@NonNull
	private final SparseArray<Drawable> mCellThumbnailImageCache;
	/**
	 * Held weakly, so once the listener is collected its callbacks are dropped, while mReady still
	 * flips on the first run.
	 */
	@NonNull
	private final WeakReference<AdapterListener> mAdapterReadyListenerRef;
	/**
	 * The caller's set, changed in place by selectItem; being keyed by path, selections survive
	 * filtering and swapList as long as the paths stay equal.
	 */
	@NonNull
	private final Set<String> mSelectedItemPaths;
	@NonNull
	private MediaItemList mMediaList;
	/**
	 * Replaced as a whole by publishResults rather than edited in place.
	 */
	@NonNull
	private List<MediaItem> mFilteredList = new ArrayList<>();

	// Flag telling whether the adapter has already been filtered once: the first completed filtering
	// notifies the listener as ready, later ones as filter completions
	private boolean mReady;

	public DroneMemoryListAdapter(@NonNull Context context, @NonNull MediaItemList medias, @NonNull AdapterListener adapterListener,
								  @NonNull Set<String> selectedItemPaths, @NonNull ProductColor productColor) {
		mContext = context;
		mProductColor = productColor;
		// Reads item date strings that end with a zone offset; a string in another shape fails to
		// parse and leaves the row without date or time.
		mTimeStringParserFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZZZZZ", Locale.getDefault());
		// Formats only the hour and minute; updateCellText then swaps the colon for 'H', so 14:05
		// is shown as 14H05.
		mDurationFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
		mCellThumbnailImageCache = new SparseArray<>();
		mAdapterReadyListenerRef = new WeakReference<>(adapterListener);
		mSelectedItemPaths = selectedItemPaths;
		mMediaList = medias;
		//init the adapter list with the media list
		for (int index = 0; index < mMediaList.size(); index++) {
			mFilteredList.add(mMediaList.get(index));
		}
	}

	@Override
	public int getCount() {
		return mFilteredList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFilteredList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item across filtering or
		// sorting.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MediaMenuCell cell;

		// A recycled view is reused as is, so the inflated layout's root must be a MediaMenuCell
		// or the cast fails.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			cell = (MediaMenuCell) inflater.inflate(R.layout.media_storage_mediacell_element, parent, false);
		} else {
			cell = (MediaMenuCell) convertView;
		}

		//Cell background color
		if (position % 2 == 0) {
			cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent_medium_dark_grey));
		} else {
			cell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent_medium_grey));
		}

		updateCellText(position, cell);

		final MediaItem item = mFilteredList.get(position);
		final String itemPath;
		// Only the initial unfiltered copy can hold nulls, because the filter drops them; such a
		// row gets no image and no observer tag.
		if (item != null) {
			updateThumbnail(item, cell);
			itemPath = item.getPath();
		} else {
			cell.setThumbnail(null);
			cell.setTag(null);
			itemPath = null;
		}
		final boolean checked = itemPath != null && mSelectedItemPaths.contains(itemPath);

		cell.getSelectionRow().setChecked(checked);

		mProductColor.apply(cell.getSelectionRow());

		return cell;
	}

	@NonNull
	public AbsListView.RecyclerListener getRecyclerListener() {
		return mRecyclerListener;
	}

	/**
	 * Missing parts stay null: a null item blanks every text, while an absent or unparsable date
	 * blanks date and time but keeps the size.
	 */
	private void updateCellText(int position, @NonNull MediaMenuCell cell) {
		Date date = null;
		String dateString = null;
		String timeString = null;
		String sizeString = null;

		boolean isVideo = false;

		final MediaItem item = mFilteredList.get(position);
		if (item != null) {
			String parsedItemDate = item.getDate();
			if (parsedItemDate != null) {
				try {date = mTimeStringParserFormat.parse(parsedItemDate);}
				catch (ParseException e) {e.printStackTrace();}
			}

			if (date != null) {
				timeString = mDurationFormat.format(date.getTime());
				timeString = timeString.replace(':', 'H');
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
				dateString = dateFormat.format(date);
			}

			sizeString = MediaSizeUtils.getSizeText(item.getSize());

			isVideo = item.isVideo();
		}

		cell.update(dateString, timeString, sizeString, isVideo);
	}

	private void updateThumbnail(@NonNull MediaItem media, @NonNull MediaMenuCell mediaCell) {
		Drawable imageThumbnail = media.getThumbnail();
		// A cell that already has its image needs no observer, so its tag is emptied.
		if (imageThumbnail != null) {
			mediaCell.setTag(null);

			// Keyed by the source drawable's hashCode, the cache keeps the drawable the cell's
			// image view ended up with, and later cells showing the same source reuse it.
			Drawable imageCache = mCellThumbnailImageCache.get(imageThumbnail.hashCode(), null);
			if (imageCache == null) {
				mediaCell.setThumbnail(imageThumbnail);
				mCellThumbnailImageCache.append(imageThumbnail.hashCode(), mediaCell.getThumbnail().getDrawable());
			} else {
				mediaCell.getThumbnail().setImageDrawable(imageCache);
			}
		} else {
			// With no thumbnail yet, the image is blanked and an observer is attached that reruns
			// this method when the item notifies.
			mediaCell.setThumbnail(null);
			mediaCell.setTag(new MediaItemObserver(mediaCell, media, this));
		}
	}

	/**
	 * The position indexes the filtered list shown on screen, not mMediaList.
	 */
	public void checkBoxCheckStateChanged(boolean checked, int position) {
		MediaItem item = mFilteredList.get(position);
		selectItem(item, checked);
	}

	/**
	 * An item with a null path cannot be selected or deselected.
	 */
	public void selectItem(@NonNull MediaItem item, boolean selected) {
		String itemPath = item.getPath();

		if (itemPath != null) {
			if (selected) {
				mSelectedItemPaths.add(itemPath);
			} else {
				mSelectedItemPaths.remove(itemPath);
			}
		}
	}

	/**
	 * Only items that pass the current filter change; selections of hidden items stay as they
	 * were.
	 */
	public void selectAll(boolean selected) {
		for (MediaItem item : mFilteredList)
			selectItem(item, selected);
	}

	public void filterVideo() {
		// The type is stored so that swapList can reapply it, while the constraint string carries
		// the same type to the worker thread.
		mFilter.filterType = FilterType.VIDEO;
		mFilter.filter(FilterType.VIDEO.value, mFilterCompletionListener);
	}

	public void filterPhoto() {
		mFilter.filterType = FilterType.PHOTO;
		mFilter.filter(FilterType.PHOTO.value, mFilterCompletionListener);
	}

	public void resetFilter() {
		mFilter.filterType = FilterType.NONE;
		mFilter.filter(FilterType.NONE.value, mFilterCompletionListener);
	}

	public void swapList(@Nullable MediaItemList updatedList) {
		// A null list is ignored; otherwise the rows keep showing the old items until the new
		// filter run publishes.
		if (updatedList != null) {
			mMediaList = updatedList;
			mFilter.filter(mFilter.filterType.value, mFilterCompletionListener);
		}
	}

	@NonNull
	public MediaItemList getMediaItemList() {
		return mMediaList;
	}

	@NonNull
	public MediaItem[] getSelectedMediaItem() {
		// Walks the full list rather than the filtered one, so selected items hidden by the filter
		// are still returned, in source order.
		ArrayList<MediaItem> mediaItems = new ArrayList<>();
		String path;

		for (int it = 0; it < mMediaList.size(); it++) {
			MediaItem item = mMediaList.get(it);

			if (item != null) {
				path = item.getPath();

				if (path != null && mSelectedItemPaths.contains(path)) {
					mediaItems.add(item);
				}
			}
		}

		return mediaItems.toArray(new MediaItem[mediaItems.size()]);
	}

	public void close() {
		// Each item is closed first, then the list itself; the filtered list still refers to these
		// items afterwards.
		for (int it = 0; it < mMediaList.size(); it++) {
			MediaItem item = mMediaList.get(it);
			if (item != null) item.close();
		}

		mMediaList.close();
		mAdapterReadyListenerRef.clear();
		mCellThumbnailImageCache.clear();
	}

	@NonNull
	public List<MediaItem> getMediasItemListForRunId(@NonNull String productRunId) {
		MediaItem currentItem;
		int nbMedia = mMediaList.size();
		List<MediaItem> mediaItems = new ArrayList<>();

		for (int it = 0; it < nbMedia; it++) {
			currentItem = mMediaList.get(it);

			if (currentItem != null && productRunId.equals(currentItem.getUuid())) {
				mediaItems.add(currentItem);
			}
		}

		return mediaItems;
	}

	@NonNull
	public List<MediaItem> getNbLastMediasItem(int nbLastMediasItem) {
		MediaItem currentItem;
		int nbMedia = mMediaList.size();
		// A negative count makes the ArrayList constructor throw IllegalArgumentException, while
		// zero yields an empty list; items come in source order, nulls included.
		List<MediaItem> mediaItems = new ArrayList<>(nbLastMediasItem);

		for (int it = 0; it < nbMedia && it < nbLastMediasItem; it++) {
			currentItem = mMediaList.get(it);
			mediaItems.add(currentItem);
		}

		return mediaItems;
	}

	private static class MediaFilter extends Filter {
		private FilterType filterType = FilterType.NONE;

		private final WeakReference<DroneMemoryListAdapter> adapterRef;

		public MediaFilter(DroneMemoryListAdapter adapter) {
			adapterRef = new WeakReference<>(adapter);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			List<MediaItem> filteredList = new ArrayList<>();

			FilterResults results = new FilterResults();
			DroneMemoryListAdapter adapter = adapterRef.get();
			// If the adapter has been collected, an empty result is still returned and published
			// to nobody.
			if (adapter != null) {
				MediaItemList originalList = adapter.mMediaList;
				FilterType mediaTypeToFilter;

				// As Filter is working on a background Thread some Filter type could have changed between
				// The call were made and it's actual processing. So we have to keep the current filter type as
				// a parameter.
				if (FilterType.VIDEO.value.equals(constraint.toString())) {
					mediaTypeToFilter = FilterType.VIDEO;
				} else if (FilterType.PHOTO.value.equals(constraint.toString())) {
					mediaTypeToFilter = FilterType.PHOTO;
				} else {
					mediaTypeToFilter = FilterType.NONE;
				}

				for (int i = 0; i < originalList.size(); i++) {
					MediaItem item = originalList.get(i);

					// NONE keeps every non-null item; PHOTO and VIDEO keep only items reporting
					// that kind.
					if (item != null && (mediaTypeToFilter == FilterType.NONE ||
							mediaTypeToFilter == FilterType.PHOTO && item.isPhoto() ||
							mediaTypeToFilter == FilterType.VIDEO && item.isVideo())) {
						filteredList.add(item);
					}
				}
			}
			// Collections.sort is stable, so items whose dates compare as equal or fail to parse
			// keep their relative source order.
			Collections.sort(filteredList, new ReverseDataComparator());

			results.values = filteredList;
			results.count = filteredList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			DroneMemoryListAdapter adapter = adapterRef.get();
			if (adapter != null) {
				//noinspection unchecked
				adapter.mFilteredList = (ArrayList<MediaItem>) results.values;
				adapter.notifyDataSetChanged();
			}
		}
	}

	private static class RecyclerListener implements AbsListView.RecyclerListener {

		@Override
		public void onMovedToScrapHeap(View view) {
			if (view instanceof MediaMenuCell) {
				MediaMenuCell mediaCell = (MediaMenuCell) view;
				// The tag is set only by updateThumbnail and is null for cells that already show
				// an image.
				MediaItemObserver observer = (MediaItemObserver) mediaCell.getTag();

				if (observer != null) {
					Log.d(TAG, "recycling cell for item " + observer.mMediaItem);
					observer.mMediaItem.unregisterObserver(observer);
				}
			}
		}
	}

	private static class ReverseDataComparator implements Comparator<MediaItem> {
		/**
		 * The pattern has no zone, and parse reads only the leading text it matches, so a trailing
		 * offset is ignored and times compare as written.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HHmmss", Locale.getDefault());

		@Override
		public int compare(MediaItem lhs, MediaItem rhs) {
			String lhsItemDate = lhs.getDate();
			String rhsItemDate = rhs.getDate();

			if (lhsItemDate != null && rhsItemDate != null) {
				try {
					Date lhsDate = dateFormat.parse(lhsItemDate);
					Date rhsDate = dateFormat.parse(rhsItemDate);

					// Comparing rhs to lhs gives descending order, so the later date sorts first.
					return rhsDate.compareTo(lhsDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			// A null or unparsable date on either side makes the pair compare as equal.
			return 0;
		}
	}


	private static class FilterCompletionListener implements Filter.FilterListener {
		private final WeakReference<DroneMemoryListAdapter> adapterRef;

		public FilterCompletionListener(@NonNull DroneMemoryListAdapter adapter) {
			adapterRef = new WeakReference<>(adapter);
		}

		@Override
		public void onFilterComplete(int count) {
			DroneMemoryListAdapter adapter = adapterRef.get();
			if (adapter != null) {
				AdapterListener listener = adapter.mAdapterReadyListenerRef.get();
				if (!adapter.mReady) {
					adapter.mReady = true;
					if (listener != null) listener.onReady();
				} else if (listener != null) {
					listener.onFilterComplete();
				}
			}
		}
	}

	private static class MediaItemObserver implements IObserver<MediaItem> {
		@NonNull
		private final MediaMenuCell mCell;
		@NonNull
		private final MediaItem mMediaItem;
		@NonNull
		private final WeakReference<DroneMemoryListAdapter> mAdapterRef;

		public MediaItemObserver(@NonNull MediaMenuCell mediaMenuCell, @NonNull MediaItem item, @NonNull DroneMemoryListAdapter adapter) {
			mCell = mediaMenuCell;
			mMediaItem = item;
			mAdapterRef = new WeakReference<>(adapter);
			// Registers itself on creation; the only unregistration happens in RecyclerListener
			// when the cell is scrapped.
			item.registerObserver(this);
		}

		@Override
		public void onChange(@Nullable MediaItem object) {
			Log.d(TAG, "got thumbnail for " + object);
			DroneMemoryListAdapter adapter = mAdapterRef.get();
			// Notifications for any other item are ignored; if the item still has no thumbnail,
			// updateThumbnail attaches a fresh observer.
			if (adapter != null && mMediaItem == object) {
				adapter.updateThumbnail(mMediaItem, mCell);
			}
		}
	}
}
