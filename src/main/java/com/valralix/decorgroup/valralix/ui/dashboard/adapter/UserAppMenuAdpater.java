/*
 * BaseAdapter that feeds a grid of menu entries, each with a title, an optional count badge and an
 * icon image. The constructor may reorder the given list before keeping it, depending on the tab
 * held in staticdata.selecttab. getView reuses row views through a tag-held ViewHolder, then fills
 * title, badge and icon from the item at that position.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.coustomui.CircleImageView;
import com.valralix.decorgroup.valralix.Model.SkoolMenu;
import com.valralix.decorgroup.valralix.support.staticdata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UserAppMenuAdpater extends BaseAdapter {
    private Context context;
    private ArrayList<SkoolMenu> listItems;
    LayoutInflater l_Inflater;
    /**
     * Overwritten on each getView call, so it only ever holds the most recently bound item.
     */
    private SkoolMenu item;

    public UserAppMenuAdpater(Context context, ArrayList<SkoolMenu> listItems) {
        this.context = context;
        this.l_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only the "communication" and "utilities" tabs are sorted; other tabs keep the order they
        // were given. The sort works on the caller's list itself, so the caller sees the new order
        // too.
        if (staticdata.selecttab.equals("communication") || staticdata.selecttab.equals("utilities")) {

            Collections.sort(listItems, new Comparator<SkoolMenu>() {
                @Override
                public int compare(SkoolMenu s1, SkoolMenu s2) {
                    // Ascending numeric order of orderBy, so an entry with 2 comes before one with
                    // 10.
                    return Integer.valueOf(s1.getOrderBy()).compareTo(Integer.valueOf(s2.getOrderBy()));
                }
            });
        }


        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int pos) {
        return listItems.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The id is just the position, so it changes whenever the list order changes.
        return pos;
    }

    public View getView(final int position, View itemView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = itemView;
        // A null row means nothing can be recycled: inflate the layout and store its looked-up
        // views in the tag. Otherwise take the holder back from the tag and skip the lookups.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = l_Inflater.inflate(R.layout.row_grid_item, null);

            holder.items_count = (AppCompatTextView) rowView.findViewById(R.id.items_count);
            holder.menu_title = (AppCompatTextView) rowView.findViewById(R.id.menu_title);
            holder.menu_icon = (CircleImageView) rowView.findViewById(R.id.menu_icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        item = listItems.get(position);
        holder.menu_title.setText(item.getMenuTitle());


        // The badge shows only for a non-zero count; a count of 3 shows "3", and 0 hides it with
        // GONE so it takes no space.
        if (item.getItemcount() != 0) {
            holder.items_count.setText(item.getItemcount() + "");
            holder.items_count.setVisibility(View.VISIBLE);


        } else {
            holder.items_count.setVisibility(View.GONE);
        }



        // Loads the icon as a bitmap resized to 100x100 into the circular view. Both listener
        // callbacks return false, so Glide still does its normal handling of success and failure.
        Glide.with(context)
                .asBitmap()
                .load(item.getIconImageURL())
                .override(100, 100)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {


                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {


                        return false;
                    }
                })
                .into(holder.menu_icon);


        return rowView;
    }


    /**
     * Caches the three row views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        CircleImageView menu_icon;
        AppCompatTextView menu_title, items_count;


    }
}
