/*
 * Fetches a list of part cross-references from the address in the "URL" extra and shows each as a
 * row. The top text gives the competitor part number and brand; the lower text gives the material
 * code, description and note. The GET handler stores each element of the response array as JSON
 * text in itemsList and posts setListAdapter, which rebuilds the ListView. MyAdapter and the row
 * click then parse that text again by position. Tapping a row opens the Browser activity on the
 * technical sheet for that row's MATERIAL, and the up arrow closes the screen.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class ReferenciaResults extends AppCompatActivity {

	/**
	 * Created on the main thread, so posted Runnables run on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Each entry is one response element kept as JSON text; once setListAdapter has run, its
	 * positions match the adapter's positions.
	 */
	private final ArrayList<String> itemsList = new ArrayList<>();
	ProgressBar spinner;
	private LinearLayout background;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referencia_results);
		Objects.requireNonNull(getSupportActionBar()).setTitle("Consulta");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// A plain rectangle filled with the paint color serves as the action bar background.
		ShapeDrawable actionbarcolor = new ShapeDrawable(new RectShape());
		actionbarcolor.getPaint().setColor( Color.parseColor("#cc0000"));
		actionbarcolor.getPaint().setStrokeWidth(1000f);

		getSupportActionBar().setBackgroundDrawable(actionbarcolor);

		String[] placeholder = {"Cargando..."};
		background = (LinearLayout) findViewById(R.id.columnslayout);

		list = new ListView(getBaseContext());
		list.setBackgroundColor(Color.parseColor("#00ffffff"));
		// The single placeholder row has no entry in itemsList, so both getView and the click
		// handler throw on it and leave it unchanged.
		list.setAdapter(new MyAdapter(getBaseContext(), placeholder));
		list.setDivider(new ColorDrawable(Color.TRANSPARENT));
		list.setDividerHeight( 1);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// For the placeholder row, or a row without MATERIAL, this throws and the tap
					// does nothing.
					JSONObject product = new JSONObject(itemsList.get(position));
					String material = product.getString("MATERIAL");

					Intent myIntent = new Intent(getBaseContext(), Browser.class);
					// The material value is appended as the Articulo query parameter. Browser
					// receives the page address under "URL" and its heading under "Title".
					myIntent.putExtra("URL", "https://catalog-web.example/FichaTecnica.aspx?Articulo="+material);
					myIntent.putExtra("Title", "Ficha Técnica");
					startActivity(myIntent);
				} catch (Exception ex) {}
			}
		});


		background.addView(list);


		Bundle extra = getIntent().getExtras();
		// The caller must supply "URL", and a missing bundle or key throws here. Only spaces are
		// escaped, as %20; all other characters pass through as given.
		String api_url = Objects.requireNonNull(Objects.requireNonNull(extra).getString("URL")).replace(" ", "%20");
		System.out.println(api_url);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		client.get(getBaseContext(), api_url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String res) {

				try {
					JSONArray objectJson = new JSONArray(res);

					for (int i = 0; i < objectJson.length(); i++) {

						// getString turns a non-string element, such as an object, into its JSON
						// text, which getView and the click handler parse back later.
						String item = objectJson.getString(i);
						itemsList.add(item);

					}

					// If parsing fails before this point, the refresh is skipped and the list
					// keeps its placeholder row.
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
			public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
				System.out.println("error: " + res);
				Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				System.out.println("stop spinner");
			}

		});
	}

	private void setListAdapter() {
		try {

			final String[] itemsArray = new String[itemsList.size()];
			String[] itemsOut = itemsList.toArray(itemsArray);
			list.setAdapter(new MyAdapter(getBaseContext(), itemsOut));
		} catch (Exception ignored) {

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow closes the screen; the event is still passed to the superclass
				// afterwards.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	private class MyAdapter extends ArrayAdapter<String> {
		private final Context mContext;

		MyAdapter(Context context, String[] strings) {
			super(context, -1, -1, strings);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new row and ignores convertView. The text column below is given
			// the container's full current width.
			LinearLayout listItemLayout = new LinearLayout(mContext);
			ViewGroup.LayoutParams parms2 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);


			listItemLayout.setLayoutParams(new LinearLayout.LayoutParams(parms2));
			listItemLayout.setBackgroundColor(Color.parseColor("#ffffffff"));
			listItemLayout.setId(View.generateViewId());

			LinearLayout horizLayout = new LinearLayout(mContext);

			ViewGroup.LayoutParams parms = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			horizLayout.setLayoutParams(parms);
			horizLayout.setOrientation(LinearLayout.HORIZONTAL);
			horizLayout.setBackgroundColor(Color.parseColor("#ffffffff"));

			listItemLayout.addView(horizLayout);



			LinearLayout textLayout = new LinearLayout(mContext);
			textLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams txtLayParms = new LinearLayout.LayoutParams(
					background.getWidth(),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			txtLayParms.gravity = Gravity.CENTER_VERTICAL;

			textLayout.setBackgroundColor(Color.parseColor("#0000cc00"));
			textLayout.setLayoutParams(txtLayParms);

			horizLayout.addView(textLayout);




			TextView competidorField = new TextView(mContext);

			LinearLayout.LayoutParams competidorparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			competidorField.setLayoutParams(competidorparams);

			competidorField.setMaxLines(3);
			competidorField.setText("Cargando...");
			competidorField.setTextSize(14);
			competidorField.setBackgroundColor(Color.parseColor("#00cc0000"));
			competidorField.setTextColor(Color.parseColor("#000000"));
			competidorField.setPadding( 40, 40, 40, 0);
			textLayout.addView(competidorField);


			TextView gonherField = new TextView(mContext);

			LinearLayout.LayoutParams gonherparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gonherField.setLayoutParams(gonherparams);

			gonherField.setMaxLines(4);
			gonherField.setText("");
			gonherField.setTextSize( 14);
			gonherField.setBackgroundColor(Color.parseColor("#000000cc"));
			gonherField.setTextColor(Color.parseColor("#000000"));
			gonherField.setPadding( 40, 0, 40, 40);
			textLayout.addView(gonherField);

			View theDivider = new View(mContext);
			theDivider.setBackgroundColor(Color.parseColor("#000000"));

			// A 2-pixel line at the bottom of the text column separates rows, since the ListView
			// divider is transparent.
			textLayout.addView(theDivider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

			try {
				// All five keys must be present. If any getString throws, neither text is set, and
				// the row shows "Cargando..." above an empty field. For example NUMERO_PARTE "X1"
				// with FABRICANTE "M1" gives "Número Parte Competidor: X1" and "Marca Competidor:
				// M1" on two lines.
				JSONObject product = new JSONObject(itemsList.get(position));
				System.out.println("product: " + product);
				String descCom = product.getString("DESCRIPCION_CTA");
				String matID = product.getString("MATERIAL");
				String partNumber = product.getString("NUMERO_PARTE");
				String partidaCompetitor = product.getString("FABRICANTE");
				String notas = product.getString("NOTAS");

				competidorField.setText("Número Parte Competidor: " + partNumber + " \nMarca Competidor: " + partidaCompetitor);
				// MATERIAL is shown after the code label, and DESCRIPCION_CTA after the number
				// label.
				gonherField.setText("Código Gonher: " + matID + " \nNúmero Gonher:" + descCom +"\nNota: "+notas);

			} catch (Exception ignored) {
			}
			return listItemLayout;
		}
	}
}
