/*
 * Shows a day-by-day calendar with two tabs, appointments ("task") and job schedules ("event"),
 * filtered by the chosen day, the signed-in user's role and an optional staff member. Startup
 * chains network calls: school users, then the staff list, then either the appointment list or the
 * lead list followed by the consolidated events. Each response is cached in a field and filtered
 * on the device into EventItem rows for a RecyclerView. The selected date, tab and staff index are
 * shared state read by every filter, so changing any of them re-runs the matching filter. Add and
 * edit actions hand data to the booking screens through static fields on Shared before starting
 * the activity.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.AppointmentListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants;
import com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.Event;
import com.valralix.decorgroup.gravitywealth.network.response.eventlistresponse.EventData;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.SingleItemAdapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.SignleListItem;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddAppointment;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.CalendarAddEvent;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.scrolldatepicker.DayScrollDatePicker;
import com.valralix.decorgroup.scrolldatepicker.OnDateSelectedListener;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.adapter.CalendarEventListAdapter;
import com.valralix.decorgroup.valralix.ui.dashboard.client.adapter.CalendarMeetingListAdapter;
import com.valralix.decorgroup.valralix.ui.dashboard.client.model.event.EventItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that owns the calendar screen and acts as its own click listener for the add button,
 * both tab cards and the staff selector.
 */
public class frg_admin_calendar extends Fragment implements View.OnClickListener {
    View mainview;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    LinearLayoutManager llm_task, llm_event;
    RecyclerView rv_event, rv_task;
    CardView cv_event, cv_task;
    /**
     * Current tab, either "task" (appointments) or "event" (job schedules); it starts on "event",
     * and onResume, the refresh callback, the add button and the date listener all branch on it.
     */
    String selecttab = "event";
    /**
     * Day being viewed; set to the current moment at start and replaced by the picker's date, and
     * getEventsbyDate may reset its time to midnight.
     */
    Date selectdate;
    AppCompatImageView img_addnew;
    AppCompatTextView tv_title_list, tv_nodata, tv_selectstaff;
    /**
     * Staff returned by the staff request; entry i appears in the picker at position i + 1, which
     * is why filters read staffuserslist.get(selectstaff - 1).
     */
    List<staffdetails> staffuserslist;
    CalendarEventListAdapter calendareventlistadapter;
    CalendarMeetingListAdapter CalendarMeetingListAdapter;
    /**
     * Last successful appointment response, kept so a change of day or staff re-filters it without
     * another request.
     */
    List<AppointmentListResponse> appointmentListResponses;
    /**
     * Rows shown in rv_task; the click handler indexes this list by adapter position, so it must
     * be the same list given to the adapter.
     */
    List<EventItem> taskItemList;
    /**
     * Filled alongside taskItemList with each matched raw appointment response.
     */
    List<AppointmentListResponse> availabletaskItemList;
    /**
     * Rows for the staff picker: "All" at index 0, then one row per entry of staffuserslist.
     */
    private List<SignleListItem> staffdataarr;
    SingleItemAdapter adapter;
    /**
     * Index into staffdataarr; 0 means no staff filter, any other value n refers to staffuserslist
     * entry n - 1.
     */
    int selectstaff = 0;
    /**
     * Events that matched the day and staff filters, in display order; positions line up with
     * eventItemList because both are built in the same loop.
     */
    List<Event> eventList;
    List<EventItem> eventItemList;
    /**
     * Leads from the last lead request, used to attach lead data to each event row by lead id.
     */
    List<referrallist> LeadList;
    referrallist JobLeadData;
    private DayScrollDatePicker mPicker;
    /**
     * Last successful consolidated event response; stays null until the first 200 reply, in which
     * case the event filter yields no rows.
     */
    EventData eventDataResponse;

