/*
 * Shows the route and its checkpoints on a Google map held in a MapView. Waypoints, checkpoints
 * and the GoogleMap arrive separately, through the two setters, MainActivity and the asynchronous
 * onMapReady. Each arrival calls drawRoute, which draws only once all three are present, so
 * arrival order doesn't matter. The fragment's lifecycle callbacks are passed on to the MapView.
 */
package si.ixveno.pohod.map

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import si.ixveno.pohod.R
import si.ixveno.pohod.base.BaseActivity
import si.ixveno.pohod.main.MainActivity
import si.ixveno.pohod.models.KT

class MapFragment : androidx.fragment.app.Fragment(), OnMapReadyCallback {

    private var mapView: MapView? = null
    /**
     * Null means not yet received. drawRoute waits until neither is null.
     */
    private var kts: List<KT>? = null
    private var waypoints: List<LatLng>? = null
    private var map: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_map, container, false)
        mapView = rootView?.findViewById(R.id.map_view)
        // The MapView needs its onCreate before getMapAsync. The lifecycle calls below keep it in
        // step with the fragment.
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync(this)
        return rootView
    }

    /**
     * Setter calls made before the fragment was added were dropped by the isAdded checks. This
     * pulls whatever MainActivity already holds, so no data is lost.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is MainActivity) {
            (activity as MainActivity).waypoints?.let { setWaypoints(it) }
            (activity as MainActivity).kts?.let { setKTs(it) }
        }
    }

    /**
     * The list must hold at least one point, because LatLngBounds.Builder.build needs one. The
     * camera animates to fit every point, with 100 px of padding.
     */
    fun drawPolyLineOnMap(list: List<LatLng>) {
        val polyOptions = PolylineOptions()
        polyOptions.color(resources.getColor(R.color.green_dark))
        polyOptions.width(8f)
        polyOptions.addAll(list)

        map!!.clear()
        map!!.addPolyline(polyOptions)

        val builder = LatLngBounds.Builder()
        for (latLng in list) {
            builder.include(latLng)
        }
        val bounds = builder.build()
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 100)
        map!!.animateCamera(cu)
    }

    /**
     * Each call clears the map first, so only the latest polyline and marker set are shown.
     */
    private fun drawRoute() {
        // Called from onMapReady and from both setters, so whichever of the three arrives last
        // triggers the draw.
        if (waypoints == null || map == null || kts == null)
            return

        val polylineOptions = PolylineOptions()
        // These stay null when waypoints is empty. The camera move below is then skipped.
        var northern: Double? = null
        var southern: Double? = null
        var eastern: Double? = null
        var western: Double? = null

        // Track the route's bounding box to center the camera on it
        for (point in waypoints!!) {
            polylineOptions.add(point)

            if (northern == null || point.latitude > northern)
                northern = point.latitude
            if (southern == null || point.latitude < southern)
                southern = point.latitude
            if (eastern == null || point.longitude > eastern)
                eastern = point.longitude
            if (western == null || point.longitude < western)
                western = point.longitude
        }

        polylineOptions.width(4f).color(ContextCompat.getColor(context!!, R.color.colorPrimary))

        // Enabled only with permission, since the map throws a SecurityException otherwise. The
        // activity is assumed to be a BaseActivity.
        if (activity != null && (activity as BaseActivity).hasLocationPermission())
            map?.isMyLocationEnabled = true

        map!!.clear()
        map!!.addPolyline(polylineOptions)

        // Centers on the box's midpoint at a fixed zoom of 11.8, not a zoom that fits the bounds.
        // For example, points (46.0, 14.5) and (46.4, 14.1) give north 46.4, south 46.0, east 14.5
        // and west 14.1, so the center is (46.2, 14.3).
        if (northern != null && southern != null && eastern != null && western != null) {
            val cu = CameraUpdateFactory.newLatLngZoom(
                    LatLng((northern + southern) / 2, (eastern + western) / 2), 11.8f)
            map!!.moveCamera(cu)
        }

        // Render a numbered marker layout into a bitmap for each checkpoint
        kts?.withIndex()?.forEach {
            // With a null parent and UNSPECIFIED specs, the view measures to its own content size.
            // It then needs a layout pass before its drawing cache holds an image.
            val view = LayoutInflater.from(context).inflate(R.layout.map_marker, null, false)
            // The index starts at zero but the label starts at one, so the first checkpoint is
            // marked "1".
            view.findViewById<TextView>(R.id.tv_marker).text = (it.index + 1).toString()
            view.isDrawingCacheEnabled = true
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            view.buildDrawingCache()
            // createBitmap copies the cache, so the bitmap survives when disabling the cache below
            // releases it.
            val bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false

            // The checkpoint's ime becomes the marker title shown when the marker is tapped.
            val markerOptions = MarkerOptions().position(LatLng(it.value.lat, it.value.lon))
                    .title(it.value.ime).icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            map!!.addMarker(markerOptions)
        }
    }

    /**
     * Runs once getMapAsync has the map ready. Route data may already be waiting.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        drawRoute()
    }

    /**
     * Ignored while the fragment isn't added. onActivityCreated fetches the data again later.
     */
    fun setKTs(kts: List<KT>) {
        if (!isAdded)
            return
        this.kts = kts
        drawRoute()
    }

    fun setWaypoints(waypoints: List<LatLng>) {
        if (!isAdded)
            return
        this.waypoints = waypoints
        drawRoute()
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    /**
     * The MapView is paused and destroyed before the fragment's own teardown. It is started and
     * resumed after the fragment.
     */
    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }
}
