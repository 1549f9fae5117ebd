/*
 * Searchable multi-select adapter over multileadstatus rows, each shown with its name and a check
 * box bound to the item's isselect flag. Searches run against orignaldata and replace filterdata,
 * which every other method reads and changes. Clicking a box flips that item's flag, then
 * checkallcheck checks the static Shared.chk_clientcheckall box only if every visible row is
 * selected. Because filtered lists hold the same item objects as the original, a selection made
 * while filtered stays on the item when the search is cleared.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;

import java.util.ArrayList;
import java.util.List;

public class clientmultistatusadapter extends BaseAdapter implements Filterable {
    private List<multileadstatus> orignaldata;
    private List<multileadstatus> filterdata;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        AppCompatTextView tv_name;
        AppCompatCheckBox chk_checkvalue;
    }

    public clientmultistatusadapter(Context context, List<multileadstatus> data) {
        if (data != null) {
            this.orignaldata = data;
            this.filterdata = data;
        } else {
            this.orignaldata = new ArrayList<multileadstatus>();
            this.filterdata = new ArrayList<multileadstatus>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return filterdata.size();
    }

    @Override
    public Object getItem(int arg0) {
        return filterdata.get(arg0);
    }


    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
        holder.tv_name.setText(filterdata.get(position).getName());
        // A recycled row keeps the previous item's check state, so it is set explicitly for both
        // cases.
        if (filterdata.get(position).getIsselect()) {
            holder.chk_checkvalue.setChecked(true);
        } else {
            holder.chk_checkvalue.setChecked(false);
        }

        // A new listener replaces the previous one on every bind, so the recycled box always
        // toggles the item at the current position.
        holder.chk_checkvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (filterdata.get(position).getIsselect()) {
                    filterdata.get(position).setIsselect(false);
                } else {
                    filterdata.get(position).setIsselect(true);
                }
                checkallcheck();
                notifyDataSetChanged();
            }
        });
        return rowView;
    }

    /**
     * Stops at the first unselected visible row. An empty filtered list leaves flag true, so a
     * search with no matches checks the master box. Rows hidden by the current search are not
     * considered.
     */
    private void checkallcheck() {
        boolean flag = true;

        for (int i = 0; i < filterdata.size(); i++) {
            if (!filterdata.get(i).getIsselect()) {
                flag = false;
                break;
            }
        }
        if (flag) {
            Shared.chk_clientcheckall.setChecked(true);
        } else {
            Shared.chk_clientcheckall.setChecked(false);
        }

    }

    /**
     * Returns the live filtered list, not a copy; changes made by the caller show on the next
     * notifyDataSetChanged.
     */
    public List<multileadstatus> getItems() {
        return filterdata;
    }

    /**
     * Replaces only the displayed list; orignaldata is kept, so the next search runs over the
     * earlier full set again rather than over this one.
     */
    public void setupdateItems(List<multileadstatus> itemlist) {
        this.filterdata = itemlist;
        notifyDataSetChanged();

    }

    /**
     * Sets every visible row to the given flag and redraws once; rows hidden by the current search
     * keep their own flags, and the master box is not touched.
     */
    public void checkItems(Boolean isselect) {


        for (int i = 0; i < filterdata.size(); i++) {
            filterdata.get(i).setIsselect(isselect);
        }

        notifyDataSetChanged();

    }


    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<multileadstatus> fill = new ArrayList<>();

                String text = constraint.toString();

                // An exactly empty constraint restores all items; whitespace-only text trims to
                // empty in the loop and also matches every name.
                if (text.equalsIgnoreCase("")) {
                    fill.addAll(orignaldata);
                } else {
                    for (multileadstatus data : orignaldata) {
                        // Case-insensitive contains test on the trimmed text, lowercasing with the
                        // default locale.
                        if (data.getName().toLowerCase().contains(text.toLowerCase().trim())) {
                            fill.add(data);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = fill;

                return results;

            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // A fresh list is built so orignaldata, which filterdata may still share, is never
                // overwritten; the item objects themselves are shared, keeping their selection
                // flags.
                filterdata = new ArrayList<>();
                filterdata.addAll((List<multileadstatus>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
