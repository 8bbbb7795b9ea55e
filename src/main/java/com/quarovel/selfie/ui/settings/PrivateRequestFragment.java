/*
 * Shows the current user's private-picture requests, either pending or already permitted depending
 * on the "permitted" argument, and lets the user accept a request, delete one, or open the
 * requester's profile. Data comes from a paging loader that runs a Parse query in the background
 * and reaches the adapter through onLoadFinished. Scrolling to the end asks the same loader for
 * the next page, while accepting or deleting restarts it from the first page. Accepting also sets
 * a flag on the parent tab host, so the sibling tab reloads on its next resume.
 */
package com.quarovel.selfie.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.GenericPagingLoader;
import android.support.v4.widget.GenericAdapter;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.PrivatePicturesRequest;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.AlertDialogFragment;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.ParseQueryUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class PrivateRequestFragment extends ListFragment implements LoaderManager.LoaderCallbacks<TaskResult<List<PrivatePicturesRequest>>> {
	/**
	 * Used both as the argument key and as the field name written to a request when it is
	 * accepted.
	 */
	private static final String KEY_PERMITTED = "permitted";

	private static final int ID_LOADER = 1;
	/**
	 * Request code given to the confirmation dialog and matched in onActivityResult before
	 * deleting.
	 */
	private static final int REQUEST_DELETE = 42;
	private static final String KEY_SELECTED_ID = "selectedRequestId";

	/**
	 * The request chosen for deletion: set before the dialog is shown and read by delete() once
	 * the user confirms. It is saved by object id so a confirmation after recreation still has a
	 * target.
	 */
	private PrivatePicturesRequest selectedRequest;

	private RequestAdapter adapter;

	public static final int ITEMS_PER_PAGE = 50;

	/**
	 * Modes for requestData: the first-page mode restarts the loader, and the next-page mode
	 * extends the current one.
	 */
	public static final int MODE_FIRST_PAGE = 13;
	private static final int MODE_NEXT_PAGE = 14;

	private View mLoadingView;
	private PrivateRequestLoader loader;
	private static boolean forceUpdate;

	/**
	 * Builds the argument bundle; the parent passes false for the pending tab and true for the
	 * permitted tab.
	 */
	public static Bundle create(boolean permitted) {
		Bundle args = new Bundle();
		args.putBoolean(KEY_PERMITTED, permitted);
		return args;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the id is restored, as an unfetched object, which is enough to identify the row for
		// deleteInBackground.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_SELECTED_ID) != null) {
			selectedRequest = ParseObject.createWithoutData(PrivatePicturesRequest.class, savedInstanceState.getString(KEY_SELECTED_ID));
		}

		// enable LoaderManager logging
		LoaderManager.enableDebugLogging(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// disable LoaderManager logging again
		LoaderManager.enableDebugLogging(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (selectedRequest != null) {
			outState.putString(KEY_SELECTED_ID, selectedRequest.getObjectId());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_request, container, false);

		ListView lv = rootView.findViewById(android.R.id.list);
		// The adapter holds this fragment only weakly, so rows cannot keep it alive.
		adapter = new RequestAdapter(getActivity(), this);

		lv.setAdapter(adapter);
		// The scroll listener triggers loading of the next page when the end of the list is
		// reached.
		lv.setOnScrollListener(new MyPagingLoader());
		registerForContextMenu(lv);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mLoadingView = view.findViewById(R.id.load_more);
		// initLoader reattaches an existing loader after recreation; requestData then restarts it
		// for a fresh first page if the fragment is visible.
		getLoaderManager().initLoader(ID_LOADER, getArguments(), this);
		requestData(MODE_FIRST_PAGE);
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		if (reqCode == REQUEST_DELETE && resultCode == Activity.RESULT_OK) {
			delete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// needRefresh clears the parent's flag, so only the first tab resumed after an accept
		// reloads. The cast assumes the parent is always PrivateRequestsFragment.
		if (((PrivateRequestsFragment) getParentFragment()).needRefresh()) {
			requestData(MODE_FIRST_PAGE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		getActivity().getMenuInflater().inflate(R.menu.context, menu);
		// The shared context menu also has an edit entry, which has no meaning for requests.
		menu.findItem(R.id.edit).setVisible(false);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		if (item.getItemId() == R.id.delete) {
			// The row id is used as the adapter position, which is correct only when the adapter's
			// item ids equal positions.
			PrivatePicturesRequest privatePicturesRequest = adapter.getItem((int) menuInfo.id);
			askForDeletion(privatePicturesRequest);
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	private void askForDeletion(PrivatePicturesRequest privatePicturesRequest) {
		// An empty name keeps the confirmation message formattable when the requester is missing.
		String name = privatePicturesRequest.getRequester() != null ? privatePicturesRequest.getRequester().getUsername() : "";
		selectedRequest = privatePicturesRequest;
		AlertDialogFragment alert = AlertDialogFragment.newInstance(
				getString(R.string.delete).toUpperCase(Locale.getDefault()),
				String.format(getString(R.string.want_to_delete), name));
		// Setting the target fragment routes the dialog's result back to onActivityResult with
		// REQUEST_DELETE.
		alert.setTargetFragment(this, REQUEST_DELETE);
		alert.show(getFragmentManager(), "dialog");
	}

	private void delete() {
		selectedRequest.deleteInBackground(new DeleteCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					SelfieApp.handleError(getActivity(), "Could not delete request", e, SelfieApp.ActionType.DELETE);
				} else {
					// The callback can arrive after the user has left this tab, so a reload
					// happens only while the fragment is visible.
					if (isVisible()) {
						// If the query cache is gone, the loader is reset, which makes every later
						// query network-only (see loadInBackground).
						getLoader().resetIfCacheInvalid();
						requestData(MODE_FIRST_PAGE);
					}
				}
			}
		});
	}

	private PrivateRequestLoader getLoader() {
		// The intermediate cast to Loader<?> is needed because the manager returns the loader
		// under its callback's generic type.
		return (PrivateRequestLoader) (Loader<?>) getLoaderManager().getLoader(ID_LOADER);
	}

	private void requestData(int mode) {
		// Callbacks from background saves and deletes may arrive while detached, when
		// getLoaderManager and the views cannot be used.
		if (isAdded() && isVisible() && getActivity() != null) {
			setProgress(true);
			if (mode == MODE_FIRST_PAGE) {
				getLoaderManager().restartLoader(ID_LOADER, getArguments(), this);
			} else if (mode == MODE_NEXT_PAGE) {
				getLoader().loadNextPage();
				// Shows the footer spinner, which onLoadFinished hides again.
				mLoadingView.setVisibility(View.VISIBLE);
			} else {
				Timber.e("You shouldn't have go here");
			}
		}
	}

	private void stopLoading() {
		if (getLoader() != null) {
			getLoader().stopLoading();
		}
		setProgress(false);
	}

	@Override
	public Loader<TaskResult<List<PrivatePicturesRequest>>> onCreateLoader(int loaderId, Bundle args) {
		// The permitted flag is read from the fragment's own arguments, the same bundle passed to
		// initLoader and restartLoader.
		boolean permitted = getArguments().getBoolean(KEY_PERMITTED);
		// The empty view is hidden while loading, so "no requests" is not shown before results
		// arrive.
		getListView().getEmptyView().setVisibility(View.GONE);
		loader = new PrivateRequestLoader(getActivity(), permitted);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<TaskResult<List<PrivatePicturesRequest>>> loader, TaskResult<List<PrivatePicturesRequest>> result) {
		setProgress(false);
		mLoadingView.setVisibility(View.GONE);
		if (result.hasError()) {
			SelfieApp.handleError(getActivity(), result.errorMessage, result.e, SelfieApp.ActionType.DISPLAY);
			// After an error the list is emptied rather than left showing stale rows.
			adapter.clear();
		} else {
			adapter.setItems(result.result);
		}

	}

	@Override
	public void onLoaderReset(Loader<TaskResult<List<PrivatePicturesRequest>>> loader) {
		adapter.clear();
		setProgress(false);
	}

	/**
	 * Progress is shown only when the host is a BaseActivity; other hosts get no indicator.
	 */
	private void setProgress(boolean active) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgress(active);
		}

	}

	/**
	 * Marks the parent so the other tab reloads in its next onResume.
	 */
	private void setRefreshOtherView() {
		if (isAdded() && getParentFragment() != null && getParentFragment() instanceof PrivateRequestsFragment) {
			((PrivateRequestsFragment) getParentFragment()).setRefresh();
		}
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public final ImageView userImageIV;
		public final TextView userNameTV;
		public final ImageView acceptIV;
		public final ImageView cancelIV;
		public final TextView timeTV;

		public ViewHolder(View root) {
			userImageIV = root.findViewById(R.id.user_image);
			userNameTV = root.findViewById(R.id.user_name);
			acceptIV = root.findViewById(R.id.accept);
			cancelIV = root.findViewById(R.id.cancel);
			timeTV = root.findViewById(R.id.time);
		}
	}

	//
	// ADAPTER
	//
	private static class RequestAdapter extends GenericAdapter<PrivatePicturesRequest> {
		private WeakReference<PrivateRequestFragment> weakPrivateRequestFragment;

		RequestAdapter(Context context, PrivateRequestFragment fragment) {
			super(context);
			weakPrivateRequestFragment = new WeakReference<>(fragment);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PrivatePicturesRequest request = getItem(position);
			final SelfieUser requester = request.getRequester();

			final ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_private_pictures_request, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PrivateRequestFragment privateRequestFragment = weakPrivateRequestFragment.get();
			// If the fragment has been collected, the row is returned without binding any data.
			if (privateRequestFragment == null) {
				return convertView;
			}

			Date updatedAt = request.getUpdatedAt();
			// Shows the last update relative to now, for example "5 minutes ago", with one second
			// as the smallest unit.
			holder.timeTV.setText(DateUtils.getRelativeTimeSpanString(updatedAt.getTime(), DateUtil.currentTimeMillis(),
					DateUtils.SECOND_IN_MILLIS));

			// Without a requester, only the time is bound.
			if (requester == null) return convertView;

			holder.userNameTV.setText(requester.getUsername());

			String thumbImageUrl = requester.getUserThumbImageUrl();

			if (thumbImageUrl != null) {
				Glide.with(privateRequestFragment.getActivity()).asDrawable().load(thumbImageUrl).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImageIV);
			} else {
				// If there is no thumbnail, a placeholder avatar is chosen by the requester's
				// gender.
				Glide.with(privateRequestFragment.getActivity()).asDrawable().load(requester.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big).transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short)).into(holder.userImageIV);
			}

			View.OnClickListener onClickListener = new View.OnClickListener() {
				final WeakReference<SelfieUser> userRef = new WeakReference<>(requester);

				@Override
				public void onClick(View v) {
					@SuppressLint("CommitTransaction") FragmentTransaction ft = privateRequestFragment.getParentFragment().getFragmentManager().beginTransaction();
					ft.replace(R.id.container, BaseProfileFragment.newInstance(userRef.get()));
					ft.addToBackStack(null);
					ft.commit();
				}
			};

			// Listeners are cleared explicitly, because otherwise a recycled row would keep the
			// previous requester's click handler.
			if (ActionUtils.canVisitProfile(requester)) {
				holder.userImageIV.setOnClickListener(onClickListener);
				holder.userNameTV.setOnClickListener(onClickListener);
			} else {
				holder.userImageIV.setOnClickListener(null);
				holder.userNameTV.setOnClickListener(null);
			}

			if (request.isPermitted()) {
				holder.acceptIV.setVisibility(View.GONE);
			} else {
				holder.acceptIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Accepting writes the permitted field and saves it; on success this tab
						// reloads and the other tab is flagged to reload.
						request.put(KEY_PERMITTED, true);
						request.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e) {
								PrivateRequestFragment pRequestFragment = weakPrivateRequestFragment.get();
								// The save may finish after the fragment was destroyed or
								// detached, in which case the result is dropped.
								if (pRequestFragment == null || !pRequestFragment.isAdded()) {
									return;
								}

								FragmentActivity activity = pRequestFragment.getActivity();
								if (activity == null) return;

								if (e != null) {
									SelfieApp.handleError(activity, "Could not update request", e, SelfieApp.ActionType.ACTION);
								} else {
									pRequestFragment.requestData(MODE_FIRST_PAGE);
									pRequestFragment.setRefreshOtherView();
								}
							}
						});
					}
				});
			}
			holder.cancelIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					privateRequestFragment.askForDeletion(request);
				}
			});
			return convertView;
		}
	}

	/**
	 * Pages through the current user's requests with a Parse query. The cache policy starts as
	 * network-else-cache and changes permanently to network-only once the loader has been reset.
	 */
	private static class PrivateRequestLoader extends GenericPagingLoader<PrivatePicturesRequest> {
		final SelfieUser me;
		private final boolean permitted;

		private ParseQuery<PrivatePicturesRequest> query;
		private ParseQuery.CachePolicy cachePolicy;

		PrivateRequestLoader(Context context, boolean permitted) {
			super(context);
			Timber.d("creating private request");
			this.cachePolicy = ParseQuery.CachePolicy.NETWORK_ELSE_CACHE;
			setItemsPerPage(ITEMS_PER_PAGE);
			me = SelfieUser.getCurrentSelfieUser();
			this.permitted = permitted;
		}

		/**
		 * Returns true only when a query has run and its cached result is no longer available, in
		 * which case the loader is reset.
		 */
		public boolean resetIfCacheInvalid() {
			Timber.d("resetIfCacheInvalid");
			if (query != null) {
				boolean cacheNotAvailable = !query.hasCachedResult();
				if (cacheNotAvailable) {
					reset();
					return true;
				}
			}
			return false;
		}

		@Override
		public TaskResult<List<PrivatePicturesRequest>> loadInBackground() {
			query = PrivatePicturesRequest.getRequestsForUser(me, permitted, cachePolicy);
			// isReset stays true from resetIfCacheInvalid until the next start, so the query built
			// just above switches to network-only here.
			if (isReset()) {
				// After a reset, query the network only from now on.
				cachePolicy = ParseQuery.CachePolicy.NETWORK_ONLY;
				query.setCachePolicy(cachePolicy);
			}

			query.setLimit(getItemsPerPage());
			// Skips the earlier pages: with 50 items per page, page 2 skips 100 rows and fetches
			// rows 100 to 149.
			query.setSkip(getItemsPerPage() * getCurrentPage());
			try {
				List<PrivatePicturesRequest> list = query.find();
				return new TaskResult<>(list);
			} catch (ParseException e) {
				return new TaskResult<>(e, "Error loading chat messages");
			}
		}

		@Override
		protected void releaseResources(TaskResult<List<PrivatePicturesRequest>> data) {
			super.releaseResources(data);
			Timber.d("releaseResources: cancel request");
			// Cancels the in-flight query when its data is released, so a stale fetch is not left
			// running.
			if (query != null) {
				ParseQueryUtil.cancel(query, null);
			}

		}
	}

	class MyPagingLoader implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// do nothing here
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// Fires when the last row is visible, for example first 40 plus 10 visible out of 50.
			// The list must be non-empty and the loader must be idle with another page left.
			if (firstVisibleItem + visibleItemCount == totalItemCount && adapter.getCount() > 0 && getLoader() != null && !getLoader().isLoading() && getLoader().hasNextPage()) {
				Timber.d("onScroll:");
				requestData(MODE_NEXT_PAGE);
			}
		}
	}
}
