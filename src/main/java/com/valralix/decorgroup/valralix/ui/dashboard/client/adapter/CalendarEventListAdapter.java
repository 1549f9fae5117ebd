/*
 * Displays calendar events as a date-grouped list, with one row per EventItem. onBindViewHolder
 * compares each item's event date with the item just above it to decide whether the row shows the
 * date label and dot. It then fills in the names, time and note, and hands a row tap back to the
 * listener with the row's position. The list given to the constructor is read directly on every
 * bind and count, so the caller keeps ownership of its contents.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.dashboard.client.model.event.EventItem;

import java.util.List;

public class CalendarEventListAdapter extends RecyclerView.Adapter<CalendarEventListAdapter.ViewHolder> {
    ProgressDialog progressDialog;
    List<EventItem> filterdata, orignaldata;
    customitemclicklistener listener;
    Context mContext;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calendar_event_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Row 0 always shows the date header. A later row hides it when its date equals the
        // previous row's date, ignoring case. For example, dates A, A, B give headers on rows 0
        // and 2 only, so equal dates group only when they sit next to each other. Every branch
        // sets both views because recycled holders keep their old visibility. INVISIBLE still
        // reserves the header's space, which GONE would not.
        if (position == 0) {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.img_dot.setVisibility(View.VISIBLE);
        } else if (filterdata.get(position).getEventdate().equalsIgnoreCase
                (filterdata.get(position - 1).getEventdate())) {
            holder.tv_date.setVisibility(View.INVISIBLE);
            holder.img_dot.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
            holder.img_dot.setVisibility(View.VISIBLE);
        }

        // Joins two Shared lookups, keyed "chatname_" plus the client id and "chatname_" plus the
        // with-whom id, with ", " between them.
        String staff = Shared.getString("chatname_" + filterdata.get(position).getClientId()) +
                ", " + Shared.getString("chatname_" + filterdata.get(position).getWith_whom_id());
        holder.tv_client_name.setText(staff);
        // Each hyphen in the date becomes a line break, so a value like a-b-c shows as three
        // stacked lines in the date label.
        String time = filterdata.get(position).getEventdate().replace("-", "\n");
        holder.tv_date.setText(time);
        holder.tv_time.setText(filterdata.get(position).getEventtime());
        holder.tv_note.setText(filterdata.get(position).getNote());

        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is bound, so the listener gets the index
                // the row had at its last bind.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {

        return filterdata.size();
    }


    /**
     * Both list fields are set to the same list object passed here, and getItemCount reads its
     * current size.
     */
    public CalendarEventListAdapter(Context mContext, List<EventItem> catlist,
                                    customitemclicklistener listener) {
        filterdata = catlist;
        orignaldata = catlist;
        this.mContext = mContext;
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tv_time, tv_client_name, tv_note, tv_date;
        View mainview;
        AppCompatImageView img_dot;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_client_name = itemView.findViewById(R.id.tv_client_name);
            tv_note = itemView.findViewById(R.id.tv_note);
            tv_date = itemView.findViewById(R.id.tv_date);
            img_dot = itemView.findViewById(R.id.img_dot);

            mainview = itemView;
        }
    }
}
