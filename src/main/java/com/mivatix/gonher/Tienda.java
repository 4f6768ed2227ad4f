/*
 * Shows one store's details. The store's JSON record and its name arrive as intent extras; the
 * name becomes the action-bar title, and six text views receive the city, state, both address
 * lines, postal code and phone.
 */
package com.mivatix.gonher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Tienda extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tienda);

        TextView leftText   = findViewById(R.id.leftText);
        TextView rightText = findViewById(R.id.rightText);
        TextView address1 = findViewById(R.id.address1);
        TextView address2 = findViewById(R.id.address2);
        TextView cp = findViewById(R.id.codigopostal);
        TextView telefonos = findViewById(R.id.telefonos);

        Bundle extras = getIntent().getExtras();

        // Missing extras make requireNonNull throw, so onCreate fails before any view is filled.
        String jsonResponse = Objects.requireNonNull(extras).getString("Tienda");
        String title = extras.getString("TiendaName");

        // Change Title
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);

        // Change backgound
        Drawable bg = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(bg);

        try {
            // Load data
            JSONObject jtienda = new JSONObject(jsonResponse);
            // All six keys are read before any view is set. One missing key throws JSONException,
            // which the catch only logs, and every text view keeps the text the layout gives it.
            String city = jtienda.getString("city");
            String state = jtienda.getString("state");
            String a1 = jtienda.getString("address1");
            String a2 = jtienda.getString("address2");
            String post = jtienda.getString("postal_code");
            String phone = jtienda.getString("phone");

            leftText.setText(city);
            rightText.setText(state);
            address1.setText(a1);
            address2.setText(a2);
            // The postal code gets a "C.P. " prefix; for example, 64000 is shown as "C.P. 64000".
            cp.setText("C.P. "+post);
            telefonos.setText(phone);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
