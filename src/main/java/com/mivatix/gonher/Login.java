/*
 * Collects name, surname, mail, phone, a type from three buttons and a state and city picked from
 * bundled JSON assets. It saves them to shared preferences and posts them as JSON to a user
 * endpoint. onCreate reads the last known location, fills the state spinner, and makes each state
 * selection refill the city spinner. The type buttons and getLocation write tipo, latitud and
 * longitud, which the send handler and SendFeedbackTask read later. A successful post reveals
 * topTutorial, whose tap closes the screen.
 */
package com.mivatix.gonher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    /**
     * bienvenido is the panel the type buttons hide; layoutCid is made visible once a state yields
     * at least one city.
     */
    private LinearLayout bienvenido, layoutCid;
    private EditText nombreField, apellidoField, mailField, phoneField;
    private ImageView topTutorial;

    private Spinner spinnerEdo, spinnerCid;

    /**
     * Assigned only in the send handler, just before the profile is written.
     */
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    /**
     * Preferences file the profile is written to, opened in private mode.
     */
    private static final String PREFS_NAME = "MyPrefsFile";


    /**
     * tipo is "1", "2" or "3" after a type button and null before. latitud and longitud are set
     * together by getLocation or both left null, and the send handler turns two nulls into "0".
     */
    private String tipo,latitud,longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Objects.requireNonNull(getSupportActionBar()).hide();



        // Called once per creation; the location is not refreshed later, so the values sent are
        // the ones known when the screen opened.
        getLocation();

        bienvenido = (LinearLayout) findViewById(R.id.bienvenido);
        topTutorial = (ImageView) findViewById(R.id.topTutorial);

        nombreField = (EditText) findViewById(R.id.nombreField);
        apellidoField = (EditText) findViewById(R.id.apellidoField);
        mailField = (EditText) findViewById(R.id.mailField);
        phoneField = (EditText) findViewById(R.id.phoneField);

        layoutCid = (LinearLayout) findViewById(R.id.layoutCid);

        //botones
        Button buttonPrivacy = (Button) findViewById(R.id.privacyButton);
        // Opens the privacy page in whichever app handles the link; a failure, such as no app for
        // it, is swallowed.
        buttonPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/aviso-de-privacidad.html"));
                    startActivity(intent);

                } catch (Exception e) {
                }
            }
        });

        // onPostExecute makes topTutorial visible after a successful send; tapping it finishes the
        // activity.
        topTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    finish();
            }
        });


        String[] paises = new String[]{"G-1024","G-1424","G-1042","G-1034","G-1450"};

        ArrayList<String> list=new ArrayList<String>();

        try {
            // Keeps only states whose idPais is "133" and sorts their names without regard to
            // case, so "baja california" comes before "Chiapas". If parsing fails partway, the
            // error is logged and the spinner gets the names added so far.
            JSONArray jsonArray = new JSONArray(loadJSONFromAsset("estados.json"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);


                if(object.getString("idPais").contentEquals("133")){
                    list.add(object.getString("nombre"));
                }


            }

            java.util.Comparator<String> comparator = new java.util.Comparator<String>() {
                @Override
                public int compare(String s1, String s2) {
                    return s1.compareToIgnoreCase(s2);
                }
            };
            java.util.Collections.sort(list, comparator);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        //----------------------spinner

        spinnerEdo = (Spinner) findViewById(R.id.spinner);
        spinnerCid = (Spinner) findViewById(R.id.spinnerCid);


            // The adapter is wrapped in NothingSelectedSpinnerAdapter together with its own row
            // layout for the no-selection state.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                    getBaseContext(), R.layout.spinneritem, list); //selected item will look like a spinner set from XML

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spinnerEdo.setAdapter(new NothingSelectedSpinnerAdapter(
                    spinnerArrayAdapter,
                    R.layout.contact_spinner_row_nothing_selected,
                    this));

        // Fires on each state selection and builds a fresh city adapter, so any earlier city
        // choice is lost.
        spinnerEdo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                ArrayList<String> list=new ArrayList<String>();

                try {
                    // Stays "" when nothing is selected or no state name matches; the city loop
                    // then adds only rows whose idEstado is also "".
                    String idE = "";

                    // Both assets are read and parsed again on every selection. The lookup is by
                    // exact name, and a later match overwrites an earlier one.
                    JSONArray jsonArray = new JSONArray(loadJSONFromAsset("estados.json"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);


                        if(spinnerEdo.getSelectedItem() != null && object.getString("nombre").contentEquals(spinnerEdo.getSelectedItem().toString())){

                            System.out.println(" 2: " + object.getString("idEstado"));
                            idE = object.getString("idEstado");
                        }

                    }

                    JSONArray jsonArray2 = new JSONArray(loadJSONFromAsset("municipios.json"));
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject object = jsonArray2.getJSONObject(i);

                        // Each matching city also makes layoutCid visible; nothing here hides it
                        // again, even if a later state has no cities.
                        if(object.getString("idEstado").contentEquals(idE)){
                            System.out.println("cid: " + object.getString("nombre"));
                            list.add(object.getString("nombre"));
                            layoutCid.setVisibility(View.VISIBLE);
                        }




                        // The list is re-sorted after every row read, so the adapter receives it
                        // in case-insensitive order.
                        java.util.Comparator<String> comparator = new java.util.Comparator<String>() {
                            @Override
                            public int compare(String s1, String s2) {
                                return s1.compareToIgnoreCase(s2);
                            }
                        };
                        java.util.Collections.sort(list, comparator);


                    }

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                            getBaseContext(), R.layout.spinneritem, list); //selected item will look like a spinner set from XML

                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Login.this is needed because inside the listener this refers to the
                    // anonymous class.
                    spinnerCid.setAdapter(new NothingSelectedSpinnerAdapter(
                            spinnerArrayAdapter,
                            R.layout.contact_spinner_row_nothing_selected,
                            Login.this));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Warns only when a selected item exists but its text is blank.
                System.out.println("entroo");
                if(spinnerEdo.getSelectedItem() != null  && spinnerEdo.getSelectedItem().toString().trim().length() < 1){
                    Toast.makeText(getApplicationContext(), "Por favor selecciona un estado", Toast.LENGTH_LONG).show();
                }
            }

        });


        // Each type button sets tipo to its own code and hides the bienvenido panel; pressing
        // another later just overwrites tipo.
        ImageButton b_refaccionario = (ImageButton) findViewById(R.id.buttonRefaccionario);
        b_refaccionario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bienvenido.setVisibility(View.GONE);
                    tipo = "1";

                } catch (Exception e) {
                }


            }
        });

        ImageButton b_mecanico = (ImageButton) findViewById(R.id.buttonMecanico);
        b_mecanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    bienvenido.setVisibility(View.GONE);
                    tipo = "2";

                } catch (Exception e) {
                }

            }
        });

        ImageButton b_clientefinal = (ImageButton) findViewById(R.id.buttonClienteFinal);
        b_clientefinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    bienvenido.setVisibility(View.GONE);
                    tipo = "3";

                } catch (Exception e) {
                }
            }
        });

        Button enviarB = (Button) findViewById(R.id.enviarButton);
        enviarB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in the order name, surname, mail, phone, state, city; the first
                // failure shows its toast and nothing is saved or sent. Name, surname and phone
                // are checked trimmed but stored and sent untrimmed.
                if(nombreField.getText().toString().trim().length() > 0){

                    if(apellidoField.getText().toString().trim().length() > 0){

                        if(!validateMail(mailField.getText().toString().trim())){
                            Toast.makeText(getApplicationContext(), "Por favor ingresa un correo electronico valido", Toast.LENGTH_LONG).show();

                        }else{

                            if(phoneField.getText().toString().trim().length() > 0){

                                // A null item or one with blank text counts as no state chosen.
                                if(spinnerEdo.getSelectedItem() == null || spinnerEdo.getSelectedItem().toString().trim().length() < 1){
                                    Toast.makeText(getApplicationContext(), "Por favor selecciona un estado", Toast.LENGTH_LONG).show();
                                }else{

                                    if(spinnerCid.getSelectedItem() == null || spinnerCid.getSelectedItem().toString().trim().length() < 1){
                                        Toast.makeText(getApplicationContext(), "Por favor selecciona una ciudad", Toast.LENGTH_LONG).show();
                                    }else{

                                        // getLocation sets both or neither, so two nulls mean
                                        // there was no fix; the server then receives "0" for each.
                                        if(latitud == null && longitud == null){
                                            latitud = "0";
                                            longitud = "0";
                                        }

                                        String nombre = nombreField.getText().toString();
                                        String apellido = apellidoField.getText().toString();
                                        String mail = mailField.getText().toString();
                                        String phone = phoneField.getText().toString();
                                        String estado = spinnerEdo.getSelectedItem().toString();
                                        String ciudad = spinnerCid.getSelectedItem().toString();

                                        System.out.println("nombre: " + nombre);
                                        System.out.println("apellido: " + apellido);
                                        System.out.println("mail: " + mail);
                                        System.out.println("phone: " + phone);
                                        System.out.println("tipo: " + tipo);
                                        System.out.println("latitud: " + latitud);
                                        System.out.println("longitud: " + longitud);
                                        System.out.println("estado: " + estado);

                                        // apply writes in the background, and the profile stays
                                        // saved even if the post below fails.
                                        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                        editor = settings.edit();

                                        // When no type button was pressed tipo is null, and
                                        // putString with null removes that key instead of storing
                                        // a value.
                                        editor.putString("nombre",nombre);
                                        editor.putString("apellido",apellido);
                                        editor.putString("mail",mail);
                                        editor.putString("phone",phone);
                                        editor.putString("tipo",tipo);
                                        editor.putString("latitud",latitud);
                                        editor.putString("longitud",longitud);
                                        editor.putString("estado",estado);
                                        editor.putString("ciudad",ciudad);

                                        editor.apply();

                                        // topTutorial appears once the server has the profile;
                                        // see onPostExecute. Tapping topTutorial closes the
                                        // screen.
                                        new SendFeedbackTask().execute();

                                    }


                                }



                            }else{
                                Toast.makeText(getApplicationContext(), "Por favor ingresa tu Teléfono", Toast.LENGTH_LONG).show();
                            }

                        }



                    }else{
                        Toast.makeText(getApplicationContext(), "Por favor ingresa tu Apellido", Toast.LENGTH_LONG).show();
                    }



                }else{
                    Toast.makeText(getApplicationContext(), "Por favor ingresa tu Nombre", Toast.LENGTH_LONG).show();
                }


            }
        });


    }

    private Boolean validateMail(String mail) {
        //Verificar Mail
        // que sea nombre@dominio.xx

        return mail.matches("^[\\w-_.+]*[\\w-_.]@([\\w]+\\.)+[\\w]+[\\w]$");
    }

    /**
     * Asks for no permission. Without fine or coarse access it shows a toast and leaves latitud
     * and longitud null. getBestProvider with false may return a disabled provider.
     */
    private void getLocation(){
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String bestProvider = Objects.requireNonNull(locationManager).getBestProvider(criteria, false);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(this,"First enable LOCATION ACCESS in settings.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        try {
            // getLastKnownLocation returns a cached fix and asks for no new one. A null result
            // raises the NullPointerException caught below before either field is set.
            Location location = locationManager.getLastKnownLocation(bestProvider);
            double latitude = location.getLatitude();
            System.out.println("latitude: " + latitude);
            // Both reads are on the same non-null object, so once latitud is set longitud is set
            // too.
            latitud = String.valueOf(latitude);
            double longitude = location.getLongitude();
            System.out.println("longitude: " + longitude);
            longitud = String.valueOf(longitude);

        }catch (NullPointerException e){
            e.printStackTrace();
            System.out.println("exep:"+e);
        }
    }

    @Override
    public void onBackPressed() {

        System.out.println("---------------back-----------");

    }

    /**
     * Sends a GET to the given URL with spaces encoded as %20 and no parameters. On success it
     * only logs the body; on failure it logs and shows a connection toast. onFinish then closes
     * the activity in both cases.
     */
    private void apiCall(String url){

        url = url.replace(" ", "%20");

        System.out.println(url);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.get(getBaseContext(), url, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {

                System.out.println("response: " + res);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable e) {

                System.out.println("error: " + res);

                Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {

                System.out.println("stop spinner");
                try {
                    finish();
                }catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("exep:"+ex);
                }

            }

        });

    }

    /**
     * Sizes the buffer from available(), reads the whole asset in one call and decodes it as
     * UTF-8; an IOException, such as a missing file, returns null.
     */
    private String loadJSONFromAsset(String file) {
        String json = null;
        try {
            InputStream is = getBaseContext().getAssets().open(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Posts the profile to the user endpoint. The spinner items are read when the task is
     * constructed in the send handler, which has already checked that both are non-null.
     */
    private class SendFeedbackTask extends AsyncTask<Void, Void, Boolean> {

        String nombre = nombreField.getText().toString();
        String apellido = apellidoField.getText().toString();
        String mail = mailField.getText().toString();
        String phone = phoneField.getText().toString();
        String edo = spinnerEdo.getSelectedItem().toString();
        String cid = spinnerCid.getSelectedItem().toString();


        @Override
        protected Boolean doInBackground(Void... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            // Returned only from the catch path; on success the method returns from inside the
            // try.
            Boolean result = true;
            try {
                String formSubmissionUrl = "https://catalog-api.example/v2/user";

                JSONObject param = new JSONObject();
                try {


                    param.put("nombre", stripAccents(nombre));
                    param.put("apellido", stripAccents(apellido));
                    param.put("mail", mail);
                    param.put("phone", phone);
                    // tipo, latitud and longitud are read from the activity's fields when the
                    // background thread runs, not when the task was created.
                    param.put("tipo", tipo);
                    param.put("latitud", latitud);
                    param.put("longitud", longitud);
                    param.put("estado", stripAccents(edo));
                    param.put("ciudad", stripAccents(cid));
                    // Always "Android" for requests from this client.
                    param.put("platform", "Android");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                url = new URL(formSubmissionUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setDoOutput(true);

                DataOutputStream localDataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                // Sent as UTF-8. Name, surname, state and city are stripped of combining marks
                // first; mail and phone are sent as typed.
                localDataOutputStream.write(param.toString().getBytes(StandardCharsets.UTF_8));

                // An HTTP error status makes getInputStream throw, so the catch turns it into
                // false.
                BufferedReader in=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String decodedString;

                StringBuilder sb = new StringBuilder();
                // Every line read appends '\r', so any non-empty response body counts as success.
                while ((decodedString = in.readLine()) != null) {
                    sb.append(decodedString).append('\r');
                }

                decodedString = sb.toString();

                urlConnection.disconnect();
                return decodedString != null && !decodedString.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        /**
         * A failed request says so and leaves the form open, so that it can be sent again.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                topTutorial.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), "Verifica tu conexion!", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same NFD split and mark removal as Llamen.stripAccents: "Nuevo León" becomes "Nuevo Leon".
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }
}
