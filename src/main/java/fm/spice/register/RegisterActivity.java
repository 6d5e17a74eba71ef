/*
 * Hosts the registration flow. It puts RegisterStep1Fragment into the tab_content container, where
 * the step fragments then replace one another. It also asks for the RECEIVE_SMS permission and
 * opens the local database. Once the OTP is accepted, RegisterStep2Fragment calls
 * callProfileActivity, which moves on to ProfileActivity and closes this activity.
 */
package fm.spice.register;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import fm.spice.R;
import fm.spice.database.DatabaseHandler;

public class RegisterActivity extends AppCompatActivity{
    private int MY_PERMISSIONS_REQUEST_SMS_RECEIVE = 10;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        toolbar.setTitle("  Registration");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorDarkGray));

        initControl();
    }

    private void initControl() {
        Fragment fragmentTab = new RegisterStep1Fragment();

        // The permission request runs on every onCreate, rotations included; 10 is the request
        // code that any permission result for it carries.
        ActivityCompat.requestPermissions(RegisterActivity.this,new String[]{Manifest.permission.RECEIVE_SMS},MY_PERMISSIONS_REQUEST_SMS_RECEIVE);

        // After a rotation the restored step stays.
        if (getSupportFragmentManager().findFragmentById(R.id.tab_content) == null) {
            FragmentTransaction transactionTab = getSupportFragmentManager().beginTransaction();
            transactionTab.replace(R.id.tab_content, fragmentTab);
            transactionTab.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transactionTab.commit();
        }


        // The call is made only for its side effect of opening the database up front; the returned
        // handle is not kept.
        DatabaseHandler database = new DatabaseHandler(this);
        database.getWritableDatabase();
    }



    /**
     * RegisterStep2Fragment calls this after a verified OTP; finish() stops Back from returning to
     * the registration steps.
     */
    public void callProfileActivity() {
        Intent intent = new Intent(RegisterActivity.this, ProfileActivity.class);
        startActivity(intent);
        finish();
    }

}
