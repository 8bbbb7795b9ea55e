package com.quarovel.selfie

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarovel.selfie.util.ActionUtils

/**
 * Receives the download manager's broadcasts for files the app downloads: a finished download is
 * announced to the app as selfie://download_complete (MainActivity then shows its dialog), a tap on
 * the download notification opens the downloads folder.
 */
class DownloadBroadcastReceiver : BroadcastReceiver() {
	override fun onReceive(context: Context, intent: Intent) {
		when (intent.action) {
			DownloadManager.ACTION_DOWNLOAD_COMPLETE ->
				LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(Intent.ACTION_VIEW, Uri.parse("selfie://download_complete")))
			DownloadManager.ACTION_NOTIFICATION_CLICKED -> ActionUtils.showDownloadsFolder(context)
		}
	}
}
