package com.quarovel.selfie.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A file app on the device that hands out a picture for ACTION_GET_CONTENT, the way the user picks one,
 * and a gallery that hands out its pictures as content:// addresses.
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

	/** The content:// address a gallery gives a picture in the activity's cache directory. */
	public static Uri inGallery(File picture) {
		Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
		return Uri.parse("content://com.example.gallery/" + picture.getName());
	}

	/** The gallery's provider: opens the named file of the app's cache directory for reading. */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The file app answers the request the activity started last with the given file. */
	public static void pick(Activity activity, Uri file) {
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(file));
	}
}
