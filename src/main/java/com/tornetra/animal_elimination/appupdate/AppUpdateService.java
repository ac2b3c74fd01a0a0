/*
 * Runs on a background worker thread to fetch the update package and install it. onHandleIntent
 * reads the URL and target path from the intent. If preferences hold a digest for that URL and the
 * file on disk matches it, the service reports full progress and installs without downloading.
 * Otherwise an okdownload task fetches the file on one connection, and its listener broadcasts
 * progress fractions for AppUpdateManager. On completion the listener checks the file size against
 * the expected total, stores the file's digest under the URL and installs the package, or else
 * broadcasts a pause; that stored digest is what lets the next run skip the download.
 */
package com.tornetra.animal_elimination.appupdate;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.tornetra.animal_elimination.AppContext;
import com.tornetra.animal_elimination.utils.PreferenceHelper;
import com.tornetra.base.utils.InstallUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

public class AppUpdateService extends IntentService {

    /**
     * The system creates the service through this no-argument constructor; the name is given to
     * the worker thread.
     */
    public AppUpdateService() {
        super("AppUpdateService");
    }

    public AppUpdateService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        String downloadUrl = intent.getStringExtra(AppUpdateManager.EXTRA_DOWNLOAD_URL);
        String filePath = intent.getStringExtra(AppUpdateManager.EXTRA_FILE_PATH);
        File file = new File(filePath);
        // The stored value is the Base64 MD5 of the last complete download of this URL. The empty
        // default means no earlier download, which sends control to startDownload.
        String md5Base64 = PreferenceHelper.instance.getString(downloadUrl, "");
        if (!TextUtils.isEmpty(md5Base64) && file.exists()) { //文件已下载

            // Newlines are stripped because Base64.DEFAULT adds a trailing line break, and the
            // stored value was stripped the same way, so equal files compare equal.
            String fileMd5Base64 = computeFileMd5Base64(file).replace("\n", "");

            if (TextUtils.equals(md5Base64, fileMd5Base64)) { //已下载且文件有效

                // Sends 1.0 so the dialog shows completion even though no download ran.
                Intent progressIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                progressIntent.putExtra(AppUpdateManager.EXTRA_PROGRESS, 1.0f);
                sendBroadcast(progressIntent);

                InstallUtils.instance.installApk(filePath, AppContext.instance);
                stopSelf();
            } else { //缓存失效
                startDownload(downloadUrl, file);
            }
        } else {
            startDownload(downloadUrl, file);
        }
    }

    private void startDownload(String downloadUrl, File file) {
        // setPassIfAlreadyCompleted(false) makes the task fetch again even if the file looks
        // complete, because this path only runs when the cached copy is missing or does not match.
        // Progress callbacks come at most every 100 ms, which also limits the broadcast rate. They
        // stay on the download thread, where sendBroadcast still works.
        DownloadTask task = new DownloadTask.Builder(downloadUrl, file)
                .setMinIntervalMillisCallbackProcess(100)
                .setPassIfAlreadyCompleted(false)
                .setAutoCallbackToUIThread(false)
                .setConnectionCount(1)
                .build();
        task.execute(new DownloadListener4WithSpeed() {
            // Set in infoReady before any progress callback; only totalLength is read later, in
            // progress and taskEnd.
            private long totalLength;
            private long remainingLength;
            @Override
            public void taskStart(DownloadTask task) {}

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {}

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {}

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalLength = info.getTotalLength();
                // For a resumed download the total offset is already non-zero; for example,
                // 10,000,000 total with 4,000,000 done leaves 6,000,000.
                remainingLength = info.getTotalLength() - info.getTotalOffset();
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {}

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                // Fraction of the total, for example 2,500,000 of 10,000,000 bytes gives 0.25. If
                // the total is 0, float division yields NaN or Infinity rather than throwing.
                float progress = (float) currentOffset / totalLength;
                Intent progressIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                progressIntent.putExtra(AppUpdateManager.EXTRA_PROGRESS, progress);
                sendBroadcast(progressIntent);
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {}

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {
                // Only a completed task can lead to an install; any other end cause is broadcast
                // as a pause so the dialog can offer a retry.
                if (cause == EndCause.COMPLETED) {
                    File file = task.getFile();
                    if (file != null && file.exists()) {
                        String fileMd5Base64 = computeFileMd5Base64(file).replace("\n", "");
                        long fileByteLength = file.length();

                        // The size check keeps a truncated file from being cached. The digest is
                        // stored only after it passes, keyed by the same URL that onHandleIntent
                        // looks up.
                        if (totalLength == fileByteLength) {
                            PreferenceHelper.instance.putString(task.getUrl(), fileMd5Base64);
                            Intent progressIntent = new Intent(AppUpdateManager.ACTION_DOWNLOAD_PROGRESS);
                            progressIntent.putExtra(AppUpdateManager.EXTRA_PROGRESS, 1.0f);
                            sendBroadcast(progressIntent);

                            InstallUtils.instance.installApk(file.getAbsolutePath(), AppContext.instance);
                        } else { //文件不完整：按暂停处理，可重新下载
                            sendBroadcast(new Intent(AppUpdateManager.ACTION_DOWNLOAD_PAUSE));
                        }
                    }

                } else {
                    sendBroadcast(new Intent(AppUpdateManager.ACTION_DOWNLOAD_PAUSE));
                }

                // execute runs the task on the calling worker thread, so this callback fires
                // before onHandleIntent returns, and the service stops once the outcome has been
                // reported.
                stopSelf();
            }
        });

    }

    /**
     * 计算文件的MD5码
     *
     * @param file 欲计算的文件
     * @return 文件的MD5码（Base64编码）
     */
    public static String computeFileMd5Base64(File file) {
        // Reads the whole file into one array sized from file.length(), so memory use equals the
        // file size and the int cast limits it to files under 2 GB. Returns null if the file is
        // missing, an empty string on read or algorithm errors, and otherwise the 16-byte digest
        // as 24 Base64 characters plus a trailing newline.
        String value;
        byte[] buffer = new byte[(int) file.length()];
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            inputStream.read(buffer);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer);
            value = Base64.encodeToString(md5.digest(), Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            value = "";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            value = "";
        } finally {
            try {
                // Closes the stream on every path, including after an exception; a failure while
                // closing is only printed.
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
