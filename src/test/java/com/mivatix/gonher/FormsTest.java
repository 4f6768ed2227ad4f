/*
 * Robolectric tests drive the first-start registration form on Login and the contact form on
 * Llamen through the Device helper, tapping views by their visible labels and awaiting work that
 * finishes later. For a failed send, each test stops CatalogServer and restarts it in a finally
 * block, so later tests still find it running. Each request body the app sends is read back from
 * the JSON-lines file that CatalogServer keeps for each endpoint. The saved profile is read from
 * shared preferences. The static helpers at the end fill the form, list and choose spinner items,
 * and parse the stored records.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CatalogServer;

@RunWith(Device.Runner.class)
public class FormsTest {

    /**
     * Walks one complete first start: choosing a user type, picking a state and then a city, a
     * send that fails, a send that succeeds, the tutorial, and finally a second launch that no
     * longer shows the form.
     */
    @Test
    public void registrationOnFirstStartReachesTheServer() throws Exception {
        Device device = Device.launch();
        // Five seconds of advanced clock come before Login is expected on top.
        device.advance(Duration.ofSeconds(5));
        Login login = device.top(Login.class);
        // Choosing a user type hides the bienvenido block; after Mecánico the stored "tipo" is
        // expected to be "2".
        device.tap("Mecánico");
        assertEquals(View.GONE, login.findViewById(R.id.bienvenido).getVisibility());

        Spinner states = login.findViewById(R.id.spinner);
        // The leading null is the unselected entry. The city row stays hidden until a state is
        // chosen.
        assertEquals(Arrays.asList(null, "Aguascalientes", "Ciudad de México", "estado de México", "Jalisco",
                "Nuevo León", "Puebla", "Querétaro", "Yucatán"), items(states));
        assertEquals(View.GONE, login.findViewById(R.id.layoutCid).getVisibility());

        fill(login, "José", "Pérez", "jose.perez@correo.mx", "8112345678");
        choose(device, states, "Nuevo León");
        Spinner cities = login.findViewById(R.id.spinnerCid);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutCid).getVisibility());
        // The city list depends on the chosen state. Nuevo León gives a null entry followed by its
        // three cities.
        assertEquals(Arrays.asList(null, "Apodaca", "Monterrey", "San Pedro Garza García"), items(cities));
        choose(device, cities, "Monterrey");

        // The record count is taken before sending, so the new body is found at index stored,
        // whatever earlier tests left in the file.
        int stored = stored("user").size();
        View tutorial = login.findViewById(R.id.topTutorial);
        // With the server down, the first send can only fail. The finally block restarts the
        // server even when the toast wait times out.
        CatalogServer.stop();
        try {
            device.tap("Enviar");
            device.await("failure", () -> "Verifica tu conexion!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CatalogServer.start();
        }
        // A failed send leaves the tutorial hidden, so registration did not complete.
        assertEquals(View.GONE, tutorial.getVisibility());
        device.tap("Enviar");
        // The profile is saved locally as soon as Enviar is tapped, before the server record is
        // awaited, and it keeps the accents as typed.
        SharedPreferences profile = prefs();
        assertEquals("José", profile.getString("nombre", null));
        assertEquals("Nuevo León", profile.getString("estado", null));
        assertEquals("Monterrey", profile.getString("ciudad", null));
        assertEquals("2", profile.getString("tipo", null));
        // The request is asynchronous, so the test waits for the new record rather than reading
        // the file at once.
        device.await("registration stored", () -> stored("user").size() > stored);
        JSONObject sent = stored("user").get(stored);
        // The body has its accents stripped, unlike the preferences: "José" becomes "Jose",
        // "Pérez" becomes "Perez" and "Nuevo León" becomes "Nuevo Leon".
        assertEquals("Jose", sent.getString("nombre"));
        assertEquals("Perez", sent.getString("apellido"));
        assertEquals("jose.perez@correo.mx", sent.getString("mail"));
        assertEquals("Nuevo Leon", sent.getString("estado"));
        assertEquals("Monterrey", sent.getString("ciudad"));
        assertEquals("Android", sent.getString("platform"));

        // The tutorial appears only after the server has answered successfully; tapping it leads
        // on to Tabs.
        device.await("tutorial", () -> tutorial.getVisibility() == View.VISIBLE);
        device.tap(tutorial);
        device.top(Tabs.class);

        // With the profile stored, a fresh launch is expected to land on Tabs instead of Login.
        Device again = Device.launch();
        again.advance(Duration.ofSeconds(5));
        again.top(Tabs.class);
    }

    /**
     * Checks the fields one at a time, in a fixed order, and shows that a failed check saves
     * nothing.
     */
    @Test
    public void registrationChecksEachFieldInOrder() {
        Device device = Device.launch();
        device.advance(Duration.ofSeconds(5));
        Login login = device.top(Login.class);
        device.tap("Refaccionario");

        String[][] steps = {
                {"", "", "", "", "Por favor ingresa tu Nombre"},
                {"Ana", "", "", "", "Por favor ingresa tu Apellido"},
                {"Ana", "López", "ana@correo", "", "Por favor ingresa un correo electronico valido"},
                {"Ana", "López", "ana@correo.c", "", "Por favor ingresa un correo electronico valido"},
                {"Ana", "López", "@correo.com", "", "Por favor ingresa un correo electronico valido"},
                {"Ana", "López", "ana.lopez+promo@correo.com.mx", " ", "Por favor ingresa tu Teléfono"},
                {"Ana", "López", "ana_lopez@correo.com", "3312345678", "Por favor selecciona un estado"},
        };
        for (String[] step : steps) {
            fill(login, step[0], step[1], step[2], step[3]);
            device.tap("Enviar");
            // The row text is passed as the assertion message, so a failure names the step that
            // broke.
            assertEquals(Arrays.toString(step), step[4], ShadowToast.getTextOfLatestToast());
        }
        // Even once a state is chosen, a city is still required.
        choose(device, login.findViewById(R.id.spinner), "Jalisco");
        device.tap("Enviar");
        assertEquals("Por favor selecciona una ciudad", ShadowToast.getTextOfLatestToast());

        // Validation never passed, so no profile was saved and the tutorial stayed hidden.
        assertNull(prefs().getString("nombre", null));
        assertEquals(View.GONE, login.findViewById(R.id.topTutorial).getVisibility());
        device.tap("Aviso de privacidad");
        // The privacy link starts a VIEW intent; device.external records outgoing intents, so the
        // newest one is the last entry.
        Intent privacy = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://www.company.example/aviso-de-privacidad.html", privacy.getDataString());
    }

    /**
     * Opens the contact form from the fifth tab and checks the body that reaches the server.
     */
    @Test
    public void contactFormFromTheContactTabReachesTheServer() throws Exception {
        Device device = Device.returning();
        device.tab(4);
        device.tap("Llámenme");
        Llamen form = device.top(Llamen.class);
        assertEquals("Contacto", form.getSupportActionBar().getTitle());

        ((EditText) form.findViewById(R.id.nombreField)).setText("María Ávila");
        ((EditText) form.findViewById(R.id.numeroField)).setText("5512345678");
        ((EditText) form.findViewById(R.id.comentarioField)).setText("¿Llamar después de las 5?");
        // The count is taken before sending, so the new record is found at index stored.
        int stored = stored("mail").size();
        device.tap("Llámenme");
        device.await("answer dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server's reply comes as a dialog; the test waits for it before checking the stored
        // record.
        assertEquals("Seras contactado en breve", CatalogueTest.dialogMessage());
        JSONObject sent = stored("mail").get(stored);
        // Only accented letters are changed: "María Ávila" becomes "Maria Avila" and "después"
        // becomes "despues", while the "¿" is sent unchanged.
        assertEquals("Maria Avila", sent.getString("nombre"));
        assertEquals("5512345678", sent.getString("telefono"));
        assertEquals("¿Llamar despues de las 5?", sent.getString("comentario"));

        // The dialog's negative button closes the form, which brings Tabs back on top.
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        device.top(Tabs.class);
    }

    /**
     * Starts Llamen directly and covers the empty-name check, rejected phone numbers, an
     * unreachable server, and cancelling while a request is in flight.
     */
    @Test
    public void contactFormRulesAndFailures() throws Exception {
        Intent intent = new Intent().setClassName("com.mivatix.gonher", Llamen.class.getName());
        Device device = Device.start(intent);
        Llamen form = device.top(Llamen.class);
        EditText name = form.findViewById(R.id.nombreField);
        EditText phone = form.findViewById(R.id.numeroField);

        device.tap("Llámenme");
        assertEquals("Porfavor ingresa tu Nombre", ShadowToast.getTextOfLatestToast());
        name.setText("Luis");
        // Seven digits, spaces, a leading plus sign and a dash are each rejected with the same
        // toast.
        for (String bad : new String[]{"1234567", "55 1234 5678", "+525512345678", "5512-3456"}) {
            phone.setText(bad);
            device.tap("Llámenme");
            assertEquals(bad, "Porfavor ingresa un Teléfono valido", ShadowToast.getTextOfLatestToast());
        }
        // No dialog appeared, which shows that none of the rejected inputs produced a request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Eight plain digits pass the check, where seven did not.
        phone.setText("12345678");
        CatalogServer.stop();
        try {
            device.tap("Llámenme");
            device.await("failure dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            CatalogServer.start();
        }
        assertEquals("No se puede contactar en este momento", CatalogueTest.dialogMessage());
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        // Dismissing the failure dialog also closes the form.
        assertTrue(form.isFinishing());

        // Cancelar while the request is on its way: the answer finds the screen closed and shows nothing.
        Device cancel = Device.start(intent);
        Llamen second = cancel.top(Llamen.class);
        ((EditText) second.findViewById(R.id.nombreField)).setText("Luis");
        ((EditText) second.findViewById(R.id.numeroField)).setText("12345678");
        int stored = stored("mail").size();
        // Resetting clears the earlier failure dialog, so the final assertion only sees dialogs
        // from this screen.
        ShadowAlertDialog.reset();
        // The two clicks go straight to the views, one after the other, so Cancelar lands while
        // the request is still out.
        second.findViewById(R.id.buttonLLamen).performClick();
        second.findViewById(R.id.buttonCancelar).performClick();
        assertTrue(second.isFinishing());
        // The server stored the record, so the request was sent even though the screen closed.
        cancel.await("request stored", () -> stored("mail").size() > stored);
        // The pause and settle give the late answer time to reach the main thread before the test
        // checks that it showed nothing.
        Thread.sleep(500);
        cancel.settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static SharedPreferences prefs() {
        // Reads the private preferences file named "MyPrefsFile", where the tests expect the saved
        // profile.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * All four fields are always set, so each validation step overwrites the previous row's
     * values, blanks included.
     */
    static void fill(Login login, String name, String surname, String mail, String phone) {
        ((EditText) login.findViewById(R.id.nombreField)).setText(name);
        ((EditText) login.findViewById(R.id.apellidoField)).setText(surname);
        ((EditText) login.findViewById(R.id.mailField)).setText(mail);
        ((EditText) login.findViewById(R.id.phoneField)).setText(phone);
    }

    static List<Object> items(Spinner spinner) {
        List<Object> items = new ArrayList<>();
        // Entries are copied as the adapter gives them, so a null entry stays in the list.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            items.add(spinner.getAdapter().getItem(i));
        }
        return items;
    }

    static void choose(Device device, Spinner spinner, String item) {
        spinner.setSelection(items(spinner).indexOf(item));
        // Settling lets anything the selection starts, such as filling the city list, run before
        // the caller looks.
        device.settle();
    }

    /** The JSON bodies the server stand-in has stored for /v2/user or /v2/mail. */
    static List<JSONObject> stored(String kind) {
        List<JSONObject> records = new ArrayList<>();
        try {
            // Each record is one JSON object per line in the file named after kind. A missing file
            // gives an empty list, so counts start at zero before the first request.
            Path file = CatalogServer.dir().resolve(kind + ".jsonl");
            for (String line : Files.exists(file) ? Files.readAllLines(file) : new ArrayList<String>()) {
                records.add(new JSONObject(line));
            }
        } catch (Exception e) {
            // Read and parse errors become an AssertionError, so they fail the calling test
            // directly.
            throw new AssertionError(e);
        }
        return records;
    }
}
