/*
 * Second registration step. When its view is created it sends the registration request for the
 * number passed in its arguments and shows that number. The user can then go back to step 1 or
 * submit the OTP. verifyOTP sends the code together with the values step 1 saved to shared
 * preferences. If the response carries a key after '~', it stores the key, marks the user logged
 * in and asks RegisterActivity to move to ProfileActivity. Both network calls are asynchronous
 * Retrofit calls, and their callbacks check getActivity() because the fragment may already be
 * detached when they arrive.
 */
package fm.spice.register;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.internal.LinkedTreeMap;
import com.wang.avi.AVLoadingIndicatorView;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterStep2Fragment extends Fragment {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    Utility objUtility;
    View rootView;
    ImageView imgEdit;
    TextView txtMobile;
    EditText editOTP;
    Button btnVerify;
    AVLoadingIndicatorView loader;

    public RegisterStep2Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_step2, container, false);

        initControl();
        initMethod();
        initData();
        return rootView;
    }

    private void initControl() {
        objUtility = new Utility(getContext());
        txtMobile = rootView.findViewById(R.id.txtMobile);
        imgEdit = rootView.findViewById(R.id.imgEdit);
        editOTP = rootView.findViewById(R.id.editOTP);
        btnVerify = rootView.findViewById(R.id.btnVerify);
        loader = rootView.findViewById(R.id.loader);
        // The loading indicator starts as soon as the views are bound.
        loader.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initMethod() {
        // The edit icon returns to a new RegisterStep1Fragment, which fills the mobile number in
        // again from preferences.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animationEffact = AnimationUtils.loadAnimation(getContext(), R.anim.imgeffact);
                view.startAnimation(animationEffact);

                Fragment fragmentTab = new RegisterStep1Fragment();

                FragmentTransaction transactionTab = getActivity().getSupportFragmentManager().beginTransaction();
                transactionTab.replace(R.id.tab_content, fragmentTab);
                transactionTab.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transactionTab.commit();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animationEffact = AnimationUtils.loadAnimation(getContext(), R.anim.imgeffact);
                view.startAnimation(animationEffact);
                verifyOTP();
            }
        });

        // The request is sent each time the view is created, so going back to step 1 and returning
        // sends it again.
        sendRequest();
    }

    private void sendRequest() {

        String Models = Build.MODEL;

        final APInterface objAPI = APIClient.getClient().create(APInterface.class);
        // The values come from the Bundle set by RegisterStep1Fragment.registerNumber, so
        // getArguments() is non-null only when the fragment is created that way. FCMID falls back
        // to "" until verifyOTP has stored a token.
        Call<Object> objReg = objAPI.RegisterUserNew(
                                            getArguments().getString("CountryName"),
                                            getArguments().getString("CountryCode"),
                                            getArguments().getString("MobileNo"),
                                                editOTP.getText().toString().trim(),
                                                "",
                                                "Android",
                                            objUtility.getSharedPrefValue(Utility.SharePrefVariable.FCMID.toString(), ""),
                                            Models,
                                            "1.7.2");

        objReg.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Only a missing body is handled here; a body that is present is accepted without
                // any further checks.
                Object objectResult = response.body();
                if (objectResult == null) {
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Server error! Try after some time!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e(TAG, t.toString());
                // getActivity() is null once the fragment is detached, and the Toast needs it as
                // its context.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Try after some time!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        txtMobile.setText(getArguments().getString("CountryMobileNo"));
    }

    private void verifyOTP() {
        String Models = Build.MODEL;

        try {
            APInterface objAPI = APIClient.getClient().create(APInterface.class);
            // These values were saved by RegisterStep1Fragment.registerNumber; the defaults, ""
            // here and "91" for the country code, apply only if nothing was stored.
            String MobileNo = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
            String DeviceId = objUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceID.toString(), "");
            String OTP = editOTP.getText().toString().trim();
            String FCMId = FirebaseInstanceId.getInstance().getToken();
            // The token is saved so that a later sendRequest sends it as FCMID.
            objUtility.setSharedPrefKey(Utility.SharePrefVariable.FCMID.toString(), FCMId);
            String CountryCode = objUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "91");

            Call<Object> objectCall = objAPI.ConfirmUserNew(MobileNo, DeviceId, OTP, "", "Android", FCMId, Models, CountryCode);

            objectCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    Object objectResult = response.body();
                    if (objectResult == null) {
                        return;
                    }
                    // Gson turns a JSON object body declared as Object into a LinkedTreeMap, which
                    // is why this cast holds; if the "Response" key were missing, toString would
                    // throw.
                    LinkedTreeMap<Object, Object> mapResult = (LinkedTreeMap<Object, Object>) objectResult;
                    // split drops trailing empty strings, so "OK~" also yields one element and
                    // counts as a wrong code, while "OK~abc" yields two and stores "abc".
                    String serverResponse = mapResult.get("Response").toString();
                    // The server checks the code: a wrong one is answered with no key after the '~'.
                    if (serverResponse.split("~").length < 2) {
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), "Enter valid OTP!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The login flag is set before the activity switch, so it stays "true" even if
                    // the switch below fails.
                    objUtility.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(),"true");
                    // Only the second field between '~' separators is kept; any later fields are
                    // ignored.
                    String SKey = serverResponse.split("~")[1];
                    objUtility.setSharedPrefKey(Utility.SharePrefVariable.SKey.toString(), SKey);
                    try {
                        FragmentActivity activity = getActivity();
                        // The instanceof check skips the switch when the activity is null or is
                        // not a RegisterActivity; anything thrown inside is reported to
                        // Crashlytics instead of crashing the app.
                        if (activity instanceof RegisterActivity) {
                            ((RegisterActivity) activity).callProfileActivity();
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Log.e(TAG, t.toString());
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "Try after some time!", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            // This catch covers only building and enqueuing the call; the callbacks run later,
            // outside this try.
            Crashlytics.logException(ex);
            if (getActivity() != null)
                Toast.makeText(getActivity(), "Try after some time!", Toast.LENGTH_SHORT).show();
        }
    }
}
