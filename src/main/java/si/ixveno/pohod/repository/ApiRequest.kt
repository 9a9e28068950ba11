/*
 * Wraps each call to the remote walking-trail service in a companion-object function that builds
 * the request, attaches headers and hands results back through Volley's Response.Listener and
 * Response.ErrorListener. Most calls go onto the shared Volley queue from NetworkManager under a
 * per-call tag; initiateTrack and getUserData go through PostJSONWithHttpURLConnection instead,
 * and their exceptions are wrapped in VolleyError so callers see one error type. login passes the
 * parsed LoginModel to PreferenceManager, and the authenticated calls read their bearer token from
 * that same PreferenceManager. An optional progress view is made visible before sending and hidden
 * again in both the success and error paths.
 */
package si.ixveno.pohod.repository

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.View

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import si.ixveno.pohod.models.AboutInfo
import si.ixveno.pohod.models.Achievement
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.models.LoginModel
import si.ixveno.pohod.models.Promotion
import si.ixveno.pohod.models.UserData

/**
 * Has no instance state; callers use the companion functions directly, e.g. ApiRequest.login(...).
 */
class ApiRequest{

    companion object {

        var ns:String? = null

        private fun isServiceUrl(url: String): Boolean {
            val host = try { Uri.parse(url).host } catch (e: Exception) { null }
            return host != null && host.equals("service.example", ignoreCase = true)
        }

        /**
         * Downloads the route as GPX text and turns it into a list of LatLng points with
         * GpxParser. No headers are set, so the request is sent without a token.
         */
        fun getMap(context: Context, listener:Response.Listener<List<LatLng>>) {
            val request: StringRequest = StringRequest(Request.Method.GET,
                "https://service.example/PotService/service.svc/web/pohod/GeTGPX",
                Response.Listener<String> { response ->
                    // GPX parsing runs off the main thread, the result is delivered on the UI thread
                    doAsync {
                        // Parsing happens in the doAsync block, so a large GPX file does not block
                        // the main thread; uiThread then hands the list to the listener on the
                        // main thread.
                        val gpxParser = GpxParser()
                        val list = gpxParser.readGpx(response)

                        uiThread {
                            listener.onResponse(list)
                        }
                    }
                },
                Response.ErrorListener { } )

            // The second argument is a tag string given to NetworkManager; each function here
            // passes its own tag.
            NetworkManager.getInstance(context).addToRequestQueue(request, "GetMap")
        }

        fun getKTs(context: Context?, listener:Response.Listener<List<KT>>){
            // The anonymous TypeToken subclass keeps the generic type List<KT> at runtime, so Gson
            // can build KT elements instead of generic maps.
            val gsonType = object : TypeToken<List<KT>>(){}.type

            val gsonRequest: GsonListRequest<KT> = GsonListRequest(Request.Method.GET, gsonType, "https://service.example/PotService/service.svc/web/pohod/GetKTs", listener, null)

            NetworkManager.getInstance(context!!).addToRequestQueue(gsonRequest, "GetKTs")
        }

        /**
         * Sends a POST that carries the bearer token and no explicit body. A failure reaches the
         * caller only when errorListener is given.
         */
        fun getAchievements(context: Context, listener:Response.Listener<List<Achievement>>, errorListener:Response.ErrorListener? = null) {
            val gsonType = object : TypeToken<List<Achievement>>() {
            }.type

            // Wraps the nullable errorListener in a non-null listener, so the request always has
            // one; with a null errorListener, errors end here.
            val error = Response.ErrorListener{
                errorListener?.onErrorResponse(it)
            }

            val gsonRequest: GsonListRequest<Achievement> =  object : GsonListRequest<Achievement>(Request.Method.POST, gsonType, "https://service.example/PotService/service.svc/web/pohod/User/Achievements", listener, error) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()

                    // getHeaders runs when Volley performs the request, so the token is the one
                    // stored at send time, not at the time this function was called.
                    headers["Authorization"] = "Bearer ${PreferenceManager.getInstance(context).getAccessToken()}"
                    headers["Content-type"] = "application/json; charset=utf-8"
                    headers["Accept"] = "application/json"

                    // Logs each header before the request goes out.
                    for((key, value) in headers){
                        // the bearer token is not written to the log
                        val shown = if (key == "Authorization") "Bearer ***" else value
                        Log.d("Request\u00a0:::", "$key :: $shown")
                    }

                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=UTF-8"
                }
            }

