/*
 * Builds the Retrofit ChannelApi, whose OkHttp client adds two headers to each request. The first
 * is a client token: the package name encrypted with the key from ChannelHelper, then URL-encoded.
 * The second is the channel version stored in AppPreferences. The header names are decrypted once
 * for each client built.
 */
package app.network;

import android.content.Context;

import app.core.AppPreferences;
import app.core.AppUtils;
import app.util.ChannelHelper;
import app.util.Crypto;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    private OkHttpClient createHttpClient() {
        String obfuscatedHeaderName = Crypto.decrypt("A5OD8f0sHlEa3hvzXh4b0VrXQ865qyVGk2dPHXIGJGM0JuBXPS4I8wkOSCYOvANz0Z/nvA==", ChannelHelper.getHeaderKey(context));
        String obfuscatedVersionHeaderName = Crypto.decrypt("n1Mqv4eqIO8jMAREJadTi9+x+cTrjeA+sJLvEPygKU0SJGl7SCJ87TkT/HZZXNw94eZOqg==", ChannelHelper.getHeaderKey(context));
        // Read only once here, so a later change, such as DatabaseHelper resetting it to 1,
        // reaches requests only from a client built after that change.
        String channelVersion = String.valueOf(AppPreferences.getInstance(context).getChannelVersion());

        // Adds the client token and channel version headers to every request.
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // The method and body are carried over, so only the headers change, and header
            // replaces any existing value of the same name.
            return chain.proceed(request.newBuilder()
                    .header(obfuscatedHeaderName, encodeClientToken())
                    .header(obfuscatedVersionHeaderName, channelVersion)
                    .method(request.method(), request.body())
                    .build());
        }).build();
    }

    /**
     * The interceptor calls this again for every request. UTF-8 is always supported, so the
     * declared exception does not occur in practice.
     */
    private String encodeClientToken() throws UnsupportedEncodingException {
        String obfuscatedSalt = ChannelHelper.getTokenKey(context);
        String token = Crypto.encrypt(context.getPackageName(), obfuscatedSalt);
        return URLEncoder.encode(token, "UTF-8");
    }

    /**
     * Each call builds a new client, which reads the header names and the channel version again.
     */
    public ChannelApi createChannelApi() {
        return new Retrofit.Builder()
                .baseUrl(AppUtils.getApiUrl())
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ChannelApi.class);
    }
}
