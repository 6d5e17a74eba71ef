/*
 * Checks that a push-token refresh while home is open stores the new token under BGID and resends
 * the stored profile, which the local station server then reports back through getUserInfoNew.
 */
package fm.spice.service;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;

import fm.spice.AppTestBase;
import fm.spice.Utility;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFirebaseInstanceIDServiceTest extends AppTestBase {

    @Test
    public void tokenRefreshWithHomeOpenResendsTheProfileAndStoresTheToken() {
        openHome();
        String mobile = "9876500014";
        String[][] profile = {{"UserName", "Token Tester"}, {"Sex", "Female"}, {"DOB", "25/12/1990"}, {"MobileNo", mobile},
                {"ProfileCountryName", "India"}, {"State", "Andhra Pradesh"}, {"District", "Kakinada"},
                {"Mandal", "Kakinada Urban"}, {"defaultStation", "Kakinada"}};
        for (String[] p : profile) {
            // valueOf turns each name into its preference key and throws for a name that is not
            // one.
            prefs.setSharedPrefKey(Utility.SharePrefVariable.valueOf(p[0]).toString(), p[1]);
        }
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // BGID must hold the same token that FirebaseInstanceId hands out.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), ""));

        APInterface api = APIClient.getClient().create(APInterface.class);
        Map<?, ?>[] info = new Map<?, ?>[1];
        // The resend completes asynchronously, so the server is polled until it reports the new
        // name. The one-slot array lets the lambda keep the last reply for the checks below.
        waitUntil(() -> "Token Tester".equals((info[0] = (Map<?, ?>) api.getUserInfoNew(mobile, "91", "1.7.2").execute().body()).get("Name")));
        // The server reports Sex as Gender, defaultStation as Station and ProfileCountryName as
        // Country.
        assertEquals("Female", info[0].get("Gender"));
        assertEquals("Kakinada", info[0].get("Station"));
        assertEquals("India", info[0].get("Country"));
    }
}
