package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import java.util.Map;

/**
 * Stand-in for the EgamePay billing SDK, which can't be had here. It never takes a payment: every
 * request is answered as failed.
 */
public class EgamePay {
    /** The error code that every payment request is answered with. */
    public static final int ERROR_UNPAID = -1;

    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        listener.payFailed(params, ERROR_UNPAID);
    }

    /** Stands for the store's more-games page. */
    public static void moreGame(Activity activity) {
        Toast.makeText(activity, "More games", Toast.LENGTH_SHORT).show();
    }

    /** The store's exit confirmation. */
    public static void exit(Activity activity, final EgameExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> listener.exit())
                .setNegativeButton("Cancel", (dialog, which) -> listener.cancel())
                .show();
    }
}
