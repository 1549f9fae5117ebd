/*
 * Shows a list of multileadstatus entries, each as a row with a name and a checkbox bound to the
 * entry's select flag. Two lists are held: orignaldata is the full set that filtering always
 * searches, and filterdata is what the rows show. Ticking a row flips that entry's flag, then
 * syncs the shared select-all checkbox in Shared and redraws. Filtering and checkItems act only on
 * the shown rows, but rows share entry objects with the full list, so selections survive clearing
 * the filter.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;

import java.util.ArrayList;
import java.util.List;

public class staffmultistatusadapter extends BaseAdapter implements Filterable {

    private List<multileadstatus> orignaldata = null;
    private List<multileadstatus> filterdata = null;
    private Context context;

    /**
     * A null list becomes two separate empty lists; otherwise both fields start as the very same
     * list object.
     */
    public staffmultistatusadapter(Context context, List<multileadstatus> filterdata) {
        super();
        if (filterdata != null) {
            this.orignaldata = filterdata;
            this.filterdata = filterdata;
        } else {
            this.orignaldata = new ArrayList<multileadstatus>();
            this.filterdata = new ArrayList<multileadstatus>();
        }
        this.context = context;
    }

    @Override
    public int getCount() {
        return filterdata.size();
    }

    @Override
    public Object getItem(int position) {
        return filterdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever filtering reorders or narrows the rows.
        return position;
    }

    ViewHolder holder;

    public static class ViewHolder {
        AppCompatTextView tv_name;
        AppCompatCheckBox chk_checkvalue;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row view is inflated once and then recycled, and its ViewHolder is stored in the
            // tag so later binds skip the findViewById lookups.
            view = mInflater.inflate(R.layout.row_multiselect, null);
            holder.tv_name = (AppCompatTextView) view.findViewById(R.id.tv_name);
            holder.chk_checkvalue = (AppCompatCheckBox) view.findViewById(R.id.chk_checkvalue);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(filterdata.get(position).getName());
        // Both checked states are set explicitly because a recycled row still shows the previous
        // entry's tick.
        boolean isselect = filterdata.get(position).getIsselect();
        if (isselect) {
            holder.chk_checkvalue.setChecked(true);
        } else {
            holder.chk_checkvalue.setChecked(false);
        }
        // The listener is set again on every bind so that it captures this bind's position instead
        // of the one the recycled view had before.
        holder.chk_checkvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isselect = filterdata.get(position).getIsselect();
                if (isselect) {
                    filterdata.get(position).setIsselect(false);
                } else {
                    filterdata.get(position).setIsselect(true);
                }
                // The select-all box is synced before the redraw so that it matches the new flags.
                checkallcheck();
                notifyDataSetChanged();
            }
        });

        return view;
    }

    /**
     * Ticks Shared.chk_sfattcheckall only when every shown entry is selected, stopping at the
     * first unselected one. An empty shown list counts as all selected.
     */
    private void checkallcheck() {
        Boolean allitemcheck = true;
        for (int i = 0; i < filterdata.size(); i++) {
            boolean isselect = filterdata.get(i).getIsselect();
            if (isselect == false) {
                allitemcheck = false;
                break;
            }
        }
        if (allitemcheck) {
            Shared.chk_sfattcheckall.setChecked(true);
        } else {
            Shared.chk_sfattcheckall.setChecked(false);
        }
    }

    public List<multileadstatus> getItems() {
        return filterdata;
    }

    /**
     * Replaces only the shown rows; filtering still reads the list given to the constructor.
     */
    public void setupdateItems(List<multileadstatus> filterdata) {
        this.filterdata = filterdata;
        notifyDataSetChanged();
    }

    /**
     * Sets the flag on shown entries only, so with a filter active, hidden entries keep their
     * state.
     */
    public void checkItems(Boolean b) {
        for (int i = 0; i < filterdata.size(); i++) {
            filterdata.get(i).setIsselect(b);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                final List<multileadstatus> fStaffdetailses = new ArrayList<multileadstatus>();
                String charText = constraint.toString();
                // The empty check uses the untrimmed text, but the match trims it. For "  ",
                // trimming gives "", which every name contains, so all entries pass.
                if (charText.equalsIgnoreCase("")) {
                    fStaffdetailses.addAll(orignaldata);
                } else {
                    for (multileadstatus data : orignaldata) {
                        // The match is a case-insensitive substring test. For example, "ab"
                        // matches "Cab" and "ABC".
                        if (data.getName().toLowerCase().contains(charText.toLowerCase().trim())) {
                            fStaffdetailses.add(data);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = fStaffdetailses;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are copied into a new list so that the shown list never aliases the
                // list built by the filter.
                filterdata = new ArrayList<multileadstatus>();
                filterdata.addAll((List<multileadstatus>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

}
