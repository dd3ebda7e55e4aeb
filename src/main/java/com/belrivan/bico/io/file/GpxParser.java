package com.belrivan.bico.io.file;

import android.content.Context;
import android.util.Xml;

import com.google.android.gms.maps.model.LatLng;
import com.belrivan.bico.objects.GeoPointEntity;
import com.belrivan.bico.utilities.RouteUtilities;

import io.objectbox.Box;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This parser handles GPX files. Tracks consist of separate segments, but this parser stores
 * the points of all segments and routes in one list of GeoPoints, discarding the segments'
 * connectivity.
 */
public class GpxParser {

	/**
	 * Passing null as the namespace to require() accepts the tag in any namespace, so GPX files
	 * with or without a declared namespace both match.
	 */
	private static final String ns = null;

	private Context mContext;
	private boolean mReverse;
	private List<GeoPointEntity> mRouteGeoPointsList;
	private Box<GeoPointEntity> mGeoPointBox;
	private long mRouteId;

	// Preferences.
	private String mLineColor;

	// GPX specific tags.
	private static final String TAG_GPX = "gpx";
	private static final String TAG_SEGMENT = "trkseg";
	private static final String TAG_TRACK = "trk";
	private static final String TAG_ROUTE = "rte";
	private static final String TAG_ROUTE_POINT = "rtept";
	private static final String TAG_POINT = "trkpt"; // Track point.
	private static final String TAG_LAT = "lat";
	private static final String TAG_LON = "lon";
	private static final String TAG_ELEVATION = "ele";
	private static final String TAG_TIME = "time";

	public GpxParser(Context context, Box<GeoPointEntity> geoPointEntityBox, boolean reverse, long routeId, String lineColor) {
		mContext = context;
		mReverse = reverse;
		mRouteId = routeId;
		mLineColor = lineColor;
		mGeoPointBox = geoPointEntityBox;
		mRouteGeoPointsList = new ArrayList<>();
	}

	private int mId = 0;

	public void parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, getName() returns the tag as written, so a prefixed
			// tag such as gpx:trkpt does not match the plain names below and is skipped.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves past the XML declaration and leading whitespace to the root element, which
			// readGpx then requires to be <gpx>.
			parser.nextTag();
			readGpx(parser);
		} finally {
			in.close();

			// This block runs even when parsing throws, so points read before the error are still
			// reversed and stored. The list is never cleared, so an instance should parse only one
			// file.
			if (mReverse) {
				Collections.reverse(mRouteGeoPointsList);
			}

			// Store all waypoints.
			mGeoPointBox.put(mRouteGeoPointsList);

			mContext = null;
			mId = 0;
		}
	}

	/**
	 * Read the GPX file.
	 *
	 * @param parser
	 * 		Parses the xml.
	 *
	 * @throws XmlPullParserException
	 * 		When the parser fails.
	 * @throws IOException
	 * 		If the file could not be read.
	 */
	private void readGpx(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, TAG_GPX);
		// Each child handler returns positioned on its own end tag, so the next END_TAG seen here
		// is </gpx> and ends the loop.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals(TAG_TRACK)) {
				readTrack(parser);
			} else if (name.equals(TAG_ROUTE)) {
				readRoute(parser);
			} else {
				skip(parser);
			}
		}
	}

	// Parses the contents of a track.
	private void readTrack(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, TAG_TRACK);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals(TAG_SEGMENT)) {
				readTrackSegment(parser);
			} else {
				skip(parser);
			}
		}
	}

	// Parses the contents of a route.
	private void readRoute(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, TAG_ROUTE);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals(TAG_ROUTE_POINT)) {
				readPoint(parser, TAG_ROUTE_POINT);
			} else {
				skip(parser);
			}
		}
	}

	// Parses the contents of a track segment.
	private void readTrackSegment(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, TAG_SEGMENT);
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			if (parser.getName().equals(TAG_POINT)) {
				readPoint(parser, TAG_POINT);
			} else {
				skip(parser);
			}
		}
	}

	private double mDistance = 0;
	private double mDistanceSinceStart = 0;
	private float mPreviousElevation = 0;

	private LatLng mPreviousLatLng = null;

	/**
	 * Parses a track or route point into a {@link LatLng} with its elevation.
	 *
	 * @param parser
	 * @param tagName
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void readPoint(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, tagName);

		// Get the coordinates.
		float lat = Float.parseFloat(parser.getAttributeValue(null, TAG_LAT));
		// A missing lat or lon makes getAttributeValue return null and parseFloat throw
		// NullPointerException. A float keeps about 7 significant digits; near latitude 52 one
		// step is about 3.8e-6 degrees, roughly 0.4 m.
		float lon = Float.parseFloat(parser.getAttributeValue(null, TAG_LON));
		// Stays 0 when the point has no <ele> child.
		float alt = 0;

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			switch (name) {
				case TAG_ELEVATION:
					alt = readElevation(parser);
					break;
				default:
					skip(parser);
					break;
			}
		}

		// The point is added after all its child tags have been read.
		addPointToRouteList(lat, lon, alt);
	}

	// Processes the elevation of a track point.
	public float readElevation(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, TAG_ELEVATION);
		String internalContent = readText(parser);
		// An empty <ele></ele> yields "" from readText, and parseFloat then throws
		// NumberFormatException.
		float elevation = Float.parseFloat(internalContent);
		parser.require(XmlPullParser.END_TAG, ns, TAG_ELEVATION);
		return elevation;
	}

	/**
	 * Retrieves the text content of the current tag, e.g. the track point elevation.
	 */
	public String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = "";
		// nextTag() is only needed when text follows the start tag; otherwise next() has already
		// landed on the end tag.
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}

	/**
	 * Skips a tag that is not supported or needed, including all its nested tags.
	 *
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// The current start tag counts as depth 1; the loop stops on its matching END_TAG, so the
		// caller's next() moves on to the following sibling.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.END_TAG:
					depth--;
					break;
				case XmlPullParser.START_TAG:
					depth++;
					break;
			}
		}
	}

	// Adds the point to the list of points for this route.
	private void addPointToRouteList(float lat, float lon, float alt) {
		// LatLng clamps latitude to [-90, 90] and wraps longitude into [-180, 180).
		LatLng position = new LatLng(lat, lon);

		RouteUtilities.addTrackPointToRouteList(mRouteGeoPointsList, position, alt, mRouteId, mLineColor);
	}
}
