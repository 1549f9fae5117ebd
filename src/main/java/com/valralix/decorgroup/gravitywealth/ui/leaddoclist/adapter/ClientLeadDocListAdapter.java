/*
 * Shows each attachment in a list as one row of text and reports taps back to the caller.
 * RecyclerView calls onCreateViewHolder to inflate a row, onBindViewHolder to fill it with the
 * attachment's label or file name and attach a tap handler, and getItemCount to size the list. The
 * list and the listener come in once through the constructor and are read again on every bind.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;

import java.util.List;

public class ClientLeadDocListAdapter extends RecyclerView.Adapter<ClientLeadDocListAdapter.ViewHolder> {

    private Context mContext;
    private customitemclicklistener listener;
    private List<attachment> doclistdate;

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_attachmentname;
        View mainview;

        ViewHolder(View view) {
            super(view);
            tv_attachmentname = view.findViewById(R.id.tv_attachmentname);
            mainview = view;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_clientattachment, parent, false);

        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The label is used only when it is non-null, non-empty and not "NA" in any letter case.
        // For example, a label of "na" falls back to the file name, while "Invoice scan" is shown
        // as it is.
        String fileLabel;
        if (doclistdate.get(position).getFileLabel() != null && !doclistdate.get(position).getFileLabel().equalsIgnoreCase("") &&
                ! doclistdate.get(position).getFileLabel().equalsIgnoreCase("NA")){
            fileLabel = doclistdate.get(position).getFileLabel();
        }else{
            fileLabel = doclistdate.get(position).getFileName();
        }
        holder.tv_attachmentname.setText(fileLabel);

        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the tapped view and the bound row position to the listener, so the caller
                // decides what a tap does.
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list the caller supplied, not from a copy.
        return doclistdate.size();
    }

    public ClientLeadDocListAdapter(Context mContext, List<attachment> doclistdate, customitemclicklistener listener) {

        this.doclistdate = doclistdate;
        this.mContext = mContext;
        this.listener = listener;
    }
}
