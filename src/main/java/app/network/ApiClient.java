package app.network;

import android.content.Context;

import app.core.AppPreferences;
import app.util.ChannelHelper;
import app.util.Crypto;

import i.d0;
import i.g0;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import k.u;

/**
 * Builds the ChannelApi client; every request carries a client token header and the stored channel
 * version.
 */
public class ApiClient {
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Header names and the channel version are read once, when the client is built; a later change
     * to the stored version only applies to clients built afterwards.
     */
    private d0 createHttpClient() {
        String obfuscatedHeaderName = Crypto.decrypt("A5OD8f0sHlEa3hvzXh4b0VrXQ865qyVGk2dPHXIGJGM0JuBXPS4I8wkOSCYOvANz0Z/nvA==", ChannelHelper.getHeaderKey(context));
        String obfuscatedVersionHeaderName = Crypto.decrypt("n1Mqv4eqIO8jMAREJadTi9+x+cTrjeA+sJLvEPygKU0SJGl7SCJ87TkT/HZZXNw94eZOqg==", ChannelHelper.getHeaderKey(context));
        String channelVersion = String.valueOf(AppPreferences.getInstance(context).getChannelVersion());

        d0.b builder = new d0.b();
        // Adds the client token and channel version headers to every request.
        builder.a(chain -> {
            g0 request = chain.c();
            g0.a headerBuilder = request.g();
            // The token is recomputed per request; UTF-8 is always supported, so the encoding
            // exception in encodeClientToken does not occur in practice.
            headerBuilder.c(obfuscatedHeaderName, encodeClientToken());
            headerBuilder.c(obfuscatedVersionHeaderName, channelVersion);
            headerBuilder.e(request.f(), request.a());
            return chain.e(headerBuilder.b());
        });

        return builder.b();
    }

    /**
     * URL-encoded so that characters outside the URL-safe set survive being sent as a header
     * value.
     */
    private String encodeClientToken() throws UnsupportedEncodingException {
        String obfuscatedSalt = ChannelHelper.getTokenKey(context);
        String token = Crypto.encrypt(context.getPackageName(), obfuscatedSalt);
        return URLEncoder.encode(token, "UTF-8");
    }

    /**
     * Each call builds a new HTTP client, so the header values are read again.
     */
    public ChannelApi createChannelApi() {
        u.b builder = new u.b();
        builder.b("https://api.example/");
        builder.f(createHttpClient());
        builder.a(k.z.a.a.f());

        return builder.d().b(ChannelApi.class);
    }
}
