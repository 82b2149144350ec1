// Stand-in for the Google Maps SDK (no Play services here to draw a map): the callback that
// SupportMapFragment.getMapAsync hands the map to.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
