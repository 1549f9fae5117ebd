/*
 * Screen for creating or editing a scheduled job with staff and client participants: it saves the
 * job to a remote API and then sends notifications. onCreate reads the isupdate extra, and in
 * update mode the form is filled from the event held in Shared.selectmeetingevent. Loading runs as
 * a chain: client users are fetched first, then staff, and only after that are the two
 * multi-select dialogs and their adapters built. Submitting validates the form and posts the event
 * JSON. For a new event it then sends an immediate notice and a reminder to each selected person
 * on one side, and the screen closes when the last reminder answers. The start and end Calendars
 * and their formatted strings are shared state: the pickers write them and the submit and
 * notification code read them.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.network.response.userinforesponse.userinforesponse;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.clientmultistatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.staffmultistatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for every tappable view wired in initView; onClick tells the views
 * apart by comparing references, so each new button must be registered there and given its own
 * branch.
 */
public class CalendarAddEvent  extends AppCompatActivity implements View.OnClickListener{
    AppCompatTextView tv_title,tv_client,tv_staff;
    RelativeLayout rlback;
    AppCompatButton btn_submit,btn_delete;
    AppCompatEditText et_event_name,et_event_description,et_venue;
    AppCompatTextView tv_selectrecurrence,tv_select_start_date_time,tv_select_end_date_time,tv_selectstaff,tv_selectclient;
    AppCompatTextView tv_event_name,tv_event_description,tv_start_date_time,tv_end_date_time,tv_recurrence,tv_venue;
    /**
     * Working start and end instants. The pickers change them one field at a time, and every path
     * that formats them first sets seconds to zero, so the shown and uploaded strings always end
     * in ":00".
     */
    Calendar startdatetimecalendar,enddatetimecalendar;
    /**
     * Re-formats a picked day into start_uploaddate or end_uploaddate; the separate time pattern
     * below is not used by the shown methods.
     */
    SimpleDateFormat selectdate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat selecttime = new SimpleDateFormat("HH:mm");
    /**
     * Produces the "yyyy-MM-dd HH:mm:ss" strings that the form shows, validates, uploads and uses
     * as the reminder base; setUpdateData and submit parse the same pattern back.
     */
    SimpleDateFormat uploadselecttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The two upload datetime strings are what submit compares and sends. They change only when a
     * time is set or when the screen is filled, never when a date alone is picked.
     */
    String start_uploaddate,end_uploaddate,start_upload_datetime,end__upload_datetime;
    private List<String> RecurrenceList;
    private List<JSONObject> NotificationList;
    SpannableStringBuilder builder;
    /**
     * Scratch values shared by every sethinttext_sign call and overwritten on each one; nothing
     * else reads them.
     */
    int startpoint,endpoint;
    /**
     * True when the screen edits an existing event; this switches the title, the id sent, the
     * preselected participants and what happens after a successful save.
     */
    Boolean isupdate=false;
    /**
     * A single progress dialog reused by every request on this screen; startProDialog creates it
     * on first use.
     */
    ProgressDialog progressDialog;

    /**
     * These exist only once loading has finished with at least one row on that side. Their rows'
     * isselect flags are what the save body and the notification loop read as the selection.
     */
    staffmultistatusadapter staffuserlistadapter;
    clientmultistatusadapter clientuserlistadapter;

