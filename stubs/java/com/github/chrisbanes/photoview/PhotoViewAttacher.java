// Stand-in for chrisbanes PhotoView 2.x (com.github.chrisbanes.photoview.PhotoViewAttacher), which can't be
// had (only the 1.x artifact with the old package is served).
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * Zooms and pans an ImageView with a matrix: a base matrix places the drawable by the scale type,
 * a second matrix carries the user's scale and translation. Pinch scales between the minimum and
 * maximum scale, a drag pans, a double tap steps through medium, maximum and minimum scale. The
 * image is kept over the view: it is centred when smaller and can't be dragged past its edges.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float DEFAULT_MIN_SCALE = 1.0f;
	private static final float DEFAULT_MID_SCALE = 1.75f;
	private static final float DEFAULT_MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	private float minScale = DEFAULT_MIN_SCALE;
	private float midScale = DEFAULT_MID_SCALE;
	private float maxScale = DEFAULT_MAX_SCALE;
	private ScaleType scaleType = ScaleType.FIT_CENTER;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				float scale = getScale();
				if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					checkAndDisplayMatrix();
				}
				return true;
			}
		});

		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-dx, -dy);
				checkAndDisplayMatrix();
				// while not zoomed in, a surrounding pager may take the drag
				ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
				if (parent != null && getScale() <= minScale) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				if (scale < midScale) {
					setScale(midScale, e.getX(), e.getY());
				} else if (scale < maxScale) {
					setScale(maxScale, e.getX(), e.getY());
				} else {
					setScale(minScale, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public float getMinimumScale() {
		return minScale;
	}

	public float getMediumScale() {
		return midScale;
	}

	public void setMinimumScale(float minimumScale) {
		checkZoomLevels(minimumScale, midScale, maxScale);
		minScale = minimumScale;
	}

	public void setMediumScale(float mediumScale) {
		checkZoomLevels(minScale, mediumScale, maxScale);
		midScale = mediumScale;
	}

	public void setMaximumScale(float maximumScale) {
		checkZoomLevels(minScale, midScale, maximumScale);
		maxScale = maximumScale;
	}

	private static void checkZoomLevels(float minZoom, float midZoom, float maxZoom) {
		if (minZoom >= midZoom) {
			throw new IllegalArgumentException("Minimum zoom has to be less than Medium zoom. Call setMinimumZoom() with a more appropriate value");
		} else if (midZoom >= maxZoom) {
			throw new IllegalArgumentException("Medium zoom has to be less than Maximum zoom. Call setMaximumZoom() with a more appropriate value");
		}
	}

	/**
	 * @return the user's scale on top of the scale type's placement
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		float scaleX = matrixValues[Matrix.MSCALE_X];
		float skewY = matrixValues[Matrix.MSKEW_Y];
		return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
	}

	/**
	 * Scales about the centre of the view. The change is applied at once, also when animate is set.
	 */
	public void setScale(float scale, boolean animate) {
		setScale(scale, imageView.getRight() / 2f, imageView.getBottom() / 2f);
	}

	private void setScale(float scale, float focalX, float focalY) {
		if (scale < minScale || scale > maxScale) {
			throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
		}
		suppMatrix.setScale(scale, scale, focalX, focalY);
		checkAndDisplayMatrix();
	}

	/**
	 * @return where the drawable is shown, in the view's content coordinates; null without a
	 * drawable
	 */
	public RectF getDisplayRect() {
		checkMatrixBounds();
		return getDisplayRect(getDrawMatrix());
	}

	public void setScaleType(ScaleType scaleType) {
		if (scaleType == null || scaleType == ScaleType.MATRIX) {
			throw new IllegalStateException("Matrix scale type is not supported");
		}
		if (scaleType != this.scaleType) {
			this.scaleType = scaleType;
			update();
		}
	}

	/**
	 * Places a new drawable or a changed view size afresh, dropping the user's zoom.
	 */
	public void update() {
		updateBaseMatrix(imageView.getDrawable());
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
			updateBaseMatrix(imageView.getDrawable());
			checkAndDisplayMatrix();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (getScale() < minScale) {
					setScale(minScale, false);
				}
				break;
		}
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	private Matrix getDrawMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect(Matrix matrix) {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(displayRect);
		return new RectF(displayRect);
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds()) {
			imageView.setImageMatrix(getDrawMatrix());
		}
	}

	/**
	 * Moves the user's matrix so that the image is centred on an axis where it is smaller than the
	 * view and covers the view on an axis where it is larger.
	 */
	private boolean checkMatrixBounds() {
		RectF rect = getDisplayRect(getDrawMatrix());
		if (rect == null) {
			return false;
		}
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		float deltaX = 0;
		float deltaY = 0;

		if (rect.height() <= viewHeight) {
			deltaY = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewHeight) {
			deltaY = viewHeight - rect.bottom;
		}

		if (rect.width() <= viewWidth) {
			deltaX = (viewWidth - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
		} else if (rect.right < viewWidth) {
			deltaX = viewWidth - rect.right;
		}

		suppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	private int getImageViewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getImageViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private void updateBaseMatrix(Drawable drawable) {
		baseMatrix.reset();
		if (drawable == null) {
			return;
		}
		float viewWidth = getImageViewWidth();
		float viewHeight = getImageViewHeight();
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;

		switch (scaleType) {
			case CENTER:
				baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
				break;
			case CENTER_CROP: {
				float scale = Math.max(widthScale, heightScale);
				baseMatrix.postScale(scale, scale);
				baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			case CENTER_INSIDE: {
				float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
				baseMatrix.postScale(scale, scale);
				baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			default: {
				RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
				RectF dst = new RectF(0, 0, viewWidth, viewHeight);
				Matrix.ScaleToFit fit;
				switch (scaleType) {
					case FIT_START:
						fit = Matrix.ScaleToFit.START;
						break;
					case FIT_END:
						fit = Matrix.ScaleToFit.END;
						break;
					case FIT_XY:
						fit = Matrix.ScaleToFit.FILL;
						break;
					default:
						fit = Matrix.ScaleToFit.CENTER;
						break;
				}
				baseMatrix.setRectToRect(src, dst, fit);
				break;
			}
		}
	}
}
