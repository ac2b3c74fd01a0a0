/*
 * Holds an ad's text fields and event log in memory; in this stub only toString reads them back.
 */
package com.xmiles.sceneadsdk.adcore.ad.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in of the scene ad SDK's ad statistics (an ad service, not rebuilt): the ad's advertiser and its events. */
public class StatisticsAdBean {
    private final List<String> events = new ArrayList<>();
    private String adTitle;
    private String adDesc;
    private String adAppDeveloperName;
    private String adAppPackageName;
    private String adAppName;

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public void setAdAppDeveloperName(String adAppDeveloperName) {
        this.adAppDeveloperName = adAppDeveloperName;
    }

    public void setAdAppPackageName(String adAppPackageName) {
        this.adAppPackageName = adAppPackageName;
    }

    public void setAdAppName(String adAppName) {
        this.adAppName = adAppName;
    }

    public void addEvent(String event) {
        events.add(event);
    }

    @Override
    public String toString() {
        return "title=" + adTitle + ", desc=" + adDesc + ", developer=" + adAppDeveloperName
                + ", package=" + adAppPackageName + ", app=" + adAppName + ", events=" + events;
    }
}
