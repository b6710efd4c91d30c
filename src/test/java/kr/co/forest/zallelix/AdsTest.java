/*
 * Runs the app under Robolectric against the test server and checks where ads appear: the video or
 * plain interstitial on the intro, native ads on home, player and exit dialog, the close
 * interstitial when leaving the player, and what a restored ad-removal purchase turns off. The
 * toast shows which interstitial appeared, and AppPreferences holds the time of the last one. The
 * interstitial classes' static loadErrorCode fields decide whether a load fails.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;
import com.google.android.material.navigation.NavigationView;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.igaworks.ssp.part.video.AdPopcornSSPInterstitialVideoAd;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.activity.MainActivity;
import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.model.Config;

import app.dialog.AdDialog;
import app.dialog.ReviewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestBase {

    static final String VIDEO_TOAST = "The ad closes in a few seconds";
    static final String PLAIN_TOAST = "Close the ad to go back";
    static final long MINUTE = 60 * 1000L;

    /** The placeholder that the native ad stand-in shows in an adLayout once loaded, or null. */
    static View nativeAd(View adLayout) {
        View ad = adLayout.findViewById(R.id.sspNativeAdTemplate);
        // A template that exists but is hidden counts as no ad.
        return ad != null && ad.getVisibility() == View.VISIBLE ? ad : null;
    }

    static void assertOpensHome(Intent next) {
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the player for the first channel, with its close interstitial load answered. */
    static RadioActivity openPlayer(HomeActivity home) {
        RadioActivity radio = tapChannel(home, 0);
        // Running the looper delivers the close interstitial's load result before the test presses
        // back.
        idle();
        return radio;
    }

    @Test
    public void introShowsVideoAdAfterConfigThenOpensHome() {
        Intent next = launch();

        assertOpensHome(next);
        assertNotNull(next.getParcelableExtra(Config.class.getSimpleName()));
        assertEquals(VIDEO_TOAST, ShadowToast.getTextOfLatestToast());
        long stored = prefs().getInterstitialAdTime();
        // The stored ad time must fall within the last minute, so it was written when the intro ad
        // showed.
        assertTrue(stored <= System.currentTimeMillis() && stored > System.currentTimeMillis() - MINUTE);
    }

    @Test
    public void introWaitsForConfigBeforeShowingAd() throws Exception {
        // The first launch, against the working server, leaves channels stored for the start below
        // to use.
        launch();
        ShadowToast.reset();
        MainActivity main;
        // A server that never answers holds the config back until it is closed.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The socket was bound on loopback to a free port with backlog 1 and never accepts, so
            // the config request gets no answer until the socket closes.
            System.setProperty("kr.co.forest.zallelix.api", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            assertEquals(0, ShadowToast.shownToastCount());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Runs after the socket is closed and points the api property back at the running
            // server, for the rest of this test and the tests after it.
            startServer();
        }
        // The failed request keeps the stored channels, so the ad shows and then home opens.
        waitUntil(main::isFinishing);
        assertEquals(VIDEO_TOAST, ShadowToast.getTextOfLatestToast());
        assertOpensHome(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void introLoadFailureFallsBackToPlainAdOrOpensHomeWithoutAd() {
        // With the video ad's load failing, the intro falls back to the plain ad, whose toast is
        // the latest.
        AdPopcornSSPInterstitialVideoAd.loadErrorCode = 5002;
        assertOpensHome(launch());
        assertEquals(PLAIN_TOAST, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        AdPopcornSSPInterstitialAd.loadErrorCode = 5002;
        assertOpensHome(launch());
        AdPopcornSSPInterstitialVideoAd.loadErrorCode = 5001;
        AdPopcornSSPInterstitialAd.loadErrorCode = 0;
        // Another error code on the video ad, with the plain ad loading normally, still shows no
        // ad; the zero toast count covers this launch and the one before it.
        assertOpensHome(launch());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void homePlayerAndExitDialogShowNativeAds() {
        HomeActivity home = showHome();
        assertNotNull(nativeAd(home.findViewById(R.id.adLayout)));

        // With the review already done, back opens the AdDialog instead of the ReviewDialog.
        prefs().setReviewed(true);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertNotNull(nativeAd(dialog.findViewById(R.id.adLayout)));

        ListView list = home.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        ActivityController<RadioActivity> player = Robolectric.buildActivity(RadioActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        View ad = nativeAd(player.get().findViewById(R.id.adLayout));
        assertNotNull(ad);
        player.get().onBackPressed();
        // Destroying the player takes its native ad out of the view tree, so the kept view has no
        // parent.
        player.pause().stop().destroy();
        assertNull(ad.getParent());
    }

    @Test
    public void backShowsCloseAdWhenLastAdIs30MinutesOld() {
        HomeActivity home = showHome();
        RadioActivity radio = openPlayer(home);
        ShadowToast.reset();
        // Exactly 30 minutes since the last interstitial makes the close ad due; showing it
        // refreshes the stored time.
        prefs().setInterstitialAdTime(System.currentTimeMillis() - 30 * MINUTE);

        radio.onBackPressed();

        assertEquals(PLAIN_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getInterstitialAdTime() > System.currentTimeMillis() - MINUTE);
        waitUntil(radio::isFinishing);
        // HomeActivity is still active here, so the player only finishes; compare the not-loaded
        // case below, which opens home.
        assertNull(shadowOf(radio).getNextStartedActivity());
    }

    @Test
    public void backGoesHomeAtOnceWhenAdIsRecentOrNotLoaded() throws Exception {
        HomeActivity home = showHome();
        ShadowToast.reset();
        // At 29 minutes no close ad is due, so back finishes the player at once.
        prefs().setInterstitialAdTime(System.currentTimeMillis() - 29 * MINUTE);
        RadioActivity recent = openPlayer(home);
        recent.onBackPressed();
        assertTrue(recent.isFinishing());
        assertNull(shadowOf(recent).getNextStartedActivity());

        // Time 0 makes an ad due, but the plain ad's load fails. The cleared active flag then
        // makes the finishing player start HomeActivity itself.
        prefs().setInterstitialAdTime(0);
        AdPopcornSSPInterstitialAd.loadErrorCode = 5002;
        setStatic(HomeActivity.class, "active", false);
        RadioActivity notLoaded = openPlayer(home);
        notLoaded.onBackPressed();
        assertTrue(notLoaded.isFinishing());
        assertOpensHome(shadowOf(notLoaded).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void purchaseRestoresAdRemoval() {
        // A purchase waiting in c_2 before the app starts is found at startup and restores ad
        // removal.
        c_2.addPurchase(new Purchase());
        HomeActivity home = showHome();

        assertTrue(ShadowToast.showedToast("Ad removal has been restored"));
        assertTrue(prefs().isAdsRemoved());
        assertNull(nativeAd(home.findViewById(R.id.adLayout)));
        NavigationView drawer = home.findViewById(R.id.navigationView);
        assertEquals(View.VISIBLE, drawer.getHeaderView(0).findViewById(R.id.premiumText).getVisibility());
        RadioActivity radio = tapChannel(home, 0);
        assertNull(nativeAd(radio.findViewById(R.id.adLayout)));
        radio.onBackPressed();
        assertTrue(radio.isFinishing());
        home.onBackPressed();
        // With ads removed and no review stored yet, back offers the ReviewDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewDialog);
    }

    @Test
    public void storedRemovalSkipsIntroAndEndsWhenBillingHasNoPurchase() throws Exception {
        prefs().setAdsRemoved(true);
        c_2.addPurchase(new Purchase());
        assertOpensHome(launch());
        // The stored flag skips the intro ad, and a purchase that was already recorded gives no
        // restore toast.
        assertEquals(0, ShadowToast.shownToastCount());

        ((List<?>) getStatic(c_2.class, "purchases")).clear();
        // With c_2's purchases emptied just above, this launch clears the stored flag and still
        // shows no toast.
        assertOpensHome(launch());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(prefs().isAdsRemoved());
    }
}
