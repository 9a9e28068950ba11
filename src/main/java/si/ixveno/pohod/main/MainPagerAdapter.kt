/*
 * Builds the main screen's four tabs, in list order checkpoints, achievements, route and map, and
 * sends app data to whichever tab fragments use it. The pager asks for fragments through getItem
 * and instantiateItem. instantiateItem swaps the list entry for the fragment actually attached, so
 * the setters reach live instances. Each setter walks the whole list and forwards data by checking
 * the fragment's type. A null list arrives at the fragments as an empty one.
 */
package si.ixveno.pohod.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.gms.maps.model.LatLng
import si.ixveno.pohod.R
import si.ixveno.pohod.achievements.AchievementsFragment
import si.ixveno.pohod.checkpoints.CheckpointFragment
import si.ixveno.pohod.map.MapFragment
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.models.UserData
import si.ixveno.pohod.route.RouteFragment

class MainPagerAdapter(fm: FragmentManager, val context: Context) : FragmentPagerAdapter(fm) {

    /**
     * Holds a tab's fragment with its title string and icon resource. Entries are immutable, so a
     * tab's fragment is replaced with copy.
     */
    data class FragmentInfo(val fragment: androidx.fragment.app.Fragment, @StringRes val title: Int, @DrawableRes val iconRes: Int)

    /**
     * Built once and reused, so getItem always returns the same instance the setters below update.
     * List order is the tab order. A fragment the fragment manager restores takes its tab's place.
     */
    private val fragments = mutableListOf(
            FragmentInfo(CheckpointFragment(), R.string.kontrolne_tocke, R.drawable.tab_kontrolne_tocke),
            FragmentInfo(AchievementsFragment(), R.string.dosezki, R.drawable.tab_dosezki),
            FragmentInfo(RouteFragment(), R.string.opis_poti, R.drawable.tab_opis_poti),
            FragmentInfo(MapFragment(), R.string.zemljevid, R.drawable.tab_zemljevid)
    )

    override fun getItem(position: Int): Fragment {
        return fragments[position].fragment
    }

    /**
     * super returns the fragment already in the fragment manager for this position, or one from
     * getItem. copy keeps the tab's title and icon and changes only the fragment reference.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments[position] = fragments[position].copy(fragment = fragment)
        return fragment
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return context.getString(fragments[position].title)
    }

    /**
     * Resolved against the adapter's context on each call, so the icon follows that context's
     * resources.
     */
    fun getPageIcon(position: Int): Drawable {
        return ContextCompat.getDrawable(context, fragments[position].iconRes)!!
    }

    /**
     * Null clears both consumers with an empty list. The checkpoint adapter is updated whether or
     * not its fragment is added, while MapFragment.setKTs ignores calls until it is added.
     */
    fun setKTs(kts: List<KT>?) {
        for (fragmentInfo in fragments) {
            if (fragmentInfo.fragment is CheckpointFragment)
                (fragmentInfo.fragment).checkpointAdapter.setKTs(kts ?: ArrayList())
            else if (fragmentInfo.fragment is MapFragment)
                (fragmentInfo.fragment).setKTs(kts ?: ArrayList())
        }
    }

    /**
     * The same list feeds the checkpoint adapter as checkpoint states and the achievements tab.
     * Either fragment is skipped while it isn't added to its activity.
     */
    fun setAchievements(achievements: List<Achievement>?) {
        for (fragmentInfo in fragments) {
            if (fragmentInfo.fragment is CheckpointFragment) {
                if (fragmentInfo.fragment.isAdded)
                    (fragmentInfo.fragment).checkpointAdapter.setCheckpointStates(achievements ?: ArrayList())
            } else if (fragmentInfo.fragment is AchievementsFragment) {
                if (fragmentInfo.fragment.isAdded)
                    (fragmentInfo.fragment).setAchievements(achievements ?: ArrayList())
            }
        }
    }

    fun setWaypoints(waypoints: List<LatLng>?) {
        for (fragmentInfo in fragments) {
            if (fragmentInfo.fragment is MapFragment)
                (fragmentInfo.fragment).setWaypoints(waypoints ?: ArrayList())
        }
    }

    /**
     * Only the achievements tab receives user data. The parameter is non-null, so there is no
     * empty fallback here.
     */
    fun setUserData(userData: UserData) {
        for (fragmentInfo in fragments) {
            if (fragmentInfo.fragment is AchievementsFragment)
                (fragmentInfo.fragment).setUserData(userData)
        }
    }
}
