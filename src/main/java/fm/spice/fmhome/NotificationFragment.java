/*
 * Lists the push messages kept in the local database and lets the user delete one. The list is
 * read again from DatabaseHandler on every resume and after each delete. The adapter is handed
 * this fragment and shows the same notifyList that deleteNotification indexes into.
 */
package fm.spice.fmhome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import fm.spice.R;
import fm.spice.adapter.clsNotifyAdapter;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.database.DatabaseHandler;

import java.util.List;

/**
 * The notifications tab: the stored push messages, newest first.
 */
public class NotificationFragment extends Fragment {
    View rootView;
    RecyclerView recycleview;
    RelativeLayout noDataFound;
    LinearLayoutManager linearLayoutManager;
    clsNotifyAdapter adapter;
    List<clsNotifyModel> notifyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        initControl();

        return rootView;
    }

    private void initControl() {
        recycleview = rootView.findViewById(R.id.recycler_view_list);
        noDataFound = rootView.findViewById(R.id.noDataFound);
    }

    @Override
    public void onResume() {
        // Reloading on each resume picks up messages stored while the tab was away.
        getNotifyList();
        super.onResume();
    }

    private void getNotifyList() {
        DatabaseHandler db = new DatabaseHandler(getContext());
        notifyList = db.GetNotifyList();
        // An empty list shows the no-data view. The adapter is still set, with no rows.
        if (notifyList.size() <= 0) {
            noDataFound.setVisibility(View.VISIBLE);
        } else {
            noDataFound.setVisibility(View.GONE);
        }
        linearLayoutManager = new LinearLayoutManager(getContext());
        recycleview.setLayoutManager(linearLayoutManager);
        adapter = new clsNotifyAdapter(getContext(), notifyList, this);
        recycleview.setAdapter(adapter);
    }

    /**
     * Deletes the model at that position, then rebuilds the list from the table so positions match
     * the rows again. The position must fall within the list loaded last.
     */
    public void deleteNotification(int position) {
        DatabaseHandler db = new DatabaseHandler(getContext());
        db.DeleteNotify(notifyList.get(position));
        getNotifyList();
    }
}
