/*
 * Holds one user's checkpoint record as deserialized by Gson: nine boolean flags read from keys
 * KT1 through KT9, plus a finished flag read from koncano.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

/**
 * StartTime and FinishTime stay as raw strings because this class does no date parsing, and id
 * comes from a lowercase key, unlike the others.
 */
data class Achievement(
    @SerializedName("id")         val id: Int,
    @SerializedName("UserId")     val userId: String,
    @SerializedName("StartTime")  val startTime: String,
    @SerializedName("FinishTime") val finishTime: String,
    @SerializedName("KT1")        val checkpoint1: Boolean,
    @SerializedName("KT2")        val checkpoint2: Boolean,
    @SerializedName("KT3")        val checkpoint3: Boolean,
    @SerializedName("KT4")        val checkpoint4: Boolean,
    @SerializedName("KT5")        val checkpoint5: Boolean,
    @SerializedName("KT6")        val checkpoint6: Boolean,
    @SerializedName("KT7")        val checkpoint7: Boolean,
    @SerializedName("KT8")        val checkpoint8: Boolean,
    @SerializedName("KT9")        val checkpoint9: Boolean,
    @SerializedName("koncano")    val finished: Boolean
)
