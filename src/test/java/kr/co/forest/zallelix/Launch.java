/*
 * Prints instead of asserting: the run fails only if launching throws or a cast fails. Otherwise
 * standard output shows each tab title and every channel's title and subtitle for a reader to
 * check.
 */
package kr.co.forest.zallelix;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.zallelix.base.activity.HomeActivity;
import com.zallelix.base.model.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start command: starts the server stand-in, points the app at it, starts MainActivity as
 * Android's launcher does, runs the main looper until HomeActivity shows, and prints its tabs and
 * the channels of the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTestBase {

    @Test
    public void start() {
        HomeActivity home = showHome();

        TabLayout tabs = home.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        // Every adapter item is cast to Channel, so an item of any other type fails the run.
        ListAdapter channels = ((ListView) home.findViewById(R.id.listView)).getAdapter();
        for (int i = 0; i < channels.getCount(); i++) {
            Channel channel = (Channel) channels.getItem(i);
            System.out.println("  " + channel.getTitle() + " - " + channel.getSubTitle());
        }
    }
}
