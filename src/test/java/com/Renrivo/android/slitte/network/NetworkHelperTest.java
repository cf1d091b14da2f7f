/*
 * Checks NetworkHelper.POST against a local HttpServer that records each request's User-Agent,
 * Authorization header and body as one "|"-joined string. LoginManager's static INSTANCE is
 * cleared by reflection so that the next getInstance builds a fresh manager. The first POST goes
 * out with no session and the second with a session restored from preferences. The server is then
 * stopped and the active network removed, and POST must return 0 in both cases without reaching
 * the server.
 */
package com.Renrivo.android.slitte.network;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void postSendsJsonWithUserAgentAndBearerOfTheRestoredSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back from the server's address
        // when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestHeaders().getFirst("User-Agent") + "|" + ex.getRequestHeaders().getFirst("Authorization")
                    + "|" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 201 with length -1 sends no body; the status is what POST hands back, as the
            // assertions check.
            ex.sendResponseHeaders(201, -1);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";
        // the server drops the leading blank of the User-Agent
        Field instance = LoginManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        try {
            // Starts with no manager, so no session left by earlier tests is in place.
            instance.set(null, null);
            assertEquals(201, NetworkHelper.POST(url, "{\"a\":1}", app));
            // Without a session the Authorization header is absent, so the concatenation writes
            // "null", and the User-Agent carries no device identifier.
            assertEquals("chayns/1 (App; 0; 67754-16049)|null|{\"a\":1}", requests.get(0));

            LoginManager.getInstance().login("ABC-12345", Assert::assertTrue);
            String token = LoginManager.getInstance().getWebToken();
            instance.set(null, null); // a new start restores the session from PREF_SAVED_USER
            // With a restored session and the extra argument true, the request carries the device
            // identifier in its User-Agent and the Bearer token of that session.
            assertEquals(201, NetworkHelper.POST(url, "{}", app, true));
            assertEquals("chayns/1 (App; 0; 67754-16049) " + DeviceIdentifier.getDeviceIdentifier(app) + "|Bearer " + token + "|{}", requests.get(1));

            // failure and no network both give 0
            server.stop(0);
            assertEquals(0, NetworkHelper.POST(url, "{}", app));
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            assertEquals(0, NetworkHelper.POST(url, "{}", app));
            // Only the two successful POSTs were recorded; the failed one and the one with no
            // network sent nothing.
            assertEquals(2, requests.size());
        } finally {
            server.stop(0);
            // Logging out and clearing INSTANCE keep the saved session and the singleton from
            // reaching other tests.
            LoginManager.getInstance().logout();
            instance.set(null, null);
        }
    }
}
