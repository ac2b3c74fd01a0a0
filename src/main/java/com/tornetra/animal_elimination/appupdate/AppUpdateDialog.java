/*
 * Non-cancelable dialog, built in code, that shows a new version's name and notes and lets the
 * user start or restart the download. The dialog never downloads anything itself. Its update
 * button starts AppUpdateService with the download URL and a target file, and the dialog's owner
 * then reports back through updateProgress, onDownloadPause and onResume. Those calls move the
 * single update button between Downloading, Installing, Retry and Install. setAppUpdateInfo must
 * run before the button is pressed, because startDownload reads config.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetra.animal_elimination.http.bean.CheckUpdateResponse;

import java.io.File;

/**
 * <p>
 * 描述：版本更新弹窗：新版本说明、下载进度，下载暂停后可重新下载，从安装界面返回后可再次安装
 */
public class AppUpdateDialog extends Dialog {
    private final TextView titleView;
    private final TextView contentView;
    private final ProgressBar progressBar;
    private final Button updateButton;
    private CheckUpdateResponse.Config config;
    private Runnable dialogCloseListener;
    /**
     * Set by updateProgress once progress reaches 1; onResume uses it to offer another install
     * after the user returns from the installer.
     */
    private boolean downloaded;

    public AppUpdateDialog(Activity activity) {
        super(activity);
        // Back presses and outside taps do not close the dialog; only the Close button dismisses
        // it and runs the close listener.
        setCancelable(false);
        titleView = new TextView(activity);
        contentView = new TextView(activity);
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // Progress arrives as a fraction from 0 to 1 and updateProgress scales it to this 0 to 100
        // range.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        updateButton = new Button(activity);
        updateButton.setText("Update now");
        // The same button later reads Retry or Install, and every press, in any of these states,
        // starts the service again with the same URL and file path.
        updateButton.setOnClickListener(v -> startDownload());
        Button closeButton = new Button(activity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (dialogCloseListener != null) {
                dialogCloseListener.run();
            }
        });
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(progressBar);
        layout.addView(updateButton);
        layout.addView(closeButton);
        setContentView(layout);
    }

    public void setAppUpdateInfo(CheckUpdateResponse.Config config) {
        this.config = config;
        titleView.setText("New version " + config.getVersionName());
        contentView.setText(config.getContent());
    }

    public void setDialogCloseListener(Runnable dialogCloseListener) {
        this.dialogCloseListener = dialogCloseListener;
    }

    private void startDownload() {
        updateButton.setEnabled(false);
        updateButton.setText("Downloading");
        progressBar.setVisibility(View.VISIBLE);
        Context context = getContext();
        Intent intent = new Intent(context, AppUpdateService.class);
        intent.putExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL, config.getDownloadUrl());
        // The path is the same on every press, so a retry or a reinstall hands the service the
        // same update.apk in the app's own external files folder.
        intent.putExtra(AppUpdateManager.EXTRA_FILE_PATH, new File(context.getExternalFilesDir(null), "update.apk").getAbsolutePath());
        context.startService(intent);
    }

    public void updateProgress(float progress) {
        progressBar.setVisibility(View.VISIBLE);
        // The cast truncates: 0.456 becomes 45, and 1.0 becomes 100.
        progressBar.setProgress((int) (progress * 100));
        // This is recomputed on every call, so a later value below 1 clears it again.
        downloaded = progress >= 1f;
        if (downloaded) { //已下载，安装界面随即打开
            updateButton.setText("Installing");
        }
    }

    public void onDownloadPause() {
        updateButton.setEnabled(true);
        updateButton.setText("Retry");
    }

    public void onResume() {
        if (downloaded) { //从安装界面返回：可再次安装
            updateButton.setEnabled(true);
            updateButton.setText("Install");
        }
    }

    public void onPause() {
        //下载在 AppUpdateService 中继续，弹窗保持原状
    }
}
