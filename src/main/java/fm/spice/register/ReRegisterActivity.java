/*
 * Shown when the user has to register again. On creation it resets the stored login and
 * profile-filled flags to "false", then waits for the button, which opens RegisterActivity and
 * closes this screen.
 */
package fm.spice.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import fm.spice.R;
import fm.spice.Utility;

public class ReRegisterActivity extends AppCompatActivity {

    Utility objUtility;
    Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_re_register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        toolbar.setTitle("  Information");
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorDarkGray));

        objUtility = new Utility(this);
        // Both flags are written as strings, which matches the "true" that RegisterStep2Fragment
        // stores for isLoggedIn after an accepted OTP.
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.isLoggedIn.toString(), "false");
        objUtility.setSharedPrefKey(Utility.SharePrefVariable.isProfiledFilled.toString(), "false");

        initControl();
        initMethod();
    }

    private void initMethod() {
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReRegisterActivity.this, RegisterActivity.class);
                startActivity(intent);
                // finish() takes this screen off the back stack, so pressing Back during
                // registration does not come back here.
                finish();
            }
        });
    }

    private void initControl() {
        btnRegister = findViewById(R.id.btnRegister);
    }
}
