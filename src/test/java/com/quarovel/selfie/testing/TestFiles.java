package com.quarovel.selfie.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A file app on the device that hands out a picture for ACTION_GET_CONTENT, the way the user picks one.
 */
public final class TestFiles {

	private TestFiles() {
	}

	/** Installs a file app answering ACTION_GET_CONTENT for any type; returns a picture it can hand out. */
	public static Uri offerPicture(Activity activity) throws Exception {
		File file = new File(activity.getCacheDir(), "picture.png");
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return offer(activity, file);
	}

	/** As offerPicture, with a file of the given name and text. */
	public static Uri offerFile(Activity activity, String name, String text) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return offer(activity, file);
	}

	private static Uri offer(Activity activity, File file) {
		ResolveInfo files = new ResolveInfo();
		files.activityInfo = new ActivityInfo();
		files.activityInfo.name = "com.example.files.Picker";
		files.activityInfo.packageName = "com.example.files";
		files.activityInfo.applicationInfo = new ApplicationInfo();
		files.activityInfo.applicationInfo.packageName = "com.example.files";
		files.nonLocalizedLabel = "Files";
		Intent getContent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(getContent, files);
		return Uri.fromFile(file);
	}

	/** The file app answers the request the activity started last with the given file. */
	public static void pick(Activity activity, Uri file) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
	}
}
