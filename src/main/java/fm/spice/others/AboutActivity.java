package fm.spice.others;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import fm.spice.R;
import fm.spice.fmhome.HomeActivity;

/**
 * About us: each entry opens its page in the browser.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("About us");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        initControl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initControl() {
        openUrlOnClick(R.id.txtTerms, HomeActivity.termsurl);
        openUrlOnClick(R.id.txtPrivacy, HomeActivity.privacyurl);
        openUrlOnClick(R.id.txtFacebook, HomeActivity.facebook);
        openUrlOnClick(R.id.txtInstagram, HomeActivity.instagram);
        openUrlOnClick(R.id.txtTwitter, HomeActivity.twitter);
        openUrlOnClick(R.id.txtYoutube, HomeActivity.youtube);
    }

    private void openUrlOnClick(int viewId, final String url) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