            NetworkManager.getInstance(context).addToRequestQueue(gsonRequest, "Achievements")
        }

        /**
         * Sends a GET to a URL supplied by the caller and logs both the response and any error
         * before passing them on. The bearer token is only attached when isServiceUrl accepts the
         * URL.
         */
        fun scanQRKT(context: Context, url:String, listener: Response.Listener<String>, errorListener: Response.ErrorListener? = null){

            val response:Response.Listener<String> = Response.Listener {
                Log.d("APIRequest", it)
                listener.onResponse(it)
            }

            val error: Response.ErrorListener =  Response.ErrorListener {
                Log.d("APIRequest", it.toString())
                errorListener?.onErrorResponse(it)
            }

            val request:StringRequest =  object : StringRequest(Request.Method.GET,
                url,
                response,
                error) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // the bearer token is only sent to the service's own host
                    if (isServiceUrl(url)) {
                        headers["Authorization"] = "Bearer ${PreferenceManager.getInstance(context).getAccessToken()}"
                    }
                    headers["Content-type"] = "application/json; charset=utf-8"
                    headers["Accept"] = "application/json"
                    return headers
                }
            }

            NetworkManager.getInstance(context).addToRequestQueue(request, "ScanQRCode")
        }

        /**
         * Posts the credentials as a form with grant_type=password, UserName and Password. Volley
         * encodes the map from getParams into the body. The body type matches the
         * x-www-form-urlencoded value set in getBodyContentType.
         */
        fun login(context: Context, progressView: View? = null, email:String, password:String, listener: Response.Listener<LoginModel>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val response = Response.Listener<String>{ response ->
                progressView?.visibility = View.GONE

                // The whole response body is parsed as a LoginModel.
                val loginData = Gson().fromJson<LoginModel>(response, LoginModel::class.java)

                // The login data is stored before the listener runs, so code in the listener can
                // already make authenticated calls.
                PreferenceManager.getInstance(context).login(loginData)

                listener.onResponse(loginData)
            }

            val error =  Response.ErrorListener { it ->
                progressView?.visibility = View.GONE

                errorListener?.onErrorResponse(it)
            }

            val stringRequest: StringRequest = object : StringRequest(Method.POST,
                "https://service.example/PotService/service.svc/web/token",
                response,
                error) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String?> {
                    val params:MutableMap<String, String> = HashMap()
                    params["grant_type"] = "password"
                    params["UserName"] = email
                    params["Password"] = password
                    return params
                }

                override fun getBodyContentType(): String {
                    return "application/x-www-form-urlencoded; charset=UTF-8"
                }
            }

            NetworkManager.getInstance(context).addToRequestQueue(stringRequest, "Login")
        }

        /**
         * Sends one JSON object whose keys are the service's field names, filled from the
         * arguments in order: firstName goes to "Ime", yob to "LR", and so on. yob is sent as the
         * string given, not as a number.
         */
        fun register(context: Context, progressView: View? = null, email:String, password:String, firstName:String, lastName:String,
                     yob:String, gender:String, address:String, post:String, listener:Response.Listener<String>, errorListener: Response.ErrorListener? = null){

            progressView?.visibility = View.VISIBLE

            val json = JSONObject()
            json.put("Email", email)
            json.put("Password", password)
            json.put("Ime", firstName)
            json.put("Priimek", lastName)
            json.put("LR", yob)
            json.put("Spol", gender)
            json.put("Naslov", address)
            json.put("Posta", post)

            val request:JsonObjectRequest = JsonObjectRequest(Request.Method.POST,
                "https://service.example/PotService/service.svc/web/pohod/CreateUser",
                json,
                Response.Listener { response ->
                    progressView?.visibility = View.GONE
                    // toString(1) pretty-prints the reply with one space of indent per nesting
                    // level, so the listener gets formatted JSON text.
                    listener.onResponse(response.toString(1)) },
                Response.ErrorListener { it ->
                    progressView?.visibility = View.GONE
                    errorListener?.onErrorResponse(it)
                })

            NetworkManager.getInstance(context).addToRequestQueue(request, "Register")

        }

        /**
         * Uses PostJSONWithHttpURLConnection with the bearer header rather than the Volley queue.
         * Any string reply except the exact text "Unauthorized" is passed to the listener
         * unchanged.
         */
        fun initiateTrack(context: Context, progressView: View? = null, listener:Response.Listener<String>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val response = object :PostJSONWithHttpURLConnection.OnResponse {
                override fun onStringResponse(value: String) {
                    progressView?.visibility = View.GONE
                    // The comparison is exact, so "Unauthorized" becomes an error, while
                    // "unauthorized" or "Unauthorized " with a trailing space goes to the listener
                    // as normal data.
                    if("Unauthorized" == value) {
                        errorListener?.onErrorResponse(VolleyError(Exception("Unauthorized")))
                        return
                    }
                    // The try only covers the listener call, so an exception thrown inside the
                    // caller's own listener is sent to errorListener, wrapped in a VolleyError.
                    try{

                        listener.onResponse(value)
                    }catch(e:Exception){
                        errorListener?.onErrorResponse(VolleyError(e))
                    }
                }

                override fun onError(error: Exception) {
                    progressView?.visibility = View.GONE
                    errorListener?.onErrorResponse(VolleyError(error))
                }
            }

            // Here the token is read once, when initiateTrack is called, and not later when the
            // request is sent.
            PostJSONWithHttpURLConnection.execute("https://service.example/PotService/service.svc/web/pohod/InitiateTrack", "Bearer ${PreferenceManager.getInstance(context).getAccessToken()}", response)
        }

        /**
         * Sends an unauthenticated GET for a JSON list of AboutInfo. The progress view is hidden
         * before either listener runs.
         */
        fun about(context: Context, progressView: View? = null,listener:Response.Listener<List<AboutInfo>>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val gsonType = object : TypeToken<List<AboutInfo>>() {
            }.type

            val error =  Response.ErrorListener { it ->
                progressView?.visibility = View.GONE
                errorListener?.onErrorResponse(it)
            }

            val gsonRequest:GsonListRequest<AboutInfo> = object: GsonListRequest<AboutInfo>(
                Request.Method.GET,
                gsonType,
                "https://service.example/pohod/SponzorjiJSON.aspx",
                Response.Listener { progressView?.visibility = View.GONE; listener.onResponse(it) },
                error
            ) {
                // Only content-type and accept headers are sent; there is no Authorization header.
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Content-type"] = "application/json; charset=utf-8"
                    headers["Accept"] = "application/json"
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=UTF-8"
                }
            }

            NetworkManager.getInstance(context).addToRequestQueue(gsonRequest, "about")
        }

        /**
         * Puts the checkpoint into the URL path exactly as given, e.g. checkpoint "12" gives
         * .../CheckPoint/12, and sends an authenticated GET. The response string is passed on
         * unchanged.
         */
        fun checkIn(context: Context?, progressView: View? = null, checkpoint: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val url = "https://service.example/PotService/service.svc/web/pohod/CheckPoint/$checkpoint"

            val response = Response.Listener<String> { it ->
                progressView?.visibility = View.GONE

                listener.onResponse(it)
            }

            val error = Response.ErrorListener {
                progressView?.visibility = View.GONE

                errorListener?.onErrorResponse(it)
            }

            val request = object : StringRequest(Method.GET, url, response, error){
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    headers["Authorization"] = "Bearer ${PreferenceManager.getInstance(context!!).getAccessToken()}"
                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=UTF-8"
                }
            }

            NetworkManager.getInstance(context!!).addToRequestQueue(request, "CheckIn")
        }

        /**
         * Works like initiateTrack but turns the reply into a UserData object. An "Unauthorized"
         * reply, a parse failure and an exception from the listener all reach errorListener as a
         * VolleyError.
         */
        fun getUserData(context: Context, progressView: View? = null, listener: Response.Listener<UserData>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val response = object :PostJSONWithHttpURLConnection.OnResponse {
                override fun onStringResponse(value: String) {
                    progressView?.visibility = View.GONE
                    if("Unauthorized" == value) {
                        errorListener?.onErrorResponse(VolleyError(Exception("Unauthorized")))
                        return
                    }
                    try{
                        listener.onResponse(Gson().fromJson(value, UserData::class.java))
                    }catch(e:Exception){
                        errorListener?.onErrorResponse(VolleyError(e))
                    }
                }

                override fun onError(error: Exception) {
                    progressView?.visibility = View.GONE
                    errorListener?.onErrorResponse(VolleyError(error))
                }
            }

            PostJSONWithHttpURLConnection.execute("https://service.example/PotService/service.svc/web/pohod/GetData", "Bearer ${PreferenceManager.getInstance(context).getAccessToken()}", response)
        }

        /**
         * Posts {"Email": email}. On success the listener gets the reply as JSON text indented one
         * space per level.
         */
        fun requestPasswordReset(context: Context, progressView: View? = null, email: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener? = null){
            progressView?.visibility = View.VISIBLE

            val json = JSONObject()
            json.put("Email", email)

            val response = Response.Listener<JSONObject> { it ->
                progressView?.visibility = View.GONE
                listener.onResponse(it.toString(1))
            }

            // an error is still reported to the caller as a sent reset link
            val error = Response.ErrorListener {

                progressView?.visibility = View.GONE

                // The VolleyError is not passed on. The listener gets this fixed text, so a
                // failure looks like a success to the caller.
                listener.onResponse("Povezava za ponastavitev gesla je bila poslana na Vaš email")

            }

            val request = JsonObjectRequest(Request.Method.POST, "https://service.example/PotService/service.svc/web/pohod/RequestPasswordReset", json, response, error)

            NetworkManager.getInstance(context).addToRequestQueue(request, "PasswordReset")
        }

        /**
         * Sends an unauthenticated GET for a JSON list of Promotion. This function shows no
         * progress view.
         */
        fun getNagradnaIgra(context: Context, listener: Response.Listener<List<Promotion>>, errorListener: Response.ErrorListener? = null){
            val gsonType = object : TypeToken<List<Promotion>>() {
            }.type

            // Lets errorListener be null; in that case a failed request has no visible effect.
            val error =  Response.ErrorListener { it ->
                errorListener?.onErrorResponse(it)
            }

            val gsonRequest: GsonListRequest<Promotion> = object: GsonListRequest<Promotion>(
                Request.Method.GET,
                gsonType,
                "https://service.example/pohod/NagradneIgreJSON.aspx",
                listener,
                error
            ) {
                @Throws(AuthFailureError::class)
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()

                    headers["Content-type"] = "application/json; charset=utf-8"
                    headers["Accept"] = "application/json"

                    return headers
                }

                override fun getBodyContentType(): String {
                    return "application/json; charset=UTF-8"
                }
            }

            NetworkManager.getInstance(context).addToRequestQueue(gsonRequest, "promogame")
        }
    }
}
