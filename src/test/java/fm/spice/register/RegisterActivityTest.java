/*
 * Drives RegisterActivity through mobile number entry and OTP checking against the local server.
 * The SMS carrying the code is printed to standard output, so submit sends System.out into the sms
 * buffer while the request runs and the code is read from there. Tests cover the country list, the
 * number checks and their toasts, the offline case, the edit button going back to number entry,
 * and a right code logging in and opening ProfileActivity.
 */
package fm.spice.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.Utility;
import fm.spice.apicall.APIClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestBase {

    private RegisterActivity reg;
    /**
     * Holds everything printed during submit calls; the OTP is pulled from it by regex.
     */
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();

    @Test
    public void registersWithTheOtpAndOpensTheProfile() {
        open();
        Spinner country = reg.findViewById(R.id.spinnerCountry);
        // Six countries are offered, with India selected by default.
        assertEquals(6, country.getCount());
        assertEquals("India (+91)", country.getSelectedItem());
        assertNull(submit(MOBILE));
        assertEquals("+91 " + MOBILE, ((TextView) reg.findViewById(R.id.txtMobile)).getText().toString());
        // The OTP request goes out on entry; the user reads the code from the SMS the stand-in prints.
        String otp = sms.toString().replaceAll("(?s).*your OTP is (\\d+).*", "$1");
        assertEquals(4, otp.length());
        // The server checks the typed code: the device keeps no copy of it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("fm.spice.preferences", 0).getAll().containsValue(otp));
        verify("0000");
        // The code check answers asynchronously, so the test waits for a toast before reading it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Enter valid OTP!", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the login flag unset.
        assertEquals("", pref(Utility.SharePrefVariable.isLoggedIn));
        verify(otp);
        waitUntil(() -> reg.isFinishing());
        assertEquals("true", pref(Utility.SharePrefVariable.isLoggedIn));
        assertEquals(16, pref(Utility.SharePrefVariable.SKey).length());
        nextStarted(reg, ProfileActivity.class);
    }

    @Test
    public void mobileNumberChecksThenEditGoesBackToStepOne() {
        open();
        assertEquals("Enter your mobile number!", submit(""));
        // Nine digits fail for India and four fail for the United States, while five pass for the
        // United States later, so the length rule follows the country.
        assertEquals("Enter valid Mobile Number!", submit("987654321"));
        ((Spinner) reg.findViewById(R.id.spinnerCountry)).setSelection(1); // United States (+1)
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter valid Mobile Number!", submit("1234"));
        // More than 15 digits cannot be typed: the field keeps 15.
        ((EditText) reg.findViewById(R.id.editMobile)).setText("1234567890123456");
        assertEquals(15, ((EditText) reg.findViewById(R.id.editMobile)).getText().length());
        ConnectivityManager cm = (ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Removes the active network to reach the offline toast; the screen stays on number entry,
        // and the original network is put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("Check Internet Connection.!", submit("12345"));
        assertNotNull(reg.findViewById(R.id.editMobile));
        shadowOf(cm).setActiveNetworkInfo(network);
        assertNull(submit("12345"));
        assertEquals("+1 12345", ((TextView) reg.findViewById(R.id.txtMobile)).getText().toString());
        // The saved country code is the selected country's, with no plus sign.
        assertEquals("1", pref(Utility.SharePrefVariable.CountryCode));
        reg.findViewById(R.id.imgEdit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Edit returns to number entry: the OTP field is gone and the typed number is kept.
        assertNull(reg.findViewById(R.id.editOTP));
        assertEquals("12345", ((EditText) reg.findViewById(R.id.editMobile)).getText().toString());
    }

    private void open() {
        reg = start(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
    }

    private String pref(Utility.SharePrefVariable key) {
        return prefs.getSharedPrefValue(key.toString(), "");
    }

    /** Types the number, taps register and returns the toast shown, if any; the SMS sent is kept in sms. */
    private String submit(String mobile) {
        ((EditText) reg.findViewById(R.id.editMobile)).setText(mobile);
        // The real System.out is kept so the finally block restores it even if a wait fails.
        PrintStream out = System.out;
        System.setOut(new PrintStream(sms, true));
        try {
            // The toast is read straight after the tap; then the test waits for the OTP request on
            // the shared client to end.
            String toast = tap(R.id.btnRegister);
            Dispatcher network = ((OkHttpClient) APIClient.getClient().callFactory()).dispatcher();
            waitUntil(() -> network.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
            return toast;
        } finally {
            System.setOut(out);
        }
    }

    private String verify(String otp) {
        ((EditText) reg.findViewById(R.id.editOTP)).setText(otp);
        return tap(R.id.btnVerify);
    }

    private String tap(int id) {
        // Clears older toasts so a null return means this tap showed none.
        ShadowToast.reset();
        reg.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
