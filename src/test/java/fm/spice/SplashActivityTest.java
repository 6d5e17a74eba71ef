package fm.spice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fm.spice.register.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

    @Test
    public void freshInstallFetchesStationsAndOpensRegistration() {
        final SplashActivity splash = start(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        waitUntil(() -> splash.isFinishing());
        nextStarted(splash, RegisterActivity.class);
        assertTrue(prefs.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), "").contains("StationName"));
    }
}
