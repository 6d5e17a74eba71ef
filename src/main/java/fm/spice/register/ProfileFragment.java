/*
 * Shows and submits a user profile form made of name, gender, date of birth, referral number,
 * station and country, plus state, district and mandal when the country is India. The form is
 * seeded from shared preferences, and the selected* fields hold the current choices that the
 * listeners update, the submit sends and a successful reply writes back to preferences.
 * onCreateView binds the views first, attaches the listeners next and fills the data last. Because
 * of that order, the selections made while filling the data reach the listeners and start the
 * cascade from country to state, district and mandal, each level read from the local database.
 */
package fm.spice.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ProfileFragment extends Fragment {

    View rootView;
    Utility mUtility;
    EditText editUserName;
    TextView txtDOB;
    Spinner spStation, spCountry, spState, spDistrict, spMandal;
    EditText editReferalMobNo;
    RadioGroup rgGender;
    Button btnSubmitProfile;
    ProgressDialog dialog;
    RelativeLayout rlState, rlDistrict, rlMandal1, rlStation;

    /**
     * Date of birth is shown and stored in this day/month/year form, which initControl parses back
     * and the submit handler splits into parts.
     */
    DateFormat dd_mm_yyyy = new SimpleDateFormat("dd/MM/yyyy");
    DateFormat yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Stays null until a stored date of birth parses or the user picks a date in the picker.
     */
    Date selectedDate = null;
    ArrayList<String> stateList, districtList, mandalList;
    ArrayList<String> strCountry;
    List<clsCountryModel> countryList;
    List<clsStationModel> stationList;
    clsStateMandalAdapter adapter;
    /**
     * These hold the live form choices. initData overwrites each of them from preferences, so the
     * "India" default is replaced before use.
     */
    String selectedSex = "", selectedStation = "", selectedCountry = "India", selectedState = "", selectedDistrict = "", selectedMandal = "";
    /**
     * These seed the date picker: today by default, or the stored birth date.
     */
    int calYear, calMonth, calDay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        initControl();
        initMethod();
        initData();
        return rootView;
    }

    private void initControl() {
        editUserName = rootView.findViewById(R.id.editUserName);
        txtDOB = rootView.findViewById(R.id.txtDOB);
        spStation = rootView.findViewById(R.id.spinnerStation);
        spCountry = rootView.findViewById(R.id.spinnerCountry);
        spState = rootView.findViewById(R.id.spinnerState);
        spDistrict = rootView.findViewById(R.id.spinnerDistrict);
        spMandal = rootView.findViewById(R.id.spinnerMandal);
        editReferalMobNo = rootView.findViewById(R.id.editReferalMobNo);
        rgGender = rootView.findViewById(R.id.rgGender);
        rlState = rootView.findViewById(R.id.rlState);
        rlDistrict = rootView.findViewById(R.id.rlDistrict);
        rlMandal1 = rootView.findViewById(R.id.rlMandal1);
        rlStation = rootView.findViewById(R.id.rlStation);
        mUtility = new Utility(getContext());
        btnSubmitProfile = rootView.findViewById(R.id.btnSubmitProfile);
        Calendar cal = Calendar.getInstance();
        // The stored date is parsed only when one is saved. If parsing fails, cal keeps today's
        // date and selectedDate stays null. For example, "05/03/1990" gives calYear 1990, calMonth
        // 2 and calDay 5.
        if (!mUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), "").equals("")) {
            try {
                selectedDate = dd_mm_yyyy.parse(mUtility.getSharedPrefValue(Utility.SharePrefVariable.DOB.toString(), ""));
                cal.setTime(selectedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        calYear = cal.get(Calendar.YEAR);
        // The date picker takes a zero-based month
        calMonth = cal.get(Calendar.MONTH);
        calDay = cal.get(Calendar.DAY_OF_MONTH);
    }

    private void initData() {
        editUserName.setText(mUtility.getSharedPrefValue(Utility.SharePrefVariable.UserName.toString(), ""));
        editReferalMobNo.setText(mUtility.getSharedPrefValue(Utility.SharePrefVariable.ReferralNo.toString(), ""));
        // Once a referral number has been saved, the field is locked so it can't be changed.
        if (!((editReferalMobNo.getText().toString().trim()).equals("")))
            editReferalMobNo.setEnabled(false);

        // The country saved with the profile takes priority, and CountryName from preferences is
        // the fallback.
        if (!(mUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "").equals("")))
            selectedCountry = mUtility.getSharedPrefValue(Utility.SharePrefVariable.ProfileCountryName.toString(), "");
        else
            selectedCountry = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "");

        selectedState = mUtility.getSharedPrefValue(Utility.SharePrefVariable.State.toString(), "");
        selectedDistrict = mUtility.getSharedPrefValue(Utility.SharePrefVariable.District.toString(), "");
        selectedMandal = mUtility.getSharedPrefValue(Utility.SharePrefVariable.Mandal.toString(), "");
        selectedStation = mUtility.getSharedPrefValue(Utility.SharePrefVariable.defaultStation.toString(), "");
        // Sex defaults to "Male", so the gender check in the submit handler passes even if the
        // user never touches the radio group.
        selectedSex = mUtility.getSharedPrefValue(Utility.SharePrefVariable.Sex.toString(), "Male");
        if (selectedDate != null)
            txtDOB.setText(dd_mm_yyyy.format(selectedDate));

        // Stations come from a JSON list kept in preferences. The "[]" default yields an empty
        // list.
        stationList = Utility.convertJsonToObject(mUtility.getSharedPrefValue(Utility.SharePrefVariable.allStationsJSON.toString(), "[]"));
        ArrayList<String> strStations = new ArrayList<>();
        for (clsStationModel model : stationList)
            strStations.add(model.getStationName());
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.data_spinner_select_profile, strStations);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStation.setAdapter(dataAdapter);
        // With more than two stations the row is shown and the saved station, if one matches, is
        // selected. Otherwise index 1 is selected and the row's visibility is left as the layout
        // sets it.
        if (strStations.size() > 2) {
            rlStation.setVisibility(View.VISIBLE);
            for (int i = 0; i < strStations.size(); i++) {
                // With no saved station the loop selects nothing, and the spinner stays at
                // position 0.
                if (!(selectedStation.equals(""))) {
                    if (strStations.get(i).equals(selectedStation)) {
                        spStation.setSelection(i);
                        break;
                    }
                }
            }
        } else
            spStation.setSelection(1);


        // Each array entry is a JSON object with "code" and "name", and underscores in the name
        // become spaces. For example, name "A_B" with code "12" shows "A B" in the spinner and
        // adds "A B (+12)" to countryList. An entry that fails to parse is skipped for both lists,
        // so they stay the same length.
        String[] arrCountries = getResources().getStringArray(R.array.countries_array);
        countryList = new ArrayList<clsCountryModel>();
        strCountry = new ArrayList<String>();
        for (int i = 0; i < arrCountries.length; i++) {
            String strCountryJson = arrCountries[i];
            try {
                JSONObject jsonCountryObject = new JSONObject(strCountryJson);
                countryList.add(new clsCountryModel(jsonCountryObject.getString("code"), jsonCountryObject.getString("name").replace("_", " ") + " (+" + jsonCountryObject.getString("code") + ")"));
                strCountry.add(jsonCountryObject.getString("name").replace("_", " "));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ArrayAdapter<String> dataAdapterC = new ArrayAdapter<String>(getContext(), R.layout.data_spinner_select_profile, strCountry);
        dataAdapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(dataAdapterC);
        // Matching is by display name. An empty saved country falls back to "India", and no match
        // leaves position 0 selected.
        for (int i = 0; i < strCountry.size(); i++) {
            if (!(selectedCountry.equals(""))) {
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

        // Any other stored value leaves both radio buttons unchecked while selectedSex keeps that
        // value.
        if (selectedSex.equals("Male"))
            rgGender.check(R.id.rbMale);
        else if (selectedSex.equals("Female"))
            rgGender.check(R.id.rbFemale);

    }

    private void initMethod() {
        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
                // The button's label text becomes the value that is sent to the server, saved, and
                // compared against "Male" or "Female" in initData.
                RadioButton radioButton = rootView.findViewById(checkedId);
                selectedSex = radioButton.getText().toString();
            }
        });

        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is re-seeded from the last chosen date each time it opens. For
                // example, month text "03" becomes calMonth 2.
                if (selectedDate != null) {
                    calYear = Integer.parseInt(android.text.format.DateFormat.format("yyyy", selectedDate).toString());
                    calMonth = Integer.parseInt(android.text.format.DateFormat.format("MM", selectedDate).toString()) - 1;
                    calDay = Integer.parseInt(android.text.format.DateFormat.format("dd", selectedDate).toString());
                }
                DatePickerDialog dialog = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                                // Parsing and re-formatting pads single digits to the dd/MM/yyyy
                                // form, so 5/3/1990 is shown as 05/03/1990. The submit handler
                                // relies on this form when it splits the text.
                                txtDOB.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                try {
                                    selectedDate = dd_mm_yyyy.parse(txtDOB.getText().toString());
                                    txtDOB.setText(dd_mm_yyyy.format(selectedDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        },
                        calYear,
                        calMonth,
                        calDay
                );
                dialog.show(getActivity().getFragmentManager(), "DatePickerDialog");
            }
        });


        spStation
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // The station choice is written to preferences as soon as it is selected,
                        // before any submit.
                        selectedStation = spStation.getSelectedItem().toString();
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), selectedStation);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });

        spCountry
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                        // For India the three region rows are shown and states are reloaded from
                        // the database on each selection. Any other country hides the rows and
                        // clears state, district and mandal, so the submit sends empty strings for
                        // them.
                        selectedCountry = spCountry.getSelectedItem().toString();
                        if (selectedCountry.equals("India")) {
                            rlState.setVisibility(View.VISIBLE);
                            rlDistrict.setVisibility(View.VISIBLE);
                            rlMandal1.setVisibility(View.VISIBLE);
                            DatabaseHandler db = new DatabaseHandler(getActivity());
                            stateList = db.getState();
                            db.close();
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.data_spinner_select_profile, stateList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spState.setAdapter(dataAdapter);
                            // stateList must not be empty here, or get(0) throws. The saved state
                            // is kept when present, so the spinner returns to it.
                            if (selectedState == null || selectedState.equals(""))
                                selectedState = stateList.get(0); //Set default state selection;
                            for (int i = 0; i < stateList.size(); i++) {
                                if (stateList.get(i).equals(selectedState)) {
                                    spState.setSelection(i);
                                    break;
                                }
                            }

                        } else {
                            rlState.setVisibility(View.GONE);
                            rlDistrict.setVisibility(View.GONE);
                            rlMandal1.setVisibility(View.GONE);
                            selectedState = "";
                            selectedDistrict = "";
                            selectedMandal = "";
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });

        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Choosing a state loads its districts. If the user switches state, the old
                // selectedDistrict matches nothing, so the spinner stays at position 0 and its own
                // listener then sets selectedDistrict to that first entry.
                selectedState = spState.getSelectedItem().toString();
                DatabaseHandler db = new DatabaseHandler(getActivity());
                districtList = db.getDistrict(selectedState);
                db.close();
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.data_spinner_select_profile, districtList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDistrict.setAdapter(dataAdapter);
                // Like the state step, this needs a non-empty district list.
                if (selectedDistrict == null || selectedDistrict.equals(""))
                    selectedDistrict = districtList.get(0);
                for (int i = 0; i < districtList.size(); i++) {
                    if (districtList.get(i).equals(selectedDistrict)) {
                        spDistrict.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // This is the last step of the cascade. It loads the mandals for the chosen
                // district and restores the saved mandal when it is in the list, otherwise it
                // selects the first entry.
                selectedDistrict = spDistrict.getSelectedItem().toString();
                DatabaseHandler db = new DatabaseHandler(getActivity());
                mandalList = db.getMandal(selectedDistrict);
                db.close();
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.data_spinner_select_profile, mandalList);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spMandal.setAdapter(dataAdapter);
                if (selectedMandal == null || selectedMandal.equals(""))
                    selectedMandal = mandalList.get(0);
                for (int i = 0; i < mandalList.size(); i++) {
                    if (mandalList.get(i).equals(selectedMandal)) {
                        spMandal.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        spMandal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Mandal is the leaf of the cascade, so its selection is only recorded.
                selectedMandal = spMandal.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        btnSubmitProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, and the first failure shows a toast and returns before
                // any network call. The placeholder texts "< Select ... >" must match the spinner
                // entries exactly.
                if (editUserName.getText().toString().trim().equals("")) {
                    Toast.makeText(getContext(), "Enter your name!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedSex.equals("")) {
                    Toast.makeText(getContext(), "Select Gender!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtDOB.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "Select date of birth!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedStation.equals("< Select Station >")) {
                    Toast.makeText(getContext(), "Select station!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectedCountry.equals("< Select Country >")) {
                    Toast.makeText(getContext(), "Select country!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Region checks apply only when the country is India. This comparison ignores
                // case, unlike the exact "India" test in the country listener.
                if (selectedCountry.toLowerCase().equals("india")) {
                    if (selectedState.equals("< Select State >")) {
                        Toast.makeText(getContext(), "Select state!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectedDistrict.equals("< Select District >")) {
                        Toast.makeText(getContext(), "Select district!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (selectedMandal.equals("< Select Mandal >")) {
                        Toast.makeText(getContext(), "Select mandal!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // With no connection, the handler stops before the progress dialog is shown.
                if (!(Utility.checkInternetConnection(getContext()))) {
                    Toast.makeText(getContext(), "Oops! Seems there is no Internet Connection or Server not responding!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The displayed dd/MM/yyyy text is reordered for the request, so "05/03/1990"
                // becomes "1990-03-05".
                String[] arrDate = txtDOB.getText().toString().split("/");
                String strDOB = arrDate[2] + "-" + arrDate[1] + "-" + arrDate[0];
                // The dialog is kept in a field so both Retrofit callbacks can dismiss it.
                dialog = ProgressDialog.show(getContext(), null, "Submitting Profile!");
                dialog.getWindow().setGravity(Gravity.CENTER);
                APInterface apiService = APIClient.getClient().create(APInterface.class);
                final String strDeviceMobNo = mUtility.getSharedPrefValue(Utility.SharePrefVariable.MobileNo.toString(), "");
                final String strDeviceNo = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceNo.toString(), "");
                final String strBGID = mUtility.getSharedPrefValue(Utility.SharePrefVariable.BGID.toString(), "");
                final String strDeviceOS = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceOS.toString(), "");
                final String strDeviceID = mUtility.getSharedPrefValue(Utility.SharePrefVariable.DeviceID.toString(), "");
                // The country code and name from preferences, with defaults "91" and "India", are
                // sent alongside selectedCountry, which is the profile's own choice.
                final String strCountryCode = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryCode.toString(), "91");
                final String strCountryName = mUtility.getSharedPrefValue(Utility.SharePrefVariable.CountryName.toString(), "India");
                // The argument order must match the parameter order of SubmitProfileNew.
                Call<Object> call = apiService.SubmitProfileNew(strDeviceMobNo, editUserName.getText().toString(), selectedSex, strDOB, selectedCountry, selectedState, selectedDistrict, selectedMandal, editReferalMobNo.getText().toString(), selectedStation, strDeviceID, strDeviceNo, strDeviceOS, strBGID, strCountryName, strCountryCode, "1.7.2");

                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The body must be a map whose "Response" string holds "~"-separated
                        // fields, and the second field is stored as SKey. For example, "x~abc"
                        // stores "abc". An error status (no body) or a response with no key after
                        // the "~" closes the dialog and saves nothing.
                        String strResponse = response.body() == null ? "" : ((LinkedTreeMap) response.body()).get("Response").toString();
                        if (strResponse.split("~").length < 2) {
                            dialog.dismiss();
                            Toast.makeText(getContext(), "Server Error!, Try Again!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Preferences are written only after a server key arrives. The date of
                        // birth is saved in its displayed form so that initControl can parse it on
                        // the next visit.
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.SKey.toString(), strResponse.split("~")[1]);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.UserName.toString(), editUserName.getText().toString());
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.Sex.toString(), selectedSex);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.DOB.toString(), txtDOB.getText().toString());
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.ProfileCountryName.toString(), selectedCountry);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.State.toString(), selectedState);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.District.toString(), selectedDistrict);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.Mandal.toString(), selectedMandal);
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.ReferralNo.toString(), editReferalMobNo.getText().toString());
                        // The station is read from the spinner here. The station listener keeps
                        // selectedStation equal to the same value.
                        mUtility.setSharedPrefKey(Utility.SharePrefVariable.defaultStation.toString(), spStation.getSelectedItem().toString());
                        dialog.dismiss();
                        Toast.makeText(getContext(), "Profile Updated!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Log error here since request failed
                        Log.e("Profile Update ---> ", t.toString());
                        // On a transport failure the dialog closes and the submit button is made
                        // visible again. Nothing is saved to preferences and no toast is shown.
                        dialog.dismiss();
                        btnSubmitProfile.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
