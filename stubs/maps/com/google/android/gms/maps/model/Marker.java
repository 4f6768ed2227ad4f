// Stand-in for Google Maps (a map renderer and service that cannot run here), with only what
// RedGonher calls. It draws no map: see SupportMapFragment.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * A marker added to the stand-in map. showInfoWindow asks the map to show this marker's window;
 * the map sets that action when it adds the marker.
 */
public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> showInfoWindow;

    public Marker(MarkerOptions options, Consumer<Marker> showInfoWindow) {
        this.options = options;
        this.showInfoWindow = showInfoWindow;
    }

    public String getTitle() {
        return options.title;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        showInfoWindow.accept(this);
    }
}
