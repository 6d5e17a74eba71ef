/*
 * Drives the radio player screen: a station spinner, play/pause and mute buttons, a volume bar, a
 * stream-quality popup and five tabs of fragments. Playback runs in playerRadioService, which
 * onStart starts and binds and onStop unbinds; the service reports player state back through local
 * broadcasts with the "HomeActivity" action. Picking a station stores the stream URL in shared
 * preferences through setURL, restarts the service and calls getSelectedStationData. That method
 * fetches the station's shows, RJs and housie games, syncs the housie tables in the local
 * database, rebuilds the static lists the fragments read, and broadcasts a refresh to the visible
 * tab.
 */
package fm.spice.fmhome;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.hanks.htextview.typer.TyperTextView;
import com.wang.avi.AVLoadingIndicatorView;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.adaptermodel.clsHousieTicketModel;
import fm.spice.adaptermodel.clsRJModel;
import fm.spice.adaptermodel.clsRJShowsModel;
import fm.spice.adaptermodel.clsShowModel;
import fm.spice.adaptermodel.clsStationModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.database.DatabaseHandler;
import fm.spice.others.AboutActivity;
import fm.spice.others.HelpActivity;
import fm.spice.register.ProfileActivity;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The public static fields hold the current station, its lists and the chosen day, and they
 * outlive any one instance of the activity. The instance fields hold views, fragments and the
 * service binding.
 */
public class HomeActivity extends AppCompatActivity {

    Utility objUtility;

    /**
     * Shared calendar that several methods reassign to a fresh Calendar.getInstance() before
     * reading the current date or time, so callers should not keep a reference to it.
     */
    public static Calendar cal;
    /**
     * weekDayPostion picks which day's shows setShowList keeps; it is compared with each show's
     * idx, and 0 also means the now-playing banner may be updated. scrollToPosition is the index
     * in showList of the show airing now, set just before the "currentPlayingIdx" broadcast.
     */
    public static int weekDayPostion, scrollToPosition;
    /**
     * Name and ID of the current station. The name is matched against the spinner items and the ID
     * is sent with the station data request.
     */
    public static String selectedStation, selectedStationID;
    /**
     * Shows of stationModel whose idx equals weekDayPostion, rebuilt as a new list by setShowList
     * each time.
     */
    public static List<clsShowModel> showList;
    /**
     * Today's date at midnight, rebuilt in initControl and on each station change by formatting
     * day, month and year and parsing the text back.
     */
    public static Date selectedDate;
    public static List<clsRJModel> rjList;
    public static List<clsHousieModel> housieList;
    /**
     * Public static page addresses; blogurl and gallaryurl are opened with ACTION_VIEW from the
     * options menu in this class.
     */
    public static String termsurl = "https://www.radio.example/terms";
    public static String privacyurl = "https://www.radio.example/privacy";
    public static String blogurl = "https://www.radio.example/blog";
    public static String gallaryurl = "https://www.radio.example/gallery";
    public static String faqurl = "https://www.radio.example/faq";
    public static String contactusurl = "https://www.radio.example/contact";
    public static String facebook = "https://www.facebook.com/exampleradio/";
    public static String instagram = "https://www.instagram.com/exampleradio/";
    public static String twitter = "https://twitter.com/exampleradio";
    public static String youtube = "https://www.youtube.com/exampleradio";

