package si.ixveno.pohod.repository

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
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
                this.instance!!.requestQueue = Volley.newRequestQueue(context, HurlStack(HurlStack.UrlRewriter { serverUrl(it) }))
                return this.instance!!
            }
        }

        /**
         * The setting pohod.server (a system property such as http://localhost:8080) sends every
         * request for the service's hosts to that server instead. Unset, URLs stay as they are.
         */
        fun serverUrl(url: String): String {
            val server = System.getProperty("pohod.server") ?: return url
            return url.replace(serviceHosts, server.trimEnd('/'))
        }

        private val serviceHosts = Regex("^https?://(service\\.example|remote\\.api\\.example)(?=[/?]|$)", RegexOption.IGNORE_CASE)

        val baseUrl: String = "http://remote.service.example/tlservice/tlservice.svc/web/timingAPP"

        val calendarResultEndpoint: String = "/Competition/athletics/%1\$s/%2\$s"

        val calendarEndpoint: String = "/Calendar/athletics/%1\$s/%2\$s"

        val scheduleEndpoint: String = "/Competition/athletics/%1\$d"

        val eventDetailsEndpoint: String = "/Competition/athletics/%1\$d/%2\$s/%3\$s/%4\$d"

        val windEndpoint: String = "/Competition/athletics/wind/%1\$d/%2\$s/%3\$s/%4\$d"

    }
}
