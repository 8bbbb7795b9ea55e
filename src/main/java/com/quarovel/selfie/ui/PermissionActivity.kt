/*
 * Lets subclasses check a permission through callbacks stored per request code. A caller first
 * registers a granted/denied pair, then calls askPermission. If the permission is already granted,
 * the granted callback runs at once. Otherwise the system dialog is shown, and
 * onRequestPermissionsResult later picks the pair for the same code. Pairs stay stored until
 * unregisterPermissionsCallbacks removes them.
 */
package com.quarovel.selfie.ui

import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.SparseArray

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.quarovel.selfie.common.Functions

abstract class PermissionActivity : AppCompatActivity() {

    /**
     * Maps a request code to its pair of callbacks, the first for granted and the second for
     * denied; registering a code again replaces its pair.
     */
    private val map = SparseArray<Pair<Functions.Callback, Functions.Callback>>()

    fun registerPermissionCallbacks(requestCode: Int, onGranted: Functions.Callback, onDenied : Functions.Callback) {
        map.put(requestCode, onGranted to onDenied)
    }

    fun unregisterPermissionsCallbacks(requestCode: Int) {
        map.remove(requestCode)
    }

    /**
     * Request permission. If it wasn't granted yet, open dialog.
     *
     * @param permission: the permission which should be requested
     * @param requestCode: the code to identify the request
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun askPermission(permission: String, requestCode: Int) {
        // The pair is read without a null check, so the request code has to be registered before
        // this call.
        val callback = map[requestCode].first
        when(ContextCompat.checkSelfPermission(this, permission)) {
            // Permission granted
            PERMISSION_GRANTED -> callback.invoke()
            // Permission denied -> Request permission
            PERMISSION_DENIED -> requestPermissions(arrayOf(permission), requestCode)
        }
    }

    /**
     * Open settings app to enable revoked permissions
     */
    fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.dhd24.selfiestar"))
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Codes without a registered pair are ignored.
        val (callback, onDeniedCallback) = map[requestCode] ?: return

        // Only the first result counts; an empty array, as after an interrupted request, reaches
        // the else branch and calls neither callback.
        when (grantResults.firstOrNull()) {
            PERMISSION_GRANTED -> {
                callback.invoke()
            }
            PERMISSION_DENIED -> {
                onDeniedCallback.invoke()
            }
            else -> {
            }
        }
    }

}
