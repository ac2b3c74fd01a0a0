/*
 * Data shape that Gson fills from the update-check answer: a flag saying whether an update exists
 * and, under config, the new version's name, release notes and APK download URL.
 */
package com.tornetra.animal_elimination.http.bean;

/**
 * <p>
 * 描述：版本更新检查的应答
 */
public class CheckUpdateResponse {
    /**
     * Gson maps JSON keys to these fields by name; a missing key leaves false or null, so config
     * may be null even when the flag is true.
     */
    private boolean updateFlag;
    private Config config;

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private String versionName;
        private String content;
        private String downloadUrl;

        public String getVersionName() {
            return versionName;
        }

        public String getContent() {
            return content;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
