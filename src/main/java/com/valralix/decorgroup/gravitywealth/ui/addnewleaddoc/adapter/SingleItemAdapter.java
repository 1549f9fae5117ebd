/*
 * Searchable list adapter over SignleListItem rows that shows each item's name and narrows the
 * rows to those whose name contains the typed text. Two lists are kept: orignaldata is the full
 * set every search runs against, and filterdata is what getCount, getItem, getPosData and getView
 * read. For a non-null argument both refer to the caller's list; for null each gets its own empty
 * list. After the first published filter, filterdata becomes a fresh list of matches while
 * orignaldata still refers to the caller's list.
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
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.SignleListItem;

import java.util.ArrayList;
import java.util.List;

public class SingleItemAdapter extends BaseAdapter implements Filterable {

    private List<SignleListItem> orignaldata;
    private List<SignleListItem> filterdata;
    ViewHolder holder;
    private Context context;

    public static class ViewHolder {
        TextView tv_name;
    }


    public SingleItemAdapter(Context context, List<SignleListItem> data) {
        if (data != null) {
            this.orignaldata = data;
            this.filterdata = data;
        } else {
            this.orignaldata = new ArrayList<SignleListItem>();
            this.filterdata = new ArrayList<SignleListItem>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return filterdata.size();
    }

    @Override
    public Object getItem(int position) {
        return filterdata.get(position);
    }

    /**
     * Typed counterpart of getItem; the position indexes the filtered rows, so after a search
     * position 0 is the first match, not the first original item.
     */
    public SignleListItem getPosData(int position) {
        return filterdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_alertlist, null);
            // configure view holder
            holder.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.tv_name.setText(filterdata.get(position).getName());
        return rowView;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @SuppressLint("DefaultLocale")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<SignleListItem> fill = new ArrayList<>();

                String text = constraint.toString();

                // Only an exactly empty constraint takes every item. Text of only spaces falls to
                // the loop, where trimming leaves an empty string that every name contains, so all
                // items match too.
                if (text.equalsIgnoreCase("")) {
                    fill.addAll(orignaldata);
                } else {
                    for (SignleListItem data : orignaldata) {
                        // Case-insensitive substring match on the trimmed text: with constraint "
                        // cab", an item named "Cabin" is kept and "Door" is dropped.
                        if (data.getName().toString().toLowerCase().contains(text.toLowerCase().trim())) {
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
                // Runs on the main thread after filtering; a new list is built so that filling it
                // never writes into orignaldata, which filterdata may still share.
                filterdata = new ArrayList<>();
                filterdata.addAll((List<SignleListItem>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
