/*
 * Shows a list of MODELO values fetched from a catalog web service for the selection passed in the
 * launching intent, then opens Modelo for the tapped entry. onCreate puts a one-row placeholder
 * list into the layout and calls loadLetter, which builds the request URL from the "Type" extra
 * and fetches asynchronously. The response callback fills itemsList and posts setListAdapter to
 * swap in a full adapter. itemsList is the shared state: the click listener and MyAdapter.getView
 * both read it by position, and URLst, set in loadLetter, is passed on as the "URL" extra.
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

public class Marca extends AppCompatActivity {
    /**
     * Created with the activity on the main thread, so the runnable posted from the response
     * callback runs setListAdapter on that thread's looper.
     */
    private final Handler mHandler = new Handler();
    /**
     * Filled only by the response callback and never cleared; the click listener and the row views
     * both index into it by list position.
     */
    private final ArrayList<String> itemsList = new ArrayList<>();
    private ListView list;
    /**
     * Stays null until loadLetter runs; holds the URL before percent-encoding so the next screen
     * can append to it.
     */
    private String URLst = null;
    private ProgressBar spinner;
    private LinearLayout background;
    /**
     * Modelo uses the same file name, so the selected Marca and Modelo values end up in one
     * preferences file.
     */
    private static final String PREFS_NAME = "MyPrefsFile";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: spinner, background and list must be assigned before loadLetter
        // starts the request, because onFinish and getView use them.
        setContentView(R.layout.activity_marca);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Marca");
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        //Creación del spinner de carga
        spinner = findViewById(R.id.progressBar1);

        background = findViewById(R.id.columnslayout);
        //elemento inicial mientras se carga la lista
        String[] itemsl = new String[]{"Cargando..."};

        // The list is built in code rather than inflated, and is only shown once it is added to
        // the columnslayout container further down.
        list = new ListView(getBaseContext());
        list.setBackgroundColor(Color.parseColor("#ffffff"));
        // This adapter holds one entry, so the list shows a single row while itemsList is still
        // empty.
        MyAdapter adapter = new MyAdapter(getBaseContext(), itemsl);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                //el elemento "Cargando..." no tiene datos todavia
                if (position >= itemsList.size())
                    return;

                System.out.println("selected2: " + itemsList.get(position));

                // The type is read from the intent again on every tap; a missing "Type" extra
                // makes requireNonNull throw here.
                Bundle extras = getIntent().getExtras();
                String type = Objects.requireNonNull(extras).getString("Type");

                // Normal mode passes the tapped entry as "Marca" and heavy mode as "Modelo",
                // matching the keys Modelo.onCreate reads for each type; both pass the unencoded
                // URLst.
                if (Objects.requireNonNull(type).contentEquals("normal")) {
                    Intent intent = new Intent(getBaseContext(), Modelo.class);
                    intent.putExtra("Type", "normal");
                    intent.putExtra("Marca", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }
                if (type.contentEquals("pesado")) {
                    Intent intent = new Intent(getBaseContext(), Modelo.class);
                    intent.putExtra("Type", "pesado");
                    intent.putExtra("Modelo", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }
                //save selected modelo
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // Runs for any type, even one that started no activity, and stores the tapped
                // entry under the key "Marca".
                editor = settings.edit();
                editor.putString("Marca", itemsList.get(position));
                //apply editor
                editor.apply();
            }
        });

        //Selecciono de donde proviene el envio de información no deotante el tipo de catalogo
        background.addView(list);
        // The activity requires extras with a "Type" of "normal" or "pesado"; with neither,
        // loadLetter is never called and the placeholder row stays.
        Bundle extras = getIntent().getExtras();

        //modo normal
        String type = Objects.requireNonNull(extras).getString("Type");
        // Normal mode takes the search term from "Marca", heavy mode from "Modelo".
        if (Objects.requireNonNull(type).contentEquals("normal"))
            loadLetter(extras.getString("Marca"));

        //modo pesado
        if (type.contentEquals("pesado"))
            loadLetter(extras.getString("Modelo"));
    }

    /**
     * Builds URLst from the type and the cleaned path, then issues a GET whose callbacks fill
     * itemsList, refresh the list, and hide the spinner.
     */
    private void loadLetter(String path) {
        final Bundle extras = getIntent().getExtras();
        String type = Objects.requireNonNull(extras).getString("Type");

        // The character class removes every &, |, comma, period and slash; for example "A.B/C&D"
        // becomes "ABCD", so the value cannot add path segments to the URL.
        String path2 = (path.replaceAll("[&|,|.|\\/]", ""));

        if (Objects.requireNonNull(type).contentEquals("normal"))
            //catalogo normal
            URLst = "https://catalog-api.example/v2/normaln/" + path2;

        if (type.contentEquals("pesado"))
            //peticion para el catalogo de pesados
            URLst = "https://catalog-api.example/v2/heavyn/" + path2;

        //URLst se conserva sin codificar para pasarla a la siguiente pantalla
        String requestUrl = URLst.replace(" ", "%20");

        System.out.println(requestUrl);

        // Only spaces and double quotes are percent-encoded; for example a path of "MERCEDES BENZ"
        // is requested as ".../normaln/MERCEDES%20BENZ" while URLst keeps the space.
        if (requestUrl.contains("\""))
            requestUrl = requestUrl.replace("\"", "%22");

        // A new client is created for each call; the callbacks below close over this activity's
        // fields.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        client.get(getBaseContext(), requestUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                System.out.println("response: " + responseString);

                try {
                    // The body must be a JSON array; each element is read as text and parsed
                    // again, so it works whether the element is an object or a string holding
                    // object JSON.
                    JSONArray jsonObj = new JSONArray(responseString);
                    for (int i = 0; i < jsonObj.length(); i++) {
                        String partctg = jsonObj.getString(i);
                        JSONObject json = new JSONObject(partctg);
                        String modelo = json.getString("MODELO");

                        // Appended in response order with no de-duplication, so repeated MODELO
                        // values become repeated rows.
                        itemsList.add(modelo);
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
                    // A parse error leaves the placeholder adapter in place, but any entries
                    // appended before the error stay in itemsList and are clickable by position.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable e) {
                System.out.println("error: " + responseString);
                // itemsList stays empty here, so the placeholder row remains and taps on it are
                // ignored by the size check in the click listener.
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Runs after either success or failure, so the spinner is hidden in both cases.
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
     * Copies itemsList into an array so the new adapter's count equals the number of parsed
     * entries; any exception is swallowed and the old adapter stays.
     */
    private void setListAdapter() {

        try {
            String spinnerCTLG[] = new String[itemsList.size()];

            spinnerCTLG = itemsList.toArray(spinnerCTLG);

            MyAdapter adapter2 = new MyAdapter(getBaseContext(), spinnerCTLG);
            list.setAdapter(adapter2);

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.marca, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item, including the home button, goes back to the previous screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row adapter whose array only fixes the row count; each row's text is taken from itemsList
     * instead.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        @NonNull
        private final Context mContext;

        MyAdapter(@NonNull Context context, String[] objects) {

            // The -1 resource ids are never used to inflate, because getView builds every row
            // itself.
            super(context, -1, -1, objects);
            mContext = context;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            // A new row is built on every call and convertView is ignored, so rows are not
            // recycled.
            LinearLayout li = new LinearLayout(mContext);
            li.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            li.setBackgroundColor(Color.parseColor("#ffffffff"));
            li.setId(View.generateViewId());

            LinearLayout L1 = new LinearLayout(mContext);
            // Each row is 100 pixels high regardless of text size.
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

                // For the placeholder adapter with an empty itemsList, get(0) throws and the catch
                // leaves the text as "Cargando..".
                t1.setText(itemsList.get(position));

            } catch (Exception ignored) {

            }
            return li;
        }
    }
}
