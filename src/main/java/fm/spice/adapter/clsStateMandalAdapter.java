/*
 * Lists plain strings from sourceList in R.layout.data_state_mandal rows. When a row's llValue is
 * tapped, the adapter hands that row's string to selectStateMandalActivity.passData. The list is
 * used as given, so it must not be null when the RecyclerView asks for its size or an item.
 */
package fm.spice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fm.spice.R;
import fm.spice.register.SelectStateMandalActivity;

import java.util.ArrayList;

public class clsStateMandalAdapter  extends RecyclerView.Adapter<clsStateMandalAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<String> sourceList;
    private Context mContext;
    private SelectStateMandalActivity selectStateMandalActivity;

    String selectedStateName = "";
    String selectedMandalName = "";

    public class ViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout llValue;
        public TextView tvMandal;


        public ViewHolder(View view) {
            super(view);

            llValue = view.findViewById(R.id.llValue);
            tvMandal = view.findViewById(R.id.tvMandal);
        }
    }

    public clsStateMandalAdapter(Context mContext, ArrayList<String> sourceList,
                                 SelectStateMandalActivity selectStateMandalActivity, String selectedMandalName) {
        super();
        this.mContext = mContext;
        this.selectStateMandalActivity = selectStateMandalActivity;
        this.sourceList = sourceList;
        this.selectedMandalName = selectedMandalName;
    }

    @Override
    public clsStateMandalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_state_mandal, parent, false);
        return new clsStateMandalAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(clsStateMandalAdapter.ViewHolder holder, int position) {
        // Declared final so the click listener below can capture it. Each bind sets a new
        // listener, so a recycled row always passes the string it currently shows.
        final String mandalName = sourceList.get(position);
        holder.tvMandal.setText(mandalName);

        holder.llValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStateMandalActivity.passData(mandalName);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Calls size() directly with no null check, unlike the show list adapter, which returns 0.
        return sourceList.size();
    }
}
