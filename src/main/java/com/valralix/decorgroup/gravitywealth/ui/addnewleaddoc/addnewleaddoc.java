/*
 * Lets a user attach files and a description to a lead, choose a lead status, and upload them as
 * one multipart request; after a successful upload it may build and post push notifications to
 * recipients chosen by CRM status action rules. On creation a chain of requests runs in a fixed
 * order: status action rules, then lead status metadata, then all staff, then school users, each
 * started from the previous one's success and sharing one progress dialog. Selected attachments
 * live in Shared.alertattechfile, which the attach-file screen fills and this screen counts on
 * resume. After an upload with files, the rules are filtered, placeholder text in each message is
 * filled from lead, staff and appointment data, and one JSON notification per kept rule is queued
 * in sendalertarr and then posted. The staff and school-user lists exist to turn user ids into
 * names for those placeholders.
 */
package com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.Lead;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.LeadUpcomingAppointment;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.ReturnData;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.groupmembers;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadgroup;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusactionplaceholder;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusrecipient;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leaddocstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.docattechfile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class addnewleaddoc extends AppCompatActivity implements View.OnClickListener {
    AppCompatTextView tv_leadattechname, tv_leadstatus;
    androidx.appcompat.widget.AppCompatButton btnsubmit;
    AppCompatEditText et_title, et_desc;
    RelativeLayout rlback;
    /**
     * Lead status metadata from crm_status_doc/meta_data: statuses for the picker, placeholders,
     * recipient types, lead groups and group members. It is null until call_leadstatus succeeds
     * and is reset to null at the start of each such call; while null, placeholder loading and
     * recipient lookup both produce empty results.
     */
    leadstatusdata leadstatusitem;
    ApiInterface apiService;
    private ProgressDialog progressDialog;
    AppCompatTextView tv_leadstatusselect, tv_title;
    /**
     * Every status action rule for the school, loaded once at startup;
     * getDocUploadNotificationActions filters it for each upload and treats null as no rules.
     */
    List<crmstatusaction> crmstatusactionList;
    crmstatusaction crmstatusactiondata;
    List<crmstatusaction> selectcrmstatusactionList;
    /**
     * Notification bodies for the current upload, re-created in runOnStatusDocUpload and appended
     * to by parametersWithMessage, one per matching rule.
     */
    List<JSONObject> sendalertarr;
    /**
     * Placeholder ids paired with values resolved for the uploaded lead; rebuilt by
     * loadPlaceHolderValues before any message is prepared.
     */
    List<statusactionplaceholder>update_status_action_placeholders;
    /**
     * Staff and school-user lists searched by getUsername and getParentName; each holds whatever
     * body the server returned, so it can be null after a 200 with no body.
     */
    List<staffdetails> staffdetails;
    List<schoolusers> schoolusersarr;
    addnewdocdata addedleaddata;
    String lead_id;
    /**
     * Start and end offsets of the red asterisk span set in sethinttext_sign.
     */
    int startpoint,endpoint;
    SpannableStringBuilder builder;
    /**
     * The chosen status value sent with the upload; it starts from the "lead_status" extra, the
     * picker replaces it, and an empty value blocks submission.
     */
    String stritemStatus = "";

    @Override
    protected void onResume() {
        super.onResume();
        // startProDialog and the connectivity checks read Shared.activity, so it is pointed back
        // at this screen whenever it becomes visible.
        Shared.activity = this;

        if (Shared.alertattechfile.size() != 0) {
            tv_leadattechname.setText("Selected (" + Shared.alertattechfile.size() + ")");
        } else {
            tv_leadattechname.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewleaddoc);
        Shared.activity = this;
        // A fresh empty list for each creation of this screen, discarding any attachments left in
        // shared state by an earlier use.
        Shared.alertattechfile = new ArrayList<>();
        lead_id = getIntent().getStringExtra("lead_id");
        stritemStatus = getIntent().getStringExtra("lead_status");


        tv_leadattechname = (AppCompatTextView) findViewById(R.id.tv_leadattechname);
        tv_leadstatusselect = (AppCompatTextView) findViewById(R.id.tv_leadstatusselect);
        tv_leadstatus = (AppCompatTextView) findViewById(R.id.tv_leadstatus);
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        et_title = (AppCompatEditText) findViewById(R.id.et_title);
        et_desc = (AppCompatEditText) findViewById(R.id.et_desc);
        // Label becomes "Lead Status " followed by a red asterisk.
        sethinttext_sign(tv_leadstatus, "Lead Status ");

        btnsubmit = (androidx.appcompat.widget.AppCompatButton) findViewById(R.id.btnsubmit);
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_leadattechname.setOnClickListener(this);
        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        tv_leadstatusselect.setOnClickListener(this);

        // The startup chain begins only when online. Offline, the rule list stays null; a later
        // status tap runs call_leadstatus, which loads metadata, staff and school users but not
        // the rules, so later uploads queue no notifications and just close the screen.
        if (Functions.checkInternetConenction(Shared.activity)) {
            call_crmstatusaction();
        } else {
            Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }


    }

    public void chooseFile() {

    }


    @Override
    public void onClick(View view) {

        // Views are matched by identity, since this activity is the click listener for all four.
        if (tv_leadattechname == view) {
            startActivity(new Intent(this, docattechfile.class));
        } else if (rlback == view) {
            finish();
        } else if (btnsubmit == view) {

            // Submission needs a status; the toast is the only feedback and no request is made.
            if (stritemStatus.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Lead Status", Toast.LENGTH_LONG).show();
            } else {
                uploaddocfile();
            }

        } else if (tv_leadstatusselect == view) {

            // Metadata already loaded opens the picker directly. Otherwise this tap only starts
            // loading metadata, staff and school users, and a later tap opens the picker.
            if (leadstatusitem != null) {
                statusalert(leadstatusitem);
            } else {
                call_leadstatus(true);
            }
        }
    }

    private void uploaddocfile() {

        // Each attachment becomes one part named "itemAttachment[]" with a wildcard media type and
        // the file's own name; the repeated name sends them as an array, and an empty list sends
        // no file parts at all.
        List<MultipartBody.Part> completefiles = new ArrayList<>();

        if (Shared.alertattechfile != null) {
            for (int j = 0; j < Shared.alertattechfile.size(); j++) {
                File file3 = new File(Shared.alertattechfile.get(j).getFilespath());
                RequestBody requestFile3 = RequestBody.create(MediaType.parse("*/*"), file3);

                completefiles.add(MultipartBody.Part.createFormData("itemAttachment[]", file3.getName(), requestFile3));
            }

        }


        // Text fields go as form-data parts: the stored app user id, the trimmed description, the
        // lead id from the intent, the chosen status, "NA" for the twenty_four_hr field and an
        // empty isdeleted value.
        RequestBody createdbyid = createPartFromString(Shared.getString("appuserId"));
        RequestBody description = createPartFromString("" + et_desc.getText().toString().trim());
        RequestBody leadid = createPartFromString("" + lead_id);
        RequestBody status = createPartFromString(stritemStatus);
        RequestBody twenty_four_hr = createPartFromString("NA");
        RequestBody isdeleted = createPartFromString("");
        // The dialog stays up through any notification posts and is dismissed by goback or by a
        // failure path.
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc", createdbyid, description, leadid, status, twenty_four_hr, isdeleted, completefiles);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                // Only HTTP 200 counts as success; any other code just dismisses the dialog and
                // leaves the screen open without a message.
                if (response.code() == 200) {
                    // Records in shared state that an upload succeeded.
                    Shared.isuploadnewdoc=true;
                    addedleaddata = response.body();

                    // The notification path is taken only when the returned lead has a non-empty
                    // SkypeId value; otherwise the screen closes with the server's message.
                    if(!addedleaddata.getReturnData().getLead().getSkypeId().equalsIgnoreCase("")){

                        runOnStatusDocUpload(addedleaddata.getReturnData());
                    }
                    else{
                        goback();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Dismisses the dialog, shows the server message from addedleaddata and closes the screen;
     * each caller runs after the upload response has set addedleaddata.
     */
    private void goback() {
        stopProDialog();
        Toast.makeText(this, addedleaddata.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Decides whether notifications are needed for this upload and queues them. When the server
     * reports zero uploaded files, or no rule matches, it goes straight to goback.
     */
    private void runOnStatusDocUpload(ReturnData returnData) {

        sendalertarr = new ArrayList<>();

        if(returnData.getFilesUploaded()>0){

            // Placeholder values must exist before prepareMessage runs for any rule below.
            loadPlaceHolderValues(returnData);
            selectcrmstatusactionList = new ArrayList<>();
            // The filtered list replaces the empty one just created.
            selectcrmstatusactionList = getDocUploadNotificationActions(returnData.getSdstatus(), returnData.getByUser());

            if (selectcrmstatusactionList.size() > 0) {
                for (int i = 0; i < selectcrmstatusactionList.size(); i++) {
                    crmstatusactiondata = selectcrmstatusactionList.get(i);
                    // These two tests repeat ones the filter already applied, so every filtered
                    // rule passes them and yields exactly one queued notification.
                    if (crmstatusactiondata.getStatusTo().equalsIgnoreCase(returnData.getSdstatus())) {

                        if (crmstatusactiondata.getAction().equalsIgnoreCase("sa_notify_document_upload")) {

                            // Each notification gets the rule's message with placeholders filled,
                            // the lead's user ids for the rule's recipient type, and the current
                            // time formatted yyyy-MM-dd'T'HH:mm:ss as its publish date.
                            parametersWithMessage(prepareMessage(crmstatusactiondata.getMessageText()), getRecipientIds(returnData.getLead(), crmstatusactiondata.getRecipient()),Shared.publishdatetostring(new Date(),"yyyy-MM-dd'T'HH:mm:ss"));
                        }
                    }
                    // The decision waits for the last rule so every notification is queued first;
                    // with two matching rules, two bodies are queued and SendAllNotification posts
                    // both.
                    if (i == selectcrmstatusactionList.size() - 1) {

                      if(sendalertarr.size()==0){

                        goback();
                      }
                      else{
                          SendAllNotification();
                      }
                    }
                }
            }
            else{

                goback();
            }

        }
        else{
            goback();
        }


    }

    /**
     * Starts every post at once without waiting; only the last one issued is flagged to close the
     * screen. With three bodies, indices 0 and 1 pass false and index 2 passes true, so the screen
     * closes when the third post succeeds, whether or not the first two have answered.
     */
    private void SendAllNotification() {
        startProDialog();
        for (int i = 0; i < sendalertarr.size(); i++) {
            if (i == sendalertarr.size() - 1) {
                call_send_notification(sendalertarr.get(i).toString(), true);
            } else {
                call_send_notification(sendalertarr.get(i).toString(), false);
            }
        }
    }

    private void call_send_notification(String body, Boolean issubmit) {
        // Each body is posted as JSON through the older client with the stored auth token and two
        // fixed flag values.
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> call = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {

                    // A successful post that is not flagged does nothing. Any non-200 or failed
                    // post dismisses the dialog but leaves the screen open, and a later flagged
                    // success still closes it.
                    if (issubmit) {
                        stopProDialog();
                        goback();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Builds one notification JSON object and appends it to sendalertarr. The message is used as
     * both Title and Description, Level1 to Level3 selections are empty arrays, and Level4 carries
     * the recipient ids in the order given.
     */
    private void parametersWithMessage(String message, List<String> recipientIds, String publishdate) {
        JSONArray attachments_subarr;
        Date currentDate_Time = new Date();
        // CreatedOn and LastModifiedOn share one Date, so both carry the same timestamp; the
        // publish date arrives separately from the caller.
        String creadteon = Shared.publishdatetostring(currentDate_Time, "yyyy-MM-dd'T'HH:mm:ss");
        String updateon = Shared.publishdatetostring(currentDate_Time, "yyyy-MM-dd'T'HH:mm:ss");

        JSONArray Level4Selection = new JSONArray();

        for (int i = 0; i < recipientIds.size(); i++) {
            Level4Selection.put(recipientIds.get(i));
        }


        JSONObject notification_body = new JSONObject();

        // On a key not yet present, accumulate stores the value as put would. A JSONException is
        // only logged, and the object, possibly partly filled, is still queued below.
        try {

            notification_body.accumulate("CreatedBy", "00000000-0000-0000-0000-000000000000");
            notification_body.accumulate("CreatedByName", "staffbot");
            notification_body.accumulate("CreatedOn", creadteon);
            notification_body.accumulate("Description", message + "");
            notification_body.accumulate("IsActive", true);
            notification_body.accumulate("IsDeleted", false);
            notification_body.accumulate("IsScheduled", false);
            notification_body.accumulate("ItemId", "");
            notification_body.accumulate("ItemUrl", "");

            notification_body.accumulate("LastModifiedBy", "00000000-0000-0000-0000-000000000000");
            notification_body.accumulate("LastModifiedByName", "staffbot");
            notification_body.accumulate("LastModifiedOn ", updateon);
            attachments_subarr = new JSONArray();
            JSONObject attach = new JSONObject();
            notification_body.put("Attachments", attachments_subarr);


            JSONArray Level1Selection = new JSONArray();
            JSONArray Level2Selection = new JSONArray();
            JSONArray Level3Selection = new JSONArray();

            notification_body.put("Level1Selection", Level1Selection);
            notification_body.put("Level2Selection", Level2Selection);
            notification_body.put("Level3Selection", Level3Selection);
            notification_body.put("Level4Selection", Level4Selection);

            // MenuId comes from the stored "notificationid" value.
            notification_body.accumulate("MenuId", Shared.getString("notificationid"));

            notification_body.accumulate("PublishDate", publishdate);
            notification_body.accumulate("ScheduleDetail", "");
            notification_body.accumulate("SendPushNitification", true);
            notification_body.accumulate("SendSMS", false);
            notification_body.accumulate("Title", message + "");
            notification_body.accumulate("Views", 0);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendalertarr.add(notification_body);
    }
    /**
     * Replaces each placeholder id found in the message with its resolved value; String.replace
     * changes every occurrence, so an id appearing twice is filled twice. Placeholders are applied
     * in list order, and a null list returns the message unchanged.
     */
    private String prepareMessage(String message) {
        if(update_status_action_placeholders!=null){
            for(int i=0;i<update_status_action_placeholders.size();i++){

                // A placeholder with an unset or empty value (e.g. the appointment ones when the
                // lead has no upcoming appointment) is skipped, which leaves its id text in the
                // message.
                if(update_status_action_placeholders.get(i).getValue()!=null && !(update_status_action_placeholders.get(i).getValue().equals(""))){
                    if(message.contains(update_status_action_placeholders.get(i).getId())){

                        message= message.replace(update_status_action_placeholders.get(i).getId(),update_status_action_placeholders.get(i).getValue());
                    }
                }
            }
        }
        return message;
    }

    /**
     * Copies each placeholder from the status metadata and resolves its value from the uploaded
     * lead. Staff ids become names through getUsername, the service placeholder takes the lead's
     * brand name, the appointment placeholders use only the first upcoming appointment, and
     * unrecognised ids keep the metadata's own value.
     */
    private void loadPlaceHolderValues(ReturnData returnData) {

        Lead lead = returnData.getLead();
        List<LeadUpcomingAppointment>  leadUpcomingAppointments =returnData.getLeadUpcomingAppointments();
        statusactionplaceholder statusactionplaceholder;
        // Without loaded metadata this stays null, the list below stays empty, and prepareMessage
        // then leaves messages untouched.
        List<statusactionplaceholder> statuslist = leadstatusitem != null ? leadstatusitem.getStatusActionPlaceholders() : null;
        update_status_action_placeholders = new ArrayList<>();
        if (statuslist!=null) {
            if (statuslist.size() > 0) {
                for (int i = 0; i < statuslist.size(); i++) {
                    statusactionplaceholder = new statusactionplaceholder();
                    statusactionplaceholder.setId(statuslist.get(i).getId());
                    // referrer_name and lead_co_owner both resolve to the co-owner's name.
                    if (statuslist.get(i).getId().equalsIgnoreCase("referrer_name")) {
                        statusactionplaceholder.setValue(getUsername(lead.getLeadCoOwner()));
                    }else if (statuslist.get(i).getId().equalsIgnoreCase("client_name")) {
                        String parent_name = "";
                        // When both primary contact names are empty, the name is looked up in
                        // school users by the lead's SkypeId value, or stays empty if that is
                        // empty too. Otherwise the two are joined and trimmed: first "A" with an
                        // empty last name gives "A ", trimmed to "A".
                        if (lead.getPrimaryContactFirstName().equals("") && lead.getPrimaryContactLastName().equals("")) {
                            if (!lead.getSkypeId().equals("")) {
                                parent_name = getParentName(lead.getSkypeId());
                            }
                        } else {
                            parent_name = (lead.getPrimaryContactFirstName() +" "+ lead.getPrimaryContactLastName()).toString().trim();
                        }
                        statusactionplaceholder.setValue(parent_name);
                    }  else if (statuslist.get(i).getId().equalsIgnoreCase("lead_owner")) {
                        statusactionplaceholder.setValue(getUsername(lead.getLeadOwner()));
                    }  else if (statuslist.get(i).getId().equalsIgnoreCase("lead_co_owner")) {
                        statusactionplaceholder.setValue(getUsername(lead.getLeadCoOwner()));
                    } else if (statuslist.get(i).getId().equalsIgnoreCase("service_requested")) {
                        statusactionplaceholder.setValue(lead.getBrandName());
                    } else if (statuslist.get(i).getId().equalsIgnoreCase("appointment_date")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                // The visit time is read in yyyy-MM-dd HH:mm:ss form and rewritten
                                // as dd MMM yyyy here and as HH:mm:ss for the time placeholder.
                                String date = Shared.changedateformat(leadUpcomingAppointments.get(0).getVisitDateTime(),"yyyy-MM-dd HH:mm:ss","dd MMM yyyy");
                                statusactionplaceholder.setValue(date);
                            }
                        }
                    } else if (statuslist.get(i).getId().equalsIgnoreCase("appointment_time")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                String date = Shared.changedateformat(leadUpcomingAppointments.get(0).getVisitDateTime(),"yyyy-MM-dd HH:mm:ss","HH:mm:ss");
                                statusactionplaceholder.setValue(date);
                            }
                        }

                    }  else if (statuslist.get(i).getId().equalsIgnoreCase("appointment_with")) {

                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                String withWhomName = getUsername(leadUpcomingAppointments.get(0).getWithWhomId());
                                statusactionplaceholder.setValue(withWhomName);
                            }
                        }
                    }  else if (statuslist.get(i).getId().equalsIgnoreCase("appointment_place")) {

                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                String venue = leadUpcomingAppointments.get(0).getVenue();
                                statusactionplaceholder.setValue(venue);
                            }
                        }

                    } else {
                        statusactionplaceholder.setValue(statuslist.get(i).getValue());
                    }
                    update_status_action_placeholders.add(statusactionplaceholder);
                }
            }
        }
    }
    /**
     * Case-insensitive linear search of school users by user id, returning the first match's name,
     * or "" when the list is null or holds no match.
     */
    private String getParentName(String skypeid) {
        if (schoolusersarr != null) {
            for (int i = 0; i < schoolusersarr.size(); i++) {
                if (skypeid.equalsIgnoreCase(schoolusersarr.get(i).getUserId())) {
                    return schoolusersarr.get(i).getName();

                }
            }
        }
        return "";
    }
    /**
     * Same search over staff. The "" result for an unknown id makes prepareMessage skip that
     * placeholder, so its id text stays in the message.
     */
    private String getUsername(String skypeid) {
        if (staffdetails != null) {
            for (int i = 0; i < staffdetails.size(); i++) {
                if (skypeid.equalsIgnoreCase(staffdetails.get(i).getUserId())) {
                    return staffdetails.get(i).getName();

                }
            }
        }
        return "";
    }

    /**
     * First link of the startup chain; the dialog it starts stays up through the lead status,
     * staff and school-user requests.
     */
    private void call_crmstatusaction() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<crmstatusaction>> call = apiService.getcrmstatusaction("YOUR_API_KEY", "api/v1/crm_status_action", Shared.getString("schoolId"));
        call.enqueue(new Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(Call<List<crmstatusaction>> call, Response<List<crmstatusaction>> response) {
                if (response.code() == 200) {
                    crmstatusactionList = response.body();
                    // Connectivity is checked again before the next step. If it fails, a toast is
                    // shown and the dialog is dismissed.
                    if (Functions.checkInternetConenction(Shared.activity)) {
                        call_leadstatus(false);
                    } else {
                        Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        stopProDialog();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<crmstatusaction>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Keeps a rule only when all three hold: its target status equals the uploaded status and its
     * action is sa_notify_document_upload; its actor matches the current app user's role on the
     * lead; and its recipient type matches byUser. Example: actor lead_owner while the current
     * user is the lead owner, recipient client, and byUser equal to the lead's client id, so the
     * rule is kept.
     */
    private List<crmstatusaction> getDocUploadNotificationActions(String sdstatus, String byUser) {
        Boolean ispresent, ispresent_subaction, ispresent_recipient;
        // The flags are reset again at the top of each iteration so one rule's result cannot carry
        // into the next.
        ispresent = ispresent_subaction = ispresent_recipient = false;
        String currentUserId = Shared.getString("appuserId");
        // The lead owner, co-owner and client ids come from Shared.appleaddata, set by the lead
        // list before it opens the documents.
        String leadOwner = Shared.appleaddata.getLeadOwner();
        String leadCoOwner = Shared.appleaddata.getLeadCoOwner();
        String leadClient = Shared.appleaddata.getSkypeId();

        String action_status_to, action_actor, action_value, action_recipient;
        List<crmstatusaction> selectcrmstatusactionlist = new ArrayList<>();
        action_status_to = action_actor = action_value = action_recipient = "";
        if (crmstatusactionList != null) {

            for (int i = 0; i < crmstatusactionList.size(); i++) {
                ispresent = ispresent_subaction = ispresent_recipient = false;
                action_status_to = crmstatusactionList.get(i).getStatusTo();
                action_actor = crmstatusactionList.get(i).getActor();
                action_value = crmstatusactionList.get(i).getAction();
                action_recipient = crmstatusactionList.get(i).getRecipient();

                // A rule for another status leaves all three flags false and is skipped.
                if (action_status_to.equalsIgnoreCase(sdstatus)) {
                    //Check for Sub Action to send alert
                    if (action_value.equalsIgnoreCase("sa_notify_document_upload")) {
                        ispresent = true;

                        // The actor tests compare the current app user id with the lead's roles;
                        // an unrecognised actor never matches.
                        if (action_actor.equalsIgnoreCase("lead_staff")) {
                            if (currentUserId.equalsIgnoreCase(leadOwner) || currentUserId.equalsIgnoreCase(leadCoOwner)) {
                                ispresent_subaction = true;
                            } else {
                                ispresent_subaction = false;
                            }
                        } else if (action_actor.equalsIgnoreCase("lead_owner")) {
                            if (currentUserId.equalsIgnoreCase(leadOwner)) {
                                ispresent_subaction = true;
                            } else {
                                ispresent_subaction = false;
                            }

                        } else if (action_actor.equalsIgnoreCase("lead_co_owner")) {
                            if (currentUserId.equalsIgnoreCase(leadCoOwner)) {
                                ispresent_subaction = true;
                            } else {
                                ispresent_subaction = false;
                            }

                        } else if (action_actor.equalsIgnoreCase("client")) {
                            if (currentUserId.equalsIgnoreCase(leadClient)) {
                                ispresent_subaction = true;
                            } else {
                                ispresent_subaction = false;
                            }

                        } else {
                            ispresent_subaction = false;
                        }


                        //Check for Recipient to send alert
                        if (action_recipient.equalsIgnoreCase("new_client") || action_recipient.equalsIgnoreCase("client")) {
                            // The recipient tests compare byUser, the user reported by the server
                            // for this upload, not the current app user.
                            if (byUser.equalsIgnoreCase(leadClient)) {
                                ispresent_recipient = true;
                            } else {
                                ispresent_recipient = false;
                            }

                        } else if (action_recipient.equalsIgnoreCase("referrer")) {
                            if (byUser.equalsIgnoreCase(leadCoOwner)) {
                                ispresent_recipient = true;
                            } else {
                                ispresent_recipient = false;
                            }

                        } else if (action_recipient.equalsIgnoreCase("lead_staff")) {
                            if (byUser.equalsIgnoreCase(leadOwner) || byUser.equalsIgnoreCase(leadCoOwner)) {
                                ispresent_recipient = true;
                            } else {
                                ispresent_recipient = false;
                            }

                        } else if (action_recipient.equalsIgnoreCase("lead_owner")) {
                            if (byUser.equalsIgnoreCase(leadOwner)) {
                                ispresent_recipient = true;
                            } else {
                                ispresent_recipient = false;
                            }
                        } else if (action_recipient.equalsIgnoreCase("lead_co_owner")) {
                            if (byUser.equalsIgnoreCase(leadCoOwner)) {
                                ispresent_recipient = true;
                            } else {
                                ispresent_recipient = false;
                            }
                        }else if (action_recipient.equalsIgnoreCase("specific_staff")) {
                            // An empty specific staff id text excludes the rule; otherwise it is
                            // kept when byUser appears anywhere within that text.
                            if(crmstatusactionList.get(i).getSpecificStaffIds().equalsIgnoreCase("") || !crmstatusactionList.get(i).getSpecificStaffIds().contains(byUser)){
                                ispresent_recipient = false;
                            }
                            else{
                                ispresent_recipient = true;
                            }

                        } else {
                            ispresent_recipient = false;
                        }
                    } else {
                        ispresent = false;
                    }
                }

                // All three flags must be set for the rule to be kept.
                if (ispresent && ispresent_subaction && ispresent_recipient) {
                    selectcrmstatusactionlist.add(crmstatusactionList.get(i));
                }
            }
        }


        return selectcrmstatusactionlist;

    }

    private void getSuccessMsg(Response<String> response) {
        try {
            JSONObject object = new JSONObject(response.body().toString());
            Boolean error = object.getBoolean("error");
            if (!error) {
                Toast.makeText(getApplicationContext(), "" + object.getString("message"), Toast.LENGTH_LONG).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a string as a form-data text part for the multipart upload.
     */
    private RequestBody createPartFromString(String stringData) {
        return RequestBody.create(MultipartBody.FORM, stringData);
    }
    /**
     * The dialog is created lazily on Shared.activity and cannot be cancelled by the user; later
     * calls only re-show it when hidden, so chained requests reuse one dialog instead of stacking
     * several.
     */
    public void startProDialog() {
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

    /**
     * Does nothing when the dialog was never created or is already hidden, so several failure
     * paths may call it without harm.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Clearing the metadata first means a failed fetch leaves it null, so the next status tap
     * retries the load. The boolean argument is not read here.
     */
    private void call_leadstatus(boolean show) {

        leadstatusitem = null;
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist("YOUR_API_KEY", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                if (response.code() == 200) {

                    leadstatusitem = response.body();
                    // Staff are fetched only after the metadata arrives, and school users only
                    // after staff, so the dialog stays up across all three.
                    call_getallstaff();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {

                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void call_getallstaff() {
        // The empty list is replaced by the response body on 200; after a failure it stays empty
        // and every name lookup returns "".
        staffdetails = new ArrayList<>();
        startProDialog();
        String schoolid = Shared.getString("schoolId");
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(schoolid);
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    staffdetails = response.body();
                    call_getschoolusers();

                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void call_getschoolusers() {
        // Same pattern for school users, which getParentName searches.
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> call = apiService.getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    // End of the chain on success, so the shared dialog is dismissed here.
                    stopProDialog();
                    schoolusersarr = response.body();


                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewleaddoc.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Shows a non-cancelable list of lead statuses built by leaddocstatusadapter. Tapping a row
     * stores that status's value and shows it on the selector; Cancel closes the dialog without
     * changing the selection.
     */
    private void statusalert(leadstatusdata data) {
        final Dialog myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setCancelable(false);
        myDialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) myDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = (ListView) myDialog.findViewById(R.id.lv_list);
        leaddocstatusadapter dg = new leaddocstatusadapter(this, data);
        lv_list.setAdapter(dg);


        Button btncancel = (Button) myDialog.findViewById(R.id.btncancel);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                // Row position is used as an index into the metadata's status list, which relies
                // on the adapter listing statuses in that same order.
                stritemStatus = data.getLeadStatus().get(position).getValue();
                tv_leadstatusselect.setText(stritemStatus);
                myDialog.dismiss();
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }
    /**
     * Turns a rule's recipient type into user ids from the lead, checking only recipient types
     * listed in the metadata. Client types give the lead's SkypeId value, referrer and
     * lead_co_owner give the co-owner, lead_owner the owner, and lead_staff both. A type missing
     * from the metadata yields an empty list, and a type listed twice adds its ids twice.
     */
    private List<String> getRecipientIds(Lead lead, String sub_action_recipient) {

        List<String> recipient_list = new ArrayList<>();
        List<statusrecipient> recipients = leadstatusitem != null ? leadstatusitem.getStatusRecipients() : null;
        if (recipients != null) {
            if (recipients.size() > 0) {
                for (int i = 0; i < recipients.size(); i++) {
                    statusrecipient recipient_data = recipients.get(i);

                    if (recipient_data.getId().equalsIgnoreCase("new_client") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        recipient_list.add(lead.getSkypeId());

                    } else if (recipient_data.getId().equalsIgnoreCase("client") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        recipient_list.add(lead.getSkypeId());

                    } else if (recipient_data.getId().equalsIgnoreCase("referrer") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        recipient_list.add(lead.getLeadCoOwner());

                    } else if (recipient_data.getId().equalsIgnoreCase("lead_staff") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {

                        recipient_list.add(lead.getLeadOwner());
                        recipient_list.add(lead.getLeadCoOwner());
                    } else if (recipient_data.getId().equalsIgnoreCase("lead_owner") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        recipient_list.add(lead.getLeadOwner());

                    } else if (recipient_data.getId().equalsIgnoreCase("lead_co_owner") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        recipient_list.add(lead.getLeadCoOwner());

                    } else if (recipient_data.getId().equalsIgnoreCase("lead_group") && recipient_data.getId().equalsIgnoreCase(sub_action_recipient)) {
                        // Members of the lead's group; falls back to owner and co-owner
                        int groupid = 0;
                        // The lead's group is found by comparing each group's value text with the
                        // lead's group field, taking the first match's id. A groupid of 0, from no
                        // match or a non-positive id, falls back to owner and co-owner. When
                        // members are listed but none carry that group id, this branch adds
                        // nothing.
                        List<leadgroup> leagrouplist = leadstatusitem.getLeadGroup();

                        if (leagrouplist != null) {
                            if (leagrouplist.size() > 0) {
                                for (int g = 0; g < leagrouplist.size(); g++) {
                                    if (leagrouplist.get(g).getValue().equalsIgnoreCase(lead.getLeadGroup())) {
                                        groupid = leagrouplist.get(g).getId();
                                        break;
                                    }

                                }
                                if (groupid > 0) {
                                    List<groupmembers> grouplist = leadstatusitem.getGroupmembers();

                                    if (grouplist != null) {
                                        if (grouplist.size() > 0) {

                                            for (int j = 0; j < grouplist.size(); j++) {

                                                if (groupid == grouplist.get(j).getGroup_id()) {

                                                    recipient_list.add(grouplist.get(j).getMember_id());
                                                }
                                            }
                                        } else {
                                            recipient_list.add(lead.getLeadOwner());
                                            recipient_list.add(lead.getLeadCoOwner());
                                        }
                                    } else {
                                        recipient_list.add(lead.getLeadOwner());
                                        recipient_list.add(lead.getLeadCoOwner());
                                    }

                                } else {
                                    recipient_list.add(lead.getLeadOwner());
                                    recipient_list.add(lead.getLeadCoOwner());
                                }


                            } else {
                                recipient_list.add(lead.getLeadOwner());
                                recipient_list.add(lead.getLeadCoOwner());
                            }
                        } else {
                            recipient_list.add(lead.getLeadOwner());
                            recipient_list.add(lead.getLeadCoOwner());
                        }
                    }
                }

            }
        }
        return recipient_list;
    }
    /**
     * Appends a red asterisk after the label text; for "Lead Status ", which is 12 characters
     * long, the span covers offsets 12 to 13, the asterisk alone.
     */
    private void sethinttext_sign(AppCompatTextView tv, String hint) {
        builder = new SpannableStringBuilder();
        builder.append(hint);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }
}
