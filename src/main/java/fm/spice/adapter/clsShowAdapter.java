/*
 * Binds clsShowModel rows into R.layout.data_shows items, showing name, start and end times, a
 * logo loaded with Picasso, and like/dislike icons whose taps go through
 * showsFragment.setShowLike. Each bind parses the show's start and end into Date fields shared by
 * all binds and compares them with the current time. For a show on air it highlights the row and
 * stores its position in HomeActivity.scrollToPosition. The remarks line is shown only for the
 * show on air, while the live label depends only on whether the remarks are non-empty.
 */
package fm.spice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.subinkrishna.widget.CircularImageView;
import com.wang.avi.AVLoadingIndicatorView;

import fm.spice.R;
import fm.spice.adaptermodel.clsShowModel;
import fm.spice.fmhome.HomeActivity;
import fm.spice.fmhome.ShowsFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class clsShowAdapter extends RecyclerView.Adapter<clsShowAdapter.ViewHolder> {
    /**
     * The calendar is taken again on each bind, so cal.getTime() below returns the time of that
     * bind.
     */
    Calendar cal = Calendar.getInstance();
    /**
     * DateFormat.parse(String) reads from the start of the text, so trailing seconds after the
     * minutes are ignored rather than rejected.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * from_date, to_date and currenTime are fields overwritten on every bind rather than per row,
     * so their values only hold meaning inside the bind that set them.
     */
    Date from_date = null;
    Date to_date = null;
    Date currenTime;
    private Context mContext;
    private List<clsShowModel> showList;
    /**
     * Receives each like/dislike change, and a false result makes the tap roll back.
     */
    ShowsFragment showsFragment;

    /**
     * Holds the row's views. Visibility, row background, icon tints and listeners are rewritten on
     * bind because a recycled holder still carries the last row's state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShowTime, tvShowDesc, tvShowName, tvLive;
        CircularImageView profile_image;
        LinearLayout llShow;
        AVLoadingIndicatorView currentPlaying;
        ImageView imgShowLike, imgShowDislike;

        public ViewHolder(View itemView) {
            super(itemView);
            llShow = itemView.findViewById(R.id.llShow);
            tvShowTime = itemView.findViewById(R.id.tvShowTime);
            tvShowDesc = itemView.findViewById(R.id.tvShowDesc);
            tvShowName = itemView.findViewById(R.id.tvShowName);
            tvLive = itemView.findViewById(R.id.tvLive);
            profile_image = itemView.findViewById(R.id.profile_image);
            currentPlaying = itemView.findViewById(R.id.currentPlaying);

            imgShowLike = itemView.findViewById(R.id.imgShowLike);
            imgShowDislike = itemView.findViewById(R.id.imgShowDislike);
        }
    }

    public clsShowAdapter(Context mContext, List<clsShowModel> showList,
                          ShowsFragment showsFragment) {
        super();
        this.mContext = mContext;
        this.showList = showList;
        this.showsFragment = showsFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.data_shows, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            final clsShowModel show = showList.get(position);
            holder.tvShowName.setText(show.getShow_name());
            // The times carry a date part before a space; index 1 is the time, and its first five
            // characters give hours and minutes, so "06:00:00" shows as "06:00". A value without a
            // space throws here, and the outer catch ends the bind.
            String start[] = show.getFrom_time().split(" ");
            String end[] = show.getTo_time().split(" ");
            holder.tvShowTime.setText(start[1].substring(0,5) + " - " + end[1].substring(0,5));
            holder.tvShowDesc.setText(show.getMob_remarks());

            try {
                from_date = dateFormat.parse(show.getFrom_time());
                to_date = dateFormat.parse(show.getTo_time());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal = Calendar.getInstance();
            currenTime = cal.getTime();
            // Hidden first, so the remarks line appears only through the on-air branch below.
            holder.tvShowDesc.setVisibility(View.GONE);

            // A show that ends before it starts runs past midnight
            if (from_date.after(to_date)){
                // For example, a start of 22:00 and an end of 02:00 on the same date become 22:00
                // to 02:00 the next day, so a bind at 23:30 counts as on air.
                to_date = new Date(to_date.getTime() + TimeUnit.DAYS.toMillis( 1 ));
            }

            // Both bounds are exclusive, so at exactly the start or end instant the show is not
            // treated as on air.
            if (currenTime.after(from_date) && currenTime.before(to_date)) {
                if (show.getMob_remarks().trim().equals("")) {
                    holder.tvLive.setVisibility(View.GONE);
                } else {
                    holder.tvShowDesc.setVisibility(View.VISIBLE);
                    holder.tvLive.setVisibility(View.VISIBLE);
                }
            } else {
                if (show.getMob_remarks().trim().equals("")) {
                    holder.tvLive.setVisibility(View.GONE);
                } else {
                    holder.tvLive.setVisibility(View.VISIBLE);
                }
            }


            // Uses the same three values as the other show list; a value other than "", "Like" or
            // "Dislike" leaves the recycled tints in place.
            if (show.getLike().trim().equals("")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (show.getLike().trim().equals("Like")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (show.getLike().trim().equals("Dislike")) {
                holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
            }

            // Same like/dislike rules as the other show list: "" is neutral, and the model is
            // updated before showsFragment.setShowLike is called and put back when it fails.
            holder.imgShowLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show.getLike().trim().equals("") || show.getLike().trim().equals("Dislike")) {
                        String like = show.getLike();
                        show.setLike("Like");
                        if (showsFragment.setShowLike(show)) {
                            holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                            holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                        } else {
                            show.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.imgShowDislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show.getLike().trim().equals("") || show.getLike().trim().equals("Like")) {
                        String like = show.getLike();
                        show.setLike("Dislike");
                        if (showsFragment.setShowLike(show)) {
                            holder.imgShowLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                            holder.imgShowDislike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
                        } else {
                            show.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // cal has not changed since it was taken above, so this is the same instant, and the
            // check gives the same result as the earlier one.
            currenTime = cal.getTime();
            if (currenTime.after(from_date) && currenTime.before(to_date)) {
                holder.llShow.setBackgroundColor(mContext.getResources().getColor(R.color.colorPlayHighliter));
                // This is a static field, so with more than one row on air, the last row bound
                // wins; binds happen as rows scroll into view.
                HomeActivity.scrollToPosition = position;
            } else {
                holder.llShow.setBackgroundColor(Color.TRANSPARENT);
            }

            // A logo is loaded only when it is non-empty. Otherwise a null path cancels any load
            // still pending for this recycled image view and clears what it showed before.
            if (show.getLogo() != null && !show.getLogo().equals("")) {
                Picasso.with(mContext).load(show.getLogo()).into(holder.profile_image);
            } else {
                Picasso.with(mContext).load((String) null).into(holder.profile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        if (showList != null) {
            return showList.size();
        }
        return 0;
    }
}
