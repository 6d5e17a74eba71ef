/*
 * Drives the app the way a user would see it, in a fixed order. It settles the server host,
 * optionally seeds a logged-in profile from the server's first station, and registers one player
 * service's binder as the answer to bindService. It then launches the splash screen and, for a
 * fixed number of looper passes, swaps the current activity for whatever activity it started. The
 * last activity reached is the one whose visible texts are printed and whose decor view is drawn.
 * The host property is written before the profiled branch makes its first server call.
 */
package fm.spice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.fmhome.playerRadioService;
import fm.spice.stub.StationServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test suite: starts the app from its launcher under
 * Robolectric against the station server at -Dspice.api.host (or a stand-in of its own when the
 * setting is empty), follows it to the screen it reaches, prints that screen's visible texts and
 * saves a screenshot to target/screen.png. -Dspice.user=profiled starts as a registered user with
 * a filled profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A missing or empty spice.api.host starts a local StationServer, and the value start
        // returns becomes the port of the URL stored back into the property.
        if (System.getProperty("spice.api.host", "").isEmpty()) {
            System.setProperty("spice.api.host", "http://127.0.0.1:" + StationServer.start(0));
        }
        // Only the exact value "profiled" seeds the preferences; any other value, or none, starts
        // as a fresh user.
        if ("profiled".equals(System.getProperty("spice.user"))) {
            // A synchronous call whose body is read as a list of maps. An empty list makes
            // stations.get(0) throw IndexOutOfBoundsException before any preference is written.
            List<?> stations = (List<?>) APIClient.getClientSpice().create(APInterface.class).getStations().execute().body();
            // The login and profile flags are stored as the string "true". The default station is
            // the first station's StationName, turned to text with String.valueOf.
            Utility prefs = new Utility(RuntimeEnvironment.getApplication());
            prefs.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "true");
            prefs.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "true");
            prefs.setSharedPrefKey(Utility.SharePrefVariable.MobileNo.toString(), "9876543210");
            prefs.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(),
                    String.valueOf(((Map<?, ?>) stations.get(0)).get("StationName")));
        }
        // Android creates the player service that home binds to.
        playerRadioService service = Robolectric.buildService(playerRadioService.class).create().get();
        // Registers this service's binder as what a bindService call is answered with, with a null
        // component name, so home's bind reaches the service created just above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                null, service.onBind(null));

        // setup() takes the activity through create, start, resume and becomes visible before the
        // first looper pass.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 passes with a 25 ms sleep each give at least 5000 ms of sleep. The sleep lets
        // background work, such as network replies, post results before the next idle runs them on
        // the main thread.
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each start is followed once. An
            // implicit intent with no component is skipped, and the previous activity is not
            // finished.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // The class is loaded by name and passed the started intent so its extras arrive.
                // asSubclass throws ClassCastException if the name is not an Activity.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
            }
            Thread.sleep(25);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Both sizes are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a never-laid-out view reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in view order. isShown is false when the view or any ancestor is not
     * visible, so a hidden group skips its whole subtree, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
