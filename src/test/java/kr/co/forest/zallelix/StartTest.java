/*
 * Robolectric tests of the app's start against the local channel server. Each test opens
 * HomeActivity through AppTestBase helpers and checks the tabs, the channel list and the stored
 * preferences. One test instead points the API at port 1 and expects launch to give null.
 */
package kr.co.forest.zallelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.model.Channel;

import app.core.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsServerChannelsInHome() {
        HomeActivity home = showHome();

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals("Radio", tabs.getTabAt(0).getText().toString());
        assertEquals("Personal broadcast", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorites", tabs.getTabAt(2).getText().toString());
        ListView list = home.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Morning FM", ((Channel) list.getAdapter().getItem(0)).getTitle());
        assertEquals("http://127.0.0.1:18480/", AppPreferences.getInstance(home).getPackageValue());
    }

    @Test
    public void secondStartWithCurrentVersionKeepsStoredChannels() {
        showHome();
        assertEquals(2, AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getChannelVersion());

        // ChannelServer sends the channel list only when the client's version header is older than
        // its channelVersion. With a current version, the three rows must therefore be the ones
        // stored by the first start.
        ListView list = showHome().findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void startWithoutAnswerOrStoredChannelsCloses() {
        // The property points the start at port 1 on the loopback address, where the test expects
        // no answer. startServer sits in finally, so it runs even when the assertion fails.
        System.setProperty("kr.co.forest.zallelix.api", "http://127.0.0.1:1/");
        try {
            assertNull(launch());
        } finally {
            startServer();
        }
    }
}
