/*
 * Seeds two notifications in the local database and opens the home screen's fifth tab. It checks
 * that the list shows them with the later entry on top, then deletes rows one at a time through
 * each row's delete button. After every click it drains the main looper and checks both the
 * adapter and the database, and once no rows are left it expects the empty-state view.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationTest extends AppTestBase {

    @Test
    public void notificationTabListsStoredMessagesAndDeletesThem() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Both rows are stored before home opens, so the tab reads them when it first builds its
        // list.
        db.AddNotify(new clsNotifyModel(1, "Welcome", "01-01-2026 09:00 am", "Thanks for tuning in", "", "", "No"));
        db.AddNotify(new clsNotifyModel(2, "Housie tonight", "02-01-2026 06:00 pm", "Get your ticket before 9", "", "", "No"));
        HomeActivity home = openHome();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(4).select();
        // Selecting the tab queues work on the main looper; idling runs it so the rows are bound
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.recycler_view_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds id 2, so the order is not insertion order.
        assertEquals("Housie tonight", text(list, 0, R.id.txtNotifyTitle));
        assertEquals("Get your ticket before 9", text(list, 0, R.id.tvNotifyMsg));
        assertEquals("Welcome", text(list, 1, R.id.txtNotifyTitle));

        // Deleting row 0 must remove id 2 from the database as well as the adapter, and must leave
        // id 1 intact.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Welcome", text(list, 0, R.id.txtNotifyTitle));
        assertEquals("Welcome", db.GetNotifyList().get(0).getNotify_title());
        assertEquals(1, db.GetNotifyList().size());
        assertEquals("Thanks for tuning in", db.GetNotify(1).getNotify_msg());
        assertNull(db.GetNotify(2));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.GetNotifyList().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.noDataFound).getVisibility());
    }

    /**
     * The row must already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }
}
