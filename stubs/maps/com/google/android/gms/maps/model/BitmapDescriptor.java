// Stand-in for Google Maps (a map renderer and service that cannot run here), with only what
// RedGonher calls. It draws no map: see SupportMapFragment.
package com.google.android.gms.maps.model;

/** A marker icon, kept as the drawable resource it names. */
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
