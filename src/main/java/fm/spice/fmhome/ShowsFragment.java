/*
 * Shows the schedule of shows for one selected day, using static state shared through
 * HomeActivity: selectedDate, weekDayPostion, cal, showList, scrollToPosition and stationModel.
 * onCreateView inflates the layout, then initControl binds the views and registers a local
 * receiver, then initMethod wires the previous and next day buttons. getShowList does not fetch
 * data: it redraws the list from HomeActivity.showList, loads the station image and broadcasts a
 * player-title request back to HomeActivity. The receiver and both day buttons call getShowList
 * again, and setShowLike sends a like through Retrofit and refreshes the rows when the reply
 * arrives.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adapter.clsShowAdapter;
import fm.spice.adaptermodel.clsShowModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowsFragment extends Fragment {

    /**
     * Inflated layout that every view lookup uses; the async like callbacks also take their Toast
     * context from it.
     */
    View rootView;
    Utility objUtility;
    RecyclerView recycleview;
    clsShowAdapter adapter;
    TextView tvNextDate, tvSelectedDate, tvPreviousDate;
    /**
     * Label format for the selected date, for example a Monday, 5 March is shown as "Mon 05 March"
     * in the default locale.
     */
    DateFormat day_date_month = new SimpleDateFormat("EEE dd MMMM");
    RelativeLayout loadingPanel, noDataFound;

    LinearLayoutManager linearLayoutManager;
    ImageView imgShowbg;
    DateFormat yyyy_mm_dd = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Method use for OnCreateView
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_shows, container, false);
        // initControl must run first, because initMethod uses the date views that it binds.
        initControl();
        initMethod();

        return rootView;
    }
    /**
     * Method used for init control
     */
    private void initControl() {
        try {
            // Unregistering before registering keeps a re-created view from leaving the same
            // receiver registered twice; a failure here is only logged.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        }catch (Exception e){
            Log.e("ShowNoBCF",e.getMessage());
        }

        // Stays registered until onDestroy, so station-change messages are received even while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mMessageReceiver,
                new IntentFilter("station_changed_show"));


        recycleview = rootView.findViewById(R.id.recycler_view_list);

        tvNextDate = rootView.findViewById(R.id.tvNextDate);
        tvSelectedDate = rootView.findViewById(R.id.tvSelectedDate);
        tvPreviousDate = rootView.findViewById(R.id.tvPreviousDate);

        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        noDataFound = rootView.findViewById(R.id.noDataFound);

        imgShowbg = rootView.findViewById(R.id.imgShowbg);

        // Only setShowLike uses this, to read the stored mobile number.
        objUtility = new Utility(getContext());
    }

    /**
     * Method used for init method
     */
    private void initMethod() {
        tvSelectedDate.setText(day_date_month.format(HomeActivity.selectedDate));
        tvPreviousDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("weekDayPostion < ", String.valueOf(HomeActivity.weekDayPostion));
                // Updates the shared position and date first, then HomeActivity.setShowList, and
                // only then getShowList, which redraws from whatever list that left in
                // HomeActivity.showList.
                HomeActivity.weekDayPostion--;
                HomeActivity.cal.add(Calendar.DATE,HomeActivity.weekDayPostion);
                HomeActivity.selectedDate = HomeActivity.cal.getTime();
                tvSelectedDate.setText(day_date_month.format(HomeActivity.selectedDate));
                HomeActivity.setShowList();
                getShowList();
                // Position 0 is the lower bound, so previous is hidden; INVISIBLE keeps its layout
                // space so the date label does not shift.
                if (HomeActivity.weekDayPostion == 0) {
                    tvPreviousDate.setVisibility(View.INVISIBLE);
                    tvNextDate.setVisibility(View.VISIBLE);
                } else {
                    tvPreviousDate.setVisibility(View.VISIBLE);
                    tvNextDate.setVisibility(View.VISIBLE);
                }
            }
        });
        tvNextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("weekDayPostion > ", String.valueOf(HomeActivity.weekDayPostion));
                HomeActivity.weekDayPostion++;
                HomeActivity.cal.add(Calendar.DATE,HomeActivity.weekDayPostion);
                HomeActivity.selectedDate = HomeActivity.cal.getTime();
                tvSelectedDate.setText(day_date_month.format(HomeActivity.selectedDate));
                HomeActivity.setShowList();
                getShowList();

                // Position 6 is the upper bound checked here, so next is hidden while previous
                // stays available.
                if (HomeActivity.weekDayPostion == 6) {
                    tvNextDate.setVisibility(View.INVISIBLE);
                    tvPreviousDate.setVisibility(View.VISIBLE);
                } else {
                    tvNextDate.setVisibility(View.VISIBLE);
                    tvPreviousDate.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Reloads the show list whenever the fragment resumes
     */
    @Override
    public void onResume() {

        // Redraws on every resume so that changes made to HomeActivity's shared state while paused
        // are shown.
        getShowList();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in initControl.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Method used for get show list
     */
    public void getShowList() {
        // The work below runs synchronously, so the panel is hidden again at the end of this
        // method.
        loadingPanel.setVisibility(View.VISIBLE);

        Log.e("getshowlist()","fired get show list event");

        // Same rule as the previous-day handler, except that next stays visible in both branches
        // here.
        if (HomeActivity.weekDayPostion == 0) {
            tvPreviousDate.setVisibility(View.INVISIBLE);
            tvNextDate.setVisibility(View.VISIBLE);
        }  else {
            tvPreviousDate.setVisibility(View.VISIBLE);
            tvNextDate.setVisibility(View.VISIBLE);
        }

        tvSelectedDate.setText(day_date_month.format(HomeActivity.selectedDate));

        // The image URL is the base_url_rj_profile string followed by the station's image path;
        // any exception, such as one from a null station model, is logged so the list below still
        // gets built.
        try {
            Picasso.with(getContext()).load(
                    getContext().getResources().getString(R.string.base_url_rj_profile) +
                            HomeActivity.stationModel.getStationImage()).noPlaceholder().fit().into(imgShowbg);
        } catch (Exception e) {
            Log.e("getShowList-Picasso",e.toString());
        }

        // A null or empty list shows the no-data overlay, but an adapter is still attached below.
        if (HomeActivity.showList != null && HomeActivity.showList.size() > 0) {
            noDataFound.setVisibility(View.GONE);
        } else {
            noDataFound.setVisibility(View.VISIBLE);
        }
        // A new layout manager and adapter are made on each call; the receiver's scroll branch
        // uses these fields, and the fragment is passed to the adapter.
        linearLayoutManager = new LinearLayoutManager(getContext());
        adapter = new clsShowAdapter(getContext(), HomeActivity.showList, this);
        recycleview.setLayoutManager(linearLayoutManager);
        recycleview.setAdapter(adapter);

        // Asks HomeActivity, which listens on the "HomeActivity" action, to update the player
        // title.
        Intent show_msg = new Intent("HomeActivity");
        show_msg.putExtra("message", "player_title");//"message" key and "player_title" value work together
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(show_msg);

        loadingPanel.setVisibility(View.GONE);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message_show");
            Log.d("receiver", "Got message show: " + message);
            // "refresh_show" redraws the whole list; "currentPlayingIdx" scrolls to
            // HomeActivity.scrollToPosition and rebinds the rows; any other value is ignored.
            if(message.equals("refresh_show")){
                getShowList();
            } else if(message.equals("currentPlayingIdx")) {
              if (HomeActivity.showList != null) {
                  // linearLayoutManager and adapter stay null until the first getShowList, so a
                  // failure here is logged rather than allowed to crash.
                  try {
                   linearLayoutManager.scrollToPosition(HomeActivity.scrollToPosition);
                   adapter.notifyDataSetChanged();
                  }catch (Exception e){
                      Log.e("ShowFragToPosition",e.toString());
                  }
                }
            }
        }
    };

    /***
     * Method used for set Show like
     *
     * @param showModel
     * @return Boolean
     */
    public boolean setShowLike(final clsShowModel showModel) {
        APInterface apiInterface = APIClient.getClientSpice().create(APInterface.class);
        // Falls back to an empty string when no mobile number has been stored.
        String mobileno = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
        Call<Object> call = apiInterface.setShowLike(showModel.getId(), mobileno, showModel.getLike());
        // The request runs asynchronously and Retrofit delivers these callbacks on the main
        // thread, so they can touch the views directly.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, final Response<Object> response) {


                // A reply without a body counts as a failure: the user gets a toast and the rows
                // are not refreshed.
                if (response.body() == null) {
                    Toast.makeText(rootView.getContext(), "Try after some time!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rebinds the rows so that the like state held in showModel is shown.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("Get Station ---> ", t.toString());
                // Hides the loading panel in case it is still showing when the request fails.
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), "Try after some time!", Toast.LENGTH_SHORT).show();
            }
        });
        // Returns true at once, before the request completes and whatever its outcome.
        return true;
    }
}
