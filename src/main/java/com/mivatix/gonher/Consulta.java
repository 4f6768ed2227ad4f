/*
 * Builds a screen where a row of five tabs and a swipeable pager stay in step, with each page
 * being a child fragment created on demand. TabsAdapter owns the link between the two: a tab
 * change moves the pager, and a page selection moves the tab. Both sides use the same index
 * because each addTab call appends to the adapter's list and to the TabHost together. onPause
 * saves the current tab index, and onResume posts a task that reattaches the adapter and restores
 * that index. When the "ng" argument equals "1", that task jumps to page 2 instead.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Tabbed navigation built from a {@link TabHost} kept in sync with a {@link ViewPager}.
 */
public class Consulta extends Fragment {
    public static final String ARG_PLANET_NUMBER = "0";
    /**
     * The no-argument constructor binds to the Looper of the thread creating the fragment, so
     * posted tasks run later on that thread.
     */
    private final Handler mHandler = new Handler();
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    /**
     * Tab index saved in onPause and reapplied in setListAdapter; it is 0 until the first pause.
     */
    private int position;

    /**
     * Serves as the pager's adapter and as a listener on both the TabHost and the pager, so one
     * object keeps the two in step.
     */
    static class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
        private final Context mContext;
        private final TabHost mTabHost;
        private final ViewPager mViewPager;
        /**
         * Entry i describes the page for the tab at index i in the TabHost, because addTab appends
         * to both in the same call.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<>();

        static final class TabInfo {
            private final String tag;
            private final Class<?> clss;
            /**
             * Always null here, so every instantiated page gets no arguments.
             */
            private final Bundle args;

            TabInfo(@SuppressWarnings("SameParameterValue") String _tag, Class<?> _class) {
                tag = _tag;
                clss = _class;
                args = null;
            }
        }

        /**
         * TabHost needs content for each tab. The pages are shown by the ViewPager, so each tab
         * gets an empty view with zero minimum size.
         */
        static class DummyTabFactory implements TabHost.TabContentFactory {
            private final Context mContext;

            @SuppressWarnings("SameParameterValue")
            DummyTabFactory(Context context) {
                mContext = context;
            }

            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        }

        /**
         * Construction wires everything: it becomes the pager's adapter and registers itself for
         * tab changes and page changes.
         */
        TabsAdapter(FragmentActivity activity, FragmentManager fragmentManager, TabHost tabHost, ViewPager pager) {
            super(fragmentManager);
            mContext = activity;
            mTabHost = tabHost;
            mViewPager = pager;
            mTabHost.setOnTabChangedListener(this);
            mViewPager.setAdapter(this);
            mViewPager.addOnPageChangeListener(this);
        }

        void addTab(TabHost.TabSpec tabSpec, Class<?> clss) {
            tabSpec.setContent(new DummyTabFactory(mContext));
            String tag = tabSpec.getTag();

            TabInfo info = new TabInfo(tag, clss);
            mTabs.add(info);
            mTabHost.addTab(tabSpec);
            // Tells the pager the count grew, so the new tab's page becomes reachable.
            notifyDataSetChanged();
        }

        @Override public int getCount() { return mTabs.size(); }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Creates the page class by its name through reflection, so each page class needs a
            // public no-argument constructor.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override public void onTabChanged(String tabId) {
            // Uses the tab index rather than tabId. Positions match because tabs and pages were
            // appended in the same order.
            int position = mTabHost.getCurrentTab();
            // The pager then reports the selection through onPageSelected, which hands the TabHost
            // the index it already shows.
            mViewPager.setCurrentItem(position);
        }

        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { /* do nothing */ }

        @Override
        public void onPageSelected(int position) {
            // Unfortunately when TabHost changes the current tab, it kindly
            // also takes care of putting focus on it when not in touch mode.
            // Blocking descendant focus while switching keeps the focus
            // where it is.
            TabWidget widget = mTabHost.getTabWidget();
            // The previous setting is kept so it can be put back once the tab has switched.
            int oldFocusability = widget.getDescendantFocusability();
            widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mTabHost.setCurrentTab(position);
            widget.setDescendantFocusability(oldFocusability);
        }

        /**
         * With POSITION_NONE the pager treats every page as changed whenever the data set changes,
         * and recreates the pages.
         */
        @Override public int getItemPosition(Object object) {return POSITION_NONE;}
        @Override public void onPageScrollStateChanged(int state) { /* do nothing */ }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_consulta, container, false);
        mTabHost = view.findViewById(android.R.id.tabhost);
        // setup() must run before any tab is added to a TabHost found by id.
        mTabHost.setup();
        mViewPager = view.findViewById(R.id.pager);

        // Throws if the fragment is not attached to an activity.
        // The pages belong to this fragment's own manager, so they live and go with its view.
        mTabsAdapter = new TabsAdapter(Objects.requireNonNull(getActivity()), getChildFragmentManager(), mTabHost, mViewPager);

        mTabsAdapter.addTab(mTabHost.newTabSpec("Catalogo").setIndicator("Catálogo"), Catalogo.class);

        mTabsAdapter.addTab(mTabHost.newTabSpec("Referencia Cruzada").setIndicator("Referencia Cruzada"), Referencia.class);
        mTabsAdapter.addTab(mTabHost.newTabSpec("Número Gonher").setIndicator("Número Gonher"), NumeroGonher.class);
        mTabsAdapter.addTab(mTabHost.newTabSpec("Documentos").setIndicator("Documentos"), Documentos.class);
        mTabsAdapter.addTab(mTabHost.newTabSpec("Preguntas Frecuentes").setIndicator("Preguntas Frecuentes"), Preguntas.class);
        // Looks up each tab's built-in title view to recolour its text.
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = mTabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.parseColor("#ffffff"));
        }


        // Indices 0 to 4 must match the five addTab calls above, because getChildAt returns null
        // for an index with no tab.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#000000")); // unselected
        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#000000")); // unselected
        mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#000000")); // unselected
        mTabHost.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor("#000000")); // unselected
        mTabHost.getTabWidget().getChildAt(4).setBackgroundColor(Color.parseColor("#000000")); // unselected

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();

        System.out.println("GONE");
        // Remembered here so setListAdapter can return to this tab after the fragment resumes.
        position = mTabHost.getCurrentTab();

    }
    @Override
    public void onResume() {
        super.onResume();

        System.out.println("Back------------------");
        // Posting delays the reattach until onResume has returned and the current message is done.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setListAdapter();
            }
        });

    }
    private void setListAdapter() {

        try {
            // Setting the adapter again makes the pager rebuild its pages.
            mViewPager.setAdapter(mTabsAdapter);

            mViewPager.setCurrentItem(position);

            // If there are no arguments, requireNonNull throws and the jump below is skipped. The
            // same happens when "ng" is absent and the next requireNonNull throws. The restored
            // position stays in effect either way.
            String args = Objects.requireNonNull(getArguments()).getString("ng");
            System.out.println("--------------args: " + args);

            if (Objects.requireNonNull(args).contentEquals("1")) {
                // Index 2 is the third tab added, the NumeroGonher page.
                mViewPager.setCurrentItem(2);
            }
        }catch (Exception e){

        }

    }

    public interface OnRefreshListener {
        void onRefresh();
    }


}
