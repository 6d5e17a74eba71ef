package fm.spice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import fm.spice.fmhome.HomeActivity;
import fm.spice.fmhome.playerRadioService;
import fm.spice.stub.StationServer;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric against the station server stand-in, which is started once on a
 * free local port; APIClient's hosts point at it through the spice.api.host setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MOBILE = "9876543210";
    protected static final int PORT = StationServer.start(0);

    static {
        System.setProperty("spice.api.host", "http://127.0.0.1:" + PORT);
    }

    protected Utility prefs;

    @Before
    public void resetApp() {
        prefs = new Utility(RuntimeEnvironment.getApplication());
        // HomeActivity keeps the loaded station in statics, which outlive one test.
        HomeActivity.selectedStation = null;
        HomeActivity.selectedStationID = null;
        HomeActivity.stationModel = null;
        HomeActivity.showList = null;
        HomeActivity.rjList = null;
        HomeActivity.housieList = null;
        HomeActivity.weekDayPostion = 0;
        HomeActivity.isHomeActivityRunning = true;
    }

    /** Runs the main looper until the condition holds, while server replies arrive. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
            assertTrue("condition not reached in time", condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the given one started, checked against the expected class. */
    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
        return intent;
    }

    /**
     * A user who registered with MOBILE and filled the profile with the first station, started
     * from the launcher as a user starts the app: SplashActivity fetches the stations and opens
     * home. The player service is created as Android would, for home to bind to.
     */
    protected HomeActivity openHome() {
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.MobileNo.toString(), MOBILE);
        prefs.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), "Vizianagaram");
        return openHome(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    protected HomeActivity openHome(Intent splashIntent) {
        playerRadioService service = Robolectric.buildService(playerRadioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), playerRadioService.class), service.onBind(null));
        final SplashActivity splash = start(SplashActivity.class, splashIntent);
        waitUntil(() -> splash.isFinishing());
        final HomeActivity home = start(HomeActivity.class, nextStarted(splash, HomeActivity.class));
        waitUntil(() -> HomeActivity.showList != null && HomeActivity.showList.size() > 0);
        return home;
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
