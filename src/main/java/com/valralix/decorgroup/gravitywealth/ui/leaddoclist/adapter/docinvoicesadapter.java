/*
 * Lists a lead's invoices by id and opens the tapped one as a voucher receipt page. Each row shows
 * the invoice id. A tap builds a receipt address from the invoice's voucher id and stores it in
 * Shared, with the id as the page title. It then starts WebActivity2.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.Invoice;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;

import java.util.List;

public class docinvoicesadapter extends RecyclerView.Adapter<docinvoicesadapter.ViewHolder> {

    private Context mContext;
    private customitemclicklistener listener;
    private List<Invoice> docattechdata;

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvfilename;

        ViewHolder(View view) {
            super(view);
            tvfilename = view.findViewById(R.id.tvfilename);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_docattechfilename, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // String concatenation turns the id, whatever its numeric type, into the text shown in the
        // row.
        holder.tvfilename.setText("" + docattechdata.get(position).getId());
        holder.tvfilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The page is found by voucher id, not by the invoice id the row shows. For
                // example, a row showing 12 whose voucher id is 40 opens the receipt for 40.
                String weburl = "http://api.example/index.php?abr=content/voucher_receipt/" + docattechdata.get(position).getVoucherId();
                String webtitle = "" + docattechdata.get(position).getId();

                Shared.setString("webURL", weburl);
                // The title goes under "webPagetitle"; the "webtitle" key is not touched here.
                Shared.setString("webPagetitle", webtitle);

                // Starts from the adapter's stored context rather than the row's view, so that
                // context must be able to start activities.
                Intent intent = new Intent(mContext, WebActivity2.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return docattechdata.size();
    }

    public docinvoicesadapter(Context mContext, List<Invoice> docattechdata, customitemclicklistener listener) {

        this.docattechdata = docattechdata;
        this.mContext = mContext;
        this.listener = listener;
    }
}
