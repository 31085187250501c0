/*
 * Settings document from the server, filled by Gson field by field. SaveSettingsConfigUseCaseImpl
 * copies every field except update into Prefs, and update drives the in-app update prompt.
 */
package models;

public final class AppUpdateConfig {
    public boolean showAdmobAds;
    public boolean loadAdsByVpn;
    public boolean intConActive;
    public boolean isGdprActive;
    public String interstitialConnectAdUnit;
    public String connectedSmartIntId;
    public String disConnectedSmartIntId;
    public boolean showPersonalAds;
    public String personalAdsBanner;
    public String personalAdsLink;
    public String googlePlayLink;
    public Update update;

    public static final class Update {
        /**
         * Boxed so a version missing from the JSON stays null, which means no update is offered.
         */
        public Float version;
        public boolean isForced;
        public String link;
    }
}
