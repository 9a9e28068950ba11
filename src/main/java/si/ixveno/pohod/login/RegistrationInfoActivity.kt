/*
 * Registration screen that checks the form locally, registers the user and then logs in with the
 * same credentials. The submit button is disabled while this chain of requests runs and is
 * re-enabled in both error callbacks. A failed step therefore lets the user try again, while taps
 * during a pending request are ignored. A successful login opens the main screen.
 */
package si.ixveno.pohod.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.android.volley.Response
import kotlinx.android.synthetic.main.activity_registration_info.*
import org.jetbrains.anko.alert
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.repository.ApiRequest
import si.ixveno.pohod.util.DialogUtils

class RegistrationInfoActivity : BaseActivity() {
    override fun getLayoutResource() = R.layout.activity_registration_info

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        button_login.setOnClickListener {
            // All eight fields only have to be non-empty; anything further, such as the
            // year-of-birth format, is left to the server.
            if (
                    !TextUtils.isEmpty(et_password.text) &&
                    !TextUtils.isEmpty(et_password_repeat.text) &&
                    !TextUtils.isEmpty(et_email.text) &&
                    !TextUtils.isEmpty(et_first_name.text) &&
                    !TextUtils.isEmpty(et_last_name.text) &&
                    !TextUtils.isEmpty(et_yob.text) &&
                    !TextUtils.isEmpty(et_address.text) &&
                    !TextUtils.isEmpty(et_post.text)) {

                // A mismatch returns before the button is disabled, so the user can correct the
                // fields and submit again.
                if (et_password.text.toString() != et_password_repeat.text.toString()) {
                    DialogUtils
                            .showAlert(
                                    this,
                                    getString(R.string.error),
                                    getString(R.string.error_password_match)
                            )
                    return@setOnClickListener
                }

                // Re-enabled only in the two error callbacks; after a successful login it stays
                // disabled.
                button_login.isEnabled = false

                // Any state other than the female radio being checked, including neither being
                // checked, sends M.
                val gender = if (radioFemale.isChecked) "Z" else "M"

                ApiRequest.register(
                        this,
                        progress_bar,
                        et_email.text.toString(),
                        et_password.text.toString(),
                        et_first_name.text.toString(),
                        et_last_name.text.toString(),
                        et_yob.text.toString(),
                        gender,
                        et_address.text.toString(),
                        et_post.text.toString(),
                        Response.Listener {
                            // Login reads the credentials from the fields again instead of reusing
                            // the values sent for registration.
                            ApiRequest.login(
                                    this,
                                    progress_bar,
                                    et_email.text.toString(),
                                    et_password.text.toString(),
                                    {
                                        val i = Intent(this, MainActivity::class.java)
                                        // CLEAR_TOP finishes any activities above an existing
                                        // MainActivity in the task; unlike LoginActivity, this
                                        // screen does not call finish itself.
                                        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(i)
                                    },
                                    {
                                        // Safe calls guard both the error and its response data;
                                        // the server body becomes the alert text, and otherwise a
                                        // fixed retry message is shown.
                                        if (it?.networkResponse?.data != null) {
                                            alert(
                                                    message = String(it.networkResponse.data),
                                                    title = "Napaka"
                                            ).show()
                                        } else {
                                            alert(
                                                    message = "Napaka, prosimo poizkusite znova",
                                                    title = "Napaka"
                                            ).show()
                                        }
                                        button_login.isEnabled = true
                                    }
                            )
                        },
                        Response.ErrorListener { error ->
                            if (error?.networkResponse != null && error.networkResponse.data != null) {
                                // Same handling as the login failure: the server body if present,
                                // otherwise the fixed message, and then the button is re-enabled
                                // for another attempt.
                                alert(
                                        message = String(error.networkResponse.data),
                                        title = "Napaka"
                                ).show()
                            } else {
                                alert(
                                        message = "Napaka, prosimo poizkusite znova",
                                        title = "Napaka"
                                ).show()
                            }
                            button_login.isEnabled = true
                        }
                )
            } else {
                // Any empty field shows the generic missing-data alert without saying which field
                // is missing.
                DialogUtils
                        .showAlert(
                                this,
                                getString(R.string.error),
                                getString(R.string.error_data_missing)
                        )
            }
        }
    }
}
