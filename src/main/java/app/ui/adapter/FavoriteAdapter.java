/*
 * RecyclerView adapter for favorite channels, with a drag handle on each row. Rows are bound like
 * the channel list. A click reports the adapter position to ItemClickListener, and touching the
 * handle reports the holder to DragStartListener so a drag can begin. The list is set from outside
 * and held by reference, and getChannels hands the same list back.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zallelix.base.model.Channel;

import com.bumptech.glide.Glide;

import app.core.AppInfo;

import java.util.List;

import kr.co.forest.zallelix.R;

/**
 * 즐겨찾기 목록
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {
    private final Context context;
    private final ItemClickListener itemClickListener;
    private final DragStartListener dragStartListener;
    /**
     * Stays null until setChannels is called, so the list must be set before the RecyclerView asks
     * for the item count.
     */
    private List<Channel> channels;

    public FavoriteAdapter(Context context, ItemClickListener itemClickListener, DragStartListener dragStartListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.dragStartListener = dragStartListener;
    }

    public Channel getChannel(int position) {
        return channels.get(position);
    }

    /**
     * Returns the stored list itself, so changes made through it, such as reordering after a drag,
     * are what the next bind shows.
     */
    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteHolder holder, int position) {
        Channel channel = channels.get(position);
        // Uses the same logo size, crop and placeholder as ChannelAdapter, so the two lists look
        // alike.
        Glide.with(context)
                .load(AppInfo.getImageUrl(channel.getImage()))
                .placeholder(R.drawable.channel_def_logo_small)
                .override(165, 120)
                .centerCrop()
                .into(holder.logoView);
        holder.titleView.setText(channel.getTitle());
        holder.subTitleView.setText(channel.getSubTitle());
    }

    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_favorite, parent, false);
        return new FavoriteHolder(view);
    }

    public void setChannels(List<Channel> channels) {
        // Stores the reference without copying, then redraws every row.
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public static interface ItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static interface DragStartListener {
        public void onStartDrag(FavoriteHolder holder);
    }

    /**
     * An inner class rather than static, so its listeners can reach the adapter's click and drag
     * listeners.
     */
    public class FavoriteHolder extends RecyclerView.ViewHolder {
        public ImageView logoView;
        public TextView titleView;
        public TextView subTitleView;
        public ImageView dragImageView;

        @SuppressLint("ClickableViewAccessibility")
        public FavoriteHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(v -> {
                // The position is read at click time, so it reflects moves made since binding. It
                // may be RecyclerView.NO_POSITION while the row is being removed or the list has
                // pending changes.
                itemClickListener.onItemClick(v, getAdapterPosition());
            });
            logoView = view.findViewById(R.id.logoImage);
            titleView = view.findViewById(R.id.titleText);
            subTitleView = view.findViewById(R.id.subTitleText);
            dragImageView = view.findViewById(R.id.dragImage);
            dragImageView.setOnTouchListener((v, event) -> {
                // Only the first touch-down starts a drag. Returning false passes the event on for
                // normal handling.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dragStartListener.onStartDrag(this);
                }
                return false;
            });
        }
    }
}
