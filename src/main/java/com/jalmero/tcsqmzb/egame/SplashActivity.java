/*
 * Shows the logo full-screen, then launches SnakeDX from a background thread after a fixed count
 * of timed ticks and closes itself. The thread counts the time field down to zero, starts the game
 * Activity on the pass that finds zero, and ends the loop by dropping the count below zero.
 */
package com.jalmero.tcsqmzb.egame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements Runnable {
    private Handler mHandler;
    private View rootView;
    private List<Integer> list;
    /**
     * Counts loop passes, each about 60 ms: 30 counting passes plus the launch pass take about 31
     * × 60 ms.
     */
    private int time = 30;//显示图片的时间约为1.8秒

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_splash_screen, null);
        setContentView(rootView);

        mHandler = new Handler();
        // Holds two copies of the logo, but only the first entry is shown.
        list = new ArrayList<Integer>();
        list.add(R.drawable.logo);
        list.add(R.drawable.logo);
        ImageView iv = rootView.findViewById(R.id.logo);
        iv.setImageResource(list.get(0));

        // The thread runs run(), so startActivity and finish are called off the UI thread rather
        // than through mHandler.
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Loops while time is at least 0: passes 30 down to 1 only decrement, and the pass that
        // finds 0 launches the game.
        while (time >= 0) {
            try {
                if (time > 0) {
                    --time;
                } else if (time == 0) {
                    Intent intent = new Intent(SplashActivity.this, SnakeDX.class);
                    startActivity(intent);

                    finish();
                    // Dropping time to -1 keeps the launch branch from running again and ends
                    // the loop.
                    --time;
                }
                // The sleep also follows the launch pass. An exception is printed and the loop
                // continues with the current count.
                Thread.sleep(60);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
