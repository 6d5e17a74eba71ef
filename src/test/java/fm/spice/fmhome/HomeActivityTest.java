/*
 * Opens home against the server and checks what it loads for each station and what the options
 * menu starts. It also checks how home's broadcast receivers behave across pause and resume, and
 * how home copes with a service that has not bound and with a station the server returns nothing
 * for. Home keeps its data in static fields, which the tests read directly. Those fields, and
 * receivers registered by earlier homes, outlive a single test.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.Utility.SharePrefVariable;
import fm.spice.others.AboutActivity;
import fm.spice.others.HelpActivity;
import fm.spice.register.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void homeLoadsTheStationsShowsRjsAndHousies() {
        HomeActivity home = openHome();
        // After openHome, station 1 is the selected station, with six shows and three housie
        // games.
        assertEquals("1", HomeActivity.selectedStationID);
        assertEquals(6, HomeActivity.showList.size());
        assertTrue(HomeActivity.rjList.size() > 0);
        assertEquals(3, HomeActivity.housieList.size());
        // The playing-show text keeps its welcome line until a current show has been found in the
        // loaded data.
        waitUntil(() -> !((TextView) home.findViewById(R.id.txtPlayingShow)).getText().toString().startsWith("Welcome"));
    }

    @Test
    public void theSpinnerLoadsTheChosenStation() {
        HomeActivity home = openHome();
        ((Spinner) home.findViewById(R.id.spStation)).setSelection(1);
        // Show ids on this server begin with their station id, so a first id starting with "2"
        // means station 2's shows have replaced station 1's.
        waitUntil(() -> HomeActivity.showList.get(0).getId().startsWith("2"));
        assertEquals("2", HomeActivity.selectedStationID);
        assertEquals(6, HomeActivity.showList.size());
        assertEquals("Ravi", HomeActivity.rjList.get(0).getFirstname());
        // Choosing a station also stores that station's url_a stream as the selected stream URL.
        assertEquals("http://127.0.0.1:" + PORT + "/stream/2_a.wav",
                prefs.getSharedPrefValue(SharePrefVariable.selectedStreamURL.toString(), ""));
    }

    @Test
    public void theOptionsMenuOpensEachItem() {
        HomeActivity home = openHome();
        ShadowActivity screen = shadowOf(home);
        // Drains the intents started during setup, so each later getNextStartedActivity returns
        // the one from the latest menu click.
        while (screen.getNextStartedActivity() != null) {
        }
        screen.clickMenuItem(R.id.navigation_profile);
        nextStarted(home, ProfileActivity.class);
        screen.clickMenuItem(R.id.navigation_refer);
        // Refer wraps an ACTION_SEND intent in a chooser, stored under EXTRA_INTENT.
        Intent chooser = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        screen.clickMenuItem(R.id.navigation_blog);
        Intent blog = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals(Uri.parse(HomeActivity.blogurl), blog.getData());
        screen.clickMenuItem(R.id.navigation_gallary);
        assertEquals(Uri.parse(HomeActivity.gallaryurl), screen.getNextStartedActivity().getData());
        screen.clickMenuItem(R.id.navigation_review);
        // Review first shows a dialog; only its positive button starts the store page for the
        // app's own package.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getNextStartedActivity().getDataString().endsWith("details?id=fm.spice"));
        screen.clickMenuItem(R.id.navigation_help);
        nextStarted(home, HelpActivity.class);
        screen.clickMenuItem(R.id.navigation_aboutus);
        nextStarted(home, AboutActivity.class);
    }

    /**
     * Home left and resumed twice handles a player message as often as before, not once more a
     * resume. Homes of earlier tests stay registered too, so the count is compared, not fixed.
     */
    @Test
    public void aResumedHomeHandlesEachMessageOnce() {
        HomeActivity home = openHome();
        // A one-element array lets the anonymous receiver increment a count the enclosing method
        // can read.
        int[] highlights = {0};
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(home);
        broadcasts.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                highlights[0]++;
            }
        }, new IntentFilter("station_changed_show"));
        // Resets the count, sends "player_title" under the "HomeActivity" action and idles.
        // LocalBroadcastManager delivers through the main looper, so idling is what runs home's
        // reaction and the counting receiver.
        Runnable title = () -> {
            highlights[0] = 0;
            broadcasts.sendBroadcast(new Intent("HomeActivity").putExtra("message", "player_title"));
            shadowOf(Looper.getMainLooper()).idle();
        };
        title.run();
        int once = highlights[0];
        assertTrue(once > 0);
        // Two pause and resume pairs; if a resume added a receiver that pause did not remove, the
        // same message would now be counted more often than once.
        for (int i = 0; i < 2; i++) {
            home.onPause();
            home.onResume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        title.run();
        assertEquals(once, highlights[0]);
    }

    /** A disconnect reported before home has bound the player service shows the player stopped. */
    @Test
    public void aDisconnectBeforeTheServiceBindsShowsStopped() {
        // Declaring the service unbindable makes the second home's bind fail, so the disconnect
        // arrives with no service connected.
        openHome();
        // The service has not bound yet.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), playerRadioService.class));
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("HomeActivity").putExtra("playerState", "Disconnected"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.stop).getVisibility());
    }

    /** The stored station list names a station the server no longer knows: its reply is empty. */
    @Test
    public void anEmptyStationReplyLeavesHomeUsable() {
        // The shared tail closes each station object. The stored list names station 99, "Gone",
        // before station 1, and the default station is set to "Gone".
        String streams = "\"url_a\":\"http://127.0.0.1:" + PORT + "/stream/1_a.wav\",\"url_b\":\"-\",\"url_c\":\"-\"}";
        prefs.setSharedPrefKey(SharePrefVariable.allStationsJSON.toString(),
                "[{\"StationID\":\"99\",\"StationName\":\"Gone\"," + streams
                        + ",{\"StationID\":\"1\",\"StationName\":\"Vizianagaram\"," + streams + "]");
        prefs.setSharedPrefKey(SharePrefVariable.defaultStation.toString(), "Gone");
        prefs.setSharedPrefKey(SharePrefVariable.MobileNo.toString(), MOBILE);
        // Here the binder is registered under the player service's own component name.
        playerRadioService service = Robolectric.buildService(playerRadioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), playerRadioService.class), service.onBind(null));
        HomeActivity home = start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertEquals("99", HomeActivity.selectedStationID);
        // The loading fragment tagged "Loading" must be removed even though the reply for station
        // 99 was empty.
        waitUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Loading") == null);
        assertEquals("Welcome to SpiceFM..!", ((TextView) home.findViewById(R.id.txtPlayingShow)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noDataFound).getVisibility());

        ((Spinner) home.findViewById(R.id.spStation)).setSelection(1);
        waitUntil(() -> HomeActivity.showList != null && HomeActivity.showList.size() == 6);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("Loading"));
    }
}
