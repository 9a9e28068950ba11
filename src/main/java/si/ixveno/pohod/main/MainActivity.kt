/*
 * Hosts the main tabbed pager and the navigation drawer. When a forced logout is flagged, onCreate
 * only sends the user to login. Otherwise it sets up the pager, tabs, drawer and location
 * permission request, then getData fetches KTs, map waypoints, achievements and user data through
 * ApiRequest. Each result is stored in a field and handed to pagerAdapter. KTs also drive
 * geofencing, which starts at once if location permission is held, or later when the permission
 * result reports a grant. onActivityResult takes IntentIntegrator scan results, sends the scanned
 * URL to the server and, on success, relaunches this screen.
 */
package si.ixveno.pohod.main

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.google.android.gms.maps.model.LatLng
import com.google.zxing.integration.android.IntentIntegrator
import kotlinx.android.synthetic.main.activity_main.*
import si.ixveno.pohod.R
import si.ixveno.pohod.about.AboutActivity
import si.ixveno.pohod.about.AboutTextActivity
import si.ixveno.pohod.about.GDPRActivity
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.checkpoints.CheckpointFragment
import si.ixveno.pohod.geofence.GeofenceManager
import si.ixveno.pohod.login.LoginActivity
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.models.UserData
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.repository.PreferenceManager
import si.ixveno.pohod.util.RequestPermissionHandler

class MainActivity : BaseActivity() {


    override fun getLayoutResource() = R.layout.activity_main
    /**
     * Receives the results forwarded from onRequestPermissionsResult, so its listener can react to
     * them.
     */
    private val mRequestPermissionHandler = RequestPermissionHandler()

    /**
     * Built when the activity is constructed; its fragments get data only through the set* calls
     * made in the request callbacks.
     */
    val pagerAdapter = MainPagerAdapter(supportFragmentManager, this)
    var userData: UserData? = null
    var achievements: List<Achievement>? = null
    var waypoints: List<LatLng>? = null
    /**
     * Stays null until getKTs returns; onRequestPermissionsResult passes the field on as it stands
     * at that moment.
     */
    var kts: List<KT>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMenuButton()

        // logout() starts the login screen; this screen then finishes and loads nothing.
        if (PreferenceManager.getInstance(this@MainActivity).forceLogout) {
            logout()
            finish()
            return
        }

        viewpager.adapter = pagerAdapter
        tablayout.setupWithViewPager(viewpager)

        // Set icons in tab layout
        for (i in 0..tablayout.tabCount) {
            tablayout.getTabAt(i)?.setIcon(pagerAdapter.getPageIcon(i))
        }

        // Page transform
        viewpager.setPageTransformer(false) { view, position ->
            if (position <= -1.0f || position >= 1.0f) {

                // A page one full width or more away from the centre is fully transparent.
                view.translationX = view.width * position
                view.alpha = 0.0f

            } else if (position == 0.0f) {

                view.translationX = view.width * position
                view.alpha = 1.0f

            } else {

                // Shifting by width * -position cancels the pager's own sliding, so the page stays
                // in place and only fades. At position 0.25 it moves by -0.25 of its width and has
                // alpha 0.75.
                view.translationX = view.width * -position
                view.alpha = 1.0f - Math.abs(position)

            }
        }

        // Refresh checkpoint tab when page is changed
        viewpager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            // The cast assumes page 0 is a CheckpointFragment. Its list is redrawn each time that
            // page is selected, so it reflects data that changed while another tab was shown.
            override fun onPageSelected(position: Int) {
                if (position == 0)
                    (pagerAdapter.getItem(0) as CheckpointFragment).checkpointAdapter.notifyDataSetChanged()
            }
        })

        // The drawer closes for every item, including ids not listed, and returning true marks the
        // item as handled.
        nav_view.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.nav_profile -> startActivity(AboutActivity::class.java)
                R.id.nav_about -> startActivity(AboutTextActivity::class.java)
                R.id.nav_gdpr -> startActivity(GDPRActivity::class.java)
                R.id.nav_logout -> logout()
            }
            layout_drawer.closeDrawers()
            true
        }

        // The listener ignores the outcome. The grant is acted on in onRequestPermissionsResult,
        // and only when the request code there equals LOCATION_PERMISSION_REQUEST.
        mRequestPermissionHandler.requestPermission(
            this,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
            123,
            object : RequestPermissionHandler.RequestPermissionListener {
                override fun onSuccess() {}
                override fun onFailed() {}
            })

        getData()
        logEvent("App: Open")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            layout_drawer.openDrawer(GravityCompat.START)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The handler gets the result first, then only the first grant entry is checked, because a
        // single permission is requested.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (requestCode == LOCATION_PERMISSION_REQUEST) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    GeofenceManager.getInstance(this@MainActivity).initializeCheckpointGeofencing(kts)
            }
        }
    }

    /**
     * Fetches achievements and user data as two separate requests. If the user data request fails,
     * LoginActivity opens on top without finishing this screen.
     */
    fun reloadData() {
        ApiRequest.getAchievements(this,
            {
                achievements = it
                pagerAdapter.setAchievements(achievements)
            }
        )

        ApiRequest.getUserData(this,
            null,
            {
                userData = it
                pagerAdapter.setUserData(it)
            },
            {
                startActivity(Intent(this@MainActivity, LoginActivity::class.java))
            })
    }

    /**
     * Clears the stored session, then opens login in a cleared task. This method does not finish
     * the activity; the onCreate path calls finish() itself.
     */
    private fun logout() {
        PreferenceManager.getInstance(this@MainActivity).logout()
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Inside the KT callback, kts is assigned before initGeofencing runs, so geofencing uses the
     * list just received.
     */
    private fun getData() {
        ApiRequest.getKTs(this) { result ->
            kts = result
            initGeofencing()
            pagerAdapter.setKTs(kts)
        }
        ApiRequest.getMap(this) { result ->
            waypoints = result
            pagerAdapter.setWaypoints(waypoints)
        }
        reloadData()
    }

    /**
     * If permission is missing, geofencing waits for onRequestPermissionsResult to report a grant.
     */
    private fun initGeofencing() {
        if (hasLocationPermission())
            GeofenceManager.getInstance(this@MainActivity).initializeCheckpointGeofencing(kts)
        else
            requestLocationPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns null for results that do not belong to the scanner, and those go on to super.
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result != null) {
            val scanned = result.contents
            // ZXing leaves contents null when the scan was cancelled or did not succeed.
            if (scanned == null) {
                val toast = Toast.makeText(this, "Napaka pri branju", Toast.LENGTH_LONG)
                toast.show()
            } else {
                val url = scanned.replace("www.app.example", "remote.api.example")

                ApiRequest.scanQRKT(this, url,
                    {result ->
                        Toast.makeText(this, result, Toast.LENGTH_LONG).show()
                        // Relaunches this activity with its own intent, so onCreate runs again and
                        // reloads all data after a successful scan.
                        startActivity(intent)
                        finish()
                    },
                    {error ->
                        Toast.makeText(this, error.toString(), Toast.LENGTH_LONG).show()
                    }
                )
            }
        } else super.onActivityResult(requestCode, resultCode, data)
    }
}
