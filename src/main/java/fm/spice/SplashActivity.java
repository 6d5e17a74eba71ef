package fm.spice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;

import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.fmhome.HomeActivity;
import fm.spice.register.ProfileActivity;
import fm.spice.register.RegisterActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. While the player service is up (splashToRun is "No") it opens Home at once.
 * Otherwise it refreshes the stored station list and then opens registration, the profile or Home,
 * whichever the user has reached.
 */
public class SplashActivity extends AppCompatActivity {

    Utility objUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        objUtility = new Utility(SplashActivity.this);

        if (objUtility.getSharedPrefValue(Utility.SharePrefVariable.splashToRun.toString(), "").equals("No")) {
            openHome();
            return;
        }
        getStations();
    }

    /**
     * The reply is stored as JSON text under allStationsJSON. On failure or an empty body the
     * previously stored list stays. Either way the next screen opens.
     */
    private void getStations() {
        APInterface apiService = APIClient.getClientSpice().create(APInterface.class);
        Call<Object> call = apiService.getStations();
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.body() != null) {
                    objUtility.setSharedPrefKey(Utility.SharePrefVariable.allStationsJSON.toString(),
                            new Gson().toJson(response.body()));
                }
                openNextScreen();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("Get Station ---> ", t.toString());
                openNextScreen();
            }
        });
    }

    private void openNextScreen() {
        if (!objUtility.getSharedPrefValue(Utility.SharePrefVariable.isLoggedIn.toString(), "").equals("true")) {
            startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
            finish();
        } else if (!objUtility.getSharedPrefValue(Utility.SharePrefVariable.isProfiledFilled.toString(), "").equals("true")) {
            startActivity(new Intent(SplashActivity.this, ProfileActivity.class));
            finish();
        } else {
            openHome();
        }
    }

    /**
     * Hands on the tabPage extra, which a tapped push notification sets to "notification".
     */
    private void openHome() {
        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
        intent.putExtra("tabPage", getIntent().getStringExtra("tabPage"));
        startActivity(intent);
        finish();
    }
}
