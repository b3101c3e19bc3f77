package com.unicom.shield;

import android.app.Application;

/** Stand-in for Unicom's app shield wrapper, which can't be had here: a plain Application. */
public class UnicomApplicationWrapper extends Application {
}
