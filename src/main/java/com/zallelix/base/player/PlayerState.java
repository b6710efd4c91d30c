/*
 * Mutable holder for the current channel and the playing and buffering flags. The flag setters
 * return this, so calls chain, e.g. state.setPlaying(true).setBuffering(false); setChannel returns
 * nothing.
 */
package com.zallelix.base.player;

import com.zallelix.base.model.Channel;

public class PlayerState {
    private Channel channel;
    private boolean playing;
    private boolean buffering;

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public PlayerState setPlaying(boolean status) {
        this.playing = status;
        return this;
    }
    public PlayerState setBuffering(boolean status) {
        this.buffering = status;
        return this;
    }

    public boolean isPlaying() {
        return this.playing;
    }
    public boolean isBuffering() {
        return this.buffering;
    }
}
