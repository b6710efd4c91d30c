/*
 * Supplies the three pages of the channel screen. Pages 0 and 1 are ChannelListFragment instances
 * told their category through a "CATEGORY" argument, and page 2 is the favorites list. getTitleRes
 * gives the matching titles by position.
 */
package app.ui.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.fragment.ChannelListFragment;
import app.ui.fragment.FavoriteFragment;

import kr.co.forest.zallelix.R;

/**
 * 채널 화면 PagerAdapter
 */
public class ChannelPagerAdapter extends FragmentStateAdapter {

    public ChannelPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    private Fragment createCategoryFragment(int category) {
        Bundle bundle = new Bundle();
        // Putting the category in the arguments rather than a field lets it survive when the
        // fragment is recreated.
        bundle.putInt("CATEGORY", category);
        Fragment fragment = new ChannelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static int getTitleRes(int position) {
        switch (position) {
            case 0: return R.string.radio;
            case 1: return R.string.personal_bc;
            // Any position other than 0 or 1 gets the favorites title, matching the default branch
            // of createFragment.
            default: return R.string.favorite;
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                // The category number equals the page position.
                return createCategoryFragment(0);
            case 1:
                return createCategoryFragment(1);
            default:
                return new FavoriteFragment();
        }
    }
}
