package com.quarovel.selfie.ui.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.quarovel.selfie.R;
import com.quarovel.selfie.analytics.AnalyticsEvent;
import com.quarovel.selfie.analytics.Screens;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.ui.NestedResultFragment;
import com.quarovel.selfie.ui.register.CreateUserFragment;
import com.quarovel.selfie.util.ImageUtils;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Lets the user pan and zoom an image under a square frame as wide as the display, then crops that
 * square. The result goes to the target fragment, or to a new UploadImageFragment when there is no
 * target.
 */
public class CropImageFragment extends Fragment
{
	/**
	 * If a premade picture was loaded, we want to return both the original image and the cropped
	 * one. The key for the original image uri in the result Intent is KEY_ORIGINAL_IMAGE_URI.
	 */
	public static final String KEY_ORIGINAL_IMAGE_URI = "originalUriImage";
	private static final int REQUEST_AVIARY = 1;

	//region members

	private String imageUri;
	private boolean isImagePremade;

	private PhotoView pictureIV;
	private Button usePicture;
	private Button discardPicture;

	/** The width of the display */
	private int displayWidth;

	private ImageView layerBottom;

	//endregion

	// region newInstance()

	public static CropImageFragment newInstance( final Uri imageUri, final Fragment targetFragment, final int requestCodeTarget, final boolean isImagePremade )
	{
		final CropImageFragment fragment = new CropImageFragment();

		//region add params

		final Bundle params = new Bundle();

		// imageUri must not be null, since toString() is called on it.
		params.putString( "uri", imageUri.toString() );
		params.putBoolean( "imagePremade", isImagePremade );

		fragment.setArguments( params );

		//endregion

		fragment.setTargetFragment( targetFragment, requestCodeTarget );

		return fragment;
	}

	/**
	 * No target fragment and no premade flag, so isImagePremade reads false in onCreate and the
	 * result always opens UploadImageFragment.
	 */
	public static CropImageFragment newInstance( Uri imageUri )
	{
		final CropImageFragment fragment = new CropImageFragment();

		//region add params
		final Bundle params = new Bundle();
		params.putString( "uri", imageUri.toString() );

		fragment.setArguments( params );
		//endregion

		return fragment;
	}

	//endregion

	//region lifecycle methods

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		Timber.i( "onCreate" );
		super.onCreate( savedInstanceState );

		// getArguments() is only set by newInstance, so creating this fragment any other way fails
		// here.
		imageUri = getArguments().getString( "uri" );
		isImagePremade = getArguments().getBoolean( "imagePremade", false );
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		final View view = inflater.inflate( R.layout.fragment_crop_image, container, false );

		if( getTargetFragment() != null && getTargetFragment() instanceof CreateUserFragment )
		{
			//region set margins and layout gravity
			final FrameLayout parent = view.findViewById( R.id.parent_layout );
			// Copying the current params keeps width and height. Only the margins and gravity
			// change.
			final MarginLayoutParams margins = new MarginLayoutParams( parent.getLayoutParams() );
			margins.setMargins( 0, 0, 0, 0 );
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( margins );
			layoutParams.gravity = Gravity.NO_GRAVITY;
			parent.setLayoutParams( layoutParams );
			//endregion set margins and layout gravity
		}

