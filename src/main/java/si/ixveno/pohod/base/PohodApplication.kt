/*
 * Application class whose onCreate only defers to the platform's.
 */
package si.ixveno.pohod.base

import android.app.Application

class PohodApplication : Application() {
    override fun onCreate() {
        super.onCreate()
    }
}
