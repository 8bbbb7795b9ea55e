// Stand-in for Urban Airship's com.urbanairship.provider.UrbanAirshipProvider (urbanairship-core), which can't be had:
// the entry its manifest contributes. The system creates it at process start, before the application's onCreate,
// and it takes off through the autopilot. It holds no data.
package com.urbanairship.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.urbanairship.Autopilot;

public class UrbanAirshipProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		Autopilot.automaticTakeOff(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
