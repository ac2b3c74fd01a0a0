/*
 * Stores the running Application in a static field when it is created, so code that has no Context
 * can still reach one.
 */
package com.tornetra.animal_elimination;

import android.app.Application;

/**
 * <p>
 * 描述：应用的 Application，供全局取用
 */
public class AppContext extends Application {
    public static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
