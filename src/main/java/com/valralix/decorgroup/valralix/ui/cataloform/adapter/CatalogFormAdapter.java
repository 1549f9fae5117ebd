/*
 * Adds an upload row and a booking row to each form row of the water catalogue adapter, and shows
 * one of them according to the attribute's field type. Each bind first hides both extras, because
 * holders are recycled. The chooser writes pickposition before the picker opens, and setfile later
 * uses it to find the row. pickDay stores the chosen day on the attribute and rebinds the row, so
 * the time grid is drawn from that attribute.
 */
package com.valralix.decorgroup.valralix.ui.cataloform.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.WaterCatalogFormAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The form of a catalogue item in CataLogForm, LoginCataLogForm, CataLogFormView and
 * CataLogFormOLD: the rows of WaterCatalogFormAdapter, plus what those screens handle.
 * A document upload row opens the file picker for the screen's result (request code 1); the screen
 * hands the picked files back through setfile, and they are kept on that attribute. A booking row
 * picks a day of the month the screen loaded (Shared.eventAvailabilityResponse, the days with a free
 * time in Shared.myeventavailable) and one of that day's free times, kept as bookdatetime
 * "yyyy-MM-dd HH:mm:ss".
 */
public class CatalogFormAdapter extends WaterCatalogFormAdapter {
    private static final int FILE_REQUEST_CODE = 1;
    private Activity mActivity;
    /**
     * The same list given to the superclass; positions index into it, and setfile and pickDay
     * change its items in place.
     */
    private List<CatalogAttribute> DataList;
    // the document upload row that opened the picker
    private int pickposition = -1;

