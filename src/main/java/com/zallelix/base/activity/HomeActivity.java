/*
 * Hosts the main channel browser, made of a tabbed ViewPager2 of channel lists, a navigation
 * drawer, a toolbar search field and a mini player. onCreate wires the toolbar, drawer and pager
 * and registers on the default EventBus. It then prepares the exit ad, checks the update notice
 * passed in by MainActivity and may start the radio service for the last channel. Search text is
 * broadcast as Keyword events, and PlayerState events from the bus reveal and update the mini
 * player. Back first closes search, then opens a review dialog or the exit ad; either one finishes
 * the activity only if its dialog reports an exit request.
 */
package com.zallelix.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Config;
import com.zallelix.base.model.Keyword;
import com.zallelix.base.player.PlayerPlaceholder;
import com.zallelix.base.player.PlayerState;
import com.zallelix.base.player.RadioService;
import com.zallelix.base.player.wiget.MiniPlayer;

import app.ui.adapter.ChannelPagerAdapter;
import app.core.AdManager;
import app.core.AppInfo;
import app.core.AppPreferences;
import app.core.AppUtils;
import app.core.DeviceUtils;
import app.database.ChannelDao;
import app.dialog.AdDialog;
import app.dialog.ReviewDialog;
import app.dialog.UpdateDialog;
import app.util.ChannelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Random;

