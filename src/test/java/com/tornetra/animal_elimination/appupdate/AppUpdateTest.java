/*
 * Robolectric tests of the update flow against a local UpdateServer that advertises a given newest
 * version and serves a file of 2,000,000 random bytes as the APK. Each test points HttpManager at
 * the server through the system property and starts a check from MainActivity or a plain Activity.
 * It then polls the main looper until a dialog or the completion callback appears, finds dialog
 * views by class and text, and runs AppUpdateService by hand with the intent the button recorded.
 * The tests cover these cases: showing or skipping the dialog, unusable answers, closing, a
 * download with progress and checksum, a reinstall without a new download, a new download of a
 * changed file, and a retry after a failed download.
 */
package com.tornetra.animal_elimination.appupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.MainActivity;
import com.tornetra.animal_elimination.http.HttpManager;
import com.tornetra.animal_elimination.utils.PreferenceHelper;
import com.tornetra.base.utils.ApkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final byte[] apkBytes = new byte[2_000_000]; //1 MB 以上 OkDownload 默认分两块下载
    private File apk;
    private UpdateServer server;
    /**
     * Set by the completion callback given in checkUpdate; a test that checks more than once
     * resets it first.
     */
    private boolean completed;

    @Before
    public void setUp() throws Exception {
        Field instance = AppUpdateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); //AppUpdateManager 注册接收器于首个 AppContext，每个测试换新
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // A fixed seed gives the same bytes on every run, so a failure can be repeated.
        new Random(1).nextBytes(apkBytes);
        apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), apkBytes);
    }

    @After
    public void tearDown() {
        // Null when a test failed before serve ran.
        if (server != null) server.stop();
    }

    private void serve(String newestVersion) throws Exception {
        // Kept in the field so that tearDown stops whichever server was started last.
        server = new UpdateServer(0, newestVersion, "Faster levels", apk);
        System.setProperty(HttpManager.BASE_URL_PROPERTY, server.url());
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, running main-thread tasks
     * between checks; the final assert fails the test if the condition never held.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void checkUpdate() {
        // A plain Activity and not MainActivity, so no second check starts from onCreate, and the
        // completion callback can be attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateManager.getInstance().checkUpdate(activity, () -> completed = true);
    }

    /**
     * Walks the latest dialog's view tree breadth-first. It returns the first view of the given
     * class whose text equals text, or the first of that class when text is null. Because of the
     * TextView cast, text may only be given with TextView types.
     */
    private static <T extends View> T view(Class<T> type, String text) {
        List<View> views = new ArrayList<>();
        views.add(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        }
        return null;
    }

    private Intent pressUpdate() throws Exception {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // A Button is a TextView, so TextView.class together with the label finds the update
        // button.
        view(TextView.class, "Update now").performClick();
        // Robolectric records the service start on the application, so the intent is read from
        // there.
        return shadowOf(AppContext.instance).getNextStartedService();
    }

    private Intent runService(Intent intent) {
        File folder = new File(intent.getStringExtra(AppUpdateManager.EXTRA_FILE_PATH)).getParentFile();
        ShadowStatFs.registerStats(folder, 100_000, 100_000, 100_000);
        // Runs the service on this thread; idling the main looper then delivers the callbacks it
        // posted, and the returned activity intent is the installer, or null when none was
        // started.
        Robolectric.buildIntentService(AppUpdateService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(AppContext.instance).getNextStartedActivity();
    }

    @Test
    public void newerVersionShowsDialogSameVersionCompletes() throws Exception {
        // 1.0.1 is newer than the app, so the dialog shows; the later 1.0.0 counts as the same
        // version, so the check completes without a dialog.
        serve("1.0.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(view(TextView.class, "New version 1.0.1") != null && view(TextView.class, "Faster levels") != null);

        // The first server is stopped before the second starts, so the field and the property both
        // name the new one.
        server.stop();
        serve("1.0.0");
        checkUpdate();
        idleUntil(() -> completed);
    }

    @Test
    public void unusableAnswersComplete() throws Exception {
        // After the server stops, its address refuses connections; the error path runs, and the
        // check must still complete.
        serve("2.0");
        server.stop(); //服务器不可用
        checkUpdate();
        idleUntil(() -> completed);
        // Each answer is a status and a body: data with updateFlag but no config, no data,
        // non-JSON, an empty body, and a server error. Every one must complete without a dialog.
        String[][] answers = {{"200", "{\"data\":{\"updateFlag\":true}}"}, {"200", "{}"}, {"200", "<html>"}, {"200", ""}, {"500", "{}"}};
        for (String[] answer : answers) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                byte[] body = answer[1].getBytes();
                // A length of -1 tells HttpServer there is no body, which is how the empty answer
                // is sent.
                exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            System.setProperty(HttpManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
            // Reset so that each answer's completion is checked on its own.
            completed = false;
            checkUpdate();
            idleUntil(() -> completed);
            http.stop(0);
        }
        // No dialog appeared during the whole test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateButtonStartsServiceAndCloseCompletes() throws Exception {
        serve("1.1.0");
        checkUpdate();
        Intent intent = pressUpdate();
        assertEquals(AppUpdateService.class.getName(), intent.getComponent().getClassName());
        // The advertised download URL is the server address plus /download/ and the APK's file
        // name.
        assertEquals(server.url() + "/download/" + apk.getName(), intent.getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL));
        assertTrue(intent.getStringExtra(AppUpdateManager.EXTRA_FILE_PATH).endsWith(".apk"));
        // Pressing update alone does not complete the check; only Close does.
        assertFalse(completed);
        view(TextView.class, "Close").performClick();
        assertTrue(completed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceDownloadsInstallsAndReusesTheFile() throws Exception {
        serve("1.1.0");
        List<Float> progress = new ArrayList<>();
        // Set before the activity starts, so the list collects the progress values the manager
        // reports during the download.
        AppUpdateManager.getInstance().setProgressListener(progress::add);
        // MainActivity is used so that its later pause and resume reach the manager and, through
        // it, the dialog.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = pressUpdate();
        File file = new File(intent.getStringExtra(AppUpdateManager.EXTRA_FILE_PATH));

        Intent install = runService(intent);
        assertArrayEquals(apkBytes, Files.readAllBytes(file.toPath()));
        // The last reported progress is exactly 1, and the bar then shows 100.
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(100, view(ProgressBar.class, null).getProgress());
        // The preference keyed by the download URL must hold the file's Base64 MD5; it is compared
        // with newlines stripped.
        String md5 = AppUpdateService.computeFileMd5Base64(file).replace("\n", "");
        assertEquals(md5, PreferenceHelper.instance.getString(intent.getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL), ""));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Robolectric.setupContentProvider(ApkProvider.class, install.getData().getAuthority()); //安装界面经 content:// 读取
        try (InputStream in = AppContext.instance.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apkBytes, in.readAllBytes());
        }

        activity.pause().resume(); //从安装界面返回：可再次安装，文件仍有效则不再下载
        view(TextView.class, "Install").performClick();
        // Stamps a known modification time; the unchanged value afterwards shows that the service
        // reused the file instead of writing it again.
        file.setLastModified(1_000_000);
        // The Install press records a new service start, which is run here and must still open the
        // installer on the same content URI.
        assertEquals(ApkProvider.getUri(AppContext.instance, file), runService(shadowOf(AppContext.instance).getNextStartedService()).getData());
        assertEquals(1_000_000, file.lastModified());

        Files.write(file.toPath(), new byte[10]); //文件已变：重新下载
        // The original intent is run again; the file no longer matches its stored checksum, so it
        // is fetched again and ends with the original bytes.
        assertEquals(ApkProvider.getUri(AppContext.instance, file), runService(intent).getData());
        assertArrayEquals(apkBytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadPausesAndTheDialogStartsAgain() throws Exception {
        serve("1.1.0");
        checkUpdate();
        Intent intent = pressUpdate();
        apk.delete(); //下载地址 404
        // No installer starts when the download fails.
        assertNull(runService(intent));
        // After the failure the button reads Retry, and pressing it starts the service again with
        // the same URL.
        view(TextView.class, "Retry").performClick();
        assertEquals(intent.getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL),
                shadowOf(AppContext.instance).getNextStartedService().getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL));
    }
}
