package com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobData;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.HourType;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.Tasks;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.signature.ViewSign;
import com.valralix.decorgroup.valralix.ui.dashboard.adapter.Job_InventoryItem_List_Adapter;
import com.valralix.decorgroup.valralix.ui.dashboard.adapter.Job_Inventory_List_Adapter;
import com.valralix.decorgroup.valralix.ui.dashboard.adapter.Job_Task_List_Adapter;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rows of the Jobs tab (frg_lead_jobs). A job is a lead: its row is the lead list's row
 * (row_newreferral, bound and handled by admin_list_adapter) with the job below it: its delivery
 * status and the client's rating, its tasks (Job_Task_List_Adapter; a switch saves the task), its
 * clock (jobHourTypeAdapter over the job masters' hour types: a time entry is started or stopped,
 * and Clock Off is handed to the listener), its inventory (the lead's inventory items, else the
 * inventory lines of its invoices, both opening EditInventory; "Add inventory" opens AddInventory
 * while it has neither) and the client's sign-off (ViewSign). The photo button hands "fileupload"
 * to the listener. The search and the job-status filter read Shared.searchleadjobstatus, where the
 * filter dialog of frg_lead_jobs puts the status names of the dashboard entry picked.
 */
public class admin_job_list_adapter extends admin_list_adapter {
    private Context mContext;
    private listitemclickwitheventlistener listener;
    /** The jobs handed over (addItem refills it); admin_list_adapter shows the ones the filter keeps. */
    private List<referrallist> orignaldata;

