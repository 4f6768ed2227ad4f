/*
 * Builds the about-us screen from five image buttons, each showing a drawable and opening another
 * screen. Every button follows the same pattern. It decodes its drawable, and on API 22 or lower,
 * when either side exceeds 3379 px, it scales the bitmap so the larger side becomes 4096 px;
 * otherwise it sets the resource directly. Compromiso and garantia both open CompromisoGarantia,
 * and historia and filosofia both open HistoriaFilosofia; each pair is told apart only by the Type
 * extra. The empresas button opens Empresas with no extra.
 */
package com.mivatix.gonher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Nosotros extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to container.
        View v = inflater.inflate(R.layout.activity_nosotros, container, false);

        ImageButton compromisoButton = (ImageButton) v.findViewById(R.id.compromisoButton);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.compromiso);
        // On API 22 and below, large images are rescaled to fit within 4096 px
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth() > 3379)) {
            float MAX_BITMAP_SIZE = 4096;
            // The smaller of the two ratios brings the larger side to exactly 4096 and keeps the
            // aspect ratio. For example, a 5000x3000 image gets 0.8192 and becomes about
            // 4096x2458.
            float ratio = Math.min(MAX_BITMAP_SIZE / bm.getWidth(), MAX_BITMAP_SIZE / bm.getHeight());

            Matrix matrix = new Matrix();

            matrix.postScale(ratio, ratio);

            // Takes the whole source area (0,0,width,height), with filtering on for smoother
            // scaling.
            Bitmap scaledBitmap =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            compromisoButton.setImageBitmap(scaledBitmap);
        }
        else{
            compromisoButton.setImageResource(R.drawable.compromiso);
        }

        compromisoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){


                        // The click needs the fragment to be attached to an activity;
                        // requireNonNull throws otherwise.
                        Intent intent = new Intent(
                                Objects.requireNonNull(getActivity()).getBaseContext(),
                                CompromisoGarantia.class);
                        // This button and garantiaButton open the same screen and differ only in
                        // this Type value.
                        intent.putExtra("Type", "compromiso");
                        startActivity(intent);

            }});


        ImageButton garantiaButton = (ImageButton) v.findViewById(R.id.garantiaButton);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.garantia);
        // Same size rule as for the compromiso image.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth() > 3379)) {
            float MAX_BITMAP_SIZE = 4096;
            float ratio = Math.min(MAX_BITMAP_SIZE / bm.getWidth(), MAX_BITMAP_SIZE / bm.getHeight());

            Matrix matrix = new Matrix();

            matrix.postScale(ratio, ratio);

            Bitmap scaledBitmap =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

            garantiaButton.setImageBitmap(scaledBitmap);
        }else{
            garantiaButton.setImageResource(R.drawable.garantia);
        }

        garantiaButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                        Intent intent = new Intent(
                                Objects.requireNonNull(getActivity()).getBaseContext(),
                                CompromisoGarantia.class);
                        intent.putExtra("Type", "garantia");
                        startActivity(intent);

            }});

        ImageButton historiaButton = (ImageButton) v.findViewById(R.id.historiaButton);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.historia);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth() > 3379)) {
            float MAX_BITMAP_SIZE = 4096;
            float ratio = Math.min(MAX_BITMAP_SIZE / bm.getWidth(), MAX_BITMAP_SIZE / bm.getHeight());

            Matrix matrix = new Matrix();

            matrix.postScale(ratio, ratio);

            Bitmap scaledBitmap =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            historiaButton.setImageBitmap(scaledBitmap);
        } else{
            historiaButton.setImageResource(R.drawable.historia);
        }

        historiaButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                        Intent intent = new Intent(
                                Objects.requireNonNull(getActivity()).getBaseContext(),
                                HistoriaFilosofia.class);
                        // historia and filosofia share HistoriaFilosofia and differ only in this
                        // Type value.
                        intent.putExtra("Type", "historia");
                        startActivity(intent);

            }});

        ImageButton empresaButton = (ImageButton) v.findViewById(R.id.empresaButton);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.empresas);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth() > 3379)) {
            float MAX_BITMAP_SIZE = 4096;
            float ratio = Math.min(MAX_BITMAP_SIZE / bm.getWidth(), MAX_BITMAP_SIZE / bm.getHeight());

            Matrix matrix = new Matrix();

            matrix.postScale(ratio, ratio);

            Bitmap scaledBitmap =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            empresaButton.setImageBitmap(scaledBitmap);
        }else{
            empresaButton.setImageResource(R.drawable.empresas);
        }

        empresaButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                        Intent intent = new Intent(
                                Objects.requireNonNull(getActivity()).getBaseContext(),
                                Empresas.class);
                        // Empresas is started without a Type extra, unlike the other four buttons.
                        startActivity(intent);

            }});

        ImageButton filoButton = (ImageButton) v.findViewById(R.id.filosofiaButton);
        bm = BitmapFactory.decodeResource(getResources(), R.drawable.filosofia);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth() > 3379)) {
            float MAX_BITMAP_SIZE = 4096;
            float ratio = Math.min(MAX_BITMAP_SIZE / bm.getWidth(), MAX_BITMAP_SIZE / bm.getHeight());

            Matrix matrix = new Matrix();

            matrix.postScale(ratio, ratio);

            Bitmap scaledBitmap =  Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            filoButton.setImageBitmap(scaledBitmap);
        }else{
            filoButton.setImageResource(R.drawable.filosofia);
        }

        filoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                        Intent intent = new Intent(
                                Objects.requireNonNull(getActivity()).getBaseContext(),
                                HistoriaFilosofia.class);
                        intent.putExtra("Type", "filosofia");
                        startActivity(intent);

            }});

        return v;
    }

}
