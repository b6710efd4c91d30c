/*
 * Version-guarded helpers around Android APIs that behave differently by SDK level: notification
 * channels, pending-intent mutability, battery-optimization exemption and starting a foreground
 * service.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

public class DeviceUtils {
    /**
     * 안드로이드 8.0 부터는 채널을 만들어야 알림이 표시된다.
     */
    public static void createNotificationChannel(Context context, String channelId, int nameRes) {
        // Below Android 8.0 nothing is created. The one resource string is used as both name and
        // description, and low importance keeps notifications on this channel silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(nameRes), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(nameRes));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * 안드로이드 12 대응 Pending Intent
     */
    public static int getPendingIntentFlags(int origin) {
        // On Android 12 and later FLAG_MUTABLE is added, so FLAG_UPDATE_CURRENT becomes
        // FLAG_UPDATE_CURRENT | FLAG_MUTABLE. Earlier versions get the flags back unchanged.
        int flags = origin;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    /**
     * 배터리 최적화 예외처리 여부 확인
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        // Returns true below Android 6.0, which has no battery optimization check, and also when
        // no PowerManager is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 안드로이드 O 포그라운드 서비스
     */
    public static void startForegroundServiceCompat(Context context, Intent intent) {
        // From Android 8.0 a service started this way must call startForeground shortly after it
        // starts, or the system treats it as an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
