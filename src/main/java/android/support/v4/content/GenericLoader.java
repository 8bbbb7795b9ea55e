package android.support.v4.content;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that keeps its last result. A started loader hands the kept result out again and
 * loads only when it has none yet or its content changed. A result that is replaced, cancelled or
 * arrives after a reset is passed to releaseResources.
 */
public abstract class GenericLoader<D> extends AsyncTaskLoader<D> {

	private D data;

	public GenericLoader(Context context) {
		super(context);
	}

	@Override
	public abstract D loadInBackground();

	@Override
	public void deliverResult(D result) {
		if (isReset()) {
			if (result != null) {
				releaseResources(result);
			}
			return;
		}
		D oldData = data;
		data = result;
		if (isStarted()) {
			super.deliverResult(result);
		}
		if (oldData != null && oldData != result) {
			releaseResources(oldData);
		}
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		}
		if (takeContentChanged() || data == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(D result) {
		super.onCanceled(result);
		if (result != null) {
			releaseResources(result);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (data != null) {
			releaseResources(data);
			data = null;
		}
	}

	/**
	 * Frees whatever a result holds once the loader no longer keeps it.
	 */
	protected void releaseResources(D result) {
	}
}
