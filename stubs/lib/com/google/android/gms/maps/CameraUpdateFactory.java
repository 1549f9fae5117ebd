// Stand-in for part of the Google Maps SDK for Android (com.google.android.gms.maps, artifact
// play-services-maps). That artifact is served, but its map is drawn by Google Play services, which
// no machine here has (under Robolectric getMapAsync would never call back); so this plain
// stand-in has only the members the app calls (TrakingRoute), keeping what is put on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres the camera on the point, keeping the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, null);
    }

    /** Sets the zoom, keeping the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
