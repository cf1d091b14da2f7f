/*
 * Sends a JSON POST request and returns the HTTP status code, or 0 when there is no network
 * connection or a step fails. The request carries a chayns User-Agent built from app resources and
 * the version code, optionally extended by the device identifier. It also carries a Bearer token
 * whenever the login manager holds a web token. Failures are printed and turned into 0.
 */
package com.Renrivo.android.slitte.network;

import android.content.Context;
import android.text.TextUtils;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.LoginManager;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper
{

	public static int POST(String _url, String _data, Context _context)
	{
		return POST(_url, _data, _context, false);
	}

	public static int POST(String _url, String _data, Context _context,
			boolean _withDeviceId)
	{
		try
		{
			int responseCode = 0;
			if (StaticMethods.hasNetworkConnection(_context))
			{
				HttpURLConnection conn = null;

				try
				{
					Logger.i("-----> REQUEST " + _url + ": " + _data);

					String SiteID = SlitteApp.getAppContext().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getString(R.string.site_id2);
					int locationID = SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid);
					String appVersion = "" + StaticMethods.getVersionCode(_context);
					// For version code 42 and location ID 7 this gives " chayns/42 (App; 7;
					// site1-site2)", where the last part is the two site ID strings joined by a
					// hyphen.
					String currentUserAgent = " chayns/" + appVersion + " (App; " + locationID + "; " + SiteID + ")";
					if (_withDeviceId)
					{
						currentUserAgent = currentUserAgent + " " + DeviceIdentifier.getDeviceIdentifier(_context);
					}
					URL url = new URL(_url);
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("User-Agent", currentUserAgent);
					conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
					conn.setRequestProperty("Content-Type", "application/json");
					conn.setRequestProperty("Connection", "Keep-Alive");
					if (!TextUtils.isEmpty(LoginManager.getInstance().getWebToken()))
						conn.setRequestProperty("Authorization", "Bearer " + LoginManager.getInstance().getWebToken());
					// Both timeouts are 120000 ms, two minutes each.
					conn.setConnectTimeout(120000);
					conn.setReadTimeout(120000);

					// A body is written only for non-empty data, encoded as UTF-8; otherwise the
					// request goes out without one.
					if (!TextUtils.isEmpty(_data))
					{
						OutputStream os = conn.getOutputStream();
						BufferedWriter writer = new BufferedWriter(
								new OutputStreamWriter(os, "UTF-8"));
						writer.write(_data);
						writer.flush();
						writer.close();
						os.close();
					}
					conn.connect();
					responseCode = conn.getResponseCode();
				}
				catch (Throwable t)
				{
					// Any failure leaves responseCode at 0, and the connection is still
					// disconnected below.
					t.printStackTrace();
				}
				finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}

			}

			return responseCode;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
}
