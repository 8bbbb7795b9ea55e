/*
 * Screen that uploads a new image, uploads an arbitrary file under a placeholder picture, or edits
 * an existing upload, with the mode fixed by the factory arguments. onViewCreated reads those
 * arguments, loads the bitmap, the placeholder or the stored upload's fields, and installs the
 * confirm handler. For new content, the handler captures the form on the UI thread and then
 * compresses and blurs on the TaskExecutor's worker thread. uploadImage then builds an ImageUpload
 * and saves it in the background, while edits go through saveChanges. Every save ends in
 * handleSaveResult, which reports back to a target fragment or pops the back stack. The executor
 * lives only between onStart and onStop.
 */
package com.quarovel.selfie.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.GenericGlobalsApplication;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent.ImageUploadedEvent;
import com.quarovel.selfie.analytics.AnalyticsEvent.ScreenEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.common.LambdaBitmapTarget;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.model.Visibility;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.FileUtil;
import com.quarovel.selfie.util.ImageUtils;
import com.quarovel.selfie.util.ParseConfigUtil;
import com.quarovel.selfie.util.PopBackstackHandler.PopBackStackHandlerProvider;
import com.quarovel.selfie.util.SafeParseObjectAsyncResultCallbackWrapper;
import com.quarovel.selfie.util.TaskExecutor;
import com.quarovel.selfie.util.ViewUtils;
import com.quarovel.selfie.util.ViewUtils.ToastType;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.BreakIterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import timber.log.Timber;

public class UploadImageFragment extends BaseFragment {

	public static final String TAG = "UploadImageFragment";

	/**
	 * Extra key under which popBackstack puts the saved upload's object id in the result Intent
	 * sent to a chat target.
	 */
	public static final String KEY_IMAGEUPLOAD_OBJECTID = "imageupload_objectid";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_ORIGINAL_IMAGE = "original_image";
	/**
	 * This should be an object id of the image upload
	 */
	private static final String KEY_UPLOAD = "upload";
	/**
	 * Whether or not the picture contained by the key image
	 * is a new one or one that has already been uploaded
	 * and is edited by the current user
	 */
	private static final String KEY_NEW_IMAGE = "new_image";

	/**
	 * Passed to ImageUtils.fastBlur when the blurred copy of a new image is built.
	 */
	private static final int BLUR_FACTOR = 75;
	/**
	 * Uri of an arbitrary file to upload,
	 * e.g. not necessarily an image
	 */
	private static final String KEY_ARBITRARY_FILE = "arbitrary_file";
	/**
	 * Boolean argument set only by the Uri factories; it routes onViewCreated and the confirm
	 * handler to the placeholder path instead of loading a bitmap.
	 */
	private static final String KEY_IS_ARBITRARY_FILE = "is_arbitrary_file";

	/**
	 * Request code whose permission callbacks are unregistered from the base activity in onStop.
	 */
	private static final int PERMISSION_REQUEST = 6;

	/**
	 * Drawable shown and uploaded for arbitrary files; it stays the generic placeholder unless
	 * loadPlaceholderForArbitraryFile recognises the mime type.
	 */
	private int placeholderResId = R.drawable.placeholder_others;
	/**
	 * Upload being edited, fetched from the app-wide registry by object id; null in the new-image
	 * and arbitrary-file modes.
	 */
	private ImageUpload imageToEdit;
	/**
	 * True for every factory except the ImageUpload one; it picks between uploading and
	 * saveChanges and chooses the success toast text.
	 */
	private boolean newImage;
	/**
	 * Bitmap delivered by Glide in performLoadImage; it stays null until loading finishes, so the
	 * confirm handler checks it before uploading.
	 */
	private Bitmap image;
	private TextView starsTV;
	private Button confirmBtn;
	private TextView titleTV;
	private TextView tagsTV;
	private RadioGroup visibilityRG;
	private ImageView imageIV;
	/**
	 * Created in onStart and quit in onStop, so a fresh executor exists for each started period.
	 */
	private TaskExecutor taskExecutor;
	/**
	 * Built by uploadImage on the worker thread; popBackstack later reads its image URL and object
	 * id to answer a chat target.
	 */
	private ImageUpload savedImageUpload;
	private boolean fromChat;
	private boolean arbitraryFile;

