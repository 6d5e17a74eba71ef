/*
 * Picks a state, district and mandal from DatabaseHandler lookups. The state spinner drives the
 * district list, and the district spinner drives the mandal list shown in the RecyclerView. The
 * first selections come from the selectedState, selectedDistrict and selectedMandal extras of the
 * starting intent. passData returns the current state and district with a chosen mandal as
 * RESULT_OK and closes the screen, so callers start this activity for a result.
 */
package fm.spice.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fm.spice.R;
import fm.spice.adapter.clsStateMandalAdapter;
import fm.spice.database.DatabaseHandler;

import java.util.ArrayList;

public class SelectStateMandalActivity extends AppCompatActivity {

    Spinner spState, spDistrict;
    RecyclerView recyclerView;
    clsStateMandalAdapter adapter;
    ArrayList<String> stateList;
    ArrayList<String> districtList;
    ArrayList<String> mandalList;

    /**
     * These hold the current choice; initData overwrites them with the intent extras, which are
     * null when an extra is missing.
     */
    String selectedState = "";
    String selectedDistrict = "";
    String selectedMandal = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_state_mandal);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initControls();
        initMethod();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the toolbar's up arrow included, acts as Back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void initControls() {
        spState = findViewById(R.id.spState);
        spDistrict = findViewById(R.id.spDistrict);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initData() {
        selectedState = getIntent().getStringExtra("selectedState");
        selectedDistrict = getIntent().getStringExtra("selectedDistrict");
        selectedMandal = getIntent().getStringExtra("selectedMandal");

        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        stateList = databaseHandler.getState();

        databaseHandler.close();

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.data_spinner_select, stateList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(dataAdapter);

        // A missing state falls back to the first row, so getState has to return at least one
        // entry.
        if (selectedState == null || selectedState.equals("")) {
            selectedState = stateList.get(0);
        }

        // If the saved state is not in the list, the spinner stays on the first entry while
        // selectedState keeps the saved text until the listener replaces it.
        for (int i = 0; i < stateList.size(); i++) {
            if (stateList.get(i).equals(selectedState)) {
                spState.setSelection(i);
                break;
            }
        }

        // Districts for selectedState and mandals for selectedDistrict load at once, so both lists
        // show before the spinner listeners fire.
        districtList = databaseHandler.getDistrict(selectedState);

        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>
                (this, R.layout.data_spinner_select, districtList);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDistrict.setAdapter(districtAdapter);

        mandalList = databaseHandler.getMandal(selectedDistrict);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // selectedMandal goes only to the adapter; this activity never changes it after initData.
        adapter = new clsStateMandalAdapter(this, mandalList, this,selectedMandal);
        recyclerView.setAdapter(adapter);

        databaseHandler.close();
    }

    private void initMethod() {
        spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the spinner instead of the position argument; both name the same item.
                selectedState = spState.getSelectedItem().toString();

                DatabaseHandler databaseHandler = new DatabaseHandler(SelectStateMandalActivity.this);
                districtList = databaseHandler.getDistrict(selectedState);

                databaseHandler.close();
                ArrayAdapter<String> districtAdapter = new ArrayAdapter<>
                        (SelectStateMandalActivity.this, R.layout.data_spinner_select, districtList);
                districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spDistrict.setAdapter(districtAdapter);

                // selectedDistrict is kept across state changes. An empty value defaults to the
                // first district, and an empty district list would throw here.
                if (selectedDistrict == null || selectedDistrict.equals("")) {
                    selectedDistrict = districtList.get(0);
                }

                // When no entry matches, no selection is made and the new adapter's default first
                // position stands.
                for (int i1 = 0; i1 < districtList.size(); i1++) {
                    if (districtList.get(i1).equals(selectedDistrict)) {
                        spDistrict.setSelection(i1);
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each district change rebuilds the mandal adapter from the database, still
                // passing the original selectedMandal.
                selectedDistrict = spDistrict.getSelectedItem().toString();

                DatabaseHandler databaseHandler = new DatabaseHandler(SelectStateMandalActivity.this);
                mandalList = databaseHandler.getMandal(selectedDistrict);

                databaseHandler.close();

                adapter = new clsStateMandalAdapter(SelectStateMandalActivity.this, mandalList, SelectStateMandalActivity.this,selectedMandal);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The result extras use the keys StateName, DistrictName and MandalName, not the selected*
     * keys that initData reads on start.
     */
    public void passData(String Mandal) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("StateName", selectedState);
        returnIntent.putExtra("DistrictName", selectedDistrict);
        returnIntent.putExtra("MandalName", Mandal);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