    @Override
    public void onResume() {
        // Shared.updatecallist is set each time call_get_event runs, so once events have been
        // loaded, returning to this fragment (for example from an add or edit screen) refetches
        // the list for the current tab.
        super.onResume();
        if (Shared.updatecallist) {
            if (selecttab.equalsIgnoreCase("task")) {
                call_get_appointment();
            } else {
                call_LeadList();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.frg_calendar, container, false);
        // Finds the views and starts the load chain before the refresh callback is registered with
        // the host activity.
        initview();
        ((HomeScreen) getActivity()).refereshdata(new refereshdata() {
            @Override
            public void refereshalldata() {
                if (selecttab.equalsIgnoreCase("task")) {
                    call_get_appointment();
                } else {
                    call_LeadList();
                }
            }

            @Override
            public void refereshleadata() {

            }

            @Override
            public void SortBy(String sort_type) {

            }

            @Override
            public void favdata() {

            }
        });
        return mainview;
    }

    private void initview() {

        // The date strip is set up first, since its selection listener writes selectdate and
        // re-runs a filter.
        mPicker = mainview.findViewById(R.id.day_date_picker);
        setUpPicker();
        cv_task = mainview.findViewById(R.id.cv_task);
        cv_event = mainview.findViewById(R.id.cv_event);
        rv_task = mainview.findViewById(R.id.rv_task);
        // Both lists scroll vertically, each with its own layout manager because one manager can
        // serve only one RecyclerView.
        llm_task = new LinearLayoutManager(getActivity());
        llm_task.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task.setLayoutManager(llm_task);
        rv_event = mainview.findViewById(R.id.rv_event);
        llm_event = new LinearLayoutManager(getActivity());
        llm_event.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(llm_event);
        img_addnew = mainview.findViewById(R.id.img_addnew);
        tv_nodata = mainview.findViewById(R.id.tv_nodata);
        tv_title_list = mainview.findViewById(R.id.tv_title_list);
        tv_selectstaff = mainview.findViewById(R.id.tv_selectstaff);
        // Resets the shared list on Shared.myeventavailable to an empty list each time the view is
        // built.
        Shared.myeventavailable = new ArrayList<>();
        // Default day is the current moment, time of day included; Add_Task and Add_Event accept
        // it because Shared.isToday is tested first.
        selectdate = new Date();
        img_addnew.setOnClickListener(this);
        cv_task.setOnClickListener(this);
        cv_event.setOnClickListener(this);
        tv_selectstaff.setOnClickListener(this);
        String rolename = Shared.getString("rolename");
        // Director, superuser, manager and groupadmin roles get the staff selector in place of the
        // list title; the same four roles are tested again in the filters and in call_get_event.
        if (rolename.equalsIgnoreCase("director") || rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin")) {
            tv_selectstaff.setVisibility(View.VISIBLE);
            tv_title_list.setVisibility(View.GONE);
        } else {
            tv_selectstaff.setVisibility(View.GONE);
            tv_title_list.setVisibility(View.VISIBLE);
        }
        // Starts the chain school users, staff, then tab data; the tab color is set at once so the
        // UI reflects the default tab before any reply arrives.
        call_getschoolusers();
        Select_type();

    }

    /**
     * Returns true when currentdate lies in the same year and month as selectdate, comparing only
     * Calendar.YEAR and Calendar.MONTH; two days of the same month and year match, while the same
     * month in different years does not.
     */
    private Boolean CheckSelectMonthDate(Date currentdate) {
        Boolean datematch = false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentdate);
        int Current_year = cal.get(Calendar.YEAR);
        int currentmonth = cal.get(Calendar.MONTH);

        Calendar selectcalendardate = Calendar.getInstance();
        selectcalendardate.setTime(selectdate);
        int Select_year = selectcalendardate.get(Calendar.YEAR);
        int Selectmonth = selectcalendardate.get(Calendar.MONTH);

        if (Current_year == Select_year && currentmonth == Selectmonth) {
            datematch = true;
        }

        return datematch;
    }

