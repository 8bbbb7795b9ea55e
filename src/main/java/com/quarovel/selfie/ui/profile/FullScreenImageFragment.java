/*
 * Shows one user's picture, name and status in a dialog with no title, closed by its OK button.
 * newInstance copies plain values out of a SelfieUser into the argument bundle, and onViewCreated
 * reads them back to fill the views. So the dialog keeps only strings and a gender id, never the
 * user object. When there is no image URL, a built-in avatar picked by gender takes the place of
 * the Glide load.
 */
package com.quarovel.selfie.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quarovel.selfie.R;
import com.quarovel.selfie.model.Gender;
import com.quarovel.selfie.model.SelfieUser;

public class FullScreenImageFragment extends DialogFragment {

	public static final String KEY_IMAGE_URL = "imageURL";

	public static final String KEY_GENDER = "gender";

	public static final String KEY_STATUS = "status";

	public static final String KEY_USER_NAME = "userName";

	public FullScreenImageFragment() {
	}

	public static FullScreenImageFragment newInstance(SelfieUser selfieUser){

		Bundle arguments = new Bundle();
		arguments.putString(KEY_IMAGE_URL, selfieUser.getUserImageUrl());
		arguments.putString(KEY_USER_NAME, selfieUser.getUsername());
		// A null status is stored as an empty string, so the status view shows blank text.
		// Otherwise the status object's toString() is shown.
		arguments.putString(KEY_STATUS, selfieUser.getStatus() == null ? "" : selfieUser.getStatus().toString());
		// Gender travels as its numeric id. onViewCreated turns it back into a Gender with
		// Gender.byId.
		arguments.putInt(KEY_GENDER, selfieUser.getGender().id);

		FullScreenImageFragment fragment = new FullScreenImageFragment();
		fragment.setArguments(arguments);

		return  fragment;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the dialog's title bar. The rest of the dialog's look comes from
		// the Dialog_Free theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Free);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fullscreen_image, container);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ImageView selectedImageIV = view.findViewById(R.id.selected_image);
		TextView userNameView = view.findViewById(R.id.user_name);
		TextView statusView = view.findViewById(R.id.status);
		Button okButton = view.findViewById(R.id.btn_OK);

		String imageUrl = getArguments().getString(KEY_IMAGE_URL);
		Gender gender = Gender.byId(getArguments().getInt(KEY_GENDER));
		String userName  = getArguments().getString(KEY_USER_NAME);
		String status = getArguments().getString(KEY_STATUS);

		userNameView.setText(userName);
		statusView.setText(status);

		// With a URL, Glide shows the placeholder drawable until the picture arrives. Without a
		// URL, only MALE gets the man avatar, and every other gender, including one byId cannot
		// map, gets the woman avatar.
		if(imageUrl != null){
			Glide.with(getActivity())
					.load(imageUrl)
					.apply(new RequestOptions().placeholder(R.drawable.img_platzhalter))
					.into(selectedImageIV);
		}else{
			if(gender == Gender.MALE){
				selectedImageIV.setImageResource(R.drawable.ic_avatar_man_big);
			}else{
				selectedImageIV.setImageResource(R.drawable.ic_avatar_woman_big);
			}
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing is the only action the button has.
				dismiss();
			}
		});
	}
}
