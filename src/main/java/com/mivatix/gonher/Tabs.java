/*
 * Hosts the app's main screen: five icon-only tabs in a fragment tab host, each bound to its own
 * fragment class, under a red action bar whose title follows the selected tab. onCreate first
 * sends the user to Login when no stored name is found. It then builds the tabs, passing a flag
 * bundle only to the first one. Finally it picks the opening tab from the showVideo extra, or
 * starts VideoStart when that extra is absent. Back asks for confirmation before finishing, and
 * the info menu item opens VideoHelp.
 */
package com.mivatix.gonher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentTabHost;

import java.util.Objects;

public class Tabs extends AppCompatActivity {
    /**
     * The tab-change listener reads this host again after onCreate returns, so it is held as a
     * field rather than a local.
     */
    private FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        Bundle consultaArgs = new Bundle();

        SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        String nombre_tmp = settings.getString("nombre", "");
        System.out.println("settings: "+nombre_tmp);
        // A stored name counts only with at least two characters, so the empty default or a single
        // character sends the user to Login. startActivity does not end this method, so the tab
        // screen is still built underneath Login.
        if (nombre_tmp.length()>1){
            System.out.println("load from preferences");
        }else{
            Intent objLoadLogin = new Intent(getBaseContext(), Login.class);
            startActivity(objLoadLogin);
        }

        // A plain rectangle painted solid red fills the action bar. requireNonNull makes onCreate
        // throw if the theme supplies no action bar, which is why later calls skip that check.
        ShapeDrawable rect = new ShapeDrawable(new RectShape());
        rect.getPaint().setColor(Color.parseColor("#cc0000"));
        rect.getPaint().setStrokeWidth(1000);
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(rect);
        getSupportActionBar().setTitle("GONHER"); // set the top title

        // "ng" becomes "1" only when showNG is exactly "yes". Missing extras or a missing key
        // throw into the catch and give "0", and any other present value leaves "ng" unset.
        // consultaArgs is passed only to Consulta.
        Bundle extras = getIntent().getExtras();
        String showNG;
        try{showNG = Objects.requireNonNull(Objects.requireNonNull(extras).getString("showNG"));
            if (showNG.contentEquals("yes")){
                consultaArgs.putString("ng", "1");
                System.out.println("show no gonher-------------------");
            }
        }catch (Exception e){
            consultaArgs.putString("ng", "0");
        }

        // setup must run before any addTab; it ties the host to the fragment manager and to the
        // container that receives the selected tab's fragment.
        this.mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.realtabcontent);
        Resources r = getResources();

        System.out.println("LOG");

        // Add first tab "Consulta" title.
        mTabHost.addTab(mTabHost.newTabSpec("CONSULTA").setIndicator("", ResourcesCompat.getDrawable(r, R.drawable.ico_consulta, null)),
                Consulta.class, consultaArgs);

        // Add second tab "Productos" title.
        mTabHost.addTab(mTabHost.newTabSpec("PRODUCTOS")
                        .setIndicator("", ResourcesCompat.getDrawable(r, R.drawable.ico_productos, null)),
                Productos.class, null);

        // Add third tab "Nosotros" title.
        mTabHost.addTab(mTabHost.newTabSpec("NOSOTROS")
                        .setIndicator("", ResourcesCompat.getDrawable(r, R.drawable.ico_nosotros, null)),
                Nosotros.class, null);

        // Add forth tab "Redes" title.
        mTabHost.addTab(mTabHost.newTabSpec("REDES")
                        .setIndicator("", ResourcesCompat.getDrawable(r, R.drawable.ico_video_y_redes_android, null)),
                RedesSociales.class, null);

        // Add fifth tab "contacto" title.
        mTabHost.addTab(mTabHost.newTabSpec("Contacto")
                        .setIndicator("", ResourcesCompat.getDrawable(r, R.drawable.ico_contacto, null)),
                Contacto.class, null);

        // Tab widget children follow the order in which the tabs were added, so indices 0 to 4
        // match Consulta through Contacto. Adding or removing a tab means changing these lines as
        // well.
        mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#cc0000")); // set the color for first tab
        mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#cc0000")); // set the color for second tab
        mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#cc0000")); // set the color for third tab
        mTabHost.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor("#cc0000")); // set the color for forth tab
        mTabHost.getTabWidget().getChildAt(4).setBackgroundColor(Color.parseColor("#cc0000")); // set the color for fifth tab

        // set title if tab is changed
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The tag string passed in is ignored and the title is chosen by position, so the
                // indices must stay in step with the addTab order above. For example, index 3, the
                // REDES tab, shows "Video y Redes".
                int tabSelected = mTabHost.getCurrentTab();
                if(tabSelected == 0) {
                    getSupportActionBar().setTitle("Consulta");
                }
                if(tabSelected == 1) {
                    getSupportActionBar().setTitle("Productos");
                }
                if(tabSelected == 2) {
                    getSupportActionBar().setTitle("Nosotros");
                }
                if(tabSelected == 3) {
                    getSupportActionBar().setTitle("Video y Redes");
                }
                if(tabSelected == 4) {
                    getSupportActionBar().setTitle("Contacto");
                }
            }
        });

        // With no extras or no showVideo key, requireNonNull throws and the catch starts the
        // VideoStart splash over the first tab. A value present but not among the four names keeps
        // tab 0 and skips the splash. The names are distinct, so at most one branch matches.
        try{String showVideo = Objects.requireNonNull(getIntent().getExtras()).getString("showVideo");
            // Open the requested tab
            if (Objects.requireNonNull(showVideo).contentEquals("contacto")) {
                mTabHost.setCurrentTab(4);
            }
            if (showVideo.contentEquals("productos")) {
                mTabHost.setCurrentTab(1);
            }
            if (showVideo.contentEquals("nosotros")) {
                mTabHost.setCurrentTab(2);
            }
            if (showVideo.contentEquals("videos")) {
                mTabHost.setCurrentTab(3);
            }
        }catch (Exception e){
            Intent objLoadVideoStart = new Intent(getBaseContext(), VideoStart.class);
            startActivity(objLoadVideoStart);
        }


    }
    @Override
    public void onBackPressed() {

        // The default back handling is never called, so back alone never closes this screen; only
        // the "Si" button finishes it, and "No" just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("¿Deseas salir de la aplicación?")
                .setPositiveButton("Si", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // If user click yes then finish the activity
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // If user click no then do nothing
                    }
                })
                .show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tabs, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items

        if (item.getItemId()==R.id.menu_info){
            // The info item opens VideoHelp, but the call still falls through to the superclass,
            // whose result is returned for this and every other item.
            System.out.println("VideoHelp");
            Intent objLoadVideoHelp = new Intent(getBaseContext(), VideoHelp.class);
            startActivity(objLoadVideoHelp);
        }
        return super.onOptionsItemSelected(item);
    }
}
