/*
 * Holds fixed build settings and key strings as public constants. Other classes build their
 * permission and broadcast action names by adding APPLICATION_ID to a fixed text, so changing it
 * renames all of those names.
 */
package com.tornetra.animal_elimination;

/**
 * <p>
 *  描述：存放应用的构建配置及密钥常量
 */

public final class AppConstants {
    public static final String APPLICATION_ID = "com.hyjl.puz";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG_MODE = false;
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0.0";
    public static final String SERIAL_CODE = "15751";
    public static final int APP_ID = 970008;

    public static final String SECRET_KEY_A = "SECRET_KEY_A_PLACEHOLDER";
    public static final String SECRET_KEY_B = "SECRET_KEY_B_PLACEHOLDER";
    public static final String SECRET_KEY_C = "SECRET_KEY_C_PLACEHOLDER";


    /**
     * Timeout in milliseconds, so 1000 means one second.
     */
    public static final int REQUEST_TIMEOUT_MS = 1000;
}
