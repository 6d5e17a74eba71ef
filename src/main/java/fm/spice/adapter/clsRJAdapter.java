/*
 * Binds RJ profile entries to rows from data_rjs and lets the user like, dislike, or toggle show
 * reminders for each RJ. Each tap first changes the model's like or notification value, then
 * passes the whole model to DJProfileFragment.setRJLike. If that returns true, the icon tints are
 * updated; if it returns false, the old value is restored and a retry toast is shown. Likes are
 * kept as strings ("", "Like", "Dislike") and reminders as "", "TRUE" or "FALSE", mostly compared
 * after trimming. Tapping the card opens DJProfileDetailActivity with the RJ id passed as a
 * string.
 */
package fm.spice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.adaptermodel.clsRJModel;
import fm.spice.fmhome.DJProfileDetailActivity;
import fm.spice.fmhome.DJProfileFragment;

import java.util.List;

public class clsRJAdapter extends RecyclerView.Adapter<clsRJAdapter.ViewHolder> {
    private List<clsRJModel> rjList;
    private Context mContext;
    /**
     * Used as the single update call for like, dislike and reminder changes alike.
     */
    DJProfileFragment djProfileFragment;

    public clsRJAdapter(Context context, List<clsRJModel> rjList, DJProfileFragment djProfileFragment) {
        this.mContext = context;
        this.rjList = rjList;
        this.djProfileFragment = djProfileFragment;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_rjs, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            final clsRJModel rj = rjList.get(position);

            // The model holds only the image's path part. The full URL is the base_url_rj_profile
            // string resource followed by that value.
            Picasso.with(mContext).load(mContext.getResources().getString(R.string.base_url_rj_profile) + rj.getImage()).noPlaceholder().fit().into(holder.profile_image);
            holder.tvRJName.setText(rj.getFirstname());
            holder.tvRJShows.setText(rj.getShowname());
            holder.tvRJDesc.setText(rj.getDescription());

            // Reminders count as on unless the trimmed value is empty or exactly "FALSE", so any
            // other value gives the accent tint.
            if (rj.getNotification().trim().equals("") || rj.getNotification().trim().equals("FALSE"))
                holder.imgNotify.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            else
                holder.imgNotify.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));

            // An unrecognised like value sets neither tint, leaving the colours from whatever row
            // this holder last showed.
            if (rj.getLike().trim().equals("")) {
                holder.imgRJLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgRJDisLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (rj.getLike().trim().equals("Like")) {
                holder.imgRJLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                holder.imgRJDisLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
            } else if (rj.getLike().trim().equals("Dislike")) {
                holder.imgRJLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                holder.imgRJDisLike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
            }

            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, DJProfileDetailActivity.class);
                    // The id is converted with String.valueOf so the detail screen receives it as
                    // a string extra under "rjid".
                    intent.putExtra("rjid", String.valueOf(rj.getId()));
                    mContext.startActivity(intent);
                }
            });

            holder.imgRJLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when the row is not already liked, so a second tap on Like does
                    // nothing. Neither button leads back to the empty neutral value.
                    if (rj.getLike().trim().equals("") || rj.getLike().trim().equals("Dislike")) {
                        // The untrimmed old value is kept so that a failed update restores it
                        // exactly.
                        String like = rj.getLike();
                        rj.setLike("Like");
                        // The model must hold the new value before this call, because setRJLike
                        // receives the whole model and its result decides whether the change is
                        // kept.
                        if (djProfileFragment.setRJLike(rj)) {
                            holder.imgRJLike.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                            holder.imgRJDisLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                        } else {
                            rj.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.imgRJDisLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the like handler: acts only from the empty or "Like" state, and a
                    // repeated Dislike tap does nothing.
                    if (rj.getLike().trim().equals("") || rj.getLike().trim().equals("Like")) {
                        String like = rj.getLike();
                        rj.setLike("Dislike");
                        // On success, the like icon goes grey and the dislike icon red, matching
                        // the "Dislike" branch of the initial tinting.
                        if (djProfileFragment.setRJLike(rj)) {
                            holder.imgRJLike.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                            holder.imgRJDisLike.setColorFilter(mContext.getResources().getColor(R.color.colorRed));
                        } else {
                            rj.setLike(like);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.imgNotify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old flag is put back, and only the failure toast shown, when the update fails
                    String notification = rj.getNotification();
                    // An empty value means reminders were never set, so it becomes "TRUE".
                    if (rj.getNotification().trim().equals("")) {
                        rj.setNotification("TRUE");
                        if (djProfileFragment.setRJLike(rj)) {
                            Toast.makeText(mContext, "You will be notified prior to 15min of your favourite RJ " + rj.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                            holder.imgNotify.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                        } else {
                            rj.setNotification(notification);
                            Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (!rj.getNotification().trim().equals("")) {
                        // This comparison is untrimmed, unlike the checks above. A value such as
                        // "TRUE " with a trailing space falls to the else branch and is set to
                        // "TRUE" again.
                        if (rj.getNotification().equals("TRUE")) {
                            rj.setNotification("FALSE");
                            if (djProfileFragment.setRJLike(rj)) {
                                Toast.makeText(mContext, "Oh... You will miss your favourite RJ " + rj.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                                holder.imgNotify.setColorFilter(mContext.getResources().getColor(R.color.colorDarkGrayMiddle));
                            } else {
                                rj.setNotification(notification);
                                Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Any other non-empty value, including "FALSE", turns reminders on.
                            rj.setNotification("TRUE");
                            if (djProfileFragment.setRJLike(rj)) {
                                Toast.makeText(mContext, "You will be notified prior to 15min of your favourite RJ " + rj.getFirstname().toUpperCase() + " Shows..!", Toast.LENGTH_LONG).show();
                                holder.imgNotify.setColorFilter(mContext.getResources().getColor(R.color.colorAccent));
                            } else {
                                rj.setNotification(notification);
                                Toast.makeText(mContext, "Try after some time!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            // An exception, such as a null like or notification value, is printed. Any listeners
            // not yet attached for this row stay unset.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return (rjList != null ? rjList.size() : 0);
    }

    /**
     * Caches the row's child views. The whole card is the click target that opens the profile
     * detail screen.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvRJName, tvRJShows, tvRJDesc;
        ImageView profile_image, imgRJLike, imgRJDisLike, imgNotify;
        Button btnMisscall, btnViewProfile;
        CardView card_view;

        public ViewHolder(View v) {
            super(v);
            card_view = v.findViewById(R.id.card_view);
            tvRJName = v.findViewById(R.id.tvRJName);
            tvRJShows = v.findViewById(R.id.tvRJShows);
            tvRJDesc = v.findViewById(R.id.tvRJDesc);
            profile_image = v.findViewById(R.id.profile_image);
            btnMisscall = v.findViewById(R.id.btnMisscall);
            btnViewProfile = v.findViewById(R.id.btnViewProfile);
            imgRJLike = v.findViewById(R.id.imgRJLike);
            imgRJDisLike = v.findViewById(R.id.imgRJDisLike);
            imgNotify = v.findViewById(R.id.imgNotify);
        }
    }
}
