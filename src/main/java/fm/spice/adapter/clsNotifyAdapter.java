/*
 * Binds notification entries to rows from data_notify, showing title, message, date and an
 * optional image. The image view is shown and loaded with Picasso only when the image URL is
 * non-null and not blank, and it is hidden otherwise. Tapping a row's delete icon passes the row
 * position to NotificationFragment.deleteNotification.
 */
package fm.spice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fm.spice.R;
import fm.spice.adaptermodel.clsNotifyModel;
import fm.spice.fmhome.NotificationFragment;

import java.util.List;

public class clsNotifyAdapter extends RecyclerView.Adapter<clsNotifyAdapter.ViewHolder> {
    /**
     * Held by reference, so the fragment's changes appear once it notifies the adapter.
     */
    private List<clsNotifyModel> notifyList;
    private Context mContext;
    NotificationFragment notificationFragment;

    public clsNotifyAdapter(Context mContext, List<clsNotifyModel> notifyList, NotificationFragment notificationFragment) {
        this.mContext = mContext;
        this.notifyList = notifyList;
        this.notificationFragment = notificationFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.data_notify, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final clsNotifyModel notify = notifyList.get(position);
        holder.txtNotifyTitle.setText(notify.getNotify_title());
        holder.tvNotifyMsg.setText(notify.getNotify_msg());
        holder.tvNotifyDate.setText(notify.getNotify_date());
        // Both the null case and the blank case hide the view explicitly, so a recycled holder
        // cannot show an earlier row's image.
        if (notify.getNotify_img() != null) {
            if (!notify.getNotify_img().trim().equals("")) {
                holder.imgNotify.setVisibility(View.VISIBLE);
                // No fit() or resize is applied, so the image loads at its own size.
                Picasso.with(mContext).load(notify.getNotify_img()).into(holder.imgNotify);
            } else {
                holder.imgNotify.setVisibility(View.GONE);
            }
        } else {
            holder.imgNotify.setVisibility(View.GONE);
        }
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                notificationFragment.deleteNotification(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return (notifyList != null ? notifyList.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNotifyTitle, tvNotifyMsg, tvNotifyDate;
        ImageView imgNotify, imgDelete;
        RelativeLayout rlNotifyLayout;

        public ViewHolder(View v) {
            super(v);
            rlNotifyLayout = v.findViewById(R.id.rlNotifyLayout);
            txtNotifyTitle = v.findViewById(R.id.txtNotifyTitle);
            tvNotifyMsg = v.findViewById(R.id.tvNotifyMsg);
            tvNotifyDate = v.findViewById(R.id.tvNotifyDate);
            imgNotify = v.findViewById(R.id.imgNotify);
            imgDelete = v.findViewById(R.id.imgDelete);
        }
    }
}
