/*
 * Builds a form with one row per CatalogAttribute. Every row inflates the same layout holding
 * every input kind, and binding hides them all, then shows and fills the one that matches the
 * field type. Inputs write their values back into the attribute they show. Text and switch rows
 * write through holder.current, which is null while a row is being bound, so values set during
 * binding are not copied into the wrong attribute. Spinner, seek-bar, option and picker listeners
 * are replaced at each bind and write straight to that row's item. Checkbox and radio option lists
 * are built once per attribute and cached, so ticks survive scrolling.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion.adapter;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.catalogitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.cataloform.adapter.OptionRadioAdapter;
import com.valralix.decorgroup.valralix.ui.cataloform.adapter.OptionsCheckboxAdapter;
import com.valralix.decorgroup.valralix.ui.cataloform.model.checkboxdata;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form of the attributes of one catalog content: one row per attribute, its input chosen by
 * field type. What the user enters is kept on the CatalogAttribute itself (singlelinevalue,
 * dropdownvalue, checksavedata = the checked options, radiosavedata, ...), so getSaveData()
 * returns the same objects the details screens validate and send. An attribute whose help text
 * is "Button" is drawn as a button with its label, and a tap on it goes to the listener.
 */
public class WaterCatalogFormAdapter extends RecyclerView.Adapter<WaterCatalogFormAdapter.ViewHolder> {

    /**
     * Held as passed and returned as is by getSaveData, so the caller sees the entered values on
     * its own objects.
     */
    private List<CatalogAttribute> DataList;
    private Context mContext;
    private customitemclicklistener listener;
    // option rows of the checkbox and radio attributes, kept so that a rebound row keeps its ticks
    private Map<CatalogAttribute, List<checkboxdata>> optionsMap = new HashMap<>();

