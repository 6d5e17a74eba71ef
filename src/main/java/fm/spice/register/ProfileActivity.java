/*
 * Collects and submits the user's profile: name, gender, date of birth, station, country and, for
 * India only, a state, district and mandal chosen from cascading spinners. onCreate binds views
 * and restores the saved birth date (initControl), attaches listeners (initMethod), then fills the
 * form from shared preferences (initData). Listeners go on before the data, so the adapters and
 * selections set in initData reach them and drive the cascade. When no referral number is stored,
 * the profile is also fetched from the server and overrides the form. The selected* fields are the
 * shared state: listeners write them and the submit handler validates, posts and saves them back
 * to preferences.
 */
package fm.spice.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fm.spice.R;
import fm.spice.Utility;
import fm.spice.adapter.clsStateMandalAdapter;
import fm.spice.adaptermodel.clsCountryModel;
import fm.spice.adaptermodel.clsStationModel;
import fm.spice.apicall.APIClient;
import fm.spice.apicall.APInterface;
import fm.spice.database.DatabaseHandler;
import fm.spice.fmhome.HomeActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    /**
     * Declared here but not used by any code in this class.
     */
    clsStateMandalAdapter adapter;
    Calendar calendar;
    int calDay;
    int calMonth;
    int calYear;
    EditText editReferalMobNo;
    EditText editUserName;
    Button btnSubmitProfile;
    RadioGroup rgGender;
    Spinner spStation;
    Spinner spCountry;
    Spinner spState;
    Spinner spDistrict;
    Spinner spMandal;
    ArrayList<String> strCountry;
    TextView txtDOB;
    TextView txtMobile;
    ProgressDialog dialog;
    Utility mUtility;
    RelativeLayout rlState;
    RelativeLayout rlDistrict;
    RelativeLayout rlMandal1;
    RelativeLayout rlStation;
    ArrayList<String> stateList;
    ArrayList<String> districtList;
    ArrayList<String> mandalList;
    List<clsStationModel> stationList;
    List<clsCountryModel> countryList;
    /**
     * Birth dates are shown and stored as zero-padded dd/MM/yyyy, and the submit handler depends
     * on that format when it splits the text.
     */
    DateFormat dd_mm_yyyy = new SimpleDateFormat("dd/MM/yyyy");
    DateFormat yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until a stored birth date parses or the user picks one; the date-of-birth click
     * handler reads it to open the picker on that date.
     */
    Date selectedDate = null;
    /**
     * The selected* values are kept current by the spinner and radio listeners and sent by submit;
     * "India" is only a starting value that initData replaces.
     */
    String selectedSex = "";
    String selectedStation = "";
    String selectedCountry = "India";
    String selectedState = "";
    String selectedDistrict = "";
    String selectedMandal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Profile");
        initControl();
        initMethod();
        initData();
        // The toolbar gets an up arrow only after an earlier submission set this flag in the
        // submit success path, so on a first-time profile the toolbar offers no way back.
        if (mUtility.getSharedPrefValue(Utility.SharePrefVariable.isProfiledFilled.toString(), "false").equals("true")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

    }

    /**
     * The toolbar's home item is handled as a back press; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run first, because initMethod and initData both use the views bound here and the
     * Utility instance created here.
     */
    private void initControl() {
        txtMobile = findViewById(R.id.txtMobile);
        editUserName = findViewById(R.id.editUserName);
        txtDOB = findViewById(R.id.txtDOB);
        spStation = findViewById(R.id.spinnerStation);
        spCountry = findViewById(R.id.spinnerCountry);
        spState = findViewById(R.id.spinnerState);
        spDistrict = findViewById(R.id.spinnerDistrict);
        spMandal = findViewById(R.id.spinnerMandal);
        editReferalMobNo = findViewById(R.id.editReferalMobNo);
        rgGender = findViewById(R.id.rgGender);
        rlState = findViewById(R.id.rlState);
        rlDistrict = findViewById(R.id.rlDistrict);
        rlMandal1 = findViewById(R.id.rlMandal1);
        rlStation = findViewById(R.id.rlStation);
        mUtility = new Utility(this);
        btnSubmitProfile = findViewById(R.id.btnSubmitProfile);
        calendar = Calendar.getInstance();
        // A stored birth date moves both selectedDate and calendar to it; if it is missing or
        // fails to parse, calendar stays at today and the picker opens on today.
        if (!mUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), "").equals("")) {
            try {
                selectedDate = dd_mm_yyyy.parse(mUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), ""));
                calendar.setTime(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        // Calendar.MONTH is zero-based, which is what the picker expects: a stored 05/03/1990
        // gives calYear 1990, calMonth 2, calDay 5.
        calYear = calendar.get(Calendar.YEAR);
        calMonth = calendar.get(Calendar.MONTH);
        calDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Restores every form field from preferences. Selections made here fire the spinner listeners,
     * which then load the state, district and mandal lists.
     */
    private void initData() {
        String strCountryCode = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "");
        String strMobileNo = mUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
        // Shows the stored country code and mobile number joined by one space; neither can be
        // edited on this screen.
        txtMobile.setText(strCountryCode + " " + strMobileNo);
        editUserName.setText(mUtility.getSharedPrefValue(Utility.SharePrefVariable.UserName.toString(), ""));
        editReferalMobNo.setText(mUtility.getSharedPrefValue(Utility.SharePrefVariable.ReferralNo.toString(), ""));
        // A stored referral number locks the field, so it can be entered once only.
        if (!editReferalMobNo.getText().toString().trim().equals("")) {
            editReferalMobNo.setEnabled(false);
        }
        // A country saved by an earlier profile submission wins over the CountryName value; the
        // latter is also what the submit call sends as countryName.
        if (!mUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "").equals("")) {
            selectedCountry = mUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "");
        } else {
            selectedCountry = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "");
        }
        selectedState = mUtility.getSharedPrefValue(Utility.SharePrefVariable.State.toString(), "");
        selectedDistrict = mUtility.getSharedPrefValue(Utility.SharePrefVariable.District.toString(), "");
        selectedMandal = mUtility.getSharedPrefValue(Utility.SharePrefVariable.Mandal.toString(), "");
        selectedStation = mUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
        selectedSex = mUtility.getSharedPrefValue(Utility.SharePrefVariable.Sex.toString(), "");

        if (selectedDate != null) {
            txtDOB.setText(dd_mm_yyyy.format(selectedDate));
        }

        // The station list comes from stored JSON, with "[]" as the default, so a missing value
        // gives an empty spinner rather than an error.
        if (stationList == null) {
            stationList = Utility.convertJsonToObject(mUtility.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), "[]"));
        }
        List<String> arrList = new ArrayList<>();
        for (clsStationModel station : stationList) {
            arrList.add(station.getStationName());
        }
        ArrayAdapter arrAdapter = new ArrayAdapter(this, R.layout.data_spinner_select_profile, arrList);
        arrAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spStation.setAdapter(arrAdapter);
        // With two or more stations the station row is shown and the stored default is selected;
        // if that name is absent, the spinner stays on position 0. With exactly one station it is
        // selected directly and the row's visibility is left as the layout sets it.
        if (arrAdapter.getCount() > 0) {
            if (arrList.size() > 1) {
                rlStation.setVisibility(View.VISIBLE);
                for (int i = 0; i < arrList.size(); i++) {
                    if (!selectedStation.equals("") && arrList.get(i).equals(selectedStation)) {
                        spStation.setSelection(i);
                        break;
                    }
                }
            } else {
                spStation.setSelection(0);
            }
        }

        // Each countries_array entry is a JSON object with code and name, and underscores in the
        // name become spaces. countryList gets a "Name (+code)" label while strCountry holds the
        // plain name that the spinner shows and that selections are matched against. An entry that
        // fails to parse is skipped for both lists.
        String[] countries = getResources().getStringArray(R.array.countries_array);
        countryList = new ArrayList<clsCountryModel>();
        strCountry = new ArrayList<String>();
        for (int i = 0; i < countries.length; i++) {
            String countryObject = countries[i];
            try {
                JSONObject jsonObject = new JSONObject(countryObject);

                clsCountryModel data = new clsCountryModel(jsonObject.getString("code"), jsonObject.getString("name").replace("_", " ") + " (+" + jsonObject.getString("code") + ")");
                countryList.add(data);
                strCountry.add(jsonObject.getString("name").replace("_", " "));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter arrAdapter1 = new ArrayAdapter(this, R.layout.data_spinner_select_profile, strCountry);
        arrAdapter1.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(arrAdapter1);
        // Selects the saved country, or India when none is saved. A saved name that is not in the
        // list leaves the spinner on position 0.
        for (int i = 0; i < strCountry.size(); i++) {
            if (!selectedCountry.equals("")) {
                if (strCountry.get(i).equals(selectedCountry)) {
                    spCountry.setSelection(i);
                    break;
                }
            } else {
                if (strCountry.get(i).equals("India")) {
                    spCountry.setSelection(i);
                    break;
                }
            }
        }

        // Only the exact strings Male and Female check a button. Checking it fires the gender
        // listener, which sets selectedSex again from the button's text.
        if (selectedSex.equals("Male")) {
            rgGender.check(R.id.rbMale);
        } else if (selectedSex.equals("Female")) {
            rgGender.check(R.id.rbFemale);
        }
        // The server copy is fetched only while no referral number is stored. Once a referral is
        // saved on submit, the form relies on preferences alone.
        if (mUtility.getSharedPrefValue(Utility.SharePrefVariable.ReferralNo.toString(), "").equals("")) {
            loadFromServer();
        }
    }

    /**
     * Asks the server for the profile of the stored mobile number and country code, and writes
     * name, referral, gender, station and country into the form. The reply body is turned into
     * JSON text with Gson and read with org.json.
     */
    private void loadFromServer() {
        try {
            APInterface apiInterface = APIClient.getClient().create(APInterface.class);
            Call<Object> call = apiInterface.getUserInfoNew(mUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), ""), mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), ""), "1.7.2");
            call.enqueue(new Callback<Object>() {
                             @Override
                             public void onResponse(Call<Object> call, Response<Object> response) {
                                 try {
                                     Gson gson = new Gson();
                                     String strObject = gson.toJson(response.body());
                                     JSONObject jsonObject = new JSONObject(strObject);
                                     // getString throws JSONException when a key is missing, and
                                     // the catch then skips every update below that point.
                                     editUserName.setText(jsonObject.getString("Name"));
                                     // A non-empty referral from the server is shown and locked;
                                     // an empty one leaves the field editable.
                                     if(!jsonObject.getString("Referral").equals("")){
                                         editReferalMobNo.setText(jsonObject.getString("Referral"));
                                         editReferalMobNo.setEnabled(false);
                                     }else{
                                         editReferalMobNo.setEnabled(true);
                                     }
                                     if (jsonObject.getString("Gender").equals("Male")) {
                                         rgGender.check(R.id.rbMale);
                                     } else if (jsonObject.getString("Gender").equals("Female")) {
                                         rgGender.check(R.id.rbFemale);
                                     }
                                     // Station and country are selected by name, through the
                                     // adapter position and the strCountry index. The new
                                     // selections fire the listeners, so the cascade and
                                     // defaultStation follow the server values.
                                     spStation.setSelection(((ArrayAdapter) spStation.getAdapter()).getPosition(jsonObject.getString("Station")));
                                     spCountry.setSelection(strCountry.indexOf(jsonObject.getString("Country")));
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onFailure(Call<Object> call, Throwable t) {
                                 // On a network failure the form keeps the values it read from
                                 // preferences.
                                 Log.e("Get Profile ---> ", t.toString());

                             }
                         }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the listeners that keep the selected* fields in step with the form, chain the country,
     * state, district and mandal spinners, and handle submit.
     */
    private void initMethod() {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // find which radio button is selected
                RadioButton rbSex = findViewById(checkedId);
                // The button label itself becomes selectedSex, so that label is what submit sends
                // and stores, and what initData later compares with Male and Female.
                selectedSex = rbSex.getText().toString();
            }

        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening the picker starts on the date already chosen; "MM" is one-based, so 1
                // is taken away: 05/03/1990 gives 1990, 2, 5.
                if (selectedDate != null) {
                    calYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy", selectedDate).toString());
                    calMonth = Integer.parseInt(android.text.format.DateFormat.format("MM", selectedDate).toString()) - 1;
                    calDay = Integer.parseInt(android.text.format.DateFormat.format("dd", selectedDate).toString());
                }
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. The unpadded text, for example
                        // 5/3/1990, is parsed and formatted again into 05/03/1990, so the field
                        // always holds the padded form.
                        txtDOB.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        try {
                            selectedDate = dd_mm_yyyy.parse(txtDOB.getText().toString());
                            txtDOB.setText(dd_mm_yyyy.format(selectedDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }, calYear, calMonth, calDay);
                // Dates after today cannot be picked.
                datePickerDialog.setMaxDate(Calendar.getInstance());
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
            }
        });

        spStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The station is saved to preferences at once on every selection, including the
                // automatic one after the adapter is set, so defaultStation changes even if the
                // profile is never submitted.
                selectedStation = spStation.getSelectedItem().toString();
                mUtility.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), selectedStation);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Choosing India shows the three rows and reloads the state list from
                // DatabaseHandler each time. Setting the new adapter fires the state listener,
                // which continues the cascade.
                selectedCountry = spCountry.getSelectedItem().toString();
                if (selectedCountry.equals("India")) {
                    rlState.setVisibility(View.VISIBLE);
                    rlDistrict.setVisibility(View.VISIBLE);
                    rlMandal1.setVisibility(View.VISIBLE);
                    DatabaseHandler db = new DatabaseHandler(ProfileActivity.this);
                    stateList = db.getState();
                    db.close();
                    ArrayAdapter stateAdapter = new ArrayAdapter(ProfileActivity.this, R.layout.data_spinner_select_profile, stateList);
                    stateAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    spState.setAdapter(stateAdapter);
                    // With no saved state the first entry is taken, which needs a non-empty state
                    // list. A saved state is reselected by name; if it is absent, the spinner
                    // stays on position 0.
                    if (selectedState == null || selectedState.equals("")) {
                        selectedState = stateList.get(0);
                    }
                    for (int i = 0; i < stateList.size(); i++) {
                        if (stateList.get(i).equals(selectedState)) {
                            spState.setSelection(i);
                            break;
                        }
                    }
                } else {
                    // Any other country hides the rows and clears the three values, so submit
                    // sends empty strings for them and skips their checks.
                    rlState.setVisibility(View.GONE);
                    rlDistrict.setVisibility(View.GONE);
                    rlMandal1.setVisibility(View.GONE);
                    selectedState = "";
                    selectedDistrict = "";
                    selectedMandal = "";
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Picking a state loads its districts. If the previous selectedDistrict is not in
                // the new list, no selection is made, the spinner shows position 0, and the
                // district listener then overwrites selectedDistrict with that first entry.
                selectedState = spState.getSelectedItem().toString();
                DatabaseHandler db = new DatabaseHandler(ProfileActivity.this);
                districtList = db.getDistrict(selectedState);
                db.close();
                ArrayAdapter districtAdapter = new ArrayAdapter(ProfileActivity.this, R.layout.data_spinner_select_profile, districtList);
                districtAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                spDistrict.setAdapter(districtAdapter);
                // An empty selectedDistrict falls back to the first entry, which needs a non-empty
                // district list.
                if (selectedDistrict == null || selectedDistrict.equals("")) {
                    selectedDistrict = districtList.get(0);
                }
                for (int i = 0; i < districtList.size(); i++) {
                    if (districtList.get(i).equals(selectedDistrict)) {
                        spDistrict.setSelection(i);
                        break;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The same pattern one level down: picking a district loads its mandals and keeps
                // selectedMandal only when it is in the new list.
                selectedDistrict = spDistrict.getSelectedItem().toString();
                DatabaseHandler db = new DatabaseHandler(ProfileActivity.this);
                mandalList = db.getMandal(selectedDistrict);
                db.close();
                ArrayAdapter mandalAdapter = new ArrayAdapter(ProfileActivity.this, R.layout.data_spinner_select_profile, mandalList);
                mandalAdapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                spMandal.setAdapter(mandalAdapter);
                // An empty selectedMandal falls back to the first entry, which needs a non-empty
                // mandal list.
                if (selectedMandal == null || selectedMandal.equals("")) {
                    selectedMandal = mandalList.get(0);
                }
                for (int i = 0; i < mandalList.size(); i++) {
                    if (mandalList.get(i).equals(selectedMandal)) {
                        spMandal.setSelection(i);
                        break;
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spMandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The last level of the cascade only records the choice.
                selectedMandal = spMandal.getSelectedItem().toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Checks run in the order name, gender, date of birth, station, country and then, for
        // India, state, district and mandal. The first failure shows a toast and returns without a
        // request.
        btnSubmitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editUserName.getText().toString().trim().equals("")) {
                    Toast.makeText(ProfileActivity.this, "Enter your name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedSex.equals("")) {
                    Toast.makeText(ProfileActivity.this, "Select Gender!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtDOB.getText().toString().equals("")) {
                    Toast.makeText(ProfileActivity.this, "Select date of birth!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A value equal to the "< Select Station >" text counts as no station chosen, the
                // same as an empty one.
                if (selectedStation.equals("< Select Station >") || selectedStation.trim().equals("")) {
                    Toast.makeText(ProfileActivity.this, "Select station!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (selectedCountry.equals("< Select Country >") || selectedCountry.trim().equals("")) {
                    Toast.makeText(ProfileActivity.this, "Select country!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedCountry.toLowerCase().equals("india") || selectedCountry.trim().equals("")) {
                    // The state is checked only against its placeholder text, while district and
                    // mandal are also checked for blanks.
                    if (selectedState.equals("< Select State >")) {
                        Toast.makeText(ProfileActivity.this, "Select state!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectedDistrict.equals("< Select District >") || selectedDistrict.trim().equals("")) {
                        Toast.makeText(ProfileActivity.this, "Select district!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectedMandal.equals("< Select Mandal >") || selectedMandal.trim().equals("")) {
                        Toast.makeText(ProfileActivity.this, "Select mandal!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Internet Connection is not present
                if (!Utility.checkInternetConnection(ProfileActivity.this)) {
                    Toast.makeText(ProfileActivity.this,
                            "Oops! Seems there is no Internet Connection or Server not responding!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Turns dd/MM/yyyy into yyyy-MM-dd for the request: "05/03/1990" becomes
                // "1990-03-05". This depends on the padded format the picker and initData write.
                String dob = txtDOB.getText().toString();
                String[] dobArr = dob.split("/");
                String strDOB = dobArr[2] + "-" + dobArr[1] + "-" + dobArr[0];
                // Kept in a field so that both Retrofit callbacks can dismiss it.
                dialog = ProgressDialog.show(ProfileActivity.this, null, "Submitting Profile!");
                dialog.getWindow().setGravity(Gravity.CENTER);
                APInterface apiService = APIClient.getClient().create(APInterface.class);
                // The current Firebase token is stored as BGID and read back just below, so the
                // request carries the latest token.
                String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                mUtility.setSharedPrefKey(Utility.SharePrefVariable.BGID.toString(), refreshedToken);
                String strMobileNo = mUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
                String strDeviceNo = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceNo.toString(), "");
                String strBGID = mUtility.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), "");
                String strDeviceOS = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceOS.toString(), "");
                String strDeviceID = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceID.toString(), "");
                // When not stored, the country code and name default to 91 and India; countryName
                // is sent apart from the chosen selectedCountry.
                String countryCode = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "91");
                String countryName = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "India");
                // "0" is sent when the referral field is blank.
                String strRefereralMobNo = "0";
                if (!editReferalMobNo.getText().toString().trim().equals("")) {
                    strRefereralMobNo = editReferalMobNo.getText().toString().trim();
                }
                // Arguments are positional and must keep the order of
                // APInterface.SubmitProfileNew's parameters.
                Call<Object> call = apiService.SubmitProfileNew(strMobileNo, editUserName.getText().toString(), selectedSex, strDOB, selectedCountry, selectedState, selectedDistrict, selectedMandal, strRefereralMobNo, selectedStation, strDeviceID, strDeviceNo, strDeviceOS, strBGID, countryName, countryCode, "1.7.2");
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A missing body is treated as a server error; the dialog is dismissed and
                        // nothing is saved.
                        Object result = response.body();
                        if (result == null) {
                            dialog.dismiss();
                            Toast.makeText(ProfileActivity.this, "Server Error!, Try Again!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The server reply is read as "<status>~<key>": the part after the first
                        // '~' is stored as SKey and the part before it is checked against "Profile
                        // Updated". A reply with no key after the '~' is a server error too.
                        String response1 = ((LinkedTreeMap) result).get("Response").toString();
                        if (response1.split("~").length < 2) {
                            dialog.dismiss();
                            Toast.makeText(ProfileActivity.this, "Server Error!, Try Again!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.SKey.toString(), response1.split("~")[1]);
                        // Every submitted value is saved so initData and initControl restore it
                        // next time; the birth date is saved as the dd/MM/yyyy display text that
                        // initControl parses.
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.UserName.toString(), editUserName.getText().toString());
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.Sex.toString(), selectedSex);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.DOB.toString(), txtDOB.getText().toString());
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.ProfileCountryName.toString(), selectedCountry);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.State.toString(), selectedState);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.District.toString(), selectedDistrict);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.Mandal.toString(), selectedMandal);
                        // Saving a non-empty referral locks the field and stops the server fetch
                        // on later visits.
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.ReferralNo.toString(), editReferalMobNo.getText().toString());
                        try {
                            // If reading the selected station throws, a fixed station name is
                            // stored in its place.
                            if (spStation.getCount() > 0) {
                                mUtility.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), spStation.getSelectedItem().toString());
                            }
                        } catch (Exception ex) {
                            mUtility.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), "VizianaGaram");
                        }
                        dialog.dismiss();
                        // On the first submission the flag is set, and HomeActivity opens only
                        // when the status before '~' is exactly "Profile Updated"; any other
                        // status leaves this screen open with the flag already set. Later
                        // submissions show a toast and close whatever the status.
                        if (mUtility.getSharedPrefValue(Utility.SharePrefVariable.isProfiledFilled.toString(), "false").equals("false")) {
                            mUtility.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "true");
                            if (response1.split("~")[0].equals("Profile Updated")) {
                                Intent i = new Intent(ProfileActivity.this, HomeActivity.class);
                                startActivity(i);
                                finish();
                            }
                        } else {
                            Toast.makeText(ProfileActivity.this, "Profile Updated!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // The failure is logged, the dialog is closed and the button is made
                        // visible, so the user can submit again.
                        Log.e("Profile Update ---> ", t.toString());
                        dialog.dismiss();
                        btnSubmitProfile.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
