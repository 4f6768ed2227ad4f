/*
 * Shows the detail screen for one of six entries, chosen by the integer "Empresa" extra that the
 * Empresas list sets to the tapped row's position. Each value from 0 to 5 sets its own action bar
 * title and image. All six use the same action bar background.
 */
package com.mivatix.gonher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

public class EmpresaDetalle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresa_detalle);

        ImageView imageView = findViewById(R.id.imageBack);

        // Throws if the activity is started with no extras. A bundle without "Empresa" gives
        // getInt 0, so the first entry is shown.
        Bundle Extra = Objects.requireNonNull(getIntent().getExtras());
        int empresa = Extra.getInt("Empresa");

        Drawable mDrawable= null;

        // Each value has its own if. Any value outside 0 to 5 matches none, and the layout's own
        // image stays with the default title.
        if (empresa==0) {
            imageView.setImageResource(R.drawable.empresas_gonher);
            Objects.requireNonNull(getSupportActionBar()).setTitle("Gonher de México");
            // Every branch loads the same background drawable. A null theme resolves it without
            // theme attributes.
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
        }
        if (empresa==1) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Lubricantes de América");
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
            imageView.setImageResource(R.drawable.empresas_lubral);
        }
        if (empresa==2) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Enerya");
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
            imageView.setImageResource(R.drawable.empresas_enerya);
        }
        if (empresa==3) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Riasa");
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
            imageView.setImageResource(R.drawable.empresas_riasa);
        }
        if (empresa == 4) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Mighty Auto Parts");
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
            imageView.setImageResource(R.drawable.empresas_mighty);
        }
        if (empresa == 5) {
            Objects.requireNonNull(getSupportActionBar()).setTitle("Química Góncal");
            mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
            getSupportActionBar().setBackgroundDrawable(mDrawable);
            imageView.setImageResource(R.drawable.empresas_quimica);
        }
    }
}
