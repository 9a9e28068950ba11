/*
 * Checks two parsers that need no server: GpxParser.readGpx, which turns GPX text into LatLng
 * points, and GsonListRequest, which turns a response body into a list of KT or a Volley
 * ParseError. Neither test sends a request. Robolectric runs them, so the Android and Volley
 * classes they touch work on the JVM.
 */
package si.ixveno.pohod

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.google.android.gms.maps.model.LatLng
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import si.ixveno.pohod.models.KT
import si.ixveno.pohod.repository.GpxParser
import si.ixveno.pohod.repository.GsonListRequest

@RunWith(RobolectricTestRunner::class)
class ParsingTest {

    @Test
    fun gpxGivesTrackPointsOfAllSegments() {
        // The sample has two trkseg blocks. It also has metadata bounds and a point with ele and
        // time children. The expected list therefore shows that the points of every segment are
        // kept in document order, and that only trkpt lat and lon become LatLng values.
        val gpx = """<?xml version="1.0" encoding="UTF-8"?>
            <gpx version="1.1" xmlns="http://www.topografix.com/GPX/1/1">
              <metadata><name>M</name><bounds minlat="1" minlon="1"/></metadata>
              <trk>
                <name>Krog</name>
                <trkseg>
                  <trkpt lat="46.05" lon="14.49"><ele>300</ele><time>2019</time></trkpt>
                  <trkpt lat="46.06" lon="14.48"/>
                </trkseg>
                <trkseg>
                  <trkpt lat="46.07" lon="14.47"/>
                </trkseg>
              </trk>
            </gpx>"""
        assertEquals(listOf(LatLng(46.05, 14.49), LatLng(46.06, 14.48), LatLng(46.07, 14.47)),
            GpxParser().readGpx(gpx))
    }

    @Test
    fun listRequestParsesArrayOrGivesParseError() {
        // parseNetworkResponse is protected, so an anonymous subclass passes the body through
        val request = object : GsonListRequest<KT>(Request.Method.GET, object : TypeToken<List<KT>>() {}.type,
            "https://service.example/x", null, null) {
            fun parse(body: String) = parseNetworkResponse(NetworkResponse(body.toByteArray()))
        }
        val good = request.parse("""[{"Lon":14.5,"Lat":46.0,"Ime":"Start","Id":1}]""")
        // The JSON keys Lon, Lat, Ime and Id land in KT as (14.5, 46.0, "Start", 1), and equality
        // of the whole list checks every field.
        assertEquals(listOf(KT(14.5, 46.0, "Start", 1)), good.result)
        // The body is cut off in the middle of an object. parse must then return a failed Response
        // that carries a ParseError, and must not throw.
        val bad = request.parse("""[{"Id":1,""")
        assertTrue(!bad.isSuccess && bad.error is ParseError)
    }
}
