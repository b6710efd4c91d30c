/*
 * Builds and posts the foreground notification for RadioService, showing the current channel's
 * title, subtitle and logo with play/pause and close buttons. setChannel must come before
 * updatePlayState, which otherwise returns without doing anything. Each update rebuilds the
 * RemoteViews and the notification on the "broadcast" channel, then starts a Glide logo load that
 * refreshes the notification when the bitmap arrives, then calls startForeground with ID 12358.
 * cancelNotification removes the notification, clears a pending logo load and forgets the channel,
 * so later updates do nothing until a new channel is set.
 */
package com.zallelix.base.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zallelix.base.activity.RadioActivity;
import com.zallelix.base.model.Channel;

import app.core.AppInfo;
import app.core.DeviceUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.NotificationTarget;

import kr.co.forest.zallelix.R;

public class PlayerNotification {

    private final Service service;
    private Channel channel;
    private NotificationTarget logoTarget;

    public PlayerNotification(Service service) {
        this.service = service;
    }

    private int getLayoutRes() {
        // Android 12 (API 31) devices get their own layout resource; older ones use the default
        // layout.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.layout.notification_player_31 : R.layout.notification_player_def;
    }

    private RemoteViews createRemoteViews() {
        RemoteViews customView = new RemoteViews(service.getPackageName(), getLayoutRes());
        // Title and subtitle are parsed as HTML before display.
        customView.setTextViewText(R.id.titleText, Html.fromHtml(channel.getTitle()));
        customView.setTextViewText(R.id.subTitleText, Html.fromHtml(channel.getSubTitle()));

        // Both intents name RadioService, as a service intent must, and use request code 0: they are
        // told apart by their action.
        Intent controllerIntent = new Intent(service, RadioService.class).setAction("kr.co.forest.zallelix.action.CONTROL");
        PendingIntent controllerPendingIntent = PendingIntent.getService(service, 0, controllerIntent, DeviceUtils.getPendingIntentFlags(0));
        customView.setOnClickPendingIntent(R.id.controlImage, controllerPendingIntent);

        Intent closeIntent = new Intent(service, RadioService.class).setAction("kr.co.forest.zallelix.action.CLOSE");
        PendingIntent closePendingIntent = PendingIntent.getService(service, 0, closeIntent, DeviceUtils.getPendingIntentFlags(0));
        customView.setOnClickPendingIntent(R.id.closeImage, closePendingIntent);

        return customView;
    }

    /**
     * Tapping the notification opens RadioActivity with the current channel under the key
     * "Channel" and the action STATUS_UPDATE. CLEAR_TOP closes any activities above an existing
     * RadioActivity in the task.
     */
    private Notification buildNotification(RemoteViews remoteViews) {
        Intent intent = new Intent(service, RadioActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Channel.class.getSimpleName(), channel);
        intent.setAction("STATUS_UPDATE");

        // FLAG_CANCEL_CURRENT replaces the earlier PendingIntent, so its extra always carries the
        // channel from this rebuild.
        int flags = DeviceUtils.getPendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT);

        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, intent, flags);

        // The channel id "broadcast" must match the one passed to createNotificationChannel in
        // showNotification.
        return new NotificationCompat.Builder(service, "broadcast")
                .setContentIntent(pendingIntent)
                .setColorized(true)
                .setColor(ContextCompat.getColor(service.getApplicationContext(), R.color.colorPrimary))
                .setCustomContentView(remoteViews)
                .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setSmallIcon(R.drawable.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    private void loadLogo(RemoteViews remoteViews, Notification notification) {
        // 12358 is the same ID used by startForeground and cancel, so keep all three in step.
        // A logo still loading for an older notification is dropped, so it cannot post that one.
        if (logoTarget != null) Glide.clear(logoTarget);
        logoTarget = new NotificationTarget(service.getApplicationContext(),
                remoteViews, R.id.logoImage, notification, 12358);
        // The placeholder appears until the image arrives; the bitmap is cropped to 165x120 and
        // the target sets it into logoImage and re-posts the notification.
        Glide.with(service.getApplicationContext())
                .load(AppInfo.getImageUrl(channel.getImage()))
                .asBitmap()
                .placeholder(R.drawable.channel_def_logo_small)
                .override(165, 120)
                .centerCrop()
                .into(logoTarget);
    }

    /**
     * Creates the channel before every post, then starts the logo load before startForeground so
     * the placeholder shows first.
     */
    private void showNotification(RemoteViews remoteViews) {
        DeviceUtils.createNotificationChannel(service.getApplicationContext(),
                "broadcast",
                R.string.notification_channel_name);

        Notification notification = buildNotification(remoteViews);
        loadLogo(remoteViews, notification);

        // Called on every state change, paused included, so the service stays in the foreground
        // while a channel is set.
        service.startForeground(12358, notification);
    }

    public void updatePlayState(boolean playing) {
        if (channel == null) {
            return;
        }

        RemoteViews remoteViews = createRemoteViews();
        // The button shows pause while playing and play while stopped.
        remoteViews.setImageViewResource(R.id.controlImage, playing ? R.drawable.ic_pause : R.drawable.ic_play);

        showNotification(remoteViews);
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12358);
        // Stops a logo load still in flight from re-posting the notification that was just
        // cancelled.
        if (logoTarget != null) Glide.clear(logoTarget);
        // With no channel, later updatePlayState calls return early.
        channel = null;
    }

    /**
     * Returns this so calls can be chained.
     */
    public PlayerNotification setChannel(Channel channel) {
        this.channel = channel;
        return this;
    }

}
