/*
 * Shows referral leads as rows where the user can tick a row, delete it after a confirmation and a
 * server call, open its document list, or dial its number after a confirmation dialog. The adapter
 * keeps two list references: orignaldata is the full list and filterdata is the list on screen.
 * Both point to the same list until the Filter from getFilter publishes a result. Every row action
 * indexes into filterdata by the bound position, so check state, deletion and getCheckdata all
 * work on the rows currently shown.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.leaddoclist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class admin_list_adapter1 extends RecyclerView.Adapter<admin_list_adapter1.ViewHolder> implements Filterable {

    /**
     * The constructor overwrites this initial empty list with the caller's list. A null list is
     * later replaced by an empty one in getItemCount or onBindViewHolder.
     */
    private List<referrallist> filterdata = new ArrayList<>();
    /**
     * Rebuilt from scratch on every getCheckdata call; nothing else reads it.
     */
    private List<referrallist> checkdata;
    /**
     * Full list that filtering starts from. It is the same object as filterdata until
     * publishResults assigns a newly built filtered list.
     */
    private List<referrallist> orignaldata;
    private Context mContext;
    private customitemclicklistener listener;
    private RequestOptions requestOptions;
    private Glide glide;
    /*call api*/
    ApiInterface apiService;
    /**
     * Created on the first startProDialog call and reused after that; built with Shared.activity
     * rather than mContext.
     */
    ProgressDialog progressDialog;

    /**
     * Both lists are set to the caller's list object itself, so the caller and the adapter see the
     * same rows.
     */
    public admin_list_adapter1(Context context, List<referrallist> data, customitemclicklistener listener) {
        this.orignaldata = data;
        this.filterdata = data;
        this.mContext = context;
        this.listener = listener;
        requestOptions = new RequestOptions();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_newreferral, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        if (filterdata != null) {

            // Lead status is shown as it is, while a null referral name or brand name shows "-"
            // instead.
            holder.tvleadstatus.setText(filterdata.get(position).getLeadStatus());

            if (filterdata.get(position).getReferralname() == null) {
                holder.tv_referralname.setText("-");
            } else {
                holder.tv_referralname.setText(filterdata.get(position).getReferralname());
            }
            if (filterdata.get(position).getBrandName() == null) {
                holder.tv_servicerequested.setText("-");
            } else {
                holder.tv_servicerequested.setText(filterdata.get(position).getBrandName());
            }

            // The icon mirrors the row's isselect flag, which is the same flag getCheckdata reads.
            if (filterdata.get(position).getIsselect()) {
                holder.imgcheck.setImageResource(R.drawable.ic_check);
            } else {
                holder.imgcheck.setImageResource(R.drawable.ic_uncheck);
            }

        } else {
            filterdata = new ArrayList<>();
        }

        // Flips isselect on the captured position and rebinds every row, so the icon redraws from
        // the new flag.
        holder.imgcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterdata.get(position).getIsselect()) {
                    filterdata.get(position).setIsselect(false);
                } else {
                    filterdata.get(position).setIsselect(true);
                }
                notifyDataSetChanged();
            }
        });
        holder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdeletealert(position);
            }
        });

        // Puts the row in Shared.selectreferraldata before starting leaddoclist. Each extra is
        // built with "" + value, so a null field arrives as the text "null".
        holder.imgdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.selectreferraldata = filterdata.get(position);
                Intent intent = new Intent(mContext, leaddoclist.class);
                intent.putExtra("leadid", "" + filterdata.get(position).getId());
                intent.putExtra("lead_owner", "" + filterdata.get(position).getLeadOwner());
                intent.putExtra("lead_co_owner", "" + filterdata.get(position).getLeadCoOwner());
                intent.putExtra("skype_id", "" + filterdata.get(position).getSkypeId());
                mContext.startActivity(intent);
            }
        });

        // Uses the mobile number first and the alternate number only when the mobile is empty; for
        // example, mobile "" and alternate "555" dials 555. If both are empty, a toast appears
        // instead of the dialog.
        holder.imgcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String call_number = "";
                if (!filterdata.get(position).getMobileNumber().isEmpty()) {
                    call_number = filterdata.get(position).getMobileNumber();
                } else if (!filterdata.get(position).getAlternateNumber().isEmpty()) {
                    call_number = filterdata.get(position).getAlternateNumber();
                } else {
                    call_number = "";
                }
                if (call_number.equals("")) {
                    Toast.makeText(mContext, "Number Not Available", Toast.LENGTH_LONG).show();
                } else {
                    showcallalert(filterdata.get(position).getReferralname(), call_number);
                }
            }
        });

    }


    /**
     * The dialog cannot be cancelled with back or an outside tap, so only its two buttons close
     * it.
     */
    private void showdeletealert(final int pos) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_deletelead);

        final AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        final AppCompatButton btndelete = (AppCompatButton) dialog.findViewById(R.id.btndelete);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the request and closes the dialog at once; the row stays in the list
                // until the server confirms the delete.
                call_deletelead(filterdata.get(pos).getId() + "", pos);
                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Deletes the lead on the server. The row at pos is removed locally only after HTTP 200 and
     * getError() false. When a filter has run, orignaldata is a separate list, so the row is
     * removed from it as well.
     */
    private void call_deletelead(final String leadid, final int pos) {
        // The progress dialog is shown before the request and hidden again in both callbacks.
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<successresponse> call = apiService.deletelead("YOUR_API_KEY",
                "api/v1/crm_owner",
                leadid);
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();
                // A row is removed only when the code is 200 and getError() is false. A 200 with
                // an error leaves the row and shows no toast, and any other code just hides the
                // progress dialog.
                if (response.code() == 200) {
                    if (!response.body().getError()) {
                        referrallist removed = filterdata.remove(pos);
                        if (orignaldata != filterdata) {
                            // remove(Object) drops the first element equal to removed, matching by
                            // the row type's equals.
                            orignaldata.remove(removed);
                        }
                        notifyDataSetChanged();
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                // Only IOException failures show the connection toast; every failure hides the
                // progress dialog.
                if (t instanceof IOException) {
                    Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Shows the existing dialog again if it is hidden. Only the first call creates it, as a
     * spinner that the user cannot cancel.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public int getItemCount() {

        // Swaps a null list for an empty one so the count is 0 rather than throwing.
        if (filterdata == null) {
            filterdata = new ArrayList<>();
        }
        return filterdata.size();
    }


    /**
     * Returns the shown list itself, so changes made by the caller alter the adapter's rows.
     */
    public List<referrallist> getdata() {
        return filterdata;
    }

    /**
     * Returns a new list of ticked rows in display order. Because it walks filterdata, ticked rows
     * that the current filter hides are left out.
     */
    public List<referrallist> getCheckdata() {
        checkdata = new ArrayList<>();
        for (int i = 0; i < filterdata.size(); i++) {
            if (filterdata.get(i).getIsselect()) {
                checkdata.add(filterdata.get(i));
            }
        }
        return checkdata;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter that reads orignaldata and Shared.searchleadstatus at
        // filtering time.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<referrallist> result;
                if (charString.isEmpty() && Shared.searchleadstatus.isEmpty()) {
                    // performFiltering runs off the main thread, so only publishResults sets
                    // filterdata and notifies, on the main thread.
                    result = orignaldata;
                } else {
                    List<referrallist> filteredList = new ArrayList<>();
                    for (referrallist row : orignaldata) {
                        // Status matching uses a lowercase, trimmed contains check. An empty
                        // status therefore matches every row, and the search text alone decides.
                        String str_status = Shared.searchleadstatus.toLowerCase().trim();
                        if (row.getLeadStatus().toLowerCase().trim().contains(str_status)) {
                            // Search text that is only spaces keeps every row whose status
                            // matches; for example, text "  " with status "open" keeps all rows
                            // whose status contains "open".
                            if (charString.trim().equalsIgnoreCase("")) {
                                filteredList.add(row);
                            } else if ((row.getReferralname() != null && row.getReferralname().toLowerCase().trim().contains(charString.toLowerCase().trim()))
                                    || (row.getBrandName() != null && row.getBrandName().toLowerCase().trim().contains(charString.toLowerCase().trim()))) {
                                filteredList.add(row);
                            }
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // When the query and status are both empty, this assigns orignaldata again, so the
                // two fields become one list once more and delete removes a row only once.
                filterdata = (ArrayList<referrallist>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Holds the row's text and icon views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvleadstatus, tv_referralname, tv_servicerequested;
        AppCompatImageView imgdelete, imgcheck, imgcall, imgdoc;
        View mainview;

        ViewHolder(View itemView) {
            super(itemView);
            tvleadstatus = (AppCompatTextView) itemView.findViewById(R.id.tvleadstatus);
            tv_referralname = (AppCompatTextView) itemView.findViewById(R.id.tv_referralname);
            tv_servicerequested = (AppCompatTextView) itemView.findViewById(R.id.tv_servicerequested);
            imgcheck = (AppCompatImageView) itemView.findViewById(R.id.imgcheck);
            imgdelete = (AppCompatImageView) itemView.findViewById(R.id.imgdelete);
            imgcall = (AppCompatImageView) itemView.findViewById(R.id.imgcall);
            imgdoc = (AppCompatImageView) itemView.findViewById(R.id.imgdoc);
            mainview = itemView;
        }
    }

    /**
     * The message shows the name and number on two lines, and a null name prints as "null". The
     * call button opens the dialer pre-filled through a tel: URI with ACTION_DIAL, then closes the
     * dialog.
     */
    private void showcallalert(String name, String call_number) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_call);

        final AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        final AppCompatButton btncall = (AppCompatButton) dialog.findViewById(R.id.btncall);
        final AppCompatTextView tvmsg = (AppCompatTextView) dialog.findViewById(R.id.tvmsg);
        tvmsg.setText(name + "\n" + call_number);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_DIAL);
                in.setData(Uri.parse("tel:" + call_number));
                mContext.startActivity(in);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