		return view;
	}

	@Override
	public void onViewCreated( View view, @Nullable final Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );

		Timber.i( "onViewCreated" );

		layerBottom = view.findViewById( R.id.layer_bottom );
		pictureIV = view.findViewById( R.id.picture );
		usePicture = view.findViewById( R.id.use_picture );
		discardPicture = view.findViewById( R.id.discard_picture );

		// Top padding equal to the display width leaves a square frame above the bottom layer. For
		// example, a 1080 px wide display gives 1080 px of padding.
		displayWidth = getDisplayWidth( getActivity().getWindowManager().getDefaultDisplay(), new Point() );
		layerBottom.setPadding( 0, displayWidth, 0, 0 );

		usePicture.setOnClickListener( v -> {
			// Assumes the drawable is the loaded bitmap. usePicture is enabled in onResourceReady
			// once a load completes.
			final Bitmap finalImage = cropBitmap( ( (BitmapDrawable) pictureIV.getDrawable() ).getBitmap() );

			if( finalImage == null )
			{
				SelfieApp.handleError( getActivity(), "Could not crop image", null, SelfieApp.ActionType.ACTION );
			}
			else
			{
				final String croppedPicturePath;
				croppedPicturePath = ImageUtils.saveImage( getActivity(), finalImage );
				sendImageToTargetFragment( croppedPicturePath, imageUri );
			}
		} );

		discardPicture.setOnClickListener( v -> getActivity().onBackPressed() );

		new AnalyticsEvent.ScreenEvent( requireActivity(), Screens.cropImage() ).track();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The image loads on every resume, so zoom and scale limits are reset each time the screen
		// returns.
		pictureIV.setScaleType( ImageView.ScaleType.CENTER );

		if( imageUri != null )
		{
			Timber.i( "onViewCreated: loading image from imageUri = %s", imageUri );
			Glide.with( getActivity() )
					.asBitmap()
					.load( imageUri )
					.listener( new RequestListener<Bitmap>()
					{
						@Override
						public boolean onLoadFailed( final @Nullable GlideException e, final Object model, final Target<Bitmap> target, final boolean isFirstResource )
						{
							SelfieApp.handleError( getActivity(), "Error loading image", e, SelfieApp.ActionType.DISPLAY );
							// Returning false still lets Glide pass the result on to
							// MyImageViewTarget.
							return false;
						}

						@Override
						public boolean onResourceReady( final Bitmap resource, final Object model, final Target<Bitmap> target, final DataSource dataSource, final boolean isFirstResource )
						{
							usePicture.setEnabled( true );
							return false;
						}
					} )
					.into( new MyImageViewTarget( pictureIV, this ) );
		}
	}

	//endregion

	//region private methods

	private void sendImageToTargetFragment( final String croppedImagePath, final String originalImagePath )
	{
		if( getTargetFragment() != null )
		{
			// Request code 12: continue to the upload screen instead of returning a result.
			if( getTargetRequestCode() == 12 )
			{
				getFragmentManager().beginTransaction()
						.addToBackStack( null )
						.replace( R.id.container, UploadImageFragment.newInstance( croppedImagePath, isImagePremade ? originalImagePath : null, getTargetFragment(), getTargetRequestCode() ) )
						.commitAllowingStateLoss();
			}
			else
			{
				final Intent intent = new Intent();
				intent.setData( Uri.parse( croppedImagePath ) );

				if( isImagePremade )
				{
					intent.putExtra( KEY_ORIGINAL_IMAGE_URI, originalImagePath );
				}

				// The result is delivered by a direct call, not through the framework, so the
				// target handles it before this returns.
				getTargetFragment().onActivityResult( getTargetRequestCode(), Activity.RESULT_OK, intent );
			}
		}
		else
		{
			getFragmentManager().beginTransaction()
					.addToBackStack( null )
					.replace( R.id.container, UploadImageFragment.newInstance( croppedImagePath ) )
					.commitAllowingStateLoss();
		}
	}

	@Override
	public void startActivityForResult( final Intent intent, final int requestCode )
	{
		// Under NestedResultFragment the request is started from the parent, keyed by this
		// fragment's hashCode, so the parent can route the result back.
		Fragment parent = getParentFragment();
		if( parent instanceof NestedResultFragment )
		{
			// register the request code so the parent can forward the result to this fragment
			( (NestedResultFragment) parent ).registerRequestCode( requestCode, hashCode() );
			parent.startActivityForResult( intent, requestCode );
		}
		else
		{
			super.startActivityForResult( intent, requestCode );
		}
	}

	/**
	 * Crops the bitmap, depending how much the user moved and scaled it.
	 *
	 * @param bitmap The original bitmap
	 * @return The cropped bitmap, or null, if the PhotoView's displayrect is null
	 */
	private Bitmap cropBitmap( final Bitmap bitmap )
	{
		final PhotoViewAttacher photoViewAttacher;
		photoViewAttacher = pictureIV.getAttacher();

		final RectF displayRect = photoViewAttacher.getDisplayRect();
		// displayRect is in view pixels. Dividing by the scale converts to bitmap pixels. For
		// example, scale 2, left -300 and a 1080 px view give x = 150 and width = 540.
		int x, y, width, height;
		float currentScale;

		currentScale = photoViewAttacher.getScale();

		// No display rect means nothing is laid out yet, and the caller reports a crop error.
		if( displayRect == null )
		{
			return null;
		}

		//region calculate parameters

		x = (int) ( Math.abs( displayRect.left ) / currentScale );
		y = (int) ( Math.abs( displayRect.top ) / currentScale );
		width = (int) ( pictureIV.getWidth() / currentScale );
		// The crop is a square as wide as the view.
		height = width;

		// Each axis is clamped on its own. When it overflows, the whole width or height from 0 is
		// used, so the crop may stop being square before the final scale.
		if( x + width > bitmap.getWidth() )
		{
			x = 0;
			width = bitmap.getWidth();
		}

		if( y + height > bitmap.getHeight() )
		{
			y = 0;
			height = bitmap.getHeight();
		}
		//endregion

		final Bitmap rectBitmap = Bitmap.createBitmap( bitmap, x, y, width, height );

		// The output is always 720 x 720. A non-square crop is stretched, and filter false skips
		// bilinear filtering.
		return Bitmap.createScaledBitmap( rectBitmap, 720, 720, false );
	}

	/**
	 * Sets the minimum scale for the shown image, to ensure that it's always over the rectangle and never under.
	 * <br>
	 * For images with a width >= height, it is: <code>minimuScale = heightOfImageView / drawable.height </code>
	 * <br>
	 * For images with a width < height, it is: <code>minimuScale = widthOfImageView / drawable.width </code>
	 * <br>
	 */
	private void setMinimumScaleForLoadedImage( final int drawableWidth, final int drawableHeight )
	{
		final PhotoViewAttacher photoViewAttacher;
		final float ratio, newMinimumScaleAndMediumScale;

		photoViewAttacher = pictureIV.getAttacher();
		final Bitmap bitmap = ( (BitmapDrawable) pictureIV.getDrawable() ).getBitmap();
		Timber.d( "setMinimuScaleForLoadedImage: drawable width = %d height = %d", bitmap.getWidth(), bitmap.getHeight() );

		// A landscape or square image fits its height to the frame. The view height minus the
		// bottom padding is the frame height, for example 1920 - 840 = 1080, giving a scale of
		// 1080 / height.
		ratio = (float) drawableWidth / drawableHeight;

		if( ratio >= 1 )
		{
			newMinimumScaleAndMediumScale = (float) ( pictureIV.getHeight() - pictureIV.getPaddingBottom() ) / drawableHeight;

			// Maximum is raised before medium, and both before minimum, so minimum < medium <
			// maximum holds after every call.
			if( newMinimumScaleAndMediumScale > photoViewAttacher.getMediumScale() )
			{
				photoViewAttacher.setMaximumScale( newMinimumScaleAndMediumScale + 3 );
				photoViewAttacher.setMediumScale( newMinimumScaleAndMediumScale + 1.75f );
			}

			photoViewAttacher.setMinimumScale( newMinimumScaleAndMediumScale );
		}
		else
		{
			newMinimumScaleAndMediumScale = (float) pictureIV.getWidth() / drawableWidth;

			if( newMinimumScaleAndMediumScale > photoViewAttacher.getMediumScale() )
			{
				photoViewAttacher.setMaximumScale( newMinimumScaleAndMediumScale + 3 );
				photoViewAttacher.setMediumScale( newMinimumScaleAndMediumScale + 1.75f );
			}

			photoViewAttacher.setMinimumScale( newMinimumScaleAndMediumScale );
		}

		// The image starts at the smallest scale that still covers the frame.
		photoViewAttacher.setScale( photoViewAttacher.getMinimumScale(), true );
	}

	//endregion

	//region other methods

	/**
	 * A helper method to get the width of the display.
	 *
	 * @param display  The display to get the width from.
	 * @param pointReuse To avoid creating another {@link Point} instance, to get minimize the {@link Point} creations (preferred to use
	 *              in loops)
	 * @return The width of the display
	 */
	private int getDisplayWidth( Display display, Point pointReuse )
	{
		display.getSize( pointReuse );
		return pointReuse.x;
	}

	//endregion

	//region private static classes

	private static class MyImageViewTarget extends ImageViewTarget<Bitmap>
	{
		/** The default value for the maximum texture size for a OpenGL texture is 2048 x 2048 */
		private static final int OPENGL_MAX_TEXTURE_SIZE = 2048;

		/** A weak reference on the CropImageFragment to avoid memory leaks for the async image loading class */
		private WeakReference<CropImageFragment> weakCropImageFragment;

		MyImageViewTarget( final ImageView view, final CropImageFragment fragment )
		{
			super( view );
			weakCropImageFragment = new WeakReference<>( fragment );
		}

		@Override
		protected void setResource( final Bitmap resource )
		{
			getView().setImageBitmap( resource );
		}

		@Override
		public void onResourceReady( Bitmap bitmap, final Transition<? super Bitmap> transition )
		{
			// The fragment may be collected while Glide loads. The bitmap is then never set on the
			// view.
			final CropImageFragment cropImageFragment = weakCropImageFragment.get();

			if( cropImageFragment == null )
			{
				return;
			}

			Timber.d( "onImageReady bitmap width = %d height = %d size = %d", bitmap.getWidth(), bitmap.getHeight(), bitmap.getRowBytes() * bitmap.getHeight() );

			// Scale the bitmap, if it's to large.
			double scale = getScaleFactor( bitmap );

			// Scaling happens before super, so the view receives the resized bitmap and the scale
			// limits below use its size.
			if( scale != 1.0 )
			{
				bitmap = Bitmap.createScaledBitmap( bitmap, (int) ( bitmap.getWidth() * scale ), (int) ( bitmap.getHeight() * scale ), true );
			}

			super.onResourceReady( bitmap, transition );

			// The bottom padding equals the layer height beyond the square frame, so the view's
			// usable height matches the frame.
			cropImageFragment.pictureIV.setPadding( 0, 0, 0, cropImageFragment.layerBottom.getHeight() - cropImageFragment.displayWidth );
			cropImageFragment.setMinimumScaleForLoadedImage( bitmap.getWidth(), bitmap.getHeight() );
		}

		/**
		 * Get a scale in case the image is too big. The maximum texture size for this device is either the value for
		 * {@link MyImageViewTarget#OPENGL_MAX_TEXTURE_SIZE} or the one oft he device.
		 *
		 * @param bitmap The bitmap that maybe should be scaled
		 * @return The scale between 0 and 1.
		 */
		static double getScaleFactor( Bitmap bitmap )
		{
			int maxTextureSize;

			int longestBorder = Math.max( bitmap.getHeight(), bitmap.getWidth() );

			final int[] maxTextureSizeArray = new int[1];
			// If the query leaves 0 in the array, the 2048 default below applies.
			GLES10.glGetIntegerv( GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0 );

			// If the value fromt the device is smaller than the default one, use the default one instead.
			maxTextureSize = maxTextureSizeArray[0] < OPENGL_MAX_TEXTURE_SIZE ? OPENGL_MAX_TEXTURE_SIZE : maxTextureSizeArray[0];

			Timber.d( "maxTextureSize for this device = %d; from GLES10 = %d", maxTextureSize, maxTextureSizeArray[0] );

			// For example, a 4096 x 3000 bitmap with a 2048 limit gives 0.5, which scales it to
			// 2048 x 1500.
			return longestBorder < maxTextureSize ? 1.0 : (double) maxTextureSize / longestBorder;
		}
	}

	//endregion
}
