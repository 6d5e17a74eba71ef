package fm.spice.fmhome;

import android.support.v4.app.Fragment;

/**
 * Created by HomeActivity but shown in no tab; referring a friend goes through the share menu.
 */
public class ReferFriendFragment extends Fragment {
}
