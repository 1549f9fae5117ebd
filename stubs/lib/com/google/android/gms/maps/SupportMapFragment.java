// Stand-in for part of the Google Maps SDK for Android (com.google.android.gms.maps, artifact
// play-services-maps). That artifact is served, but its map is drawn by Google Play services, which
// no machine here has (under Robolectric getMapAsync would never call back); so this plain
// stand-in has only the members the app calls (TrakingRoute), keeping what is put on the map.
// SupportMapFragment: a fragment holding one GoogleMap; getMapAsync hands it to the callback on the
// main thread (as the real one does once the map is ready). Its view is a plain placeholder that
// lists what the map holds.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView placeholder = new TextView(inflater.getContext());
        map.placeholder = placeholder;
        map.describe();
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return placeholder;
    }
}
