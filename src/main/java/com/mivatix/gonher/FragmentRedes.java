/*
 * Hosts a stack of child fragments inside its own layout. On first creation it puts RedesSociales
 * into the simple_fragment container. The new_fragment button replaces that with a Nosotros
 * fragment recorded on the child back stack, delete_fragment pops one entry and home pops them
 * all. mStackLevel counts additions and is carried across recreation under "level".
 */
package com.mivatix.gonher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentRedes extends Fragment {
    private int mStackLevel = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the child fragment manager restores its fragments itself, so the first
        // one is added only when there is no saved state.
        if (savedInstanceState == null) {
            // Create the social networks fragment and add it as our initial content.
            Fragment newFragment = new RedesSociales();
            getChildFragmentManager().beginTransaction().add(R.id.simple_fragment,
                    newFragment).commit();
        } else {
            mStackLevel = savedInstanceState.getInt("level");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_stack, container, false);

        final Button btn = (Button) view.findViewById(R.id.new_fragment);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addFragmentToStack();
            }
        });

        final Button deletebtn = (Button) view.findViewById(R.id.delete_fragment);
        deletebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getChildFragmentManager().popBackStack();
            }
        });	        

        final Button homebtn = (Button) view.findViewById(R.id.home);
        homebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentManager fm = getChildFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    // Popping inclusively to the id of the first entry undoes every recorded
                    // replace and brings back RedesSociales; with an empty stack the check skips
                    // the pop.
                    fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        });	
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", mStackLevel);
    }

    private void addFragmentToStack() {
        mStackLevel++;

        // Instantiate a new fragment.
        Fragment newFragment = new Nosotros();

        // Create a new FragmentTransaction.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // Replace the current fragment, pushing this transaction
        // on to the back stack.
        ft.replace(R.id.simple_fragment, newFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A null name is enough because entries are popped only one at a time or by the first
        // entry's id.
        ft.addToBackStack(null);
        ft.commit();
    }
}
