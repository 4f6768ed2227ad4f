/*
 * Fragment for looking up five part numbers at once. The search button reduces each of the five
 * fields to ASCII letters and digits, builds one query URL with all five values and opens
 * ReferenciaResults with it. Each help button records which field it belongs to in position and
 * opens ReferenciaMenu for a result. onActivityResult then writes the returned text into that
 * field.
 */
package com.mivatix.gonher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class Referencia extends Fragment {

    private static final int REQUEST_CODE_HELP = 0;
    private EditText parteID1;
    private EditText parteID2;
    private EditText parteID3;
    private EditText parteID4;
    private EditText parteID5;
    /**
     * Index 1 to 5 of the field the pending help screen will fill. It is 0 until a help button is
     * pressed, and then no field matches.
     */
    private int position;

    public Referencia() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.activity_referencia, container, false);

        parteID1 = view.findViewById(R.id.parteID1);
        parteID2 = view.findViewById(R.id.parteID2);
        parteID3 = view.findViewById(R.id.parteID3);
        parteID4 = view.findViewById(R.id.parteID4);
        parteID5 = view.findViewById(R.id.parteID5);

        Button cambioHelp1 = view.findViewById(R.id.ayuda1);
        Button cambioHelp2 = view.findViewById(R.id.ayuda2);
        Button cambioHelp3 = view.findViewById(R.id.ayuda3);
        Button cambioHelp4 = view.findViewById(R.id.ayuda4);
        Button cambioHelp5 = view.findViewById(R.id.ayuda5);

        Button lookReferencia = view.findViewById(R.id.busquedaButton);
        lookReferencia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every character outside A-Z, a-z and 0-9 is dropped. An entry of AB-12 3 becomes
                // AB123, and an entry of only symbols becomes empty.
                String noParte1 = parteID1.getText().toString().replaceAll("[^A-Za-z0-9]", "");
                String noParte2 = parteID2.getText().toString().replaceAll("[^A-Za-z0-9]", "");
                String noParte3 = parteID3.getText().toString().replaceAll("[^A-Za-z0-9]", "");
                String noParte4 = parteID4.getText().toString().replaceAll("[^A-Za-z0-9]", "");
                String noParte5 = parteID5.getText().toString().replaceAll("[^A-Za-z0-9]", "");
                // All five noParte[] parameters are always sent, with empty ones as noParte[]= and
                // no value. Since only letters and digits remain, the values need no URL encoding.
                String url = "https://catalogapp.acme.example/v2/referencian?noParte[]="+noParte1+"&noParte[]="+noParte2+"&noParte[]="+noParte3+"&noParte[]="+noParte4+"&noParte[]="+noParte5;
                Intent lanza = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), ReferenciaResults.class);
                lanza.putExtra("URL", url);
                startActivity(lanza);
            }
        });

        cambioHelp1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // position is set before showHelp because the result arrives later and
                // onActivityResult uses it to choose the field.
                position = 1;
                showHelp();
            }
        });
        cambioHelp2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                position = 2;
                showHelp();
            }
        });
        cambioHelp3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                position = 3;
                showHelp();
            }
        });
        cambioHelp4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                position = 4;
                showHelp();
            }
        });
        cambioHelp5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                position = 5;
                showHelp();
            }
        });

        return view;
    }

    private void showHelp(){
        Intent intent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), ReferenciaMenu.class);
        // Launched from the fragment, so the result returns to this fragment's onActivityResult
        // with REQUEST_CODE_HELP.
        startActivityForResult(intent, REQUEST_CODE_HELP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_HELP) {
            // A cancelled help screen leaves all fields as they were. On RESULT_OK, the value
            // under return replaces the chosen field's text without the cleaning the search
            // applies.
            if (resultCode == Activity.RESULT_OK) {
                String resp = intent.getStringExtra("return");
                System.out.println("return: " + resp);
                if (position == 1){
                    parteID1.setText(resp);
                }
                if (position == 2){
                    parteID2.setText(resp);
                }
                if (position == 3){
                    parteID3.setText(resp);
                }
                if (position == 4){
                    parteID4.setText(resp);
                }
                if (position == 5){
                    parteID5.setText(resp);
                }
            }
        }
    }

}
