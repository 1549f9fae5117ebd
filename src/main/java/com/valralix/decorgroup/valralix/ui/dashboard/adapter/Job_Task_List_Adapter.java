/*
 * RecyclerView adapter that shows a numbered list of tasks, each row with an on/off switch
 * mirroring the task's switch status. Taps on the status area flip that status in the shared task
 * list, update the switch at once and report the new value ("yes" or "no") to the listener. Taps
 * anywhere else on the row report "view" instead.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.Tasks;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;

import java.util.List;

public class Job_Task_List_Adapter extends RecyclerView.Adapter<Job_Task_List_Adapter.ViewHolder> {
/**
 * Held by reference, so toggles written into these Tasks objects are also seen by whoever passed
 * the list in.
 */
List<Tasks> DataItem;
    Context mContext;
    listitemclickwitheventlistener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_job_task_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // The switch cannot take clicks or focus, so it never toggles on its own; taps are handled
        // by the rl_status_on_off listener, which keeps the switch and the task's status changing
        // together.
        holder.sc_on_off.setEnabled(true);
        holder.sc_on_off.setFocusable(false);
        holder.sc_on_off.setClickable(false);


        // Numbering is one-based: position 0 with task "Paint" shows "1. Paint".
        String taskname =  (position+1) + ". " + DataItem.get(position).getTaskName();

        holder.tv_task_name.setText(taskname);

// Only "yes" (any case) shows checked; "no", "" or any other value shows unchecked.
if (DataItem.get(position).getSwitchStatus().equalsIgnoreCase("yes")){
    holder.sc_on_off.setChecked(true);
}
else  {
    holder.sc_on_off.setChecked(false);
}



        holder.rl_status_on_off.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view){

            // Reads the current status, writes its opposite back into the task, then sets the
            // switch directly so the row updates without a rebind. The new value goes to the
            // listener last.
            if (DataItem.get(position).getSwitchStatus().equalsIgnoreCase("yes")){
                DataItem.get(position).setSwitchStatus("no");
                holder.sc_on_off.setChecked(false);
                listener.onItemClick(view, position, "no");
            }
            else
            {
                DataItem.get(position).setSwitchStatus("yes");
                holder.sc_on_off.setChecked(true);
                listener.onItemClick(view, position, "yes");
            }
            }
        });



        holder.mainview.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // The "view" event tag lets one listener tell a row tap apart from the "yes"/"no"
                // toggle events.
                listener.onItemClick(view,position,"view");
            }
        });


    }

    @Override
    public int getItemCount() {
        return DataItem.size();
    }

    public Job_Task_List_Adapter(Context mContext, List<Tasks> DataItem, listitemclickwitheventlistener listener) {
        this.DataItem = DataItem;
        this.mContext=mContext;
        this.listener=listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        SwitchCompat sc_on_off;
        RelativeLayout rl_status_on_off;
        AppCompatTextView tv_task_name;
        View mainview;
        ViewHolder(View view) {
            super(view);

            sc_on_off = (SwitchCompat) view.findViewById(R.id.sc_on_off);
            rl_status_on_off = (RelativeLayout) view.findViewById(R.id.rl_status_on_off);
            tv_task_name = (AppCompatTextView) view.findViewById(R.id.tv_task_name);
            this.mainview = view;
        }
    }
}
