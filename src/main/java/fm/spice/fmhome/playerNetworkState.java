/*
 * Reports whether the device has an active network that is connected or connecting, and returns
 * false when no active network is reported.
 */
package fm.spice.fmhome;

import android.content.Context;
import android.net.ConnectivityManager;

public class playerNetworkState {
    /**
     * Method used for check network state
     */
    public static boolean isOnline(Context _context) {
        ConnectivityManager connMgr =(ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnectedOrConnecting());
    }
}
