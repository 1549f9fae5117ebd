/*
 * Runs an Android screen that books an appointment between a client and a staff member, or edits
 * or cancels the one held in Shared.appointmentdata. onCreate reads the intent extras and seeds
 * the date and time from Shared.add_appointment, or from the stored appointment when editing. It
 * then loads school users, then staff, and preselects one of each by index. Submit validates the
 * form, asks for calendar permissions, loads the chosen client's details, then posts the
 * appointment as form fields built from uploaddate, uploadtime, selecthours and the two indices. A
 * new booking then posts two notifications, one now and one scheduled reminder, and the reminder's
 * reply closes the screen; an update closes as soon as the save succeeds. One shared progress
 * dialog spans each chain of calls, started at its head and stopped by whichever callback ends it.
 */
package com.valralix.decorgroup.gravitywealth.ui.bookappointment;

import android.Manifest;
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
import android.widget.LinearLayout;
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
import androidx.cardview.widget.CardView;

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
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.SingleItemAdapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.SignleListItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the single click listener for every tappable view, and onClick routes each click by
 * comparing the view's identity.
 */
public class CalendarAddAppointment extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    AppCompatTextView tv_selectclient, tv_selectstaff, tv_selectdate, tv_selecttime, tv_selecthours;
    AppCompatEditText et_venue, et_subject;
    AppCompatButton btnsubmit, btn_cancel;
    AppCompatTextView tv_client, tv_staff, tv_date, tv_time, tv_hours, tv_venue, tv_subject, tv_title;
    RelativeLayout rlback;
    /**
     * selectdate gives the date label and uploaddate, selecttime gives the HH:mm label, and
     * uploadselecttime builds and parses the full timestamps sent to the server; all three use the
     * device's default locale and time zone.
     */
    SimpleDateFormat selectdate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat selecttime = new SimpleDateFormat("HH:mm");
    SimpleDateFormat uploadselecttime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    List<schoolusers> schoolusersarr;
    List<staffdetails> staffuserslist;
    getparentinfo userdata;
    ApiInterface apiService;
    Calendar currentdate, currenttime;
    Calendar selectdatetime;
    Calendar selectdatecalendar;
    Calendar cal;
    SpannableStringBuilder builder;
    int startpoint, endpoint;
    /**
     * Server message from a successful save, kept in a field because the toast that shows it fires
     * later, in the notification callback that closes the screen.
     */
    String strmsg = "";
    /**
     * Full timestamp of the picked time. Only the part after the space is read at submit, because
     * the date picker updates uploaddate alone and the date part held here can go stale.
     */
    String uploadtime = "";
    String uploaddate = "";
    String strskype_id;
    /**
     * selectclient and selectstaff are indices into schoolusersarr and staffuserslist, with -1
     * meaning none picked yet; a selecthours of 0 means no duration chosen and blocks submit.
     */
    int selectclient = -1, selectstaff = -1, selecthours = 0;
    /**
     * One adapter field serves both the client and the staff dialog, so it always belongs to the
     * dialog opened last; the search box and tap handler of that dialog read it.
     */
    SingleItemAdapter adapter;
    /**
     * Rows for the pick dialogs. Each row's itemIndex equals its position in the source list,
     * which lets a tap on a filtered row map back to the right index.
     */
    private List<SignleListItem> clientarr, staffdataarr;
    /**
     * Eight duration labels, where position p stands for p + 1 hours.
     */
    private List<String> hoursdataarr;
    ProgressBar prbloding;
    LinearLayout ll_container;
    String strlead_owner;
    String strlead_co_owner;
    String lead_id = "";
    String stritemStatus = "";
    /**
     * True when the screen edits Shared.appointmentdata instead of making a new booking.
     */
    Boolean isupdate = false;
    /**
     * Start timestamp of the saved appointment. call_addappointment sets it, and NotifyAlert and
     * parametersWithMessage read it later for the message text and the reminder time.
     */
    String stritemVisitDateTime_notification = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Progress dialogs are built on Shared.activity, so it is pointed back at this screen
        // whenever the screen returns to the front.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendarbookappointment);
        Shared.activity = this;
        // The extras must be read before initview runs, because initview branches on isupdate.
        isupdate = getIntent().getBooleanExtra("isupdate", false);
        strlead_owner = getIntent().getStringExtra("lead_owner");
        strlead_co_owner = getIntent().getStringExtra("lead_co_owner");
        strskype_id = getIntent().getStringExtra("skype_id");
        stritemStatus = getIntent().getStringExtra("lead_status");
        lead_id = getIntent().getStringExtra("leadid");
        initview();
        sethoursvalue();
    }

    /**
     * Builds the labels 1 Hours to 8 Hours. showhours turns a tapped position back into a count by
     * adding one, so the list must stay in this order, counting up from one.
     */
    private void sethoursvalue() {
        hoursdataarr = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            hoursdataarr.add((i + 1) + " Hours");
        }
    }

    /**
     * Asks for calendar read and write access, then goes on to call_parentinfo once the report
     * arrives, whether or not access was granted; when a rationale would be shown, the request
     * simply continues.
     */
    private void checkPermission() {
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
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void initview() {
        prbloding = findViewById(R.id.prbloding);
        rlback = findViewById(R.id.rlback);
        ll_container = findViewById(R.id.ll_container);
        tv_title = findViewById(R.id.tv_title);
        tv_client = findViewById(R.id.tv_client);
        tv_staff = findViewById(R.id.tv_staff);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        tv_hours = findViewById(R.id.tv_hours);
        tv_venue = findViewById(R.id.tv_venue);
        tv_subject = findViewById(R.id.tv_subject);
        tv_selectclient = findViewById(R.id.tv_selectclient);
        tv_selectstaff = findViewById(R.id.tv_selectstaff);
        tv_selectdate = findViewById(R.id.tv_selectdate);
        tv_selecttime = findViewById(R.id.tv_selecttime);
        tv_selecthours = findViewById(R.id.tv_selecthours);
        et_venue = findViewById(R.id.et_venue);
        et_subject = findViewById(R.id.et_subject);
        btnsubmit = findViewById(R.id.btnsubmit);
        btn_cancel = findViewById(R.id.btn_cancel);

        // Every tappable view reports to onClick on this activity.
        tv_selectclient.setOnClickListener(this);
        tv_selectstaff.setOnClickListener(this);
        tv_selectdate.setOnClickListener(this);
        tv_selecttime.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        rlback.setOnClickListener(this);
        tv_selecthours.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        Calendar appointmentcal = Calendar.getInstance();
        // Only year, month and day are copied from Shared.add_appointment. Hour, minute and
        // seconds stay at the current time, so a screen opened at 10:15 starts at 10:15 on the
        // chosen day.
        appointmentcal.setTime(Shared.add_appointment);
        selectdatecalendar = Calendar.getInstance();
        selectdatecalendar.set(Calendar.YEAR, appointmentcal.get(Calendar.YEAR));
        selectdatecalendar.set(Calendar.MONTH, appointmentcal.get(Calendar.MONTH));
        selectdatecalendar.set(Calendar.DAY_OF_MONTH, appointmentcal.get(Calendar.DAY_OF_MONTH));

        if (isupdate) {
            tv_title.setText("Update Appointment");
            btnsubmit.setText("UPDATE");
            String strvenue = Shared.appointmentdata.getVenue();
            et_venue.setText(strvenue);
            String rolename = Shared.getString("rolename");
            // These four roles may always cancel. Any other user may cancel only an appointment
            // they created; otherwise the submit button is hidden and made unclickable.
            if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") ||
                    rolename.equalsIgnoreCase("director")) {
                btn_cancel.setVisibility(View.VISIBLE);

            } else {

                String strId = Shared.getString("appuserId");
                if (Shared.appointmentdata.getCreatedby().equalsIgnoreCase(strId)) {
                    btn_cancel.setVisibility(View.VISIBLE);
                } else {
                    btnsubmit.setClickable(false);
                    btnsubmit.setVisibility(View.GONE);
                }
            }
            // The stored start replaces the whole calendar, date and time of day, so both pickers
            // open on the booked slot.
            Date startdatetime = Shared.stringToDate(Shared.appointmentdata.getVisitDateTime(), "yyyy-MM-dd HH:mm:ss");
            selectdatecalendar.setTime(startdatetime);
            Date endtime = Shared.stringToDate(Shared.appointmentdata.getVisitEndDateTime(), "yyyy-MM-dd HH:mm:ss");
            // The duration is whole hours, rounded down: a start of 10:00 and an end of 12:30 give
            // 2. A gap under one hour gives 0, which fails the Select Hours check until a new
            // duration is picked.
            long diff = endtime.getTime() - startdatetime.getTime();
            selecthours = (int) TimeUnit.MILLISECONDS.toHours(diff);
            tv_selecthours.setText("" + selecthours);

        }


        // Both upload strings and both labels come from the same calendar. A start of 09:45:00
        // gives an uploadtime ending in 09:45:00, an uploaddate holding only the day, and a time
        // label of 09:45.
        uploadtime = uploadselecttime.format(selectdatecalendar.getTime());

        uploaddate = selectdate.format(selectdatecalendar.getTime());
        tv_selectdate.setText("" + uploaddate);

        String strtime = "" + selecttime.format(selectdatecalendar.getTime());
        tv_selecttime.setText(strtime);
        // Each field label gets a red asterisk after its text.
        sethinttext_sign(tv_client, "Client ");
        sethinttext_sign(tv_staff, "Staff ");
        sethinttext_sign(tv_date, "Date ");
        sethinttext_sign(tv_time, "Time ");
        sethinttext_sign(tv_hours, "Hours ");
        sethinttext_sign(tv_venue, "Venue ");
        sethinttext_sign(tv_subject, "Subject ");

        // Starts the load chain (users, then staff, then the default picks); the spinner stays up
        // until the staff reply arrives.
        call_getschoolusers();

    }

    @Override
    public void onClick(View v) {
        // Each tap matches a single view, so at most one of these branches acts per click.
        if (v == rlback) {
            finish();
        }

        if (v == tv_selectclient) {
            showclientalert();
        }

        if (v == tv_selectstaff) {
            showstaffalert();
        }
        if (v == tv_selectdate) {
            ShowDatePiker();

        }
        if (v == tv_selecthours) {
            showhours();

        }
        if (v == tv_selecttime) {
            ShowTimePiker();

        }
        // Fields are checked from top to bottom and only the first gap is reported. getClientName
        // and getStaffName fill the client and staff labels, so an empty user or staff list stops
        // the booking here; the subject field is not checked.
        if (v == btnsubmit) {
            if (tv_selectclient.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this.getApplicationContext(), "Select Client", Toast.LENGTH_LONG).show();
            } else if (tv_selectstaff.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this.getApplicationContext(), "Select Staff", Toast.LENGTH_LONG).show();

            } else if (tv_selectdate.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this.getApplicationContext(), "Select Date", Toast.LENGTH_LONG).show();

            } else if (tv_selecttime.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this.getApplicationContext(), "Select Time", Toast.LENGTH_LONG).show();

            } else if (selecthours == 0) {
                Toast.makeText(this.getApplicationContext(), "Select Hours", Toast.LENGTH_LONG).show();

            } else if (et_venue.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this.getApplicationContext(), "Enter Venue", Toast.LENGTH_LONG).show();

            } else {
                // Entry to the save chain: permissions first, then client details, then the
                // appointment post.
                checkPermission();
            }


        } else if (v == btn_cancel) {
            call_Delete_Appointment();
        }
    }

    private void call_Delete_Appointment() {
        startProDialog();
        // The id of the appointment being edited is the only value sent, and the spinner covers
        // the request.
        String appid = "" + Shared.appointmentdata.getId();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<successresponse> call = apiService.delete_crm_appointment("YOUR_API_KEY",
                "api/v1/crm_appointment",  appid + "");
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();
                // Only a 200 reply is examined. Without an error it sets Shared.updatecallist and
                // closes the screen with the server message; with an error it shows the message
                // and stays open. Any other code just stops the spinner.
                if (response.code() == 200) {
                    if (!response.body().getError()) {
                        Shared.updatecallist = true;
                        finish();
                        Toast.makeText(CalendarAddAppointment.this, response.body().getMessage(), Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(CalendarAddAppointment.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
                // Only network faults are announced; any other failure just stops the spinner.
                if (t instanceof IOException) {
                    Toast.makeText(CalendarAddAppointment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void ShowTimePiker() {
        // Opens the time dialog on the calendar's current hour and minute, in 12-hour style.
        if (selectdatecalendar == null) {
            selectdatecalendar = Calendar.getInstance();
        }

        int hour = selectdatecalendar.get(Calendar.HOUR_OF_DAY);
        int minute = selectdatecalendar.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minuteOfHour) {
                // Only hour and minute change, so the seconds already in the calendar carry into
                // uploadtime. Picking 14:30 while the calendar holds 09:00:05 gives a label of
                // 14:30 and an uploadtime ending in 14:30:05.
                selectdatecalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selectdatecalendar.set(Calendar.MINUTE, minuteOfHour);
                String strtime = "" + selecttime.format(selectdatecalendar.getTime());
                uploadtime = "" + uploadselecttime.format(selectdatecalendar.getTime());
                tv_selecttime.setText(strtime);


            }
        }, hour, minute, false);
        timePickerDialog.show();

    }

    private void ShowDatePiker() {
        if (selectdatecalendar == null) {
            selectdatecalendar = Calendar.getInstance();
        }

        int year = selectdatecalendar.get(Calendar.YEAR);
        int month = selectdatecalendar.get(Calendar.MONTH);
        int day = selectdatecalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int strselectyear, int strmonth, int strdayOfMonth) {
                // The calendar takes the picked day at once, but uploaddate changes only if the
                // reparse below succeeds.
                selectdatecalendar.set(Calendar.YEAR, strselectyear);
                selectdatecalendar.set(Calendar.MONTH, strmonth);
                selectdatecalendar.set(Calendar.DAY_OF_MONTH, strdayOfMonth);
                // The picker's month is zero based, so month index 2 becomes 3 here. The
                // dd-MM-yyyy string is then parsed and reformatted, so day 5 of that month comes
                // out as the year followed by -03-05, with leading zeros.
                String newDate = strdayOfMonth + "-" + (strmonth + 1) + "-" + strselectyear;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    // If parsing fails, the exception is swallowed and uploaddate and the date
                    // label keep their old values.
                    Date date = dateFormat.parse(newDate);
                    uploaddate = selectdate.format(date);
                    tv_selectdate.setText("" + uploaddate);
                } catch (ParseException e) {
                }


            }
        }, year, month, day);
        datePickerDialog.show();
    }

    public void startProDialog() {
        // One dialog is made on first use and reused after that. A call while it is showing does
        // nothing, which lets nested calls in one chain share it, and the user cannot dismiss it.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing when no dialog exists yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void call_parentinfo() {
        // selectclient must index schoolusersarr here; getClientName or a pick in the client
        // dialog sets it.
        startProDialog();
        String strparentid = schoolusersarr.get(selectclient).getUserId();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<getparentinfo> call = apiService.getparentinfo(strparentid);

        call.enqueue(new Callback<getparentinfo>() {
            @Override
            public void onResponse(Call<getparentinfo> call, Response<getparentinfo> response) {
                // On 200 the client's details are kept for the post and the label switches to
                // first and last name. The spinner stays up because call_addappointment follows;
                // any other code just stops it.
                if (response.code() == 200) {
                    userdata = response.body();
                    String strname = response.body().getFirstName() + " " + response.body().getLastName();
                    tv_selectclient.setText(strname);
                    call_addappointment();
                } else {
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<getparentinfo> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(CalendarAddAppointment.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void sethinttext_sign(AppCompatTextView tv, String strtext) {
        // builder, startpoint and endpoint are fields reused by every call. The red span covers
        // exactly the one asterisk after the text: for "Client " it runs from 7 to 8.
        builder = new SpannableStringBuilder();
        builder.append(strtext);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    private void call_addappointment() {
        startProDialog();
        String emailcc = "";
        // The date comes from uploaddate and the time from the second half of uploadtime, because
        // the two pickers update them separately: an uploaddate D and an uploadtime ending in
        // 14:30:05 give "D 14:30:05".
        String stritemVisitDate = "" + uploaddate;
        String stritemVisitTime = uploadtime.split(" ")[1];
        String stritemVisitDateTime = "" + uploaddate + " " + stritemVisitTime;
        stritemVisitDateTime_notification=stritemVisitDateTime;
        String stritemVisitEndDateTime = "";
        try {
            // The end is the start plus selecthours hours: 14:30:05 plus 3 gives 17:30:05, and
            // 22:00:00 plus 3 gives 01:00:00 on the next day. If the parse fails, the end stays
            // empty and the post still goes out.
            Date d1 = uploadselecttime.parse(stritemVisitDateTime);
            Calendar toffset = Calendar.getInstance();
            toffset.setTime(d1);
            toffset.add(Calendar.HOUR, selecthours);
            stritemVisitEndDateTime = uploadselecttime.format(toffset.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        String stritemEmail = "" + userdata.getEmailAddress();
        String stritemFirstName = "" + userdata.getFirstName();
        int itemOfflineId = 0;

        String stritemVisitItemId = "";
        String stritemLeadId = "";
        String stritemLeadStatus = "";
        // An update sends the stored id, lead and status; a new booking sends a blank id, lead 0
        // and status 2.
        if (isupdate) {
            stritemVisitItemId = Shared.appointmentdata.getId() + "";
            stritemLeadId = Shared.appointmentdata.getLeadId() + "";
            stritemLeadStatus = Shared.appointmentdata.getStatus() + "";
        } else {
            stritemVisitItemId = "";
            stritemLeadId = "0";
            stritemLeadStatus = "2";
        }

        String stritemLastName = "" + userdata.getLastName();
        String stritempPhone = "" + userdata.getPhone();
        String stritemParentId = "" + schoolusersarr.get(selectclient).getUserId();
        String stritemSchoolId = Shared.getString("schoolId");
        // The school id is sent lowercased.
        stritemSchoolId = stritemSchoolId.toLowerCase();
        String strcreatedby = Shared.getString("appuserId");
        // selectstaff must index staffuserslist here; getStaffName or the staff dialog sets it.
        String stritemStaffId = "" + staffuserslist.get(selectstaff).getUserId();
        String stritemVenue = et_venue.getText().toString().trim();


        // Each value travels as its own form part; the cc and the visit person name are always
        // blank.
        RequestBody itemCC = createPartFromString(emailcc + "");
        RequestBody itemEmail = createPartFromString("" + stritemEmail);
        RequestBody itemFirstName = createPartFromString("" + stritemFirstName);
        RequestBody itemdVisitItemId = createPartFromString("" + stritemVisitItemId);
        RequestBody itemLastName = createPartFromString("" + stritemLastName);
        RequestBody itemdLeadId = createPartFromString("" + stritemLeadId);
        RequestBody itemPhone = createPartFromString("" + stritempPhone);
        RequestBody itemParentId = createPartFromString("" + stritemParentId);
        RequestBody itemOffLineId = createPartFromString("" + itemOfflineId + "");
        RequestBody itemSchoolId = createPartFromString("" + stritemSchoolId);
        RequestBody itemStatus = createPartFromString("" + stritemLeadStatus);
        RequestBody itemcreatedBy = createPartFromString("" + strcreatedby);
        RequestBody itemDate = createPartFromString("" + stritemVisitDate);
        RequestBody itemVisitDateTime = createPartFromString("" + stritemVisitDateTime);
        RequestBody itemStaffId = createPartFromString("" + stritemStaffId);
        RequestBody itemVisitPeronName = createPartFromString("" + "");
        RequestBody itemVenue = createPartFromString("" + stritemVenue);
        RequestBody itemItemVisitEndDateTime = createPartFromString("" + stritemVisitEndDateTime);
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // The reply is read as a raw string so getSuccessMsg can parse it as JSON.
        Call<String> call = apiService.addappointment(
                "YOUR_API_KEY",
                "/api/v1/apt_appointment",
                itemCC,
                itemEmail,
                itemFirstName,
                itemdVisitItemId,
                itemLastName,
                itemdLeadId,
                itemPhone,
                itemParentId,
                itemOffLineId,
                itemSchoolId,
                itemStatus,
                itemcreatedBy,
                itemDate,
                itemVisitDateTime,
                itemStaffId,
                itemVisitPeronName,
                itemVenue,
                itemItemVisitEndDateTime
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response1) {
                // On 200 it sets Shared.updatecallist, and getSuccessMsg takes over stopping the
                // spinner. Any other code, or a failure, only stops the spinner and shows no
                // message.
                if (response1.code() == 200) {

                    Shared.updatecallist = true;
                    getSuccessMsg(response1);

                } else {
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    private RequestBody createPartFromString(String value) {
        // Wraps text as a body with the multipart/form-data media type, the form in which
        // addappointment sends each field.
        return RequestBody.create(MultipartBody.FORM, value);
    }


    /**
     * The body is JSON with a boolean "error" and a "message". When "error" is true the spinner
     * stops and the message is shown. New appointments go on to the notifications; updates show a toast and
     * close at once.
     */
    private void getSuccessMsg(Response<String> response) {
        try {
            // In the success branch getString throws if "message" is missing, and the catch then
            // only stops the spinner, leaving the screen open. The error branch uses optString,
            // which shows an empty toast instead.
            JSONObject jsonObject = new JSONObject(response.body().toString());
            boolean blnerror = jsonObject.getBoolean("error");
            if (!blnerror) {
                strmsg = "" + jsonObject.getString("message");
                if (!isupdate) {
                    NotifyAlert();
                } else {
                    stopProDialog();
                    Toast.makeText(this.getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
                    finish();
                }

            } else {
                stopProDialog();
                Toast.makeText(this.getApplicationContext(), "" + jsonObject.optString("message"), Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            stopProDialog();
        }
    }

    private void call_getschoolusers() {
        // The list is reset first, so a failed call leaves an empty list, not a stale one, for
        // getClientName.
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> call = apiService.getschoolusers("YOUR_SCHOOL_ID");
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    schoolusersarr = response.body();
                }
                // The staff load follows whatever the reply; a non-200 reply keeps the empty list.
                call_getAllStaff();
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                call_getAllStaff();
            }
        });

    }

    private void call_getAllStaff() {
        // Same reset. The staff reply, good or failed, stops the spinner that the user load
        // opened, then fills both defaults.
        staffuserslist = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    staffuserslist = response.body();
                }
                // The default picks run only now, once both lists are settled.
                getClientName();
                getStaffName();

            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                stopProDialog();
                getClientName();
                getStaffName();
            }
        });

    }

    private void getClientName() {
        String rolename = Shared.getString("rolename");
        Boolean blncheck = true;

        String strId = Shared.getString("appuserId");
        if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") ||
                rolename.equalsIgnoreCase("director")) {
            blncheck = false;
        }
        clientarr = new ArrayList<>();
        int index = 0;

        // Preselect rule: when Shared.appointmentdata is set, the stored parent id is matched,
        // otherwise the logged-in user's id. The test depends on that field being set, not on
        // isupdate, and if several rows match, the last one wins.
        for (int i = 0; i < schoolusersarr.size(); i++) {
            if (Shared.appointmentdata != null) {
                if (Shared.appointmentdata.getParentId().equalsIgnoreCase(schoolusersarr.get(i).getUserId())) {
                    selectclient = i;

                }
            } else {

                if (strId.toString().trim().equalsIgnoreCase(schoolusersarr.get(i).getUserId().trim())) {
                    selectclient = i;

                }
            }
            SignleListItem signleListItem = new SignleListItem();
            signleListItem.setName(schoolusersarr.get(i).getName());
            // itemIndex always equals i, the row's position in schoolusersarr.
            signleListItem.setItemIndex(index);
            signleListItem.setSchoolusers(schoolusersarr.get(i));
            index++;
            clientarr.add(signleListItem);
        }
        // With no match the first user is chosen. With an empty list selectclient stays -1 and the
        // label is left as it was.
        if (selectclient == -1) {

            if (!schoolusersarr.isEmpty()) {
                selectclient = 0;
                tv_selectclient.setText(schoolusersarr.get(0).getName());
            }
        } else {
            tv_selectclient.setText(schoolusersarr.get(selectclient).getName());


        }
    }

    private void getStaffName() {
        staffdataarr = new ArrayList<>();

        String rolename = Shared.getString("rolename");
        Boolean blncheck = false;

        String strId = Shared.getString("appuserId");
        if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") ||
                rolename.equalsIgnoreCase("director")) {

            blncheck = true;
        }
        int index = 0;

        // Same rule as getClientName: when editing it matches the stored with-whom id, otherwise
        // the logged-in user's id, and the last match wins.
        for (int i = 0; i < staffuserslist.size(); i++) {
            if (Shared.appointmentdata != null) {
                if (Shared.appointmentdata.getWithWhomId().equalsIgnoreCase(staffuserslist.get(i).getUserId())) {
                    selectstaff = i;
                }

            } else {
                if (strId.toString().trim().equalsIgnoreCase(staffuserslist.get(i).getUserId().trim())) {
                    selectstaff = i;

                }
            }
            SignleListItem signleListItem = new SignleListItem();
            signleListItem.setName(staffuserslist.get(i).getName());
            signleListItem.setStaffdetails(staffuserslist.get(i));
            signleListItem.setItemIndex(index);
            staffdataarr.add(signleListItem);
            index++;
        }
        // With no match the first staff member is chosen; an empty list leaves selectstaff at -1.
        if (selectstaff == -1) {
            if (!staffuserslist.isEmpty()) {
                selectstaff = 0;
                tv_selectstaff.setText(staffuserslist.get(0).getName());
            }
        } else {
            tv_selectstaff.setText(staffuserslist.get(selectstaff).getName());

        }
    }

    private void showclientalert() {
        // Opens only when there is at least one client. The dialog cannot be closed by tapping
        // outside it, only by a pick or the cancel button.
        if (clientarr.size() != 0) {
            final Dialog dialog = new Dialog(CalendarAddAppointment.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(com.valralix.decorgroup.R.layout.listalert);

            CardView cv_search = dialog.findViewById(com.valralix.decorgroup.R.id.cv_search);
            cv_search.setVisibility(View.VISIBLE);
            TextView tv_title = dialog.findViewById(com.valralix.decorgroup.R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = dialog.findViewById(R.id.lv_list);
            // Replaces the shared adapter, so the search box and tap handler below act on the
            // client list.
            adapter = new SingleItemAdapter(this, clientarr);
            lv_list.setAdapter(adapter);
            AppCompatEditText et_search = dialog.findViewById(com.valralix.decorgroup.R.id.et_search);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When user changed the Text
                    if (adapter != null) {
                        // Filtering narrows the rows shown, so list positions stop matching
                        // indices in clientarr.
                        adapter.getFilter().filter(s);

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
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getPosData reads the filtered row, and its itemIndex restores the full-list
                    // index: if a search leaves client 4 as the only row, a tap on position 0 sets
                    // selectclient to 4.
                    SignleListItem accountListItem = adapter.getPosData(position);
                    selectclient = accountListItem.getItemIndex();

                    // The label shows the list name for now; call_parentinfo later replaces it
                    // with first and last name.
                    tv_selectclient.setText(clientarr.get(selectclient).getName());
                    dialog.dismiss();
                }
            });


            final Button btncancel = dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    private void showstaffalert() {
        // Works like the client dialog but over staffdataarr, and it takes over the shared adapter
        // in the same way.
        if (staffdataarr.size() != 0) {
            final Dialog dialog = new Dialog(CalendarAddAppointment.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);
            CardView cv_search = dialog.findViewById(com.valralix.decorgroup.R.id.cv_search);
            cv_search.setVisibility(View.VISIBLE);
            TextView tv_title = dialog.findViewById(com.valralix.decorgroup.R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = dialog.findViewById(R.id.lv_list);
            adapter = new SingleItemAdapter(this, staffdataarr);
            lv_list.setAdapter(adapter);
            AppCompatEditText et_search = dialog.findViewById(com.valralix.decorgroup.R.id.et_search);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When user changed the Text
                    if (adapter != null) {
                        adapter.getFilter().filter(s);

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
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SignleListItem accountListItem = adapter.getPosData(position);
                    // itemIndex maps the filtered row back to its index in staffuserslist.
                    selectstaff = accountListItem.getItemIndex();
                    tv_selectstaff.setText(staffdataarr.get(selectstaff).getName());
                    dialog.dismiss();
                }
            });


            final Button btncancel = dialog.findViewById(com.valralix.decorgroup.R.id.btncancel);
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
        // The list always holds eight rows, and unlike the other two dialogs it shows no search
        // card.
        if (hoursdataarr.size() != 0) {
            final Dialog dialog = new Dialog(CalendarAddAppointment.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);
            TextView tv_title = dialog.findViewById(com.valralix.decorgroup.R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = dialog.findViewById(R.id.lv_list);
            leadstatusadapter adapter = null;
            adapter = new leadstatusadapter(this, hoursdataarr);
            lv_list.setAdapter(adapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 means 1 hour and position 7 means 8 hours; the label shows only
                    // the number.
                    selecthours = position + 1;
                    tv_selecthours.setText("" + selecthours);
                    dialog.dismiss();
                }
            });


            final Button btncancel = dialog.findViewById(com.valralix.decorgroup.R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }

    private void NotifyAlert() {
        // Logins of type "student" address the staff member and all others address the client.
        // Both texts take the labels as they stand, and by now the client label holds the name
        // from call_parentinfo.
        String logintype = Shared.getString("logintype");
        String strmessage = "";
        String broadcastdiscription = "";
        String staffname = "" + tv_selectstaff.getText().toString();
        String clientname = "" + tv_selectclient.getText().toString();
        String venue = "" + et_venue.getText().toString();
        if (logintype.trim().equalsIgnoreCase("student")) {
            strmessage = "Hi " + staffname + ", a new appointment " + "\"Appointment Subject\"" + " is booked for you with " + clientname + " on " + stritemVisitDateTime_notification + " at " + venue;
            broadcastdiscription = "Hi " + staffname + ", you have an appointment " + "\"Appointment Subject\"" + " coming with " + clientname + " on " + stritemVisitDateTime_notification + " at " + venue;


        } else {
            strmessage = "Hi " + clientname + ", a new appointment " + "\"Appointment Subject\"" + " is booked for you with " + staffname + " on " + stritemVisitDateTime_notification + " at " + venue;
            broadcastdiscription = "Hi " + clientname + ", you have an appointment " + "\"Appointment Subject\"" + " coming with " + staffname + " on " + stritemVisitDateTime_notification + " at " + venue;
        }

        // The recipients are the client's and the staff member's user ids, so the list holds two
        // entries.
        String strparentid = schoolusersarr.get(selectclient).getUserId();
        String strstaffid = "" + staffuserslist.get(selectstaff).getUserId();
        List<String> notifyarr = new ArrayList<>();
        notifyarr.add(strparentid);
        notifyarr.add(strstaffid);


        if (notifyarr.size() != 0) {
            // strmessage is the booking notice and broadcastdiscription the reminder text;
            // parametersWithMessage takes them with the reminder first. The immediate notice is
            // stamped with the current time.
            parametersWithMessage(broadcastdiscription, strmessage, notifyarr, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));

        } else {
            stopProDialog();
            Toast.makeText(this.getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    private void parametersWithMessage(String MessageToday, String MessageTommorow, List<String> notifyarr, String publishdate) {
        // Both payloads share one created and modified stamp, taken from this single instant.
        Date now = new Date();
        String strcreateby = Shared.getString("appuserId");
        String strcreatename = Shared.getString("appuserName");
        String strcreatedate = Shared.publishdatetostring(now, "yyyy-MM-dd'T'HH:mm:ss");

        String strmodifieby = Shared.getString("appuserId");
        String strmodifiename = Shared.getString("appuserName");
        String strmodifiedate = Shared.publishdatetostring(now, "yyyy-MM-dd'T'HH:mm:ss");

        // The recipient ids go into Level4Selection of both payloads, and the other three levels
        // are empty arrays.
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < notifyarr.size(); i++) {
            jsonArray.put(notifyarr.get(i));
        }
        JSONObject jsonnow = new JSONObject();

        try {
            // accumulate on a fresh key acts like put, so each key holds a single value.
            jsonnow.accumulate("CreatedBy", strcreateby + "");
            jsonnow.accumulate("CreatedByName", strcreatename + "");
            jsonnow.accumulate("CreatedOn", strcreatedate);


            // The immediate notification uses the second argument, the booking notice, as both
            // description and title. It is active, not scheduled, and published at publishdate.
            jsonnow.accumulate("Description", MessageTommorow + "");

            jsonnow.accumulate("IsActive", true);
            jsonnow.accumulate("IsDeleted", false);
            jsonnow.accumulate("IsScheduled", false);
            jsonnow.accumulate("ItemId", "");
            jsonnow.accumulate("ItemUrl", "");
            jsonnow.accumulate("LastModifiedBy", "" + strmodifieby);
            jsonnow.accumulate("LastModifiedByName", "" + strmodifiename);
            jsonnow.accumulate("LastModifiedOn ", strmodifiedate);
            JSONArray jsonArrayfile = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            jsonnow.put("Attachments", jsonArrayfile);
            jsonnow.put("Level1Selection", new JSONArray());
            jsonnow.put("Level2Selection", new JSONArray());
            jsonnow.put("Level3Selection", new JSONArray());
            jsonnow.put("Level4Selection", jsonArray);

            jsonnow.accumulate("MenuId", Shared.getString("notificationid"));
            jsonnow.accumulate("PublishDate", publishdate);
            jsonnow.accumulate("ScheduleDetail", "");
            jsonnow.accumulate("SendPushNitification", true);
            jsonnow.accumulate("SendSMS", false);
            jsonnow.accumulate("Title", "" + MessageTommorow);
            jsonnow.accumulate("Views", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The false flag means this call's reply is ignored.
        call_send_notification(jsonnow.toString(), false);
        //schedule
        Date startdatetime = Shared.stringtodate(stritemVisitDateTime_notification, "yyyy-MM-dd HH:mm:ss");
        // The reminder time is worked out from the start timestamp that call_addappointment saved.
        Calendar itemdate = Calendar.getInstance();
        itemdate.setTime(startdatetime);
        // The publish time is a full day before the visit start (the picked date and time): a
        // start of 14:30:00 gives 14:30:00 on the previous day.
        itemdate.add(Calendar.HOUR_OF_DAY, -24);
        // The reminder date uses a space between date and time, unlike the T form used for the
        // immediate notice and the created stamps.
        String strreminderpublishdate = Shared.datetostring(itemdate.getTime(), "yyyy-MM-dd HH:mm:ss");
        JSONObject json = new JSONObject();
        try {
            String strcreateby1 = Shared.getString("appuserId");
            String strcreatename1 = Shared.getString("appuserName");


            json.accumulate("CreatedBy", strcreateby1 + "");
            json.accumulate("CreatedByName", strcreatename1 + "");
            json.accumulate("CreatedOn", strcreatedate);


            json.accumulate("Description", MessageToday + "");

            // The reminder is inactive and scheduled, and carries the first argument, the reminder
            // text, as description and title.
            json.accumulate("IsActive", false);
            json.accumulate("IsDeleted", false);
            json.accumulate("IsScheduled", true);
            json.accumulate("ItemId", "");
            json.accumulate("ItemUrl", "");
            json.accumulate("LastModifiedBy", "" + strcreateby1);
            json.accumulate("LastModifiedByName", "" + strcreatename1);
            json.accumulate("LastModifiedOn ", strmodifiedate);
            JSONArray jsonArrayfile = new JSONArray();
            JSONObject jsonObject = new JSONObject();

            json.put("Attachments", jsonArrayfile);
            json.put("Level1Selection", new JSONArray());
            json.put("Level2Selection", new JSONArray());
            json.put("Level3Selection", new JSONArray());
            json.put("Level4Selection", jsonArray);

            json.accumulate("MenuId", Shared.getString("notificationid"));
            json.accumulate("PublishDate", strreminderpublishdate);
            json.accumulate("ScheduleDetail", "");
            json.accumulate("SendPushNitification", true);
            json.accumulate("SendSMS", false);
            json.accumulate("Title", "" + MessageToday);
            json.accumulate("Views", 0);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Only this call passes isfinish as true, so the screen closes once the scheduled reminder
        // request finishes, whatever happens to the first request.
        call_send_notification(json.toString(), true);
    }


    /**
     * Posts one notification JSON. With isfinish set, any reply or failure stops the spinner, shows
     * the save message and closes the screen.
     */
    private void call_send_notification(String json, Boolean isfinish) {
        // Sends the JSON with a JSON content type, the auth token stored in Shared and two fixed
        // flag values.
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> call = apiService.addwithfilter(
                "application/json",
                Shared.getString("apptokenauth"),
                "true",
                "false",
                json + ""
        );
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response1) {
                // When isfinish is false both callbacks do nothing, so closing the screen waits
                // only on the call sent with true.
                if (isfinish) {
                    stopProDialog();
                    Toast.makeText(getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isfinish) {
                    stopProDialog();
                    Toast.makeText(getApplicationContext(), "" + strmsg, Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });

    }

    private void addeventincal(Calendar starttime, Calendar endtime) {
    }

    private String getEndDateTime(String stritemVisitDateTime) {
        return stritemVisitDateTime;

    }
}
