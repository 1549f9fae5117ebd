/*
 * Binds each quotation in the list to a row: an alternating background, "Quotation #" and the id,
 * the template name looked up from the voucher head id, the date cut to ten characters, one text
 * line per breakdown line, and a total. The total is worked out again on every bind from the
 * breakdown lines and the GST fields. It is not read from the quote. A tap passes the row's
 * current position to the listener.
 */
package com.valralix.decorgroup.valralix.ui.leadquote.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.support.SchoolData;

import java.util.List;

/**
 * The quotations of a lead (LeadQuote): number, template, date, the lines and the total. A tap on
 * a row goes to the listener with its position.
 */
public class QotationsAdapter extends RecyclerView.Adapter<QotationsAdapter.ViewHolder> {

    private Activity mContext;
    /**
     * The constructor stores the caller's list and getItemCount and onBindViewHolder read it
     * directly, so the caller must call the notify methods after changing it.
     */
    private List<leadquotesdata> data;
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

    public QotationsAdapter(Activity mContext, List<leadquotesdata> data, customitemclicklistener listener) {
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
        leadquotesdata quote = data.get(position);

        // Even positions get c_firstrow and odd positions get c_secondrow, so rows 0 and 2 share
        // one colour and rows 1 and 3 share the other.
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_firstrow));
        } else {
            holder.mainview.setBackgroundColor(mContext.getResources().getColor(R.color.c_secondrow));
        }

        holder.tv_quote_no.setText("Quotation #" + quote.getId());
        // A null head id skips the lookup, and a lookup that returns null leaves the template text
        // blank.
        VoucherTemplate template = quote.getVoucherHeadId() == null ? null : SchoolData.voucher_templates_name(quote.getVoucherHeadId());
        holder.tv_template.setText(template != null ? template.getName() : "");
        String date = quote.getVoucherDate() == null ? "" : quote.getVoucherDate();
        // A null date shows as empty. A date string longer than ten characters shows only its
        // first ten, and a shorter one shows whole.
        holder.tv_date.setText(date.length() >= 10 ? date.substring(0, 10) : date);

        // Lines as the quote screens add them up: "+" lines add their amount, "-" lines take it
        // off; with total GST (gst_mode 2) the quote's percent is added on top.
        StringBuilder lines = new StringBuilder();
        // Example: lines "+" 100, "+" 50 and "-" 20 give a total of 130.
        double total = 0.0;
        if (quote.getVoucherBreakdown() != null) {
            for (VoucherBreakdown line : quote.getVoucherBreakdown()) {
                double amount = number(line.getAmount());
                // A null op type counts as "+". Any type other than "+" or "-" is still listed,
                // without a sign, but adds nothing to the total.
                String optype = line.getBreakdownOpType() == null ? "+" : line.getBreakdownOpType();
                if (optype.equalsIgnoreCase("+")) {
                    total += amount;
                } else if (optype.equalsIgnoreCase("-")) {
                    total -= amount;
                }
                if (lines.length() > 0) {
                    lines.append("\n");
                }
                lines.append(line.getBreakdownName()).append("  ").append(line.getQty()).append(" x ")
                        .append(String.format("%.2f", line.getRate())).append("  ")
                        .append(optype.equalsIgnoreCase("-") ? "-" : "").append(String.format("%.2f", amount));
            }
        }
        // With gst_mode 2 and a GST percent of "10", a running 130 becomes 130 + 13 = 143. Every
        // other mode adds no tax.
        if (quote.getGstMode() == 2) {
            total += total * number(quote.getGstPercent()) / 100.0;
        }
        holder.tv_items.setText(lines.toString());
        holder.tv_total.setText("Total " + String.format("%.2f", total));

        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so it
                // follows any later moves of the row.
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Parses the trimmed text. Null input throws inside the try and unparsable text fails to
     * parse, and both return 0.0. For example, " 12.5 " gives 12.5 and "" gives 0.0.
     */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }
}
