package com.quarovel.selfie.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quarovel.selfie.R;
import com.quarovel.selfie.util.FileUtil;

import java.io.File;

import timber.log.Timber;

/**
 * Dialog, that lets you choose, if the user wants to pick an image from the gallery or take a picture with the camera
 */
public class ImagePickerFragment extends DialogFragment {

	/**
	 * These request codes tell gallery and camera results apart in onActivityResult.
	 */
	private static final int GET_GALLERY_IMAGE = 1;

	private static final int GET_CAMERA_IMAGE = 2;
	View fragmentView;
	private Uri imageUri;

	/**
	 * Create an instance of ImagePickerFragment, but don't show the dialog..
	 *
	 * @param targetFragment The Fragment which should receive the result
	 * @param requestCode The request code passed back to the target fragment
	 * @return The instance of ImagePickerFragment.
	 */
	public static ImagePickerFragment newInstance(Fragment targetFragment, int requestCode) {
		ImagePickerFragment fragment = new ImagePickerFragment();
		fragment.setTargetFragment(targetFragment, requestCode);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.Dialog_Free);
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_image_picker, container, false);
		View cameraBtn = fragmentView.findViewById(R.id.action_camera);
		View galleryBtn = fragmentView.findViewById(R.id.action_gallery);

		cameraBtn.setOnClickListener((v) -> {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("return-data", true);
			// A millisecond timestamp name gives each capture its own file in the app's external
			// pictures directory.
			File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
			// The camera app gets the file as a content URI of the app's FileProvider. The camera
			// result may carry no data when EXTRA_OUTPUT is set, so the URI is kept to attach later.
			imageUri = FileProvider.getUriForFile(getActivity(), FileUtil.FILE_PROVIDER_AUTHORITY, file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, GET_CAMERA_IMAGE);

		});

		galleryBtn.setOnClickListener((v) -> {

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, GET_GALLERY_IMAGE);

		});

		return fragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Timber.d("request %d", requestCode);
		if (resultCode == Activity.RESULT_OK) {
			// Cancelled or failed results are ignored, and the dialog stays open.
			if (data == null) {
				data = new Intent();
			}
			if (requestCode == GET_CAMERA_IMAGE) {
				// Camera results always carry the remembered file URI. Gallery results pass the
				// picker's data unchanged.
				data.setData(imageUri);
			}
			// The result is forwarded under the target's request code, not GET_GALLERY_IMAGE or
			// GET_CAMERA_IMAGE. A target must have been set through newInstance.
			getTargetFragment().onActivityResult(getTargetRequestCode(), resultCode, data);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Inside NestedResultFragment, the parent starts the activity after recording the request
		// code with this fragment's hashCode.
		if (getParentFragment() instanceof NestedResultFragment) {
			((NestedResultFragment) getParentFragment()).registerRequestCode(requestCode, hashCode());
			getParentFragment().startActivityForResult(intent, requestCode);
		} else {
			super.startActivityForResult(intent, requestCode);
		}
	}
}
