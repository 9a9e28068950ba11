/*
 * Login screen. The login button sends the entered email and password through ApiRequest.login; on
 * success it clears the forced-logout flag and replaces itself with the main screen. The other
 * three buttons open registration, password reset and the GDPR screen on top of this one.
 */
package si.ixveno.pohod.login

import android.os.Bundle
import android.text.TextUtils
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.alert
import si.ixveno.pohod.R
import si.ixveno.pohod.about.GDPRActivity
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.repository.PreferenceManager
import si.ixveno.pohod.util.DialogUtils

class LoginActivity : BaseActivity() {
    override fun getLayoutResource() = R.layout.activity_login

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        button_login.setOnClickListener {
            // Both fields only have to be non-empty, with no other checks before the request; if
            // either is empty, a local alert is shown and the server is never called.
            if (!TextUtils.isEmpty(et_email.text) && !TextUtils.isEmpty(et_password.text)) {
                ApiRequest.login(
                        this,
                        progress_bar,
                        et_email.text.toString(),
                        et_password.text.toString(),
                        {
                            PreferenceManager.getInstance(this).forceLogout = false
                            startActivity(MainActivity::class.java)
                            overridePendingTransition(0, 0)
                            // Finishing removes login from the back stack, so going back from the
                            // main screen does not return here; the 0, 0 transition turns off the
                            // switch animation.
                            finish()
                        },
                        { error ->
                            if (error.networkResponse != null) {
                                // The server's response body is shown as the error text, decoded
                                // with the platform default charset; with no network response the
                                // dialog has an empty message.
                                alert(
                                        message = String(error.networkResponse.data),
                                        title = "Napaka"
                                ).show()
                            } else {
                                alert(
                                        message = "",
                                        title = "Napaka"
                                ).show()
                            }
                        }
                )
            } else {
                DialogUtils
                        .showAlert(
                                this,
                                getString(R.string.error),
                                getString(R.string.error_data_missing)
                        )
            }
        }

        button_register.setOnClickListener {
            startActivity(RegistrationInfoActivity::class.java)
        }

        button_reset.setOnClickListener {
            startActivity(ResetActivity::class.java)
        }

        button_gdpr.setOnClickListener {
            startActivity(GDPRActivity::class.java)
        }
    }
}
