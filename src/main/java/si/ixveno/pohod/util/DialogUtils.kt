package si.ixveno.pohod.util

import android.content.Context
import androidx.appcompat.app.AlertDialog

object DialogUtils {

    /**
     * An alert with one OK button that only closes it.
     */
    fun showAlert(context: Context, title: String, message: String) {
        AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show()
    }
}
