/*
 * Holds one record that Gson deserializes, where each SerializedName gives the JSON key a property
 * is read from.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

/**
 * The JSON key Tip fills id, and the other keys keep their own names.
 */
data class AboutInfo(
    @SerializedName("Tip")      val id: Int,
    @SerializedName("Sirina")   val sirina: Int,
    @SerializedName("Visina")   val visina: Int,
    @SerializedName("Zap")      val Zap: String,
    @SerializedName("Slika")    val slika: String,
    @SerializedName("Povezava") val povezava: String,
    @SerializedName("TipOpis")  val tipOpis: String,
)
