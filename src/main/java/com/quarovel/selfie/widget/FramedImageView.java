package com.quarovel.selfie.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.selfie.BuildConfig;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.model.ImageUpload;
import com.quarovel.selfie.util.ViewUtils;

/**
 * Use this Widget if you want to show a Image with a Frame
 */
public class FramedImageView extends FrameLayout {

	/**
	 * Values for setMode. Any value other than MODE_NORMAL selects the home feed visibility state
	 * in setImage.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_HOMEFEED = 1;

	private ImageView imageV;
	private TextView title;

	private ImageView fsk18Indicator;

	private TextView price;
	private TextView visibilityText;

	private TextView priceText;
	private View visibilityAndPrice;

	private LinearLayout priceLayout;

	/**
	 * These flags, like privatePermitted, batchMode and checked below, are only read by setImage.
	 * Changing them has no visible effect until the next setImage call.
	 */
	private boolean isOwnPrivateProfile;
	private boolean isChatImage;
	private boolean isOwnChatImage;

	private ImageView halfTransparentLayer;
	private View layerView;
	private ImageView checkedView;
	private ImageView iconFullscreen;

	private ImageView fogView;

	private boolean privatePermitted;
    private boolean batchMode;
    private boolean checked;

    private AutoResizeTextView arbitraryFileTitleText;

    /**
	 * Create a new Image View with Frame (White Background)
	 *
	 * @param context
	 * 		A Context of the application package implementing this class.
	 */
	public FramedImageView(Context context) {
		super(context);

		init();
	}

	/**
	 * Create a new Image View with Frame (White Background)
	 *
	 * @param context
	 * 		A Context of the application package implementing this class.
	 * @param attrs
	 * 		The attributes of the XML tag that is inflating the view.
	 */
	public FramedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    /**
     * Create a new Image View with Frame (White Background)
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
    public FramedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
	 * Init the View
	 */
	private void init() {
		inflate(getContext(), R.layout.image_framed, this);

		imageV = findViewById(R.id.image);
		title = findViewById(R.id.name);

		fsk18Indicator = findViewById(R.id.fsk18_indicator);

		price = findViewById(R.id.price);
		visibilityText = findViewById(R.id.visibility_text);

		priceText = findViewById(R.id.price_text);
		visibilityAndPrice = findViewById(R.id.visibility_and_price);

		priceLayout = findViewById(R.id.price_layout);

		halfTransparentLayer = findViewById(R.id.halftransparent_layer);

		layerView = findViewById(R.id.checked_layer);
		checkedView = findViewById(R.id.checked_image);

		fogView = findViewById(R.id.fog);

		iconFullscreen = findViewById(R.id.icon_fullscreen);

        arbitraryFileTitleText = findViewById(R.id.arbitrary_file_title);

		// The white border is set here. setImage removes it for chat images and restores it
		// for other images.
		setBackgroundResource(R.drawable.selector_border_white);
	}

	public void setPrivatePermitted(boolean privatePermitted) {
		this.privatePermitted = privatePermitted;
	}

	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void setIsOwnPrivateProfile(boolean isOwnPrivateProfile) {
		this.isOwnPrivateProfile = isOwnPrivateProfile;
	}

	public void setIsChatImage(boolean isChatImage) {
		this.isChatImage = isChatImage;
	}

	public void setIsOwnChatImage(boolean isOwnChatImage) {
		this.isOwnChatImage = isOwnChatImage;
	}

