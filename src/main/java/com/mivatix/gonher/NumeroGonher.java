/*
 * Downloads a catalogue list, shows each entry as a row, and opens ResultList on a URL built for
 * the row that is tapped. onCreateView clears the two parallel lists and starts the GET request.
 * onSuccess fills items with the display text and items_links with a path made of the cleaned
 * PDESC and MDESC, then creates the ListView and adds it to the layout. The list exists only after
 * a successful response, while onFinish hides the spinner either way. MyAdapter reads row text
 * straight from items and swaps three unaccented words for their accented spelling.
 */
package com.mivatix.gonher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.fragment.app.Fragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumeroGonher extends Fragment {

    /**
     * Parallel lists: index i in items, the display text, matches index i in items_links, the
     * path, and a list position indexes both.
     */
    private final ArrayList<String> items = new ArrayList<>();
    private final ArrayList<String> items_links = new ArrayList<>();
    private ListView list;
    private ProgressBar spinner;
    private LinearLayout background;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_numero_gonher, container, false);

        background =  v.findViewById(R.id.columnslayout);
        spinner =  v.findViewById(R.id.progressBar1);

        // Cleared each time the view is created, so a recreated view does not append a second copy
        // of the rows.
        items.clear();
        items_links.clear();

        final AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        // The request sends no parameters. The click handler below appends each row's path to this
        // same base URL.
        client.get(Objects.requireNonNull(getActivity()).getBaseContext(), "https://catalogapp.example/v2/numeron", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The fragment left its activity before the answer came: nothing to show it in.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONArray results = new JSONArray(response);
                    for (int i=0;i<results.length();i++) {
                        String string = results.getString(i);
                        // PDESC and MDESC are both required. A missing key throws before the
                        // ListView is built, so no rows are shown at all.
                        JSONObject foundObject = new JSONObject(string);
                        // Strips &, |, comma, period and slash from each part, so the slash added
                        // below is the only separator. For example, PDESC A.C. and MDESC 12/V give
                        // the row text A.C. 12/V and the path AC/12V.
                        String pdescLink = foundObject.getString("PDESC").replaceAll("[&|,|.|\\/]","");
                        String mdescLink = foundObject.getString("MDESC").replaceAll("[&|,|.|\\/]","");

                        String text = foundObject.getString("PDESC")+" "+foundObject.getString("MDESC");

                        items.add(text);

                        pdescLink += "/" + mdescLink;
                        items_links.add(pdescLink);
                    }

                    // The list is created only here, so the layout holds no list until a response
                    // parses.
                    list = new ListView(getActivity());

                    list.setBackgroundColor(Color.parseColor("#ffffff"));
                    MyAdapter adapter = new MyAdapter(getActivity(), items);
                    list.setAdapter(adapter);


                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            // The position indexes items_links the same way as items: a row with
                            // the path AC/12V opens .../numeron/AC/12V.
                            String url = items_links.get(position);
                            url = "https://catalogapp.example/v2/numeron/" + url;
                            System.out.println("out: "+ url);

                                Intent intent = new Intent(getActivity(), ResultList.class);
                                // ResultList receives Type not and an empty Marca, so the full URL
                                // alone carries the choice.
                                intent.putExtra("Type", "not");
                                intent.putExtra("Marca", "");
                                intent.putExtra("URL", url);
                                startActivity(intent);

                        }
                    });


                    // Added only on success; after a failure or a parse error the layout shows no
                    // list.
                    background.addView(list);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                System.out.println("error: "+errorResponse);
                // The toast needs an attached activity, so a detached fragment only logs the
                // error.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(),"Verifica tu conexion!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

                System.out.println("stop spinner");
                // Runs after success or failure; GONE also frees the spinner's space for the list.
                spinner.setVisibility(View.GONE);

            }

        });

        return v;
    }

    private class MyAdapter extends ArrayAdapter<String> {
        private final Context mContext;

        /**
         * items is handed over as the adapter's backing list, so row count follows its size.
         */
        MyAdapter(Context context, ArrayList<String> items){
            super(context, -1, -1, items);
            mContext=context;

        }

        @SuppressLint("ViewHolder")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A new row is built on every call and convertView is ignored, which is why the
            // ViewHolder lint warning is suppressed.
            LinearLayout separator = new LinearLayout(mContext);
            separator.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            separator.setBackgroundColor(Color.parseColor("#ffffffff"));
            separator.setId(View.generateViewId());

            final LinearLayout nameLine = new LinearLayout(mContext);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100);
            nameLine.setLayoutParams(layoutParams3);
            nameLine.setOrientation(LinearLayout.HORIZONTAL);
            nameLine.setBackgroundColor(Color.parseColor("#0000cc00"));

            separator.addView(nameLine);

            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(background.getWidth() / 4, AbsListView.LayoutParams.MATCH_PARENT);
            layoutParams1.weight = 1;
            imageView.setLayoutParams(layoutParams1);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icodoc);

            TextView textView = new TextView(mContext);
            // Three quarters of the layout width minus 10 px, with integer division first: a 1080
            // px layout gives 270*3-10 = 800 px.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(background.getWidth() / 4 * 3 - 10, AbsListView.LayoutParams.WRAP_CONTENT);
            layoutParams2.weight = 1;
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams2);
            textView.setMaxLines(3);
            textView.setText("TITLE");
            textView.setTextSize(16);
            textView.setPadding(10,0,0,0);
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

            // Text comes straight from items by position, the same list that backs the adapter.
            textView.setText(items.get(position));

            // Accented text is used only when the whole row text equals the word exactly. The link
            // in items_links does not change.
            if(items.get(position).contentEquals("BUJIA")){

                textView.setText("BUJÍA");
            }
            if(items.get(position).contentEquals("QUIMICOS")){
                textView.setText("QUÍMICOS");
            }
            if(items.get(position).contentEquals("SILICON")){
                textView.setText("SILICÓN");
            }

            return separator;
        }


    }
}
