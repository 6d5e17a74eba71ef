/*
 * Drives the radio playback service through the home screen's buttons and directly through a
 * Robolectric service controller. Each test checks isPlaying, the play and pause icons, and the
 * URL the player was actually prepared with. It also checks what the service gives up when it is
 * destroyed. Private fields of the service are read by reflection. The static
 * isHomeActivityRunning flag is shared across tests, so it is reset around each one.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.Utility.SharePrefVariable;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

public class PlayerTest extends AppTestBase {
    /**
     * Base of every stream URL on the local server; a file such as 1_b.wav pairs station id 1 with
     * stream letter b, which the menu test shows as 128kb, while a is 64kb.
     */
    private static final String STREAM = "http://127.0.0.1:" + PORT + "/stream/";

    /** Home counts as in front unless a test says otherwise; the flag is static and outlives a test. */
    @Before
    @After
    public void homeInFront() {
        HomeActivity.isHomeActivityRunning = true;
    }

    /**
     * Runs every task queued on the main looper, so posted UI updates and service callbacks land
     * before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The service home is bound to, reached through a binding of our own. */
    private static playerRadioService service(HomeActivity home) {
        // A one-element array lets the anonymous connection hand back the service, since it can
        // only capture an effectively final local.
        playerRadioService[] bound = new playerRadioService[1];
        home.bindService(new Intent(home, playerRadioService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((playerRadioService.RadioBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, 0);
        // The connection callback is delivered through the main looper, so bound[0] stays null
        // until this idle runs.
        idle();
        return bound[0];
    }

    /**
     * Looks the field up on playerRadioService itself; a wrong name throws NoSuchFieldException
     * and fails the test.
     */
    private static Object field(playerRadioService service, String name) throws Exception {
        Field field = playerRadioService.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(service);
    }

    /** The URL the service's player was prepared with. */
    private static String prepared(playerRadioService service) throws Exception {
        // Reads the URI of the player's current media item, which tells which stream was loaded
        // rather than only which one was saved in preferences.
        return ((Player) field(service, "player")).getCurrentMediaItem().playbackProperties.uri.toString();
    }

    private static int icon(ImageView view) {
        // Robolectric records the resource a drawable was created from; comparing that id tells
        // the play icon from the pause icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseAndACallDriveTheBoundService() throws Exception {
        HomeActivity home = openHome();
        playerRadioService service = service(home);
        ImageView button = home.findViewById(R.id.imgPlayPause);
        // Opening home does not start playback.
        assertFalse(service.isPlaying);
        assertEquals(R.drawable.play, icon(button));
        button.performClick();
        assertTrue(service.isPlaying);
        assertEquals(R.drawable.pause, icon(button));
        // With no stream chosen yet, the first station's a stream is the one prepared.
        assertEquals(STREAM + "1_a.wav", prepared(service));

        ShadowTelephonyManager phone = shadowOf(home.getSystemService(TelephonyManager.class));
        // A ringing call pauses playback and going back to idle resumes it; the button icon
        // follows both changes.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, MOBILE);
        idle();
        assertFalse(service.isPlaying);
        assertEquals(R.drawable.play, icon(button));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        idle();
        assertTrue(service.isPlaying);
        assertEquals(R.drawable.pause, icon(button));

        // A second tap on the button pauses again.
        button.performClick();
        assertFalse(service.isPlaying);
        assertEquals(R.drawable.play, icon(button));
    }

    @Test
    public void theBitrateMenuPicksAStreamTheStationHas() throws Exception {
        HomeActivity home = openHome();
        TextView label = home.findViewById(R.id.txtStream);
        // Home's own popup menu is used, so items can be checked and fired without showing the
        // popup.
        Menu menu = home.popupMenu.getMenu();
        // Opening the stream selector sets which bitrate items are visible for the current
        // station; station 1 offers 192kb.
        home.findViewById(R.id.llStream).performClick();
        assertTrue(menu.findItem(R.id.navigation_192kb).isVisible());
        // Choosing 128kb changes the label and stores letter b and the full URL in preferences. It
        // also prepares the player again on 1_b.wav.
        menu.performIdentifierAction(R.id.navigation_128kb, 0);
        assertEquals("128kb", label.getText().toString());
        assertEquals("b", prefs.getSharedPrefValue(SharePrefVariable.selectedStream.toString(), ""));
        assertEquals(STREAM + "1_b.wav", prefs.getSharedPrefValue(SharePrefVariable.selectedStreamURL.toString(), ""));
        assertEquals(STREAM + "1_b.wav", prepared(service(home)));

        // Station 2 has no 192kb stream ("-"): the item is hidden, and choosing it falls back to 64kb.
        ((Spinner) home.findViewById(R.id.spStation)).setSelection(1);
        // Shows for a new station load asynchronously; a first show id starting with 2 means
        // station 2's data has arrived.
        waitUntil(() -> HomeActivity.showList.get(0).getId().startsWith("2"));
        home.findViewById(R.id.llStream).performClick();
        assertFalse(menu.findItem(R.id.navigation_192kb).isVisible());
        menu.performIdentifierAction(R.id.navigation_192kb, 0);
        assertEquals("64kb", label.getText().toString());
        assertEquals("a", prefs.getSharedPrefValue(SharePrefVariable.selectedStream.toString(), ""));
        assertEquals(STREAM + "2_a.wav", prefs.getSharedPrefValue(SharePrefVariable.selectedStreamURL.toString(), ""));
    }

    @Test
    public void muteSilencesTheMusicStreamAndRestoresIt() {
        // The music volume is set to 5 before home opens, so mute has a nonzero level to save and
        // later restore.
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        HomeActivity home = openHome();
        ImageView mute = home.findViewById(R.id.imgVolMute);
        // Mute sets STREAM_MUSIC and the seek bar to 0 and swaps the icon; the second tap brings
        // back the saved 5.
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ((SeekBar) home.findViewById(R.id.volumeControl)).getProgress());
        assertEquals(R.drawable.voloff, icon(mute));
        mute.performClick();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.volon, icon(mute));
    }

    /** With home away, the service answers its notification's actions and a loss of audio focus itself. */
    @Test
    public void theNotificationActionsAndFocusLossWithHomeAway() throws Exception {
        // Overrides the shared flag for this test only; the @After method sets it back.
        HomeActivity.isHomeActivityRunning = false;
        prefs.setSharedPrefKey(SharePrefVariable.selectedStreamURL.toString(), STREAM + "3_b.wav");
        ServiceController<playerRadioService> controller = Robolectric.buildService(playerRadioService.class);
        playerRadioService service = controller.get();
        // The user pause is marked before onCreate runs; the assertion after create shows that the
        // service does not begin playing on its own.
        service.setPausedByUser(true);
        controller.create();
        assertFalse(service.isPlaying);

        // The play/pause action plays the URL saved in preferences, 3_b.wav; startId grows with
        // each call, as the system's would.
        controller.withIntent(new Intent("edu.grinnell.kdic.action.PLAY_PAUSE")).startCommand(0, 1);
        assertTrue(service.isPlaying);
        assertEquals(STREAM + "3_b.wav", prepared(service));
        // The foreground notification has two actions. The first is play/pause, and its icon shows
        // what a tap would do. The second stops the service, as the end of the test shows.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(2, shown.actions.length);
        assertEquals(R.drawable.ic_pause_white_24dp, shown.actions[0].icon);

        // Each action is a PendingIntent; replaying its saved Intent through startCommand is how a
        // tap would reach the service.
        controller.withIntent(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).startCommand(0, 2);
        assertFalse(service.isPlaying);
        shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shown.actions[0].icon);
        controller.withIntent(shadowOf(shown.actions[0].actionIntent).getSavedIntent()).startCommand(0, 3);
        assertTrue(service.isPlaying);

        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Calls the listener from the last focus request directly with a permanent loss, which
        // must pause playback.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(service.isPlaying);

        controller.withIntent(shadowOf(shown.actions[1].actionIntent).getSavedIntent()).startCommand(0, 4);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Destroying the service while it plays stops and releases the player, the Wi-Fi lock, the equalizer and audio focus. */
    @Test
    public void destroyWhilePlayingReleasesThePlayer() throws Exception {
        prefs.setSharedPrefKey(SharePrefVariable.selectedStreamURL.toString(), STREAM + "1_a.wav");
        // The service is created before the play action arrives, as it would be when running.
        ServiceController<playerRadioService> controller = Robolectric.buildService(playerRadioService.class).create();
        playerRadioService service = controller.get();
        controller.withIntent(new Intent("edu.grinnell.kdic.action.PLAY_PAUSE")).startCommand(0, 1);
        Player player = (Player) field(service, "player");
        WifiManager.WifiLock lock = (WifiManager.WifiLock) field(service, "wifiLock");
        // The equalizer is a static of the service, kept here so it can still be checked after
        // destroy.
        Equalizer equalizer = playerRadioService.mEqualizer;
        // Playing means play-when-ready is set, the player state is not idle and the Wi-Fi lock is
        // held.
        assertTrue(player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_IDLE && lock.isHeld());

        controller.destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertFalse(lock.isHeld());
        // getEnabled throwing IllegalStateException shows that the equalizer was released.
        assertThrows(IllegalStateException.class, equalizer::getEnabled);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        assertSame(service, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
