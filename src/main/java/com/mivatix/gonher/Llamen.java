/*
 * Collects a name, phone number and comment and checks the first two on the UI thread. It then
 * posts all three as JSON to a mail endpoint from a background AsyncTask. Cancelar closes the
 * screen at once; LLamen runs the checks and, if they pass, starts SendFeedbackTask, which reads
 * the fields when it is constructed. When the request ends, a dialog appears whose OK button
 * closes the screen whether the send worked or not.
 */
package com.mivatix.gonher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Llamen extends AppCompatActivity {

    /**
     * Bound once in onCreate, then read both by the LLamen click handler and by SendFeedbackTask's
     * field initialisers.
     */
    private EditText nombreField, telefonoField, commentField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llamen);
        // requireNonNull makes a theme without an action bar fail here with NullPointerException
        // rather than at the setBackgroundDrawable call below.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Contacto");
        Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        nombreField = (EditText) findViewById(R.id.nombreField);
        telefonoField = (EditText) findViewById(R.id.numeroField);
        commentField = (EditText) findViewById(R.id.comentarioField);

        //botones
        Button buttonSave = (Button) findViewById(R.id.buttonCancelar);
        // This is the Cancelar button. It only finishes the activity, and a task already started
        // keeps running.
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button buttonMore = (Button) findViewById(R.id.buttonLLamen);
        buttonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The name only has to be non-empty, untrimmed, so a single space passes. The
                // phone must then be longer than seven characters and all digits: "5512345678"
                // passes, "1234567" fails on length and "55-1234-5678" fails on the digit check.
                if(nombreField.getText().toString().length() > 0){
                    if(telefonoField.getText().toString().length() <= 7 || !validate(telefonoField.getText().toString())){
                        Toast.makeText(getApplicationContext(), "Porfavor ingresa un Teléfono valido", Toast.LENGTH_LONG).show();
                    }else{

                        // Each tap that passes the checks starts a new task, so repeated taps send
                        // repeated requests.
                        new SendFeedbackTask().execute();

                        System.out.println("telefono: " + telefonoField.getText().toString());
                    }
                }else{
                    Toast.makeText(getApplicationContext(), "Porfavor ingresa tu Nombre", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * True only for one or more ASCII digits and a length above two; the caller's check for more
     * than seven characters already implies the length part.
     */
    private Boolean validate(String telefono){
        return (telefono.matches("[0-9]+") && telefono.length() > 2);
    }

    /**
     * Its fields are filled when the task object is created on the UI thread, so text edited after
     * the tap is not sent.
     */
    private class SendFeedbackTask extends AsyncTask<Void, Void, Boolean> {
        final String nombre = nombreField.getText().toString();
        final String telefono = telefonoField.getText().toString();
        final String comentario = commentField.getText().toString();


        @Override
        protected Boolean doInBackground(Void... params) {
            URL url;
            HttpURLConnection urlConnection = null;
            System.out.println("nombre: " + nombre + " telefono: " + telefono + " comentario: " + comentario);
            try {
                String formSubmissionUrl = "https://catalog-api.example/v2/mail";

                // Name and comment go out with accents stripped; the phone goes as typed, already
                // known to be digits only.
                JSONObject param = new JSONObject();
                try {


                    param.put("nombre", stripAccents(nombre));
                    param.put("telefono", telefono);
                    param.put("comentario", stripAccents(comentario));


                } catch (JSONException e) {
                    // A JSON failure is only logged; the request still goes out with whatever keys
                    // were put.
                    e.printStackTrace();
                }

                url = new URL(formSubmissionUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                urlConnection.setDoOutput(true);

                DataOutputStream localDataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                // Sent as UTF-8, as the Content-Type says. stripAccents has already turned accented
                // letters like "é" into their base letter.
                localDataOutputStream.write(param.toString().getBytes(StandardCharsets.UTF_8));

                // For an HTTP error status getInputStream throws, which lands in the catch below
                // and yields false.
                BufferedReader in=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String decodedString;

                StringBuilder sb = new StringBuilder();
                // Each line, even an empty one, adds a '\r', so any body with at least one line
                // counts as success; only an empty body gives false.
                while ((decodedString = in.readLine()) != null) {
                    sb.append(decodedString).append('\r');
                }

                decodedString = sb.toString();

                urlConnection.disconnect();
                return decodedString != null && !decodedString.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        protected void onPostExecute(final Boolean success) {
            // A screen already closed, by Cancelar or back, shows no dialog.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(Llamen.this);

            // Both branches close the screen on OK; only the message differs.
            if (success) {
                builder.setTitle("ACME");
                builder.setMessage("Seras contactado en breve");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            } else {

                builder.setTitle("ACME");
                builder.setMessage("No se puede contactar en este momento");
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });

            }

            builder.show();

        }

    }

    /**
     * NFD splits each accented letter into its base letter plus a combining mark, and the regex
     * then deletes the marks, so "Peña" becomes "Pena". Characters with no decomposition are left
     * as they are.
     */
    public static String stripAccents(String s) {
        s = Normalizer.normalize(s, Normalizer.Form.NFD);
        s = s.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
        return s;
    }

}
