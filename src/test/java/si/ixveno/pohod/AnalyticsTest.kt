package si.ixveno.pohod

import android.Manifest
import com.google.android.gms.measurement.api.AppMeasurementSdk
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import si.ixveno.pohod.main.MainActivity

/**
 * Analytics keeps one instance per process, so this test gets a sandbox of its own (a fresh
 * process, as on a device) through its own instrumentation setting.
 */
@Config(instrumentedPackages = ["com.google.android.gms.measurement"])
class AnalyticsTest : BackendTestBase() {

    @Test
    fun mainScreenSendsAppOpen() {
        loggedInUser()
        // Granted at install on a device.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        val events = mutableListOf<String>()
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, params, _ -> events.add("$name ${params.getString("content_type")}") }
        start(MainActivity::class.java)
        waitUntil { "select_content App: Open" in events }
    }
}
