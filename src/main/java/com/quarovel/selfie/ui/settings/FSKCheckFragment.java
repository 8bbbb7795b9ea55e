/*
 * Runs a two-step flow that collects a portrait and an ID-card picture and saves both on the
 * current SelfieUser. Tapping a step opens ImagePickerFragment with a request code.
 * onActivityResult then shows a 720x720 Glide preview through setImage and separately decodes a
 * downsampled, EXIF-rotated bitmap with readBitmap, which it stores in userImage or idCardImage.
 * The first picture reveals the second step and the second reveals the submit button. savePictures
 * compresses both, saves in the background and on success swaps in FSKCheckThanksFragment.
 */
package com.quarovel.selfie.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.quarovel.selfie.R;
import com.quarovel.selfie.app.SelfieApp;
import com.quarovel.selfie.common.LambdaBitmapTarget;
import com.quarovel.selfie.model.SelfieUser;
import com.quarovel.selfie.ui.ImagePickerFragment;
import com.quarovel.selfie.ui.fragments.BaseFragment;
import com.quarovel.selfie.util.ImageUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import timber.log.Timber;

public class FSKCheckFragment extends BaseFragment {

    private static final String TAG = FSKCheckFragment.class.getSimpleName();

    /**
     * Request codes handed to the picker and echoed back to onActivityResult; they pick which
     * preview, which bitmap field and which step advances.
     */
    private static final int REQUESTCODE_USER_IMAGE = 0;
    private static final int REQUESTCODE_ID_CARD_IMAGE = 1;

    private ScrollView scrollView;
    private LinearLayout layoutFirstStep;
    private LinearLayout layoutSecondStep;
    private ImageView steps;

    private TextView secondStepTV;
    private TextView userImageTV;
    private TextView idCardImageTV;

    private ImageView userImageIV;
    private ImageView idCardImageIV;

    private Button submitButton;

