/*
 * Shows a manufacturer list fetched as JSON from one of two endpoints chosen by the "Type" intent
 * extra, with a row of A–Z buttons that narrows it to names starting with the tapped letter.
 * onCreate builds the letter buttons, starts an unfiltered load and then creates the ListView.
 * loadLetter fills the shared itemsList from the response and posts setListAdapter to the UI
 * thread, while the spinner and the list's enabled state are toggled around each request. Tapping
 * a row opens Marca or Modelo depending on the same extra and stores the chosen name in shared
 * preferences.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fabricante extends AppCompatActivity {
	private static final String PREFS_NAME = "MyPrefsFile";
	protected final static String PUBLIC_STATIC_STRING_IDENTIFIER = null;
	/**
	 * Created with the activity on the main thread, so runnables posted to it, such as
	 * setListAdapter, run on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private ListView list;
	/**
	 * Shared by the response callback, which appends to it, setListAdapter, which copies it, and
	 * MyAdapter.getView and the row click listener, which read it by position.
	 */
	private final ArrayList<String> itemsList = new ArrayList<String>();

	private ProgressBar spinner;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private LinearLayout background;
	// Counts loadLetter calls; only the answer to the latest one fills itemsList.
	private int lastLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_fabricante);

		// requireNonNull throws if the theme gives no action bar, so the second
		// getSupportActionBar call below works on a bar already known to exist.
		Objects.requireNonNull(getSupportActionBar()).setTitle("Fabricante");
		ShapeDrawable colorDrawable = new ShapeDrawable(new RectShape());
		colorDrawable.getPaint().setColor(Color.parseColor("#cc0000"));
		colorDrawable.getPaint().setStrokeWidth(1000);
		getSupportActionBar().setBackgroundDrawable(colorDrawable);
	   
		spinner = (ProgressBar) findViewById(R.id.progressBar1);
	    
	    LinearLayout ll = (LinearLayout) findViewById(R.id.horizLayout);
		String[] alphabet = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		// One button per letter; the tag carries the letter so the shared click logic can read it
		// back from the clicked view.
		for (String s: alphabet){
			Button myButton = new Button(getBaseContext());
			// set properties
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(    
					 LinearLayout.LayoutParams.WRAP_CONTENT,
					 LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weight spreads the 26 buttons evenly along ll.
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER_VERTICAL;
			myButton.setLayoutParams(params);
		    myButton.setText(s);
		    myButton.setTag(s);
		    myButton.setTextSize(20);
	
		    myButton.setPadding(10, 10, 10, 10);
		    myButton.setBackgroundColor(Color.parseColor("#000000"));
		    myButton.setTextColor(Color.parseColor("#ffffff"));
		    
		    // reload the list filtered by the tapped letter
		    myButton.setOnClickListener(new View.OnClickListener() {
		    	  @Override
		    	  public void onClick(View v) {
					System.out.println("selected1: " + v.getTag());
					// Clearing first makes any row redrawn before the new answer show the
					// placeholder text from MyAdapter.getView, and the list is disabled below so a
					// position from the old list cannot be clicked.
					itemsList.clear();
					loadLetter(v.getTag().toString());
					// The spinner and the disabled list are undone in onFinish of the request
					// started just above.
					spinner.setVisibility(View.VISIBLE);

					list.setEnabled(false);
		    	  }
		    });
		    
			ll.addView(myButton); 
		}
		// An empty letter means no filter; this call only starts the request, and the ListView its
		// callbacks use is created below.
		loadLetter("");

		// load content
		String[] values = new String[]{
		  "Cargando...",
		};

    	background = (LinearLayout) findViewById(R.id.columnslayout);
        
    	 // Create a new ListView
        list = new ListView(getBaseContext());
        list.setBackgroundColor(Color.parseColor("#ffffff"));
        // MyAdapter takes its row count from values, one row here, while the row text is read from
        // itemsList.
        list.setAdapter(new MyAdapter(getBaseContext(), values));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//el elemento "Cargando..." no tiene datos todavia
				if (position >= itemsList.size())
					return;

				System.out.println("selected1: " + itemsList.get(position));

				// The same Type extra as in loadLetter: "normal" opens Marca with the name under
				// "Marca", "pesado" opens Modelo with it under "Modelo", and any other value opens
				// nothing, though the name is still saved below.
				String k = Objects.requireNonNull(getIntent().getExtras()).getString("Type");
				if(Objects.requireNonNull(k).contentEquals("normal")){
					Intent intent = new Intent(getBaseContext(),Marca.class);
					intent.putExtra("Type", "normal");
					intent.putExtra("Marca", itemsList.get(position));
					startActivity(intent);
				}
				if(k.contentEquals("pesado")){
					Intent intent = new Intent(getBaseContext(),Modelo.class);
					intent.putExtra("Type", "pesado");
					intent.putExtra("Modelo", itemsList.get(position));
					startActivity(intent);
				}

				// The last chosen name is kept under "Fabricante" in MyPrefsFile.
				settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				editor = settings.edit();
				editor.putString("Fabricante",itemsList.get(position) );

				// apply writes in the background, so the click handler does not wait for the disk.
				editor.apply();

				}
		});
	        // Add ListView to LinearLayout
        
        background.addView(list);
	        
	  }
	
		/**
		 * Copies itemsList into a fresh array and sets a new adapter, so the row count follows the
		 * current list; any exception is swallowed and the old adapter stays.
		 */
		private void setListAdapter() {
			try{
				String []array = new String[itemsList.size()];
				array = itemsList.toArray(array);
				list.setAdapter(new MyAdapter(getBaseContext(), array));
			}catch(Exception e){

			}

		}

  private void loadLetter(final String letter) {
  	// Each call takes a new number. With the load from onCreate as 1, tapping A then B gives loads
  	// 2 and 3, so if A's answer arrives last it is dropped because 2 != 3.
  	final int load = ++lastLoad;
  	String url = null;
	// Any Type other than "normal" or "pesado" leaves url null, and requireNonNull below then
	// throws outside the try.
	String k = Objects.requireNonNull(getIntent().getExtras()).getString("Type");
	if(Objects.requireNonNull(k).contentEquals("normal")){
		url = "https://catalogapp.example/v2/normaln";
	} 
	if(k.contentEquals("pesado")){
		url ="https://catalogapp.example/v2/heavyn";
	}
	// Spaces and double quotes are percent-encoded as %20 and %22 before the request is sent.
	url = Objects.requireNonNull(url).replace(" ", "%20");
	System.out.println(url);
	url = url.replace("\"", "%22");

	// perform the requests

    try{
	  AsyncHttpClient client = new AsyncHttpClient();
		  RequestParams params = new RequestParams();
		  // The full list is fetched every time; filtering by letter is done on the device in
		  // onSuccess.
		  client.get(getBaseContext(), url, params ,new TextHttpResponseHandler() {

              @Override
              public void onSuccess(int statusCode, Header[] headers, String response) {
                  // called when response HTTP status is "200 OK"
                  System.out.println("response: " + response);
                  // Dropping stale answers keeps a slower earlier request from adding its names
                  // after a newer one cleared the list.
                  if (load != lastLoad) {
                      return;
                  }

                  JSONArray json;
					try {
						json = new JSONArray(response);

						for (int i = 0; i < json.length(); i++) {

							// Each element is read as a string and parsed again, so an element may
							// be a JSON object or a string holding one; each needs an "ARMADORA"
							// field, or a JSONException ends the loop.
							String json_cards = json.getString(i);

	  							JSONObject card = new JSONObject(json_cards);

	  							String dbfabricante = card.getString("ARMADORA");
							// A case-sensitive prefix match: with letter "B", the names BMW, Audi
							// and Buick keep BMW and Buick; an empty letter keeps all of them.
							if(letter.contentEquals("")){
								itemsList.add(dbfabricante);
							}
							else{
								if(dbfabricante.startsWith(letter)){
									itemsList.add(dbfabricante);
								}
							}
	  							
  						}
	  					// The adapter is replaced only once, after every name has been added.
	  					mHandler.post(new Runnable() {
  				            @Override
  				            public void run() {
  								setListAdapter();
  				            }
  				       });
        	    		
              } catch (JSONException e1) {
        			// On a parse failure the names added before it stay in itemsList, but the
        			// adapter is not refreshed.
        			e1.printStackTrace();
              	}
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                  // called when the request fails
                  System.out.println("error: " + errorResponse);
                  Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
              }

			  @Override
			  public void onFinish() {
				  System.out.println("stop spinner");
				  try{
                      // Runs after either outcome, including a dropped stale answer, and undoes
                      // the spinner and disabled list set by the button click.
                      spinner.setVisibility(View.INVISIBLE);
                      list.setEnabled(true);
                  }catch (Exception e){
                      e.printStackTrace();
                       System.out.println("exep:" + e);
                  }
			  }
          });
    }catch (Exception e) {
		// Errors raised while building or sending the request are only logged.
		e.printStackTrace();
    	  System.out.println("exep:" + e);
    }
    
}


