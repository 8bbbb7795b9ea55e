package com.quarovel.selfie.ui.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jakewharton.rxrelay2.PublishRelay;
import com.quarovel.selfie.databinding.ListitemPopupWindowMultiselectionBinding;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Multi selection filter with an additional "all items" entry.
 *
 * @param <T> items that extend {@link MultiSelectionItem}
 */
class MultiSelectionPopUpWindowAdapter<T extends MultiSelectionItem> extends BaseAdapter {

	/**
	 * Index 0 is always allItemsItem; entries that are equal share one checked state, since
	 * activeItems is keyed by item.
	 */
	private List<MultiSelectionItem> items = new ArrayList<>();
	private HashMap<MultiSelectionItem, Boolean> activeItems = new HashMap<>();
	private PublishRelay<List<MultiSelectionItem>> selectedItemsRelay = PublishRelay.create();
	private AllItemsItem allItemsItem;

	MultiSelectionPopUpWindowAdapter(List<T> data, String titleAllItems) {
		allItemsItem = new AllItemsItem(titleAllItems);
		setData(data, null);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * get the item at location
	 *
	 * @param position item's location
	 * @return the item at that position
	 */
	@Override
	public MultiSelectionItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListitemPopupWindowMultiselectionBinding binding;
		if (convertView != null) {
			binding = (ListitemPopupWindowMultiselectionBinding) convertView.getTag();
		} else {
			binding = ListitemPopupWindowMultiselectionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
			convertView = binding.getRoot();
			convertView.setTag(binding);
		}

		MultiSelectionItem multiSelectionItem = getItem(position);
		binding.text.setText(multiSelectionItem.getTitle());
		binding.text.setChecked(activeItems.get(multiSelectionItem));
		binding.text.setOnClickListener(view -> {
			// isChecked is still the state before this click; the row's new state is its negation.
			boolean selection = binding.text.isChecked();
			// Tapping "all" sets every entry, "all" included, to the new state.
			if (items.get(position).equals(allItemsItem)) {
				for (MultiSelectionItem item : activeItems.keySet()) {
					activeItems.put(item, !selection);
				}
				notifyDataSetChanged();
			} else {
				// Unchecking any single item also unchecks "all"; checking items never re-checks
				// "all", even when all end up checked.
				if (selection) {
					activeItems.put(allItemsItem, false);
					notifyDataSetChanged();
				}
				activeItems.put(multiSelectionItem, !selection);
			}
			binding.text.setChecked(!selection);
			selectedItemsRelay.accept(getSelectedItems());
		});

		return convertView;
	}

	/**
	 * set the data for the adapter
	 *
	 * @param data        the items to show
	 * @param defaultSelect the item that's initially checked
	 */
	public void setData(List<T> data, T defaultSelect) {
		items.clear();
		activeItems.clear();
		items.add(allItemsItem);
		items.addAll(data);
		// With a null defaultSelect nothing starts checked.
		for (MultiSelectionItem item : items) {
			activeItems.put(item, item.equals(defaultSelect));
		}
		notifyDataSetChanged();
		// PublishRelay does not replay, so the emission made from the constructor reaches no
		// subscriber.
		selectedItemsRelay.accept(getSelectedItems());
	}

	/**
	 * get the items that are checked
	 */
	List<MultiSelectionItem> getSelectedItems() {
		List<MultiSelectionItem> selectedItems = new ArrayList<>();
		for (MultiSelectionItem multiSelectionItem : activeItems.keySet()) {
			// The "all" entry is never returned, and the order follows HashMap iteration, not the
			// list order.
			if (activeItems.get(multiSelectionItem) && !multiSelectionItem.equals(allItemsItem)) {
				selectedItems.add(multiSelectionItem);
			}
		}
		return selectedItems;
	}

	/**
	 * if the allItemsItem is checked
	 */
	boolean allItemsSelected() {
		// containsKey guards against unboxing a null Boolean.
		return activeItems.containsKey(allItemsItem) && activeItems.get(allItemsItem);
	}

	/**
	 * set the items that are checked based on a list of items
	 */
	void setSelectedItems(List<MultiSelectionItem> multiSelectionItems) {
		// Only entries already in the adapter are updated; others in the argument are ignored.
		for (MultiSelectionItem multiSelectionItem : activeItems.keySet()) {
			activeItems.put(multiSelectionItem, multiSelectionItems.contains(multiSelectionItem));
		}
		selectedItemsRelay.accept(getSelectedItems());
	}

	/**
	 * an observer for the changes that the user makes
	 */
	Observable<List<MultiSelectionItem>> getSelectedItemsObservable() {
		return selectedItemsRelay;
	}

	/**
	 * Artificial item standing for all items
	 */
	private static class AllItemsItem extends MultiSelectionItem {

		private String title;

		AllItemsItem(String title) {
			this.title = title;
		}

		@Override
		public String getIdentifier() {
			return "";
		}

		@Override
		public String getTitle() {
			return title;
		}
	}
}
