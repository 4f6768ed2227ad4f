/*
 * Robolectric tests for the RedGonher distributor map. They cover markers built from the catalog
 * data, an info window that opens the Tienda store screen, granting and denying fine-location
 * permission, and a distributor with empty coordinates. Permission is either granted up front on
 * the shadow application or answered after the screen requests it, through
 * device.answerPermissions. The map() helper fetches the GoogleMap the fragment hands to its
 * callbacks, so its state can be asserted.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import standin.CatalogServer;

@RunWith(Device.Runner.class)
public class NetworkTest {

    /**
     * The names expected as marker texts once the default catalog has loaded.
     */
    private static final String[] DISTRIBUTORS = {
            "Refaccionaria del Norte", "Autopartes Tapatías", "Distribuidora Centro", "Lubricantes Poblanos"};

    @Test
    public void aDistributorOnTheMapOpensItsStore() {
        // Permission is granted before the screen opens, unlike the permission tests, which answer
        // the screen's own request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Device device = Device.returning();
        device.tap("Red de distribuidores");
        RedGonher network = device.top(RedGonher.class);
        // Markers come from data that loads later, so the test waits until all four names are
        // shown.
        device.await("markers", () -> device.texts().containsAll(Arrays.asList(DISTRIBUTORS)));

        // Tapping a marker opens its info window.
        device.tap("Distribuidora Centro");
        // The info window is the app's own view, in the map's slot; tapping it goes to the app's listener.
        assertEquals("Distribuidora Centro", CatalogueTest.text(network, R.id.title));
        device.tap(network.findViewById(R.id.title));

        // The store screen shows the chosen distributor's details, with the name as its title.
        Tienda store = device.top(Tienda.class);
        assertEquals("Distribuidora Centro", store.getSupportActionBar().getTitle());
        assertEquals("Ciudad de México", CatalogueTest.text(store, R.id.leftText));
        assertEquals("CDMX", CatalogueTest.text(store, R.id.rightText));
        assertEquals("Calz. de Tlalpan 2110", CatalogueTest.text(store, R.id.address1));
        assertEquals("Col. Country Club", CatalogueTest.text(store, R.id.address2));
        assertEquals("C.P. 04220", CatalogueTest.text(store, R.id.codigopostal));
        assertEquals("55 5549 7788", CatalogueTest.text(store, R.id.telefonos));
    }

    @Test
    public void locationPermissionGrantedShowsMyLocationOverMexico() {
        // No permission is granted first, so the screen requests fine location on its own.
        Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", RedGonher.class.getName()));
        RedGonher network = device.top(RedGonher.class);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(network).getLastRequestedPermission().requestedPermissions);
        GoogleMap map = map(network);
        // My-location stays off until the request is answered.
        assertFalse(map.isMyLocationEnabled());

        // A grant turns my-location on and moves the camera to latitude 23, longitude -102.3667 at
        // zoom 4. No dialog is shown.
        device.answerPermissions(true);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(23, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(-102.3667, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(4, map.getCameraPosition().zoom, 0);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void locationPermissionDeniedSaysSoAndClosesTheMap() {
        Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", RedGonher.class.getName()));
        RedGonher network = device.top(RedGonher.class);
        // A denial leaves my-location off and shows a dialog explaining that permission was
        // refused.
        device.answerPermissions(false);

        assertFalse(map(network).isMyLocationEnabled());
        assertTrue(CatalogueTest.dialogMessage().startsWith("Se negó el permiso de ubicación"));
        // Dismissing that dialog and settling closes the map screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        device.settle();
        assertTrue(network.isFinishing());
    }

    @Test
    public void aDistributorWithoutCoordinatesLeavesTheMapOpen() throws Exception {
        // A temporary catalog holds two distributors; the second has empty strings for "lat" and
        // "long".
        Path data = Files.createTempFile("catalog", ".json");
        Files.write(data, ("{\"distributors\": [{\"name\": \"Refaccionaria Sur\", \"lat\": \"19.4\", \"long\": \"-99.1\"},"
                + " {\"name\": \"Sin ubicación\", \"lat\": \"\", \"long\": \"\"}]}").getBytes(StandardCharsets.UTF_8));
        // The server is restarted on this file. The finally block restores the default catalog for
        // later tests.
        CatalogServer.stop();
        CatalogServer.start(data);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", RedGonher.class.getName()));
            // The first marker still appears, and RedGonher stays on top, so a distributor without
            // coordinates does not close the map.
            device.await("the first marker", () -> device.texts().contains("Refaccionaria Sur"));
            device.top(RedGonher.class);
        } finally {
            CatalogServer.stop();
            CatalogServer.start();
        }
    }

    /** The map the fragment hands out, as the app receives it. */
    static GoogleMap map(RedGonher network) {
        // A one-element array lets the lambda hand the map back out.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) network.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The callback arrives through the main looper, so idling it before returning is what
        // fills map[0].
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map[0];
    }
}
