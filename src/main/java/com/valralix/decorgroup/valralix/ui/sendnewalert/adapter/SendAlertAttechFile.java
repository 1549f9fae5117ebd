package com.valralix.decorgroup.valralix.ui.sendnewalert.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.Model.attechfiledetail;

import java.util.ArrayList;

/**
 * Lists the files attached to an alert or an event ("Alert" / "Event"), with name and size, as
 * choosefileadapter does. Remove takes the entry out of the list the screen holds, the list it
 * hands back through staticdata.
 */
public class SendAlertAttechFile extends BaseAdapter {
    Activity activity;
    ArrayList<attechfiledetail> filelist;

    public SendAlertAttechFile(Activity activity, ArrayList<attechfiledetail> filelist, String type, String isupdate) {
        this.activity = activity;
        this.filelist = filelist;
    }

    @Override
    public int getCount() {
        return filelist.size();
    }

    @Override
    public Object getItem(int position) {
        return filelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_sendalertattechfile, parent, false);
        }
        attechfiledetail item = filelist.get(position);
        ((AppCompatTextView) convertView.findViewById(R.id.tv_filename)).setText(item.getFilename());
        ((AppCompatTextView) convertView.findViewById(R.id.tv_filesize)).setText(item.getFilesize());
        convertView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filelist.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
