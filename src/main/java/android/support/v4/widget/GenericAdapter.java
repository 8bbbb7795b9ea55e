package android.support.v4.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a list of items; subclasses only supply getView. Every change of the items
 * notifies the attached views. A Projection maps adapter positions to list indices (for example,
 * to show the list in reverse order).
 */
public abstract class GenericAdapter<T> extends BaseAdapter implements Filterable {

	/**
	 * Maps an adapter position to the index of its item in a list of count items.
	 */
	public interface Projection {
		int project(int position, int count);
	}

	protected final Context mContext;
	protected final LayoutInflater mInflater;

	private final List<T> items = new ArrayList<>();
	private Projection projection;

	public GenericAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public GenericAdapter(Context context, List<T> items) {
		this(context);
		if (items != null) {
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		int index = projection == null ? position : projection.project(position, items.size());
		return items.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces all items with the given ones (a copy is kept).
	 */
	public void setItems(List<T> newItems) {
		items.clear();
		if (newItems != null) {
			items.addAll(newItems);
		}
		notifyDataSetChanged();
	}

	public void add(T item) {
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Inserts at an index of the item list (not an adapter position).
	 */
	public void add(int index, T item) {
		items.add(index, item);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends T> newItems) {
		items.addAll(newItems);
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		notifyDataSetChanged();
	}

	/**
	 * Passes every item: the items are the suggestions themselves.
	 */
	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.count = getCount();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
