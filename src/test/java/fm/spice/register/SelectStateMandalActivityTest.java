/*
 * Checks the state, district and mandal picker under Robolectric. Opened with a previous choice,
 * it shows that choice. Tapping a mandal after changing state and district finishes the screen
 * with all three names. The helpers drive the spinners and read list rows, idling the main looper
 * first so selection listeners and list layout have run.
 */
package fm.spice.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.adaptermodel.clsPincodeModel;
import fm.spice.database.DatabaseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SelectStateMandalActivityTest extends AppTestBase {

    private SelectStateMandalActivity screen;

    @Test
    public void opensOnThePreviousChoiceAndReturnsTheTappedMandal() {
        // The three extras are the previous choice the screen should open on.
        screen = start(SelectStateMandalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectStateMandalActivity.class)
                        .putExtra("selectedState", "Karnataka")
                        .putExtra("selectedDistrict", "Dharwad")
                        .putExtra("selectedMandal", "Hubballi"));
        assertEquals("Karnataka", selected(R.id.spState));
        assertEquals("Dharwad", selected(R.id.spDistrict));
        // Row 0 is the placeholder, so row 1 holds the first mandal listed.
        assertEquals("Hubballi", row(1).getText().toString());

        // State is picked first; Hyderabad is then looked up among the district spinner's entries.
        pick(R.id.spState, "Telangana");
        pick(R.id.spDistrict, "Hyderabad");
        TextView golconda = row(2);
        assertEquals("Golconda", golconda.getText().toString());
        ((View) golconda.getParent()).performClick(); // the row

        // Clicking the row's view, the parent of its name text, must finish the screen with
        // RESULT_OK and the three chosen names as extras.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Telangana", result.getStringExtra("StateName"));
        assertEquals("Hyderabad", result.getStringExtra("DistrictName"));
        assertEquals("Golconda", result.getStringExtra("MandalName"));

        // After the pick, the database's first pincode row is read directly and must name
        // Visakhapatnam and Bheemunipatnam.
        clsPincodeModel first = new DatabaseHandler(screen).getPincodeList().get(0);
        assertEquals("Visakhapatnam", first.getDistrinct_name());
        assertEquals("Bheemunipatnam", first.getMandal_name());
    }

    /**
     * Selects every entry equal to value, so with duplicates the last one wins; if none match, the
     * selection stays and the final assertion fails. Idling the main looper lets the spinner's
     * selection listener run before the check.
     */
    private void pick(int spinner, String value) {
        Spinner sp = screen.findViewById(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            if (sp.getItemAtPosition(i).equals(value)) {
                sp.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value, selected(spinner));
    }

    /**
     * Fails with a NullPointerException if the spinner has no selected item.
     */
    private String selected(int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getSelectedItem().toString();
    }

    /** The mandal list's row at that position (0 is the "< Select Mandal >" row). */
    private TextView row(int position) {
        // Idling first lets the adapter update and lay out its rows; a position that is not laid
        // out gives no view holder, and the call fails.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvMandal);
    }
}
