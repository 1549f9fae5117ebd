/*
 * Lists inventory items as numbered rows showing name and quantity, inflated from
 * row_job_inventory_list. Tapping a row puts the referral given to the constructor into
 * Shared.selectreferraldata, clears Shared.editinvoicedata, and opens EditInventory with an empty
 * "quote_id" extra. call_LeadInvoice fetches a lead's invoices behind a progress dialog built on
 * mContext, and opens EditInventory for the invoice whose id matches, with that invoice in Shared.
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
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.inventory_items;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.EditInventory;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Job_InventoryItem_List_Adapter extends RecyclerView.Adapter<Job_InventoryItem_List_Adapter.ViewHolder> {
    Context mContext;
    listitemclickwitheventlistener listener;
    List<inventory_items> DataItem;
    /**
     * This referral is handed to EditInventory through Shared.selectreferraldata on every tap.
     */
    referrallist referrallist;
    ProgressDialog progressDialog;
    /**
     * Each response body replaces this list, so it holds only the latest request's invoices.
     */
    List<leadquotesdata> leadquotesdata;

    @Override
    public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        View v;
        // The row is inflated with the parent's context, not mContext.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_job_inventory_list, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder (ViewHolder holder, int position) {

        // Numbering starts at 1, so position 0 with name "Chair" reads "1. Chair". A null name or
        // quantity shows as "null" because it is concatenated onto "".
        String itemname = "" + DataItem.get(position).getName();
        String sno = (position + 1) + ". " + itemname;
        holder.tv_inventory_name.setText(sno);
        String qty = "" + DataItem.get(position).getQty();

        holder.tv_qty.setText(qty);


        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {

                // Clearing editinvoicedata here means an invoice stored by an earlier lookup does
                // not carry over into this screen.
                Shared.selectreferraldata = referrallist;
                Shared.editinvoicedata = null;
                Intent web = new Intent(mContext, EditInventory.class);
                String quote_id = "";
                web.putExtra("quote_id", quote_id);
                mContext.startActivity(web);


            }
        });

    }

    @Override
    public int getItemCount () {
        return DataItem.size();
    }

    public Job_InventoryItem_List_Adapter (Context mContext, List<inventory_items> DataItem, referrallist referrallist, listitemclickwitheventlistener listener) {
        // The list is kept by reference, so any later change to it appears only after the adapter
        // is notified.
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
     * Requests the invoices for leadId, with the lead and school ids sent as strings and the
     * school id taken from Shared's string store. On a 200 response it opens EditInventory for the
     * first invoice whose id equals v_id. A non-200 code, a null body, no match, or a failure only
     * dismisses the dialog.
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
                if (response.code() == 200) {

                    leadquotesdata = response.body();
                    if (leadquotesdata != null) {
                        for (int i = 0; i < leadquotesdata.size(); i++) {
                            // For example, with v_id 15 and invoice ids [12, 15, 15], only the
                            // first 15 opens the editor, because the loop breaks after it.
                            if (v_id.equals(leadquotesdata.get(i).getId())) {

                                Shared.selectreferraldata = referrallist;
                                Shared.editinvoicedata = leadquotesdata.get(i);
                                Intent web = new Intent(mContext, EditInventory.class);
                                // Concatenating with "" turns a null quote id into the text
                                // "null".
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

    public void stopProDialog () {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }
}
