/*
 * Inflates the route tab's fixed layout; the fragment holds no data or state.
 */
package si.ixveno.pohod.route

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import si.ixveno.pohod.R

/**
 * The route-description tab.
 */
class RouteFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_route, container, false)
    }
}
