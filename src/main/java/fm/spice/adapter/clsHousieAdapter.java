/*
 * Binds a list of housie entries to RecyclerView rows built from data_housielist. Each row shows
 * the title, the date with start and end times, the description, the ticket number and a coloured
 * status badge. Tapping a row's ticket area opens HousieActivity with the entry's ID, except when
 * the entry is completed and has no ticket, which shows a toast instead. The delete icon is shown
 * only when the ticket-generated flag is "true", and tapping it passes the row position to
 * HousieFragment.deleteHousie.
 */
package fm.spice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.adaptermodel.clsHousieModel;
import fm.spice.fmhome.HousieActivity;
import fm.spice.fmhome.HousieFragment;

import java.util.List;

public class clsHousieAdapter extends RecyclerView.Adapter<clsHousieAdapter.ViewHolder> {
    /**
     * This is the caller's own list, not a copy, so row positions given to onBindViewHolder and
     * deleteHousie index straight into it.
     */
    private List<clsHousieModel> housieList;
    private Context mContext;
    /**
     * Receives delete requests by row position and is set once in the constructor.
     */
    HousieFragment housieFragment;

    public clsHousieAdapter(Context context, List<clsHousieModel> items, HousieFragment housieFragment) {
        this.mContext = context;
        this.housieList = items;
        this.housieFragment = housieFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_housielist, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Any exception while binding is printed, and the rest of the row is left unbound.
        // Examples are a time shorter than five characters or a null status or flag.
        try {
            final clsHousieModel housie = housieList.get(position);
            holder.txtHousieTitle.setText(housie.getHousieTitle());
            // Keeps the first five characters of each time, so "09:30:00" shows as "09:30". The
            // date and the time range are separated by three spaces.
            holder.txtHousieDateTime.setText(housie.getHousieDate() + "   " + housie.getFrom_Time().substring(0, 5) + " - " + housie.getTo_Time().substring(0, 5));
            holder.txtShowDesc.setText(housie.getHousieDesc());

            // A null or empty ticket number shows the placeholder text. The click listener below
            // compares against that exact text, so the two strings must stay identical.
            if (housie.getTicketNo() != null && !housie.getTicketNo().equals("")) {
                holder.txtHousieTicketNo.setText("Ticket No : " + housie.getTicketNo());
            } else {
                holder.txtHousieTicketNo.setText("Ticket Not Generated..!");
            }
            // Status is trimmed before matching. Any value other than the three known ones leaves
            // the badge text and background from whatever row this recycled holder last showed.
            if (housie.getPlayingStatus().trim().equals("Pending")) {
                holder.txtHousieStatus.setText("Upcoming");
                holder.txtHousieStatus.setBackgroundResource(R.drawable.bg_housie_pending);
            } else if (housie.getPlayingStatus().trim().equals("On Going")) {
                holder.txtHousieStatus.setText("On-Going");
                holder.txtHousieStatus.setBackgroundResource(R.drawable.bg_housie_ongoing);
            } else if (housie.getPlayingStatus().trim().equals("Completed")) {
                holder.txtHousieStatus.setText("Completed");
                holder.txtHousieStatus.setBackgroundResource(R.drawable.bg_housie_completed);
            }

            // Visibility is set in both branches so that a recycled holder does not keep another
            // row's delete icon.
            if (housie.getTicketGenerated().equals("true"))
                holder.imgDeleteHousie.setVisibility(View.VISIBLE);
            else
                holder.imgDeleteHousie.setVisibility(View.GONE);

            holder.llTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides from the displayed text rather than the model's ticket field, so it
                    // relies on the placeholder set above.
                    if (holder.txtHousieTicketNo.getText().equals("Ticket Not Generated..!") && housie.getPlayingStatus().trim().equals("Completed")) {
                        Toast.makeText(mContext, "Housie completed and ticket was not generated..!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(mContext, HousieActivity.class);
                        intent.putExtra("HousieID", housie.getHousieID());
                        mContext.startActivity(intent);
                    }
                }
            });

            holder.imgDeleteHousie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured when this row was bound.
                    housieFragment.deleteHousie(position);
                }
            });

            // fit() scales the image to the ImageView's measured size, so the load waits until
            // layout. noPlaceholder() sets no interim drawable.
            Picasso.with(mContext).load(housie.getLogo()).noPlaceholder().fit()
                    .into(holder.imgHousie);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return housieList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtHousieTitle, txtHousieDateTime, txtHousieStatus, txtHousieTicketNo, txtShowDesc;
        ImageView imgHousie, imgDeleteHousie;
        LinearLayout llTicket;

        public ViewHolder(View itemView) {
            super(itemView);

            txtHousieTitle = itemView.findViewById(R.id.txtHousieTitle);
            txtHousieDateTime = itemView.findViewById(R.id.txtHousieDateTime);
            txtHousieStatus = itemView.findViewById(R.id.txtHousieStatus);
            txtShowDesc = itemView.findViewById(R.id.txtShowDesc);
            imgHousie = itemView.findViewById(R.id.imgHousie);
            imgDeleteHousie = itemView.findViewById(R.id.imgDeleteHousie);
            llTicket = itemView.findViewById(R.id.llTicket);
            txtHousieTicketNo = itemView.findViewById(R.id.txtHousieTicketNo);
        }
    }
}
