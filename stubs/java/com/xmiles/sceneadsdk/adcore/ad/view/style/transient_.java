package com.xmiles.sceneadsdk.adcore.ad.view.style;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Stand-in of the scene ad SDK's native render with app info (an ad service, not rebuilt): shows the app's version, author, privacy and permission links. */
public class transient_ extends TextView implements NativeAdRender {
    private final String[] appInfo = new String[4];

    public transient_(Context context) {
        super(context);
    }

    public void do__7(String versionName) {
        show(0, versionName);
    }

    public void if__5(String authorName) {
        show(1, authorName);
    }

    public void int__4(String privacyAgreement) {
        show(2, privacyAgreement);
    }

    public void for__5(String permissionsUrl) {
        show(3, permissionsUrl);
    }

    private void show(int line, String text) {
        appInfo[line] = text;
        setText("version " + appInfo[0] + "\nauthor " + appInfo[1] + "\nprivacy " + appInfo[2] + "\npermissions " + appInfo[3]);
    }

    @Override
    public View getAdView() {
        return this;
    }
}
