/*
 * Carries one slider image between components as a Parcelable. writeToParcel writes url, dataUrl,
 * title and description as four strings, and the Parcel constructor reads them back in that order.
 * CREATOR rebuilds instances through that constructor.
 */
package com.Renrivo.android.slidernine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the slider: from its URL, or from its data URL (Base64 bytes) when that is not
 * empty; with title and description.
 */
public class Image implements Parcelable {

    private String url;
    private String dataUrl;
    private String title;
    private String description;

    public Image(String _url, String _dataUrl, String _title, String _description) {
        url = _url;
        dataUrl = _dataUrl;
        title = _title;
        description = _description;
    }

    /**
     * Must read in exactly the order writeToParcel writes. A string added to one side but not the
     * other shifts every later field.
     */
    protected Image(Parcel in) {
        url = in.readString();
        dataUrl = in.readString();
        title = in.readString();
        description = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        // The object holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields survive the trip, since readString gives null back for a written null.
        dest.writeString(url);
        dest.writeString(dataUrl);
        dest.writeString(title);
        dest.writeString(description);
    }
}
