/*
 * Lists attachment file names and opens the tapped file in a web page activity. Each row is a
 * single text view. A tap builds the file address from a fixed base, the folder held in
 * Shared.attechfilepath and the encoded file name. It then stores that address in Shared, with the
 * name as the title, and starts WebActivity.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import java.util.List;

public class docattechfileadapter extends RecyclerView.Adapter<docattechfileadapter.ViewHolder> {

    private Context mContext;
    private customitemclicklistener listener;
    private List<attachment> docattechdata;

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

        // Shows the raw file name, with no label fallback as in the other attachment lists.
        holder.tvfilename.setText(docattechdata.get(position).getFileName());
        holder.tvfilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uri.encode is called here with no allowed characters, so a "/" inside the name
                // becomes "%2F". Any folder part therefore has to come from Shared.attechfilepath.
                // For example, "a b.pdf" becomes "a%20b.pdf".
                String weburl = "http://files.example/files" + Shared.attechfilepath + Uri.encode(docattechdata.get(position).getFileName());
                String webtitle = docattechdata.get(position).getFileName();

                // Sets only "webURL" and "webtitle"; whatever "webPagetitle" held before is left
                // as it was.
                Shared.setString("webURL", weburl);
                Shared.setString("webtitle", webtitle);

                Intent intent = new Intent(mContext, WebActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return docattechdata.size();
    }

    public docattechfileadapter(Context mContext, List<attachment> docattechdata, customitemclicklistener listener) {

        this.docattechdata = docattechdata;
        this.mContext = mContext;
        this.listener = listener;
    }
}
