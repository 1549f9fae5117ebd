/*
 * Backs a suburb suggestion dropdown whose rows read "suburb - zipcode". getView inflates the
 * given row layout or reuses a row, then writes that text into its tv_name view. Typing filters
 * the copy of the list taken at construction by case-insensitive prefix on the suburb name. The
 * results replace the contents of the list passed in, since ArrayAdapter's clear and add work on
 * that same list, which getCount and getItem also read. Picking a suggestion puts only the suburb
 * name into the input field.
 */
package com.valralix.decorgroup.valralix.ui.register.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.response.suburblist;

import java.util.ArrayList;
import java.util.List;

public class SuburbListAdapter extends ArrayAdapter<suburblist> {

    private List<suburblist> items;
    /**
     * A snapshot taken at construction. Each filter run searches only this snapshot.
     */
    private List<suburblist> tempItems;
    private List<suburblist> suggestions;
    private Context context;
    private int resourceId;

    public SuburbListAdapter(Context context, int resourceId, List<suburblist> objects) {
        super(context, resourceId, objects);
        this.items = objects;
        this.context = context;
        this.resourceId = resourceId;
        tempItems = new ArrayList<suburblist>(objects);
        suggestions = new ArrayList<suburblist>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Any exception while building the row is printed, and whatever v holds at that point is
        // returned.
        try {
            if(convertView == null){
                // The context must be an Activity, since it is cast to one to get its inflater.
                final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Passing the parent with false applies its layout parameters without attaching
                // the row. The list attaches it itself.
                v = inflater.inflate(resourceId, parent, false);
            }

            suburblist subModels = getItem(position);
            TextView tvName = (TextView) v.findViewById(R.id.tv_name);
            // A suburb "A" with zipcode "100" shows as "A - 100".
            tvName.setText(subModels.getSuburb()+" - "+subModels.getZipcode());

        }catch (Exception e){
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public suburblist getItem(int position) {
        // Reads the list that filtering rewrites, so positions refer to the current filtered rows.
        return this.items.get(position);    }

    @Override
    public long getItemId(int i) {
        return i;    }



    @Override
    public int getCount() {
        return this.items.size();    }



    // This is the filter
    private Filter suburbFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            suburblist suburb = (suburblist) resultValue;
            // The zipcode shown in the row is left out of the text placed in the field.
            return suburb.getSuburb();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                List<suburblist> suggestions = new ArrayList<suburblist>();
                for (suburblist suburb : tempItems) {
                    // This is a prefix match, unlike a substring match. "no" matches "North Hill"
                    // but not "Snow Bay".
                    if (suburb.getSuburb().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(suburb);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // With a null constraint an empty FilterResults with count 0 is returned, so
                // publishResults clears every row.
                return  new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<suburblist> suburbList = (ArrayList<suburblist>) results.values;
            // publishResults runs on the UI thread after performFiltering has run on a worker
            // thread, so the adapter is changed only here.
            if (results != null && results.count > 0) {
                clear();
                for (suburblist suburb : suburbList) {
                    add(suburb);
                }
                notifyDataSetChanged();
            }else {
                // No matches empties the adapter, so the dropdown shows no rows.
                clear();
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return suburbFilter;
    }

}
