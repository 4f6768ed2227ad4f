/*
 * Shows a swipeable row of full-page images chosen by the "Type" intent extra: "historia" gives
 * six timeline pages and "filosofia" gives three philosophy-and-values pages, each with its own
 * action bar title. Each branch sets the static NUM_ITEMS before it attaches its
 * FragmentPagerAdapter, whose getCount reads it. The adapter creates one fragment per position and
 * passes the position as "num", which the fragment maps to a drawable in onCreateView. Any other
 * Type leaves the pager without an adapter.
 */
package com.mivatix.gonher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

public class HistoriaFilosofia extends AppCompatActivity {
    /**
     * Static, so it is shared by both adapters and by every instance of this activity; the branch
     * that ran last sets the page count.
     */
    private static int NUM_ITEMS = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historia_filosofia);

        // A missing extras bundle or Type value makes requireNonNull throw here.
        String k = Objects.requireNonNull(getIntent().getExtras()).getString("Type");
        if(Objects.requireNonNull(k).contentEquals("historia")){

            Objects.requireNonNull(getSupportActionBar()).setTitle("Historia");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar,null);
            getSupportActionBar().setBackgroundDrawable(drawable);
            // Must be set before setAdapter, because the pager asks getCount for the number of
            // pages.
            NUM_ITEMS = 6;
            HistoriaFilosofia.MyAdapter mAdapter;
            ViewPager mPager;

            mAdapter = new HistoriaFilosofia.MyAdapter(getSupportFragmentManager());

            mPager = (ViewPager)findViewById(R.id.pager);
            mPager.setAdapter(mAdapter);
        }
        if(k.contentEquals("filosofia")){

            // Three pages match the three images ArrayListFragmentNEW can show, for positions 0 to
            // 2.
            NUM_ITEMS = 3;
            getSupportActionBar().setTitle("Filosofía y Valores");
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.backnavbar,null);
            getSupportActionBar().setBackgroundDrawable(drawable);
            HistoriaFilosofia.MyAdapterNEW mAdapterNEW;
            ViewPager mPager;

            mAdapterNEW = new MyAdapterNEW(getSupportFragmentManager());

            mPager = (ViewPager)findViewById(R.id.pager);
            mPager.setAdapter(mAdapterNEW);
        }
    }
    public static class ArrayListFragmentNEW extends Fragment {
        int mNum;

        /**
         * Create a new instance of ArrayListFragmentNEW, providing "num"
         * as an argument.
         */
        static HistoriaFilosofia.ArrayListFragmentNEW newInstance(int num) {
            HistoriaFilosofia.ArrayListFragmentNEW f = new HistoriaFilosofia.ArrayListFragmentNEW();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            // Kept in the arguments bundle, which is restored with the fragment, so the page
            // number survives recreation.
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        /**
         * When creating, retrieve this instance's number from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the page number falls back to 1.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        /**
         * The Fragment's UI is an image for its page number.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.imageswipe, container, false);
            View tv = v.findViewById(R.id.timeImage);
            System.out.println("PAGE-VALORES: " + mNum);
            // Positions 0 to 2 each pick one image; any other number leaves the layout's own image
            // in place.
            if(mNum == 0){
                ((ImageView)tv).setImageResource(R.drawable.filosofiayvalores1);
            }
            if(mNum == 1){
                ((ImageView)tv).setImageResource(R.drawable.filosofiayvalores2);
            }
            if(mNum == 2){
                ((ImageView)tv).setImageResource(R.drawable.filosofiayvalores3);
            }

            return v;
        }
    }

    static class MyAdapterNEW extends FragmentPagerAdapter {
        MyAdapterNEW(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // The position becomes mNum, so page 0 shows filosofiayvalores1.
            return HistoriaFilosofia.ArrayListFragmentNEW.newInstance(position);
        }
    }
    public static class ArrayListFragment extends Fragment {
        int mNum;

        /**
         * Create a new instance of ArrayListFragment, providing "num"
         * as an argument.
         */
        static HistoriaFilosofia.ArrayListFragment newInstance(int num) {
            HistoriaFilosofia.ArrayListFragment f = new HistoriaFilosofia.ArrayListFragment();

            // Supply num input as an argument.
            Bundle args = new Bundle();
            args.putInt("num", num);
            f.setArguments(args);

            return f;
        }

        /**
         * When creating, retrieve this instance's number from its arguments.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        }

        /**
         * The Fragment's UI is an image for its page number.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.imageswipe, container, false);
            View tv = v.findViewById(R.id.timeImage);
            System.out.println("PAGE: " + mNum);
            // Positions 0 to 5 map to linea1 through linea6, matching the six pages set for
            // "historia".
            if(mNum == 0){
                ((ImageView)tv).setImageResource(R.drawable.linea1);
            }
            if(mNum == 1){
                ((ImageView)tv).setImageResource(R.drawable.linea2);
            }
            if(mNum == 2){
                ((ImageView)tv).setImageResource(R.drawable.linea3);
            }
            if(mNum == 3){
                ((ImageView)tv).setImageResource(R.drawable.linea4);
            }
            if(mNum == 4){
                ((ImageView)tv).setImageResource(R.drawable.linea5);
            }
            if(mNum == 5){
                ((ImageView)tv).setImageResource(R.drawable.linea6);
            }

            return v;
        }
    }

    static class MyAdapter extends FragmentPagerAdapter {
        MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            // The position becomes mNum, so swiping to page 3 shows linea4.
            return HistoriaFilosofia.ArrayListFragment.newInstance(position);
        }
    }
}
