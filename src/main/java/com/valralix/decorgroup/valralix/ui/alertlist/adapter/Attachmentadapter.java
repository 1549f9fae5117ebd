/*
 * Supplies a list view with one row per attachment. When no recycled row is passed in, it inflates
 * row_attachment, then puts the item's attachment name into that row's menu_title text. The list
 * handed to the constructor is kept by reference, and each item's position doubles as its id.
 */
package com.valralix.decorgroup.valralix.ui.alertlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.Model.AttachmentsItems;

import java.util.ArrayList;

public class Attachmentadapter extends BaseAdapter {
    private Context context;
    /**
     * Points at whichever item getView bound most recently. Every call overwrites it, so it
     * carries nothing from one row to the next.
     */
    private AttachmentsItems item;
    private ArrayList<AttachmentsItems> listItems ;


    public Attachmentadapter(Context context, ArrayList<AttachmentsItems> listItems) {
                this.context = context;
                this.listItems = listItems;
            }
            @Override
            public int getCount() {
                return listItems.size();
            }

            @Override
            public Object getItem(int position) {
                return listItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String title="" ;
                View view = convertView;
                // A recycled row already has this layout, so only a null convertView needs
                // inflating. Inflating with a null parent means the root layout params in the XML
                // are not applied.
                if(view == null){
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.row_attachment, null);
                }
                item = listItems.get(position);
                    title = item.getAttachmentName();
                TextView menu_title = (TextView)view.findViewById(R.id.menu_title);
                menu_title.setText(title);
                return view;
    }
}