    private static final String TAG = "HomeActivity";
    /**
     * stationList is parsed from the allStationsJSON preference and its order matches the spinner
     * items. stationModel is the station in use and is replaced by the freshly parsed model once
     * getSelectedStationData succeeds.
     */
    public static List<clsStationModel> stationList;
    public static clsStationModel stationModel;
    /**
     * Set true in onResume and false in onPause and onDestroy; it starts true before the first
     * onResume.
     */
    public static boolean isHomeActivityRunning = true;
    /**
     * Index into stationList and the spinner of the station in use; the spinner is set back to it
     * when a change is made while offline.
     */
    public static int position;
    /**
     * Its text form drops the time of day, so parsing it back yields midnight.
     */
    DateFormat dd_mm_yyyy = new SimpleDateFormat("dd/MM/yyyy");
    DJProfileFragment djProfileFragment;
    HousieFragment housieFragment;
    EqualizerFragment equalizerFragment;
    ShowsFragment showsFragment;
    NotificationFragment notificationFragment;
    ReferFriendFragment referFriendFragment;
    ImageView imgPlayPause, imgVolMute, imgStream, imgEqualizer, imgMinimize;
    TyperTextView txtPlayingShowRainbow;
    PopupMenu popupMenu;
    SeekBar volumeControl;
    FragmentTransaction transaction;
    FragmentManager fragmentManager;
    Spinner spStation;
    TabLayout tabLayout;
    LinearLayout playerControl, llStream, llPlayer;
    RelativeLayout rlHome;
    private AdView mAdView;
    AudioManager audioManager;
    AVLoadingIndicatorView playing, loader, stop;
    ArrayList<String> strStation;
    TextView txtPlayingShow, txtStream;
    /**
     * Shown when a station data request starts and dismissed in both the success and the failure
     * callback.
     */
    final LoaderDialog progressDialog = new LoaderDialog();
    /**
     * previouseSeekBarProgress mirrors the last known music stream volume in seek bar steps.
     * muteSeekBarProgress keeps the volume saved when the mute button muted. lastSelectedTabIndex
     * picks which tab refreshFragmentData notifies.
     */
    int previouseSeekBarProgress, muteSeekBarProgress, lastSelectedTabIndex = 0;
    /**
     * Set while setCurrentPlayingShow runs so a nested call returns at once.
     */
    boolean setPlaying = false;
    /**
     * Contact number of the current station's housie, copied from stationList when the spinner
     * changes station.
     */
    public String housieContactNo = "";
    /**
     * True while the volume is at 0, whether the mute button or the seek bar put it there; the
     * mute button uses it to decide between muting and restoring.
     */
    boolean isMute = false;
    /**
     * mRadioService is null until the first onServiceConnected and is not cleared when the
     * activity unbinds, so code that must know about a live binding checks mBoundToRadioService.
     */
    private playerRadioService mRadioService;
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected.
     */
    private boolean mBoundToRadioService;
    /**
     * Registered in onResume for "registrationComplete", which a push token refresh sends with the
     * new token, and for "pushNotification".
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only logs the action and the token extra; nothing in the activity changes.
            Log.d(TAG, intent.getAction() + " " + intent.getStringExtra("token"));
        }
    };

    /**
     * initControl must run first: it finds the views, creates the Utility and builds the fragments
     * that initMethod and addTab use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.drawable.logo_white_shadow);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Crash reporting and the ads SDK start before initControl, so the
        // Crashlytics.logException calls and the ad load later in start-up find them ready.
        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(HomeActivity.this, getString(R.string.admob_app_id));

        initControl();
        initMethod();
        addTab();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Leaves the inflated menu unchanged and returns the base class's onCreateOptionsMenu result.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.navigation_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            return true;
        } else if (id == R.id.navigation_refer) {
            // Any exception from building or starting the share chooser is dropped, and the item
            // still counts as handled.
            try {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Spice FM");
                String sAux = "\nLet me recommend you this application.\n";
                sAux = sAux + "\nIndia's 1st Localized Online Radio now available on mobile, check out the link to download the app.\n\n";
                sAux = sAux + "https://www.radio.example/app \n\n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, "Refer vai"));
            } catch (Exception e) {
            }
            return true;
        }

        else if (id == R.id.navigation_blog) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(blogurl)));
            return true;
        }

        else if (id == R.id.navigation_gallary) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(gallaryurl)));
            return true;
        }

        else if (id == R.id.navigation_review) {
            showRateDialog(this);
            return true;
        }

        else if (id == R.id.navigation_help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        }

        else if (id == R.id.navigation_aboutus) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        // An item not matched above, including the toolbar's up button, goes through
        // onBackPressed, which also sends the task to the background.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Submits the locally stored profile fields to the server. initControl calls it only when the
     * BGID preference is blank. It returns without a request when offline, and any exception while
     * building the request goes to Crashlytics instead of the caller.
     */
    private void updateProfile() {

        try {
            if (!Utility.checkInternetConnection(HomeActivity.this)) {
                return;
            }
            APInterface apiService = APIClient.getClient().create(APInterface.class);
            String username = objUtility.getSharedPrefValue(Utility.SharePrefVariable.UserName.toString(), "");
            String sex = objUtility.getSharedPrefValue(Utility.SharePrefVariable.Sex.toString(), "");
            String countryName = objUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "India");
            String countryCode = objUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "91");
            String dob = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), "");

            // The stored date of birth is day/month/year and the server gets year-month-day, so
            // "05/11/1990" becomes "1990-11-05". If the preference is empty, the split gives one
            // element, index 2 throws, and the outer catch logs it, so no request is sent.
            String[] dob_parts = dob.split("/");
            dob = dob_parts[2] + "-" + dob_parts[1] + "-" + dob_parts[0];

            String profileCountryName = objUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "");
            String state = objUtility.getSharedPrefValue(Utility.SharePrefVariable.State.toString(), "");
            String district = objUtility.getSharedPrefValue(Utility.SharePrefVariable.District.toString(), "");
            String mandal = objUtility.getSharedPrefValue(Utility.SharePrefVariable.Mandal.toString(), "");
            String referralNo = objUtility.getSharedPrefValue(Utility.SharePrefVariable.ReferralNo.toString(), "");
            // The server's language code field is filled from the defaultStation preference.
            String languageCode = objUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
            String mobilenumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
            String deviceno = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceNo.toString(), "");
            String bgid = objUtility.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), "");
            String deviceos = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceOS.toString(), "");
            String deviceid = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceID.toString(), "");
            Call<Object> call = apiService.SubmitProfileNew(mobilenumber, username, sex, dob,
                    profileCountryName, state, district, mandal, referralNo, languageCode,
                    deviceid, deviceno, deviceos, bgid, countryName, countryCode, "1.7.2");
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    // Gson turns a JSON object body into a LinkedTreeMap, which is why the cast
                    // below works; a null body, such as an error response, is skipped before it.
                    Object result = response.body();
                    if (result == null) {
                        return;
                    }
                    Log.e("Profile Update ---> ", ((LinkedTreeMap<?, ?>) result).get("Response").toString());
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e("Profile Update ---> ", t.toString());
                }
            });
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The base call runs first, then the whole task goes to the background. Playback is in a
        // started service, so audio continues after the activity leaves the screen.
        super.onBackPressed();
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting the service before binding keeps it alive after onStop unbinds; a service that
        // was only bound would stop once its last client unbinds.
        Intent intent = new Intent(HomeActivity.this, playerRadioService.class);
        startService(intent);
        // The binding completes asynchronously in mConnection. Until then mRadioService may still
        // be null on first launch, which is why the click handlers check it.
        bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // All three indicators are hidden first, and the block below then shows exactly one of
        // them.
        loader.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        playing.setVisibility(View.GONE);

        try {
            isHomeActivityRunning = true;
            // These receivers are registered only while the activity is in the foreground.
            // LocalBroadcastManager does not queue broadcasts, so player state sent while paused
            // is lost, and the state checks below repaint the controls from the service instead.
            LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("pushNotification"));
            LocalBroadcastManager.getInstance(HomeActivity.this).registerReceiver(mMessageReceiver, new IntentFilter("HomeActivity"));

            if (volumeControl != null) {

                // The system volume may have changed while the activity was away, so the bar is
                // re-read from the music stream.
                previouseSeekBarProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                volumeControl.setProgress(previouseSeekBarProgress);
            }

            // On first resume the binding is usually not complete yet, so this takes the stopped
            // branch and onServiceConnected repaints the controls when the service arrives.
            if (mBoundToRadioService && mRadioService.isPlaying) {
                imgPlayPause.setImageResource(R.drawable.pause);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);
            } else {
                imgPlayPause.setImageResource(R.drawable.play);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                playing.setVisibility(View.GONE);
            }

            // Stream code "a" is 64kb, "b" 128kb and "c" 192kb; any other stored value leaves the
            // label and icon as they were.
            if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("a")) {
                txtStream.setText("64kb");
                imgStream.setImageResource(R.drawable.stream64);
            }
            else if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("b")) {
                txtStream.setText("128kb");
                imgStream.setImageResource(R.drawable.stream128);
            }
            else if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("c")) {
                txtStream.setText("192kb");
                imgStream.setImageResource(R.drawable.stream192);
            }

            setCurrentPlayingShow();
        }
        catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Undoes the foreground-only registrations made in onResume, so broadcasts from this point
     * reach no UI code here.
     */
    @Override
    public void onPause() {
        isHomeActivityRunning = false;
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mRegistrationBroadcastReceiver);
        LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mMessageReceiver);
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }

        super.onDestroy();
        try {

            // splashToRun is stored as "No" while the service is playing and "Yes" otherwise. If
            // the service never connected, mRadioService is null, the exception is caught, and
            // neither write nor the lines below run.
            if (mRadioService.isPlaying)
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.splashToRun.toString(), "No");
            else
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.splashToRun.toString(), "Yes");

            isHomeActivityRunning = false;
            // The receiver was already unregistered in onPause; unregistering a receiver that
            // LocalBroadcastManager no longer holds has no effect.
            LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(mMessageReceiver);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The service's notification is shown only while playing, so running audio keeps a visible
        // control once the UI is gone; onServiceConnected hides it again when the activity
        // returns.
        if (mBoundToRadioService && mRadioService.isPlaying)
            mRadioService.showNotification();
        // Pairs with the bindService call in onStart. mRadioService keeps its reference
        // afterwards, but the flag below marks it as unbound.
        unbindService(mConnection);
        mBoundToRadioService = false;
    }

    /**
     * Receives the service once binding completes. It paints the controls from the service's
     * playing state and, when the service is idle, prepares the stream URL without starting
     * playback.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // Shows the offline snackbar at connect time if there is no network; its result is not
            // needed here.
            netAvailable();
            // The binder is cast to playerRadioService.RadioBinder to reach the service object
            // directly, which relies on the service running in this process.
            mRadioService = ((playerRadioService.RadioBinder) iBinder).getService();
            mBoundToRadioService = true;
            // The activity's own controls stand in for the notification while it is bound.
            mRadioService.hideNotification();

            if (mRadioService.isPlaying) {
                imgPlayPause.setImageResource(R.drawable.pause);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);
            } else {
                // onCreate runs before onStart, so initMethod has already set selectedStation and
                // it is not null here; an empty name falls back to the default station preference.
                if (selectedStation.equals(""))
                {
                    objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStation.toString(),
                            objUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), ""));
                    selectedStation = objUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
                }

                // A stream code that was never chosen defaults to "a", the 64kb tier.
                if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "").equals(""))
                {
                    objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "a");
                }
                // Only the URL preference is prepared; the play icon stays up until the user
                // presses it.
                setURL(selectedStation);
                imgPlayPause.setImageResource(R.drawable.play);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only called when the service's process goes away unexpectedly, not on unbindService.
            mBoundToRadioService = false;
        }
    };

    /**
     * Applies player state sent by the service with the "HomeActivity" action. The "playerState"
     * extra is one of pause, play, Connected, Disconnected, buffering or ready; a "message" extra
     * of player_title recomputes the current show banner. Each branch sets the play icon and
     * exactly one of the loader, stop and playing indicators.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A pause from outside the activity marks the service stopped and shows the stop
            // indicator; without a service nothing is changed.
            if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("pause")) {
                if (mRadioService == null) {
                    return;
                }
                mRadioService.isPlaying = false;
                mRadioService.stop();
                imgPlayPause.setImageResource(R.drawable.play);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                playing.setVisibility(View.GONE);
            }
            else if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("play")) {
                if (mRadioService == null) {
                    return;
                }
                mRadioService.isPlaying = true;
                mRadioService.start();
                imgPlayPause.setImageResource(R.drawable.pause);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);
            }
            else if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("Connected")) {
                if (mRadioService == null) {
                    return;
                }
                if (mRadioService != null) {
                    mRadioService.start();
                }
                loader.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.GONE);
                imgPlayPause.setImageResource(R.drawable.pause);
                mRadioService.isPlaying = true;

                Intent showBroadcast = new Intent("station_changed_show");
                showBroadcast.putExtra("message_show", "refresh_show");
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(showBroadcast);

                Intent djBroadcast = new Intent("station_changed_dj");
                djBroadcast.putExtra("message_dj", "refresh_dj");
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(djBroadcast);

                Intent housieBroadcast = new Intent("station_changed_housie");
                housieBroadcast.putExtra("message_housie", "refresh_housie");
                LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(housieBroadcast);
            }
            else if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("Disconnected")) {
                if (mRadioService != null) {
                    mRadioService.stop();
                }
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.VISIBLE);
                playing.setVisibility(View.GONE);
                imgPlayPause.setImageResource(R.drawable.play);
                if (mRadioService != null)
                    mRadioService.isPlaying = false;

                if (mRadioService != null) {
                    mRadioService.stop();
                }
                if (mRadioService != null)
                    mRadioService.isPlaying = false;
            }
            else if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("buffering")) {

                // Buffering and ready are ignored while the service is not playing, so late events
                // from a stopped stream cannot bring back the loader or the playing indicator.
                if (mRadioService == null || mRadioService.isPlaying == false) {
                    return;
                }

                loader.setVisibility(View.VISIBLE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.GONE);
            }
            else if (intent.hasExtra("playerState") && intent.getStringExtra("playerState").equals("ready")) {

                if (mRadioService == null || mRadioService.isPlaying == false) {
                    return;
                }

                loader.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);
            }

            else if (intent.hasExtra("message") && intent.getStringExtra("message").equals("player_title")) {
                // Recomputes the banner text from showList and the current time.
                setCurrentPlayingShow();
            }
        }
    };

    /**
     * Finds the views, sets today's date, creates the tab fragments once, and sends the profile
     * when no BGID is stored. It must run before initMethod and addTab.
     */
    private void initControl() {

        objUtility = new Utility(HomeActivity.this);
        rlHome = findViewById(R.id.rlHome);
        llStream = findViewById(R.id.llStream);
        txtStream = findViewById(R.id.txtStream);
        mAdView = findViewById(R.id.adView);

        loader = findViewById(R.id.loader);
        // show() starts each indicator's animation; which one is seen is later controlled by
        // visibility alone.
        loader.show();

        playing = findViewById(R.id.playing);
        playing.show();

        stop = findViewById(R.id.stop);
        stop.show();

        imgPlayPause = findViewById(R.id.imgPlayPause);
        imgVolMute = findViewById(R.id.imgVolMute);
        imgStream = findViewById(R.id.imgStream);
        imgEqualizer = findViewById(R.id.imgEqualizer);
        imgMinimize = findViewById(R.id.imgMinimize);
        playerControl = findViewById(R.id.playerControl);
        llPlayer = findViewById(R.id.llPlayer);
        volumeControl = findViewById(R.id.volumeControl);
        txtPlayingShow = findViewById(R.id.txtPlayingShow);
        txtPlayingShowRainbow = findViewById(R.id.txtPlayingShowRainbow);

        spStation = findViewById(R.id.spStation);

        // Calendar.MONTH counts from 0, hence the +1 before the date text is built.
        cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);

        try {
            selectedDate = dd_mm_yyyy.parse(day + "/" + month + "/" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each fragment is created once and reused; addTab swaps them in and out with replace.
        showsFragment = new ShowsFragment();
        referFriendFragment = new ReferFriendFragment();
        djProfileFragment = new DJProfileFragment();
        housieFragment = new HousieFragment();
        equalizerFragment = new EqualizerFragment();
        notificationFragment = new NotificationFragment();

        // The profile request is sent only while no BGID is stored, so an existing BGID skips it.
        if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), "").trim().equals("")) {
            updateProfile();
        }
    }

    /**
     * Wires the volume bar, ads and button handlers, fills the station spinner from the cached
     * station list, selects the saved station and builds the stream popup. It reads views set by
     * initControl.
     */
    private void initMethod() {
        try {

            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar's maximum equals the music stream's maximum index, so one bar step is one
            // volume step.
            volumeControl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            previouseSeekBarProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeControl.setProgress(previouseSeekBarProgress);
            volumeControl.setKeyProgressIncrement(1);

            // This listener also fires for setProgress calls made by the mute button and the
            // volume keys, so those paths update the volume, the icon and isMute through it as
            // well.
            volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {

                        // Volume is applied with no flags, so the system volume panel is not
                        // shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar.getProgress(), 0);
                        previouseSeekBarProgress = seekBar.getProgress();
                        imgVolMute.setImageResource(R.drawable.volon);
                        isMute = false;

                        // Reaching 0 by dragging counts as muted too, but muteSeekBarProgress is
                        // not updated on that path.
                        if (seekBar.getProgress() == 0) {
                            imgVolMute.setImageResource(R.drawable.voloff);
                            isMute = true;
                        }
                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // The ad listener callbacks do no work of their own, so ad events leave the player
            // untouched.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdOpened() {

                    super.onAdOpened();
                }

                @Override
                public void onAdLeftApplication() {

                }

                @Override
                public void onAdClosed() {

                }
            });
            mAdView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Toggles playback on the bound service. With no service connected the tap does nothing
        // beyond the animation and the offline check; when offline the loader is shown and the
        // service is left alone.
        imgPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.imgeffact));

                // Shows the offline snackbar when there is no network; the tap continues either
                // way, and the explicit check below decides whether to play.
                netAvailable();

                if (mRadioService == null) { return; }

                if (!Utility.checkInternetConnection(HomeActivity.this)) {

                    imgPlayPause.setImageResource(R.drawable.play);

                    loader.setVisibility(View.VISIBLE);
                    stop.setVisibility(View.GONE);
                    playing.setVisibility(View.GONE);
                    return;
                }

                // The service's isPlaying flag is set before stop or start, and setPausedByUser
                // records whether the user made this change.
                if (mRadioService.isPlaying) {
                    mRadioService.setPausedByUser(true);
                    mRadioService.isPlaying = false;
                    mRadioService.stop();
                    imgPlayPause.setImageResource(R.drawable.play);
                    loader.setVisibility(View.GONE);
                    stop.setVisibility(View.VISIBLE);
                    playing.setVisibility(View.GONE);
                }
                else {

                    mRadioService.setPausedByUser(false);
                    mRadioService.isPlaying = true;
                    mRadioService.start();
                    imgPlayPause.setImageResource(R.drawable.pause);
                    loader.setVisibility(View.GONE);
                    stop.setVisibility(View.GONE);
                    playing.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mute saves the current volume and sets it to 0. Unmute restores the saved value, or 10
        // when the saved value is 0. For example, at volume 6 mute stores 6 and unmute puts 6
        // back; after the bar was dragged to 0 the saved value may be 0, so unmute uses 10, and
        // setProgress clamps that to the bar's maximum.
        imgVolMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.imgeffact));

                if(isMute) {
                    isMute = false;
                    previouseSeekBarProgress = muteSeekBarProgress;
                    muteSeekBarProgress = 0;
                    
                    // A restored level of 0 would leave the audio silent, so 10 is used instead.
                    if (previouseSeekBarProgress == 0)
                        previouseSeekBarProgress = 10;

                    volumeControl.setProgress(previouseSeekBarProgress);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,previouseSeekBarProgress, 0);
                    imgVolMute.setImageResource(R.drawable.volon);
                }
                else {
                    // setProgress(0) below also runs the seek bar listener, which sets
                    // previouseSeekBarProgress to 0; the value saved here is what unmute restores.
                    isMute = true;
                    muteSeekBarProgress = previouseSeekBarProgress;
                    volumeControl.setProgress(0);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    imgVolMute.setImageResource(R.drawable.voloff);
                }

            }
        });

        // Opens the stream-quality popup with only the tiers the current station offers. Any
        // exception, such as one from a null stationModel, is swallowed and the popup is not
        // shown.
        llStream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.imgeffact));
                try {

                    Menu menu = popupMenu.getMenu();

                    // An empty URL or a lone "-" means the station has no stream at that tier, so
                    // the 128kb and 192kb items are hidden for it; the 64kb item is always shown.
                    if (stationModel.getUrl_b().trim().equals("") || stationModel.getUrl_b().trim().equals("-")) {
                        menu.findItem(R.id.navigation_128kb).setVisible(false);
                    }
                    else {
                        menu.findItem(R.id.navigation_128kb).setVisible(true);
                    }

                    if (stationModel.getUrl_c().trim().equals("") || stationModel.getUrl_c().trim().equals("-")) {
                        menu.findItem(R.id.navigation_192kb).setVisible(false);
                    }
                    else {
                        menu.findItem(R.id.navigation_192kb).setVisible(true);
                    }

                    popupMenu.show();
                } catch (Exception e) {

                }
            }
        });

        // Sends the task to the background without finishing the activity, so the service keeps
        // playing.
        imgMinimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.imgeffact));
                HomeActivity.this.moveTaskToBack(true);
            }
        });

        // Handles station changes from the spinner. Offline, the spinner is put back on the
        // current position. Otherwise the day is reset to today and, when the name differs from
        // selectedStation, the station state is switched, its data is requested, and the stream is
        // restarted on the new URL.
        spStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                // Nothing is stored before going back, so the old station remains in use.
                if (!Utility.checkInternetConnection(HomeActivity.this)) {
                    netAvailable();
                    spStation.setSelection(position);
                    return;
                }
                // Picking a station always shows today's schedule, day index 0.
                position = pos;
                weekDayPostion = 0;

                cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                try {
                    selectedDate = dd_mm_yyyy.parse(day + "/" + month + "/" + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Without a service the new position is kept but no station data is fetched and
                // playback is not switched.
                if (mRadioService == null) {
                    return;
                }

                // The startup setSelection in initMethod also fires this listener, and since the
                // name then equals selectedStation this block is skipped and the stream is not
                // restarted.
                if (!selectedStation.equals(spStation.getSelectedItem().toString())) {

                    // The name and ID are written to preferences and statics before
                    // getSelectedStationData, because that request sends selectedStationID.
                    housieContactNo = stationList.get(position).getHousieContactNo() ;

                    objUtility.setSharedPrefKey(
                            Utility.SharePrefVariable.selectedStation.toString(),
                            spStation.getSelectedItem().toString());

                    objUtility.setSharedPrefKey(
                            Utility.SharePrefVariable.selectedStationID.toString(),
                            stationList.get(position).getStationID());

                    selectedStationID = stationList.get(position).getStationID();
                    selectedStation = spStation.getSelectedItem().toString();
                    stationModel = stationList.get(position);

                    getSelectedStationData();
                    // setURL runs before the request completes, so the URL comes from the cached
                    // stationList entry; it fails only when stationModel is null, and the stream
                    // is then left untouched.
                    if (!setURL(spStation.getSelectedItem().toString())) {
                        Toast.makeText(HomeActivity.this, "Please restart the SpiceFM once!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Stop then start makes the service pick up the newly stored URL.
                    mRadioService.stop();
                    mRadioService.start();
                    mRadioService.setPausedByUser(false);
                    mRadioService.isPlaying = true;

                    imgPlayPause.setImageResource(R.drawable.pause);
                    loader.setVisibility(View.GONE);
                    stop.setVisibility(View.GONE);
                    playing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // strStation is built in the same order as stationList, so one index selects both the
        // spinner item and its model.
        stationList = Utility.convertJsonToObject(objUtility.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), ""));
        strStation = new ArrayList<String>();

        for (clsStationModel item: stationList) {
            strStation.add(item.getStationName());
        }

        ArrayAdapter stationsAdapter = new ArrayAdapter<>(this, R.layout.data_spinner, strStation);
        stationsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spStation.setAdapter(stationsAdapter);

        // A null static means the process has just started, so the default station is used;
        // otherwise the activity is being recreated in the same process and the last selected
        // station preference wins.
        if (selectedStation == null) {
            selectedStation = objUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
        }
        else {
            selectedStation = objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStation.toString(), "");
        }

        // If no name matches, stationModel keeps its earlier value (null on a fresh start), the
        // spinner stays on its first item, and no station data is requested.
        for (int i = 0; i < strStation.size(); i++) {
            if (strStation.get(i).equals(selectedStation)) {
                stationModel = stationList.get(i);
                spStation.setSelection(i);
                selectedStationID = stationModel.getStationID();
                position = i;
                getSelectedStationData();
                break;
            }
        }

        // Pop-up menu
        popupMenu = new PopupMenu(this, imgStream);
        // Each item picks a stream tier; the chosen code is stored, setURL resolves it to a URL,
        // and the service is restarted.
        popupMenu.inflate(R.menu.menu_kbps);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Returning true marks the click as handled even when nothing happens.
                if (mRadioService == null) {
                    return true;
                }

                // The part of the item title before the first "-" is compared with the current
                // label, so a title such as "128kb - HD" yields "128kb"; picking the tier already
                // playing does nothing.
                String kbps = item.getTitle().toString().split("-")[0].trim();
                if (txtStream.getText().toString().equals(kbps)) {
                    return true;
                }

                // Playback is stopped and marked as playing before the switch, so the controls
                // show playing even if setURL then fails.
                mRadioService.stop();
                mRadioService.setPausedByUser(false);
                mRadioService.isPlaying = true;
                imgPlayPause.setImageResource(R.drawable.pause);
                loader.setVisibility(View.GONE);
                stop.setVisibility(View.GONE);
                playing.setVisibility(View.VISIBLE);

                // setURL may fall back to code "a" when the station lacks the chosen tier, so the
                // stored code and label can end up at 64kb after choosing 128kb or 192kb.
                switch (item.getItemId()) {
                    case R.id.navigation_64kb: {
                        objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "a");

                        if (!setURL(selectedStation)) {
                            Toast.makeText(HomeActivity.this, "Please restart the SpiceFM once!", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        mRadioService.start();
                        imgVolMute.setImageResource(R.drawable.volon);
                        return true;
                    }
                    case R.id.navigation_128kb: {
                        objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "b");

                        mRadioService.stop();

                        if(!setURL(selectedStation)) {
                            Toast.makeText(HomeActivity.this, "Please restart the SpiceFM once!", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        mRadioService.start();
                        imgVolMute.setImageResource(R.drawable.volon);
                        return true;
                    }
                    case R.id.navigation_192kb: {

                        objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "c");

                        mRadioService.stop();
                        if(!setURL(selectedStation)) {
                            Toast.makeText(HomeActivity.this, "Please restart the SpiceFM once!", Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        mRadioService.start();
                        imgVolMute.setImageResource(R.drawable.volon);
                        return true;
                    }
                    default:
                        return true;

                }
            }
        });
    }

    /**
     * Notifies only the tab shown last: shows for 0, RJs for 1, housie for 2. Tabs 3 and 4 get no
     * broadcast.
     */
    private void refreshFragmentData() {

        if (lastSelectedTabIndex == 0) { //show Tab

            Intent targetBroadCast = new Intent("station_changed_show");
            targetBroadCast.putExtra("message_show", "refresh_show");
            LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(targetBroadCast);
        }

        if (lastSelectedTabIndex == 1) { //dj Tab

            Intent targetBroadCast = new Intent("station_changed_dj");
            targetBroadCast.putExtra("message_dj", "refresh_dj");
            LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(targetBroadCast);
        }

        if (lastSelectedTabIndex == 2) { //housie Tab

            Intent targetBroadCast = new Intent("station_changed_housie");
            targetBroadCast.putExtra("message_housie", "refresh_housie");
            LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(targetBroadCast);

        }
    }

    /**
     * The volume keys are consumed here so they move the volume bar in single steps, and other
     * keys go to the base class. If an exception occurs, the key also falls through to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {

            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP: {

                    // The new volume is one step from the last known level, then read back from
                    // the system so the bar shows what the stream really got. For example, with a
                    // maximum of 15, volume up at 15 changes nothing and still consumes the key.
                    if (previouseSeekBarProgress < audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previouseSeekBarProgress + 1, 0);
                        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        previouseSeekBarProgress = volumeControl.getProgress();
                    }
                    return true;
                }

                case KeyEvent.KEYCODE_VOLUME_DOWN: {

                    if (previouseSeekBarProgress > 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previouseSeekBarProgress - 1, 0);
                        volumeControl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        previouseSeekBarProgress = volumeControl.getProgress();

                    }
                    return true;
                }
                default:
                    return super.onKeyDown(keyCode, event);
            }
        } catch (Exception ignored) {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true when a connection exists. Otherwise it shows a five-second snackbar with a
     * RETRY action and returns false.
     */
    public boolean netAvailable() {

        boolean isAvailable = false;

        if (!Utility.checkInternetConnection(HomeActivity.this)) {

            // Still offline, RETRY shows the snackbar again through a recursive call. Online, it
            // stores the URL for selectedStation and restarts playback, or shows the restart toast
            // if no station model is loaded.
            Snackbar snackbar = Snackbar.make(rlHome, "No internet connection!", Snackbar.LENGTH_LONG)
                    .setDuration(5000)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!Utility.checkInternetConnection(HomeActivity.this)) {
                                netAvailable();
                            }
                            else {

                                if (mRadioService == null) { return; }

                                if(!setURL(selectedStation)) {
                                    Toast.makeText(HomeActivity.this, "Please restart the SpiceFM once!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                mRadioService.stop();
                                mRadioService.setPausedByUser(false);
                                mRadioService.isPlaying = true;
                                mRadioService.start();
                                imgPlayPause.setImageResource(R.drawable.pause);
                                loader.setVisibility(View.GONE);
                                stop.setVisibility(View.GONE);
                                playing.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
        else {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Resolves the stored stream code to a URL on stationModel, updates the label and icon, and
     * writes the URL and the possibly corrected code back to preferences. It returns false only
     * when stationModel is null; the stream is selected from stationModel's own fields.
     */
    private boolean setURL(String station) {

        // Callers show a restart toast on false and do not touch the service.
        if (stationModel == null) {
            return false;
        }

        objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStationID.toString(),
                stationModel.getStationID());

        selectedStationID = stationModel.getStationID();
        String stationURL = "";

        // Code "a" always takes url_a; any code other than a, b or c leaves the URL empty, and the
        // empty string is still stored.
        if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("a")) {

            stationURL = stationModel.getUrl_a();
            txtStream.setText("64kb");
            imgStream.setImageResource(R.drawable.stream64);
            objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "a");
        }
        else if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("b")) {

            // A missing tier falls back to url_a and rewrites the code to "a". For example, code
            // "b" with url_b "-" stores url_a and shows 64kb.
            if (stationModel.getUrl_b().trim().equals("") || stationModel.getUrl_b().trim().equals("-")) {

                stationURL = stationModel.getUrl_a();
                txtStream.setText("64kb");
                imgStream.setImageResource(R.drawable.stream64);
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "a");
            }
            else {

                stationURL = stationModel.getUrl_b();
                txtStream.setText("128kb");
                imgStream.setImageResource(R.drawable.stream128);
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "b");
            }
        }
        else if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.selectedStream.toString(), "a").equals("c")) {

            if (stationModel.getUrl_c().trim().equals("") || stationModel.getUrl_c().trim().equals("-")) {

                stationURL = stationModel.getUrl_a();
                txtStream.setText("64kb");
                imgStream.setImageResource(R.drawable.stream64);
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "a");
            }
            else {

                // The long toast is shown each time the 192kb tier is applied, including when a
                // station change or retry re-applies it.
                Toast.makeText(HomeActivity.this, "Your internet speed should be good enough to play on 192kb speed..!",Toast.LENGTH_LONG).show();
                stationURL = stationModel.getUrl_c();
                txtStream.setText("192kb");
                imgStream.setImageResource(R.drawable.stream192);
                objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStream.toString(), "c");
            }
        }

        // The service is started only after this write, so every caller writes the URL first and
        // then restarts playback.
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.selectedStreamURL.toString(), stationURL);
        return true;
    }

    /**
     * Builds five icon-only tabs mapped by index to shows, RJ profiles, housie, equalizer and
     * notifications, shows the shows fragment, and swaps fragments on selection.
     */
    private void addTab() {
        tabLayout = findViewById(R.id.tab_layout);
        // The first tab is added as already selected before the listener exists, so the listener
        // does not fire for it and the shows fragment is committed by hand below.
        tabLayout.addTab(tabLayout.newTab().setText(""),true);
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        tabLayout.getTabAt(0).setIcon(R.drawable.shows64);
        tabLayout.getTabAt(1).setIcon(R.drawable.rjprofile64);
        tabLayout.getTabAt(2).setIcon(R.drawable.ticket64);
        tabLayout.getTabAt(3).setIcon(R.drawable.equalizer_gray);
        tabLayout.getTabAt(4).setIcon(R.drawable.notification64);

        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(1).getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(2).getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(3).getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
        tabLayout.getTabAt(4).getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);

        // Icons are greyed first, then tab 0's is tinted primary to match the fragment shown.
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.tab_content, showsFragment, "SHOW");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();

        tabLayout.getTabAt(0).getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Each selection replaces the fragment in the same container and records the index used by
        // refreshFragmentData; reselecting a tab does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                // Read by refreshFragmentData to decide which tab gets a refresh broadcast.
                lastSelectedTabIndex = tab.getPosition();

                switch (tab.getPosition()) {
                    case 0: {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.tab_content, showsFragment, "SHOW");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                        break;
                    }

                    case 1: {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.tab_content, djProfileFragment, "RJ");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                        break;
                    }

                    case 2: {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.tab_content, housieFragment, "HOUSIE");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                        break;
                    }

                    case 3: {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.tab_content, equalizerFragment, "EQUALIZER");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                        break;
                    }

                    case 4: {
                        transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.tab_content, notificationFragment, "NOTIFICATION");
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                        break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getIcon().setColorFilter(getResources().getColor(R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A tapped push notification arrives through SplashActivity with tabPage "notification".
        if ("notification".equals(getIntent().getStringExtra("tabPage"))) {
            tabLayout.getTabAt(4).select();
        }
    }

    /**
     * Scans showList for the first show airing now and, when viewing today, puts its times and
     * name in both banner views. It also broadcasts the show's index so the shows tab can scroll
     * to it. With no shows the welcome text is shown.
     */
    private void setCurrentPlayingShow() {

        // Reentry guard; each normal exit path below clears the flag again.
        if (setPlaying)
            return;
        setPlaying = true;

        if (showList != null && showList.size() != 0) {

            // Show times are full date-time strings, and only the minute matters for the
            // comparison.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            Date from_time = null;
            Date to_time = null;

            for (int i = 0; i < showList.size(); i++) {

                clsShowModel showModel = showList.get(i);
                try {

                    from_time = dateFormat.parse(showModel.getFrom_time());
                    to_time = dateFormat.parse(showModel.getTo_time());
                } catch (ParseException e) {
                    e.printStackTrace();
                    setPlaying = false;
                }

                cal = Calendar.getInstance();
                Date now_time = cal.getTime();

                // A show whose end is earlier than its start is taken to cross midnight, so its
                // end is moved one day forward; for example 22:00 to 02:00 becomes 22:00 to 02:00
                // the next day.
                if (from_time.after(to_time))
                    to_time = new Date(to_time.getTime() + TimeUnit.DAYS.toMillis(1));

                // Now must fall strictly between start and end; a show that does not match resets
                // the banner to the welcome text while viewing today, and the scan moves on.
                if (!now_time.after(from_time) || !now_time.before(to_time)) {
                    if (weekDayPostion == 0) {
                        txtPlayingShow.setText("Welcome to SpiceFM..!");
                        txtPlayingShowRainbow.setText("Welcome to SpiceFM..!");
                    }
                    setPlaying = false;
                    continue;
                }

                // The time part after the space is cut to its first five characters, so "22:00:00"
                // becomes "22:00" in the banner.
                String strfrom_time = showModel.getFrom_time().split(" ")[1].substring(0,5);
                String strto_time = showModel.getTo_time().split(" ")[1].substring(0,5);

                if (weekDayPostion == 0) {
                    txtPlayingShow.setText(strfrom_time + " - " + strto_time + " ~ " + showModel.getShow_name());
                    txtPlayingShowRainbow.setText(strfrom_time + " - " + strto_time + " ~ " + showModel.getShow_name());
                }

                if (showList != null && showList.size() > 0) {
                    // The index is stored in the static field before the broadcast, since the
                    // message itself carries no index.
                    scrollToPosition = i;
                    Intent showBroadcast = new Intent("station_changed_show");
                    showBroadcast.putExtra("message_show", "currentPlayingIdx");
                    LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(showBroadcast);
                }

                setPlaying = false;
                break;
            }
        }
        else {
            txtPlayingShow.setText("Welcome to SpiceFM..!");
            txtPlayingShowRainbow.setText("Welcome to SpiceFM..!");
            setPlaying = false;
        }
    }

    /**
     * Opens the app's store page after the user confirms. If the com.android.vending package is
     * installed the market: scheme is used, otherwise the web address, with the app's package name
     * appended either way.
     */
    public static void showRateDialog(final Context context) {

        new AlertDialog.Builder(context)
                .setTitle("Rate 'Spice FM'")
                .setMessage("You will be redirected to Google Play Store for rate the App!")
                .setPositiveButton("Rate Now!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (context == null) {
                            return;
                        }

                        // getPackageInfo throws NameNotFoundException when the store app is
                        // absent, which switches the address to the web form.
                        String url = "market://details?id=";
                        try {

                            PackageManager pm = context.getPackageManager();
                            pm.getPackageInfo("com.android.vending", 0);

                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            url = "https://play.google.com/store/apps/details?id=";
                        }

                        url += context.getPackageName();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Replaces showList with a new list of stationModel's shows whose idx equals weekDayPostion.
     * Without a model or shows the result is an empty list, not null, so readers can iterate it at
     * once.
     */
    public static void setShowList() {

        if (showList != null) {
            showList = null;
        }

        // A new list is made on each call, so anyone still holding the old one keeps its old
        // contents.
        showList = new ArrayList<clsShowModel>();

        if (stationModel == null || stationModel.getShowsList() == null) {
            return;
        }

        // idx is the day index from the server's shows array, so weekDayPostion 0 keeps the first
        // day's entries.
        for (int i = 0; i < stationModel.getShowsList().size(); i++) {
            if (weekDayPostion == stationModel.getShowsList().get(i).getIdx()) {
                showList.add(stationModel.getShowsList().get(i));
            }
        }
    }

    /**
     * Copies stationModel's RJ and housie lists into new static lists. Unlike setShowList it has
     * no null check on stationModel itself, so callers must set stationModel first; a null inner
     * list gives an empty copy.
     */
    public static void setObjectValues() {

        if (rjList != null) {
            rjList = null;
        }

        rjList = new ArrayList<clsRJModel>();

        if (stationModel.getRjModelList() != null) {

            for (int i = 0; i < stationModel.getRjModelList().size(); i++) {
                rjList.add(stationModel.getRjModelList().get(i));
            }
        }

        if (housieList != null) {
            housieList = null;
        }

        housieList = new ArrayList<clsHousieModel>();

        if (stationModel.getHousieList() != null) {

            for (int i = 0; i < stationModel.getHousieList().size(); i++) {
                housieList.add(stationModel.getHousieList().get(i));
            }
        }
    }

    /**
     * Fetches the selected station's full data for today, builds a new clsStationModel with its
     * RJs, shows and housie games, records housie games and tickets in the local database, then
     * makes it stationModel, rebuilds the static lists and refreshes the visible tab. The loading
     * dialog stays up until either callback runs.
     */
    private void getSelectedStationData() {
        progressDialog.show(getSupportFragmentManager(), "Loading");
        String mobileNumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(),"0");
        // The server is asked for today's data in year-month-day form.
        String requestdate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Station data comes from a different client than the profile request in updateProfile.
        APInterface apiService = APIClient.getClientSpice2().create(APInterface.class);
        Call<Object> call = apiService.getAllData(mobileNumber, requestdate, selectedStationID);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {


                // The body is turned back into JSON text with Gson and read with org.json; "msg"
                // and "stations" are both parsed again from string values. A null body becomes
                // "null", which fails as JSON and ends in the catch below.
                String result_object = new Gson().toJson(response.body());
                DatabaseHandler db = new DatabaseHandler(HomeActivity.this);
                try {
                    String responseString = new JSONObject(result_object).getString("msg");
                    String strstation_list = new JSONObject(responseString).getString("stations");
                    JSONArray jsonArray_station_list = new JSONArray(strstation_list);

                    // Each station in the response is built and assigned to stationModel in turn,
                    // so with several elements the last one is kept.
                    for (int i = 0; i < jsonArray_station_list.length(); i++) {

                        JSONObject jsonObject = (JSONObject) jsonArray_station_list.get(i);

                        String str_rjList = jsonObject.getString("spiceRJ");
                        String str_showlist = jsonObject.getString("shows");

                        JSONArray jsonArray_rjlist = new JSONArray(str_rjList);
                        JSONArray jsonArray_showlist = new JSONArray(str_showlist);

                        String str_housieList = jsonObject.getString("housieList");
                        JSONArray jsonArray_housielist = new JSONArray(str_housieList);

                        clsStationModel objstations = new clsStationModel();
                        objstations.setStationID(jsonObject.getString("StationID"));
                        objstations.setStationName(jsonObject.getString("StationName"));
                        objstations.setStationTagLine(jsonObject.getString("StationTagLine"));
                        objstations.setStationImage(jsonObject.getString("StationImage"));
                        objstations.setUrl_a(jsonObject.getString("url_a"));
                        objstations.setUrl_b(jsonObject.getString("url_b"));
                        objstations.setUrl_c(jsonObject.getString("url_c"));
                        objstations.setHousieContactNo(jsonObject.getString("HousieContactNo"));
                        objstations.setOrdNo(jsonObject.getString("OrdNo"));

                        List<clsRJModel> rjModels = new ArrayList<>();

                        for (int i_rj = 0; i_rj < jsonArray_rjlist.length(); i_rj++) {
                            JSONObject jsonObject_rj = (JSONObject) jsonArray_rjlist.get(i_rj);

                            clsRJModel objrjModel_rj = new clsRJModel();
                            objrjModel_rj.setId(jsonObject_rj.getString("id"));
                            objrjModel_rj.setDescription(jsonObject_rj.getString("description"));
                            objrjModel_rj.setImage(jsonObject_rj.getString("image"));
                            objrjModel_rj.setFirstname(jsonObject_rj.getString("firstname"));
                            objrjModel_rj.setLastname(jsonObject_rj.getString("lastname"));
                            objrjModel_rj.setShowname(jsonObject_rj.getString("showname"));
                            objrjModel_rj.setLike(jsonObject_rj.getString("like").trim());
                            objrjModel_rj.setNotification(jsonObject_rj.getString("notification").trim());

                            // Each RJ's shows are a nested JSON array given as text, and each show
                            // entry is tagged with its RJ's id.
                            JSONArray jsonArray_rjShow = new JSONArray(jsonObject_rj.getString("Shows"));

                            List<clsRJShowsModel> rjShowsModels = new ArrayList<>();

                            for (int j = 0; j < jsonArray_rjShow.length(); j++) {

                                JSONObject jsonObject_rjShow = (JSONObject) jsonArray_rjShow.get(j);

                                clsRJShowsModel rjShowsModel = new clsRJShowsModel();
                                rjShowsModel.setRjid(jsonObject_rj.getString("id"));
                                rjShowsModel.setId(jsonObject_rjShow.getString("id"));
                                rjShowsModel.setShow_name(jsonObject_rjShow.getString("show_name"));
                                rjShowsModel.setMon(jsonObject_rjShow.getString("mon"));
                                rjShowsModel.setTue(jsonObject_rjShow.getString("tue"));
                                rjShowsModel.setWed(jsonObject_rjShow.getString("wed"));
                                rjShowsModel.setThu(jsonObject_rjShow.getString("thu"));
                                rjShowsModel.setFri(jsonObject_rjShow.getString("fri"));
                                rjShowsModel.setSat(jsonObject_rjShow.getString("sat"));
                                rjShowsModel.setSun(jsonObject_rjShow.getString("sun"));
                                rjShowsModel.setFrom_time(jsonObject_rjShow.getString("from_time"));
                                rjShowsModel.setTo_time(jsonObject_rjShow.getString("to_time"));
                                rjShowsModel.setRemarks(jsonObject_rjShow.getString("remarks"));
                                rjShowsModel.setLike(jsonObject_rjShow.getString("like").trim());
                                rjShowsModels.add(rjShowsModel);
                            }

                            objrjModel_rj.setRjShowsModelList(rjShowsModels);
                            rjModels.add(objrjModel_rj);
                        }

                        List<clsShowModel> showModels = new ArrayList<>();

                        // The shows field is an array of per-day arrays; the outer index becomes
                        // each show's idx, which setShowList matches against weekDayPostion.
                        for (int i_day = 0; i_day < jsonArray_showlist.length(); i_day++) {

                            JSONArray jsonArray_shows = (JSONArray) jsonArray_showlist.get(i_day);

                            for (int j = 0; j < jsonArray_shows.length(); j++) {

                                JSONObject jsonObject_show = (JSONObject) jsonArray_shows.get(j);

                                clsShowModel showModel = new clsShowModel();
                                // idx is the position of the day in the server's array, not a
                                // weekday number from the data.
                                showModel.setIdx(i_day);
                                showModel.setId(jsonObject_show.getString("id"));
                                showModel.setShow_name(jsonObject_show.getString("show_name"));
                                showModel.setRemarks(jsonObject_show.getString("remarks"));
                                showModel.setMob_remarks(jsonObject_show.getString("mob_remarks"));
                                showModel.setLogo(jsonObject_show.getString("logo"));
                                showModel.setFrom_time(jsonObject_show.getString("from_time"));
                                showModel.setTo_time(jsonObject_show.getString("to_time"));
                                showModel.setRj(jsonObject_show.getString("rj").trim());
                                showModel.setLike(jsonObject_show.getString("like").trim());

                                showModels.add(showModel);
                            }
                        }

                        List<clsHousieModel> housieModels = new ArrayList<>();

                        // refIds collects the housie IDs in this response as a comma-separated
                        // list used by the SQL update below.
                        String refIds = "";

                        for (int i_housie = 0; i_housie < jsonArray_housielist.length(); i_housie++) {
                            JSONObject jsonObject_housie = (JSONObject) jsonArray_housielist.get(i_housie);

                            clsHousieModel objhousieModels = new clsHousieModel();
                            objhousieModels.setHousieID(jsonObject_housie.getString("HousieID"));
                            objhousieModels.setRefStationID(jsonObject_housie.getString("refStationID"));
                            objhousieModels.setHousieTitle(jsonObject_housie.getString("HousieTitle"));
                            objhousieModels.setHousieDesc(jsonObject_housie.getString("HousieDesc"));
                            objhousieModels.setHousieIns(jsonObject_housie.getString("HousieIns"));
                            objhousieModels.setHousieDate(jsonObject_housie.getString("HousieDate"));
                            objhousieModels.setFrom_Date(jsonObject_housie.getString("from_date"));
                            objhousieModels.setTo_Date(jsonObject_housie.getString("to_date"));

                            objhousieModels.setFrom_Time(jsonObject_housie.getString("from_time"));
                            objhousieModels.setTo_Time(jsonObject_housie.getString("to_time"));
                            objhousieModels.setLogo(jsonObject_housie.getString("logo"));
                            objhousieModels.setPlayingStatus(jsonObject_housie.getString("PlayingStatus"));
                            objhousieModels.setTicketGenerated(jsonObject_housie.getString("ticketGenerated"));

                            JSONObject housieByNumberObject = new JSONObject(jsonObject_housie.
                                    getString("housieByNumber").trim());

                            objhousieModels.setTicketNo(housieByNumberObject.getString("uniqueCode"));

                            // Tickets are written only when none are stored for this housie ID, so
                            // tickets already saved on the device are never replaced by a later
                            // fetch.
                            List<clsHousieTicketModel> housieTicketModels = db.getHousieTicketData(
                                    Integer.parseInt(objhousieModels.getHousieID()));

                            if (housieTicketModels.size() == 0) {

                                // New ticket rows take IDs after the table's current maximum id,
                                // each one pre-incremented before use.
                                int dbTicketId = db.aggregateFunction("max", "housie_ticket", "id", null);
                                for (int i_ticket = 0; i_ticket < ((JSONArray) housieByNumberObject.get("HousieNo")).length(); i_ticket++) {

                                    // Each HousieNo element is a JSON array whose text form is
                                    // split on commas into nine cells. Only elements 0, 1 and 2
                                    // are written, nine rows each, so a game gets 27 rows.
                                    String[] strTicketSet = ((JSONArray) housieByNumberObject.get("HousieNo")).get(i_ticket).toString().split(",");
                                    if (i_ticket == 0) {
                                        // The first cell loses the leading "[", the last cell the
                                        // trailing "]". Every cell loses empty-quote pairs and any
                                        // ".0", so "12.0" is stored as "12" and an empty cell as
                                        // "". Each row is inserted with 0 as its final value.
                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[1].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[2].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[3].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[4].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[5].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[6].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[7].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[8].replace("\"\"", "").replace("]", "").replace(".0", "").trim(),
                                                0));

                                    }
                                    else if (i_ticket == 1) {

                                        // The second element is cut and stored the same way as the
                                        // first.
                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[1].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[2].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[3].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[4].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[5].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[6].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[7].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[8].replace("\"\"", "").replace("]", "").replace(".0", "").trim(),
                                                0));

                                    }
                                    else if (i_ticket == 2) {

                                        // The third element is handled the same way; elements
                                        // after it are not stored.
                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[0].replace("[", "").replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[1].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[2].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[3].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[4].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[5].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[6].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[7].replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                        db.AddHousieTicket(new clsHousieTicketModel(++dbTicketId,
                                                Integer.parseInt(objhousieModels.getHousieID()),
                                                Integer.parseInt(objhousieModels.getRefStationID()),
                                                strTicketSet[8].replace("]", "").replace("\"\"", "").replace(".0", "").trim(),
                                                0));

                                    }
                                }
                            }

                            housieModels.add(objhousieModels);
                            // Parsing and reprinting normalises the ID, so "007" is listed as "7"
                            // and the list holds only digits and commas.
                            String housieIdValue = String.valueOf(Integer.parseInt(objhousieModels.getHousieID()));
                            refIds = (refIds.equals(""))? housieIdValue : refIds + "," + housieIdValue;

                            // A game not yet in the table is inserted. A known game is updated in
                            // REQUEST_TICKET mode when ticketGenerated is "true" and a ticket code
                            // came back, and in LIST mode otherwise.
                            if (db.checkHousie(objhousieModels) == 0) {
                                db.AddHousie(objhousieModels);
                            }
                            else {
                                if (objhousieModels.getTicketGenerated().equals("true")
                                        && !objhousieModels.getTicketNo().equals("")) {

                                    db.UpdateHousie("REQUEST_TICKET", objhousieModels);
                                }
                                else {
                                    db.UpdateHousie("LIST", objhousieModels);
                                }
                            }
                        }

                        // The station ID is turned into a quoted SQL string literal before it is
                        // put into the statements.
                        String stationIdLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(selectedStationID));
                        // Stored games of this station that are not in the response are marked
                        // Completed; their tickets are kept.
                        if(!refIds.equals("")){
                            db.executeSQL("Update housie set PlayingStatus='Completed' where refStationID = "
                                    + stationIdLiteral + " AND HousieID not in(" + refIds + ")");
                        }
                        else{
                            // With no games in the response, every stored game of the station is
                            // marked Completed and all its ticket rows are deleted.
                            db.executeSQL("Update housie set PlayingStatus='Completed' where refStationID = " + stationIdLiteral);
                            db.executeSQL("Delete from housie_ticket where refStationID = "+ stationIdLiteral);
                        }
                        db.close();

                        objstations.setShowsList(showModels);
                        objstations.setRjModelList(rjModels);
                        objstations.setHousieList(housieModels);
                        // The new model must be in place before the lists are rebuilt, and the
                        // lists before the visible tab is told to refresh.
                        stationModel = objstations;
                        setShowList();
                        setObjectValues();
                        refreshFragmentData();
                    }

                } catch (JSONException e) {
                    // On malformed JSON the previous stationModel and lists stay in use, and the
                    // dialog is still dismissed in finally.
                    e.printStackTrace();
                } finally {
                    db.close();
                    // The callback can arrive after the activity's state is saved, and
                    // dismissAllowingStateLoss does not throw an IllegalStateException there,
                    // unlike dismiss.
                    if (progressDialog != null) {
                        progressDialog.dismissAllowingStateLoss();
                    }
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure only the dialog is closed; stationModel and the static
                // lists keep their previous data.
                Log.e("Get Station ---> ", t.toString());
                if (progressDialog == null) {
                    return;
                }
                progressDialog.dismissAllowingStateLoss();
            }
        });
    }
}
