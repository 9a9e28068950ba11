/*
 * Tests two pieces of client state. PreferenceManager keeps the login token and the forceLogout
 * flag. RequestPermissionHandler checks runtime permissions and reports through a listener. The
 * permission tests share one listener that appends "success" or "failed" to events, so each
 * assertion reads the exact order of callbacks. The handler skips the system request when
 * everything is already granted. Otherwise it asks only for what is missing and reports a result
 * only when the result arrives under its own request code.
 */
package si.ixveno.pohod

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import si.ixveno.pohod.models.LoginModel
import si.ixveno.pohod.repository.PreferenceManager
import si.ixveno.pohod.util.RequestPermissionHandler

class PreferencesAndPermissionsTest : BackendTestBase() {

    @Test
    fun loginStoresTokenAndLogoutClearsIt() {
        val prefs = PreferenceManager.getInstance(app)
        // Before any login, forceLogout reads true. After logout it reads false, so logout clears
        // this flag as well as the token.
        assertTrue(prefs.forceLogout)
        prefs.login(LoginModel("tok", "bearer", 3600, "ana", "", ""))
        assertTrue(prefs.isLoggedIn())
        assertEquals("tok", prefs.getAccessToken())
        prefs.logout()
        assertFalse(prefs.isLoggedIn())
        // A logged-out store returns an empty string as the access token, not null.
        assertEquals("", prefs.getAccessToken())
        assertFalse(prefs.forceLogout)
    }

    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty events
     * list.
     */
    private val events = mutableListOf<String>()
    private val listener = object : RequestPermissionHandler.RequestPermissionListener {
        override fun onSuccess() { events += "success" }
        override fun onFailed() { events += "failed" }
    }

    @Test
    fun grantedPermissionsSucceedWithoutRequest() {
        // The permission is granted before the handler runs. The handler then calls onSuccess at
        // once, and the null lastRequestedPermission shows that it never asked the activity.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RequestPermissionHandler().requestPermission(activity, arrayOf(ACCESS_FINE_LOCATION), 7, listener)
        assertEquals(listOf("success"), events)
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun missingPermissionIsRequestedAndResultReported() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val handler = RequestPermissionHandler()
        handler.requestPermission(activity, arrayOf(ACCESS_FINE_LOCATION, CAMERA), 7, listener)
        val request = shadowOf(activity).lastRequestedPermission
        // Only CAMERA is missing, so only CAMERA is requested, under the caller's code 7.
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        assertEquals(7, request.requestCode)
        // A result under another request code (8 instead of 7) is ignored, and no callback fires.
        handler.onRequestPermissionsResult(8, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(emptyList<String>(), events)
        handler.onRequestPermissionsResult(7, arrayOf(CAMERA), intArrayOf(PERMISSION_DENIED))
        // Under the matching code, both a denial and an empty result (what Android delivers when
        // the request is interrupted) report failure. Only an all-granted result reports success.
        handler.onRequestPermissionsResult(7, arrayOf(), intArrayOf())
        handler.onRequestPermissionsResult(7, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(listOf("failed", "failed", "success"), events)
    }
}
