/*
 * Checks CheckpointAdapter with no views attached: the display order of the checkpoints, the medal
 * figures derived from the number of finished laps, and how the newest achievement ticks
 * checkpoints and reports a finished lap to the listener.
 */
package si.ixveno.pohod

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import si.ixveno.pohod.checkpoints.CheckpointAdapter
import si.ixveno.pohod.checkpoints.CheckpointAdapter.MedalInfo
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.CheckpointFixtures.ALL
import si.ixveno.pohod.CheckpointFixtures.ach
import si.ixveno.pohod.CheckpointFixtures.kts

/**
 * Shared with the other tests. kts(n) builds checkpoints 1..n at one point, named KT plus their
 * id. ach(done, ids) builds an achievement whose nine per-checkpoint flags are set for the given
 * ids, with done as its finished flag.
 */
object CheckpointFixtures {
    val ALL = (1..9).toList().toIntArray()
    fun kts(n: Int) = (1..n).map { KT(14.0, 46.0, "KT$it", it) }
    fun ach(done: Boolean, vararg kt: Int) = Achievement(0, "u", "", "", 1 in kt, 2 in kt, 3 in kt,
        4 in kt, 5 in kt, 6 in kt, 7 in kt, 8 in kt, 9 in kt, done)
}

@RunWith(RobolectricTestRunner::class)
class CheckpointAdapterTest {

    @Test
    fun setKTsShowsTheNinthAfterTheSixthAndNeedsNine() {
        val adapter = CheckpointAdapter()
        adapter.setKTs(kts(9))
        // The expected order puts checkpoint 9 right after 6.
        assertEquals(listOf(1, 2, 3, 4, 5, 6, 9, 7, 8), adapter.checkpoints.map { it.id })
        assertEquals(9, adapter.itemCount)
        // Eight checkpoints must throw IndexOutOfBoundsException; reaching the AssertionError
        // fails the test.
        try {
            adapter.setKTs(kts(8)); throw AssertionError("no exception")
        } catch (e: IndexOutOfBoundsException) {}
    }

    @Test
    fun medalTierComesFromFinishedCount() {
        val adapter = CheckpointAdapter().apply { setKTs(kts(9)) }
        fun medal(finished: Int, open: Int): MedalInfo? {
            adapter.setCheckpointStates(List(finished) { ach(true, *ALL) } + List(open) { ach(false) })
            return adapter.medalInfo
        }
        // Worked cases: 1 finished leaves 1 to go, 2 finished leave 3, and 6 finished leave 4,
        // while the first field steps down from 3 to 1. At 5 finished the second field is true and
        // none remain. The last field equals the finished count.
        assertEquals(MedalInfo(3, false, 1, 1), medal(1, 1))
        assertEquals(MedalInfo(2, false, 3, 2), medal(2, 1))
        assertEquals(MedalInfo(2, true, 0, 5), medal(5, 0))
        assertEquals(MedalInfo(1, false, 4, 6), medal(6, 1))
        // Once states are set, a medal row follows the nine checkpoint rows.
        assertEquals(10, adapter.itemCount)
    }

    @Test
    fun lastAchievementTicksCheckpointsAndFinishesTheLap() {
        var laps = 0
        val listener = object : CheckpointAdapter.CheckPointInterface {
            override fun onCheckPointSelected(point: KT) {}
            override fun onLapFinished() { laps++ }
        }
        // Achievements before the checkpoints, or no lap at all, finish nothing.
        CheckpointAdapter().apply { setClickListener(listener) }.setCheckpointStates(listOf(ach(true, *ALL)))
        val adapter = CheckpointAdapter().apply { setKTs(kts(9)); setClickListener(listener) }
        adapter.setCheckpointStates(emptyList())
        assertEquals(0, laps)
        // Only the last achievement marks checkpoints. The finished first lap with every flag set
        // is ignored, so only 2 and 9 are ticked.
        adapter.setCheckpointStates(listOf(ach(true, *ALL), ach(false, 2, 9)))
        assertEquals(listOf(2, 9), adapter.checkpoints.filter { it.finished }.map { it.id })
        // Eight of the nine flags leave the lap open. The next call, with all nine set, reports
        // the finished lap once.
        adapter.setCheckpointStates(listOf(ach(false), ach(false, *ALL.copyOf(8))))
        assertEquals(0, laps)
        adapter.setCheckpointStates(listOf(ach(false), ach(false, *ALL)))
        assertEquals(1, laps)
    }
}
