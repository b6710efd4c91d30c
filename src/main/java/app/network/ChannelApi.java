/*
 * Retrofit interface that fetches the channel list with GET channels/.
 */
package app.network;

import com.zallelix.base.model.ConfigChannels;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ChannelApi {
    @GET("channels/")
    Call<ConfigChannels> fetchChannels();
}
