/*
 * Lists the apps that can handle an intent and passes the chosen one, with its component set, to
 * the target fragment. The intent arrives in the arguments, either built by newWithIntentType as a
 * GET_CONTENT request for openable content of one MIME type or given whole to newInstance.
 * onViewCreated builds AppListAdapter from the package manager's query. onItemClick then routes
 * the targeted intent by the target fragment's class to TakeImageFragment, RecordAudioFragment or
 * ChatMessagesFragment.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.ui.events.ChatMessagesFragment;
import com.quarovel.selfie.ui.upload.RecordAudioFragment;
import com.quarovel.selfie.ui.upload.TakeImageFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Dialog listing the apps that can handle the passed intent and handing the chosen one to the target fragment.
 */
public class ImportFileFragment extends DialogFragment implements AdapterView.OnItemClickListener {

	public static final int REQUEST_START = 1001;
	private static final String TAG = ImportFileFragment.class.getSimpleName();
	private static final String KEY_INTENT = "intent";

	private AppListAdapter adapter;

	public static ImportFileFragment newWithIntentType(Type intentType) {

		Bundle args = new Bundle();
		Intent intent = new Intent();

		intent.setType(intentType.contentType);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		args.putParcelable(KEY_INTENT, intent);

		ImportFileFragment fragment = new ImportFileFragment();
		fragment.setArguments(args);

		return fragment;
	}

	public static ImportFileFragment newInstance(Intent intent) {
		Bundle args = new Bundle();
		args.putParcelable(KEY_INTENT, intent);
		ImportFileFragment fragment = new ImportFileFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_imports, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ListView list = view.findViewById(R.id.list);
		list.setOnItemClickListener(this);

		// Read in each onViewCreated, so the list is rebuilt from the arguments after the fragment
		// is recreated.
		Intent intent = getArguments().getParcelable(KEY_INTENT);

		adapter = new AppListAdapter(intent, getActivity());

		Timber.d("onViewCreated: adpater size = %d", adapter.getCount());
		list.setAdapter(adapter);
		view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> dismiss());
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(R.string.comments);
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		Intent intent = (Intent) adapter.getItem(i);
		Fragment targetFragment = getTargetFragment();
		// A target of any other class, or none, gets nothing, and the dialog still dismisses
		// below.
		if (targetFragment instanceof TakeImageFragment) {
			((TakeImageFragment) getTargetFragment()).start(intent);
		} else if (targetFragment instanceof RecordAudioFragment) {
			((RecordAudioFragment) getTargetFragment()).start(intent);
		} else if (targetFragment instanceof ChatMessagesFragment) {
			((ChatMessagesFragment) getTargetFragment()).startVideoImport(intent);
		}
		dismiss();
	}

	/**
	 * MIME patterns for newWithIntentType; ALL matches any type.
	 */
	public enum Type {
		IMAGE("image/*"),
		AUDIO("audio/*"),
		VIDEO("video/*"),
		ALL("*/*");

		public final String contentType;

		Type(String intentFilter) {
			this.contentType = intentFilter;
		}
	}

	/**
	 * The list of activities is taken once at construction, so apps installed while the dialog is
	 * open don't appear until it is rebuilt.
	 */
	private static class AppListAdapter extends BaseAdapter {

		private final Intent intent;
		private final PackageManager pm;
		private final LayoutInflater inflater;

		private final List<ResolveInfo> availableActivities = new ArrayList<>();

		AppListAdapter(Intent intent, Activity activity) {
			this.intent = intent;
			this.pm = activity.getPackageManager();
			this.inflater = LayoutInflater.from(activity);
			// Flags 0 leaves out MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT are
			// listed too.
			this.availableActivities.addAll(activity.getPackageManager().queryIntentActivities(intent, 0));
		}

		@Override
		public int getCount() {
			return availableActivities.size();
		}

		@Override
		public Object getItem(int i) {
			// Position i maps to the i-th resolved activity, and its package and class name form
			// the explicit component.
			ActivityInfo activityInfo = availableActivities.get(i).activityInfo;
			ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
			// setComponent changes and returns the same Intent, so each call retargets the one
			// adapter intent and the latest call decides where it goes.
			return intent.setComponent(name);
		}

		@Override
		public long getItemId(int i) {
			// Ids are positions, which stay stable because the list never changes after
			// construction.
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A recycled row is reused as it is and only a null view is inflated; the icon and
			// label are overwritten either way.
			if (view == null) {
				view = inflater.inflate(R.layout.listitem_imageimport, viewGroup, false);
			}
			ResolveInfo item = availableActivities.get(i);
			Drawable icon;
			CharSequence label;

			icon = item.loadIcon(pm);
			label = item.loadLabel(pm);


			TextView name = view.findViewById(R.id.name);
			ImageView imageView = view.findViewById(R.id.icon);
			name.setText(label);
			imageView.setImageDrawable(icon);
			return view;
		}
	}
}