    public CatalogFormAdapter(Activity mActivity, List<CatalogAttribute> data, customitemclicklistener listener) {
        super(mActivity, data, listener);
        this.mActivity = mActivity;
        this.DataList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder holder = super.onCreateViewHolder(viewGroup, i);
        ViewGroup row = (ViewGroup) holder.itemView;
        // The extra layout goes inside the base row's root, so that root has to be a ViewGroup.
        row.addView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_catalogform, row, false));
        RecyclerView rv_booktime = holder.itemView.findViewById(R.id.rv_booktime);
        // Free times are laid out four per line. The layout manager is set once per holder and
        // stays through rebinding.
        rv_booktime.setLayoutManager(new GridLayoutManager(mActivity, 4));
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final CatalogAttribute item = DataList.get(position);
        View itemView = holder.itemView;
        TextView tv_choosefile = itemView.findViewById(R.id.tv_choosefile);
        TextView tv_files = itemView.findViewById(R.id.tv_files);
        View ll_booktime = itemView.findViewById(R.id.ll_booktime);
        // Every bind hides all three extras, because a recycled holder may still show another
        // row's chooser or times. The branches below turn on only what this row needs.
        tv_choosefile.setVisibility(View.GONE);
        tv_files.setVisibility(View.GONE);
        ll_booktime.setVisibility(View.GONE);
        // A row whose first help text is "Button", in any case, gets no extras, whatever its field
        // type.
        if (item.getAttributeHelpText1() != null && item.getAttributeHelpText1().equalsIgnoreCase("Button")) {
            return;
        }
        // A null field type becomes empty, which matches no branch, so the row gets no extras.
        String type = item.getFieldType() == null ? "" : item.getFieldType();
        if (type.equalsIgnoreCase("doc_upload")) {
            tv_choosefile.setVisibility(View.VISIBLE);
            tv_choosefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a row that has moved still gets its
                    // files. NO_POSITION (-1) is later dropped by setfile's range check.
                    pickposition = holder.getAdapterPosition();
                    // The picker allows up to 10 images or other files, but no videos, and has its
                    // permission check turned on.
                    Configurations configs = new Configurations.Builder()
                            .setCheckPermission(true)
                            .setShowFiles(true)
                            .setShowImages(true)
                            .setShowVideos(false)
                            .setMaxSelection(10)
                            .build();
                    Intent intent = new Intent(mActivity, FilePickerActivity.class);
                    intent.putExtra(FilePickerActivity.CONFIGS, configs);
                    // The picker is started on the activity, so its result arrives in the screen's
                    // onActivityResult, which has to call setfile.
                    mActivity.startActivityForResult(intent, FILE_REQUEST_CODE);
                }
            });
            // Picked file names are listed one per line; for example, two files show as "a.pdf"
            // above "b.jpg".
            if (item.getAttechfiledetailsarr() != null && item.getAttechfiledetailsarr().size() > 0) {
                StringBuilder names = new StringBuilder();
                for (int i = 0; i < item.getAttechfiledetailsarr().size(); i++) {
                    if (i > 0) names.append("\n");
                    names.append(item.getAttechfiledetailsarr().get(i).getFilename());
                }
                tv_files.setVisibility(View.VISIBLE);
                tv_files.setText(names.toString());
            }
        } else if (type.equalsIgnoreCase("single_booking") || type.equalsIgnoreCase("multiple_booking")
                || type.equalsIgnoreCase("specific_staff_booking")) {
            final TextView tv_pick = itemView.findViewById(R.id.tv_pick);
            tv_pick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDay(holder.getAdapterPosition(), item);
                }
            });
            // The time grid shows only once a day with free time is stored on the attribute. A new
            // attribute, or one whose day was refused, leaves the grid hidden.
            final EventAvailabilityResponse day = item.getEventAvailabilityResponse();
            if (day != null) {
                ll_booktime.setVisibility(View.VISIBLE);
                RecyclerView rv_booktime = itemView.findViewById(R.id.rv_booktime);
                rv_booktime.setAdapter(new StaffBookTimeAdapter(mActivity, day.getSlots(), new customitemclicklistener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // The stored value is the day's yyyy-MM-dd date, a space, and the slot's
                        // fromTime as the response gives it. Only the label is updated; the row is
                        // not rebound.
                        item.setBookdatetime(day.getForDate() + " " + day.getSlots().get(pos).getFromTime());
                        tv_pick.setText(item.getBookdatetime());
                    }
                }));
            }
        }
    }

    /**
     * A day from today to the end of the month (the range the screen asked about); a day without a
     * free time is refused. A new day clears the time chosen before.
     */
    private void pickDay(final int position, final CatalogAttribute item) {
        // One calendar gives the dialog's first day and the minimum date, and later holds the
        // picked date. set() keeps the current time of day, which the yyyy-MM-dd format drops.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                String forDate = Shared.datetostring(calendar.getTime(), "yyyy-MM-dd");
                EventAvailabilityResponse day = null;
                // Both checks must pass: the day of the month is in Shared.myeventavailable, and a
                // loaded entry has the same date. If several entries match, the last one wins.
                if (Shared.eventAvailabilityResponse != null && Shared.myeventavailable.contains(dayOfMonth)) {
                    for (int i = 0; i < Shared.eventAvailabilityResponse.size(); i++) {
                        if (Shared.eventAvailabilityResponse.get(i).getForDate().equals(forDate)) {
                            day = Shared.eventAvailabilityResponse.get(i);
                        }
                    }
                }
                if (day == null) {
                    Toast.makeText(mActivity, "No free time on " + forDate + ". Please choose another day.", Toast.LENGTH_LONG).show();
                }
                // A refused day still replaces the earlier day, with null, and clears the time, so
                // the row loses its time grid.
                item.setEventAvailabilityResponse(day);
                item.setBookdatetime("");
                // The row is rebound so the time grid shows or hides for the new day.
                notifyItemChanged(position);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Calendar last = Calendar.getInstance();
        // The last day of the current month, at the current time of day.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The minimum is one second before now, which keeps today selectable.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        dialog.getDatePicker().setMaxDate(last.getTimeInMillis());
        dialog.show();
    }

    /** The files the screen's picker returned, for the document upload row that opened it. */
    public void setfile(ArrayList<attechfiledetail> files) {
        // pickposition stays -1 until a chooser is tapped, so a result that arrives first is
        // dropped. It is not reset afterwards, so a later result goes to the same row again.
        if (pickposition >= 0 && pickposition < DataList.size()) {
            // The new files replace the row's earlier list rather than being added to it.
            DataList.get(pickposition).setAttechfiledetailsarr(files);
            notifyItemChanged(pickposition);
        }
    }
}
