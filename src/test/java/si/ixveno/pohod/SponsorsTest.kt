/*
 * Checks AboutActivity's sponsor screen. Once the list is loaded, section_container alternates a
 * heading TextView with a HorizontalScrollView. Each scroll view holds one row of column groups,
 * and each column is a stack of ImageViews. Tapping an image starts an ACTION_VIEW intent for that
 * sponsor's link. When no installed app can open the link, the tap starts nothing.
 * ApiRequest.about shows the progress view it is given while the request runs and hides it once
 * the reply has arrived.
 */
package si.ixveno.pohod

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import si.ixveno.pohod.about.AboutActivity
import si.ixveno.pohod.repository.ApiRequest

class SponsorsTest : BackendTestBase() {

    @Test
    fun sponsorsAreGroupedInTwoColumnsAndOpenTheirLinks() {
        // Robolectric does not create the manifest's PicassoProvider, which Picasso.get() needs.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = start(AboutActivity::class.java)
        val sections = activity.findViewById<LinearLayout>(R.id.section_container)
        waitUntil { sections.childCount > 0 }
        // Four children: a heading followed by a scrolling row, for each of two sponsor groups, so
        // headings sit at indexes 0 and 2.
        assertEquals(4, sections.childCount)
        assertEquals("Glavni pokrovitelji", (sections.getChildAt(0) as TextView).text)
        assertEquals("Pokrovitelji", (sections.getChildAt(2) as TextView).text)
        // Returns the column groups of the scroll view at the given index, taken from the single
        // row inside it.
        fun columns(section: Int) = ((sections.getChildAt(section) as HorizontalScrollView).getChildAt(0) as ViewGroup)
                .let { row -> (0 until row.childCount).map { row.getChildAt(it) as ViewGroup } }
        assertEquals(listOf(1, 1), columns(1).map { it.childCount })
        // The first group has one image in each of two columns. The second group has three
        // sponsors, spread as two in the first column and one in the second.
        assertEquals(listOf(2, 1), columns(3).map { it.childCount })
        // Taps the image at a column and row and returns the URI of the ACTION_VIEW intent it
        // started. nextStartedActivity removes that intent from the queue, so each call sees only
        // its own tap.
        fun linkOf(section: Int, column: Int, row: Int): String? {
            (columns(section)[column].getChildAt(row) as ImageView).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            return intent.dataString
        }
        assertEquals("https://gorska-oprema.example/", linkOf(1, 1, 0))
        assertEquals("https://koca-na-rozniku.example/", linkOf(3, 0, 0))
        assertEquals("https://pekarna-tivoli.example/", linkOf(3, 1, 0))
        assertEquals("https://izvir-voda.example/", linkOf(3, 0, 1))
        // A link that no app on the device opens: the tap does nothing.
        shadowOf(app).checkActivities(true)
        (columns(1)[0].getChildAt(0) as ImageView).performClick()
        // The tap on the first group's first image starts nothing and throws nothing once
        // unresolvable intents are refused.
        assertNull(shadowOf(activity).nextStartedActivity)
        // The progress view is hidden once the list is in.
        val progress = View(app)
        var loaded = false
        ApiRequest.about(app, progress, { loaded = true })
        // The view is VISIBLE straight after the call, before any reply, so about itself shows it.
        assertEquals(View.VISIBLE, progress.visibility)
        waitUntil { loaded }
        assertEquals(View.GONE, progress.visibility)
    }
}
