/*
 * Content provider that serves a file read-only under a content URI whose authority is the package
 * name plus .apk and whose path is the file's absolute path. getUri builds that URI and openFile
 * maps the URI's path straight back to a file, so the two must stay in step. Every URI reports the
 * APK type. query and insert return null, and delete and update return 0.
 */
package com.tornetra.base.utils;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * <p>
 * 描述：以 content:// 地址把下载的 APK 交给系统安装界面（自 Android 7 起 file:// 地址不能交给其他应用）
 */
public class ApkProvider extends ContentProvider {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    public static Uri getUri(Context context, File file) {
        // Example: package a.b and file /x/update.apk give the content scheme, authority a.b.apk
        // and path /x/update.apk.
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(context.getPackageName() + ".apk").path(file.getAbsolutePath()).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode the caller asks for is ignored and the file is always opened read-only; a
        // missing file throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI, whatever file it names.
        return APK_MIME_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
