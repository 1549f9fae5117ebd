/*
 * Shows a client's calendar for one picked day as two tabs: appointments ("task") and job schedule
 * events ("event"), each in its own RecyclerView. Setup runs a fixed chain of network calls:
 * school users, then staff, then either appointments or leads followed by consolidated events.
 * Each response is cached in a field. Later date picks, tab switches and staff picks refilter
 * those caches, and only tab switches and refreshes fetch again. Fields hold the shared state: the
 * current tab, the selected date and the selected staff index. The Shared helper carries flags and
 * the chosen records to the add/edit activities and the home screen.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import android.app.Dialog;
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
import android.app.Fragment;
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
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;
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
 * Tab, date and staff-filter state live in fields and are read by both list builders, so they must
 * be set before a rebuild runs.
 */
public class frg_client_calendar extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView. Every findViewById in initview goes through it, so it
     * must be set first.
     */
    View mainview;
    private DayScrollDatePicker mPicker;
    RecyclerView rv_task, rv_event;
    LinearLayoutManager llm_task, llm_event;
    AppCompatImageView img_addnew;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    CardView cv_task, cv_event;
    /**
     * Holds either "event" or "task". Decides which fetch and which list builder run, what the add
     * button opens and which card is highlighted.
     */
    String selecttab = "event";

    CalendarEventListAdapter calendareventlistadapter;
    List<EventItem> taskItemList;
    /**
     * Raw appointment records matching the current day and staff filter. They are kept in the same
     * order as matched, not re-sorted with the display list.
     */
    List<AppointmentListResponse> availabletaskItemList;

    /**
     * Day whose items are listed. getEventsbyDate truncates it to midnight in place for any day
     * other than today.
     */
    Date selectdate;

    AppCompatTextView tv_nodata, tv_title_list, tv_selectstaff;
    List<staffdetails> staffuserslist;
    /**
     * Picker entries: "All" at index 0, then one entry per staff member at index 1..n. Each
     * entry's item index is its position here.
     */
    private List<SignleListItem> staffdataarr;
    /**
     * Zero means "All"; any other value n selects staffuserslist entry n-1. For example, with
     * staff [A, B] the picker holds [All, A, B], and picking B gives selectstaff 2 and
     * staffuserslist.get(1).
     */
    int selectstaff = 0;
    SingleItemAdapter adapter;

    CalendarMeetingListAdapter CalendarMeetingListAdapter;
    List<EventItem> eventItemList;
    List<Event> eventList;
    /**
     * Last successful consolidated events response. Date and staff changes filter it again without
     * refetching.
     */
    EventData eventDataResponse;

    /**
     * Leads fetched before events, used to attach lead data to each schedule item by lead id.
     */
    List<referrallist> LeadList;
    referrallist JobLeadData;
    /**
     * Last successful appointment fetch. A non-200 response keeps the previous value, and it stays
     * null until the first success.
     */
    List<AppointmentListResponse> appointmentListResponses;

    @Override
    public void onResume() {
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
        initview();
        ((ClientHomeScreenOLD)getActivity()).refereshdata(new refereshdata() {
            @Override
            public void SortBy(String sortby) {

            }
            @Override
            public void refereshalldata() {
                if (selecttab.equalsIgnoreCase("task")) {
                    call_get_appointment();
                } else {
                    call_LeadList();
                }
            }

            @Override
            public void favdata() {

            }

            @Override
            public void refereshleadata() {

            }
        });
        return mainview;
    }

    /**
     * Wires the views, sets up the date picker and decides role-based visibility. It then starts
     * the loading chain with call_getschoolusers, which finally fills the list for the current
     * tab.
     */
    private void initview() {

        mPicker = (DayScrollDatePicker) mainview.findViewById(R.id.day_date_picker);
        setUpPicker();


        cv_task = (CardView) mainview.findViewById(R.id.cv_task);
        cv_event = (CardView) mainview.findViewById(R.id.cv_event);


        rv_task = (RecyclerView) mainview.findViewById(R.id.rv_task);
        llm_task = new LinearLayoutManager(getActivity());
        llm_task.setOrientation(LinearLayoutManager.VERTICAL);
        rv_task.setLayoutManager(llm_task);


        rv_event = (RecyclerView) mainview.findViewById(R.id.rv_event);
        llm_event = new LinearLayoutManager(getActivity());
        llm_event.setOrientation(LinearLayoutManager.VERTICAL);
        rv_event.setLayoutManager(llm_event);


        img_addnew = (AppCompatImageView) mainview.findViewById(R.id.img_addnew);
        tv_nodata = (AppCompatTextView) mainview.findViewById(R.id.tv_nodata);


        tv_title_list = (AppCompatTextView) mainview.findViewById(R.id.tv_title_list);
        tv_selectstaff = (AppCompatTextView) mainview.findViewById(R.id.tv_selectstaff);
        // Resets the shared event cache each time the view is built.
        Shared.myeventavailable = new ArrayList<>();

        // Starts on the current moment, so the first event build keeps today's time-of-day, since
        // only non-today dates are truncated.
        selectdate = new Date();

        img_addnew.setOnClickListener(this);
        cv_task.setOnClickListener(this);
        cv_event.setOnClickListener(this);
        tv_selectstaff.setOnClickListener(this);

        // Only management roles can pick a staff member to filter by
        String rolename = Shared.getString("rolename");
        // Only director, superuser, manager and groupadmin get the staff picker in place of the
        // list title. The same four role names gate the filtering in both list builders and in
        // call_get_event.
        if (rolename.equalsIgnoreCase("director")
                || rolename.equalsIgnoreCase("superuser")
                || rolename.equalsIgnoreCase("manager")
                || rolename.equalsIgnoreCase("groupadmin")) {
            tv_selectstaff.setVisibility(View.VISIBLE);
            tv_title_list.setVisibility(View.GONE);
        } else {
            tv_selectstaff.setVisibility(View.GONE);
            tv_title_list.setVisibility(View.VISIBLE);
        }
        // Kicks off school users, then staff, then the tab's data. Select_type below only colours
        // the cards and needs no data.
        call_getschoolusers();

        Select_type();

    }

    /**
     * Fixes the scrollable range and attaches the listener that rebuilds the list from cached data
     * on each day tap.
     */
    private void setUpPicker() {
        Calendar cal = Calendar.getInstance();

        //Start-date param: DAY,MONTH,YEAR
        mPicker.setStartDate(01, 11, 2000);
        //End-date param: DAY,MONTH,YEAR
        mPicker.setEndDate(30, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR) + 10);
        //Set today date
        mPicker.setSelectedDate();

        mPicker.getSelectedDate(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date datetime) {
                // A null date is ignored. Otherwise the tab decides which cached list is filtered
                // again, and no network call is made here.
                if (datetime != null) {
                    selectdate = datetime;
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
     * Creates the dialog once and reuses it afterwards. It cannot be cancelled, so it stays up
     * until stopProDialog runs. In the loading chain only the appointment and event callbacks stop
     * it, so it stays up across the earlier calls.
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
     * Dismisses only when a dialog exists and is showing, so extra calls do nothing.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == img_addnew) {
            if (selecttab.equalsIgnoreCase("task")) {
                Add_Task();
            } else {
                Add_Event();
            }
        } else if (v == tv_selectstaff) {
            buildstaffalert();
        } else if (v == cv_event) {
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
     * Opens the new-appointment screen for the selected day. This happens only when Shared.isToday
     * accepts the day or the day is later than now, and past days get a toast instead.
     */
    private void Add_Task() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectdate);
        Date Today_date = new Date();
        if (Shared.isToday(cal) == true || Today_date.before(cal.getTime())) {
            Shared.updatelead = null;
            Shared.add_appointment = selectdate;
            // Clears the appointment that a list tap stores for editing, so the add screen is not
            // handed a previous record.
            Shared.appointmentdata = null;
            Intent intent = new Intent(getActivity(), CalendarAddAppointment.class);
            intent.putExtra("isupdate", false);
            intent.putExtra("leadid", "0");
            intent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
            intent.putExtra("lead_co_owner", "");
            intent.putExtra("skype_id", "");
            intent.putExtra("lead_status", "");
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Select Feature Date", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Same date rule as Add_Task, but opens the event screen. Shared.selectmeetingevent, set by
     * the edit action, is not cleared here.
     */
    private void Add_Event() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectdate);
        Date Today_date = new Date();
        if (Shared.isToday(cal) == true || Today_date.before(cal.getTime())) {
            Shared.updatelead = null;
            Shared.add_appointment = selectdate;
            Intent intent = new Intent(getActivity(), CalendarAddEvent.class);
            intent.putExtra("isupdate", false);
            intent.putExtra("leadid", "0");
            intent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
            intent.putExtra("lead_co_owner", "");
            intent.putExtra("skype_id", "");
            intent.putExtra("lead_status", "");
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "Select Feature Date", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Active tab card is drawn white (#FFFFFF) and the other light grey (#EEEEEE).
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
     * Rebuilds the appointment list for one day from the cached response. Only records with status
     * 2 and a matching visit day are kept, and matching uses yyyy-MM-dd strings. Each kept record
     * becomes an EventItem whose time reads like "02:30 PM to 03:15 PM" for a 14:30:00 to 15:15:00
     * visit. The result is sorted by full visit date-time and bound to the task list.
     */
    private void getSelectDayTask(Date datetime) {
        String Selectdate_event = Shared.datetostring(datetime, "yyyy-MM-dd");
        String selectdates = Shared.datetostring(datetime, "dd MMM yyyy");
        tv_title_list.setText("Appointment for " + selectdates);

        taskItemList = new ArrayList<>();
        availabletaskItemList = new ArrayList<>();

        String appUserId = Shared.getString("appuserId");
        String rolename = Shared.getString("rolename");

        if (appointmentListResponses != null) {
            for (int i = 0; i < appointmentListResponses.size(); i++) {
                // Records with any status other than 2 are skipped whatever the role.
                if (appointmentListResponses.get(i).getStatus() == 2) {

                    if (rolename.equalsIgnoreCase("director")
                            || rolename.equalsIgnoreCase("superuser")
                            || rolename.equalsIgnoreCase("manager")
                            || rolename.equalsIgnoreCase("groupadmin")) {
                        if (appointmentListResponses.get(i).getVisitDateTime() != null) {

                            // Managers with "All" see every appointment on the day. With a staff
                            // member picked, they see those where that person is the with-whom
                            // user or the creator.
                            if (selectstaff == 0) {
                                String valuedates = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                if (Selectdate_event.toString().equals(valuedates.toString())) {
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
                                if (appointmentListResponses.get(i).getWithWhomId() != null) {
                                    if (appointmentListResponses.get(i).getWithWhomId().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId())
                                            || (appointmentListResponses.get(i).getCreatedby() != null && appointmentListResponses.get(i).getCreatedby().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId()))) {
                                        String valuedates = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                        if (Selectdate_event.toString().equals(valuedates.toString())) {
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
                        }
                    } else {

                        // Other roles first see only appointments they created or are the
                        // with-whom user on. A picked staff member then narrows these to ones
                        // where that person is the with-whom user, and the creator is not checked
                        // here.
                        if (appointmentListResponses.get(i).getCreatedby() != null) {
                            if (appointmentListResponses.get(i).getCreatedby().equalsIgnoreCase(appUserId) || (appointmentListResponses.get(i).getWithWhomId() != null && appointmentListResponses.get(i).getWithWhomId().equalsIgnoreCase(appUserId))) {
                                if (appointmentListResponses.get(i).getVisitDateTime() != null) {
                                    if (selectstaff == 0) {
                                        String valuedates = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                        if (Selectdate_event.toString().equals(valuedates.toString())) {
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
                                        if (appointmentListResponses.get(i).getWithWhomId() != null) {
                                            if (appointmentListResponses.get(i).getWithWhomId().toString().equalsIgnoreCase(staffuserslist.get(selectstaff - 1).getUserId())) {
                                                String valuedates = Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                                                if (Selectdate_event.toString().equals(valuedates.toString())) {
                                                    EventItem eventItem = new EventItem();
                                                    eventItem.setClientName(appointmentListResponses.get(i).getFirstName() + " " + appointmentListResponses.get(i).getLastName());
                                                    eventItem.setNote(appointmentListResponses.get(i).getVenue());
                                                    eventItem.setEventtime(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a") + " to " + Shared.changedateformat(appointmentListResponses.get(i).getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a"));
                                                    eventItem.setVisitDate(appointmentListResponses.get(i).getVisitDateTime());
                                                    eventItem.setEventdate(Shared.changedateformat(appointmentListResponses.get(i).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "EEE-dd"));
                                                    // Unlike the other three branches, this one does not
                                                    // copy the with-whom id or parent id onto the item.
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
            }
        }


        // Sort order comes from parsing each item's visit string back to a Date, so entries on the
        // same day line up by start time.
        if (taskItemList.size() > 0) {
            tv_nodata.setVisibility(View.GONE);
            Collections.sort(taskItemList, new Comparator<EventItem>() {
                public int compare(EventItem o1, EventItem o2) {
                    String sdate1 = o1.getVisitDate();
                    String sdate2 = o2.getVisitDate();
                    Date changedDate1 = Shared.stringToDate(sdate1, "yyyy-MM-dd HH:mm:ss");
                    Date changedDate2 = Shared.stringToDate(sdate2, "yyyy-MM-dd HH:mm:ss");
                    return changedDate1.compareTo(changedDate2);
                }
            });
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
        }


        // Built after sorting, so a tapped position indexes the same taskItemList order that is
        // shown. The tap stores that record and the selected day in Shared and opens the
        // appointment screen in update mode.
        calendareventlistadapter = new CalendarEventListAdapter(getActivity(), taskItemList, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                Shared.appointmentdata = taskItemList.get(position).getAppointmentListResponse();
                Shared.add_appointment = selectdate;

                Intent intent = new Intent(getActivity(), CalendarAddAppointment.class);
                intent.putExtra("isupdate", true);
                intent.putExtra("leadid", "0");
                intent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
                intent.putExtra("lead_co_owner", "");
                intent.putExtra("skype_id", "");
                intent.putExtra("lead_status", "");
                startActivity(intent);
            }
        });
        rv_task.setAdapter(calendareventlistadapter);

    }

    /**
     * Fetches all appointments and then rebuilds the list for the selected day. The rebuild also
     * runs on failure or a non-200 status, using whatever was cached before, or showing the
     * no-data text if nothing was.
     */
    private void call_get_appointment() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        Call<List<AppointmentListResponse>> call = apiService.get_apt_appointment("YOUR_API_KEY", "api/v1/apt_appointment/user_all", "fd527ff9-015e-42a6-8279-fcbc643fbfc4", "all");
        call.enqueue(new Callback<List<AppointmentListResponse>>() {
            @Override
            public void onResponse(Call<List<AppointmentListResponse>> call, Response<List<AppointmentListResponse>> response) {
                stopProDialog();

                if (response.code() == 200) {
                    appointmentListResponses = response.body();
                }
                getSelectDayTask(selectdate);
            }

            @Override
            public void onFailure(Call<List<AppointmentListResponse>> call, Throwable t) {
                stopProDialog();
                getSelectDayTask(selectdate);
            }
        });
    }

    /**
     * Rebuilds the job-schedule list for the selected day from the cached events response. An
     * event qualifies when the day falls on or between its start and end days. For example, an
     * event from the 3rd to the 5th shows on the 3rd, 4th and 5th. Role and staff filters then
     * apply, items are sorted by start time-of-day, and each is paired with its lead.
     */
    private void getEventsbyDate() {
        String selectdates = Shared.datetostring(selectdate, "dd MMM yyyy");
        tv_title_list.setText("Job Schedule for " + selectdates);

        Calendar cal = Calendar.getInstance();
        cal.setTime(selectdate);
        // Truncates the field itself, not a copy, so later add and edit actions pass a midnight
        // date for non-today days.
        if (!Shared.isToday(cal)) {
            selectdate = setdatetimezero(selectdate);
        }

        eventList = new ArrayList<>();
        eventItemList = new ArrayList<>();

        String Selectdate_event = Shared.datetostring(selectdate, "yyyy-MM-dd HH:mm:ss");

        String appUserId = Shared.getString("appuserId");

        // Formatting with time and then parsing with a date-only pattern yields a day-only Date.
        // That day is compared with the equally truncated start and end days.
        Date compaerdDate1 = Shared.stringtodate(Selectdate_event, "yyyy-MM-dd");

        if (eventDataResponse != null) {
            if (eventDataResponse.getEvents().size() > 0) {
                for (int i = 0; i < eventDataResponse.getEvents().size(); i++) {
                    Date date1 = Shared.stringtodate(eventDataResponse.getEvents().get(i).getStartDateTime(), "yyyy-MM-dd");
                    Date date2 = Shared.stringtodate(eventDataResponse.getEvents().get(i).getEndDateTime(), "yyyy-MM-dd");
                    if ((compaerdDate1.after(date1) && compaerdDate1.before(date2)) || (compaerdDate1.equals(date1)) || (compaerdDate1.equals(date2))) {
                        // With "All", managers get every event on the day, and other roles only
                        // events listing them as a participant.
                        if (selectstaff == 0) {

                            String rolename = Shared.getString("rolename");
                            if (rolename.equalsIgnoreCase("director")
                                    || rolename.equalsIgnoreCase("superuser")
                                    || rolename.equalsIgnoreCase("manager")
                                    || rolename.equalsIgnoreCase("groupadmin")) {

                                eventList.add(eventDataResponse.getEvents().get(i));
                            } else {
                                if (CheckStaffExitsInparticipants(eventDataResponse.getEvents().get(i).getParticipants(), appUserId)) {
                                    eventList.add(eventDataResponse.getEvents().get(i));
                                }
                            }

                        } else {
                            // With a staff member picked, an event counts when that person is a
                            // participant. If the picked person is the current user, every event
                            // on the day counts.
                            String userids = staffuserslist.get(selectstaff - 1).getUserId();
                            if (CheckStaffExitsInparticipants(eventDataResponse.getEvents().get(i).getParticipants(), userids)) {
                                eventList.add(eventDataResponse.getEvents().get(i));
                            } else {
                                if (userids.equalsIgnoreCase(Shared.getString("appuserId")))
                                    eventList.add(eventDataResponse.getEvents().get(i));
                            }
                        }
                    }
                }
            }
        }
        if (eventList.size() > 0) {
            // Ordering uses only the clock time of each start. A multi-day event that began at
            // 09:00 on an earlier day sorts after one starting at 08:00 today.
            Collections.sort(eventList, new Comparator<Event>() {
                public int compare(Event o1, Event o2) {
                    String sdate1 = Shared.changedateformat(o1.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    String sdate2 = Shared.changedateformat(o2.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    Date changedDate1 = Shared.stringToDate(sdate1, "hh:mm a");
                    Date changedDate2 = Shared.stringToDate(sdate2, "hh:mm a");
                    return changedDate1.compareTo(changedDate2);
                }
            });
        }
        if (eventList.size() > 0) {
            Collections.sort(eventList, new Comparator<Event>() {
                public int compare(Event o1, Event o2) {
                    String sdate1 = Shared.changedateformat(o1.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    String sdate2 = Shared.changedateformat(o2.getStartDateTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
                    Date changedDate1 = Shared.stringToDate(sdate1, "hh:mm a");
                    Date changedDate2 = Shared.stringToDate(sdate2, "hh:mm a");
                    return changedDate1.compareTo(changedDate2);
                }
            });
        }
        // Items are built one-to-one in eventList order, so a list position indexes both
        // eventItemList and eventList. The edit handler depends on this.
        for (int i = 0; i < eventList.size(); i++) {
            EventItem eventItem = new EventItem();
            eventItem.setMeetingName(eventList.get(i).getName());
            eventItem.setLead_id(eventList.get(i).getLead_id());
            // Null when leads failed to load or no lead has this id, and in that case the item
            // keeps no lead data.
            JobLeadData = getLeadData(eventList.get(i).getLead_id());
            if(JobLeadData!=null){
                eventItem.setLeadData(JobLeadData);
            }
            eventItem.setMeetingDesc(eventList.get(i).getDescription());
            // The displayed date is the selected day, not the event's own start, so multi-day
            // events show the day being viewed.
            eventItem.setEventdate(Shared.changedateformat(Selectdate_event, "yyyy-MM-dd HH:mm:ss", "dd-EEE"));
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

        CalendarMeetingListAdapter = new CalendarMeetingListAdapter(getActivity(), eventItemList, new listitemclickwitheventlistener() {
            @Override
            public void onItemClick(View v, int position, String eventType) {

                // "edit" hands the raw Event at the same position to the event screen in update
                // mode. Any other action opens the linked job through the home screen's refresh
                // button, and a lead id of 0 means there is no job to open.
                if (eventType.equalsIgnoreCase("edit")) {
                    Shared.selectmeetingevent = eventList.get(position);
                    Shared.updatelead = null;
                    Shared.add_appointment = selectdate;
                    Intent intent = new Intent(getActivity(), CalendarAddEvent.class);
                    intent.putExtra("isupdate", true);
                    intent.putExtra("leadid", "0");
                    intent.putExtra("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124");
                    intent.putExtra("lead_co_owner", "");
                    intent.putExtra("skype_id", "");
                    intent.putExtra("lead_status", "");
                    startActivity(intent);
                }else{
                    if (eventItemList.get(position).getLead_id() != 0) {
                        // These shared flags tell the home screen which lead's job to show once
                        // its refresh button is clicked.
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
     * Linear, case-insensitive search by participant id that stops at the first match. A null or
     * empty list returns false.
     */
    private Boolean CheckStaffExitsInparticipants(List<participants> participantsList, String staffid) {
        Boolean isavailable = false;
        if (participantsList != null) {
            if (participantsList.size() > 0) {
                for (int i = 0; i < participantsList.size(); i++) {
                    if (participantsList.get(i).getParticipantId().equalsIgnoreCase(staffid)) {
                        isavailable = true;
                        break;
                    }
                }
            }
        }
        return isavailable;
    }

    /**
     * True only when Hd falls in the same month and year as the selected day. For example, the 2nd
     * and the 28th of one month match, while the same day number in the previous year does not.
     */
    private Boolean CheckSelectMonthDate(Date Hd) {
        Boolean isMonthe = false;
        Calendar vdate = Calendar.getInstance();
        vdate.setTime(Hd);
        int vmonth = vdate.get(Calendar.MONTH);
        int vyear = vdate.get(Calendar.YEAR);

        Calendar selectdate_cal = Calendar.getInstance();
        selectdate_cal.setTime(selectdate);
        int vselectmonth = selectdate_cal.get(Calendar.MONTH);
        int vselectyear = selectdate_cal.get(Calendar.YEAR);

        if (vyear == vselectyear && vmonth == vselectmonth) {
            isMonthe = true;
        }
        return isMonthe;
    }

    /**
     * Returns a new Date at 00:00:00.000 of the same day in the device's default time zone,
     * leaving the argument untouched.
     */
    public Date setdatetimezero(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        return cal.getTime();
    }

    /**
     * Shows a searchable single-choice dialog of staff, with "All" first. Picking an entry sets
     * the staff filter, relabels the picker text, rebuilds the current tab from cache and closes
     * the dialog.
     */
    private void buildstaffalert() {

        // Nothing opens while the list has no entries.
        if(staffdataarr.size()==0){
           return;
        }

        final Dialog alert = new Dialog(getActivity());
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setCancelable(false);
        alert.setContentView(R.layout.listalert);
        CardView cv_search = (CardView) alert.findViewById(R.id.cv_search);
        cv_search.setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) alert.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv = (ListView) alert.findViewById(R.id.lv_list);
        adapter = new SingleItemAdapter(getActivity(), staffdataarr);
        lv.setAdapter(adapter);

        AppCompatEditText et_search = (AppCompatEditText) alert.findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Typing filters the adapter, so visible positions no longer match
                    // staffdataarr positions.
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item's stored index is read through the adapter, which maps a filtered
                // position back to the entry's position in staffdataarr.
                SignleListItem item = adapter.getPosData(position);
                selectstaff = item.getItemIndex();

                // "All" clears the label instead of showing the word.
                if(staffdataarr.get(selectstaff).getName().toString().equalsIgnoreCase("All")){
                    tv_selectstaff.setText("");
                }else{
                    tv_selectstaff.setText(staffdataarr.get(selectstaff).getName());
                }

                if (selecttab.equalsIgnoreCase("task")) {
                    getSelectDayTask(selectdate);
                } else {
                    getEventsbyDate();
                }
                alert.dismiss();
            }
        });

        Button btncancel = (Button) alert.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Loads the staff list, rebuilds the picker entries and then fetches data for the current tab.
     * The same steps run on failure with an empty list, which leaves only "All" to pick.
     */
    private void call_getAllStaff() {
        // Reset before the call so getStaffName never sees null, even when the request fails or
        // returns non-200.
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
                getStaffName();
                if (selecttab.equalsIgnoreCase("task")) {
                    rv_event.setVisibility(View.GONE);
                    rv_task.setVisibility(View.VISIBLE);
                    // Reassigning the already current tab only re-applies visibility and card
                    // colours before fetching that tab's data.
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
     * First step of the loading chain. It caches each school user's name under "chatname_" plus
     * the user id, then continues to the staff fetch whether or not this call succeeds.
     */
    private void call_getschoolusers() {
        startProDialog();
        Call<List<schoolusers>> call = ApiClient.getClientOld().create(ApiInterface.class).getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {

                    for (int i = 0; i < response.body().size(); i++) {
                        Shared.setString("chatname_" + response.body().get(i).getUserId(), response.body().get(i).getName() + "");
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
     * Rebuilds the picker with "All" at index 0 and staff at 1..n in response order. It also
     * caches each staff name under the same "chatname_" keys, overwriting school-user names for
     * the same id.
     */
    private void getStaffName() {
        staffdataarr = new ArrayList<>();
        SignleListItem listitem = new SignleListItem();
        listitem.setName("All");
        listitem.setItemIndex(0);
        staffdataarr.add(listitem);
        int index = 1;
        for (int i = 0; i < staffuserslist.size(); i++) {
            Shared.setString("chatname_" + staffuserslist.get(i).getUserId(), staffuserslist.get(i).getName() + "");
            listitem = new SignleListItem();
            listitem.setName(staffuserslist.get(i).getName());
            listitem.setStaffdetails(staffuserslist.get(i));
            listitem.setItemIndex(index);
            staffdataarr.add(listitem);
            index++;
        }

    }

    /**
     * Loads the owner's leads into a fresh list and then always proceeds to the events fetch. A
     * failed lead load only means schedule items carry no lead data.
     */
    private void call_LeadList() {
        LeadList = new ArrayList<>();
        startProDialog();
        String user_school_id = Shared.getString("schoolId");
        String app_id = Shared.getString("appuserId");
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        Call<List<referrallist>> call = apiService.getreferrallist("YOUR_API_KEY", "api/v1/crm_owner", user_school_id, app_id, "1");
        call.enqueue(new Callback<List<referrallist>>() {
            @Override
            public void onResponse(Call<List<referrallist>> call, Response<List<referrallist>> response) {
                if (response.code() == 200) {
                    if (response.body().size() > 0) {
                        LeadList.addAll(response.body());
                    }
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
     * Marks the calendar as needing refresh on resume, then requests consolidated events. The body
     * is a JSON object with query_type, school_id and a staff_ids array holding only the current
     * user's id.
     */
    private void call_get_event() {

        Shared.updatecallist = true;

        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        JSONObject js = new JSONObject();
        String userid = Shared.getString("appuserId");
        try {
            String rolename = Shared.getString("rolename");
            if (rolename.equalsIgnoreCase("director")
                    || rolename.equalsIgnoreCase("superuser")
                    || rolename.equalsIgnoreCase("manager")
                    || rolename.equalsIgnoreCase("groupadmin")) {
                // Both role branches send the same "company" query type.
                js.accumulate("query_type", "company");
            } else {
                js.accumulate("query_type", "company");
            }
            js.accumulate("school_id", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");
            JSONArray staffids = new JSONArray();
            staffids.put("" + userid);
            js.put("staff_ids", staffids);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Call<EventData> eventcall = apiService.get_event_consolidated("YOUR_API_KEY", "api/v1/apt_event/consolidated", js.toString());
        eventcall.enqueue(new Callback<EventData>() {

            @Override
            public void onResponse(Call<EventData> call, Response<EventData> response) {
                stopProDialog();
                if (response.code() == 200) {
                    eventDataResponse = response.body();
                }
                getEventsbyDate();
            }

            @Override
            public void onFailure(Call<EventData> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Returns the first lead whose id equals the given id, or null when leads are missing or none
     * match.
     */
    private referrallist getLeadData(int leagdid) {
        referrallist LeadData = null;
        if (LeadList != null) {
            for (int i = 0; i < LeadList.size(); i++) {
                if (LeadList.get(i).getId() == leagdid) {
                    LeadData = LeadList.get(i);
                    break;
                }
            }
        }
        return LeadData;
    }

    private void getMonthEvent(Date selectdate) {
    }

    private void showevent(String header) {
    }

}
