package fm.spice.fmhome;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fm.spice.R;

/**
 * The loading indicator shown while a station's data is fetched. It cannot be cancelled by the
 * user; the caller dismisses it.
 */
public class LoaderDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return inflater.inflate(R.layout.dialog_loader, container, false);
    }
}
