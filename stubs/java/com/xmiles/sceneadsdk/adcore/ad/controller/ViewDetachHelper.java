package com.xmiles.sceneadsdk.adcore.ad.controller;

import android.view.View;

/** Stand-in of the scene ad SDK's detach helper (an ad service, not rebuilt). */
public final class ViewDetachHelper {
    private ViewDetachHelper() {
    }

    /** Runs the action once, when the view is detached from its window. */
    public static void runOnDetach(View view, Runnable action) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }
        });
    }
}
