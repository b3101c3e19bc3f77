/*
 * A frame holding a single ProgressBar, which the engine shows while the game loads.
 */
package com.jalmero.tcsqmzb.egame;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading animation that the engine shows while the game loads.
 */
public class GameLoadingView extends FrameLayout {
    public GameLoadingView(Context context) {
        super(context);
        // WRAP_CONTENT with Gravity.CENTER keeps the bar at its own size in the middle of whatever
        // area the frame fills.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
