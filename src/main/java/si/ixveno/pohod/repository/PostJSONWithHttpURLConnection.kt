/*
 * Sends a POST on a background thread with anko's doAsync. It returns the whole response body as
 * one string to OnResponse on the UI thread, or passes an IOException to onError. The URL first
 * goes through NetworkManager.serverUrl, so the pohod.server property can point it at another
 * server.
 */
package si.ixveno.pohod.repository

import android.util.Log
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

object PostJSONWithHttpURLConnection {

    interface OnResponse {
        fun onStringResponse(value: String)
        fun onError(error: Exception)
    }

    @Throws(IOException::class)
    fun execute(urlPath: String, token: String, onResponse: OnResponse) {
        doAsync {
            // An error status or a failed connection throws here, and reaches the caller's onError.
            try {
                Log.d("HTTPPost", "url req : $urlPath")
                val url = URL(NetworkManager.serverUrl(urlPath))
                with(url.openConnection() as HttpURLConnection) {
                    requestMethod = "POST"
                    setRequestProperty("Content-Type", "application/json; utf-8")
                    setRequestProperty("Accept", "application/json")
                    // The token is sent unchanged as the Authorization value, and no scheme prefix
                    // is added.
                    setRequestProperty("Authorization", token)

                    doOutput = true


                    // Reading responseCode connects and sends the request.
                    println(responseCode)
                    Log.d("HTTPPost", "Response code : $responseCode")

                    BufferedReader(InputStreamReader(inputStream, "utf-8")).use {
                        // Lines are joined with no separator, so a body of "a\nb" arrives as "ab".
                        val response: String = it.lineSequence().fold(StringBuilder()) { sb, s ->
                            sb.append(s)
                        }.toString()

                        println(response)
                        Log.d("HTTPPost", response)

                        uiThread {
                            onResponse.onStringResponse(response)
                        }

                    }
                }
            } catch (e: IOException) {
                // Only IOException is caught here.
                uiThread { onResponse.onError(e) }
            }


        }


    }
}
