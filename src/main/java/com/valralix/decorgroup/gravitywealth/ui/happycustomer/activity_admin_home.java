/*
 * Shows staff a list of leads fetched from the server, with sorting, status filtering, text search
 * and actions on the rows they tick. Loading runs as a chain of callbacks: the lead-status list,
 * then the school's staff, then the lead list, then the staff again to fill in names, and finally
 * setadapterdata, which sorts the leads and binds a new adapter. Shared carries state between
 * screens: the current activity used for the progress dialog, the reload flag checked in onResume,
 * the chosen status filter, and the leads handed to the edit and mail screens. One progress dialog
 * is shared by every step, so it is opened at the start of the chain and closed at its end or on
 * an error.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;
import com.valralix.decorgroup.gravitywealth.network.response.notificationid.notificationid;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leaddocstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_list_adapter;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.sendmail.sendmailtolead;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class activity_admin_home extends AppCompatActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    ApiInterface apiService;

    RelativeLayout rl_statuslead;
    RecyclerView rv_referrallist;
    admin_list_adapter adminlistadapter;
    AppCompatEditText et_search;
    AppCompatTextView tv_status, tv_nodata;
    AppCompatImageView imgadd, imgedit, imgcal, imgmail, btnlogout, btnshare, btnreferesh;
    leadstatusdata leadstatusitem;
    private Boolean exit = false;
    /**
     * Status value picked in the status dialog; it is set to the empty string when the "Select"
     * row is chosen.
     */
    private String stritemStatus="";
    /**
     * clientsurveyList holds the server's leads once names are filled in, and is the source for
     * every re-sort. adminleadlist is the sorted list given to the adapter. leadlist is the subset
     * used by the Job Date sort. Selectleaddataarr holds the rows ticked at the moment an action
     * button is pressed.
     */
    List<referrallist> Selectleaddataarr, adminleadlist, clientsurveyList,leadlist;

    RelativeLayout rlback;
    LinearLayoutManager linearLayoutManager;
    /**
     * Current sort key; setadapterdata matches it against the four labels offered in
     * ShowFilterOption.
     */
    String strsortby="Job Date";
    /**
     * Scratch fields written by the date comparators in setadapterdata on every comparison; they
     * carry no state between sorts.
     */
    Date o1date, o2date;
    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity=this;
        if (Shared.updatenewleadlist)
        {
            call_getschoolusers();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home);
        Shared.activity=this;
        // An empty status filter lets setadapterdata pick the default "new" status on the first
        // bind.
        Shared.searchleadstatus = "";
        Shared.updatenewleadlist=true;
        initview();

        // false loads the statuses without opening the picker dialog; a successful response then
        // starts the lead chain.
        call_leadstatus(false);
        // The notification id is requested only while no value is stored, so once a call succeeds
        // later launches skip it.
        if (Shared.getString("notificationid").equalsIgnoreCase("")) {
            call_notificationid();
        }
    }
    /**
     * Sends the stored school, user and role ids with the platform name "android", and stores the
     * returned notification menu id when the response is 200 and carries one. A failure is ignored
     * and nothing is stored, so the next onCreate tries again.
     */
    private void call_notificationid() {
        String schoolId = Shared.getString("schoolId");
        String appuserId = Shared.getString("appuserId");
        String approleId = Shared.getString("approleId");
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<notificationid> call = apiService.getnotificationid("YOUR_API_KEY", "api/v1/skap_school_menu/get_user_menus", schoolId, appuserId, approleId, "android");
        call.enqueue(new Callback<notificationid>() {
            @Override
            public void onResponse(Call<notificationid> call, Response<notificationid> response) {
                if (response.code() == 200) {

                    if (response.body() != null && response.body().getNotificationMenuId() != null) {
                        Shared.setString("notificationid", response.body().getNotificationMenuId());
                    }
                }
            }

            @Override
            public void onFailure(Call<notificationid> call, Throwable t) {

            }
        });
    }
    private void initview() {
        rl_statuslead=findViewById(R.id.rl_statuslead);
        tv_nodata=findViewById(R.id.tv_nodata);
        tv_status=findViewById(R.id.tv_status);
        rv_referrallist=findViewById(R.id.rv_referrallist);
         linearLayoutManager = new LinearLayoutManager(this);
        rv_referrallist.setLayoutManager(linearLayoutManager);
        et_search=findViewById(R.id.et_search);
        imgadd=findViewById(R.id.imgadd);
        imgedit=findViewById(R.id.imgedit);
        imgcal=findViewById(R.id.imgcal);
        imgmail=findViewById(R.id.imgmail);
        rlback=findViewById(R.id.rlback);
        btnlogout=findViewById(R.id.btnlogout);
        btnshare = findViewById(R.id.btnshare);
        btnreferesh = findViewById(R.id.btnreferesh);
        tv_status.setText(strsortby);
        // Each keystroke re-runs the adapter's filter on the typed text. Before the first load has
        // bound an adapter, keystrokes are ignored.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adminlistadapter != null) {

                    adminlistadapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imgadd.setOnClickListener(this);
        imgedit.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        btnlogout.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        imgcal.setOnClickListener(this);
        imgmail.setOnClickListener(this);
        btnreferesh.setOnClickListener(this);
        rlback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by identity against the views found in initview, so each branch matches one
        // button.
        if (v==imgadd)
        {
            Intent it=new Intent(this, addnewlead.class);
            // false opens the add screen for a new lead. The edit branch passes true after putting
            // the chosen lead in Shared.updatelead.
            it.putExtra("isupate",false);
            startActivity(it);
        }
        else if (v==imgmail)
        {
            // Starting from an empty list makes the size check below report "Select Lead" when no
            // adapter has been bound yet.
            Selectleaddataarr=new ArrayList<>();

             if (adminlistadapter!=null)
                 Selectleaddataarr=adminlistadapter.getCheckdata();
             if (Selectleaddataarr.size()==0)
             {
                 // Show popup
                 Toast.makeText(getApplicationContext(),"Select Lead",Toast.LENGTH_LONG).show();
             }
             else
             {
                 // The new list holds references to the same lead objects, so the unticking loop
                 // below also clears isselect on the entries handed to sendmailtolead.
                 Shared.sendmaillist=new ArrayList<>();
                 Shared.sendmaillist.addAll(Selectleaddataarr);

                 startActivity(new Intent(this,sendmailtolead.class));

                 // Ticks are cleared once the mail screen is launched, so the list shows no
                 // selection when the user returns.
                 for (int i=0; i < Selectleaddataarr.size(); i++)
                 {
                     Selectleaddataarr.get(i).setIsselect(false);
                 }
                 adminlistadapter.notifyDataSetChanged();
             }
        }
        else if (v==imgedit)
        {
            Selectleaddataarr=new ArrayList<>();
            if (adminlistadapter!=null)
                Selectleaddataarr=adminlistadapter.getCheckdata();

            if (Selectleaddataarr.size()==0)
            {
                // Show popup
                Toast.makeText(getApplicationContext(),"Select Lead",Toast.LENGTH_LONG).show();
            }
            else if (Selectleaddataarr.size()==1)
            {

                // The empty object created here is replaced at once by the ticked lead itself,
                // which the edit screen receives through Shared.
                Shared.updatelead=new referrallist();
                Shared.updatelead=Selectleaddataarr.get(0);
                Intent it=new Intent(this, addnewlead.class);
                it.putExtra("isupate",true);
                startActivity(it);
                Selectleaddataarr.get(0).setIsselect(false);
                adminlistadapter.notifyDataSetChanged();
            }
            else
            {
                // Reached only when two or more leads are ticked, so this test always holds here.
                if (Selectleaddataarr.size()!=1)
                {
                    // Show popup
                    Toast.makeText(getApplicationContext(),"Select One Lead",Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (v==tv_status)
        {
            ShowFilterOption();
        }
        else if (v==btnlogout)
        {
            showlogoutalert();
        }
        else if (v==btnreferesh)
        {
            call_getschoolusers();
        }
        else if (v==rlback)
        {
            finish();
        }
        else if (v == btnshare)
        {
            ShareAppLink();
        }
        else if (v==imgcal)
        {
            // Checks that exactly one lead is ticked. Zero leads or more than one show a toast,
            // and one lead leads to no further step in this method.
            Selectleaddataarr=new ArrayList<>();
            if (adminlistadapter!=null)
                Selectleaddataarr=adminlistadapter.getCheckdata();

            if (Selectleaddataarr.size()==0)
            {
                // Show popup
                Toast.makeText(getApplicationContext(),"Select Lead",Toast.LENGTH_LONG).show();
            }
            else if (Selectleaddataarr.size()!=1)
            {
                // Show popup
                Toast.makeText(getApplicationContext(),"Select One Lead",Toast.LENGTH_LONG).show();
            }
        }
    }
        /**
         * staffdetails is filled by call_getallstaff and used to name lead co-owners.
         * schoolusersarr is filled by call_getschoolusers.
         */
        List<staffdetails> staffdetails, schoolusersarr;

    private void ShareAppLink()
    {
        // Sends the share text from Shared as plain text through the system chooser.
        String strshareappmsg=Shared.getshareapptext();
        ShareCompat.IntentBuilder.from(this).setType("text/plain").setChooserTitle("Chooser title").setText(strshareappmsg).startChooser();

    }
    /**
     * Stores the URL and title in Shared before starting WebActivity, so both must be set before
     * the start call.
     */
    private void startwebact(String url, String strpagetitle) {
        Shared.setString("webURL", url);
        Shared.setString("webtitle", strpagetitle);
        startActivity(new Intent(this, WebActivity.class));
    }
    /**
     * Second step of the chain. Users with one of the four listed roles (superuser, manager,
     * groupadmin, director), matched ignoring case, send flag "1"; any other role sends "0".
     * startProDialog does nothing here when call_getschoolusers left the dialog showing.
     */
    private void call_ReferralList() {


        // The list is reset before the request. If the request fails, a later re-sort from
        // ShowFilterOption works on this empty list.
        clientsurveyList = new ArrayList<referrallist>();
        startProDialog();
        String schoolId=Shared.getString("schoolId");
        String appuserId=Shared.getString("appuserId");
        String strrolename=Shared.getString("rolename");
        String flag="0";
        if (strrolename.equalsIgnoreCase("superuser")||strrolename.equalsIgnoreCase("manager")||strrolename.equalsIgnoreCase("groupadmin")||strrolename.equalsIgnoreCase("director"))
        {
            flag="1";
        }
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<referrallist>> call = apiService.getreferrallist("YOUR_API_KEY", "api/v1/crm_owner",schoolId,appuserId, flag);
        call.enqueue(new Callback<List<referrallist>>() {
            @Override
            public void onResponse(Call<List<referrallist>> call, Response<List<referrallist>> response) {
                if (response.code() == 200) {

                    clientsurveyList = response.body();
                    for (int i = 0; i < clientsurveyList.size(); i++) {
                        if (clientsurveyList.get(i).getMobileNumber().isEmpty() == true && clientsurveyList.get(i).getAlternateNumber().isEmpty() == true) {
                            for (int k = 0; k < schoolusersarr.size(); k++) {
                                String chatuserid = schoolusersarr.get(k).getUserId();
                                String createdby = clientsurveyList.get(i).getSkypeId();
                                if (chatuserid.equalsIgnoreCase(createdby)) {
                                    break;
                                }
                            }
                        }
                    }

                    // An empty lead list ends the chain here and shows the no-data message. A
                    // non-empty one goes on to fetch staff with the dialog still
                    // showing.
                    if (clientsurveyList.size() != 0) {
                        call_getallstaff();
                    } else {
                        stopProDialog();
                        setadapterdata(clientsurveyList);
                    }
                } else {
                    // A non-200 response only hides the dialog; the adapter keeps whatever it was
                    // showing before.
                    stopProDialog();

                }
            }

            @Override
            public void onFailure(Call<List<referrallist>> call, Throwable t) {
                stopProDialog();

            }
        });


    }
    /**
     * Fetches the school's staff from the older client, the same endpoint call_getschoolusers
     * uses, and passes the result to setreferralname, which binds the list.
     */
    private void call_getallstaff() {


        staffdetails = new ArrayList<staffdetails>();
        startProDialog();
        String schoolId=Shared.getString("schoolId");
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(schoolId);
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    stopProDialog();
                    staffdetails = response.body();
                    setreferralname(staffdetails);

                } else {
                    stopProDialog();

                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Only an IOException, which Retrofit reports for network trouble, shows a toast.
                // Any other failure just hides the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(activity_admin_home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * For each lead, looks up its co-owner id among the staff user ids, ignoring case. On a match
     * the staff name becomes the referral name. For example, co-owner "u12" matches staff id
     * "U12". A null co-owner gets an empty name. An id with no match keeps whatever referral name
     * it had. If two staff entries match, the last one wins. Every lead that is matched or has a
     * null co-owner is also unticked.
     */
    private void setreferralname(List<staffdetails> staffdetails)
    {
        for (int i = 0; i < clientsurveyList.size(); i++) {
            String struserid = clientsurveyList.get(i).getLeadCoOwner();
            if (struserid ==null)
            {
                clientsurveyList.get(i).setReferralname("");
                clientsurveyList.get(i).setIsselect(false);
            }
            else
            {
                for (int j = 0; j < staffdetails.size(); j++) {
                    String staffuserid = staffdetails.get(j).getUserId();
                    if (staffuserid.equalsIgnoreCase(struserid)) {
                        clientsurveyList.get(i).setReferralname(staffdetails.get(j).getName());
                        clientsurveyList.get(i).setIsselect(false);
                    }
                }
            }

        }
        // setadapterdata also sets these views for an empty list, so the check below repeats what
        // it has already done.
        if (clientsurveyList==null) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_referrallist.setVisibility(View.GONE);
        } else {
            setadapterdata(clientsurveyList);
            if (clientsurveyList.size() == 0) {
                tv_nodata.setVisibility(View.VISIBLE);
                rv_referrallist.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Builds adminleadlist in the order strsortby names and binds a fresh adapter to it. With a
     * null list only the reload flag is cleared and the views stay as they were. A sort key that
     * matches none of the four labels leaves the list empty, so the no-data message is shown.
     */
    private void setadapterdata(List<referrallist> clientsurveyList) {
        adminleadlist = new ArrayList<>();
        // Clearing the flag stops onResume from reloading until another screen sets it again.
        Shared.updatenewleadlist=false;
        if (clientsurveyList != null) {
            leadlist = new ArrayList<>();

            for (int i = 0; i < clientsurveyList.size(); i++) {
                // Only leads with at least one status document go into leadlist. Only the Job Date
                // sort uses leadlist; the other sorts take every lead.
                if (clientsurveyList.get(i).getStatus_docs().size() > 0) {
                    leadlist.add(clientsurveyList.get(i));
                }
            }

            // Job Date puts leads with an ETA first, latest ETA first, then leads without one in
            // server order. For example, ETAs A earlier than B, plus one lead with no ETA, give
            // the order B, A, then the lead with no ETA.
            if (strsortby.equalsIgnoreCase("Job Date")) {
                List<referrallist> neweta = new ArrayList<referrallist>();
                List<referrallist> neweta1 = new ArrayList<referrallist>();
                for (int i=0;i<leadlist.size();i++)
                {
                    if (leadlist.get(i).getLeadEta()!=null)
                    {
                        // The text "null" is treated the same as a missing ETA and goes to the
                        // unsorted tail.
                        if (leadlist.get(i).getLeadEta().toString().equalsIgnoreCase("null")==false)
                        {
                            neweta.add(leadlist.get(i));
                        }
                        else
                        {
                            neweta1.add(leadlist.get(i));
                        }

                    }
                    else
                    {
                        neweta1.add(leadlist.get(i));
                    }
                }

                Collections.sort(neweta, new Comparator<referrallist>() {
                    @Override
                    public int compare(referrallist o1, referrallist o2) {
                        // Both ETAs are parsed with the pattern "yyyy-MM-dd HH:mm:ss". Comparing
                        // o2 to o1 gives descending order.
                        o1date = Shared.stringtodate(o1.getLeadEta(),"yyyy-MM-dd HH:mm:ss");
                        o2date =  Shared.stringtodate(o2.getLeadEta(),"yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date);
                    }

                });
                adminleadlist.clear();
                adminleadlist.addAll(neweta);
                adminleadlist.addAll(neweta1);

            }

            else if (strsortby.equalsIgnoreCase("Requested Date"))
            {
                // Sorts by creation time, newest first, using the same parse pattern and
                // descending comparison as the Job Date sort.
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    @Override
                    public int compare(referrallist o1, referrallist o2) {
                        o1date = Shared.stringtodate(o1.getCreatedDatetime(),"yyyy-MM-dd HH:mm:ss");
                        o2date =  Shared.stringtodate(o2.getCreatedDatetime(),"yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date);
                    }

                });
            }
            else if (strsortby.equalsIgnoreCase("Status"))
            {
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    @Override
                    public int compare(referrallist o1, referrallist o2) {
                        // Ascending natural order of the status values, as compareTo defines it.
                        return o1.getLeadStatus().compareTo(o2.getLeadStatus());
                    }

                });
            }
            else if (strsortby.equalsIgnoreCase("Service Requested Name"))
            {
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    @Override
                    public int compare(referrallist o1, referrallist o2) {
                        // Ascending natural order of the brand name values.
                        return o1.getBrandName().compareTo(o2.getBrandName());
                    }

                });
            }

                    if (adminleadlist.size() != 0) {
                        rv_referrallist.setVisibility(View.VISIBLE);
                        tv_nodata.setVisibility(View.GONE);
                        int k=0;
                        // Picks a default status only when the statuses are loaded and no status
                        // filter is set yet. It takes the first entry whose trimmed value equals
                        // "new", ignoring case. For example, [Select, New, Won] gives k = 1. With
                        // no such entry k stays 0.
                        if (leadstatusitem!=null && Shared.searchleadstatus.equals("")) {

                            for (int i=0;i<leadstatusitem.getLeadStatus().size();i++)
                            {
                                String strvalue = leadstatusitem.getLeadStatus().get(i).getValue().trim();
                                if (strvalue.equalsIgnoreCase("new"))
                                {
                                    k=i;
                                    break;
                                }
                            }

                        }
                        // A new adapter is built on every bind. After a deleteattachment or
                        // deletelead event from a row, the whole chain reloads from the server.
                        adminlistadapter = new admin_list_adapter(this, adminleadlist, new listitemclickwitheventlistener() {
                            @Override
                            public void onItemClick(View v, int position, String event) {
                                if (event.equalsIgnoreCase("deleteattachment") || event.equalsIgnoreCase("deletelead")) {
                                    call_getschoolusers();
                                }
                            }
                        });
                        rv_referrallist.setAdapter(adminlistadapter);
                        if (leadstatusitem!=null && Shared.searchleadstatus.equals("")) {
                            // Setting Shared.searchleadstatus to a non-empty value means later
                            // binds keep the current filter instead of choosing the default again.
                            // The filter runs with empty text, so any search typed before this
                            // bind is not applied.
                            Shared.searchleadstatus = leadstatusitem.getLeadStatus().get(k).getValue();
                            stritemStatus = leadstatusitem.getLeadStatus().get(k).getValue();
                            if (adminlistadapter != null) {

                                adminlistadapter.getFilter().filter("");
                                adminlistadapter.notifyDataSetChanged();
                            }

                        }

                    } else {
                        tv_nodata.setVisibility(View.VISIBLE);
                        rv_referrallist.setVisibility(View.GONE);
                    }
        }
        }
    /**
     * The dialog is created once, lazily, on Shared.activity, and reused. It cannot be cancelled
     * by the user. It is shown only when hidden, so the chained requests calling this in turn
     * never stack dialogs.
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
     * Does nothing if the dialog was never created or is already hidden, so error paths can call
     * it freely.
     */
    public void stopProDialog() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the lead statuses and puts a "Select" entry with id 0 in front of the server's
     * entries. When isshow is true the picker opens. On a 200 response the lead chain starts. Any
     * other response only hides the dialog and starts nothing.
     */
    private void call_leadstatus(boolean isshow)
    {
        // The placeholder is replaced when a 200 arrives. Until then setadapterdata sees an empty
        // object here.
        leadstatusitem = new leadstatusdata();
                startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist("YOUR_API_KEY", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response)
            {
                stopProDialog();
                if (response.code() == 200)
                {
                    leadstatusitem = new leadstatusdata();
                    List<leadstatusdetail> idList = new ArrayList<leadstatusdetail>();
                    // The "Select" row at index 0 lets the picker clear the status filter, and it
                    // is the fallback default when no "new" status exists.
                    leadstatusdetail ls = new leadstatusdetail();
                    ls.setId(0);
                    ls.setValue("Select");
                    ls.setSchoolId(""+Shared.getString("schoolId"));
                    idList.add(ls);
                    if (response.body().getLeadStatus().size()!=0) {
                        for (int i = 0; i < response.body().getLeadStatus().size(); i++) {
                            idList.add(response.body().getLeadStatus().get(i));
                        }
                    }
                    leadstatusitem.setLeadStatus(idList);

                    if (isshow) {
                        if (leadstatusitem.getLeadStatus() != null) {
                            statusalert(leadstatusitem);
                        }
                    }
                    // The chain starts only after the statuses are set, so setadapterdata can use
                    // them to choose the default status.
                    call_getschoolusers();

                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(activity_admin_home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });

    }
    /**
     * Lists the statuses. Choosing one stores its value in Shared.searchleadstatus, or an empty
     * string for "Select", then re-filters with the current search text so both conditions apply.
     * Cancel closes the dialog and changes nothing.
     */
    private void statusalert(leadstatusdata leadstatusitem)
    {
        final Dialog dialog = new Dialog(activity_admin_home.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
        leaddocstatusadapter leadstatusadapter=new leaddocstatusadapter(activity_admin_home.this,leadstatusitem);
        lv_list.setAdapter(leadstatusadapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (leadstatusitem.getLeadStatus().get(position).getValue().equalsIgnoreCase("select")) {
                    stritemStatus = "";
                } else {
                    stritemStatus = leadstatusitem.getLeadStatus().get(position).getValue();
                }
                Shared.searchleadstatus = stritemStatus;
                if (adminlistadapter != null) {
                    String s = et_search.getText().toString().trim();

                    adminlistadapter.getFilter().filter(s);
                }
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
     * Confirming sets the stored "userlogin" flag to false, opens the login screen and closes this
     * activity. Cancel only closes the dialog.
     */
    private void showlogoutalert() {
        final Dialog formalert = new Dialog(this);
        formalert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        formalert.setCancelable(false);
        formalert.setContentView(R.layout.alert_logout);

        AppCompatButton btncancel = (AppCompatButton) formalert.findViewById(R.id.btncancel);
        AppCompatButton btnlogout = (AppCompatButton) formalert.findViewById(R.id.btnlogout);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                formalert.dismiss();

            }
        });
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.setBoolean("userlogin", false);
                Intent intent = new Intent(getApplicationContext(), login.class);
                startActivity(intent);
                finish();
                formalert.dismiss();

            }
        });
        formalert.show();
    }
    /**
     * First step of the lead chain. It caches each staff name under the key "chatname_" plus the
     * user id, so id "7" is stored as "chatname_7", and then requests the leads with the dialog
     * still showing.
     */
    private void call_getschoolusers()
    {
        schoolusersarr = new ArrayList<staffdetails>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    schoolusersarr = response.body();
                    for (int j = 0; j < schoolusersarr.size(); j++) {
                        // Concatenating with "" stores a null name as the text "null".
                        Shared.setString("chatname_" + schoolusersarr.get(j).getUserId(), ""+schoolusersarr.get(j).getName());
                    }
                    call_ReferralList();


                } else {

                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(activity_admin_home.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * Offers the four sort keys. Choosing one updates the label and re-sorts the leads already
     * held, with no new request. Cancel closes the dialog and keeps the current order.
     */
    private void ShowFilterOption()
    {
        List<String> itemlist=new ArrayList<>();
        itemlist.add("Job Date");
        itemlist.add("Requested Date");
        itemlist.add("Status");
        itemlist.add("Service Requested Name");

        final Dialog FilterOptionDialog = new Dialog(activity_admin_home.this);
        FilterOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterOptionDialog.setCancelable(false);
        FilterOptionDialog.setContentView(R.layout.listalert);

        TextView tv_title = (TextView) FilterOptionDialog.findViewById(R.id.tv_title);
        tv_title.setText("Filter");

        ListView lv_list = (ListView) FilterOptionDialog.findViewById(R.id.lv_list);
        ListItemAdapter listItemAdapter=new ListItemAdapter(activity_admin_home.this,itemlist);
        lv_list.setAdapter(listItemAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // These labels must match the ones setadapterdata tests, or the list comes out
                 // empty.
                 strsortby  = itemlist.get(position).toString();
                tv_status.setText(strsortby);
                setadapterdata(clientsurveyList);
                FilterOptionDialog.cancel();

            }
        });
        Button btncancel = (Button) FilterOptionDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FilterOptionDialog.dismiss();

            }
        });

        FilterOptionDialog.show();
    }

}
