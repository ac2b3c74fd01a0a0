package com.qq.e.comm;

import org.json.JSONObject;

/**
 * Stand-in of the GDT ad SDK's inner ad objects (an ad service, not rebuilt): links of named fields
 * that lead to the ad's advertiser JSON, kept where the loaders' reflection reads it.
 */
public class Holder {
    private Object a, b, c, d, e, l, o, s, u, C;
    private boolean g;

    /** Sets one of the named fields of a holder and returns it. */
    public static <T extends Holder> T set(T holder, String field, Object value) {
        try {
            Holder.class.getDeclaredField(field).set(holder, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
        return holder;
    }

    public static Holder of(String field, Object value) {
        return set(new Holder(), field, value);
    }

    public static class Holder1 extends Holder {
    }

    public static class Holder2 extends Holder1 {
    }

    /** An ad's info: F() gives its advertiser JSON. */
    public static class BaseAdInfo {
        private final JSONObject advertiser;

        public BaseAdInfo(JSONObject advertiser) {
            this.advertiser = advertiser;
        }

        public JSONObject F() {
            return advertiser;
        }
    }

    public static class AdInfo extends BaseAdInfo {
        public AdInfo(JSONObject advertiser) {
            super(advertiser);
        }
    }

    public static class VideoAdInfo extends AdInfo {
        public VideoAdInfo(JSONObject advertiser) {
            super(advertiser);
        }
    }
}
