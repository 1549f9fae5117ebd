/*
 * Feeds a list of strings to a ListView, one row_listitem row each, reusing rows through a holder
 * stored in the view tag. getItem returns the string itself and the item id is the position.
 */
package com.valralix.decorgroup.valralix.ui.invoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.decorgroup.R;

import java.util.List;

/**
 * Plain string list for the pick-one dialogs (listalert): one row per string, in the given order.
 * Positions refer to the caller's list.
 */
public class ListItemAdapter extends BaseAdapter {
    private List<String> itemlist;
    private Context context;

    public static class ViewHolder {
        TextView tv_name;
    }

    public ListItemAdapter(Context context, List<String> itemlist) {
        this.context = context;
        this.itemlist = itemlist;
    }

    @Override
    public int getCount() {
        return itemlist.size();
    }

    @Override
    public Object getItem(int i) {
        return itemlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        ViewHolder holder;
        // Inflate only when ListView offers no recycled view; the holder stored in the tag lets
        // later calls skip findViewById.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(context).inflate(R.layout.row_listitem, viewGroup, false);
            holder.tv_name = rowView.findViewById(R.id.tv_name);
            rowView.setTag(holder);
        } else {
            // A recycled row carries the holder tagged when it was inflated.
            holder = (ViewHolder) rowView.getTag();
        }
        // Text is set on every call, since a reused row still shows its old string.
        holder.tv_name.setText(itemlist.get(i));
        return rowView;
    }
}
