package com.valralix.decorgroup.gravitywealth.ui.attechfile.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;

import java.util.ArrayList;

/**
 * Lists the picked files with name, size and date, each with a description box. What is typed is
 * kept in the entry (setDesc), so the caller reads it back with getDesc(). Remove takes the entry
 * out of the list the screen holds. The screen passes the list kind ("Alert") and its update flag
 * (""); rows look the same for both.
 */
public class choosefilewithdescadapter extends BaseAdapter {
    Activity activity;
    ArrayList<attechfiledetail> filelist;
    String type, isupdate;

    public choosefilewithdescadapter(Activity activity, ArrayList<attechfiledetail> filelist, String type, String isupdate) {
        this.activity = activity;
        this.filelist = filelist;
        this.type = type;
        this.isupdate = isupdate;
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
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_choosefilewithdesc, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        attechfiledetail item = filelist.get(position);
        holder.tv_filename.setText(item.getFilename());
        holder.tv_filesize.setText(item.getFilesize());
        holder.tv_filedatetime.setText(item.getFiledatetime());
        // The row is recycled, so the box first learns which entry it now writes to.
        holder.et_desc.setTag(position);
        holder.et_desc.setText(item.getDesc());
        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filelist.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        AppCompatTextView tv_filename, tv_filesize, tv_filedatetime, tv_remove;
        AppCompatEditText et_desc;

        ViewHolder(View view) {
            tv_filename = view.findViewById(R.id.tv_filename);
            tv_filesize = view.findViewById(R.id.tv_filesize);
            tv_filedatetime = view.findViewById(R.id.tv_filedatetime);
            tv_remove = view.findViewById(R.id.tv_remove);
            et_desc = view.findViewById(R.id.et_desc);
            et_desc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Object tag = et_desc.getTag();
                    if (tag != null && (int) tag < filelist.size()) {
                        filelist.get((int) tag).setDesc(s.toString());
                    }
                }
            });
        }
    }
}
