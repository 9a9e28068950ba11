/*
 * Drives LoginActivity through its fields and button against the local backend. A correct password
 * stores a token and opens MainActivity. An empty password fails before any request. A wrong one
 * shows the server's refusal in an error dialog and leaves the user logged out.
 */
package si.ixveno.pohod

import android.view.View
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import si.ixveno.pohod.login.LoginActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.repository.PreferenceManager

class LoginTest : BackendTestBase() {

    /**
     * Types the credentials and clicks login, then returns at once without waiting for the
     * request.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val activity = start(LoginActivity::class.java)
        activity.findViewById<EditText>(R.id.et_email).setText(email)
        activity.findViewById<EditText>(R.id.et_password).setText(password)
        activity.findViewById<android.view.View>(R.id.button_login).performClick()
        return activity
    }

    @Test
    fun loginStoresTheTokenAndOpensMain() {
        val email = loggedInUser()
        // loggedInUser already logged this user in, so the stored login is dropped to make the
        // screen do the work.
        PreferenceManager.getInstance(app).logout()
        val activity = logIn(email, "geslo")
        // The activity finishing marks the end of the login round trip.
        waitUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, nextStarted(activity))
        assertTrue(PreferenceManager.getInstance(app).isLoggedIn())
    }

    @Test
    fun emptyPasswordShowsMissingDataAndSendsNothing() {
        val activity = logIn("hodec@example.si", "")
        assertEquals(app.getString(R.string.error_data_missing), latestDialogText())
        // The progress bar stays hidden and nothing is started, so the check ran before any
        // request.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
        assertNull(nextStarted(activity))
    }

    @Test
    fun wrongPasswordShowsTheServersRefusal() {
        val email = loggedInUser()
        PreferenceManager.getInstance(app).logout()
        val activity = logIn(email, "napacno")
        waitUntil { latestDialogText() != null }
        assertEquals("Napaka", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The server's message is expected inside the dialog text, not as the whole text.
        assertTrue(latestDialogText()!!.contains("Napačen e-mail ali geslo."))
        assertNull(nextStarted(activity))
        assertFalse(PreferenceManager.getInstance(app).isLoggedIn())
    }
}
