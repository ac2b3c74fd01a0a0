/*
 * Opens the system installer for an APK path. It sends a VIEW intent that carries the ApkProvider
 * content URI for the file and the APK type.
 */
package com.tornetra.base.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * <p>
 * 描述：调起系统安装界面安装 APK
 */
public class InstallUtils {
    public static final InstallUtils instance = new InstallUtils();

    public void installApk(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(ApkProvider.getUri(context, new File(path)), ApkProvider.APK_MIME_TYPE);
        // The read grant lets the installer open the content URI through ApkProvider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION); //非 Activity 的 Context 也能启动
        context.startActivity(intent);
    }
}
