/*
 * Shows named options as radio rows in a RecyclerView and keeps the choice in each checkboxdata
 * item's check flag, not in the views. onBindViewHolder copies an item's name and flag into a row
 * and wires a tap on the whole row. A tap rewrites the flags across the shared list so exactly one
 * is true, redraws every row, and then reports the tapped position to the customitemclicklistener
 * the caller passed in.
 */
package com.valralix.decorgroup.valralix.ui.cataloform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.cataloform.model.checkboxdata;

import java.util.List;

public class OptionRadioAdapter extends RecyclerView.Adapter<OptionRadioAdapter.ViewHolder> {
    List<checkboxdata> data;
    Context mContext;
    customitemclicklistener listener;
    int checkpos=-1;


    public OptionRadioAdapter(Context mContext, List<checkboxdata> data,customitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, because RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_options_radio_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
       holder.tv_itemname.setText(data.get(position).getName());
       // The button is set on both branches because a recycled row keeps its last state. Binding
       // from the flag keeps every row in step with the list.
       if(data.get(position).getCheckitem()){
           holder.rbt_checkitem.setChecked(true);
           checkpos=position;
       }else{
           holder.rbt_checkitem.setChecked(false);
       }


       holder.mainview.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Clearing every flag first is what makes the choice exclusive: with A checked,
               // tapping C leaves only C true.
               for(int i=0; i<data.size(); i++){
                   data.get(i).setCheckitem(false);
               }
               data.get(position).setCheckitem(true);
               // The whole list is refreshed because the row that lost its check may be anywhere
               // in the list. The listener runs afterwards, so it sees the updated flags.
               notifyDataSetChanged();
               listener.onItemClick(v,position);
           }
       });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView tv_itemname;
        AppCompatRadioButton rbt_checkitem;
        /**
         * The whole row view, so a tap anywhere on the row selects the item.
         */
        View mainview;

        ViewHolder(View v){
            super(v);
            tv_itemname = (AppCompatTextView)v.findViewById(R.id.tv_itemname);
            rbt_checkitem = (AppCompatRadioButton)v.findViewById(R.id.rbt_checkitem);
            mainview = v;

        }
    }
}
