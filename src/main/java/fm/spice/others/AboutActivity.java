/*
 * Builds the About screen on LinksActivity: first the layout and toolbar title, then one click
 * listener per link. Each link opens a URL read from HomeActivity's static fields at the time
 * onCreate runs.
 */
package fm.spice.others;

import android.os.Bundle;

import fm.spice.R;
import fm.spice.fmhome.HomeActivity;

/**
 * About us: the terms, the privacy policy and the station's social pages.
 */
public class AboutActivity extends LinksActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.layout.activity_about, "About us");

        // initToolbar must run first, because it sets the layout in which these view ids are
        // looked up.
        openUrlOnClick(R.id.txtTerms, HomeActivity.termsurl);
        openUrlOnClick(R.id.txtPrivacy, HomeActivity.privacyurl);
        openUrlOnClick(R.id.txtFacebook, HomeActivity.facebook);
        openUrlOnClick(R.id.txtInstagram, HomeActivity.instagram);
        openUrlOnClick(R.id.txtTwitter, HomeActivity.twitter);
        openUrlOnClick(R.id.txtYoutube, HomeActivity.youtube);
    }
}
