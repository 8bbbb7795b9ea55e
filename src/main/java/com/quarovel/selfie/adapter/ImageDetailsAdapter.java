/*
 * Wraps a Parse query whose rows each map to an image upload through an ImageConverter, and adds
 * sticky headers with the uploader's name, avatar and upload date for list or grid views. Header
 * ids group rows by uploader and day of year. Reflection exposes the private pager and its objects
 * list. Through it, getObjects reads the loaded rows, and the optional filter replaces them with
 * only fully visible images. Subclasses supply click callbacks; headers call onUserClicked from
 * the avatar and the name.
 */
package com.quarovel.selfie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseObject;
import com.parse.ParseQueryAdapter;
import com.parse.widget.util.ParseQueryPager;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.UsageRight;
import com.quarovel.selfie.util.DateUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import timber.log.Timber;

/**
 * An ParseQueryAdapter which also shows headers with the User images/names
 * and the upload date
 *
 */
public abstract class ImageDetailsAdapter extends ParseQueryAdapter<ParseObject> implements StickyListHeadersAdapter, StickyGridHeadersSimpleAdapter, Filterable {

	/** Logcat TAG */
	private static final String TAG = "ImageDetailsAdapter";

	private Context context;
	protected LayoutInflater mInflater;
	/**
	 * Maps each loaded row to its ImageUpload; header ids, header views and the filter all go
	 * through it.
	 */
	private ImageConverter conv;
	/**
	 * Reused calendar; calculateHeaderId overwrites its time on each call.
	 */
	private Calendar calendar = GregorianCalendar.getInstance();
	/**
	 * Reflected handles to ParseQueryPager.objects and ParseQueryAdapter.pager, set by
	 * makeObjectsAccessible.
	 */
	private Field objectsField;
	private Field pagerField;

	/**
	 * Strategy that turns a loaded row into the image it describes.
	 */
	public static interface ImageConverter {
		public ImageUpload get(ParseObject object);
	}

	public static class ImageRightConverter implements ImageConverter {
		@Override
		public ImageUpload get(ParseObject object) {
			// The cast is unchecked, so the query must yield UsageRight rows.
			UsageRight right = (UsageRight) object;
			return right.getImage();
		}
	}

	public static class ImagePureConverter implements ImageConverter {
		@Override
		public ImageUpload get(ParseObject object) {
			// For queries that load ImageUpload rows directly.
			return (ImageUpload) object;
		}
	}

	/**
	 * False by default, so getFilter returns null until this package-visible flag is set.
	 */
	boolean filterNotOwned = false;

	/**
	 * Create a new ImageDetailsAdapter
	 *
	 * @param context the Context to use
	 * @param factory method that creates the Query the adapter should use
	 * @param conv converts the loaded objects to images
	 */
	public ImageDetailsAdapter(Context context, QueryFactory<ParseObject> factory, ImageConverter conv) {
		super(context, factory);
		this.context = context;
		this.conv = conv;
		mInflater = LayoutInflater.from(context);
		// Resolves the reflected fields that getObjects, setObjects and the filter depend on.
		makeObjectsAccessible();
	}

	@Override
	public long getHeaderId(int position) {
		ParseObject item = getItem(position);
		// A null item gives -1; otherwise the id comes from the converted image's uploader and
		// date.
		return item == null ? -1 : calculateHeaderId(conv.get(item));
	}

