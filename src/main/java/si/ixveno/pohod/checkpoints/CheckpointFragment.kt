package si.ixveno.pohod.checkpoints

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.integration.android.IntentIntegrator
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import si.ixveno.pohod.R
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.repository.ApiRequest

/**
 * Lists the checkpoints. A tap opens the QR scanner and a finished lap offers the next one.
 */
class CheckpointFragment : Fragment(), CheckpointAdapter.CheckPointInterface {

    /**
     * Exists from construction, because MainPagerAdapter and MainActivity use it before the
     * fragment is added.
     */
    val checkpointAdapter = CheckpointAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_checkpoints, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_checkpoints)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = checkpointAdapter
        checkpointAdapter.setClickListener(this)
        return view
    }

    /**
     * Achievements sent before this fragment was added were dropped, so they are fetched from the
     * activity here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as? MainActivity)?.achievements?.let { checkpointAdapter.setCheckpointStates(it) }
    }

    override fun onCheckPointSelected(point: KT) {
        // Started on the activity, so the scan result arrives in MainActivity.onActivityResult.
        IntentIntegrator(requireActivity()).initiateScan()
    }

    override fun onLapFinished() {
        val mainActivity = activity as? MainActivity ?: return
        mainActivity.alert(getString(R.string.lap_finished), getString(R.string.app_name)) {
            yesButton {
                ApiRequest.initiateTrack(mainActivity, null, { mainActivity.reloadData() })
            }
            noButton { }
        }.show()
    }
}
