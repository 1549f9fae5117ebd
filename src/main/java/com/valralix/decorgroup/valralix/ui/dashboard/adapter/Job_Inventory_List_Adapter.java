/*
 * Lists client invoices as numbered rows, each showing the name and quantity of the invoice's
 * first voucher breakdown entry. Tapping a row calls call_LeadInvoice with the invoice's id and
 * lead id. That fetches the lead's invoices behind a progress dialog built on mContext, finds the
 * one whose id matches, puts it and the constructor's referral into Shared, and opens
 * EditInventory with its quote id. The listener passed to the constructor is kept in a field.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.EditInventory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Job_Inventory_List_Adapter extends RecyclerView.Adapter<Job_Inventory_List_Adapter.ViewHolder> {
    Context mContext;
    listitemclickwitheventlistener listener;
    /**
     * Each invoice is one row, and its getId() and getLeadId() drive the lookup when the row is
     * tapped.
     */
    List<ClientInvoiceData> DataItem;
    referrallist referrallist;
    ProgressDialog progressDialog;
    /**
     * This list is replaced by each response body and holds only the latest request's invoices.
     */
    List<leadquotesdata> leadquotesdata;

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View v;
        // Uses the same row layout as the inventory item list.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job_inventory_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, int position) {

        // Only the first breakdown entry is shown. With no entries the text views are cleared,
        // so a recycled holder does not keep the previous row's text.
        if (DataItem.get(position).getVoucherBreakdown().size() > 0) {
            // A null name or quantity shows as "null".
            String itemname = "" + DataItem.get(position).getVoucherBreakdown().get(0).getBreakdownName();
            // Numbering starts at 1, so position 2 with breakdown name "Tiles" reads "3. Tiles".
            String sno = (position + 1) + ". " + itemname;
            holder.tv_inventory_name.setText(sno);
            String qty = "" + DataItem.get(position).getVoucherBreakdown().get(0).getQty();
            holder.tv_qty.setText(qty);
        } else {
            holder.tv_inventory_name.setText("");
            holder.tv_qty.setText("");
        }


        // The handler reads DataItem at the position given when the row was bound.
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                // The lead id chooses which invoices the server returns, and the invoice id picks
                // one of them.
                call_LeadInvoice(DataItem.get(position).getId(), DataItem.get(position).getLeadId());


            }
        });

    }

    @Override
    public int getItemCount () {
        return DataItem.size();
    }

    public Job_Inventory_List_Adapter (Context mContext, List<ClientInvoiceData> DataItem, referrallist referrallist, listitemclickwitheventlistener listener) {
        // The list is kept by reference, not copied.
        this.DataItem = DataItem;
        this.mContext = mContext;
        this.listener = listener;
        this.referrallist = referrallist;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_inventory_name,tv_qty;
        View mainview;


        ViewHolder (View view) {
            super(view);


            tv_inventory_name = view.findViewById(R.id.tv_inventory_name);
            tv_qty = view.findViewById(R.id.tv_qty);

            mainview = view;

        }
    }

    /**
     * Fetches all invoices of leadId and opens EditInventory for the first one whose id equals
     * v_id. Any other outcome only dismisses the dialog.
     */
    private void call_LeadInvoice (Integer v_id, Integer leadId) {
        leadquotesdata = new ArrayList<>();
        String schoolId = Shared.getString("schoolId");
        String lead_id = leadId + "";
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadquotesdata>> call = apiService.getleadquotes("YOUR_API_KEY", "api/v1/exp_qi/get_lead_invoices", schoolId, lead_id);
        call.enqueue(new Callback<List<leadquotesdata>>() {
            @Override
            public void onResponse (Call<List<leadquotesdata>> call, Response<List<leadquotesdata>> response) {
                stopProDialog();
                // Only HTTP 200 is handled. Other codes close the dialog with no message.
                if (response.code() == 200) {

                    leadquotesdata = response.body();
                    if (leadquotesdata != null) {
                        for (int i = 0; i < leadquotesdata.size(); i++) {
                            // For example, with v_id 40 and returned ids [38, 40], the second
                            // invoice opens and the loop stops.
                            if (v_id.equals(leadquotesdata.get(i).getId())) {

                                // EditInventory gets the referral and invoice through these Shared
                                // fields and the quote id through the extra; a null quote id
                                // becomes "null".
                                Shared.selectreferraldata = referrallist;
                                Shared.editinvoicedata = leadquotesdata.get(i);
                                Intent web = new Intent(mContext, EditInventory.class);
                                web.putExtra("quote_id", leadquotesdata.get(i).getQuoteId() + "");
                                mContext.startActivity(web);
                                break;

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure (Call<List<leadquotesdata>> call, Throwable t) {

                // A network failure only hides the dialog, so the tap appears to do nothing.
                stopProDialog();
            }
        });
    }

    /**
     * Builds one non-cancelable spinner on mContext the first time and shows that same dialog
     * again on later calls.
     */
    public void startProDialog () {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog exists or it is already hidden.
     */
    public void stopProDialog () {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
