package com.quarovel.selfie.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarovel.selfie.R;

/**
 * The Image Attachment View is a View with a Image as central element
 * and a small 'x' floating at top right to remove the view
 */
public class ImageAttachmentView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "ImageAttachmentView";
	
	private ImageView image;
	private View close;

	private AttachViewListener listener;

	/**
	 * Create a new Image Attachment View
	 *
	 * @param context
	 * 		A Context of the application package implementing this class.
	 */
	public ImageAttachmentView(Context context) {
		super(context);
		init();
	}

	/**
	 * Create a new Image Attachment View
	 *
	 * @param context
	 * 		A Context of the application package implementing this class.
	 * @param attrs
	 * 		The attributes of the XML tag that is inflating the view.
	 */
	public ImageAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    /**
     * Create a new Image Attachment View
     *
     * @param context
     *            A context of the application package implementing this class.
     * @param attrs
     *            The attributes of the XML tag that is inflating the view.
     * @param defStyle
     *            The default style to apply to this view. If 0, no style will be applied (beyond what is included in the
     *            theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or
     *            an explicit style resource.
     */
    public ImageAttachmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	/**
	 * Init the View
	 */
	private void init() {
		inflate(getContext(), R.layout.attachment_image_view, this);
		
		// Set after inflating, so the inflated children stack vertically.
		setOrientation(VERTICAL);
		// A clickable view consumes taps, so they do not fall through to views behind the
		// attachment.
		setClickable(true);
		
		image = findViewById(R.id.image);
		close = findViewById(R.id.close);
		// Only the close view gets this listener. Taps on the image itself are not forwarded.
		close.setOnClickListener(this);
	}
	
	/**
	 * Set the Listener that is notified when the view should be closed
	 */
	public void setListener(AttachViewListener listener) {
		// onClick does not check for null, so the listener must be set before the close view can
		// be tapped.
		this.listener = listener;
	}

	/**
	 * Set a Bitmap to the Image View
	 */
	public void setImageBitmap(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	/**
	 * Set a Drawable to the Image View
	 */
	public void setImageDrawable(Drawable drawable) {
		image.setImageDrawable(drawable);
	}

	public ImageView getImageView() {
		return image;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				// The view itself is passed so the listener knows which attachment to remove.
				listener.onCloseAttachView(ImageAttachmentView.this);
				break;
		}
	}

	/**
	 * Simple Interface that should be used as an callback function
	 * to get noticed if the close button was clicked
	 */
	public interface AttachViewListener {
		void onCloseAttachView(View v);
	}

}
