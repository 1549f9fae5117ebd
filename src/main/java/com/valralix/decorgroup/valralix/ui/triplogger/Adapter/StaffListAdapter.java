/*
 * Lists route staff by name and reports a tap on a row to the listener passed in, together with
 * that row's position. Every row uses one layout, and each bind reads the data list by position.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.RouteStaffDetails;

import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<StaffListAdapter.ViewHolder> {

    /**
     * Kept by reference; getItemCount and binding read it directly, so callers must notify the
     * adapter after editing it.
     */
    List<RouteStaffDetails> DataItem;
    ProgressDialog progressDialog;
    Context mContext;
    customitemclicklistener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_routestaff, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tv_username.setText(DataItem.get(position).getName());

        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows rather than the one it was first bound to.
        holder.mainview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the position captured at bind time; if items are inserted or removed
                // without a rebind, it can point to a different element.
                listener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return DataItem.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View mainview;
        AppCompatTextView tv_username;

        ViewHolder(View mainview) {
            super(mainview);
            this.tv_username = mainview.findViewById(R.id.tv_username);

            // The whole row is kept so the click target set in onBindViewHolder covers the entire
            // item, not just the name text.
            this.mainview = mainview;
        }
    }

    public StaffListAdapter(Context mContext, List<RouteStaffDetails> DataItem, customitemclicklistener listener) {
        this.DataItem = DataItem;
        this.mContext = mContext;
        this.listener = listener;
    }

}
