/*
 * Common base for the app's activities: onCreate sets up analytics, lets a subclass change the
 * window through preSetContentView, inflates the layout the subclass names, and turns a view with
 * id toolbar, if present, into an untitled action bar. It also offers helpers for the toolbar's
 * home button, a connectivity check, starting an activity by class, the fine-location runtime
 * permission and logging analytics events.
 */
package si.ixveno.pohod.base

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import si.ixveno.pohod.R

abstract class BaseActivity : AppCompatActivity() {

 companion object {
     val LOCATION_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION
     val LOCATION_PERMISSION_REQUEST = 1000
 }
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // Runs before setContentView because window features such as no-title must be requested
        // before any content is set.
        preSetContentView()
        setContentView(getLayoutResource())
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)

            // Cleared so that no title text shows in the toolbar.
            supportActionBar?.setTitle("")
        }
    }

    fun setMenuButton() {
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    protected abstract fun getLayoutResource(): Int

    open fun preSetContentView() {

    }

    protected fun isNetworkConnected(): Boolean {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    fun startActivity(target: Class<*>) {
        startActivity(Intent(applicationContext, target))
    }

    fun hasLocationPermission(): Boolean {
        // Below Android 6.0 permissions are granted at install time, so this counts as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(LOCATION_PERMISSION) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    fun requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasLocationPermission()) {
                // The answer arrives in onRequestPermissionsResult with request code 1000.
                requestPermissions(arrayOf(LOCATION_PERMISSION), LOCATION_PERMISSION_REQUEST)
            }
        }
    }

    fun logEvent(event: String) {
        val params = Bundle()
        // The given name goes in as the content type of a select-content event, so every call logs
        // the same event kind and differs only in that parameter.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, event)
        mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    }

}
