/*
 * Exercises MainActivity end to end against the local backend. A registered user, usually with a
 * lap started, opens the main screen. The tests check the loaded data and the tabs, forced and
 * failed logins, network errors, recreation, QR and geofence check-ins, the prompt after a
 * finished lap, the drawer and request cancelling. waitUntil spins the main looper while requests
 * run, and laps() reads the achievements back from the backend to confirm what a check-in changed.
 */
package si.ixveno.pohod

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.VolleyError
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import si.ixveno.pohod.about.AboutActivity
import si.ixveno.pohod.about.AboutTextActivity
import si.ixveno.pohod.about.GDPRActivity
import si.ixveno.pohod.checkpoints.CheckpointFragment
import si.ixveno.pohod.geofence.GeofenceManager
import si.ixveno.pohod.geofence.PohodGeofenceIntentService
import si.ixveno.pohod.login.LoginActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.map.MapFragment
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.repository.PreferenceManager
import java.lang.reflect.Proxy
import java.net.ServerSocket

class MainScreenTest : BackendTestBase() {

    /**
     * Base link of the checkpoint service, in the form the scanner test hands back as a scanned
     * code.
     */
    private val service = "https://service.example/PotService/service.svc/web/pohod"

    /** Opens the main screen and waits until checkpoints, route, achievements and user data are in. */
    private fun openMain(): MainActivity {
        val activity = start(MainActivity::class.java)
        // Each of the four fields stays null until its own request returns, so the wait lasts
        // until all four have landed.
        waitUntil { activity.kts != null && activity.waypoints != null && activity.achievements != null && activity.userData != null }
        return activity
    }

    /** A newly registered user with a lap started opens the main screen. */
    private fun openMainOnALap(): MainActivity {
        loggedInUser()
        // Starts a lap first, so the achievements loaded by the main screen hold an open lap.
        startLap()
        return openMain()
    }

    private fun startLap() {
        var started = false
        // No progress view is passed. The flag set by the callback is seen by waitUntil, which
        // runs the main looper.
        ApiRequest.initiateTrack(app, null, { started = true })
        waitUntil { started }
    }

    /**
     * Fetches the achievements from the backend again; their last entry is the current lap.
     */
    private fun laps(): List<Achievement> {
        var laps: List<Achievement>? = null
        ApiRequest.getAchievements(app, { laps = it })
        waitUntil { laps != null }
        return laps!!
    }

