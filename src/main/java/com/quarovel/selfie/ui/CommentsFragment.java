/*
 * Shows the comments of one image upload in a dialog, lets the user add a comment, and lets the
 * commenter or the uploader delete one. The upload id comes in through the arguments, a loader
 * fetches the upload with the shared query, and onLoadFinished fills the adapter and then asks a
 * cloud function to resolve every @username found in the comments. Each row's text is rebuilt
 * through parseCommentForHashtagsAndUsernames, which always links hashtags but links mentions only
 * once the resolved-user map has entries. Saving or deleting writes the whole upload back, clears
 * the query's cached result so the next load sees the change, and reports RESULT_OK to the target
 * fragment.
 */
package com.quarovel.selfie.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.GenericLoader;
import android.support.v4.widget.GenericAdapter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.backendservice.ParseCloudFunctions;
import com.quarovel.selfie.model.Comment;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.task.TaskResult;
import com.quarovel.selfie.ui.profile.BaseProfileFragment;
import com.quarovel.selfie.ui.search.ImagesGridFragment;
import com.quarovel.selfie.util.ActionUtils;
import com.quarovel.selfie.util.DateUtil;
import com.quarovel.selfie.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class CommentsFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<TaskResult<ImageUpload>>, AdapterView.OnItemClickListener {

	private static final String TAG = "CommentsFragment";

	public static final String KEY_UPLOAD_ID = "uploadId";

	/**
	 * Null until the loader delivers a result; saveComment refuses to post while it is null, and
	 * the delete paths read its uploader and comments.
	 */
	private ImageUpload upload;
	/**
	 * Object id of the upload, read from the arguments in onCreate and handed to the loader.
	 */
	private String id;

	private CommentsAdapter adapter;
	private EditText commentET;
	private Button sendButton;
	private ListView commentsV;

	/**
	 * The loader and both write paths share this one query, so clearing its cached result after a
	 * write affects the next fetch.
	 */
	private ParseQuery<ImageUpload> query;

	/**
	 * Maps a mentioned username to a SelfieUser that holds only objectId and username. It is
	 * created in onCreate, filled by the cloud-function callback and set to null in onDetach.
	 */
	private HashMap<String, SelfieUser> mentionedSelfieUsers;

	/**
	 * The upload object is not kept; only its object id goes into the arguments, so the dialog
	 * always reloads it. rc is passed back as the request code when a comment is saved or deleted.
	 */
	public static CommentsFragment newInstance(@NonNull ImageUpload upload, @Nullable Fragment targetFragment, int rc) {
		Bundle args = new Bundle();
		args.putString(KEY_UPLOAD_ID, upload.getObjectId());
		CommentsFragment f = new CommentsFragment();
		f.setArguments(args);
		f.setTargetFragment(targetFragment, rc);

		return f;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// After this the map is null; the isAdded check in the mentions callback keeps a late
		// reply from touching it.
		mentionedSelfieUsers = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated has built the adapter, which onLoadFinished writes to.
		getLoaderManager().initLoader(0, getArguments(), this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Style 0 is STYLE_NORMAL, so the dialog keeps the title bar that onCreateDialog fills.
		setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
		Bundle args = getArguments();

		if (args != null && args.containsKey(KEY_UPLOAD_ID))
			id = args.getString(KEY_UPLOAD_ID);

		query = ImageUpload.createCompleteUploadQuery();

		mentionedSelfieUsers = new HashMap<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comments, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		sendButton = view.findViewById(R.id.sendBtn);

		// The field is disabled before saving so a second tap cannot queue the same comment again.
		// Both outcomes of the save dismiss the dialog, so the field is re-enabled only when no
		// upload is loaded yet.
		sendButton.setOnClickListener(v -> {
			String text = commentET.getText().toString();
			if (!TextUtils.isEmpty(text)) {
				commentET.setEnabled(false);
				saveComment(text);
			}
		});

		commentET = view.findViewById(R.id.comment);

		// Any editor action with non-empty text submits the comment; returning false also leaves
		// the action to the default IME handling.
		commentET.setOnEditorActionListener((v, actionId, event) -> {
			String text = v.getText().toString();
			if (TextUtils.isEmpty(text)) {
				return false;
			}
			v.setEnabled(false);
			saveComment(text);
			return false;
		});

		// Get the listview and registerForContextMenu
		commentsV = view.findViewById(R.id.comments);
		// The adapter holds the fragment only weakly and calls back into it to build each row's
		// linked text.
		adapter = new CommentsAdapter(getActivity(), this);
		commentsV.setAdapter(adapter);
		registerForContextMenu(commentsV);

		new AnalyticsEvent.ScreenEvent(requireActivity(), Screens.comment()).track();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The id from the menu info is used as the row index into the adapter.
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;

		// If comment is from current user or the upload is theirs -> add delete option
		if (adapter.getItem((int) adapterInfo.id).getCommentator().hasSameId(SelfieUser.getCurrentSelfieUser())
				|| upload.getUploader().hasSameId(SelfieUser.getCurrentSelfieUser())) {
			// The menu is inflated only when the current user wrote the comment or owns the
			// upload, and editing is hidden.
			getActivity().getMenuInflater().inflate(R.menu.context, menu);
			menu.findItem(R.id.edit).setVisible(false); // no comment editing
			menu.findItem(R.id.delete).setOnMenuItemClickListener(item -> {
				onContextItemSelected(item);
				return true;
			});
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final Comment comment = adapter.getItem((int) info.id);
		// The ownership check is repeated, so a call for a comment the user may not remove falls
		// through to the default handling.
		if (comment.getCommentator().hasSameId(SelfieUser.getCurrentSelfieUser())
				|| upload.getUploader().hasSameId(SelfieUser.getCurrentSelfieUser())) {
			deleteComment(comment);
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	private void deleteComment(Comment comment) {
		// The comment is removed from the local upload before saving; on failure, revert restores
		// the comments field so the model matches what was stored.
		upload.removeComment(comment);
		upload.saveInBackground(e -> {
			// On success the Comment object itself is deleted without waiting for the result, and
			// the list is refreshed from the upload's now shorter comment list.
			if (e == null) {
				// Delete comment object (quietly)
				comment.deleteInBackground();
				// Clear the query cache, so next time it has no cached comment
				query.clearCachedResult();
				// update the list
				adapter.setItems(upload.getComments());
				ViewUtils.closeKeyboard(getActivity(), sendButton);

				// notify the target fragment
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
				}
			} else {
				upload.revert(ImageUpload.KEY_COMMENTS);
				SelfieApp.handleError(getActivity(), "Error deleting comment", e, SelfieApp.ActionType.DELETE);
			}
		});
	}

	/**
	 * Adds the comment to the upload and saves the whole upload. The dialog is dismissed whether
	 * the save succeeds or fails, so the list is never refreshed here. Example: typing "nice
	 * #sunset" and tapping send disables the input and the button, saves, then closes the dialog.
	 */
	private void saveComment(String text) {
		if (upload == null) {
			SelfieApp.handleError(getActivity(), "Image not available - cannot save comment", null,
					SelfieApp.ActionType.SAVE);
			commentET.setEnabled(true);
			return;
		}

		// The button is disabled only once an upload is present; when upload is null, the early
		// return re-enables the input instead.
		sendButton.setEnabled(false);
		upload.addComment(new Comment(SelfieUser.getCurrentSelfieUser(), text));

		upload.saveInBackground(e -> {
			if (e != null) {
				SelfieApp.handleError(getActivity(), "Error saving comment", e, SelfieApp.ActionType.SAVE);
				// dismissAllowingStateLoss is used because the callback may arrive after the
				// fragment's state has been saved.
				dismissAllowingStateLoss();
			} else {
				query.clearCachedResult();

				// Notify the target fragment that the model should be updated
				if (getTargetFragment() != null) {
					getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
				}
				dismissAllowingStateLoss();
			}
		});

	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setTitle(R.string.comments);
		return dialog;
	}

	@Override
	public Loader<TaskResult<ImageUpload>> onCreateLoader(int id, Bundle args) {
		// The loader uses the id stored from the arguments; the args bundle passed here is not
		// read.
		return new ImageUploadsCommentsLoader(getActivity(), query, this.id);
	}

	@Override
	public void onLoadFinished(Loader<TaskResult<ImageUpload>> loader, TaskResult<ImageUpload> result) {
		// On error upload stays null, so later sends report that the image is unavailable.
		if (result.hasError()) {
			SelfieApp.handleError(getActivity(), result.errorMessage, result.e, SelfieApp.ActionType.DISPLAY);
		} else {
			upload = result.result;
			adapter.setItems(upload.getComments());

			// Mentions are resolved only after the list is shown, so rows first render without
			// mention links and are redrawn by notifyDataSetChanged when the lookup returns.
			getAllMentionedUsers(upload.getComments());
		}
	}

	@Override
	public void onLoaderReset(Loader<TaskResult<ImageUpload>> loader) {
		// no need to do anything
	}

	private void getAllMentionedUsers(List<Comment> comments) {
		// in order to parse the @, gather a list of all mentioned usernames

		List<String> usernames = new ArrayList<>();

		for (Comment comment : upload.getComments()) {
			String commentText = " " + comment.getContent();
			Pattern pattern = Pattern.compile("(\\s|\\A)@(\\w+)");
			Matcher matcher = pattern.matcher(commentText);

			while (matcher.find()) {
				String username = commentText.substring(matcher.start() + 2, matcher.end());
				usernames.add(username);
			}
		}

		ParseCloudFunctions.getService().getUsersByUsernames(usernames, (maps, e) -> {
			if (!isAdded()) {
				return;
			}
			if (e == null && maps != null) {
				// Each map is read for string values under "username" and "objectId"; a map that
				// fails the casts is logged and skipped, and a username already in the map keeps
				// its first entry.
				for (Map map: maps) {
					try {
						String username = (String) map.get("username");
						String objectId = (String) map.get("objectId");
						if (username != null && !mentionedSelfieUsers.containsKey(username)) {
							SelfieUser user = new SelfieUser();
							user.setObjectId(objectId);
							user.setUsername(username);
							mentionedSelfieUsers.put(username, user);
						}
					} catch (Exception ex) {
						Timber.e(ex, "Error creating user from map");
					}
				}
				// Redraws the rows so parseCommentForHashtagsAndUsernames can now link the
				// resolved mentions.
				adapter.notifyDataSetChanged();
			} else if (e != null) {
				Timber.e(e,"Error fetching mentioned users");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the profile of the row's commenter, if it may be visited, by replacing the content
		// of R.id.container and closing the dialog.
		SelfieUser selfieUser = adapter.getItem(position).getCommentator();
		if (ActionUtils.canVisitProfile(selfieUser)) {
			getFragmentManager().beginTransaction().addToBackStack(null)
					.replace(R.id.container, BaseProfileFragment.newInstance(selfieUser)).commit();
			dismiss();
		}
	}

	private SpannableStringBuilder parseCommentForHashtagsAndUsernames(String commentText) {

		// add extra space for the parsing algorithm
		commentText = " " + commentText;

		// detect hashtags
		{
			Pattern pattern = Pattern.compile("(\\s|\\A)#(\\w+)");
			Matcher matcher = pattern.matcher(commentText);

			final SpannableStringBuilder builder = new SpannableStringBuilder(commentText);

			while (matcher.find()) {
				// ImagesGridFragment receives only the tag word, without # or whitespace.
				final String hashtag = commentText.substring(matcher.start() + 2, matcher.end());
				ClickableSpan clickSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						getFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.container, ImagesGridFragment.newInstance(hashtag)).commit();
						dismiss();
					}
				};
				builder.setSpan(clickSpan, matcher.start() + 1, matcher.end(), 0);
			}

			// No mention can be linked until the lookup has filled the map, so the mention pass is
			// skipped.
			if (mentionedSelfieUsers.isEmpty()) {
				// remove additional space
				return builder.replace(0, 1, "");
			}

			// detect username mentions & link them (if available)

			pattern = Pattern.compile("\\s@\\w+"); // also find mentioned users that are not available
			matcher = pattern.matcher(commentText);

			while (matcher.find()) {
				final String username = commentText.substring(matcher.start() + 2, matcher.end());

				// Only names the cloud call resolved get a span; other @names stay plain text.
				if (mentionedSelfieUsers.containsKey(username)) {
					ClickableSpan clickSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							// The user is read from the map at click time, not at parse time.
							if (ActionUtils.canVisitProfile(mentionedSelfieUsers.get(username))) {
								getFragmentManager().beginTransaction().addToBackStack(null)
										.replace(R.id.container,
												BaseProfileFragment.newInstance(mentionedSelfieUsers.get(username)))
										.commit();
								dismiss();
							}
						}
					};
					builder.setSpan(clickSpan, matcher.start() + 1, matcher.end(), 0);
				}
			}
			// remove additional space
			return builder.replace(0, 1, "");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// If the target fragment is no longer found in this manager by its id, the target is
		// cleared before saving, so the saved state does not refer to a fragment the manager does
		// not hold. After that, the save and delete callbacks skip the result notification.
		FragmentManager manager = getFragmentManager();
		Fragment frag = manager != null && getTargetFragment() != null ? manager.findFragmentById(getTargetFragment().getId()) : null;
		if (frag == null) {
			setTargetFragment(null, -1);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Fetches the upload by object id off the main thread and wraps either the upload or the
	 * ParseException, with a fixed message, in a TaskResult for onLoadFinished.
	 */
	public static class ImageUploadsCommentsLoader extends GenericLoader<TaskResult<ImageUpload>> {

		private final ParseQuery<ImageUpload> query;
		private final String id;

		public ImageUploadsCommentsLoader(Context context, ParseQuery<ImageUpload> query, String id) {
			super(context);
			this.query = query;
			this.id = id;
		}

		@Override
		public TaskResult<ImageUpload> loadInBackground() {
			try {
				return new TaskResult<>(query.get(id));
			} catch (ParseException e) {
				return new TaskResult<>(e, "Error fetching comments");
			}
		}
	}

	private static class CommentsAdapter extends GenericAdapter<Comment> {

		/**
		 * Weak, so the adapter does not keep the fragment in memory; once it is gone, rows are
		 * returned unfilled.
		 */
		private WeakReference<CommentsFragment> weakCommentsFragment;

		CommentsAdapter(Context context, CommentsFragment commentsFragment) {
			super(context);
			this.weakCommentsFragment = new WeakReference<>(commentsFragment);
		}

		/**
		 * Caches the row's child views in the row's tag so recycled rows skip the lookups.
		 */
		private static final class ViewHolder {
			final TextView content;
			final TextView time;
			final TextView username;
			final ImageView userImage;

			private ViewHolder(View v) {
				this.content = v.findViewById(R.id.content);
				this.time = v.findViewById(R.id.time);
				this.username = v.findViewById(R.id.user_name);
				this.userImage = v.findViewById(R.id.user_image);
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_comment, parent, false);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Without the fragment there is no activity for Glide and no parser for the text, so
			// the row is returned as it is.
			CommentsFragment fragment = weakCommentsFragment.get();
			if (fragment == null) {
				return convertView;
			}

			Object item = getItem(position);
			if (!(item instanceof Comment)) {
				return convertView;
			}
			Comment comment = (Comment) item;

			final SelfieUser user = comment.getCommentator();
			if (user != null) {
				viewHolder.username.setText(user.getUsername());
				String urlString = user.getUserThumbImageUrl();
				if (urlString != null) {
					Glide.with(fragment.getActivity()).asDrawable().load(urlString)
						.apply(RequestOptions.centerCropTransform())
						.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
						.into(viewHolder.userImage);
				} else {
					// With no thumbnail URL, a default avatar is picked by gender; any value other
					// than MALE gets the woman avatar.
					if (user.getGender() == Gender.MALE) {
						viewHolder.userImage.setImageResource(R.drawable.ic_avatar_man_big);
					} else {
						viewHolder.userImage.setImageResource(R.drawable.ic_avatar_woman_big);
					}
				}

				View.OnClickListener onUserClickListener = v -> {
					fragment.getFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.container, BaseProfileFragment.newInstance(user)).commit();
					fragment.dismiss();
				};

				// Listeners are cleared for users who cannot be visited, because a recycled row
				// may still carry the listener of an earlier user.
				if (ActionUtils.canVisitProfile(user)) {
					viewHolder.username.setOnClickListener(onUserClickListener);
					viewHolder.userImage.setOnClickListener(onUserClickListener);
				} else {
					viewHolder.username.setOnClickListener(null);
					viewHolder.userImage.setOnClickListener(null);
				}
			}

			viewHolder.content.setText(fragment.parseCommentForHashtagsAndUsernames(comment.getContent()));
			// LinkMovementMethod makes the ClickableSpans in the parsed text respond to taps.
			viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());


			Date commentDate = comment.getCreatedAt();
			if (commentDate != null) {
				long date = commentDate.getTime();
				// The last argument sets the smallest unit to one second, so recent comments are
				// counted in seconds rather than rounded to minutes.
				viewHolder.time.setText(DateUtils.getRelativeTimeSpanString(date, DateUtil.currentTimeMillis(), 1000));
			} else {
				// A comment without a creation date, such as one not yet saved, shows "?".
				viewHolder.time.setText("?");
			}

			return convertView;
		}
	}
}
