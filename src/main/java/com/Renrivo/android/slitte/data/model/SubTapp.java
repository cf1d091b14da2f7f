/*
 * Models a sub tapp: a tab that hangs under one or more parent tapp IDs and carries display
 * settings such as colors, bold text and a button label. It is built empty or copied from a Tapp,
 * and its parent list is edited through the ID helpers. checkTapp decides whether it can still be
 * shown by looking up its parents in TabManager. On restart it also starts a background check of
 * its callback URL, which may remove it through SubTappManager. It is Parcelable, writing Tab's
 * fields followed by the button text and the parent IDs.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

import com.Renrivo.android.chayns.calls.data.Tapp;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class SubTapp extends Tab implements Parcelable {

    public static final String INTERNAL_NAME = "SubTapp";

    /**
     * The no-arg constructor starts this list empty, and setParentTappID keeps its entries unique.
     */
    private ArrayList<Integer> parentTappIDs;

    private String callbackURL;

    private String colorText;

    private String color;

    private boolean replaceParent;

    private boolean boldText;

    private boolean independent;

    private String buttonText;

    public SubTapp() {
        parentTappIDs = new ArrayList<>();
        setIsSubTapp(true);
    }

    /**
     * Copies display, sort and visibility settings from a server Tapp; independent is left false.
     */
    public SubTapp(Tapp _tapp){
        setIcon(_tapp.getIconText());
        this.callbackURL = _tapp.getCallbackURL();
        this.color = _tapp.getColor();
        this.colorText = _tapp.getColorText();
        this.parentTappIDs = _tapp.getParentTappIDs();
        this.boldText =_tapp.isBoldText();
        this.replaceParent = _tapp.isReplaceParent();
        setSortId(_tapp.getSortId());
        setUrl(_tapp.getUrl());
        setTappID(_tapp.getTappId());
        setExclusiveTapp(_tapp.isExclusiveView());
        setHiddenFromMenuTapp(_tapp.isHiddenFromMenu());
        setName(_tapp.getInternalName());
        setText(_tapp.getShowName());
        setButtonText(_tapp.getButtonName());
    }

    public void setParentTappID(int _parentTappID) {
        // Integer elements are unboxed for ==, so this compares values; an ID already present is
        // ignored, e.g. adding 5 to [3, 5] leaves the list unchanged.
        for (int i = 0; i < this.parentTappIDs.size(); i++)
            if (this.parentTappIDs.get(i) == _parentTappID)
                return;

        this.parentTappIDs.add(_parentTappID);
    }

    public boolean isMySubTapp(int _parentTappID) {
        for (int i = 0; i < this.parentTappIDs.size(); i++)
            if (this.parentTappIDs.get(i) == _parentTappID)
                return true;

        return false;
    }

    public ArrayList<Integer> getParentTappID() {
        return this.parentTappIDs;
    }

    public void removeParentTappID(int _parentTappID) {
        // Removes only the first matching entry; remove(int) here removes by index i, not by
        // value.
        for (int i = 0; i < this.parentTappIDs.size(); i++) {
            if (this.parentTappIDs.get(i) == _parentTappID) {
                this.parentTappIDs.remove(i);
                break;
            }
        }
    }

    public String getColorText() {
        return colorText;
    }

    public String getColor() {
        return color;
    }

    public boolean isReplaceParent() {
        return replaceParent;
    }

    public void setReplaceParent(boolean _replaceParent) {
        this.replaceParent = _replaceParent;
    }

    public boolean isBoldText() {
        return this.boldText;
    }

    public boolean isIndependent() {
        return independent;
    }

    public void setIndependent(boolean independent) {
        this.independent = independent;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Returns false when none of the parent IDs is currently known to TabManager. Otherwise it
     * returns true without a restart. With a restart it returns false if there is no callback URL,
     * else it starts the asynchronous check and returns true at once, before that check's result
     * is known.
     */
    public boolean checkTapp(boolean _restart) {
        boolean parentTappsShown = false;

        for (int i = 0; i < this.parentTappIDs.size(); i++)
            if (TabManager.getINSTANCE().getTapp(this.parentTappIDs.get(i)) != null) {
                parentTappsShown = true;
                break;
            }

        if (!parentTappsShown)
            return false;

        if (!_restart)
            return true;

        if(this.callbackURL == null)
            return false;

        new CheckSubTappAsync().execute(this.callbackURL);

        return true;
    }

    // Removes this sub tapp when its callback URL does not answer with HTTP 200 while online
    private class CheckSubTappAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            boolean isOk = false;

            // With no network connection the sub tapp is kept, since the else branch sets isOk to
            // true.
            if (StaticMethods.hasNetworkConnection(SlitteApp.getAppContext())) {
                URL url = null;

                try {
                    url = new URL(params[0]);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                // A malformed URL, a failed connection or any non-200 code leaves isOk false,
                // which removes the sub tapp by its tapp ID.
                if (url != null) {
                    HttpURLConnection urlConnection = null;

                    try {
                        urlConnection = (HttpURLConnection) url.openConnection();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (urlConnection != null)
                        try {
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                                isOk = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // disconnect runs in finally, so the connection is released even when
                            // reading the response code throws.
                            urlConnection.disconnect();
                        }
                }
            } else
                isOk = true;

            if (!isOk)
                SubTappManager.getINSTANCE().removeSubTapp(getTappID());

            return null;
        }
    }

    //--------------------
    //---------------------------------------------PARCELABLE-----------------------------------------
    //--------------------

    public static final Parcelable.Creator<SubTapp> CREATOR = new Parcelable.Creator<SubTapp>() {
        @Override
        public SubTapp createFromParcel(Parcel in) {
            return new SubTapp(in);
        }

        @Override
        public SubTapp[] newArray(int size) {
            return new SubTapp[size];
        }
    };


    /**
     * Only the fields written by Tab plus buttonText and parentTappIDs are restored; colors,
     * callback URL and the flags are not in the parcel.
     */
    protected SubTapp(Parcel in) {
        // Reads in the same order writeToParcel writes: Tab's fields first, then buttonText, then
        // the parent ID list; a change to one side needs the same change on the other.
        super(in);
        this.buttonText = in.readString();
        this.parentTappIDs = new ArrayList<>();
        in.readList(this.parentTappIDs, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.buttonText);
        dest.writeList(this.parentTappIDs);
    }
}
