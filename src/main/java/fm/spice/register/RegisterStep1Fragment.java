/*
 * First registration step. It builds a country picker from JSON strings in the countries_array
 * resource, preselects code 91, fills in the stored mobile number and validates the number when
 * the user taps register. The spinner listener keeps selectedCountry and the stored country name
 * and code in step with the selection, and registerNumber relies on it having fired. A valid entry
 * is saved to shared preferences and passed as arguments to RegisterStep2Fragment, which then
 * replaces this fragment in the activity's tab_content container.
 */
package fm.spice.register;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adaptermodel.clsCountryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStep1Fragment extends Fragment {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    Utility objUtility;
    Spinner spinnerCountry;
    EditText editMobile;
    Button btnRegister;
    /**
     * The device's Android ID, read in initControl and saved under DeviceID only when the number
     * is registered.
     */
    String DeviceID = "";
    /**
     * countryList and strCountry are filled in the same order, so a spinner position indexes both
     * of them.
     */
    List<clsCountryModel> countryList;
    ArrayList<String> strCountry;
    View rootView;
    /**
     * Set only by the spinner listener, so it stays null until a selection has been delivered.
     */
    clsCountryModel selectedCountry;

    public RegisterStep1Fragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_register_step1, container, false);

        initControl();
        initMethod();
        initData();
        return rootView;
    }

    private void initControl() {
        objUtility = new Utility(getContext());
        spinnerCountry = rootView.findViewById(R.id.spinnerCountry);
        editMobile = rootView.findViewById(R.id.editMobile);
        btnRegister = rootView.findViewById(R.id.btnRegister);

        DeviceID = android.provider.Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    }

    private void initMethod() {
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Matches the display text, e.g. "Some Place (+7)", against each model. The loop
                // does not stop at a match, so a later duplicate name would win.
                Object selectedItemResut = adapterView.getItemAtPosition(i);
                for (clsCountryModel objCountry : countryList) {
                    if (selectedItemResut.toString().equals(objCountry.getCountryName())) {
                        // Strips the " (+code)" suffix: "Some Place (+7)" cut before "(" gives
                        // "Some Place ", and trim leaves "Some Place". A name without "(" would
                        // make indexOf return -1 and substring throw.
                        objUtility.setSharedPrefKey(Utility.SharePrefVariable.CountryName.toString(), objCountry.getCountryName().substring(0, objCountry.getCountryName().indexOf("(")).trim());
                        objUtility.setSharedPrefKey(Utility.SharePrefVariable.CountryCode.toString(), objCountry.getCode());
                        selectedCountry = objCountry;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animationEffact = AnimationUtils.loadAnimation(getContext(), R.anim.imgeffact);
                view.startAnimation(animationEffact);

                // The empty check uses the trimmed text, but the length checks below use the raw
                // text, so surrounding spaces count toward the length.
                if (editMobile.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter your mobile number!", Toast.LENGTH_SHORT).show();
                    editMobile.requestFocus();
                }else if(countryList.get(spinnerCountry.getSelectedItemPosition()).getCode().equals("91") && editMobile.getText().toString().length() != 10){
                    Toast.makeText(getContext(), "Enter valid Mobile Number!", Toast.LENGTH_SHORT).show();
                    editMobile.requestFocus();
                }else if(!countryList.get(spinnerCountry.getSelectedItemPosition()).getCode().equals("91") && (editMobile.getText().toString().length() < 5 || editMobile.getText().toString().length() > 15)){
                    Toast.makeText(getContext(), "Enter valid Mobile Number!", Toast.LENGTH_SHORT).show();
                    editMobile.requestFocus();
                } else if (!Utility.checkInternetConnection(getContext())) {
                    Toast.makeText(getContext(), "Check Internet Connection.!", Toast.LENGTH_LONG).show();
                } else {
                    // Reached only when every check passes and the device reports a connection.
                    registerNumber();
                }
            }
        });
    }

    private void initData() {
        // Each array entry is a JSON object string with "code" and "name" keys. An entry that
        // fails to parse is logged and skipped in both lists, so the lists stay aligned.
        String[] countries = getResources().getStringArray(R.array.countries_array);

        countryList = new ArrayList<>();
        strCountry = new ArrayList<>();

        for (int i = 0; i < countries.length; i++) {

            try {
                JSONObject json = new JSONObject(countries[i]);
                // Underscores in the name become spaces and the code is appended, so
                // {"code":"7","name":"Some_Place"} gives "Some Place (+7)". The same string is the
                // spinner label, and the listener uses it to find the model.
                countryList.add(new clsCountryModel(json.getString("code"), json.getString("name").replace("_", " ") + " (+" + json.getString("code") + ")"));

                strCountry.add(json.getString("name").replace("_", " ") + " (+" + json.getString("code") + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.data_spinner_select, strCountry);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountry.setAdapter(dataAdapter);

        // Preselects the first entry with code "91"; if there is none, the spinner keeps its
        // default first position.
        for (int j = 0; j < countryList.size(); j++){
            if(countryList.get(j).getCode().equals("91")){
                spinnerCountry.setSelection(j);
                break;
            }
        }

        // Fills in the number saved by an earlier registerNumber, so coming back from step 2
        // through its edit icon shows what was entered; the field is empty on first run.
        String mobileNo = objUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(),"");

        editMobile.setText(mobileNo);
    }

    private void registerNumber() {
        // Stores again the country values the listener already saved, plus the device ID and the
        // trimmed number, which verifyOTP in step 2 reads back from preferences.
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.DeviceID.toString(), DeviceID);
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.CountryCode.toString(), selectedCountry.getCode());
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.CountryName.toString(),selectedCountry.getCountryName().substring(0, selectedCountry.getCountryName().indexOf("(")).trim());
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.MobileNo.toString(), editMobile.getText().toString().trim());

                        // Step 2 receives these values as arguments: its sendRequest uses
                        // CountryName, CountryCode and MobileNo, and its initData shows
                        // CountryMobileNo, e.g. "+7 12345".
                        Fragment fragmentTab = new RegisterStep2Fragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("CountryCode",selectedCountry.getCode());
                        bundle.putString("CountryName",selectedCountry.getCountryName().substring(0, selectedCountry.getCountryName().indexOf("(")).trim());
                        bundle.putString("MobileNo", editMobile.getText().toString().trim());
                        bundle.putString("CountryMobileNo", "+" + selectedCountry.getCode() + " " + editMobile.getText().toString().trim());
                        fragmentTab.setArguments(bundle);

                        // The replace swaps this step out in place without adding a back-stack
                        // entry, so Back leaves the activity instead of returning here.
                        FragmentTransaction transactionTab = getActivity().getSupportFragmentManager().beginTransaction();
                        transactionTab.replace(R.id.tab_content, fragmentTab);
                        transactionTab.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transactionTab.commit();
    }
}
