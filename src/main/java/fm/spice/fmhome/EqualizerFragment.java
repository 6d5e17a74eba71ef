package fm.spice.fmhome;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fm.spice.R;

/**
 * The equalizer tab: one labelled seek bar per band of the player's equalizer. The bars are built
 * each time the view is created, so they show the equalizer's current levels.
 */
public class EqualizerFragment extends Fragment {
    View rootView;
    TextView tvTitle;
    LinearLayout llEqualizer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equalizer, container, false);
        initControl();
        initMethod();

        return rootView;
    }

    private void initControl() {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        llEqualizer = rootView.findViewById(R.id.llEqualizer);
    }

    /**
     * A bar runs from 0 to (max level - min level); its progress plus the minimum level is the
     * band level in millibels.
     */
    private void initMethod() {
        final Equalizer equalizer = playerRadioService.mEqualizer;
        if (equalizer == null) {
            tvTitle.setText("Equalizer is not ready yet!");
            return;
        }
        tvTitle.setText("Equalizer");

        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];

        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            final short equalizerBand = band;

            TextView txtFrequency = new TextView(getContext());
            // getCenterFreq gives milliHertz.
            txtFrequency.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            llEqualizer.addView(txtFrequency);

            SeekBar seekBar = new SeekBar(getContext());
            seekBar.setMax(maxLevel - minLevel);
            seekBar.setProgress(equalizer.getBandLevel(band) - minLevel);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(equalizerBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            llEqualizer.addView(seekBar);
        }
    }
}
