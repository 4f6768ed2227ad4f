/*
 * Shows a fixed list of ten document titles inside the layout's column container. Tapping a row
 * starts the Browser activity with the title and a URL chosen by the row's position. MyAdapter
 * builds each row in code: an icon and the title, with column widths worked out from the
 * container's width when the row is drawn. The values array is shared by the adapter and the click
 * handler, so one index names both the row and its document.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Documentos extends Fragment {
	
	
	/**
	 * Container for the list. Its measured width sets the column widths in every row.
	 */
	private LinearLayout background;
	/**
	 * Index i is both row i and document i, and the click handler reads from it by position.
	 */
	private String[] values;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		    View v = inflater.inflate(R.layout.activity_documentos, container, false);
		      background = v.findViewById(R.id.columnslayout);
	       
	        // Order matters: position in this array chooses the URL in the click handler, and
	        // there are exactly ten titles for the ten URL branches.
	        values = new String[] { "Instrucciones para una correcta instalación de filtros sellados",
	        		"Problemas con la luz de aviso para la presión de aceite",
	        		"Pérdida de alimentación en la bomba de aceite",
	        		"Deficiencias más usuales provocadas por la válvula reguladora de presión",
	        		"Filtros con soporte central o elemento colapsado",
	        		"Cómo pasar corriente",
	        		"Instalación de Motobaterías",
	        		"Tabla de indicación y solución de problemas en el sistema de frenos",
	        		"¿Por qué GONHER conviene más que una balata China?",
	        		" Gráfica sobre el desempeño y superioridad de los filtros GONHER"
	       };

	       // The list is created in code and added to the container after the adapter and click
	       // handler are set.
	       ListView listView = new ListView(getActivity());
	       listView.setBackgroundColor(Color.parseColor("#ffffff"));

	       listView.setAdapter(new MyAdapter(getActivity(), values));
	        
	        // React to user clicks on item: open the matching PDF in the browser
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view,
	               int position, long id) {

     	        // requireNonNull throws if the fragment is no longer attached when the row is
     	        // tapped.
     	        Intent it = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Browser.class);
     	        it.putExtra("Title", values[position]);
     	        // Each position from 0 to 9 sets exactly one URL. Adding an eleventh title without
     	        // a branch would start Browser with no URL extra.
     	        if(position==0){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_01.pdf");
     	        }
     	        if(position==1){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_02.pdf");
     	        }
     	        if(position==2){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_03.pdf");
     	        }
     	        if(position==3){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_04.pdf");
     	        }
     	        if(position==4){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_05.pdf");
     	        }
     	        if(position==5){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_06.pdf");
     	        }
     	        if(position==6){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_07.pdf");
     	        }
     	        if(position==7){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_08.pdf");
     	        }
     	        if(position==8){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_09.pdf");
     	        }
     	        if(position==9){
     	        	it.putExtra("URL", "http://docs.google.com/gview?embedded=true&url=http://pdfs.example/pdf/faq_10.pdf");
     	        }

     	        startActivity(it);
	            }
	        });
	        
	        background.addView(listView);

	        return v;
	    }
	 
	    /**
	     * Builds a fresh row on every call and ignores convertView, so no row view is reused.
	     */
	    private class MyAdapter extends ArrayAdapter<String> {
		   
		   private final Context mContext;

	        MyAdapter(Context context, String[] objects) {
		      // The resource ids are -1 because getView is overridden, and the base class does not
		      // inflate a row from them in this list.
		      super(context, -1, -1, objects);
		      mContext = context;
    	  }

    	  @Override public View getView(int position, View convertView, ViewGroup parent) {
    		  
    		  LinearLayout layout = new LinearLayout(mContext);
    		  // The outer row is a direct child of the ListView, so it needs AbsListView layout
    		  // parameters.
    		  AbsListView.LayoutParams mParam = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    		  layout.setLayoutParams(mParam);
    		 
    		  layout.setBackgroundColor(Color.parseColor("#ffffffff"));
    		  
    		  layout.setId(View.generateViewId());
    		  
    		  LinearLayout mainLayout = new LinearLayout(mContext);

    		  // Every row is a fixed 200 pixels tall.
    		  mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
    		  mainLayout.setOrientation(LinearLayout.HORIZONTAL);
    		  // The alpha byte is 00, so this colour is fully transparent and the white row behind
    		  // shows through.
    		  mainLayout.setBackgroundColor(Color.parseColor("#0000cc00"));
		      layout.addView(mainLayout);
		      
		      ImageView imageView = new ImageView(mContext);
		      // The icon starts at a quarter of the container width, and weight 1 shares out any
		      // space left. For example, 1080 gives 1080/4 = 270.
		      LinearLayout.LayoutParams lytImage = new LinearLayout.LayoutParams(background.getWidth()/4, ViewGroup.LayoutParams.MATCH_PARENT);
		      lytImage.weight=1;
		      imageView.setLayoutParams(lytImage);
	          imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	          imageView.setImageResource(R.drawable.icodoc);
	          
	          mainLayout.addView(imageView);


    		  TextView textView = new TextView(mContext);
    		  // With integer division, a width of 1080 gives 1080/4*3-10 = 800, so icon and text
    		  // start at 1070 and the weights share the remaining 10.
    		  LinearLayout.LayoutParams lytText = new LinearLayout.LayoutParams(background.getWidth()/4*3-10, ViewGroup.LayoutParams.WRAP_CONTENT);
  		      lytText.weight=1;
  		      lytText.gravity = Gravity.CENTER_VERTICAL;
		      textView.setLayoutParams(lytText);
		      
		       textView.setMaxLines(3);
		       // Placeholder text, replaced with the real title before the row is returned.
		       textView.setText("TITLE");
		       textView.setTextSize(16);
		       textView.setPadding(10, 0, 0, 0);
		       textView.setBackgroundColor(Color.parseColor("#00cc0000"));
		       textView.setTextColor(Color.parseColor("#000000"));
		       mainLayout.addView(textView);
		              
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
        
    		      
    		      // The title comes from the fragment's own values array at the same position the
    		      // click handler uses.
    		      textView.setText(values[position]);
    		
     		return layout;
    	 }
    }


}
