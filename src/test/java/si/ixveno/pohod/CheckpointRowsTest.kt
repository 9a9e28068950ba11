/*
 * Binds the adapter to a real RecyclerView under a started StartActivity and reads the bound rows'
 * views. Checkpoint rows show number, name, a text colour for the ticked state and connector
 * views. The tenth row shows the medal text, sized by whether a medal was just reached.
 */
package si.ixveno.pohod

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import si.ixveno.pohod.CheckpointFixtures.ach
import si.ixveno.pohod.CheckpointFixtures.kts
import si.ixveno.pohod.checkpoints.CheckpointAdapter
import si.ixveno.pohod.login.StartActivity

@RunWith(RobolectricTestRunner::class)
class CheckpointRowsTest {

    private val activity by lazy { Robolectric.buildActivity(StartActivity::class.java).setup().get() }
    /**
     * Nine checkpoints give nine checkpoint rows and, once states are set, the medal row.
     */
    private val adapter = CheckpointAdapter().apply { setKTs(kts(9)) }
    private val list by lazy { RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = this@CheckpointRowsTest.adapter
    } }

    private fun row(position: Int): ViewGroup {
        // Measures and lays out the list at a fixed 1000 by 5000 px before each lookup, so the
        // rows asked for are bound. Without layout the view holder is missing and the !! throws.
        list.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(5000, EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView as ViewGroup
    }

    @Test
    fun checkpointRowShowsNumberNameStateAndConnectors() {
        // Only checkpoint 1 is ticked in the newest achievement.
        adapter.setCheckpointStates(listOf(ach(false, 1)))
        // Position 0 holds checkpoint 1, ticked and green_dark. Position 6 holds checkpoint 9,
        // unticked and text_main, following the adapter's order.
        for ((position, id, colour) in listOf(Triple(0, 1, R.color.green_dark), Triple(6, 9, R.color.text_main))) {
            val number = row(position).findViewById<ViewGroup>(R.id.layout_number)
            val title = row(position).findViewById<ViewGroup>(R.id.layout_title)
            assertEquals("$id", (number.getChildAt(3) as TextView).text.toString())
            val name = title.getChildAt(1) as TextView
            assertEquals("KT$id", name.text.toString())
            assertEquals(activity.getColor(colour), name.currentTextColor)
            // Child 0 of layout_number is hidden for checkpoint 1, and child 1 for checkpoint 9
            // even though it sits at position 6, so these views follow the id and not the row
            // position.
            assertEquals(if (id == 1) View.GONE else View.VISIBLE, number.getChildAt(0).visibility)
            assertEquals(if (id == 9) View.GONE else View.VISIBLE, number.getChildAt(1).visibility)
        }
    }

    @Test
    fun medalRowShowsAchievedOrPendingMedal() {
        // A just-reached medal uses text_big; a pending one uses text_small.
        val big = activity.resources.getDimension(R.dimen.text_big)
        val small = activity.resources.getDimension(R.dimen.text_small)
        // Cases: 2 finished with no open lap reads achieved with 2, one open lap alone reads
        // bronze with 1, 3 finished and 1 open read silver with 2, and 7 finished and 1 open read
        // gold with 3.
        val cases = listOf(
            List(2) { ach(true) } to Pair(activity.getString(R.string.checkpoint_medal_achieved, 2), big),
            listOf(ach(false)) to Pair(activity.getString(R.string.checkpoint_medal_bronze, 1), small),
            List(3) { ach(true) } + ach(false) to Pair(activity.getString(R.string.checkpoint_medal_silver, 2), small),
            List(7) { ach(true) } + ach(false) to Pair(activity.getString(R.string.checkpoint_medal_gold, 3), small))
        for ((achievements, expected) in cases) {
            adapter.setCheckpointStates(achievements)
            // Position 9 is the medal row after the nine checkpoint rows.
            val text = row(9).findViewById<TextView>(R.id.tv_checkpoint_medal)
            assertEquals(expected.first, text.text.toString())
            assertEquals(expected.second, text.textSize, 0.01f)
        }
    }
}
