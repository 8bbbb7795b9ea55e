// Stand-in for chrisbanes PhotoView 2.x (com.github.chrisbanes.photoview.PhotoView), which can't be had
// (only the 1.x artifact with the old package is served).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom and pan. The image is placed by its scale type and then moved by
 * the PhotoViewAttacher's matrix; the view itself always draws with ScaleType.MATRIX.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher attacher;
	private ScaleType pendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		attacher = new PhotoViewAttacher(this);
		super.setScaleType(ScaleType.MATRIX);
		if (pendingScaleType != null) {
			attacher.setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	public PhotoViewAttacher getAttacher() {
		return attacher;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// ImageView's constructor sets the scale type from the layout before the attacher exists
		if (attacher == null) {
			pendingScaleType = scaleType;
		} else {
			attacher.setScaleType(scaleType);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (attacher != null) {
			attacher.update();
		}
	}
}
