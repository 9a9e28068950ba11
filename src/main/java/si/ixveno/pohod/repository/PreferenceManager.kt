/*
 * Keeps login state in the default SharedPreferences. login stores the access token, logout blanks
 * it and clears force_logout, and isLoggedIn counts any non-empty token as logged in. getInstance
 * returns one shared instance and keeps the Context from its first call.
 */
package si.ixveno.pohod.repository

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import si.ixveno.pohod.models.LoginModel

class PreferenceManager(val context: Context) {

    var preferences: SharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context)

    fun login(loginModel: LoginModel) {
        val editor = preferences.edit()
        editor.putString(KEY_ACCESS_TOKEN, loginModel.accessToken)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isLoggedIn sees the token immediately.
        editor.apply()
    }

    fun logout() {
        val editor = preferences.edit()
        editor.putString(KEY_ACCESS_TOKEN, "")
        editor.apply()
        forceLogout = false
    }

    var forceLogout: Boolean
        get() = preferences.getBoolean("force_logout", true)
        set(forceLogout) {
            val editor = preferences.edit()
            editor.putBoolean("force_logout", forceLogout)
            editor.apply()
        }

    fun isLoggedIn(): Boolean {
        return !TextUtils.isEmpty(preferences.getString(KEY_ACCESS_TOKEN, ""))
    }

    fun getAccessToken(): String {
        return preferences.getString(KEY_ACCESS_TOKEN, "")!!
    }

    companion object {
        private var instance: PreferenceManager? = null

        @Synchronized
        fun getInstance(context: Context): PreferenceManager {
            instance?.let { return it } ?: run {
                this.instance = PreferenceManager(context)
                return this.instance!!
            }
        }

        val KEY_ACCESS_TOKEN = "ACCESS_TOKEN"
    }
}
