/*
 * Fills the screen's header image and three image buttons from drawables. Each bitmap is rescaled
 * through a Matrix on API 22 or lower when either side exceeds 3379 pixels, and used as-is
 * otherwise. Each button starts its own activity: ProductosAutomotriz, ProductosPesado or
 * ProductosOtros.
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
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Productos extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.activity_productos, container, false);

        ImageView headerProductos =  view.findViewById(R.id.header_productos);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.header_productos); //Con esto escalo la imagen dependiendo la version de Android
        // Unlike ProductoDetalle, the width is tested as well as the height. The header's cap is
        // 3000, so a 4000x2000 header gets min(0.75, 1.5) = 0.75 and becomes 3000x1500.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm.getHeight() > 3379 || bm.getWidth()>3379)) {
            float width = bm.getWidth();
            float height = bm.getHeight();
            float maxHeader = 3000; //Maxima escala en altura y ancho

            float ratio = Math.min(maxHeader / width, maxHeader / height);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap bm3 = Bitmap.createBitmap(bm, 0, 0, (int) width, (int) height, matrix, true);
            headerProductos.setImageBitmap(bm3);

        } else {
            // When no rescale is needed, the ImageView loads the drawable again by id, and the
            // bitmap decoded above is not used.
            headerProductos.setImageResource(R.drawable.header_productos);
        }

        ImageButton ap = view.findViewById(R.id.automotrizButton);
        Bitmap bm2 = BitmapFactory.decodeResource(getResources(), R.drawable.automotriz);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm2.getHeight() > 3379 || bm2.getWidth()>3379)){

            float width = bm2.getWidth();
            float height = bm2.getHeight();
            float maxImage = 4096;

            // The buttons use a cap of 4096. A 5000x3000 image gets min(0.8192, 1.365) = 0.8192
            // and becomes about 4096x2458. A 3500x1000 image gets 1.17 and grows to about
            // 4096x1170, because the 3379 threshold is below the cap.
            float ratio = Math.min(maxImage / width, maxImage / height);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap bm3 = Bitmap.createBitmap(bm2, 0, 0, (int) width, (int) height, matrix, true);
            ap.setImageBitmap(bm3);

        }
        else{
            ap.setImageResource(R.drawable.automotriz);
        }
        ap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // requireNonNull throws if the fragment is detached when the click arrives. The
                // activity's base context is what the Intent is built from.
                Intent mainIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), ProductosAutomotriz.class); //Intent que te llevará a la nueva actividad
                startActivity(mainIntent);
            }
        });

        ImageButton pr = view.findViewById(R.id.pesadoButton);
        Bitmap bm3 = BitmapFactory.decodeResource(getResources(), R.drawable.pesado);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm3.getHeight() > 3379 || bm3.getWidth()>3379)){

            float width = bm3.getWidth();
            float height = bm3.getHeight();
            float maxImage = 4096;

            float ratio = Math.min(maxImage / width, maxImage / height);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap bm4 = Bitmap.createBitmap(bm3, 0, 0, (int) width, (int) height, matrix, true);
            pr.setImageBitmap(bm4);

        }
        else{
            pr.setImageResource(R.drawable.pesado);
        }
        pr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern as the automotive button, launching ProductosPesado.
                Intent mainIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), ProductosPesado.class);
                startActivity(mainIntent);
            }
        });

        ImageButton op = view.findViewById(R.id.otrasapButton);
        Bitmap bm4 = BitmapFactory.decodeResource(getResources(), R.drawable.otrasaplic);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && (bm4.getHeight() > 3379 || bm4.getWidth()>3379)){

            float width = bm4.getWidth();
            float height = bm4.getHeight();
            float maxImage = 4096;

            float ratio = Math.min(maxImage / width, maxImage / height);

            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);

            Bitmap bm5 = Bitmap.createBitmap(bm4, 0, 0, (int) width, (int) height, matrix, true);
            op.setImageBitmap(bm5);

        }
        else{
            op.setImageResource(R.drawable.otrasaplic);
        }
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same pattern again, launching ProductosOtros for the third button.
                Intent mainIntent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), ProductosOtros.class);
                startActivity(mainIntent);
            }
        });

        return view;
    }
}