    @Test
    fun mainScreenLoadsDataIntoFourTabs() {
        val activity = openMainOnALap()
        assertEquals(9, activity.kts!!.size)
        // The route has more waypoints than the nine checkpoints.
        assertTrue(activity.waypoints!!.size > 9)
        assertEquals("Ana", activity.userData!!.firstName)
        val tabs = activity.findViewById<TabLayout>(R.id.tablayout)
        val titles = listOf(R.string.kontrolne_tocke, R.string.dosezki, R.string.opis_poti, R.string.zemljevid)
        assertEquals(titles.map { activity.getString(it) }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertTrue((0 until tabs.tabCount).all { tabs.getTabAt(it)!!.icon != null })
        // Checkpoints tab: the nine checkpoints in the adapter's order, then the medal row.
        val list = activity.findViewById<RecyclerView>(R.id.rv_checkpoints)
        // The pager's first item is the checkpoints fragment; its adapter is read directly.
        val adapter = (activity.pagerAdapter.getItem(0) as CheckpointFragment).checkpointAdapter
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 9, 7, 8), adapter.checkpoints.map { it.id })
        // Nine checkpoint rows plus the medal row.
        assertEquals(10, list.adapter!!.itemCount)
        // Achievements tab: the user's name.
        assertEquals("Ana Novak", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        // The menu button opens the drawer.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        val drawer = activity.findViewById<DrawerLayout>(R.id.layout_drawer)
        repeat(50) { // the frames that slide the drawer in
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            // computeScroll steps the drawer's settle animation after each 20 ms idle, which is
            // one second over the fifty steps.
            drawer.computeScroll()
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun routeAndMapTabsTakeTheirData() {
        val activity = openMainOnALap()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Tab 2 is the route page. Its view appears only after the pager creates it, hence the
        // wait.
        pager.currentItem = 2
        waitUntil { activity.findViewById<TextView>(R.id.tv_route) != null }
        assertEquals(activity.getString(R.string.route_description), activity.findViewById<TextView>(R.id.tv_route).text.toString())
        pager.currentItem = 3
        val map = activity.pagerAdapter.getItem(3) as MapFragment
        waitUntil { map.isAdded }
        for (field in listOf("kts", "waypoints"))
            // MapFragment's private kts and waypoints are read by reflection to show that the data
            // reached the map.
            assertNotNull(MapFragment::class.java.getDeclaredField(field).apply { isAccessible = true }.get(map))
    }

    @Test
    fun firstOpenForcesLogoutAndFailedUserDataOpensLogin() {
        loggedInUser()
        PreferenceManager.getInstance(app).forceLogout = true
        val forced = start(MainActivity::class.java)
        // With forceLogout set, opening main logs out and redirects at once, before any request.
        assertEquals(LoginActivity::class.java.name, nextStarted(forced))
        assertTrue(forced.isFinishing)
        assertFalse(PreferenceManager.getInstance(app).isLoggedIn())
        // A stored token the service refuses: the user-data request fails and login opens.
        PreferenceManager.getInstance(app).preferences.edit().putString(PreferenceManager.KEY_ACCESS_TOKEN, "zastarel").commit()
        val refused = start(MainActivity::class.java)
        waitUntil { nextStarted(refused) == LoginActivity::class.java.name }
        // A refused lap start is an error only, and its progress view is hidden.
        val progress = View(app)
        var started = false
        var failed = false
        ApiRequest.initiateTrack(app, progress, { started = true }, { failed = true })
        // Both callbacks are passed; only the error one runs.
        waitUntil { failed }
        assertFalse(started)
        // The progress view is hidden on failure too.
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun unreachableServerReachesTheErrorListener() {
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("pohod.server", "http://localhost:$closedPort")
        val progress = View(app)
        var error: VolleyError? = null
        try {
            ApiRequest.getUserData(app, progress, {}, { error = it })
            waitUntil { error != null }
        } finally {
            // Restores the backend address so later tests in the same process reach the backend
            // again.
            System.setProperty("pohod.server", backend.url())
        }
        assertEquals(View.GONE, progress.visibility)
    }

    @Test
    fun recreatedMainScreenStillGetsItsData() {
        loggedInUser()
        startLap()
        // Keeps the controller so that recreate can rebuild the activity the way a configuration
        // change does.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { controller.get().userData != null }
        controller.recreate()
        // After recreation the new instance must load its data again and fill the name on the
        // achievements tab.
        waitUntil { controller.get().userData != null && controller.get().achievements != null }
        assertEquals("Ana Novak", controller.get().findViewById<TextView>(R.id.tv_name).text.toString())
    }

    @Test
    fun scannedCheckpointIsCheckedInAndTokenGoesOnlyToTheService() {
        val activity = openMainOnALap()
        val list = activity.findViewById<RecyclerView>(R.id.rv_checkpoints)
        // Tapping the first checkpoint row starts the scanner for a result.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.intent.component!!.className)
        // The scanner's part: it hands the read link back.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "$service/CheckPoint/1"))
        // The activity finishing marks the check-in as done.
        waitUntil { activity.isFinishing }
        assertEquals("Kontrolna točka 1 potrjena", ShadowToast.getTextOfLatestToast())
        // The backend's current lap now has checkpoint 1 set.
        assertTrue(laps().last().checkpoint1)
        // A link of the app's web host is sent without the token, so the service refuses it.
        val again = openMain()
        shadowOf(again).receiveResult(IntentIntegrator(again).createScanIntent(), Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "https://www.app.example/PotService/service.svc/web/pohod/CheckPoint/2"))
        // The refusal reaches the user as a toast naming the Volley error class.
        waitUntil { ShadowToast.getTextOfLatestToast().contains("AuthFailureError") }
        assertFalse(laps().last().checkpoint2)
        // A cancelled scan.
        shadowOf(again).receiveResult(IntentIntegrator(again).createScanIntent(), Activity.RESULT_CANCELED, null)
        // A cancelled scan shows its toast at once, with no request and no wait.
        assertEquals("Napaka pri branju", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun finishedLapStartsTheNextOne() {
        loggedInUser()
        startLap()
        var checkedIn = 0
        // Checks in all nine checkpoints before the screen opens, so main finds a finished lap
        // when it loads.
        for (id in 1..9) ApiRequest.checkIn(app, null, id.toString(), { checkedIn++ })
        waitUntil { checkedIn == 9 }
        val activity = openMain()
        assertEquals(activity.getString(R.string.lap_finished), latestDialogText())
        // button1 is the dialog's positive button; the dialog's yes handler then starts a new lap
        // and reloads.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1).performClick()
        // Two achievements: the finished lap and the new open one.
        waitUntil { activity.achievements!!.size == 2 }
        assertFalse(activity.achievements!!.last().finished)
    }

    @Test
    fun geofenceEventChecksInThatCheckpoint() {
        loggedInUser()
        startLap()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Google Play services' client: it keeps what the app hands it.
        val added = mutableListOf<Array<Any?>>()
        // Every call on this GeofencingClient records its arguments and returns null, so
        // registrations can be inspected.
        GeofenceManager.getInstance(app).geofencingClient = Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(GeofencingClient::class.java)) { _, _, args -> added += args; null } as GeofencingClient
        // An empty checkpoint list registers nothing.
        GeofenceManager.getInstance(app).initializeCheckpointGeofencing(emptyList())
        assertTrue(added.isEmpty())
        openMain()
        // Opening main registers exactly one request, covering all nine checkpoints with no
        // expiry. Its PendingIntent must be mutable because the event data is filled into it.
        val request = added.single()[0] as GeofencingRequest
        assertEquals(9, request.geofences.size)
        assertTrue(request.geofences.all { it.expirationTime == Geofence.NEVER_EXPIRE })
        assertFalse((added.single()[1] as PendingIntent).isImmutable)
        // Google Play services' part: the geofencing intent for checkpoint 4.
        val fence = Geofence.Builder().setRequestId("4").setCircularRegion(46.0, 14.5, 300f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        // The geofence is marshalled to bytes, the form in which this intent extra carries the
        // list.
        val parcel = Parcel.obtain()
        (fence as android.os.Parcelable).writeToParcel(parcel, 0)
        val intent = Intent(app, PohodGeofenceIntentService::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
        // Delivers the intent to the service directly; the fence's request id 4 is expected to
        // check in checkpoint 4 on the backend.
        Robolectric.buildService(PohodGeofenceIntentService::class.java, intent).create().startCommand(0, 1)
        waitUntil { laps().last().checkpoint4 }
    }

    @Test
    fun drawerOpensItsScreensAndLogsOut() {
        val activity = openMainOnALap()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        // Each drawer item opens its screen; only the started activity's class is checked.
        for ((item, screen) in listOf(R.id.nav_profile to AboutActivity::class.java, R.id.nav_about to AboutTextActivity::class.java, R.id.nav_gdpr to GDPRActivity::class.java)) {
            menu.performIdentifierAction(item, 0)
            assertEquals(screen.name, nextStarted(activity))
        }
        menu.performIdentifierAction(R.id.nav_logout, 0)
        // Logout opens login and clears the stored login.
        assertEquals(LoginActivity::class.java.name, nextStarted(activity))
        assertFalse(PreferenceManager.getInstance(app).isLoggedIn())
    }

    @Test
    fun promotionsArriveAndCancelledRequestsNever() {
        var promotions: Int? = null
        ApiRequest.getNagradnaIgra(app, { promotions = it.size })
        waitUntil { promotions != null }
        // The backend returns two entries.
        assertEquals(2, promotions)
        var answered = false
        ApiRequest.getNagradnaIgra(app, { answered = true })
        // The second request is cancelled by its tag right after it is queued. Half a second of
        // waiting plus an idle looper show that its callback never runs.
        si.ixveno.pohod.repository.NetworkManager.getInstance(app).cancelPendingRequests("promogame")
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(answered)
    }
}
