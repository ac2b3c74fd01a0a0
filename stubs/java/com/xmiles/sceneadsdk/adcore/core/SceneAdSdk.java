package com.xmiles.sceneadsdk.adcore.core;

/** Stand-in of the scene ad SDK's entry (an ad service, not rebuilt): the host's settings, not in debug mode. */
public final class SceneAdSdk {
    private static final Params PARAMS = new Params(false);

    private SceneAdSdk() {
    }

    public static Params getParams() {
        return PARAMS;
    }

    public static class Params {
        private final boolean debug;

        public Params(boolean debug) {
            this.debug = debug;
        }

        public boolean isDebug() {
            return debug;
        }
    }
}
