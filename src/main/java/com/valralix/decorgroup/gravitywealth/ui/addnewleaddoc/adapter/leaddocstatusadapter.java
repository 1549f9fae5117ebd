/*
 * Read-only adapter that lists the entries returned by getLeadStatus on the given leadstatusdata,
 * one text row each showing the entry's value. A null argument yields an empty list; otherwise the
 * adapter reads the list held by that object without copying it. Rows are recycled through a
 * ViewHolder kept in each row's tag.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;

import java.util.ArrayList;
import java.util.List;

public class leaddocstatusadapter extends BaseAdapter {
    private List<leadstatusdetail> dataarr;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        TextView tv_name;

    }

    public leaddocstatusadapter(Context context, leadstatusdata data) {

        if (data != null)
            this.dataarr = data.getLeadStatus();
        else
            this.dataarr = new ArrayList<>();

        this.context = context;
    }

    @Override
    public int getCount() {
        return dataarr.size();
    }

    @Override
    public Object getItem(int i) {
        return dataarr.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions and carry no identity of the entry.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_alertlist, null);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Shows the entry's getValue text; the row layout is the same one the plain string
        // adapters use.
        holder.tv_name.setText(dataarr.get(i).getValue());
        return rowView;
    }
}
