// Stand-in for ParseUI's com.parse.ParseQueryAdapter (parseui-widget). The served 0.0.1 keeps its rows in its
// own fields; the app's adapters reach them by reflection through a private field "pager" of type
// com.parse.widget.util.ParseQueryPager and its field "objects", which this stand-in has. Same public API
// as 0.0.1 for the members the app uses.
package com.parse;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.parse.widget.util.ParseQueryPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the results of a Parse query, loaded page by page. With pagination on, a
 * "next page" row follows the rows while another page exists; tapping it loads that page.
 */
public class ParseQueryAdapter<T extends ParseObject> extends BaseAdapter {

	public interface QueryFactory<T extends ParseObject> {
		ParseQuery<T> create();
	}

	public interface OnQueryLoadListener<T extends ParseObject> {
		void onLoading();

		void onLoaded(List<T> objects, Exception e);
	}

	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_NEXT_PAGE = 1;

	private final Context context;
	private final QueryFactory<T> queryFactory;
	private final Integer itemResourceId;
	private final ParseQueryPager<T> pager = new ParseQueryPager<>();
	private final List<OnQueryLoadListener<T>> onQueryLoadListeners = new ArrayList<>();
	private int objectsPerPage = 25;
	private boolean paginationEnabled = true;
	private boolean autoload = true;

	public ParseQueryAdapter(Context context, QueryFactory<T> queryFactory) {
		this(context, queryFactory, null);
	}

	public ParseQueryAdapter(Context context, QueryFactory<T> queryFactory, int itemViewResource) {
		this(context, queryFactory, Integer.valueOf(itemViewResource));
	}

	private ParseQueryAdapter(Context context, QueryFactory<T> queryFactory, Integer itemViewResource) {
		this.context = context;
		this.queryFactory = queryFactory;
		this.itemResourceId = itemViewResource;
	}

	public Context getContext() {
		return context;
	}

	public void setObjectsPerPage(int objectsPerPage) {
		this.objectsPerPage = objectsPerPage;
	}

	public void setPaginationEnabled(boolean paginationEnabled) {
		this.paginationEnabled = paginationEnabled;
	}

	/**
	 * With autoload on (the default), registering a data set observer, as a list view does when
	 * it gets the adapter, starts loading the first page.
	 */
	public void setAutoload(boolean autoload) {
		this.autoload = autoload;
	}

	public void addOnQueryLoadListener(OnQueryLoadListener<T> listener) {
		onQueryLoadListeners.add(listener);
	}

	public void removeOnQueryLoadListener(OnQueryLoadListener<T> listener) {
		onQueryLoadListeners.remove(listener);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (autoload) {
			loadObjects();
		}
	}

	/**
	 * Loads the first page again; its rows replace the loaded ones when they arrive.
	 */
	public void loadObjects() {
		loadObjects(0);
	}

	public void loadNextPage() {
		if (pager.getObjects().isEmpty() && !pager.isLoading()) {
			loadObjects(0);
		} else {
			loadObjects(pager.getCurrentPage() + 1);
		}
	}

	private void loadObjects(int page) {
		ParseQuery<T> query = queryFactory.create();
		int perPage = paginationEnabled && objectsPerPage > 0 ? objectsPerPage : 0;
		if (perPage > 0) {
			setPageOnQuery(page, query);
		}
		for (OnQueryLoadListener<T> listener : onQueryLoadListeners) {
			listener.onLoading();
		}
		pager.loadPage(query, page, perPage, new FindCallback<T>() {
			@Override
			public void done(List<T> objects, ParseException e) {
				notifyDataSetChanged();
				for (OnQueryLoadListener<T> listener : onQueryLoadListeners) {
					listener.onLoaded(objects, e);
				}
			}
		});
	}

	/**
	 * Limits the query to the given page, asking for one row more to learn whether a next page
	 * exists.
	 */
	protected void setPageOnQuery(int page, ParseQuery<T> query) {
		query.setLimit(objectsPerPage + 1);
		query.setSkip(page * objectsPerPage);
	}

	private boolean shouldShowPaginationCell() {
		return paginationEnabled && !pager.getObjects().isEmpty() && pager.hasNextPage();
	}

	@Override
	public int getCount() {
		int count = pager.getObjects().size();
		return shouldShowPaginationCell() ? count + 1 : count;
	}

	@Override
	public T getItem(int position) {
		if (position == pager.getObjects().size()) {
			return null;
		}
		return pager.getObjects().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == pager.getObjects().size() ? VIEW_TYPE_NEXT_PAGE : VIEW_TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == VIEW_TYPE_NEXT_PAGE) {
			View nextPageView = getNextPageView(convertView, parent);
			nextPageView.setOnClickListener(v -> loadNextPage());
			return nextPageView;
		}
		return getItemView(getItem(position), convertView, parent);
	}

	/**
	 * Shows the row: the given item layout, or a text view with the object's id.
	 */
	public View getItemView(T object, View v, ViewGroup parent) {
		if (v == null) {
			v = itemResourceId != null
					? LayoutInflater.from(context).inflate(itemResourceId, parent, false)
					: new TextView(context);
		}
		if (v instanceof TextView && object != null) {
			((TextView) v).setText(object.getObjectId());
		}
		return v;
	}

	public View getNextPageView(View v, ViewGroup parent) {
		if (v == null) {
			v = new TextView(context);
		}
		((TextView) v).setText("Load more...");
		return v;
	}
}
