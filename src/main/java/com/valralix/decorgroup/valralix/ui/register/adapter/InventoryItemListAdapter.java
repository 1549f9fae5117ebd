/*
 * Backs a suggestion dropdown of HeadBreakdown entries, with rows grouped by group name. getView
 * inflates or reuses a row, fills in the name, quantity value and group name, and shows the group
 * label only on the first row of each run of equal groups. A case-insensitive filter matches typed
 * text against the group name or the item name, always searching the copy of the list taken in the
 * constructor. The filter then clears the adapter and adds the matches, which replaces the
 * contents of the list passed in, because ArrayAdapter's clear and add work on that same list.
 * getCount and getItem read that list, so the filtered rows are what gets drawn.
 */
package com.valralix.decorgroup.valralix.ui.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemListAdapter extends ArrayAdapter<HeadBreakdown> {

    /**
     * This is the same list object given to the superclass, so filtering rewrites its contents.
     */
    private List<HeadBreakdown> items;
    /**
     * A snapshot taken at construction. Each filter run searches only this snapshot, so entries
     * added to the adapter later are never matched.
     */
    private List<HeadBreakdown> tempItems;
    private List<HeadBreakdown> suggestions;
    private Context context;
    private int resourceId;
    String PreviousGroupName ="";

    public InventoryItemListAdapter(Context context, int resourceId, List<HeadBreakdown> objects) {
        super(context, resourceId, objects);
        this.items = objects;
        this.context = context;
        this.resourceId = resourceId;
        tempItems = new ArrayList<HeadBreakdown>(objects);
        suggestions = new ArrayList<HeadBreakdown>();
    }
    /**
     * Caches the three text views of a row in the row's tag, so a recycled row needs no
     * findViewById calls.
     */
    public static class ViewHolder {
        AppCompatTextView tv_name;
        AppCompatTextView tv_group_name;
        AppCompatTextView tv_qih;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // This new holder is used only when a row is inflated. For a recycled row it is replaced
        // by the holder stored in the row's tag.
        ViewHolder viewHolder = new ViewHolder();

        if(convertView == null){
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.row_autoserach, null);


            viewHolder.tv_name = v.findViewById(R.id.tv_name);
            viewHolder.tv_qih= v.findViewById(R.id.tv_qih);
            viewHolder.tv_group_name= v.findViewById(R.id.tv_group_name);

            //  save it into the view:
            v.setTag(viewHolder);



    }else{
           // A recycled row is assumed to have come from this method, so its tag holds a
           // ViewHolder.
           viewHolder = (ViewHolder) convertView.getTag();

        }




        HeadBreakdown subModels = getItem(position);
        // Concatenating with "" turns a null value into the text "null" rather than throwing.
        viewHolder.tv_name.setText(""+subModels.getName());
        viewHolder.tv_qih.setText(""+subModels.getQihValue());
        viewHolder.tv_group_name.setText(""+subModels.getGroupname());

        // The group header shows at position 0 and whenever a row's group differs, ignoring case,
        // from the group of the row before it. For groups "A", "a", "B", the header appears on rows 0 and
        // 2.
        if (position == 0)
        {
            PreviousGroupName =""+subModels.getGroupname();
            viewHolder.tv_group_name.setVisibility(View.VISIBLE);
        }else {
            String CurrentGroupName =""+subModels.getGroupname();
            // The previous row's group is read from the list, not from the field's last value.
            // Rows can be drawn in any order, so a value kept from the last call would not belong
            // to the row above.
            PreviousGroupName =""+getItem(position - 1).getGroupname();
            // Show the group header only when the group changes from the previous row
            if (PreviousGroupName.equalsIgnoreCase(CurrentGroupName))
            {
                viewHolder.tv_group_name.setVisibility(View.GONE);

            }
            else
            {
                PreviousGroupName =""+subModels.getGroupname();
                viewHolder.tv_group_name.setVisibility(View.VISIBLE);

            }
        }

        return v;

    }

    @Override
    public HeadBreakdown getItem(int position) {
        // Reads the list that filtering rewrites, so positions refer to the current filtered rows.
        return this.items.get(position);    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it changes when filtering reorders or removes rows.
        return i;    }



    @Override
    public int getCount() {
        return this.items.size();    }

    // This is the filter
    private Filter itemFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            HeadBreakdown breakdown = (HeadBreakdown) resultValue;
            return breakdown.getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // With a null constraint an empty FilterResults is returned, with count 0, so
            // publishResults clears every row.
            if (constraint != null) {
                // A new list for each run, so each run starts empty. That list is then handed over as
                // the result.
                List<HeadBreakdown> suggestions = new ArrayList<HeadBreakdown>();
                for (HeadBreakdown breakdown : tempItems) {
                    // The group name is checked first and the item name only if that fails, so an
                    // item matching both is added once. For example, "ti" matches an item named
                    // "Tile" in group "Flooring" through its name.
                    if (breakdown.getGroupname().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(breakdown);
                    } else if (breakdown.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(breakdown);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return  new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<HeadBreakdown> filterList = (ArrayList<HeadBreakdown>) results.values;
            // performFiltering runs on a worker thread and this method runs on the UI thread,
            // which is why the adapter is changed only here.
            if (results != null && results.count > 0) {
                clear();
                for (HeadBreakdown breakdown : filterList) {
                    add(breakdown);
                }
                notifyDataSetChanged();
            }else {
                // No matches clears the adapter, so the dropdown shows no rows.
                clear();
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return itemFilter;
    }
}
