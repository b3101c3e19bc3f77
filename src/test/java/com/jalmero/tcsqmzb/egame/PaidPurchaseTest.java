/*
 * Swaps EgamePay.pay for a Robolectric shadow that keeps the last request and answers either
 * success or cancel synchronously. It then checks which alias and params SnakeDX sends for an item
 * and which answer the game receives.
 */
package com.jalmero.tcsqmzb.egame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Arrays;
import java.util.Map;

import org.egret.egretframeworknative.engine.EgretGameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Purchases answered by a store that takes the payment or is cancelled, in place of the unpaid stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaidPurchaseTest.PayingEgamePay.class)
public class PaidPurchaseTest {
    @Implements(EgamePay.class)
    public static class PayingEgamePay {
        static boolean cancel;
        static Map<String, String> request;

        @Implementation
        protected static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
            request = params;
            if (cancel) {
                // The listener is answered on the calling thread, so the game's reply is already
                // recorded when callRuntimeInterface returns.
                listener.payCancel(params);
            } else {
                listener.paySuccess(params);
            }
        }
    }

    @Test
    public void paidGivesOneAndCancelledGivesTwo() throws Exception {
        EgretGameEngine engine = SnakeDXTest.engine(Robolectric.buildActivity(SnakeDX.class).setup().get());

        // Item 7 maps to alias TOOL2 at 400 cents, and the request carries only toolsAlias and
        // priority.
        engine.callRuntimeInterface("Buy", "7");
        assertEquals("TOOL2", PayingEgamePay.request.get("toolsAlias"));
        assertEquals("sms", PayingEgamePay.request.get("priority"));
        assertEquals(2, PayingEgamePay.request.size());
        assertEquals(400, SnakeDX.CentPrice);

        PayingEgamePay.cancel = true;
        engine.callRuntimeInterface("Buy", "0");
        assertEquals("TOOL1", PayingEgamePay.request.get("toolsAlias"));
        // Success answers the game with 1 and cancel with 2, recorded in call order.
        assertEquals(Arrays.asList("Buy7:1", "Buy0:2"), engine.messages);
    }
}
