/*
 * In-memory queue between callers and LoggingService. send filters an entry by level, echoes it to
 * logcat and queues it. checkEntries then applies the flush mode: auto uses a count and a timer,
 * count mode uses only a threshold, and time mode uses only a timer. Each flush goes through
 * forceSend, which hands a copy to the service and clears the queue. save persists the queue under
 * the key that LoggingService reads as backlog. As Configuration.IConfiguration, the tracker
 * re-applies these rules when settings change.
 */
package com.Renrivo.android.log.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Tracker implements Configuration.IConfiguration{

    /**
     * Touched only inside synchronized methods, from callers and from the timer thread.
     */
    private ArrayList<BaseBuilder> entries;

    private com.Renrivo.android.log.sdk.Configuration configuration;

    /**
     * A single-thread timer that is null whenever no periodic flush is running.
     */
    private ScheduledThreadPoolExecutor backgroundExecutor;

    Tracker() {
        entries = new ArrayList<>();
    }

    void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /**
     * Only prints; entries logged here are never queued or sent.
     */
    public void log(BaseBuilder entry) {
        print(entry);
    }

    public void log(String value, LogLevel logLevel) {
        if(logLevel == null){
            logLevel = LogLevel.INFORMATION;
        }
        print(value, logLevel);
    }

    /**
     * An entry is printed even when its level is not queued. A null entry still runs checkEntries,
     * which can start the timer.
     */
    public synchronized void send(BaseBuilder entry) {
        boolean add;
        if(entry != null) {
            add = configuration.allowSending(entry.getLevel());
            if(add) {
                entries.add(entry);
            }
            print(entry);
        }
        checkEntries();
    }

    /**
     * Runs from the caller's thread and from the timer thread; synchronized, like every method that
     * touches the list, so an entry added meanwhile is neither lost nor sent twice.
     */
    public synchronized void forceSend() {
        if (entries.size() > 0) {
            LoggingService.Builder.start(TobitLogger.getContext(), entries);
            entries.clear();
        }
    }

    /**
     * Replaces any backlog already stored under that key with the current queue.
     */
    public synchronized void save(Context context) {
        if(entries.size() > 0){
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(LoggingService.PREF_TOBIT_LOGGING_OLD_ENTRIES, new Gson().toJson(entries));
            editor.commit();
            entries.clear();
        }
    }

    private void checkEntries(){
        // Auto mode, with a flush count of 10: the 10th queued entry triggers a send, and the
        // timer also flushes whatever has queued.
        if(configuration.getFlushMode() == Configuration.FLUSH_MODE_AUTO){
            if (entries.size() >= configuration.getFlushCount()) {
                forceSend();
            }
            startFlushTimer();
        } else if(configuration.getFlushMode() == Configuration.FLUSH_MODE_COUNT){
            // Count mode stops any timer left over from another mode.
            stopFlushTimer();
            if (entries.size() >= configuration.getFlushCount()) {
                forceSend();
            }
        }  else if(configuration.getFlushMode() == Configuration.FLUSH_MODE_TIME){
            startFlushTimer();
        }
    }

    /**
     * Does nothing if a timer already exists, so a new flush time takes effect only after
     * stopFlushTimer. The first run comes one period after the start, and the period is in
     * seconds.
     */
    private void startFlushTimer() {
        if(backgroundExecutor == null) {

            Runnable myRunnable = new Runnable() {
                public void run() {
                    forceSend();
                }
            };
            backgroundExecutor = new ScheduledThreadPoolExecutor(1);
            backgroundExecutor.scheduleAtFixedRate(myRunnable, configuration.getFlushTime(), configuration.getFlushTime(), TimeUnit.SECONDS);
        }
    }

    private void stopFlushTimer(){
        if(backgroundExecutor != null){
            backgroundExecutor.shutdownNow();
            backgroundExecutor = null;
        }
    }

    private void print(BaseBuilder entry){
        if(configuration.allowPrintConsole(entry.getLevel())) {
            print(entry.getContents(), entry.getLevel());
        }
    }

    /**
     * A level outside these four cases prints nothing.
     */
    private void print(String msg, LogLevel logLevel){
        switch (logLevel)
        {
            case INFORMATION:
                Log.i(TobitLogger.class.getSimpleName(), msg);
                break;
            case WARNING:
                Log.w(TobitLogger.class.getSimpleName(), msg);
                break;
            case ERROR:
                Log.e(TobitLogger.class.getSimpleName(), msg);
                break;
            case CRITICAL:
                Log.e(TobitLogger.class.getSimpleName(), "CRITICAL---> " + msg);
                break;
        }
    }

    @Override
    public synchronized void onConfigurationChanged(Configuration configuration) {
        // checkEntries runs first under the new settings, so a lowered count threshold can flush
        // at once.
        checkEntries();
        // Disabling clears queued entries and stops the service; otherwise a timed flush mode gets
        // its timer restarted to pick up a new flush time.
        if(configuration.getSendingLevel() == Configuration.SENDING_LEVEL_DISABLE){
            stopFlushTimer();
            entries.clear();
            LoggingService.Builder.stop(TobitLogger.getContext());
        } else if(configuration.getFlushMode() != Configuration.FLUSH_MODE_COUNT) {
            stopFlushTimer();
            startFlushTimer();
        }
    }
}
