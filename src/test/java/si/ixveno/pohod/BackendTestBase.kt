package si.ixveno.pohod

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import si.ixveno.pohod.backend.PohodBackend
import si.ixveno.pohod.geofence.GeofenceManager
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.repository.NetworkManager
import si.ixveno.pohod.repository.PreferenceManager

/**
 * Starts the backend replacement on this machine, points the app at it with the setting
 * pohod.server, and drops the app's singletons so that each test starts with its own context.
 */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTestBase {

    companion object {
        val backend: PohodBackend by lazy {
            PohodBackend.start(0).also { System.setProperty("pohod.server", it.url()) }
        }
        private var users = 0
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetApp() {
        backend
        for (type in listOf(NetworkManager::class.java, PreferenceManager::class.java, GeofenceManager::class.java))
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until the condition holds, while Volley and the backend work. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Registers a new user through ApiRequest and logs it in, which stores its token. */
    fun loggedInUser(): String {
        val email = "hodec${++users}@example.si"
        var done = false
        ApiRequest.register(app, null, email, "geslo", "Ana", "Novak", "1990", "Z", "Pot 1", "1000", {
            ApiRequest.login(app, null, email, "geslo", { done = true })
        })
        waitUntil { done }
        PreferenceManager.getInstance(app).forceLogout = false
        return email
    }

    fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    fun nextStarted(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    fun latestDialogText(): String? =
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
}
