/*
 * Lets the user ask for a password reset by email. The button checks that the email field is
 * filled, then passes the address, the progress bar and two callbacks to
 * ApiRequest.requestPasswordReset. On success the server's message appears in a dialog where
 * either button closes the screen. On failure the response body, or an empty message when there is
 * no network response, appears under a fixed title.
 */
package si.ixveno.pohod.login

import android.os.Bundle
import android.text.TextUtils
import kotlinx.android.synthetic.main.activity_reset.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.yesButton
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.util.DialogUtils

class ResetActivity: BaseActivity() {
    override fun getLayoutResource() = R.layout.activity_reset
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        button_reset_now.setOnClickListener {
            if(TextUtils.isEmpty(et_email_rest.text)) {
                DialogUtils.showAlert(this, getString(R.string.error), getString(R.string.error_data_missing))
                // An empty field stops here, so no request is sent.
                return@setOnClickListener
            }
            ApiRequest.requestPasswordReset(
                this,
                progress_bar_reset,
                et_email_rest.text.toString(),
                {
                    alert(it, getString(R.string.app_name)) {
                        yesButton { finish() }
                        noButton { finish() }
                    }.show()
                },
                { e ->
                    if( e.networkResponse != null)
                        // The body bytes are decoded with the platform default charset.
                        alert( String(e.networkResponse.data), "Napaka" ).show()
                    else
                        alert(  "", "Napaka" ).show()
                })
        }
    }
}
