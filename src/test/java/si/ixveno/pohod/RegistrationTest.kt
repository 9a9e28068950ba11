/*
 * Drives RegistrationInfoActivity through its form. register fills the text fields in the order of
 * fields, selects the female radio button and taps the submit button. A complete form registers,
 * logs in, stores the token and opens MainActivity with CLEAR_TOP. The profile then read back
 * matches what was typed. A form with a missing field or differing passwords shows an alert at
 * once, without a request. An e-mail that already has an account brings back the server's refusal
 * and enables the button again.
 */
package si.ixveno.pohod

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import si.ixveno.pohod.login.RegistrationInfoActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.models.UserData
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.repository.PreferenceManager

class RegistrationTest : BackendTestBase() {

    /**
     * This order matches the values passed to register: e-mail, password, repeated password, first
     * name, last name, year of birth, address and post code. zip stops at the shorter list, so
     * fields without a value are left as they are.
     */
    private val fields = listOf(R.id.et_email, R.id.et_password, R.id.et_password_repeat, R.id.et_first_name,
            R.id.et_last_name, R.id.et_yob, R.id.et_address, R.id.et_post)

    private fun register(vararg values: String): RegistrationInfoActivity {
        val activity = start(RegistrationInfoActivity::class.java)
        fields.zip(values).forEach { (id, value) -> activity.findViewById<EditText>(id).setText(value) }
        // Every registration picks female, which the profile later returns as "Z".
        activity.findViewById<RadioButton>(R.id.radioFemale).isChecked = true
        activity.findViewById<View>(R.id.button_login).performClick()
        return activity
    }

    private fun button(activity: RegistrationInfoActivity) = activity.findViewById<View>(R.id.button_login)

    @Test
    fun registrationLogsInAndOpensMain() {
        val activity = register("nova@example.si", "geslo1", "geslo1", "Maja", "Kos", "1985", "Cesta 2", "2000")
        // Registration and the login that follows finish asynchronously, so the test waits for a
        // started activity before it takes that activity from the queue.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The flag is checked with a mask because other flags may be set as well.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        assertTrue(PreferenceManager.getInstance(app).isLoggedIn())
        var data: UserData? = null
        ApiRequest.getUserData(app, null, { data = it })
        waitUntil { data != null }
        // The year typed as "1985" comes back as the number 1985. The registration date is set by
        // the server, so it is copied from the reply instead of predicted.
        assertEquals(UserData("Maja", "Kos", 1985, "Z", "Cesta 2", "2000", data!!.registrationDate), data)
    }

    @Test
    fun incompleteOrMismatchedFormShowsAlertWithoutRequest() {
        // The last name is empty. The alert is already there without waiting, which shows that the
        // check runs before any request, and the progress bar stays hidden.
        val empty = register("a@example.si", "geslo", "geslo", "Ana", "", "1990", "Pot 1", "1000")
        assertEquals(app.getString(R.string.error_data_missing), latestDialogText())
        assertEquals(View.GONE, empty.findViewById<View>(R.id.progress_bar).visibility)
        val mismatch = register("a@example.si", "geslo", "drugo", "Ana", "Novak", "1990", "Pot 1", "1000")
        assertEquals(app.getString(R.string.error_password_match), latestDialogText())
        // Nothing was sent, so the button was never disabled and the progress bar is still GONE.
        assertTrue(button(mismatch).isEnabled)
        assertEquals(View.GONE, mismatch.findViewById<View>(R.id.progress_bar).visibility)
    }

    @Test
    fun takenEmailShowsTheServersRefusalAndReenablesTheButton() {
        val email = loggedInUser()
        // Logging out after creating an account lets the same address be submitted again, so the
        // server refuses it, not the form check.
        PreferenceManager.getInstance(app).logout()
        val activity = register(email, "geslo", "geslo", "Ana", "Novak", "1990", "Pot 1", "1000")
        // The button is disabled while the request is pending and enabled again once the refusal
        // has been shown.
        assertFalse(button(activity).isEnabled)
        waitUntil { latestDialogText() != null }
        assertEquals("Napaka", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // The dialog shows the server's Message text under the title "Napaka". No activity starts
        // and no login is stored.
        assertTrue(latestDialogText()!!.contains("Uporabnik s tem e-mailom že obstaja."))
        assertTrue(button(activity).isEnabled)
        assertNull(nextStarted(activity))
        assertFalse(PreferenceManager.getInstance(app).isLoggedIn())
    }
}
