/*
 * Listens for phone-state broadcasts and turns ringing and idle into a boolean for a listener, but
 * only while the simultaneous-play preference is on. The constructor registers the receiver, so it
 * is live as soon as it is built and is released with unregister(). An off-hook state reports
 * nothing.
 */
package com.zallelix.base.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import app.core.AppPreferences;

public class PhoneStateReceiver extends BroadcastReceiver {
    private final Context context;
    private final CallStateListener listener;

    public PhoneStateReceiver(final Context context, final CallStateListener listener) {
        this.context = context;
        this.listener = listener;
        IntentFilter intentFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        context.registerReceiver(this, intentFilter);
    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The preference is read on each broadcast, so changing it takes effect without
        // registering again.
        if (!AppPreferences.getInstance(context).isSimultaneousPlayEnabled()) return;

        String action = intent.getAction();
        if (action == null) return;

        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String extraState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (extraState == null) return;

            if (extraState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                listener.onCallStateChanged(true);
                return;
            }

            if (extraState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                listener.onCallStateChanged(false);
            }

        }
    }

    public interface CallStateListener {
        void onCallStateChanged(boolean on);
    }
}
