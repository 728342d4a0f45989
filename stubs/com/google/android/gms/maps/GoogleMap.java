// Stand-in for Google Maps (needs the Play services app, a host that is not here): keeps the
// camera and the markers and turns a point of the view into a position (Web Mercator scale,
// 256 px tiles at the camera's zoom).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    final List<Marker> markers = new ArrayList<>();
    LatLng target = new LatLng(0, 0);
    float zoom = 2;
    OnMapClickListener clickListener;
    private final View view;

    GoogleMap(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        view.invalidate();
        return marker;
    }

    double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density;
    }

    LatLng fromScreen(float x, float y) {
        double scale = pixelsPerDegree();
        double lon = target.longitude + (x - view.getWidth() / 2f) / scale;
        double lat = target.latitude - (y - view.getHeight() / 2f) / scale * Math.cos(Math.toRadians(target.latitude));
        return new LatLng(lat, lon);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
