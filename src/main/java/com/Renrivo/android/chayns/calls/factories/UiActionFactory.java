/*
 * Declares view and navigation actions: refreshing or closing views, opening internal and external
 * URLs, showing images and video, vibrating, and selecting or changing tapps and albums. Only
 * openInternalURL takes a callback, which delivers a String result.
 */
package com.Renrivo.android.chayns.calls.factories;

import com.Renrivo.android.chayns.calls.action.general.CloseInternalURLCall;
import com.Renrivo.android.chayns.calls.action.general.ShowInternalURL;
import com.Renrivo.android.chayns.calls.action.general.ShowPictureCall;
import com.Renrivo.android.chayns.calls.data.Callback;
import com.Renrivo.android.chayns.calls.data.Tapp;

import java.util.ArrayList;

public interface UiActionFactory {

    void refreshView(int actionId, boolean refresh);

    void vibrate(long[] pattern);

    /**
     * Overloaded: this form passes CloseInternalURLCall data along, while the form below closes
     * the view without any data.
     */
    void closeCurrentView(CloseInternalURLCall.CloseInternalURLCallData data);

    void closeCurrentView();

    void openInternalURL(String body, String windowTitle, boolean windowHidden, ShowInternalURL.TYPE type, ShowInternalURL.ANIMATION animation, Callback<String> callback);

    /**
     * Takes a start index plus both a URL list and a PictureItem list; the interface does not say
     * which list an implementation uses when both are filled.
     */
    void showImageViewer(int startPicture, ArrayList<String> url, ArrayList<ShowPictureCall.PictureItem> pictureList);

    void openExternalUrl(String url);

    void createTappShortcut(String name, String uuid);

    void selectAlbumByName(String title);

    void selectAlbumById(long id);

    void showVideo(String body);

    /**
     * Removal needs only the int pid, while createOrUpdateSubTapp takes a whole Tapp, so a single
     * call covers both adding and updating.
     */
    void removeSubTapp(int pid);

    void createOrUpdateSubTapp(Tapp tapp);

    /**
     * The four select methods find a tapp by name, id, position or show name, and each forwards a
     * data String alongside the lookup key.
     */
    void selectTappByName(String title, String data);

    void selectTappById(int id, String data);

    void selectTappByPositition(int position, String data);

    void selectTappByShowName(String name, String data);

}
