package com.mivatix.gonher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start command (see README.md), not a test: does the host's part of a first start after a
 * fresh install. Launches Tabs as the launcher does, lets the splash run out, prints the top
 * screen's title and texts, and saves a picture of the screen to target/start.png.
 */
@RunWith(Device.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device device = Device.launch();
        device.advance(Duration.ofSeconds(5));

        Activity top = device.top();
        System.out.println("== " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
        for (String text : device.texts()) {
            System.out.println("   " + text);
        }

        View screen = device.root();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: target/start.png");
    }
}
