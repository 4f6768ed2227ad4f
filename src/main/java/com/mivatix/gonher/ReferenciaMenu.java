/*
 * Lets the user pick a part number, either by tapping a letter in a generated A-Z bar or by typing
 * a search, and returns the choice to the calling activity. Both paths call loadLetter, which asks
 * the web service for matching part ids. Its handler appends them to itemsList and posts
 * setListAdapter, which rebuilds the ListView adapter from that list. MyAdapter and the row click
 * both read itemsList by position, so it is the state shared by the network callback, the rows and
 * the selection. Tapping a row ends the activity with RESULT_OK and the part id under "return".
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ReferenciaMenu extends AppCompatActivity {

	protected static final String PUBLIC_STATIC_STRING_IDENTIFIER = null;
	/**
	 * Created on the main thread while the activity is constructed, so Runnables posted to it run
	 * on the UI thread, where the adapter is replaced.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Part ids of the current result, read by position by MyAdapter and the row click; rows and
	 * list are kept in step by installing a new adapter after each change.
	 */
	private final ArrayList<String> itemsList = new ArrayList<>();
	private EditText searchBox;
	private LinearLayout background;
	private ListView list;
	private ProgressBar spinner;
	private RelativeLayout searchView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referencia_menu);
		Objects.requireNonNull(getSupportActionBar()).setTitle("");
		this.searchBox = (EditText) findViewById(R.id.searchBox);
		ImageButton searchButton = (ImageButton) findViewById(R.id.searchButton);
		this.searchView = (RelativeLayout) findViewById(R.id.searchView);
		Drawable myDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
		getSupportActionBar().setBackgroundDrawable(myDrawable);

		spinner = (ProgressBar) findViewById(R.id.progressBar1);


		LinearLayout horizLayout = (LinearLayout) findViewById(R.id.horizLayout);

		String [] letters = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};

		// Builds 26 equal-weight buttons. Each stores its letter as the view tag, and the click
		// handler reads the tag back.
		for ( int i = 0; i < letters.length;i++) {
			String letter = letters[i];
			// Create a button for each letter.
			Button letterButton = new Button(getBaseContext());

			// Add some layout params
			letterButton.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f) {{
				// Vertical center
				gravity = Gravity.CENTER_VERTICAL;
			}});
			letterButton.setText(letters[i]);
			letterButton.setTag(letters[i]);
			letterButton.setTextSize(20);
			letterButton.setPadding(10, 10, 10, 10);
			letterButton.setBackgroundColor(Color.parseColor("#000000"));
			letterButton.setTextColor(Color.parseColor("#ffffff"));
			letterButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("selected: "+ v.getTag());
					// Clearing first makes the response replace the old rows instead of adding to
					// them. The list stays disabled until onFinish re-enables it, so rows can't be
					// tapped while the request runs.
					itemsList.clear();
					loadLetter(v.getTag().toString());
					spinner.setVisibility(View.VISIBLE);
					list.setEnabled(false);
				}
			});
			horizLayout.addView(letterButton);
		}

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner.setVisibility(View.VISIBLE);

				// The typed text goes through the same filtering as a letter. itemsList is not
				// cleared on this path, so the returned ids follow any already listed.
				loadLetter(searchBox.getText().toString());
			}
		});


		String[] placeholder = {"Cargando..."};
		background = (LinearLayout) findViewById(R.id.columnslayout);

		// The list is built in code and added to columnslayout; it shows the single placeholder
		// entry until the first response arrives.
		list = new ListView(getBaseContext());
		list.setBackgroundColor(Color.parseColor("#ffffff"));
		list.setAdapter(new MyAdapter(getBaseContext(), placeholder));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The placeholder row has no item behind it.
				if (position >= itemsList.size()) {
					return;
				}
				System.out.println("selected: "+ itemsList.get(position));

				Intent intent = new Intent();
				// The caller reads the chosen part id from the "return" extra of the result.
				intent.putExtra("return", itemsList.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		background.addView(list);

	}

	/**
	 * Copies itemsList into an array and installs a fresh MyAdapter, so every row is rebuilt; an
	 * empty list shows no rows.
	 */
	private void setListAdapter() {
		try {

			final String [] itemsArray = new String[itemsList.size()];
			String[] itemsOut = itemsList.toArray(itemsArray);
			list.setAdapter(new MyAdapter(getBaseContext(), itemsOut));
		} catch (Exception ex) {

		}
	}

	private void loadLetter( String letter) {
		// Everything except ASCII letters and digits is removed before the value goes into the
		// path. For example "ab-12 /x" becomes "ab12x", and input made only of symbols leaves the
		// last path segment empty.
		String newletter = letter.replaceAll("[^A-Za-z0-9]", "");
		String url = "https://catalog-api.example/v2/referencian/ayuda/"+newletter;
		url = url.replace(" ", "%20");
		System.out.println(url);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		client.get(getBaseContext(), url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {

				try {
					// The response must be a JSON array of objects that each have NUMERO_PARTE_ID.
					// A parse error or missing key stops the loop before the post, so ids already
					// added stay but the adapter is not refreshed.
					JSONArray objectJson = new JSONArray(res);

					for (int i = 0; i < objectJson.length(); i++) {

						String item = objectJson.getJSONObject(i).getString("NUMERO_PARTE_ID");
						itemsList.add(item);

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
				// The search panel is hidden after every successful HTTP response, even when
				// parsing failed.
				searchView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				System.out.println("error: " + res);
				Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				System.out.println("stop spinner");
				try {
					spinner.setVisibility(View.INVISIBLE);
					list.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("exep:" + e);
				}
			}

		});
	}
	private class MyAdapter extends ArrayAdapter<String> {
		private final Context mContext;

		MyAdapter(Context context, String[] strings) {
			// getView is overridden to build every row in code, so the -1 resource ids are not
			// used for list rows.
			super(context, -1, -1, strings);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is built on each call and convertView is ignored, so scrolling creates
			// fresh views every time.
			LinearLayout listItemLayout = new LinearLayout(mContext);
			ViewGroup.LayoutParams parms2 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);


			listItemLayout.setLayoutParams(parms2);
			listItemLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
			listItemLayout.setId(View.generateViewId());

			LinearLayout horizLayout = new LinearLayout(mContext);



			// Each row is a fixed 100 pixels high.
			ViewGroup.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					100);

			horizLayout.setLayoutParams(parms);
			horizLayout.setOrientation(LinearLayout.HORIZONTAL);
			horizLayout.setBackgroundColor(Color.parseColor("#0000cc00"));

			listItemLayout.addView(horizLayout);

			ImageView itemImage = new ImageView(mContext);

			// The width is a quarter of the container's current width, e.g. 270 px when
			// columnslayout is 1080 px wide; before layout that width is 0.
			LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(
							background.getWidth() / 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
			imageparams.weight = 1;


			itemImage.setLayoutParams(imageparams);
			itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			itemImage.setImageResource(R.drawable.icodoc);


			TextView descriptionField = new TextView(mContext);

			LinearLayout.LayoutParams descrparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			descrparams.weight = 1.0f;
			descrparams.gravity = Gravity.CENTER_VERTICAL;
			descriptionField.setLayoutParams(descrparams);

			descriptionField.setMaxLines(3);
			descriptionField.setText("Cargando..");
			descriptionField.setTextSize(16);
			descriptionField.setPadding(10, 10, 10, 10);
			descriptionField.setBackgroundColor(Color.parseColor("#00cc0000"));
			descriptionField.setTextColor(Color.parseColor("#000000"));

			horizLayout.addView(descriptionField);


			TextView titleField = new TextView(mContext);

			LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(
					background.getWidth() / 4,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleparams.weight = 1.0f;
			titleparams.gravity = Gravity.CENTER;

			titleField.setLayoutParams(titleparams);

			titleField.setMaxLines(2);
			titleField.setText("TITLE");
			titleField.setTextSize(20);
			titleField.setPadding(10, 0, 0, 0);
			titleField.setGravity(Gravity.CENTER);
			titleField.setBackgroundColor(Color.parseColor("#000000cc"));
			titleField.setTextColor(Color.parseColor("#cc0000"));


			// The text comes from itemsList rather than the adapter's own array. For the
			// placeholder row itemsList is empty, get throws, and the row keeps its "Cargando.."
			// text.
			try {
				descriptionField.setText(itemsList.get(position));

			} catch (Exception ex) {

			}


			return listItemLayout;
		}

	}
}
