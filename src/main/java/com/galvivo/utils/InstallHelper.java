/*
 * Turns an APK file path into a content URI through the app's FileProvider and starts a view
 * intent with the package-archive type, which opens the system installer.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens the system installer for a downloaded APK, shared through the app's FileProvider.
 */
public class InstallHelper {

    public static void install(Activity activity, String path) {
        // The file must lie under a path exposed by the BaseConfig.fileProvider authority, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, BaseConfig.fileProvider, new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
