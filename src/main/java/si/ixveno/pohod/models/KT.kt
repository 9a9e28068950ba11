/*
 * Holds a point with coordinates, a name and an id, all read by Gson.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

/**
 * finished is mutable and defaults to false.
 */
data class KT(
    @SerializedName("Lon") val lon: Double,
    @SerializedName("Lat") val lat: Double,
    @SerializedName("Ime") val ime: String,
    @SerializedName("Id") val id: Int,
    var finished: Boolean = false
)
