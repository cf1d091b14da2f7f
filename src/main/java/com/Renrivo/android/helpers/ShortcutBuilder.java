/*
 * Builds an intent that starts SlitteActivity with the tab's tapp id as an extra. It wraps that
 * intent in the launcher's install-shortcut broadcast, named after the tab's text and using the
 * system's default app icon.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.Tab;

/**
 * Puts a shortcut on the launcher's home screen that opens the app on a tapp.
 */
public class ShortcutBuilder {

    /**
     * Key of the tapp id extra on the shortcut's intent; any code reading the extra must use the
     * same string.
     */
    public static final String INTENT_EXTRA_TAPP_ID = "INTENT_EXTRA_TAPP_ID";

    public static void createShortcut(Tab tab) {
        Context context = SlitteApp.getAppContext();
        Intent open = new Intent(context, SlitteActivity.class);
        open.setAction(Intent.ACTION_MAIN);
        open.putExtra(INTENT_EXTRA_TAPP_ID, tab.getTappID());

        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, tab.getText());
        install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, android.R.drawable.sym_def_app_icon));
        // The broadcast is only a request. A launcher that listens for INSTALL_SHORTCUT makes the
        // icon, and this method gets no answer back.
        context.sendBroadcast(install);
    }
}
