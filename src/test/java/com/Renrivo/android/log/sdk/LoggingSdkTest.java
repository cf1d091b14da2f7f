/*
 * Tests the logging SDK against a local HTTP server. The tracker queues entries and starts
 * LoggingService intents, which this test plays back by hand. The service posts gzipped JSON
 * batches with an X-Api-Key header. A failed batch is kept in default shared preferences and
 * resent with the next one. Also covers use before initialize, missing metadata, print-level flags
 * and a parcel round trip of a builder.
 */
package com.Renrivo.android.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;

import com.Renrivo.android.log.sdk.exceptions.EmptyMetaDataException;
import com.Renrivo.android.log.sdk.exceptions.NotInitializedException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class LoggingSdkTest {

    private HttpServer server;
    private final List<String> bodies = new ArrayList<>();
    private final List<String> apiKeys = new ArrayList<>();
    /**
     * HTTP status the server answers with; volatile because the server's thread reads what the
     * test thread sets.
     */
    private volatile int status = 201;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port, which is then written into the app metadata as the server
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are read as gzip, so a request sent without compression makes this handler
            // throw.
            byte[] body = new GZIPInputStream(exchange.getRequestBody()).readAllBytes();
            bodies.add(new String(body, StandardCharsets.UTF_8));
            apiKeys.add(exchange.getRequestHeaders().getFirst("X-Api-Key"));
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The SDK reads its server URL from application metadata, so this must be set before
        // initialize.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putString("com.Renrivo.android.log.sdk.ServerURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        resetLogger();
        TobitLogger.initialize(app);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Clears TobitLogger's static context and tracker by reflection, so each test initializes from
     * scratch and getTracker fails until initialize runs.
     */
    private static void resetLogger() throws Exception {
        for (String name : new String[]{"mContext", "tracker"}) {
            Field field = TobitLogger.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the LoggingService intents that the tracker started, as the system would. */
    private void runStartedServices() {
        Intent intent;
        // Loops until no started service is left, so services started while one is handled are run
        // too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(LoggingService.class, intent).create().handleIntent();
        }
    }

    private JsonArray lastBatch() {
        // Each body is a JSON object whose "tapp" array holds one batch of entries.
        return JsonParser.parseString(bodies.get(bodies.size() - 1)).getAsJsonObject().getAsJsonArray("tapp");
    }

    @Test
    public void flushCountSendsOneGzipBatchWithTheAllowedLevels() throws Exception {
        Tracker tracker = TobitLogger.getTracker();
        tracker.getConfiguration().setFlushMode(Configuration.FLUSH_MODE_COUNT);
        // With a flush count of 4, the warning measure is dropped by the sending level, so the
        // social entry is the fourth queued one and triggers the only send.
        tracker.getConfiguration().setFlushCount(4);
        tracker.getConfiguration().setSendingLevel(Configuration.SENDING_LEVEL_INFORMATION | Configuration.SENDING_LEVEL_ERROR);
        tracker.send(new Builders.HitBuilder("hit", 2));
        tracker.send(new Builders.MeasureBuilder("measure", 15, LogLevel.WARNING)); // level not allowed
        tracker.send(new Builders.EventBuilder("action", "value", LogLevel.ERROR));
        tracker.send(new Builders.ScreenBuilder("screen"));
        assertTrue(bodies.isEmpty());
        tracker.send(new Builders.SocialBuilder("social", "share"));
        runStartedServices();

        assertEquals(1, bodies.size());
        JsonArray batch = lastBatch();
        assertEquals(4, batch.size());
        // The API key is the md5 of the application UUID, a dash and the device ID.
        assertEquals(Utils.md5(TobitLogger.getApplicationUUID() + "-" + TobitLogger.getDeviceID()), apiKeys.get(0));
        JsonObject hit = batch.get(0).getAsJsonObject();
        assertFalse("a missing duration is left out, not sent as -1", hit.has("duration"));
        assertTrue(hit.has("logTime"));
        // Index 1 is the error event, since the warning measure never entered the queue.
        assertEquals(LogLevel.ERROR.getValue(), batch.get(1).getAsJsonObject().get("level").getAsInt());
    }

    @Test
    public void failedSendKeepsTheBatchForTheNextOne() throws Exception {
        Tracker tracker = TobitLogger.getTracker();
        // A 500 answer leaves the batch stored under the old-entries preference.
        status = 500;
        tracker.send(new Builders.HitBuilder("first"));
        tracker.forceSend();
        runStartedServices();
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(app).getString(LoggingService.PREF_TOBIT_LOGGING_OLD_ENTRIES, null));

        status = 201;
        // The next send carries the stored entry together with the new one, and the success clears
        // the stored backlog.
        tracker.send(new Builders.HitBuilder("second"));
        tracker.forceSend();
        runStartedServices();
        assertEquals(2, bodies.size());
        assertEquals(2, lastBatch().size());
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(LoggingService.PREF_TOBIT_LOGGING_OLD_ENTRIES, null));
    }

    @Test
    public void disablingClearsTheQueueAndTheStoredBacklog() throws Exception {
        Tracker tracker = TobitLogger.getTracker();
        status = 500;
        tracker.send(new Builders.HitBuilder("stored"));
        tracker.forceSend();
        runStartedServices();
        tracker.send(new Builders.HitBuilder("queued"));
        // Disabling logging removes both the stored backlog and the queued entry without another
        // request. Afterwards forceSend starts no service.
        TobitLogger.allowLogging(false);
        runStartedServices();
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString(LoggingService.PREF_TOBIT_LOGGING_OLD_ENTRIES, null));
        assertEquals(1, bodies.size());
        tracker.forceSend();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void missingMetaDataAndUseBeforeInitializeThrow() throws Exception {
        // After the reset, getTracker throws NotInitializedException instead of returning null.
        resetLogger();
        try {
            TobitLogger.getTracker();
            fail();
        } catch (NotInitializedException expected) {
        }
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Without the AppName metadata, initialize throws EmptyMetaDataException.
        metaData.remove("com.Renrivo.android.log.sdk.AppName");
        try {
            TobitLogger.initialize(app);
            fail();
        } catch (EmptyMetaDataException expected) {
        }
    }

    @Test
    public void printLevelCombinationsAndParcelMarkers() {
        Configuration configuration = new Configuration();
        configuration.setDebugMode(true);
        // Print levels are bit flags; with debug mode on, OR-ing warning and error allows those
        // two levels on the console but not information.
        configuration.setPrintLevel(Configuration.PRINT_LEVEL_CONSOLE_WARNING | Configuration.PRINT_LEVEL_CONSOLE_ERROR);
        assertTrue(configuration.allowPrintConsole(LogLevel.WARNING));
        assertTrue(configuration.allowPrintConsole(LogLevel.ERROR));
        assertFalse(configuration.allowPrintConsole(LogLevel.INFORMATION));

        Builders.MeasureBuilder measure = new Builders.MeasureBuilder("m", 7, LogLevel.WARNING);
        Parcel parcel = Parcel.obtain();
        measure.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // CREATOR restores the MeasureBuilder parcel as a BaseBuilder with its level, and its JSON
        // has no tappId because none was set.
        BaseBuilder restored = BaseBuilder.CREATOR.createFromParcel(parcel);
        assertEquals(LogLevel.WARNING, restored.getLevel());
        assertFalse(Utils.getGson().toJsonTree(restored).getAsJsonObject().has("tappId"));
    }
}
