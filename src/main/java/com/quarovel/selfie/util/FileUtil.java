package com.quarovel.selfie.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import timber.log.Timber;

/**
 * Local files picked for upload.
 */
public class FileUtil {

	/** The authority of the FileProvider in AndroidManifest.xml. */
	public static final String FILE_PROVIDER_AUTHORITY = "com.quarovel.selfie.fileprovider";

	/** Parse stores files up to 10 MiB. */
	private static final long MAX_FILE_SIZE = 10 * 1024 * 1024;

	/**
	 * The MIME type the content provider reports, otherwise the one of the file extension; null if
	 * neither is known.
	 */
	public static String getMimeType(Uri uri, Context context) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return context.getContentResolver().getType(uri);
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		if (extension == null || extension.isEmpty()) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
	}

	/**
	 * A file path for the uri: the path of a file uri, the media store's file of a content uri, or
	 * else a copy of the content in the cache folder under its display name. Null if it cannot be
	 * read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		ContentResolver resolver = context.getContentResolver();
		String displayName = null;
		try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (dataIndex >= 0 && cursor.getString(dataIndex) != null && new File(cursor.getString(dataIndex)).canRead()) {
					return cursor.getString(dataIndex);
				}
				int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (nameIndex >= 0) {
					displayName = cursor.getString(nameIndex);
				}
			}
		} catch (RuntimeException e) {
			Timber.e(e, "getPath: query failed for %s", uri);
		}
		if (displayName == null) {
			displayName = uri.getLastPathSegment() != null ? getFileNameFromPath(uri.getLastPathSegment()) : "file";
		}
		File copy = new File(context.getCacheDir(), getFileNameFromPath(displayName));
		try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
			if (in == null) {
				return null;
			}
			AudioUtils.copyStream(in, out);
			return copy.getAbsolutePath();
		} catch (IOException e) {
			Timber.e(e, "getPath: cannot copy %s", uri);
			return null;
		}
	}

	/**
	 * The part after the last '/': "/sdcard/docs/offer.pdf" gives "offer.pdf".
	 */
	public static String getFileNameFromPath(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * The file's bytes. Throws IllegalArgumentException if the file is larger than Parse accepts
	 * (10 MiB) or cannot be read.
	 */
	public static byte[] getByteArrayFromFile(Context context, String path) {
		File file = new File(path);
		if (file.length() > MAX_FILE_SIZE) {
			throw new IllegalArgumentException("File too large: " + file.length() + " bytes");
		}
		byte[] data = new byte[(int) file.length()];
		try (InputStream in = new FileInputStream(file)) {
			int offset = 0;
			while (offset < data.length) {
				int read = in.read(data, offset, data.length - offset);
				if (read == -1) {
					break;
				}
				offset += read;
			}
			return data;
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read " + path, e);
		}
	}
}
