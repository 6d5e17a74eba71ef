/*
 * Taps each link on the About and Help screens and checks that it starts an ACTION_VIEW intent.
 * The intent's data must be the matching URL held in HomeActivity's static fields.
 */
package fm.spice.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import fm.spice.AppTestBase;
import fm.spice.R;
import fm.spice.fmhome.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AboutHelpTest extends AppTestBase {

    @Test
    public void aboutLinksOpenTheirPages() {
        Activity about = start(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        opens(about, R.id.txtTerms, HomeActivity.termsurl);
        opens(about, R.id.txtPrivacy, HomeActivity.privacyurl);
        opens(about, R.id.txtFacebook, HomeActivity.facebook);
        opens(about, R.id.txtInstagram, HomeActivity.instagram);
        opens(about, R.id.txtTwitter, HomeActivity.twitter);
        opens(about, R.id.txtYoutube, HomeActivity.youtube);
    }

    @Test
    public void helpLinksOpenTheirPages() {
        Activity help = start(HelpActivity.class, new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class));
        opens(help, R.id.txtFaq, HomeActivity.faqurl);
        opens(help, R.id.txtContactUs, HomeActivity.contactusurl);
    }

    /**
     * Takes the next activity start recorded by Robolectric; if the click started nothing, view is
     * null and the test fails.
     */
    private static void opens(Activity screen, int link, String url) {
        screen.findViewById(link).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }
}
