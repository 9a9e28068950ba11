/*
 * Entry screen whose single button opens MainActivity and finishes itself, so pressing back from
 * the main screen does not come back here.
 */
package si.ixveno.pohod.login

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_start.*
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.main.MainActivity

class StartActivity : BaseActivity() {

    override fun getLayoutResource() = R.layout.activity_start

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        button_start.setOnClickListener {
            startActivity(MainActivity::class.java)
            finish()
        }
    }
}
