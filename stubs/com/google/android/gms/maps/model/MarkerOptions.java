// Stand-in for Google Maps (needs the Play services app, a host that is not here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }
}
