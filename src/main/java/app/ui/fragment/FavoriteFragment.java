/*
 * Lists favorite channels in a RecyclerView and lets the user reorder them by dragging. During a
 * drag only the adapter's list is swapped row by row, and the database keeps the old order until
 * release. On release the new place is written through ChannelDao.moveFavorite and the list is
 * read back. The dragged row is dimmed between onDragStart and onDragEnd, and any Favorite event
 * on EventBus reloads the list.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallelix.base.model.Channel;
import com.zallelix.base.model.Favorite;

import app.core.DragCallback;
import app.database.ChannelDao;
import app.ui.adapter.FavoriteAdapter;
import app.util.ChannelHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Collections;

import kr.co.forest.zallelix.R;

/**
 * Favorite channels in their stored order. The drag handle reorders them, and the new order is
 * stored when the row is released.
 */
public class FavoriteFragment extends Fragment implements FavoriteAdapter.ItemClickListener,
        FavoriteAdapter.DragStartListener, DragCallback.DragEventListener {
    private FavoriteAdapter adapter;
    private ItemTouchHelper touchHelper;
    /**
     * Non-null only between onDragStart and onDragEnd.
     */
    private FavoriteAdapter.FavoriteHolder draggedHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_favorite, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        adapter = new FavoriteAdapter(requireContext(), this, this);
        adapter.setChannels(ChannelDao.getInstance(requireContext()).getFavoriteChannels());
        recyclerView.setAdapter(adapter);

        touchHelper = new ItemTouchHelper(new DragCallback(this));
        touchHelper.attachToRecyclerView(recyclerView);

        EventBus.getDefault().register(this);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        ChannelHelper.openPlayer(requireContext(), adapter.getChannel(position));
    }

    @Override
    public void onStartDrag(FavoriteAdapter.FavoriteHolder holder) {
        touchHelper.startDrag(holder);
    }

    @Override
    public void onItemMoved(int from, int to) {
        // A row dragged from 0 to 2 past each neighbour arrives as 0→1, then 1→2: two swaps that
        // leave the other rows one place higher.
        Collections.swap(adapter.getChannels(), from, to);
        adapter.notifyItemMoved(from, to);
    }

    /**
     * The row takes the stored sortNo of the place it was dropped on; moveFavorite shifts the rows
     * in between. The list is then read again, so each row carries its new sortNo.
     */
    @Override
    public void onItemReleased(FavoriteAdapter.FavoriteHolder holder) {
        ChannelDao channelDao = ChannelDao.getInstance(requireContext());
        int position = holder.getAdapterPosition();
        // The adapter's list already holds the dragged channel at its drop position, still with
        // its old sortNo.
        Channel channel = adapter.getChannel(position);
        // The database list is still in the pre-drag order. Dropping the first of Jazz Relay,
        // Morning FM, City Radio at position 2 therefore passes City Radio's sortNo and stores
        // Morning FM, City Radio, Jazz Relay.
        int targetSortNo = channelDao.getFavoriteChannels().get(position).getSortNo();

        channelDao.moveFavorite(channel.getSortNo(), targetSortNo, channel.getChannelId());
        adapter.setChannels(channelDao.getFavoriteChannels());
    }

    @Override
    public void onDragStart(FavoriteAdapter.FavoriteHolder holder) {
        draggedHolder = holder;
        // Half alpha marks the dragged row until onDragEnd restores it.
        holder.itemView.setAlpha(0.5f);
    }

    /**
     * ItemTouchHelper reports the end of a drag without a holder, so the one from onDragStart is
     * unmarked.
     */
    @Override
    public void onDragEnd(FavoriteAdapter.FavoriteHolder holder) {
        if (draggedHolder != null) {
            draggedHolder.itemView.setAlpha(1f);
            draggedHolder = null;
        }
    }

    @Subscribe
    public void favoriteBus(Favorite favorite) {
        // The event's content is not read; any Favorite post reloads the whole list.
        adapter.setChannels(ChannelDao.getInstance(requireContext()).getFavoriteChannels());
    }
}
