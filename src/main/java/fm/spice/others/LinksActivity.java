/*
 * Base for the link screens. A subclass calls initToolbar with its layout first, then
 * openUrlOnClick once for each link view.
 */
package fm.spice.others;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import fm.spice.R;

/**
 * A screen of links, each opening its page in the browser, under a toolbar with an up arrow.
 */
abstract class LinksActivity extends AppCompatActivity {

    protected void initToolbar(int layoutId, String title) {
        setContentView(layoutId);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This works only after setSupportActionBar on the line before, which installs the toolbar
        // as the action bar returned here.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so the screen closes to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void openUrlOnClick(int viewId, final String url) {
        // The url value is captured when the listener is set, so later changes to the source field
        // do not reach it. A view id missing from the layout makes findViewById return null, and
        // this line then throws.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
    }
}
