package com.Renrivo.android.chayns.api.models;

import java.util.List;

/**
 * Location settings model; the fields with initialisers start at those defaults when an input
 * leaves them out.
 */
public class LocationSettings {

    /**
     * LocationSettings.position (GeoPosition)
     * Position of the location
     */
    private GeoPosition position;

    /**
     * LocationSettings.showLoginButton (boolean, DEFAULT: TRUE)
     * flag to enable login functionality
     */
    private boolean showLoginButton = true;

    /**
     * LocationSettings.enableChaynsId (boolean, DEFAULT: TRUE)
     * flag to enable chaynsId functionality
     */
    private boolean enableChaynsId = true;

    /**
     * LocationSettings.enableAds (boolean, DEFAULT: FALSE)
     * flag to enable ads for this site in the app
     */
    private boolean enableAds;

    /**
     * LocationSettings.allowGoogleAnalytics (boolean)
     * flag which indicates if google analytics ist allowed
     */
    private boolean allowGoogleAnalytics;

    /**
     * LocationSettings.beaconTimestamp (int)
     */
    private int beaconTimestamp;

    /**
     * LocationSettings.chaynsProLicense (boolean)
     * true if a chayns pro licence is activated
     */
    private boolean chaynsProLicense;

    /**
     * LocationSettings.maxCheckInDistance (int, DEFAULT: -1)
     * Maximum distance to Checkin
     */
    private int maxCheckInDistance = -1;

    /**
     * LocationSettings.checkInNotice (string)
     * Checkin hint to make sure, the user knows what is necessary to perform
     * a checkin.
     */
    private String checkInNotice;

    /**
     * LocationSettings.facebookConnect (boolean) (DEFAULT:true)
     * Flag to enable interaction with facebook
     */
    private boolean facebookConnect = true;

    /**
     * LocationSettings.loginDialogUrl (string)
     * optional url, which will be used to offer the user
     * an alternative way login.
     */
    private String loginDialogUrl;

    /**
     * LocationSettings.facebookId (string)
     * Facebook app id for login
     */
    private String facebookId;

    /**
     * LocationSettings.resourceCaching (boolean) (DEFAULT:true)
     */
    private boolean resourceCaching = true;

    /**
     * LocationSettings.locationPersonId (string)
     */
    private String locationPersonId;

    /**
     * LocationSettings.logoImage (Image)
     */
    private Image logoImage;

    /**
     * LocationSettings.titleImage (Image)
     */
    private Image titleImage;

    /**
     * LocationSettings.titleBrandingImage (Image)
     */
    private Image titleBrandingImage;


    /**
     * LocationSettings.splashBrandingImage (Image)
     */
    private Image splashBrandingImage;

    /**
     * LocationSettings.splashImage (Image)
     */
    private Image splashImage;

    /**
     * LocationSettings.radioStream (string)
     */
    private String radioStream;

    /**
     * LocationSettings.versionInfo (VersionInfo)
     */
    private VersionInfo versionInfo;

    /**
     * LocationSettings.locationName (string)
     */
    private String locationName;

    /**
     * LocationSettings.language (string)
     */
    private String language;

    /**
     * The hostname for the chayns site
     */
    private String domain;

    /**
     * Holds the design information for this location
     */
    private Design design;

    /**
     * Second layer image of the location
     */
    private Image secondLayerImage;

    /**
     * Video which will be displayed in the title
     */
    private Video titleVideo;

    /**
     * List of push categories of a site
     */
    private List<PushCategory> pushCategories;

    /**
     * List of push types of a site
     */
    private List<PushType> pushTypes;

    /**
     * Holds the imprint information for this location
     */
    private Imprint imprint;

    /**
     * Analytics id list; it is null when absent, as is every other list here.
     */
    private List<String> gaIds;

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Returns the same flag as isChaynsProLicense, so either getter may be used.
     */
    public boolean isChaynsProLicence() {
        return chaynsProLicense;
    }

    public Image getLogoImage() {
        return logoImage;
    }

    public Image getTitleImage() {
        return titleImage;
    }

    public Image getTitleBrandingImage() {
        return titleBrandingImage;
    }

    public Image getSplashBrandingImage() {
        return splashBrandingImage;
    }

    public Image getSplashImage() {
        return splashImage;
    }

    public String getRadioStream() {
        return radioStream;
    }

    public boolean isAllowGoogleAnalytics() {
        return allowGoogleAnalytics;
    }

    public boolean isShowLoginButton() {
        return showLoginButton;
    }

    public int getBeaconTimestamp() {
        return beaconTimestamp;
    }

    public GeoPosition getPosition() {
        return position;
    }

    /**
     * Minus one is the documented default when no distance is given.
     */
    public int getMaxCheckInDistance() {
        return maxCheckInDistance;
    }

    public String getCheckInNotice() {
        return checkInNotice;
    }

    public boolean isFacebookConnect() {
        return facebookConnect;
    }

    public String getLocationPersonId() {
        return locationPersonId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isResourceCaching() {
        return resourceCaching;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public String getDomain() {
        return domain;
    }

    public Design getDesign() {
        return design;
    }

    public Image getSecondLayerImage() {
        return secondLayerImage;
    }

    public Video getTitleVideo() {
        return titleVideo;
    }

    public Imprint getImprint() {
        return imprint;
    }

    public boolean isChaynsProLicense() {
        return chaynsProLicense;
    }

    public String getLoginDialogUrl() {
        return loginDialogUrl;
    }

    public List<PushCategory> getPushCategories() {
        return pushCategories;
    }

    public List<PushType> getPushTypes() {
        return pushTypes;
    }

    public List<String> getGaIds() {
        return gaIds;
    }

    /**
     * Defaults to true unless the input sets it.
     */
    public boolean isEnableChaynsId() {
        return enableChaynsId;
    }

    /**
     * Defaults to false, so ads stay off unless enabled.
     */
    public boolean isEnableAds() {
        return enableAds;
    }
}
