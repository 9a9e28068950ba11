/*
 * Shows the splash screen: the main layout fades in over five seconds while the logo plays an
 * overshooting animation. Three seconds after that animation ends, the app opens the main screen
 * if the user is logged in, and the login screen otherwise. A tap on the layout skips the wait and
 * moves on at once. The pending move is one runnable posted on a handler, and stopHandler cancels
 * it and clears the reference, so after back, destroy or a tap nothing fires later.
 */
package si.ixveno.pohod.activity

import android.os.Bundle
import android.os.Handler
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.login.LoginActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.repository.PreferenceManager

class SplashActivity : BaseActivity(), Animation.AnimationListener {

    val handler = Handler()
    /**
     * Nullable so stopHandler can drop it; once it is null, onAnimationEnd posts nothing and the
     * delayed move never happens.
     */
    var proceedRunnable: Runnable? = Runnable {
        startMainActivity(R.anim.anim_fade_in, R.anim.anim_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<RelativeLayout>(R.id.layout_main).alpha = 0f
        findViewById<RelativeLayout>(R.id.layout_main).animate().alpha(1f).setDuration(5000).start()
        val animation = AnimationUtils.loadAnimation(this, R.anim.anim_splash)
        animation.interpolator = OvershootInterpolator()
        // The logo starts 400 ms after onCreate, so the automatic move comes 400 ms plus the
        // animation's own length plus 3000 ms after launch.
        animation.startOffset = 400
        animation.setAnimationListener(this)

        findViewById<ImageView>(R.id.iv_logo).startAnimation(animation)

        findViewById<RelativeLayout>(R.id.layout_main).setOnClickListener {
            stopHandler()
            // Zero resources for both transitions mean the tap path switches screens with no
            // transition animation.
            startMainActivity(0, 0)
        }

    }

    private fun startMainActivity(enter: Int, exit: Int) {
        if (PreferenceManager.getInstance(this).isLoggedIn())
            startActivity(MainActivity::class.java)
        else
            startActivity(LoginActivity::class.java)

        // Must follow startActivity to apply to that switch; finish then removes the splash from
        // the back stack.
        overridePendingTransition(enter, exit)
        finish()
    }

    override fun onBackPressed() {
        stopHandler()
        super.onBackPressed()
    }

    override fun onDestroy() {
        stopHandler()
        super.onDestroy()
    }

    fun stopHandler() {
        proceedRunnable?.let { handler.removeCallbacks(it) }
        proceedRunnable = null
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_splash
    }

    override fun preSetContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        proceedRunnable?.let { handler.postDelayed(it, 3000) }
    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
