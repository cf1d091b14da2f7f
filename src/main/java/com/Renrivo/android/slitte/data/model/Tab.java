/*
 * Holds a tapp's display data for the menu and the navigation, built either from a server Tapp
 * (recursively for its children) or from a Parcel. Parcelling writes the scalar fields in a fixed
 * order, packs the six flags into one boolean array and stores layoutOptions as Gson JSON, so the
 * two parcel methods must be changed together. getSubTapp and isChaynsIdTapp do not use stored
 * state; they look the tappID up in the shared SubTappManager and UserManager singletons on each
 * call.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.UserManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A tapp as the menu and the navigation show it.
 */
public class Tab implements Parcelable {

    private int tappID;
    private String name;
    private String text;
    private String url;
    private String icon;
    private int type;
    private int sortId;
    private boolean exclusiveTapp;
    private boolean hiddenFromMenuTapp;
    private boolean isSubTapp;
    private boolean loadOnFirstShow;
    private boolean urlLoaded;
    private boolean injectHeader;
    /**
     * Starts as an empty LayoutOptions and is only replaced by a non-null value, so
     * getLayoutOptions does not return null for tabs built here.
     */
    private LayoutOptions layoutOptions = new LayoutOptions();
    /**
     * Stays null when the server tapp has no child list, and is null again after a parcel round
     * trip; an empty server list gives an empty list instead.
     */
    private List<Tab> childs;

    public Tab() {
    }

    /**
     * The tab of a tapp from the server, with a tab for each of its child tapps.
     */
    public Tab(Tapp _tapp) {
        tappID = _tapp.getId();
        name = _tapp.getInternalName();
        text = _tapp.getShowName();
        url = _tapp.getUrl();
        icon = _tapp.getIcon();
        type = _tapp.getSectionType();
        sortId = _tapp.getSortId();
        exclusiveTapp = _tapp.isExclusiveView();
        hiddenFromMenuTapp = _tapp.isHideFromMenu();
        injectHeader = _tapp.isSendAuthenticationHeader();
        // Without this check a tapp with no layout options would overwrite the empty default with
        // null.
        if (_tapp.getLayoutOptions() != null) {
            layoutOptions = _tapp.getLayoutOptions();
        }
        if (_tapp.getTapps() != null) {
            childs = new ArrayList<>();
            // Each child goes through this same constructor, so grandchildren are converted too,
            // to any depth.
            for (Tapp child : _tapp.getTapps()) {
                childs.add(new Tab(child));
            }
        }
    }

    public int getTappID() {
        return tappID;
    }

    public void setTappID(int tappID) {
        this.tappID = tappID;
    }

    /**
     * The internal name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name shown in the menu.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The menu section: 0 general, 1 admin.
     */
    public int getType() {
        return type;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setExclusiveTapp(boolean exclusiveTapp) {
        this.exclusiveTapp = exclusiveTapp;
    }

    public boolean isHiddenFromMenuTapp() {
        return hiddenFromMenuTapp;
    }

    public void setHiddenFromMenuTapp(boolean hiddenFromMenuTapp) {
        this.hiddenFromMenuTapp = hiddenFromMenuTapp;
    }

    public void setIsSubTapp(boolean isSubTapp) {
        this.isSubTapp = isSubTapp;
    }

    public void setLoadOnFirstShow(boolean loadOnFirstShow) {
        this.loadOnFirstShow = loadOnFirstShow;
    }

    public boolean isUrlLoaded() {
        return urlLoaded;
    }

    public void setUrlLoaded(boolean urlLoaded) {
        this.urlLoaded = urlLoaded;
    }

    /**
     * True when the page is loaded with the signed-in user's authorization header.
     */
    public boolean isInjectHeader() {
        return injectHeader;
    }

    public void setInjectHeader(boolean injectHeader) {
        this.injectHeader = injectHeader;
    }

    public LayoutOptions getLayoutOptions() {
        return layoutOptions;
    }

    public boolean isChaynsIdTapp() {
        // Asked again on each call, so the answer follows UserManager rather than anything stored
        // in the tab.
        return UserManager.getINSTANCE().isChaynsIdTapp(tappID);
    }

    /**
     * The sub tapp that a page made under this tab, or null.
     */
    public SubTapp getSubTapp() {
        // Scans the shared sub tapp list in order and returns the first sub tapp that claims this
        // tappID as its parent.
        for (SubTapp subTapp : SubTappManager.getINSTANCE().getSubTapps()) {
            if (subTapp.isMySubTapp(tappID)) {
                return subTapp;
            }
        }
        return null;
    }

    public List<Tab> getChilds() {
        return childs;
    }

    /**
     * True when other is missing or shows another page, name or icon.
     */
    public boolean hasChanged(Tab other) {
        // TextUtils.equals counts two nulls as equal, so two tabs with null urls and equal name,
        // text and icon are unchanged; differences in sortId, type or any flag alone never make
        // this true.
        return other == null || !TextUtils.equals(url, other.url) || !TextUtils.equals(name, other.name)
                || !TextUtils.equals(text, other.text) || !TextUtils.equals(icon, other.icon);
    }

    //---------------------------------------------PARCELABLE-----------------------------------------

    public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            // Delegates to the protected constructor, which reads fields in the order
            // writeToParcel wrote them.
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    /**
     * Reads what writeToParcel writes, in the same order; the child tabs are not parcelled.
     */
    protected Tab(Parcel in) {
        tappID = in.readInt();
        name = in.readString();
        text = in.readString();
        url = in.readString();
        icon = in.readString();
        type = in.readInt();
        sortId = in.readInt();
        // The length must equal the six-element array written below; Parcel.readBooleanArray
        // throws when the lengths differ.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        exclusiveTapp = flags[0];
        hiddenFromMenuTapp = flags[1];
        isSubTapp = flags[2];
        loadOnFirstShow = flags[3];
        urlLoaded = flags[4];
        injectHeader = flags[5];
        // Parses the JSON string written by writeToParcel, giving a new LayoutOptions object
        // rather than the original instance.
        layoutOptions = new Gson().fromJson(in.readString(), LayoutOptions.class);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tappID);
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeInt(type);
        dest.writeInt(sortId);
        // Index order here (exclusive, hidden, sub tapp, load on first show, url loaded, inject
        // header) is the order flags[0] to flags[5] are read back.
        dest.writeBooleanArray(new boolean[]{exclusiveTapp, hiddenFromMenuTapp, isSubTapp, loadOnFirstShow, urlLoaded, injectHeader});
        // Written last, so it must also be read last.
        dest.writeString(new Gson().toJson(layoutOptions));
    }
}
