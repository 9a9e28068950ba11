/*
 * Turns GPX text into LatLng points. readGpx descends from the gpx root to the first trk and then
 * to its trkseg elements. processTrkSeg reads lat and lon from each trkpt, and skip discards whole
 * subtrees. Points collect in the result field, so a second readGpx call on one instance appends
 * to the same list and returns it.
 */
package si.ixveno.pohod.repository

import android.util.Xml
import com.google.android.gms.maps.model.LatLng
import org.xmlpull.v1.XmlPullParser

class GpxParser {
    private val result = mutableListOf<LatLng>()

    fun readGpx(string: String): MutableList<LatLng> {

        val parser: XmlPullParser = Xml.newPullParser()

        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(string.byteInputStream(), null)

        parser.nextTag()
        findEntry(parser, "gpx", "trk")
        findEntry(parser, "trk", "trkseg")
        // After processTrkSeg stops on a segment's end tag, the two next() calls step onward, and
        // the loop continues only if the event reached then is named trkseg.
        while (parser.name == "trkseg") {
            processTrkSeg(parser)
            parser.next()
            parser.next()
        }

        return result

    }

    private fun processTrkSeg(parser: XmlPullParser) {
        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            if (parser.name == "trkpt") {
                val lat = parser.getAttributeValue(null, "lat").toDouble()
                val lon = parser.getAttributeValue(null, "lon").toDouble()
                result.add(LatLng(lat, lon))
            }

            skip(parser)

        }
    }

    private fun findEntry(parser: XmlPullParser, start: String, entry: String) {
        parser.require(XmlPullParser.START_TAG, ApiRequest.ns, start)
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            if (parser.name == entry) {
                return
            } else {
                skip(parser)
            }
        }
    }

    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        // Counts nesting so the whole subtree is consumed: for <a><b/></a>, b raises depth to 2,
        // its end drops it to 1, and </a> brings it to 0.
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

}
