/*
 * Runs AchievementsFragment inside a started StartActivity and feeds it lists of finished and open
 * laps. Each step checks that the medal line, the per-medal counters and the continue button
 * follow the number of finished laps, and the last step checks that an empty list changes nothing.
 */
package si.ixveno.pohod

import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import si.ixveno.pohod.CheckpointFixtures.ach
import si.ixveno.pohod.achievements.AchievementsFragment
import si.ixveno.pohod.login.StartActivity

@RunWith(RobolectricTestRunner::class)
class AchievementsStepsTest {

    @Test
    fun medalStepsFollowFinishedLaps() {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val fragment = AchievementsFragment()
        // commitNow attaches the fragment and builds its view at once, so requireView works in the
        // helpers below.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()
        fun image(id: Int) = fragment.requireView().findViewById<ImageView>(id).drawable

        // Three finished laps: silver needs 2 more and gold 7 more, which puts silver at 5 and
        // gold at 10. Bronze is already held, shown by its image and an empty counter.
        fragment.setAchievements(List(3) { ach(true) } + List(2) { ach(false) })
        assertEquals(activity.getString(R.string.checkpoint_medal_silver, 2), text(R.id.tv_medal))
        assertEquals("", text(R.id.tv_bronze_number))
        assertNotNull(image(R.id.iv_bronze_number))
        assertEquals("2x", text(R.id.tv_silver_number))
        assertNull(image(R.id.iv_silver_number))
        assertEquals("7x", text(R.id.tv_gold_number))
        assertEquals(activity.getString(R.string.nadaljuj), text(R.id.button_continue))

        // Six finished: gold needs 4 more, and the medal line now names gold.
        fragment.setAchievements(List(6) { ach(true) } + ach(false))
        assertEquals(activity.getString(R.string.checkpoint_medal_gold, 4), text(R.id.tv_medal))
        assertEquals("4x", text(R.id.tv_gold_number))

        // The silver medal is reached at 5 finished, whatever the number of laps.
        fragment.setAchievements(List(5) { ach(true) } + List(2) { ach(false) })
        assertEquals(activity.getString(R.string.checkpoint_medal_achieved, 5), text(R.id.tv_medal))
        // At exactly five finished the button offers a new lap instead of continuing.
        assertEquals(activity.getString(R.string.new_lap), text(R.id.button_continue))

        // An empty list leaves the previous display as it was.
        fragment.setAchievements(emptyList())
        assertEquals(activity.getString(R.string.checkpoint_medal_achieved, 5), text(R.id.tv_medal))
    }
}
