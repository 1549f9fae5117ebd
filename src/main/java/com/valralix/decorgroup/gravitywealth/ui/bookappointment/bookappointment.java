/*
 * Books an appointment for a lead and then mirrors it on the phone and, optionally, notifies the
 * client. On open, the screen loads a list of users and may preselect one. The person picks a
 * client, a date, a start time, a length of one to eight hours and a venue. A valid submit starts
 * a chain of asynchronous steps: the calendar permission request, then fetching the chosen user's
 * details, then posting the appointment as form fields, then (on a success flag) inserting a
 * device calendar event and, when a skype id was passed in, posting a push notification before
 * closing. The steps share state through fields: selectdatecalendar, uploaddate and uploadtime
 * hold the picked moment, selectclient indexes schoolusersarr, selecthours holds the length, and a
 * single ProgressDialog field is reused across the steps.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.getparentinfo;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable control routes to the single onClick below, which compares the clicked view
 * against the stored field references.
 */
public class bookappointment extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    AppCompatTextView tv_client,tv_date,tv_time,tv_hours,tv_venue,tv_selectclient,tv_selectdate,tv_selecttime,tv_selecthours;
    AppCompatEditText et_venue;
    AppCompatButton btnsubmit;
    ProgressBar prbloding;
    ProgressDialog progressDialog;
    SpannableStringBuilder builder;
    /**
     * Offsets of the red asterisk inside the most recent hint label; only sethinttext_sign writes
     * and reads them.
     */
    int startpoint,endpoint;
    /**
     * Users returned by the list request, in server order; selectclient is an index into this
     * list.
     */
    List<schoolusers> schoolusersarr;
    /**
     * Display names built in the same order as schoolusersarr, so a list position in the client
     * dialog is also an index into schoolusersarr; it stays null until the list request succeeds.
     */
    private List<String> dataarr;
    /**
     * Labels "1 Hours" to "8 Hours"; a tap at position p stores p+1 in selecthours.
     */
    private List<String> hoursdataarr;
    leadstatusadapter adapter;
    ApiInterface apiService;
    /**
     * Wire format for the date half of the appointment; it uses the default locale and time zone.
     */
    SimpleDateFormat selectdate = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Display format for the time label, on a 24-hour clock.
     */
    SimpleDateFormat selecttime = new SimpleDateFormat("HH:mm");
    /**
     * Full timestamp format, used both to build uploadtime and to parse and format the start and
     * end times sent to the server.
     */
    SimpleDateFormat uploadselecttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Server message kept from the booking response so that whichever step ends the chain can
     * toast it.
     */
    String strmsg="";
    /**
     * Full timestamp of the last time pick; only the part after the space is read later, because
     * the date comes from uploaddate.
     */
    String uploadtime="";
    /**
     * Date picked in the date dialog, yyyy-MM-dd; it is combined with the time part of uploadtime
     * wherever a start moment is needed.
     */
    String uploaddate="";
    /**
     * Index of the chosen user in schoolusersarr; -1 means no user is chosen yet.
     */
    int selectclient=-1;
    /**
     * Appointment length in hours; 0 means not chosen, and submit refuses it.
     */
    int selecthours=0;
    /**
     * Of these, selectdatecalendar holds the picked date and time; both pickers open at its
     * current value and write back into it.
     */
    Calendar currentdate,currenttime,selectdatecalendar,cal,selectdatetime;
    /**
     * Details of the chosen user, filled in by call_parentinfo and read by call_addappointment, so
     * the fetch must finish before the booking is built.
     */
    getparentinfo userdata;
    String lead_id="";
    String stritemStatus="";
    String strlead_owner,strlead_co_owner;
    /**
     * A non-empty value both enables the notification step and is its only recipient.
     */
    String strskype_id;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume because startProDialog builds its dialog on Shared.activity.
        Shared.activity = bookappointment.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookappointment);
        // Set before initview, since initview starts the user list request and that opens the
        // progress dialog on Shared.activity.
        Shared.activity = bookappointment.this;
        // Caller-supplied values from the launching intent; strskype_id later decides whether a
        // notification is sent.
        strlead_owner=getIntent().getStringExtra("lead_owner");
        strlead_co_owner=getIntent().getStringExtra("lead_co_owner");
        strskype_id=getIntent().getStringExtra("skype_id");
        stritemStatus=getIntent().getStringExtra("lead_status");
        lead_id=getIntent().getStringExtra("leadid");
        initview();

        // Runs after initview; the hours list is read only when the hours label is tapped.
        sethoursvalue();
    }

    private void sethoursvalue() {
        hoursdataarr=new ArrayList<>();
        // Eight entries: position 0 reads "1 Hours" and position 7 reads "8 Hours".
        for(int i=0;i<8;i++){
            hoursdataarr.add( (i+1)+" Hours");
        }
    }

    private void checkPermission() { // read and write calendar permissions are needed
        // The listener continues to call_parentinfo whether the permissions were granted or
        // denied. A denial shows up later as the SecurityException caught in addeventincal, so the
        // booking itself still goes through.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        call_parentinfo();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt appear without any custom rationale
                        // screen first.
                        token.continuePermissionRequest();
                    }

                }).check();
    }

    private void initview() {
        prbloding=(ProgressBar) findViewById(R.id.prbloding);
        rlback=(RelativeLayout) findViewById(R.id.rlback);
        tv_client=(AppCompatTextView) findViewById(R.id.tv_client);
        tv_date=(AppCompatTextView) findViewById(R.id.tv_date);
        tv_time=(AppCompatTextView) findViewById(R.id.tv_time);
        tv_hours=(AppCompatTextView) findViewById(R.id.tv_hours);
        tv_venue=(AppCompatTextView) findViewById(R.id.tv_venue);
        tv_selectclient=(AppCompatTextView) findViewById(R.id.tv_selectclient);
        tv_selectdate=(AppCompatTextView) findViewById(R.id.tv_selectdate);
        tv_selecttime=(AppCompatTextView) findViewById(R.id.tv_selecttime);
        tv_selecthours=(AppCompatTextView) findViewById(R.id.tv_selecthours);
        et_venue=(AppCompatEditText) findViewById(R.id.et_venue);
        btnsubmit=(AppCompatButton) findViewById(R.id.btnsubmit);
        tv_selectclient.setOnClickListener(this);
        tv_selectdate.setOnClickListener(this);
        tv_selecttime.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        rlback.setOnClickListener(this);
        tv_selecthours.setOnClickListener(this);

        // Seeds the picked moment with the current date and time, so the date and time labels are
        // prefilled and pass validation without either picker being opened.
        selectdatecalendar = Calendar.getInstance();

        // Both upload strings start from this same moment, so a booking made without touching the
        // pickers uses the current date and time.
        uploadtime=uploadselecttime.format(selectdatecalendar.getTime());
        uploaddate=selectdate.format(selectdatecalendar.getTime());
        String strdate="";
        strdate=strdate+selectdate.format(selectdatecalendar.getTime());
        tv_selectdate.setText(strdate);
        String strtime="";
        strtime=strtime+selecttime.format(selectdatecalendar.getTime());
        tv_selecttime.setText(strtime);
        // Each field heading gets a red asterisk after its text.
        sethinttext_sign(tv_client,"Client ");
        sethinttext_sign(tv_date,"Date ");
        sethinttext_sign(tv_time,"Time ");
        sethinttext_sign(tv_hours,"Hours ");
        sethinttext_sign(tv_venue,"Venue ");
        // The user list loads straight away so that the client dialog has entries and a matching
        // user can be preselected.
        call_getschoolusers();
    }

    @Override
    public void onClick(View v) {

        // Separate if statements rather than else-if; a given view matches at most one of them.
        if(v==rlback){


            finish();
        }
        if(v==tv_selectclient){
            showclientalert();
        }
        if(v==tv_selectdate){
            ShowDatePiker();
        }
        if(v==tv_selecthours){
            showhours();
        }
        if(v==tv_selecttime){
            ShowTimePiker();
        }
        if(v==btnsubmit){
            // Checks run in screen order, and the first missing value shows a toast and stops the
            // submit. The client check only looks at the label text, which is set by preselection
            // or by a pick from the dialog.
            if(tv_selectclient.getText().toString().trim().equalsIgnoreCase(""))
                Toast.makeText(getApplicationContext(), "Select Client", Toast.LENGTH_LONG).show();
            else if(tv_selectdate.getText().toString().trim().equalsIgnoreCase(""))
                Toast.makeText(getApplicationContext(), "Select Date", Toast.LENGTH_LONG).show();
            else if(tv_selecttime.getText().toString().trim().equalsIgnoreCase(""))
                Toast.makeText(getApplicationContext(), "Select Time", Toast.LENGTH_LONG).show();
            else if(selecthours==0)
                Toast.makeText(getApplicationContext(), "Select Hours", Toast.LENGTH_LONG).show();
            else if(et_venue.getText().toString().trim().equalsIgnoreCase(""))
                Toast.makeText(getApplicationContext(), "Enter Venue", Toast.LENGTH_LONG).show();
            else
                checkPermission();
        }
    }

    private void ShowTimePiker() {

                if (selectdatecalendar == null)
                    selectdatecalendar = Calendar.getInstance();
                // The dialog opens at the stored hour and minute; its last argument is false, so
                // it uses a 12-hour clock while the label still shows HH:mm.
                int hour = selectdatecalendar.get(Calendar.HOUR_OF_DAY);
                int minute = selectdatecalendar.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Only the hour and minute are replaced, so a date chosen earlier is kept
                        // in the calendar.
                        selectdatecalendar.set(Calendar.HOUR_OF_DAY,selectedHour);
                        selectdatecalendar.set(Calendar.MINUTE,selectedMinute);
                        String strtime="";
                        strtime=strtime+selecttime.format(selectdatecalendar.getTime());
                        uploadtime="";
                        // The whole timestamp is regenerated here, but later steps take only its
                        // time part and pair it with uploaddate.
                        uploadtime=uploadtime+uploadselecttime.format(selectdatecalendar.getTime());
                        tv_selecttime.setText(strtime);
                    }
                }, hour, minute, false);
                mTimePicker.show();

    }

    private void ShowDatePiker() {

                if (selectdatecalendar == null)
                    selectdatecalendar = Calendar.getInstance();
                int year,month,day;
                year = selectdatecalendar.get(Calendar.YEAR);
                // Calendar months are zero-based, which matches what DatePickerDialog expects and
                // returns.
                month = selectdatecalendar.get(Calendar.MONTH);
                day = selectdatecalendar.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        selectdatecalendar.set(Calendar.YEAR,year);
                        selectdatecalendar.set(Calendar.MONTH,monthOfYear);
                        selectdatecalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        // The picked date is formatted and then parsed to normalise it. For
                        // example, day 5 with monthOfYear 2 gives "5-3-" plus the year, which
                        // parses as dd-MM-yyyy and is reformatted as yyyy-03-05.
                        String strdate = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                        Date dates ;
                        try {
                            dates = formatter.parse(strdate);
                            uploaddate="";

                            uploaddate=uploaddate+selectdate.format(dates);
                            tv_selectdate.setText(uploaddate);
                        } catch (ParseException e) {

                        }

                    }

                }, year, month, day);

                datePickerDialog.show();

    }

    /**
     * Reuses one dialog for every step of the chain, so calling this while the dialog is already
     * showing does nothing. On first use it is created non-cancelable, so the person cannot
     * dismiss it while a request is running.
     */
    public void startProDialog(){
        if(progressDialog!=null){
            if(!progressDialog.isShowing())
                progressDialog.show();
        }else{
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Safe to call repeatedly; it dismisses only when the dialog exists and is showing.
     */
    public void stopProDialog(){
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void call_parentinfo() {
        startProDialog();
        // Uses the user id at the selected index; the submit check relies on the label having
        // text, and the label is only filled once an index has been set.
        String userid=schoolusersarr.get(selectclient).getUserId();

        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        apiService.getparentinfo(userid).enqueue(new Callback<getparentinfo>() {
            @Override
            public void onResponse(Call<getparentinfo> call, Response<getparentinfo>  response) {
                // Only HTTP 200 moves the chain forward; any other code just dismisses the dialog,
                // with no message.
                if(response.code()==200) {
                    userdata=response.body();
                    String strClientName="";
                    // The client label is replaced with the fetched first and last name, and the
                    // full record is kept in userdata for the booking fields.
                    strClientName=strClientName+response.body().getFirstName()+" "+response.body().getLastName();
                    tv_selectclient.setText(strClientName);
                    // The progress dialog stays up, because call_addappointment continues the same
                    // chain.
                    call_addappointment();
                }else{
                    stopProDialog();
                }
            }
            @Override
            public void onFailure(Call<getparentinfo> call, Throwable t) {
                // Only network I/O failures show a toast; any other failure just dismisses the
                // dialog.
                if (t instanceof IOException) {
                    Toast.makeText(bookappointment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();

            }
        });
    }
    private void sethinttext_sign(AppCompatTextView tv, String hint){

        // A fresh builder is made on each call, so labels never share spans. For example, "Client
        // " has length 7, so the red span covers offsets 7 to 8, which is exactly the asterisk.
        builder = new SpannableStringBuilder();

        builder.append(hint);
        startpoint = builder.length();

        builder.append("*");
        endpoint = builder.length();

        // With exclusive bounds, text later inserted at either edge of the asterisk is not
        // coloured red.
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        tv.setText(builder);
    }

    private void call_addappointment() {
        startProDialog();

        String start_date="";
        start_date=start_date+uploaddate;

        // Takes the time part of the last time pick; for example, "yyyy-MM-dd 14:30:00" gives
        // "14:30:00". It is joined to uploaddate because the date and time pickers update separate
        // strings.
        String strstart=uploadtime.split(" ")[1];

        String starttime=uploaddate+" "+strstart;

        String endtime="";

        // End time is the start plus selecthours; for example, a start at 23:00 with 3 hours rolls
        // over to 02:00 on the next day. If parsing fails, endtime stays empty and is sent that
        // way.
        try {
            Date dt1 = uploadselecttime.parse(starttime);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(dt1);
            cal1.add(Calendar.HOUR, selecthours);
            endtime=endtime+uploadselecttime.format(cal1.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String email="";
        String firstName="";
        String leadId="";
        String lastName="";
        String orgId="";
        String ownerId="";
        String phone="";
        String statusCode="";
        String userId="";
        String userType="";
        String startDate="";
        String endDate="";
        String leadOwner="";
        String leadStatus="";
        String strvenue="";


        // Contact fields come from the fetched user record, so a null field is sent as the text
        // "null".
        email=email+userdata.getEmailAddress();
        firstName=firstName+userdata.getFirstName();
        lastName=lastName+userdata.getLastName();
        // Lead id, owner and status are read from Shared.updatelead, which must already be set by
        // the screen that opened this one.
        leadId=leadId+Shared.updatelead.getId();
        phone=phone+userdata.getPhone();
        userId=userId+schoolusersarr.get(selectclient).getUserId();
        // The organisation id is sent in lower case.
        orgId=orgId+Shared.getString("schoolId").toLowerCase();
        ownerId=ownerId+Shared.getString("appuserId");
        // startDate carries only the date, endDate carries the full start timestamp, and the
        // computed end timestamp goes out separately as endtime.
        startDate=startDate+start_date;
        endDate=endDate+starttime;
        leadOwner=leadOwner+Shared.updatelead.getLeadOwner();
        leadStatus=leadStatus+Shared.updatelead.getLeadStatus();
        strvenue=strvenue+et_venue.getText().toString().trim();
        String content="";
        String location="";
        // Status code and user type are fixed values on every booking from this screen.
        statusCode=statusCode+"0";
        userType=userType+"2";
        content=content+"";
        location=location+"";


        // Every value, including the empty content and location, is sent as its own form part.
        RequestBody _content = createPartFromString(content);
        RequestBody _email = createPartFromString(email);
        RequestBody _firstName = createPartFromString(firstName);
        RequestBody _location=createPartFromString(location);
        RequestBody _lastName = createPartFromString(lastName);
        RequestBody _leadId = createPartFromString(leadId);
        RequestBody _phone = createPartFromString(phone);
        RequestBody _userId = createPartFromString(userId);
        RequestBody _statusCode = createPartFromString(statusCode);
        RequestBody _orgId = createPartFromString(orgId);
        RequestBody _userType = createPartFromString(userType);
        RequestBody _ownerId = createPartFromString(ownerId);
        RequestBody _startDate = createPartFromString(startDate);
        RequestBody _endDate = createPartFromString(endDate);
        RequestBody _leadOwner = createPartFromString(leadOwner);
        RequestBody _leadStatus = createPartFromString(leadStatus);
        RequestBody _venue = createPartFromString(strvenue);
        RequestBody _endtime = createPartFromString(endtime);

        // The booking goes through a different API client from the user lookups, and the endpoint
        // path is passed as an argument.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.addappointment("YOUR_API_KEY","/api/v1/crm_appointment",
                _content,_email,_firstName,_location,_lastName,_leadId,_phone,_userId,_statusCode,_orgId,_userType,
                _ownerId,_startDate,_endDate,_leadOwner,_leadStatus,_venue,_endtime).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String>  response) {
                if(response.code()==200) {
                    // The lead list refresh flag is set on any 200 response, before the body's own
                    // error flag is checked.
                    Shared.updatenewleadlist=true;
                    getSuccessMsg(response);
                }else{
                    stopProDialog();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(bookappointment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();

            }
        });
    }

    /**
     * Wraps a plain string as a request body with the multipart/form-data media type, for use as
     * one form part.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    private void getSuccessMsg(Response<String> response) {
        try {
            JSONObject jObj = new JSONObject(response.body().toString());

            // The flow goes on to the calendar step only when the body's "error" flag is false. A
            // JSON parse failure is logged, the dialog is dismissed, and the chain stops.
            if(!jObj.getBoolean("error")){

                    // Kept so the final toast can show the server's message after the calendar and
                    // notification steps.
                    strmsg=""+jObj.getString("message");

                try {
                    // The calendar event starts on uploaddate at the time of uploadtime and ends
                    // selecthours later. Both are parsed in the default time zone, which matches
                    // EVENT_TIMEZONE in addeventincal.
                    Date strstarttime = uploadselecttime.parse(uploaddate+" "+uploadtime.split(" ")[1]);
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(strstarttime);

                    Date dt1 = uploadselecttime.parse(uploaddate+" "+uploadtime.split(" ")[1]);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dt1);
                    // End is the same moment plus selecthours; for example, 14:30 with 2 hours
                    // gives 16:30.
                    cal.add(Calendar.HOUR, selecthours);
                    addeventincal(cal1,cal);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }else{
                stopProDialog();
                Toast.makeText(getApplicationContext(), "" + jObj.optString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            stopProDialog();
        }
    }

    private void addeventincal(Calendar startTime, Calendar endTime) {

        // The calendar provider takes UTC milliseconds, so both Calendars are converted here;
        // their time zone only matters for the parsing done earlier.
        long startMillis = startTime.getTimeInMillis();
        long endMillis = endTime.getTimeInMillis();

        int sdk = Build.VERSION.SDK_INT;
        ContentResolver cr = getContentResolver();
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startMillis);
        values.put(CalendarContract.Events.DTEND, endMillis);
        // The lead's brand name is used as both the event title and its description.
        values.put(CalendarContract.Events.TITLE, Shared.updatelead.getBrandName());
        values.put(CalendarContract.Events.DESCRIPTION,Shared.updatelead.getBrandName());
        values.put(CalendarContract.Events.CALENDAR_ID, 3L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri uri = null;
        try {
            uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
        } catch (SecurityException e) {
            // Calendar permission denied: the booking stands, only the phone's copy is skipped.
            e.printStackTrace();
        }

        // get the event ID that is the last element in the Uri
        if (uri != null) {
            long eventID = Long.parseLong(uri.getLastPathSegment());
        }

        // With a recipient id, the notification step takes over the dialog and the finish.
        // Otherwise the chain ends here with the server message, and the screen closes.
        if(!strskype_id.equalsIgnoreCase("")){
            NotifySendAttachmentFile();
        }else {
            stopProDialog();
            Toast.makeText(getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
            finish();
        }


    }

    private void call_getschoolusers() {
        // Resets the list before the request, so a failed load leaves it empty rather than stale.
        schoolusersarr=new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        apiService.getschoolusers(Shared.getString("schoolId")).enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>>  response) {
                if(response.code()==200) {
                    // The dialog is dismissed as soon as the list arrives, since this load is not
                    // part of the booking chain.
                    stopProDialog();
                    schoolusersarr=response.body();
                    dataarr=new ArrayList<>();
                    for (int i=0;i<schoolusersarr.size();i++){

                        // Preselects the user whose id equals the lead's skype id; if several
                        // match, the last one wins.
                        if(Shared.updatelead.getSkypeId().equals(schoolusersarr.get(i).getUserId())){
                            selectclient=i;
                        }
                        dataarr.add(schoolusersarr.get(i).getName());

                    }
                    // The label is filled only when a match was found; otherwise it stays as the
                    // layout left it.
                    if(selectclient!=-1)
                        tv_selectclient.setText(schoolusersarr.get(selectclient).getName());

                }else{
                    stopProDialog();
                }
            }
            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(bookappointment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();

            }
        });
    }

    private void showclientalert() {
        // Does nothing until the user list has loaded with at least one entry.
        if(dataarr!=null && dataarr.size()!=0){
            final Dialog dialog = new Dialog(bookappointment.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Non-cancelable, so only picking an item or pressing the cancel button closes it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);

            TextView tv_title=(TextView)dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView)dialog.findViewById(R.id.lv_list);
            adapter = new leadstatusadapter(bookappointment.this, dataarr);
            lv_list.setAdapter(adapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes schoolusersarr directly, because dataarr was
                    // built in the same order.
                    selectclient=position;
                    tv_selectclient.setText(schoolusersarr.get(position).getName());
                    dialog.dismiss();
                }
            });

            Button btncancel=dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }

    private void showhours() {
        // The hours list is filled in onCreate, so this dialog always has eight entries to show.
        if(hoursdataarr.size()!=0){
            final Dialog dialog = new Dialog(bookappointment.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);

            TextView tv_title=(TextView)dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView)dialog.findViewById(R.id.lv_list);
            adapter = new leadstatusadapter(bookappointment.this, hoursdataarr);
            lv_list.setAdapter(adapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 maps to 1 hour; the label shows just the number, for example "3".
                    selecthours=position+1;
                    String strselecthours="";
                    strselecthours=strselecthours+selecthours;
                    tv_selecthours.setText(strselecthours);
                    dialog.dismiss();
                }
            });

            Button btncancel=dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            dialog.show();
        }
    }
    private void NotifySendAttachmentFile() {
        String strdate="";

        // The date and time shown in the message are read from the labels, in yyyy-MM-dd and HH:mm
        // form.
        strdate=strdate+tv_selectdate.getText().toString().trim()+" "+tv_selecttime.getText().toString().trim();;
        tv_selectdate.setText(uploaddate);
        String strtime="";
        strtime=strtime+selecttime.format(selectdatecalendar.getTime());
        tv_selecttime.setText(strtime);


        // The message text names the signed-in user's first and last name, read from Shared, and
        // the appointment moment.
        String strnotification = "An appointment has been booked for you at Acme Interiors with "+Shared.getString("FirstName")
                +" "+Shared.getString("LastName") +
                " on "+strdate+". Please inform the reception upon your arrival. Thank You.";

        List<String> strUserIdArr = new ArrayList<>();
        // The skype id passed in is the only recipient; since this method runs only when it is
        // non-empty, the list holds one id.
        if(!strskype_id.equalsIgnoreCase("")){
            strUserIdArr.add( strskype_id);
        }
        Date currentDate= new Date();
        // The publish time is now, so the notification is meant to go out at once.
        String strETA=Shared.publishdatetostring(currentDate,"yyyy-MM-dd'T'HH:mm:ss");
        if (strUserIdArr.size() != 0) {
            parametersWithMessage( strnotification, strUserIdArr,strETA);
        }else {
            stopProDialog();
            Toast.makeText(getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Builds the notification record as a JSON object and hands its text to
     * call_send_notification.
     */
    private void parametersWithMessage(String message, List<String> userIds, String strETA) {
        Date currentDate= new Date();
        String strCreatedOn=Shared.publishdatetostring(currentDate,"yyyy-MM-dd'T'HH:mm:ss");
        String strlastmodified=Shared.publishdatetostring(currentDate,"yyyy-MM-dd'T'HH:mm:ss");

        JSONArray jsonArray = new JSONArray();
        // Recipient ids go into Level4Selection; the other three selection levels are sent as
        // empty arrays.
        for(int i=0;i<userIds.size();i++){
            jsonArray.put(userIds.get(i));
        }
        JSONObject jsonObject = new JSONObject();
        try {

            String strUserId=Shared.getString("appuserId");
            String strappuserName=Shared.getString("appuserName");

            // On a fresh object, accumulate simply stores each key, just as put would.
            jsonObject.accumulate("CreatedBy", ""+strUserId);
            jsonObject.accumulate("CreatedByName", ""+strappuserName);
            jsonObject.accumulate("CreatedOn", strCreatedOn);
            jsonObject.accumulate("Description", ""+message);
            jsonObject.accumulate("IsActive", true);
            jsonObject.accumulate("IsDeleted",false);
            jsonObject.accumulate("IsScheduled",false);
            jsonObject.accumulate("ItemId","");
            jsonObject.accumulate("ItemUrl","");
            jsonObject.accumulate("LastModifiedBy", ""+strUserId);
            jsonObject.accumulate("LastModifiedByName", ""+strappuserName);
            jsonObject.accumulate("LastModifiedOn ", strlastmodified);


            JSONArray jsonArrAttachment = new JSONArray();
            JSONObject jsonObjchat = new JSONObject();

            jsonObject.put("Attachments", jsonArrAttachment);
            jsonObject.put("Level1Selection", new JSONArray());
            jsonObject.put("Level2Selection", new JSONArray());
            jsonObject.put("Level3Selection", new JSONArray());
            jsonObject.put("Level4Selection", jsonArray);

            jsonObject.accumulate("MenuId", Shared.getString("notificationid"));
            jsonObject.accumulate("PublishDate", strETA);
            jsonObject.accumulate("ScheduleDetail", "");
            jsonObject.accumulate("SendPushNitification", true);
            jsonObject.accumulate("SendSMS", false);
            jsonObject.accumulate("Title",""+message);
            jsonObject.accumulate("Views", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        call_send_notification(jsonObject.toString());
    }

    private void call_send_notification(String string) {

        //Creating an object of our api interface
        apiService = ApiClient.getClientOld().create(ApiInterface.class);

        // The JSON body goes out with an explicit content type and the stored auth token from
        // Shared.
        apiService.addwithfilter("application/json", Shared.getString("apptokenauth"),"true","false",string).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed first. Only a 200 response shows the booking message and
                // closes the screen, so other codes leave the screen open with no message.
                stopProDialog();
                if(response.code()==200) {
                    Toast.makeText(getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
                             finish();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failure here leaves the screen open, although the appointment has already been
                // booked by that point.
                stopProDialog();
            }
        });
    }

    private String getEndDateTime(String strnewdata) {
        return  strnewdata;
    }

}
