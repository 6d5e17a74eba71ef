/*
 * Streams an internet radio station in the background with ExoPlayer, keeping playback in step
 * with audio focus, phone calls, network changes and a foreground notification. Each outside event
 * takes one of two routes. When HomeActivity.isHomeActivityRunning is set, a local "HomeActivity"
 * broadcast carries a playerState string and the screen decides what to do. Otherwise the service
 * calls start() or stop() itself and rebuilds the notification. onCreate builds the player, Wi-Fi
 * lock, call listener and connectivity receiver; start() and stop() share the player, lock and
 * isPlaying flag; releasePlayer() tears them down, and the static isPausedByUser flag gates every
 * automatic resume.
 */
package fm.spice.fmhome;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaButtonReceiver;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.receiver.ConnectionMonitor;

import java.util.List;

/**
 * Acts as its own listener: setupMediaPlayer adds this instance to the player, and
 * successfullyRetrievedAudioFocus passes it to AudioManager, so all three kinds of callbacks land
 * on the same fields.
 */
public class playerRadioService extends MediaBrowserServiceCompat implements
        ConnectionMonitor.onNetworkConnection,
        Player.EventListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so the value is shared by every instance in the process and outlives a recreated
     * service. It starts true, so regained focus, a finished call or a restored network will not
     * start playback until start() or the play action clears it.
     */
    private static boolean isPausedByUser = true;
    public static Equalizer mEqualizer;
    /**
     * Set by start() once the stream is prepared, cleared by stop() or a failed start;
     * showNotification picks its icons from it and the play/pause action toggles on it.
     */
    public boolean isPlaying = false;
    ConnectionMonitor mConnectionReceiver;
    /**
     * Created and registered in checkNetwork, and unregistered in onDestroy only when non-null.
     */
    public ConnectionMonitor connectionMonitor;
    private Handler mHandler = new Handler();
    private BandwidthMeter bandwidthMeter;
    private LoadControl loadControl;
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    private ExoTrackSelection.Factory trackSelectionFactory;
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    private MediaSource mediaSource;
    private Utility objUtility;
    /**
     * Created in onCreate; start() acquires it only when not already held, and stop() or a failed
     * start releases it only when held, so the lock is never held twice.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Written by the call listener, true while ringing or off-hook and false once idle.
     */
    private boolean isCallOngoing = false;
    private PhoneStateListener phoneStateListener;
    /**
     * Returned from onBind for every bind.
     */
    private final IBinder mBinder = new RadioBinder();
    private MediaSessionCompat mMediaSessionCompat;

    /**
     * A client in the same process uses getService to reach this instance and call start(), stop()
     * or the paused-flag accessors directly.
     */
    public class RadioBinder extends Binder {
        playerRadioService getService() {
            return playerRadioService.this;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    /**
     * Only buffering and ready are forwarded as "buffering" and "ready"; idle and ended send
     * nothing. These broadcasts go out whether or not HomeActivity is running.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            Intent intent = new Intent("HomeActivity");
            intent.putExtra("playerState", "buffering");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
        if (playbackState == Player.STATE_READY) {
            Intent intent = new Intent("HomeActivity");
            intent.putExtra("playerState", "ready");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    /**
     * Logs the error, then pauses and immediately plays again. With the screen running it sends
     * "pause" followed by "play"; otherwise it calls stop() and then start(), which re-prepares
     * the stream from the saved URL, refreshing the notification after each step.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Crashlytics.logException(error);
        if (HomeActivity.isHomeActivityRunning){
            Intent intent = new Intent("HomeActivity");
            intent.putExtra("playerState", "pause");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }else {
            isPlaying = false;
            if (player != null) {
                stop();
            }
            showNotification();
        }
        if (HomeActivity.isHomeActivityRunning){
            Intent intent = new Intent("HomeActivity");
            intent.putExtra("playerState", "play");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }else {
            if (player != null) {
                start();
            }
            showNotification();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Asks for lasting focus on the music stream. Any result other than granted makes start()
     * return before it touches the lock or the flags.
     */
    private boolean successfullyRetrievedAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        int result = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Full loss and transient loss are handled the same way. Ducking lowers the volume to 0.2, a
     * fifth of full, and only a later gain brings it back to 1.0.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                if (player != null) {
                    // A gain after a user pause is ignored entirely, so the user's pause wins over
                    // focus coming back.
                    if (!isPausedByUser) {
                        // If playback never stopped, for example after a duck, only the volume is
                        // restored; start() runs only when playback had actually stopped.
                        if (!isPlaying) {
                            if (HomeActivity.isHomeActivityRunning){
                                Intent intent = new Intent("HomeActivity");
                                intent.putExtra("playerState", "play");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            }else {
                                if (player != null) {
                                    start();
                                }
                                showNotification();
                            }
                        }
                        player.setVolume(1.0f);
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback
                if (HomeActivity.isHomeActivityRunning){
                    Intent intent = new Intent("HomeActivity");
                    intent.putExtra("playerState", "pause");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }else {
                    // isPausedByUser is left alone here, so a later gain, call end or reconnect
                    // may resume playback.
                    isPlaying = false;
                    if (player != null) {
                        stop();
                    }
                    showNotification();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop playback
                if (HomeActivity.isHomeActivityRunning){
                    Intent intent = new Intent("HomeActivity");
                    intent.putExtra("playerState", "pause");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }else {
                    isPlaying = false;
                    if (player != null) {
                        stop();
                    }
                    showNotification();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (player != null) {
                    player.setVolume(0.2f);
                }
                break;
        }
    }

    /**
     * Registers an anonymous call-state listener that pauses on ringing or off-hook and resumes on
     * idle. It stays registered until onDestroy passes LISTEN_NONE.
     */
    private void handlIncommingCall() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {

                    // Only interrupts when something is actually playing; isCallOngoing is set in
                    // either case.
                    if ((player != null) && (isPlaying)) {
                        if (HomeActivity.isHomeActivityRunning) {
                            Intent intent = new Intent("HomeActivity");
                            intent.putExtra("playerState", "pause");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            stop();
                            showNotification();
                        }
                    }
                    isCallOngoing = true;
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Resuming depends only on isPausedByUser, not on whether the call actually
                    // interrupted playback.
                    if (!isPausedByUser) {
                        if (HomeActivity.isHomeActivityRunning) {
                            Intent intent = new Intent("HomeActivity");
                            intent.putExtra("playerState", "play");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            start();
                            showNotification();
                        }
                    }
                    isCallOngoing = false;
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if ((player != null) && (isPlaying)) {
                        if (HomeActivity.isHomeActivityRunning) {
                            Intent intent = new Intent("HomeActivity");
                            intent.putExtra("playerState", "pause");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        } else {
                            stop();
                            showNotification();
                        }
                    }
                    isCallOngoing = true;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Only this app's own package receives a root, named after the app; any other caller gets
        // null, which refuses the connection.
        if (TextUtils.equals(clientPackageName, getPackageName())) {

            // here you could perform some client authentication / validation process in order
            // to decide whether to provide this client access to this media service

            return new BrowserRoot(getString(R.string.app_name), null);
        }
        return null;
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // No browsable items are offered, so the result is always null.
        result.sendResult(null);
    }

    private void initMediaSessionMetadata() {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Display Title");
        metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "Display Subtitle");
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, 1);
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_NUM_TRACKS, 1);
        mMediaSessionCompat.setMetadata(metadataBuilder.build());
    }

    @Override
    public void onCreate() {

        // The Wi-Fi lock has to exist before anything can call start() or stop(), because both use
        // it without a null check.
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "myWifiLock");

        // objUtility must be set before start() reads the stream URL. setupMediaPlayer runs before
        // the call and network listeners are registered because their handlers check the player.
        objUtility = new Utility(this);
        setupMediaPlayer();

        handlIncommingCall();
        checkNetwork();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes any media-button intent to the session first, then handles the two notification
        // actions. Other or missing actions leave playback alone.
        MediaButtonReceiver.handleIntent(mMediaSessionCompat, intent);
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "edu.grinnell.kdic.action.PLAY_PAUSE":
                    // Toggles on isPlaying and records the choice in isPausedByUser, which the
                    // focus, call and network handlers respect.
                    if (isPlaying) {
                        isPausedByUser = true;
                        stop();
                        showNotification();
                        // Drops foreground status but keeps the notification that showNotification
                        // just posted, so it stays visible with the stopped icon.
                        stopForeground(false);
                    } else {
                        isPausedByUser = false;
                        start();
                        showNotification();
                    }
                    break;
                case "edu.grinnell.kdic.action.STOP_RADIO":
                    // Close removes the notification, marks the stop as the user's, then ends the
                    // service, which leads to onDestroy releasing the player.
                    hideNotification();
                    isPausedByUser = true;
                    stop();
                    stopSelf();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void setupMediaPlayer() {
        // Builds the shared parts once per service. start() reuses dataSourceFactory and
        // extractorsFactory to make a new media source on every call.
        bandwidthMeter = new DefaultBandwidthMeter();
        loadControl = new DefaultLoadControl();
        extractorsFactory = new DefaultExtractorsFactory();

        // The same bandwidth meter feeds adaptive track selection, through the player built below,
        // and, via the data source factory, receives transfer statistics.
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        dataSourceFactory = new DefaultDataSourceFactory(
                this,
                Util.getUserAgent(
                        this,
                        "mediaPlayerSample"
                ),
                (TransferListener) bandwidthMeter
        );

        player = new SimpleExoPlayer.Builder(getApplicationContext())
                .setTrackSelector(trackSelector)
                .setBandwidthMeter(bandwidthMeter)
                .build();

        // Registers this service for the player callbacks above. The equalizer is attached last
        // because it needs the player's audio session id.
        player.addListener(this);
        setupEqualizer();
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Each call builds a fresh progressive source from the saved URL and re-prepares the player,
     * so it also serves as a reconnect.
     */
    public void start() {
        try {
            String selectedStreamURL = objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStreamURL.toString(), "");
            // A saved value of "  " trims to empty and falls back to the fixed stream URL.
            if (selectedStreamURL.trim().equals("")) {
                selectedStreamURL = "http://radio.example:8000/stream_a";
            }

            // Focus is requested before the lock, so a refused request never leaves the lock held
            // and leaves isPlaying and isPausedByUser as they were.
            if (!successfullyRetrievedAudioFocus()) {
                return;
            }

            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }

            mediaSource = new ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    extractorsFactory
            ).createMediaSource(Uri.parse(selectedStreamURL));

            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            // Cleared on every successful start, so a start made through the binder also
            // re-enables automatic resume.
            isPausedByUser = false;
            isPlaying = true;
        } catch (Exception ex) {
            // Any exception, including a null player after releasePlayer, is logged, marks
            // playback stopped and releases the lock taken above.
            Crashlytics.logException(ex);
            isPlaying = false;
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
        }
    }

    /**
     * Can be called repeatedly and after releasePlayer, since the player is null-checked and the
     * lock is released only when held. It never changes isPausedByUser, so each caller decides
     * whether the stop counts as the user's.
     */
    public void stop() {
        mediaSource = null;
        if (player != null)
            player.stop();
        isPlaying = false;
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Attaches an equalizer at priority 0 to the player's audio session and publishes it in the
     * static field. If construction throws, the exception is swallowed and mEqualizer keeps its
     * previous value, possibly null.
     */
    private void setupEqualizer() {
        try {
            mEqualizer = new Equalizer(0, player.getAudioSessionId());
            mEqualizer.setEnabled(true);
        } catch (Exception ex) {
        }
    }

    /**
     * Rebuilds the whole notification from isPlaying and promotes the service to the foreground
     * with it, so callers run start() or stop() first. It also writes "No" to splashToRun, which
     * stopService and onDestroy set back to "Yes".
     */
    public void showNotification() {
        Intent playIntent = new Intent(this, playerRadioService.class);
        playIntent.setAction("edu.grinnell.kdic.action.PLAY_PAUSE");
        // Both service PendingIntents use request code 0 but differ by action, so they stay
        // separate; play/pause is updated in place, while close fires only once.
        PendingIntent pendingPlayIntent = PendingIntent
                .getService(this, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntent = new Intent(this, playerRadioService.class);
        stopIntent.setAction("edu.grinnell.kdic.action.STOP_RADIO");

        PendingIntent pendingStopIntent = PendingIntent
                .getService(this, 0, stopIntent, PendingIntent.FLAG_ONE_SHOT);

        Intent homeActivity = new Intent(this, HomeActivity.class);
        homeActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces this extra on each call, so the screen opened from the
        // notification sees the current isPlaying.
        homeActivity.putExtra("isPlaying", isPlaying);
        PendingIntent pendingHomePage = PendingIntent.getActivity(this, 0, homeActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        // When playing, the small icon is playnotify and the button shows pause; when stopped, the
        // icon is pausenotify and the button shows play.
        int icon = R.drawable.playnotify;
        if (!isPlaying) {
            icon = R.drawable.pausenotify;
        }

        // Android 8.0 and later require a channel, which is created here on every call with the
        // same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "fm.spice";
            String CHANNEL_ONE_NAME = "Sample Radio";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);


            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.spicefm24))
                    .setContentTitle("Sample Radio")
                    .addAction(isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, getString(R.string.play_or_pause), pendingPlayIntent)
                    .addAction(R.drawable.ic_close_white_24dp, getString(R.string.close), pendingStopIntent)
                    .setContentText(getString(R.string.kdic_college_radio))
                    .setShowWhen(false)
                    .setDeleteIntent(pendingStopIntent)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentIntent(pendingHomePage)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            // The channel path uses id 2 and the older path below uses id 1; stopService cancels
            // by the same SDK test, so the two must stay paired.
            startForeground(2, notification);
        } else {
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.spicefm24))
                    .setContentTitle("Sample Radio")
                    .addAction(isPlaying ? R.drawable.ic_pause_white_24dp : R.drawable.ic_play_arrow_white_24dp, getString(R.string.play_or_pause), pendingPlayIntent)
                    .addAction(R.drawable.ic_close_white_24dp, getString(R.string.close), pendingStopIntent)
                    .setContentText(getString(R.string.kdic_college_radio))
                    .setShowWhen(false)
                    .setDeleteIntent(pendingStopIntent)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentIntent(pendingHomePage)
                    .build();
            startForeground(1, notification);

        }
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.splashToRun.toString(), "No");
    }

    public void hideNotification() {
        // Leaves the foreground and removes the notification without touching playback.
        stopForeground(true);
    }

    @Override
    public boolean stopService(Intent name) {
        // Picks the notification id with the same SDK test as showNotification, then pauses and
        // releases the player before handing off to the superclass.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 2 : 1);
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.splashToRun.toString(), "Yes");
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        releasePlayer();
        return super.stopService(name);
    }

    /**
     * Stops playback, releases the player and the equalizer, then drops references. Afterwards,
     * stop() and the focus and network handlers see a null player and skip player work.
     */
    private void releasePlayer() {
        // stop() runs first, while player is still non-null, so playback halts and the lock is
        // released before the player is released.
        stop();
        if (player != null) player.release();
        bandwidthMeter = null;
        trackSelector = null;
        trackSelectionFactory = null;
        loadControl = null;
        player = null;
        dataSourceFactory = null;
        extractorsFactory = null;
        mediaSource = null;
        // The equalizer is static, so releasing it here affects every holder of mEqualizer.
        if (mEqualizer != null) mEqualizer.release();
        mEqualizer = null;
    }

    @Override
    public void onDestroy() {
        // Restores splashToRun to "Yes" and releases the player, then unregisters the connectivity
        // receiver, the call listener and audio focus.
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.splashToRun.toString(), "Yes");
        releasePlayer();
        if (connectionMonitor != null) unregisterReceiver(connectionMonitor);
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null && phoneStateListener != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        super.onDestroy();
    }

    public boolean isPausedByUser() {
        return isPausedByUser;
    }

    /**
     * Lets a bound client mark a stop as the user's, or clear that mark; the flag is static, so
     * the value applies to every instance.
     */
    public void setPausedByUser(boolean isUser) {
        isPausedByUser = isUser;
    }


    private void checkNetwork() {
        connectionMonitor = new ConnectionMonitor();
        // The receiver is kept in connectionMonitor so onDestroy can unregister it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectionMonitor, filter);
    }


    /**
     * Auto-resume happens only when the user has not paused. The notification goes up after
     * start() so it shows the playing state.
     */
    @Override
    public void onNetworkConnected() {
        if (player != null) {
            if (!isPausedByUser) {
                if (HomeActivity.isHomeActivityRunning) {
                    Intent intent = new Intent("HomeActivity");
                    // Sends "Connected" here rather than the "play" value the other handlers use.
                    intent.putExtra("playerState", "Connected");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                } else {
                    start();
                    showNotification();
                }
            }
        }
    }

    @Override
    public void onNetworkDisconnected() {
        // Unlike the connected case, this runs even after a user pause. stop() leaves
        // isPausedByUser alone, so a later reconnect can still resume; after releasePlayer nothing
        // happens.
        if (player != null) {
            if (HomeActivity.isHomeActivityRunning) {
                Intent intent = new Intent("HomeActivity");
                intent.putExtra("playerState", "Disconnected");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            } else {
                stop();
                showNotification();
            }
        }
    }
}
