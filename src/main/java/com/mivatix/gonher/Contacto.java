/*
 * Builds the contact tab's view from activity_contacto and wires its llamenButton so that each tap
 * starts the Llamen activity, using the hosting activity's base context.
 */
package com.mivatix.gonher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * Contact tab: one button that opens the Llamen form.
 */
public class Contacto extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_contacto, container, false);
        Button llamenButton = view.findViewById(R.id.llamenButton);
        llamenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull makes a click that arrives while the fragment has no activity
                // fail here with a NullPointerException, not inside the Intent constructor.
                Intent intent = new Intent(Objects.requireNonNull(getActivity()).getBaseContext(), Llamen.class);
                startActivity(intent);
            }
        });
        return view;
    }
}
