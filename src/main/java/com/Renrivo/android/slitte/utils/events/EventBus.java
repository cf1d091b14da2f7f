/*
 * Process-wide Otto bus, made lazily once under the class lock; ThreadEnforcer.ANY lets any thread
 * post events and register subscribers.
 */
package com.Renrivo.android.slitte.utils.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus; subscribers use Otto's @Subscribe.
 */
public class EventBus extends Bus {

    private static EventBus INSTANCE;

    private EventBus() {
        super(ThreadEnforcer.ANY);
    }

    public static synchronized EventBus getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventBus();
        }
        return INSTANCE;
    }
}
