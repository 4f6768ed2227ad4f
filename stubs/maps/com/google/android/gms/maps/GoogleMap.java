// Stand-in for Google Maps (a map renderer and service that cannot run here), with only what
// RedGonher calls. It draws no map: see SupportMapFragment.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Keeps what the app sets (markers, camera, my-location, listeners). Each marker is a row showing
 * its title; tapping a row opens that marker's info window in the one slot under the rows, and
 * tapping the slot calls the info-window click listener with that marker.
 */
public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationClickListener {
        void onMyLocationClick(Location location);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final LinearLayout rows;
    private final FrameLayout infoWindowSlot;
    private Marker shownMarker;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationButtonClickListener onMyLocationButtonClickListener;
    private OnMyLocationClickListener onMyLocationClickListener;
    private boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    GoogleMap(LinearLayout rows, FrameLayout infoWindowSlot) {
        this.rows = rows;
        this.infoWindowSlot = infoWindowSlot;
        infoWindowSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownMarker != null && onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(shownMarker);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options, this::showInfoWindow);
        TextView row = new TextView(rows.getContext());
        row.setText(marker.getTitle());
        row.setTextSize(18);
        row.setPadding(24, 24, 24, 24);
        row.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.showInfoWindow();
            }
        });
        rows.addView(row);
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView title = new TextView(infoWindowSlot.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        // An adapter may hand back the same view for every marker.
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        infoWindowSlot.removeAllViews();
        infoWindowSlot.addView(window);
        shownMarker = marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * The listener is stored, but this stub never calls it because it has no my-location button;
     * Google Maps calls it when that button is tapped.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        onMyLocationButtonClickListener = listener;
    }

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        onMyLocationClickListener = listener;
    }

    /**
     * This stub only stores the flag and never checks anything; Google Maps also needs a location
     * permission to have been granted, throws SecurityException without one, and then shows the
     * my-location layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