    public admin_job_list_adapter(Context context, List<referrallist> orignaldata, listitemclickwitheventlistener item) {
        super(context, new ArrayList<>(orignaldata), item);
        this.mContext = context;
        this.orignaldata = orignaldata;
        this.listener = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_job_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final referrallist lead = getdata().get(position);
        View row = holder.itemView;

        row.findViewById(R.id.img_add_attachment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectreferraldata = lead;
                listener.onItemClick(view, position, "fileupload");
            }
        });

        ((AppCompatTextView) row.findViewById(R.id.tv_job_status)).setText(lead.getDeliveryStatus());
        setRating(row, lead);
        setTasks(row, position, lead);
        setHourTypes(row, position, lead);
        setInventory(row, lead);

        AppCompatTextView tv_signoff = row.findViewById(R.id.tv_signoff);
        if (lead.getSignoffs() != null && lead.getSignoffs().size() > 0) {
            tv_signoff.setText("Signed off");
        } else {
            tv_signoff.setText("Client sign-off");
        }
        tv_signoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewSign shows the signature under Shared.Sign_pic_path (from the job list) and
                // SignSubmit sends the place with a new one.
                Shared.selectreferraldata = lead;
                setMyLocation();
                mContext.startActivity(new Intent(mContext, ViewSign.class));
            }
        });
    }

    private void setRating(View row, referrallist lead) {
        AppCompatImageView img_rate = row.findViewById(R.id.img_rate);
        AppCompatTextView tv_rate = row.findViewById(R.id.tv_rate);
        img_rate.setImageResource(R.drawable.no_rate);
        tv_rate.setText("Not rated");
        if (lead.getUserrating() != null && lead.getUserrating().getRecords().size() > 0) {
            tv_rate.setText("Client Rating");
            img_rate.setImageResource(R.drawable.rate_green);
            int total = lead.getUserrating().getRecords().get(0).getRatingTotal();
            if (total == 4) {
                img_rate.setImageResource(R.drawable.sel_happy);
            } else if (total == 3) {
                img_rate.setImageResource(R.drawable.sel_neutral);
            } else if (total == 2) {
                img_rate.setImageResource(R.drawable.sel_sad);
            } else if (total == 1) {
                img_rate.setImageResource(R.drawable.sel_sleeping);
            }
        }
    }

    /**
     * The job's tasks. They go into the lead's task list (the one AddInventory and EditInventory
     * read), so a switch flipped here is what those screens see.
     */
    private void setTasks(View row, final int position, final referrallist lead) {
        if (lead.getTaskList().size() == 0 && lead.getTasks() != null) {
            lead.getTaskList().addAll(lead.getTasks());
        }
        row.findViewById(R.id.ll_task).setVisibility(lead.getTaskList().size() > 0 ? View.VISIBLE : View.GONE);
        RecyclerView rv_task = row.findViewById(R.id.rv_task);
        rv_task.setLayoutManager(new LinearLayoutManager(mContext));
        rv_task.setAdapter(new Job_Task_List_Adapter(mContext, lead.getTaskList(), new listitemclickwitheventlistener() {
            @Override
            public void onItemClick(View v, int pos, String event) {
                if (event.equalsIgnoreCase("yes") || event.equalsIgnoreCase("no")) {
                    call_save_job_task(v, position, lead, lead.getTaskList().get(pos));
                }
            }
        }));
    }

    /** The clock of the lead's job (none when the lead has no job or the job masters are not in). */
    private void setHourTypes(View row, final int position, final referrallist lead) {
        RecyclerView rv_hourtype = row.findViewById(R.id.rv_hourtype);
        final JobData jobData;
        if (lead.getJobListResponse() != null && lead.getJobListResponse().getJobs() != null
                && lead.getJobListResponse().getJobs().size() > 0 && Shared.jobmasterdataresponse != null) {
            jobData = lead.getJobListResponse().getJobs().get(0);
        } else {
            rv_hourtype.setVisibility(View.GONE);
            return;
        }
        rv_hourtype.setVisibility(View.VISIBLE);

        final JSONObject started = getStartedEntry(lead);
        if (lead.getHourTypeList() == null) {
            // Each job ticks its own hour types: a copy of the masters', the running one ticked.
            Gson gson = new Gson();
            List<HourType> hourTypes = gson.fromJson(gson.toJson(Shared.jobmasterdataresponse.getHourTypes()), new TypeToken<List<HourType>>() {
            }.getType());
            for (int i = 0; i < hourTypes.size(); i++) {
                hourTypes.get(i).setIscheck(started != null && hourTypes.get(i).getHtCode().equalsIgnoreCase(started.optString("ht_code")));
            }
            lead.setHourTypeList(hourTypes);
            lead.setIsjobstarted(started != null);
        }
        jobData.setHourTypeList(lead.getHourTypeList());
        jobData.setIsjobstarted(lead.getIsjobstarted());

        rv_hourtype.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_hourtype.setAdapter(new jobHourTypeAdapter(mContext, lead.getHourTypeList(), Shared.StartedJob, jobData, new listitemclickwitheventlistener() {
            @Override
            public void onItemClick(View v, int pos, String event) {
                HourType hourType = lead.getHourTypeList().get(pos);
                if (event.equalsIgnoreCase("clockoff") || hourType.getHtCode().equalsIgnoreCase("clockoff")) {
                    listener.onItemClick(v, position, "clockoff");
                } else if (event.equalsIgnoreCase("start")) {
                    call_time_entry_start(v, position, lead, jobData, hourType);
                } else if (event.equalsIgnoreCase("stop")) {
                    call_time_entry_stop(v, position, started);
                }
            }
        }));
    }

    /** The job's time entry running (the job list hands it to this job only), or null. */
    private JSONObject getStartedEntry(referrallist lead) {
        Object started = lead.getJobListResponse().getStarted_time_entry();
        if (started == null || started.toString().equalsIgnoreCase("")) {
            return null;
        }
        try {
            return new JSONObject(new Gson().toJson(started));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setInventory(View row, final referrallist lead) {
        RecyclerView rv_inventory = row.findViewById(R.id.rv_inventory);
        rv_inventory.setLayoutManager(new LinearLayoutManager(mContext));
        listitemclickwitheventlistener none = new listitemclickwitheventlistener() {
            @Override
            public void onItemClick(View v, int position, String event) {
            }
        };
        lead.setClientInvoiceDataList(getInventoryLines(lead));
        boolean hasinventory = true;
        if (lead.getInventory_items() != null && lead.getInventory_items().size() > 0) {
            rv_inventory.setAdapter(new Job_InventoryItem_List_Adapter(mContext, lead.getInventory_items(), lead, none));
        } else if (lead.getClientInvoiceDataList().size() > 0) {
            rv_inventory.setAdapter(new Job_Inventory_List_Adapter(mContext, lead.getClientInvoiceDataList(), lead, none));
        } else {
            hasinventory = false;
        }
        row.findViewById(R.id.ll_inventory).setVisibility(hasinventory ? View.VISIBLE : View.GONE);

        View tv_add_inventory = row.findViewById(R.id.tv_add_inventory);
        tv_add_inventory.setVisibility(hasinventory ? View.GONE : View.VISIBLE);
        tv_add_inventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectreferraldata = lead;
                Intent intent = new Intent(mContext, AddInventory.class);
                intent.putExtra("quote_id", "");
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * One entry per inventory line of the lead's invoices (a breakdown whose breakdown id is an
     * inventory master item of Shared.InventoryItemList): a copy of the invoice holding that line.
     */
    private List<ClientInvoiceData> getInventoryLines(referrallist lead) {
        List<ClientInvoiceData> lines = new ArrayList<>();
        if (lead.getInvoices() != null && Shared.InventoryItemList != null) {
            Gson gson = new Gson();
            for (int i = 0; i < lead.getInvoices().size(); i++) {
                ClientInvoiceData invoice = lead.getInvoices().get(i);
                for (int j = 0; j < invoice.getVoucherBreakdown().size(); j++) {
                    VoucherBreakdown breakdown = invoice.getVoucherBreakdown().get(j);
                    for (int k = 0; k < Shared.InventoryItemList.size(); k++) {
                        if (breakdown.getBreakdownId() != null && Shared.InventoryItemList.get(k).getId().equals(breakdown.getBreakdownId())) {
                            ClientInvoiceData line = gson.fromJson(gson.toJson(invoice), ClientInvoiceData.class);
                            List<VoucherBreakdown> breakdowns = new ArrayList<>();
                            breakdowns.add(breakdown);
                            line.setVoucherBreakdown(breakdowns);
                            lines.add(line);
                            break;
                        }
                    }
                }
            }
        }
        return lines;
    }

    /** The device's last known place, sent with time entries and sign-offs (kept when none is known). */
    private void setMyLocation() {
        Location location = getLocation();
        if (location != null) {
            Shared.My_lattitude = "" + location.getLatitude();
            Shared.My_longitude = "" + location.getLongitude();
        }
    }

    /** Saves a task's switch (already flipped on the row); the listener then hears "updatetaskstatus". */
    private void call_save_job_task(final View v, final int position, referrallist lead, Tasks task) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", "" + task.getId());
            body.put("lead_id", "" + lead.getId());
            body.put("switch_status", task.getSwitchStatus());
            body.put("by_user_id", Shared.getString("appuserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.save_job_task("YOUR_API_KEY", "api/v1/aba_pm_main/save_job_task", body.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                if (response.code() == 200) {
                    listener.onItemClick(v, position, "updatetaskstatus");
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
                task.setSwitchStatus(task.getSwitchStatus().equalsIgnoreCase("yes") ? "no" : "yes");
                notifyItemChanged(position);
                Toast.makeText(mContext, "The task could not be saved, please try again.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Starts recording the hour type on the job (the user's running entry, on this job or another,
     * ends). The listener then hears "startjob" and reloads; the answer's message is shown once
     * the list is laid out again.
     */
    private void call_time_entry_start(final View v, final int position, referrallist lead, JobData jobData, HourType hourType) {
        setMyLocation();
        JSONObject body = new JSONObject();
        try {
            body.put("user_id", Shared.getString("appuserId"));
            body.put("task_id", "" + jobData.getId());
            body.put("lead_id", "" + lead.getId());
            body.put("ht_code", hourType.getHtCode());
            body.put("location_lat", Shared.My_lattitude);
            body.put("location_long", Shared.My_longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.time_entry_start("YOUR_API_KEY", "api/v1/aba_pm_timesheet/time_entry_start", body.toString()).enqueue(entrydone(v, position, "startjob"));
    }

    /** A time entry's answer: its message is kept for the screen and the listener hears the event. */
    private Callback<String> entrydone(final View v, final int position, final String event) {
        return new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                if (response.code() == 200) {
                    Shared.hourtypemsg = Shared.getErrorMsg(response.body());
                    Shared.clickonhourtype = true;
                    listener.onItemClick(v, position, event);
                } else {
                    showError(response);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
                Toast.makeText(mContext, "The time entry could not be saved, please try again.", Toast.LENGTH_LONG).show();
            }
        };
    }

    /** Stops the job's running time entry; the listener then hears "stopjob" and reloads. */
    private void call_time_entry_stop(final View v, final int position, JSONObject started) {
        setMyLocation();
        JSONObject body = new JSONObject();
        try {
            body.put("id", started == null ? "" : started.optString("id"));
            body.put("user_id", Shared.getString("appuserId"));
            body.put("location_lat", Shared.My_lattitude);
            body.put("location_long", Shared.My_longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.time_entry_stop("YOUR_API_KEY", "api/v1/aba_pm_timesheet/time_entry_stop", body.toString()).enqueue(entrydone(v, position, "stopjob"));
    }

    /** The message of a refused call. */
    private void showError(Response<String> response) {
        try {
            Toast.makeText(mContext, Shared.getErrorMsg(response.errorBody().string()), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addItem(List<referrallist> data) {
        orignaldata.clear();
        orignaldata.addAll(data);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<referrallist> filteredList = new ArrayList<>();
                String charString = constraint.toString().toLowerCase().trim();
                String jobstatus = Shared.searchleadjobstatus.toLowerCase();
                for (referrallist datas : orignaldata) {
                    if (!jobstatus.equalsIgnoreCase("") && !jobstatus.contains(datas.getLeadStatus().toLowerCase().trim())) {
                        continue;
                    }
                    if (charString.equalsIgnoreCase("") || datas.getSearchText().contains(charString)) {
                        filteredList.add(datas);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // admin_list_adapter's list is the one shown.
                admin_job_list_adapter.super.addItem((List<referrallist>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
