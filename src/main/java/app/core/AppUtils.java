/*
 * Shared helpers for reading the server address and package version, checking the phone-state
 * permission, showing toasts, and firing intents to share text, send mail, or open a web or store
 * page. Every method is static and keeps no state; the intent helpers call startActivity on the
 * given context and return at once.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

/**
 * 공통 기능
 */
public class AppUtils {

    /**
     * The server address; the system property points the app at another server, such as a local
     * stand-in.
     */
    public static String getApiUrl() {
        // Read on every call, so a property changed at run time reaches later callers; with none
        // set, the built-in address is returned.
        return System.getProperty("kr.co.forest.zallelix.api", "https://api.example/");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 suffice, since versionCode and versionName come with the basic package info.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        // Only checks the current grant; nothing here asks the user for the permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showToast(Context context, int messageRes) {
        Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int messageRes) {
        // Differs from showToast only in the long display time.
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
    }

    public static void shareText(Context context, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    public static void sendEmail(Context context, String address, String subject) {
        // ACTION_SENDTO with mailto data limits the choice to mail apps; the address is appended
        // as given, without encoding.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Called from RadioService, so the activity that opens the url gets a task of its own.
     */
    public static void openExternalUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Takes a store id (package name) or a full url such as the config's installUrl.
     */
    public static void openStorePage(Context context, String storeIdOrUrl) {
        // A colon marks a scheme, so a full url passes through unchanged, while a bare package
        // name such as kr.co.forest.zallelix becomes the market scheme's details URI with that id.
        openUrl(context, storeIdOrUrl.contains(":") ? storeIdOrUrl : "market://details?id=" + storeIdOrUrl);
    }
}
