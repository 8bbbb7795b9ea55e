package android.support.v4.content;

import android.content.Context;

import com.quarovel.selfie.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a list one page at a time. loadInBackground fetches the page getCurrentPage() (with
 * getItemsPerPage() items per page); the loader delivers all pages loaded so far as one list, so
 * page 0 replaces the list and every further page is appended. A page shorter than a full page
 * means there is no next page. A failed page is delivered as the error and loading it again
 * repeats the same page.
 */
public abstract class GenericPagingLoader<T> extends GenericLoader<TaskResult<List<T>>> {

	private static final int DEFAULT_ITEMS_PER_PAGE = 20;

	private int itemsPerPage = DEFAULT_ITEMS_PER_PAGE;
	private int currentPage = 0;
	/** The last page that loaded without error, -1 before the first. */
	private int loadedPage = -1;
	private boolean hasNextPage = true;
	private volatile boolean loading = false;
	private List<T> loadedItems = new ArrayList<>();
	/** The result last handed to super.deliverResult, so a repeated delivery is not counted twice. */
	private TaskResult<List<T>> lastDelivered;

	public GenericPagingLoader(Context context) {
		super(context);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(int itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public boolean hasNextPage() {
		return hasNextPage;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Loads the page after the last one loaded and appends it to the delivered list.
	 */
	public void loadNextPage() {
		currentPage = loadedPage + 1;
		forceLoad();
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		// set after super, which cancels a running load first
		loading = true;
	}

	@Override
	protected boolean onCancelLoad() {
		boolean cancelled = super.onCancelLoad();
		loading = false;
		return cancelled;
	}

	@Override
	public void onContentChanged() {
		// changed content is loaded again from the first page
		currentPage = 0;
		loadedPage = -1;
		super.onContentChanged();
	}

	@Override
	public void deliverResult(TaskResult<List<T>> result) {
		if (result != null && result == lastDelivered) {
			super.deliverResult(result);
			return;
		}
		loading = false;
		if (isReset() || result == null || result.hasError() || result.result == null) {
			// the page is not counted, the next load repeats it
			currentPage = loadedPage + 1;
			lastDelivered = result;
			super.deliverResult(result);
			return;
		}
		List<T> items = new ArrayList<>();
		if (currentPage > 0) {
			items.addAll(loadedItems);
		}
		items.addAll(result.result);
		loadedItems = items;
		loadedPage = currentPage;
		hasNextPage = result.result.size() >= itemsPerPage;
		lastDelivered = new TaskResult<>(items);
		super.deliverResult(lastDelivered);
	}

	@Override
	public void onCanceled(TaskResult<List<T>> result) {
		loading = false;
		super.onCanceled(result);
	}

	@Override
	protected void onReset() {
		super.onReset();
		currentPage = 0;
		loadedPage = -1;
		hasNextPage = true;
		loading = false;
		loadedItems = new ArrayList<>();
		lastDelivered = null;
	}
}
