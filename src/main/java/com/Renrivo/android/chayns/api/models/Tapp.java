package com.Renrivo.android.chayns.api.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Tapp model; it can nest child tapps and one fallback tapp, so it forms a tree that callers walk.
 */
public class Tapp {

    private int id;
    private int type;
    private boolean showOnlyInAdminMode;
    private int sortId;
    private String internalName;

    /**
     * Optional URL of the Tapp
     */
    private String url;

    /**
     * Icon id of the Tapp
     */
    private String icon;

    /**
     * Human friendly version on Tapp Name to display in menu
     */
    private String showName;

    /**
     * Title of the Tapp (might be different from showName)
     */
    private String title;

    /**
     * Optional subtitle of the Tapp
     */
    private String subTitle;

    /**
     * Image of the Tapp
     */
    private Image tappImage;

    /**
     * Display type for RSS feeds
     */
    private int rssDisplayType;

    /**
     * Flag to declare if the date for an rss entry
     * should be displayed in the View
     */
    private boolean showRssDate = true;


    /**
     * Flag which indicates if a Tapp needs to be displayed exclusively
     */
    private boolean exclusiveView;

    /**
     * Flag to pass the access token from chayns to the URL
     */
    private boolean postTobitAccessToken;

    /**
     * Flag to append authentication headers to the chayns webview when visiting a URL
     */
    private boolean sendAuthenticationHeader = true;

    /**
     * A list of usergroup ids which should have access to this Tapp
     */
    private ArrayList<Integer> uacGroupIds;

    /**
     * Flag which indicates if the Tapp requires a login
     */
    private boolean requiresLogin;

    /**
     * Flag to enable resource caching for the tapp
     */
    private boolean resourceCaching = true;

    /**
     * A list of Tapp which are linked to this Tapp
     */
    private ArrayList<Tapp> tapps;

    /**
     * Flag to initially open this Tapp
     */
    private boolean initiallyOpened;

    /**
     * Flag to hide this tapp from the menu
     */
    private boolean hideFromMenu;

    /**
     * Optional custom URL of the Tapp
     */
    private String customUrl;

    /**
     * Object which describes how a Tapp needs to be displayed
     */
    private LayoutOptions layoutOptions;

    /**
     * Flag which describes the section type of a tapp.
     * 0: General, 1: Admin
     */
    private int sectionType;

    private String suffixContentUrl;
    private Suffix suffix;
    /**
     * Boxed, so null tells apart a missing sub type from zero.
     */
    private Integer subTypeId;

    /**
     * Object that represents a fallback for a specific Tapp
     */
    private Tapp fallbackTapp;

    /**
     * Cover of the tapp
     */
    private Cover cover;

    /**
     * Parameters appended to the tapp's URL, and the name of the page's callback for this tapp
     */
    private List<String> urlParams;
    private String callback;

    /**
     * Suffix is the only field with a setter; every other field is read-only here.
     */
    public void setSuffix(Suffix suffix) {
        this.suffix = suffix;
    }

    public String getSuffixContentUrl() {
        return suffixContentUrl;
    }
    public Integer getSubTypeId() {
        return subTypeId;
    }

    public int getId() {
        return id;
    }

    /**
     * A raw int; TAPP_TYPE holds the values it is compared against.
     */
    public int getType() {
        return type;
    }

    public boolean isShowOnlyInAdminMode() {
        return showOnlyInAdminMode;
    }

    public int getSortId() {
        return sortId;
    }

    public String getInternalName() {
        return internalName;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getShowName() {
        return showName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Image getTappImage() {
        return tappImage;
    }

    public int getRssDisplayType() {
        return rssDisplayType;
    }

    public boolean isShowRssDate() {
        return showRssDate;
    }

    public boolean isExclusiveView() {
        return exclusiveView;
    }

    public boolean isPostTobitAccessToken() {
        return postTobitAccessToken;
    }

    public boolean isSendAuthenticationHeader() {
        return sendAuthenticationHeader;
    }

    public ArrayList<Integer> getUacGroupIds() {
        return uacGroupIds;
    }

    public boolean isRequiresLogin() {
        return requiresLogin;
    }

    public boolean isResourceCaching() {
        return resourceCaching;
    }

    /**
     * Nested tapps of the same type; null when absent.
     */
    public ArrayList<Tapp> getTapps() {
        return tapps;
    }

    public boolean isInitiallyOpened() {
        return initiallyOpened;
    }

    public boolean isHideFromMenu() {
        return hideFromMenu;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public LayoutOptions getLayoutOptions() {
        return layoutOptions;
    }

    /**
     * Zero is general and one is admin, in the order SECTION_TYPE declares them.
     */
    public int getSectionType() {
        return sectionType;
    }

    public Suffix getSuffix() {
        return suffix;
    }

    /**
     * May itself hold a fallback, so a chain can follow.
     */
    public Tapp getFallbackTapp() {
        return fallbackTapp;
    }

    public Cover getCover() {
        return cover;
    }

    public List<String> getUrlParams() {
        return urlParams;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * The values are not contiguous (1, 2, 6, 10 and on up to 2048), so look them up by getValue,
     * not ordinal.
     */
    public enum TAPP_TYPE{
        UNKNOWN(0),
        TAPP(1),
        GROUP(2),
        ACCORDION(6),
        GROUPBLOCK(10),
        PROMOTION(16),
        URL(128),
        AR(256),
        HIGHLIGHT(2048);

        private int value;

        TAPP_TYPE(int _value) {
            value = _value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Ordinal order matches sectionType: GENERAL is 0 and ADMIN is 1.
     */
    public enum SECTION_TYPE {
        GENERAL, ADMIN
    }
}
