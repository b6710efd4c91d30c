/*
 * Fills a ListView-style list with channel rows. getView reuses recycled row views through a
 * ChannelHolder kept in each view's tag, and bindView loads the logo with Glide and sets the two
 * titles from the Channel at that position. The adapter changes the list it was constructed with
 * rather than keeping a copy.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallelix.base.model.Channel;

import com.bumptech.glide.Glide;

import app.core.AppInfo;

import java.util.List;

import kr.co.forest.zallelix.R;

public class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<Channel> channels;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        // Kept by reference and later cleared and refilled, so the list passed in must be mutable.
        this.channels = channels;
    }

    private void bindView(ChannelHolder holder, int position) {
        Channel channel = channels.get(position);
        // Each logo is loaded at 165 by 120 and center-cropped. The default small logo shows until
        // the image loads, or stays if the load fails.
        Glide.with(context)
                .load(AppInfo.getImageUrl(channel.getImage()))
                .placeholder(R.drawable.channel_def_logo_small)
                .override(165, 120)
                .centerCrop()
                .into(holder.logoView);
        holder.titleView.setText(channel.getTitle());
        holder.subTitleView.setText(channel.getSubTitle());
    }

    public void setChannels(List<Channel> channels) {
        // The backing list is cleared before copying, so passing the adapter's own list here would
        // leave it empty.
        this.channels.clear();
        this.channels.addAll(channels);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelHolder holder;
        // A row is inflated only when there is no recycled view. Otherwise the holder stored in
        // the tag saves repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
            holder = new ChannelHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private static class ChannelHolder {
        ImageView logoView;
        TextView titleView;
        TextView subTitleView;

        private ChannelHolder(View view) {
            logoView = view.findViewById(R.id.logoImage);
            titleView = view.findViewById(R.id.titleText);
            subTitleView = view.findViewById(R.id.subTitleText);
        }
    }
}
