/*
 * Shows referrer records as rows of a RecyclerView. Each row has a reformatted creation date, the
 * first and last name on two lines, the lead status and a comment. Tapping a row's add-referrer
 * view puts that record in Shared.selectreferrer and opens submitreferral. The adapter holds the
 * list it is given and reads it by position on every bind and click.
 */
package com.valralix.decorgroup.gravitywealth.ui.referrallist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.referrerlist;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class referrallistadapter extends RecyclerView.Adapter<referrallistadapter.ViewHolder> {

    /**
     * Indexed by adapter position in onBindViewHolder and in click handlers, so its size must
     * match what getItemCount last reported.
     */
    List<referrerlist> data;
    Context mContext;
    customitemclicklistener listener;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the layout file
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_referrallist, parent, false);
        ViewHolder sampleViewHolder = new ViewHolder (view);
        return sampleViewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull referrallistadapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The stored timestamp is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and shown as "dd
        // MMM yyyy", so the time of day is dropped.
        holder.tvdate.setText(Shared.changedateformat(data.get(position).getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
        holder.tvname.setText(data.get(position).getPrimaryContactFirstName() + "\n" + data.get(position).getPrimaryContactLastName());
        holder.tvstatus.setText(data.get(position).getLeadStatus());

        // equals is called on the client comments, so they must not be null here. An empty string
        // shows a single dash.
        if(!data.get(position).getClientComments().equals ("")){

            String comments=data.get(position).getClientComments ();
            // Text wrapped in braces is read as JSON, and only its "comment" value is shown. If
            // parsing fails or that key is missing, the raw text is shown instead.
            if(comments.startsWith("{") && comments.endsWith("}")){
                try {
                    JSONObject jsonObject = new JSONObject(comments);
                    holder.tvcomment.setText (jsonObject.getString("comment"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.tvcomment.setText (comments);
                }
            }else {
                holder.tvcomment.setText (comments);
            }
        }else{
            holder.tvcomment.setText ("-");
        }

        // The listener is replaced on every bind, so a recycled row never keeps the click target
        // of its earlier item. It captures the position given at bind time.
        holder.tvaddreferrer.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // The whole record goes into shared static state before the activity starts. Only
                // the comments and the Skype id travel as intent extras.
                Shared.selectreferrer=data.get(position);
                Intent intent = new Intent (mContext, submitreferral.class);
                // Passes false under "callparent" together with the row's comments and Skype id.
                intent.putExtra ("callparent", false);
                intent.putExtra ("clientcomments", data.get(position).getClientComments ());
                intent.putExtra ("clientid", data.get(position).getSkypeId ());
                mContext.startActivity (intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Looks up the five text views once for each inflated row, so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        // init variable of custom design layout
        AppCompatTextView tvdate,tvname,tvstatus,tvcomment,tvaddreferrer;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvdate= itemView.findViewById(R.id.tvdate);
            tvname= itemView.findViewById(R.id.tvname);
            tvcomment= itemView.findViewById(R.id.tvcomment);
            tvstatus= itemView.findViewById(R.id.tvstatus);
            tvaddreferrer= itemView.findViewById(R.id.tvaddreferrer);
        }
    }

    public  referrallistadapter(Context mContext, List<referrerlist> data, customitemclicklistener listener){
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;
    }


}