    /**
     * Raw client users from the first load request; showclientalert maps them into multileadstatus
     * rows.
     */
    List<schoolusers> schoolusersarr;
    /**
     * For each side, the full row list shown in its dialog and the subset last confirmed with OK;
     * the cancel buttons restore row flags from that confirmed subset.
     */
    private List<multileadstatus> staffselectaarr,staffallmultidataarr;
    private List<multileadstatus> clientselectaarr,clientallmultidataarr;
    /**
     * Each dialog is built once, after loading. It stays null if its list came back empty, and
     * then tapping the matching selector does nothing.
     */
    Dialog staffuserdialog,clientuserdialog;
    leadstatusadapter adapter;
    /**
     * Raw staff records from the second load request; getStaffName maps them into rows.
     */
    List<staffdetails> staffuserslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_add_event);
        // Set before initView because startProDialog builds its dialog on Shared.activity, and the
        // load chain started from initView opens that dialog at once.
        Shared.activity=CalendarAddEvent.this;
        // A missing extra means create mode.
        isupdate=getIntent().getBooleanExtra("isupdate",false);
        initView();
    }
    private void initView(){
        tv_title=(AppCompatTextView)findViewById(R.id.tv_title);
        btn_delete=(AppCompatButton)findViewById(R.id.btn_delete);
        btn_submit=(AppCompatButton)findViewById(R.id.btn_submit);
        tv_selectstaff = (AppCompatTextView) findViewById(R.id.tv_selectstaff);
        tv_selectclient = (AppCompatTextView) findViewById(R.id.tv_selectclient);
        tv_client = (AppCompatTextView) findViewById(R.id.tv_client);
        tv_staff = (AppCompatTextView) findViewById(R.id.tv_staff);




        // In update mode the title and button text change. Whether delete is offered depends on
        // the stored role name, compared ignoring case against four privileged roles.
        if(isupdate){
            tv_title.setText("Update Job Schedule");
            btn_submit.setText("UPDATE");
            String rolename = Shared.getString("rolename");
            if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") ||
                    rolename.equalsIgnoreCase("director") || rolename.equalsIgnoreCase("groupadmin")){
                btn_delete.setVisibility(View.VISIBLE);
            }else {
                // other roles may only edit or delete events they created
                String userid = Shared.getString("appuserId");
                // The creator id of the event is compared, ignoring case, with the logged-in user
                // id. A user who is not the creator gets neither delete nor submit, so nothing
                // they change can be saved.
                if (Shared.selectmeetingevent.getCreatedby().equalsIgnoreCase(userid)){
                    btn_delete.setVisibility(View.VISIBLE);
                }else {
                    btn_submit.setClickable(false);
                    btn_submit.setVisibility(View.GONE);
                }
            }
        }
        et_event_name=(AppCompatEditText)findViewById(R.id.et_event_name);
        et_event_description=(AppCompatEditText)findViewById(R.id.et_event_description);
        et_venue=(AppCompatEditText)findViewById(R.id.et_venue);

        tv_selectrecurrence=(AppCompatTextView) findViewById(R.id.tv_selectrecurrence);
        // Default recurrence, sent as it is if the user never opens the recurrence list.
        tv_selectrecurrence.setText("none");
        tv_select_start_date_time=(AppCompatTextView) findViewById(R.id.tv_select_start_date_time);
        tv_select_end_date_time=(AppCompatTextView)findViewById(R.id.tv_select_end_date_time);
        tv_event_name=(AppCompatTextView)findViewById(R.id.tv_event_name);
        tv_event_description=(AppCompatTextView)findViewById(R.id.tv_event_description);
        tv_start_date_time=(AppCompatTextView)findViewById(R.id.tv_start_date_time);
        tv_end_date_time=(AppCompatTextView)findViewById(R.id.tv_end_date_time);
        tv_recurrence=(AppCompatTextView)findViewById(R.id.tv_recurrence);
        tv_venue=(AppCompatTextView)findViewById(R.id.tv_venue);
        rlback=(RelativeLayout)findViewById(R.id.rlback);


        // Marks the mandatory labels; the description gets no asterisk, and submit does not check
        // it.
        sethinttext_sign(tv_event_name,"Subject ");
        sethinttext_sign(tv_start_date_time,"Start Date & Time ");
        sethinttext_sign(tv_end_date_time,"End Date & Time ");
        sethinttext_sign(tv_venue,"Venue ");
        sethinttext_sign(tv_client,"Client ");
        sethinttext_sign(tv_staff,"Staff ");


        btn_submit.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        rlback.setOnClickListener(this);
        tv_select_start_date_time.setOnClickListener(this);
        tv_select_end_date_time.setOnClickListener(this);
        tv_selectrecurrence.setOnClickListener(this);
        tv_selectstaff.setOnClickListener(this);
        tv_selectclient.setOnClickListener(this);
        // Edit mode takes both times from the stored event. Create mode starts both at the current
        // minute: opening at 14:07:42 gives 14:07:00 for start and end, which submit accepts
        // because equal times are allowed.
        if(isupdate){
            setUpdateData();
        }else{
            startdatetimecalendar = Calendar.getInstance();
            enddatetimecalendar = Calendar.getInstance();
            startdatetimecalendar.set(Calendar.SECOND,0);
            enddatetimecalendar.set(Calendar.SECOND,0);
            start_upload_datetime=uploadselecttime.format(startdatetimecalendar.getTime());
            end__upload_datetime=uploadselecttime.format(enddatetimecalendar.getTime());
            tv_select_start_date_time.setText(start_upload_datetime);
            tv_select_end_date_time.setText(end__upload_datetime);
        }

        // Runs in both modes; the chain it starts ends in showclientalert and getStaffName, which
        // build the selectors and, when editing, tick the stored participants.
        call_getschoolusers();
    }

    /**
     * Needs Shared.selectmeetingevent to be set before the screen opens with isupdate. The stored
     * strings are parsed with the upload pattern and formatted back, so any seconds they held are
     * dropped.
     */
    private void setUpdateData() {
        Date startdatetime= Shared.stringToDate(Shared.selectmeetingevent.getStartDateTime(),"yyyy-MM-dd HH:mm:ss");
        Date enddatetime= Shared.stringToDate(Shared.selectmeetingevent.getEndDateTime(),"yyyy-MM-dd HH:mm:ss");
        startdatetimecalendar = Calendar.getInstance();
        startdatetimecalendar.setTime(startdatetime);
        enddatetimecalendar = Calendar.getInstance();
        enddatetimecalendar.setTime(enddatetime);
        startdatetimecalendar.set(Calendar.SECOND,0);
        enddatetimecalendar.set(Calendar.SECOND,0);
        start_upload_datetime=uploadselecttime.format(startdatetimecalendar.getTime());
        end__upload_datetime=uploadselecttime.format(enddatetimecalendar.getTime());
        tv_select_start_date_time.setText(start_upload_datetime);
        tv_select_end_date_time.setText(end__upload_datetime);
        String eventname=Shared.selectmeetingevent.getName();
        String eventdescription=Shared.selectmeetingevent.getDescription();
        String recurrence=Shared.selectmeetingevent.getRecurrence();
        String venue=Shared.selectmeetingevent.getVenue();

        et_event_name.setText(eventname);
        et_event_description.setText(eventdescription);
        // Shown as stored, even if the value is not one of those ShowList offers.
        tv_selectrecurrence.setText(recurrence);
        et_venue.setText(venue);

    }

    // appends a red "*" to mark the field as required
    private void sethinttext_sign(AppCompatTextView mytextview,String text1){
        // For "Subject " (8 characters) the span runs from 8 to 9, so only the asterisk turns red.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the asterisk out of the
        // colour.
        builder = new SpannableStringBuilder();
        builder.append(text1);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mytextview.setText(builder);
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen without saving; nothing typed is kept.
        if(view==rlback){
            finish();
        }else if(view==tv_select_start_date_time){
            ShowStartDatePiker();
        }else if(view==tv_select_end_date_time){
            ShowEndDatePiker();
        }else if(view==tv_selectrecurrence){
            ShowList();
        }else if(view==tv_selectstaff){
            // The dialog fields are null until loading ends with rows on that side, so a tap
            // before then, or on an empty list, is ignored.
            if (staffuserdialog!=null && !staffuserdialog.isShowing()){
                staffuserdialog.show();
            }
        }else if(view==tv_selectclient){
            if (clientuserdialog!=null && !clientuserdialog.isShowing()){
                clientuserdialog.show();
            }
        }else if(view==btn_submit){
            // Checks run in on-screen order and stop at the first empty field with one toast. Once
            // loading has run, a selector text is empty exactly when its confirmed selection is
            // empty.
            if (tv_selectclient.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Select Client",Toast.LENGTH_LONG).show();
            }else if (tv_selectstaff.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Select Staff",Toast.LENGTH_LONG).show();
            }else if (et_event_name.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Enter Subject",Toast.LENGTH_LONG).show();
            }else if (tv_select_start_date_time.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Select Start date and time",Toast.LENGTH_LONG).show();
            }else if (tv_select_end_date_time.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Select End date and time",Toast.LENGTH_LONG).show();
            }else if (et_venue.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Enter Venue",Toast.LENGTH_LONG).show();
            }else {
                // Compares the upload strings rather than the Calendars. after() is false for
                // equal instants, so a start of 10:00:00 with an end of 10:00:00 passes, and only
                // a start later than the end is refused.
                Date startdates= Shared.stringToDate(start_upload_datetime,"yyyy-MM-dd HH:mm:ss");
                Date enddates= Shared.stringToDate(end__upload_datetime,"yyyy-MM-dd HH:mm:ss");
                Boolean isStartAfterEnd=startdates.after(enddates);
                if (isStartAfterEnd){
                    Toast.makeText(getApplicationContext(),"end date must be after start date",Toast.LENGTH_LONG).show();
                }else {
                    // The progress dialog opened here is hidden by whichever callback ends the
                    // save flow: the save response, a failure or the last reminder.
                    startProDialog();
                    Call_Add_Event();
                }

            }

        }else if(view==btn_delete){
            DelectAlert();
        }
    }

    /**
     * Builds the save body from the form fields and from both adapters' rows; the recurrence word
     * is taken from the selector text.
     */
    private void Call_Add_Event(){
        String srt_event_name = et_event_name.getText().toString().trim();
        String str_event_description = et_event_description.getText().toString().trim();
        String str_start_date_time = start_upload_datetime;
        // The upload string has exactly one space, so splitting on it gives the date part and the
        // time part; a value ending " 14:30:00" sends start_time "14:30:00".
        String[] splitstartdatestr = str_start_date_time.split(" ");
        String str_start_date = splitstartdatestr[0].toString();
        String str_start_time = splitstartdatestr[1].toString();
        String str_end_date_time = end__upload_datetime;
        String[] splitenddatestr = str_end_date_time.split(" ");
        String str_end_date = splitenddatestr[0].toString();
        String str_end_time = splitenddatestr[1].toString();
        String str_recurrence = tv_selectrecurrence.getText().toString().trim();
        String str_venue = et_venue.getText().toString().trim();

        JSONObject schAddJsonObj = new JSONObject();
        String useerId = Shared.getString("appuserId");
        try {
            // A new event sends an empty id and an update sends the stored event id; both go
            // through call_SaveEvent to the same path. accumulate on a fresh key behaves like put.
            if (isupdate){
                schAddJsonObj.accumulate("id",""+Shared.selectmeetingevent.getId());
            }else {
                schAddJsonObj.accumulate("id", "");
            }
            schAddJsonObj.accumulate("by_user_id", ""+useerId);
            // This school id is a fixed literal, unlike the load requests, which read schoolId
            // from Shared.
            schAddJsonObj.accumulate("school_id", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");
            schAddJsonObj.accumulate("name", ""+srt_event_name);
            schAddJsonObj.accumulate("description", ""+str_event_description);
            schAddJsonObj.accumulate("start_date_time", ""+start_upload_datetime);
            schAddJsonObj.accumulate("end_date_time", ""+end__upload_datetime);
            schAddJsonObj.accumulate("start_date", ""+str_start_date);
            schAddJsonObj.accumulate("end_date", ""+str_end_date);
            schAddJsonObj.accumulate("start_time", ""+str_start_time);
            schAddJsonObj.accumulate("end_time", ""+str_end_time);
            schAddJsonObj.accumulate("recurrence", ""+str_recurrence);
            schAddJsonObj.accumulate("type", "evt");
            schAddJsonObj.accumulate("venue", ""+str_venue);
            schAddJsonObj.accumulate("contact_name", "");
            schAddJsonObj.accumulate("contact_email", "");
            schAddJsonObj.accumulate("contact_phone", "");
            // Participant entries hold staff rows first and then client rows. Only rows whose flag
            // is set are included, each tagged with participant_type for its list and with an
            // empty id.
            JSONArray partarr = new JSONArray();
            // Relies on both adapters existing. At submit time their flags match the confirmed
            // selection, because cancel restores them and OK accepts them.
            List<multileadstatus> modelObjects = staffuserlistadapter.getItems();
            for (int i = 0; i < modelObjects.size(); i++) {
                if (modelObjects.get(i).getIsselect()){
                    JSONObject partobj = new JSONObject();
                    partobj.put("id","");
                    partobj.put("participant_type","staff");
                    partobj.put("participant_id",""+modelObjects.get(i).getUserId());
                    partobj.put("name",""+modelObjects.get(i).getName());
                    partobj.put("email",""+modelObjects.get(i).getEmail());
                    partobj.put("phone",""+modelObjects.get(i).getPhone());
                    partarr.put(partobj);
                }
            }
            List<multileadstatus> modelObjects2 = clientuserlistadapter.getItems();
            for (int i = 0; i < modelObjects2.size(); i++) {
                if (modelObjects2.get(i).getIsselect()){
                    JSONObject partobj = new JSONObject();
                    partobj.put("id","");
                    partobj.put("participant_type","client");
                    partobj.put("participant_id",""+modelObjects2.get(i).getUserId());
                    partobj.put("name",""+modelObjects2.get(i).getName());
                    partobj.put("email",""+modelObjects2.get(i).getEmail());
                    partobj.put("phone",""+modelObjects2.get(i).getPhone());
                    partarr.put(partobj);
                }
            }

            // put is used instead of accumulate so the key holds the array itself.
            schAddJsonObj.put("participants",partarr);

        } catch (JSONException e) {
            // A JSON error is only logged; the body built up to that point is still sent.
            e.printStackTrace();
        }
        call_SaveEvent(schAddJsonObj.toString());
    }

    private void call_SaveEvent(String bodyobj){
        // Raised before the request is made and whatever its outcome, so any code that reads this
        // flag sees it set even when the save fails.
        Shared.updatecallist = true;
        Call<String> call= ApiClient.getskapprodclient().create(ApiInterface.class).SaveEvent("YOUR_API_KEY",
                "api/v1/apt_event", bodyobj);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only status 200 counts as saved. An update closes at once. A new event keeps the
                // progress dialog up and goes on to the notifications, and the last of them closes
                // the screen.
                if (response.code()==200){
                    if (isupdate){
                        stopProDialog();
                        Toast.makeText(getApplicationContext(),"Saved Successfully",Toast.LENGTH_LONG).show();
                        finish();
                    }else {
                        CreateNotificationList();
                    }

                }else {
                    // Any other status keeps the form as it is, so the user can submit again.
                    stopProDialog();
                    Toast.makeText(getApplicationContext(),"Unable to save, please try again",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only hides the progress dialog and shows no message.
                stopProDialog();
            }
        });
    }
    /**
     * Joins the ticked names on each side into one comma-separated text: ticked rows A and B give
     * "A, B". This text names the other side inside each notification.
     */
    private void CreateNotificationList(){
        List<multileadstatus> staffmodelObjects = staffuserlistadapter.getItems();
        String str_staffnames = "";
        for (int i = 0; i < staffmodelObjects.size(); i++) {
            if (staffmodelObjects.get(i).getIsselect()){
                if (str_staffnames.equalsIgnoreCase("")){
                    str_staffnames=staffmodelObjects.get(i).getName();
                }else {
                    str_staffnames=str_staffnames +", "+staffmodelObjects.get(i).getName();
                }

            }
        }
        List<multileadstatus> clientmodelObjects = clientuserlistadapter.getItems();
        String str_clientnames = "";
        for (int i = 0; i < clientmodelObjects.size(); i++) {
            if (clientmodelObjects.get(i).getIsselect()){
                if (str_clientnames.equalsIgnoreCase("")){
                    str_clientnames=clientmodelObjects.get(i).getName();
                }else {
                    str_clientnames=str_clientnames +", "+clientmodelObjects.get(i).getName();
                }

            }
        }

        // the last notification closes the screen once it has been sent
        String logintype =Shared.getString("logintype");
        // A login type of "student", ignoring case and whitespace, notifies each selected staff
        // member about the clients; any other login notifies each selected client about the staff.
        if (logintype.trim().equalsIgnoreCase("student")){
            // Found in advance so the loop can flag the final call. If nobody is ticked this is
            // -1, no NotifyAlert runs, and nothing here hides the dialog or closes the screen.
            int laststaff = lastSelectedIndex(staffmodelObjects);
            for (int i = 0; i < staffmodelObjects.size(); i++) {
                // isfinish is true only for the last selected index, so exactly one call per batch
                // can close the screen.
                if (staffmodelObjects.get(i).getIsselect()){
                    NotifyAlert(staffmodelObjects.get(i).getUserId(),staffmodelObjects.get(i).getName(),str_clientnames,start_upload_datetime,laststaff==i);
                }
            }
        }else {
            // Same pattern for clients. The date passed in is the raw start upload string, so the
            // message shows it in "yyyy-MM-dd HH:mm:ss" form.
            int lastclient = lastSelectedIndex(clientmodelObjects);
            for (int i = 0; i < clientmodelObjects.size(); i++) {
                if (clientmodelObjects.get(i).getIsselect()){
                    NotifyAlert(clientmodelObjects.get(i).getUserId(),clientmodelObjects.get(i).getName(),str_staffnames,start_upload_datetime,lastclient==i);
                }
            }
        }
    }

    /**
     * Scans the whole list and keeps the highest ticked index: flags [true, false, true] give 2,
     * and all false or an empty list give -1.
     */
    private int lastSelectedIndex(List<multileadstatus> items){
        int last = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIsselect()){
                last = i;
            }
        }
        return last;
    }

    /**
     * Rebuilds the fixed list of seven recurrence words each time it opens; the chosen word,
     * trimmed, becomes the selector text and so the recurrence field of the save body.
     */
    private void ShowList(){
        RecurrenceList = new ArrayList<>();
        RecurrenceList.add("none");
        RecurrenceList.add("daily");
        RecurrenceList.add("weekly");
        RecurrenceList.add("monthly");
        RecurrenceList.add("quarterly");
        RecurrenceList.add("halfyearly");
        RecurrenceList.add("yearly");
        final Dialog dialog = new Dialog(CalendarAddEvent.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable by back or an outside touch, so the dialog is left only through a row or
        // the cancel button; cancel keeps the previous value.
        dialog.setCancelable(false);
        dialog. setContentView (R.layout.listalert);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_leadstatus = (ListView) dialog.findViewById(R.id.lv_list);
        adapter = new leadstatusadapter(CalendarAddEvent.this,RecurrenceList);
        lv_leadstatus.setAdapter(adapter);
        lv_leadstatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                tv_selectrecurrence.setText(RecurrenceList.get(i).trim());
                dialog.dismiss();
            }
        });

        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Opens at the current start date, or at today if the Calendar is still unset. Picking a date
     * writes it into the Calendar at once and then chains into the time picker.
     */
    private void ShowStartDatePiker(){
        if (startdatetimecalendar ==null){
            startdatetimecalendar = Calendar.getInstance();
        }
        int mYear = startdatetimecalendar.get(Calendar.YEAR);
        int mMonth = startdatetimecalendar.get(Calendar.MONTH);
        int mDay = startdatetimecalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarAddEvent.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        startdatetimecalendar.set(Calendar.YEAR,year);
                        startdatetimecalendar.set(Calendar.MONTH,monthOfYear);
                        startdatetimecalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        // monthOfYear is zero-based. The 5th day of month index 2 in year y
                        // becomes "5-3-y", which parses with dd-MM-yyyy and is reformatted into
                        // start_uploaddate.
                        String myday=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            Date d1 = sdf.parse(myday);
                            start_uploaddate=selectdate.format(d1);
                            // The time picker opens only if the parse succeeds; a parse error is
                            // swallowed. The displayed start changes only once a time is set. If
                            // the time picker is dismissed, the Calendar keeps the new date but
                            // the text and upload string keep the old value.
                            ShowStartTimePiker();
                        }catch (ParseException pe){

                        }
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    /**
     * Mirror of the start date picker for the end Calendar, chaining into ShowEndTimePiker with
     * the same behaviour when a date is picked but no time is set.
     */
    private void ShowEndDatePiker(){
        if (enddatetimecalendar ==null){
            enddatetimecalendar = Calendar.getInstance();
        }
        int mYear = enddatetimecalendar.get(Calendar.YEAR);
        int mMonth = enddatetimecalendar.get(Calendar.MONTH);
        int mDay = enddatetimecalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarAddEvent.this,
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                enddatetimecalendar.set(Calendar.YEAR,year);
                enddatetimecalendar.set(Calendar.MONTH,monthOfYear);
                enddatetimecalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                String myday=dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date d2 = sdf2.parse(myday);
                    end_uploaddate=selectdate.format(d2);
                    ShowEndTimePiker();
                }catch (ParseException pe){

                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    private void ShowStartTimePiker(){
        if (startdatetimecalendar ==null){
            startdatetimecalendar = Calendar.getInstance();
        }
        int hour = startdatetimecalendar.get(Calendar.HOUR_OF_DAY);
        int minute = startdatetimecalendar.get(Calendar.MINUTE);
        // The dial runs in 12-hour mode because of the last argument false, but the value arrives
        // as hourOfDay, so 2:30 PM stores 14 and formats as "14:30:00".
        TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarAddEvent.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                startdatetimecalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                startdatetimecalendar.set(Calendar.MINUTE,minute);
                startdatetimecalendar.set(Calendar.SECOND,0);
                // This is the only point where a picker updates the start upload string and its
                // text; seconds are zeroed first so validation and upload see whole minutes.
                start_upload_datetime=""+uploadselecttime.format(startdatetimecalendar.getTime());
                tv_select_start_date_time.setText(start_upload_datetime);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }
    private void ShowEndTimePiker(){
        if (enddatetimecalendar ==null){
            enddatetimecalendar = Calendar.getInstance();
        }
        int hour = enddatetimecalendar.get(Calendar.HOUR_OF_DAY);
        int minute = enddatetimecalendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(CalendarAddEvent.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                enddatetimecalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                enddatetimecalendar.set(Calendar.MINUTE,minute);
                enddatetimecalendar.set(Calendar.SECOND,0);
                end__upload_datetime=""+uploadselecttime.format(enddatetimecalendar.getTime());
                tv_select_end_date_time.setText(end__upload_datetime);
            }
        }, hour, minute, false);
        timePickerDialog.show();
    }
    /**
     * Shows the existing dialog again if it was hidden. The dialog is built on Shared.activity,
     * which onCreate points at this screen, and it cannot be cancelled by the user.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
    /**
     * Does nothing if the dialog was never created or is already hidden, so several callbacks can
     * call it in turn.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Confirmation before deleting; the cancel button dismisses the dialog and the back key does
     * nothing while it is shown.
     */
    private void DelectAlert(){
        final Dialog alertDialog = new Dialog(CalendarAddEvent.this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(R.layout.alert_delete_item);
        AppCompatButton btncancel=(AppCompatButton) alertDialog.findViewById(R.id.btncancel);
        AppCompatButton btndelete=(AppCompatButton) alertDialog.findViewById(R.id.btndelete);
        AppCompatTextView tv_msg=(AppCompatTextView) alertDialog.findViewById(R.id.tv_msg);
        tv_msg.setText("Do you really want to delete this?");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                // The id comes from Shared.selectmeetingevent; initView makes btn_delete visible
                // only in update mode, where that event is set.
                String apt_id= Shared.selectmeetingevent.getId().toString();
                call_delete_event(apt_id);
            }
        });
        alertDialog.show();
    }
    private void call_delete_event(String apt_id){
        // Raised before the request is made, as in call_SaveEvent, whatever the outcome of the
        // delete.
        Shared.updatecallist = true;
        startProDialog();
        Call<successresponse> call= ApiClient.getskapprodclient().create(ApiInterface.class).delete_event("YOUR_API_KEY", "api/v1/apt_event", apt_id);
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();
                // Closes only on status 200 with the body's error flag false, showing the server's
                // message. An error flag, another status or a failure only hides the progress
                // dialog, without any message.
                if (response.code()==200){
                    Boolean is_error = response.body().getError();
                    if (!is_error){
                        String msg = response.body().getMessage();
                        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * First step of the load chain. The list starts empty, so a failed request or a non-200 answer
     * leaves no client rows, and both callbacks go on to the staff request.
     */
    private void call_getschoolusers(){
        schoolusersarr = new ArrayList<>();
        // call_getAllStaff calls startProDialog again, finds this dialog already showing and
        // leaves it; only the staff callbacks hide it.
        startProDialog();
        Call<List<schoolusers>> call= ApiClient.getClientOld().create(ApiInterface.class).getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code()==200){
                    schoolusersarr = response.body();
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
     * Second step of the load chain. The staff list also starts empty, so a failed request gives
     * no staff rows, and showclientalert still runs.
     */
    private void call_getAllStaff() {
        staffuserslist = new ArrayList<>();
        startProDialog();
        Call<List<staffdetails>> call= ApiClient.getClientOld().create(ApiInterface.class).getallstaff(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                stopProDialog();
                if (response.code()==200){
                    staffuserslist= response.body();
                }
                // Both outcomes build the client selector first and then the staff selector, after
                // the progress dialog is hidden.
                showclientalert();
                getStaffName();
            }
            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                stopProDialog();
                showclientalert();
                getStaffName();
            }
        });
    }

    /**
     * Maps each staff record to a row with its flag cleared. Phone is not copied, so a staff
     * participant's phone in the save body is whatever getPhone returns for such a row.
     */
    private void getStaffName() {
        multileadstatus obj=new multileadstatus();
        staffallmultidataarr= new ArrayList<>();
        for (int i=0;i<staffuserslist.size();i++){
            multileadstatus stsobj=new multileadstatus();
            stsobj.setName(staffuserslist.get(i).getName());
            stsobj.setEmail(staffuserslist.get(i).getEmail());
            stsobj.setIsselect(false);
            stsobj.setUserId(staffuserslist.get(i).getUserId());
            staffallmultidataarr.add(stsobj);
        }
        staffselectaarr = new ArrayList<>();
        // When editing, each stored participant whose participantId matches a staff userId,
        // ignoring case, ticks that row and adds it to the confirmed list; the break stops at the
        // first matching row.
        if (isupdate){
            if (Shared.selectmeetingevent.getParticipants()!=null){
                for (int i=0;i<Shared.selectmeetingevent.getParticipants().size();i++){
                    for (int j=0;j<staffallmultidataarr.size();j++){
                        if (Shared.selectmeetingevent.getParticipants().get(i).getParticipantId().equalsIgnoreCase(staffallmultidataarr.get(j).getUserId())){
                            staffallmultidataarr.get(j).setIsselect(true);
                            staffselectaarr.add(staffallmultidataarr.get(j));
                            break;
                        }
                    }
                }
            }
        }

        // Zero confirmed rows leave the selector empty, which submit reports as "Select Staff".
        // Three confirmed rows show "Select(3)".
        if (staffselectaarr.size()==0){
            tv_selectstaff.setText("");
        }else {
            tv_selectstaff.setText("Select(" + staffselectaarr.size() + ")");
        }

        // The dialog and the adapter are built only when rows exist; otherwise a toast appears and
        // both stay null.
        if (staffallmultidataarr.size()!=0){
            staffuserdialog = new Dialog(CalendarAddEvent.this);
            staffuserdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            staffuserdialog.setCancelable(false);
            staffuserdialog. setContentView (R.layout.multiselectitemlistalert);

            CardView cv_search = (CardView) staffuserdialog.findViewById(R.id.cv_search);
            cv_search.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) staffuserdialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");
            ListView lv_data = (ListView) staffuserdialog.findViewById(R.id.lv_list);
            // The check-all box is kept in a static Shared field, which checksfattallcheck and the
            // click listener below read, so it has to be assigned before either runs.
            Shared.chk_sfattcheckall = (AppCompatCheckBox) staffuserdialog.findViewById(R.id.chk_allcheck);
            Button btnok = (Button) staffuserdialog.findViewById(R.id.btnok);
            Button btncancel = (Button) staffuserdialog.findViewById(R.id.btncancel);
            // Ticks check-all when every row is already selected, for example when editing an
            // event that includes all staff.
            checksfattallcheck(staffallmultidataarr);
            staffuserlistadapter = new staffmultistatusadapter(CalendarAddEvent.this,staffallmultidataarr);
            lv_data.setAdapter(staffuserlistadapter);
            AppCompatEditText et_search = (AppCompatEditText) staffuserdialog.findViewById(R.id.et_search);
            // Each keystroke passes the search text to the adapter's filter; the rows themselves
            // are not replaced by this code.
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(staffuserlistadapter!=null){
                        staffuserlistadapter.getFilter().filter(charSequence);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // Sets or clears every row's flag through checkItems, following the box's new state.
            Shared.chk_sfattcheckall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(staffuserlistadapter!=null){
                        if(Shared.chk_sfattcheckall.isChecked()) {
                            staffuserlistadapter.checkItems(true);
                        } else {
                            staffuserlistadapter.checkItems(false);
                        }
                    }
                }
            });

            // OK takes the adapter's rows as the new full list and rebuilds the confirmed subset
            // from their flags, then updates the selector text.
            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    staffselectaarr=new ArrayList<>();
                    List<multileadstatus> modelObjects = staffuserlistadapter.getItems();
                    staffallmultidataarr=modelObjects;
                    for (int i = 0; i < modelObjects.size(); i++) {
                        if (modelObjects.get(i).getIsselect()){
                            staffselectaarr.add(modelObjects.get(i));
                        }
                    }
                    if (staffselectaarr.size()==0){
                        tv_selectstaff.setText("");
                    }else {
                        tv_selectstaff.setText("Select(" + staffselectaarr.size() + ")");
                    }

                    staffuserdialog.dismiss();
                }
            });
            // restores the selection that was confirmed last time
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel re-ticks a row only if its userId, ignoring case, is in the confirmed
                    // list. With A confirmed, ticking B and then cancelling leaves only A ticked.
                    List<multileadstatus> modelObjects = staffuserlistadapter.getItems();
                    for (int i = 0; i < modelObjects.size(); i++) {
                        Boolean ischeck=false;
                        if (staffselectaarr!=null && staffselectaarr.size()>0){
                            for (int j=0;j<staffselectaarr.size();j++){
                                if (staffselectaarr.get(j).getUserId().equalsIgnoreCase(modelObjects.get(i).getUserId())){
                                    ischeck=true;
                                    break;
                                }
                            }
                        }
                        if (ischeck){
                            modelObjects.get(i).setIsselect(ischeck);
                        }else {
                            modelObjects.get(i).setIsselect(false);
                        }

                    }
                    if(staffuserlistadapter!=null){
                        // Hands the restored flags back to the adapter so the list shows them the
                        // next time the dialog opens.
                        staffuserlistadapter.setupdateItems(modelObjects);
                    }
                    staffuserdialog.dismiss();
                }
            });
        }else {
            Toast.makeText(CalendarAddEvent.this,"No Data Available",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same steps as getStaffName, applied to the client users. It runs first in both load
     * callbacks and builds the client dialog and its adapter.
     */
    private void showclientalert(){
        multileadstatus obj=new multileadstatus();
        clientallmultidataarr= new ArrayList<>();
        for (int i=0;i<schoolusersarr.size();i++){
            multileadstatus stsobj=new multileadstatus();
            stsobj.setName(schoolusersarr.get(i).getName());
            stsobj.setEmail(schoolusersarr.get(i).getEmail());
            stsobj.setIsselect(false);
            stsobj.setUserId(schoolusersarr.get(i).getUserId());
            clientallmultidataarr.add(stsobj);
        }

        // When editing, stored participants are matched against client userIds, ignoring case, in
        // the same way as for staff.
        clientselectaarr = new ArrayList<>();
        if (isupdate){
            if (Shared.selectmeetingevent.getParticipants()!=null){
                for (int i=0;i<Shared.selectmeetingevent.getParticipants().size();i++){
                    for (int j=0;j<clientallmultidataarr.size();j++){
                        if (Shared.selectmeetingevent.getParticipants().get(i).getParticipantId().equalsIgnoreCase(clientallmultidataarr.get(j).getUserId())){
                            clientallmultidataarr.get(j).setIsselect(true);
                            clientselectaarr.add(clientallmultidataarr.get(j));
                            break;
                        }
                    }
                }
            }
        }



        if (clientselectaarr.size()==0){
            tv_selectclient.setText("");
        }else {
            tv_selectclient.setText("Select(" + clientselectaarr.size() + ")");
        }

        if (clientallmultidataarr.size()!=0){
            clientuserdialog = new Dialog(CalendarAddEvent.this);
            clientuserdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            clientuserdialog.setCancelable(false);
            clientuserdialog. setContentView (R.layout.multiselectitemlistalert);

            CardView cv_search = (CardView) clientuserdialog.findViewById(R.id.cv_search);
            cv_search.setVisibility(View.VISIBLE);
            TextView tv_title = (TextView) clientuserdialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");
            ListView lv_data = (ListView) clientuserdialog.findViewById(R.id.lv_list);
            // Static Shared field for the client check-all box, assigned before
            // checkclientallcheck and the listener below read it.
            Shared.chk_clientcheckall = (AppCompatCheckBox) clientuserdialog.findViewById(R.id.chk_allcheck);
            Button btnok = (Button) clientuserdialog.findViewById(R.id.btnok);
            Button btncancel = (Button) clientuserdialog.findViewById(R.id.btncancel);
            checkclientallcheck(clientallmultidataarr);
            clientuserlistadapter = new clientmultistatusadapter(CalendarAddEvent.this,clientallmultidataarr);
            lv_data.setAdapter(clientuserlistadapter);
            AppCompatEditText et_search = (AppCompatEditText) clientuserdialog.findViewById(R.id.et_search);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if(clientuserlistadapter!=null){
                        clientuserlistadapter.getFilter().filter(charSequence);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            Shared.chk_clientcheckall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(clientuserlistadapter!=null){
                        if(Shared.chk_clientcheckall.isChecked()) {
                            clientuserlistadapter.checkItems(true);
                        } else {
                            clientuserlistadapter.checkItems(false);
                        }
                    }
                }
            });

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK rebuilds the confirmed client subset from the adapter's flags. The first
                    // confirmed client can then prefill the venue.
                    clientselectaarr=new ArrayList<>();
                    List<multileadstatus> modelObjects = clientuserlistadapter.getItems();
                    clientallmultidataarr=modelObjects;
                    for (int i = 0; i < modelObjects.size(); i++) {
                        if (modelObjects.get(i).getIsselect()){
                            clientselectaarr.add(modelObjects.get(i));
                        }
                    }
                    if (clientselectaarr.size()==0){
                        tv_selectclient.setText("");
                    }else {
                        // prefill the venue with the first client's address
                        if (et_venue.getText().toString().trim().equalsIgnoreCase("")){
                            // Requested only while the venue is empty. The call is asynchronous,
                            // and on success the returned address replaces whatever the venue
                            // holds by then.
                            getuserinfo(clientselectaarr.get(0).getUserId());
                        }

                        tv_selectclient.setText("Select(" + clientselectaarr.size() + ")");
                    }

                    clientuserdialog.dismiss();
                }
            });
            // restores the selection that was confirmed last time
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Restores client flags from the last confirmed subset, matching userIds while
                    // ignoring case, just as the staff cancel does.
                    List<multileadstatus> modelObjects = clientuserlistadapter.getItems();
                    for (int i = 0; i < modelObjects.size(); i++) {
                        Boolean ischeck=false;
                        if (clientselectaarr!=null && clientselectaarr.size()>0){
                            for (int j=0;j<clientselectaarr.size();j++){
                                if (clientselectaarr.get(j).getUserId().equalsIgnoreCase(modelObjects.get(i).getUserId())){
                                    ischeck=true;
                                    break;
                                }
                            }
                        }
                        if (ischeck){
                            modelObjects.get(i).setIsselect(ischeck);
                        }else {
                            modelObjects.get(i).setIsselect(false);
                        }

                    }
                    if(clientuserlistadapter!=null){
                        clientuserlistadapter.setupdateItems(modelObjects);
                    }
                    clientuserdialog.dismiss();
                }
            });
        }else {
            Toast.makeText(CalendarAddEvent.this,"No Data Available",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Checks the staff box only if no row has a cleared flag; an empty list would count as all
     * checked, but it is only called when rows exist.
     */
    private void checksfattallcheck(List<multileadstatus> modelObjects){
        Boolean ischeckall=true;
        for (int i = 0; i < modelObjects.size(); i++) {
            if (!modelObjects.get(i).getIsselect()){
                ischeckall=false;
                break;
            }
        }
        if (ischeckall){
            Shared.chk_sfattcheckall.setChecked(true);
        }else {
            Shared.chk_sfattcheckall.setChecked(false);
        }
    }
    /**
     * Same rule for the client check-all box.
     */
    private void checkclientallcheck(List<multileadstatus> modelObjects){
        Boolean ischeckall=true;
        for (int i = 0; i < modelObjects.size(); i++) {
            if (!modelObjects.get(i).getIsselect()){
                ischeckall=false;
                break;
            }
        }
        if (ischeckall){
            Shared.chk_clientcheckall.setChecked(true);
        }else {
            Shared.chk_clientcheckall.setChecked(false);
        }
    }

    /**
     * Builds two texts for one recipient: pinnedmsg for the immediate notice and description for
     * the reminder. Both contain the literal word "Subject" in quotes, the other side's names, the
     * start string and the current venue text.
     */
    private void NotifyAlert(String staff_id,String staff_name,String client_name,String str_date,Boolean isfinish) {
        String str_venue = et_venue.getText().toString();
        String pinnedmsg = "Hi "+staff_name+", a new job \"Subject\"  is booked for you for "+client_name+" on "+str_date+" at "+str_venue;
        String description = "Hi "+staff_name+", you have a job \"Subject\" coming up for "+client_name+" on "+str_date+" at "+str_venue;
        List<String> useridassign = new ArrayList<String>();
        useridassign.add(staff_id);
        if (useridassign.size() != 0) {
            Date d = new Date();
            // The current moment becomes the PublishDate of the immediate notice.
            String str_time = Shared.publishdatetostring(d,"yyyy-MM-dd'T'HH:mm:ss");
            parametersWithMessage( description,pinnedmsg,useridassign, str_time,isfinish);
        }

    }

    // sends an immediate notification and schedules a reminder 24 hours before the start
    private void parametersWithMessage( String description,String pinnedmsg,List<String> useridassign, String str_time,Boolean isfinish) {
        // Both payloads share one recipients array that lists the target id under Level4Selection,
        // with the other three levels empty; CreatedOn and LastModifiedOn are the current moment.
        Date notificationdate = new Date();
        String titledate= Shared.publishdatetostring(notificationdate,"yyyy-MM-dd'T'HH:mm:ss");
        String modifydate= Shared.publishdatetostring(notificationdate,"yyyy-MM-dd'T'HH:mm:ss");
        JSONArray recipientsArray = new JSONArray();
        Integer views=0;
        Boolean isdelete=false;
        Boolean sendsms = false;
        for (int i=0; i< useridassign.size(); i++){
            recipientsArray.put(useridassign.get(i));
        }

        JSONObject schAddJsonObj = new JSONObject();
        try {
            String useerId = Shared.getString("appuserId");
            String userName = Shared.getString("appuserName");
            schAddJsonObj.accumulate("CreatedBy",""+useerId);
            schAddJsonObj.accumulate("CreatedByName",""+userName);
            schAddJsonObj.accumulate("CreatedOn",titledate);
            schAddJsonObj.accumulate("Description",""+pinnedmsg);
            schAddJsonObj.accumulate("IsActive",true);
            schAddJsonObj.accumulate("IsDeleted",isdelete);
            // IsScheduled takes isdelete, which is false, so this notice is unscheduled and
            // carries the current time as its PublishDate.
            schAddJsonObj.accumulate("IsScheduled",isdelete);
            schAddJsonObj.accumulate("ItemId","");
            schAddJsonObj.accumulate("ItemUrl", "");
            schAddJsonObj.accumulate("LastModifiedBy",""+useerId);
            schAddJsonObj.accumulate("LastModifiedByName",""+userName);
            schAddJsonObj.accumulate("LastModifiedOn ",modifydate);
            JSONArray attachmentarr = new JSONArray();
            JSONObject attachobj = new JSONObject();
            schAddJsonObj.put("Attachments",attachmentarr);


            schAddJsonObj.put("Level1Selection",new JSONArray());
            schAddJsonObj.put("Level2Selection",new JSONArray());
            schAddJsonObj.put("Level3Selection",new JSONArray());
            schAddJsonObj.put("Level4Selection",recipientsArray);



            // MenuId and the creator fields come from values stored in Shared, read again for each
            // recipient.
            schAddJsonObj.accumulate("MenuId",Shared.getString("notificationid"));
            schAddJsonObj.accumulate("PublishDate",str_time);
            schAddJsonObj.accumulate("ScheduleDetail","");
            schAddJsonObj.accumulate("SendPushNitification",true);
            schAddJsonObj.accumulate("SendSMS",sendsms);
            schAddJsonObj.accumulate("Title",""+pinnedmsg);
            schAddJsonObj.accumulate("Views",views);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // isdelete (false) is passed as isfinish, so the immediate notice never closes the screen;
        // only the reminder below can.
        call_send_notification(schAddJsonObj.toString(),isdelete);


        // The reminder's publish time is the event start minus 24 hours: a start at 09:30:00 gives
        // 09:30:00 on the previous day. Unlike the immediate notice, it is formatted with a space
        // rather than a "T".
        Date startnotificationdate=Shared.stringtodate(start_upload_datetime,"yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(startnotificationdate);
        cal.add(Calendar.HOUR_OF_DAY,-24);
        Date changednotificationdate=cal.getTime();
        String publishdate= Shared.datetostring(changednotificationdate,"yyyy-MM-dd HH:mm:ss");
        JSONObject notijsonobj = new JSONObject();

        try {
            String useerId = Shared.getString("appuserId");
            String userName = Shared.getString("appuserName");
            notijsonobj.accumulate("CreatedBy",""+useerId);
            notijsonobj.accumulate("CreatedByName",""+userName);
            notijsonobj.accumulate("CreatedOn",titledate);
            notijsonobj.accumulate("Description",""+description);
            // Here IsActive carries isdelete (false) while IsScheduled is true, the reverse of the
            // immediate notice above.
            notijsonobj.accumulate("IsActive",isdelete);
            notijsonobj.accumulate("IsDeleted",isdelete);
            notijsonobj.accumulate("IsScheduled", true);
            notijsonobj.accumulate("ItemId","");
            notijsonobj.accumulate("ItemUrl", "");
            notijsonobj.accumulate("LastModifiedBy",""+useerId);
            notijsonobj.accumulate("LastModifiedByName",""+userName);
            notijsonobj.accumulate("LastModifiedOn ",modifydate);
            JSONArray attachmentarr = new JSONArray();
            JSONObject attachobj = new JSONObject();
            notijsonobj.put("Attachments",attachmentarr);


            notijsonobj.put("Level1Selection",new JSONArray());
            notijsonobj.put("Level2Selection",new JSONArray());
            notijsonobj.put("Level3Selection",new JSONArray());
            notijsonobj.put("Level4Selection",recipientsArray);



            notijsonobj.accumulate("MenuId",Shared.getString("notificationid"));
            notijsonobj.accumulate("PublishDate",publishdate);
            notijsonobj.accumulate("ScheduleDetail","");
            notijsonobj.accumulate("SendPushNitification",true);
            notijsonobj.accumulate("SendSMS",sendsms);
            notijsonobj.accumulate("Title",""+description);
            notijsonobj.accumulate("Views",views);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this call carries the caller's isfinish, so the last selected recipient's reminder
        // decides when the screen closes; other requests may still be in flight at that moment.
        call_send_notification(notijsonobj.toString(),isfinish);
    }

    /**
     * The screen closes for the call flagged isfinish when it gets code 200 or fails: the event is
     * already saved by then.
     */
    private void call_send_notification(String jsonobj,Boolean isfinish){
        // The request sends a JSON content type, the stored app token and two fixed string flags,
        // and posts the notification body unchanged.
        Call<String> call= ApiClient.getClientOld().create(ApiInterface.class).addwithfilter("application/json",
                Shared.getString("apptokenauth"),"true","false",jsonobj);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-200 answer on the flagged call does nothing, so the progress dialog stays
                // up and the screen stays open.
                if (response.code()==200){
                    if (isfinish){
                        stopProDialog();
                        Toast.makeText(getApplicationContext(),"Saved Successfully",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isfinish){
                    stopProDialog();
                    Toast.makeText(getApplicationContext(),"Saved Successfully",Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * Fetches one user to prefill the venue; on any result other than 200 it only hides the
     * progress dialog.
     */
    private void getuserinfo(String id){
        startProDialog();
        // The authorization value is the stored token type and access token joined by one space.
        String authtoken = Shared.getString("token_type")+" "+Shared.getString("access_token");
        Call<userinforesponse> call= ApiClient.getClient().create(ApiInterface.class).getuserinfo(authtoken,id);
        call.enqueue(new Callback<userinforesponse>() {
            @Override
            public void onResponse(Call<userinforesponse> call, Response<userinforesponse> response) {
                stopProDialog();
                // Only a 200 answer changes the venue, and it is set to the house address from the
                // body.
                if (response.code()==200){
                    String HouseAddress = response.body().getHouseAddress();
                    et_venue.setText(HouseAddress);
                }

            }

            @Override
            public void onFailure(Call<userinforesponse> call, Throwable t) {
                stopProDialog();
            }
        });
    }

}
