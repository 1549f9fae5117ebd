/*
 * Shows a flat list that mixes header rows with student rows, each student row having a checkbox,
 * and picks the row layout for each position from the runtime type of its element. getItemViewType
 * chooses header or item, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * casts the element back to fill the row. A checkbox tap flips the flag stored on the model
 * element itself and then redraws the list. The list given to the constructor, which getItemData
 * also returns, therefore always holds the current check state.
 */
package com.valralix.decorgroup.valralix.ui.triplogger.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.AttendanceHeader;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.AttendanceHeaderItem;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.ListItem;

import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference: toggles made here are visible to the code that built it, and
     * that code's own changes appear after the next notify.
     */
    List<ListItem> list;
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;

    public AttendanceAdapter(List<ListItem> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type comes from getItemViewType, so TYPE_HEADER here means the element at this
        // position is an AttendanceHeader.
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_header, parent, false);
            return new AttendanceAdapter.VHHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendance_item, parent, false);
            return new AttendanceAdapter.VHItem(v);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Branching on the holder class keeps the cast below in step with the layout chosen in
        // onCreateViewHolder.
        if (holder instanceof VHHeader) {
            AttendanceHeader currentItem = (AttendanceHeader) list.get(position);
            VHHeader VHheader = (VHHeader) holder;
            VHheader.tvheader.setText(currentItem.getAttendanceheader());


        } else if (holder instanceof VHItem) {

            // Any element that is not an AttendanceHeader must be an AttendanceHeaderItem, or this
            // cast throws ClassCastException.
            final AttendanceHeaderItem currentItem = (AttendanceHeaderItem) list.get(position);
            VHItem VhItem = (VHItem) holder;
            VhItem.tvitemtitle.setText(currentItem.getSetstudentdetails().getFullName());
            VhItem.tvitemsubtitle.setText(currentItem.getSetstudentdetails().getClass_());

            // The checkbox is set from the model on every bind because holders are recycled; a
            // reused row would otherwise keep the previous student's tick.
            if (currentItem.isIscheck()) {
                VhItem.chkitem.setChecked(true);
            } else {
                VhItem.chkitem.setChecked(false);
            }

            // Unlike a checked-change listener, a click listener does not fire on the setChecked
            // call above, so binding a row never flips the model.
            VhItem.chkitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The model flag is the source of truth: notifyDataSetChanged rebinds every
                    // visible row, which resets this checkbox from the new flag.
                    if (currentItem.isIscheck()) {
                        currentItem.setIscheck(false);
                    } else {
                        currentItem.setIscheck(true);
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    /**
     * For a list [header, student, student], position 0 returns true and positions 1 and 2 return
     * false.
     */
    private boolean isPositionHeader(int position) {
        return list.get(position) instanceof AttendanceHeader;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the live list, so the caller can read which students were ticked.
     */
    public List<ListItem> getItemData() {
        return list;
    }

    class VHHeader extends RecyclerView.ViewHolder {
        AppCompatTextView tvheader;

        public VHHeader(@NonNull View itemView) {
            super(itemView);
            tvheader = itemView.findViewById(R.id.tvheader);
        }
    }

    class VHItem extends RecyclerView.ViewHolder {

        AppCompatTextView tvitemtitle, tvitemsubtitle;
        CheckBox chkitem;

        public VHItem(@NonNull View itemView) {
            super(itemView);

            this.tvitemtitle = itemView.findViewById(R.id.tvstudentname);
            this.tvitemsubtitle = itemView.findViewById(R.id.tvstudentclass);
            this.chkitem = itemView.findViewById(R.id.chkitem);
        }
    }


}
