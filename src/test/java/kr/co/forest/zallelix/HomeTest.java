/*
 * Drives HomeActivity and its tabs under Robolectric against the test server. It covers tapping a
 * channel, the favorites tab and its drag reorder, search across tabs, the drawer's links, the
 * update notice, the exit dialogs and autoplay of the last channel. It also rebuilds older
 * database files by hand to check that favorites survive the helper's upgrade. Assertions read
 * started activities and services from Robolectric's shadows and dialogs from ShadowDialog.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.navigation.NavigationView;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.activity.SettingActivity;
import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import app.core.AppPreferences;
import app.database.ChannelDao;
import app.database.DatabaseHelper;
import app.dialog.AdDialog;
import app.dialog.ReviewDialog;
import app.dialog.UpdateDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tapOpensPlayerWithUrlResolvedAgainstServer() {
        HomeActivity home = showHome();
        // Taps row 1 of the first tab, whose stored channel is id 2, as checked below.
        listOf(home, 0).performItemClick(null, 1, 1);

        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("kr.co.forest.zallelix.action.PLAY", intent.getAction());
        Channel channel = intent.getParcelableExtra(Channel.class.getSimpleName());
        // The started channel's url is the server address plus stream/2, while the stored row
        // keeps the relative stream/2, so prepare changed only a copy.
        assertEquals("http://127.0.0.1:18480/stream/2", channel.getUrl());
        assertEquals("stream/2", ChannelDao.getInstance(app).getChannel(2).getUrl());
    }

    @Test
    public void favoritesTabOpensFirstWhenSet() {
        AppPreferences.getInstance(app).setFavoriteTabShown(true);
        ViewPager2 pager = showHome().findViewById(R.id.viewPager);
        // With the flag set, the pager starts on index 2, the favorites tab.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void favoritesTabDragStoresNewOrder() {
        ChannelDao channelDao = ChannelDao.getInstance(app);
        // Adding ids 3, 1 and 2 in that order sets the list order, which by the titles below is
        // Jazz Relay, Morning FM, City Radio.
        channelDao.addFavorite(3);
        channelDao.addFavorite(1);
        channelDao.addFavorite(2);
        AppPreferences.getInstance(app).setFavoriteTabShown(true);
        RecyclerView list = showHome().findViewById(R.id.recyclerView);
        // Rows exist only after the favorites tab lays out, which happens after setup.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("[Jazz Relay, Morning FM, City Radio]", titles(channelDao.getFavoriteChannels()));

        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.dragImage);
        // The press lands on the drag handle's horizontal centre and the first row's vertical
        // centre, so the drag starts on touch down.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        assertEquals(0.5f, row.getAlpha(), 0f);
        // Two steps of one row height each carry the row from 0 to 2. Each step sends a second
        // move one pixel further and waits until layout settles before the next step.
        for (int step = 1; step <= 2; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight());
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * row.getHeight() + 1);
            waitUntil(() -> !list.isLayoutRequested());
        }
        // Releasing two rows down drops the row at position 2.
        touch(list, MotionEvent.ACTION_UP, x, y + 2 * row.getHeight());
        // Alpha back at 1 shows that onDragEnd ran.
        assertEquals(1f, row.getAlpha(), 0f);

        // Polled because the order is stored on release and the list reloads after that; the moved
        // Jazz Relay ends last.
        waitUntil(() -> titles(channelDao.getFavoriteChannels()).equals("[Morning FM, City Radio, Jazz Relay]"));
        assertEquals("Jazz Relay", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.titleText)).getText().toString());

        // Row 1 is now City Radio, channel 2, so the click plays stream/2, showing that clicks
        // read the reloaded list.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:18480/stream/2", play.<Channel>getParcelableExtra(Channel.class.getSimpleName()).getUrl());
    }

    @Test
    public void favoritesOutliveDatabaseUpgrades() throws Exception {
        // Version 4 keeps favorites in favorite already, older versions in tbl_favorite.
        String[][] olderTables = {{"favorite", "channelId integer primary key, sortNo integer"}, {"tbl_favorite", "channel_no integer"}};
        // Each pair gives a table name and its column definitions; the loop rebuilds the database
        // file once per pair.
        for (String[] table : olderTables) {
            app.deleteDatabase(DatabaseHelper.DATABASE_NAME);
            // The DAO singleton is cleared so that the next getInstance opens the rebuilt file.
            setStatic(ChannelDao.class, "instance", null);
            SQLiteDatabase db = app.openOrCreateDatabase(DatabaseHelper.DATABASE_NAME, Context.MODE_PRIVATE, null);
            db.execSQL("create table " + table[0] + "(" + table[1] + ")");
            ContentValues values = new ContentValues();
            // The first word of the definition is the column name, channelId or channel_no, and it
            // is set to channel 2.
            values.put(table[1].split(" ")[0], 2);
            db.insert(table[0], null, values);
            // A non-zero version keeps SQLiteOpenHelper from treating the file as new, so it opens
            // as an existing version 4 database.
            db.setVersion(4);
            db.close();
            // The table name labels a failure.
            assertTrue(table[0], ChannelDao.getInstance(app).isFavorite(2));
        }
    }

    static void touch(View view, int action, float x, float y) {
        // Down time is 0 and there is no meta state; only the event time is real.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static String titles(List<Channel> channels) {
        return channels.stream().map(Channel::getTitle).collect(Collectors.toList()).toString();
    }

    @Test
    public void searchFiltersEachTabAndBackClosesField() {
        HomeActivity home = showHome();
        // The search menu item opens the search field.
        shadowOf(home).clickMenuItem(R.id.searchItem);
        EditText search = home.findViewById(R.id.searchEdit);
        assertEquals(View.VISIBLE, search.getVisibility());

        // The padded " talk " matches nothing in tab 0 and one channel in tab 1, so each tab
        // filters its own category.
        search.setText(" talk ");
        assertEquals(0, listOf(home, 0).getCount());
        assertEquals(1, listOf(home, 1).getCount());
        search.setText("traffic");
        assertEquals(1, listOf(home, 0).getCount());
        // Spaces alone count as empty and bring back all three channels.
        search.setText("  ");
        assertEquals(3, listOf(home, 0).getCount());

        search.setText("city");
        // Back with the field open closes it and restores the full list instead of opening an exit
        // dialog.
        home.onBackPressed();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(3, listOf(home, 0).getCount());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerOpensSettingsShareRateAndContact() {
        HomeActivity home = showHome();
        NavigationView navigation = home.findViewById(R.id.navigationView);
        View header = navigation.getHeaderView(0);
        assertEquals("Version 4.1.0", ((TextView) header.findViewById(R.id.versionText)).getText().toString());
        // The premium label stays hidden without an ad-removal purchase.
        assertEquals(View.GONE, header.findViewById(R.id.premiumText).getVisibility());

        navigation.getMenu().performIdentifierAction(R.id.settingsItem, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.shareItem, 0);
        // The share intent arrives wrapped in a chooser, under EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=kr.co.forest.zallelix"));
        navigation.getMenu().performIdentifierAction(R.id.rateItem, 0);
        // Rate opens the store page address that AppInfo builds from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=kr.co.forest.zallelix", shadowOf(home).getNextStartedActivity().getDataString());
        navigation.getMenu().performIdentifierAction(R.id.contactUsItem, 0);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:contact@mail.example", mail.getDataString());
        assertEquals("Radio", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void updateNoticeShowsOnlyForNewerVersionWithNoticeSet() {
        // The server's config, unchanged, raises no update dialog.
        Intent intent = launch();
        Config config = intent.getParcelableExtra(Config.class.getSimpleName());
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // versionCode 42 with updateNotice false still shows nothing.
        config.setVersionCode(42);
        config.setUpdateNotice(false);
        Robolectric.buildActivity(HomeActivity.class, intent.putExtra(Config.class.getSimpleName(), config)).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // With the notice on too, the dialog shows; its update text opens the market page by
        // package name and dismisses the dialog.
        config.setUpdateNotice(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent.putExtra(Config.class.getSimpleName(), config)).setup().get();
        UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.updateText).performClick();
        assertEquals("market://details?id=kr.co.forest.zallelix", shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitReviewDialogReviewsExitsAndStopsRadio() {
        HomeActivity home = showHome();
        // With ads removed and no review stored, back shows the ReviewDialog.
        AppPreferences.getInstance(app).setAdsRemoved(true);

        home.onBackPressed();
        ReviewDialog dialog = (ReviewDialog) ShadowDialog.getLatestDialog();
        // Reviewing opens the market page and stores the reviewed flag, but leaves home running.
        dialog.findViewById(R.id.reviewButton).performClick();
        idle();
        assertEquals("market://details?id=kr.co.forest.zallelix", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(AppPreferences.getInstance(app).isReviewed());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second back shows the exit dialog; its radio-exit choice stops RadioService and
        // finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.appRadioExitText).performClick();
        idle();
        assertEquals("com.zallelix.base.player.RadioService", shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitAdDialogCancelKeepsAppAndExitCloses() {
        HomeActivity home = showHome();
        // A finished review turns back into the AdDialog.
        AppPreferences.getInstance(app).setReviewed(true);

        home.onBackPressed();
        AdDialog dialog = (AdDialog) ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog.
        dialog.findViewById(R.id.cancelText).performClick();
        idle();
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Plain exit finishes home without stopping RadioService, unlike the radio-exit choice
        // above.
        ShadowDialog.getLatestDialog().findViewById(R.id.appExitText).performClick();
        idle();
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(home.isFinishing());
    }

    @Test
    public void autoplayStartsLastStoredChannelOnly() {
        AppPreferences.getInstance(app).setLastBcAutoplay(true);
        // Autoplay with stored channel 2 starts the service with the AUTOPLAY action and the
        // resolved url.
        AppPreferences.getInstance(app).setLastChannelId(2);
        showHome();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("kr.co.forest.zallelix.action.AUTOPLAY", play.getAction());
        assertEquals("http://127.0.0.1:18480/stream/2", play.<Channel>getParcelableExtra(Channel.class.getSimpleName()).getUrl());

        // An id with no stored channel starts no service on the next launch.
        AppPreferences.getInstance(app).setLastChannelId(99);
        showHome();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
