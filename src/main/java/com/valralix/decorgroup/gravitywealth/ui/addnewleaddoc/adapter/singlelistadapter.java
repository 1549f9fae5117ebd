/*
 * Filterable string list adapter that draws each string into a text row and narrows the rows by a
 * substring search. Every search scans orignaldata, and publishing swaps filterdata, the list all
 * getters and getView read, for a new list of matches. Until then both fields point at the list
 * given to the constructor, and a null argument gives two separate empty lists.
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

public class singlelistadapter extends BaseAdapter implements Filterable {
    private List<String> orignaldata;
    private List<String> filterdata;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        TextView tv_name;

    }

    public singlelistadapter(Context context, List<String> data) {
        if (data != null) {
            this.orignaldata = data;
            this.filterdata = data;
        } else {
            this.orignaldata = new ArrayList<String>();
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
        // Position in the current filtered list, so it does not stay with the same string across
        // searches.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        ViewHolder holder;
        // Inflates the row and caches its text view only when nothing is recycled; recycled rows
        // return their holder through the tag.
        if (rowView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_alertlist, null);
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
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

                // Empty text restores every string in original order; whitespace-only text also
                // ends up matching all, since trimming leaves an empty search.
                if (text.equalsIgnoreCase("")) {
                    fill.addAll(orignaldata);
                } else {
                    for (String data : orignaldata) {
                        // Example: constraint " ON " lowercases and trims to "on", which keeps
                        // "Pending Confirmation" and drops "Open".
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
                // Builds a new list so orignaldata is never changed while the two fields still
                // share one; notifyDataSetChanged then redraws from the matches.
                filterdata = new ArrayList<String>();
                filterdata.addAll((List<String>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