    public WaterCatalogFormAdapter(Context mContext, List<CatalogAttribute> data, customitemclicklistener listener) {
        this.DataList = data;
        this.mContext = mContext;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv_label, tv_pick, tv_range_value, tv_help;
        AppCompatEditText et_single_line, et_multi_line;
        AppCompatSpinner sp_dropdown, sp_staff;
        RecyclerView rv_options;
        SwitchCompat sw_toggle;
        LinearLayout ll_range;
        AppCompatSeekBar sb_range;
        AppCompatButton btn_submit;
        // the attribute this row shows now; the input listeners write to it
        CatalogAttribute current;

        ViewHolder(View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            et_single_line = itemView.findViewById(R.id.et_single_line);
            et_multi_line = itemView.findViewById(R.id.et_multi_line);
            sp_dropdown = itemView.findViewById(R.id.sp_dropdown);
            rv_options = itemView.findViewById(R.id.rv_options);
            sw_toggle = itemView.findViewById(R.id.sw_toggle);
            tv_pick = itemView.findViewById(R.id.tv_pick);
            sp_staff = itemView.findViewById(R.id.sp_staff);
            ll_range = itemView.findViewById(R.id.ll_range);
            sb_range = itemView.findViewById(R.id.sb_range);
            tv_range_value = itemView.findViewById(R.id.tv_range_value);
            tv_help = itemView.findViewById(R.id.tv_help);
            btn_submit = itemView.findViewById(R.id.btn_submit);
            // Set once per holder, since every bind only swaps the adapter of rv_options.
            rv_options.setLayoutManager(new LinearLayoutManager(mContext));

            // Attached once per holder and writing to whatever attribute current names, so they
            // follow the row as it is recycled.
            et_single_line.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // The null check matters: during binding current is null, so the setText of
                    // the new attribute's value does not write it into the attribute the row
                    // showed before.
                    if (current != null) current.setSinglelinevalue(s.toString());
                }
            });
            et_multi_line.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (current != null) current.setMultilinevalue(s.toString());
                }
            });
            sw_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The switch is stored as an int: 1 when on, 0 when off.
                    if (current != null) current.setSwitchvalue(isChecked ? 1 : 0);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_watercatalogform, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CatalogAttribute item = DataList.get(position);
        // Cleared first so that setText and setChecked during binding write nothing. It is set
        // again at the end of binding, and button rows return early and leave it null.
        holder.current = null;
        // Every input is hidden so that a recycled row shows only the input of its new type.
        holder.tv_label.setVisibility(View.VISIBLE);
        holder.et_single_line.setVisibility(View.GONE);
        holder.et_multi_line.setVisibility(View.GONE);
        holder.sp_dropdown.setVisibility(View.GONE);
        holder.rv_options.setVisibility(View.GONE);
        holder.sw_toggle.setVisibility(View.GONE);
        holder.tv_pick.setVisibility(View.GONE);
        holder.sp_staff.setVisibility(View.GONE);
        holder.ll_range.setVisibility(View.GONE);
        holder.tv_help.setVisibility(View.GONE);
        holder.btn_submit.setVisibility(View.GONE);

        // A button row shows no label and keeps no value; only its tap reaches the listener.
        if (item.getAttributeHelpText1() != null && item.getAttributeHelpText1().equalsIgnoreCase("Button")) {
            holder.tv_label.setVisibility(View.GONE);
            holder.btn_submit.setVisibility(View.VISIBLE);
            holder.btn_submit.setText(item.getAttributeLabel());
            holder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            return;
        }

        String label = item.getAttributeLabel();
        // A null flag counts as not mandatory; with the flag set to 1, the label "Name" becomes
        // "Name *".
        if (item.getIsMandatory() != null && item.getIsMandatory() == 1) {
            label = label + " *";
        }
        holder.tv_label.setText(label);
        String hint = item.getAttributeHelpText2() == null ? "" : item.getAttributeHelpText2();
        // A null or unknown type falls through to the last branch, which shows only the help text.
        String type = item.getFieldType() == null ? "" : item.getFieldType();

        if (type.equalsIgnoreCase("single_line_text")) {
            holder.et_single_line.setVisibility(View.VISIBLE);
            holder.et_single_line.setHint(hint);
            holder.et_single_line.setText(item.getSinglelinevalue());
        } else if (type.equalsIgnoreCase("multi_line_text")) {
            holder.et_multi_line.setVisibility(View.VISIBLE);
            holder.et_multi_line.setHint(hint);
            holder.et_multi_line.setText(item.getMultilinevalue());
        } else if (type.equalsIgnoreCase("options_dropdown")) {
            holder.sp_dropdown.setVisibility(View.VISIBLE);
            final List<String> options = new ArrayList<>();
            // Position 0 holds a placeholder, the hint or "Select", and real options start at 1:
            // "Red, Blue" with no hint gives ["Select", "Red", "Blue"].
            options.add(hint.equals("") ? "Select" : hint);
            options.addAll(splitOptions(item.getFieldOptions()));
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, options);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The old listener is removed before setAdapter and setSelection, so those calls
            // cannot write into the attribute the row showed before.
            holder.sp_dropdown.setOnItemSelectedListener(null);
            holder.sp_dropdown.setAdapter(spinnerAdapter);
            int selected = options.indexOf(item.getDropdownvalue());
            // indexOf returns -1 for a stored value not among the options, and 0 if it equals the
            // placeholder text; both select the placeholder. The stored value is used with equals,
            // so it must not be null.
            holder.sp_dropdown.setSelection(item.getDropdownvalue().equals("") || selected < 1 ? 0 : selected);
            holder.sp_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Choosing the placeholder stores "", which reads as nothing selected.
                    item.setDropdownvalue(pos == 0 ? "" : options.get(pos));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else if (type.equalsIgnoreCase("options_checkbox")) {
            holder.rv_options.setVisibility(View.VISIBLE);
            // The cached option list keeps its ticks across rebinding. Each tick rebuilds the
            // saved list from scratch: options 1 and 3 of 4 ticked save a list of those two.
            holder.rv_options.setAdapter(new OptionsCheckboxAdapter(mContext, getOptions(item), new catalogitemclicklistener() {
                @Override
                public void onItemClick(View v, int pos, List<checkboxdata> data) {
                    List<checkboxdata> checked = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).getCheckitem()) {
                            checked.add(data.get(i));
                        }
                    }
                    item.setChecksavedata(checked);
                }
            }));
        } else if (type.equalsIgnoreCase("options_radio")) {
            holder.rv_options.setVisibility(View.VISIBLE);
            // The radio callback stores the chosen option object itself, taken from the same
            // cached list by position.
            final List<checkboxdata> options = getOptions(item);
            holder.rv_options.setAdapter(new OptionRadioAdapter(mContext, options, new customitemclicklistener() {
                @Override
                public void onItemClick(View v, int pos) {
                    item.setRadiosavedata(options.get(pos));
                }
            }));
        } else if (type.equalsIgnoreCase("toggle_switch")) {
            holder.sw_toggle.setVisibility(View.VISIBLE);
            holder.sw_toggle.setText(hint);
            // Checked only when the stored value is exactly 1.
            holder.sw_toggle.setChecked(item.getSwitchvalue() == 1);
        } else if (type.equalsIgnoreCase("date_only") || type.equalsIgnoreCase("time_only") || type.equalsIgnoreCase("date_time")
                || type.equalsIgnoreCase("single_booking") || type.equalsIgnoreCase("multiple_booking")) {
            // These five types share the picker; the staff booking below adds a staff spinner in
            // front of it.
            showPicker(holder, item, type, hint);
        } else if (type.equalsIgnoreCase("specific_staff_booking")) {
            showStaff(holder, item);
            showPicker(holder, item, type, hint);
        } else if (type.equalsIgnoreCase("number_range")) {
            holder.ll_range.setVisibility(View.VISIBLE);
            List<String> range = splitOptions(item.getFieldOptions());
            // 0 to 100 is used unless the options give exactly two whole numbers. "10,50" gives
            // from 10 and to 50, while "5" or "a,b" keep 0 and 100.
            int from = 0, to = 100;
            if (range.size() == 2) {
                try {
                    from = Integer.parseInt(range.get(0));
                    to = Integer.parseInt(range.get(1));
                } catch (NumberFormatException e) {
                    from = 0;
                    to = 100;
                }
            }
            final int start = from;
            // Unhooked first so that setMax and setProgress below cannot write into the attribute
            // the row showed before.
            holder.sb_range.setOnSeekBarChangeListener(null);
            // The seek bar runs from 0, so progress is offset by from. A stored 25 with from 10
            // shows progress 15, and Math.max stops a reversed range or a value below from from
            // going negative.
            holder.sb_range.setMax(Math.max(0, to - from));
            holder.sb_range.setProgress(Math.max(0, item.getSeekbarvalue() - from));
            // The text shows the stored value as is, even when the bar was clamped to 0.
            holder.tv_range_value.setText("" + item.getSeekbarvalue());
            holder.sb_range.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress p is saved as from + p: with from 10, progress 40 saves 50.
                    item.setSeekbarvalue(start + progress);
                    holder.tv_range_value.setText("" + item.getSeekbarvalue());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else {
            // doc_upload: files are picked only in the catalogue forms that handle the picker's result
            holder.tv_help.setVisibility(View.VISIBLE);
            holder.tv_help.setText(hint);
        }
        // Set last, once every input shows this item's values, so the text and switch listeners
        // write to it from now on.
        holder.current = item;
    }

    /** Date, time, date and time, or a booking start ("yyyy-MM-dd HH:mm:ss") chosen in pickers. */
    private void showPicker(final ViewHolder holder, final CatalogAttribute item, final String type, String hint) {
        holder.tv_pick.setVisibility(View.VISIBLE);
        // The three booking types all read and write bookdatetime. The value is used with equals,
        // so it must not be null.
        String value;
        if (type.equalsIgnoreCase("date_only")) {
            value = item.getDatevalue();
        } else if (type.equalsIgnoreCase("time_only")) {
            value = item.getTimevalue();
        } else if (type.equalsIgnoreCase("date_time")) {
            value = item.getDatetimevalue();
        } else {
            value = item.getBookdatetime();
        }
        // An empty value shows the hint, or "Select" when there is no hint.
        holder.tv_pick.setText(value.equals("") ? (hint.equals("") ? "Select" : hint) : value);
        holder.tv_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar at the current date and time on each tap. The date and time
                // pickers share it, so the picked time lands on the picked date.
                final Calendar calendar = Calendar.getInstance();
                // Only time_only skips the date picker.
                if (type.equalsIgnoreCase("time_only")) {
                    pickTime(holder, item, type, calendar);
                    return;
                }
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker's month is zero-based like Calendar's, so it is passed on
                        // unchanged.
                        calendar.set(year, month, dayOfMonth);
                        // date_only stops after the date; every other type goes on to the time
                        // picker.
                        if (type.equalsIgnoreCase("date_only")) {
                            item.setDatevalue(Shared.datetostring(calendar.getTime(), "yyyy-MM-dd"));
                            holder.tv_pick.setText(item.getDatevalue());
                        } else {
                            pickTime(holder, item, type, calendar);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    private void pickTime(final ViewHolder holder, final CatalogAttribute item, final String type, final Calendar calendar) {
        // A 24-hour picker; seconds are set to zero before formatting.
        new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                String value;
                if (type.equalsIgnoreCase("time_only")) {
                    item.setTimevalue(Shared.datetostring(calendar.getTime(), "HH:mm:ss"));
                    value = item.getTimevalue();
                } else if (type.equalsIgnoreCase("date_time")) {
                    item.setDatetimevalue(Shared.datetostring(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    value = item.getDatetimevalue();
                } else {
                    item.setBookdatetime(Shared.datetostring(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    value = item.getBookdatetime();
                }
                holder.tv_pick.setText(value);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    /** The staff a client may book (Shared.BookStaffList, loaded by the landing page). */
    private void showStaff(ViewHolder holder, final CatalogAttribute item) {
        holder.sp_staff.setVisibility(View.VISIBLE);
        final List<String> names = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        // A placeholder at index 0 with id "" keeps names and ids aligned, so staff member i sits
        // at position i + 1 in both lists.
        names.add("Select staff");
        ids.add("");
        if (Shared.BookStaffList != null) {
            for (int i = 0; i < Shared.BookStaffList.size(); i++) {
                names.add(Shared.BookStaffList.get(i).getName());
                ids.add(Shared.BookStaffList.get(i).getUserId());
            }
        }
        ArrayAdapter<String> staffAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, names);
        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.sp_staff.setOnItemSelectedListener(null);
        holder.sp_staff.setAdapter(staffAdapter);
        // An id not in the list (-1) or the empty id both select the placeholder.
        holder.sp_staff.setSelection(Math.max(0, ids.indexOf(item.getBookstaffid())));
        holder.sp_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Choosing the placeholder saves "".
                item.setBookstaffid(ids.get(pos));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Built on first use from the field options with nothing ticked, then reused from the map for
     * later binds of the same attribute.
     */
    private List<checkboxdata> getOptions(CatalogAttribute item) {
        List<checkboxdata> options = optionsMap.get(item);
        if (options == null) {
            options = new ArrayList<>();
            for (String name : splitOptions(item.getFieldOptions())) {
                checkboxdata option = new checkboxdata();
                option.setName(name);
                options.add(option);
            }
            optionsMap.put(item, options);
        }
        return options;
    }

    private List<String> splitOptions(String fieldOptions) {
        List<String> out = new ArrayList<>();
        if (fieldOptions != null) {
            // Split on commas, trimmed, with empty parts dropped: "A, ,B," gives ["A", "B"], and
            // null gives an empty list.
            for (String s : fieldOptions.split(",")) {
                if (!s.trim().equals("")) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /**
     * Returns the live list rather than a copy, so it holds every value entered so far.
     */
    public List<CatalogAttribute> getSaveData() {
        return DataList;
    }

    @Override
    public int getItemCount() {
        return DataList.size();
    }
}
