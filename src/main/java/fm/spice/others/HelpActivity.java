/*
 * The Help screen follows the same steps as AboutActivity with two links, FAQ and contact, whose
 * URLs are read from HomeActivity's static fields when onCreate runs.
 */
package fm.spice.others;

import android.os.Bundle;

import fm.spice.R;
import fm.spice.fmhome.HomeActivity;

/**
 * Help: the FAQ and contact pages.
 */
public class HelpActivity extends LinksActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(R.layout.activity_help, "Help");

        openUrlOnClick(R.id.txtFaq, HomeActivity.faqurl);
        openUrlOnClick(R.id.txtContactUs, HomeActivity.contactusurl);
    }
}
