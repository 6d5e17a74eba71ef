/*
 * Checks how MyFirebaseMessagingService handles pushes. Each push is saved to the database and
 * shown as a notification whose tap opens SplashActivity marked for the notification tab, and a
 * push whose image cannot be fetched is still shown. The first test then follows that tap through
 * the usual launch path to home.
 */
package fm.spice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.SplashActivity;
import fm.spice.Utility;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.database.DatabaseHandler;
import fm.spice.fmhome.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    @Test
    public void pushIsStoredNotifiedAndOpensTheNotificationTab() {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("Welcome", "Thanks for tuning in"));
        service.onMessageReceived(message("Housie tonight", "Get your ticket before 9"));

        List<clsNotifyModel> stored = new DatabaseHandler(app).GetNotifyList();
        // Both pushes are stored, newest first, so the second one sent is at index 0.
        assertEquals(2, stored.size());
        assertEquals("Housie tonight", stored.get(0).getNotify_title());
        assertEquals("Get your ticket before 9", stored.get(0).getNotify_msg());
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Only one notification is on show: the second push's, which took the first one's place.
        assertEquals(1, shown.size());
        assertEquals("Housie tonight", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Get your ticket before 9", shadowOf(shown.get(0)).getContentText());
        // The saved intent is the one a tap would send; its tabPage extra is what SplashActivity
        // hands on to home.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("tabPage"));

        // These settings match the no-argument openHome, which cannot be used here because it
        // starts the splash screen without the push's extra.
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.MobileNo.toString(), MOBILE);
        prefs.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), "Vizianagaram");
        HomeActivity home = openHome(open);
        // Tab position 4 is the notification tab, selected because of the extra.
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("NOTIFICATION");
        assertTrue(tab != null && tab.isVisible());
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view_list);
        // The tab's list shows both stored pushes, with the newest at the top.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Housie tonight", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txtNotifyTitle)).getText().toString());
    }

    @Test
    public void aPushWhoseImageFailsToLoadIsStillNotified() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle data = new Bundle();
        data.putString("title", "Housie tonight");
        data.putString("message", "Get your ticket before 9");
        // A path on the local test server for which the image request is expected to fail.
        data.putString("image", "http://127.0.0.1:" + PORT + "/images/missing.png");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification may be posted only after the image request ends, so the test waits for
        // it instead of checking at once.
        waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals("Housie tonight", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }

    /**
     * Builds a push with no image; "from" becomes the sender, and title and message form the data
     * payload.
     */
    private static RemoteMessage message(String title, String text) {
        Bundle data = new Bundle();
        data.putString("from", "station");
        data.putString("title", title);
        data.putString("message", text);
        return new RemoteMessage(data);
    }
}
