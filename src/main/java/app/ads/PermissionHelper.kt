/*
 * Checks runtime permissions against the app's current activity and asks the user only for those
 * not yet granted.
 */
package app.ads

import android.Manifest.permission
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.valdavia.torrentstream.base.App

class PermissionHelper(var app: App) {

    val readStoragePermission = permission.READ_EXTERNAL_STORAGE
    val writeStoragePermission = permission.WRITE_EXTERNAL_STORAGE

    fun checkAndRequestPermissions(permissions: Array<String>, requestCode: Int): Boolean {
        // Without a current activity nothing is requested and the result is false.
        val activity: Activity = app.currentActivity ?: return false
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        val arrayList = ArrayList<String>()
        for (str in permissions) {
            if (ContextCompat.checkSelfPermission(activity, str) != PackageManager.PERMISSION_GRANTED) {
                arrayList.add(str)
            }
        }

        // False means a request is pending, and the answer arrives at the activity with
        // requestCode. An empty or fully granted array returns true.
        return if (arrayList.isNotEmpty()) {
            val array = arrayList.toTypedArray()
            ActivityCompat.requestPermissions(activity, array, requestCode)
            false
        } else {
            true
        }
    }
}
