/*
 * Checks how the station data that home fetches is merged into the local housie tables. Three
 * games are seeded as Pending with a stale title, and a server ticket for game 102 is requested
 * before home opens so its code can be compared. The test then switches stations back and forth;
 * this must neither duplicate ticket cells nor revert a status. The finally block drops the server
 * ticket before DeleteHousie is checked locally, so later tests start without it.
 */
package fm.spice.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.fmhome.HomeActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HousieTablesTest extends AppTestBase {

    @Test
    public void stationDataSyncsTheHousieTablesAndDeleteHousieKeepsOpenGames() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Games 102 and 199 belong to station 1 and game 299 to station 2. All three are seeded
        // with the title "Old title", so any other value read later came from the sync.
        db.AddHousie(game("102", "1"));
        db.AddHousie(game("199", "1"));
        db.AddHousie(game("299", "2"));
        APInterface api = APIClient.getClientSpice().create(APInterface.class);
        // The code is read from Response.uniqueCode of the reply to the ticket request.
        Object code = ((Map<?, ?>) ((Map<?, ?>) api.getHousieTicket("102", MOBILE).execute().body()).get("Response")).get("uniqueCode");
        try {
            HomeActivity home = openHome();
            // Game 101 was never seeded, so this row exists only because the sync inserted it.
            assertEquals("Mega Housie Night", db.getHousieByID("101").getHousieTitle());
            clsHousieModel known = db.getHousieByID("102");
            assertEquals("Afternoon Housie", known.getHousieTitle());
            assertEquals("On Going", known.getPlayingStatus());
            assertEquals(code, known.getTicketNo());
            assertEquals("Completed", db.getHousieByID("199").getPlayingStatus());
            // Station 2 has not been loaded yet, so its game keeps the seeded status.
            assertEquals("Pending", db.getHousieByID("299").getPlayingStatus());
            // A ticket holds 27 cells, three rows of nine.
            assertEquals(27, db.getHousieTicketData(102).size());

            // Fetch station 1 again by way of station 2: its ticket is not stored twice.
            Spinner stations = home.findViewById(R.id.spStation);
            // Selects index 1 (station 2), then index 0 (station 1); the id is index + 1. Waiting
            // for stationModel to report that id with a housie list keeps the next selection from
            // starting mid-load.
            for (int i : new int[]{1, 0}) {
                stations.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                String id = String.valueOf(i + 1);
                waitUntil(() -> HomeActivity.stationModel.getStationID().equals(id) && HomeActivity.stationModel.getHousieList() != null);
            }
            // After station 2 was loaded, its game carries the server's status, and reloading
            // station 1 still leaves 27 cells, not 54.
            assertEquals("Completed", db.getHousieByID("299").getPlayingStatus());
            assertEquals(27, db.getHousieTicketData(102).size());
        } finally {
            api.deleteHousieByNumber("102", MOBILE).execute();
        }

        // Deleting an On Going game keeps its row and status but clears its cells. Deleting the
        // Completed game 199 removes the row, after which getHousieByID returns a model whose id
        // is null rather than null itself.
        db.DeleteHousie(102);
        assertEquals("On Going", db.getHousieByID("102").getPlayingStatus());
        assertEquals(0, db.getHousieTicketData(102).size());
        db.DeleteHousie(199);
        assertNull(db.getHousieByID("199").getHousieID());
    }

    private static clsHousieModel game(String id, String station) {
        clsHousieModel game = new clsHousieModel();
        game.setHousieID(id);
        game.setRefStationID(station);
        game.setHousieTitle("Old title");
        game.setHousieDesc("");
        game.setHousieDate("2026-01-01");
        game.setFrom_Time("18:00:00");
        game.setTo_Time("19:00:00");
        game.setPlayingStatus("Pending");
        game.setTicketGenerated("false");
        return game;
    }
}
