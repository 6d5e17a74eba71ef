/*
 * Drives ProfileActivity against the local server for a logged-in user who reaches it through
 * SplashActivity. Tests check the defaults and the values preselected from a profile already on
 * the server. They check the order in which validation toasts appear. On success they check the
 * saved preferences, the record read back through the API, and the start of HomeActivity. The api
 * field reaches the same server directly, to seed a profile before opening or to read one back
 * after submit.
 */
package fm.spice.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.SplashActivity;
import fm.spice.Utility;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.fmhome.HomeActivity;

import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTestBase {

    /**
     * Built from the app's own APIClient, so it talks to the same server as the screen.
     */
    private final APInterface api = APIClient.getClient().create(APInterface.class);
    private ProfileActivity profile;

    @Test
    public void newUserFillsTheProfileAndHomeOpens() throws Exception {
        // Each test uses its own mobile number so profiles stored on the server do not mix between
        // tests.
        open("9876500001");
        // The server knows no profile yet: the first station and India stay selected.
        assertEquals("Vizianagaram", selected(R.id.spinnerStation));
        assertEquals("India", selected(R.id.spinnerCountry));
        ((EditText) profile.findViewById(R.id.editUserName)).setText("Asha");
        profile.findViewById(R.id.rbFemale).performClick();
        pickBirthDate();
        // The month passed to the picker is zero-based, so index 2 is shown as 03.
        assertEquals("07/03/1995", text(R.id.txtDOB));
        pick(R.id.spinnerStation, "Kakinada");
        pick(R.id.spinnerState, "Andhra Pradesh");
        pick(R.id.spinnerDistrict, "Vizianagaram");
        pick(R.id.spinnerMandal, "Bobbili");
        // A null toast means every check passed and the profile was sent.
        assertEquals(null, submit());
        waitUntil(() -> profile.isFinishing());
        nextStarted(profile, HomeActivity.class);
        assertEquals("true", pref(Utility.SharePrefVariable.isProfiledFilled));
        assertEquals("Bobbili", pref(Utility.SharePrefVariable.Mandal));
        assertEquals("Kakinada", pref(Utility.SharePrefVariable.defaultStation));
        assertEquals("07/03/1995", pref(Utility.SharePrefVariable.DOB));
        // A successful submit saves a 16-character SKey.
        assertEquals(16, pref(Utility.SharePrefVariable.SKey).length());
        // Reads the profile back from the server to show it stored what was entered.
        Map<?, ?> stored = (Map<?, ?>) api.getUserInfoNew("9876500001", "91", "1.7.2").execute().body();
        assertEquals("Asha", stored.get("Name"));
        assertEquals("Female", stored.get("Gender"));
        assertEquals("Kakinada", stored.get("Station"));
        assertEquals("India", stored.get("Country"));
    }

    @Test
    public void checksRunInOrder() throws Exception {
        open("9876500002");
        // Each submit reports only the first failing check, so fields are filled one at a time to
        // walk the checks in order.
        assertEquals("Enter your name!", submit());
        ((EditText) profile.findViewById(R.id.editUserName)).setText("Ravi");
        assertEquals("Select Gender!", submit());
        profile.findViewById(R.id.rbMale).performClick();
        assertEquals("Select date of birth!", submit());
        pickBirthDate();
        assertEquals("Select state!", submit());
        pick(R.id.spinnerState, "Telangana");
        assertEquals("Select district!", submit());
        pick(R.id.spinnerDistrict, "Hyderabad");
        assertEquals("Select mandal!", submit());
        // No submit succeeded, so the profile flag is still unset.
        assertTrue(pref(Utility.SharePrefVariable.isProfiledFilled).isEmpty());
    }

    @Test
    public void profileOnTheServerIsPreselected() throws Exception {
        // Seeds a server profile with country United States and station Srikakulam before the
        // screen opens.
        api.SubmitProfileNew("9876500003", "Meena", "Female", "1990-01-01", "United States", "", "", "", "0",
                "Srikakulam", "", "", "", "", "India", "91", "1.7.2").execute();
        open("9876500003");
        assertEquals("Meena", text(R.id.editUserName));
        assertTrue(((RadioButton) profile.findViewById(R.id.rbFemale)).isChecked());
        assertEquals("Srikakulam", selected(R.id.spinnerStation));
        assertEquals("United States", selected(R.id.spinnerCountry));
        // For a country other than India, the state row is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.rlState).getVisibility());
    }

    /** A registered user started from the launcher, once the profile's own request is answered. */
    private void open(String mobile) {
        // These preferences make SplashActivity treat the user as logged in, with isProfiledFilled
        // unset, so it goes on to ProfileActivity.
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.MobileNo.toString(), mobile);
        prefs.setSharedPrefKey(Utility.SharePrefVariable.CountryCode.toString(), "91");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.CountryName.toString(), "India");
        SplashActivity splash = start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        waitUntil(() -> splash.isFinishing());
        profile = start(ProfileActivity.class, nextStarted(splash, ProfileActivity.class));
        // Waits for the profile request on the shared client to end, then idles so its answer
        // reaches the views.
        Dispatcher network = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
        waitUntil(() -> network.runningCallsCount() == 0);
        idle();
    }

    /** Opens the date picker from the DOB field, taps 7 March 1995 and OK. */
    private void pickBirthDate() {
        profile.findViewById(R.id.txtDOB).performClick();
        idle();
        // The picker is shown through the platform fragment manager under this tag.
        DatePickerDialog picker = (DatePickerDialog) profile.getFragmentManager().findFragmentByTag("DatePickerDialog");
        picker.onDayOfMonthSelected(1995, 2, 7);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
    }

    private void pick(int spinner, String value) {
        Spinner sp = profile.findViewById(spinner);
        // If no item matches, the selection is unchanged and the assertion below fails.
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).equals(value)) {
                sp.setSelection(i);
            }
        }
        idle();
        assertEquals(value, selected(spinner));
    }

    private String selected(int spinner) {
        Object item = ((Spinner) profile.findViewById(spinner)).getSelectedItem();
        // Null when the spinner has nothing selected.
        return item == null ? null : item.toString();
    }

    private String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    private String pref(Utility.SharePrefVariable key) {
        return prefs.getSharedPrefValue(key.toString(), "");
    }

    private String submit() {
        // Clears older toasts so an earlier message is not taken as this submit's result.
        ShadowToast.reset();
        profile.findViewById(R.id.btnSubmitProfile).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
