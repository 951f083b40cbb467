// Stand-in for the outer SDK's event manager, which no registry serves; test class path only.
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.List;

public class FNEventManager {

    private static final FNEventManager instance = new FNEventManager();

    private final List<SsjjFNListener> listeners = new ArrayList<>();

    public static FNEventManager getInstance() {
        return instance;
    }

    public void addListener(SsjjFNListener listener) {
        listeners.add(listener);
    }

    /** Hands the event to every registered listener, its name as the message. */
    public void notifyAll(String eventName, SsjjFNParams params) {
        for (SsjjFNListener listener : new ArrayList<>(listeners)) {
            listener.onCallback(0, eventName, params);
        }
    }
}
