/*
 * Shows a list of products fetched as a JSON array from a URL passed in the launching intent, and
 * opens a detail screen for the tapped row. onCreate sets up the shared image loader and a list
 * with one placeholder row, then calls loadLetter. loadLetter appends the server rows to itemsList
 * and, for the "normal" and "pesado" types, adds rows from a bundled asset file after them. A
 * handler post then rebuilds the adapter from itemsList. Both the row views and the click listener
 * read each row's JSON string back from itemsList by position, so fetching, drawing and navigation
 * all share that one list.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the extras "Type" ("normal", "pesado" or "not"), "URL", and either "Marca" or "Modelo".
 * requireNonNull makes a missing extras bundle or Type fail in onCreate.
 */
public class ResultList extends AppCompatActivity {

    private ListView list;

    private ProgressBar spinner;
    private LinearLayout background;

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper;
     * setListAdapter is posted through it after a response is parsed.
     */
    private final Handler mHandler = new Handler ();

    /**
     * Holds each row as a JSON object string in list-position order, server rows first and asset
     * rows after. It is only ever appended to, never cleared.
     */
    private final ArrayList<String> itemsList = new ArrayList<String>();

    /**
     * Request URL before escaping, built by loadLetter from the base URL and the cleaned id.
     */
    private String URLst = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_list);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Productos");
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        //noinspection ConstantConditions
        getSupportActionBar().setBackgroundDrawable(drawable);

        // Default options for the process-wide ImageLoader singleton: a placeholder drawable while
        // loading, plus memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.placeholder)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LRULimitedMemoryCache(1024))
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        // ResultsDetalle runs the same initialisation on this shared singleton.
        ImageLoader.getInstance().init(config);
        spinner=findViewById(R.id.progressBar1);
        background = findViewById(R.id.columnslayout);

        // Placeholder row shown until the first response arrives. Its position 0 has no entry in
        // itemsList, and both the click guard and getView rely on that.
        String[] items = new String[] {"Cargando..."};

        list = new ListView(getBaseContext());
        list.setBackgroundColor(Color.parseColor("#ffffff"));
        list.setAdapter(new MyAdapter(getBaseContext(), items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //el elemento "Cargando..." no tiene datos todavia
                if (position >= itemsList.size())
                    return;

                System.out.println("selected5: "+itemsList.get(position));

                // Type is re-read from the intent on each tap and picks one of the three branches
                // below. The values are distinct, so at most one branch runs, and any other value
                // opens nothing.
                String type = Objects.requireNonNull(getIntent().getExtras()).getString("Type");

                if(Objects.requireNonNull(type).contentEquals("normal")){
                    System.out.println("product: "+itemsList.get(position));
                    try {
                        // Rows with DESCRIPCION open ResultsDetalle with their whole JSON string.
                        // The other rows open ProductoDetalle keyed by their "change" value. If
                        // "name" or "change" is missing, JSONException is caught below and the tap
                        // opens nothing.
                        JSONObject jsonObject = new JSONObject(itemsList.get(position));
                        if(jsonObject.has("DESCRIPCION")) {
                            Intent i = new Intent(getBaseContext(), ResultsDetalle.class);
                            String product = itemsList.get(position);
                            i.putExtra("product", product);
                            startActivity(i);
                        }else{
                            String out = jsonObject.has("DESCRIPCION") ? jsonObject.getString("DESCRIPCION") : jsonObject.getString("name");
                            // Á and Ó are replaced, the characters & | , . / are removed, and
                            // spaces become %20. For example, "ÓLEO A/B, 1.5" becomes "OLEO AB 15"
                            // and ends the URL as "OLEO%20AB%2015".
                            String out2 = out.replace("Á","A");
                            String out3 = out2.replace("Ó","O");
                            String out4 = out3.replaceAll("[&|,|.|\\/]", "");
                            String urlExtra = ("https://catalog-app.example/v2/normal/catalogo/extran/" + out4).replace(" ", "%20");
                            System.out.println("out-extra: "+urlExtra);
                            Intent myIntent = new Intent(getBaseContext(), ProductoDetalle.class);
                            // The next screen receives "Automotriz" here rather than the "normal"
                            // this screen was given; the pesado branch passes "Pesado".
                            myIntent.putExtra( "Type","Automotriz" );
                            myIntent.putExtra( "Product",jsonObject.getString("change"));
                            startActivity(myIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Same flow as the normal branch, with the pesado path and the "Pesado" label.
                if(type.contentEquals("pesado")){
                    System.out.println("product: "+itemsList.get(position));
                    try {
                        JSONObject jsonObject = new JSONObject(itemsList.get(position));
                        if(jsonObject.has("DESCRIPCION")) {
                            Intent i = new Intent(getBaseContext(), ResultsDetalle.class);
                            String product = itemsList.get(position);
                            i.putExtra("product", product);
                            startActivity(i);
                        }else{
                            String out = jsonObject.has("DESCRIPCION") ? jsonObject.getString("DESCRIPCION") : jsonObject.getString("name");
                            String out2 = out.replace("Á","A");
                            String out3 = out2.replace("Ó","O");
                            String out4 = out3.replaceAll("[&|,|.|\\/]", "");
                            String urlExtra = ("https://catalog-app.example/v2/pesado/catalogo/extran/" + out4).replace(" ", "%20");
                            System.out.println("out: "+urlExtra);
                            Intent myIntent = new Intent(getBaseContext(), ProductoDetalle.class);
                            myIntent.putExtra( "Type","Pesado" );
                            myIntent.putExtra( "Product",jsonObject.getString("change"));
                            startActivity(myIntent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // In "not" mode every row goes to ResultsDetalle whether or not it has
                // DESCRIPCION, and is tagged with other="not".
                if(type.contentEquals("not")){
                    System.out.println("product: "+itemsList.get(position));
                    Intent i = new Intent(getBaseContext(),ResultsDetalle.class);
                    String product = itemsList.get(position);
                    i.putExtra("product",product);
                    i.putExtra("other","not");
                    startActivity(i);
                }
            }
        });
        // The list goes into the columnslayout container; that container's width later sizes each
        // row's columns in getView.
        background.addView(list);

        Bundle extras = getIntent().getExtras();
        // Normal and not modes key the request by Marca, and pesado by Modelo. All three use the
        // URL extra as the base.
        String type = Objects.requireNonNull(extras).getString("Type");

        if(Objects.requireNonNull(type).contentEquals("normal")){
            loadLetter(extras.getString("Marca"),extras.getString("URL"));
        }
        if(type.contentEquals("pesado")){
            loadLetter(extras.getString("Modelo"),extras.getString("URL"));
        }
        if(type.contentEquals("not")){
            loadLetter(extras.getString("Marca"),extras.getString("URL"));
        }
    }


    /**
     * Builds the request URL and fetches rows asynchronously. onSuccess fills itemsList and
     * schedules a redraw. onFinish hides the spinner whether the call succeeded or failed.
     */
    private void loadLetter(String id, String URL ){

        String type = Objects.requireNonNull(getIntent().getExtras()).getString("Type");
        // Strips &, |, commas and slashes so the id stays one path segment. For example, "A/B & C"
        // becomes "AB  C", and with base u the request goes to u/AB%20%20C after escaping.
        String out = id.replaceAll("[&|,|\\/]", "");

        if(Objects.requireNonNull(type).contentEquals("normal")){
            URLst = URL+"/"+out;
        }
        if(type.contentEquals("pesado")){
            URLst = URL+"/"+out;
        }
        if(type.contentEquals("not")){
            URLst = URL+"/"+out;
        }
        // Only spaces and double quotes are escaped, to %20 and %22; every other character is sent
        // unchanged.
        String out2 = URLst.replace(" ", "%20");
        System.out.println(out2);
        String URL2 = out2.replace("\"", "%22");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(getBaseContext(), URL2, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    // The body must be a JSON array of objects. Any other body, or a non-object
                    // element, throws and is only printed. The redraw is then never posted and the
                    // list keeps its placeholder row.
                    JSONArray obj = new JSONArray(res);

                    for (int i = 0; i < obj.length(); i++) {
                        JSONObject row = obj.getJSONObject(i);
                        itemsList.add(row.toString());
                    }
                    // Extra entries bundled with the app are appended after the server results
                    if(type.contentEquals("normal")){
                        // Asset rows go through the same loop. A malformed asset throws
                        // JSONException before the redraw is posted, so even the server rows
                        // already added stay unseen.
                        JSONArray objAddit = new JSONArray(loadJSONFromAsset("automotrizadditional.json"));
                        System.out.println("additional: "+objAddit);
                        for (int i = 0; i < objAddit.length(); i++) {
                            JSONObject row = objAddit.getJSONObject(i);
                            itemsList.add(row.toString());
                        }
                    }
                    if(type.contentEquals("pesado")){
                        JSONArray objAddit = new JSONArray(loadJSONFromAsset("pesadoadditional.json"));
                        System.out.println("additional: "+objAddit);
                        for (int i = 0; i < objAddit.length(); i++) {
                            JSONObject row = objAddit.getJSONObject(i);
                            itemsList.add(row.toString());
                        }
                    }
                    // The adapter swap is posted through mHandler so it runs on the main thread
                    // that owns the ListView.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setListAdapter();
                        }
                    });

                }   catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                System.out.println("error: " +res);
                // A failure only shows a toast; itemsList and the placeholder row stay as they
                // are.
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // This method is called once the call is finished (after call to onFailure or onSuccess).
                System.out.println("stop spinner");
                // Runs after onSuccess or onFailure, so the spinner is hidden in both cases. Any
                // exception from the views is printed rather than thrown.
                try {
                    spinner.setVisibility(View.INVISIBLE);
                    list.setEnabled(true);

                } catch (Exception ex) {

                    ex.printStackTrace();
                    System.out.println("exep:"+ex);

                }
            }
        });
    }

    /**
     * Copies itemsList into a fresh array and installs a new adapter, so getView positions match
     * itemsList indexes. If this throws, the exception is swallowed and the old adapter stays.
     */
    private void setListAdapter() {
        try {
            String[] items = new String[itemsList.size()];
            items = itemsList.toArray(items);
            list.setAdapter(new MyAdapter(getBaseContext(), items));
        }catch(Exception ex) {

        }
    }

    /**
     * Reads a bundled asset into a UTF-8 string. The buffer is sized from available() and filled
     * with one read call. Returns null if the asset can't be opened or read.
     */
    private String loadJSONFromAsset(String ref){
        String json = null;
        try{
            InputStream is = getBaseContext().getAssets().open(ref);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex){
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.result_list, menu);
        return true;
    }


    /**
     * Builds every row view from scratch and does not reuse convertView. The array passed to the
     * constructor only sets the row count; each row's text and image come from itemsList at the
     * same position.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        private final Context mContext;

        MyAdapter(Context context, String[] objects) {
            // Both resource ids are -1 because getView is overridden, so ArrayAdapter never
            // inflates a row itself.
            super(context, -1, -1, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout myView = new LinearLayout(mContext);

            myView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
            myView.setBackgroundColor(Color.parseColor("#ffffffff"));
            myView.setId(View.generateViewId());

            // goes horizontally
            LinearLayout myChild1 = new LinearLayout(mContext);
            // params
            myChild1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
            myChild1.setOrientation(LinearLayout.HORIZONTAL);
            myChild1.setBackgroundColor(Color.parseColor("#0000cc00"));
            myView.addView(myChild1);

            // image view
            ImageView myChild11 = new ImageView(mContext);
            // params
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(background.getWidth() / 4, LinearLayout.LayoutParams.MATCH_PARENT);

            params.weight = 1.0f;
            myChild11.setLayoutParams(params);
            myChild11.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            myChild11.setImageResource(R.drawable.placeholder);

            myChild1.addView(myChild11);

            // text view
            TextView myChild12 = new TextView(mContext);
            // params
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(background.getWidth()/4 *3, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1.0f;
            params2.gravity = Gravity.CENTER_VERTICAL;
            myChild12.setLayoutParams(params2);
            myChild12.setMaxLines(3);
            myChild12.setText("Cargando..");
            myChild12.setTextSize(16);
            myChild12.setPadding(10,10,10,10);
            myChild12.setBackgroundColor(Color.parseColor("#00cc0000"));
            myChild12.setTextColor(Color.parseColor("#000000"));
            myChild1.addView(myChild12);

            // built but never added to the row
            TextView myChild13 = new TextView(mContext);
            // params
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(background.getWidth()/4, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.weight = 1.0f;
            params3.gravity = Gravity.CENTER;
            myChild13.setLayoutParams(params3);
            myChild13.setMaxLines(2);
            myChild13.setText("TITLE");
            myChild13.setTextSize(20);
            myChild13.setPadding(10,0,0,0);
            myChild13.setGravity(Gravity.CENTER);
            myChild13.setBackgroundColor(Color.parseColor("#000000cc"));
            myChild13.setTextColor(Color.parseColor("#cc0000"));

            try {
                // While itemsList is still empty, get throws here. The catch then leaves the
                // "Cargando.." text and placeholder image. A row missing "name" or "img" ends the
                // same way, because the text is set only after "img" is read.
                JSONObject jsonObject = new JSONObject(itemsList.get(position));

                System.out.println("here: "+jsonObject);
                String out = jsonObject.has("DESCRIPCION") ? jsonObject.getString("DESCRIPCION") : jsonObject.getString("name");
                String resImg = jsonObject.getString("img");
                myChild12.setText(out);
                if(jsonObject.has("DESCRIPCION")){
                    // Server rows carry an image path that is appended to the image host on port
                    // 81. It is loaded as RGB_565 (2 bytes per pixel) with in-sample scaling to
                    // reduce memory per bitmap.
                    String URL = "https://catalog-images.example:81" + resImg;
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .build();

                    imageLoader.displayImage(URL,myChild11,options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String string, View view){

                        }
                        @Override
                        public void onLoadingFailed(String string, View view, FailReason fr){

                        }
                        @Override
                        public void onLoadingComplete(String string, View view, Bitmap bmp){

                        }
                        @Override
                        public void onLoadingCancelled(String string, View view){

                        }
                    });
                }else{
                    // local entries name a drawable resource
                    myChild11.setImageResource(getBaseContext().getResources().getIdentifier(resImg,"drawable",getPackageName()));
                }
            }catch (Exception e){
            }
            return myView;

        }

    }

    /**
     * Every menu item acts as back, including the action bar's up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
