/*
 * Reacts to connectivity broadcasts in two independent steps. First, while SlitteApp reports a
 * playing stream, it hands a copy of the intent to AudioStreamService. Then it turns the broadcast
 * into a network type and a connected flag, wrapped in an OnNetworkChangeEvent for EventBus
 * subscribers.
 */
package com.Renrivo.android.slitte.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.NetworkUtils;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.call.ChaynsNetworkFactory;

/**
 * This Receiver forwards connectivity changes to a playing audio stream and posts the new network state on the EventBus
 */
public class NetworkStateChangedBroadcastReceiver extends BroadcastReceiver {

	public NetworkStateChangedBroadcastReceiver() {
	    Logger.enter();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    Logger.enter();
		// This check sits outside the try block, so the intent's action must be non-null here.
		if(intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION)) {
			if(SlitteApp.isPlayStream()) {
				// Copying keeps the action and extras, so the service receives the same
				// connectivity data and only the target class changes.
				Intent networkStateIntent = new Intent(intent);
				networkStateIntent.setClass(context, AudioStreamService.class);
				context.startService(networkStateIntent);
			}
		}
		
		try {			
			if(intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION)) {
				// An explicit no-connectivity flag goes straight to NO_NETWORK without querying
				// the system.
				if(intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY) && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false))
				{
                    EventBus.getInstance().post(new OnNetworkChangeEvent(new ChaynsNetworkFactory.RegisterNetworkListenerResponse(
                            NetworkUtils.NETWORK_TYPE.NO_NETWORK,
                            false
                    )));
                }
                else
                {
					// Otherwise the current network is queried: a connected Wi-Fi network, for
					// example, posts its mapped type with connected true, and missing network info
					// posts NO_NETWORK.
					NetworkInfo info = NetworkUtils.getNetworkInfo(context);

                    if (info != null) {
                        EventBus.getInstance().post(new OnNetworkChangeEvent(new ChaynsNetworkFactory.RegisterNetworkListenerResponse(
                                NetworkUtils.getType(info.getType(), info.getSubtype()),
                                info.isConnected()
                        )));
                    } else {
                        EventBus.getInstance().post(new OnNetworkChangeEvent(new ChaynsNetworkFactory.RegisterNetworkListenerResponse(
                                NetworkUtils.NETWORK_TYPE.NO_NETWORK,
                                false
                        )));
                    }
                }
			}
		} catch(Exception exp) {
            // Failures while building or posting the event are only logged, so the receiver
            // returns normally.
            Log.d("Exception", "Exception", exp);
		} 
	}
}
