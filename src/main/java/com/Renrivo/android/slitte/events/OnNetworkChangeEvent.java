package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.web.call.ChaynsNetworkFactory;

/**
 * Posted on the EventBus when the network changes; carries the new state as the page receives it.
 */
public class OnNetworkChangeEvent {

    private final ChaynsNetworkFactory.RegisterNetworkListenerResponse m_response;

    /**
     * The response is kept as given and handed out unchanged.
     */
    public OnNetworkChangeEvent(ChaynsNetworkFactory.RegisterNetworkListenerResponse _response) {
        m_response = _response;
    }

    public ChaynsNetworkFactory.RegisterNetworkListenerResponse getResponse() {
        return m_response;
    }
}
