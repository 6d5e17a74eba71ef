/*
 * Keeps the app's device record in step with a new Firebase messaging token. When the token
 * changes, onTokenRefresh stores the device ID, the OS label and the token in shared preferences.
 * sendRegistrationToServer then reads those values back, along with the saved profile, and submits
 * them through the Retrofit profile call. The upload is skipped when there is no network or no
 * saved user name. Last, a local broadcast named registrationComplete carries the token to any
 * in-app receiver.
 */
package fm.spice.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.internal.LinkedTreeMap;

import fm.spice.Utility;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    /**
     * Set in onTokenRefresh before sendRegistrationToServer runs, because that method reads
     * preferences through it and must not be called first.
     */
    Utility objUtility;

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e("FCM Toake", token);
        objUtility = new Utility(this);
        String DEVICE_ID = Utility.UniqueID(this);
        // These preferences must be written before the upload, because sendRegistrationToServer
        // reads DeviceID, DeviceOS, DeviceNo and BGID back from storage rather than taking them as
        // arguments.
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.DeviceID.toString(), DEVICE_ID);
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.DeviceOS.toString(), "Android");
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.DeviceNo.toString(), "");
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.BGID.toString(), token);
        sendRegistrationToServer(token);
        // The broadcast goes out whether the upload was skipped or not, and before it has
        // finished, since the Retrofit call runs asynchronously.
        Intent registration = new Intent("registrationComplete");
        registration.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registration);
    }

    private void sendRegistrationToServer(String token) {
        Log.e("FCMToken", "sendRegistrationToServer: " + token);
        if (!Utility.checkInternetConnection(this)) {
            return;
        }
        // An empty stored user name counts as no profile yet, so nothing is sent.
        if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.UserName.toString(), "").equals("")) {
            return;
        }
        APInterface objAPI = APIClient.getClient().create(APInterface.class);
        String UserName = objUtility.getSharedPrefValue(Utility.SharePrefVariable.UserName.toString(), "");
        String Sex = objUtility.getSharedPrefValue(Utility.SharePrefVariable.Sex.toString(), "");
        String dob = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), "");
        // Reorders a slash-separated date by reversing its three parts, so a value shaped
        // dd/MM/yyyy becomes yyyy-MM-dd. The stored value needs at least three parts.
        String[] dobArr = dob.split("/");
        dob = dobArr[2] + "-" + dobArr[1] + "-" + dobArr[0];
        String Country = objUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "");
        String State = objUtility.getSharedPrefValue(Utility.SharePrefVariable.State.toString(), "");
        String District = objUtility.getSharedPrefValue(Utility.SharePrefVariable.District.toString(), "");
        String mandal = objUtility.getSharedPrefValue(Utility.SharePrefVariable.Mandal.toString(), "");
        String referral = objUtility.getSharedPrefValue(Utility.SharePrefVariable.ReferralNo.toString(), "");
        String StationCode = objUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
        String MobileNo = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
        String DeviceNo = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceNo.toString(), "");
        String BGID = objUtility.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), "");

        String DeviceOS = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceOS.toString(), "");
        String DeviceID = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceID.toString(), "");

        // Country name and code fall back to India and 91 when unset, while the other fields fall
        // back to empty strings.
        String countryname = objUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "India");
        String CountryCode = objUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "91");

        String versionName = "1.7.2";

        Call<Object> call = objAPI.SubmitProfileNew(MobileNo, UserName, Sex, dob, Country, State, District,
                mandal, referral, StationCode, DeviceID, DeviceNo, DeviceOS, BGID, countryname, CountryCode, versionName);

        // enqueue sends the request off the calling thread and hands the result to one of the two
        // callbacks, which only log the outcome.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Object response_body = response.body();
                if (response_body == null) {
                    return;
                }
                // With an Object response type, Gson parses a JSON object body into a
                // LinkedTreeMap, so the server's reply is read from its Response key.
                LinkedTreeMap<String, String> mapResult = (LinkedTreeMap<String, String>) response_body;
                String serverResponse = mapResult.get("Response").toString();
                Log.e("Profile Update ---> ", serverResponse);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("Profile Update ---> ", t.toString());
            }
        });
    }
}
