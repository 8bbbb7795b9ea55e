package com.quarovel.selfie.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Encoding, blurring and storing of pictures for upload.
 */
public class ImageUtils {

	private static final int JPEG_QUALITY = 85;
	private static final int BLURRED_JPEG_QUALITY = 50;
	/** Longest side of the second (original) picture sent with a chat image. */
	private static final int CHAT_SECONDARY_MAX_SIDE = 1600;

	/**
	 * The picture as JPEG at quality 85.
	 */
	public static byte[] compressImage(Bitmap bitmap) {
		return encode(bitmap, Bitmap.CompressFormat.JPEG, JPEG_QUALITY);
	}

	/**
	 * A blurred picture as JPEG at quality 50; the blur hides any loss.
	 */
	public static byte[] compressBlurredImage(Bitmap bitmap) {
		return encode(bitmap, Bitmap.CompressFormat.JPEG, BLURRED_JPEG_QUALITY);
	}

	/**
	 * The picture losslessly as PNG.
	 */
	public static byte[] getUncompressedByteArray(Bitmap bitmap) {
		return encode(bitmap, Bitmap.CompressFormat.PNG, 100);
	}

	private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		return out.toByteArray();
	}

	/**
	 * A blurred copy of the picture: three box blurs of the given radius (in pixels) over rows and
	 * columns, close to a gaussian blur. The picture itself is not changed.
	 */
	public static Bitmap fastBlur(Bitmap source, int radius) {
		int width = source.getWidth();
		int height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		if (radius > 0) {
			int[] buffer = new int[pixels.length];
			for (int pass = 0; pass < 3; pass++) {
				boxBlur(pixels, buffer, width, height, radius, true);
				boxBlur(buffer, pixels, width, height, radius, false);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return blurred;
	}

	/**
	 * One box blur along rows (horizontal) or columns, with the edge pixels repeated outside.
	 */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int step = horizontal ? 1 : width;
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * width : line;
			long a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = (int) ((a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window));
				int leaving = in[start + clamp(i - radius, length) * step];
				int entering = in[start + clamp(i + radius + 1, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int index, int length) {
		return index < 0 ? 0 : (index >= length ? length - 1 : index);
	}

	/**
	 * The picture at url (a content: or file: uri, or a path) scaled down to at most 1600 pixels
	 * on its longest side, as JPEG.
	 */
	public static byte[] convertForChatSecondary(Context context, String url) throws IOException {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(url));
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, bounds);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= CHAT_SECONDARY_MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		}
		if (bitmap == null) {
			throw new IOException("Cannot decode picture " + url);
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > CHAT_SECONDARY_MAX_SIDE) {
			float scale = (float) CHAT_SECONDARY_MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		byte[] data = compressImage(bitmap);
		bitmap.recycle();
		return data;
	}

	/**
	 * The file path the media store has for the uri, else the uri's own path.
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0 && cursor.getString(index) != null) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			Timber.e(e, "getRealPathFromURI: query failed for %s", uri);
		}
		return uri.getPath();
	}

	/**
	 * Stores the picture as PNG in the app's cache folder and returns its path, or null if it
	 * cannot be written.
	 */
	public static String saveImage(Activity activity, Bitmap bitmap) {
		File file = new File(activity.getCacheDir(), "image_cropped_" + System.currentTimeMillis() + ".png");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Timber.e(e, "saveImage: cannot write %s", file);
			return null;
		}
	}
}
