package com.qq.e.comm;

import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in of the GDT ad SDK's ad server (an ad service, not rebuilt): the ads on offer per position id. */
public final class Inventory {
    public static final int NO_AD = 4001;
    public static final int SHOW_FAILED = 4002;

    private static final Map<String, Ad> ADS = new HashMap<>();

    private Inventory() {
    }

    public static void put(String positionId, Ad ad) {
        ADS.put(positionId, ad);
    }

    public static void clear() {
        ADS.clear();
    }

    public static Ad find(String positionId) {
        return ADS.get(positionId);
    }

    public static AdError noAd(String positionId) {
        return new AdError(NO_AD, "no ad for position " + positionId);
    }

    /** The error of showing the ad: not loaded, or marked to fail when shown; null when it can show. */
    public static AdError showError(Ad ad) {
        return ad == null || ad.failOnShow ? new AdError(SHOW_FAILED, "ad failed to show") : null;
    }

    /** An ad on offer: its price, its advertiser and, for a native app ad, the app's details. */
    public static final class Ad {
        public final int ecpm;
        public final String ecpmLevel;
        public final JSONObject advertiser;
        public AppInfo appInfo;
        public boolean failOnShow;

        public Ad(int ecpm, String ecpmLevel, JSONObject advertiser) {
            this.ecpm = ecpm;
            this.ecpmLevel = ecpmLevel;
            this.advertiser = advertiser;
        }

        public int getECPM() {
            return ecpm;
        }

        public String getECPMLevel() {
            return ecpmLevel;
        }
    }

    /** The advertised app's version, author, privacy and permission links. */
    public static final class AppInfo {
        private final String versionName;
        private final String authorName;
        private final String privacyAgreement;
        private final String permissionsUrl;

        public AppInfo(String versionName, String authorName, String privacyAgreement, String permissionsUrl) {
            this.versionName = versionName;
            this.authorName = authorName;
            this.privacyAgreement = privacyAgreement;
            this.permissionsUrl = permissionsUrl;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getPrivacyAgreement() {
            return privacyAgreement;
        }

        public String getPermissionsUrl() {
            return permissionsUrl;
        }
    }
}
