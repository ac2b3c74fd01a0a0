package com.xmiles.sceneadsdk.adcore.ad.data;

/** Stand-in of the scene ad SDK's position config (an ad service, not rebuilt). */
public class PositionConfigBean {

    /** One ad source's position: its id and its pricing property. */
    public static class PositionConfigItem {
        private final String adId;
        private final int property;

        public PositionConfigItem(String adId, int property) {
            this.adId = adId;
            this.property = property;
        }

        public String getAdId() {
            return adId;
        }

        public int getProperty() {
            return property;
        }
    }
}
