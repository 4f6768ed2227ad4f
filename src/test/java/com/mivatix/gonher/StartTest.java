/*
 * Drives the app on a simulated device through two paths: a fresh launch that follows the splash
 * into Login and, once Login is finished, down to Tabs, and a start from Device.returning() that
 * walks all five tabs and checks that the action-bar title follows each one.
 */
package com.mivatix.gonher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.Arrays;

@RunWith(Device.Runner.class)
public class StartTest {

    @Test
    public void firstStartOpensLoginOverTabsOnceTheSplashHasRunOut() {
        Device device = Device.launch();
        VideoStart splash = device.top(VideoStart.class);
        ProgressBar bar = splash.getWindow().getDecorView().findViewWithTag("progress1");
        // The splash bar starts at 10 and reads 100 after four seconds of advanced time; half a
        // second more brings Login to the top.
        assertEquals(10, bar.getProgress());

        device.advance(Duration.ofSeconds(4));
        assertEquals(100, bar.getProgress());
        device.advance(Duration.ofMillis(500));

        Login login = device.top(Login.class);
        assertTrue(device.texts().containsAll(Arrays.asList("Refaccionario", "Mecánico", "Cliente final")));
        // Once Login is finished and settled, Tabs must be the top activity, which shows Login was
        // opened over it.
        login.finish();
        device.settle();
        device.top(Tabs.class);
    }

    @Test
    public void fiveTabsAndTheTitleFollowsTheTab() {
        Device device = Device.returning();
        Tabs tabs = device.top(Tabs.class);
        TabWidget widget = ((TabHost) tabs.findViewById(android.R.id.tabhost)).getTabWidget();
        assertEquals(5, widget.getTabCount());
        assertEquals("GONHER", tabs.getSupportActionBar().getTitle());

        String[] titles = {"Productos", "Nosotros", "Video y Redes", "Contacto", "Consulta"};
        // Tabs are tapped in the order 1, 2, 3, 4, 0, so titles[i] is the title of tab order[i],
        // and the last tap comes back to tab 0, Consulta, after it was left.
        int[] order = {1, 2, 3, 4, 0};
        for (int i = 0; i < order.length; i++) {
            device.tap(widget.getChildTabViewAt(order[i]));
            assertEquals(titles[i], tabs.getSupportActionBar().getTitle());
        }
        // Back on Consulta, its rebuilt pager shows the catalogue page again.
        device.view("Automotriz");
    }
}
