/*
 * Plays the bundled help video full screen with the action bar hidden, starting as soon as the
 * player is prepared and closing the activity when playback ends.
 */
package com.mivatix.gonher;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class VideoHelp extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_help);
        Objects.requireNonNull(getSupportActionBar()).hide();
        VideoView videoview = findViewById(R.id.videoView1);
        // raw video resource bundled with the app
        String uriPath = "android.resource://"+ getPackageName()+"/"+ R.raw.help_video;
        Uri uri = Uri.parse(uriPath);
        videoview.setVideoURI(uri);
        videoview.requestFocus();
        // Calling start inside onPrepared waits until the resource has loaded, so playback begins
        // on its own without the user pressing play.
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        MediaController mediaController = new MediaController(this);
        videoview.setMediaController(mediaController);
        // Finishing on completion returns the user to the screen that opened the help, such as the
        // tab screen's info item.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
    }
}
