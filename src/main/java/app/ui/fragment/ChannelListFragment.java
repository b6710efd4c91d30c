/*
 * Shows one category's channels in a ListView and opens the player for a tapped row. The list is
 * filled from ChannelDao when the view is created. While the view exists, the fragment listens on
 * EventBus for Keyword events and swaps the adapter's channels for search results or for the full
 * category.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Keyword;

import app.database.ChannelDao;
import app.ui.adapter.ChannelAdapter;
import app.util.ChannelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import kr.co.forest.zallelix.R;

/**
 * Channels of the "CATEGORY" argument. A Keyword from the search field filters the list; an empty
 * keyword shows it whole again.
 */
public class ChannelListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private int category;
    private ChannelAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requireArguments throws when no arguments were given; a missing CATEGORY reads as 0.
        category = requireArguments().getInt("CATEGORY");
        adapter = new ChannelAdapter(requireContext(), ChannelDao.getInstance(requireContext()).getChannelsByCategory(category));

        ListView listView = (ListView) inflater.inflate(R.layout.fragment_channel_list, container, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Paired with the unregister in onDestroyView, so keywordBus runs only while this view and
        // its adapter exist; EventBus throws if the same object registers twice.
        EventBus.getDefault().register(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelHelper.openPlayer(requireContext(), (Channel) adapter.getItem(position));
    }

    @Subscribe
    public void keywordBus(Keyword keyword) {
        ChannelDao channelDao = ChannelDao.getInstance(requireContext());
        // Every open tab gets the same event and searches only its own category, so one text
        // filters each tab separately.
        adapter.setChannels(keyword.getKeyword().isEmpty()
                ? channelDao.getChannelsByCategory(category)
                : channelDao.searchChannels(category, keyword.getKeyword()));
    }
}
