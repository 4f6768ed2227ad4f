/*
 * Home catalogue fragment with three image buttons. Two of them open Fabricante, with the "Type"
 * extra set to "normal" or "pesado". The third opens RedGonher. Both onCreate and onResume delete
 * the Fabricante, Marca, Modelo and Motor keys from the private "MyPrefsFile" preferences. That
 * way, values that other screens stored under those keys don't survive a return to this screen.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class Catalogo extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "MyPrefsFile", Context.MODE_PRIVATE);
        System.out.println("entre home");
        // Each remove uses its own editor and a synchronous commit, so the keys are gone from disk
        // before the fragment continues.
        prefs.edit().remove("Fabricante").commit();
        prefs.edit().remove("Marca").commit();
        prefs.edit().remove("Modelo").commit();
        prefs.edit().remove("Motor").commit();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_catalogo, container, false);
        ImageButton catalogbutton = (ImageButton) v.findViewById(R.id.buttonAutomotriz);
        catalogbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Perform action on click
                Intent intent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Fabricante.class);
                intent.putExtra("Type", "normal");
                startActivity(intent);
            }
        });
        ImageButton catalogbuttons = (ImageButton) v.findViewById(R.id.buttonPesado);
        catalogbuttons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Perform action on click
                Intent intent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Fabricante.class);
                intent.putExtra("Type", "pesado");
                startActivity(intent);
            }
        });
        ImageButton distbutton = (ImageButton) v.findViewById(R.id.buttonRedDist);
        distbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Perform action on click
                Intent intent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), RedGonher.class);
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onResume() {

        super.onResume();

        System.out.println("Back home");

        SharedPreferences prefs = getActivity().getSharedPreferences(
                "MyPrefsFile", Context.MODE_PRIVATE);

        // onResume runs again whenever the user comes back from a launched screen, so the keys are
        // cleared on every return, not only at creation.
        prefs.edit().remove("Fabricante").commit();
        prefs.edit().remove("Marca").commit();
        prefs.edit().remove("Modelo").commit();
        prefs.edit().remove("Motor").commit();


    }
}
