/*
 * Copies the ad, consent and link settings of a fetched AppUpdateConfig into Prefs, one key per
 * field, overwriting earlier values. The update section is not stored. A null config throws
 * NullPointerException before any key is written.
 */
package usecase;

import models.AppUpdateConfig;

import prefs.Prefs;

public final class SaveSettingsConfigUseCaseImpl {

    public final void invoke(AppUpdateConfig config) {
        Prefs.SHOW_ADMOB_ADS.setBoolean(config.showAdmobAds);
        Prefs.LOAD_ADS_BY_VPN.setBoolean(config.loadAdsByVpn);
        Prefs.INT_CON_ACTIVE.setBoolean(config.intConActive);
        Prefs.IS_GDPR_ACTIVE.setBoolean(config.isGdprActive);
        Prefs.INTERSTITIAL_CONNECT_AD_UNIT.setString(config.interstitialConnectAdUnit);
        Prefs.CONNECTED_SMART_INT_ID.setString(config.connectedSmartIntId);
        Prefs.DIS_CONNECTED_SMART_INT_ID.setString(config.disConnectedSmartIntId);
        Prefs.SHOW_PERSONAL_ADS.setBoolean(config.showPersonalAds);
        Prefs.PERSONAL_ADS_BANNER.setString(config.personalAdsBanner);
        Prefs.PERSONAL_ADS_LINK.setString(config.personalAdsLink);
        Prefs.GOOGLE_PLAY_LINK.setString(config.googlePlayLink);
    }
}
