/*
 * Shows named options as checkbox rows in a RecyclerView where any number can be ticked, with each
 * tick held in the item's checkboxdata flag. Binding copies the name and flag into a row. A tap on
 * the row flips that item's flag, hands the catalogitemclicklistener the view, the position and
 * the whole list, and then redraws. getCheckData later collects the ticked items for the caller.
 */
package com.valralix.decorgroup.valralix.ui.cataloform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.catalogitemclicklistener;
import com.valralix.decorgroup.valralix.ui.cataloform.model.checkboxdata;

import java.util.ArrayList;
import java.util.List;

public class OptionsCheckboxAdapter extends RecyclerView.Adapter<OptionsCheckboxAdapter.ViewHolder> {
    List<checkboxdata> data;
    Context mContext;
    catalogitemclicklistener listener;


    public OptionsCheckboxAdapter(Context mContext, List<checkboxdata> data,catalogitemclicklistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_options_checkbox_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
       holder.tv_itemname.setText(data.get(position).getName());
       // Both branches set the box, so a recycled row never shows a tick left over from another
       // item.
       if(data.get(position).getCheckitem()){
           holder.chk_checkitem.setChecked(true);
       }else{
           holder.chk_checkitem.setChecked(false);
       }


       holder.mainview.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Only the tapped item's flag is flipped and the others are left alone, so ticks
               // build up across taps.
               if(!data.get(position).getCheckitem()){
                   data.get(position).setCheckitem(true);
               }else{
                   data.get(position).setCheckitem(false);
               }

               // The listener is called before the redraw and gets the live list. Any flag change
               // it makes is therefore shown by the refresh that follows.
               listener.onItemClick(v,position,data);
               notifyDataSetChanged();
           }
       });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Builds a new list that holds the same item objects whose flag is true, in list order. With A
     * and C ticked among A, B and C it returns [A, C]; with none ticked it returns an empty list.
     */
    public List<checkboxdata> getCheckData(){
        List<checkboxdata> checkeditems = new ArrayList<>();
        for(int i=0; i< data.size(); i++){
            if(data.get(i).getCheckitem()){
                checkeditems.add(data.get(i));
            }
        }
        return checkeditems;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        AppCompatTextView tv_itemname;
        AppCompatCheckBox chk_checkitem;
        /**
         * The whole row view, so a tap anywhere on it toggles the item.
         */
        View mainview;

        ViewHolder(View v){
            super(v);
            tv_itemname = (AppCompatTextView)v.findViewById(R.id.tv_itemname);
            chk_checkitem = (AppCompatCheckBox)v.findViewById(R.id.chk_checkitem);
            mainview = v;

        }
    }
}