	private long calculateHeaderId(ImageUpload right) {
		if (right == null || right.getUploader() == null)
			return -1;

		calendar.setTime(right.getCreatedAt());

		// The uploader id hash XOR the day of year; e.g. hash 16 on day 3 gives 19, so one
		// uploader's images from the same day share a header.
		return (long) right.getUploader().getObjectId().hashCode() ^ calendar.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a ViewHolder tag is inflated fresh and tagged, so later calls reuse its
		// child lookups.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.sticky_header_userevent, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Null items get a zero-size placeholder instead of the header layout.
		if (getItem(position) == null) {
			View emptyView = new View(getContext());
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
			return emptyView;
		}

		SelfieUser user = conv.get(getItem(position)).getUploader();

		// The listener holds the user weakly, so a click after the user object is collected passes
		// null to onUserClicked.
		final WeakReference<SelfieUser> userRef = new WeakReference<>(user);
		View.OnClickListener userClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onUserClicked(userRef.get());
			}
		};

		CharSequence dateString = DateUtil.formatDateLists(conv.get(getItem(position)).getCreatedAt());
		holder.userAction.setText(context.getString(R.string.action_uploaded_a_picture) + ", " + dateString);

		String thumbUrl = null;

		if (user != null) {
			holder.userName.setText(user.getUsername());
			thumbUrl = user.getUserThumbImageUrl();
			holder.userImage.setOnClickListener(userClickListener);
			holder.userName.setOnClickListener(userClickListener);
		} else {
			holder.userName.setText(context.getString(R.string.unknown));
			holder.userImage.setOnClickListener(null);
			holder.userName.setOnClickListener(null);
		}

		// A thumbnail URL wins; otherwise a placeholder avatar is chosen, the woman avatar only
		// for female users, and the man avatar for any other gender or a missing user.
		if (thumbUrl != null) {
			Glide.with(getContext()).asDrawable()
					.load(thumbUrl)
					.apply(RequestOptions.centerCropTransform())
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(holder.userImage);
		} else if (user != null && Gender.FEMALE.equals(user.getGender())) {
			Glide.with(getContext()).asDrawable()
					.load(R.drawable.ic_avatar_woman_big)
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(holder.userImage);
		} else {
			Glide.with(getContext())
					.asDrawable()
					.load(R.drawable.ic_avatar_man_big)
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(holder.userImage);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (!filterNotOwned) {
			return null;
		}
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence charSequence) {
				// Filter runs this off the UI thread; the constraint is passed on but not read by
				// getFilteredResults.
				List<ParseObject> list = getFilteredResults(charSequence);
				FilterResults results = new FilterResults();
				results.values = list;
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence charSequence, FilterResults results) {
				// Replaces the pager's loaded list with the kept rows, then refreshes the views.
				setObjects((List<ImageUpload>) results.values);
				notifyDataSetChanged();
			}
		};
	}

	private List<ParseObject> getFilteredResults(CharSequence constraint) {
		List<ParseObject> origin = getObjects();

		List<ParseObject> results = new ArrayList<>();

		for (ParseObject right : origin) {
			// The converter must return an image here, since getVisiState is called on it
			// directly.
			ImageUpload image = conv.get(right);

			// keep only images that are fully visible
			if (image.getVisiState(true) == ImageUpload.VisiState.FULL) {
				// The original row is stored here, not the converted image.
				results.add(right);
			}

		}

		return results;
	}

	/**
	 * Caches the three header child views, looked up once for each inflated header.
	 */
	private static class ViewHolder {
		public final ImageView userImage;
		public final TextView userName;
		public final TextView userAction;

		private ViewHolder(View view) {
			userImage = view.findViewById(R.id.user_image);
			userName = view.findViewById(R.id.user_name);
			userAction = view.findViewById(R.id.user_action);
		}
	}

	/**
	 * Receives the uploader from header clicks, or null if the weak reference was cleared.
	 */
	protected abstract void onUserClicked(SelfieUser user);

	protected abstract void onGiftClicked(SelfieUser user);

	protected abstract void onChatClicked(SelfieUser user);

	/**
	 * Finds the objects for this adapter <br>
	 * Has to be called once to make the lists accessible.
	 */
	private void makeObjectsAccessible() {
		// If either lookup throws, it logs and returns before setAccessible, so neither field is
		// made accessible.
		try {
			pagerField = ParseQueryAdapter.class.getDeclaredField("pager");
			objectsField = ParseQueryPager.class.getDeclaredField("objects");
		} catch (NoSuchFieldException | SecurityException e) {
			Timber.e(e, "makeObjectsAccessible");
			return;
		}
		pagerField.setAccessible(true);
		objectsField.setAccessible(true);
	}

	/**
	 * Retrieves the currently loaded objects via reflection
	 *
	 * @return currently loaded list of objects in adapter or <tt>null</tt>
	 */
	public List<ParseObject> getObjects() {
		List<ParseObject> result;
		try {
			ParseQueryPager pager = (ParseQueryPager) pagerField.get(this);
			// Field.get hands back the pager's own list reference, so the caller sees the
			// adapter's live rows.
			result = (List<ParseObject>) objectsField.get(pager);
		} catch (IllegalAccessException e) {
			Timber.e(e, "getObjects");
			// Access failures are logged and reported as null.
			return null;
		}

		return result;
	}

	/**
	 * Replaces the currently loaded list of objects via reflection
	 */
	private void setObjects(List<ImageUpload> list) {
		try {
			ParseQueryPager pager = (ParseQueryPager) pagerField.get(this);
			// Writes the new list into the pager's private field; on failure it only logs, leaving
			// the old list in place.
			objectsField.set(pager, list);
		} catch (IllegalAccessException e) {
			Timber.e(e, "getObjects");
		}
	}
}
