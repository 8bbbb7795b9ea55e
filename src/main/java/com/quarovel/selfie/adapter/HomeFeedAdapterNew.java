/*
 * Adapts a paged Parse query of events into a sticky-header list that shows only events whose
 * images pass visibility checks. The superclass loads pages of raw events. When the filter
 * publishes on the UI thread, it scans those raw rows through super.getCount and super.getItem and
 * copies the visible ones into the objects list. getCount, getItem and getItemViewType then read
 * that list, adding one trailing load-more row while the superclass pager, read by reflection from
 * its private field, reports another page.
 */
package com.quarovel.selfie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.parse.ParseQueryAdapter;
import com.parse.widget.util.ParseQueryPager;
import com.quarovel.selfie.R;
import com.quarovel.selfie.data.PrivatePictureRequestsManager;
import com.quarovel.selfie.model.Event;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.widget.ImageLargeView;
import com.quarovel.selfie.widget.TitleView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import timber.log.Timber;

/**
 * Subclasses set the title and image listeners; rows bound before that receive null listeners.
 */
public abstract class HomeFeedAdapterNew extends ParseQueryAdapter<Event> implements StickyListHeadersAdapter, Filterable {

	/**
	 * View types from getItemViewType: event rows, and the load-more row at position
	 * objects.size().
	 */
	private static final int ITEM_NORMAL = 0;
	private static final int ITEM_PAGELOAD = 1;
	private TitleView.OnUserClickListener titleListener;
	private ImageLargeView.OnLargeViewClickListener imageListener;
	/**
	 * Filtered events shown by the adapter; it stays empty until the filter first publishes, so
	 * getCount reports at most the load-more row before then.
	 */
	private List<Event> objects = new ArrayList<>();
	/**
	 * Reflected handle to ParseQueryAdapter's private pager, set once by makeFieldAccessible.
	 */
	private Field pagerField;
	private final LayoutInflater inflater;
	/**
	 * Private picture requests keyed by uploader object id; the first constructor uses an empty
	 * map, so every lookup there yields null.
	 */
	private Map<String, PrivatePicturesRequest> requestMap;

	/**
	 * @see com.parse.ParseQueryAdapter#ParseQueryAdapter(android.content.Context, com.parse.ParseQueryAdapter.QueryFactory)
	 */
	public HomeFeedAdapterNew(Context context, QueryFactory<Event> factory, int normalItemLayout) {
		super(context, factory, normalItemLayout);
		inflater = LayoutInflater.from(context);
		this.requestMap = Collections.emptyMap();
		// Must run before any count or paging call, since hasNextPage reads pagerField.
		makeFieldAccessible();
	}

	public HomeFeedAdapterNew(Context context, QueryFactory<Event> factory, Map<String, PrivatePicturesRequest> requestMap) {
		super(context, factory);
		inflater = LayoutInflater.from(context);
		this.requestMap = requestMap;
		makeFieldAccessible();
	}

	protected void setTitleListener(TitleView.OnUserClickListener listener) {
		this.titleListener = listener;
	}

	protected void setImageListener(ImageLargeView.OnLargeViewClickListener listener) {
		this.imageListener = listener;
	}

	@Override
	public View getItemView(Event object, View v, ViewGroup parent) {
		if (v == null) {
			Timber.d("getItemView: inflating");
			// Only a null view is inflated; a recycled view is reused as it is.
			v = inflater.inflate(R.layout.listitem_homefeed, parent, false);
		}

		ImageLargeView imageLargeView = v.findViewById(R.id.imagelargeview);

		final ImageUpload image = object != null ? object.getImage() : null;
		if (image != null && image.getUploader() != null) {
			// The private-permission flag comes from the uploader's entry in requestMap, looked up
			// by object id; without an image or uploader the view is returned untouched, keeping
			// any details a recycled row held.
			imageLargeView.setDetails(image, imageListener, 1, PrivatePictureRequestsManager.privatePermitted(requestMap.get(image.getUploader().getObjectId())));
		}

		return v;
	}

	/**
	 * These bypass the overrides below to reach the superclass's unfiltered rows, which the filter
	 * scans.
	 */
	private int getRawCount() {
		return super.getCount();
	}

