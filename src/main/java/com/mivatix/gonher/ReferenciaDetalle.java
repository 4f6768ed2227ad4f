/*
 * Shows the details of one catalog item that arrives as JSON text in the "product" extra, and
 * offers a button that opens the Llamen screen. onCreate does all the work in order: it styles the
 * action bar and sets up the process-wide ImageLoader singleton. It then binds the views, parses
 * the extra, fills the text fields and starts an asynchronous load of the item image into the top
 * ImageView. No state is kept in fields; everything lives in the views and in the ImageLoader
 * singleton.
 */
package com.mivatix.gonher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class ReferenciaDetalle extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referencia_detalle);
        // requireNonNull makes onCreate throw at once if the theme gives no action bar, which also
        // covers the unchecked getSupportActionBar call below.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        Drawable myDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(myDrawable);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showStubImage(R.drawable.placeholder)
                .cacheOnDisc(true)
                .build();

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LRULimitedMemoryCache(1024))
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        // ImageLoader is a singleton, so this configuration is shared by every screen that uses
        // it, and init is called again on each onCreate.
        ImageLoader.getInstance().init(config);

        ImageView topImageField = (ImageView) findViewById(R.id.imageTop);
        TextView topTitleField = (TextView) findViewById(R.id.titleTop);
        TextView codeField = (TextView) findViewById(R.id.codigoField);
        TextView nogonherField = (TextView) findViewById(R.id.nogonherField);
        TextView productoField = (TextView) findViewById(R.id.productoField);
        TextView fabricanteField = (TextView) findViewById(R.id.fabricanteField);
        TextView marcaField = (TextView) findViewById(R.id.marcaField);
        TextView modeloField = (TextView) findViewById(R.id.modeloField);
        TextView motorField = (TextView) findViewById(R.id.motorField);
        TextView descriptionField = (TextView) findViewById(R.id.description);

        Button contactoButton = (Button) findViewById(R.id.contactoButton);
        contactoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap starts a new Llamen activity on top of this one, with no extras.
                Intent myIntent = new Intent(getBaseContext(), Llamen.class);
                startActivity(myIntent);
            }
        });

        Bundle extra =getIntent().getExtras();
        // A missing extras bundle throws here; a missing "product" key gives null, and the
        // JSONObject constructor then throws inside the try, which the catch absorbs.
        String product = Objects.requireNonNull(extra).getString("product");
        try {
            JSONObject objectResult = new JSONObject(product);
            System.out.println("----------------------object: " + objectResult);
            // The expected shape is {"object": {...}} with code, link, img, name, product and
            // specs. getString throws on the first missing key, so fields set before that keep
            // their new text and later ones keep their layout values.
            JSONObject objectJson = objectResult.getJSONObject("object");
            String code = objectJson.getString("code");
            String link = objectJson.getString("link");
            String img = objectJson.getString("img");
            String name = objectJson.getString("name");
            String producto = objectJson.getString("product");
            String specs = objectJson.getString("specs").replace("//","\n");
            topTitleField.setText(name);
            descriptionField.setText(specs);
            // The "link" value goes into the code field, while "code" goes into the nogonher
            // field.
            codeField.setText(link);
            nogonherField.setText(code);
            productoField.setText(producto);

            // img holds only a path, so the host is prepended; "/fotos/a.jpg" becomes a full URL
            // on that host.
            img = "https://catalog.example:81" + img;

            // RGB_565 stores two bytes per pixel instead of four, and IN_SAMPLE_INT decodes at an
            // integer reduction when the image is larger than the view. The listener callbacks are
            // all empty.
            ImageLoader.getInstance().displayImage( img, topImageField, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build(), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        } catch (Exception ex) {

        }
    }

}
