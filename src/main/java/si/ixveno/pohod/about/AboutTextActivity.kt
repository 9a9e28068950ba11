/*
 * Gives a screen that shows only its layout, with an Up arrow; a subclass changes just
 * getLayoutResource, as GDPRActivity does.
 */
package si.ixveno.pohod.about

import android.os.Bundle
import android.view.MenuItem
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity

/**
 * Shows the about text from the layout, with a back button.
 */
open class AboutTextActivity : BaseActivity() {
    override fun getLayoutResource() = R.layout.activity_about_text

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackButton()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow arrives as android.R.id.home and acts as back; the item still goes on to
        // the base class.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }
}
