/*
 * Shows the picture for one product, chosen from the Type and Product string extras of the
 * launching intent. Nested exact string comparisons map each (Type, Product) pair to a drawable
 * id. That resource is decoded and, on API 22 or lower, rescaled through a Matrix if it is taller
 * than 3379 pixels, then placed in a new ImageView appended to linearLayout1. For the automotive
 * Complementos pair, a second image is prepared the same way and appended after the first.
 */
package com.mivatix.gonher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class ProductoDetalle extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_detalle);

        LinearLayout linearlayout = findViewById(R.id.linearLayout1);
        ImageView imageview = new ImageView(this);
        ImageView imageview2 = new ImageView(this);

        // The intent must carry extras with a Type string, or requireNonNull throws here. Product
        // is checked only inside a Type branch that matches.
        Bundle extras = getIntent().getExtras();
        String Type = Objects.requireNonNull(extras).getString("Type");
        String Product = extras.getString("Product");
        Objects.requireNonNull(Type);
        // The ifs below are not else-chained, but each branch's product names are distinct, so at
        // most one assignment runs. Otherwise image keeps its initial value.
        int image = 0;

        // contentEquals compares exact, case-sensitive text, so callers must send these names
        // exactly. For example, Type "Automotriz" with Product "Aceite_Transmision" selects
        // automlubaceitestrans.
        if (Type.contentEquals("Automotriz")) { //Automotriz
            Objects.requireNonNull(Product);
            if (Product.contentEquals("Filtros_Aceite")) {
                image = R.drawable.automfiltrosaceite;
            }
            if (Product.contentEquals("Filtros_Aire")) {
                image = R.drawable.automfiltrosaire;
            }
            if (Product.contentEquals("Filtros_Gasolina")) {
                image = R.drawable.automfiltrosgas;
            }
            if (Product.contentEquals("FiltrosGC_Aceite")) {
                image = R.drawable.automfiltrosgcaceite;
            }
            if (Product.contentEquals("FiltrosGC_Aire")) {
                image = R.drawable.automfiltrosgcaire;
            }
            if (Product.contentEquals("FiltrosGC_Gasolina")) {
                image = R.drawable.automfiltrosgcgas;
            }
            if (Product.contentEquals("Aceite_Motor")) {
                image = R.drawable.automlubaceitesmotor;
            }
            if (Product.contentEquals("Aceite_Transmision")) {
                image = R.drawable.automlubaceitestrans;
            }
            if (Product.contentEquals("Grasas")) {
                image = R.drawable.automlubgrasas;
            }
            if (Product.contentEquals("Anticongelantes")) {
                image = R.drawable.automlubanticongelantes;
            }
            if (Product.contentEquals("Liquido_Frenos")) {
                image = R.drawable.automlubliquidofrenos;
            }
            if (Product.contentEquals("Balatas")) {
                image = R.drawable.autombalatas;
            }
            if (Product.contentEquals("Acumuladores")) {
                image = R.drawable.automacumuladores;
            }
            if (Product.contentEquals("Bujias")) {
                image = R.drawable.autombujias;
            }
            if (Product.contentEquals("Complementos")) {
                image = R.drawable.automcomplementos1;
            }
        }
        // The key spellings differ from the automotive branch: "Aceites_transmision" here against
        // "Aceite_Transmision" there. Filtros_Diesel, Filtros_Agua and Hidraulicos exist only in
        // this branch.
        if (Type.contentEquals("Pesado")) { //Pesado
            Objects.requireNonNull(Product);
            if (Product.contentEquals("Filtros_Aceite")) {
                image = R.drawable.pesadofiltrosaceite;
            }
            if(Product.contentEquals("Filtros_Aire")){
                image = R.drawable.pesadofiltrosaire;
            }

            if(Product.contentEquals("Filtros_Diesel")){
                image = R.drawable.pesadofiltrodiesel;
            }

            if(Product.contentEquals("Filtros_Agua")){
                image = R.drawable.pesadofiltroagua;
            }
            if(Product.contentEquals("Aceite_Motor")){
                image = R.drawable.pesadolubaceitesmotor;
            }
            if(Product.contentEquals("Hidraulicos")){
                image = R.drawable.pesadolubhidraulicos;
            }
            if(Product.contentEquals("Aceites_transmision")){
                image = R.drawable.pesadolubtransmision;
            }
            if(Product.contentEquals("Grasas")){
                image = R.drawable.pesadolubgrasas;
            }
            if(Product.contentEquals("Anticongelantes")){
                image = R.drawable.pesadolubanticongelantes;
            }
            if(Product.contentEquals("Acumuladores")){
                image = R.drawable.pesadosacumuladores;
            }
            if(Product.contentEquals("Complementos")){
                image = R.drawable.pesadocomplementos;
            }
        }
        // This branch has its own product names; none of them overlaps with the other two
        // branches.
        if(Type.contentEquals("Otros")){
            Objects.requireNonNull(Product);
            if(Product.contentEquals("Aceite_motocicleta_4tiempos")){
                image = R.drawable.otroslubmotos4tiempos;
            }
            if(Product.contentEquals("Aceite_motocicleta_2tiempos")){
                image = R.drawable.otroslubmotos2tiempos;
            }
            if(Product.contentEquals("Aceite_motores_fueradeborda")){
                image = R.drawable.otroslubmotosfueraborda;
            }
            if(Product.contentEquals("Acumuladores_moto")){
                image = R.drawable.otrosacummotos;
            }
            if(Product.contentEquals("Acumuladores_maritimo")){
                image = R.drawable.otrosacummaritimos;
            }
        }

        // The bitmap is decoded in full only to read its size. In the else path the ImageView
        // loads the resource again by id.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), image); //Con esto escalo la imagen dependiendo la version de Android

        // Only the height is tested here, unlike Productos, which also tests the width.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379)){
            float width = bm.getWidth();
            float height = bm.getHeight();
            float maxImage = 4096;

            // The smaller ratio brings the larger side to 4096 while keeping the aspect ratio. For
            // example, 2000x5000 gives min(2.048, 0.8192) = 0.8192, which scales the image to
            // about 1638x4096.
            float ratio = Math.min(maxImage / width, maxImage / height);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            // createBitmap applies the matrix to the whole source region; the true flag filters
            // the result while scaling.
            Bitmap bmProduct = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
            imageview.setImageBitmap(bmProduct);
        }
        else{
            imageview.setImageResource(image);
        }
        // With MATCH_PARENT, CENTER_INSIDE and adjustViewBounds, the image shrinks evenly to fit
        // the view when it is larger than the view, and is shown centred at its own size
        // otherwise.
        imageview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageview.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageview.setAdjustViewBounds(true);
        linearlayout.addView(imageview);

        // Only the automotive Complementos has a second image, automcomplementos2.
        if(Type.contentEquals("Automotriz") && Product.contentEquals("Complementos")){
            // Built with the same decode, threshold and scaling steps as the first image, then
            // added to linearLayout1 after it.
            int image2 = R.drawable.automcomplementos2;
            Bitmap bm2 = BitmapFactory.decodeResource(getResources(), image2);
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm2.getHeight() > 3379)) {
                float width = bm2.getWidth();
                float height = bm2.getHeight();
                float maxImage = 4096;

                float ratio = Math.min(maxImage / width, maxImage / height);

                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);
                Bitmap bmProduct2 = Bitmap.createBitmap(bm2, 0, 0, (int) width, (int) height, matrix, true);
                imageview2.setImageBitmap(bmProduct2);
            } else {
                imageview2.setImageResource(image2);
            }
            imageview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageview2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageview2.setAdjustViewBounds(true);
            linearlayout.addView(imageview2);
        }
    }
}
