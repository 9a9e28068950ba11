package si.ixveno.pohod.repository

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class NetworkManager private constructor(var context: Context) {

    private lateinit var requestQueue: RequestQueue

    /**
     * Adds a request to the request queue.
     *
     * @param req the request.
     * @param tag the tag for this request.
     */
    fun <T> addToRequestQueue(req: Request<T>, tag: String) {
        req.tag = tag
        Log.d("Request :: ", req.url)
        requestQueue.add(req)
    }

    fun cancelPendingRequests(tag: Any) {
        requestQueue.cancelAll(tag)
    }

    companion object {
        private var instance: NetworkManager? = null

        @Synchronized
        fun getInstance(context: Context): NetworkManager {
            instance?.let { return it } ?: run {
                this.instance = NetworkManager(context)
                this.instance!!.requestQueue = Volley.newRequestQueue(context)
                return this.instance!!
            }
        }

        val baseUrl: String = "http://remote.service.example/tlservice/tlservice.svc/web/timingAPP"

        val calendarResultEndpoint: String = "/Competition/athletics/%1\$s/%2\$s"

        val calendarEndpoint: String = "/Calendar/athletics/%1\$s/%2\$s"

        val scheduleEndpoint: String = "/Competition/athletics/%1\$d"

        val eventDetailsEndpoint: String = "/Competition/athletics/%1\$d/%2\$s/%3\$s/%4\$d"

        val windEndpoint: String = "/Competition/athletics/wind/%1\$d/%2\$s/%3\$s/%4\$d"

    }
}
