/*
 * Drives the update flow by hand under Robolectric, because Robolectric records started services
 * and activities but does not run them. The code polls the main looper until the dialog appears,
 * then walks its view tree to print the labels and to find the update button. The service intent
 * that the button records is taken from the application shadow and run directly. The main looper
 * is then drained so the dialog shows the state after the download, and the recorded installer
 * intent is printed.
 */
package com.tornetra.animal_elimination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.tornetra.animal_elimination.appupdate.AppUpdateManager;
import com.tornetra.animal_elimination.appupdate.AppUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * Starts the app under Robolectric against the update server named by -Dapp.server.url and prints its screen;
 * then presses the dialog's update button and runs the download service as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRun {

    @Test
    public void run() throws Exception {
        Robolectric.setupContentProvider(OkDownloadProvider.class); //OkDownload's provider, started by the host
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 300 times with 10 ms sleeps, about three seconds. Each round runs queued
        // main-thread tasks, so the HTTP answer posted from the background thread can open the
        // dialog.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            System.out.println("No update dialog: the app is the newest version, or the server could not be used");
            return;
        }
        System.out.println("Update dialog:");
        View update = show(dialog.getWindow().getDecorView());
        // show returns the first visible button in layout order, which in AppUpdateDialog is the
        // update button and not Close.
        update.performClick();
        // The button's service start is only recorded by Robolectric; it is taken here and run by
        // hand below.
        Intent intent = shadowOf(AppContext.instance).getNextStartedService();
        File file = new File(intent.getStringExtra(AppUpdateManager.EXTRA_FILE_PATH));
        System.out.println("Update pressed: starts " + intent.getComponent().getShortClassName() + " for "
                + intent.getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL) + " into " + file);
        ShadowStatFs.registerStats(file.getParentFile(), 100_000, 100_000, 100_000); //the host's free disk space
        // handleIntent runs the service's work on this thread, so the file is complete when the
        // call returns.
        Robolectric.buildIntentService(AppUpdateService.class, intent).create().handleIntent();
        // Delivers the progress and install callbacks that the service posted to the main thread
        // before the dialog is printed again.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("After the download (" + file.length() + " bytes):");
        show(dialog.getWindow().getDecorView());
        // Null when no installer was started, for example after a failed download.
        Intent install = shadowOf(AppContext.instance).getNextStartedActivity();
        System.out.println(install == null ? "No installer started"
                : "Installer started: " + install.getAction() + " " + install.getType() + " " + install.getData());
    }

    /** Prints the texts, buttons and progress bar shown; returns the first button. */
    private static View show(View view) {
        // A hidden view and all its children print nothing, so the progress bar stays out of the
        // output until a download begins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A Button is also a TextView, so it must be tested first or it would print as plain text.
        if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
            return view;
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ProgressBar) {
            System.out.println("  progress " + ((ProgressBar) view).getProgress() + "%");
        }
        View button = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = show(((ViewGroup) view).getChildAt(i));
            // Keeps the first button found in depth-first order and ignores any later ones.
            button = button == null ? found : button;
        }
        return button;
    }
}
