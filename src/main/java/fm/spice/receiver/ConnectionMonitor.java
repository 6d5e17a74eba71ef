/*
 * Turns system connectivity-change broadcasts into calls on the Context that receives them, which
 * must implement onNetworkConnection. Each broadcast re-reads the callback from that context and
 * checks the action. Only mobile or Wi-Fi network types produce a call, and the no-connectivity
 * extra decides between connected and disconnected.
 */
package fm.spice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionMonitor extends BroadcastReceiver {
    onNetworkConnection mCallback;
    public interface onNetworkConnection{
        void onNetworkConnected();
        void onNetworkDisconnected();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The callback is whatever Context delivers the broadcast, so the receiver must be
        // registered from a component that implements onNetworkConnection or this cast throws
        // ClassCastException.
        mCallback = (onNetworkConnection)context;
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // The extra defaults to false, so a broadcast without it is handled as a connection.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (!noConnectivity) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mCallback.onNetworkConnected();
                }
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    mCallback.onNetworkDisconnected();
                }
            }
        }
    }
}
