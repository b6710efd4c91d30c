/*
 * Derives the strings the app hands outward: image addresses resolved against AppUtils' server
 * address, and a store page address and share text, both built from the package name.
 */
package app.core;

import android.content.Context;

import java.net.URI;

import kr.co.forest.zallelix.R;

/**
 * 앱 정보 (스토어, 공유, 이미지 주소)
 */
public class AppInfo {

    /**
     * Logo paths from the server are relative to the API address; a full URL is kept as it is.
     */
    public static String getImageUrl(String image) {
        return URI.create(AppUtils.getApiUrl()).resolve(image).toString();
    }

    public static String getStoreId(Context context) {
        return context.getPackageName();
    }

    public static String getStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + getStoreId(context);
    }

    public static String getShareText(Context context) {
        // The app name and the store address go in as the format's first and second arguments.
        return context.getString(R.string.share_text_format, context.getString(R.string.app_name), getStoreUrl(context));
    }
}
