/*
 * Robolectric tests for the screens reached from Tabs: product lines and their pictures, the about
 * tab, documents and frequent questions, the social tab with picture sharing, the help video, exit
 * confirmation, the video feed and a numbered fragment stack. Outgoing intents are read from
 * device.external, and results for them are fed back with device.answer. The helpers identify
 * pictures by the drawable resource each ImageView was created from, page through ViewPagers, and
 * register apps with the shadow package manager so that sharing finds or misses a target.
 * shareFromGallery runs the whole pick-a-picture flow and returns the intent that was finally
 * sent.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(Device.Runner.class)
public class ScreensTest {

    /**
     * Opens each of the three product lines from the second tab, taps a few entries and checks the
     * pictures of each detail screen.
     */
    @Test
    public void productsTabOpensEachLineAndItsPictures() {
        Device device = Device.returning();
        device.tab(1);
        assertTrue(device.texts().containsAll(Arrays.asList("Automotriz", "Pesado", "Otras aplicaciones")));

        device.tap("Automotriz");
        // The automotive list has seven groups, all expanded on arrival.
        ExpandableListView lines = expandedList(device.top(ProductosAutomotriz.class), 7);
        // getChildView builds the row view for group 0, child 1, and tapping it opens that
        // product's detail screen.
        device.tap(lines.getExpandableListAdapter().getChildView(0, 1, false, null, lines));
        ProductoDetalle detail = device.top(ProductoDetalle.class);
        assertEquals(Arrays.asList(R.drawable.automfiltrosaire), images(detail));
        device.back();
        // Group 6, child 0 is the product with two pictures.
        device.tap(lines.getExpandableListAdapter().getChildView(6, 0, true, null, lines));
        assertEquals(Arrays.asList(R.drawable.automcomplementos1, R.drawable.automcomplementos2),
                images(device.top(ProductoDetalle.class)));
        device.back();
        // Two backs close the detail screen and then the line list, returning to the tab.
        device.back();

        device.tap("Pesado");
        lines = expandedList(device.top(ProductosPesado.class), 4);
        device.tap(lines.getExpandableListAdapter().getChildView(1, 1, false, null, lines));
        assertEquals(Arrays.asList(R.drawable.pesadolubhidraulicos), images(device.top(ProductoDetalle.class)));
        device.back();
        device.back();

        device.tap("Otras aplicaciones");
        lines = expandedList(device.top(ProductosOtros.class), 2);
        device.tap(lines.getExpandableListAdapter().getChildView(1, 0, false, null, lines));
        assertEquals(Arrays.asList(R.drawable.otrosacummotos), images(device.top(ProductoDetalle.class)));
    }

    @Test
    public void productImagesFollowTypeAndProduct() {
        // Each pair is the "Type" and "Product" extras. The same product name can give a different
        // picture depending on the type, as "Grasas" does.
        String[][] cases = {
                {"Automotriz", "Grasas"}, {"Pesado", "Grasas"}, {"Automotriz", "Aceite_Transmision"},
                {"Pesado", "Aceites_transmision"}, {"Otros", "Acumuladores_maritimo"}, {"Pesado", "Complementos"}};
        List<List<Integer>> expected = Arrays.asList(
                Arrays.asList(R.drawable.automlubgrasas), Arrays.asList(R.drawable.pesadolubgrasas),
                Arrays.asList(R.drawable.automlubaceitestrans), Arrays.asList(R.drawable.pesadolubtransmision),
                Arrays.asList(R.drawable.otrosacummaritimos),
                // Only the automotive Complementos has a second picture.
                Arrays.asList(R.drawable.pesadocomplementos));
        for (int i = 0; i < cases.length; i++) {
            // Each case starts a fresh ProductoDetalle with only these two extras.
            Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", ProductoDetalle.class.getName())
                    .putExtra("Type", cases[i][0]).putExtra("Product", cases[i][1]));
            assertEquals(Arrays.toString(cases[i]), expected.get(i), images(device.top(ProductoDetalle.class)));
        }
    }

    /**
     * Walks the third tab's five entries and checks each screen's title, pictures, link and rows.
     */
    @Test
    public void aboutTabOpensCommitmentWarrantyHistoryPhilosophyAndCompanies() {
        Device device = Device.returning();
        device.tab(2);

        device.tap("Compromiso");
        CompromisoGarantia commitment = device.top(CompromisoGarantia.class);
        assertEquals("Compromiso", commitment.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(R.drawable.nuestro_compromiso), images(commitment));
        // Compromiso and Garantía share one screen; for Compromiso the garantiaInfo block is kept
        // invisible.
        assertEquals(View.INVISIBLE, commitment.findViewById(R.id.garantiaInfo).getVisibility());
        device.back();

        device.tap("Garantía");
        CompromisoGarantia warranty = device.top(CompromisoGarantia.class);
        assertEquals(Arrays.asList(R.drawable.garantiainfo), images(warranty));
        device.tap("Más información");
        // "Más información" sends a VIEW intent for a web page; it is the last recorded outgoing
        // intent.
        Intent page = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.catalogo.example/autopartes/garantia-de-servicio.html", page.getDataString());
        device.back();

        device.tap("Historia");
        // History pages through six pictures in order.
        assertEquals(Arrays.asList(R.drawable.linea1, R.drawable.linea2, R.drawable.linea3, R.drawable.linea4,
                R.drawable.linea5, R.drawable.linea6), pages(device, device.top(HistoriaFilosofia.class)));
        device.back();
        device.tap("Filosofía");
        HistoriaFilosofia philosophy = device.top(HistoriaFilosofia.class);
        assertEquals("Filosofía y Valores", philosophy.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(R.drawable.filosofiayvalores1, R.drawable.filosofiayvalores2,
                R.drawable.filosofiayvalores3), pages(device, philosophy));
        device.back();

        device.tap("Empresas");
        device.top(Empresas.class);
        // Six companies are listed.
        assertEquals(6, device.rows().size());
        // Tapping the row matched by an empty label opens the first company.
        device.tapRow("");
        EmpresaDetalle company = device.top(EmpresaDetalle.class);
        assertEquals("Gonher de México", company.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList(R.drawable.empresas_gonher), images(company));
        device.back();
        // The sixth and last row is clicked by position and opens its own company.
        device.list().performItemClick(null, 5, 5);
        device.settle();
        assertEquals("Química Góncal", device.top(EmpresaDetalle.class).getSupportActionBar().getTitle());
    }

    @Test
    public void documentsOpenInTheBrowserAndQuestionsShowTheirAnswers() {
        Device device = Device.returning();
        device.tap("Documentos");
        // The document list arrives later, so the test waits for all ten rows.
        device.await("documents", () -> device.rows().size() == 10);
        device.tapRow("Cómo pasar corriente");
        Browser document = device.top(Browser.class);
        assertEquals("Cómo pasar corriente", document.getSupportActionBar().getTitle());
        // The PDF is loaded through a viewer page that takes the file's address as its url
        // parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_06.pdf",
                shadowOf((WebView) document.findViewById(R.id.webView)).getLastLoadedUrl());
        device.back();

        device.tap("Preguntas Frecuentes");
        // The questions come in later, and the test waits until the list is an ExpandableListView.
        device.await("questions", () -> device.list() instanceof ExpandableListView);
        ExpandableListView questions = (ExpandableListView) device.list();
        List<String> groups = new ArrayList<>();
        for (int group = 0; group < questions.getExpandableListAdapter().getGroupCount(); group++) {
            // Every question group starts expanded.
            assertTrue(questions.isGroupExpanded(group));
            groups.add(Device.label(questions.getExpandableListAdapter().getGroupView(group, true, null, questions)));
        }
        assertEquals(Arrays.asList("Filtros", "Lubricantes", "Acumuladores", "Balatas", "Bujias"), groups);
        // The fifth group, Bujias, holds two questions.
        assertEquals(2, questions.getExpandableListAdapter().getChildrenCount(4));
        // The first question of the fourth group, Balatas, opens its answer screen.
        device.tap(questions.getExpandableListAdapter().getChildView(3, 0, true, null, questions));
        PreguntaDetalle answer = device.top(PreguntaDetalle.class);
        assertEquals("¿Cuándo debo revisar las balatas?", CatalogueTest.text(answer, R.id.title));
        assertEquals("Cada 10,000 km o cuando escuches rechinidos al frenar.", CatalogueTest.text(answer, R.id.respuesta));
    }

    @Test
    public void socialTabOpensThePagesAndSharesAPictureToTheNetworksApp() {
        Device device = Device.returning();
        device.tab(3);
        // Each social button opens Browser titled with its own label, on that network's page.
        String[][] pages = {{"Facebook", "https://www.facebook.com/AcmeShop"}, {"Twitter", "https://twitter.com/acme"},
                {"YouTube", "https://www.youtube.com/user/AcmeShop"}};
        for (String[] page : pages) {
            device.tap(page[0]);
            Browser browser = device.top(Browser.class);
            assertEquals(page[0], browser.getSupportActionBar().getTitle());
            assertEquals(page[1], shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
            device.back();
        }

        // Both apps are registered with the installed-app check on, so the gallery pick and the
        // share to this network each find a target.
        install(GALLERY, "com.android.gallery");
        install(new Intent(Intent.ACTION_SEND).setType("image/*").setPackage("com.facebook.katana"), "com.facebook.katana");
        Intent send = shareFromGallery(device, "Compartir en Facebook");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // The picture picked in the gallery is passed on unchanged as the shared stream.
        assertEquals(Uri.parse("content://media/external/images/media/7"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // No dialog means nothing went wrong along the way.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Android rebuilds the screen while the gallery is open: the chosen network is kept.
        device.tap("Compartir en Facebook");
        // The positive button picks the gallery; its pick intent is kept so it can be answered
        // after the screen is rebuilt.
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent pick = device.external.get(device.external.size() - 1);
        device.recreate();
        device.advance(Duration.ofSeconds(5));
        device.top(Tabs.class);
        // The answer is delivered to the rebuilt screen, and the share still goes to the network
        // chosen before the rebuild.
        device.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        send = device.external.get(device.external.size() - 1);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals(Uri.parse("content://media/external/images/media/8"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareResults() {
        Device device = Device.returning();
        device.tab(3);
        install(GALLERY, "com.android.gallery");

        // The chosen network's app is missing.
        shareFromGallery(device, "Compartir en Twitter");
        assertEquals("No se encuentra instalada la aplicación seleccionada, favor de instalarla",
                CatalogueTest.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A cancelled pick shares nothing and says nothing.
        device.tap("Compartir en Twitter");
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ShadowAlertDialog.reset();
        int external = device.external.size();
        // A cancelled result sends no further intent and shows no dialog.
        device.answer(device.external.get(external - 1), Activity.RESULT_CANCELED, null);
        assertEquals(external, device.external.size());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The camera waits for the storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        device.tap("Compartir en Twitter");
        // The negative button chooses the camera, and nothing is sent until the permission request
        // is answered.
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        ShadowAlertDialog.reset();
        assertEquals(external, device.external.size());
        device.answerPermissions(true);
        // The capture intent is the first one recorded after the earlier count.
        Intent capture = device.external.get(external);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The photo goes into the media store, and its entry to the network's app.
        device.answer(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        Intent send = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // With the check off, the share goes to the network's package even though no such app was
        // registered.
        assertEquals("com.twitter.android", send.getPackage());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://media/external/images/media/"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void helpVideoPlaysAndClosesWhenItEnds() {
        Device device = Device.returning();
        // The info menu item on Tabs opens the help video screen.
        shadowOf(device.top(Tabs.class)).clickMenuItem(R.id.menu_info);
        device.settle();
        VideoHelp help = device.top(VideoHelp.class);
        VideoView video = help.findViewById(R.id.videoView1);
        Uri uri = Uri.parse(shadowOf(video).getVideoURIString());
        // The video view gets an android.resource URI for a raw resource, and the next line checks
        // that resource's name.
        assertEquals("android.resource://com.mivatix.gonher/2131623936", uri.toString());
        assertEquals("raw/help_video", help.getResources().getResourceName(2131623936).split(":")[1]);

        // ShadowMediaPlayer needs info registered for a data source before that source can be
        // prepared; here it is 2000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(help, uri), new ShadowMediaPlayer.MediaInfo(2000, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(help, uri);
            player.prepare();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The view's prepared listener is called by hand with a prepared player, and the app is
        // expected to start playback.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isPlaying());
        // The completion listener closes the help screen, which returns to Tabs.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        device.settle();
        device.top(Tabs.class);
    }

    @Test
    public void fabricanteInfoReturnsToTabsAndBackOnTabsAsksFirst() {
        Device device = Device.returning();
        device.tap("Automotriz");
        shadowOf(device.top(Fabricante.class)).clickMenuItem(R.id.menu_info);
        device.settle();
        Tabs tabs = device.top(Tabs.class);
        assertEquals("NO", tabs.getIntent().getStringExtra("showVideo"));

        // The negative answer keeps Tabs open; the positive answer finishes it.
        device.back();
        assertEquals("¿Deseas salir de la aplicación?", CatalogueTest.dialogMessage());
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(tabs.isFinishing());
        device.back();
        device.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void videosListTheFeedAndOpenTheChosenOne() {
        Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", Videos.class.getName()));
        device.top(Videos.class);
        // The feed loads later, so the test waits for three rows; each row reads title, then " |
        // ", then description.
        device.await("videos", () -> device.rows().size() == 3);
        assertEquals("Cómo pasar corriente | Conecta los cables en el orden correcto.", device.rows().get(1));
        // The thumbnail is the first child of the first child of the first row.
        ImageView thumbnail = (ImageView) ((ViewGroup) ((ViewGroup) device.list().getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Thumbnails load after the rows, so the bitmap's width is polled rather than read once.
        device.await("thumbnail", () -> ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 48);

        // Tapping a video sends a VIEW intent for its watch page, using that video's id.
        device.tapRow("Revisión de balatas");
        Intent watch = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://www.youtube.com/watch?v=vid-balatas", watch.getDataString());
    }

    @Test
    public void fragmentStackPushesNumberedPagesAndGoesHome() {
        // "Nuevo" pushes the next numbered fragment, and "Inicio" goes straight back to #1.
        Device device = Device.start(new Intent().setClassName("com.mivatix.gonher", FragmentStackSupport.class.getName()));
        device.top(FragmentStackSupport.class);
        device.view("Fragment #1");
        device.tap("Nuevo");
        device.view("Fragment #2");
        device.tap("Nuevo");
        device.view("Fragment #3");
        device.tap("Inicio");
        device.view("Fragment #1");
    }

    static ExpandableListView expandedList(Activity activity, int groups) {
        // The list is the first child of columnslayout. The method checks the group count and that
        // every group starts expanded.
        ExpandableListView list = (ExpandableListView) ((ViewGroup) activity.findViewById(R.id.columnslayout)).getChildAt(0);
        assertEquals(groups, list.getExpandableListAdapter().getGroupCount());
        for (int group = 0; group < groups; group++) {
            assertTrue(list.isGroupExpanded(group));
        }
        return list;
    }

    /** The drawable resources of the pictures in a screen's content, in order. */
    static List<Integer> images(Activity activity) {
        List<Integer> images = new ArrayList<>();
        // Only ImageViews with a drawable count; each is identified by the resource its drawable
        // was created from.
        for (View view : Device.shown(activity.findViewById(android.R.id.content))) {
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
                images.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
            }
        }
        return images;
    }

    /** The picture of each page of a pager, paging through all of them. */
    static List<Integer> pages(Device device, Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        List<Integer> pictures = new ArrayList<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Pages are switched without animation, and only the picture actually on screen is
            // taken, because the pager also keeps neighbouring pages laid out.
            pager.setCurrentItem(page, false);
            device.settle();
            for (View view : Device.shown(pager)) {
                if (view instanceof ImageView && Device.onScreen(view)) {
                    pictures.add(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId());
                }
            }
        }
        return pictures;
    }

    /** Makes an app that answers the intent present, with checks of installed apps on. */
    static void install(Intent intent, String packageName) {
        // With the check on, starting an intent that no registered app answers fails, which is how
        // a missing app is produced.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /**
     * The gallery pick intent that the share flow sends, used to register a gallery app.
     */
    static final Intent GALLERY = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    /** Taps a share button, picks the gallery, and answers with a picture; gives the last intent sent out. */
    static Intent shareFromGallery(Device device, String button) {
        device.tap(button);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog asks where the picture comes from, and its positive button picks the
        // gallery.
        assertEquals("Seleccionar imagen...", shadowOf(choice).getMessage().toString());
        device.tap(choice.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent pick = device.external.get(device.external.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Resetting ensures that any dialog found afterwards comes from the answer, not from the
        // choice.
        ShadowAlertDialog.reset();
        // The pick is answered with image 7, and the last recorded intent is then the share.
        device.answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return device.external.get(device.external.size() - 1);
    }
}
