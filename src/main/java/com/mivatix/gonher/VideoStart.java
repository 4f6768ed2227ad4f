/*
 * Shows a timed splash screen. A white horizontal progress bar is added in code to the bottom of
 * the layout, then delayed tasks step it from 10 to 25, 50, 75 and 100 and close the activity.
 * Each delay counts from onCreate, not from the previous step, so the whole sequence ends after
 * 4.5 seconds. Back is ignored while it runs.
 */
package com.mivatix.gonher;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

public class VideoStart extends AppCompatActivity {

    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_start);

        Objects.requireNonNull(getSupportActionBar()).hide();

        RelativeLayout mainLy = findViewById(R.id.mainLy);
        // The horizontal style gives a filling bar rather than a spinner. Its tag, progress1, is
        // how each delayed task finds the bar again through mainLy.
        final ProgressBar mProgress = new ProgressBar(getApplicationContext(),null,android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mProgress.setLayoutParams(lp);
        mProgress.setPadding(10,20,10,20);
        mProgress.setProgress(10);
        mProgress.setMax(100);
        mProgress.setTag("progress1");
        // Color.parseColor reads eight hex digits as alpha first, so the 00 alpha makes the bar's
        // background fully transparent.
        mProgress.setBackgroundColor(Color.parseColor("#0000cc00"));
        // SRC_IN tints the drawn progress white while keeping its shape; each delayed step applies
        // the same filter again after changing the value.
        mProgress.getProgressDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        mainLy.addView(mProgress);

        // This task and the next both wait 2000 ms from onCreate, so they run back to back in
        // posting order and the bar jumps through 25 to 50 almost at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("1");
                ProgressBar newProgress = (ProgressBar) mainLy.findViewWithTag("progress1");
                newProgress.setProgress(25);
                newProgress.setMax(100);
                newProgress.getProgressDrawable().setColorFilter(
                        Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("2");
                ProgressBar newProgress = (ProgressBar) mainLy.findViewWithTag("progress1");
                newProgress.setProgress(50);
                newProgress.setMax(100);
                newProgress.getProgressDrawable().setColorFilter(
                        Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }, 2000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("3");
                ProgressBar newProgress = (ProgressBar) mainLy.findViewWithTag("progress1");
                newProgress.setProgress(75);
                newProgress.setMax(100);
                newProgress.getProgressDrawable().setColorFilter(
                        Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("4");
                ProgressBar newProgress = (ProgressBar) mainLy.findViewWithTag("progress1");
                newProgress.setProgress(100);
                newProgress.setMax(100);
                newProgress.getProgressDrawable().setColorFilter(
                        Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
            }
        }, 4000);

        // Finishing 500 ms after the bar reaches 100 leaves the full bar visible briefly. No next
        // screen is started here, so the activity that launched the splash shows again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 4500);
    }
    public void stopever(){
        System.out.println("WTF");
        handler.removeCallbacks(runnable);
    }
    @Override
    public void onBackPressed() {
        // disable going back
        System.out.println("---------------back-----------");
    }


}
