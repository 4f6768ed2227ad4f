// Stand-in for Google Maps (a map renderer and service that cannot run here), with only what
// RedGonher calls. It draws no map: see SupportMapFragment.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where moveCamera puts the camera. */
public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
