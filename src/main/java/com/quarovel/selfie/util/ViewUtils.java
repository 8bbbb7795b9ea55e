/*
 * Shows messages and adjusts views: system toasts, card toasts built as views at the bottom of the
 * activity's content frame, the soft keyboard, dp to pixel conversion, drawing a view into a
 * Drawable, and setting texts with optional hiding. All three card toast methods go through
 * showCard. showCard removes any card already tagged, builds a new one and posts that card's own
 * removal. A card toast needs a live activity with a content frame; otherwise nothing is shown.
 */
package com.quarovel.selfie.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts, the keyboard, dp conversion and setting texts on views.
 * A card toast is a card at the bottom of the activity's content; it disappears by itself after a
 * few seconds, or when its action is tapped. A new card toast replaces the one shown.
 */
public class ViewUtils {

	/**
	 * Colours are opaque ARGB. durationMillis times only card toasts without an action, while
	 * showToast maps ERROR to LENGTH_LONG and INFO to LENGTH_SHORT.
	 */
	public enum ToastType {
		INFO(0xFF323232, 3000),
		ERROR(0xFFC62828, 4500);

		final int backgroundColor;
		final int durationMillis;

		ToastType(int backgroundColor, int durationMillis) {
			this.backgroundColor = backgroundColor;
			this.durationMillis = durationMillis;
		}
	}

	/**
	 * Called when the action of a card toast is tapped; token is the toast's saved state (none).
	 */
	public interface OnButtonClickListener {
		void onClick(View view, Parcelable token);
	}

	/**
	 * Tag by which showCard finds the card still shown in the content frame.
	 */
	private static final String CARD_TOAST_TAG = "ViewUtils.cardToast";
	/**
	 * A card with an action stays 6 s, whatever its type.
	 */
	private static final int ACTION_DURATION_MILLIS = 6000;

	public static void showToast(Context context, String text, ToastType type) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, type == ToastType.ERROR ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int textRes, ToastType type) {
		if (context == null) {
			return;
		}
		showToast(context, context.getString(textRes), type);
	}

	public static void showCardToast(Activity activity, String text, ToastType type) {
		showCard(activity, text, type, null, null);
	}

	/**
	 * Checked here because getString on a null activity would throw before showCard could return.
	 */
	public static void showCardToast(Activity activity, int textRes, ToastType type) {
		if (activity == null) {
			return;
		}
		showCard(activity, activity.getString(textRes), type, null, null);
	}

	public static void showCardToastWithAction(Activity activity, String text, ToastType type, String actionText,
			OnButtonClickListener listener) {
		showCard(activity, text, type, actionText, listener);
	}

	private static void showCard(Activity activity, String text, ToastType type, String actionText,
			OnButtonClickListener listener) {
		// Nothing is shown for a finishing activity or for one without a content frame.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		// Only one card is shown at a time; the earlier card's pending timer refers only to that
		// card, so it cannot remove the new one.
		View previous = content.findViewWithTag(CARD_TOAST_TAG);
		if (previous != null) {
			content.removeView(previous);
		}

		int padding = convertToPx(activity, 12);
		LinearLayout card = new LinearLayout(activity);
		card.setTag(CARD_TOAST_TAG);
		card.setOrientation(LinearLayout.HORIZONTAL);
		card.setGravity(Gravity.CENTER_VERTICAL);
		card.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(type.backgroundColor);
		background.setCornerRadius(convertToPx(activity, 4));
		card.setBackground(background);

		TextView message = new TextView(activity);
		message.setText(text);
		message.setTextColor(Color.WHITE);
		// Width 0 with weight 1 gives the message all the width the action button leaves.
		card.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Runnable dismiss = () -> content.removeView(card);
		// The button is added only when there is a listener; actionText alone adds none.
		if (listener != null) {
			Button action = new Button(activity);
			action.setText(actionText);
			action.setOnClickListener(v -> {
				content.removeView(card);
				// The card is removed before the listener runs, and the token passed is always
				// null.
				listener.onClick(v, null);
			});
			card.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// Gravity.BOTTOM in FrameLayout params places the card at the bottom of
		// android.R.id.content, with a 12 dp margin all round.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		params.setMargins(padding, padding, padding, padding);
		content.addView(card, params);
		// Posted on the card itself, so the removal runs on the UI thread after the chosen delay,
		// for example 4500 ms for an ERROR card without an action.
		card.postDelayed(dismiss, listener != null ? ACTION_DURATION_MILLIS : type.durationMillis);
	}

	public static void closeKeyboard(Activity activity, View view) {
		// With a null activity the view's context is used, so view must never be null.
		Context context = activity != null ? activity : view.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Without a focused view, the window's soft input mode asks for the keyboard to be
			// shown when the window next takes input focus.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
	}

	/**
	 * dp to pixels, rounded: 10 dp on a density of 3 gives 30 px.
	 */
	public static int convertToPx(Context context, int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * A chip-like TextView (not attached to any layout) holding the text.
	 */
	public static TextView createTempTextView(String text, Activity activity) {
		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(Color.WHITE);
		int padding = convertToPx(activity, 6);
		textView.setPadding(padding, padding / 2, padding, padding / 2);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.GRAY);
		background.setCornerRadius(convertToPx(activity, 10));
		textView.setBackground(background);
		return textView;
	}

	/**
	 * Draws the view at its natural size into a BitmapDrawable.
	 */
	public static Drawable convertViewToDrawable(View view, Activity activity) {
		// UNSPECIFIED in both directions lets the view measure at its natural size.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		// createBitmap rejects a width or height of 0, so an empty view still gets a 1 by 1
		// bitmap.
		int width = Math.max(view.getMeasuredWidth(), 1);
		int height = Math.max(view.getMeasuredHeight(), 1);
		// layout gives the view its bounds; without it, draw would paint at size zero.
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDrawable(activity.getResources(), bitmap);
	}

	public static boolean isEmpty(TextView textView) {
		// Text made only of whitespace counts as empty.
		return TextUtils.isEmpty(textView.getText().toString().trim());
	}

	public static void setText(TextView textView, CharSequence text) {
		setText(textView, text, false);
	}

	/**
	 * Sets the text; with hideIfEmpty an empty or null text hides the view (GONE), and any other
	 * text shows it.
	 */
	public static void setText(TextView textView, CharSequence text, boolean hideIfEmpty) {
		if (textView == null) {
			return;
		}
		textView.setText(text);
		if (hideIfEmpty) {
			// Without hideIfEmpty the visibility is left unchanged. A text made only of spaces is
			// not empty, so it shows the view.
			textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
	}

	public static void setText(View parent, int textViewId, CharSequence text, boolean hideIfEmpty) {
		// The id must name a TextView, or the cast throws; an id that is not found gives null,
		// which setText ignores.
		setText((TextView) parent.findViewById(textViewId), text, hideIfEmpty);
	}

	/**
	 * Like setText; with clickable the text's ClickableSpans receive taps.
	 */
	public static void setSpannable(View parent, int textViewId, Spannable text, boolean hideIfEmpty, boolean clickable) {
		TextView textView = parent.findViewById(textViewId);
		setText(textView, text, hideIfEmpty);
		// Without clickable, any movement method already set stays in place.
		if (textView != null && clickable) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
