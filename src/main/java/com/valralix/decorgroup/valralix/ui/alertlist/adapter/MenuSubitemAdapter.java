/*
 * Supplies a list view with rows for sub-menu entries. When no recycled row is passed in, it
 * inflates row_menu_subitem, then sets the entry's title and colours it by the entry's viewed
 * flag. Every bind hides the row's items_count label, so this list never shows a count.
 * setViewDimensions is a separate helper that sizes a view from the screen dimensions, and getView
 * does not call it.
 */
package com.valralix.decorgroup.valralix.ui.alertlist.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.Model.MenuSubItem;

import java.util.ArrayList;

public class MenuSubitemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MenuSubItem> listItems ;
    /**
     * Refers to the entry being bound, and each getView call reassigns it.
     */
    private MenuSubItem item;


    public MenuSubitemAdapter(Context context, ArrayList<MenuSubItem> listItems) {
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


    /**
     * Gives the view a minimum width of one third of the screen's shorter side and a minimum
     * height of one third of its longer side, in either orientation. On a 1080x1920 portrait
     * screen, width < height, so the minimum is 360 by 640. On 1920x1080 landscape, the else
     * branch swaps the sides and still gives 360 by 640.
     */
    public void setViewDimensions(View view) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width < height) {
            int minWidth = width / 3;
            int minHeight = height / 3;
            view.setMinimumWidth(minWidth);
            view.setMinimumHeight(minHeight);
        } else{
            int minWidth = height / 3;
            int minHeight = width / 3;
            view.setMinimumWidth(minWidth);
            view.setMinimumHeight(minHeight);
        }
    }



            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                String title="" ;
                View view = convertView;
                if(view == null){
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.row_menu_subitem, null);
                }
                item = listItems.get(position);
                    title = item.getTitle();

                TextView menu_title = (TextView)view.findViewById(R.id.menu_title);

                // Only the string "false", in any letter case, marks an unread entry. Any other
                // value, including an empty string, takes black. The viewed value has to be
                // non-null for this check.
                if(item.getViewed().equalsIgnoreCase("false")) {
                    menu_title.setTextColor(context.getResources().getColor(R.color.unreadmenu));
                }else {
                    // Both branches set a colour because rows are recycled. Without this, a reused
                    // row that last showed an unread entry would keep the unread colour.
                    menu_title.setTextColor(Color.parseColor("#000000"));
                }

                TextView items_count = (TextView)view.findViewById(R.id.items_count);
                // This is hidden on every bind, whatever state the recycled row was in.
                items_count.setVisibility(View.GONE);
                ImageView menu_next = (ImageView)view.findViewById(R.id.menu_next);


                menu_title.setText(title);
                return view;
    }

            @Override
            public long getItemId(int position) {
                return position;
            }
}
