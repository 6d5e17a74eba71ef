package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;

import org.junit.Test;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void homeLoadsTheStationsShowsRjsAndHousies() {
        HomeActivity home = openHome();
        assertEquals("1", HomeActivity.selectedStationID);
        assertEquals(6, HomeActivity.showList.size());
        assertTrue(HomeActivity.rjList.size() > 0);
        assertEquals(3, HomeActivity.housieList.size());
        waitUntil(() -> !((TextView) home.findViewById(R.id.txtPlayingShow)).getText().toString().startsWith("Welcome"));
    }
}