	// Selects whether the normal or the home feed visibility state decides what image is shown
	private int mode = MODE_NORMAL;
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Set image data
	 */
	public void setImage(ImageUpload pImage) {

		// Arbitrary files always show their title in the auto-resizing view, even when it is
		// blank. The plain title view is used only for other uploads.
		if (pImage.hasArbitraryFile()) {
			arbitraryFileTitleText.setVisibility(View.VISIBLE);
			title.setVisibility(View.GONE);
			arbitraryFileTitleText.setText(pImage.getTitle());
			arbitraryFileTitleText.setMinTextSize(10);
			arbitraryFileTitleText.setAddEllipsis(true);
		} else {
			// Set the title visible
			arbitraryFileTitleText.setVisibility(View.GONE);
			// A title made only of whitespace counts as empty and hides the view.
			if (pImage.getTitle().replaceAll("\\s+", "").length() > 0) {
				title.setText(pImage.getTitle());
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
		}

		// Show fsk18 indicator and the blur layer if the image is not mine
		if (pImage.getVisibility() == com.quarovel.selfie.model.Visibility.FSK18 && !pImage.isMyImage() && (!BuildConfig.DISABLE_FSK18)) {
			fsk18Indicator.setVisibility(View.VISIBLE);
			halfTransparentLayer.setVisibility(View.VISIBLE);
		} else {
			fsk18Indicator.setVisibility(View.GONE);
			halfTransparentLayer.setVisibility(View.GONE);
		}

		// Show price
		if (pImage.getPrice().intValue() > 0 && !pImage.userHasUsageRights()) {
			priceLayout.setVisibility(View.VISIBLE);
			price.setText(pImage.getPrice().toString());

			// Show transparent layer
			halfTransparentLayer.setVisibility(View.VISIBLE);
			// Show fog view
			fogView.setVisibility(View.VISIBLE);
		} else {
			priceLayout.setVisibility(View.GONE);
			halfTransparentLayer.setVisibility(fsk18Indicator.getVisibility());
			fogView.setVisibility(View.GONE);
		}

		// Show visibility and price for own private profile and own chat images
		if (isOwnPrivateProfile || isOwnChatImage) {
			visibilityAndPrice.setVisibility(View.VISIBLE);

			// Cases: FSK18 with a price shows both texts. FSK18 alone shows only the visibility. A
			// price alone shows the price. Neither hides the whole container.
			if (pImage.getPrice().intValue() > 0 && pImage.getVisibility() == com.quarovel.selfie.model.Visibility.FSK18 && (!BuildConfig.DISABLE_FSK18)) {
				priceText.setText(pImage.getPrice().toString());
				priceText.setVisibility(View.VISIBLE);
				visibilityText.setText(pImage.getVisibility().toString());
			} else if (pImage.getVisibility() == com.quarovel.selfie.model.Visibility.FSK18 && (!BuildConfig.DISABLE_FSK18)) {
				visibilityText.setText(pImage.getVisibility().toString());
				priceText.setVisibility(View.GONE);
			} else if (pImage.getPrice().intValue() > 0) {
				priceText.setText(pImage.getPrice().toString());
				priceText.setVisibility(VISIBLE);

				// in our chat, show also the public text
				if(!isOwnChatImage) {
					// For an own chat image, visibilityText keeps whatever was set before, for
					// example through setVisibilityText.
					visibilityText.setText("");
				}
			} else {
				visibilityText.setText("");
				priceText.setVisibility(GONE);

				visibilityAndPrice.setVisibility(GONE);
			}
		} else {
			visibilityAndPrice.setVisibility(GONE);
		}


        // The icon reflects the checked field, so setChecked must be called before setImage.
        if (batchMode) {
            checkedView.setVisibility(View.VISIBLE);
            layerView.setVisibility(View.VISIBLE);

            if (checked) {
                checkedView.setImageResource(R.drawable.ic_action_delete_check_highlight);
            } else {
                checkedView.setImageResource(R.drawable.ic_action_delete_check_normal);
            }

        } else {
            checkedView.setVisibility(View.GONE);
            layerView.setVisibility(View.GONE);
        }

		String imageUrl = pImage.getImageUrlWithPermission(privatePermitted);

		ImageUpload.VisiState visiState;
		if (mode == MODE_NORMAL) {
			visiState = pImage.getVisiState(privatePermitted);
		} else {
			visiState = pImage.getVisiStateForHomeFeed(privatePermitted);
		}

		// States without access show a fixed drawable, and imageUrl is not loaded.
		Glide.with(getContext()).clear(imageV);
		if (visiState == ImageUpload.VisiState.NO_FSK_18) {
			imageV.setImageResource(R.drawable.no_fsk18_permission);
		} else if (visiState == ImageUpload.VisiState.NO_PRIVATE_PERMISSIONS) {
			imageV.setImageResource(R.drawable.no_private_permissions);
		} else if (visiState == ImageUpload.VisiState.DELETED) {
			imageV.setImageResource(R.drawable.image_deleted);
		} else {
			Glide.with(getContext()).asDrawable().load(imageUrl)
					.apply(
							new RequestOptions()
									.centerCrop()
									.placeholder(R.drawable.img_platzhalter)
					)
					.transition(new DrawableTransitionOptions().transition(R.anim.fade_in_short))
					.into(imageV);
		}
        // Reset first so a reused view does not keep the icon from an earlier image.
        iconFullscreen.setVisibility(View.GONE);
        if (isChatImage) {
            setBackgroundResource(0);
            // This uses the normal visibility state even in MODE_HOMEFEED.
            if (pImage.getVisiState(privatePermitted) == ImageUpload.VisiState.FULL) {
                iconFullscreen.setVisibility(View.VISIBLE);
            }
        } else {
            setBackgroundResource(R.drawable.selector_border_white);
        }

	}

	public ImageView getImageView() {
		return imageV;
	}

	/**
	 * Load the image from the given URL
	 */
    public void setImageFromURL(String imageUrl) {

        // Unlike setImage, this loads without the fade transition and leaves the overlays, title
        // and price untouched.
        Glide.with(getContext()).load(imageUrl)
                .apply(
                        new RequestOptions()
                                .centerCrop()
                                .placeholder(R.drawable.img_platzhalter)
                )
                .into(imageV);
    }

	public void setVisibilityText(String visibility) {
		visibilityText.setText(visibility);
	}

	public void clearImage() {
		imageV.setImageDrawable(null);
	}

    /**
     * Setzt hier direkt die Größe des Textes der Überschrift.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Darf nicht der gesamt verfügbare Bereich sein, da Padding vorhanden ist
        // und im allgemeinen XML in _dp und nicht in _px angegeben wird, muss in px umgerechnet werden
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a width of 1080 px with 10 converted to 30 px gives 1050 px for both resize
        // arguments.
        int textPadding = ViewUtils.convertToPx(SelfieApp.INSTANCE, 10);
        // findViewById returns null when the inflated layout has no arbitrary_file_title.
        if (arbitraryFileTitleText != null) {
            arbitraryFileTitleText.resizeText(parentWidth - textPadding, parentWidth - textPadding);
        }

        // The text is resized before super.onMeasure so the children are measured with the new
        // text size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
