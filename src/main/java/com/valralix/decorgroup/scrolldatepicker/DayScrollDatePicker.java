package com.valralix.decorgroup.scrolldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A strip of days from a start date to an end date (both included) under the month of the picked
 * day. Dates are given as day, one-based month, year. Tapping a day picks it and tells the
 * listener registered with getSelectedDate the picked day at midnight; setting the day from code
 * tells no one.
 */
public class DayScrollDatePicker extends LinearLayout {
    private final Calendar start = midnight(Calendar.getInstance());
    private final Calendar end = midnight(Calendar.getInstance());
    private Calendar selected = null;
    private OnDateSelectedListener listener;
    private final TextView tv_month;
    private final RecyclerView rv_days;
    private final LinearLayoutManager llm_days;
    private final DayAdapter adapter = new DayAdapter();

    public DayScrollDatePicker(Context context) {
        this(context, null);
    }

    public DayScrollDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.day_scroll_date_picker, this, true);
        tv_month = findViewById(R.id.tv_sdp_month);
        rv_days = findViewById(R.id.rv_sdp_days);
        llm_days = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rv_days.setLayoutManager(llm_days);
        rv_days.setAdapter(adapter);
    }

    /** The first day of the strip; month is one-based. */
    public void setStartDate(int day, int month, int year) {
        set(start, day, month, year);
        adapter.notifyDataSetChanged();
        showSelected();
    }

    /** The last day of the strip; month is one-based. A day past the month's end means its last day. */
    public void setEndDate(int day, int month, int year) {
        set(end, day, month, year);
        adapter.notifyDataSetChanged();
        showSelected();
    }

    /** Picks today and scrolls to it. */
    public void setSelectedDate() {
        selected = midnight(Calendar.getInstance());
        adapter.notifyDataSetChanged();
        showSelected();
    }

    /** Registers the listener told each day the user picks. */
    public void getSelectedDate(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private static void set(Calendar cal, int day, int month, int year) {
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.set(Calendar.DAY_OF_MONTH, Math.min(day, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private static Calendar midnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /** Days from the start to cal, rounded so that a summer-time change does not shift a day. */
    private int index(Calendar cal) {
        return (int) Math.round((cal.getTimeInMillis() - start.getTimeInMillis()) / 86400000.0);
    }

    private Calendar day(int position) {
        Calendar cal = (Calendar) start.clone();
        cal.add(Calendar.DAY_OF_MONTH, position);
        return cal;
    }

    private void showSelected() {
        if (selected == null) {
            tv_month.setText("");
            return;
        }
        tv_month.setText(new SimpleDateFormat("MMMM yyyy").format(selected.getTime()));
        int position = index(selected);
        if (position >= 0 && position < adapter.getItemCount()) {
            // Two days before the picked one stay in view, the days after it follow.
            llm_days.scrollToPositionWithOffset(Math.max(0, position - 2), 0);
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_scrolldate_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Calendar cal = day(position);
            Date date = cal.getTime();
            holder.tv_weekday.setText(new SimpleDateFormat("EEE").format(date));
            holder.tv_day.setText(new SimpleDateFormat("d").format(date));
            holder.tv_monthname.setText(new SimpleDateFormat("MMM").format(date));
            holder.itemView.setContentDescription(new SimpleDateFormat("EEEE d MMMM yyyy").format(date));
            boolean picked = selected != null && index(selected) == position;
            holder.itemView.setSelected(picked);
            holder.itemView.setBackgroundColor(picked ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : 0);
            int text = ContextCompat.getColor(getContext(), picked ? R.color.c_white : R.color.c_black);
            holder.tv_weekday.setTextColor(text);
            holder.tv_day.setTextColor(text);
            holder.tv_monthname.setTextColor(text);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = cal;
                    notifyDataSetChanged();
                    tv_month.setText(new SimpleDateFormat("MMMM yyyy").format(cal.getTime()));
                    if (listener != null) {
                        listener.onDateSelected(cal.getTime());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return Math.max(0, index(end) + 1);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_weekday, tv_day, tv_monthname;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_weekday = itemView.findViewById(R.id.tv_sdp_weekday);
                tv_day = itemView.findViewById(R.id.tv_sdp_day);
                tv_monthname = itemView.findViewById(R.id.tv_sdp_monthname);
            }
        }
    }
}
