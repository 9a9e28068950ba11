package si.ixveno.pohod.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Requests the permissions that are not yet granted and reports to the listener, which hears only
 * the results for its own request code.
 */
class RequestPermissionHandler {

    interface RequestPermissionListener {
        fun onSuccess()
        fun onFailed()
    }

    private var requestCode = 0
    private var listener: RequestPermissionListener? = null

    fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, listener: RequestPermissionListener) {
        this.requestCode = requestCode
        this.listener = listener
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty())
            listener.onSuccess()
        else
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != this.requestCode) return
        // An empty result means the request was interrupted, which counts as a refusal.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            listener?.onSuccess()
        else
            listener?.onFailed()
    }
}
