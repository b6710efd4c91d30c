package app.util;

import android.content.Context;

import com.zallelix.base.model.Channel;

import java.net.URI;

import app.core.AppPreferences;

/**
 * Keys for ApiClient's headers, and the channel as it is handed to the player.
 */
public class ChannelHelper {

    public static String getHeaderKey(Context context) {
        return context.getPackageName();
    }

    public static String getTokenKey(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns a copy whose relative url is resolved against the server URL that MainActivity
     * stored; a full url stays as it is. The stored channel is left unchanged.
     */
    public static Channel prepare(Context context, Channel channel) {
        Channel prepared = channel.clone();
        String serverUrl = AppPreferences.getInstance(context).getPackageValue();
        if (serverUrl != null) {
            prepared.setUrl(URI.create(serverUrl).resolve(channel.getUrl()).toString());
        }
        return prepared;
    }
}
