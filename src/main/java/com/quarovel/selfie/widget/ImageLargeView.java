/*
 * Binds one ImageUpload into an inflated detail layout: the embedded FramedImageView, like and
 * comment counts, caption, a clickable tag line, and either tap handling or swipe/tap gestures on
 * the picture. The listener and image are kept only through weak references that the click
 * handler, tag spans and gesture callbacks read at event time, so each listener call is skipped
 * once the listener is gone. setDetails must run before any interaction, because it creates those
 * references and registers every click listener. cleanTagSpans unhooks the previous tag spans on
 * rebind and on detach.
 */
package com.quarovel.selfie.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarovel.selfie.R;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.util.ActivitySwipeDetector;
import com.quarovel.selfie.util.ClickSpan;
import com.quarovel.selfie.util.SwipeInterface;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class ImageLargeView extends FrameLayout implements View.OnClickListener {

	public interface OnLargeViewClickListener {
		void onChatClicked(SelfieUser selfieUser);

		void onCommentClicked(ImageUpload image);

		void onLikesClicked(ImageUpload image);

		void onLikeClicked(View likeButton, ImageUpload image);

		void onMoreButtonClicked(ImageUpload image);

		void onImageClicked(ImageUpload image);

		void onTagClicked(String tag);
	}
	
	/**
	 * Weak so this view does not keep the listener alive; every callback checks get() for null
	 * before calling it.
	 */
	private WeakReference<OnLargeViewClickListener> listenerRef;
	
	private TextView commentsView;
	private TextView likesView;
	private View likeButton;
	private View reportButton;
	private FramedImageView imageView;
	private TextView imageCaption;
	private TextView tagsView;
	private ViewGroup tagsLayout;
	private SpannableStringBuilder tagsAsString;
	private WeakReference<ImageUpload> imageRef;

	private ActivitySwipeDetector activitySwipeDetector;

	public ImageLargeView(Context context) {
		super(context);
		init();
	}

	public ImageLargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageLargeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.listitem_image_detail, this);
		imageView = findViewById(R.id.framedimage);
		commentsView = findViewById(R.id.action_comments);
		likesView = findViewById(R.id.action_likers);
		likeButton = findViewById(R.id.action_like);
		reportButton = findViewById(R.id.action_report);
		imageCaption = findViewById(R.id.name);
		tagsView = findViewById(R.id.tags);
		tagsLayout = findViewById(R.id.tags_layout);
	}

	/**
	 * Only views registered in setDetails reach this; the framed image is routed here only when
	 * the picture is not fully visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_comments:
				if (listenerRef.get() != null) {
					listenerRef.get().onCommentClicked(imageRef.get());
				}
				break;
			case R.id.action_like:
				if (listenerRef.get() != null) {
					listenerRef.get().onLikeClicked(v, imageRef.get());
				}
				break;
			case R.id.action_likers:
				if (listenerRef.get() != null) {
					listenerRef.get().onLikesClicked(imageRef.get());
				}
				break;
			case R.id.action_report:
				if (listenerRef.get() != null) {
					listenerRef.get().onMoreButtonClicked(imageRef.get());
				}
				break;
			case R.id.framedimage:
				if (listenerRef.get() != null) {
					listenerRef.get().onImageClicked(imageRef.get());
				}
				break;
		}
	}

	/**
	 * Mode and private permission are pushed into the framed image before setImage, because
	 * setImage reads both to choose the URL and the placeholder state.
	 */
	public void setDetails(ImageUpload image, OnLargeViewClickListener listener, int mode, boolean privatePermitted) {
		listenerRef = new WeakReference<>(listener);
		imageView.setPrivatePermitted(privatePermitted);
		imageView.setMode(mode);
		imageView.clearImage();
		imageView.setImage(image);
		
		// Uses the normal visibility state even in home feed mode; this decides gestures versus
		// plain click below.
		boolean fullVisible = image.getVisiState(privatePermitted) == ImageUpload.VisiState.FULL;
		
		imageRef = new WeakReference<>(image);
		likesView.setText(String.valueOf(image.getLikers().size()));
		likesView.setOnClickListener(this);
		likeButton.setSelected(image.hasBeenLikedByMe());
		likeButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		commentsView.setText(String.valueOf(image.getCommentCount()));
		commentsView.setOnClickListener(this);

		// A title made only of whitespace, e.g. "  ", hides the caption; titles of arbitrary files
		// are shown by the framed image instead.
		if(image.getTitle().replaceAll("\\s+", "").length()>0 && !image.hasArbitraryFile()) {
			imageCaption.setText(image.getTitle());
			imageCaption.setVisibility(VISIBLE);
		} else {
			imageCaption.setVisibility(GONE);
		}

		// Detaches the previous image's tag spans before new ones are built.
		cleanTagSpans();

		List<String> tags = image.getTags();

		if (tags != null && tags.size() > 0){

			String separator = "";
			tagsAsString = new SpannableStringBuilder();
			// For tags [a, b] this builds "a, b": a click span on 0–1, a black ", " on 1–3 and a
			// click span on 3–4, because the separator stays empty for the first tag only.
			for (String tag : tags) {
				
				if (!TextUtils.isEmpty(separator)) {
					int start = tagsAsString.length();
					tagsAsString.append(separator);
					int end = tagsAsString.length();
					tagsAsString.setSpan(new ForegroundColorSpan(0xff000000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				// Each span captures its own tag but looks up the listener only when clicked.
				ClickSpan clickSpan = new ClickSpan(() -> {
					if (listenerRef.get() != null) {
						listenerRef.get().onTagClicked(tag);
					}
				});

				int start = tagsAsString.length();
				tagsAsString.append(tag);
				int end = tagsAsString.length();
				tagsAsString.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				separator = ", ";
			}

			tagsView.setText(tagsAsString);
			// Without a LinkMovementMethod the click spans would not receive touches.
			tagsView.setMovementMethod(LinkMovementMethod.getInstance());
			tagsLayout.setVisibility(VISIBLE);

		} else {
			tagsView.setText("");
			tagsLayout.setVisibility(GONE);
		}
		
		// use swipe and tap gestures only if the image is fully visible
		if (fullVisible) {
			// Left-to-right swipe opens the uploader's chat, right-to-left opens comments, double
			// tap likes, and a single tap opens the image only for someone else's image with an
			// arbitrary file.
			activitySwipeDetector = new ActivitySwipeDetector(getContext(), new SwipeInterface() {
				@Override
				public void onLeftToRight(View view) {
					if (listenerRef.get() != null) {
						listenerRef.get().onChatClicked(imageRef.get().getUploader());
					}
				}
				
				@Override
				public void onRightToLeft(View view) {
					if (listenerRef.get() != null) {
						listenerRef.get().onCommentClicked(imageRef.get());
					}
				}
				
				@Override
				public void onDoubleTap(View view) {
					if (listenerRef.get() != null) {
						listenerRef.get().onLikeClicked(likeButton, imageRef.get());
					}
				}

				@Override
				public void onSingleTap(View view) {
					
					if (!image.isMyImage() && image.hasArbitraryFile()) {
						if (listenerRef.get() != null) {
							listenerRef.get().onImageClicked(imageRef.get());
						}
					}
				}
			});

			// disable the clickListener
			imageView.setOnClickListener(null);
			
			// The detector now takes all touches on the picture in place of the click listener.
			imageView.setOnTouchListener(activitySwipeDetector);
		} else {
			// set null to remove the OnTouchListener
			imageView.setOnTouchListener(null);
			// Without gestures, a tap reaches onClick as the framedimage id and reports
			// onImageClicked.
			imageView.setOnClickListener(this);
		}
	}

	public FramedImageView getImageView() {
		return imageView;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Timber.d("onDetachedFromWindow");
		cleanTagSpans();
	}
	
	/**
	 * Clears the shown text first, then clears each ClickSpan's listener and removes it from the
	 * builder before dropping the builder; safe to call when no tags were built.
	 */
	public void cleanTagSpans() {
		tagsView.setText(null);
		if (tagsAsString != null) {
			Timber.d("cleanTagSpans: tagsAsString = %s", tagsAsString);
			for (ClickSpan span : tagsAsString.getSpans(0, tagsAsString.length()-1, ClickSpan.class)) {
				Timber.d("cleanTagSpans: removing span: span = %s", span);
				span.setListener(null);
				tagsAsString.removeSpan(span);
			}
			tagsAsString = null;
		}
	}
}
