/*
 * Holds one promotion entry deserialized by Gson, with its enabled flag read from Omogoceno.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

data class Promotion(
    @SerializedName("Opis")     val description: String,
    @SerializedName("Povezava") val link: String,
    @SerializedName("Omogoceno") val enabled: Boolean
)
