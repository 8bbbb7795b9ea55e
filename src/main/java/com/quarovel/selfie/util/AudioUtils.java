package com.quarovel.selfie.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Streams and files of recorded media.
 */
public class AudioUtils {

	/**
	 * Copies everything from in to out; neither stream is closed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	/**
	 * Reads the whole content at url: a content: or file: uri, or a plain file path.
	 */
	public static byte[] getBytesFromUri(Context context, String url) throws IOException {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(url));
		}
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("Cannot open " + url);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * A new file uri in the public movies folder for a video the camera app records, or null if
	 * the folder cannot be created. The camera app gets it as a content uri of the app's
	 * FileProvider; a file uri in an intent throws from Android 7 on.
	 */
	public static Uri getOutputVideoUri() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		if (!dir.exists() && !dir.mkdirs()) {
			Timber.e("getOutputVideoUri: cannot create %s", dir);
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		return Uri.fromFile(new File(dir, "VID_" + timeStamp + ".mp4"));
	}

	/**
	 * Logs the intent's action, data and extras.
	 */
	public static void dumpIntent(Intent intent) {
		Timber.d("dumpIntent: action = %s data = %s", intent.getAction(), intent.getData());
		Bundle extras = intent.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				Timber.d("dumpIntent: %s = %s", key, extras.get(key));
			}
		}
	}
}
