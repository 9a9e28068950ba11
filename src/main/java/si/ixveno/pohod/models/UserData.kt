/*
 * Holds a user's details; Gson maps each property to the JSON key named in its annotation, and
 * only address and post may be null.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("Ime")
    var firstName: String,
    @SerializedName("Priimek")
    var lastName: String,
    @SerializedName("LR")
    var dob: Int,
    @SerializedName("Spol")
    var sex: String,
    @SerializedName("Naslov")
    var address: String?,
    @SerializedName("Posta")
    var post: String?,
    @SerializedName("DatumRegistracije")
    var registrationDate: String
)