    /**
     * Rebuilds the appointment rows for one day from the cached response. Only entries with status
     * 2 and a visit time are considered, and a visit matches when its "yyyy-MM-dd" form equals
     * that of date_for_list, so the time of day never matters. A visit from 14:30:00 to 15:00:00
     * on the selected day becomes the row time "02:30 PM to 03:00 PM".
     */
    private void getSelectDayTask(Date date_for_list) {
        String current_date = Shared.datetostring(date_for_list, "yyyy-MM-dd");
        String date_for_title = Shared.datetostring(date_for_list, "dd MMM yyyy");
        // The title is set even for roles where tv_title_list is hidden.
        tv_title_list.setText("Appointment for " + date_for_title);
        // Fresh lists are created on every call, so earlier rows never accumulate across days or
        // staff changes.
        taskItemList = new ArrayList<>();
        availabletaskItemList = new ArrayList<>();

        String appUserId = Shared.getString("appuserId");
        String rolename = Shared.getString("rolename");
        if (appointmentListResponses != null) {
            for (int i = 0; i < appointmentListResponses.size(); i++) {
                if (appointmentListResponses.get(i).getStatus() == 2) {
                    // Managerial roles see every status-2 appointment; other roles fall to the
                    // branch below, which first limits entries to ones they created or are the
                    // with-whom party of.
                    if (rolename.equalsIgnoreCase("director") || rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin")) {
                        if (appointmentListResponses.get(i).getVisitDateTime() != null) {
                            // With "All" selected, the only remaining test is the day.
                            if (selectstaff == 0) {
                                String visit_date = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                if (current_date.toString().equals(visit_date.toString())) {
                                    EventItem eventItem = new EventItem();
                                    eventItem.setClientName(appointmentListResponses.get(i).getFirstName() + " " + appointmentListResponses.get(i).getLastName());
                                    eventItem.setNote(appointmentListResponses.get(i).getVenue());
                                    eventItem.setEventtime(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " to " + Shared.changedateformat(appointmentListResponses.get(i).getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                                    eventItem.setVisitDate(appointmentListResponses.get(i).getVisitDateTime());
                                    eventItem.setEventdate(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "EEE-dd"));

                                    eventItem.setWith_whom_id(appointmentListResponses.get(i).getWithWhomId());
                                    eventItem.setClientId(appointmentListResponses.get(i).getParentId());
                                    eventItem.setAppointmentListResponse(appointmentListResponses.get(i));
                                    taskItemList.add(eventItem);
                                    availabletaskItemList.add(appointmentListResponses.get(i));
                                }
                            } else {

                                // With a staff member chosen, managerial users see appointments
                                // where that member is the with-whom party or the creator; the
                                // with-whom id must be non-null for either match to count.
                                if (appointmentListResponses.get(i).getWithWhomId() != null && (appointmentListResponses.get(i).getWithWhomId().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId()) || appointmentListResponses.get(i).getCreatedby().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId()))) {

                                    String visit_date = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                    if (current_date.toString().equals(visit_date.toString())) {
                                        EventItem eventItem = new EventItem();
                                        eventItem.setClientName(appointmentListResponses.get(i).getFirstName() + " " + appointmentListResponses.get(i).getLastName());
                                        eventItem.setNote(appointmentListResponses.get(i).getVenue());
                                        eventItem.setEventtime(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " to " + Shared.changedateformat(appointmentListResponses.get(i).getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                                        eventItem.setVisitDate(appointmentListResponses.get(i).getVisitDateTime());
                                        eventItem.setEventdate(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "EEE-dd"));

                                        eventItem.setWith_whom_id(appointmentListResponses.get(i).getWithWhomId());
                                        eventItem.setClientId(appointmentListResponses.get(i).getParentId());
                                        eventItem.setAppointmentListResponse(appointmentListResponses.get(i));
                                        taskItemList.add(eventItem);
                                        availabletaskItemList.add(appointmentListResponses.get(i));
                                    }

                                }
                            }
                        }
                    } else {
                        // Non-managerial users only see appointments they created or are the
                        // with-whom party of, compared case-insensitively against the stored app
                        // user id; a null creator excludes the entry.
                        if (appointmentListResponses.get(i).getCreatedby() != null && (appointmentListResponses.get(i).getCreatedby().equalsIgnoreCase(appUserId) || (appointmentListResponses.get(i).getWithWhomId() != null && appointmentListResponses.get(i).getWithWhomId().equalsIgnoreCase(appUserId)))) {
                            if (appointmentListResponses.get(i).getVisitDateTime() != null) {
                                if (selectstaff == 0) {
                                    String visit_date = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                    if (current_date.toString().equals(visit_date.toString())) {
                                        EventItem eventItem = new EventItem();
                                        eventItem.setClientName(appointmentListResponses.get(i).getFirstName() + " " + appointmentListResponses.get(i).getLastName());
                                        eventItem.setNote(appointmentListResponses.get(i).getVenue());
                                        eventItem.setEventtime(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " to " + Shared.changedateformat(appointmentListResponses.get(i).getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                                        eventItem.setVisitDate(appointmentListResponses.get(i).getVisitDateTime());
                                        eventItem.setEventdate(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "EEE-dd"));
                                        eventItem.setWith_whom_id(appointmentListResponses.get(i).getWithWhomId());
                                        eventItem.setClientId(appointmentListResponses.get(i).getParentId());
                                        eventItem.setAppointmentListResponse(appointmentListResponses.get(i));
                                        taskItemList.add(eventItem);
                                        availabletaskItemList.add(appointmentListResponses.get(i));
                                    }


                                } else {

                                    // Here a chosen staff member narrows the user's own
                                    // appointments further, matching on the with-whom party only.
                                    if (appointmentListResponses.get(i).getWithWhomId() != null && appointmentListResponses.get(i).getWithWhomId().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId())) {
                                        String visit_date = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                        if (current_date.toString().equals(visit_date.toString())) {
                                            EventItem eventItem = new EventItem();
                                            eventItem.setClientName(appointmentListResponses.get(i).getFirstName() + " " + appointmentListResponses.get(i).getLastName());
                                            eventItem.setNote(appointmentListResponses.get(i).getVenue());
                                            eventItem.setEventtime(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " to " + Shared.changedateformat(appointmentListResponses.get(i).getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                                            eventItem.setVisitDate(appointmentListResponses.get(i).getVisitDateTime());
                                            eventItem.setEventdate(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "EEE-dd"));

                                            eventItem.setAppointmentListResponse(appointmentListResponses.get(i));
                                            taskItemList.add(eventItem);
                                            availabletaskItemList.add(appointmentListResponses.get(i));
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Rows are ordered by full visit date-time ascending, parsed from the "yyyy-MM-dd
        // HH:mm:ss" strings kept in each item's visit date.
        if (taskItemList.size() > 0) {
            tv_nodata.setVisibility(View.GONE);
            Collections.sort(taskItemList, new Comparator<EventItem>() {
                @Override
                public int compare(EventItem o1, EventItem o2) {
                    String start_date_1 = o1.getVisitDate();
                    String start_date_2 = o2.getVisitDate();
                    Date time_1 = Shared.stringToDate(start_date_1, "yyyy-MM-dd HH:mm:ss");
                    Date time_2 = Shared.stringToDate(start_date_2, "yyyy-MM-dd HH:mm:ss");
                    return time_1.compareTo(time_2);
                }
            });

        } else {
            // An empty result shows the no-data label; the adapter is still replaced below so
            // stale rows disappear.
            tv_nodata.setVisibility(View.VISIBLE);
        }
        // Tapping a row hands its raw appointment to the booking screen through
        // Shared.appointmentdata and opens that screen in update mode for the current day.
        calendareventlistadapter = new CalendarEventListAdapter(getActivity(), taskItemList, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                Shared.appointmentdata = taskItemList.get(position).getAppointmentListResponse();
                Shared.add_appointment = selectdate;
                Intent mainIntent = new Intent(getActivity(), CalendarAddAppointment.class);
                mainIntent.putExtra("isupdate", true);
                mainIntent.putExtra("leadid", "0");
                mainIntent.putExtra("lead_status", "");
                mainIntent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
                mainIntent.putExtra("lead_co_owner", "");
                mainIntent.putExtra("skype_id", "");
                startActivity(mainIntent);
            }
        });
        rv_task.setAdapter(calendareventlistadapter);


    }

    /**
     * Creates one non-cancelable spinner dialog on first use and reuses it; it is shown only when
     * not already visible, so the chained requests below do not stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();

            }
        } else {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Dismisses the shared dialog only if it exists and is showing, so extra calls from chained
     * callbacks do nothing.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }


    @Override
    public void onClick(View v) {
        // The add button opens the appointment or event form depending on the active tab.
        if (v == img_addnew) {
            if (selecttab.equalsIgnoreCase("task")) {
                Add_Task();
            } else {
                Add_Event();
            }

        } else if (v == tv_selectstaff) {
            buildstaffalert();
        } else if (v == cv_event) {
            // Switching tabs acts only when the tab actually changes: it swaps list visibility,
            // recolors the cards and refetches that tab's data from the server.
            if (!selecttab.equalsIgnoreCase("event")) {
                rv_event.setVisibility(View.VISIBLE);
                rv_task.setVisibility(View.GONE);
                selecttab = "event";
                Select_type();
                call_LeadList();
            }

        } else if (v == cv_task) {
            if (!selecttab.equalsIgnoreCase("task")) {
                rv_event.setVisibility(View.GONE);
                rv_task.setVisibility(View.VISIBLE);
                selecttab = "task";
                Select_type();
                call_get_appointment();

            }


        }
    }

    /**
     * Opens a blank appointment form for selectdate, allowed only when that day is today or lies
     * after the current moment; any earlier day gets a toast instead.
     */
    private void Add_Task() {
        Calendar select_datecalendar = Calendar.getInstance();
        select_datecalendar.setTime(selectdate);
        // Shared.isToday lets today through even when selectdate holds an earlier time or
        // midnight, which the before test alone would reject.
        if (Shared.isToday(select_datecalendar) || new Date().before(select_datecalendar.getTime())) {
            // Clearing Shared.updatelead and Shared.appointmentdata makes the form open empty
            // instead of showing a lead or appointment left from an earlier edit.
            Shared.updatelead = null;
            Shared.add_appointment = selectdate;
            Shared.appointmentdata = null;
            Intent mainIntent = new Intent(getActivity(), CalendarAddAppointment.class);
            mainIntent.putExtra("isupdate", false);
            mainIntent.putExtra("leadid", "0");
            mainIntent.putExtra("lead_status", "");
            mainIntent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
            mainIntent.putExtra("lead_co_owner", "");
            mainIntent.putExtra("skype_id", "");
            startActivity(mainIntent);
        } else {
            Toast.makeText(getActivity(), "Select Feature Date", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same date rule as Add_Task, but opens the event form; only Shared.updatelead is cleared
     * before passing the selected day.
     */
    private void Add_Event() {
        Calendar select_datecalendar = Calendar.getInstance();
        select_datecalendar.setTime(selectdate);
        if (Shared.isToday(select_datecalendar) || new Date().before(select_datecalendar.getTime())) {
            Shared.updatelead = null;
            Shared.add_appointment = selectdate;
            Intent mainIntent = new Intent(getActivity(), CalendarAddEvent.class);
            mainIntent.putExtra("isupdate", false);
            mainIntent.putExtra("leadid", "0");
            mainIntent.putExtra("lead_status", "");
            mainIntent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
            mainIntent.putExtra("lead_co_owner", "");
            mainIntent.putExtra("skype_id", "");
            startActivity(mainIntent);
        } else {
            Toast.makeText(getActivity(), "Select Feature Date", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the full appointment list and then filters it for selectdate.
     */
    private void call_get_appointment() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<AppointmentListResponse>> call = apiService.get_apt_appointment("YOUR_API_KEY", "api/v1/apt_appointment/user_all", "fd527ff9-015e-42a6-8279-fcbc643fbfc4", "all");
        call.enqueue(new Callback<List<AppointmentListResponse>>() {
            @Override
            public void onResponse(Call<List<AppointmentListResponse>> call, Response<List<AppointmentListResponse>> response) {
                stopProDialog();
                // A non-200 reply leaves the previous cached list in place; the filter still runs
                // so the title and rows follow the current date.
                if (response.code() == 200) {
                    appointmentListResponses = response.body();
                }
                getSelectDayTask(selectdate);
            }

            @Override
            public void onFailure(Call<List<AppointmentListResponse>> call, Throwable t) {
                stopProDialog();
                // On failure the cached list from an earlier success, if any, is filtered again so
                // the screen stays consistent with the chosen day.
                getSelectDayTask(selectdate);
            }
        });
    }

    /**
     * The active tab card is drawn white and the inactive one light grey.
     */
    private void Select_type() {
        if (selecttab.equals("task")) {
            cv_task.setCardBackgroundColor(Color.parseColor("#FFFFFF"));
            cv_event.setCardBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            cv_task.setCardBackgroundColor(Color.parseColor("#EEEEEE"));
            cv_event.setCardBackgroundColor(Color.parseColor("#FFFFFF"));

        }
    }

    /**
     * Builds the job schedule rows for selectdate from the cached event response, keeping events
     * whose start-to-end day range contains that day, then filtering by role and staff and sorting
     * by start time.
     */
    private void getEventsbyDate() {
        String date_for_title = Shared.datetostring(selectdate, "dd MMM yyyy");
        tv_title_list.setText("Job Schedule for " + date_for_title);
        Calendar select_datecalendar = Calendar.getInstance();
        select_datecalendar.setTime(selectdate);
        // A day other than today is reset to midnight, which changes the field itself; today keeps
        // its time so the Add_Event check still passes.
        if (!Shared.isToday(select_datecalendar)) {
            selectdate = setdatetimezero(selectdate);
        }
        eventList = new ArrayList<>();
        eventItemList = new ArrayList<>();
        String select_date = Shared.datetostring(selectdate, "yyyy-MM-dd HH:mm:ss");
        String user_id = Shared.getString("appuserId");

        // This local reparses the formatted date with a day-only pattern, so it holds midnight of
        // the selected day and the range test below compares whole days.
        Date selectdate = Shared.stringtodate(select_date, "yyyy-MM-dd");
        if (eventDataResponse != null && eventDataResponse.getEvents().size() > 0) {
            for (int i = 0; i < eventDataResponse.getEvents().size(); i++) {
                Date matchstartdate = Shared.stringtodate(eventDataResponse.getEvents().get(i).getStartDateTime(), "yyyy-MM-dd");
                Date matchenddate = Shared.stringtodate(eventDataResponse.getEvents().get(i).getEndDateTime(), "yyyy-MM-dd");
                // The range is inclusive on both ends: for an event starting on day 5 and ending
                // on day 7, day 6 matches through after and before, while days 5 and 7 match
                // through equals.
                if ((selectdate.after(matchstartdate) && selectdate.before(matchenddate)) || selectdate.equals(matchstartdate) || selectdate.equals(matchenddate)) {

                    // Without a staff filter, managerial roles see every event in range and other
                    // roles only events listing them as a participant.
                    if (selectstaff == 0) {
                        String rolename = Shared.getString("rolename");
                        if (rolename.equalsIgnoreCase("director") || rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin")) {
                            eventList.add(eventDataResponse.getEvents().get(i));
                        } else {
                            if (CheckStaffExitsInparticipants(eventDataResponse.getEvents().get(i).getParticipants(), user_id)) {
                                eventList.add(eventDataResponse.getEvents().get(i));
                            }
                        }
                    } else {
                        // With a staff member chosen, an event is kept if that member is a
                        // participant; choosing yourself keeps every event in range, participant
                        // or not.
                        String staff_id = staffuserslist.get(selectstaff - 1).getUserId();
                        if (CheckStaffExitsInparticipants(eventDataResponse.getEvents().get(i).getParticipants(), staff_id)) {
                            eventList.add(eventDataResponse.getEvents().get(i));
                        } else if (staff_id.equalsIgnoreCase(Shared.getString("appuserId"))) {
                            eventList.add(eventDataResponse.getEvents().get(i));
                        }
                    }


                }
            }
        }

        if (eventList.size() > 0) {
            // Events are ordered by the clock time of their start ("hh:mm a") with the date
            // dropped, so a multi-day event started on an earlier day sorts by its start time
            // alone.
            Collections.sort(eventList, new Comparator<Event>() {
                @Override
                public int compare(Event o1, Event o2) {
                    String start_date_1 = Shared.changedateformat(o1.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    String start_date_2 = Shared.changedateformat(o2.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    Date time_1 = Shared.stringToDate(start_date_1, "hh:mm a");
                    Date time_2 = Shared.stringToDate(start_date_2, "hh:mm a");
                    return time_1.compareTo(time_2);
                }
            });
        }
        if (eventList.size() > 0) {
            Collections.sort(eventList, new Comparator<Event>() {
                @Override
                public int compare(Event o1, Event o2) {
                    String start_date_1 = Shared.changedateformat(o1.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    String start_date_2 = Shared.changedateformat(o2.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    Date time_1 = Shared.stringToDate(start_date_1, "hh:mm a");
                    Date time_2 = Shared.stringToDate(start_date_2, "hh:mm a");
                    return time_1.compareTo(time_2);
                }
            });
        }

        // Each kept event becomes a display row; lead data is attached only when getLeadData finds
        // the event's lead id in LeadList.
        for (int i = 0; i < eventList.size(); i++) {
            EventItem eventItem = new EventItem();
            eventItem.setMeetingName(eventList.get(i).getName());
            eventItem.setLead_id(eventList.get(i).getLead_id());
            JobLeadData = getLeadData(eventList.get(i).getLead_id());
            if (JobLeadData != null) {
                eventItem.setLeadData(JobLeadData);
            }
            eventItem.setMeetingDesc(eventList.get(i).getDescription());
            // The row's date label comes from the selected day, not the event's own start, so a
            // multi-day event shows the day being viewed.
            eventItem.setEventdate(Shared.changedateformat(select_date, "yyyy-MM-dd HH:mm:ss", "dd-EEE"));
            eventItem.setMeetingStratTime(Shared.changedateformat(eventList.get(i).getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
            eventItem.setMeetingEndTime(Shared.changedateformat(eventList.get(i).getEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
            eventItem.setMeetingVenue(eventList.get(i).getVenue());
            eventItem.setParticipants(eventList.get(i).getParticipants());
            eventItem.setCreatedby(eventList.get(i).getCreatedby());
            eventItemList.add(eventItem);
        }
        if (eventItemList.size() > 0) {
            tv_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
        }
        // "edit" opens the event form in update mode with the event passed through
        // Shared.selectmeetingevent; any other action opens the linked job by setting Shared flags
        // and triggering HomeScreen's refresh button.
        CalendarMeetingListAdapter = new CalendarMeetingListAdapter(getActivity(), eventItemList, new listitemclickwitheventlistener() {
            @Override
            public void onItemClick(View v, int position, String Event_type) {
                if (Event_type.equalsIgnoreCase("edit")) {
                    // eventList and eventItemList share positions, so the adapter position picks
                    // the matching raw event.
                    Shared.selectmeetingevent = eventList.get(position);
                    Shared.updatelead = null;
                    Shared.add_appointment = frg_admin_calendar.this.selectdate;
                    Intent mainIntent = new Intent(getActivity(), CalendarAddEvent.class);
                    mainIntent.putExtra("isupdate", true);
                    mainIntent.putExtra("leadid", "0");
                    mainIntent.putExtra("lead_status", "");
                    mainIntent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
                    mainIntent.putExtra("lead_co_owner", "");
                    mainIntent.putExtra("skype_id", "");
                    startActivity(mainIntent);
                } else {
                    // A lead id of 0 marks an event with no linked job, which gets a toast instead
                    // of navigation.
                    if (eventItemList.get(position).getLead_id() != 0) {
                        Shared.Show_Shudule_JOB = true;
                        Shared.Select_Shudule_JOB_Lead = eventItemList.get(position).getLead_id();
                        HomeScreen.img_referesh.performClick();


                    } else {
                        Toast.makeText(getActivity(), "This schedule is not linked to any job.", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        rv_event.setAdapter(CalendarMeetingListAdapter);
        rv_event.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when any participant's id equals staff_id ignoring case, stopping at the first
     * match; a null or empty participant list gives false.
     */
    private Boolean CheckStaffExitsInparticipants(List<participants> participants, String staff_id) {
        Boolean sataff_exits = false;
        if (participants != null && participants.size() > 0) {
            for (int i = 0; i < participants.size(); i++) {
                if (participants.get(i).getParticipantId().equalsIgnoreCase(staff_id)) {
                    sataff_exits = true;
                    break;
                }
            }
        }
        return sataff_exits;
    }


    // Clears the time of day, leaving midnight of the given date
    public Date setdatetimezero(Date date_selected) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date_selected);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTime();
    }

    /**
     * Shows a searchable, non-cancelable staff picker; it opens only when staffdataarr has rows,
     * which after getStaffName includes at least the "All" row.
     */
    private void buildstaffalert() {
        if (staffdataarr.size() != 0) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);
            ((CardView) dialog.findViewById(R.id.cv_search)).setVisibility(View.VISIBLE);
            ((TextView) dialog.findViewById(R.id.tv_title)).setText("Select");
            ListView lv_list = dialog.findViewById(R.id.lv_list);
            adapter = new SingleItemAdapter(getActivity(), staffdataarr);
            lv_list.setAdapter(adapter);
            ((AppCompatEditText) dialog.findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int start, int before,
                                          int count) {


                    if (adapter != null) {
                        // Typing narrows the list through the adapter's filter, so list positions
                        // stop matching staffdataarr indexes.
                        adapter.getFilter().filter(cs);
                    }


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // getItemIndex maps a filtered position back to the row's index in
                    // staffdataarr; if the search leaves only the third staff member at position
                    // 0, selectstaff becomes 3, which points to staffuserslist entry 2.
                    selectstaff = adapter.getPosData(position).getItemIndex();
                    // Choosing "All" clears the label, and the selector's empty text marks no
                    // filter.
                    if (staffdataarr.get(selectstaff).getName().toString().equalsIgnoreCase("All")) {
                        tv_selectstaff.setText("");
                    } else {
                        tv_selectstaff.setText(staffdataarr.get(selectstaff).getName());
                    }
                    // The cached data of the active tab is filtered again for the new staff choice
                    // without any request.
                    if (selecttab.equalsIgnoreCase("task")) {
                        getSelectDayTask(selectdate);
                    } else {
                        getEventsbyDate();

                    }


                    dialog.dismiss();
                }
            });
            ((Button) dialog.findViewById(R.id.btncancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }


    }

    /**
     * Loads the school's staff list, then the active tab's data, so staff filters have a list
     * before rows are built.
     */
    private void call_getAllStaff() {
        // The list is replaced with an empty one first, so on a failed or non-200 reply the picker
        // holds only "All".
        staffuserslist = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    staffuserslist = response.body();
                }
                // getStaffName needs staffuserslist, so it runs before the tab data load in both
                // callbacks.
                getStaffName();

                if (selecttab.equalsIgnoreCase("task")) {
                    rv_event.setVisibility(View.GONE);
                    rv_task.setVisibility(View.VISIBLE);
                    selecttab = "task";
                    Select_type();
                    call_get_appointment();

                } else if (selecttab.equalsIgnoreCase("event")) {
                    rv_event.setVisibility(View.VISIBLE);
                    rv_task.setVisibility(View.GONE);
                    selecttab = "event";
                    Select_type();
                    call_LeadList();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                getStaffName();
                if (selecttab.equalsIgnoreCase("task")) {
                    rv_event.setVisibility(View.GONE);
                    rv_task.setVisibility(View.VISIBLE);
                    selecttab = "task";
                    Select_type();
                    call_get_appointment();

                } else if (selecttab.equalsIgnoreCase("event")) {
                    rv_event.setVisibility(View.VISIBLE);
                    rv_task.setVisibility(View.GONE);
                    selecttab = "event";
                    Select_type();
                    call_LeadList();
                }
            }
        });
    }

    /**
     * First link of the load chain: stores each school user's display name under "chatname_" plus
     * the user id, then moves on to the staff list whether or not this request succeeds.
     */
    private void call_getschoolusers() {
        startProDialog();
        ApiInterface apiService =
                ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> call = apiService.getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new retrofit2.Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {


                // Names are stored only on a 200 reply; other replies and failures go straight on
                // to the staff request.
                if (response.code() == 200) {
                    List<schoolusers> schoolusers_arr = response.body();
                    for (int i = 0; i < schoolusers_arr.size(); i++) {
                        Shared.setString("chatname_" + schoolusers_arr.get(i).getUserId(), "" + schoolusers_arr.get(i).getName());
                    }
                }
                call_getAllStaff();

            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                call_getAllStaff();
            }
        });
    }

    /**
     * Rebuilds the picker rows with "All" at index 0 and each staff member at its list index plus
     * one, and stores each staff name under "chatname_" plus the user id, overwriting any entry
     * written by call_getschoolusers.
     */
    private void getStaffName() {
        staffdataarr = new ArrayList<>();

        SignleListItem allItem = new SignleListItem();
        allItem.setName("All");
        allItem.setItemIndex(0);
        staffdataarr.add(allItem);
        int layoutindex = 1;
        for (int i = 0; i < staffuserslist.size(); i++) {
            Shared.setString("chatname_" + staffuserslist.get(i).getUserId(), "" + staffuserslist.get(i).getName());

            SignleListItem staffItem = new SignleListItem();
            staffItem.setName(staffuserslist.get(i).getName());
            staffItem.setStaffdetails(staffuserslist.get(i));
            staffItem.setItemIndex(layoutindex);
            staffdataarr.add(staffItem);
            layoutindex++;
        }

    }

    private void getMonthEvent(Date date) {

    }

    /**
     * Limits the date strip from day 1, month 11 of 2000 up to day 30 of the current month ten
     * years ahead; Calendar months are zero-based, hence the +1.
     */
    private void setUpPicker() {
        Calendar c = Calendar.getInstance();

        mPicker.setStartDate(1, 11, 2000);
        mPicker.setEndDate(30, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) + 10);
        mPicker.setSelectedDate();
        mPicker.getSelectedDate(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // A new day re-filters the cached data of the active tab without a network
                // request; a null date is ignored.
                if (date != null) {
                    selectdate = date;
                    if (selecttab.equalsIgnoreCase("event")) {
                        getEventsbyDate();
                    } else {
                        getSelectDayTask(selectdate);
                    }

                }
            }
        });
    }

    /**
     * Loads the leads used to link events to jobs, then always continues to the event request so
     * schedules still load when leads cannot.
     */
    private void call_LeadList() {
        // LeadList is emptied before the request, so a failed reply leaves events with no lead
        // data attached.
        LeadList = new ArrayList<>();
        startProDialog();
        String school_id = Shared.getString("schoolId");
        String staffID = Shared.getString("appuserId");
        String subscribed = "1";
        apiService =
                ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<referrallist>> call = apiService.getreferrallist("YOUR_API_KEY", "api/v1/crm_owner", school_id, staffID, subscribed);
        call.enqueue(new Callback<List<referrallist>>() {
            @Override
            public void onResponse(Call<List<referrallist>> call, Response<List<referrallist>> response) {


                if (response.code() == 200) {
                    if (response.body().size() > 0)
                        LeadList.addAll(response.body());
                }
                call_get_event();
            }

            @Override
            public void onFailure(Call<List<referrallist>> call, Throwable t) {
                call_get_event();
            }
        });
    }

    /**
     * Marks the calendar for reload on resume and requests the consolidated events, posting a JSON
     * body with the query type, a fixed school id and a staff_ids array holding only the current
     * user.
     */
    private void call_get_event() {
        Shared.updatecallist = true;
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        JSONObject jsonObject = new JSONObject();
        String staffid = Shared.getString("appuserId");
        try {
            String rolename = Shared.getString("rolename");
            // query_type is "company" for every role.
            if (rolename.equalsIgnoreCase("director") || rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin")) {
                jsonObject.accumulate("query_type", "company");
            } else {
                jsonObject.accumulate("query_type", "company");
            }
            jsonObject.accumulate("school_id", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");
            JSONArray array = new JSONArray();
            array.put("" + staffid);
            jsonObject.put("staff_ids", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<EventData> call = apiService.get_event_consolidated("YOUR_API_KEY", "api/v1/apt_event/consolidated", jsonObject.toString());
        call.enqueue(new Callback<EventData>() {
            @Override
            public void onResponse(Call<EventData> call, Response<EventData> response) {
                // A 200 reply replaces the cached events; any other code keeps the previous ones,
                // and the rows are rebuilt either way.
                stopProDialog();
                if (response.code() == 200) {
                    eventDataResponse = response.body();
                }
                getEventsbyDate();
            }

            @Override
            public void onFailure(Call<EventData> call, Throwable t) {
                // On failure only the dialog is closed, leaving the list on screen as it was.
                stopProDialog();
            }
        });
    }

    /**
     * Linear search of LeadList for the first lead with the given id; returns null when none
     * matches or LeadList is null.
     */
    private referrallist getLeadData(int lead_id) {
        if (LeadList != null) {
            for (int i = 0; i < LeadList.size(); i++) {
                if (LeadList.get(i).getId() == lead_id) {
                    return LeadList.get(i);
                }
            }

        }
        return null;
    }

    private void showevent(String event_type) {

    }
}
