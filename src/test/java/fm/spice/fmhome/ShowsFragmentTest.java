/*
 * Checks the home screen's show list. It covers the number of rows for today, day-by-day
 * navigation, which single row is marked live and named in the playing-show label, a like kept on
 * the server across reloads, and a shows tab that was left ignoring later refreshes. Rows are
 * scrolled into view before they are read. Several tests replace the static HomeActivity.showList
 * and send a local broadcast so the fragment rebuilds from it.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.adaptermodel.clsShowModel;
import fm.spice.apicall.APIClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;

public class ShowsFragmentTest extends AppTestBase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(HomeActivity home, int i) {
        RecyclerView list = home.findViewById(R.id.recycler_view_list);
        // Scroll, then idle before asking for the holder; an off-screen position has no holder and
        // the lookup returns null.
        list.scrollToPosition(i);
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // The row's background color; rows that are not live read 0.
        return ((ColorDrawable) row.findViewById(R.id.llShow).getBackground()).getColor();
    }

    @Test
    public void todaysShowsAndTheNextDay() {
        HomeActivity home = openHome();
        idle();
        RecyclerView list = home.findViewById(R.id.recycler_view_list);
        // Station 1's schedule for today has six shows, and the last one runs across midnight.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Night Melodies", text(row(home, 0), R.id.tvShowName));
        assertEquals("Late Night Love", text(row(home, 5), R.id.tvShowName));
        assertEquals("22:00 - 01:00", text(row(home, 5), R.id.tvShowTime));

        View previous = home.findViewById(R.id.tvPreviousDate);
        String today = text(home.findViewById(android.R.id.content), R.id.tvSelectedDate);
        // 86400000 ms is one day.
        Date tomorrow = new Date(System.currentTimeMillis() + 86400000L);
        home.findViewById(R.id.tvNextDate).performClick();
        idle();
        // weekDayPostion counts days ahead of today: 1 after one next tap, and back to 0 after
        // previous.
        assertEquals(1, HomeActivity.weekDayPostion);
        assertEquals(new SimpleDateFormat("EEE dd MMMM").format(tomorrow),
                text(home.findViewById(android.R.id.content), R.id.tvSelectedDate));
        assertEquals(View.VISIBLE, previous.getVisibility());
        // The reloaded list's first show starts on tomorrow's date in yyyy-MM-dd form.
        assertTrue(HomeActivity.showList.get(0).getFrom_time().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow)));

        previous.performClick();
        idle();
        assertEquals(0, HomeActivity.weekDayPostion);
        assertEquals(today, text(home.findViewById(android.R.id.content), R.id.tvSelectedDate));
        // On today the previous link is INVISIBLE, so navigation cannot go before today.
        assertEquals(View.INVISIBLE, previous.getVisibility());
    }

    @Test
    public void onlyTheLiveShowIsHighlightedAndTitled() {
        HomeActivity home = openHome();
        idle();
        int highlight = home.getResources().getColor(R.color.colorPlayHighliter);
        // -1 means no live row has been found yet; a second match fails with its message.
        int live = -1;
        for (int i = 0; i < 6; i++) {
            if (background(row(home, i)) == highlight) {
                assertEquals("a second live row", -1, live);
                live = i;
            }
        }
        assertTrue("no live row", live >= 0);
        assertTrue(text(home.findViewById(android.R.id.content), R.id.txtPlayingShow)
                .endsWith(" ~ " + HomeActivity.showList.get(live).getShow_name()));
    }

    /** A show whose end is before its start on the same date runs until that time the next day. */
    @Test
    public void aShowPastMidnightIsLiveUntilItsEndNextDay() {
        HomeActivity home = openHome();
        // Example: if the time is now 11:00, the show runs from 10:00 to 09:59. Its end falls
        // before its start, so it is live now.
        Date from = new Date(System.currentTimeMillis() - 3600000L);
        String start = new SimpleDateFormat("HH:mm").format(from);
        String end = new SimpleDateFormat("HH:mm").format(new Date(from.getTime() - 60000L));
        String date = new SimpleDateFormat("yyyy-MM-dd ").format(from);
        List<clsShowModel> shows = new ArrayList<>();
        for (String name : new String[] {"Over Night", "Yesterday"}) {
            clsShowModel show = new clsShowModel();
            show.setShow_name(name);
            // The second show wraps the same way but on an old date, so it must not be live.
            show.setFrom_time(name.equals("Yesterday") ? "2000-01-01 10:00" : date + start);
            show.setTo_time(name.equals("Yesterday") ? "2000-01-01 09:59" : date + end);
            show.setMob_remarks("");
            show.setLike("");
            shows.add(show);
        }
        HomeActivity.showList = shows;
        // This broadcast makes the fragment rebuild its rows from the replaced showList.
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("station_changed_show").putExtra("message_show", "refresh_show"));
        idle();
        assertEquals(home.getResources().getColor(R.color.colorPlayHighliter), background(row(home, 0)));
        assertEquals(0, background(row(home, 1)));
        assertEquals(start + " - " + end + " ~ Over Night",
                text(home.findViewById(android.R.id.content), R.id.txtPlayingShow));
    }

    @Test
    public void aLikedShowIsKeptByTheServer() {
        HomeActivity home = openHome();
        idle();
        int accent = home.getResources().getColor(R.color.colorAccent);
        // Tapping like tints the icon with the accent color at once, before the server answers.
        row(home, 1).findViewById(R.id.imgShowLike).performClick();
        assertEquals(accent, tint(row(home, 1), R.id.imgShowLike));
        // The like request on the getClientSpice client must finish before the reload, or the
        // server may not have it yet.
        waitUntil(() -> ((OkHttpClient) APIClient.getClientSpice().callFactory()).dispatcher().runningCallsCount() == 0);

        // Reload station 1 through the spinner, by way of station 2.
        Spinner stations = home.findViewById(R.id.spStation);
        // A spinner fires no selection callback for the position already selected, hence the
        // detour through station 2; the position is the id minus one.
        for (String id : new String[] {"2", "1"}) {
            stations.setSelection(Integer.parseInt(id) - 1);
            waitUntil(() -> HomeActivity.showList.get(0).getId().startsWith(id));
        }
        assertEquals("Like", HomeActivity.showList.get(1).getLike());
        assertEquals(accent, tint(row(home, 1), R.id.imgShowLike));
        // Only the liked show comes back marked "Like"; its neighbour stays empty.
        assertEquals("", HomeActivity.showList.get(2).getLike());
    }

    /** The shows tab, once left for another, takes no more refreshes on its old views. */
    @Test
    public void aLeftShowsTabTakesNoMoreRefreshes() {
        HomeActivity home = openHome();
        idle();
        // Keeps the empty-state view from the tab's layout so it can be checked after that tab is
        // left.
        View empty = home.findViewById(R.id.noDataFound);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
        // An empty list would show the empty view if the old views still took refreshes; it stays
        // GONE.
        HomeActivity.showList = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).sendBroadcast(
                new Intent("station_changed_show").putExtra("message_show", "refresh_show"));
        idle();
        assertEquals(View.GONE, empty.getVisibility());
    }

    private static int tint(View row, int id) {
        // The icon tint is read from the ImageView's color filter.
        return ((PorterDuffColorFilter) ((ImageView) row.findViewById(id)).getColorFilter()).getColor();
    }
}
