/*
 * Exercises home's RJ tab and the RJ detail screen against the server. Rows are reached by
 * scrolling the recycler view and taking the bound view holder, and icon colours are read from
 * each ImageView's PorterDuff filter. Each like, dislike or notify tap is confirmed by polling the
 * station data until the server reflects it. Several tests rely on HomeActivity's static rjList,
 * which openHome fills and which some tests here overwrite or alter.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DJProfileTest extends AppTestBase {

    /**
     * Scrolling and idling lay out position i so a holder is bound there. If it is still not laid
     * out, findViewHolderForAdapterPosition returns null and the .itemView access throws.
     */
    private static View row(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_list);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int tint(View v, int id) {
        // Throws ClassCastException if the icon carries another kind of filter, and
        // NullPointerException if it has none.
        return ((PorterDuffColorFilter) ((ImageView) v.findViewById(id)).getColorFilter()).getColor();
    }

    private static int color(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /** Station 1's RJ at index i (show j of that RJ when j >= 0) as the server now reports it to MOBILE. */
    private static Object server(int i, int j, String key) throws Exception {
        // The reply is read as msg.stations[0].spiceRJ[i] for today's date in yyyy-MM-dd form.
        // With j = -1 the key comes from the RJ itself; with j >= 0 it comes from that RJ's
        // Shows[j].
        Map<?, ?> reply = (Map<?, ?>) APIClient.getClientSpice2().create(APInterface.class)
                .getAllData(MOBILE, new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "1").execute().body();
        Map<?, ?> station = (Map<?, ?>) ((List<?>) ((Map<?, ?>) reply.get("msg")).get("stations")).get(0);
        Map<?, ?> rj = (Map<?, ?>) ((List<?>) station.get("spiceRJ")).get(i);
        return (j < 0 ? rj : (Map<?, ?>) ((List<?>) rj.get("Shows")).get(j)).get(key);
    }

    /**
     * Tab index 1 holds the RJ list, and idling lets its fragment bind the rows.
     */
    private HomeActivity openRjTab() {
        HomeActivity home = openHome();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void rjRowsLikeDislikeAndNotify() throws Exception {
        HomeActivity home = openRjTab();
        RecyclerView list = home.findViewById(R.id.recycler_view_list);
        View first = row(home, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kiran", text(first, R.id.tvRJName));
        assertEquals("Morning Drive, Afternoon Adda, Late Night Love", text(first, R.id.tvRJShows));

        // The tint is checked right after the click, so the colour changes locally without waiting
        // for the server's reply.
        first.findViewById(R.id.imgRJLike).performClick();
        assertEquals(color(R.color.colorAccent), tint(first, R.id.imgRJLike));
        // The like is sent asynchronously, so the server is polled until it reports it.
        waitUntil(() -> "Like".equals(server(0, -1, "like")));
        first.findViewById(R.id.imgNotify).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You will be notified"));
        assertEquals(color(R.color.colorAccent), tint(first, R.id.imgNotify));
        View second = row(home, 1);
        second.findViewById(R.id.imgRJDisLike).performClick();
        assertEquals(color(R.color.colorRed), tint(second, R.id.imgRJDisLike));
        // The dislike on the second RJ is checked together with the first RJ's notification; the
        // first RJ's like is then read again to show the second RJ's tap left it alone.
        waitUntil(() -> "TRUE".equals(server(0, -1, "notification")) && "Dislike".equals(server(1, -1, "like")));
        assertEquals("Like", server(0, -1, "like"));
    }

    @Test
    public void aRowOpensTheRjWithItsShows() throws Exception {
        HomeActivity home = openRjTab();
        // Row 1 is the RJ Swathi, whose id "12" travels to the detail screen as the rjid extra.
        row(home, 1).performClick();
        Intent opened = nextStarted(home, DJProfileDetailActivity.class);
        assertEquals("12", opened.getStringExtra("rjid"));
        DJProfileDetailActivity detail = start(DJProfileDetailActivity.class, opened);
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("Swathi", text(screen, R.id.txtName));
        assertEquals("RJ Swathi hosts Weekend Breakfast, Filmy Hits, Evening Express on Vizianagaram.",
                text(screen, R.id.txtDesc));
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.recycler_view_list)).getAdapter().getItemCount());
        assertEquals("Filmy Hits", text(row(detail, 1), R.id.txtShowName));

        // Like and then Dislike on the same RJ: the server ends on Dislike, as the last check
        // confirms.
        screen.findViewById(R.id.imgRJLike).performClick();
        waitUntil(() -> "Like".equals(server(1, -1, "like")));
        screen.findViewById(R.id.imgRJDisLike).performClick();
        assertEquals(color(R.color.colorRed), tint(screen, R.id.imgRJDisLike));
        waitUntil(() -> "Dislike".equals(server(1, -1, "like")));
        screen.findViewById(R.id.imgNotify).performClick();
        assertEquals(color(R.color.colorAccent), tint(screen, R.id.imgNotify));
        // Show row 0 is liked and row 1 disliked; the list position matches the index of Shows in
        // the server data, as the later check reads Shows 0 and 1.
        row(detail, 0).findViewById(R.id.imgShowLike).performClick();
        View filmy = row(detail, 1);
        filmy.findViewById(R.id.imgShowDislike).performClick();
        assertEquals(color(R.color.colorRed), tint(filmy, R.id.imgShowDislike));
        waitUntil(() -> "TRUE".equals(server(1, -1, "notification"))
                && "Like".equals(server(1, 0, "like")) && "Dislike".equals(server(1, 1, "like")));
        assertEquals("Dislike", server(1, -1, "like"));
    }

    /** An RJ the shared list lacks: no list after a process restart, or a list without that RJ. */
    @Test
    public void anRjMissingFromTheListShowsNoProfile() {
        // No openHome has run, so there is no shared RJ list to look the id up in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DJProfileDetailActivity.class).putExtra("rjid", "11");
        start(DJProfileDetailActivity.class, intent);
        assertEquals("No profile found!", ShadowToast.getTextOfLatestToast());
        // The second start uses an empty list. A count of 2 shows that this start also raised the
        // toast.
        HomeActivity.rjList = new ArrayList<>();
        start(DJProfileDetailActivity.class, intent);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** The server refuses a like for an RJ it no longer has: the user is asked to try again. */
    @Test
    public void aRefusedLikeAsksToTryAgain() {
        openHome();
        // The first listed RJ is renamed to id 19, so the detail screen finds it locally while the
        // server does not know that id.
        HomeActivity.rjList.get(0).setId("19");
        DJProfileDetailActivity detail = start(DJProfileDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DJProfileDetailActivity.class).putExtra("rjid", "19"));
        detail.findViewById(R.id.imgRJLike).performClick();
        waitUntil(() -> "Try after some time!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The RJ tab, once left for another, takes no more station broadcasts on its old views. */
    @Test
    public void aLeftRjTabTakesNoMoreBroadcasts() {
        // The RJ tab's empty-state view is kept before the tab is left. If its old receiver still
        // listened, emptying rjList and sending the refresh would make that view visible.
        HomeActivity home = openRjTab();
        View empty = home.findViewById(R.id.noDataFound);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        HomeActivity.rjList = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("station_changed_dj").putExtra("message_dj", "refresh_dj"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
    }
}
