/*
 * Shows the motors for a brand or model picked on the previous screen, and opens the result list
 * for the motor that is tapped. onCreate installs a one-row placeholder list and reads the Type
 * extra. It then passes either the Marca or the Modelo extra, with the URL extra, to loadLetter.
 * loadLetter appends the cleaned name to the URL, keeps it in URLst, fetches a JSON array and
 * collects each MOTOR value into itemsList; setListAdapter then swaps in the real rows. A tap
 * forwards the same Type, the tapped name and URLst to ResultList, and saves the name under Motor
 * in shared preferences.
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

public class Motor extends AppCompatActivity {

    /**
     * Created with the activity on its thread's looper; the network callback posts the adapter
     * swap through it, so the ListView is changed on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Motor names in response order. A list position indexes it directly, and it stays empty until
     * a request succeeds, which the click guard and the adapter both rely on.
     */
    private final ArrayList<String> itemsList = new ArrayList<>();
    /**
     * Base URL, a slash and the cleaned name, set by loadLetter. It is forwarded to ResultList
     * without the %20/%22 encoding that the request itself gets.
     */
    private String URLst = null;
    private ProgressBar spinner;
    private LinearLayout background;
    private ListView list;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Preferences file read by name; a tapped motor is stored in it under the key Motor.
     */
    private static final String PREFS_NAME = "MyPrefsFile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Motor");
        final Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        spinner =  findViewById(R.id.progressBar1);
        background =  findViewById(R.id.columnslayout);

        // Placeholder so the list has a row while loading. The adapter shows its own Cargando..
        // text for this row, because itemsList has no entry at position 0 yet.
        String[] itemsName = new String[1];
        itemsName[0] = "Cargando...";

        list = new ListView(getBaseContext());

        list.setBackgroundColor(Color.parseColor("#ffffff"));
        MyAdapter adapter = new MyAdapter(getBaseContext(), itemsName);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //el elemento "Cargando..." no tiene datos todavia
                if (position >= itemsList.size())
                    return;

                System.out.println("selected4: "+ itemsList.get(position));

                // Type is read again from the launching intent. Only normal and pesado start
                // ResultList; any other value only records the preference below.
                String Type = Objects.requireNonNull(getIntent().getExtras()).getString("Type");

                if(Objects.requireNonNull(Type).contentEquals("normal")) {

                    Intent intent = new Intent(getBaseContext(), ResultList.class);
                    intent.putExtra("Type", "normal");
                    // normal passes the name under Marca and pesado under Modelo, so ResultList
                    // gets the key that matches the Type it receives.
                    intent.putExtra("Marca", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }
                if(Type.contentEquals("pesado")){

                    Intent intent = new Intent(getBaseContext(), ResultList.class);
                    intent.putExtra("Type", "pesado");
                    intent.putExtra("Modelo", itemsList.get(position));
                    intent.putExtra("URL", URLst);
                    startActivity(intent);
                }

                // Written after startActivity. apply() updates the in-memory preferences at once
                // and writes them to disk in the background.
                settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                editor = settings.edit();

                String motor = itemsList.get(position);
                editor.putString("Motor", motor);

                editor.apply();
            }
        });
        // Adding the list now shows the placeholder before any network answer arrives.
        background.addView(list);

        Bundle bundle = getIntent().getExtras();
        String Type = Objects.requireNonNull(bundle).getString("Type");


        // A launch without a Type extra throws here. A Type other than normal or pesado leaves the
        // placeholder in place and starts no request.
        if(Objects.requireNonNull(Type).contentEquals("normal")) {

            String Marca = bundle.getString("Marca");
            // This local URLst shadows the field; only loadLetter assigns the field.
            String URLst = bundle.getString("URL");

            loadLetter(Marca, URLst);
        }
        if(Type.contentEquals("pesado")) {

            String Modelo = bundle.getString("Modelo");
            String URLst = bundle.getString("URL");

            loadLetter(Modelo, URLst);
        }

    }
    private void loadLetter(String string, String URL){

       String Type = Objects.requireNonNull(getIntent().getExtras()).getString("Type");

        // Removes every &, |, comma, period and slash from the name, so A.C./Diesel becomes
        // ACDiesel. Spaces survive here and are encoded below.
        string = string.replaceAll("[&|,|.|\\/]","");

        // Both Type branches build the same URL: the base, a slash and the cleaned name.
        if(Objects.requireNonNull(Type).contentEquals("normal")) {

            URLst = URL + "/" + string;
        }
        if(Type.contentEquals("pesado")) {


            URLst = URL + "/" + string;
        }

        // Only spaces and double quotes are percent-encoded: V 8 becomes V%208 and a quote becomes
        // %22.
        String requestUrl = URLst.replace(" ","%20");
        System.out.println("prueba "+requestUrl);
        requestUrl = requestUrl.replace("\"","%22");

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(getBaseContext(), requestUrl, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("response: "+response);
                try {
                    // The response must be a JSON array, and each element is reparsed as an object
                    // that needs a MOTOR key. A bad element throws JSONException, which ends the
                    // loop and skips the adapter swap, although names added before it remain in
                    // itemsList.
                    JSONArray results = new JSONArray(response);
                    for (int i=0;i<results.length();i++) {
                        String string1 = results.getString(i);
                        JSONObject foundObject = new JSONObject(string1);
                        String motorNombre = foundObject.getString("MOTOR");

                        itemsList.add(motorNombre);

                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setListAdapter();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // On failure itemsList stays empty, so the placeholder stays and taps on it are
                // ignored; the toast is the only sign of the error.
                System.out.println("error: "+errorResponse);
                Toast.makeText(getApplicationContext(),"Verifica tu conexion!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {

                // Runs after success and failure alike, so the spinner stops whatever the outcome.
                System.out.println("stop spinner");
                try {
                    spinner.setVisibility(View.INVISIBLE);
                    list.setEnabled(true);
                }catch(Exception ex){

                    ex.printStackTrace();
                    System.out.println("exep:"+ex);

                }

            }

        });
    }

    private void setListAdapter() {
        try{
            // Copies itemsList into an array for a fresh adapter that replaces the placeholder. An
            // empty JSON array gives a list with no rows.
            String[] array = new String[itemsList.size()];
            array = itemsList.toArray(array);

            MyAdapter adapter = new MyAdapter(getBaseContext(), array);
            list.setAdapter(adapter);
        }catch (Exception ee){

        }
    }

    /**
     * Builds each row from scratch and takes its text from itemsList by position, not from the
     * adapter's own array; the array mainly sets the row count.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        private final Context mContext;

        MyAdapter(Context context, String[] array){
            // The -1 resource ids are not used, because getView below builds its own views instead
            // of inflating any.
            super(context, -1, -1, array);
            mContext=context;

        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

            // A new row is built on every call, and convertView is ignored.
            LinearLayout separator = new LinearLayout(mContext);
            separator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            separator.setBackgroundColor(Color.parseColor("#ffffffff"));
            separator.setId(View.generateViewId());

            final LinearLayout nameLine = new LinearLayout(mContext);
            // The row height is a fixed 100 px, and text beyond three lines is cut off.
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
            nameLine.setLayoutParams(layoutParams3);
            nameLine.setOrientation(LinearLayout.HORIZONTAL);
            nameLine.setBackgroundColor(Color.parseColor("#0000cc00"));

            separator.addView(nameLine);

            ImageView imageView = new ImageView(mContext);
            // A quarter of the container width, for example 270 px for a 1080 px layout, or 0
            // before the layout has been measured.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(background.getWidth() / 4, AbsListView.LayoutParams.MATCH_PARENT);
            layoutParams1.weight = 1;
            imageView.setLayoutParams(layoutParams1);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icodoc);

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1;
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams2);
            textView.setMaxLines(3);
            textView.setText("Cargando..");
            textView.setTextSize(16);
            textView.setPadding(10,10,10,10);
            textView.setBackgroundColor(Color.parseColor("#00cc0000"));
            textView.setTextColor(Color.parseColor("#000000"));
            nameLine.addView(textView);

            TextView textView2 = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(background.getWidth() / 4, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams4.weight=1;
            layoutParams4.gravity = Gravity.CENTER;
            textView2.setLayoutParams(layoutParams4);
            textView2.setMaxLines(2);
            textView2.setText("TITLE");
            textView2.setTextSize(20);
            textView2.setPadding(10,0,0,0);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundColor(Color.parseColor("#000000cc"));
            textView2.setTextColor(Color.parseColor("#cc0000"));

            // For the placeholder row itemsList has no entry, so get throws; the caught exception
            // leaves Cargando.. in place.
            try{
                textView.setText(itemsList.get(position));

            }catch(Exception ee){

            }

            return separator;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.motor, menu);
        return true;
    }
    /**
     * Any selected menu item triggers back navigation before the default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
