// Stand-in for Google Maps (needs the Play services app, a host that is not here).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    public final LatLng position;

    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.position;
        markers.add(this);
    }

    public void remove() {
        markers.remove(this);
    }
}
