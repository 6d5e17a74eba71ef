/*
 * Checks where SplashActivity sends the user and what it does to the stored station list, using
 * the local station server that AppTestBase starts. Each test sets preferences through prefs,
 * launches the splash screen, and reads the activity it started next.
 */
package fm.spice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fm.spice.apicall.APIClient;
import fm.spice.fmhome.HomeActivity;
import fm.spice.register.ProfileActivity;
import fm.spice.register.RegisterActivity;

import java.net.ServerSocket;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void freshInstallFetchesStationsAndOpensRegistration() {
        final SplashActivity splash = start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        waitUntil(() -> splash.isFinishing());
        nextStarted(splash, RegisterActivity.class);
        // Finding StationName in the stored text shows that the server's reply was saved under
        // allStationsJSON.
        assertTrue(prefs.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), "").contains("StationName"));
    }

    @Test
    public void routesByLoginProfileAndPlayerState() {
        set(Utility.SharePrefVariable.isLoggedIn, "true");
        // The user is logged in but isProfiledFilled is not set yet, so routing stops at the
        // profile screen.
        nextStarted(launch(null, true), ProfileActivity.class);
        set(Utility.SharePrefVariable.isProfiledFilled, "true");
        // The tabPage extra given to the splash screen must reach the home intent unchanged.
        assertEquals("notification", nextStarted(launch("notification", true), HomeActivity.class).getStringExtra("tabPage"));
        // With the player service up, home opens at once and the station list is not fetched.
        set(Utility.SharePrefVariable.splashToRun, "No");
        set(Utility.SharePrefVariable.allStationsJSON, "[]");
        // wait is false because openHome runs inside onCreate, so the activity is already
        // finishing when start returns.
        nextStarted(launch(null, false), HomeActivity.class);
        // The "[]" set above is still there, which shows that no fetch ran.
        assertEquals("[]", prefs.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), ""));
    }

    @Test
    public void unreachableServerKeepsTheStoredStationsAndStillRoutes() throws Exception {
        set(Utility.SharePrefVariable.allStationsJSON, "[]");
        // Every new connection goes through a proxy on a closed local port, so the fetch fails.
        ((OkHttpClient) APIClient.getClientSpice().callFactory()).connectionPool().evictAll();
        int closed;
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so connections to the proxy are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        System.setProperty("http.nonProxyHosts", "");
        try {
            // The user is not logged in, so the route is registration even though the fetch fails.
            nextStarted(launch(null, true), RegisterActivity.class);
        } finally {
            // Cleared in finally so the proxy settings do not carry over into later tests in the
            // same JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        assertEquals("[]", prefs.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), ""));
    }

    private void set(Utility.SharePrefVariable key, String value) {
        prefs.setSharedPrefKey(key.toString(), value);
    }

    private SplashActivity launch(String tabPage, boolean wait) {
        SplashActivity splash = start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("tabPage", tabPage));
        if (wait) {
            waitUntil(() -> splash.isFinishing());
        }
        // Each route through SplashActivity ends in finish, so a splash screen that is not
        // finishing never routed.
        assertTrue(splash.isFinishing());
        return splash;
    }
}
