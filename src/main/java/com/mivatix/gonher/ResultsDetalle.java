/*
 * Displays one product, passed as a JSON string in the "product" extra, with vehicle fields read
 * from the "MyPrefsFile" preferences. onCreate wires four buttons first, then parses the product
 * and fills nota, notaText and linker. The click listeners read those fields only when tapped, so
 * they see the values assigned later in onCreate. Any exception while parsing or filling the
 * screen is swallowed: the remaining steps are skipped and the views keep their layout contents.
 */
package com.mivatix.gonher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Objects;

import org.json.JSONObject;


public class ResultsDetalle extends AppCompatActivity {

    /**
     * Text from the product's "note" key, shown by the note button's dialog. If parsing stops
     * before it is read it stays null, and the dialog shows "Información adicional: null".
     */
    private String nota;

    /**
     * Material code sent as the Articulo query value of the technical sheet page. It is "NA" for
     * rows without DESCRIPCION, and null if parsing fails before it is set.
     */
    private String linker;

    private String notaText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_detalle);
        Objects.requireNonNull(getSupportActionBar()).setTitle("");

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        //noinspection ConstantConditions
        getSupportActionBar().setBackgroundDrawable(drawable);

        // Same defaults that ResultList gives the shared ImageLoader singleton.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.placeholder)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LRULimitedMemoryCache(1024))
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

        ImageView img = findViewById(R.id.imageTop);
        TextView top = findViewById(R.id.titleTop);
        TextView codigo = findViewById(R.id.codigoField);
        TextView nogonher = findViewById(R.id.nogonherField);
        TextView producto = findViewById(R.id.productoField);
        //Notas
        TextView notasTitle = findViewById(R.id.notasTitle);
        TextView notasField = findViewById(R.id.notasField);
        TextView fabricanteTitle = findViewById(R.id.fabricanteTitle);
        TextView marcaTitle = findViewById(R.id.marcaTitle);
        TextView modeloTitle = findViewById(R.id.modeloTitle);
        TextView motorTitle = findViewById(R.id.motorTitle);
        TextView fabricante = findViewById(R.id.fabricanteField);
        TextView marca = findViewById(R.id.marcaField);
        TextView modelo = findViewById(R.id.modeloField);
        TextView motor = findViewById(R.id.motorField);
        TextView description = findViewById(R.id.description);
        //BUTTON
        final Button botonContacto = findViewById(R.id.contactoButton);
        final Button botonAplicaciones = findViewById(R.id.aplicacionesButton);
        final Button btnDialogNote = findViewById(R.id.descButton);
        final Button botonNota = findViewById(R.id.notaButton);

        botonNota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ResultsDetalle.this)
                        .setMessage("Información adicional: " + nota)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        // Shows notaText, which holds DESCRIPCION for server rows or "name" for other rows.
        btnDialogNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(ResultsDetalle.this)
                        .setMessage("Descripción: " + notaText)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });

        botonAplicaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent myIntent = new Intent(getBaseContext(), Browser.class);
                // For a row without DESCRIPCION the page opens as
                // ...FichaTecnica.aspx?Articulo=NA.
                myIntent.putExtra( "URL","https://catalog-web.example/FichaTecnica.aspx?Articulo="+linker);
                myIntent.putExtra( "Title","Ficha Técnica");
                startActivity(myIntent);
            }
        });

        botonContacto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myIntent = new Intent(getBaseContext(), Tabs.class);
                myIntent.putExtra( "showVideo","contacto");
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing Tabs instance in the back stack and
                // finishes the activities above it; showVideo="contacto" goes with it.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }
        });

        Bundle extras = getIntent().getExtras();
        // A missing bundle fails in requireNonNull before the try. A missing "product" string
        // makes the JSONObject constructor throw inside the try, which leaves the screen unfilled.
        String objectString = Objects.requireNonNull(extras).getString("product");
        try {
            JSONObject jsonObject = new JSONObject(objectString);

            String label;
            String desc;
            String material;
            String product;
            // Server rows need DESCRIPCION_CTA, MATERIAL, PDESC and MDESC, and product is PDESC
            // and MDESC joined by a space. Other rows show only their name, with "NA" in the code,
            // number and product fields.
            if(jsonObject.has("DESCRIPCION")){
                desc = jsonObject.getString("DESCRIPCION_CTA");
                label = jsonObject.getString("DESCRIPCION");
                material = jsonObject.getString("MATERIAL");
                product = jsonObject.getString("PDESC")+" "+jsonObject.getString("MDESC");

            }else{
                desc = "NA";
                label = jsonObject.getString("name");
                material = "NA";
                product = "NA";
            }
            // NOTAS is optional and defaults to empty, which hides the notes block below.
            String notes = jsonObject.has("NOTAS") ? jsonObject.getString("NOTAS") : "";

            linker = material;
            // The description dialog shows the product's description.
            notaText = label;

            String resImg = jsonObject.getString("img");
            System.out.println("name: "+label);
            System.out.println("img: "+resImg);

            // Each vehicle field is hidden along with its title when the stored value is missing,
            // empty or the literal text "null".
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            // The "" default sends a missing preference down the hidden path of the checks below.
            String raFabricante = settings.getString("Fabricante", "");
            String raMarca = settings.getString("Marca", "");
            String raModelo = settings.getString("Modelo", "");
            String raMotor = settings.getString("Motor", "");

            if(raFabricante == null || raFabricante.isEmpty() || raFabricante.equals("null")) {
                fabricanteTitle.setVisibility(View.GONE);
                fabricante.setVisibility(View.GONE);
            }else{
                fabricanteTitle.setVisibility(View.VISIBLE);
                fabricante.setVisibility(View.VISIBLE);
            }

            if(raMarca == null || raMarca.isEmpty() || raMarca.equals("null")) {
                marcaTitle.setVisibility(View.GONE);
                marca.setVisibility(View.GONE);
            }else{
                marcaTitle.setVisibility(View.VISIBLE);
                marca.setVisibility(View.VISIBLE);
            }

            if(raModelo == null || raModelo.isEmpty() || raModelo.equals("null")) {
                modeloTitle.setVisibility(View.GONE);
                modelo.setVisibility(View.GONE);
            }else{
                modeloTitle.setVisibility(View.VISIBLE);
                modelo.setVisibility(View.VISIBLE);
            }

            if(raMotor == null || raMotor.isEmpty() || raMotor.equals("null")) {

                motorTitle.setVisibility(View.GONE);
                motor.setVisibility(View.GONE);
            }else{

                motorTitle.setVisibility(View.VISIBLE);
                motor.setVisibility(View.VISIBLE);
            }
            top.setText(label);
            codigo.setText(material);
            nogonher.setText(desc);
            producto.setText(product);
            notasField.setText(notes);
            // Notes show only when they are non-blank and not the literal "null"; for example, "
            // " or "null" hides them.
            if(notes != null && !notes.trim().isEmpty() && !notes.equals("null")) {
                notasTitle.setVisibility(View.VISIBLE);
                notasField.setVisibility(View.VISIBLE);
            }else{
                notasTitle.setVisibility(View.GONE);
                notasField.setVisibility(View.GONE);
            }
            fabricante.setText(raFabricante);
            marca.setText(raMarca);
            modelo.setText(raModelo);
            motor.setText(raMotor);
            // Backslashes are stripped from the joined URL, so a path stored as \/img\/a.png
            // becomes /img/a.png.
            String URL = "https://catalog-images.example:81"+resImg;
            String out = URL.replace("\\", "");
            System.out.println("imgURL: "+out);

            ImageLoader imageLoader = ImageLoader.getInstance();
            // Replaces the local options for this single display call with RGB_565 decoding and
            // in-sample scaling.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();

            imageLoader.displayImage(out,img,options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String string, View view){

                }
                @Override
                public void onLoadingFailed(String string, View view, FailReason fr){

                }
                @Override
                public void onLoadingComplete(String string, View view, Bitmap bmp){

                }
                @Override
                public void onLoadingCancelled(String string, View view){

                }
            });

            // "note" is read last and is required. If the key is missing, the throw leaves nota
            // null and the button's visibility as the layout set it. Two or more characters show
            // the button: "ok" shows it, "x" does not.
            nota = jsonObject.getString("note");
            if (nota.length()>=2) {
                botonNota.setVisibility(View.VISIBLE);
            }

        } catch(Exception ex) {
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.results_detalle, menu);
        return true;
    }

    /**
     * Every menu item acts as back, including the action bar's up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
