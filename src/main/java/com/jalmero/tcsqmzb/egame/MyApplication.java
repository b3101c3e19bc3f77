/*
 * Loads the native library megjb once the wrapper's own startup has run.
 */
package com.jalmero.tcsqmzb.egame;

import com.unicom.shield.UnicomApplicationWrapper;

public class MyApplication extends UnicomApplicationWrapper {
    @Override
    public void onCreate() {
        super.onCreate();

        System.loadLibrary("megjb");
    }
}
