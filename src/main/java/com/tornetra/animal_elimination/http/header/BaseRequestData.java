/*
 * Common fields that Gson serializes into each request body: the app id and version name, copied
 * from AppConstants when the object is created.
 */
package com.tornetra.animal_elimination.http.header;

import com.tornetra.animal_elimination.AppConstants;

/**
 * <p>
 * 描述：请求的公共字段：应用及其版本
 */
public class BaseRequestData {
    private final int appId = AppConstants.APP_ID;
    private final String versionName = AppConstants.VERSION_NAME;
}
