/*
 * Shows distributor locations on a map inside an activity. The map arrives asynchronously in
 * onMapReady, which stores it in mMap, turns on the my-location layer (asking for fine location
 * permission first if needed) and then downloads a JSON array, adding one marker per entry with
 * the entry's name as its title. The parsed array stays in jArray so that a tap on a marker's info
 * window can find the entry with the same name and open Tienda with it. A denied permission is
 * only recorded in the permission callback; its dialog is shown on the next onResumeFragments.
 */
package com.mivatix.gonher;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedGonher extends AppCompatActivity implements
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMyLocationClickListener,
        OnMapReadyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Null until onMapReady runs. enableMyLocation can also be reached from the permission
     * callback, so it checks for null before use.
     */
    private GoogleMap mMap;
    private Location myLocation;
    /**
     * Replaced by each successful download and read later by the info window click listener to map
     * a marker title back to its entry.
     */
    private JSONArray jArray;
    /**
     * Request code for location permission request.
     *
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

    /**
     * Flag indicating whether a requested permission has been denied after returning in
     * {@link #onRequestPermissionsResult(int, String[], int[])}.
     */
    private boolean mPermissionDenied = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_gonher);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Returns at once and delivers the map later to onMapReady, so nothing in onCreate may
        // touch mMap.
        mapFragment.getMapAsync(this);

        // requireNonNull throws NullPointerException if the activity's theme provides no action
        // bar; the next line uses the same bar without another check.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Red Acme");
        Drawable backNavbar = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(backNavbar);

        ImageButton miUbicacion = (ImageButton) findViewById(R.id.miUbicacion);
        miUbicacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // Without the permission, the request goes to PermissionUtils with
        // LOCATION_PERMISSION_REQUEST_CODE, the code onRequestPermissionsResult filters on. A
        // grant there calls this method again, which then takes the else-if branch.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing. Show rationale and request permission
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
            // The camera starts on these fixed coordinates at zoom 4 only when permission is
            // already granted and the map exists; otherwise the map keeps its default view.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(23, -102.3667), 4));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for any other request code are ignored here.
        if (requestCode != LOCATION_PERMISSION_REQUEST_CODE) {
            return;
        }

        // A denial is not shown from inside this callback. The flag defers the dialog to
        // onResumeFragments, where fragment transactions such as showing a dialog fragment can be
        // committed again.
        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // Display the missing permission error dialog when the fragments resume.
            mPermissionDenied = true;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPermissionDenied) {
            // Permission was not granted, display error dialog.
            showMissingPermissionError();
            // Cleared after showing, so the dialog appears once per denial instead of on every
            // later resume.
            mPermissionDenied = false;
        }
    }

    /**
     * Displays a dialog with error message explaining that the location permission is missing.
     */
    private void showMissingPermissionError() {
        PermissionUtils.PermissionDeniedDialog
                .newInstance(true).show(getSupportFragmentManager(), "dialog");
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is stored before enableMyLocation and setUpMap because both of them read it.
        mMap = googleMap;
        mMap.setOnMyLocationButtonClickListener(this);
        mMap.setOnMyLocationClickListener(this);
        enableMyLocation();
        setUpMap();


    }

    private void setUpMap() {
        // The replace turns spaces into %20. This fixed URL contains none, so it is passed on
        // unchanged.
        String url = "https://www.acme.example/distributors".replace(" ", "%20");
        System.out.println(url);
        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("Accept", "application/json");
        final RequestParams params = new RequestParams();


        // The request runs in the background. onFailure or onSuccess handles the outcome, and
        // onFinish follows either one.
        client.get(getBaseContext(), url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                //called when the request fails (e.g. HTTP status "4XX" or no connection)
                System.out.println("error: " + responseString);
                // On failure the user sees a short toast asking to check the connection, and no
                // markers are added.
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!",
                        Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onFinish() {
                System.out.println("stop spinner");
            }


            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, String s) {
                try {
                    // The body must be a JSON array of objects, each with lat, long and name.
                    // Anything else throws JSONException, which the catch below only prints.
                    jArray = new JSONArray(s);

                    // A failure on any entry ends the whole loop. Markers for earlier entries stay
                    // on the map, but the adapter and the click listener below are never
                    // installed. For example, if entry 2 of 5 lacks name, markers 0 and 1 appear
                    // with the default info window and a tap on it opens nothing.
                    for (int index = 0; index < jArray.length(); index++){
                        JSONObject item = jArray.getJSONObject(index);
                        String latString = item.getString("lat");
                        String longString = item.getString("long");
                        String name = item.getString("name");
                        // Coordinates arrive as strings and are parsed as float. A non-numeric
                        // value throws NumberFormatException, which ends the loop like a missing
                        // field.
                        float latitude = Float.valueOf(latString);
                        float longitude = Float.valueOf(longString);
                        System.out.println("lat: " + latitude);
                        System.out.println("long: " + longitude);
                        System.out.println("name: " + name);

                        // The title is the entry's name, which is also the key the info window
                        // listener matches on.
                        mMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
                                .title(name)
                                .visible(true)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_gonher)));
                    }
                    // Installed once after all markers are added; it applies to every marker on
                    // this map.
                    mMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
                    mMap.setOnInfoWindowClickListener(
                            new GoogleMap.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick(Marker marker) {
                                    System.out.println("selected: " + marker.getTitle());
                                    // The lookup is a linear scan by name. Every entry whose name
                                    // equals the marker title starts Tienda, so two entries
                                    // sharing a name open two activities. A failure reading one
                                    // entry is swallowed and the scan continues.
                                    for (int index = 0; index < jArray.length(); index++){
                                        try {
                                            JSONObject item = jArray.getJSONObject(index);
                                            String name = item.getString("name");

                                            if (name.contentEquals(marker.getTitle())){
                                                Intent activity = new Intent(getBaseContext(), Tienda.class);
                                                // Tienda receives the whole entry serialized as JSON
                                                // text under Tienda, and the name under TiendaName.
                                                activity.putExtra("Tienda", item.toString());
                                                activity.putExtra("TiendaName",marker.getTitle());
                                                startActivity(activity);
                                            }

                                        } catch (Exception e) {}
                                    }
                                }
                            });


                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false leaves the event unconsumed, so the map still performs its default move
        // to the user's location.
        return false;
    }

    @Override
    public void onMyLocationClick(Location location) {

    }

    // Mostrar información de marcador
    class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Inflated once per adapter and reused for every marker; getInfoContents rewrites its
         * title and colors each time it is called.
         */
        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = getLayoutInflater().inflate(R.layout.info_window, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tvTitle = myContentsView.findViewById(R.id.title);
            tvTitle.setBackgroundColor(Color.parseColor("#a0a0a0"));
            tvTitle.setTextColor(Color.parseColor("#000000"));
            tvTitle.setText(marker.getTitle());
            myContentsView.setBackgroundColor(Color.parseColor("#a0a0a0"));
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map keep its default window frame and ask getInfoContents
            // for the inside.
            return null;
        }

    }

}
