/*
 * Shows either the commitment image or the warranty image, chosen by the required "Type" extra.
 * The warranty button opens a fixed web page in whatever app handles ACTION_VIEW. Matching is
 * exact and case-sensitive. Any other value keeps the layout's default image and button state, and
 * leaves the action bar title unset.
 */
package com.mivatix.gonher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

public class CompromisoGarantia extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compromiso_garantia);

        ImageView img =  findViewById(R.id.backImg);
        Button button = findViewById(R.id.garantiaInfo);

        Bundle extras = getIntent().getExtras();
        String Type = Objects.requireNonNull(extras).getString("Type");

        // Throws NullPointerException if there are no extras or no "Type" string. That makes the
        // unguarded use of Type in the second check safe to reach.
        if(Objects.requireNonNull(Type).contentEquals("compromiso")){
            img.setImageResource(R.drawable.nuestro_compromiso);
            // Hidden and disabled together, so the listener set below can't fire in the commitment
            // case.
            button.setVisibility(View.INVISIBLE);
            button.setEnabled(false);
            Objects.requireNonNull(getSupportActionBar()).setTitle("Compromiso");
            Drawable newDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(newDrawable);

        }

        if(Type.contentEquals("garantia")){
            img.setImageResource(R.drawable.garantiainfo);
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            Objects.requireNonNull(getSupportActionBar()).setTitle("Garantía");
            Drawable newDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(newDrawable);

        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.catalogo.example/autopartes/garantia-de-servicio.html"));
                startActivity(intent);
            }
        });

    }
}
