/*
 * Lists radio jockeys from the shared HomeActivity.rjList and rebuilds the list on every resume
 * and on each local broadcast with the action "station_changed_dj". The receiver is registered in
 * initControl, which runs from onCreateView, and unregistered in onDestroy. The adapter is built
 * with this fragment, and setRJLike posts an RJ's like and notification state to the server and
 * redraws the list on success.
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
import android.widget.TextView;
import android.widget.Toast;


import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adapter.clsRJAdapter;
import fm.spice.adaptermodel.clsRJModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DJProfileFragment extends Fragment {
    View rootView;
    RecyclerView recycleview;
    RelativeLayout loadingPanel, noDataFound;
    LinearLayoutManager linearLayoutManager;
    clsRJAdapter adapter;
    TextView tvTitle;

    Utility objUtility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_djprofile, container, false);
        initControl();

        return rootView;
    }

    private void initControl() {
        try {
            // Unregistering before registering keeps a single registration if onCreateView runs
            // again on the same fragment instance; any exception here is only logged.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        } catch (Exception ex) {
            Log.e("DJNoBCF", ex.getMessage());
        }
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver, new IntentFilter("station_changed_dj"));
        recycleview = rootView.findViewById(R.id.recycler_view_list);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        objUtility = new Utility(getContext());
        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        noDataFound = rootView.findViewById(R.id.noDataFound);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message extra is only logged; any broadcast with this action triggers a rebuild
            // of the list.
            String message = intent.getStringExtra("message_dj");
            Log.d("receiver", "Got message DJProfile: " + message);
            getDJList();
        }
    };

    @Override
    public void onResume() {
        // The list is rebuilt on every resume, so edits made to HomeActivity.rjList elsewhere, for
        // example in the detail screen, appear when the user returns.
        getDJList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Nothing is fetched here: each call creates a new layout manager and a new adapter over
     * HomeActivity.rjList and runs synchronously, so "Loading RJs..." is replaced by the final
     * title within the same call; the adapter is created even when the list is null or empty and
     * noDataFound is shown.
     */
    private void getDJList() {
        loadingPanel.setVisibility(View.VISIBLE);
        tvTitle.setText("Loading RJs...");
        if(HomeActivity.rjList == null || HomeActivity.rjList.size() <= 0){
            noDataFound.setVisibility(View.VISIBLE);
        }else {
            noDataFound.setVisibility(View.GONE);
        }
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycleview.setLayoutManager(linearLayoutManager);
        adapter = new clsRJAdapter(getContext(), HomeActivity.rjList, this);
        recycleview.setAdapter(adapter);
        tvTitle.setText("Radio Jockey");
        loadingPanel.setVisibility(View.GONE);
    }

    /**
     * Sends the like and notification values already set on rjModel, together with the stored
     * mobile number and HomeActivity.selectedStationID; it returns true once the request is
     * queued, and only a non-null response body triggers a redraw.
     */
    public boolean setRJLike(final clsRJModel rjModel) {
        APInterface apiInterface = APIClient.getClientSpice().create(APInterface.class);
        String mobileNumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");

        Call<Object> call = apiInterface.setRJLike(rjModel.getId(),
                mobileNumber,
                rjModel.getLike(),
                HomeActivity.selectedStationID,
                rjModel.getNotification());

        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    Toast.makeText(rootView.getContext(), "Try after some time!", Toast.LENGTH_SHORT).show();
                    return;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed call is logged, the loading panel is hidden and a retry toast is shown;
                // the adapter is not refreshed.
                Log.e("Get Station ---> ", t.toString());
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), "Try after some time!", Toast.LENGTH_SHORT).show();
            }
        });

        return true;

    }
}
