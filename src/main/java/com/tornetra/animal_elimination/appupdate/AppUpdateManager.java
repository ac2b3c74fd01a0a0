/*
 * Coordinates an in-app update from the check to the progress display. checkUpdate asks the server
 * whether a newer build exists, then either shows an AppUpdateDialog or runs the completion
 * callback at once. A broadcast receiver, registered once when the singleton is built, passes
 * download progress and pause broadcasts sent by AppUpdateService to an optional listener and to
 * the current dialog. The dialog field is the shared state: it is set when the dialog is shown and
 * cleared when it closes or on onDestroy, and the host activity relays its lifecycle calls so the
 * dialog can follow them.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tornetra.animal_elimination.AppConstants;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.http.HttpManager;
import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;
import com.tornetra.animal_elimination.http.bean.HttpResult;
import com.tornetra.animal_elimination.http.header.BaseRequestData;

import unnamed.ResultConsumer;

public class AppUpdateManager {
    /**
     * Both action names start with the application id, and AppUpdateService sends its broadcasts
     * with these exact constants, so sender and receiver must keep using the same strings.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = AppConstants.APPLICATION_ID + ".action.DOWNLOAD_PROGRESS";
    public static final String ACTION_DOWNLOAD_PAUSE = AppConstants.APPLICATION_ID + ".action.DOWNLOAD_PAUSE";

    /**
     * Intent extra keys shared with AppUpdateService; progress is a float fraction where 1.0 means
     * the package is complete.
     */
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_DOWNLOAD_URL = "download_url";
    public static final String EXTRA_FILE_PATH = "file_path";
    private ProgressListener progressListener;
    private AppUpdateDialog dialog;

    /**
     * Created lazily by getInstance. Building it registers the receiver, so each instance brings
     * exactly one receiver.
     */
    private static AppUpdateManager instance;

    private AppUpdateManager() {
        registerDownloadReceiver();
    }

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            synchronized (AppUpdateManager.class) {
                if (instance == null) {
                    instance = new AppUpdateManager();
                }
            }
        }
        return instance;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Registered on the application context rather than an activity, so broadcasts keep arriving
     * while activities come and go.
     */
    private void registerDownloadReceiver() {
        AppUpdateReceiver receiver = new AppUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_DOWNLOAD_PROGRESS);
        intentFilter.addAction(ACTION_DOWNLOAD_PAUSE);
        AppContext.instance.registerReceiver(receiver, intentFilter);
    }

    /**
     * These lifecycle relays do nothing when no dialog is showing.
     */
    public void onResume() {
        if (dialog != null) {
            dialog.onResume();
        }
    }

    public void onPause() {
        if (dialog != null) {
            dialog.onPause();
        }
    }

    /**
     * Dismisses the dialog and drops the reference, so later progress broadcasts no longer reach
     * it.
     */
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public class AppUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns early because a switch on a null String would throw a NullPointerException.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case ACTION_DOWNLOAD_PROGRESS:
                    // Falls back to 0 when the extra is missing, so the listener and dialog then
                    // see no progress rather than an error.
                    float progress = intent.getFloatExtra(EXTRA_PROGRESS, 0);
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                    if (dialog != null) {
                        dialog.updateProgress(progress);
                    }
                    break;

                case ACTION_DOWNLOAD_PAUSE:
                    if (dialog != null) {
                        dialog.onDownloadPause();
                    }
                    break;
            }
        }
    }

    /**
     * onComplete may be null. Every outcome runs it: no update, no config, an empty body or a
     * request error run it at once. When an update exists, it runs only after the dialog closes,
     * so callers can chain their next step onto the end of the check.
     */
    public void checkUpdate(Activity activity, Runnable onComplete) {
        BaseRequestData data = new BaseRequestData();
        HttpManager.instance.request("/callshow-account/api/sys/app/update", data, new ResultConsumer<HttpResult<CheckUpdateResponse>>() {
            @Override
            public void accept(HttpResult<CheckUpdateResponse> result) {
                CheckUpdateResponse body = result.getData();
                if (body != null) {
                    if (body.isUpdateFlag()) { //有版本更新
                        CheckUpdateResponse.Config config = body.getConfig();
                        if (config != null) {
                            showUpdateDialog(activity, config, onComplete);
                        } else {
                            runOnDialogClosed(onComplete);
                        }
                    } else { //无版本更新
                        runOnDialogClosed(onComplete);
                    }
                } else {
                    runOnDialogClosed(onComplete);
                }
            }
        }, (Throwable e) -> {
            runOnDialogClosed(onComplete);
        });
    }

    private void showUpdateDialog(Activity activity, CheckUpdateResponse.Config config, Runnable onComplete) {
        // Kept in the field so that lifecycle relays and progress broadcasts reach this dialog.
        dialog = new AppUpdateDialog(activity);
        dialog.setAppUpdateInfo(config);
        dialog.show();
        // The listener clears the field before running onComplete, so broadcasts that arrive after
        // the close are ignored.
        dialog.setDialogCloseListener(() -> {
            dialog = null;
            runOnDialogClosed(onComplete);
        });
    }

    private static void runOnDialogClosed(Runnable onComplete) {
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