import kr.co.forest.zallelix.R;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by onCreateOptionsMenu; hideSearch and showSearch index into it, so they rely on the
     * menu having been inflated first.
     */
    private Menu menu;
    private DrawerLayout drawerLayout;
    private InputMethodManager inputMethodManager;
    private EditText searchEdit;
    private MiniPlayer miniPlayer;
    private AdDialog exitAd;
    /**
     * Static so that RadioActivity can ask, through isActive, whether a home screen is already
     * alive; it is true from onCreate until onDestroy.
     */
    private static boolean active;

    /**
     * Reverses showSearch: it hides the field, swaps the first two menu items back and dismisses
     * the keyboard. Clearing the text fires the watcher's afterTextChanged, so an empty Keyword is
     * posted as the search closes.
     */
    private void hideSearch() {
        searchEdit.setVisibility(View.GONE);
        searchEdit.setText("");

        menu.getItem(0).setVisible(true);
        menu.getItem(1).setVisible(false);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    private void autoPlayLastChannel() {
        int lastChannelId = AppPreferences.getInstance(this).getLastChannelId();
        boolean autoPlay = AppPreferences.getInstance(this).isLastBcAutoplay();

        // Returns early when autoplay is off or the stored id is -1 or lower; a positive id with
        // autoplay on goes on to the database lookup.
        if (!autoPlay || lastChannelId <= -1) {
            return;
        }

        Channel channel = ChannelDao.getInstance(this).getChannel(lastChannelId);
        // The stored id need not match a row, for example after MainActivity replaced the channel
        // table; in that case nothing plays.
        if (channel == null) {
            return;
        }

        channel = ChannelHelper.prepare(this, channel);

        // The channel travels to RadioService as a parcelable extra keyed by the Channel class's
        // simple name, the same key RadioActivity reads and sends.
        Intent intent = new Intent(this, RadioService.class);
        intent.putExtra(Channel.class.getSimpleName(), channel);
        intent.setAction("kr.co.forest.zallelix.action.AUTOPLAY");

        DeviceUtils.startForegroundServiceCompat(this, intent);
    }

    /**
     * exitAd is created only when ads are not removed, and onExitRequested sends ads-removed users
     * to the review dialog, so showExitAd never meets a null exitAd.
     */
    private void prepareExitAd() {
        if (!AppPreferences.getInstance(this).isAdsRemoved()) {
            loadBannerAd();
            exitAd = new AdDialog(this);
        }
    }

    private void checkUpdateNotice() {
        Config config = getIntent().getParcelableExtra(Config.class.getSimpleName());
        // The Config extra is null when MainActivity's fetch failed and cached channels were used,
        // so no dialog appears then. Otherwise the dialog shows only if the server's version code
        // is higher than the installed one and the notice flag is set.
        if (config != null && AppUtils.getVersionCode(this) < config.getVersionCode()) {
            if (config.isUpdateNotice()) {
                showUpdateDialog(config.getInstallUrl());
            }
        }
    }

    private void setupDrawer() {
        drawerLayout = findViewById(R.id.drawerLayout);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        TextView versionText = navigationView.getHeaderView(0).findViewById(R.id.versionText);
        versionText.setText(String.format(getString(R.string.version_format), AppUtils.getVersionName(this)));

        TextView premiumText = navigationView.getHeaderView(0).findViewById(R.id.premiumText);
        // The premium label is shown only to users who removed ads.
        premiumText.setVisibility(!AppPreferences.getInstance(this).isAdsRemoved() ? View.GONE : View.VISIBLE);
    }

    private void setupViewPager() {
        ViewPager2 viewPager = findViewById(R.id.viewPager);
        // Keeps two pages alive on each side of the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ChannelPagerAdapter(this));

        if (AppPreferences.getInstance(this).isFavoriteTabShown()) {
            // With the favorite-tab preference on, the pager opens on page index 2 instead of 0.
            viewPager.setCurrentItem(2);
        }

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // The mediator links tabs to pages and labels each tab with the adapter's title resource
        // for that position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(ChannelPagerAdapter.getTitleRes(position))).attach();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The keyboard service and the search field are set here because showSearch, hideSearch
        // and the editor listener all use them.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(createSearchTextWatcher());
        searchEdit.setOnEditorActionListener(createSearchEditorListener());
    }

    private TextView.OnEditorActionListener createSearchEditorListener() {
        return (v, actionId, event) -> {
            // Shows the keyboard again on any editor action and returns false, so the field's
            // default action handling still runs.
            inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            return false;
        };
    }

    private TextWatcher createSearchTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit posts the trimmed text, so "  jazz " arrives as "jazz" and a field
                // holding only spaces posts an empty keyword.
                String keyword = s.toString().trim();
                EventBus.getDefault().post(new Keyword(keyword));
            }
        };
    }

    public static boolean isActive() {
        return active;
    }

    private void loadBannerAd() {
        // The native ad view is added to adLayout; this is only reached from prepareExitAd, when
        // ads are not removed.
        AdManager adManager = new AdManager(this);
        View nativeView = adManager.createHomeNativeAd();

        ViewGroup adLayout = findViewById(R.id.adLayout);
        adLayout.addView(nativeView);
    }

    /*****************************************************************************
     * User Operations
     *****************************************************************************/

    private void showSearch() {
        // Shows the field and swaps the first two menu items, the reverse of hideSearch, then
        // focuses the field and forces the keyboard open.
        searchEdit.setVisibility(View.VISIBLE);

        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(true);

        searchEdit.requestFocus();
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    private void onExitRequested() {
        // Ads-removed users always get the review dialog. Other users who have not reviewed get it
        // when nextInt(2) returns 1, about half the time. A result of 0, or a user who already
        // reviewed, leads to the exit ad.
        if (AppPreferences.getInstance(this).isAdsRemoved() ||
                (!AppPreferences.getInstance(this).isReviewed() && new Random().nextInt(2) != 0)) {
            showReviewDialog();
        } else {
            showExitAd();
        }
    }

    private void showExitAd() {
        // The listener is set again on each exit request; closing the dialog without an exit
        // request leaves the activity open.
        exitAd.setOnDismissListener(dialog -> {
            if (exitAd.isExitRequested()) {
                finish();
            }
        });
        exitAd.show();
    }

    private void showReviewDialog() {
        ReviewDialog dialog = new ReviewDialog(this);
        dialog.setOnDismissListener(d -> {
            if (dialog.isExitRequested()) {
                finish();
            }
        });
        dialog.show();
    }

    private void showUpdateDialog(String url) {
        UpdateDialog dialog = new UpdateDialog(this, url);
        dialog.show();
    }

    /*****************************************************************************
     * Overrides
     *****************************************************************************/
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // The drawer closes for every item, including ones matched by none of the branches below,
        // and every selection returns true.
        drawerLayout.closeDrawers();

        if (menuItem.getItemId() == R.id.settingsItem) {
            startActivity(new Intent(this, SettingActivity.class));
        }
        else if (menuItem.getItemId() == R.id.shareItem) {
            AppUtils.shareText(this, AppInfo.getShareText(this), getString(R.string.share_chooser_title));
        }
        else if (menuItem.getItemId() == R.id.rateItem) {
            AppUtils.openUrl(this, AppInfo.getStoreUrl(this));
        }
        else if (menuItem.getItemId() == R.id.contactUsItem) {
            AppUtils.sendEmail(this, "contact@mail.example", getString(R.string.app_name));
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open search field is closed first, so the exit flow starts only on a back press made
        // while search is hidden.
        if (searchEdit.getVisibility() == View.VISIBLE) {
            hideSearch();
        }
        else {
            onExitRequested();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setup runs, so isActive already reports true during creation.
        active = true;

        setContentView(R.layout.activity_home);

        setupToolbar();
        setupDrawer();
        setupViewPager();

        miniPlayer = findViewById(R.id.miniPlayer);
        // Registered here and unregistered in onDestroy, so PlayerState events reach
        // serviceStatusBus for the whole life of the activity.
        EventBus.getDefault().register(this);

        // These steps run after the views exist, since prepareExitAd adds an ad view to adLayout.
        prepareExitAd();
        checkUpdateNotice();
        autoPlayLastChannel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; active is cleared afterwards so that isActive
        // turns false.
        EventBus.getDefault().unregister(this);
        active = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button, which setupToolbar gave the menu icon, opens the
                // drawer.
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.searchItem:
                showSearch();
                break;
            case R.id.cancelItem:
                hideSearch();
                break;
        }
        // After the switch, every item also goes to the superclass, whether or not it matched a
        // case.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a PlayerPlaceholder on the default bus each time the screen returns to the front.
        EventBus.getDefault().post(new PlayerPlaceholder());
    }

    @Subscribe
    public void serviceStatusBus(PlayerState state) {
        // The mini player is made visible by the first PlayerState it receives and stays visible,
        // since nothing here hides it.
        miniPlayer.setServiceStatus(state);
        miniPlayer.setVisibility(View.VISIBLE);
    }
}