	private Event getRawItem(int position) {
		return super.getItem(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				// Filter runs performFiltering on a worker thread and publishResults on the UI
				// thread, so the events, which the UI thread also uses, are checked there.
				return new FilterResults();
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults results) {
				// Rebuilds the list from every loaded row on each run; the constraint text is not
				// used.
				objects = updateObjects();
				notifyDataSetChanged();
			}

			/**
			 * Verify all events and update the filtered List
			 */
			private List<Event> updateObjects() {
				List<Event> filtered = new ArrayList<>();

				int count = getRawCount();

				for (int i = 0; i < count; i++) {
					Event event = getRawItem(i);

					// Item not available
					if (event == null)
						continue;

					ImageUpload image = event.getImage();

					// Image not available
					if (image == null)
						continue;

					// Permission is false when the uploader is missing; otherwise it depends on
					// that uploader's request entry.
					boolean permission = image.getUploader() != null && PrivatePictureRequestsManager.privatePermitted(requestMap.get(image.getUploader().getObjectId()));

					// check if private-visibility is allowed
					if (image.getVisibility() == Visibility.PRIVATE) {
						// check if image is locked
						int price = image.getPrice().intValue();
						// A private image is dropped only when the viewer lacks permission and its
						// price is not positive; e.g. price 0 without permission is skipped, while
						// price 5 moves on to the visibility check.
						if (!permission && price <= 0)
							continue;
					}

					boolean visible = checkSingleEventVisible(event, permission);
					// check if user may see this event
					if (visible)
						filtered.add(event);
				}

				return filtered;
			}

			// Stores the computed state on the image through setVisibilityState as a side effect,
			// then accepts only states other than NO_FSK_18 and NO_PRIVATE_PERMISSIONS on images
			// whose FSK review flag is set.
			private boolean checkSingleEventVisible(Event event, boolean permission) {
				final ImageUpload image = event.getImage();
				if (image == null) {
					return false;
				}

				/*
				 * check if current SelfieUser is allowed to see the image
				 */
				ImageUpload.VisiState state = image.getVisiStateForHomeFeed(permission);

				image.setVisibilityState(state);

				if (state == ImageUpload.VisiState.NO_FSK_18 || state == ImageUpload.VisiState.NO_PRIVATE_PERMISSIONS) {
					return false;
				} else {
					if (!image.getFskReviewed()) {
						return false;
					}
					return true;
				}
			}
		};
	}

	@Override
	public int getCount() {
		// An empty filtered list gives only the load-more row when rows were loaded and another
		// page exists, else 0 rows.
		if (objects == null || objects.isEmpty()) {
			return hasNextPage() && getRawCount() > 0 ? 1 : 0;
		} else {
			// The extra row at index objects.size() hosts the load-more view; e.g. 10 visible
			// events with another page give 11 rows.
			if (hasNextPage()) {
				return objects.size() + 1;
			}
			return objects.size();
		}
	}

	/**
	 * On a lookup failure it logs and returns before setAccessible.
	 */
	private void makeFieldAccessible() {
		try {
			pagerField = ParseQueryAdapter.class.getDeclaredField("pager");
		} catch (NoSuchFieldException | SecurityException e) {
			Timber.e(e, "makeObjectsAccessible");
			return;
		}
		pagerField.setAccessible(true);
	}

	private boolean hasNextPage() {
		// Access failures are logged and treated as having no further page.
		try {
			ParseQueryPager pager = (ParseQueryPager) pagerField.get(this);
			return pager.hasNextPage();
		} catch (IllegalAccessException e) {
			Timber.e(e, "getObjects");
		}

		return false;
	}

	@Override
	public void loadNextPage() {
		// Starts a superclass load only when the pager reports another page.
		if (hasNextPage()) super.loadNextPage();
	}

	@Override
	public int getItemViewType(int position) {
		// Position objects.size() is the load-more slot that getCount appends; e.g. with an empty
		// list and one row, position 0 is that slot.
		if (position != objects.size()) {
			return ITEM_NORMAL;
		} else {
			return ITEM_PAGELOAD;
		}
	}

	@Override
	public Event getItem(int position) {
		// Positions at or past the filtered size, including the load-more slot, map to null.
		if (position >= objects.size()) {
			return null;
		} else {
			final Event event = objects.get(position);

			if (event != null) {
				final ImageUpload image = event.getImage();

				// While private images are disabled, non-public images map to null, so the header
				// methods treat the row as empty.
				if (image != null && Visibility.VisibilityHelper.shouldDisablePrivateImages() &&
						image.getVisibility() != Visibility.PUBLIC) {
					return null;
				}
			}
			return event;
		}
	}

	@Override
	public View getNextPageView(View v, ViewGroup parent) {
		View view;
		if (v == null) {
			LayoutInflater pagerInflater = LayoutInflater.from(getContext());
			view = pagerInflater.inflate(R.layout.listitem_more, parent, false);
		} else {
			view = v;
		}

		return view;
	}

	@Override
	public long getHeaderId(int position) {
		return calculateHeaderId(getItem(position));
	}

	private long calculateHeaderId(Event event) {
		if (event == null || event.getActor() == null) return -1;

		// XOR of the creation time in milliseconds and the actor id hash, so rows share a header
		// only when the actor and the exact time match; a null item or actor gives -1.
		return event.getCreatedAt().getTime() ^ event.getActor().getObjectId().hashCode();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Null items, such as the load-more slot or hidden images, get a zero-size header.
		if (getItem(position) == null) {
			View emptyView = new View(getContext());
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			return emptyView;
		}

		// Only a TitleView is reused; any other recycled view is replaced.
		if (!(convertView instanceof TitleView)) {
			convertView = new TitleView(getContext());
			convertView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		TitleView view = (TitleView) convertView;
		view.setTitle(getItem(position), titleListener);
		return view;
	}

}
