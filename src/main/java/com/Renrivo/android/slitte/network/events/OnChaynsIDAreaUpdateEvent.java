package com.Renrivo.android.slitte.network.events;

/**
 * Posted on the EventBus when the chaynsID areas or their content changed.
 */
public class OnChaynsIDAreaUpdateEvent {
}
