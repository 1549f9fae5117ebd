/*
 * Binds a list of lead records to rows of `row_leadlist`, showing each lead's brand name and
 * status. It also switches the quotation and invoice icons between active and inactive drawables,
 * depending on whether those lists are non-empty. Tapping the document icon stores the lead in
 * `Shared.appleaddata` and opens `leaddoclist` with the id, owners and Skype id as string extras.
 * The quotation and invoice icons hand their lists over through static `Shared` fields and open
 * their screens only when the list has entries. A tap anywhere else on the row is forwarded to the
 * caller's listener.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.leaddoclist;
import com.valralix.decorgroup.valralix.ui.invoice.ClientLeadInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.ClientLeadQuote;

import java.util.List;

public class leadlistadapter extends RecyclerView.Adapter<leadlistadapter.ViewHolder> {

    /**
     * Assigned by reference in the constructor, so every bind and `getItemCount` read the caller's
     * list directly.
     */
    List<leaddata> data;
    /**
     * Used as the launcher for every activity started from a row, so it has to be a context that
     * can start activities.
     */
    Context mContext;
    /**
     * Receives taps on the row body together with the position captured when the row was bound.
     */
    customitemclicklistener listener;

    /**
     * Caches the row's views once per inflated layout so that binding a recycled row does not
     * repeat the `findViewById` lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView img_doc,img_quotation,img_invoice;
        AppCompatTextView tvname, tvstatus;
        RelativeLayout rlmain;

        ViewHolder(View itemView) {
            super(itemView);
            tvname = itemView.findViewById(R.id.tvname);
            img_doc = itemView.findViewById(R.id.img_doc);
            img_quotation = itemView.findViewById(R.id.img_quotation);
            img_invoice = itemView.findViewById(R.id.img_invoice);
            tvstatus = itemView.findViewById(R.id.tvstatus);
            rlmain = itemView.findViewById(R.id.rlmain);

        }
    }


    @Override
    public leadlistadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // `attachToRoot` is false because `RecyclerView` attaches the returned view itself;
        // passing the parent still lets the layout params be resolved.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leadlist, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Text is set on every bind because holders are recycled and would otherwise keep the
        // previous lead's values.
        viewHolder.tvname.setText(data.get(position).getBrandName());
        viewHolder.tvstatus.setText(data.get(position).getLeadStatus());

        viewHolder.img_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole lead object goes through a static field while only selected fields
                // travel as extras; the string concatenation turns a null value into the text
                // "null" and a numeric id such as 42 into "42".
                Shared.appleaddata = data.get(position);
                Intent intent = new Intent(mContext, leaddoclist.class);
                intent.putExtra("leadid", "" + data.get(position).getId());
                intent.putExtra("lead_owner", "" + data.get(position).getLeadOwner());
                intent.putExtra("lead_co_owner", "" + data.get(position).getLeadCoOwner());
                intent.putExtra("skype_id", "" + data.get(position).getSkypeId());
                mContext.startActivity(intent);
            }
        });

        viewHolder.rlmain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `position` is the value captured at bind time, not re-read when the tap happens.
                listener.onItemClick(view, position);
            }
        });

        // Active icon when the lead has quotes / invoices
        if (data.get(position).getQuotes()!=null){
            // Both a null list and an empty list show the inactive drawable; every branch sets an
            // image so a recycled row never keeps the previous lead's active icon.
            if (data.get(position).getQuotes().size()>0){
                viewHolder.img_quotation.setImageResource(R.drawable.ic_quotation_a);
            }else{
                viewHolder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
            }
        }else{
            viewHolder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
        }

        // Same three-way choice as the quotation icon, applied to invoices.
        if (data.get(position).getInvoices()!=null){
            if (data.get(position).getInvoices().size()>0){
                viewHolder.img_invoice.setImageResource(R.drawable.ic_invoice_a);
            }else{
                viewHolder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
            }
        }else{
            viewHolder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
        }

        viewHolder.img_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the icon's null-and-size test, so tapping an inactive icon does nothing.
                if (data.get(position).getQuotes()!=null && data.get(position).getQuotes().size()>0){

                    // The quotes list is passed through `Shared` rather than the intent, so it
                    // must be set before `ClientLeadQuote` starts.
                    Shared.clientquotationlist = data.get(position).getQuotes();

                    Intent intent = new Intent(mContext, ClientLeadQuote.class);
                    mContext.startActivity(intent);

                }
            }
        });

        viewHolder.img_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.get(position).getInvoices()!=null && data.get(position).getInvoices().size()>0){

                    Shared.clientleadinvoicelist = data.get(position).getInvoices();

                    Intent intent = new Intent(mContext, ClientLeadInvoice.class);
                    // Unlike the quote screen, the invoice screen also receives the lead id, as a
                    // string under "lid".
                    intent.putExtra("lid",""+data.get(position).getId());
                    mContext.startActivity(intent);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Takes the context used to start activities, the list of leads to show and the listener for
     * row taps.
     */
    public leadlistadapter(Context mContext, List<leaddata> data, customitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;

    }

}
