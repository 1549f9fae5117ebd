/*
 * Fills a row_leadquote row from each ClientQuotationData; the template name is looked up on
 * SchoolData by voucher head id, and the breakdown becomes one text line per entry. The adapter
 * keeps the caller's list object itself, so the caller must notify it after changing that list.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientQuotationData;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.support.SchoolData;

import java.util.List;

/**
 * The quotations of a client's lead (ClientLeadQuote), in QotationsAdapter's row: number,
 * template, date, the lines and the total. A tap on a row goes to the listener with its position.
 */
public class ClientQotationsAdapter extends RecyclerView.Adapter<ClientQotationsAdapter.ViewHolder> {

    private Activity mContext;
    private List<ClientQuotationData> data;
    private customitemclicklistener listener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mainview;
        AppCompatTextView tv_quote_no, tv_template, tv_date, tv_items, tv_total;

        ViewHolder(View view) {
            super(view);
            mainview = view;
            tv_quote_no = view.findViewById(R.id.tv_quote_no);
            tv_template = view.findViewById(R.id.tv_template);
            tv_date = view.findViewById(R.id.tv_date);
            tv_items = view.findViewById(R.id.tv_items);
            tv_total = view.findViewById(R.id.tv_total);
        }
    }

    public ClientQotationsAdapter(Activity mContext, List<ClientQuotationData> data, customitemclicklistener listener) {
        this.mContext = mContext;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leadquote, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ClientQuotationData quote = data.get(position);

        // Even positions take c_firstrow and odd ones c_secondrow; both branches set a color, so a
        // recycled row never keeps its old stripe.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_firstrow));
        } else {
            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_secondrow));
        }

        holder.tv_quote_no.setText("Quotation #" + quote.getId());
        // A null head id skips the lookup, and a null lookup result leaves the template text
        // empty.
        VoucherTemplate template = quote.getVoucherHeadId() == null ? null : SchoolData.voucher_templates_name(quote.getVoucherHeadId());
        holder.tv_template.setText(template != null ? template.getName() : "");
        String date = quote.getVoucherDate() == null ? "" : quote.getVoucherDate();
        // Shows at most the first 10 characters of the stored date; a shorter value shows whole
        // and a null one as empty.
        holder.tv_date.setText(date.length() >= 10 ? date.substring(0, 10) : date);

        StringBuilder lines = new StringBuilder();
        if (quote.getVoucherBreakdown() != null) {
            for (VoucherBreakdown line : quote.getVoucherBreakdown()) {
                // A missing op type counts as "+"; only "-" puts a minus sign before the amount.
                String optype = line.getBreakdownOpType() == null ? "+" : line.getBreakdownOpType();
                // Lines are separated by newlines, never led by one.
                if (lines.length() > 0) {
                    lines.append("\n");
                }
                // E.g. Paint, qty 2, rate 12.5, op "-" gives "Paint  2 x 12.50  -" followed by the
                // amount as its type prints it; the rate is formatted in the device locale, so the
                // decimal mark may be a comma.
                lines.append(line.getBreakdownName()).append("  ").append(line.getQty()).append(" x ")
                        .append(String.format("%.2f", line.getRate())).append("  ")
                        .append(optype.equalsIgnoreCase("-") ? "-" : "").append(line.getAmount());
            }
        }
        holder.tv_items.setText(lines.toString());
        // The client's quote carries its total as the voucher stored it.
        holder.tv_total.setText("Total " + (quote.getTotalAmount() == null ? "" : quote.getTotalAmount()));

        // The listener is reset on every bind, so a recycled row reports only for the quotation
        // now in it.
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position read at tap time, so it follows later inserts and removals; it may be
                // RecyclerView.NO_POSITION mid-removal.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
