package com.xmiles.sceneadsdk.adcore.global;

/** Stand-in of the scene ad SDK's ad types (an ad service, not rebuilt). */
public enum AdSourceType {
    REWARD_VIDEO, VIDEO, OTHER
}
