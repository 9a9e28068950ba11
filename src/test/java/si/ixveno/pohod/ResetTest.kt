/*
 * Drives ResetActivity. reset types an address and taps the reset button. For a filled address,
 * the dialog shows the reply body as received, and its positive button finishes the screen. For an
 * empty address, the missing-data alert appears at once and the progress bar stays hidden.
 */
package si.ixveno.pohod

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import si.ixveno.pohod.login.ResetActivity

class ResetTest : BackendTestBase() {

    private fun reset(email: String): ResetActivity {
        val activity = start(ResetActivity::class.java)
        activity.findViewById<EditText>(R.id.et_email_rest).setText(email)
        activity.findViewById<View>(R.id.button_reset_now).performClick()
        return activity
    }

    @Test
    fun resetShowsTheReplyAndAButtonClosesTheScreen() {
        val activity = reset("hodec@example.si")
        // The reply arrives asynchronously, so the test waits until a dialog has text.
        waitUntil { latestDialogText() != null }
        // the backend's JSON reply, not the text shown when the request fails
        assertEquals("{\n \"Message\": \"Povezava za ponastavitev gesla je bila poslana na Vaš email\"\n}", latestDialogText())
        // The screen stays open until the dialog's button is tapped.
        assertFalse(activity.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The main looper is idled after the click, so anything the button's handler posts runs
        // before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyEmailShowsMissingData() {
        val activity = reset("")
        // No wait is needed: an empty address is rejected before any request is made.
        assertEquals(app.getString(R.string.error_data_missing), latestDialogText())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar_reset).visibility)
    }
}
