// Stand-in for Google Maps (a map renderer and service that cannot run here), with only what
// RedGonher calls. It draws no map: see SupportMapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
