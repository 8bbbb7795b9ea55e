/*
 * Models one uploaded image stored as a Parse object, with its image files, tags, price in roses,
 * likers, comments, buyers and report fields. Static factories build the ParseQuery objects used
 * to list, search and load uploads. Visibility and ownership checks use the current SelfieUser to
 * choose a VisiState, and that state decides whether the blurred or unblurred file or URL is
 * returned. Usage rights come from UsageRightsService or from the buyers list, depending on
 * BuildConfig.ENABLE_NEW_BUYING. A static likes cache is shared by every instance and is written
 * by toggleLikeForMe.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.data.UsageRightsService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import timber.log.Timber;

@ParseClassName("ImageUploadAdapter")
public class ImageUpload extends ParseObject {

	private static final String TAG = ImageUpload.class.getSimpleName();
	private static final String KEY_FSK18_REVIEWED = "fskReviewed";

	public static final String KEY_TAGS = "tag";
	public static final String KEY_COMMENTS = "comments";
	public static final String KEY_VISIBILITY = "visibility";
	public static final String KEY_UPLOADER = "uploader";
	public static final String KEY_ROSES = "roses";
	public static final String KEY_IMAGES = "image";
	public static final String KEY_ORIGINAL_IMAGE = "originalImage";
	public static final String KEY_BLURRED_IMAGE = "blurredImage";
	public static final String KEY_TITLE = "title";
	public static final String KEY_LIKERS = "likers";
	public static final String KEY_BUYERS = "buyers";
	public static final String KEY_STATUS = "status";
	public static final String KEY_REPORTER = "reporter";
	public static final String KEY_FILE = "file";
	public static final String KEY_REPORTED_AT = "reportedAt";

	private VisiState visiState;

	public enum Status {
		SPAM,
		FSK18,
		COPYRIGHT,
		OTHER,
	}

	/**
	 * Used only when a cache policy is actually applied to a query; a null policy leaves the
	 * query's own defaults in place.
	 */
	public static final long CACHE_TIME = TimeUnit.MINUTES.toMillis(2); // max cache age for queries in ms

	public static ParseQuery<ImageUpload> createImageQuery(final String imageId, ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<ImageUpload> query = createUploadsQuery(cachePolicy);
		query.whereEqualTo("objectId", imageId);
		return query;
	}

	/**
	 * The visibility is filtered twice: once by the contained-in list built from the
	 * helper-filtered set, and again by strict equality with the one given visibility.
	 */
	public static ParseQuery<ImageUpload> createUploadsByUserQuery(final SelfieUser selfieUser, final ParseQuery.CachePolicy cachePolicy, final Visibility visibility) {
		ParseQuery<ImageUpload> query = createUploadsByVisibilityQuery(EnumSet.of(visibility), cachePolicy);
		query.whereEqualTo(KEY_UPLOADER, selfieUser);
		query.whereEqualTo(KEY_VISIBILITY, visibility.name());

		return query;
	}

	public static ParseQuery<ImageUpload> createSelectedImageQuery(String imageId, final ParseQuery.CachePolicy cachePolicy, EnumSet<Visibility> allowedVisibilities) {
		final ParseQuery<ImageUpload> query = createUploadsByVisibilityQuery(allowedVisibilities, cachePolicy);
		query.whereEqualTo("objectId", imageId);
		return query;
	}

	/**
	 * creates a query for uploads with one of the allowed visibilities
	 */
	public static ParseQuery<ImageUpload> createUploadsByVisibilityQuery(EnumSet<Visibility> allowedVisibilities, final ParseQuery.CachePolicy cachePolicy) {
		// The set is passed through the version filter before it is turned into names, so the
		// stored strings match Visibility.name().
		allowedVisibilities = Visibility.VisibilityHelper.filterVisibilitiesByVersion(allowedVisibilities);
		final ParseQuery<ImageUpload> query = ImageUpload.createUploadsQuery(cachePolicy);
		List<String> allowed = new ArrayList<>();
		for (final Visibility allowedVisibility : allowedVisibilities) {
			allowed.add(allowedVisibility.name());
		}
		query.whereContainedIn(KEY_VISIBILITY, allowed);
		return query;
	}

	/**
	 * Tags are combined by whereContainsAll, so an upload must carry every given tag. A null or
	 * empty collection adds no tag filter at all.
	 */
	public static ParseQuery<ImageUpload> createUploadsByTagsQuery(final Collection<String> tags, final EnumSet<Visibility> allowedVisibilities, final ParseQuery.CachePolicy cachePolicy) {
		final ParseQuery<ImageUpload> query = createUploadsQueryImageGridVisibility(allowedVisibilities, cachePolicy);
		if (tags != null && !tags.isEmpty()) {
			query.whereContainsAll(KEY_TAGS, tags);
		}
		return query;
	}

	/**
	 * For Image Grid
	 */
	public static ParseQuery<ImageUpload> createUploadsQueryImageGridVisibility(EnumSet<Visibility> allowedVisibilities, final ParseQuery.CachePolicy cachePolicy) {
		// Builds one sub-query per allowed visibility. PRIVATE uploads are only listed when their
		// rose price is above 0, while the other visibilities have no price filter.
		allowedVisibilities = Visibility.VisibilityHelper.filterVisibilitiesByVersion(allowedVisibilities);
		final List<ParseQuery<ImageUpload>> queries = new ArrayList<>();
		for (final Visibility allowedVisibility : allowedVisibilities) {
			final ParseQuery<ImageUpload> publicQuery = new ParseQuery<>(ImageUpload.class);
			publicQuery.whereEqualTo(KEY_VISIBILITY, allowedVisibility.name());
			if (allowedVisibility == Visibility.PRIVATE) {
				publicQuery.whereGreaterThan(KEY_ROSES, 0);
			}
			queries.add(publicQuery);
		}
		final ParseQuery<ImageUpload> combinedQuery;
		// With no visibilities left after filtering, the query is restricted to objectId "NONE" so
		// that it is not left unfiltered.
		if (queries.isEmpty()) {
			combinedQuery = new ParseQuery<>(ImageUpload.class);
			combinedQuery.whereEqualTo("objectId", "NONE");
		}
		else if (queries.size() == 1) {
			// With a single sub-query, ParseQuery.or is skipped and that sub-query is used as it
			// is.
			combinedQuery = queries.get(0);
		}
		else {
			combinedQuery = ParseQuery.or(queries);
		}
		// Ordering, include and caching are set on the combined query, because they are applied to
		// the outer query and not to the parts.
		combinedQuery.orderByDescending("createdAt");
		combinedQuery.include(KEY_UPLOADER);
		if (cachePolicy != null) {
			combinedQuery.setCachePolicy(cachePolicy);
			combinedQuery.setMaxCacheAge(CACHE_TIME);
		}
		return combinedQuery;
	}

	/**
	 * Combines an optional all-tags filter with PUBLIC visibility only.
	 */
	private static ParseQuery<ImageUpload> createPublicUploadsByTagsQuery(final Collection<String> tags) {
		final ParseQuery<ImageUpload> query = new ParseQuery<>(ImageUpload.class);
		if (tags != null && !tags.isEmpty()) {
			query.whereContainsAll(KEY_TAGS, tags);
		}
		query.whereEqualTo(KEY_VISIBILITY, Visibility.PUBLIC.name());
		return query;
	}

	/**
	 * Limits matches to FSK18 or PRIVATE uploads whose uploader is in the given collection, with
	 * an optional all-tags filter.
	 */
	private static ParseQuery<ImageUpload> createUploadsByTagsAndPrivatePermissionsQuery(final Collection<String> tags, final Collection<SelfieUser> usersWithPermissionUploaders) {
		final ParseQuery<ImageUpload> query = new ParseQuery<>(ImageUpload.class);
		query.whereContainedIn(KEY_UPLOADER, usersWithPermissionUploaders);
		query.whereContainedIn(KEY_VISIBILITY, Arrays.asList(Visibility.FSK18.name(), Visibility.PRIVATE.name()));
		if (tags != null && !tags.isEmpty()) {
			query.whereContainsAll(KEY_TAGS, tags);
		}
		return query;
	}

	/**
	 * ORs the public-tag query with the permitted-private query. An upload is found either when it
	 * is public or when its uploader grants access, and in both cases it must carry all the given
	 * tags.
	 */
	public static ParseQuery<ImageUpload> createImagesSearchQuery(final Collection<String> tags, final Collection<SelfieUser> usersWithPermissionUploaders) {

		final List<ParseQuery<ImageUpload>> queries = new ArrayList<>();
		queries.add(createPublicUploadsByTagsQuery(tags));
		queries.add(createUploadsByTagsAndPrivatePermissionsQuery(tags, usersWithPermissionUploaders));


		final ParseQuery<ImageUpload> query = ParseQuery.or(queries);

		// Sort, include and cache settings are placed on the OR query, not on its two parts.
		query.setMaxCacheAge(CACHE_TIME);
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);

		query.orderByDescending("createdAt");
		query.include(KEY_UPLOADER);
		return query;
	}

	public static ParseQuery<ImageUpload> createUploadsQuery(final ParseQuery.CachePolicy cachePolicy) {
		ParseQuery<ImageUpload> query = createUploadsQuery();
		if (cachePolicy != null) {
			query.setCachePolicy(cachePolicy);
			query.setMaxCacheAge(CACHE_TIME);
		}
		return query;
	}

	/**
	 * Base query for the other factories: it loads the uploader pointer in the same request and
	 * sorts newest first.
	 */
	public static ParseQuery<ImageUpload> createUploadsQuery() {
		final ParseQuery<ImageUpload> query = new ParseQuery<>(ImageUpload.class);
		query.include(KEY_UPLOADER);
		query.orderByDescending("createdAt");
		return query;
	}

	/**
	 * Loads each comment's commentator along with the comments. It sets no sort order and includes
	 * no uploader.
	 */
	public static ParseQuery<ImageUpload> createCompleteUploadQuery() {
		final ParseQuery<ImageUpload> query = new ParseQuery<>(ImageUpload.class);
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.setMaxCacheAge(CACHE_TIME);
		query.include("comments.commentator");
		return query;
	}

	/**
	 * Each new instance synchronously fetches any comment objects that still lack data. A
	 * ParseException is only logged, so construction never fails for that reason.
	 */
	public ImageUpload() {
		try {
			fetchAllIfNeeded(getComments());
		}
		catch (ParseException ex) {
			Timber.e(ex, "fetchAllIfNeeded FAILED");
		}
	}

	public void setReporter(SelfieUser reporter) {
		put(KEY_REPORTER, reporter);
	}

	public void setReportedAt(Date reportedAt) {
		put(KEY_REPORTED_AT, reportedAt);
	}

	public SelfieUser getUploader() {
		return (SelfieUser) getParseUser(ImageUpload.KEY_UPLOADER);
	}

	public void setUploader(ParseUser uploader) {
		put(ImageUpload.KEY_UPLOADER, uploader);
	}

	/**
	 * Get the image URL
	 *
	 * @return the blurred image if user has no permision, else the default image
	 */
	public String getImageUrl() {
		return getImageUrlWithPermission(true);
	}

	/**
	 * Maps the VisiState to a URL: THUMBNAIL and FULL use the unblurred file, THUMBNAIL_BLURRED
	 * uses the blurred file. Any other state throws.
	 */
	public String getImageUrlWithPermission(boolean permissions) {
		String imageUrl;
		final VisiState visiState = getVisiState(permissions);
		switch (visiState) {
			case THUMBNAIL:
				imageUrl = getUnblurredImageUrl();
				break;
			case THUMBNAIL_BLURRED:
				imageUrl = getBlurredImageUrl();
				break;
			case FULL:
				imageUrl = getUnblurredImageUrl();
				break;
			default:
				throw new IllegalStateException("no such visi state - never should have reached this");
		}
		// Only the blurred lookup can return null, when the blurred key is missing. The blurred
		// case then yields "" rather than leaking the unblurred URL. Example: a PRIVATE upload
		// without blurredImage, viewed without rights, returns "".
		if (imageUrl == null) {
			imageUrl = visiState == VisiState.THUMBNAIL_BLURRED ? "" : getUnblurredImageUrl();
		}
		return imageUrl;
	}

	public ParseFile getImage() {
		return getImageWithPermission(true);
	}

	/**
	 * Same state mapping as getImageWithPermission's URL variant, but it returns ParseFile objects
	 * and can return null.
	 */
	public ParseFile getImageWithPermission(boolean permission) {
		ParseFile image;
		final VisiState visiState = getVisiState(permission);
		switch (visiState) {
			case THUMBNAIL:
				image = getUnblurredImage();
				break;
			case THUMBNAIL_BLURRED:
				image = getBlurredImage();
				break;
			case FULL:
				image = getUnblurredImage();
				break;
			default:
				throw new IllegalStateException("no such visi state - never should have reached this");
		}
		// When the blurred file is missing, null is returned instead of the unblurred file.
		if (image == null && visiState != VisiState.THUMBNAIL_BLURRED) {
			image = getUnblurredImage();
		}
		return image;
	}

	/**
	 * Returns "" instead of null when no image file is stored.
	 */
	private String getUnblurredImageUrl() {
		final ParseFile image = getParseFile(KEY_IMAGES);
		if (image == null) {
			return "";
		}
		return image.getUrl();
	}

	public String getOriginalImageUrl() {
		ParseFile parseFile = getOriginalImage();
		if (parseFile != null) {
			return parseFile.getUrl();
		}
		else {
			return null;
		}
	}

	public ParseFile getUnblurredImage() {
		return getParseFile(KEY_IMAGES);
	}

	public ParseFile getOriginalImage() {
		return getParseFile(KEY_ORIGINAL_IMAGE);
	}

	public ParseFile getArbitraryFile() {
		return getParseFile(KEY_FILE);
	}

	public boolean hasArbitraryFile() {
		return (getArbitraryFile() != null);
	}

	public void setArbitraryFile(final byte[] data, final String fileName) {
		put(KEY_FILE, new ParseFile(fileName, data));
	}

	/**
	 * Returns -1 when no rose price is set. checkUsageRights treats this, like 0, as free.
	 */
	public Number getPrice() {
		return getNumber(KEY_ROSES) == null ? -1 : getNumber(KEY_ROSES);
	}

	public boolean getFskReviewed() {
		return getBoolean(KEY_FSK18_REVIEWED);
	}

	public void setImage(byte[] data) {
		final ParseFile file = new ParseFile("Upload.jpg", data, "image/jpeg");
		put(KEY_IMAGES, file);
	}

	public void setOriginalImage(byte[] data) {
		final ParseFile file = new ParseFile("Original.jpg", data, "image/jpeg");
		put(KEY_ORIGINAL_IMAGE, file);
	}

	public ParseFile getBlurredImage() {
		return getParseFile(KEY_BLURRED_IMAGE);
	}

	/**
	 * Checks containsKey first, so a missing blurred key gives null. The null-to-"" fallback in
	 * getImageUrlWithPermission depends on this.
	 */
	private String getBlurredImageUrl() {
		if (containsKey(KEY_BLURRED_IMAGE)) {
			final ParseFile image = getParseFile(KEY_BLURRED_IMAGE);
			return image.getUrl();
		}
		return null;
	}

	public void setBlurredImage(byte[] data) {
		final ParseFile file = new ParseFile("BlurredUpload.jpg", data, "image/jpeg");
		put(KEY_BLURRED_IMAGE, file);
	}

	public void setTitle(String title) {
		put(KEY_TITLE, title);
	}

	public String getTitle() {
		String val = getString(KEY_TITLE);
		if (val == null) {
			return "";
		}
		else {
			return val;
		}
	}

	/**
	 * The set is stored as a JSONArray. getTags reads the same key back as a List.
	 */
	public void setTags(Set<String> tagsAsSet) {
		JSONArray arr = new JSONArray(tagsAsSet);
		put(KEY_TAGS, arr);
	}

	public List<String> getTags() {
		return getList(KEY_TAGS);
	}

	public void setRosePrize(int roses) {
		put(KEY_ROSES, roses);
	}

	public void setVisibility(Visibility visibility) {
		put(KEY_VISIBILITY, visibility.name());
	}

	/**
	 * An unset or unknown stored string makes valueOf throw, and every VisiState method calls this
	 * first.
	 */
	public Visibility getVisibility() {
		return Visibility.valueOf(getString(KEY_VISIBILITY));
	}

	/**
	 * adds the user to the likers
	 */
	public void addLike(SelfieUser selfieUser) {
		try {
			addUnique(KEY_LIKERS, selfieUser);
		}
		catch (Exception ex) {
			Timber.e(ex);
		}
	}

	/**
	 * removes the user from the likers
	 */
	public void removeLike(SelfieUser selfieUser) {
		// Removes every entry equal to the given user. Any exception is only logged.
		try {
			removeAll(KEY_LIKERS, Arrays.asList(selfieUser));
		}
		catch (Exception ex) {
			Timber.e(ex);
		}
	}

	public Collection<SelfieUser> getLikers() {
		// A missing or empty list both yield an empty, immutable list.
		List<SelfieUser> likerList = getList(KEY_LIKERS);
		try {
			if (likerList == null || likerList.size() < 1) {
				return Collections.emptyList();
			}
			return likerList;
		}
		catch (Exception ex) {
			Timber.e(ex);
			return Collections.emptyList();
		}
	}

	/**
	 * Shared across all instances and keyed by objectId. In the shown code only toggleLikeForMe
	 * writes to it, and it always stores true.
	 */
	public static HashMap<String, Boolean> sLikesCache = new HashMap<>();

	/**
	 * Compares against a pointer-only copy of the current user built from its objectId, so the
	 * match relies on isLikedBy comparing ids.
	 */
	public boolean hasBeenLikedByMe() {
		String notLoadedId = SelfieUser.getCurrentSelfieUser().getObjectId();
		final SelfieUser notLoadedUserObject = SelfieUser.createWithoutData(notLoadedId);
		// A cached true returns the likers check unchanged, while a cached false inverts it.
		// Uploads without an entry use the plain check.
		if (sLikesCache.containsKey(getObjectId())) {
			if (sLikesCache.get(getObjectId())) {
				return isLikedBy(notLoadedUserObject);
			}
			return !isLikedBy(notLoadedUserObject);
		}
		else {
			return isLikedBy(notLoadedUserObject);
		}
	}

	/**
	 * Likers are matched by id through hasSameId, not by reference, so pointer-only users still
	 * match.
	 */
	public boolean isLikedBy(final SelfieUser selfieUser) {
		if (selfieUser == null) {
			return false;
		}
		final Collection<SelfieUser> likers = getLikers();
		if (likers == null || likers.size() == 0) {
			return false;
		}
		for (SelfieUser liker : likers) {
			if (liker.hasSameId(selfieUser)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds or removes the current user's like depending on the current likers list. The change is
	 * local until the object is saved.
	 */
	public void toggleLikeForMe() {
		final String selfieUserId = SelfieUser.getCurrentSelfieUser().getObjectId();
		final SelfieUser notLoadedUserObject = SelfieUser.createWithoutData(selfieUserId);
		if (isLikedBy(notLoadedUserObject)) {
			removeLike(notLoadedUserObject);
		}
		else {
			addLike(notLoadedUserObject);
		}
		sLikesCache.put(getObjectId(), true);
	}

	public void addComment(Comment comment) {
		add(KEY_COMMENTS, comment);
	}

	public List<Comment> getComments() {
		// Uses a raw list and keeps only elements whose class is exactly Comment. Subclasses and
		// unfetched values of another type are skipped.
		List commentsList = getList(KEY_COMMENTS);
		if (commentsList == null) {
			return Collections.emptyList();
		}
		List<Comment> comments = new ArrayList<>();
		Object o;
		for (Object comment : commentsList) {
			o = comment;
			if (o.getClass() != Comment.class) {
				continue;
			}
			comments.add((Comment) o);
		}
		return comments;
	}

	public void removeComment(Comment comment) {
		removeAll(KEY_COMMENTS, Arrays.asList(comment));
	}

	public int getCommentCount() {
		return getComments().size();
	}

	/**
	 * For OTHER, the free-text description is stored in place of the enum name. Every other status
	 * stores its name.
	 */
	public void setStatus(final Status status, final String otherStatusDescription) {
		put(ImageUpload.KEY_STATUS, status != Status.OTHER ? status.name() : otherStatusDescription);
	}

	private Collection<SelfieUser> getUsersHasUsageRights() {
		return getList(KEY_BUYERS);
	}

	/**
	 * Checks run in a fixed order: the private-images switch, then no current user, then
	 * ownership, then the visibility rules. Example: an FSK18 upload viewed by a premium,
	 * FSK-checked non-owner with permissions and price 5 gives FULL only if usage rights exist,
	 * and THUMBNAIL_BLURRED otherwise.
	 */
	public VisiState getVisiState(final boolean permissions) {
		final Visibility visibility = getVisibility();
		if (Visibility.VisibilityHelper.shouldDisablePrivateImages() && (visibility == Visibility.PRIVATE || visibility == Visibility.FSK18)) {
			return VisiState.THUMBNAIL_BLURRED;
		}

		SelfieUser me = SelfieUser.getCurrentSelfieUser();
		if (me == null) {
			return VisiState.THUMBNAIL_BLURRED;
		}
		if (isMyImage()) {
			return VisiState.FULL;
		}
		// The FSK18 branch needs all three of FSK check, premium and the permissions flag before
		// usage rights are even consulted.
		final boolean fskCheckCompleted = SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted();
		// fsk18permission - let the user download the full image if he has set the fsk18 permission
		if (visibility == Visibility.FSK18) {
			if (fskCheckCompleted && SelfieUser.getCurrentSelfieUser().hasPremium() && permissions) {
				return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
			}
			return VisiState.THUMBNAIL_BLURRED;
		}
		if (visibility == Visibility.PRIVATE) {
			if (!permissions) {
				return VisiState.THUMBNAIL_BLURRED;
			}
			return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
		}
		// PUBLIC and CHAT_ATTACHMENT are only blurred when they have a positive price and the user
		// has no rights. Any other visibility falls through to THUMBNAIL.
		if (visibility == Visibility.PUBLIC || visibility == Visibility.CHAT_ATTACHMENT) {
			return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
		}
		return VisiState.THUMBNAIL;
	}

	/**
	 * Variant for the home feed that returns the specific NO_FSK_18 and NO_PRIVATE_PERMISSIONS
	 * states instead of a blurred thumbnail. Unlike getVisiState, it has no null check for the
	 * current user and does not treat CHAT_ATTACHMENT as public.
	 */
	public VisiState getVisiStateForHomeFeed(final boolean permissions) {
		final Visibility visibility = getVisibility();
		if (Visibility.VisibilityHelper.shouldDisablePrivateImages() && (visibility == Visibility.PRIVATE || visibility == Visibility.FSK18)) {
			return VisiState.NO_PRIVATE_PERMISSIONS;
		}

		if (isMyImage()) {
			return VisiState.FULL;
		}

		final boolean fskCheckCompleted = SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted();
		// fsk18permission - let the user download the full image if he has set the fsk18 permission
		if (visibility == Visibility.FSK18) {
			// FSK18 here does not require premium: a completed FSK check plus permissions is
			// enough to reach the usage-rights check.
			if (!fskCheckCompleted) {
				return VisiState.NO_FSK_18;
			}
			else {
				if (!permissions) {
					return VisiState.NO_PRIVATE_PERMISSIONS;
				}
				return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
			}
		}
		if (visibility == Visibility.PRIVATE) {
			if (!permissions) {
				return VisiState.NO_PRIVATE_PERMISSIONS;
			}
			return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
		}
		if (visibility == Visibility.PUBLIC) {
			return checkUsageRights(VisiState.THUMBNAIL_BLURRED, VisiState.FULL);
		}
		return VisiState.THUMBNAIL;
	}

	/**
	 * Example: a price of 3 without rights returns the first state, while a price of 0 or an unset
	 * price (-1) returns the second whatever the rights are.
	 */
	private VisiState checkUsageRights(final VisiState visiStateWhenNotInUsageRights, final VisiState ifInUsageRights) {
		final boolean userHasUsageRights = userHasUsageRights();
		if (this.getPrice().intValue() > 0 && !userHasUsageRights) {
			return visiStateWhenNotInUsageRights;
		}
		else {
			return ifInUsageRights;
		}
	}

	/**
	 * With the new buying flag, the owner always has rights and everyone else is checked by
	 * UsageRightsService. Otherwise the buyers list is used.
	 */
	public boolean userHasUsageRights() {
		if (BuildConfig.ENABLE_NEW_BUYING) {

			if (isMyImage()) {
				return true;
			}

			return UsageRightsService.get().hasUsageRight(this);
		}
		else {
			return userHasUsageRightsOld();
		}
	}

	public boolean userHasUsageRights(SelfieUser user) {
		if (BuildConfig.ENABLE_NEW_BUYING) {
			return UsageRightsService.get().hasUsageRight(this);
		}
		else {
			return userHasUsageRightsOld(user);
		}
	}

	/**
	 * Matches by id and skips null entries in the buyers list. A missing list gives false.
	 */
	public boolean userHasUsageRightsOld(final SelfieUser selfieUser) {
		final Collection<SelfieUser> usageRights = getUsersHasUsageRights();
		if (usageRights == null) {
			return false;
		}
		for (final SelfieUser user : usageRights) {
			if (user == null) {
				continue;
			}
			if (user.hasSameId(selfieUser)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The owner counts as having rights without being in the buyers list.
	 */
	public boolean userHasUsageRightsOld() {
		SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		if (isMyImage()) {
			return true;
		}
		return userHasUsageRightsOld(selfieUser);
	}

	/**
	 * addUnique keeps the current user at most once in the buyers list. The change is local until
	 * saved.
	 */
	public void addUserToUsageRights() {
		addUnique(KEY_BUYERS, SelfieUser.getCurrentSelfieUser());
	}

	public void removeUserFromUsageRights() {
		removeAll(KEY_BUYERS, Arrays.asList(SelfieUser.getCurrentSelfieUser()));
	}

	/**
	 * An upload with no uploader is never treated as the current user's image.
	 */
	public boolean isMyImage() {
		final SelfieUser selfieUser = SelfieUser.getCurrentSelfieUser();
		SelfieUser uploader = this.getUploader();
		return uploader != null && uploader.hasSameId(selfieUser);
	}

	/**
	 * PUBLIC is always included. FSK18 is added only after the current user has completed the FSK
	 * check.
	 */
	public static EnumSet<Visibility> getAllowedVisibility() {
		EnumSet<Visibility> allowedVisibilities = EnumSet.of(Visibility.PUBLIC);
		final boolean fskCheckCompleted = SelfieUser.getCurrentSelfieUser().hasFSKCheckCompleted();
		if (fskCheckCompleted) {
			allowedVisibilities.add(Visibility.FSK18);
		}
		return allowedVisibilities;
	}

	public void setVisibilityState(final VisiState visiState) {
		this.visiState = visiState;
	}

	/**
	 * Result of the visibility checks. getImageUrlWithPermission and getImageWithPermission accept
	 * only THUMBNAIL, THUMBNAIL_BLURRED and FULL and throw on any other state.
	 */
	public enum VisiState {
		THUMBNAIL_BLURRED,
		THUMBNAIL,
		NO_PRIVATE_PERMISSIONS,
		NO_FSK_18,
		DELETED,
		FULL
	}

	public enum QueryMode {
		ALL, LIKES, COMMENTS
	}
}
