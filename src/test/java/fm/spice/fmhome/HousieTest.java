/*
 * Walks the housie tab and HousieActivity against the server. Games are listed with their
 * statuses, and a requested ticket's 27 cells are compared with the server's HousieNo grid. A cell
 * is marked and unmarked through the local database, and the call button opens the dialer. A
 * finished game's ticket is then deleted both locally and on the server. Rows are found by title
 * rather than position. The After method deletes the server tickets of games 101 to 103, so each
 * test starts with none.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HousieTest extends AppTestBase {
    /**
     * JUnit builds a new instance for each test, so each test and its After method share one
     * client.
     */
    private final APInterface api = APIClient.getClientSpice().create(APInterface.class);

    @After
    public void dropServerTickets() throws Exception {
        for (String id : new String[]{"101", "102", "103"}) {
            api.deleteHousieByNumber(id, MOBILE).execute();
        }
    }

    @Test
    public void housieTabTicketMarkCallAndDelete() throws Exception {
        // A ticket the user got for yesterday's game, so the tab shows one to delete.
        api.getHousieTicket("103", MOBILE).execute();
        HomeActivity home = openHome();
        RecyclerView list = housieTab(home);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Upcoming", status(row(list, "Mega Housie Night")));
        assertEquals("On-Going", status(row(list, "Afternoon Housie")));
        assertEquals("Completed", status(row(list, "Yesterday's Evening Housie")));

        row(list, "Afternoon Housie").findViewById(R.id.llTicket).performClick();
        Intent intent = nextStarted(home, HousieActivity.class);
        assertEquals("102", intent.getStringExtra("HousieID"));
        HousieActivity housie = start(HousieActivity.class, intent);
        housie.findViewById(R.id.btnRequestTicket).performClick();
        TextView ticketNo = housie.findViewById(R.id.txtTicketNo);
        waitUntil(() -> ticketNo.getText().toString().startsWith("Ticket No : "));
        Map<?, ?> ticket = serverTicket("102");
        assertEquals("Ticket No : " + ticket.get("uniqueCode"), ticketNo.getText().toString());
        List<String> numbers = new ArrayList<>();
        for (Object r : (List<?>) ticket.get("HousieNo")) {
            for (Object n : (List<?>) r) {
                // Each number is compared as a whole number; any entry that is not a Double
                // becomes an empty string, matching a blank cell's text.
                numbers.add(n instanceof Double ? String.valueOf(((Double) n).intValue()) : "");
            }
        }
        assertEquals(27, numbers.size());
        for (int i = 0; i < 27; i++) {
            assertEquals(numbers.get(i), cell(housie, i).getText().toString());
        }

        // Finds the first cell holding a number, so the click below marks a real number.
        int k = 0;
        while (numbers.get(k).isEmpty()) {
            k++;
        }
        TextView cell = cell(housie, k);
        // The first click marks the cell: a round background and IsAnnounced 1 in the database.
        // The second click asks for confirmation, and its positive button resets both.
        cell.performClick();
        assertEquals(R.drawable.bg_round, shadowOf(cell.getBackground()).getCreatedFromResId());
        assertEquals(1, announced(102, k));
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, announced(102, k));
        assertNull(cell.getBackground());

        View call = housie.findViewById(R.id.fabCall);
        assertEquals(View.VISIBLE, call.getVisibility());
        // Opening the dialer needs no call permission.
        call.performClick();
        Intent dial = shadowOf(housie).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());
        housie.finish();

        // housieTab is called again to rebuild the list. Game 103's 27 cells are stored locally
        // because its ticket came with the station data.
        list = housieTab(home);
        assertEquals(27, new DatabaseHandler(home).getHousieTicketData(103).size());
        View delete = row(list, "Yesterday's Evening Housie").findViewById(R.id.imgDeleteHousie);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        RecyclerView shown = list;
        // Deleting the completed game drops the row count from 3 to 2, clears its local cells and
        // leaves an empty uniqueCode on the server.
        waitUntil(() -> shown.getAdapter().getItemCount() == 2);
        assertEquals(0, new DatabaseHandler(home).getHousieTicketData(103).size());
        assertEquals("", serverTicket("103").get("uniqueCode"));
    }

    @Test
    public void pendingGameTicketCountsDownToItsStart() {
        openHome();
        HousieActivity housie = start(HousieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HousieActivity.class).putExtra("HousieID", "101"));
        housie.findViewById(R.id.btnRequestTicket).performClick();
        waitUntil(() -> housie.findViewById(R.id.llStartHousie).getVisibility() == View.VISIBLE);
        String text = ((TextView) housie.findViewById(R.id.txtTicketNo)).getText().toString();
        // Game 101 has not started, so the ticket label shows a countdown: two digits each for
        // hours, minutes and seconds, with minutes and seconds 00 to 59.
        assertTrue(text, text.matches("COUNTDOWN : \\d\\d:[0-5]\\d:[0-5]\\d"));
    }

    /** The server answers an error for a game it no longer has: the ticket can be requested again. */
    @Test
    public void aRefusedTicketRequestCanBeMadeAgain() {
        openHome();
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // A copy of game 102 stored under id 199, which the server does not know, so the request
        // is answered with an error.
        clsHousieModel gone = db.getHousieByID("102");
        gone.setHousieID("199");
        db.AddHousie(gone);
        HousieActivity housie = start(HousieActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HousieActivity.class).putExtra("HousieID", "199"));
        View request = housie.findViewById(R.id.btnRequestTicket);
        request.performClick();
        waitUntil(() -> request.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, housie.findViewById(R.id.loadingPanel).getVisibility());
    }

    /**
     * Selecting tab 0 first makes the later selection of tab 2 a real change even when tab 2 is
     * already current; TabLayout treats a repeated select of the current tab as a reselect.
     */
    private static RecyclerView housieTab(HomeActivity home) {
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.recycler_view_list);
    }

    /**
     * Each position is scrolled into view and laid out before its title is read. An AssertionError
     * names the title if no row matches.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.txtHousieTitle)).getText().toString().equals(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String status(View row) {
        return ((TextView) row.findViewById(R.id.txtHousieStatus)).getText().toString();
    }

    private static TextView cell(HousieActivity housie, int i) {
        // The cell index maps to ids txtCal<row><column>, both 1-based; for i = 10 that is row 2,
        // column 2, so txtCal22.
        return housie.findViewById(housie.getResources().getIdentifier("txtCal" + (i / 9 + 1) + (i % 9 + 1), "id", "fm.spice"));
    }

    /**
     * Reads the IsAnnounced flag of the i-th stored cell for the game; an index past the stored
     * cells throws.
     */
    private static int announced(int housieId, int i) {
        return new DatabaseHandler(RuntimeEnvironment.getApplication()).getHousieTicketData(housieId).get(i).getIsAnnounced();
    }

    /** The game's ticket for MOBILE as the server reports it in the station data. */
    private static Map<?, ?> serverTicket(String housieId) throws Exception {
        // Station 1 is requested with an empty date and read as stations[0]. The loop returns the
        // housieByNumber map of the game whose HousieID matches.
        Map<?, ?> body = (Map<?, ?>) APIClient.getClientSpice2().create(APInterface.class).getAllData(MOBILE, "", "1").execute().body();
        Map<?, ?> station = (Map<?, ?>) ((List<?>) ((Map<?, ?>) body.get("msg")).get("stations")).get(0);
        for (Object game : (List<?>) station.get("housieList")) {
            if (((Map<?, ?>) game).get("HousieID").equals(housieId)) {
                return (Map<?, ?>) ((Map<?, ?>) game).get("housieByNumber");
            }
        }
        throw new AssertionError("no game " + housieId);
    }
}
