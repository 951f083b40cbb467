/*
 * Exercises the singleton bridge through the stubbed outer SDK on the test class path. Config
 * values set through the bridge are read back directly and also through a proxied config request,
 * which the stubbed entry point answers synchronously. A created order is expected to reach
 * listeners of the shared event manager, and a proxy is expected to pass its raw params object on
 * unchanged. The stubbed event manager keeps registered listeners in a static singleton for the
 * life of the class loader, so listeners added here are never removed.
 */
package com.welvaren.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.listener.FNEventManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FNSdkBridgeTest {

    /**
     * Every test object gets the same instance, so values written in one test can still be present
     * in another.
     */
    private final FNSdkBridge bridge = FNSdkBridge.getInstance();

    @Test
    public void envConfigIsKeptAndEmptyEntriesDropped() {
        bridge.setEnvConfig("channel", "store-a");
        // An empty value is expected to leave the key unset, so the lookup below gives null rather
        // than an empty string.
        bridge.setEnvConfig("region", "");
        bridge.setEnvConfig("", "x");
        assertEquals("store-a", bridge.getEnvConfig("channel"));
        assertNull(bridge.getEnvConfig("region"));
        // A lookup with an empty key is expected to give an empty string, not null.
        assertEquals("", bridge.getEnvConfig(""));
    }

    @Test
    public void requestConfigAnswersThroughTheProxy() {
        // Builds an activity and runs it through its start-up lifecycle, because requestConfig
        // takes one.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge.setEnvConfig("server", "s1");
        final List<Object[]> answers = new ArrayList<>();
        bridge.requestConfig(activity, new FNListenerProxy(new FNListenerProxy.Callback() {
            @Override
            public void onResult(int code, String msg, FNParams params) {
                answers.add(new Object[]{code, params.getValue("server")});
            }
        }));
        // The assertions run straight after the call with no waiting, so the answer must arrive
        // synchronously. The stubbed getCfgData call answers with code 0 and every stored setting,
        // including "server" set above.
        assertEquals(1, answers.size());
        assertEquals(0, answers.get(0)[0]);
        assertEquals("s1", answers.get(0)[1]);
    }

    @Test
    public void createOrderIsBroadcastToEventListeners() {
        final List<SsjjFNParams> events = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        // The listener goes on the shared event manager and is never removed. Reading index 0
        // below assumes the order event is the first callback it receives.
        FNEventManager.getInstance().addListener(new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                names.add(msg);
                events.add(params);
            }
        });
        bridge.notifyCreateOrder("order-42");
        assertEquals("sy_create_order", names.get(0));
        // The order id is expected under syOrderId, with eventState "1" beside it.
        assertEquals("order-42", events.get(0).get("syOrderId"));
        assertEquals("1", events.get(0).get("eventState"));
    }

    @Test
    public void notifyCallbackHandsTheRawParamsToTheTarget() {
        final List<Object[]> calls = new ArrayList<>();
        SsjjFNListener target = new SsjjFNListener() {
            @Override
            public void onCallback(int code, String msg, SsjjFNParams params) {
                calls.add(new Object[]{code, msg, params});
            }
        };
        FNParams params = new FNParams();
        params.putValue("k", "v");
        new FNListenerProxy(target).notifyCallback(7, "done", params);
        assertEquals(7, calls.get(0)[0]);
        assertEquals("done", calls.get(0)[1]);
        // assertSame checks identity, so the target must receive the very object the wrapper
        // holds, not a copy.
        assertSame(params.getParams(), calls.get(0)[2]);
        assertEquals("v", params.getValue("k"));
    }
}