@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.fabricante, menu);
    return true;
}
@Override
public boolean onOptionsItemSelected(final MenuItem item) {
	// Handle item selection
    switch (item.getItemId()) {
        case R.id.menu_info:
        	System.out.println("VideoHelp");
        	Intent tabs = new Intent(getBaseContext(),Tabs.class);
        	tabs.putExtra("showVideo", "NO");
        	// If a Tabs activity is already in the task, CLEAR_TOP removes the activities above it
        	// rather than stacking another one on top.
        	tabs.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(tabs);
            break;
    }
    // Every item, including menu_info, also goes through the superclass handler.
    return super.onOptionsItemSelected(item);
}

/**
 * Rows are built in code: the array passed in only fixes how many rows there are, and each row's
 * text comes from itemsList by position.
 */
private class MyAdapter extends ArrayAdapter<String> {

    private final Context mContext;


	
    MyAdapter(Context context, String[] objects) {
        // The -1 resource and field ids are never inflated, because getView is overridden and does
        // not call the superclass version.
        super(context, -1, -1, objects);
        mContext = context;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row tree is built on each call; convertView is not reused.
        LinearLayout layoutRow = new LinearLayout(mContext);
        layoutRow.setLayoutParams(new AbsListView.LayoutParams(    
				 LinearLayout.LayoutParams.FILL_PARENT,
				 LinearLayout.LayoutParams.FILL_PARENT));
        layoutRow.setBackgroundColor(Color.parseColor("#ffffffff"));
        layoutRow.setId(View.generateViewId());

        // Horizontal strip 100 pixels tall that holds the text; its colour "#0000cc00" has alpha
        // 00, so it is transparent.
        LinearLayout layout = new LinearLayout(mContext);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 100));

		layout.setOrientation(LinearLayout.HORIZONTAL);
    	layout.setBackgroundColor(Color.parseColor("#0000cc00"));

		layoutRow.addView(layout);
        
        ImageView image = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(    
				 background.getWidth() / 4,
				 ViewGroup.LayoutParams.MATCH_PARENT);
		params.weight = 1.0f;
		image.setLayoutParams(params);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		image.setImageResource(R.drawable.icodoc);

		TextView labelSubtitle = new TextView(mContext);
		LinearLayout.LayoutParams paramsSubtitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsSubtitle.weight = 1.0f;
		paramsSubtitle.gravity = Gravity.CENTER_VERTICAL;
    	labelSubtitle.setLayoutParams(paramsSubtitle);
		labelSubtitle.setMaxLines(3);
		// The placeholder stays whenever position is past the end of itemsList, for example right
		// after a letter click cleared it.
		labelSubtitle.setText("Cargando..");
		labelSubtitle.setTextSize(16);

    	labelSubtitle.setPadding(10, 10, 10, 10);
    	labelSubtitle.setBackgroundColor(Color.parseColor("#00cc0000"));
		labelSubtitle.setTextColor(Color.parseColor("#000000"));

		layout.addView(labelSubtitle);

        TextView label = new TextView(mContext);
        LinearLayout.LayoutParams params_label = new LinearLayout.LayoutParams(
				 background.getWidth() / 4,LinearLayout.LayoutParams.WRAP_CONTENT);
        params_label.weight = 1.0f;
        params_label.gravity = Gravity.CENTER;
        label.setLayoutParams(params_label);
        label.setMaxLines(2);
        label.setText("TITLE");
        label.setTextSize(20);

        label.setPadding(10, 0, 0, 0);
        label.setGravity(Gravity.CENTER);

        label.setBackgroundColor(Color.parseColor("#000000cc"));
		label.setTextColor(Color.parseColor("#cc0000"));

        try{
	    	// get throws IndexOutOfBoundsException for such positions, and the catch below absorbs
	    	// it.
	    	labelSubtitle.setText(itemsList.get(position));
	    } catch(Exception e){ /* list not loaded yet */ }
        
        return layoutRow;
    }
}

 }
