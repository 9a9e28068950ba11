package si.ixveno.pohod.geofence

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import si.ixveno.pohod.models.KT

/**
 * Geofence manager provides basic functionality like adding existing geofences
 *
 */
class GeofenceManager(val context: Context) {
    /**
     * The client is created once per manager, and getInstance keeps a single manager alive.
     */
    var geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)

    /**
     * Initializes geofence client with all KT geofences
     */
    fun initializeCheckpointGeofencing(ktList: List<KT>?) {
        val checkpointGeofences = mutableListOf<Geofence>()

        // A null or empty list adds nothing; a request without geofences is not built.
        ktList?.forEach { checkpoint ->
            val geofence = Geofence.Builder()
                    .setRequestId(checkpoint.id.toString())
                    .setCircularRegion(
                            checkpoint.lat,
                            checkpoint.lon,
                            GEOFENCING_RADIUS
                    )
                    .setExpirationDuration(GEOFENCING_EXPIRATION_DURATION)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                    .build()
            checkpointGeofences.add(geofence)
        }
        if (checkpointGeofences.isEmpty()) return

        // INITIAL_TRIGGER_ENTER also fires at once for any checkpoint the device is already inside
        // when the fences are added.
        val geofenceRequest = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(checkpointGeofences)
                .build()

        geofencingClient
                .addGeofences(geofenceRequest, geofencePendingIntent)
                ?.addOnSuccessListener {
                    // Geofences added
                }
                ?.addOnFailureListener {
                    // Failed to add geofences
                }
    }

    // Geofence intent to trigger when geofences are triggered
    private val geofencePendingIntent: PendingIntent by lazy {
        // Request code 0 with the same intent always resolves to one PendingIntent, so repeated
        // calls reuse it and FLAG_UPDATE_CURRENT refreshes its extras. It must stay mutable, so
        // that location services can add the geofence event to it.
        val intent = Intent(context, PohodGeofenceIntentService::class.java)
        PendingIntent.getService(
                context,
                0,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object {
        private var instance: GeofenceManager? = null

        @Synchronized
        fun getInstance(context: Context): GeofenceManager {
            // Only the first context passed is kept; later contexts are ignored.
            if (instance == null) instance = GeofenceManager(context)
            return instance!!
        }

        /**
         * Radius is in meters; the fences do not expire, so they last the whole hike.
         */
        val GEOFENCING_RADIUS = 300f
        val GEOFENCING_EXPIRATION_DURATION = Geofence.NEVER_EXPIRE
    }
}
