package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

/**
 * Gson binds each property by its quoted key, so the JSON key Tip fills id.
 */
data class AboutInfo(
    @SerializedName("Tip")      val id: Int,
    @SerializedName("Sirina")   val Sirina: Int,
    @SerializedName("Visina")   val visina: Int,
    @SerializedName("Zap")      val Zap: String,
    @SerializedName("Slika")    val Slika: String,
    @SerializedName("Povezava") val Povezava: String,
    @SerializedName("TipOpis")  val TipOpis: String,
)
