package com.Renrivo.android.slitte.events;

/**
 * Posted on the EventBus when the user signs in or out, so the access token changed.
 */
public class OnSessionChangedEvent {
}
