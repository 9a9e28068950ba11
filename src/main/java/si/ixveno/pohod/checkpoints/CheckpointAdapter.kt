/*
 * Lists nine checkpoints in a fixed display order, followed by one medal row once medal
 * information exists. setKTs stores the reordered checkpoints, and setCheckpointStates marks each
 * checkpoint finished from the latest achievement, works out the medal from how many achievements
 * are finished, and calls onLapFinished when every checkpoint is done. Either call may come first:
 * setKTs reapplies stored achievements, and the states take effect only once checkpoints are set.
 */
package si.ixveno.pohod.checkpoints

import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseAdapter
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.KT

class CheckpointAdapter : BaseAdapter() {

    companion object {
        val ITEM_CHECKPOINT = 0
        val ITEM_MEDAL = 1
    }

    /**
     * Filled by setCheckpointStates; lapsLeft is the gap from the finished count to 5 or 10, and
     * is 1 in the lowest tier.
     */
    data class MedalInfo(val medal: Int, val achieved: Boolean, val lapsLeft: Int, val lapsDone: Int)

    interface CheckPointInterface {
        fun onCheckPointSelected(point: KT)
        fun onLapFinished()
    }

    var checkpoints: List<KT> = arrayListOf()
    var checkPointInterface: CheckPointInterface? = null
    var medalInfo: MedalInfo? = null
    var achievements: List<Achievement>? = null

    override fun getItemViewType(position: Int): Int {
        // Every position past the checkpoints belongs to the single medal row.
        return if (position < checkpoints.size) ITEM_CHECKPOINT else ITEM_MEDAL
    }

    override fun layoutIdForViewType(viewType: Int): Int {
        return if (viewType == ITEM_CHECKPOINT)
            R.layout.item_checkpoint
        else R.layout.item_checkpoint_medal
    }

    override fun itemForPosition(position: Int): Any? {
        return if (position < checkpoints.size) checkpoints[position] else medalInfo
    }

    override fun getItemCount(): Int {
        return checkpoints.size + (if (medalInfo == null) 0 else 1)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Set anew on every bind with the position fixed at bind time; only checkpoint rows report
        // a selection.
        holder.itemView.setOnClickListener {
            if (getItemViewType(position) == ITEM_CHECKPOINT && checkPointInterface != null) {
                checkPointInterface?.onCheckPointSelected(checkpoints[position])
            }
        }
    }

    fun setClickListener(callback: CheckPointInterface) {
        this.checkPointInterface = callback
    }

    /**
     * Expects at least nine entries: fewer throws an index error, and entries past the ninth are
     * dropped.
     */
    fun setKTs(kts: List<KT>) {
        // the item at index 8 is shown right after the sixth one
        val list = ArrayList<KT>()
        list.add(0, kts[0])
        list.add(1, kts[1])
        list.add(2, kts[2])
        list.add(3, kts[3])
        list.add(4, kts[4])
        list.add(5, kts[5])
        list.add(6, kts[8])
        list.add(7, kts[6])
        list.add(8, kts[7])

        checkpoints = list
        achievements?.let {
            setCheckpointStates(it)
        } ?: notifyDataSetChanged()
    }


    fun setCheckpointStates(achievements: List<Achievement>) {
        this.achievements = achievements
        // If either list is empty, this stays false and onLapFinished is not called.
        var lapFinished = false
        if (checkpoints.isNotEmpty()) {
            if (achievements.isNotEmpty()) {
                // Only the last achievement decides which checkpoints show as finished.
                val achievement = achievements.last()
                lapFinished = true
                for (kt in checkpoints) {
                    // Ids outside 1 to 9 keep their current finished flag.
                    kt.finished = when (kt.id) {
                        1 -> achievement.checkpoint1
                        2 -> achievement.checkpoint2
                        3 -> achievement.checkpoint3
                        4 -> achievement.checkpoint4
                        5 -> achievement.checkpoint5
                        6 -> achievement.checkpoint6
                        7 -> achievement.checkpoint7
                        8 -> achievement.checkpoint8
                        9 -> achievement.checkpoint9
                        else -> kt.finished
                    }
                    if (!kt.finished) lapFinished = false
                }

                var medal: Int
                var medalLeft: Int
                var totalFinished = 0

                // Medal tiers by finished count: 0 or 1 gives medal 3 with 1 left; 3 gives medal 2
                // with 5 - 3 = 2 left; 7 gives medal 1 with 10 - 7 = 3 left.
                for (a in achievements) if (a.finished) totalFinished++

                when {
                    totalFinished <= 1 -> {
                        medal = 3
                        medalLeft = 1
                    }
                    totalFinished <= 5 -> {
                        medal = 2
                        medalLeft = 5 - totalFinished
                    }
                    else -> {
                        medal = 1
                        medalLeft = 10 - totalFinished
                    }
                }
                // True only when every achievement in the list is finished.
                val achieved = totalFinished == achievements.size
                medalInfo = MedalInfo(medal, achieved, medalLeft, totalFinished)
                notifyDataSetChanged()
            }
        }
        // Runs after the data change is announced, so the listener acts on a list that already
        // shows the finished lap.
        if (lapFinished) {
            checkPointInterface?.onLapFinished()
        }
    }

}
