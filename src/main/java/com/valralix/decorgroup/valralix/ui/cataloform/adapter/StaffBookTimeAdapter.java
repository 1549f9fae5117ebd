/*
 * Shows booking time slots in a RecyclerView and lets the user pick one, marking the picked row
 * with its own background. The picked index lives only in checkpos inside the adapter, not in the
 * Slot objects. A tap stores the index, tells the customitemclicklistener the position, and
 * repaints every row so the old and new choices swap backgrounds.
 */
package com.valralix.decorgroup.valralix.ui.cataloform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.Slot;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class StaffBookTimeAdapter extends RecyclerView.Adapter<StaffBookTimeAdapter.ViewHolder> {
    List<Slot> data;
    Context mContext;
    customitemclicklistener listener;
    /**
     * -1 means no slot has been picked yet; any other value is a list index.
     */
    int checkpos = -1;


    public StaffBookTimeAdapter(Context mContext, List<Slot> data, customitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_staffbooktime, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The slot's from time goes to Shared.changedateformat with source pattern HH:mm:ss and
        // target pattern HH:mm, so the row shows hours and minutes.
        String str_from_time = Shared.changedateformat(data.get(position).getFromTime(), "HH:mm:ss", "HH:mm");
        holder.tv_time.setText(str_from_time.toUpperCase());

        // Until a slot is picked, no background is set here and rows keep what the layout gives
        // them. After a pick, every row gets one of two drawables.
        if (checkpos != -1) {
            if (position == checkpos) {
                holder.rl_time.setBackgroundResource(R.drawable.bg_timeselect);
            } else {
                holder.rl_time.setBackgroundResource(R.drawable.bg_alertrow);
            }
        }

        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkpos is set before the listener call and the redraw, so both see the new
                // choice.
                checkpos = position;
                listener.onItemClick(v, position);
                // Every row is refreshed because the row picked before must lose its highlight.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_time;
        RelativeLayout rl_time;
        View mainview;

        ViewHolder(View v) {
            super(v);
            tv_time = (AppCompatTextView) v.findViewById(R.id.tv_time);
            rl_time = (RelativeLayout) v.findViewById(R.id.rl_time);
            mainview = v;

        }
    }
}
