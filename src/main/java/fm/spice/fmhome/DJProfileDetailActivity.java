/*
 * Shows one radio jockey's profile, chosen by the "rjid" intent extra from the shared
 * HomeActivity.rjList, with like, dislike and notification toggles and a list of that RJ's shows.
 * onCreate calls initControl, initMethod and initData in that order: views are found, listeners
 * are attached, then initData fills the views and sets isDataLoaded, which every toggle checks
 * before it touches rjModel. Each toggle edits rjModel in place and then sends its like and
 * notification state together through setRJLike. setRJShowLike is public; it sends one show's like
 * value and refreshes the shows adapter when the call succeeds.
 */
package fm.spice.fmhome;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adapter.clsRJShowsAdapter;
import fm.spice.adaptermodel.clsRJModel;
import fm.spice.adaptermodel.clsRJShowsModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DJProfileDetailActivity extends AppCompatActivity {

    ImageView imgProfile, imgRJLike, imgRJDisLike, imgNotify, imgProfileBG;
    TextView txtName, txtDesc, txtShowList, txtShowsByRJ;
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    clsRJShowsAdapter adapter;
    List<clsRJShowsModel> rjShowList;
    /**
     * This is the element of HomeActivity.rjList whose id matches rjid, taken by reference, so
     * setLike and setNotification change the entry in that shared list.
     */
    clsRJModel rjModel;
    String rjid;
    FloatingActionButton fab;
    RelativeLayout loadingPanel;
    /**
     * Stays false until initData finds a matching RJ with a non-null show list; while it is false
     * all three toggle handlers do nothing.
     */
    boolean isDataLoaded = false;
    ScrollView svProfile;

    Utility objUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djprofile_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Radio Jockey");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initControl();
        initMethod();
        initData();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled as back;
        // the return value still comes from the superclass call.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void initControl() {
        imgProfileBG = findViewById(R.id.imgProfileBG);
        imgProfile = findViewById(R.id.imgProfile);
        txtName = findViewById(R.id.txtName);
        txtShowsByRJ = findViewById(R.id.txtShowsByRJ);
        txtDesc = findViewById(R.id.txtDesc);
        txtShowList = findViewById(R.id.txtShowList);
        // The show-list heading starts hidden and is shown only when initData finds at least one
        // show.
        txtShowList.setVisibility(View.GONE);
        imgRJLike = findViewById(R.id.imgRJLike);
        imgRJDisLike = findViewById(R.id.imgRJDisLike);
        imgNotify = findViewById(R.id.imgNotify);
        recyclerView = findViewById(R.id.recycler_view_list);
        objUtility = new Utility(this);
        loadingPanel = findViewById(R.id.loadingPanel);
        svProfile = findViewById(R.id.svProfile);

    }

    private void initMethod() {
        imgRJLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch to "Like" when the RJ is not already liked
                if (isDataLoaded && (rjModel.getLike().trim().equals("") || rjModel.getLike().trim().equals("Dislike"))) {
                    rjModel.setLike("Like");
                    // setRJLike returns true as soon as the request is queued, so the icon colours
                    // change at once; a server error shows up only as a toast from the callback,
                    // and rjModel keeps the new value.
                    if (setRJLike()) {
                        imgRJLike.setColorFilter(getResources().getColor(R.color.colorAccent));
                        imgRJDisLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                    } else {
                        Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        imgRJDisLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch to "Dislike" when the RJ is not already disliked
                if (isDataLoaded && (rjModel.getLike().trim().equals("") || rjModel.getLike().trim().equals("Like"))) {
                    // Dislike is marked with colorRed on the dislike icon, while like uses
                    // colorAccent, and the opposite icon turns grey in both cases.
                    rjModel.setLike("Dislike");
                    if (setRJLike()) {
                        imgRJLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                        imgRJDisLike.setColorFilter(getResources().getColor(R.color.colorRed));
                    } else {
                        Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        imgNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle show notifications for this RJ
                if (isDataLoaded) {

                    // Notification states map as follows: "" turns on to "TRUE", "TRUE" turns off
                    // to "FALSE", and any other value, including "FALSE", turns on to "TRUE".
                    if (rjModel != null && rjModel.getNotification() != null) {
                        if (rjModel.getNotification().trim().equals("")) {
                            // getFirstname() must be non-null here, because it is upper-cased for
                            // the toast text.
                            Toast.makeText(DJProfileDetailActivity.this, "You will be notified prior to 15min of your favourite RJ " + rjModel.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                            rjModel.setNotification("TRUE");
                            if (setRJLike()) {
                                imgNotify.setColorFilter(getResources().getColor(R.color.colorAccent));
                            } else {
                                Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (!rjModel.getNotification().trim().equals("")) {
                            if (rjModel.getNotification().equals("TRUE")) {
                                Toast.makeText(DJProfileDetailActivity.this, "Oh... You will miss your favourite RJ " + rjModel.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                                rjModel.setNotification("FALSE");
                                if (setRJLike()) {
                                    imgNotify.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                                } else {
                                    Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(DJProfileDetailActivity.this, "You will be notified prior to 15min of your favourite RJ " + rjModel.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                                rjModel.setNotification("TRUE");
                                if (setRJLike()) {
                                    imgNotify.setColorFilter(getResources().getColor(R.color.colorAccent));
                                } else {
                                    Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        // The loading panel is hidden only at the end of the success path; the missing-extra
        // branch and the early return for a null show list both leave it showing.
        loadingPanel.setVisibility(View.VISIBLE);
        isDataLoaded = false;
        if (getIntent().hasExtra("rjid")) {
            rjid = getIntent().getStringExtra("rjid");

            // The list is scanned linearly, the null check in the loop condition guards the
            // lookup, and the first matching id wins because of the break.
            for (int i = 0; HomeActivity.rjList != null && i < HomeActivity.rjList.size(); i++) {
                if (rjid.equals(HomeActivity.rjList.get(i).getId())) {
                    rjModel = HomeActivity.rjList.get(i);
                    // Set the RJ detail to the activity fields
                    Picasso.with(DJProfileDetailActivity.this)
                            .load((getResources().getString(R.string.base_url_rj_profile) + rjModel.getImage()))
                            .noPlaceholder()
                            .fit()
                            .into(imgProfile);

                    Picasso.with(DJProfileDetailActivity.this)
                            .load((getResources().getString(R.string.base_url_rj_profile) + rjModel.getImage()))
                            .noPlaceholder()
                            .fit()
                            .into(imgProfileBG);


                    txtName.setText(rjModel.getFirstname());
                    txtDesc.setText(rjModel.getDescription());
                    txtShowsByRJ.setText(rjModel.getShowname());
                    String like = rjModel.getLike();
                    String notification = rjModel.getNotification();

                    // "" greys both icons, "Like" colours like with the accent, "Dislike" colours
                    // dislike red, and any other value leaves the icons as they were.
                    if (like.trim().equals("")) {
                        imgRJLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                        imgRJDisLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                    } else if (like.trim().equals("Like")) {
                        imgRJLike.setColorFilter(getResources().getColor(R.color.colorAccent));
                        imgRJDisLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                    } else if (like.trim().equals("Dislike")) {
                        imgRJLike.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                        imgRJDisLike.setColorFilter(getResources().getColor(R.color.colorRed));
                    }

                    // The bell is lit only for a non-empty value other than "FALSE", such as
                    // "TRUE"; notification must be non-null for the trim.
                    if (notification.trim().equals("") || notification.trim().equals("FALSE")) {
                        imgNotify.setColorFilter(getResources().getColor(R.color.colorDarkGrayMiddle));
                    } else {
                        imgNotify.setColorFilter(getResources().getColor(R.color.colorAccent));
                    }
                    rjShowList = rjModel.getRjShowsModelList();
                    break;
                }
            }

            // rjShowList is null both when no RJ matched and when the matched RJ has no show list;
            // in either case the method toasts, returns, and leaves isDataLoaded false.
            if (rjShowList == null) {
                Toast.makeText(this, "No profile found!", Toast.LENGTH_SHORT).show();
                return;
            }

            if (rjShowList.size() > 0) {
                txtShowList.setVisibility(View.VISIBLE);

                linearLayoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new clsRJShowsAdapter(this, rjShowList, this);
                recyclerView.setAdapter(adapter);
                // Scrolls the profile back to its top after the list has been attached.
                svProfile.fullScroll(ScrollView.FOCUS_UP);
            } else {
                txtShowList.setVisibility(View.GONE);
            }
            loadingPanel.setVisibility(View.GONE);
            isDataLoaded = true;
        } else {
            Toast.makeText(this, "No profile found!", Toast.LENGTH_SHORT).show();
        }

    }

    // Sends both the like state and the notification state of the current RJ
    private boolean setRJLike() {
        // The request carries the RJ id, the stored mobile number (default ""), the current like
        // value, HomeActivity.selectedStationID and the notification value, so a single call
        // records both states.
        APInterface apiInterface = APIClient.getClientSpice().create(APInterface.class);
        String mobileNumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");

        Call<Object> call = apiInterface.setRJLike(rjModel.getId(),
                mobileNumber,
                rjModel.getLike(),
                HomeActivity.selectedStationID,
                rjModel.getNotification());

        // enqueue runs the request asynchronously; Retrofit on Android delivers the callbacks on
        // the main thread, which is what lets them show toasts.
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only a null body counts as an error; the content of any non-null body is
                // ignored.
                if (response.body() == null) {
                    Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("Get Station ---> ", t.toString());
                // After a successful load the panel is already hidden, so this matters only when
                // the call fails during loading.
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
            }
        });

        // The result is always true and does not depend on the server's answer.
        return true;

    }

    /**
     * Sends the like value already stored in rjShowModal along with the show id and the mobile
     * number; on success it redraws every row from the models, and it returns true once the
     * request is queued.
     */
    public boolean setRJShowLike(final clsRJShowsModel rjShowModal) {
        APInterface apiInterface = APIClient.getClientSpice().create(APInterface.class);
        String mobileNumber = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");

        Call<Object> call = apiInterface.setShowLike(rjShowModal.getId(),
                mobileNumber,
                rjShowModal.getLike());

        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() == null) {
                    Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
                    return;
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("Get Station ---> ", t.toString());
                loadingPanel.setVisibility(View.GONE);
                Toast.makeText(DJProfileDetailActivity.this, "Try after some time!", Toast.LENGTH_SHORT).show();
            }
        });
        return true;

    }
}
