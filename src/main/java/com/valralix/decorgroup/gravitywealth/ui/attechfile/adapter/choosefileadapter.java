/*
 * Feeds a ListView from the caller's list of picked files and reuses row views when Android offers
 * one. The adapter keeps the same list object the screen holds, so a row removed here is also gone
 * from the screen's list, with no copy to keep in step.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;

import java.util.ArrayList;

/**
 * Lists the picked files with name, size and date, as choosefilewithdescadapter does but without a
 * description. Remove takes the entry out of the list the screen holds.
 */
public class choosefileadapter extends BaseAdapter {
    Activity activity;
    /**
     * Shared with the caller rather than copied, so a change on either side shows on the other.
     */
    ArrayList<attechfiledetail> filelist;

    public choosefileadapter(Activity activity, ArrayList<attechfiledetail> filelist) {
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
        // The row position doubles as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is given; a reused view is filled again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_choosefile, parent, false);
        }
        attechfiledetail item = filelist.get(position);
        ((AppCompatTextView) convertView.findViewById(R.id.tv_filename)).setText(item.getFilename());
        ((AppCompatTextView) convertView.findViewById(R.id.tv_filesize)).setText(item.getFilesize());
        ((AppCompatTextView) convertView.findViewById(R.id.tv_filedatetime)).setText(item.getFiledatetime());
        convertView.findViewById(R.id.tv_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was last bound. notifyDataSetChanged
                // then rebinds the visible rows so that later rows get their new positions.
                filelist.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
