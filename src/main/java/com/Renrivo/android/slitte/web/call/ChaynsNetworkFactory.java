package com.Renrivo.android.slitte.web.call;

import com.Renrivo.android.helpers.NetworkUtils;

/**
 * Network state as reported to the pages.
 */
public interface ChaynsNetworkFactory {

    /**
     * The network type and whether it is connected; its fields are what the page receives.
     */
    class RegisterNetworkListenerResponse {

        /**
         * There are no getters because only the field names and values reach the page, so renaming
         * a field renames what the page gets.
         */
        private NetworkUtils.NETWORK_TYPE type;
        private boolean isConnected;

        public RegisterNetworkListenerResponse(NetworkUtils.NETWORK_TYPE _type, boolean _isConnected) {
            type = _type;
            isConnected = _isConnected;
        }
    }
}
