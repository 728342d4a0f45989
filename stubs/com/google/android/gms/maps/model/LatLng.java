// Stand-in for Google Maps (needs the Play services app, a host that is not here): a position.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
