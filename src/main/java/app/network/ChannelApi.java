package app.network;

import com.zallelix.base.model.ConfigChannels;

import k.a0.d_2;

/**
 * Instances come from ApiClient.createChannelApi, which supplies the base URL for the channels/
 * path.
 */
public interface ChannelApi {
    @d_2("channels/")
    k.d_2<ConfigChannels> fetchChannels();
}
