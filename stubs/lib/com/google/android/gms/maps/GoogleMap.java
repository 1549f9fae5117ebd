// Stand-in for part of the Google Maps SDK for Android (com.google.android.gms.maps, artifact
// play-services-maps). That artifact is served, but its map is drawn by Google Play services, which
// no machine here has (under Robolectric getMapAsync would never call back); so this plain
// stand-in has only the members the app calls (TrakingRoute), keeping what is put on the map.
// GoogleMap: keeps the markers and lines added (in order, readable by tests through getMarkers()
// and getPolylines(), which the real class does not have), the map type, the camera position and
// the info-window adapter. Nothing is drawn: the fragment's placeholder lists the markers' titles
// and the points of each line.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** Gives the views of a marker's info window (null = the default window). */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled = true;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private InfoWindowAdapter infoWindowAdapter;
    TextView placeholder;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        describe();
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options);
        polylines.add(p);
        describe();
        return p;
    }

    /** Shows on the placeholder what the map holds. */
    void describe() {
        if (placeholder == null) return;
        StringBuilder text = new StringBuilder("Map");
        for (int i = 0; i < markers.size(); i++) text.append(i == 0 ? "\nmarkers: " : ", ").append(markers.get(i).getTitle());
        for (int i = 0; i < polylines.size(); i++) {
            text.append(i == 0 ? "\nlines: " : ", ").append(polylines.get(i).getPoints().size()).append(" points");
        }
        placeholder.setText(text);
    }

    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target != null ? update.target : camera.target,
                update.zoom != null ? update.zoom : camera.zoom);
    }

    /** Applied at once (there is nothing to animate). */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Stand-in only: the markers added so far, in order. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: the lines added so far, in order. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }
}
