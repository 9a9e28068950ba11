/*
 * Volley request that decodes a JSON array body into a List<T> with Gson, using the Type passed
 * in, and hands the list to the optional listener.
 */
package si.ixveno.pohod.repository

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type

open class GsonListRequest<T>(
    method: Int, private val type: Type, url: String,
    private val listener: Response.Listener<List<T>>?,
    errorListener: Response.ErrorListener?
) : Request<List<T>>(method, url, errorListener) {
    private val gson = Gson()


    override fun deliverResponse(response: List<T>) {
        listener?.onResponse(response)

    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<List<T>> {
        try {
            return response?.let {
                // The body is always read as UTF-8, whatever charset the response headers name.
                val json = String(it.data, Charsets.UTF_8)

                Response.success(
                    gson.fromJson<ArrayList<T>>(json,type),
                    HttpHeaderParser.parseCacheHeaders(it)
                )
            }  ?: run {
                // A null response becomes an error response instead of an exception.
                Response.error(VolleyError("Response is null"))
            }
        } catch (e: UnsupportedEncodingException) {
            return Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is turned into a ParseError, so Volley passes it to the error
            // listener.
            return Response.error(ParseError(e))
        }
    }


}
