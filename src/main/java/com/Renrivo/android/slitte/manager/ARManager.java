/*
 * Singleton whose AR support is switched off: isARAvailable returns false, openARTapp does
 * nothing, and the class and fragment getters return null, so callers must handle null.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.Renrivo.android.slitte.data.model.Tab;

public class ARManager {

    /**
     * Created eagerly when the class loads, so getINSTANCE never returns null.
     */
    private static ARManager INSTANCE = new ARManager();

    private ARManager() {
    }

    public static ARManager getINSTANCE() {
        return INSTANCE;
    }

    public boolean isARAvailable() {
        return false;
    }

    public void openARTapp(Activity activity, Tab tapp) {
    }

    public Class<?> getARActivityClass(){
        return null;
    }

    public Fragment createARFragment(Tab tab) {
        return null;
    }
}
