/*
 * Robolectric tests for the part-number screens reached from the Referencia Cruzada tab. A search
 * builds the query URL from the part fields and lists the server's matches, each of which opens a
 * technical sheet. Each help button opens ReferenciaMenu, whose chosen number comes back into the
 * field that opened it. ReferenciaDetalle and AplicacionesResult are started directly with JSON
 * extras to check how they render that data.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

@RunWith(Device.Runner.class)
public class ReferenceTest {

    @Test
    public void crossReferenceListsMatchesAndOpensTheirSheet() {
        Device device = Device.returning();
        device.tap("Referencia Cruzada");
        Activity tabs = device.top();
        ((EditText) tabs.findViewById(R.id.parteID1)).setText("ph-3614");
        ((EditText) tabs.findViewById(R.id.parteID3)).setText("C 25114");
        device.tap("Buscar");

        ReferenciaResults results = device.top(ReferenciaResults.class);
        // Dashes and spaces are removed from each field: "ph-3614" becomes "ph3614" and "C 25114"
        // becomes "C25114". All five noParte[] slots are sent in field order, and empty fields
        // give empty values.
        assertEquals("https://catalogapp.acme.example/v2/referencian?noParte[]=ph3614&noParte[]=&noParte[]=C25114"
                + "&noParte[]=&noParte[]=", results.getIntent().getStringExtra("URL"));
        // The matches come from the server, so the test waits for both rows.
        device.await("matches", () -> device.rows().size() == 2);
        assertEquals(Arrays.asList(
                "Número Parte Competidor: PH3614 \nMarca Competidor: FRAM | "
                        + "Código Gonher: 101457 \nNúmero Gonher:GP-55\nNota: Equivalente directo",
                "Número Parte Competidor: C25114 \nMarca Competidor: MANN | "
                        + "Código Gonher: 102385 \nNúmero Gonher:GA-385\nNota: "), device.rows());

        // A row opens Browser on the sheet keyed by that row's code, 102385 for C25114.
        device.tapRow("C25114");
        Browser sheet = device.top(Browser.class);
        assertEquals("https://catalog-web.example/FichaTecnica.aspx?Articulo=102385",
                shadowOf((WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl());
        device.back();

        // After going back from the sheet, the home menu item on the results screen returns to
        // Tabs.
        shadowOf(device.top(ReferenciaResults.class)).clickMenuItem(android.R.id.home);
        device.settle();
        device.top(Tabs.class);
    }

    @Test
    public void helpListReturnsTheChosenNumberIntoItsField() {
        Device device = Device.returning();
        device.tap("Referencia Cruzada");
        Activity tabs = device.top();
        // The second field's help button opens the help list, and the chosen number is written
        // into that field.
        device.tap(tabs.findViewById(R.id.ayuda2));

        ReferenciaMenu menu = device.top(ReferenciaMenu.class);
        ((EditText) menu.findViewById(R.id.searchBox)).setText("3-6");
        device.tap("Buscar");
        device.await("numbers containing 36", () -> device.rows().equals(Arrays.asList("PH3614")));
        // Once a list has come, the search row goes away; the letters stay.
        assertEquals(View.GONE, menu.findViewById(R.id.searchView).getVisibility());
        // Each letter lists the numbers that start with it.
        device.tap("C");
        device.await("numbers starting with C", () -> device.rows().equals(Arrays.asList("CA10171", "C25114")));
        device.tap("P");
        device.await("numbers starting with P", () -> device.rows().equals(Arrays.asList("PH3614", "PH3387A")));
        // Picking a row closes the list and fills only the field that opened it; the first field
        // stays empty.
        device.tapRow("PH3614");

        device.top(Tabs.class);
        assertEquals("PH3614", ((EditText) tabs.findViewById(R.id.parteID2)).getText().toString());
        assertEquals("", ((EditText) tabs.findViewById(R.id.parteID1)).getText().toString());

        // The fifth field's help button returns into parteID5 and leaves the value already in
        // parteID2 unchanged.
        device.tap(tabs.findViewById(R.id.ayuda5));
        device.top(ReferenciaMenu.class);
        device.tap("W");
        device.await("numbers starting with W", () -> device.rows().equals(Arrays.asList("W610/3")));
        device.tapRow("W610/3");
        device.top(Tabs.class);
        assertEquals("W610/3", ((EditText) tabs.findViewById(R.id.parteID5)).getText().toString());
        assertEquals("PH3614", ((EditText) tabs.findViewById(R.id.parteID2)).getText().toString());
    }

    @Test
    public void referenciaDetalleShowsTheProductItIsGiven() {
        // The "specs" value uses "//" to separate its items.
        Intent intent = new Intent().setClassName("com.mivatix.gonher", ReferenciaDetalle.class.getName())
                .putExtra("product", "{\"object\":{\"code\":\"GP-55\",\"link\":\"101457\",\"img\":\"/img/gp55.png\","
                        + "\"name\":\"FILTRO DE ACEITE\",\"product\":\"FILTRO ACEITE\",\"specs\":\"Rosca 3/4-16//Altura 86 mm\"}}");
        Device device = Device.start(intent);
        ReferenciaDetalle detail = device.top(ReferenciaDetalle.class);
        assertEquals("FILTRO DE ACEITE", CatalogueTest.text(detail, R.id.titleTop));
        assertEquals("101457", CatalogueTest.text(detail, R.id.codigoField));
        assertEquals("GP-55", CatalogueTest.text(detail, R.id.nogonherField));
        assertEquals("FILTRO ACEITE", CatalogueTest.text(detail, R.id.productoField));
        // Each "//" becomes a line break, while the single "/" in "3/4" is kept.
        assertEquals("Rosca 3/4-16\nAltura 86 mm", CatalogueTest.text(detail, R.id.description));
        ImageView image = detail.findViewById(R.id.imageTop);
        // The image loads later from its "img" path, so the test polls for a drawable.
        device.await("product image", () -> image.getDrawable() != null);

        // The Contacto button leads to the contact form.
        device.tap("Contacto");
        device.top(Llamen.class);
    }

    @Test
    public void aplicacionesResultShowsOneRowPerApplication() {
        // Three applications: one complete, one without "year", and one with only "model".
        Intent intent = new Intent().setClassName("com.mivatix.gonher", AplicacionesResult.class.getName())
                .putExtra("data", "[{\"maker\":\"NISSAN\",\"model\":\"TSURU\",\"year\":\"2015\",\"motor\":\"L4 1.6L\"},"
                        + "{\"maker\":\"FORD\",\"model\":\"F-150\",\"motor\":\"V8 5.0L\"},{\"model\":\"AVEO\"}]");
        Device device = Device.start(intent);
        device.top(AplicacionesResult.class);
        // A row without "year" keeps its first line only; one without "maker" keeps the loading text.
        assertEquals(Arrays.asList("Fabricante: NISSAN Modelo: TSURU | Año: 2015 Motor: L4 1.6L",
                "Fabricante: FORD Modelo: F-150", "Cargando..."), device.rows());
        // The screen also shows a "Productos" label.
        assertTrue(device.texts().contains("Productos"));
    }
}
