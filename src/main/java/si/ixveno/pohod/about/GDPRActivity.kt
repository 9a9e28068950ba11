package si.ixveno.pohod.about

import si.ixveno.pohod.R

/**
 * Shows the privacy notice; otherwise the same screen as AboutTextActivity.
 */
class GDPRActivity : AboutTextActivity() {
    override fun getLayoutResource() = R.layout.activity_gdpr
}
