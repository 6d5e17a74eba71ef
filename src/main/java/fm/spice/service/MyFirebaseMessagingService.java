/*
 * Turns each incoming Firebase data message into a saved record and a system notification. The
 * title, message, image URL and extra fields from the message data are stored in the local notify
 * table under the next id, with the current time and a flag of No. A notification that opens
 * SplashActivity on its notification tab is then built. If an image URL is present, the picture is
 * fetched through the shared Volley queue and the notification is posted from the download
 * callbacks; otherwise it is posted at once.
 */
package fm.spice.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fm.spice.R;
import fm.spice.SplashActivity;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.database.DatabaseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage == null)
            return;
        final String title = remoteMessage.getData().get("title");
        final String message = remoteMessage.getData().get("message");
        String msgImg = remoteMessage.getData().get("image");
        String extra = remoteMessage.getData().get("extra");
        String timestamp = remoteMessage.getData().get("timestamp");
        String flag = "No";
        // A missing image becomes an empty string, so the stored record and the later trim check
        // never see null.
        if (msgImg == null)
            msgImg = "";
        // Uses a 12-hour clock with an AM/PM marker, taken from the device's current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aaa");
        String notifyDate = dateFormat.format(new Date());
        DatabaseHandler dbNotify = new DatabaseHandler(this);
        // The new id is one above the current highest id in the notify table, so ids grow by one
        // per stored message.
        int max_id = dbNotify.aggregateFunction("max", "notify", "id", null);
        max_id = max_id + 1;
        dbNotify.AddNotify(new clsNotifyModel(max_id, title, notifyDate, message, msgImg, extra, flag));
        dbNotify.close();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.putExtra("tabPage", "notification");
        // CLEAR_TOP together with SINGLE_TOP reuses a running SplashActivity at the top of the
        // task instead of stacking another copy, and delivers the tabPage extra to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Declared final so the image callbacks can finish and post it later.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setTicker(message);
        builder.setContentIntent(contentIntent);
        builder.setSound(alarmSound);
        builder.setSmallIcon(R.drawable.spicefm24);
        builder.setAutoCancel(true);
        // With an image, the notification is posted once the download ends; on error it is
        // posted without the picture.
        if (!msgImg.trim().equals("")) {
            // A max width and height of 0 let Volley keep the image at full size, and RGB_565
            // stores each pixel in two bytes.
            ImageRequest objImage = new ImageRequest(msgImg, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap res) {
                    NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
                    bigPicStyle.bigPicture(res);
                    bigPicStyle.setSummaryText(message);
                    builder.setStyle(bigPicStyle);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.notify(0, builder.build());
                }

            }, 0, 0, null, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("NotifyImg", error.toString());
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    manager.notify(0, builder.build());
                }
            });
            FCMSingleton.getmInstance(this).addToRequestQue(objImage);
        } else {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every post uses id 0, so a new notification replaces the one still shown.
            manager.notify(0, builder.build());
        }
    }
}
