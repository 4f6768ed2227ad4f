/*
 * Shows a list of vehicle applications passed in as a JSON array string under the "data" extra.
 * onCreate sets up the action bar and the global ImageLoader, then splits the array into one JSON
 * string per element in itemsList. It attaches a ListView backed by MyAdapter to the columnslayout
 * container. MyAdapter parses each stored string again when its row is drawn, and sizes the row's
 * columns from the container's width.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AplicacionesResult extends AppCompatActivity {

    private Handler mHandler = new Handler();
    /**
     * One entry per element of the incoming array, kept as its JSON text. The adapter reads from
     * this list and the click listener reads it by position, so indexes match list rows.
     */
    private final ArrayList<String> itemsList = new ArrayList<String>();
    String URLst = null;
    private LinearLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aplicaciones_result);
        String[] saleArray = {"Cargando..."};
        Objects.requireNonNull(getSupportActionBar()).setTitle("Productos");
        Drawable newDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(newDrawable);

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.placeholder)
                .cacheOnDisc(true).build();

        // The ImageLoader is a process-wide singleton, so this config applies to every later image
        // load in the app, not just this screen.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LRULimitedMemoryCache(1024))
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options).build();

        ImageLoader.getInstance().init(config);

        final ProgressBar bar = (ProgressBar) findViewById(R.id.progressBar1);

        background =  findViewById(R.id.columnslayout);

        Bundle extras = getIntent().getExtras();
        // requireNonNull throws NullPointerException if the intent was started without any extras.
        String result = Objects.requireNonNull(extras).getString("data");

        // Each JSON object of the result becomes one list entry
        try {
            JSONArray json_array = new JSONArray(result);
            System.out.println("array: " + json_array);
            // If an element isn't an object, getJSONObject throws and the catch below ends the
            // loop. Only the elements already added stay in the list.
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject jsonObject = json_array.getJSONObject(i);

                String jsonString = jsonObject.toString();

                itemsList.add(jsonString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

            final ListView listView = new ListView(getBaseContext());
            listView.setBackgroundColor(Color.parseColor("#ffffff"));
            listView.setAdapter(new MyAdapter(getBaseContext(), itemsList));
            // A tap only prints the stored JSON of that row. Position indexes itemsList directly
            // because the adapter shows the list in order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    System.out.println("selected6: " + itemsList.get(position));
                }
            });

        background.addView(listView);
    }

    private class MyAdapter extends ArrayAdapter<String>
    {
        private final Context mContext;
        MyAdapter(Context context, ArrayList<String> itemsList)
        {
            // The -1 resource and text-view ids are never inflated, because getView builds every
            // row in code.
            super(context, -1, -1,itemsList);
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            LinearLayout mainlayout = new LinearLayout(this.mContext);
            mainlayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
            mainlayout.setBackgroundColor(Color.parseColor("#ffffffff"));
            mainlayout.setId(View.generateViewId());

            LinearLayout rowLayout = new LinearLayout(this.mContext);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  200));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setBackgroundColor(Color.parseColor("#ffffffff"));

            mainlayout.addView(rowLayout);


            ImageView img = new ImageView(this.mContext);

            LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(background.getWidth()/5, LinearLayout.LayoutParams.MATCH_PARENT);
            img_params.weight = 1.0f;
            img_params.setMargins(10,10,10,10);
            img.setLayoutParams(img_params);
            img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


            LinearLayout newLayout = new LinearLayout(this.mContext);
            newLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams  newt_params = new LinearLayout.LayoutParams(background.getWidth()-10, LinearLayout.LayoutParams.WRAP_CONTENT);

            newt_params.gravity = Gravity.CENTER_VERTICAL;
            newt_params.setMargins(10, 0, 0, 0);
            // Colours here and on both text views have a 00 alpha byte in ARGB, so these
            // backgrounds are fully transparent.
            newLayout.setBackgroundColor(Color.parseColor("#0000cc00"));
            newLayout.setLayoutParams(newt_params);
            rowLayout.addView(newLayout);

            TextView NewliT = new TextView(this.mContext);
            LinearLayout.LayoutParams Newli_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Newli_params.weight = 1.0f;
            NewliT.setLayoutParams(Newli_params); NewliT.setMaxLines(3);

            // Placeholder shown until parsing below replaces it. If "maker" or "model" is missing,
            // getString throws first and this text stays.
            NewliT.setText("Cargando...");
            NewliT.setTextSize(18);
            NewliT.setBackgroundColor(Color.parseColor("#00cc0000"));
            NewliT.setTextColor(Color.parseColor("#000000"));
            newLayout.addView(NewliT);



            TextView NewliT2 = new TextView(this.mContext);
            LinearLayout.LayoutParams Newli_params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            Newli_params2.weight = 1.0f;
            NewliT2.setLayoutParams(Newli_params2); NewliT2.setMaxLines(3);

            NewliT2.setText("");
            NewliT2.setTextSize(18);
            NewliT2.setBackgroundColor(Color.parseColor("#000000cc"));
            NewliT2.setTextColor(Color.parseColor("#000000"));
            newLayout.addView(NewliT2);

            try {
                // Each getString throws JSONException on a missing key, and the catch leaves the
                // rest unset. For example, if maker and model exist but "year" is absent, the
                // first line is filled in and the second stays empty.
                JSONObject jsonObject =  new JSONObject(itemsList.get(position));

                NewliT.setText("Fabricante: "+ jsonObject.getString("maker")+" "+"Modelo: "+jsonObject.getString("model"));
                NewliT2.setText("Año: "+jsonObject.getString("year")+ " " + "Motor: "+jsonObject.getString("motor"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return mainlayout;

        }
    }


}
