/*
 * Checks that the equalizer tab builds one SeekBar per band of the player service's static
 * equalizer, and that moving a bar sets that band's level. Before the tab opens, the test writes a
 * level range of -1500..1500 and sets every band to 0. Each bar's maximum (3000, the range width)
 * and starting progress (1500, level minus minimum) follow from these numbers.
 */
package fm.spice.fmhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import fm.spice.AppTestBase;
import fm.spice.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EqualizerTest extends AppTestBase {

    @Test
    public void equalizerTabHasABarPerBandThatSetsItsLevel() {
        HomeActivity home = openHome();
        Equalizer equalizer = playerRadioService.mEqualizer;
        assertNotNull("the player's equalizer was not created", equalizer);
        // Robolectric's equalizer knows only its band count: give it a device's level range and flat bands.
        equalizer.setParameter(Equalizer.PARAM_LEVEL_RANGE,
                ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).array());
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            equalizer.setBandLevel(band, (short) 0);
        }
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout bands = home.findViewById(R.id.llEqualizer);
        List<SeekBar> bars = new ArrayList<>();
        for (int i = 0; i < bands.getChildCount(); i++) {
            // Only SeekBar children count; other views in the band layout are skipped.
            if (bands.getChildAt(i) instanceof SeekBar) {
                bars.add((SeekBar) bands.getChildAt(i));
            }
        }
        assertEquals(equalizer.getNumberOfBands(), bars.size());
        short min = equalizer.getBandLevelRange()[0];
        for (short band = 0; band < bars.size(); band++) {
            SeekBar bar = bars.get(band);
            assertEquals(3000, bar.getMax());
            assertEquals(1500, bar.getProgress());
            // Progress is band * 100; for band 2 that is 200, so the expected level is -1500 + 200
            // = -1300.
            bar.setProgress(band * 100);
            assertEquals(min + bar.getProgress(), equalizer.getBandLevel(band));
        }
    }
}
