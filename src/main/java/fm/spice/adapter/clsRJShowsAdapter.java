/*
 * Binds a list of clsRJShowsModel rows into R.layout.data_rjshows items. Each row shows a name, a
 * time range cut to hours and minutes, remarks, seven day labels tinted by their "1" flags, and a
 * like/dislike pair. A like or dislike tap writes the new value into the row's model and hands it
 * to djProfileDetailActivity.setRJShowLike. The icons are retinted only when that call returns
 * true, and the model is put back otherwise. The RecyclerView drives the order of calls:
 * onCreateViewHolder inflates, onBindViewHolder fills and wires each recycled holder, and
 * getItemCount sizes the list.
 */
package fm.spice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fm.spice.R;
import fm.spice.adaptermodel.clsRJShowsModel;
import fm.spice.fmhome.DJProfileDetailActivity;

import java.util.List;

public class clsRJShowsAdapter extends RecyclerView.Adapter<clsRJShowsAdapter.ViewHolder> {
    /**
     * Used for color resources and for the failure toast; inflation uses the parent's context
     * instead.
     */
    private Context mContext;
    /**
     * Kept as the caller's reference, not a copy, so rows reflect that list once the RecyclerView
     * is notified of changes; it must not be null, because getItemCount calls size() on it
     * directly.
     */
    private List<clsRJShowsModel> rjShowsList;
    /**
     * Receives every like/dislike change, and its boolean result decides whether a tap is kept or
     * rolled back.
     */
    DJProfileDetailActivity djProfileDetailActivity;

    /**
     * Looks up the row's views once, when the holder is created, so each bind can reuse them. A
     * recycled holder keeps the colors, tints and listeners of the row it showed last until the
     * next bind overwrites them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtShowName, txtShowTime, txtShowDesc, txtMonday, txtTuesday, txtWednesday, txtThursday, txtFriday,
                txtSaturday, txtSunday;

        ImageView imgShowLike, imgShowDislike;

        public ViewHolder(View itemView) {
            super(itemView);
            txtShowName = itemView.findViewById(R.id.txtShowName);
            txtShowTime = itemView.findViewById(R.id.txtShowTime);
            txtShowDesc = itemView.findViewById(R.id.txtShowDesc);
            txtMonday = itemView.findViewById(R.id.txtMonday);
            txtTuesday = itemView.findViewById(R.id.txtTuesday);
            txtWednesday = itemView.findViewById(R.id.txtWednesday);
            txtThursday = itemView.findViewById(R.id.txtThursday);
            txtFriday = itemView.findViewById(R.id.txtFriday);
            txtSaturday = itemView.findViewById(R.id.txtSaturday);
            txtSunday = itemView.findViewById(R.id.txtSunday);

            imgShowLike = itemView.findViewById(R.id.imgShowLike);
            imgShowDislike = itemView.findViewById(R.id.imgShowDislike);
        }
    }

    public clsRJShowsAdapter(Context mContext, List<clsRJShowsModel> rjShowsList,
                             DJProfileDetailActivity djProfileDetailActivity) {
        super();
        this.mContext = mContext;
        this.rjShowsList = rjShowsList;
        this.djProfileDetailActivity = djProfileDetailActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself, while passing
        // parent still lets the layout's params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_rjshows, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Any exception here, such as a null field in the model or a time string shorter than five
        // characters, is printed and ends the bind early, so every view set after that point keeps
        // what the recycled holder showed before.
        try {
            final clsRJShowsModel rjShows = rjShowsList.get(position);
            holder.txtShowName.setText(rjShows.getShow_name());
            // Takes the first five characters of each time, so "09:30:00" and "11:00:00" give
            // "09:30 - 11:00".
            holder.txtShowTime.setText(rjShows.getFrom_time().substring(0,5) + " - " + rjShows.getTo_time().substring(0,5));
            holder.txtShowDesc.setText(rjShows.getRemarks());

            // Each day flag works the same way: exactly "1" marks the day in red with white text,
            // and any other string, including "0" or "", shows it light gray with dark gray text.
            // Both background and text color are set in each branch, so a recycled label never
            // keeps the previous row's colors.
            if (rjShows.getMon().equals("1")) {
                holder.txtMonday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtMonday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtMonday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtMonday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getTue().equals("1")) {
                holder.txtTuesday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtTuesday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtTuesday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtTuesday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getWed().equals("1")) {
                holder.txtWednesday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtWednesday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtWednesday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtWednesday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getThu().equals("1")) {
                holder.txtThursday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtThursday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtThursday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtThursday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getFri().equals("1")) {
                holder.txtFriday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtFriday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtFriday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtFriday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getSat().equals("1")) {
                holder.txtSaturday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtSaturday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtSaturday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtSaturday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }
            if (rjShows.getSun().equals("1")) {
                holder.txtSunday.setBackgroundColor(mContext.getResources().getColor(R.color.colorRed));
                holder.txtSunday.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
            } else {
                holder.txtSunday.setBackgroundColor(mContext.getResources().getColor(R.color.colorLightGray));
                holder.txtSunday.setTextColor(mContext.getResources().getColor(R.color.colorDarkGray));
            }

            // The stored value is trimmed before comparing. "" means no vote and both icons are
            // gray, "Like" tints the like icon with the accent color, and "Dislike" tints the
            // dislike icon red; any other value sets neither tint.
            if (rjShows.getLike().trim().equals("")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (rjShows.getLike().trim().equals("Like")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (rjShows.getLike().trim().equals("Dislike")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
            }

            // A new listener is set on each bind, replacing the one from the row the holder showed
            // before, and it captures this row's model and holder. Tapping like when the value is
            // already "Like" does nothing, since only "" or "Dislike" pass the check.
            holder.imgShowLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rjShows.getLike().trim().equals("") || rjShows.getLike().trim().equals("Dislike")) {
                        // The model already holds the new value when it is passed to
                        // setRJShowLike. The icons change only when that call returns true;
                        // otherwise the old value is put back.
                        String like = rjShows.getLike();
                        rjShows.setLike("Like");
                        if (djProfileDetailActivity.setRJShowLike(rjShows)) {
                            holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                            holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                        } else {
                            rjShows.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // Mirrors the like listener: only "" or "Like" can change to "Dislike". A true result
            // from setRJShowLike tints the dislike icon red and grays the like icon; a false
            // result puts the old value back and shows the same toast.
            holder.imgShowDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rjShows.getLike().trim().equals("") || rjShows.getLike().trim().equals("Like")) {
                        String like = rjShows.getLike();
                        rjShows.setLike("Dislike");
                        if (djProfileDetailActivity.setRJShowLike(rjShows)) {
                            holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                            holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
                        } else {
                            rjShows.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so the list given to the constructor must not be null.
        return rjShowsList.size();
    }
}
