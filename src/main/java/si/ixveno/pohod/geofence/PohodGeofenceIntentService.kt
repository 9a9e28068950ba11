/*
 * Turns each geofence event delivered through GeofenceManager's pending intent into check-in
 * requests, one per triggering fence, sending the fence's request id, which GeofenceManager builds
 * from the checkpoint's id.
 */
package si.ixveno.pohod.geofence

import android.app.IntentService
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent
import si.ixveno.pohod.repository.ApiRequest

/**
 * Pohod Geofences intent service that gets called on geofence activation
 *
 */
class PohodGeofenceIntentService : IntentService("PohodGeofenceIntentService") {
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return

        val geofencingEvent = GeofencingEvent.fromIntent(intent) ?: return
        // A missing event or trigger list ends the call with no request; the transition type is
        // not checked, since the fences are registered for entry only.
        val triggeringGeofences = geofencingEvent.triggeringGeofences ?: return

        if (triggeringGeofences.isNotEmpty()) {
            for (fence in triggeringGeofences) {
                ApiRequest.checkIn(
                        applicationContext,
                        null,
                        fence.requestId,
                        {
                            // Checked In Successfully
                        }
                )
            }
        }
    }
}
