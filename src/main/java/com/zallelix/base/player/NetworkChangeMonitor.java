/*
 * Watches cellular, Wi-Fi and Ethernet networks and tells a listener, on the main thread, when the
 * device has lost connectivity or when its active network is cellular. register() hooks this
 * object into ConnectivityManager. Each onAvailable or onLost only reschedules checkRunnable three
 * seconds ahead, so a burst of events collapses into one check. checkNow() queues the same check
 * with no delay. The listener hears nothing while the active network is Wi-Fi or Ethernet.
 */
package com.zallelix.base.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class NetworkChangeMonitor extends ConnectivityManager.NetworkCallback {
    private final NetworkChangeListener networkChangeListener;
    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NetworkChangeMonitor(final Context context, final NetworkChangeListener listener) {
        this.networkChangeListener = listener;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void scheduleCheck() {
        postCheck(3000);
    }

    private void postCheck(long delay) {
        // Removing the pending run first keeps at most one check queued; e.g. onLost at 0 ms and
        // onAvailable at 1000 ms give a single check at 4000 ms.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, delay);
    }

    public void checkNow() {
        postCheck(0);
    }

    /**
     * A network with any of the listed transports triggers onAvailable and onLost; register() must
     * come before unregister().
     */
    public void register() {
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, this);
    }

    public void unregister() {
        connectivityManager.unregisterNetworkCallback(this);
    }

    // reports a lost connection, or a connection when the active network is cellular
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // getActiveNetwork exists from API 23, so older devices take the NetworkInfo path,
            // which follows the same rules.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                // Missing capabilities for the active network count as disconnected; a
                // non-cellular network reports nothing.
                if (capabilities == null) {
                    networkChangeListener.onDisconnected();
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    networkChangeListener.onConnected();
                }
            } else {
                NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
                if (activeInfo == null) {
                    networkChangeListener.onDisconnected();
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    networkChangeListener.onConnected();
                }
            }
        }
    };

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
        scheduleCheck();
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        scheduleCheck();
    }

    public interface NetworkChangeListener {
        void onConnected();

        void onDisconnected();
    }
}
