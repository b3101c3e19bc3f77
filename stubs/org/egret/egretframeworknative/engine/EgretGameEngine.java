package org.egret.egretframeworknative.engine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the Egret game engine, which can't be had here. It runs no game: it keeps what the
 * activity gives it, shows the loading view, and lets a run play the game's side of the runtime
 * interfaces.
 */
public class EgretGameEngine {
    public HashMap<String, Object> options;
    public View loadingView;
    /** Messages sent to the game by callEgretInterface, in order, each as "name:message". */
    public final List<String> messages = new ArrayList<String>();
    /** created, started, paused, resumed or stopped. */
    public String state = "created";

    private final HashMap<String, Object> runtimeInterfaces = new HashMap<String, Object>();
    private FrameLayout view;

    public void game_engine_set_options(HashMap<String, Object> options) {
        this.options = options;
    }

    public void game_engine_set_loading_view(View loadingView) {
        this.loadingView = loadingView;
    }

    public void game_engine_init(Context context) {
        view = new FrameLayout(context);
        if (loadingView != null) {
            view.addView(loadingView);
        }
        state = "started";
    }

    public View game_engine_get_view() {
        return view;
    }

    public void setRuntimeInterface(String name, Object runtimeInterface) {
        runtimeInterfaces.put(name, runtimeInterface);
    }

    public void callEgretInterface(String name, String message) {
        messages.add(name + ":" + message);
    }

    /** Plays the game's script: it calls the runtime interface registered under name. */
    public void callRuntimeInterface(String name, String message) throws Exception {
        Object runtimeInterface = runtimeInterfaces.get(name);
        Method callback = runtimeInterface.getClass().getMethod("callback", String.class);
        callback.setAccessible(true);
        callback.invoke(runtimeInterface, message);
    }

    public void game_engine_onPause() {
        state = "paused";
    }

    public void game_engine_onResume() {
        state = "resumed";
    }

    public void game_engine_onStop() {
        state = "stopped";
    }
}
