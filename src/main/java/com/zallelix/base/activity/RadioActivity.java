/*
 * Player screen for the single channel passed in as a Channel extra. It sends PLAY or CONTROL
 * intents to RadioService and mirrors PlayerState events from the default bus in its play/pause
 * icon and progress bar. For category 1 channels it also runs an IcyMetadataFetcher whose titles
 * replace the subtitle. It manages favorites, music-stream volume through a seek bar and the
 * volume keys, and an optional native ad with a close interstitial. Back passes through an
 * interstitial, shown at most once per 30 minutes on a timestamp shared with MainActivity, before
 * returning to HomeActivity.
 */
package com.zallelix.base.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Favorite;
import com.zallelix.base.player.IcyMetadataFetcher;
import com.zallelix.base.player.PlayerPlaceholder;
import com.zallelix.base.player.PlayerState;
import com.zallelix.base.player.RadioService;

import app.core.AdManager;
import app.core.AppInfo;
import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.BaseAdManager.AdListener;
import app.core.DeviceUtils;
import app.database.ChannelDao;
import app.dialog.ReserveEndDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kr.co.forest.zallelix.R;

public class RadioActivity extends AppCompatActivity implements View.OnClickListener {

    private AudioManager audioManager;
    private TextView subTitleText;
    private ImageView controlImage;
    private ImageView favoriteImage;
    private ProgressBar progressBar;

    /**
     * Read from the intent in onCreate and dereferenced throughout the rest of the class.
     */
    private Channel channel;
    private IcyMetadataFetcher metadataFetcher;
    /**
     * Created only in showBannerAd, that is when ads are not removed; null otherwise.
     */
    private AdManager adManager;
    private final ChannelDao channelDao = ChannelDao.getInstance(this);

    /**
     * true starts playback of this channel. false sends a CONTROL action, which the play/pause
     * button uses, still carrying the channel.
     */
    private void sendPlayAction(boolean playService) {
        Intent intent = new Intent(this, RadioService.class);
        intent.putExtra(Channel.class.getSimpleName(), channel);

        if (playService) {
            intent.setAction("kr.co.forest.zallelix.action.PLAY");
        }
        else {
            intent.setAction("kr.co.forest.zallelix.action.CONTROL");
        }

        DeviceUtils.startForegroundServiceCompat(this, intent);
    }

    private void updateFavoriteIcon(boolean isFavorite) {
        favoriteImage.setImageResource(isFavorite
                ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
    }

    private void adjustVolume(int direction) {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
    }

    private void handleIntentAction() {
        String intentAction = getIntent().getAction();
        // A STATUS_UPDATE launch only posts a PlayerPlaceholder; any other action starts playing
        // this channel.
        if (intentAction.equals("STATUS_UPDATE")) {
            EventBus.getDefault().post(new PlayerPlaceholder());
        }
        else {
            sendPlayAction(true);
        }
    }

    private void updateMetadataFetcher(PlayerState ps) {
        // Metadata is only fetched for channels of category 1
        if (channel.getCategory() != 1) {
            return;
        }

        // Playing and not buffering starts the fetcher, and not playing stops it. Playing while
        // buffering leaves it in whatever state it was.
        if (ps.isPlaying() && !ps.isBuffering()) {
            metadataFetcher.start();
        }
        else if (!ps.isPlaying()) {
            metadataFetcher.stop();
        }
    }

    private void showAdsIfNeeded() {
        if (!AppPreferences.getInstance(this).isAdsRemoved()) {
            showBannerAd();
        }
    }

    private void bindViews() {
        // Add logo
        Glide.with(this)
                .load(AppInfo.getImageUrl(channel.getImage()))
                .placeholder(R.drawable.channel_def_logo_large)
                .override(220, 160)
                .into((ImageView) findViewById(R.id.logoImage));

        // Add title
        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(channel.getTitle());

        // Add sub title
        subTitleText = findViewById(R.id.subTitleText);
        subTitleText.setText(channel.getSubTitle());

        // Add favorite image
        favoriteImage = findViewById(R.id.favoriteImage);
        // The icon starts from the stored favorite state for this channel's id.
        updateFavoriteIcon(channelDao.isFavorite(channel.getChannelId()));
        favoriteImage.setOnClickListener(this);

        // Add control image
        controlImage = findViewById(R.id.controlImage);
        controlImage.setOnClickListener(this);

        // Add alarm image
        ImageView alarmImage = findViewById(R.id.alarmImage);
        alarmImage.setOnClickListener(this);

        // Progress bar
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until a buffering PlayerState arrives in serviceStatusBus.
        progressBar.setVisibility(View.GONE);
    }

    private void setupVolumeBar() {
        SeekBar seekBar = findViewById(R.id.seekBar);
        // The bar runs from 0 to the stream's maximum index, so each progress step is one volume
        // step.
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after setProgress, so setting the initial value does not call
        // setStreamVolume.
        seekBar.setOnSeekBarChangeListener(volumeListener);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
        }
    }

    /*****************************************************************************
     * User Operations
     *****************************************************************************/

