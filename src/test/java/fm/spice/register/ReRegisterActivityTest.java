/*
 * Opening ReRegisterActivity with the login and profile flags set to "true" turns both to "false".
 * Its register button then starts RegisterActivity and finishes the notice screen.
 */
package fm.spice.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReRegisterActivityTest extends AppTestBase {

    @Test
    public void clearsTheLoginAndItsButtonOpensRegistration() {
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "true");
        prefs.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "true");
        ReRegisterActivity notice = start(ReRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReRegisterActivity.class));
        assertEquals("false", prefs.getSharedPrefValue(Utility.SharePrefVariable.isLoggedIn.toString(), ""));
        assertEquals("false", prefs.getSharedPrefValue(Utility.SharePrefVariable.isProfiledFilled.toString(), ""));
        notice.findViewById(R.id.btnRegister).performClick();
        nextStarted(notice, RegisterActivity.class);
        assertTrue(notice.isFinishing());
    }
}
