/*
 * Tracks whether the active connection is mobile and notifies registered listeners only when that
 * flag changes. Callers add listeners to the public list, and each listener receives the new
 * value.
 */
package app.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiver extends BroadcastReceiver {
    public final List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Starts false, so a first broadcast on a non-mobile network notifies nobody.
     */
    public boolean mobile = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        // With no active network, the stored flag and the listeners are left untouched.
        if (activeNetworkInfo != null) {
            // Network type 0 is a mobile connection
            boolean onMobile = activeNetworkInfo.getType() == 0;
            if (mobile != onMobile) {
                mobile = onMobile;
                Log.d("NetworkReceiver", String.format("Network changed, %s on mobile", new Object[]{onMobile ? "now" : "no longer"}));
                // Null entries in the list are skipped rather than called.
                for (NetworkListener networkListener : listeners) {
                    if (networkListener != null) {
                        networkListener.onNetworkChanged(mobile);
                    }
                }
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(boolean onMobile);
    }
}
