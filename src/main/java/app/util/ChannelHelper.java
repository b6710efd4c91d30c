/*
 * Supplies the keys used for request headers and prepares channels for playback. openPlayer copies
 * the channel through prepare, which resolves the copy's url against the stored server URL, and
 * then starts RadioActivity with that copy.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import com.zallelix.base.activity.RadioActivity;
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

    /**
     * Same value as getHeaderKey: both are the package name.
     */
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
        // With no stored server URL, the copy keeps its url unchanged.
        if (serverUrl != null) {
            // URI.resolve appends a relative url such as stream/2 after the server URL's last
            // slash, and a url starting with / replaces the server's whole path.
            prepared.setUrl(URI.create(serverUrl).resolve(channel.getUrl()).toString());
        }
        return prepared;
    }

    /**
     * A tap on a channel: RadioActivity opens on the prepared channel and starts playing it.
     */
    public static void openPlayer(Context context, Channel channel) {
        Intent intent = new Intent(context, RadioActivity.class);
        // Keyed by the simple class name, which the tests read back the same way.
        intent.putExtra(Channel.class.getSimpleName(), prepare(context, channel));
        intent.setAction("kr.co.forest.zallelix.action.PLAY");
        context.startActivity(intent);
    }
}
