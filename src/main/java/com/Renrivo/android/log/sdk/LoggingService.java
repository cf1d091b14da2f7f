/*
 * Background IntentService that batches log entries and POSTs them as JSON to a stats endpoint.
 * The static Builder helpers queue START intents, with or without fresh entries, and STOP intents.
 * On START, the handler merges the intent's entries with the backlog stored in default
 * SharedPreferences. It then drops entries whose level is not allowed, trims the list to the
 * configured maximum and posts it. A successful send clears the backlog and a failed one writes
 * the trimmed list back; STOP only clears the backlog. Every setting and identity value is read
 * from TobitLogger's static state, so TobitLogger.initialize must have created the Tracker first.
 */
package com.Renrivo.android.log.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.Renrivo.android.log.sdk.exceptions.NotInitializedException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

public class LoggingService extends IntentService {

    /**
     * One Gson instance serves the request body and the backlog's JSON in SharedPreferences.
     */
    private Gson gson = new Gson();

    public LoggingService() {
        super(LoggingService.class.getSimpleName());
    }

    /**
     * Tracker.save writes to this same key in the same JSON list format, so entries saved there
     * are picked up here as backlog on the next START.
     */
    static final String PREF_TOBIT_LOGGING_OLD_ENTRIES = "PREF_TOBIT_LOGGING_OLD_ENTRIES";
    private static final String SERVER_URL_DEBUG = "https://stats.example/dev/v2.1/Stats/";
    private static final String SERVER_URL_LIVE = "https://stats.example/v2.1/Stats/";
    static final String INTENT_EXTRA_EXTRIES = "INTENT_EXTRA_EXTRIES";
    static final String INTENT_ACTION_START = "INTENT_ACTION_START";
    static final String INTENT_ACTION_STOP = "INTENT_ACTION_STOP";

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without an action, and actions other than START and STOP, are ignored.
        if(intent != null && intent.getAction() != null) {
            if(intent.getAction().equalsIgnoreCase(INTENT_ACTION_START)) {
                // Builder.start(Context) sends no extra, so the list starts empty and only the
                // stored backlog is retried.
                ArrayList<BaseBuilder> list = new ArrayList<>();
                if (intent.hasExtra(INTENT_EXTRA_EXTRIES)) {
                    list = intent.getParcelableArrayListExtra(INTENT_EXTRA_EXTRIES);
                }

                // Old entries are appended after the new ones, so the trimming below drops backlog
                // first. For example, 8 new plus 5 old with a maximum of 10 gives 13 entries, and
                // the last 3 removed are all old ones.
                ArrayList<BaseBuilder> oldEntries = getOldEntries();
                if (oldEntries != null && oldEntries.size() > 0){
                    list.addAll(oldEntries);
                }

                // delete invalid entries by level config
                int i=0;
                // After a removal, i-- cancels the i++ so the element that shifted into slot i is
                // checked next. For [A, B] with A rejected, i goes 0 to -1 to 0 and then tests B.
                // If the logger is not initialized, the entry is kept and the loop moves on.
                while(i<list.size()) {
                    try {
                        if (!TobitLogger.getConfiguration().allowSending(list.get(i).getLevel())) {
                            list.remove(i);
                            i--;
                        }
                    } catch (NotInitializedException e) {
                        e.printStackTrace();
                    }
                    i++;
                }

                // Limit entries
                try {
                    // Entries are removed from the tail until the size equals getMaxEntries().
                    if(list.size() > TobitLogger.getConfiguration().getMaxEntries()){
                        int deleteSize = list.size()-TobitLogger.getConfiguration().getMaxEntries();
                        for (int deleteIndex=0;deleteIndex < deleteSize;deleteIndex++) {
                            list.remove(list.size()-1);
                        }
                    }
                } catch (NotInitializedException e) {
                    e.printStackTrace();
                }

                // On failure the whole filtered and trimmed list replaces the stored backlog,
                // which already included the old entries merged above.
                if (sendEntries(list)) {
                    deleteOldEntries();
                } else {
                    saveOldEntries(list);
                }
            } else if(intent.getAction().equalsIgnoreCase(INTENT_ACTION_STOP)){
                // STOP only clears the persisted backlog and sends nothing.
                deleteOldEntries();
            }
        }
    }

    /**
     * Returns true only when the server answered with one of the four accepted codes. onSend fires
     * before the connectivity check, so it is called even when nothing goes out.
     */
    private boolean sendEntries(ArrayList<BaseBuilder> entries){
        boolean sent = false;
        if(TobitLogger.getStatusCallbacks() != null){
            TobitLogger.getStatusCallbacks().onSend(entries);
        }

        TappBuilder tappBuilder;
        try {
            // printSend only gates Log output of requests and responses and does not affect what
            // is sent.
            boolean printSend = TobitLogger.getConfiguration().allowPrintSend(null);
            // WLAN mode needs Wi-Fi and ALWAYS mode needs any connection; other network types skip
            // the check. An early false return makes the caller keep the entries as backlog.
            if(TobitLogger.getConfiguration().getNetworkType() == Configuration.NETWORK_TYPE.WLAN) {
                if(!Utils.isWifiConnected(this)){
                    if(printSend){
                        Log.i(TobitLogger.class.getSimpleName(), "Cant send: Reason --> OnlyWIFI allowed");
                    }
                    return sent;
                }
            } else if(TobitLogger.getConfiguration().getNetworkType() == Configuration.NETWORK_TYPE.ALWAYS){
                if(!Utils.isConnected(this)){
                    if(printSend){
                        Log.i(TobitLogger.class.getSimpleName(), "Cant send: Reason --> Not connected");
                    }
                    return sent;
                }
            }
            // The body is a JSON object with a single "tapp" array holding the entries.
            tappBuilder = new TappBuilder(entries);
            String builder = gson.toJson(tappBuilder);
            HttpURLConnection urlConnection = null;
            try {
                if(printSend){
                    Log.i(TobitLogger.class.getSimpleName(), "---> POST " + getServerURL() + " :" + builder);
                }
                URL url = new URL(getServerURL());
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // The header and the body compression both depend on useGZIP(), so both reads must
                // give the same answer.
                if(TobitLogger.getConfiguration().useGZIP()) {
                    urlConnection.setRequestProperty("Content-Encoding", "gzip");
                }
                urlConnection.setRequestProperty("Accept-Encoding", "gzip");
                urlConnection.setRequestProperty("Connection", "Keep-Alive");
                urlConnection.setRequestProperty("X-ApplicationGuid", TobitLogger.getApplicationUUID());
                urlConnection.setRequestProperty("X-Api-Key",TobitLogger.getApiToken());
                if(TobitLogger.getConfiguration().getIdentifier() != null) {
                    urlConnection.setRequestProperty("X-Identifier", TobitLogger.getConfiguration().getIdentifier());
                }
                // For example, app "Demo", version 12 on Android 13 gives "Demo/12 (Android 13) "
                // followed by the device ID.
                String userAgent = TobitLogger.getAppName() + "/" + TobitLogger.getAppVersion() + " (Android " + Build.VERSION.RELEASE + ") " + TobitLogger.getDeviceID();
                urlConnection.setRequestProperty("User-Agent",userAgent);

                byte[] data;
                if(TobitLogger.getConfiguration().useGZIP()){
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    data = gzip(builder.getBytes());
                } else {
                    data = builder.getBytes();
                }

                // The length is taken from the final byte array, that is, after compression when
                // gzip is on.
                urlConnection.addRequestProperty("Content-length", data.length + "");

                // Opening the output stream already connects, so the later connect() call has no
                // further effect.
                OutputStream out = urlConnection.getOutputStream();
                out.write(data);
                out.close();
                urlConnection.connect();

                int statusCode = urlConnection.getResponseCode();
                if(printSend) {
                    Log.i(TobitLogger.class.getSimpleName(), "<--- POST " + statusCode + " ->" + getServerURL() + " :" + builder);
                }
                // 400 and 403 also count as delivered, so a batch the server rejects is dropped
                // instead of being saved for a retry.
                if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK
                        || urlConnection.getResponseCode() == HttpURLConnection.HTTP_CREATED
                        || urlConnection.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST
                        || urlConnection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                    if (TobitLogger.getStatusCallbacks() != null) {
                        TobitLogger.getStatusCallbacks().onSendSuccess(statusCode, entries);
                    }
                    sent = true;
                }
            } catch (Exception ex){
                ex.printStackTrace();
                if (TobitLogger.getStatusCallbacks() != null) {
                    TobitLogger.getStatusCallbacks().onSendFailed(entries);
                }
                if(printSend) {
                    Log.e(TobitLogger.class.getSimpleName(), "<--- POST ERROR " + getServerURL() + " :" + builder);
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } catch (NotInitializedException e) {
            // no chance to log
        }
        return sent;
    }

    /**
     * The bytes are read only after close(), because closing writes the gzip trailer. gos is set
     * to null so the finally block does not close it twice. On an exception the stream is closed
     * quietly and the error propagates to sendEntries' catch.
     */
    private byte[] gzip(byte[] value) throws IOException {
        GZIPOutputStream gos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(value);
            gos.flush();
            gos.close();
            gos = null;
            return bos.toByteArray();
        } finally {
            if (gos != null) try {
                gos.close();
            } catch (Exception ex)
            {
            }
        }
    }

    /**
     * Returns null when no backlog is stored, and the caller checks for that.
     */
    private ArrayList<BaseBuilder> getOldEntries(){
        ArrayList<BaseBuilder> result = null;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String oldEntriesJson = null;
        try{
            oldEntriesJson = prefs.getString(PREF_TOBIT_LOGGING_OLD_ENTRIES, null);
        }catch (Exception error){
            error.printStackTrace();
        }
        if (oldEntriesJson != null){
            Type type = new TypeToken<ArrayList<BaseBuilder>>(){}.getType();
            result = gson.fromJson(oldEntriesJson, type);
        }
        return result;
    }

    /**
     * commit() writes synchronously, so the backlog is gone before the next queued intent is
     * handled.
     */
    private void deleteOldEntries(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PREF_TOBIT_LOGGING_OLD_ENTRIES);
        editor.commit();
    }

    private void saveOldEntries(ArrayList<BaseBuilder> oldEntries){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_TOBIT_LOGGING_OLD_ENTRIES, gson.toJson(oldEntries));
        editor.commit();
    }

    /**
     * Returns null when the logger is not initialized, which makes new URL throw inside
     * sendEntries and counts as a failed send. The manifest meta-data
     * com.Renrivo.android.log.sdk.ServerURL, when present, is used instead of the two constants.
     */
    private String getServerURL(){
        String result = Utils.getMetaData(this, "com.Renrivo.android.log.sdk.ServerURL");
        if (result != null) {
            return result;
        }
        try {
            if(TobitLogger.getConfiguration().isTestServer()){
                result = SERVER_URL_DEBUG;
            } else {
                result = SERVER_URL_LIVE;
            }
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Static helpers that turn tracker calls into service intents; nothing here holds state.
     */
    public static class Builder {

        /**
         * Does nothing while sending is disabled or the logger is not initialized.
         */
        public static void start(Context context, ArrayList<BaseBuilder> entries) {
            try {
                // run service just when have to send
                if(TobitLogger.getConfiguration().getSendingLevel() == Configuration.SENDING_LEVEL_DISABLE){
                    return;
                }
            } catch (NotInitializedException e) {
                e.printStackTrace();
                return;
            }
            // The copy goes into the callback and the intent, because Tracker.forceSend clears its
            // own list right after this call.
            ArrayList<BaseBuilder> cloneEntries = new ArrayList<>(entries);
            if(TobitLogger.getStatusCallbacks() != null){
                TobitLogger.getStatusCallbacks().onSendToServiceEntries(cloneEntries);
            }
            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(INTENT_ACTION_START);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(INTENT_EXTRA_EXTRIES, cloneEntries);
            intent.putExtras(bundle);
            context.startService(intent);
        }

        /**
         * Used to retry the stored backlog without adding new entries.
         */
        public static void start(Context context){
            try {
                // run service just when have to send
                if(TobitLogger.getConfiguration().getSendingLevel() == Configuration.SENDING_LEVEL_DISABLE){
                    return;
                }
            } catch (NotInitializedException e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(INTENT_ACTION_START);
            context.startService(intent);
        }

        /**
         * The sending level is not checked, because this is called while sending is being
         * disabled.
         */
        public static void stop(Context context) {
            Intent intent = new Intent(context, LoggingService.class);
            intent.setAction(INTENT_ACTION_STOP);
            // Started, not stopped, so that onHandleIntent gets the intent and clears the backlog.
            context.startService(intent);
        }
    }
}