	/**
	 * Factory for a new image with a result target; the original path is overlaid on the preview
	 * and, from the chat, converted into the upload's original image.
	 */
	public static UploadImageFragment newInstance(String imagePath, String originalImagePath, Fragment target, int requestCode) {
		UploadImageFragment result = new UploadImageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_IMAGE, imagePath);
		args.putString(KEY_ORIGINAL_IMAGE, originalImagePath);
		args.putBoolean(KEY_NEW_IMAGE, true);
		result.setArguments(args);
		result.setTargetFragment(target, requestCode);
		return result;
	}

	public static UploadImageFragment newInstance(String imagePath) {
		UploadImageFragment result = new UploadImageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_IMAGE, imagePath);
		args.putBoolean(KEY_NEW_IMAGE, true);
		result.setArguments(args);
		return result;
	}

	/**
	 * The upload itself goes into the app-wide registry keyed by its object id, so only the id is
	 * stored in the arguments; onViewCreated fetches it back and leaves with an error toast if the
	 * registry no longer holds it.
	 */
	public static UploadImageFragment newInstance(ImageUpload upload) {
		GenericGlobalsApplication.INSTANCE.putInstance(ImageUpload.class, upload.getObjectId(), upload);
		UploadImageFragment result = new UploadImageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_UPLOAD, upload.getObjectId());
		args.putBoolean(KEY_NEW_IMAGE, false);
		result.setArguments(args);
		return result;
	}

	/**
	 * The Uri is stored as a string and the instance is flagged both new and arbitrary, so no
	 * bitmap is loaded and a placeholder picture is uploaded instead.
	 */
	public static UploadImageFragment newInstance(Uri arbitraryFile) {
		UploadImageFragment result = new UploadImageFragment();
		Bundle args = new Bundle();
		args.putString(KEY_ARBITRARY_FILE, arbitraryFile.toString());
		args.putBoolean(KEY_NEW_IMAGE, true);
		args.putBoolean(KEY_IS_ARBITRARY_FILE, true);
		result.setArguments(args);
		return result;
	}

	public static UploadImageFragment newInstance(Uri arbitraryFile, Fragment target, int requestCode) {
		UploadImageFragment result = newInstance(arbitraryFile);
		result.setTargetFragment(target, requestCode);
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_upload, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// A new executor is needed on every start because onStop quits the previous one.
		taskExecutor = new TaskExecutor();
	}

	@Override
	public void onStop() {
		taskExecutor.quit();
		getBaseActivity().unregisterPermissionsCallbacks(PERMISSION_REQUEST);
		super.onStop();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The arguments are read without a null check, since every factory sets them.
		newImage = getArguments().getBoolean(KEY_NEW_IMAGE);
		arbitraryFile = getArguments().getBoolean(KEY_IS_ARBITRARY_FILE, false);
		// request code 12 is used when opened from the chat
		fromChat = getTargetFragment() != null && getTargetRequestCode() == 12;

		View tagsLayout = view.findViewById(R.id.tags_layout);
		View titleLayout = view.findViewById(R.id.title_layout);
		titleTV = view.findViewById(R.id.title);
		titleTV.requestFocus();
		tagsTV = view.findViewById(R.id.tags);
		starsTV = view.findViewById(R.id.stars);
		View priceLabel = view.findViewById(R.id.stars_text);
		confirmBtn = view.findViewById(R.id.confirm_upload);
		imageIV = view.findViewById(R.id.image);
		visibilityRG = view.findViewById(R.id.visibility);

		// Any change of visibility scrolls the form to its bottom, except for arbitrary files;
		// post defers the scroll until after the current event is handled.
		visibilityRG.setOnCheckedChangeListener((group, checkedId) -> {
			if (arbitraryFile) {
				return;
			}

			final ScrollView scrollView = view.findViewById(R.id.scroll);
			scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
		});

		confirmBtn.setOnClickListener(v -> {
			String priceString = starsTV.getText().toString();
			int maxTransferableCurrencyAmount = ParseConfigUtil.maxTransferableCurrencyAmount();

			int price;
			try {
				// An empty field becomes -1, which always passes the limit check. Example with a
				// limit of 100: "150" fails, shows the error and resets the field to "100"; "abc"
				// becomes 101 and fails the same way.
				price = TextUtils.isEmpty(priceString) ? -1 : Integer.parseInt(priceString);
			} catch (NumberFormatException e) {
				// makes the amount check below fail and show an error
				price = maxTransferableCurrencyAmount + 1;
			}
			// A missing visibility only counts outside the chat; there the radio group is hidden
			// and createUploadImageRequest forces CHAT_ATTACHMENT.
			if (visibilityRG.getCheckedRadioButtonId() == -1 && !fromChat) {
				ViewUtils.showCardToast(
						getActivity(),
						getString(BuildConfig.DISABLE_FSK18 ? R.string.no_visibility_selected_without_fsk18 : R.string.no_visibility_selected),
						ToastType.INFO
				);
			} else if (price > maxTransferableCurrencyAmount) {
				ViewUtils.showCardToast(
						getActivity(),
						getString(R.string.max_demandable_amount, maxTransferableCurrencyAmount),
						ToastType.ERROR
				);
				starsTV.setText(String.valueOf(maxTransferableCurrencyAmount));
			} else {
				// Disabled before any work to block double submits; the upload and save paths keep
				// it off through setProgress until handleSaveResult re-enables it on failure.
				confirmBtn.setEnabled(false);
				// Branch order matters: arbitrary files are also new but never receive a bitmap,
				// so they fall through to the placeholder branch.
				if (newImage && image != null) {
					submitUploadTask(image);
				} else if (arbitraryFile) {
					submitPlaceholderTask(placeholderResId);
				} else if (newImage) {
					// the new bitmap has not arrived yet, so nothing can be uploaded
					confirmBtn.setEnabled(true);
				} else {
					saveChanges();
				}
			}
		});
		if (arbitraryFile) {
			loadPlaceholderForArbitraryFile();
		} else if (newImage) {
			// The original image is only used when both paths are present; otherwise the single
			// image path is loaded alone.
			if (!getArguments().containsKey(KEY_ORIGINAL_IMAGE) || getArguments().getString(KEY_ORIGINAL_IMAGE) == null || getArguments().getString(KEY_IMAGE) == null) {
				performLoadImage(getArguments().getString(KEY_IMAGE), null);
			} else {
				performLoadImage(getArguments().getString(KEY_IMAGE), getArguments().getString(KEY_ORIGINAL_IMAGE));
			}
		} else {
			confirmBtn.setText(getString(R.string.save_changes));

			// get the ImageUpload, fill in the data and load the image
			String uploadId = getArguments().getString(KEY_UPLOAD);
			imageToEdit = GenericGlobalsApplication.INSTANCE.getInstance(ImageUpload.class, uploadId);
			if (imageToEdit == null) {
				ViewUtils.showCardToast(getActivity(), getString(R.string.could_not_load_picture), ToastType.ERROR);
				getFragmentManager().popBackStack();
				return;
			}
			// Edits show the stored image URL with no original overlay, and the form is filled
			// from the stored values.
			performLoadImage(imageToEdit.getImageUrl(), null);
			fillInEditTexts(imageToEdit);
		}

		// Some features can be disabled.
		if (BuildConfig.DISABLE_FSK18) {
			view.findViewById(R.id.vis_fsk18).setVisibility(View.GONE);
		}
		if (!BuildConfig.ENABLE_TAGS) {
			tagsLayout.setVisibility(View.GONE);
		}

		// Hide the price view unless the user is a moderator or priced images are enabled for all users.
		if (!SelfieUser.getCurrentSelfieUser().isModerator() && !BuildConfig.ENABLE_IMAGE_WITH_COSTS_FOR_NON_MODERATOR_USERS) {
			priceLabel.setVisibility(View.GONE);
		}

		// Chat and arbitrary uploads hide tags, and the chat also hides the title, the visibility
		// and possibly the price. The title is then shown again for arbitrary files, even from the
		// chat; the keyboard opens only in the other modes.
		if (fromChat || arbitraryFile) {
			tagsLayout.setVisibility(View.GONE);
			if (fromChat) {
				titleLayout.setVisibility(View.GONE);
				confirmBtn.setText(getString(R.string.send));
				visibilityRG.setVisibility(View.GONE);

				if (!ParseConfigUtil.chatAttachmentPricesEnabled()) {
					priceLabel.setVisibility(View.GONE);
				}
			}
			// non images don't have a preview like images, let the user set a title
			if (arbitraryFile) {
				titleLayout.setVisibility(View.VISIBLE);
			}
		} else {
			ViewUtils.showKeyboard(getActivity());
		}

		// Tracked on every view creation, including edits.
		new ScreenEvent(requireActivity(), Screens.uploadImage()).track();
	}

	/**
	 * Tags are joined with a trailing space each, e.g. {"sun","sea"} gives "sun sea ", which
	 * setImageTags trims back on save. An FSK18 upload is shown as private when that option is
	 * disabled.
	 */
	private void fillInEditTexts(ImageUpload imageToEdit) {
		if (!TextUtils.isEmpty(imageToEdit.getTitle())) {
			titleTV.setText(imageToEdit.getTitle());
		}
		if (imageToEdit.getTags() != null && !imageToEdit.getTags().isEmpty()) {
			StringBuilder tagsBuilder = new StringBuilder();
			for (String tag : imageToEdit.getTags()) {
				tagsBuilder.append(tag);
				tagsBuilder.append(' ');
			}
			tagsTV.setText(tagsBuilder.toString());
		}

		if (imageToEdit.getVisibility().equals(Visibility.FSK18) && !BuildConfig.DISABLE_FSK18) {
			visibilityRG.check(R.id.vis_fsk18);
		} else if (imageToEdit.getVisibility().equals(Visibility.PUBLIC)) {
			visibilityRG.check(R.id.vis_public);
		} else { // this includes all other options
			visibilityRG.check(R.id.vis_private);
		}

		// A zero or negative price leaves the field empty, which saveChanges turns back into -1.
		if (imageToEdit.getPrice().intValue() > 0) {
			starsTV.setText(imageToEdit.getPrice().toString());
		}
	}

	/**
	 * Arbitrary files have no preview, so a placeholder matching the mime type is shown.
	 */
	private void loadPlaceholderForArbitraryFile() {
		// The mime type comes from the content Uri; an empty result keeps the default placeholder.
		final String mimeType = FileUtil.getMimeType(Uri.parse(getArguments().getString(KEY_ARBITRARY_FILE)), getActivity());
		if (!TextUtils.isEmpty(mimeType)) {
			switch (mimeType) {
				case "application/pdf":
					placeholderResId = R.drawable.placeholder_pdf;
					break;
				case "application/msword":
				case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
					placeholderResId = R.drawable.placeholder_doc;
					break;
				case "application/vnd.ms-excel":
				case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
					placeholderResId = R.drawable.placeholder_xls;
					break;
				// The PowerPoint types share the generic placeholder with every unrecognised type.
				case "application/vnd.ms-powerpoint":
				case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
				default:
					placeholderResId = R.drawable.placeholder_others;
					break;
			}
		}
		// load placeholder image
		imageIV.setImageResource(placeholderResId);
	}

	/**
	 * Glide decodes the URL into a centre-cropped bitmap, and the callback stores it in image for
	 * upload. When an original URL is given, Glide then loads it straight into the view, so the
	 * preview can differ from the bitmap that is uploaded.
	 */
	private void performLoadImage(final String imageUrl, final String originalImageUrl) {
		if (isDetached() || !isAdded()) {
			return;
		}

		RequestManager imageLoader = Glide.with(getActivity());
		imageLoader.asBitmap()
				.load(imageUrl)
				.apply(RequestOptions.centerCropTransform())
				.into(new LambdaBitmapTarget(
						b -> {
							// If the fragment is gone by the time the bitmap arrives, the bitmap
							// is recycled and not kept.
							if (!isAdded() || isDetached()) {
								b.recycle();
								return;
							}
							image = b;
							imageIV.setImageBitmap(b);
							if (originalImageUrl != null) {
								imageLoader.load(originalImageUrl).into(imageIV);
							}
						},
						720, 720));
	}

	/**
	 * Copies the form into imageToEdit and saves it in the background with handleSaveResult as
	 * callback. An empty or "0" price is stored as -1, "5" as 5, and the visibility comes from the
	 * checked radio id.
	 */
	private void saveChanges() {
		if (imageToEdit == null) {
			ViewUtils.showCardToast(getActivity(), getString(R.string.could_not_load_picture), ToastType.ERROR);
			getFragmentManager().popBackStack();
			return;
		}

		CharSequence titleText = titleTV.getText();
		if (titleText == null) {
			titleText = "";
		}
		imageToEdit.setTitle(titleText.toString());

		String priceString = starsTV.getText().toString();
		int price = TextUtils.isEmpty(priceString) ? 0 : Integer.parseInt(priceString);
		if (price == 0) {
			imageToEdit.setRosePrize(-1);
		} else {
			imageToEdit.setRosePrize(price);
		}
		setImageTags(imageToEdit, tagsTV.getText().toString());
		imageToEdit.setVisibility(Visibility.byId(visibilityRG.getCheckedRadioButtonId()));

		setProgress(true);
		SafeParseObjectAsyncResultCallbackWrapper.saveInBackground(this, imageToEdit, this::handleSaveResult);
	}

	/**
	 * Runs on the worker thread, so both failure paths post back to the UI thread before touching
	 * views. An empty price string is stored as -1; otherwise it is parsed as entered.
	 */
	private void uploadImage(@NonNull UploadImageRequest imageRequest) {

		savedImageUpload = new ImageUpload();
		savedImageUpload.setUploader(SelfieUser.getCurrentSelfieUser());

		savedImageUpload.setTitle(imageRequest.title);
		if (imageRequest.price.isEmpty()) {
			savedImageUpload.setRosePrize(-1);
		} else {
			savedImageUpload.setRosePrize(Integer.parseInt(imageRequest.price));
		}
		setImageTags(savedImageUpload, imageRequest.tags);
		savedImageUpload.setVisibility(imageRequest.visibility);
		savedImageUpload.setImage(imageRequest.compressed);
		savedImageUpload.setBlurredImage(imageRequest.blurred);

		// For arbitrary files the raw bytes and the file name with extension are attached; an
		// IllegalArgumentException from reading them is reported as a file too large and stops the
		// upload.
		if (!TextUtils.isEmpty(getArguments().getString(KEY_ARBITRARY_FILE))) {
			final Uri fileUri = Uri.parse(getArguments().getString(KEY_ARBITRARY_FILE));
			final String path = FileUtil.getPath(getActivity(), fileUri);
			// extract the filename (including extension) from the path
			String extensionWithName = FileUtil.getFileNameFromPath(path);

			try {
				savedImageUpload.setArbitraryFile(FileUtil.getByteArrayFromFile(getActivity(), path), extensionWithName);
			} catch (IllegalArgumentException e) {
				taskExecutor.postToUiThread(() -> {
					ViewUtils.showCardToast(getActivity(), R.string.file_too_large_error, ToastType.ERROR);
					setProgress(false);
				});
				return;
			}
		}
		// Chat uploads with an original path also carry a converted original image; an IOException
		// there is handed to handleSaveResult as a failed save.
		if (fromChat && getArguments() != null && getArguments().getString(KEY_ORIGINAL_IMAGE) != null && getActivity() != null) {
			try {
				byte[] originalImage = ImageUtils.convertForChatSecondary(getActivity(), getArguments().getString(KEY_ORIGINAL_IMAGE));
				savedImageUpload.setOriginalImage(originalImage);
			} catch (IOException e) {
				taskExecutor.postToUiThread(() -> handleSaveResult(e));
				return;
			}
		}

		SafeParseObjectAsyncResultCallbackWrapper.saveInBackground(this, savedImageUpload, this::handleSaveResult);
	}

	/**
	 * Frees memory before the bitmap work by calling the activity's onLowMemory and clearing
	 * Glide's memory cache.
	 */
	private void clearMemory() {
		getActivity().onLowMemory();
		Glide.get(getActivity()).clearMemory();
	}

	@NonNull
	private UploadImageRequest createUploadImageRequest() {
		UploadImageRequest uploadImageRequest = new UploadImageRequest();
		uploadImageRequest.title = titleTV.getText().toString();
		uploadImageRequest.price = starsTV.getText().toString();
		uploadImageRequest.tags = tagsTV.getText().toString();
		uploadImageRequest.visibility = fromChat ? Visibility.CHAT_ATTACHMENT : Visibility.byId(visibilityRG.getCheckedRadioButtonId());
		return uploadImageRequest;
	}

	/**
	 * Compresses the bitmap, decodes the compressed bytes back into a bitmap, blurs that copy and
	 * compresses the blur. Each intermediate bitmap is recycled once its bytes exist, and
	 * uploadImage then runs on the same worker thread.
	 */
	void submitUploadTask(@NonNull final Bitmap originalPicture) {
		// process and upload the picture on a worker thread so the ui stays responsive
		clearMemory();
		setProgress(true);

		final UploadImageRequest uploadImageRequest = createUploadImageRequest();

		taskExecutor.postToWorkerThread(() -> {
			byte[] compressed = ImageUtils.compressImage(originalPicture);

			// Blur a copy decoded from the compressed image
			Bitmap bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.length);
			Bitmap blurredBitmap = ImageUtils.fastBlur(bitmap, BLUR_FACTOR);
			bitmap.recycle();

			byte[] blurredImage = ImageUtils.compressBlurredImage(blurredBitmap);
			blurredBitmap.recycle();

			uploadImageRequest.compressed = compressed;
			uploadImageRequest.blurred = blurredImage;

			uploadImage(uploadImageRequest);
		});
	}

	/**
	 * Decodes the placeholder drawable and uses the same uncompressed bytes as both the image and
	 * the blurred image.
	 */
	void submitPlaceholderTask(int resId) {
		// process and upload the placeholder on a worker thread so the ui stays responsive
		clearMemory();
		setProgress(true);

		final UploadImageRequest uploadImageRequest = createUploadImageRequest();

		taskExecutor.postToWorkerThread(() -> {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
					uploadImageRequest.blurred = uploadImageRequest.compressed = ImageUtils.getUncompressedByteArray(bitmap);
					uploadImage(uploadImageRequest);
		});
	}

	/**
	 * On success it shows a toast, reports back or pops, deletes the jpg files and tracks whether
	 * the upload was public and priced. On failure it reports the error and re-enables the form
	 * for another try.
	 */
	private void handleSaveResult(final Exception exception) {
		if (exception == null) {
			showSuccess();
			popBackstack();
			cleanInternalStorage();

			new ImageUploadedEvent(
					Visibility.byId(visibilityRG.getCheckedRadioButtonId()) == Visibility.PUBLIC,
					!starsTV.getText().toString().isEmpty()
			).track();
		} else {
			SelfieApp.handleError(getActivity(), "Could not save image", exception, SelfieApp.ActionType.SAVE);
			confirmBtn.setEnabled(true);
			setProgress(false);
		}
	}

	/**
	 * Example: "Sun, sea  Sun" becomes "Sun sea Sun" after trimming and comma and space folding.
	 * The word iterator yields "Sun", " ", "sea", " ", "Sun", spaces are dropped, and the
	 * lowercased set keeps first-seen order: ["sun", "sea"].
	 */
	private void setImageTags(@NonNull ImageUpload image, @NonNull String tagString) {

		tagString = tagString.trim().replace(",", " ").replaceAll(" +", " ");
		BreakIterator boundary = BreakIterator.getWordInstance(Locale.getDefault());
		boundary.setText(tagString);
		Set<String> tags = new LinkedHashSet<>();
		// split wherever a word is separated (spaces, commas and so on)
		int start = boundary.first();
		for (int end = boundary.next(); end != BreakIterator.DONE; start = end, end = boundary.next()) {
			// tags are lowercased, so they are case insensitive
			String tag = tagString.substring(start, end).toLowerCase(Locale.getDefault());
			// don't add trimmed empty strings
			if (TextUtils.getTrimmedLength(tag) != 0) {
				tags.add(tag);
			}
		}
		image.setTags(tags);
	}

	/**
	 * Shows or hides the shared progress indicator and keeps the confirm button disabled for as
	 * long as it shows.
	 */
	private void setProgress(boolean inProgress) {
		showProgress(inProgress);
		confirmBtn.setEnabled(!inProgress);
	}

	/**
	 * A profile target gets RESULT_OK without data, and then the back stack is popped. A chat
	 * target gets an Intent holding the image URL and object id and is not popped here; every
	 * other case just pops.
	 */
	private void popBackstack() {
		if (!isAdded() || isDetached()) {
			return;
		}
		setProgress(false);

		// request code 1001 is used when opened from the profile
		if (getTargetFragment() != null && getTargetRequestCode() == 1001) {
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
		} else if (fromChat) {
			Intent data = new Intent();
			data.setData(Uri.parse(savedImageUpload.getImageUrl()));
			data.putExtra(KEY_IMAGEUPLOAD_OBJECTID, savedImageUpload.getObjectId());
			getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
			return;
		}
		popBackStackWithBackStackHandler();
	}

	/**
	 * Pops only when the parent fragment implements PopBackStackHandlerProvider; otherwise nothing
	 * happens.
	 */
	private void popBackStackWithBackStackHandler() {
		if (getParentFragment() != null && getParentFragment() instanceof PopBackStackHandlerProvider) {
			((PopBackStackHandlerProvider) getParentFragment()).popBackStack(null);
		}
	}

	private void showSuccess() {
		ViewUtils.showToast(getActivity(), getString(newImage ? R.string.image_uploaded : R.string.image_edited), ToastType.INFO);
	}

	/**
	 * Inside a NestedResultFragment, the request code is registered against this fragment's hash
	 * code, and then the parent starts the activity.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getParentFragment() instanceof NestedResultFragment) {
			((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, hashCode());
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Form values captured on the UI thread plus the image bytes filled in on the worker thread,
	 * handed as one unit to uploadImage.
	 */
	private static class UploadImageRequest {
		String title;
		String price;
		String tags;
		Visibility visibility;
		byte[] compressed;
		byte[] blurred;
	}

	/**
	 * Deletes every file in the app's files directory whose name ends in "jpg" and logs whether
	 * each delete succeeded.
	 */
	private void cleanInternalStorage() {
		if (getActivity() == null) return;

		// Get the base directory of the internal storage.
		final File baseDir = getActivity().getFilesDir();

		// Get all jpg files in it.
		final GenericExtFilter filter = new GenericExtFilter("jpg");
		String[] filesToDelete = baseDir.list(filter);
		if (filesToDelete.length == 0) {
			return;
		}

		// Delete all of these files.
		for (final String file : filesToDelete) {
			final String path = new StringBuffer(baseDir.getAbsolutePath()).append(File.separator).append(file).toString();
			final File deleteFile = new File(path);
			Timber.d("file : %s is deleted : %s", path, Boolean.toString(deleteFile.delete()));
		}
	}

	private void setImageUploadEventData() {
	}

	/**
	 * Matches by plain, case-sensitive suffix without a dot: "photo.jpg" and "xjpg" pass,
	 * "photo.JPG" does not.
	 */
	public static class GenericExtFilter implements FilenameFilter {

		private String ext;

		public GenericExtFilter(String ext) {
			this.ext = ext;
		}

		@Override
		public boolean accept(File dir, String name) {
			return (name.endsWith(ext));
		}
	}
}
