/*
 * Pairs one Config with a list of Channel objects, and keeps whatever references it is given, null
 * included.
 */
package com.zallelix.base.model;

import java.util.List;

public class ConfigChannels {

    private Config config;
    private List<Channel> channels;

    public ConfigChannels(Config config, List<Channel> channels) {
        this.config = config;
        this.channels = channels;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public Config getConfig() {
        return config;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
