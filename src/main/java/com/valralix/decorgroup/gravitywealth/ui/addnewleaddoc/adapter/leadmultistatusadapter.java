/*
 * Multi-select adapter without search, binding each multileadstatus item's name and isselect flag
 * to a row with a check box. A click flips the item's flag, and checkallcheck then updates the
 * static Shared.chk_checkall box; checkItems sets all items at once. The caller's list is used
 * directly and getItems returns it, so selections can be read back from the same objects.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;

import java.util.ArrayList;
import java.util.List;

public class leadmultistatusadapter extends BaseAdapter {
    private List<multileadstatus> dataarr;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        AppCompatTextView tv_name;
        AppCompatCheckBox chk_checkvalue;

    }

    public leadmultistatusadapter(Context context, List<multileadstatus> data) {
        if (data != null)
            this.dataarr = data;
        else
            this.dataarr = new ArrayList<multileadstatus>();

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
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_multiselect, null);
            holder.tv_name = (AppCompatTextView) rowView.findViewById(R.id.tv_name);
            holder.chk_checkvalue = (AppCompatCheckBox) rowView.findViewById(R.id.chk_checkvalue);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.tv_name.setText(dataarr.get(position).getName());
        // Set for both states because a recycled row would otherwise keep the previous item's
        // check.
        if (dataarr.get(position).getIsselect()) {
            holder.chk_checkvalue.setChecked(true);
        } else {
            holder.chk_checkvalue.setChecked(false);
        }

        // Rebound on each getView so the captured position matches the item now shown in this row.
        holder.chk_checkvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (dataarr.get(position).getIsselect()) {
                    dataarr.get(position).setIsselect(false);
                } else {
                    dataarr.get(position).setIsselect(true);
                }
                checkallcheck();
                notifyDataSetChanged();
            }
        });

        return rowView;
    }

    /**
     * Checks the master box only when no item is unselected; for an empty list the loop never
     * runs, so it ends up checked.
     */
    private void checkallcheck() {
        boolean flag = true;

        for (int i = 0; i < dataarr.size(); i++) {
            if (!dataarr.get(i).getIsselect()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            Shared.chk_checkall.setChecked(true);
        } else {
            Shared.chk_checkall.setChecked(false);
        }

    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<multileadstatus> getItems() {
        return dataarr;
    }

    /**
     * Updates every item and then redraws once; unlike a single click, this does not touch
     * Shared.chk_checkall.
     */
    public void checkItems(Boolean isselect) {


        for (int i = 0; i < dataarr.size(); i++) {
            dataarr.get(i).setIsselect(isselect);
        }

        notifyDataSetChanged();

    }
}
