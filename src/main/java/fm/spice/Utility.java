package fm.spice;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fm.spice.adaptermodel.clsStationModel;
import fm.spice.fmhome.playerNetworkState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps every setting of the app as text in one private preferences file, and holds the small
 * helpers the screens share.
 */
public class Utility {

    private static final String PREF_NAME = "fm.spice.preferences";

    private SharedPreferences sharedPreferences;

    /**
     * The preference keys. Each is stored under its own name, e.g. MobileNo under "MobileNo".
     */
    public enum SharePrefVariable {
        BGID,
        CountryCode,
        CountryName,
        DOB,
        DeviceID,
        DeviceNo,
        DeviceOS,
        District,
        FCMID,
        Mandal,
        MobileNo,
        OTP,
        ProfileCountryName,
        ReferralNo,
        SKey,
        Sex,
        State,
        UserName,
        allStationsJSON,
        defaultStation,
        isLoggedIn,
        isProfiledFilled,
        selectedStation,
        selectedStationID,
        selectedStream,
        selectedStreamURL,
        splashToRun
    }

    public Utility(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSharedPrefKey(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public String getSharedPrefValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public static boolean checkInternetConnection(Context context) {
        return playerNetworkState.isOnline(context);
    }

    /**
     * Reads the stored station list, a JSON array of station objects whose keys are the field
     * names of clsStationModel. Blank text gives an empty list.
     */
    public static List<clsStationModel> convertJsonToObject(String json) {
        if (json.trim().equals("")) {
            return new ArrayList<clsStationModel>();
        }
        Type listType = new TypeToken<List<clsStationModel>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * The device id, read the same way RegisterStep1Fragment reads it.
     */
    public static String UniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Milliseconds from first to second; negative when second is earlier.
     */
    public static long DateDifference(Date first, Date second) {
        return second.getTime() - first.getTime();
    }
}
