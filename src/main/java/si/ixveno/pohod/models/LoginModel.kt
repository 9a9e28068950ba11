/*
 * Holds a token response deserialized by Gson, with keys such as access_token and .issued mapped
 * to properties.
 */
package si.ixveno.pohod.models

import com.google.gson.annotations.SerializedName

/**
 * The dot-prefixed keys fill issuedAt and expiresAt as unparsed strings, while expiresIn is a
 * Long.
 */
data class LoginModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("token_type")   val tokenType: String,
    @SerializedName("expires_in")   val expiresIn: Long,
    @SerializedName("userName")     val username: String,
    @SerializedName(".issued")      val issuedAt: String,
    @SerializedName(".expires")     val expiresAt: String
)
