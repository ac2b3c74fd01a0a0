package com.qq.e.ads.nativ;

import android.view.ViewGroup;

/** Stand-in of the GDT ad SDK's ad size (an ad service, not rebuilt): the express view's layout size. */
public class ADSize {
    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
