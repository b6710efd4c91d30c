/*
 * Launch screen that waits for two things before opening HomeActivity: the startup interstitial,
 * or its absence, and the channel config fetch. Each path ends by setting adReady or dataReady and
 * calling proceedIfReady, which acts only once both flags are true. A loaded ad is then shown, and
 * its close or open failure opens home. Otherwise home opens directly, with the fetched Config as
 * an extra.
 */
package com.zallelix.base.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Config;
import com.zallelix.base.model.ConfigChannels;

import app.core.AdManager;
import app.core.AppPreferences;
import app.core.BaseAdManager.AdListener;
import app.core.BillingManager;
import app.database.ChannelDao;
import app.network.ApiClient;

import okhttp3.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kr.co.forest.zallelix.R;

public class MainActivity extends AppCompatActivity {

    private AdManager adManager;
    private final ChannelDao channelDao = ChannelDao.getInstance(this);
    private Config config;

    /**
     * Either flag can be set first; proceedIfReady is called after each one, so whichever is set
     * second triggers the move on.
     */
    private boolean adReady = false;
    private boolean dataReady = false;

    /**
     * The query only opens the database, so that a new or upgraded one resets the channel version
     * before fetchConfig sends it.
     */
    private void openDatabase() {
        try {
            channelDao.getChannelsByCategory(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAds() {
        // Ads-removed users skip loading, so only the config fetch holds back the move to home.
        if (AppPreferences.getInstance(this).isAdsRemoved()) {
            adReady = true;
        }
        else {
            adManager = new AdManager(this);
            adManager.loadVideoInterstitial(adListener);
        }
    }

    private void proceedIfReady() {
        if (!adReady || !dataReady)
            return;

        // adReady is also set on ad error, so this check decides between showing the ad and going
        // straight home. The show time is stored for RadioActivity's 30-minute interval check.
        if (adManager != null && adManager.isAdReady()) {
            AppPreferences.getInstance(this).setInterstitialAdTime(System.currentTimeMillis());
            adManager.showAd();
        }
        else {
            openHome();
        }
    }

    private void storeServerUrl(Headers headers) {
        // The response header named after this app's package is URL-decoded as UTF-8 and saved as
        // the package value.
        String url = headers.get(getPackageName());
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
        AppPreferences.getInstance(this).setPackageValue(url);
    }

    private void fetchConfig() {
        ApiClient apiClient = new ApiClient(this);

        Call<ConfigChannels> call = apiClient.createChannelApi().fetchChannels();
        call.enqueue(configCallback);
    }

    private void openHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(Config.class.getSimpleName(), config);
        startActivity(intent);
        // finish removes the launch screen, so back from home does not return here.
        finish();
    }

    /*****************************************************************************
     * Ad Listener
     *****************************************************************************/
    private final AdListener adListener = new AdListener() {

        @Override
        public void onAdError(int error) {
            adReady = true;
            proceedIfReady();
        }

        @Override
        public void onAdLoaded() {
            adReady = true;
            proceedIfReady();
        }

        @Override
        public void onAdOpenFailed() {
            // Once the ad has been shown, home opens only from these two callbacks, since
            // proceedIfReady returned right after showAd.
            openHome();
        }

        @Override
        public void onInterstitialAdClosed() {
            openHome();
        }
    };

    /*****************************************************************************
     * Config Callback
     *****************************************************************************/
    private final Callback<ConfigChannels> configCallback = new Callback<ConfigChannels>() {

        @Override
        public void onResponse(Call<ConfigChannels> call, Response<ConfigChannels> response) {
            if (response.isSuccessful()) {
                storeServerUrl(response.headers());

                config = response.body().getConfig();
                List<Channel> channels = response.body().getChannels();

                // The stored channels are replaced only when the response holds at least one; a
                // null or empty list keeps the old table and the old channel version.
                if (channels != null && channels.size() != 0) {
                    channelDao.clearChannels();
                    channelDao.insertChannels(channels);

                    AppPreferences.getInstance(getApplicationContext())
                            .setChannelVersion(config.getChannelVersion());
                }
            }

            // dataReady is set even for an unsuccessful HTTP response, which leaves config null
            // and the cached channels in use.
            dataReady = true;
            proceedIfReady();
        }

        @Override
        public void onFailure(Call<ConfigChannels> call, Throwable t) {
            int count = channelDao.countChannels();
            // With no network result and no cached channels there is nothing to show, so the app
            // closes. With any cached channel it continues with config null.
            if (count == 0) {
                finish();
            }
            else {
                dataReady = true;
                proceedIfReady();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        new BillingManager(this);

        // Ad loading starts first so that it runs alongside the database open and the network
        // fetch; the database open precedes fetchConfig, as its comment requires.
        startAds();
        openDatabase();
        fetchConfig();
    }
}
