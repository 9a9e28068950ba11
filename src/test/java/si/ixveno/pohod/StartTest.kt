/*
 * Tests the start screens. SplashActivity waits for its logo animation and then opens
 * LoginActivity when no token is stored. It opens nothing if it is destroyed before that delay
 * ends. With a stored token, a tap opens MainActivity at once, and the delayed path does not open
 * it a second time. The splash tests pause the Choreographer and then move the main looper's clock
 * in 100 ms steps, so the animation and the delay run in order. The other tests check that
 * StartActivity opens MainActivity and finishes, that LoginActivity opens the GDPR notice with its
 * text, and that AboutTextActivity shows its text and closes on Up.
 */
package si.ixveno.pohod

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import si.ixveno.pohod.about.AboutTextActivity
import si.ixveno.pohod.about.GDPRActivity
import si.ixveno.pohod.activity.SplashActivity
import si.ixveno.pohod.login.LoginActivity
import si.ixveno.pohod.login.StartActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.models.LoginModel
import si.ixveno.pohod.repository.PreferenceManager
import java.time.Duration

class StartTest : BackendTestBase() {

    /** Ten seconds in frame-sized steps, so that the draw-driven logo animation runs to its end. */
    private fun idle10s() = repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** A paused Choreographer keeps setup() from running the 5 s fade-in on the clock. */
    private fun splash(): SplashActivity {
        ShadowChoreographer.setPaused(true)
        return start(SplashActivity::class.java)
    }

    @Test
    fun splashWithoutTokenOpensLoginAfterTheAnimation() {
        val splash = splash()
        // Nothing starts before the clock moves: navigation waits for the animation and the delay
        // that follows it.
        assertNull(nextStarted(splash))
        idle10s()
        // Without a stored token the splash opens LoginActivity and finishes itself.
        assertEquals(LoginActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashDestroyedDuringTheDelayOpensNothing() {
        ShadowChoreographer.setPaused(true)
        // A controller is kept so the activity can be taken through pause, stop and destroy by
        // hand.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } // the logo animation ends
        // The logo animation has ended but the later delay has not. Destroying now, and then
        // running the clock on, shows that the pending navigation goes with the activity.
        controller.pause().stop().destroy()
        idle10s()
        assertNull(nextStarted(controller.get()))
    }

    @Test
    fun splashTapWithTokenOpensMainAtOnceAndOnlyOnce() {
        // A stored login makes the tap go to MainActivity instead of LoginActivity.
        PreferenceManager.getInstance(app).login(LoginModel("t", "bearer", 1, "a@b.si", "", ""))
        val splash = splash()
        splash.findViewById<View>(R.id.layout_main).performClick()
        // The start happens at the tap itself, before the clock has moved at all.
        assertEquals(MainActivity::class.java.name, nextStarted(splash))
        assertTrue(splash.isFinishing)
        idle10s()
        // After the tap, ten further seconds of clock start nothing else.
        assertNull(nextStarted(splash))
    }

    @Test
    fun startButtonOpensMain() {
        val activity = start(StartActivity::class.java)
        activity.findViewById<View>(R.id.button_start).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted(activity))
        // StartActivity finishes itself, so it does not stay under MainActivity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun gdprButtonOpensTheNotice() {
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.button_gdpr).performClick()
        val intent: Intent = shadowOf(login).nextStartedActivity
        assertEquals(GDPRActivity::class.java.name, intent.component?.className)
        // The GDPR screen is built from the intent that login started, so it gets the same extras
        // that tapping the button would give it.
        val gdpr = Robolectric.buildActivity(GDPRActivity::class.java, intent).setup().get()
        assertEquals(app.getString(R.string.gdpr_text), gdpr.findViewById<TextView>(R.id.tv_gdpr).text.toString())
    }

    @Test
    fun aboutTextShowsTheTextAndUpCloses() {
        val activity = start(AboutTextActivity::class.java)
        assertEquals(app.getString(R.string.about_text), activity.findViewById<TextView>(R.id.tv_about_text).text.toString())
        // Simulates a tap on the action bar's Up arrow, which must finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
