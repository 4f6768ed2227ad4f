/*
 * Fetches the next catalog level for the selection and URL extras it receives, in the form Marca
 * sends them, and opens Motor for the tapped entry. In "normal" mode the request URL extends the
 * unencoded URL received and each entry's ANIO field is listed; in "pesado" mode a fixed
 * heavy-catalog base is used and MODELO is listed. As in Marca, onCreate shows a placeholder row
 * and calls loadLetter, whose callback fills itemsList and posts setListAdapter. The click
 * listener and MyAdapter read itemsList by position, and URLst goes on to Motor as "URL".
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modelo extends AppCompatActivity {
    /**
     * Bound to the main thread's looper when the activity is created, so setListAdapter posted
     * from the response callback runs there.
     */
    private final Handler mHandler = new Handler();
    /**
     * Appended to only by the response callback; row text and click handling both look entries up
     * by position here.
     */
    private final ArrayList<String> itemsList = new ArrayList<>();
    /**
     * Null until loadLetter runs; kept unencoded so Motor can extend it the same way this screen
     * extends the URL from Marca.
     */
    private String URLst = null;
    private ListView list;
    private ProgressBar spinner;
    private LinearLayout background;
    /**
     * Same preferences file as Marca, so this screen's "Modelo" entry sits beside the stored
     * "Marca" value.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below must be assigned before loadLetter, since onFinish and getView use
        // spinner, list and background.
        setContentView(R.layout.activity_modelo);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Modelo");
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        //Creación del spinner de carga
        spinner = this.findViewById(R.id.progressBar1);
        background = this.findViewById(R.id.columnslayout);

        //elemento inicial mientras se carga la lista
        String[] itemsl = new String[]{"Cargando..."};

        // Built in code and shown only after it is added to the columnslayout container.
        list = new ListView(getBaseContext());
        list.setBackgroundColor(Color.parseColor("#ffffff"));
        // One-entry adapter, so a single loading row shows until the response arrives.
        final MyAdapter adapter = new MyAdapter(getBaseContext(), itemsl);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                //el elemento "Cargando..." no tiene datos todavia
                if (position >= itemsList.size())
                    return;

                System.out.println("selected3: " + itemsList.get(position));

                Bundle extras = getIntent().getExtras();
                // Re-read on every tap; a missing "Type" extra makes requireNonNull throw.
                String type = Objects.requireNonNull(extras).getString("Type");

                // In normal mode the tapped entry, an ANIO value, is passed to Motor under
                // "Marca"; heavy mode passes the tapped MODELO under "Modelo". Both forward the
                // unencoded URLst.
                if (Objects.requireNonNull(type).contentEquals("normal")) {
                    Intent intent = new Intent(getBaseContext(), Motor.class);
                    intent.putExtra("Type", "normal");
                    intent.putExtra("Marca", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }
                if (type.contentEquals("pesado")) {
                    Intent intent = new Intent(getBaseContext(), Motor.class);
                    intent.putExtra("Type", "pesado");
                    intent.putExtra("Modelo", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }
                //save selected modelo
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // Runs for any type and stores the tapped entry under "Modelo", even when it is a
                // year in normal mode.
                editor = settings.edit();
                editor.putString("Modelo", itemsList.get(position));
                //apply editor
                editor.apply();
            }
        });

        //Selecciono de donde proviene el envio de información no deotante el tipo de catalogo
        background.addView(list);
        Bundle extras = getIntent().getExtras();
        // A "Type" of "normal" or "pesado" is required; any other value calls neither branch and
        // the placeholder row stays.
        String type = Objects.requireNonNull(extras).getString("Type");


        //modo normal
        if (Objects.requireNonNull(type).contentEquals("normal"))
            loadLetter(extras.getString("Marca"), extras.getString("URL"));

        // Heavy mode still passes the URL extra, but loadLetter ignores it in that mode.
        if (type.contentEquals("pesado"))
            loadLetter(extras.getString("Modelo"), extras.getString("URL"));
    }

    /**
     * Builds URLst from the type, the cleaned path and, in normal mode, the URL received from the
     * previous screen, then fetches and lists the results.
     */
    private void loadLetter(String path, String url) {
        final Bundle extras = getIntent().getExtras();
        String type = Objects.requireNonNull(extras).getString("Type");

        // Removes every &, |, comma, period and slash, so "F.150/XL" becomes "F150XL" and forms a
        // single path segment.
        String path2 = (path.replaceAll("[&|,|.|\\/]", ""));

        // For example a received URL of ".../normaln/FORD" and a path of "F.150" give
        // ".../normaln/FORD/F150"; a null url extra would produce the text "null/F150".
        if (Objects.requireNonNull(type).contentEquals("normal"))
            //se continua la ruta recibida de la pantalla anterior
            URLst = url + "/" + path2;

        // Heavy mode uses only the fixed base plus the cleaned path, dropping whatever URL was
        // received.
        if (type.contentEquals("pesado"))
            //peticion para el catalogo de pesados
            URLst = "https://catalog-api.example/v2/heavyn/" + path2;

        //URLst se conserva sin codificar para pasarla a la siguiente pantalla
        String requestUrl = URLst.replace(" ", "%20");

        // Only spaces and double quotes are percent-encoded, so "SUPER DUTY" is requested as
        // "SUPER%20DUTY" while URLst keeps the space.
        if (requestUrl.contains("\""))
            requestUrl = requestUrl.replace("\"", "%22");

        System.out.println(requestUrl);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // A new client per call; the callbacks below write into this activity's itemsList and
        // views.
        client.get(getBaseContext(), requestUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                System.out.println("response: " + responseString);

                try {

                    // The body must be a JSON array; each element is read as text and re-parsed,
                    // so plain objects and strings holding object JSON both work.
                    JSONArray jsonObj = new JSONArray(responseString);

                    for (int i = 0; i < jsonObj.length(); i++) {

                        String partctg = jsonObj.getString(i);

                        JSONObject json = new JSONObject(partctg);
                        String item;
                        // The type is read again for each element: heavy responses list MODELO,
                        // every other type lists ANIO, and a missing key throws JSONException and
                        // ends the loop.
                        if (Objects.requireNonNull(getIntent().getExtras()).getString("Type").contentEquals("pesado"))
                            item = json.getString("MODELO");
                        else
                            item = json.getString("ANIO");
                        itemsList.add(item);
                    }

                    // The adapter swap is posted to mHandler so it happens on the thread that owns
                    // the list.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setListAdapter();
                        }
                    });

                } catch (JSONException e) {
                    // On a parse error the placeholder adapter stays, though entries appended
                    // before the error remain in itemsList and can be tapped by position.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                System.out.println("error: " + responseString);
                // With nothing parsed, itemsList stays empty and the click listener's size check
                // ignores taps on the placeholder row.
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Called after success and after failure alike, so the spinner is hidden whatever
                // the outcome.
                System.out.println("stop spinner");
                try {
                    spinner.setVisibility(View.INVISIBLE);
                    list.setEnabled(true);
                } catch (Exception ex) {

                    ex.printStackTrace();
                    System.out.println("exep:" + ex);
                }
            }

        });
    }

    /**
     * Snapshots itemsList into an array so the new adapter's row count matches the parsed entries;
     * exceptions are swallowed and the old adapter is kept.
     */
    private void setListAdapter() {

        try {
            String spinnerCTLG[] = new String[itemsList.size()];

            spinnerCTLG = itemsList.toArray(spinnerCTLG);

            MyAdapter adapter2 = new MyAdapter(getBaseContext(), spinnerCTLG);
            list.setAdapter(adapter2);

        } catch (Exception ignored) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.modelo, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Any menu item, including the home button, returns to the previous screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter whose array only sets how many rows exist; the displayed text comes from
     * itemsList.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        @NonNull
        private final Context mContext;

        MyAdapter(@NonNull Context context, String[] objects) {

            // The -1 ids are never inflated because getView builds each row itself.
            super(context, -1, -1, objects);
            mContext = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // Every call builds a new row and ignores convertView, so no views are recycled.
            LinearLayout li = new LinearLayout(mContext);
            li.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            li.setBackgroundColor(Color.parseColor("#ffffffff"));
            li.setId(View.generateViewId());

            LinearLayout L1 = new LinearLayout(mContext);
            // Rows are a fixed 100 pixels high.
            L1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
            L1.setOrientation(LinearLayout.HORIZONTAL);
            L1.setBackgroundColor(Color.parseColor("#0000cc00"));
            li.addView(L1);

            //this is the icon image
            ImageView ic1 = new ImageView(mContext);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(background.getWidth() / 4, LinearLayout.LayoutParams.MATCH_PARENT);

            layoutParams2.weight = 1;
            ic1.setLayoutParams(layoutParams2);
            ic1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ic1.setImageResource(R.drawable.icodoc);

            //This is the text of the item
            TextView t1 = new TextView(mContext);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams3.weight = 1;
            layoutParams3.gravity = Gravity.CENTER_VERTICAL;
            t1.setLayoutParams(layoutParams3);
            t1.setMaxLines(3);
            t1.setText("Cargando..");
            t1.setTextSize(16);
            t1.setPadding(10, 10, 10, 10);
            t1.setBackgroundColor(Color.parseColor("#00cc0000"));
            t1.setTextColor(Color.parseColor("#000000"));
            L1.addView(t1);

            //This is the title text
            TextView t2 = new TextView(mContext);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(background.getWidth() / 4, LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.weight = 1;
            layoutParams.gravity = Gravity.CENTER;
            t2.setLayoutParams(layoutParams);
            t2.setMaxLines(2);
            t2.setText("TITLE");
            t2.setTextSize(20);
            t2.setPadding(10, 0, 0, 0);
            t2.setGravity(Gravity.CENTER);
            t2.setBackgroundColor(Color.parseColor("#000000cc"));
            t2.setTextColor(Color.parseColor("#cc0000"));

            try {

                // With the placeholder adapter and an empty itemsList, get(0) throws and the
                // caught exception leaves "Cargando.." as the row text.
                t1.setText(itemsList.get(position));

            } catch (Exception ignored) {

            }
            return li;
        }
    }
}
