/*
 * List adapter that shows one row per DocumentType from the given list, displaying its name. The
 * list passed to the constructor is used directly and not copied, so later changes to it show
 * after notifyDataSetChanged. getView reuses recycled rows through a ViewHolder stored in each
 * row's tag.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.DocumentType;

import java.util.List;

public class DocStatusTypeAdapter extends BaseAdapter {
    private List<DocumentType> dataarr;
    ViewHolder holder;
    private Context context;
    public static class ViewHolder{
        AppCompatTextView tv_item_name;
    }

    public DocStatusTypeAdapter(Context context, List<DocumentType> data) {
        dataarr = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataarr.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataarr.get(arg0);
    }


    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so it carries no identity of the item.
        return arg0;
    }


    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        View rowView=convertView;
        ViewHolder holder;
        // A null convertView means no recycled row exists, so one is inflated and its text view
        // cached in the tag; otherwise the cached holder is read back.
        if (rowView == null) {
            holder =new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.row_doc_status_type, null);
            holder.tv_item_name = rowView.findViewById(R.id.tv_item_name);
            rowView.setTag(holder);
        }
        else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.tv_item_name.setText(dataarr.get(arg0).getName());
        return rowView;
    }


}
