/*
 * Shows the user's name and medal progress computed from how many achievements are finished. Data
 * comes in through setUserData and setAchievements, either pulled from MainActivity in
 * onActivityCreated or passed in by a caller, and each setter returns early while the fragment is
 * not added. setAchievements works out the laps still missing for each medal, updates the three
 * medal rows through setBronze, setSilver and setGold, then picks one headline medal for the large
 * icon, its text and the continue button label.
 */
package si.ixveno.pohod.achievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import kotlin.math.max

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textResource

import si.ixveno.pohod.R
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.UserData

class AchievementsFragment : Fragment() {
    /**
     * Last values accepted by the setters; they are written only after the isAdded check passes.
     */
    private var userData: UserData? = null
    private var achievements: List<Achievement>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_achievements, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only a MainActivity host supplies data, and each value is applied only when it is
        // non-null there.
        if (activity is MainActivity) {
            (activity as MainActivity).userData?.let { setUserData(it) }
            (activity as MainActivity).achievements?.let { setAchievements(it) }
        }
    }

    fun setUserData(userData: UserData) {
        if (!isAdded) return
        this.userData = userData
        requireView().findViewById<TextView>(R.id.tv_name).text = "${userData.firstName} ${userData.lastName}"
    }

    fun setAchievements(achievements: List<Achievement>) {
        if (!isAdded) return
        // An empty list leaves the stored list and every view unchanged.
        if (achievements.isEmpty()) return
        this.achievements = achievements

        val finished = achievements.count { it.finished }
        // Step selects the headline medal: 0 or 1 finished gives 3 (bronze), 2 to 5 gives 2
        // (silver), and 6 or more gives 1 (gold).
        val step = when {
            (finished <= 1) -> 3
            (finished <= 5) -> 2
            else -> 1
        }
        // Laps still missing for each threshold of 1, 5 and 10, clamped at 0; for example, 3
        // finished gives 0, 2 and 7.
        val diffBronze = max(0, 1 - finished)
        val diffSilver = max(0, 5 - finished)
        val diffGold = max(0, 10 - finished)
        setBronze(diffBronze)
        setSilver(diffSilver)
        setGold(diffGold)

        // The achieved state shows when no lap is missing for the selected medal, for example at
        // 1, 5 or 10 finished.
        val medalAchievedVisible = when (step) { 1 -> diffGold; 2 -> diffSilver; else -> diffBronze } == 0
        // With 3 finished, step is 2 and diffSilver is 2, so the else branch runs; with 6
        // finished, step is 1 and diffGold is 4, so gold is shown as not yet reached.
        if (medalAchievedVisible) {
            when (step) {
                1 -> requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_zlata
                2 -> requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_srebrna
                3 -> requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_bron
            }
            // The achieved text is formatted with the total finished count, not with a difference.
            requireView().findViewById<TextView>(R.id.tv_medal).text = getString(R.string.checkpoint_medal_achieved, finished)
            requireView().findViewById<TextView>(R.id.button_continue).textResource = R.string.new_lap
        } else {
            when (step) {
                1 -> {
                    requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_zlata_t
                    requireView().findViewById<TextView>(R.id.tv_medal).text = getString(R.string.checkpoint_medal_gold, diffGold)
                }
                2 -> {
                    requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_srebrna_t
                    requireView().findViewById<TextView>(R.id.tv_medal).text = getString(R.string.checkpoint_medal_silver, diffSilver)
                }
                3 -> {
                    requireView().findViewById<ImageView>(R.id.iv_medal).imageResource = R.drawable.ic_medalja_bron_t
                    requireView().findViewById<TextView>(R.id.tv_medal).text = getString(R.string.checkpoint_medal_bronze, diffBronze)
                }
            }
            requireView().findViewById<TextView>(R.id.button_continue).textResource = R.string.nadaljuj
        }
    }

    fun setBronze(laps: Int) {
        // Returns when there is no view yet or the layout lacks this medal's icon, so the
        // requireView calls below cannot throw.
        if (view?.findViewById<View>(R.id.iv_bronze) == null) return
        // Zero missing shows the plain icon and the check image and clears the count; otherwise
        // the icon ending in _t is shown, the image is cleared with resource 0, and the count
        // reads like "7x".
        if (laps == 0) {
            requireView().findViewById<ImageView>(R.id.iv_bronze).imageResource = R.drawable.ic_medalja_bron_s
            requireView().findViewById<TextView>(R.id.tv_bronze_number).text = ""
            requireView().findViewById<ImageView>(R.id.iv_bronze_number).imageResource = R.drawable.ic_medalje_check
        } else {
            requireView().findViewById<ImageView>(R.id.iv_bronze).imageResource = R.drawable.ic_medalja_bron_s_t
            requireView().findViewById<ImageView>(R.id.iv_bronze_number).imageResource = 0
            requireView().findViewById<TextView>(R.id.tv_bronze_number).text = "${laps}x"
        }
    }

    fun setSilver(laps: Int) {
        // Same scheme as setBronze, applied to the silver views.
        if (view?.findViewById<View>(R.id.iv_silver) == null) return
        if (laps == 0) {
            requireView().findViewById<ImageView>(R.id.iv_silver).imageResource = R.drawable.ic_medalja_srebrna_s
            requireView().findViewById<TextView>(R.id.tv_silver_number).text = ""
            requireView().findViewById<ImageView>(R.id.iv_silver_number).imageResource = R.drawable.ic_medalje_check
        } else {
            requireView().findViewById<ImageView>(R.id.iv_silver).imageResource = R.drawable.ic_medalja_srebrna_s_t
            requireView().findViewById<ImageView>(R.id.iv_silver_number).imageResource = 0
            requireView().findViewById<TextView>(R.id.tv_silver_number).text = "${laps}x"
        }
    }

    fun setGold(laps: Int) {
        // Same scheme as setBronze, applied to the gold views.
        if (view?.findViewById<View>(R.id.iv_gold) == null) return
        if (laps == 0) {
            requireView().findViewById<ImageView>(R.id.iv_gold).imageResource = R.drawable.ic_medalja_zlata_s
            requireView().findViewById<TextView>(R.id.tv_gold_number).text = ""
            requireView().findViewById<ImageView>(R.id.iv_gold_number).imageResource = R.drawable.ic_medalje_check
        } else {
            requireView().findViewById<ImageView>(R.id.iv_gold).imageResource = R.drawable.ic_medalja_zlata_s_t
            requireView().findViewById<ImageView>(R.id.iv_gold_number).imageResource = 0
            requireView().findViewById<TextView>(R.id.tv_gold_number).text = "${laps}x"
        }
    }
}
