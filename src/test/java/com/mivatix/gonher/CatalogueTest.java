/*
 * Drives the catalogue screens end to end through Device under Robolectric, with CatalogServer
 * answering their requests. Each test starts as a returning user, taps through the levels of one
 * search, waits with await for each list's asynchronous load, and checks rows, detail fields,
 * dialogs and the intents that open the next screen. Device.top(Class) waits for a screen to reach
 * the top, rows() reads each row through the list's adapter, and tapRow clicks the first row
 * containing the text. Other tests cover the letter filter, an answer that lands after its screen
 * closes, and each list's failure path with the server stopped.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.CatalogServer;

/**
 * Device.Runner keeps the standin package out of Robolectric's class loader, so CatalogServer.stop
 * and start in the last test act on the one server the JVM runs.
 */
@RunWith(Device.Runner.class)
public class CatalogueTest {

    @Test
    public void automotiveCatalogueFromMakerToProduct() {
        // returning() saves a name so Login is skipped, lets 5 s pass for the splash, and waits
        // for Tabs.
        Device device = Device.returning();
        device.tap("Automotriz");
        device.top(Fabricante.class);
        // await settles the main looper and polls every 20 ms for up to 20 s until the five makers
        // are listed.
        device.await("makers", () -> device.rows().size() == 5);
        assertEquals(Arrays.asList("NISSAN", "VOLKSWAGEN", "FORD", "CHEVROLET", "MERCEDES BENZ"), device.rows());

        // The automotive search has four levels below the maker: models on Marca, years on Modelo,
        // motors on Motor, then products on ResultList.
        device.tapRow("MERCEDES BENZ");
        device.top(Marca.class);
        device.await("models", () -> device.rows().equals(Arrays.asList("CLASE C")));
        device.tapRow("CLASE C");
        device.top(Modelo.class);
        device.await("years", () -> device.rows().equals(Arrays.asList("2015")));
        device.tapRow("2015");
        device.top(Motor.class);
        device.await("motors", () -> device.rows().equals(Arrays.asList("L4 2.0L TURBO")));
        device.tapRow("L4 2.0L TURBO");
        device.top(ResultList.class);
        // Rows such as Acumuladores open ProductoDetalle instead of ResultsDetalle, as the end of
        // this test shows.
        device.await("products", () -> device.rows().size() == 5);
        assertEquals(Arrays.asList("FILTRO DE ACEITE", "FILTRO DE AIRE",
                "Filtros de aceite Gonher", "Acumuladores", "Complementos"), device.rows());
        // The first row's picture comes from the server's 48-pixel images, in place of the placeholder.
        ImageView rowImage = (ImageView) ((ViewGroup) ((ViewGroup) device.list().getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The chain of child indexes above relies on the row layout nesting its picture two groups
        // deep.
        device.await("row image", () -> ((BitmapDrawable) rowImage.getDrawable()).getBitmap().getWidth() == 48);

        device.tapRow("FILTRO DE ACEITE");
        ResultsDetalle detail = device.top(ResultsDetalle.class);
        // The vehicle fields repeat the value tapped at each level, so the detail screen reflects
        // the whole path.
        assertEquals("FILTRO DE ACEITE", text(detail, R.id.titleTop));
        assertEquals("101460", text(detail, R.id.codigoField));
        assertEquals("GP-58", text(detail, R.id.nogonherField));
        assertEquals("FILTRO ACEITE", text(detail, R.id.productoField));
        assertEquals("MERCEDES BENZ", text(detail, R.id.fabricanteField));
        assertEquals("CLASE C", text(detail, R.id.marcaField));
        assertEquals("2015", text(detail, R.id.modeloField));
        assertEquals("L4 2.0L TURBO", text(detail, R.id.motorField));
        ImageView image = detail.findViewById(R.id.imageTop);
        // The product picture is loaded in the background, so it is awaited, not asserted at once.
        device.await("product image", () -> image.getDrawable() != null);

        // This product has no note, so both the note field and its button stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.notasField).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.notaButton).getVisibility());
        device.tap("Descripción");
        assertEquals("Descripción: FILTRO DE ACEITE", dialogMessage());
        // Dismissed so the dialog no longer sits over the detail screen before the next tap.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        device.tap("Ficha técnica");
        Browser sheet = device.top(Browser.class);
        assertEquals("Ficha Técnica", sheet.getSupportActionBar().getTitle());
        // The sheet's address carries the product code 101460 as its Articulo parameter; the
        // WebView shadow records what Browser loaded.
        assertEquals("https://catalog-web.example/FichaTecnica.aspx?Articulo=101460",
                shadowOf((WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl());
        device.back();

        device.top(ResultsDetalle.class);
        // The first back closed Browser; this one closes the detail and returns to the product
        // list.
        device.back();
        device.tapRow("Acumuladores");
        ProductoDetalle bundled = device.top(ProductoDetalle.class);
        Intent opened = bundled.getIntent();
        assertEquals("Automotriz", opened.getStringExtra("Type"));
        assertEquals("Acumuladores", opened.getStringExtra("Product"));
        // ScreensTest.images lists the drawables the screen shows; a battery row in the automotive
        // catalogue shows exactly one.
        assertEquals(Arrays.asList(R.drawable.automacumuladores), ScreensTest.images(bundled));
    }

    @Test
    public void heavyCatalogueFromMakerToProduct() {
        Device device = Device.returning();
        device.tap("Pesado");
        device.top(Fabricante.class);
        device.await("makers", () -> device.rows().equals(Arrays.asList("KENWORTH", "FREIGHTLINER", "INTERNATIONAL")));
        device.tapRow("KENWORTH");
        // Unlike the automotive path, the maker leads straight to Modelo here, with no Marca
        // screen.
        device.top(Modelo.class);
        device.await("models", () -> device.rows().equals(Arrays.asList("T800", "T680")));
        device.tapRow("T800");
        device.top(Motor.class);
        device.await("motors", () -> device.rows().equals(Arrays.asList("CUMMINS ISX 15.0L")));
        device.tapRow("CUMMINS ISX 15.0L");
        device.top(ResultList.class);
        device.await("products", () -> device.rows().size() == 5);
        assertEquals(Arrays.asList("FILTRO DE ACEITE PESADO", "FILTRO DE DIESEL", "ACUMULADOR 12V 1000 CCA",
                "Filtros de diésel", "Aceites hidráulicos"), device.rows());

        device.tapRow("FILTRO DE DIESEL");
        ResultsDetalle detail = device.top(ResultsDetalle.class);
        assertEquals("104801", text(detail, R.id.codigoField));
        assertEquals("KENWORTH", text(detail, R.id.fabricanteField));
        assertEquals("T800", text(detail, R.id.modeloField));
        assertEquals("CUMMINS ISX 15.0L", text(detail, R.id.motorField));
        // The heavy catalogue has no "Marca" level, so that field and its title stay hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.marcaTitle).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.marcaField).getVisibility());
        // This product has a note, so the note field is shown with its text.
        assertEquals("Separador de agua", text(detail, R.id.notasField));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notasField).getVisibility());
        // Back from the detail screen to the product list for the product-line row below.
        device.back();

        device.tapRow("Filtros de diésel");
        ProductoDetalle bundled = device.top(ProductoDetalle.class);
        assertEquals("Pesado", bundled.getIntent().getStringExtra("Type"));
        assertEquals(Arrays.asList(R.drawable.pesadofiltrodiesel), ScreensTest.images(bundled));
    }

    @Test
    public void numeroGonherListsProductLinesAndTheirProducts() {
        Device device = Device.returning();
        device.tap("Número Gonher");
        // The product lines load into the NumeroGonher page inside Tabs, so no new screen is
        // awaited first.
        device.await("product lines", () -> device.rows().size() == 8);
        assertEquals("FILTRO ACEITE", device.rows().get(0));
        device.tapRow("BUJIA PLATINO");
        device.top(ResultList.class);
        device.await("products", () -> device.rows().equals(Arrays.asList("BUJIA DE PLATINO")));
        device.tapRow("BUJIA DE PLATINO");

        ResultsDetalle detail = device.top(ResultsDetalle.class);
        // On this path ResultsDetalle gets the other extra as "not", and the vehicle fields below
        // are hidden.
        assertEquals("not", detail.getIntent().getStringExtra("other"));
        assertEquals("105120", text(detail, R.id.codigoField));
        // No vehicle was chosen on this path: every vehicle field is hidden.
        for (int id : new int[]{R.id.fabricanteField, R.id.marcaField, R.id.modeloField, R.id.motorField,
                R.id.fabricanteTitle, R.id.marcaTitle, R.id.modeloTitle, R.id.motorTitle}) {
            assertEquals(View.GONE, detail.findViewById(id).getVisibility());
        }
        // A note of two or more characters shows the note button.
        device.tap("Nota");
        // The note dialog puts "Información adicional: " before the product's note.
        assertEquals("Información adicional: Calibrar a 1.1 mm", dialogMessage());
    }

    @Test
    public void contactoOnAProductReturnsToTheContactTab() {
        Device device = Device.returning();
        device.tap("Número Gonher");
        device.await("product lines", () -> device.rows().size() == 8);
        device.tapRow("FILTRO AIRE");
        // This product line lists two products.
        device.await("products", () -> device.rows().size() == 2);
        device.tapRow("FILTRO DE AIRE");
        ResultsDetalle detail = device.top(ResultsDetalle.class);
        // "-" is a note of one character: the note button stays hidden. NOTAS of "null" is hidden too.
        assertEquals(View.GONE, detail.findViewById(R.id.notaButton).getVisibility());

        // The detail screen's Contacto button brings Tabs back to the top on its contact tab.
        device.tap("Contacto");
        Tabs tabs = device.top(Tabs.class);
        assertEquals("Contacto", tabs.getSupportActionBar().getTitle());
        // view throws an AssertionError when no such label is shown, so this line checks that the
        // contact tab's content is visible.
        device.view("Llámenme");
    }

    @Test
    public void theLettersFilterTheMakers() throws Exception {
        Device device = Device.returning();
        device.tap("Automotriz");
        device.top(Fabricante.class);
        device.await("makers", () -> device.rows().size() == 5);
        // Each letter reloads the makers whose names start with it; with Z the list stays empty,
        // which list() still finds as an empty shown ListView.
        device.tap("F");
        device.await("makers with F", () -> device.rows().equals(Arrays.asList("FORD")));
        device.tap("M");
        device.await("makers with M", () -> device.rows().equals(Arrays.asList("MERCEDES BENZ")));
        device.tap("Z");
        device.await("no maker with Z", () -> device.rows().isEmpty());

        // A second letter while the first one's answer is on its way: the list shows the second.
        device.view("F").performClick();
        // performClick, unlike tap, does not settle, so both letter requests are sent before
        // either answer is handled.
        device.view("M").performClick();
        device.await("makers with M", () -> device.rows().equals(Arrays.asList("MERCEDES BENZ")));
        // The wait and a further settle let a late answer for F arrive; the list must still show
        // M, so an older answer may not replace a newer one.
        Thread.sleep(500);
        device.settle();
        assertEquals(Arrays.asList("MERCEDES BENZ"), device.rows());
    }

    @Test
    public void numeroGonherAnswersAfterTheScreenClosesAreDropped() {
        Device device = Device.returning();
        Tabs tabs = device.top(Tabs.class);
        View tab = device.view("Número Gonher");
        // Climbs from the label to the clickable tab view, as Device.tap does, but without
        // settling, so the fetch stays pending.
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        NumeroGonher page = null;
        // The page is found among the child fragments of the fragment tagged CONSULTA; the last
        // NumeroGonher found is kept.
        for (Fragment fragment : tabs.getSupportFragmentManager().findFragmentByTag("CONSULTA")
                .getChildFragmentManager().getFragments()) {
            page = fragment instanceof NumeroGonher ? (NumeroGonher) fragment : page;
        }
        // The spinner is held before the screen goes, so its state can still be read after
        // destroy.
        View spinner = page.getView().findViewById(R.id.progressBar1);
        // destroy closes Tabs at once, before the queued answer runs on the main thread.
        device.destroy();
        // The answer then lands on a destroyed screen; the test passes only if handling it hides
        // the spinner and nothing it runs throws.
        device.await("the answer", () -> spinner.getVisibility() == View.GONE);
    }

    @Test
    public void withTheServerUnreachableEachListSaysSoAndHidesItsSpinner() throws Exception {
        String api = "https://catalog-api.example/v2/normaln/";
        // Each intent carries what that level reads from the one before: Type, the value chosen
        // there as Marca, and the parent level's address in URL, built on api.
        Intent[] screens = {
                new Intent().setClassName("com.mivatix.gonher", Fabricante.class.getName()).putExtra("Type", "normal"),
                new Intent().setClassName("com.mivatix.gonher", Marca.class.getName()).putExtra("Type", "normal")
                        .putExtra("Marca", "NISSAN"),
                new Intent().setClassName("com.mivatix.gonher", Modelo.class.getName()).putExtra("Type", "normal")
                        .putExtra("Marca", "TSURU").putExtra("URL", api + "NISSAN"),
                new Intent().setClassName("com.mivatix.gonher", Motor.class.getName()).putExtra("Type", "normal")
                        .putExtra("Marca", "2015").putExtra("URL", api + "NISSAN/TSURU"),
                new Intent().setClassName("com.mivatix.gonher", ResultList.class.getName()).putExtra("Type", "normal")
                        .putExtra("Marca", "L4 1.6L").putExtra("URL", api + "NISSAN/TSURU/2015"),
        };
        // With the server stopped every request fails, so each screen must take its failure path.
        CatalogServer.stop();
        try {
            for (Intent screen : screens) {
                // The count before the start lets await spot the one new toast from this screen.
                int toasts = ShadowToast.shownToastCount();
                Device device = Device.start(screen);
                device.await("failure on " + screen.getComponent().getShortClassName(),
                        () -> ShadowToast.shownToastCount() > toasts);
                assertEquals("Verifica tu conexion!", ShadowToast.getTextOfLatestToast());
                // The spinner ends INVISIBLE here, not GONE as on the NumeroGonher page after a
                // late answer.
                assertEquals(View.INVISIBLE, device.top().findViewById(R.id.progressBar1).getVisibility());
                // The row left in place has nothing behind it: a tap on it opens nothing.
                device.tapRow("Cargando");
                assertEquals(screen.getComponent().getClassName(), device.top().getClass().getName());
            }
            int toasts = ShadowToast.shownToastCount();
            Device device = Device.returning();
            device.tap("Número Gonher");
            device.await("failure on NumeroGonher", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Verifica tu conexion!", ShadowToast.getTextOfLatestToast());
            // On the NumeroGonher page no ProgressBar may remain visible on screen after the
            // failure.
            for (View view : Device.shown(device.root())) {
                assertFalse("spinner shown", view instanceof ProgressBar && Device.onScreen(view));
            }
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // above fails.
            CatalogServer.start();
        }
    }

    /**
     * Reads the text of a TextView on the given screen; a wrong id or view type fails with an
     * exception.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the message of the latest alert dialog through its Robolectric shadow.
     */
    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
