/*
 * Runs one screen that creates a CRM lead or, when launched in update mode, edits the lead held in
 * Shared.updatelead. onCreate starts a chain of requests: status actions, then lead status
 * metadata, then staff, then school users. Each link starts the next only on HTTP 200, and the
 * results fill the picker dialogs and the default choices. On submit, an existing client goes
 * straight to call_add_newlead. A new client first passes through pattern lookup, auto id, parent
 * registration and student creation. When the server reports a status change, notification bodies
 * are built from the matching status actions and posted, and the screen closes.
 */
package com.valralix.decorgroup.gravitywealth.ui.adminaddlead;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.Lead;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.LeadUpcomingAppointment;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.ReturnData;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.groupmembers;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadgroup;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusactionplaceholder;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusrecipient;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.schoolpatterndata;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.suburblist;
import com.valralix.decorgroup.gravitywealth.network.response.userinforesponse.userinforesponse;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadmultistatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;
import com.valralix.decorgroup.valralix.ui.register.adapter.SuburbListAdapter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class addnewlead extends AppCompatActivity implements View.OnClickListener {

    /**
     * One progress dialog is shared by every request on this screen; it is created on first use
     * and then shown and dismissed again as each request starts and ends.
     */
    private ProgressDialog progressDialog;
    RelativeLayout rlback;
    AppCompatButton btnsubmit;
    AppCompatEditText et_servicerequest, et_client_fname, et_client_lname, et_salescomment, et_clientcomment;
    AppCompatTextView tv_leadstatusselect, tv_leadstatus, tv_deliverystatus, tv_lead_group,
            tv_servicerequest, tv_ratting, tv_leadowners, tv_lead_co_owners, tv_lead_source, tv_salescomment, tv_clientcomment,
            tv_client, tv_Sharing, tv_select_state, tv_client_fname, tv_client_lname, tv_mobilenumber, tv_title;
    AppCompatTextView tv_deliverystatusselect, tv_rattingselect, tv_leadownersselect, tv_lead_co_ownersselect,
            tv_lead_leadgroupsselect, tv_lead_leadsourceselect, tv_lead_clientselect,
            tv_sharingselect, tv_eta_date;
    AppCompatEditText txtemail, txtzipcode, txtaddress, txtmobno;
    AppCompatAutoCompleteTextView txtsuburb;
    ApiInterface apiService;

    String stritemStatus = "";
    /**
     * Holds the user ids split from the lead's saved SharedWith text in update mode. The share
     * picker uses them to pre-tick staff members the first time it builds its list.
     */
    private List<String> updateselectshare;
    /**
     * Formats the default ETA as year-month-day, which matches the format onDateSet builds from
     * the picker.
     */
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Current selections that are sent with the lead. Status, delivery status, group, rating and
     * source hold the metadata display value. Owner, co-owner and client hold user ids. lead_share
     * holds comma-joined staff ids or "all". An empty string means nothing has been chosen, and
     * submit refuses an empty status, rating, owner or co-owner.
     */
    String lead_status = "",
            delivery_status = "",
            lead_group = "",
            lead_rating = "",
            lead_source = "",
            status_actions = "",
            status_actors = "",
            status_recipients = "",
            lead_owner = "",
            lead_co_owner = "",
            lead_share = "",
            lead_client = "", lead_id = "";

    /**
     * Starting date for the ETA picker, recomputed on each opening by showdatepiker.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;
    leadstatusadapter adapter, state_adapter;
    leadmultistatusadapter multiselectionitemadapter;
    /**
     * Display strings for the single-choice picker that is open. They are rebuilt on every opening
     * in the same order as the source list, so a tapped position indexes that source list
     * directly.
     */
    private List<String> dataarr;
    /**
     * Share picker rows. The list is built lazily once and then kept, so ticks made in one opening
     * are still there in the next.
     */
    private List<multileadstatus> multidataarr;
    /**
     * Lead metadata response. It supplies statuses, delivery statuses, groups, ratings, sources,
     * status recipients, placeholders and group members to the pickers and to notification
     * building.
     */
    leadstatusdata leadstatusitem;
    /**
     * strAutoID receives the "code" value from the auto id request and is later sent as the
     * student identity and StudentId.
     */
    String strPrefix, strAutoID;
    /**
     * Raw response text of the most recent AsyncTask request, or the simple class name of the
     * exception it hit.
     */
    String responseform;
    /**
     * Last successful add-lead response; goback shows its message, so it must be set before any
     * path reaches goback.
     */
    addleadsuccess addleadsuccessdata;
    String lead_primary_contact_first_name = "", lead_primary_contact_last_name = "",
            lead_owner_name = "",
            lead_co_owner_name = "";
    /**
     * Scratch offsets and builder used only inside sethinttext_sign to place the red asterisk.
     */
    int startpoint, endpoint;
    SpannableStringBuilder builder;
    /**
     * ETA value sent with the lead. In create mode it is today's date or the picked date. In
     * update mode it starts as the lead's stored ETA text, unchanged.
     */
    String leadetadate = "";
    /**
     * Status action rules loaded first in the chain; runOnStatusChange scans them after a
     * successful save.
     */
    List<crmstatusaction> crmstatusactionList;
    /**
     * Notification JSON bodies collected by parametersWithMessage and posted together by
     * SendAllNotification.
     */
    List<JSONObject> sendalertarr;
    /**
     * Placeholder ids with values resolved for the saved lead; prepareMessage uses them to fill
     * message templates.
     */
    List<statusactionplaceholder> update_status_action_placeholders;
    /**
     * Staff list used by the owner, co-owner and share pickers, for name lookups, and for the
     * role-based extra recipients.
     */
    List<staffdetails> staffdetails;
    /**
     * True when the launching intent asked for update mode; it switches SetData on and changes how
     * the staff and school user responses are applied.
     */
    Boolean isupdata = false;

    /**
     * State picker dialog, built once in getStateList and only shown on later taps.
     */
    Dialog state_dialog;
    private List<String> state_list;
    SuburbListAdapter suburbListAdapter;
    List<suburblist> suburblistList;
    /**
     * Index and code of the state last picked in the dialog; the request bodies read the state
     * from the label text instead.
     */
    int select_state = -1;
    String select_state_name = "";

    /**
     * Points Shared.activity back at this screen whenever it resumes, because the progress dialog
     * and the connectivity checks are given that activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    /**
     * Views are bound before SetData runs because SetData writes into them. The metadata chain
     * starts only when a connection is reported; the state list and suburb lookup run in either
     * case.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addlead);
        Shared.activity = this;
        Intent intent = getIntent();
        // The extra is read under the key "isupate" exactly as written, so the sender must use
        // that same key. A missing extra means create mode.
        isupdata = intent.getBooleanExtra("isupate", false);
        initview();
        if (isupdata) {
            SetData();
        } else {
            // Create mode: an empty lead id is sent, and the ETA defaults to today's date in
            // server format.
            lead_id = "";
            Date date1 = new Date();
            leadetadate = serverdateFormat.format(date1);
            tv_eta_date.setText(leadetadate);
        }
        if (Functions.checkInternetConenction(Shared.activity)) {
            call_crmstatusaction();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        getStateList();
        call_aba_zip_lookup();
    }

    /**
     * Copies the lead from Shared.updatelead into the selection fields and views. Owner, co-owner
     * and client labels are filled later, once the staff and school user lists arrive, because
     * only ids are known here. The method ends by loading the client's contact details into the
     * client fields.
     */
    private void SetData() {
        tv_title.setText("Update Lead");
        if (Shared.updatelead.getLeadEta() != null) {
            String leadeat;
            // The label shows only the date part of the stored date-time, while leadetadate keeps
            // the full stored text. An untouched ETA is therefore sent back in its original form.
            leadeat = Shared.changedateformat(Shared.updatelead.getLeadEta(), "yyyy-MM-dd HH:mm:ss", " yyyy-MM-dd");
            tv_eta_date.setText(leadeat);
            leadetadate = Shared.updatelead.getLeadEta();
        }

        lead_id = "" + Shared.updatelead.getId();
        lead_status = Shared.updatelead.getLeadStatus();
        delivery_status = Shared.updatelead.getDeliveryStatus();
        lead_group = Shared.updatelead.getLeadGroup();
        lead_rating = Shared.updatelead.getRating();
        lead_source = Shared.updatelead.getLeadSource();
        lead_share = Shared.updatelead.getSharedWith() + "";
        lead_share = Shared.updatelead.getSharedWith() + "";
        // A null contact name becomes an empty string, so the checks below leave the text box
        // blank instead of writing into it.
        lead_primary_contact_first_name = Shared.updatelead.getPrimaryContactFirstName() == null ? "" : Shared.updatelead.getPrimaryContactFirstName() + "";
        lead_primary_contact_last_name = Shared.updatelead.getPrimaryContactLastName() == null ? "" : Shared.updatelead.getPrimaryContactLastName() + "";
        if (lead_primary_contact_first_name != null && !lead_primary_contact_first_name.toString().equalsIgnoreCase("")) {
            et_client_fname.setText(lead_primary_contact_first_name);
            et_client_fname.setSelection(et_client_fname.getText().toString().trim().length());
        }
        if (lead_primary_contact_last_name != null && !lead_primary_contact_last_name.toString().equalsIgnoreCase("")) {
            et_client_lname.setText(lead_primary_contact_last_name);
            et_client_lname.setSelection(et_client_lname.getText().toString().trim().length());
        }

        if (lead_status != null) {
            tv_leadstatusselect.setText(lead_status);
        }
        if (lead_status != null) {
            tv_leadstatusselect.setText(lead_status);
        }
        if (delivery_status != null) {
            tv_deliverystatusselect.setText(delivery_status);
        }
        if (lead_group != null) {
            tv_lead_leadgroupsselect.setText(lead_group);
        }
        if (lead_rating != null) {
            tv_rattingselect.setText(lead_rating);
        }
        if (lead_source != null) {
            tv_lead_leadsourceselect.setText(lead_source);
        }
        // Splits the saved sharing text on commas to count and remember the shared ids. For
        // example, "id1,id2" gives two entries and the label "Select (2)". Empty text leaves the
        // list empty and the label untouched.
        updateselectshare = new ArrayList<>();
        if (lead_share != null && !lead_share.equals("")) {
            String[] arraysharepublic;
            arraysharepublic = lead_share.split(",");

            for (int i = 0; i < arraysharepublic.length; i++) {
                updateselectshare.add(arraysharepublic[i]);
            }
            if (updateselectshare.size() != 0) {
                tv_sharingselect.setText("Select (" + updateselectshare.size() + ")");
            }
        }
        lead_owner = Shared.updatelead.getLeadOwner() == null ? "" : Shared.updatelead.getLeadOwner() + "";
        lead_co_owner = Shared.updatelead.getLeadCoOwner() == null ? "" : Shared.updatelead.getLeadCoOwner() + "";
        lead_client = Shared.updatelead.getSkypeId() + "";
        et_servicerequest.setText(Shared.updatelead.getBrandName());
        et_clientcomment.setText(Shared.updatelead.getClientComments());
        et_salescomment.setText(Shared.updatelead.getSalesComments());

        // Client comments may be stored as a JSON object. For {"comment":"Call later"} the box
        // shows "Call later". Other text is shown as is, and a null or empty comment shows "-". A
        // JSON parse error leaves the raw text that was set just above.
        if (Shared.updatelead.getClientComments() != null && !Shared.updatelead.getClientComments().equals("")) {
            String clientcomment = Shared.updatelead.getClientComments();
            if (clientcomment.startsWith("{") && clientcomment.endsWith("}")) {
                JSONObject clientcommentjson = null;
                try {
                    clientcommentjson = new JSONObject(clientcomment);
                    et_clientcomment.setText(clientcommentjson.getString("comment"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                et_clientcomment.setText(clientcomment);
            }
        } else {
            et_clientcomment.setText("-");
        }
        getuserinfo(lead_client);
    }

    /**
     * Binds every view, marks the always-required labels with a red asterisk, and routes all taps
     * to onClick. The radio group decides whether submit treats the client as existing or
     * registers a new one.
     */
    private void initview() {
        rg_exitsclient = ((RadioGroup) findViewById(R.id.rg_exitsclient));

        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_eta_date = (AppCompatTextView) findViewById(R.id.tv_eta_date);
        tv_leadstatusselect = (AppCompatTextView) findViewById(R.id.tv_leadstatusselect);
        tv_leadstatus = (AppCompatTextView) findViewById(R.id.tv_leadstatus);
        tv_servicerequest = (AppCompatTextView) findViewById(R.id.tv_servicerequest);
        tv_deliverystatus = (AppCompatTextView) findViewById(R.id.tv_deliverystatus);
        tv_ratting = (AppCompatTextView) findViewById(R.id.tv_ratting);
        tv_leadowners = (AppCompatTextView) findViewById(R.id.tv_leadowners);
        tv_lead_co_owners = (AppCompatTextView) findViewById(R.id.tv_lead_co_owners);
        tv_lead_group = (AppCompatTextView) findViewById(R.id.tv_lead_group);
        tv_lead_source = (AppCompatTextView) findViewById(R.id.tv_lead_source);
        tv_client = (AppCompatTextView) findViewById(R.id.tv_client);
        tv_salescomment = (AppCompatTextView) findViewById(R.id.tv_salescomment);
        tv_clientcomment = (AppCompatTextView) findViewById(R.id.tv_clientcomment);
        tv_Sharing = (AppCompatTextView) findViewById(R.id.tv_Sharing);
        tv_select_state = (AppCompatTextView) findViewById(R.id.tv_select_state);
        tv_client_fname = (AppCompatTextView) findViewById(R.id.tv_client_fname);
        tv_client_lname = (AppCompatTextView) findViewById(R.id.tv_client_lname);
        tv_mobilenumber = (AppCompatTextView) findViewById(R.id.tv_mobilenumber);
        txtsuburb = (AppCompatAutoCompleteTextView) findViewById(R.id.txtsuburb);
        txtzipcode = (AppCompatEditText) findViewById(R.id.txtzipcode);
        txtmobno = (AppCompatEditText) findViewById(R.id.txtmobno);
        txtaddress = (AppCompatEditText) findViewById(R.id.txtaddress);
        txtemail = (AppCompatEditText) findViewById(R.id.txtemail);

        tv_deliverystatusselect = (AppCompatTextView) findViewById(R.id.tv_deliverystatusselect);
        tv_rattingselect = (AppCompatTextView) findViewById(R.id.tv_rattingselect);
        tv_leadownersselect = (AppCompatTextView) findViewById(R.id.tv_leadownersselect);
        tv_lead_co_owners = (AppCompatTextView) findViewById(R.id.tv_lead_co_owners);
        tv_lead_co_ownersselect = (AppCompatTextView) findViewById(R.id.tv_lead_co_ownersselect);
        tv_lead_leadgroupsselect = (AppCompatTextView) findViewById(R.id.tv_lead_leadgroupsselect);
        tv_lead_leadsourceselect = (AppCompatTextView) findViewById(R.id.tv_lead_leadsourceselect);
        tv_lead_clientselect = (AppCompatTextView) findViewById(R.id.tv_lead_clientselect);
        tv_sharingselect = (AppCompatTextView) findViewById(R.id.tv_sharingselect);
        et_servicerequest = (AppCompatEditText) findViewById(R.id.et_servicerequest);
        et_salescomment = (AppCompatEditText) findViewById(R.id.et_salescomment);
        et_clientcomment = (AppCompatEditText) findViewById(R.id.et_clientcomment);
        et_client_fname = (AppCompatEditText) findViewById(R.id.et_client_fname);
        et_client_lname = (AppCompatEditText) findViewById(R.id.et_client_lname);

        sethinttext_sign(tv_leadstatus, "Lead Status ");
        sethinttext_sign(tv_ratting, "Rating ");
        sethinttext_sign(tv_leadowners, "Lead Owners ");
        sethinttext_sign(tv_lead_co_owners, "Lead Co-Owner ");

        btnsubmit = (AppCompatButton) findViewById(R.id.btnsubmit);
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        tv_leadstatusselect.setOnClickListener(this);
        tv_deliverystatusselect.setOnClickListener(this);
        tv_rattingselect.setOnClickListener(this);
        tv_lead_leadgroupsselect.setOnClickListener(this);
        tv_lead_leadsourceselect.setOnClickListener(this);
        tv_lead_co_ownersselect.setOnClickListener(this);
        tv_leadownersselect.setOnClickListener(this);
        tv_sharingselect.setOnClickListener(this);
        tv_lead_clientselect.setOnClickListener(this);
        tv_eta_date.setOnClickListener(this);
        tv_select_state.setOnClickListener(this);

        // radio1: existing client, radio2: new client (name and mobile become required)
        rg_exitsclient.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Existing client: the name and mobile labels lose their asterisk, and all
                    // client fields and the chosen client id are cleared so stale data from the
                    // other mode is not sent.
                    case R.id.radio1:
                        tv_client_fname.setText("Client First Name");
                        tv_client_lname.setText("Client Last Name");
                        tv_mobilenumber.setText("Mobile No.");
                        et_client_fname.setText("");
                        et_client_lname.setText("");
                        txtmobno.setText("");
                        txtemail.setText("");
                        txtaddress.setText("");
                        tv_select_state.setText("");
                        tv_lead_clientselect.setText("");
                        txtsuburb.setText("");
                        lead_client = "";
                        isExitClient = true;

                        break;
                    // New client: name and mobile become required, and every client field and the
                    // chosen client id are cleared. Submit will then register the client before
                    // adding the lead.
                    case R.id.radio2:
                        sethinttext_sign(tv_client_fname, "Client First Name ");
                        sethinttext_sign(tv_client_lname, "Client Last Name ");
                        sethinttext_sign(tv_mobilenumber, "Mobile No. ");
                        et_client_fname.setText("");
                        et_client_lname.setText("");
                        txtmobno.setText("");
                        txtemail.setText("");
                        txtaddress.setText("");
                        tv_select_state.setText("");
                        tv_lead_clientselect.setText("");
                        txtsuburb.setText("");
                        lead_client = "";
                        isExitClient = false;
                        break;
                }
            }
        });
    }

    /**
     * Radio group that switches between existing and new client; its listener is set in initview.
     */
    RadioGroup rg_exitsclient;

    /**
     * Starts as true, so until the new-client option is picked, submit skips the name and mobile
     * checks and adds the lead directly.
     */
    Boolean isExitClient = true;

    /**
     * Dispatches by comparing the tapped view with the stored fields. Submit validation stops at
     * the first failing rule and shows one toast. Each picker goes through statusalert, which
     * refuses to open until its data has loaded.
     */
    @Override
    public void onClick(View v) {
        if (rlback == v) {
            finish();
        } else if (btnsubmit == v) {
            if (lead_status.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Lead Status", Toast.LENGTH_LONG).show();
            } else if (lead_rating.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Lead Rating", Toast.LENGTH_LONG).show();
            } else if (lead_owner.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Lead Owner", Toast.LENGTH_LONG).show();
            } else if (lead_co_owner.equals("")) {
                Toast.makeText(getApplicationContext(), "Select Lead Co-Owner", Toast.LENGTH_LONG).show();
            }
            else if (isExitClient) {
                call_add_newlead();
            }
            else if (et_client_fname.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Enter Client First Name", Toast.LENGTH_LONG).show();
            } else if (et_client_lname.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Enter Client Last Name", Toast.LENGTH_LONG).show();
            } else if (txtmobno.getText().toString().equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), "Enter Client Mobile No", Toast.LENGTH_LONG).show();
            } else {
                // A new client passes the name and mobile checks and then starts the registration
                // chain, which ends in call_add_newlead.
                call_schoolpatterndata();
            }
        } else if (tv_leadstatusselect == v) {
            statusalert("lead_status");
        } else if (tv_deliverystatusselect == v) {
            statusalert("delivery_status");
        } else if (tv_rattingselect == v) {
            statusalert("lead_rating");
        } else if (tv_lead_leadgroupsselect == v) {
            statusalert("lead_group");
        } else if (tv_lead_leadsourceselect == v) {
            statusalert("lead_source");
        } else if (tv_lead_co_ownersselect == v) {
            statusalert("lead_co_owner");
        } else if (tv_leadownersselect == v) {
            statusalert("lead_owner");
        } else if (tv_sharingselect == v) {
            statusalert("lead_share");
        } else if (tv_lead_clientselect == v) {
            statusalert("lead_client");
        } else if (tv_eta_date == v) {
            showdatepiker();
        } else if (v == tv_select_state) {
            if (state_dialog != null) {
                state_dialog.show();
            }
        }
    }

    /**
     * Opens the ETA picker preset to tomorrow. Calendar rolls the date over, so the last day of a
     * month opens on the first of the next. The picked date replaces both the label and the value
     * that will be sent.
     */
    private void showdatepiker() {
        Calendar today = Calendar.getInstance();
        today.add(Calendar.DATE, 1);
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH);
        mDay = today.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months count from zero, so one is added before padding. Month
                        // index 2 with day 5 gives "-03-05" after the year.
                        leadetadate = year + "-"
                                + (checkDigit(monthOfYear + 1))
                                + "-"
                                + checkDigit(dayOfMonth);
                        tv_eta_date.setText(leadetadate);
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }

    /**
     * Left-pads single digits so dates keep two-digit fields. For example, 7 gives "07" and 12
     * gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);

    }

    /**
     * Reuses the single dialog instead of stacking new ones, so every link of a request chain can
     * call this safely. The dialog cannot be cancelled by the user and is built against
     * Shared.activity.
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
     * Dismisses only when the dialog exists and is visible, so repeated calls from several
     * callbacks do nothing extra.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Collects every field, wraps each as a text form part, and posts the lead. On HTTP 200 with
     * no error flag, the response goes to checksuccessdata. Any other outcome only dismisses the
     * dialog and leaves the user on the screen with the entries intact. The state part takes the
     * state label's text, and the constant "full" is sent as the client data flag.
     */
    private void call_add_newlead() {
        startProDialog();
        String et_client_fnametxt = et_client_fname.getText().toString().equals("") ? "" : et_client_fname.getText().toString();
        String et_client_lnametxt = et_client_lname.getText().toString().equals("") ? "" : et_client_lname.getText().toString();
        String et_salescommenttxt = et_salescomment.getText().toString().equals("") ? "" : et_salescomment.getText().toString();
        String et_clientcommenttxt = et_clientcomment.getText().toString().equals("") ? "" : et_clientcomment.getText().toString();
        String servicerequest = et_servicerequest.getText().toString().equals("") ? "" : et_servicerequest.getText().toString();
        String str_email = txtemail.getText().toString().trim();
        String str_mobile = txtmobno.getText().toString().trim();
        String str_address = txtaddress.getText().toString().trim();
        String str_suburb = txtsuburb.getText().toString().trim();
        String str_state = tv_select_state.getText().toString().trim();
        String str_zipcode = txtzipcode.getText().toString().trim();

        RequestBody strlead_id = createPartFromString("" + lead_id);
        RequestBody strlead_status = createPartFromString("" + lead_status);
        RequestBody strdelivery_status = createPartFromString("" + delivery_status);
        RequestBody strlead_rating = createPartFromString("" + lead_rating);
        RequestBody strlead_owner = createPartFromString("" + lead_owner);
        RequestBody strlead_co_owner = createPartFromString("" + lead_co_owner);
        RequestBody strlead_group = createPartFromString("" + lead_group);
        RequestBody strlead_source = createPartFromString("" + lead_source);
        RequestBody strservicerequest = createPartFromString("" + servicerequest);
        RequestBody strlead_client = createPartFromString("" + lead_client);
        RequestBody strschoolId = createPartFromString("" + Shared.getString("schoolId"));
        RequestBody strappuserId = createPartFromString("" + Shared.getString("appuserId"));
        RequestBody strsalescomment = createPartFromString("" + et_salescommenttxt);
        RequestBody strclientcomment = createPartFromString("" + et_clientcommenttxt);
        RequestBody strlead_share = createPartFromString("" + lead_share);
        RequestBody strclientfname = createPartFromString("" + et_client_fnametxt);
        RequestBody strclientlname = createPartFromString("" + et_client_lnametxt);
        RequestBody strclientmobile = createPartFromString("" + str_mobile);
        RequestBody strclientemail = createPartFromString("" + str_email);
        RequestBody strclientaddress = createPartFromString("" + str_address);
        RequestBody strclientsuburb = createPartFromString("" + str_suburb);
        RequestBody strclientstate = createPartFromString("" + str_state);
        RequestBody strclientzipcode = createPartFromString("" + str_zipcode);
        RequestBody strclientdatafullpartial = createPartFromString("full");
        RequestBody strlead_eta = createPartFromString("" + leadetadate);

        // finally, execute the request
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String key = "YOUR_API_AUTH_TOKEN";
        String apiendpoint = "/api/v1/crm_owner";
        apiService.addnewlead(key, apiendpoint, strlead_id, strlead_status, strdelivery_status, strlead_rating,
                strlead_owner, strlead_co_owner, strlead_group, strlead_source, strservicerequest, strlead_client, strschoolId, strappuserId,
                strsalescomment, strclientcomment, strlead_share, strclientfname, strclientlname, strclientmobile, strclientemail, strclientaddress, strclientsuburb, strclientstate, strclientzipcode, strclientdatafullpartial, strlead_eta).enqueue(new Callback<addleadsuccess>() {
            @Override
            public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                stopProDialog();
                if (response.code() == 200) {
                    addleadsuccessdata = response.body();
                    if (!addleadsuccessdata.getError()) {
                        checksuccessdata(addleadsuccessdata);
                    }
                }
            }

            @Override
            public void onFailure(Call<addleadsuccess> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * A response without return data has nothing to drive notifications, so its message is shown
     * and the screen closes. Otherwise the status change logic decides what happens next.
     */
    private void checksuccessdata(addleadsuccess addleadsuccessdata) {
        if (addleadsuccessdata.getReturnData() != null) {
            runOnStatusChange(addleadsuccessdata.getReturnData());
        } else {
            Toast.makeText(getApplicationContext(), addleadsuccessdata.getMessage() + "", Toast.LENGTH_LONG).show();
            goback();
        }

    }

    /**
     * First link of the loading chain. On 200 the status action rules are stored and lead metadata
     * is requested next. A non-200 reply or a failure ends the chain with the dialog dismissed,
     * and later pickers then report that no data is available.
     */
    private void call_crmstatusaction() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String key = "YOUR_API_AUTH_TOKEN";
        String apiendpoint = "api/v1/crm_status_action";
        String qryid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        apiService.getcrmstatusaction(key, apiendpoint, qryid).enqueue(new Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(Call<List<crmstatusaction>> call, Response<List<crmstatusaction>> response) {
                if (response.code() == 200) {
                    crmstatusactionList = response.body();
                    if (Functions.checkInternetConenction(Shared.activity)) {
                        call_leadstatus(false);
                    } else {
                        Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        stopProDialog();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<crmstatusaction>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Runs after a successful save. When the server reports a changed status, placeholders are
     * resolved and each rule is tested. Every matching rule adds one notification body, and the
     * screen closes at once if no rule matched. When the status did not change, the message is
     * shown and the screen closes.
     */
    private void runOnStatusChange(ReturnData re) {
        sendalertarr = new ArrayList<>();
        if (re.getStatusChanged()) {
            loadPlaceHolderValues(re);

            if (crmstatusactionList != null) {
                if (crmstatusactionList != null) {
                    if (crmstatusactionList.size() > 0) {
                        for (int j = 0; j < crmstatusactionList.size(); j++) {
                            crmstatusaction item = crmstatusactionList.get(j);
                            // All comparisons ignore case. A rule matches when its from-status is
                            // empty (any old status) or equals the old status, its to-status
                            // equals the new one, its action is one of the three notification
                            // kinds, and its actor is system_app or system_portal_app. For
                            // example, from "" to "Won" with sa_send_notification and system_app
                            // matches every change into "Won".
                            if ((item.getStatusFrom().equalsIgnoreCase("") || item.getStatusFrom().equalsIgnoreCase(re.getOldStatus())) && item.getStatusTo().equalsIgnoreCase(re.getNewStatus()) && (item.getAction().equalsIgnoreCase("sa_send_notification") || item.getAction().equalsIgnoreCase("sa_appointment_notification") || item.getAction().equalsIgnoreCase("sa_appointment_reminder")) && (item.getActor().equalsIgnoreCase("system_app") || item.getActor().equalsIgnoreCase("system_portal_app"))) {

                                String smessage = "";
                                if (item.getMessageText() != null) {
                                    smessage = prepareMessage(item.getMessageText());
                                }
                                List<String> recipients = getRecipientIds(re.getLead(), item.getRecipient());
                                // A plain notification is published at once, stamped with the
                                // current time in the T-separated format.
                                if (item.getAction().equalsIgnoreCase("sa_send_notification")) {
                                    parametersWithMessage(smessage, recipients, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"), false);

                                } else if (item.getAction().equalsIgnoreCase("sa_appointment_notification")) {
                                    if (re.getLeadUpcomingAppointments() != null && re.getLeadUpcomingAppointments().size() > 0) {
                                        parametersWithMessage(smessage, recipients, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"), false);
                                    }
                                } else if (item.getAction().equalsIgnoreCase("sa_appointment_reminder")) {
                                    if (re.getLeadUpcomingAppointments() != null && re.getLeadUpcomingAppointments().size() > 0) {
                                        // scheduled reminder 24 hours before the first upcoming appointment
                                        Date publishdate2 = Shared.stringtodate(re.getLeadUpcomingAppointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(publishdate2);
                                        // Subtracting 24 hours from a visit at 10:00:00 gives a
                                        // reminder at 10:00:00 on the previous day. The scheduled
                                        // flag is true, and this time uses the space-separated
                                        // format.
                                        calendar.add(Calendar.HOUR_OF_DAY, -24);
                                        parametersWithMessage(smessage, recipients, Shared.datetostring(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"), true);
                                    }
                                }
                            }
                        }
                        if (sendalertarr.size() == 0) {
                            goback();
                        } else {
                            SendAllNotification();
                        }
                    } else {
                        goback();
                    }
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), addleadsuccessdata.getMessage() + "", Toast.LENGTH_LONG).show();
            goback();
        }

    }

    /**
     * Sends every collected body at once. Only the body added last carries the last-item flag, so
     * the screen closes when that request returns 200, whatever the other requests have returned
     * by then.
     */
    private void SendAllNotification() {
        startProDialog();
        for (int index = 0; index < sendalertarr.size(); index++) {
            Boolean isLastItem = false;
            if (index == sendalertarr.size() - 1) {
                isLastItem = true;
                call_send_notification(sendalertarr.get(index).toString(), isLastItem);
            } else {
                call_send_notification(sendalertarr.get(index).toString(), isLastItem);
            }
        }
    }

    /**
     * Builds one notification body and appends it to sendalertarr. The recipients go into
     * Level4Selection, and the three other levels stay empty. A scheduled body is stored inactive
     * with IsScheduled true, and an immediate one is active with IsScheduled false. The message
     * fills both Title and Description, and the menu id comes from the stored "notificationid"
     * value.
     */
    private void parametersWithMessage(String message, List<String> recipients, String scheduledatetime, Boolean isredular) {
        Date date = new Date();
        String createdServerDate = Shared.publishdatetostring(date, "yyyy-MM-dd'T'HH:mm:ss");
        String modifySeverdate = Shared.publishdatetostring(date, "yyyy-MM-dd'T'HH:mm:ss");
        JSONObject notification_body = null;
        JSONArray itemsArray = new JSONArray();
        Boolean issearch = false;
        // The rule's own recipients are copied first. The staff loop below then adds the
        // role-based extra recipients.
        for (int i = 0; i < recipients.size(); i++) {
            itemsArray.put(recipients.get(i));
        }
        // staff with this role always get the notification, unless already a recipient
        for (int k = 0; k < staffdetails.size(); k++) {
            // Each staff member with the fixed role id is added unless a case-insensitive match is
            // already among the rule's recipients. For example, recipients [u1] plus role holders
            // u1 and u2 give [u1, u2].
            if (staffdetails.get(k).getRoleId().equalsIgnoreCase("D4D4D488-F8B9-47CD-92CB-234715C17861")) {
                issearch = false;
                for (int j = 0; j < recipients.size(); j++) {
                    if (recipients.get(j).toLowerCase().equalsIgnoreCase(staffdetails.get(k).getUserId().toLowerCase())) {
                        issearch = true;
                        break;
                    }
                }
                if (!issearch) {
                    itemsArray.put(staffdetails.get(k).getUserId().toString());
                }
            }
        }
        notification_body = new JSONObject();
        try {
            notification_body.accumulate("CreatedBy", "8a186472-8da2-4c5b-a947-e28553eb5124");
            notification_body.accumulate("CreatedByName", "staffuser");
            notification_body.accumulate("CreatedOn", createdServerDate);
            notification_body.accumulate("Description", message + "");
            if (isredular) {
                notification_body.accumulate("IsActive", false);
            } else {
                notification_body.accumulate("IsActive", true);
            }
            notification_body.accumulate("IsDeleted", false);
            notification_body.accumulate("IsScheduled", isredular);
            notification_body.accumulate("ItemId", "");
            notification_body.accumulate("ItemUrl", "");
            notification_body.accumulate("LastModifiedBy", "8a186472-8da2-4c5b-a947-e28553eb5124");
            notification_body.accumulate("LastModifiedByName", "staffuser");
            notification_body.accumulate("LastModifiedOn ", modifySeverdate);

            JSONArray jsonArray1 = new JSONArray();
            JSONObject jsonobj = new JSONObject();
            notification_body.put("Attachments", jsonArray1);
            notification_body.put("Level1Selection", new JSONArray());
            notification_body.put("Level2Selection", new JSONArray());
            notification_body.put("Level3Selection", new JSONArray());
            notification_body.put("Level4Selection", itemsArray);
            notification_body.accumulate("MenuId", Shared.getString("notificationid"));

            notification_body.accumulate("PublishDate", scheduledatetime);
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
     * Posts one notification body as JSON text, authorised with the stored "apptokenauth" value. A
     * 200 for the last item dismisses the dialog and closes the screen. A non-200 reply or a
     * failure only dismisses the dialog, so the user stays on this screen.
     */
    private void call_send_notification(String str, Boolean isLastitem) {
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        String content = "application/json";
        String auth = Shared.getString("apptokenauth");
        String strgetNotificationAdminRegister = "true";
        String strgetCountSubscribe = "false";
        apiService.addwithfilter(content, auth, strgetNotificationAdminRegister, strgetCountSubscribe, str).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    if (isLastitem) {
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
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Resolves the rule's recipient kind into user ids from the saved lead. A branch fires only
     * for a metadata recipient whose id equals the rule's kind, so kinds missing from the metadata
     * add nobody. Empty ids are skipped, but duplicates are kept: lead_staff with the same owner
     * and co-owner adds that id twice.
     */
    private List<String> getRecipientIds(Lead lead, String action) {
        List<String> recipients = new ArrayList<>();

        List<statusrecipient> statusRecipients = leadstatusitem.getStatusRecipients();
        List<groupmembers> glist = null;
        List<leadgroup> leadgroup = null;
        int updatedgroupdId = 0;
        if (statusRecipients != null) {
            if (statusRecipients.size() > 0) {
                for (int k = 0; k < statusRecipients.size(); k++) {
                    statusrecipient item = statusRecipients.get(k);
                    // Both new_client and client resolve to the lead's client id, which the lead
                    // stores in its SkypeId field.
                    if (item.getId().equalsIgnoreCase("new_client") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getSkypeId().equalsIgnoreCase("")) {
                            recipients.add(lead.getSkypeId());
                        }
                    } else if (item.getId().equalsIgnoreCase("client") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getSkypeId().equalsIgnoreCase("")) {
                            recipients.add(lead.getSkypeId());
                        }
                    } else if (item.getId().equalsIgnoreCase("referrer") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                            recipients.add(lead.getLeadCoOwner());
                        }
                    } else if (item.getId().equalsIgnoreCase("lead_staff") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                            recipients.add(lead.getLeadOwner());
                        }
                        if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                            recipients.add(lead.getLeadCoOwner());
                        }
                    } else if (item.getId().equalsIgnoreCase("lead_owner") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                            recipients.add(lead.getLeadOwner());
                        }
                    } else if (item.getId().equalsIgnoreCase("lead_co_owner") && item.getId().equalsIgnoreCase(action)) {
                        if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                            recipients.add(lead.getLeadCoOwner());
                        }
                    } else if (item.getId().equalsIgnoreCase("lead_group") && item.getId().equalsIgnoreCase(action)) {

                        // members of the lead's group, falling back to owner and co-owner
                        leadgroup = leadstatusitem.getLeadGroup();
                        // A group match needs an id above zero. For example, lead group "North"
                        // with groups [{id 3, "North"}] and members [{group 3, m1}, {group 4, m2}]
                        // yields [m1]. A missing or empty group list, no matching value, or a
                        // missing or empty member list all fall back to owner and co-owner.
                        if (leadgroup != null) {
                            if (leadgroup.size() > 0) {
                                updatedgroupdId = 0;
                                for (int gl = 0; gl < leadgroup.size(); gl++) {
                                    leadgroup ldgroup = leadgroup.get(gl);
                                    if (ldgroup.getValue().equalsIgnoreCase(lead.getLeadGroup())) {
                                        updatedgroupdId = ldgroup.getId();
                                        break;
                                    }
                                }
                                if (updatedgroupdId > 0) {
                                    glist = leadstatusitem.getGroupmembers();
                                    if (glist != null) {
                                        if (glist.size() > 0) {
                                            for (int x = 0; x < glist.size(); x++) {
                                                groupmembers gmembers = glist.get(x);
                                                if (updatedgroupdId == gmembers.getGroup_id()) {
                                                    if (!gmembers.getMember_id().equalsIgnoreCase("")) {
                                                        recipients.add(gmembers.getMember_id());
                                                    }
                                                }
                                            }
                                        } else {
                                            if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                                                recipients.add(lead.getLeadOwner());
                                            }
                                            if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                recipients.add(lead.getLeadCoOwner());
                                            }
                                        }
                                    } else {
                                        if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                                            recipients.add(lead.getLeadOwner());
                                        }
                                        if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                                            recipients.add(lead.getLeadCoOwner());
                                        }
                                    }
                                } else {
                                    if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                                        recipients.add(lead.getLeadOwner());
                                    }
                                    if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                                        recipients.add(lead.getLeadCoOwner());
                                    }
                                }
                            } else {
                                if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                                    recipients.add(lead.getLeadOwner());
                                }
                                if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                                    recipients.add(lead.getLeadCoOwner());
                                }
                            }
                        } else {
                            if (!lead.getLeadOwner().equalsIgnoreCase("")) {
                                recipients.add(lead.getLeadOwner());
                            }
                            if (!lead.getLeadCoOwner().equalsIgnoreCase("")) {
                                recipients.add(lead.getLeadCoOwner());
                            }
                        }
                    }
                }
            }
        }

        return recipients;
    }

    /**
     * Replaces every occurrence of each placeholder id with its resolved value, in list order.
     * Placeholders whose value is null or empty stay in the text unchanged. For example, "Owner:
     * lead_owner" with lead_owner resolved to "Owner Name" gives "Owner: Owner Name".
     */
    private String prepareMessage(String message) {
        String replacedText = "";
        replacedText = message;
        if (update_status_action_placeholders != null) {
            for (int index = 0; index < update_status_action_placeholders.size(); index++) {
                if (update_status_action_placeholders.get(index).getValue() != null && !update_status_action_placeholders.get(index).getValue().equals("")) {
                    if (replacedText.contains(update_status_action_placeholders.get(index).getId())) {
                        replacedText = replacedText.replace(update_status_action_placeholders.get(index).getId(), update_status_action_placeholders.get(index).getValue());
                    }
                }
            }
        }
        return replacedText;
    }

    /**
     * Rebuilds the resolved placeholder list from the metadata on each save. Known ids are filled
     * from the saved lead, its first upcoming appointment, or staff and client names. Any other id
     * keeps the metadata's own value. Appointment placeholders stay without a value when there is
     * no appointment, so prepareMessage leaves them in place.
     */
    private void loadPlaceHolderValues(ReturnData re) {
        Lead lead = re.getLead();
        List<LeadUpcomingAppointment> leadUpcomingAppointments = re.getLeadUpcomingAppointments();

        List<statusactionplaceholder> statusActionPlaceHolder = leadstatusitem.getStatusActionPlaceholders();
        update_status_action_placeholders = new ArrayList<>();
        if (statusActionPlaceHolder != null) {
            if (statusActionPlaceHolder.size() > 0) {
                for (int index = 0; index < statusActionPlaceHolder.size(); index++) {
                    statusactionplaceholder item = new statusactionplaceholder();
                    item.setId(statusActionPlaceHolder.get(index).getId());
                    if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("referrer_name")) {
                        item.setValue(getUsername(lead.getLeadCoOwner()));
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("client_name")) {
                        String fullname = "";
                        // The primary contact name wins when either part is set, trimmed so a
                        // first name "A" with an empty last name gives "A". With both parts empty,
                        // the client's name is looked up among the school users by client id.
                        if (lead.getPrimaryContactFirstName().toString().equalsIgnoreCase("") && lead.getPrimaryContactLastName().toString().equalsIgnoreCase("")) {
                            if (!lead.getSkypeId().equals("")) {
                                fullname = getParentName(lead.getSkypeId());
                            }
                        } else {
                            fullname = lead.getPrimaryContactFirstName() + " " + lead.getPrimaryContactLastName();
                            fullname = fullname.toString().trim();
                        }
                        item.setValue(fullname);
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("lead_owner")) {
                        item.setValue(getUsername(lead.getLeadOwner()));
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("lead_co_owner")) {
                        item.setValue(getUsername(lead.getLeadCoOwner()));
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("service_requested")) {
                        item.setValue(lead.getBrandName());
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("appointment_date")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                // Date and time come from the first upcoming appointment and are
                                // reformatted separately, as "dd MMM yyyy" and "HH:mm:ss".
                                item.setValue(Shared.changedateformat(leadUpcomingAppointments.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                            }
                        }
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("appointment_time")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                item.setValue(Shared.changedateformat(leadUpcomingAppointments.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                            }
                        }
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("appointment_with")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                item.setValue(getUsername(leadUpcomingAppointments.get(0).getWithWhomId()));
                            }
                        }
                    } else if (statusActionPlaceHolder.get(index).getId().equalsIgnoreCase("appointment_place")) {
                        if (leadUpcomingAppointments != null) {
                            if (leadUpcomingAppointments.size() > 0) {
                                item.setValue(leadUpcomingAppointments.get(0).getVenue());
                            }
                        }
                    } else {
                        item.setValue(statusActionPlaceHolder.get(index).getValue());
                    }
                    update_status_action_placeholders.add(item);
                }
            }
        }
    }

    /**
     * Case-insensitive linear search of the school users by id. Returns an empty string when the
     * list is not loaded or no id matches.
     */
    private String getParentName(String skypeId) {
        if (schoolusersarr != null) {
            for (int index = 0; index < schoolusersarr.size(); index++) {
                if (skypeId.equalsIgnoreCase(schoolusersarr.get(index).getUserId())) {
                    return schoolusersarr.get(index).getName();
                }
            }
        }
        return "";
    }

    /**
     * Same lookup over staff, returning the display name, or an empty string when staff are not
     * loaded or the id is unknown.
     */
    private String getUsername(String userid) {
        if (staffdetails != null) {
            for (int i = 0; i < staffdetails.size(); i++) {
                if (userid.equalsIgnoreCase(staffdetails.get(i).getUserId())) {
                    return staffdetails.get(i).getName();
                }
            }
        }
        return "";
    }

    /**
     * Sets the Shared.updatenewleadlist flag, shows the save response's message and closes the
     * screen. Every caller runs after a successful save, so addleadsuccessdata is set by then.
     */
    private void goback() {
        Shared.updatenewleadlist = true;
        Toast.makeText(getApplicationContext(), addleadsuccessdata.getMessage() + "", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Wraps a value as a form-data text part for the multipart lead request.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Second link of the loading chain: fetches lead metadata for the stored school id, and on 200
     * goes on to load staff. Other outcomes end the chain with the dialog dismissed.
     */
    private void call_leadstatus(final boolean isupdate) {
        leadstatusitem = new leadstatusdata();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String key = "YOUR_API_AUTH_TOKEN";
        String apiendpoint = "api/v1/crm_status_doc/meta_data";

        apiService.getstatuslist(key, apiendpoint, Shared.getString("schoolId")).enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                if (response.code() == 200) {
                    leadstatusitem = response.body();
                    call_getallstaff();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Guards every picker. Metadata and staff must be loaded, and the client picker also needs the
     * school users; otherwise a toast is shown and nothing opens.
     */
    private void statusalert(String type) {
        if (leadstatusitem == null || staffdetails == null || (type.equals("lead_client") && schoolusersarr == null)) {
            Toast.makeText(this, "No Data Available", Toast.LENGTH_LONG).show();
            return;
        }
        getdataarr(type);
    }

    /**
     * Fills the picker source for the requested type and shows either the single-choice dialog or,
     * for sharing, the multi-choice dialog. A single-choice tap hands its position to
     * setselectdata, which reads the same source list, so the two must stay in the same order.
     */
    private void getdataarr(final String type) {
        dataarr = new ArrayList<>();
        if (type.equals("lead_status")) {
            for (int i = 0; i < leadstatusitem.getLeadStatus().size(); i++) {
                dataarr.add(leadstatusitem.getLeadStatus().get(i).getValue());
            }
        }
        if (type.equals("delivery_status")) {
            for (int i = 0; i < leadstatusitem.getDeliveryStatus().size(); i++) {
                dataarr.add(leadstatusitem.getDeliveryStatus().get(i).getValue());
            }
        }
        if (type.equals("lead_group")) {
            for (int i = 0; i < leadstatusitem.getLeadGroup().size(); i++) {
                dataarr.add(leadstatusitem.getLeadGroup().get(i).getValue());
            }
        }
        if (type.equals("lead_rating")) {
            for (int i = 0; i < leadstatusitem.getLeadRating().size(); i++) {
                dataarr.add(leadstatusitem.getLeadRating().get(i).getValue());
            }
        }
        if (type.equals("lead_source")) {
            for (int i = 0; i < leadstatusitem.getLeadSource().size(); i++) {
                dataarr.add(leadstatusitem.getLeadSource().get(i).getValue());
            }
        }
        if (type.equals("status_actions")) {
            for (int i = 0; i < leadstatusitem.getStatusActions().size(); i++) {
                dataarr.add(leadstatusitem.getStatusActions().get(i).getName());
            }
        }
        if (type.equals("lead_owner")) {
            for (int i = 0; i < staffdetails.size(); i++) {
                dataarr.add(staffdetails.get(i).getName());
            }
        }
        if (type.equals("lead_co_owner")) {
            for (int i = 0; i < staffdetails.size(); i++) {
                dataarr.add(staffdetails.get(i).getName());
            }
        }
        if (type.equals("lead_share")) {
            // Built only on the first opening. In update mode a staff member starts ticked when
            // their user id exactly equals one of the saved share ids; the comparison is
            // case-sensitive.
            if (multidataarr == null) {
                multidataarr = new ArrayList<>();
                for (int i = 0; i < staffdetails.size(); i++) {
                    multileadstatus item = new multileadstatus();
                    item.setName(staffdetails.get(i).getName());
                    if (isupdata) {
                        Boolean isallreadyselect = false;
                        for (int j = 0; j < updateselectshare.size(); j++) {
                            if (updateselectshare.get(j).toString().equals(staffdetails.get(i).getUserId())) {
                                isallreadyselect = true;
                                break;
                            }
                        }
                        item.setIsselect(isallreadyselect);
                    } else {
                        item.setIsselect(false);
                    }
                    item.setUserId(staffdetails.get(i).getUserId());
                    multidataarr.add(item);
                }
            }
        }
        if (type.equals("lead_client")) {
            for (int i = 0; i < schoolusersarr.size(); i++) {
                dataarr.add(schoolusersarr.get(i).getName());
            }
        }
        if (type.equals("status_actors")) {
            for (int i = 0; i < leadstatusitem.getStatusActors().size(); i++) {
                dataarr.add(leadstatusitem.getStatusActors().get(i).getName());
            }
        }
        if (type.equals("status_recipients")) {
            for (int i = 0; i < leadstatusitem.getStatusRecipients().size(); i++) {
                dataarr.add(leadstatusitem.getStatusRecipients().get(i).getName());
            }
        }

        if (type.equals("lead_share")) {
            if (multidataarr.size() != 0) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.multiselectitemlistalert);
                TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                tv_title.setText("Select");

                ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
                // The check-all box is published through Shared.chk_checkall. Its starting state
                // is set from the current ticks before the adapter is attached.
                Shared.chk_checkall = (AppCompatCheckBox) dialog.findViewById(R.id.chk_allcheck);
                Button btnsubmit = (Button) dialog.findViewById(R.id.btnok);
                Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
                checkallcheck(multidataarr);
                multiselectionitemadapter = new leadmultistatusadapter(this, multidataarr);
                lv_list.setAdapter(multiselectionitemadapter);
                Shared.chk_checkall.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (multiselectionitemadapter != null) {
                            if (Shared.chk_checkall.isChecked()) {
                                multiselectionitemadapter.checkItems(true);

                            } else {

                                multiselectionitemadapter.checkItems(false);
                            }
                        }
                    }
                });

                btnsubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("lead_share")) {

                            // Joins the ticked user ids with commas. With three staff, ticking the
                            // first and third gives "id1,id3" and the label "Select(2)". Ticking
                            // all three sends "all", and ticking none clears both the value and
                            // the label.
                            int count = 0;
                            String ids = "";
                            multidataarr = multiselectionitemadapter.getItems();
                            for (int x = 0; x < multidataarr.size(); x++) {
                                if (multidataarr.get(x).getIsselect()) {
                                    if (count == 0) {
                                        ids = ids + multidataarr.get(x).getUserId();
                                    } else {
                                        ids = ids + "," + multidataarr.get(x).getUserId();
                                    }
                                    count++;
                                }
                            }
                            if (count == multidataarr.size()) {
                                lead_share = "all";
                            } else {
                                lead_share = ids;
                            }
                            if (count == 0) {
                                tv_sharingselect.setText("");
                            } else {
                                tv_sharingselect.setText("Select(" + count + ")");
                            }
                        }
                        dialog.dismiss();
                    }
                });
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel clears the ticks through the adapter and leaves lead_share as it
                        // was before the dialog opened.
                        if (multiselectionitemadapter != null) {
                            multiselectionitemadapter.checkItems(false);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, "No Data Available", Toast.LENGTH_LONG).show();
            }

        } else {
            if (dataarr.size() != 0) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.listalert);
                TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
                tv_title.setText("Select");

                ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
                adapter = new leadstatusadapter(this, dataarr);
                lv_list.setAdapter(adapter);
                lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        setselectdata(type, position);

                        dialog.dismiss();
                    }
                });
                Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {

                Toast.makeText(this, "No Data Available", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The box starts checked only when every row is ticked. One unticked row ends the scan early
     * and leaves it unchecked, and an empty list counts as all checked.
     */
    private void checkallcheck(List<multileadstatus> multidataarr) {
        Boolean isallcheck = true;
        for (int x = 0; x < multidataarr.size(); x++) {

            if (!multidataarr.get(x).getIsselect()) {
                isallcheck = false;
                break;
            }
        }
        if (isallcheck) {
            Shared.chk_checkall.setChecked(true);
        } else {
            Shared.chk_checkall.setChecked(false);
        }
    }

    /**
     * Applies a choice at the given index of the type's source list. Metadata types store the
     * display value as the value. Owner and co-owner store the staff user id and show the name.
     * Choosing a client also loads that client's contact details into the form.
     */
    private void setselectdata(String type, int position) {
        if (type.equals("lead_status")) {
            String value, name;
            value = leadstatusitem.getLeadStatus().get(position).getValue() + "";
            name = leadstatusitem.getLeadStatus().get(position).getValue() + "";
            lead_status = value;
            tv_leadstatusselect.setText(name);

        } else if (type.equals("delivery_status")) {
            String value, name;
            value = leadstatusitem.getDeliveryStatus().get(position).getValue() + "";
            name = leadstatusitem.getDeliveryStatus().get(position).getValue() + "";
            delivery_status = value;
            tv_deliverystatusselect.setText(name);

        } else if (type.equals("lead_group")) {
            String value, name;
            value = leadstatusitem.getLeadGroup().get(position).getValue() + "";
            name = leadstatusitem.getLeadGroup().get(position).getValue() + "";
            lead_group = value;
            tv_lead_leadgroupsselect.setText(name);

        } else if (type.equals("lead_rating")) {
            String value, name;
            value = leadstatusitem.getLeadRating().get(position).getValue() + "";
            name = leadstatusitem.getLeadRating().get(position).getValue() + "";
            lead_rating = value;
            tv_rattingselect.setText(name);

        } else if (type.equals("lead_source")) {
            String value, name;
            value = leadstatusitem.getLeadSource().get(position).getValue() + "";
            name = leadstatusitem.getLeadSource().get(position).getValue() + "";
            lead_source = value;
            tv_lead_leadsourceselect.setText(name);

        } else if (type.equals("lead_owner")) {
            String value, name;
            value = staffdetails.get(position).getUserId() + "";
            name = staffdetails.get(position).getName() + "";

            lead_owner = value;
            tv_leadownersselect.setText(name);
        } else if (type.equals("lead_co_owner")) {
            String value, name;
            value = staffdetails.get(position).getUserId() + "";
            name = staffdetails.get(position).getName() + "";

            lead_co_owner = value;
            tv_lead_co_ownersselect.setText(name);
        } else if (type.equals("lead_client")) {
            String value, name;
            value = schoolusersarr.get(position).getUserId() + "";
            name = schoolusersarr.get(position).getName() + "";

            lead_client = value;
            tv_lead_clientselect.setText(name);

            getuserinfo(lead_client);
        }
    }


    List<schoolusers> schoolusersarr;

    /**
     * Third link of the loading chain. The list is set to empty first, so pickers can open while
     * loading without a null list. On 200, update mode turns the stored owner and co-owner ids
     * into names on their labels, and school users are loaded next.
     */
    private void call_getallstaff() {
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
                    if (isupdata) {
                        for (int i = 0; i < staffdetails.size(); i++) {
                            if (lead_co_owner.equals(staffdetails.get(i).getUserId())) {
                                tv_lead_co_ownersselect.setText(staffdetails.get(i).getName());
                            }
                            if (lead_owner.equals(staffdetails.get(i).getUserId())) {
                                tv_leadownersselect.setText(staffdetails.get(i).getName());
                            }
                        }
                    }
                    call_getschoolusers();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Last link of the loading chain; a 200 dismisses the dialog. Update mode shows the matching
     * client's name, compared ignoring case. Create mode preselects status "New" when the metadata
     * has it, the first rating (or "Low" when there is none), the signed-in user as owner and
     * co-owner, and the first group.
     */
    private void call_getschoolusers() {
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        String schoolid = Shared.getString("schoolId");
        Call<List<schoolusers>> call = apiService.getschoolusers(schoolid);
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    stopProDialog();
                    schoolusersarr = response.body();
                    if (isupdata) {
                        for (int i = 0; i < schoolusersarr.size(); i++) {
                            if (lead_client.toLowerCase().equalsIgnoreCase(schoolusersarr.get(i).getUserId())) {
                                tv_lead_clientselect.setText(schoolusersarr.get(i).getName());
                                break;
                            }
                        }
                    } else {
                        setdefaultselect("lead_status", "New");
                        String defaultlead = "Low";
                        if (leadstatusitem != null) {
                            if (leadstatusitem.getLeadRating() != null) {
                                if (leadstatusitem.getLeadRating().size() > 0) {
                                    defaultlead = leadstatusitem.getLeadRating().get(0).getValue();
                                }
                            }
                        }
                        setdefaultselect("lead_rating", defaultlead);
                        setdefaultselect("lead_owner", Shared.getString("appuserId"));
                        setdefaultselect("lead_co_owner", Shared.getString("appuserId"));
                        String name = Shared.getString("FirstName");
                        name = name + " " + Shared.getString("LastName");
                        if (leadstatusitem.getLeadGroup() != null) {
                            if (leadstatusitem.getLeadGroup().size() > 0) {
                                setselectdata("lead_group", 0);
                            }
                        }
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(addnewlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Appends a red "*" to a label. For "Rating " the text is 7 characters long, so the span
     * covers positions 7 to 8, the asterisk alone.
     */
    private void sethinttext_sign(AppCompatTextView tv_name, String name) {
        builder = new SpannableStringBuilder();
        builder.append(name);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_name.setText(builder);
    }

    /**
     * Selects the entry whose value matches, ignoring case. Groups are matched by id text instead
     * of value. When several entries match, the last one wins; when none do, nothing changes.
     */
    private void setdefaultselect(String type, String value) {
        dataarr = new ArrayList<>();

        if (type.equals("lead_status")) {
            for (int w = 0; w < leadstatusitem.getLeadStatus().size(); w++) {
                if (value.equalsIgnoreCase(leadstatusitem.getLeadStatus().get(w).getValue())) {
                    setselectdata(type, w);
                }
            }
        }
        if (type.equals("lead_rating")) {
            for (int w = 0; w < leadstatusitem.getLeadRating().size(); w++) {
                if (value.equalsIgnoreCase(leadstatusitem.getLeadRating().get(w).getValue())) {
                    setselectdata(type, w);
                }
            }
        }
        if (type.equals("lead_owner")) {
            for (int w = 0; w < staffdetails.size(); w++) {
                if (value.equalsIgnoreCase(staffdetails.get(w).getUserId())) {
                    setselectdata(type, w);
                }
            }
        }
        if (type.equals("lead_co_owner")) {
            for (int w = 0; w < staffdetails.size(); w++) {
                if (value.equalsIgnoreCase(staffdetails.get(w).getUserId())) {
                    setselectdata(type, w);
                }
            }
        }
        if (type.equals("lead_group")) {
            for (int w = 0; w < leadstatusitem.getLeadGroup().size(); w++) {
                if (value.equalsIgnoreCase(leadstatusitem.getLeadGroup().get(w).getId().toString())) {
                    setselectdata(type, w);
                }
            }
        }

    }


    /**
     * Builds the state picker once from eight fixed codes. Tapping a row records its index and
     * code and writes the code to the label, and that label text is what the requests send. The
     * dialog can only be closed through a row or Cancel.
     */
    private void getStateList() {
        state_list = new ArrayList<>();
        state_list.add("ACT");
        state_list.add("NSW");
        state_list.add("NT");
        state_list.add("QLD");
        state_list.add("SA");
        state_list.add("TAS");
        state_list.add("VIC");
        state_list.add("WA");

        if (state_list.size() != 0) {
            state_dialog = new Dialog(this);
            state_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            state_dialog.setCancelable(false);
            state_dialog.setContentView(R.layout.listalert);
            TextView tv_title = (TextView) state_dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView) state_dialog.findViewById(R.id.lv_list);
            state_adapter = new leadstatusadapter(this, state_list);
            lv_list.setAdapter(state_adapter);
            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    select_state = position;
                    select_state_name = state_list.get(position).toString().trim() + "";
                    tv_select_state.setText(state_list.get(position).toString().trim());


                    state_dialog.dismiss();
                }
            });
            Button btncancel = (Button) state_dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state_dialog.dismiss();
                }
            });
        }
    }

    /**
     * Loads the suburb list for code "aus" outside the main chain. On 200 it feeds the suburb
     * autocomplete; other replies leave the field without suggestions.
     */
    public void call_aba_zip_lookup() {
        suburblistList = new ArrayList<>();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String strapiauthtoken = "YOUR_API_AUTH_TOKEN";
        String strapiauthend = "api/v1/aba_zip_lookup";
        String strapi_code = "aus";
        apiService.get_aba_zip_lookup(strapiauthtoken, strapiauthend, strapi_code).enqueue(new Callback<List<suburblist>>() {
            @Override
            public void onResponse(Call<List<suburblist>> call, Response<List<suburblist>> response) {
                if (response.code() == 200) {
                    suburblistList = response.body();
                    setsuburbList();

                }
            }

            @Override
            public void onFailure(Call<List<suburblist>> call, Throwable t) {
                stopProDialog();
            }

        });

    }

    private void setsuburbList() {
        suburbListAdapter = new SuburbListAdapter(this, R.layout.row_suburblist, suburblistList);
        txtsuburb.setThreshold(1);//will start working from first character
        txtsuburb.setAdapter(suburbListAdapter);//setting the adapter data into the AutoCompleteTextView
        txtsuburb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
                // fill in the zipcode of the selected suburb
                suburblist selectedSuburb = (suburblist) parent.getItemAtPosition(pos);
                txtzipcode.setText(selectedSuburb.getZipcode() + "");

            }
        });
    }


    /**
     * First step for a new client: reads the school and year codes from the first returned
     * pattern. An empty pattern list falls back to the fixed codes in the code. Non-200 replies
     * and failures stop the chain with the dialog dismissed.
     */
    private void call_schoolpatterndata() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String key = "YOUR_API_AUTH_TOKEN";
        String apiendpoint = "api/v1/skap_student_id_pattern/for_app";
        String qryid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        apiService.getschoolpatterndata(key, apiendpoint, qryid).enqueue(new Callback<schoolpatterndata>() {
            @Override
            public void onResponse(Call<schoolpatterndata> call, Response<schoolpatterndata> response) {
                if (response.code() == 200) {
                    if (response.body().getSchoolPattern().size() == 0) {
                        school_code = "16";
                        year_code = "21";
                    } else {
                        school_code = response.body().getSchoolPattern().get(0).getSchoolCode();
                        year_code = response.body().getSchoolPattern().get(0).getYearCode();
                    }
                    Call_skap_auto_id();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<schoolpatterndata> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * Codes written by the pattern lookup and read by the auto id request that follows it.
     */
    String school_code = "", year_code = "";

    /**
     * Requests an auto id with the pattern codes and the fixed store code "a". The reply text is
     * parsed as JSON, and its "code" value becomes strAutoID before parent registration starts. A
     * parse error, a non-200 reply or a failure stops the chain.
     */
    private void Call_skap_auto_id() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        String key = "YOUR_API_AUTH_TOKEN";
        String apiendpoint = "api/v1/skap_auto_id";
        String qryid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";
        String schcode = school_code;
        String yearcode = year_code;
        String docstorecode = "a";

        apiService.get_skap_auto_id(key, apiendpoint, qryid, schcode, yearcode, docstorecode).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        strAutoID = jsonObject.getString("code");
                        call_registerparentService();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        stopProDialog();
                    }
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

    /**
     * On Honeycomb and later the task runs on the shared thread pool instead of the default serial
     * executor. Without a connection only a toast is shown.
     */
    private void call_registerparentService() {
        if (Functions.checkInternetConenction(this)) {
            startProDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new getregisterparentService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new getregisterparentService().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts the student creation request the same way, once a connection is reported.
     */
    private void call_addnew() {
        if (Functions.checkInternetConenction(this)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new addnewService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new addnewService().execute();
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the new student built from the form and strAutoID. A 200 moves on to adding the lead
     * with the client id set during registration. Otherwise the code and response text go to
     * Alerts.isSuccess.
     */
    class addnewService extends AsyncTask<Void, Void, Void> {
        /**
         * responseCode is set only after a request completes, so if the request throws it stays 0
         * and onPostExecute takes the error path.
         */
        private int GET = 1, POST = 2, DELETE = 3, responseCode;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... nothing) {
            try {
                responseform = makeServiceCall("https://services.portal.example/SchoolLineService/api/SchoolStudent/Add", POST, null, getaddnewParam().toString());
            } catch (Exception err) {
                err.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            if (responseCode == 200) {
                call_add_newlead();
            } else {
                stopProDialog();
                Alerts.isSuccess(responseCode, responseform);
            }

        }

        /**
         * Runs one blocking HTTP request on the background thread and returns the response text.
         * When any exception is caught, it returns that exception's simple class name instead,
         * such as "UnknownHostException". The connection manager is shut down after every call,
         * whether it succeeded or failed.
         */
        public String makeServiceCall(String URL, int method, List<NameValuePair> params, String body) {
            String response = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httppost = new HttpPost(URL);
                    if (params != null) {
                        httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httppost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (body != null) {
                        httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httppost.setEntity(new StringEntity(body));
                    }

                    httpResponse = httpclient.execute(httppost);

                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        URL += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(URL);
                    httpResponse = httpclient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(URL + paramString);
                    } else {
                        httpDelete = new HttpDelete(URL);
                    }

                    httpResponse = httpclient.execute(httpDelete);

                }
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
            } catch (UnsupportedEncodingException e) {
                response = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                response = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {

                response = e.getClass().getSimpleName();
            } catch (IOException e) {

                response = e.getClass().getSimpleName();
            } catch (Exception e) {
                response = e.getClass().getSimpleName();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return response;
        }
    }

    /**
     * Builds the student record for the new client. FullName joins the raw first and last names
     * with a space, untrimmed and without the "NA" substitution used in registration.
     * StudentSchoolIdentity carries strAutoID from the auto id step.
     */
    public JSONObject getaddnewParam() {
        String fname = "" + et_client_fname.getText().toString();
        String lname = "" + et_client_lname.getText().toString();


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ClassId", "5");
            jsonObject.put("CreatedBy", "8a186472-8da2-4c5b-a947-e28553eb5124");
            jsonObject.put("FullName", fname + " " + lname);
            jsonObject.put("Id", "");
            jsonObject.put("IsActive", true);
            jsonObject.put("IsSMSEnabled", true);
            jsonObject.put("IsSiblingStudent", false);
            jsonObject.put("ParentUserId", "");
            jsonObject.put("SchoolId", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");

            jsonObject.put("SectionId", "1");
            jsonObject.put("SiblingStudentSchoolId", "");
            jsonObject.put("StudentFirstName", fname + "");
            jsonObject.put("StudentLastName", lname + "");
            jsonObject.put("StudentSchoolIdentity", strAutoID + "");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Registers the new client as a parent account before the student and the lead are created. A
     * 200 hands over to student creation; any other code, including 0 after an exception, stops
     * the dialog and reports.
     */
    class getregisterparentService extends AsyncTask<Void, Void, Void> {
        private int GET = 1, POST = 2, DELETE = 3, responseCode;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... nothing) {
            try {
                responseform = makeServiceCall("https://services.portal.example/SchoolLineService/api/Account/RegisterParent", POST, null, getregisterparentParam().toString());
            } catch (Exception err) {
                err.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            if (responseCode == 200) {
                // the response body is the new parent's user id in quotes
                lead_client = responseform.replace("\"", "");
                call_addnew();
            } else {
                stopProDialog();
                Alerts.isSuccess(responseCode, responseform);
            }

        }

        /**
         * Performs the same blocking request logic as addnewService.makeServiceCall, writing into
         * this task's own responseCode.
         */
        public String makeServiceCall(String URL, int method, List<NameValuePair> params, String body) {
            String response = null;
            DefaultHttpClient httpclient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httppost = new HttpPost(URL);
                    if (params != null) {
                        httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httppost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (body != null) {
                        httppost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httppost.setEntity(new StringEntity(body));
                    }

                    httpResponse = httpclient.execute(httppost);

                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        URL += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(URL);
                    httpResponse = httpclient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(URL + paramString);
                    } else {
                        httpDelete = new HttpDelete(URL);
                    }

                    httpResponse = httpclient.execute(httpDelete);

                }
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
            } catch (UnsupportedEncodingException e) {
                response = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                response = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {

                response = e.getClass().getSimpleName();
            } catch (IOException e) {

                response = e.getClass().getSimpleName();
            } catch (Exception e) {
                response = e.getClass().getSimpleName();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return response;
        }
    }

    /**
     * Builds the parent registration body from the client fields. Names are trimmed, and a blank
     * one becomes "NA". The user name is the app prefix followed by the mobile number. DateOfBirth
     * is filled with today's date from Shared.getTodaydate, and the state comes from the state
     * label's text.
     */
    public JSONObject getregisterparentParam() {
        String str_currentdate = Shared.getTodaydate();
        String fname = et_client_fname.getText().toString().trim();
        String lname = et_client_lname.getText().toString().trim();
        String str_mobile = txtmobno.getText().toString().trim();
        String str_address = txtaddress.getText().toString().trim();
        String str_suburb = txtsuburb.getText().toString().trim();
        String str_state = tv_select_state.getText().toString().trim();
        String str_zipcode = txtzipcode.getText().toString().trim();
        // without an e-mail, one is built from the app prefix and the mobile number
        String prename = Shared.AppPreFix + str_mobile;
        // With mobile "0400" and no e-mail entered, the address becomes AppPreFix + "0400" +
        // Shared.defaultemail.
        String str_email = txtemail.getText().toString().trim().equals("") ? prename + Shared.defaultemail : txtemail.getText().toString().trim();
        if (fname.equalsIgnoreCase("")) {
            fname = "NA";
        }
        if (lname.equalsIgnoreCase("")) {
            lname = "NA";
        }
        // each new account gets its own password; the client sets one through the reset mail
        String password = UUID.randomUUID().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("City", "" + str_suburb);
            jsonObject.put("ClassId", "5");
            jsonObject.put("ConfirmPassword", password);
            jsonObject.put("Country", "");
            jsonObject.put("DateOfBirth", "" + str_currentdate);
            jsonObject.put("EmailAddress", "" + str_email);
            jsonObject.put("FirstName", "" + fname);
            jsonObject.put("Gender", "M");
            jsonObject.put("HouseAddress", "" + str_address);
            jsonObject.put("IsApproved", true);
            jsonObject.put("LastName", "" + lname);
            jsonObject.put("Password", password);
            jsonObject.put("PersonalDetails", "");
            jsonObject.put("Phone", "" + str_mobile);
            jsonObject.put("PhotoBytes", "" + "" + "");
            jsonObject.put("PhotoName", "" + "" + "");
            jsonObject.put("RoleID", "6C5AF07F-AE21-4A81-975B-BDF3FF056F75");
            jsonObject.put("SchoolId", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");
            jsonObject.put("SectionId", "1");
            jsonObject.put("SendMail", "No");
            jsonObject.put("SiblingStudentSchoolId", "");

            jsonObject.put("State", "" + str_state);
            jsonObject.put("StudentFName", "" + fname);
            jsonObject.put("StudentId", "" + strAutoID);
            jsonObject.put("StudentLName", "" + lname);
            jsonObject.put("StudentName", fname + " " + lname);
            jsonObject.put("UserName", Shared.AppPreFix + str_mobile);
            jsonObject.put("Zipcode", "" + str_zipcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Fetches a user's profile with a header built from the stored token type and access token,
     * separated by a space. On 200 it overwrites every client field. Each value is joined to an
     * empty string, so a null field shows the text "null". Other replies only dismiss the dialog.
     */
    private void getuserinfo(String schooluserid) {
        startProDialog();
        String bearer = Shared.getString("token_type") + " " + Shared.getString("access_token");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<userinforesponse> call = apiService.getuserinfo(bearer, schooluserid);
        call.enqueue(new Callback<userinforesponse>() {
            @Override
            public void onResponse(Call<userinforesponse> call, Response<userinforesponse> response) {
                stopProDialog();
                if (response.code() == 200) {
                    String str_fname = "" + response.body().getFirstName();
                    et_client_fname.setText(str_fname);

                    String str_lanem = "" + response.body().getLastName();
                    et_client_lname.setText(str_lanem);
                    String str_phone = "" + response.body().getPhone();
                    txtmobno.setText(str_phone);
                    String str_emailaddress = "" + response.body().getEmailAddress();
                    txtemail.setText(str_emailaddress);
                    String str_housefulladdress = "" + response.body().getHouseAddress();
                    txtaddress.setText(str_housefulladdress);
                    String str_city = "" + response.body().getCity();
                    txtsuburb.setText(str_city);
                    String str_state = "" + response.body().getState();
                    tv_select_state.setText(str_state);
                    String str_zipcode = "" + response.body().getZipcode();
                    txtzipcode.setText(str_zipcode);

                }
            }

            @Override
            public void onFailure(Call<userinforesponse> call, Throwable t) {
                stopProDialog();

            }
        });

    }
}
