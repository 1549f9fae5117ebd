/*
 * Lists a job's hour types as rows whose label and icon come from each row's ischeck flag and
 * htCode, and turns taps into listener events of type "start", "stop" or "clockoff". Binding
 * records the checked row in selectpos. Tap handling compares the tapped position with selectpos
 * to choose between finishing the active type and starting another. When job_started is false,
 * every tap reports "start" straight away. Otherwise most taps go through a confirmation dialog,
 * and a "clockoff" row reports without one.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobData;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.HourType;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;

import java.util.List;

public class jobHourTypeAdapter extends RecyclerView.Adapter<jobHourTypeAdapter.ViewHolder> {
    ProgressDialog progressDialog;
    List<HourType> HourTypeList;
    JobData jobData;
    /**
     * Set from the constructor; when false, taps skip both confirmation and selectpos.
     */
    Boolean job_started = false;
    /**
     * Position of the checked row, or -1 when no checked row is bound. It is set during binding
     * only.
     */
    int selectpos = -1;
    private Context mContext;
    private listitemclickwitheventlistener listener;


    /**
     * Keeps the caller's list object, so getAllItem and binding see the caller's updates.
     */
    public jobHourTypeAdapter(Context context, List<HourType> list, Boolean job_started, JobData jobData, listitemclickwitheventlistener listener) {
        this.HourTypeList = list;
        this.mContext = context;
        this.listener = listener;
        this.job_started = job_started;
        this.jobData = jobData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hourstype, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int index) {
        // Reads the position from the holder instead of the index parameter; the click listener
        // below keeps this value.
        final int position = holder.getAdapterPosition();

        String str_ht_name = HourTypeList.get(position).getHtName();
        // Only the exact name "Start Shift", in any letter case, is relabelled; a checked row's
        // label is replaced again just below.
        if (str_ht_name.equalsIgnoreCase("Start Shift")) {
            str_ht_name = "Start Job";
        }
        holder.tv_name.setText(str_ht_name);

        // A checked row gets a status label and a filled icon for the codes break, current and
        // travel. Any other code keeps its name and gets the stop icon; for example, a checked
        // "travel" row reads "On work travel".
        if (HourTypeList.get(position).getIscheck()) {
            if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("break")) {
                holder.tv_name.setText("On Break");
                holder.img_check.setBackgroundResource(R.drawable.icn_sel_lunch);
            } else if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("current")) {
                holder.tv_name.setText("Working");
                holder.img_check.setBackgroundResource(R.drawable.icn_sel_start);
            } else if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("travel")) {
                holder.tv_name.setText("On work travel");
                holder.img_check.setBackgroundResource(R.drawable.icn_sel_travel);
            } else {
                holder.img_check.setBackgroundResource(R.drawable.icn_sel_stop);
            }
            // An unchecked row resets selectpos only when it was the last checked row bound.
            selectpos = position;
            HourTypeList.get(position).setIscheck(true);
        } else {
            // Unchecked rows keep their name label and get the outline icon for their code, with
            // the stop icon as the fallback.
            if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("break")) {
                holder.img_check.setBackgroundResource(R.drawable.icn_unsel_lunch);
            } else if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("current")) {
                holder.img_check.setBackgroundResource(R.drawable.icn_unsel_start);
            } else if (HourTypeList.get(position).getHtCode().equalsIgnoreCase("travel")) {
                holder.img_check.setBackgroundResource(R.drawable.icn_unsel_travel);
            } else {
                holder.img_check.setBackgroundResource(R.drawable.icn_unsel_stop);
            }
            HourTypeList.get(position).setIscheck(false);
            if (selectpos == position) {
                selectpos = -1;
            }
        }


        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the job started, tapping the selected row asks to "stop" unless its code is
                // current, in which case nothing happens. Tapping another row reports "clockoff"
                // at once for that code, and otherwise asks to "start".
                if (job_started) {
                    /*job started*/

                    if (jobData.getIsjobstarted()) {
                        /*job started*/
                        if (position == selectpos) {
                            // The code is read from jobData's hour type list at the same position,
                            // not from HourTypeList.
                            if (jobData.getHourTypeList().get(position).getHtCode().equalsIgnoreCase("current")) {
                            } else {
                                ConfirmAlert(v, position, "stop");
                            }
                        } else {
                            if (jobData.getHourTypeList().get(position).getHtCode().equalsIgnoreCase("clockoff")) {
                                listener.onItemClick(v, position, "clockoff");
                            } else {
                                ConfirmAlert(v, position, "start");
                            }
                        }
                    } else {
                        ConfirmAlert(v, position, "start");
                    }
                } else {

                    // The job has not started, so the tap is passed on as "start" without a
                    // dialog.
                    listener.onItemClick(v, position, "start");
                }

            }
        });


    }

    /**
     * Returns the adapter's list object itself, including ischeck flags rewritten during binding.
     */
    public List<HourType> getAllItem() {
        return HourTypeList;
    }

    @Override
    public int getItemCount() {
        return HourTypeList.size();
    }

    /**
     * Reuses the delete dialog layout with relabelled buttons. Confirming passes the original
     * view, position and type to the listener, then closes the dialog; cancelling only closes it.
     */
    private void ConfirmAlert(View v, int pos, String type) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_delete_item);
        final AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        final AppCompatButton btndelete = (AppCompatButton) dialog.findViewById(R.id.btndelete);
        btncancel.setText("No");
        btndelete.setText("Yes");
        final AppCompatTextView tv_msg = (AppCompatTextView) dialog.findViewById(R.id.tv_msg);

        String str_msg = "";
        // For "start", the current code asks about recording time, and other codes name the hour
        // type being started.
        if (type.equalsIgnoreCase("start")) {
            if (HourTypeList.get(pos).getHtCode().equalsIgnoreCase("current")) {
                str_msg = "Are you sure you want to record time on this job?";
            } else {
                str_msg = "You are starting " + HourTypeList.get(pos).getHtName() + " on this job";
            }
        } else {
            // Any type other than "start" is treated as finishing, and the buttons become Cancel
            // and Ok.
            btncancel.setText("Cancel");
            btndelete.setText("Ok");
            if (HourTypeList.get(pos).getHtCode().equalsIgnoreCase("current")) {
                str_msg = "You are finishing this job?";
            } else {
                str_msg = "You are finishing " + HourTypeList.get(pos).getHtName() + " on this job";
            }
        }

        tv_msg.setText(str_msg);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dialog.dismiss();
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                listener.onItemClick(v, pos, type);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Creates a spinner dialog on mContext on first use that the user cannot cancel, and reshows
     * the same dialog on later calls.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already dismissed.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Caches the label and icon views; the whole row view receives the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_name;
        AppCompatImageView img_check;
        View mainview;

        ViewHolder(View itemView) {
            super(itemView);
            tv_name = (AppCompatTextView) itemView.findViewById(R.id.tv_name);
            img_check = (AppCompatImageView) itemView.findViewById(R.id.img_check);
            mainview = itemView;
        }
    }
}
