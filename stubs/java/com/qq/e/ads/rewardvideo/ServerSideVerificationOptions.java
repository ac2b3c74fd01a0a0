package com.qq.e.ads.rewardvideo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in of the GDT ad SDK's reward verification options (an ad service, not rebuilt): what a reward carries to the app's server. */
public class ServerSideVerificationOptions {
    private final String userId;
    private final String customData;

    private ServerSideVerificationOptions(Builder builder) {
        userId = builder.userId;
        customData = builder.customData;
    }

    /** The reward's parameters: a new transaction id with the user id and custom data. */
    public static Map<String, Object> reward(ServerSideVerificationOptions options) {
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", UUID.randomUUID().toString());
        if (options != null) {
            reward.put("userId", options.userId);
            reward.put("customData", options.customData);
        }
        return reward;
    }

    public static class Builder {
        private String userId;
        private String customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
