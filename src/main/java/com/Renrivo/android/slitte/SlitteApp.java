package com.Renrivo.android.slitte;

import android.app.Application;
import android.content.Context;

import com.Renrivo.android.log.sdk.TobitLogger;
import com.Renrivo.android.log.sdk.exceptions.EmptyMetaDataException;

/**
 * The application: keeps the app context and starts what the app starts.
 */
public class SlitteApp extends Application {

    private static Context m_appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        m_appContext = getApplicationContext();
        try {
            TobitLogger.initialize(this);
        } catch (EmptyMetaDataException e) {
            e.printStackTrace();
        }
    }

    public static Context getAppContext() {
        return m_appContext;
    }
}
