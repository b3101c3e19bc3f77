/*
 * Builds SnakeDX under Robolectric with the EgretGameEngine from stubs and checks what the
 * activity does with the engine. That covers the options and loading view it sets, the view it
 * shows, lifecycle forwarding, the back key, and the runtime interfaces registered as
 * RuntimeInterface, Buy, move and Back. Assertions read the engine's public options, state and
 * messages. The engine is reached through the engine helper, which reads SnakeDX's private
 * gameEngine field by reflection; HotUpdateTest and PaidPurchaseTest reuse that helper.
 */
package com.jalmero.tcsqmzb.egame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SnakeDXTest {
    /**
     * A fresh controller per test, since JUnit creates a new instance of the class for each test
     * method.
     */
    private final ActivityController<SnakeDX> controller = Robolectric.buildActivity(SnakeDX.class);

    /**
     * Package-private so the other test classes in this package can share it.
     */
    static EgretGameEngine engine(SnakeDX activity) throws Exception {
        Field field = SnakeDX.class.getDeclaredField("gameEngine");
        field.setAccessible(true);
        return (EgretGameEngine) field.get(activity);
    }

    /** Full screen, the engine gets its options and loading view, starts, and is shown. */
    @Test
    public void startsEngineWithLocalOptions() throws Exception {
        SnakeDX activity = controller.setup().get();
        EgretGameEngine engine = engine(activity);

        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Without the custom hot update, the game loads from filesDir/egret under gameId local,
        // with empty loader and update URLs.
        assertEquals(activity.getFilesDir() + "/egret", engine.options.get("egret.runtime.egretRoot"));
        assertEquals("local", engine.options.get("egret.runtime.gameId"));
        assertEquals("", engine.options.get("egret.runtime.loaderUrl"));
        assertEquals("", engine.options.get("egret.runtime.updateUrl"));
        assertTrue(engine.loadingView instanceof GameLoadingView);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's view must be the first child of the content frame; the stubbed engine
        // builds that view only in game_engine_init.
        assertSame(engine.game_engine_get_view(), content.getChildAt(0));
    }

    /** Back is consumed and handed to the game; the activity stays. */
    @Test
    public void backKeyGoesToTheGame() throws Exception {
        SnakeDX activity = controller.setup().get();

        // True means the key was consumed, so the default back handling, which would finish the
        // activity, does not run.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK)));
        assertEquals(Collections.singletonList("Back:0"), engine(activity).messages);
        assertFalse(activity.isFinishing());
    }

    /** A runtime message is logged and answered. */
    @Test
    public void runtimeMessageIsLoggedAndAnswered() throws Exception {
        EgretGameEngine engine = engine(controller.setup().get());

        engine.callRuntimeInterface("RuntimeInterface", "hello");
        // The first log under tag SnakeDX is the message text exactly as passed.
        assertEquals("hello", ShadowLog.getLogsForTag("SnakeDX").get(0).msg);
        assertEquals(Collections.singletonList("EgretInterface:A message from runtime"), engine.messages);
    }

    /** Pause and resume reach the engine once it has started. */
    @Test
    public void pauseAndResumeReachTheEngine() throws Exception {
        EgretGameEngine engine = engine(controller.setup().get());

        // Pause and resume drive the activity lifecycle, and state keeps only the last engine
        // call.
        controller.pause();
        assertEquals("paused", engine.state);
        controller.resume();
        assertEquals("resumed", engine.state);
    }

    /** An item is priced and paid for; unpaid, the game gets "2", and an unknown id keeps the last item. */
    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        EgretGameEngine engine = engine(controller.setup().get());

        // Item 3 sets name, price and alias; PayPrice 20 becomes CentPrice 2000, that is the price
        // times 100.
        engine.callRuntimeInterface("Buy", "3");
        assertEquals(20f, SnakeDX.PayPrice, 0f);
        assertEquals("钻石礼包", SnakeDX.PayName);
        assertEquals("TOOL5", SnakeDX.PayCode);
        assertEquals(2000, SnakeDX.CentPrice);

        // 9 matches no item, so the fields keep item 3's values, yet a payment is still requested
        // and answered.
        engine.callRuntimeInterface("Buy", "9");
        assertEquals("TOOL5", SnakeDX.PayCode);
        assertEquals(2000, SnakeDX.CentPrice);
        // The stubbed EgamePay.pay always reports failure, which SnakeDX answers with 2, the same
        // code a cancel gets in PaidPurchaseTest.
        assertEquals(Arrays.asList("Buy3:2", "Buy9:2"), engine.messages);
    }

    /** More games is shown for the activity. */
    @Test
    public void moreGamesIsShown() throws Exception {
        engine(controller.setup().get()).callRuntimeInterface("move", "");

        // The stubbed moreGame shows this toast, so its text proves EgamePay.moreGame was called
        // with the activity.
        assertEquals("More games", ShadowToast.getTextOfLatestToast());
    }

    /** The exit dialog's exit stops the engine and finishes; its cancel leaves both running. */
    @Test
    public void exitDialogExitsOrCancels() throws Exception {
        SnakeDX activity = controller.setup().get();
        EgretGameEngine engine = engine(activity);

        engine.callRuntimeInterface("Back", "");
        // Back from the game asks EgamePay.exit, whose confirmation is the latest AlertDialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the dismissal and any posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // State is still resumed from setup, so cancel neither pauses nor stops the engine.
        assertEquals("resumed", engine.state);
        assertFalse(activity.isFinishing());

        engine.callRuntimeInterface("Back", "");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exit stops the engine and finishes the activity.
        assertEquals("stopped", engine.state);
        assertTrue(activity.isFinishing());
    }
}
