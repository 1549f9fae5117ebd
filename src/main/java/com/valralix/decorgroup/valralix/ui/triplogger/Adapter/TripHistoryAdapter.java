/*
 * Shows trip history as a table whose rows hold the index, date, type, start and end times, start
 * and end readings, total distance and a reason, with every other row shaded. Each bind copies the
 * fields of the item at that position into the nine text views. The ViewHolder finds those views
 * once per row.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.appinterface.CustomItemClickListener;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.TripHistoryItem;

import java.util.List;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount reads its size each time, so the caller must notify the
     * adapter after changing it.
     */
    List<TripHistoryItem> data;
    Context mContext;
    CustomItemClickListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_triphistory, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Values are shown exactly as the getters return them; no formatting or unit conversion
        // happens here.
        holder.tvindex.setText(data.get(position).getIndex());
        holder.tvtripdate.setText(data.get(position).getTripdate());
        holder.tvtriptype.setText(data.get(position).getTriptype());
        holder.tvtstime.setText(data.get(position).getStime());
        holder.tvtetime.setText(data.get(position).getEtime());
        holder.tvtsreading.setText(data.get(position).getSreading());
        holder.tvtereading.setText(data.get(position).getEreading());
        holder.tvttotdist.setText(data.get(position).getTotdist());

        // An empty reason is shown as "-" so the column is not left blank. getReason must not
        // return null, because equals is called on its result.
        if (data.get(position).getReason().equals("")) {
            holder.tvreason.setText("-");
        } else {
            holder.tvreason.setText(data.get(position).getReason());
        }

        // Rows are striped by position, so rows 0, 2 and 4 are grey and rows 1, 3 and 5 are white.
        // Both branches set a colour, so a recycled row never keeps the shade of its previous
        // position.
        if (position % 2 == 0) {
            holder.llheaderlable.setBackgroundColor(Color.parseColor("#D7D7D7"));
        } else {
            holder.llheaderlable.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    public int getItemCount() {

        return data.size();

    }

    /**
     * Holds the nine text cells and the row container whose background carries the stripe.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvindex, tvtripdate, tvtriptype, tvtstime, tvtetime, tvtsreading, tvtereading, tvttotdist, tvreason;
        LinearLayout llheaderlable;

        ViewHolder(View itemView) {
            super(itemView);

            tvindex = itemView.findViewById(R.id.tvindex);
            tvtripdate = itemView.findViewById(R.id.tvtripdate);
            tvtriptype = itemView.findViewById(R.id.tvtriptype);
            tvtstime = itemView.findViewById(R.id.tvtstime);
            tvtetime = itemView.findViewById(R.id.tvtetime);
            tvtsreading = itemView.findViewById(R.id.tvtsreading);
            tvtereading = itemView.findViewById(R.id.tvtereading);
            tvttotdist = itemView.findViewById(R.id.tvttotdist);
            tvreason = itemView.findViewById(R.id.tvreason);
            llheaderlable = itemView.findViewById(R.id.llheaderlable);

        }
    }

    public TripHistoryAdapter(Context mContext, List<TripHistoryItem> data, CustomItemClickListener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;
    }

}
