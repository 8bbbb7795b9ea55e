/*
 * Shows one image full screen with no title bar. Glide loads the URL stored in the launching
 * intent under ImageDetailsFragment's class name, and tapping the image goes back.
 */
package com.quarovel.selfie.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quarovel.selfie.R;

public class FullScreenImageActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, hence this order.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen);

		String url = (String) getIntent().getExtras().get(ImageDetailsFragment.class.getName());
		ImageView fullImage = findViewById(R.id.full_image);
		Glide.with(this).load(url).into(fullImage);
		fullImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
}
