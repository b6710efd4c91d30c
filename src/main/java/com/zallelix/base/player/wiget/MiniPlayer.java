/*
 * Shows a compact now-playing bar. It inflates its own layout, then fills the logo, titles,
 * buffering indicator and control icon from each PlayerState passed to setServiceStatus, and keeps
 * that state's Channel. A tap on the bar opens RadioActivity, and a tap on the control icon starts
 * RadioService. Each intent carries the kept Channel under a key equal to Channel's simple class
 * name.
 */
package com.zallelix.base.player.wiget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.model.Channel;
import com.zallelix.base.player.PlayerState;
import com.zallelix.base.player.RadioService;

import com.bumptech.glide.Glide;

import app.core.AppInfo;
import app.core.DeviceUtils;

import kr.co.forest.zallelix.R;

public class MiniPlayer extends LinearLayout implements View.OnClickListener {
    private ImageView logoImage;
    private TextView titleText;
    private TextView subTitleText;
    private ProgressBar progressBar;
    private ImageView controlImage;
    private Channel channel;

    /**
     * Android calls this two-argument constructor when the view is inflated from XML.
     */
    public MiniPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout's views to this LinearLayout, which
        // is why the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.player_mini, this);
        LinearLayout rootLayout = findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);

        logoImage = findViewById(R.id.logoImage);
        titleText = findViewById(R.id.titleText);
        subTitleText = findViewById(R.id.subTitleText);
        progressBar = findViewById(R.id.progressBar);
        controlImage = findViewById(R.id.controlImage);
        controlImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both listeners set in initViews lead here, and the view id picks the action. channel
        // holds whatever the last setServiceStatus call stored, or null before any call.
        if (v.getId() == R.id.rootLayout) {
            Intent intent = new Intent(getContext(), RadioActivity.class);
            intent.putExtra(Channel.class.getSimpleName(), channel);
            intent.setAction("STATUS_UPDATE");
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.controlImage) {
            Intent serviceIntent = new Intent(getContext(), RadioService.class);
            serviceIntent.putExtra(Channel.class.getSimpleName(), channel);
            serviceIntent.setAction("kr.co.forest.zallelix.action.CONTROL");
            DeviceUtils.startForegroundServiceCompat(getContext(), serviceIntent);
        }
    }

    public void setServiceStatus(PlayerState playerState) {
        channel = playerState.getChannel();
        // playerState.getChannel() must be non-null, because its image, title and subtitle are
        // read. Glide shows the placeholder until the image loads, then scales it to 165×120 and
        // centre-crops it.
        Glide.with(getContext())
                .load(AppInfo.getImageUrl(channel.getImage()))
                .placeholder(R.drawable.channel_def_logo_small)
                .override(165, 120)
                .centerCrop()
                .into(logoImage);

        titleText.setText(channel.getTitle());
        subTitleText.setText(channel.getSubTitle());
        // GONE, unlike INVISIBLE, also frees the bar's layout space when not buffering. The pause
        // icon shows while playing, and the play icon otherwise.
        progressBar.setVisibility(playerState.isBuffering() ? VISIBLE : GONE);
        controlImage.setImageResource(playerState.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
    }
}
