/*
 * Launch screen that starts an update check when it is created. It passes each resume, pause and
 * destroy to the shared AppUpdateManager, so the manager and its dialog can follow this screen's
 * lifecycle.
 */
package com.tornetra.animal_elimination;

import android.app.Activity;
import android.os.Bundle;

import com.tornetra.animal_elimination.appupdate.AppUpdateManager;

/**
 * <p>
 * 描述：启动页，启动时检查版本更新
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null second argument means there is no completion callback; the tests pass a
        // Runnable here and use it to learn when the check or its dialog has ended.
        AppUpdateManager.getInstance().checkUpdate(this, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUpdateManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUpdateManager.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUpdateManager.getInstance().onDestroy();
    }
}
