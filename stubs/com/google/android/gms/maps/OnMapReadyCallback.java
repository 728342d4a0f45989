// Stand-in for Google Maps (needs the Play services app, a host that is not here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
