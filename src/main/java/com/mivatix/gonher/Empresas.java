/*
 * Shows a list of six image rows in the layout's column container. Tapping a row starts
 * EmpresaDetalle with the row's position as the "Empresa" extra. The values array only gives the
 * adapter its six rows. Each row's picture is picked by position from a fixed drawable array whose
 * order must match the branches in EmpresaDetalle.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.Objects;

public class Empresas extends AppCompatActivity {

    /**
     * Container for the list. Its width at draw time sets the image width in each row.
     */
    private LinearLayout background;
    int[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empresas);

        Objects.requireNonNull(getSupportActionBar()).setTitle("Empresas");
        Drawable mDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(mDrawable);

        background = findViewById(R.id.columnslayout);

        // Only the count matters: the strings are never shown, and getView uses the position
        // alone.
        String[] values = new String[]{ "1", "2","3", "4","5","6"};

        ListView list = new ListView(getBaseContext());
        list.setBackgroundColor(Color.parseColor("#e3e3e3"));

        // The adapter inflates nothing from resources and builds each row in getView.
        list.setAdapter(new MyAdapter(getBaseContext(), values));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Intent it = new Intent(getBaseContext(), EmpresaDetalle.class);
                // Position 0 to 5 is sent as is; EmpresaDetalle picks its title and image from the
                // same index.
                it.putExtra("Empresa", position);
                startActivity(it);
            }
        });

        background.addView(list);
    }

    private class MyAdapter extends ArrayAdapter<String> {

        private final Context mContext;

        MyAdapter(Context context, String[] objects) {
            super(context, -1, -1, objects);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LinearLayout layout = new LinearLayout(mContext);

            AbsListView.LayoutParams mParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            layout.setLayoutParams(mParam);

            layout.setBackgroundColor(Color.parseColor("#ffffffff"));

            layout.setId(View.generateViewId());

            LinearLayout mainLayout = new LinearLayout(mContext);

            // Every row is a fixed 120 pixels tall.
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            mainLayout.setBackgroundColor(Color.parseColor("#e3e3e3"));
            layout.addView(mainLayout);

            ImageView imageView = new ImageView(mContext);
            // The image starts at the container's full width less its 10-pixel margins, and scales
            // to fit inside that box.
            LinearLayout.LayoutParams lytImage = new LinearLayout.LayoutParams(background.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            lytImage.weight=1;
            lytImage.setMargins(10,10,10,10);
            imageView.setLayoutParams(lytImage);
            imageView.setBackgroundColor(Color.parseColor("#0000cc00"));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Order must match the branches in EmpresaDetalle. Its six entries also cap the list:
            // a seventh value would index past the end and throw.
            int[] images = {R.drawable.gonher_mexico, R.drawable.lubricantes_ame, R.drawable.enerya, R.drawable.riasa, R.drawable.mighty_autoparts, R.drawable.quimica_goncal};
            imageView.setImageResource(images[position]);

            mainLayout.addView(imageView);

            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams lytText = new LinearLayout.LayoutParams(background.getWidth()/4*3, ViewGroup.LayoutParams.WRAP_CONTENT);
            lytText.weight=1;
            lytText.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(lytText);

            textView.setMaxLines(1);
            textView.setText("TITLE");
            textView.setTextSize(20);
            textView.setPadding(10, 0, 0, 0);
            textView.setBackgroundColor(Color.parseColor("#00cc0000"));
            textView.setTextColor(Color.parseColor("#000000"));

            TextView textView2 = new TextView(mContext);
            LinearLayout.LayoutParams lytText2 = new LinearLayout.LayoutParams(background.getWidth()/4, ViewGroup.LayoutParams.WRAP_CONTENT);
            lytText2.weight=1;
            lytText2.gravity = Gravity.CENTER;
            textView2.setLayoutParams(lytText2);
            textView2.setMaxLines(2);
            textView2.setText("TITLE");
            textView2.setTextSize(20);
            textView2.setPadding(10, 0, 0, 0);
            textView2.setGravity(Gravity.CENTER);
            textView2.setBackgroundColor(Color.parseColor("#000000cc"));
            textView2.setTextColor(Color.parseColor("#cc0000"));




            // Only the image has been added to the row at this point.
            return layout;
        }
    }


}
