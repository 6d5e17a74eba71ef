/*
 * Shows the housie games stored locally for the station that HomeActivity has selected, and lets
 * the user drop one. The list is reloaded from DatabaseHandler on every resume and whenever a
 * local broadcast named station_changed_housie arrives, so a station switch refreshes it without
 * rebuilding the view. The adapter is given this fragment. deleteHousie takes a row position in
 * the current list, calls the server first, and changes the local table only once a reply comes
 * back.
 */
package fm.spice.fmhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adapter.clsHousieAdapter;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.database.DatabaseHandler;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The housie tab: the selected station's housie games from the local table.
 */
public class HousieFragment extends Fragment {
    View rootView;
    RecyclerView recycleview;
    RelativeLayout noDataFound;
    LinearLayoutManager linearLayoutManager;
    clsHousieAdapter adapter;
    /**
     * The list the adapter shows. deleteHousie indexes into it, so it must be the list loaded
     * last.
     */
    List<clsHousieModel> housieList;

    /**
     * Set in initControl; deleteHousie reads the stored mobile number through it.
     */
    Utility objUtility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_housie, container, false);
        initControl();

        return rootView;
    }

    private void initControl() {
        try {
            // Unregistering first means that when the view is created again, the receiver is not
            // left registered twice. Two registrations would reload the list twice for each
            // broadcast.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        } catch (Exception ex) {
            Log.e("HousieNoBCF", ex.getMessage());
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("station_changed_housie"));
        recycleview = rootView.findViewById(R.id.recycler_view_list);
        objUtility = new Utility(getContext());
        noDataFound = rootView.findViewById(R.id.noDataFound);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is only logged. Whatever it holds, the list is reloaded for the
            // station now in HomeActivity.selectedStationID.
            String message = intent.getStringExtra("message_housie");
            Log.d("receiver", "Got message Housie: " + message);
            getHousieList();
        }
    };

    @Override
    public void onResume() {
        // Loading here rather than in onCreateView refreshes the list each time the tab comes back
        // to the foreground.
        getHousieList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initControl, so the receiver lasts as long as the
        // fragment and not just its view.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private void getHousieList() {
        DatabaseHandler db = new DatabaseHandler(getContext());
        // Reads the rows for the selected station id. A size of zero shows the empty-state view
        // instead of rows.
        housieList = db.getHousie(HomeActivity.selectedStationID);
        if (housieList.size() <= 0) {
            noDataFound.setVisibility(View.VISIBLE);
        } else {
            noDataFound.setVisibility(View.GONE);
        }
        // A new layout manager and adapter are built on every reload instead of updating the old
        // adapter, so the whole list is redrawn.
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycleview.setLayoutManager(linearLayoutManager);
        adapter = new clsHousieAdapter(getContext(), housieList, this);
        recycleview.setAdapter(adapter);
    }

    /**
     * Asks the server to drop this user's ticket, then removes the ticket (and a completed game)
     * from the local tables and reloads the list.
     */
    public void deleteHousie(int position) {
        final String housieID = housieList.get(position).getHousieID();
        APInterface apiInterface = APIClient.getClientSpice().create(APInterface.class);
        // An empty string is sent when no mobile number has been stored.
        String mobileNumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");

        Call<Object> call = apiInterface.deleteHousieByNumber(housieID, mobileNumber);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Any reply from the server, whatever its status code, leads to the local delete
                // and the reload.
                DatabaseHandler db = new DatabaseHandler(getContext());
                // housieID is parsed back to an int for the local delete. An id that is not a
                // whole number throws NumberFormatException here.
                db.DeleteHousie(Integer.parseInt(housieID));
                getHousieList();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On failure nothing local changes, so the game stays in the list.
                Log.e("Delete Housie ---> ", t.toString());
            }
        });
    }
}
