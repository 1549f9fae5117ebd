// Stand-in for part of the Google Maps SDK for Android (com.google.android.gms.maps, artifact
// play-services-maps). That artifact is served, but its map is drawn by Google Play services, which
// no machine here has (under Robolectric getMapAsync would never call back); so this plain
// stand-in has only the members the app calls (TrakingRoute), keeping what is put on the map.
// CameraUpdate: a change of the camera (a new centre, or a new zoom), applied by the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
