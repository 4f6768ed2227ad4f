/*
 * Shows one question and its answer from the launching intent: the pregunta extra fills the title
 * view and respuesta fills the body, under an action bar with the shared background and an empty
 * title.
 */
package com.mivatix.gonher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

public class PreguntaDetalle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pregunta_detalle);

        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        final Drawable d = ResourcesCompat.getDrawable(getResources(),R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        TextView title = (TextView) findViewById(R.id.title);
        TextView respuesta = (TextView) findViewById(R.id.respuesta);

        Bundle bundle = getIntent().getExtras();
        // A launch without any extras throws here; a missing key leaves its view empty.
        String pregunta = Objects.requireNonNull(bundle).getString("pregunta");
        String explanation = bundle.getString("respuesta");

        title.setText(pregunta);
        respuesta.setText(explanation);

    }

}