    /**
     * Full decoded bitmaps kept apart from the previews; each is set only when readBitmap returns
     * non-null, and savePictures reads both.
     */
    private Bitmap userImage;
    private Bitmap idCardImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fskcheck, container, false);

        scrollView = rootView.findViewById(R.id.scroll);
        layoutFirstStep = rootView.findViewById(R.id.layout_first_step);
        layoutSecondStep = rootView.findViewById(R.id.layout_second_step);
        userImageIV = rootView.findViewById(R.id.image_container_user);
        idCardImageIV = rootView.findViewById(R.id.image_container_document);
        // Looked up in the hosting activity's view tree rather than rootView; onActivityResult
        // sets its image level to 1 once the portrait is read.
        steps = getActivity().findViewById(R.id.steps);

        secondStepTV = rootView.findViewById(R.id.textview_second_step);
        userImageTV = rootView.findViewById(R.id.textview_userimage);
        idCardImageTV = rootView.findViewById(R.id.textview_document_image);

        submitButton = rootView.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePictures();
            }
        });

        layoutFirstStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets this fragment as its target, so its result comes back to
                // onActivityResult with REQUESTCODE_USER_IMAGE.
                ImagePickerFragment.newInstance(FSKCheckFragment.this, REQUESTCODE_USER_IMAGE).show(getFragmentManager(), "dialog");
            }
        });

        layoutSecondStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImagePickerFragment.newInstance(FSKCheckFragment.this, REQUESTCODE_ID_CARD_IMAGE).show(getFragmentManager(), "dialog");
            }
        });
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            // The intent can be null even with RESULT_OK; without a URI nothing below runs.
            Uri mImageUri = intent != null ? intent.getData() : null;

            if (intent != null && mImageUri != null) {
                // Glide loads asynchronously and hands a 720x720 center-cropped bitmap to setImage
                // with the captured request code; this only fills the preview and never the stored
                // bitmap.
                Glide.with(getActivity())
                        .asBitmap()
                        .load(mImageUri)
                        .apply(RequestOptions.centerCropTransform())
                        .into(new LambdaBitmapTarget(bitmap -> setImage(bitmap, requestCode), 720, 720));
            }
            if (mImageUri != null) {
                if (requestCode == REQUESTCODE_USER_IMAGE) {
                    // readBitmap reports its own errors and returns null; returning here leaves
                    // the stored bitmap and the step state unchanged.
                    Bitmap picked = readBitmap(mImageUri);
                    if (picked == null) {
                        return;
                    }
                    userImage = picked;
                    layoutSecondStep.setVisibility(View.VISIBLE);
                    secondStepTV.setVisibility(View.VISIBLE);

                    userImageTV.setText(getString(R.string.change_picture));

                    steps.setImageLevel(1);
                    smoothScroll();
                }
                if (requestCode == REQUESTCODE_ID_CARD_IMAGE) {
                    Bitmap picked = readBitmap(mImageUri);
                    if (picked == null) {
                        return;
                    }
                    idCardImage = picked;

                    idCardImageTV.setText(getString(R.string.change_picture));

                    // Submit appears only after the ID-card bitmap was read.
                    submitButton.setVisibility(View.VISIBLE);
                    smoothScroll();
                }
            }
        }
    }

    /**
     * Builds the upload from the two stored bitmaps, stamps the current time, calls
     * resetFSKCheckCompleted and saves the user in the background.
     */
    private void savePictures(){

        SelfieUser user = SelfieUser.getCurrentSelfieUser();
        user.setUserPortrait(ImageUtils.compressImage(userImage));
        user.setIdCardImage(ImageUtils.compressImage(idCardImage));
        user.setDateFSKCheck(new Date(System.currentTimeMillis()));
        user.resetFSKCheckCompleted();

        showProgress(true);

        // Progress is hidden in both branches; on success getFragmentManager is checked for null
        // because the fragment may be detached by the time the callback runs.
        user.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    showProgress(false);
                    SelfieApp.handleError(getActivity(), "Error saving FSK-Check images", e, SelfieApp.ActionType.SAVE);
                } else {
                    showProgress(false);
                    if (getFragmentManager() != null){
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new FSKCheckThanksFragment()).commit();
                    }

                }
            }
        });

    }

    /**
     * The Handler binds to the calling thread (the main thread, from onActivityResult); a worker
     * sleeps 500 ms and then posts the scroll back, so it runs after the newly shown views are
     * laid out.
     */
    private void smoothScroll() {
        final Handler h = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // ignore
                }
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        // smoothScrollTo clamps the target to the scrollable range, so the view's
                        // bottom edge is enough to reach the end of the content.
                        scrollView.smoothScrollTo(0, scrollView.getBottom());
                    }
                });
            }
        }).start();
    }

    /**
     * Request codes other than the two known ones are ignored.
     */
    private void setImage(Bitmap thumbnail, int requestCode) {

        if (requestCode == REQUESTCODE_USER_IMAGE) {
            userImageIV.setImageBitmap(thumbnail);
        } else if (requestCode == REQUESTCODE_ID_CARD_IMAGE) {
            idCardImageIV.setImageBitmap(thumbnail);
        }
    }

    /**
     * Reads the EXIF orientation, decodes the bounds only, decodes again with a sample size and
     * then rotates; returns null if any step before the second decode fails.
     */
    @Nullable
    private Bitmap readBitmap(@NonNull Uri imageUri) {

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;

        Bitmap bm = null;
        int degrees = 0;
        try {
            ExifInterface exif;
            // EXIF is read from its own stream, which try-with-resources closes before decoding
            // starts.
            try (InputStream exifStream = getActivity().getContentResolver().openInputStream(imageUri)) {
                exif = new ExifInterface(exifStream);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = exifToDegrees(orientation);
            AssetFileDescriptor fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(imageUri, "r");
            // With inJustDecodeBounds set this returns null and only fills outWidth and outHeight,
            // so the descriptor is reopened for the real decode.
            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bounds);
            fileDescriptor.close();

            int height = bounds.outHeight;
            int width = bounds.outWidth;

            // The longer side picks the factor: a 3000x1500 image gives 4 and decodes at 750x375.
            int sampleSize = height > width ? calculateSampleSize(height) : calculateSampleSize(width);
            bounds.inSampleSize = sampleSize;
            bounds.inJustDecodeBounds = false;

            fileDescriptor = getActivity().getContentResolver().openAssetFileDescriptor(imageUri, "r");
            bm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bounds);
            fileDescriptor.close();

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            // For 90 degrees the 750x375 bitmap becomes 375x750; for 0 the matrix is the identity.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix,  true);

        } catch (FileNotFoundException e) {
            SelfieApp.handleError(getActivity(), "Error reading bitmap", e, SelfieApp.ActionType.ACTION);
        } catch (IOException e) {
            Timber.e(e);
            SelfieApp.handleError(getActivity(), "Error reading bitmap", e, SelfieApp.ActionType.ACTION);
        }

        return bm;
    }

    /**
     * Power-of-two factors by size: 999 gives 1, 1999 gives 2, and 2000 or more gives 4.
     */
    private int calculateSampleSize(int size) {

        if (size < 1000) {
            return 1;
        } else if (size < 2000) {
            return 2;
        }
        return 4;
    }

    /**
     * Only the three plain rotations are mapped; mirrored, transposed and unknown orientations
     * fall through to 0.
     */
    private int exifToDegrees(int exifOrientation) {

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

}
