/*
 * Lists uploaded videos from a remote JSON feed. onCreate configures the shared image loader,
 * requests the feed asynchronously and, on success, stores the feed's entry array in jArrayTOP.
 * splitArray then copies the entries into a single list of JSON strings, and createScrolls puts
 * that list into one ListView added to the columns layout. Rows and taps both read their data from
 * jArrayTOP by position, so it must be set before the list is built, which onSuccess does first.
 * Tapping a row opens the entry's player address with a view intent.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends AppCompatActivity {

    /**
     * Entry array from the last successful response. onSuccess fills it, and getView and the click
     * listener read it by row position.
     */
    private JSONArray jArrayTOP;
    /**
     * Container that receives the list view; its current width also sizes each row's image and
     * text columns.
     */
    private LinearLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        // Change Title
        Objects.requireNonNull(getSupportActionBar()).setTitle("Videos Gonher");

        // Change backgound
        Drawable bg = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(bg);


        // While a thumbnail loads, rows show the icodoc stub, and loaded images are kept both in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.icodoc)
                .cacheOnDisc(true)
                .build();
        //initialize the ImageLoader with configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LRULimitedMemoryCache(1024))
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        // ImageLoader is a process-wide singleton, so this configuration also governs the
        // displayImage calls in MyAdapter, which pass options of their own.
        ImageLoader.getInstance().init(config);

        background = findViewById(R.id.columnslayout);

        String lookfor = "https://gdata.youtube.com/feeds/api/users/GonherAutopartes/uploads?alt=json&max-results=49";
        // Spaces are percent-encoded before the request; the current address has none, so this
        // matters only if the query is edited.
        lookfor = lookfor.replace(" ", "%20");
        System.out.println(lookfor);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // Asynchronous request
        client.get(getBaseContext(), lookfor, params ,new TextHttpResponseHandler() {
            JSONObject jResponse = new JSONObject();

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // called when response HTTP status is "200 OK"
                try {
                    // The response must hold a feed object with an entry array. If either is
                    // missing, JSONException goes to the catch, which only logs, and no list is
                    // shown.
                    jResponse = new JSONObject(response);
                    JSONObject jFeed= jResponse.getJSONObject("feed");

                    jArrayTOP = jFeed.getJSONArray("entry");
                    System.out.println("response: "+jArrayTOP);
                    // Reading index 0 throws on an empty entry array, so an empty feed also ends
                    // in the catch before any list is built. The fields read from this first entry
                    // are only logged.
                    JSONObject obj = jArrayTOP.getJSONObject(0);

                    JSONObject title_youtube = obj.getJSONObject("title");
                    String title = title_youtube.getString("$t");
                    System.out.println("Title: " + title);

                    JSONObject description_youtube = obj.getJSONObject("content");
                    String description = description_youtube.getString("$t");
                    System.out.println("Desc: " + description);

                    JSONObject media = obj.getJSONObject("media$group");

                    JSONArray player_youtube = media.getJSONArray("media$player");
                    JSONObject url = player_youtube.getJSONObject(0);
                    String playerUrl = url.getString("url");
                    System.out.println("URL: " + playerUrl);

                    JSONArray thumb_youtube = media.getJSONArray("media$thumbnail");
                    JSONObject thumb = thumb_youtube.getJSONObject(0);
                    String defaultthumb_video = thumb.getString("url");
                    System.out.println("Thumb: " + defaultthumb_video);

                    // Both calls run only after jArrayTOP has been assigned above, so every row
                    // that asks for its entry finds the array set.
                    ArrayList<ArrayList<String>> mainlist = splitArray(jArrayTOP);
                    createScrolls(mainlist);

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("exep:"+e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A failed request, whether an error status or no connection, ends here. The user
                // sees a short toast, and the screen stays empty.
                System.out.println(res);
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFinish() {
                System.out.println("stop spinner");

            }
        });


    }
    /**
     * Copies the entries into one inner list of JSON strings and returns a list holding that
     * single list. With i stopping at 1 the outer loop runs once, and top = bottom + length covers
     * the whole array. For 49 entries, bottom runs from 0 to 48, giving 49 strings and a result of
     * size 1. An empty array gives one empty inner list. An entry that cannot be read as an object
     * is logged and left out.
     */
    private ArrayList<ArrayList<String>> splitArray(JSONArray import_array){
        // Split arrays into multiple arrays

        float max = import_array.length();
        System.out.println("max: "+max);

        ArrayList<ArrayList<String>> mainlist = new ArrayList<ArrayList<String>>();
        int i=0;
        int bottom = 0;
        while (i < 1){

            int top = bottom + import_array.length();
            int next = top + 1;

            if(top > import_array.length()){
                top = import_array.length();
            }
            System.out.println("bottom: "+ bottom+" top:"+top+ " quantity: "+(top-bottom));

            ArrayList<String> list = new ArrayList<String>();
            while(bottom < top) //going through the train array
            {
                try {
                    JSONObject obj = import_array.getJSONObject(bottom);
                    String entry = obj.toString();
                    list.add(entry);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                bottom++;
            }
            mainlist.add(list);
            System.out.println("list: "+mainlist.size());
            i++;
            bottom = next;
        }

        return mainlist;
    }
    /**
     * Builds a ListView for the first inner list, the only one splitArray produces, and adds it to
     * background. The adapter receives the JSON strings, but getView never reads them, so they
     * only set the row count: one row per readable entry.
     */
    private void createScrolls(ArrayList<ArrayList<String>> mainlist) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                lp.weight = 1.0f;

                for (int i=0; i<1; i++){

                    ArrayList<String> single_list = mainlist.get(i);
                    System.out.println("SINGLE SIZE: "+single_list.size());

                    // Create an array of strings
                    String[] list = new String[single_list.size()];
                    single_list.toArray(list);

                    ListView listView = new ListView(getBaseContext());
                    listView.setAdapter(null);

                    MyAdapter adaptador = new MyAdapter(getBaseContext(), list);
                    listView.setAdapter(adaptador);
                    listView.setBackgroundColor(Color.parseColor("#ffffff"));
                    // The tag holds the list's index, which is read back only in the click log.
                    listView.setTag(i);


                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long id) {
                        System.out.println("selected: "+listView.getTag() + ","+position);

                        try {
                            // The tapped position indexes jArrayTOP directly. The entry must carry
                            // title, id and content, plus a media group with player and thumbnail
                            // arrays. If any read fails, the exception is swallowed and the tap
                            // does nothing.
                            JSONObject obj = jArrayTOP.getJSONObject(position);

                            JSONObject title_youtube = obj.getJSONObject("title");
                            String title = title_youtube.getString("$t");
                            System.out.println("Title: " + title);

                            JSONObject id_youtube = obj.getJSONObject("id");
                            String youtubeid = id_youtube.getString("$t");

                            JSONObject description_youtube = obj.getJSONObject("content");
                            String description = description_youtube.getString("$t");
                            System.out.println("Desc: " + description);

                            JSONObject media = obj.getJSONObject("media$group");

                            JSONArray player_youtube = media.getJSONArray("media$player");
                            JSONObject url = player_youtube.getJSONObject(0);
                            String playerUrl = url.getString("url");
                            System.out.println("URL: " + playerUrl);

                            JSONArray thumb_youtube = media.getJSONArray("media$thumbnail");
                            JSONObject thumb = thumb_youtube.getJSONObject(0);
                            String defaultthumb_video = thumb.getString("url");
                            System.out.println("Thumb: " + defaultthumb_video);

                            // ACTION_VIEW with the player address lets the system choose an app or
                            // browser to play it. If no app can handle it, startActivity throws,
                            // and the empty catch absorbs that too.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(playerUrl));
                            startActivity(intent);

                        }catch (Exception ex){}

                    }
                });

                    background.addView(listView);
                }
            }
    /**
     * Builds each row in code instead of from a layout resource. The -1 resource and text-view ids
     * are never consulted, because getView is overridden and never calls the superclass.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        private final Context mContext;
        MyAdapter(Context context, String[] titles) {
            super(context, -1, -1, titles);
            mContext = context;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row tree is built on every call, and convertView is not reused.
            final LinearLayout rl = new LinearLayout(mContext);
            rl.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rl.setBackgroundColor(Color.parseColor("#ffffffff"));
            rl.setId(View.generateViewId());

            LinearLayout info = new LinearLayout(mContext);
            // Each row is 200 pixels high and split into a thumbnail column and a
            // title-and-description column.
            LinearLayout.LayoutParams info_params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    200
            );
            info.setLayoutParams(info_params);
            info.setOrientation(LinearLayout.HORIZONTAL);
            info.setBackgroundColor(Color.parseColor("#ffffffff"));
            rl.addView(info);

            final ImageView iV = new ImageView(mContext);
            // Columns are sized from background's current width with integer division: one third
            // for the image and two thirds for the text. For example, a width of 1000 gives 333
            // and 666 (333 times 2). The image's weight of 1 also gives it any width left over.
            LinearLayout.LayoutParams iVl = new LinearLayout.LayoutParams(
                    background.getWidth()/3,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            iVl.weight=1;

            iVl.setMargins(10,10,10,10);
            iV.setLayoutParams(iVl);
            iV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The placeholder stays until the loader replaces it, or for good if the entry cannot
            // be read.
            iV.setImageResource(R.drawable.placeholder);
            iV.setBackgroundColor(Color.parseColor("#000000cc"));
            info.addView(iV);

            LinearLayout t_d_Layout = new LinearLayout(mContext);
            t_d_Layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams t_d_params = new LinearLayout.LayoutParams(
                    background.getWidth()/3*2,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            t_d_params.gravity = Gravity.CENTER_VERTICAL;
            t_d_Layout.setBackgroundColor(Color.parseColor("#0000cc00"));
            t_d_Layout.setLayoutParams(t_d_params);
            info.addView(t_d_Layout);

            final TextView title = new TextView(mContext);
            LinearLayout.LayoutParams titulog = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            titulog.weight = 1;

            title.setLayoutParams(titulog);
            title.setMaxLines(1);
            // The literal TITLE and DESC stay on screen whenever reading the entry below fails,
            // because both of its catches are empty.
            title.setText("TITLE");
            title.setTextSize(20);
            title.setBackgroundColor(Color.parseColor("#00cc0000"));
            title.setTextColor(Color.parseColor("#000000"));
            t_d_Layout.addView(title);

            final TextView desc = new TextView(mContext);
            LinearLayout.LayoutParams descview = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            descview.weight = 1;

            desc.setLayoutParams(descview);
            desc.setMaxLines(3);
            desc.setText("DESC");
            desc.setTextSize(16);
            desc.setBackgroundColor(Color.parseColor("#000000cc"));
            desc.setTextColor(Color.parseColor("#a0a0a0"));
            t_d_Layout.addView(desc);

            try{
                // Row data is read from jArrayTOP at this position rather than from the adapter's
                // own string for the row.
                JSONObject obj = jArrayTOP.getJSONObject(position);

                JSONObject title_youtube = obj.getJSONObject("title");
                String ftitle = title_youtube.getString("$t");
                System.out.println("Title: " + ftitle);

                JSONObject description_youtube = obj.getJSONObject("content");
                String description = description_youtube.getString("$t");
                System.out.println("Desc: " + description);

                JSONObject media = obj.getJSONObject("media$group");

                JSONArray player_youtube = media.getJSONArray("media$player");
                JSONObject url = player_youtube.getJSONObject(0);
                String playerUrl = url.getString("url");
                System.out.println("URL: " + playerUrl);

                JSONArray thumb_youtube = media.getJSONArray("media$thumbnail");
                JSONObject thumb = thumb_youtube.getJSONObject(0);
                String defaultthumb_video = thumb.getString("url");
                System.out.println("Thumb: " + defaultthumb_video);


                title.setText(ftitle);
                desc.setText(description);
                System.out.println("URL: "+playerUrl);
                // Thumbnails decode as RGB_565, at two bytes per pixel instead of the four of
                // ARGB_8888, and large images are reduced by an integer subsampling factor.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .build();
                // loading image.
                ImageLoader loader = ImageLoader.getInstance();
                // displayImage loads in the background and sets the bitmap on iV when done. Every
                // listener callback is empty, so a failed load simply leaves the placeholder.
                loader.displayImage(defaultthumb_video, iV, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }catch(JSONException ae){}
            catch (Exception exp){}

            return rl;
        }
    }
}
