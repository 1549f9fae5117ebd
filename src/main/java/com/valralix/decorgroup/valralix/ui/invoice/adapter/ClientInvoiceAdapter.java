/*
 * Binds each ClientInvoiceData to a row_leadinvoice row for a RecyclerView and hands row taps to a
 * customitemclicklistener. The adapter keeps the caller's list object itself, so after changing
 * that list the caller must notify the adapter for the rows to follow. Each bind fills the number
 * and the item summary and hides the date and period views.
 */
package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

/**
 * The invoices of a client's lead (ClientLeadInvoice), in InvoiceAdapter's row: number and lines
 * (a client's invoice carries no date or period, so those lines are hidden). A tap on a row goes
 * to the listener with the row's position in the given list.
 */
public class ClientInvoiceAdapter extends RecyclerView.Adapter<ClientInvoiceAdapter.ViewHolder> {

    private Activity mContext;
    private List<ClientInvoiceData> invoicelist;
    private customitemclicklistener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_invoice_no, tv_invoice_date, tv_invoice_period, tv_invoice_items;

        ViewHolder(View view) {
            super(view);
            tv_invoice_no = view.findViewById(R.id.tv_invoice_no);
            tv_invoice_date = view.findViewById(R.id.tv_invoice_date);
            tv_invoice_period = view.findViewById(R.id.tv_invoice_period);
            tv_invoice_items = view.findViewById(R.id.tv_invoice_items);
        }
    }

    public ClientInvoiceAdapter(Activity mContext, List<ClientInvoiceData> invoicelist, customitemclicklistener listener) {
        this.mContext = mContext;
        this.invoicelist = invoicelist;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leadinvoice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClientInvoiceData invoice = invoicelist.get(position);
        holder.tv_invoice_no.setText("Invoice " + invoice.getId());
        // Hidden on every bind, so even a recycled holder never shows these views.
        holder.tv_invoice_date.setVisibility(View.GONE);
        holder.tv_invoice_period.setVisibility(View.GONE);

        // Lines join as "name x qty" with ", " between them, e.g. breakdowns Paint/2 and Labour/1
        // give "Paint x 2, Labour x 1"; a null breakdown leaves the text empty.
        String items = "";
        if (invoice.getVoucherBreakdown() != null) {
            for (int i = 0; i < invoice.getVoucherBreakdown().size(); i++) {
                if (i > 0) {
                    items = items + ", ";
                }
                items = items + invoice.getVoucherBreakdown().get(i).getBreakdownName() + " x " + invoice.getVoucherBreakdown().get(i).getQty();
            }
        }
        holder.tv_invoice_items.setText(items);

        // A new listener replaces the old one on each bind, so a recycled row never reports for
        // its previous invoice.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the list after inserts or
                // removals; while the row is being removed it can be RecyclerView.NO_POSITION.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return invoicelist.size();
    }
}
