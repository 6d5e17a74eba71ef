/*
 * Inflates a station-change panel, finds its two buttons and attaches their click handlers.
 * onCreateView calls initControl, initMethod and initData in that order, because the listeners can
 * only be attached once the buttons have been looked up. Pressing cancel reports back to the host
 * through OnDialogDismissClosedListener with an empty string.
 */
package fm.spice.fmhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fm.spice.R;
import fm.spice.Utility;

public class ChangeStationFragment extends Fragment {
    Button btnChangeStation, btnCancel;
    View rootView;
    RecyclerView recycler_view_list;
    String selectedStation;
    Utility sharedPref;

    private OnDialogDismissClosedListener callBack;

    /**
     * The host implements this callback to learn that the panel was closed; the cancel path always
     * passes "" as the value.
     */
    public interface OnDialogDismissClosedListener {
        void onDismissDialog(String value);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_change_station, container, false);
        initControl();
        initMethod();
        initData();


        return rootView;
    }

    private void initControl() {
        sharedPref = new Utility(getContext());
        // findViewById
        btnChangeStation = rootView.findViewById(R.id.btnChangeStation);
        btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    private void initMethod() {

        // listener

        btnChangeStation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hosting context is expected to implement the dismiss listener
                callBack = (OnDialogDismissClosedListener) getContext();
                callBack.onDismissDialog("");
            }
        });
    }

    private void initData() {

    }
}
