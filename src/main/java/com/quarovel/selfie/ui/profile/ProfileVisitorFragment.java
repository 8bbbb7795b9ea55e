/*
 * Lists the users who visited a given profile. The user id from the arguments drives a background
 * query. The results first pass through a filter that drops visits whose visitor pointer is
 * missing and schedules those visits for deletion, and only then is the adapter attached to the
 * list. Each row shows the visitor's thumbnail or a gender placeholder, their name and how long
 * ago they visited, and it opens their profile when that is allowed. The action-bar title changes
 * to the visitors title when the activity is created and is restored when the view is destroyed.
 */
package com.quarovel.selfie.ui.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.GenericAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.ListFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ProfileVisit;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.BaseActivity;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ProfileVisitorFragment extends ListFragment {

	private static final String KEY_USERID = "userId";

	private ProfileVisitorAdapter adapter;
	private ListView listView;

	/**
	 * onViewCreated reads the stored id back to run the query.
	 */
	public static ProfileVisitorFragment newInstance(String userId) {
		ProfileVisitorFragment fragment = new ProfileVisitorFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_USERID, userId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onDestroyView() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// The moderator title appears only when the user is a moderator and the build flag is set;
		// every other case falls back to the app label.
		if (SelfieUser.getCurrentSelfieUser().isModerator() && BuildConfig.SHOW_CUSTOM_TITLE_FOR_MODERATORS) {
			actionBar.setTitle(getString(R.string.app_name_moderator));
		} else {
			actionBar.setTitle(getString(R.string.app_label));
		}

		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_visitor, container, false);

		// Kept so the query callback can attach the adapter once filtering has finished.
		listView = view.findViewById(android.R.id.list);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Created empty; it is only set on the list after the filter has run.
		adapter = new ProfileVisitorAdapter(getActivity(), this);

		// Hidden so the empty view does not show while loading; AdapterView updates its visibility
		// again once an adapter is set.
		getListView().getEmptyView().setVisibility(View.GONE);

		queryVisits(getArguments().getString(KEY_USERID));

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.profileVisitors()).track();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.profile_visitors));
	}

	private void queryVisits(String userId) {

		showProgress(true);

		// Progress is hidden on both the error path and the success path.
		ProfileVisit.createVisitsForUserQuery(userId).findInBackground((visits, e) -> {
			showProgress(false);

			if (e != null) {
				SelfieApp.handleError(getActivity(), "could not retrieve visitors", e, SelfieApp.ActionType.DISPLAY);
			} else {
				adapter.setItems(visits);
				// Filtering runs on a worker thread and publishResults runs on the UI thread. The
				// listener then attaches the adapter, so unfiltered visits are never shown. The
				// null constraint is ignored by performFiltering.
				adapter.getFilter().filter(null, count -> listView.setAdapter(adapter));
			}
		});
	}

	private void showProgress(boolean show) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgress(show);
		}
	}

	private static class ProfileVisitorAdapter extends GenericAdapter<ProfileVisit> {

		/**
		 * Weak, so the adapter does not keep a destroyed fragment alive.
		 */
		private WeakReference<ProfileVisitorFragment> weakProfileVisitorFragment;

		public ProfileVisitorAdapter(Context context, ProfileVisitorFragment profileVisitorFragment) {
			super(context);
			this.weakProfileVisitorFragment = new WeakReference<>(profileVisitorFragment);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Filter getFilter() {
			return new Filter() {

				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					// perform filtering in background
					List<ProfileVisit> filtered = new ArrayList<>();

					// For example, 5 loaded visits with one missing its visitor give a count of 4,
					// and one deleteEventually is queued.
					for (int i = 0; i < getCount(); i++) {
						ProfileVisit profileVisit = getItem(i);
						ParseObject visitor = profileVisit.getParseObject("visitor");
						if (visitor != null) {
							filtered.add(profileVisit);
						} else {
							profileVisit.deleteEventually();
						}
					}

					FilterResults results = new FilterResults();
					results.values = filtered;
					results.count = filtered.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// ui-thread: publish results
					List<ProfileVisit> result = (List<ProfileVisit>) results.values;
					setItems(result);
				}
			};
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ProfileVisit profileVisit = getItem(position);
			final SelfieUser user = (SelfieUser) profileVisit.getParseObject("visitor");
			ViewHolder holder;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_profile_visit, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// fail if fragment holding this adapter is already destroyed
			if (weakProfileVisitorFragment.get() == null) {
				return convertView;
			}

			// Time since the visit is measured from its createdAt against DateUtil's clock, at a
			// resolution of no finer than seconds.
			CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(profileVisit.getCreatedAt().getTime(), DateUtil.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
			// Rows are recycled, so the listeners are explicitly cleared here as well as in the
			// non-visitable branch below.
			if (user == null) {
				holder.userNameTV.setText(mContext.getString(R.string.unknown));
				holder.timeTV.setText(relativeTime);

				Glide.with(weakProfileVisitorFragment.get().getActivity()).load(R.drawable.img_reg_profilbild_dummy).into(holder.userImageIV);
				holder.userNameTV.setOnClickListener(null);
				holder.userImageIV.setOnClickListener(null);
			} else {
				holder.timeTV.setText(relativeTime);

				String imageUrl = user.getUserThumbImageUrl();
				if (imageUrl != null) {
					Glide.with(weakProfileVisitorFragment.get().getActivity())
							.load(imageUrl)
							.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
							.into(holder.userImageIV);
				} else {
					// Used when there is no thumbnail URL; any gender other than FEMALE gets the
					// male avatar.
					final int placeholderDrawableId = user.getGender().equals(Gender.FEMALE) ? R.drawable.ic_avatar_woman_big : R.drawable.ic_avatar_man_big;

					Glide.with(weakProfileVisitorFragment.get().getActivity())
							.load(placeholderDrawableId)
							.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
							.into(holder.userImageIV);
				}

				holder.userNameTV.setText(user.getUsername());

				// The fragment is resolved when the click happens, not when the row is bound.
				View.OnClickListener l = v -> weakProfileVisitorFragment.get().getFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.container, ProfileForeignFragment.newInstance(user))
						.commit();

				if (ActionUtils.canVisitProfile(user)) {
					holder.userNameTV.setOnClickListener(l);
					holder.userImageIV.setOnClickListener(l);
				} else {
					holder.userNameTV.setOnClickListener(null);
					holder.userImageIV.setOnClickListener(null);
				}
			}

			return convertView;
		}

		/**
		 * Cached in the row's tag so the three view lookups run only when a row is first inflated.
		 */
		private static class ViewHolder {

			public final ImageView userImageIV;
			public final TextView userNameTV;
			public final TextView timeTV;

			public ViewHolder(View view) {
				userImageIV = view.findViewById(R.id.user_image);
				userNameTV = view.findViewById(R.id.user_name);
				timeTV = view.findViewById(R.id.time);
			}
		}

	}


}