    private void toggleFavorite() {
        // The stored state, not the icon, decides the toggle. A favorite is removed and anything
        // else is added, after which the icon shows the new state.
        boolean isFavorite = channelDao.isFavorite(channel.getChannelId());
        int messageRes = R.string.removed_favorite;

        if (!isFavorite) {
            messageRes = R.string.added_favorite;
            channelDao.addFavorite(channel.getChannelId());
        }
        else {
            channelDao.deleteFavorite(channel.getChannelId());
        }

        AppUtils.showToast(this, messageRes);
        updateFavoriteIcon(!isFavorite);

        // A Favorite event on the default bus tells other subscribers that the favorites changed.
        EventBus.getDefault().post(new Favorite());
    }

    private void showBannerAd() {
        adManager = new AdManager(this);
        View nativeView = adManager.createPlayNativeAd();

        ViewGroup adLayout = findViewById(R.id.adLayout);
        adLayout.addView(nativeView);

        // The close interstitial is loaded in advance; onBackPressed shows it only if it is ready
        // and the interval has passed.
        adManager.loadCloseInterstitial(adListener);
    }

    private void returnHome() {
        // A new HomeActivity is started only when none is alive; either way this screen finishes.
        if (!HomeActivity.isActive()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /*****************************************************************************
     * Ad Listener
     *****************************************************************************/
    private final AdListener adListener = new AdListener() {

        // Load results need no action here, because onBackPressed checks isAdReady at the time of
        // use.
        @Override
        public void onAdError(int error) {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdOpenFailed() {
            returnHome();
        }

        @Override
        public void onInterstitialAdClosed() {
            returnHome();
        }
    };

    /*****************************************************************************
     * Meta Data Listener
     *****************************************************************************/
    private final IcyMetadataFetcher.MetadataListener metadataListener = new IcyMetadataFetcher.MetadataListener() {

        @Override
        public void onTitle(final String title) {
            // Each title from the fetcher replaces the subtitle and scrolls as a single-line
            // marquee, which needs the view to be selected.
            subTitleText.setText(title);
            subTitleText.setSelected(true);
            subTitleText.setSingleLine(true);
            subTitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }

        @Override
        public void onError(String message) {
        }
    };

    /*****************************************************************************
     * Seek Bar Listener
     *****************************************************************************/
    private final SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Called for user drags and for programmatic changes alike; it sets the music stream
            // and plays a feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Do nothing
        }
    };

    /*****************************************************************************
     * Overrides
     *****************************************************************************/
    @Override
    public void onBackPressed() {
        if (!AppPreferences.getInstance(this).isAdsRemoved()) {
            long lastTime = AppPreferences.getInstance(this).getInterstitialAdTime();
            // Elapsed seconds since the last interstitial. For example, an ad 10 minutes ago gives
            // 600, which is under the 1800 limit, so back goes straight home.
            long sec = (System.currentTimeMillis() - lastTime) / 1000L;

            // With ads not removed, showBannerAd has already run in onCreate, so adManager is set
            // here.
            if (adManager.isAdReady() && sec >= (30 * 60)) {
                AppPreferences.getInstance(this).setInterstitialAdTime(System.currentTimeMillis());
                adManager.showAd();
                // Returning keeps the screen open; the listener's onInterstitialAdClosed or
                // onAdOpenFailed then calls returnHome.
                return;
            }
        }

        returnHome();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.favoriteImage) {
            toggleFavorite();
        }
        else if (id == R.id.controlImage) {
            sendPlayAction(false);
        }
        else if (id == R.id.alarmImage) {
            ReserveEndDialog dialog = new ReserveEndDialog(this);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        channel = getIntent().getParcelableExtra(Channel.class.getSimpleName());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // One fetcher is built per screen for the channel's stream URL; only updateMetadataFetcher
        // starts it.
        metadataFetcher = new IcyMetadataFetcher(channel.getUrl(), 10, metadataListener);

        setupToolbar();
        bindViews();
        setupVolumeBar();
        showAdsIfNeeded();

        // Registration comes before handleIntentAction, so any PlayerState posted as a result
        // already reaches serviceStatusBus.
        EventBus.getDefault().register(this);
        handleIntentAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adManager != null) {
            // Native ad cleanup happens only when showBannerAd created one.
            adManager.destroyNativeAd();
        }

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(AudioManager.ADJUST_RAISE);
                return (true);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(AudioManager.ADJUST_LOWER);
                return (true);
            case KeyEvent.KEYCODE_BACK:
                // The back key is routed to onBackPressed so the interstitial check applies. The
                // three handled keys are consumed by returning true, and all other keys return
                // false.
                onBackPressed();
                return (true);
        }
        return (false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow takes the same path as back, including the interstitial check.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Metadata fetching stops whenever the screen leaves the foreground. It restarts only
        // through updateMetadataFetcher, when a PlayerState that is playing and not buffering next
        // arrives.
        metadataFetcher.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new PlayerPlaceholder());
    }

    @Subscribe
    public void serviceStatusBus(PlayerState ps) {
        int imageRes = ps.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play;
        controlImage.setImageResource(imageRes);
        // The progress bar is visible only while the state reports buffering.
        progressBar.setVisibility(ps.isBuffering() ? View.VISIBLE : View.GONE);

        updateMetadataFetcher(ps);
    }
}
