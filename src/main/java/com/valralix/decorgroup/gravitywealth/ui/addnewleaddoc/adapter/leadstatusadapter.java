/*
 * Searchable adapter over plain strings, one text row per string. orignaldata keeps the full list
 * that every search scans, and filterdata is the list shown. Both refer to the caller's list until
 * the first published search replaces filterdata with a new list of matches. Positions and ids
 * therefore refer to the filtered list.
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
import android.widget.TextView;

import com.valralix.decorgroup.R;

import java.util.ArrayList;
import java.util.List;

public class leadstatusadapter extends BaseAdapter implements Filterable {
    private List<String> orignaldata;
    private List<String> filterdata;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        TextView tv_name;

    }

    public leadstatusadapter(Context context, List<String> data) {
        if (data != null) {
            this.orignaldata = data;
            this.filterdata = data;
        } else {
            this.orignaldata = new ArrayList<>();
            //Make new object of filterdata and assign value to it
            this.filterdata = new ArrayList<String>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return filterdata.size();
    }

    @Override
    public Object getItem(int i) {
        return filterdata.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions in the filtered list, so the same id can name different strings after
        // a search.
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
        // Reads filterdata, so position i is the i-th match of the current search.
        holder.tv_name.setText(filterdata.get(i));
        return rowView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> fill = new ArrayList<String>();

                String text = constraint.toString();

                // Only an exactly empty constraint copies all strings; "  " reaches the loop,
                // trims to empty and also matches every string.
                if (text.equalsIgnoreCase("")) {
                    fill.addAll(orignaldata);
                } else {
                    for (String data : orignaldata) {
                        // Lowercases both sides with the default locale: a search of "Op" keeps
                        // "Open" and "Reopened" but not "Closed".
                        if (data.toString().toLowerCase().contains(text.toLowerCase().trim())) {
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
                // Runs on the main thread; assigning a new list instead of clearing the old one
                // keeps orignaldata intact while the two still share a list.
                filterdata = new ArrayList<String>();
                filterdata.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
