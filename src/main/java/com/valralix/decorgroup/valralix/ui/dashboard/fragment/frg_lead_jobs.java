/*
 * Shows the leads that have a non-empty delivery status as job cards in a RecyclerView, with text
 * search, a status filter, bulk mail, lead editing, a photo picker and stopping a running job
 * timer. Loading runs as a chain of Retrofit callbacks, each starting the next: extra-user
 * ratings, lead statuses, staff, all school users, dashboard statuses, the user's job list, the
 * lead list, the staff list again, and finally setadapterdata. Each step reads what earlier steps
 * left in this class's fields or in the static Shared store, so the order of the chain matters. A
 * second chain builds an invoice from a lead's tasks and any invoice being edited. It then finds
 * or creates a status doc for the lead's current status, saves the invoice and reloads the list.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.DashBoardData;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.AllExtraUserlistResponse;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.Rating;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientInvoiceData;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobData;
import com.valralix.decorgroup.gravitywealth.network.response.joblistdata.JobListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.HourType;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.VoucherBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Bank;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.Mode;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.network.response.notificationid.notificationid;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.Tasks;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leaddocstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_job_list_adapter;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.gravitywealth.ui.sendmail.sendmailtolead;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AddInvoiceItem;
import com.valralix.decorgroup.valralix.ui.leadquote.model.AutoTextItem;
import com.valralix.decorgroup.valralix.ui.leadquote.model.CheckListItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself, so every header control registered in initview routes to
 * onClick, which tells them apart by comparing view references.
 */
public class frg_lead_jobs extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initview and the header lookup search inside it, so it
     * must exist before either runs.
     */
    View mainview;

    AppCompatImageView imgadd, btnlogout, btnshare,imgcal,imgmail,imgedit,btnreferesh;
    AppCompatTextView tv_nodata, tv_status;
    RecyclerView rv_referrallist;
    LinearLayoutManager linearLayoutManager;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    AppCompatEditText et_search;
    /**
     * Leads ticked in the adapter, read fresh from getCheckdata on each mail, edit or calendar
     * click.
     */
    List<referrallist> Selectleaddataarr;
    RelativeLayout rl_statuslead, rlheadre,   rlback;
    /**
     * Staff of the stored school, set by call_getschoolusers and read by getShareWithName and
     * getnotificationUser. It is reset to an empty list before each request, so a failed request
     * leaves it empty rather than holding the previous staff.
     */
    List<staffdetails> schoolusersarr;

    /**
     * Users of the fixed school id, loaded by call_getallschoolusers; getShareWithName checks it
     * after schoolusersarr, so a match here wins.
     */
    List<schoolusers> schoolusersList;
    List<leadquotesdata> leadquotesdata;

    /**
     * Last successful response of getAllExtraUserlist, whose ratings GetratingData searches; a
     * failed reload keeps the previous value.
     */
    AllExtraUserlistResponse allExtraUserlistResponse;

    /**
     * Leads kept by call_ReferralList, in server order; the unsorted source that setadapterdata
     * sorts on every rebuild, including the SortBy callback and the filter dialog.
     */
    List<referrallist> clientsurveyList;

    /**
     * leadlist is a plain copy of the leads passed to setadapterdata; adminleadlist is the sorted
     * list given to the adapter, and its indexes are the posindex values that the clock-off event
     * uses.
     */
    List<referrallist> leadlist, adminleadlist;
    /**
     * Scratch holders for one lead's task job list while call_ReferralList runs; only the value
     * returned by getLeadJobListTaskData is stored on the lead.
     */
    JobListResponse LeadjobListResponse, TaskjobListResponse;

    List<JobData> jobDataList;
    /**
     * Tasks of the current user from getJobList, including the started time entry;
     * getLeadJobListTaskData and call_clock_off read it, so getJobList has to finish before either
     * runs.
     */
    JobListResponse jobListResponse;
    List<JobData> jobList;
    List<staffdetails> staffdetails;
    referrallist referrallistdata;
    private Boolean exit = false;

    /**
     * Created on the first non-empty rebuild and refilled through addItem afterwards, so its click
     * listener and RecyclerView binding are set up once; it is null until then, which is why
     * search and the header actions check it.
     */
    admin_job_list_adapter adminlistadapter;
    /**
     * Status picked in statusalert; an empty value means no status filter.
     */
    private String stritemStatus = "";
    leadstatusdata leadstatusitem;
    /**
     * Sort label stored by the home screen's SortBy callback just before the list is rebuilt.
     */
    String strsortby = "Requested Date";
    /**
     * Dashboard status id chosen in ShowFilterOption; setadapterdata picks its sort from it, and
     * empty means newest first.
     */
    String str_sort_job_status = "";
    /**
     * Request codes for the camera and gallery pickers; the results come back to the host activity
     * because it starts them.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    /**
     * Adapter position to scroll to after a rebuild, set by item events and by the scheduled-job
     * lead match in setadapterdata.
     */
    int move_list_pos = 0;
    /**
     * Date-only pattern used for the dashboard period bounds.
     */
    SimpleDateFormat servicecheckformate = new SimpleDateFormat("yyyy-MM-dd");
    Dialog JobSortDialog;
    /**
     * Set by onPause and onStop so onResume reloads only after the fragment was paused; it starts
     * false, so the first resume does not repeat the load that onCreateView begins.
     */
    Boolean call_onresume=false;
    ViewTreeObserver.OnGlobalLayoutListener hourTypeLayoutListener;

    // ---------------- Invoice view Data ------------- //
    List<VoucherTemplate> voucherTemplateList;
    /**
     * One-item scratch list used while getAllString reads invoice breakdowns.
     */
    List<VoucherBreakdown> voucherBreakdownList;
    List<Mode> paymentmodes;
    List<Bank> BankList;
    List<AutoTextItem> BankListData;
    Calendar selectdatecalendar;
    SimpleDateFormat selectdate = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat serverdateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Invoice lines built by addMenuItem through setItem; getInvoicData replaces it with a new
     * list before each build.
     */
    List<AddInvoiceItem> addQuotationItemList = new ArrayList<>();
    /**
     * Becomes the same list object as addQuotationItemList when CountTotalItem runs;
     * checkQuoteData and getAddQuoteparam read the lines through it.
     */
    List<AddInvoiceItem> selectdatalist;
    /**
     * Payment terms marked selected, whose IDs go into the payment_terms array of the invoice.
     */
    ArrayList<CheckListItem> selectpaymenttermlist;
    /**
     * Index into invoice_obj_list of the invoice to save; it is set to 0 and the list is rebuilt
     * per run, so it points at the object just built.
     */
    int create_invoice_pos = 0;
    /**
     * Status doc id found by call_leaddoclist and added to the invoice JSON by call_SaveQuote.
     */
    int sd_id;
    /**
     * Invoice dates as yyyy-MM-dd text, all set to the current day by InvoiceInitview;
     * quotationdata is later split into year and month for the payload.
     */
    String quotationdata = "", periodfromdata = "", periodtodata = "", uploaddate = "";
    /**
     * Built invoice JSON objects; InvoiceInitview resets it so each run holds one object at index
     * 0.
     */
    List<JSONObject> invoice_obj_list;
    List<leadoclistdata> llleaddoclist;
    /**
     * Selected positions for voucher template, payment mode and bank; -1 means none chosen, and
     * getAddQuoteparam sends empty bank fields while the bank stays at -1.
     */
    int pos_quotationrequest = -1, pos_paymentmode = -1, pos_selectbank = -1;
    /**
     * GST mode sent as gst_mode; ShowItem stores its argument here.
     */
    int gsttype = 1;
    /**
     * totalgst is the GST percent, counttotalgst the GST amount and grandtotal the total including
     * GST; ShowItem and CountTotalItem recompute all three.
     */
    Double totalgst = 0.0, counttotalgst = 0.0, grandtotal = 0.0;

    List<ServiceRequestAttribute> servicerequestattribute;
    /**
     * Dashboard statuses kept by call_DashBoardData; ShowFilterOption lists them after an All row
     * and CheeckStatuIdAvailable searches their status names. It stays null until
     * call_DashBoardData first runs.
     */
    List<DashBoardData> dashBoardDataList;
    /**
     * Parsed creation dates shared by the sort comparators in setadapterdata, overwritten on each
     * comparison.
     */
    Date o1date, o2date;
    /**
     * After a pause or stop, the list is reloaded from the staff step, skipping the ratings and
     * status requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(call_onresume) {
            call_onresume=false;
            call_getschoolusers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        call_onresume=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        call_onresume=true;
    }

    /**
     * Prepares the list and starts the load chain with getAllExtraUserlist.
     * Shared.Show_Shudule_JOB is cleared so no scroll happens until something sets it again, and
     * Shared.updatenewleadlist stays true until setadapterdata clears it on the first rebuild.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.frg_admin_job, container, false);
        move_list_pos = 0;
        Shared.Show_Shudule_JOB = false;
        rlheadre = mainview.findViewById(R.id.rlheadre);
        rlheadre.setVisibility(View.GONE);
        Shared.updatenewleadlist = true;
        initview();

        getAllExtraUserlist();

        // The notification menu id is fetched only while none is stored; call_notificationid
        // stores it only on a 200 response that carries an id, so a failure is retried on the next
        // onCreateView.
        if (Shared.getString("notificationid").equalsIgnoreCase("")) {
            call_notificationid();
        }

        // ------ Refresh callbacks from the home screen
        ((HomeScreen) getActivity()).refereshdata(new refereshdata() {
            // The activity is cast to HomeScreen to register these callbacks, so the fragment must
            // be hosted by HomeScreen; the home screen calls them to reload or re-sort the list.
            @Override
            public void refereshalldata() {

                // Both refresh callbacks rerun the whole chain from its first step, ratings
                // included.
                getAllExtraUserlist();
            }

            @Override
            public void SortBy(String sortby) {
                // Sorting only rebuilds the adapter from the leads already loaded; no request is
                // made.
                strsortby = sortby;
                setadapterdata(clientsurveyList);
            }

            @Override
            public void refereshleadata() {
                getAllExtraUserlist();
            }

            @Override
            public void favdata() {
                return;

            }
        });

        return mainview;
    }

// ----------------- Call Api get notification id

    private void call_notificationid() {
        // Asks the menu service for the user's notification menu id, sending the stored school,
        // user and role ids and the platform name android.
        String key = "YOUR_API_KEY";
        String url = "api/v1/skap_school_menu/get_user_menus";

        String schoolid = Shared.getString("schoolId");
        String userid = Shared.getString("appuserId");
        String roleid = Shared.getString("approleId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getnotificationid(key, url, schoolid, userid, roleid, "android").enqueue(new Callback<notificationid>() {
            @Override
            public void onResponse(Call<notificationid> call, Response<notificationid> response) {
                if (response.code() == 200) {
                    // A 200 without a menu id stores nothing, leaving the empty value that
                    // triggers another attempt.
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

// ----------------- Bind views and listeners ---------------//

    private void initview() {

        // Finds the header controls and the list inside mainview and routes their clicks to
        // onClick; it runs before any load, so the views exist when the first callback arrives.
        rl_statuslead = mainview.findViewById(R.id.rl_statuslead);
        tv_nodata = mainview.findViewById(R.id.tv_nodata);
        tv_status = mainview.findViewById(R.id.tv_status);
        rv_referrallist = mainview.findViewById(R.id.rv_referrallist);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_referrallist.setLayoutManager(linearLayoutManager);

        et_search = mainview.findViewById(R.id.et_search);
        imgadd = mainview.findViewById(R.id.imgadd);
        imgedit = mainview.findViewById(R.id.imgedit);
        imgcal = mainview.findViewById(R.id.imgcal);
        imgmail = mainview.findViewById(R.id.imgmail);

        rlback = mainview.findViewById(R.id.rlback);
        btnlogout = mainview.findViewById(R.id.btnlogout);
        btnshare = mainview.findViewById(R.id.btnshare);
        btnreferesh=mainview.findViewById(R.id.btnreferesh);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int j, int k) {
                // Each keystroke refilters with the full text. Before the first load there is no
                // adapter and typing does nothing here, but setadapterdata reapplies the box text
                // once it has data.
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

    // ---------------- Get invoice data ------------ //

    private void getInvoicData() {
        // Rebuilds the invoice from scratch: fresh line and payment-term lists, then master-data
        // lists and dates, then the lines, whose last step starts the save chain through ShowItem.
        // Shared.mastersdata must already be loaded because every step reads it.
        addQuotationItemList = new ArrayList<>();
        Shared.invoicepaymenttermlist = new ArrayList<>();
        setPaymentTermData();
        InvoiceInitview();
        addMenuItem();
    }
    // ------------ Set Data ---------------->

    private void setPaymentTermData() {
        // Copies each master payment term into Shared.invoicepaymenttermlist as a check item,
        // preselecting the ones whose isDefault is 1; getSelectpaymentTerm later keeps only those.
        for (int i = 0; i < Shared.mastersdata.getPaymentTerms().size(); i++) {
            CheckListItem checkListItem = new CheckListItem();
            checkListItem.setID("" + Shared.mastersdata.getPaymentTerms().get(i).getId());
            checkListItem.setName(Shared.mastersdata.getPaymentTerms().get(i).getName());
            if (Shared.mastersdata.getPaymentTerms().get(i).getIsDefault() == 1) {
                checkListItem.setSelected(true);
            } else {
                checkListItem.setSelected(false);
            }
            Shared.invoicepaymenttermlist.add(checkListItem);
        }
    }

// ---------------- Initview get VoucherTemplateList -------------------//

    private void InvoiceInitview() {

        // Sets the voucher date, period start, period end and upload date to today, then fills the
        // template, mode, bank and selected-term lists from master data. Resetting
        // invoice_obj_list here is what keeps create_invoice_pos 0 valid.
        Date date = new Date();
        invoice_obj_list = new ArrayList<>();
        quotationdata = serverdateFormat.format(date);
        periodfromdata = serverdateFormat.format(date);
        periodtodata = serverdateFormat.format(date);
        selectdatecalendar = Calendar.getInstance();
        uploaddate = selectdate.format(selectdatecalendar.getTime());
        getQuotationRequest();
        getpaymentmodes();
        getBankList();
        getSelectpaymentTerm(Shared.invoicepaymenttermlist);
        // Bank names for the autocomplete list are built only when master data has a bank list.
        if (Shared.mastersdata.getBanks() != null) {
            setautoedittext();
        }

    }

// ---------------- Click handling ----------------------//

    @Override
    public void onClick(View view) {
        // With Shared.callauthapi set, a fresh token is fetched before the add screen opens; on
        // success callAuth_Api opens it through Call_HomeData.
        if (view == imgadd) {
            if (Shared.callauthapi) {
                callAuth_Api();
            } else {
                startaddnewlead();
            }
        } else if (view == imgmail) {

            // The selected leads are handed to the mail screen through Shared.sendmaillist before
            // sendmailtolead starts; the selection flags are then cleared and the list redrawn so
            // the ticks disappear.
            Selectleaddataarr = new ArrayList<>();
            Selectleaddataarr = adminlistadapter != null ? adminlistadapter.getCheckdata() : Selectleaddataarr;
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else {
                Shared.sendmaillist=new ArrayList<>();
                Shared.sendmaillist.addAll(Selectleaddataarr);
                startActivity(new Intent(getActivity(), sendmailtolead.class));
                for (int i=0;i<Selectleaddataarr.size();i++){
                    Selectleaddataarr.get(i).setIsselect(false);
                }
                adminlistadapter.notifyDataSetChanged();
            }

            // ----------------- For Edit Lead Details ------------------ -------->>

        } else if (view == imgedit) {
            // Editing needs exactly one lead: it is put in Shared.updatelead and addnewlead opens
            // with isupate true; no selection or several selections only show a toast.
            Selectleaddataarr = new ArrayList<>();
            Selectleaddataarr = adminlistadapter != null ? adminlistadapter.getCheckdata() : Selectleaddataarr;
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else {
                if (Selectleaddataarr.size() == 1) {
                    Shared.updatelead = new referrallist();
                    Shared.updatelead = Selectleaddataarr.get(0);
                    Intent intent = new Intent(getActivity(), addnewlead.class);
                    intent.putExtra("isupate", true);
                    startActivity(intent);
                    Selectleaddataarr.get(0).setIsselect(false);
                    adminlistadapter.notifyDataSetChanged();
                } else  if(Selectleaddataarr.size() != 1){
                    Toast.makeText(getActivity(), "Select One Lead", Toast.LENGTH_LONG).show();
                }
            }

        } else if (view == tv_status) {
            ShowFilterOption();
        } else if (view == btnlogout) {
            showlogoutalert();
        } else if (view == btnreferesh) {
            // The refresh button reloads from the staff step, skipping the ratings and status
            // requests.
            call_getschoolusers();
        }else if (view == rlback) {
            getActivity().finish();
        } else if (view == btnshare) {
            ShareAppLink();
        } else if (view == imgcal) {
            // Checks the selection the same way as edit, with a toast for no lead or for more than
            // one.
            Selectleaddataarr = new ArrayList<>();
            Selectleaddataarr = adminlistadapter != null ? adminlistadapter.getCheckdata() : Selectleaddataarr;
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else if (Selectleaddataarr.size() != 1) {
                Toast.makeText(getActivity(), "Select One Lead", Toast.LENGTH_LONG).show();
            }

        }
    }

    // ------------------------ Call Api Auth Token ------------>>

    private void callAuth_Api() {
        // Logs in again with the stored username, prefixed by the value stored under
        // Shared.AddPreFix, and the stored password. On 200 the credentials are saved; the token
        // and user fields are saved and the add screen opened only when the returned school id
        // equals the fixed school id this class uses elsewhere. Any other school, a non-200 code
        // or a network failure ends in ShowUserDeteleAlert.
        String username = Shared.getString("username");
        String password = Shared.getString("password");
        String grant_type = "password";
        String devicetype = "nativeApp";
        String appkey = "YOUR_APP_KEY";
        String userkey=Shared.getString(Shared.AddPreFix);

        startProDialog();
        apiService = ApiClient.getClient().create(ApiInterface.class);

        apiService.authtoken(userkey+username, password, grant_type, devicetype, appkey).enqueue(new Callback<authtokenresponse>() {
            @Override
            public void onResponse(Call<authtokenresponse> call, Response<authtokenresponse> response) {
                if (response.code() == 200) {
                    Shared.setString("username", username);
                    Shared.setString("password", password);

                    // The returned school id decides whether the new session is kept or the user
                    // is sent to logout.
                    String schoolId = response.body().getSchoolId();
                    if ("fd527ff9-015e-42a6-8279-fcbc643fbfc4".equalsIgnoreCase(schoolId)) {
                        Shared.setString("apptokenauth", response.body().getTokenType() + " " + response.body().getAccessToken());
                        Shared.setString("access_token", response.body().getAccessToken());
                        Shared.setString("token_type", response.body().getTokenType());
                        Shared.setString("expires_in", "" + response.body().getExpiresIn());
                        Shared.setString("client_id", response.body().getClientId());

                        Shared.setString("appuserName", response.body().getUserName());
                        Shared.setString("appuserId", response.body().getUserId());
                        Shared.setString("approleId", response.body().getRoleId());
                        Shared.setString("schoolId", response.body().getSchoolId());
                        Shared.setString("expires", response.body().getExpires());

                        //------------------- Refresh and go to add lead ---------------->
                        if (Functions.checkInternetConenction(getActivity())) {
                            Call_HomeData();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ShowUserDeteleAlert();
                    }

                } else {
                    ShowUserDeteleAlert();
                }
            }

            @Override
            public void onFailure(Call<authtokenresponse> call, Throwable t) {
                ShowUserDeteleAlert();
            }
        });
    }

// ----------------- Method Call Home Func ----------->

    private void Call_HomeData() {
        // Closes the progress dialog that callAuth_Api opened before moving on to the add screen.
        stopProDialog();
        startaddnewlead();
    }

// -------------- Alert for a user that is no longer valid ........>>

    private void ShowUserDeteleAlert() {
        // Closes the spinner and shows Shared.deleteusermsg in a dialog that back cannot dismiss;
        // its only button, relabelled OK, logs the user out through SetLogoutData.
        stopProDialog();
        String msg = Shared.deleteusermsg;
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.userdeletealert);
        TextView tvmsg = dialog.findViewById(R.id.tvmsg);
        tvmsg.setText(msg);
        Button btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setText("OK");
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetLogoutData(true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Saves the push token, credentials and remember flag before Shared.deleteData wipes the
     * stored values, then restores the token in every case and the credentials only when remember
     * was true. Cached lead lists and tab state are reset, and Promotion starts with NEW_TASK and
     * CLEAR_TASK, which clears the existing task so back does not return here.
     */
    private void SetLogoutData(boolean view) {
        String notificationtoken = Shared.getString("gcmToken");
        String username = Shared.getString("username");
        String password = Shared.getString("password");
        Boolean rem = Shared.getBoolean("remember");

        // The three values above are read first because this call clears them along with
        // everything else.
        Shared.deleteData();
        Shared.cleartabcount();
        if (rem) {
            Shared.setString("username", username);
            Shared.setString("password", password);
            Shared.setBoolean("remember", rem);

        }
        Shared.setString("gcmToken", notificationtoken);
        Shared.setBoolean("status", false);
        Shared.setString("WebDomain", "");
        Shared.setString("WebPage", "");
        Shared.SaveClientLeadList = null;
        Shared.selectdashboardtab=1;
        Shared.SaveclientsurveyList = new ArrayList<>();

        Shared.callauthapi=false;

        Intent joinschool = new Intent(getActivity(), Promotion.class);
        joinschool.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(joinschool);
    }
    // ---------------- Start activity --------------//

    private void startaddnewlead() {
        // Opens the add-lead screen with isupate false; the edit path in onClick opens the same
        // screen with true.
        Intent intent = new Intent(getActivity(), addnewlead.class);
        intent.putExtra("isupate", false);
        startActivity(intent);
    }

    /**
     * Opens the system share chooser with the app-share text from Shared as plain text.
     */
    private void ShareAppLink() {
        String text = Shared.getshareapptext();

        String mimeType = "text/plain";
        String title = "Chooser title";
        ShareCompat.IntentBuilder.from(getActivity())
                .setType(mimeType)
                .setChooserTitle(title)
                .setText(text)
                .startChooser();
    }


    //For a Web Url

    private void startwebact(String URL, String title) {
        // Hands the URL and title to WebActivity through stored strings rather than intent extras.
        Shared.setString("webURL", URL);
        Shared.setString("webtitle", title);
        startActivity(new Intent(getActivity(), WebActivity.class));
    }

    // get client referral list

    private void call_ReferralList() {
        // Fetches the lead list, sending role_flag 1 for superuser, manager, groupadmin or
        // director and 0 for any other role. Both lead lists are cleared before the request and
        // again when the response arrives. On 200 each lead whose brand is not Registration and
        // whose delivery status is non-null and non-empty is kept, with its rating and its first
        // task's job data; the two role branches below apply the same rule.
        clientsurveyList = new ArrayList<>();
        Shared.SaveclientsurveyList = new ArrayList<>();
        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "api/v1/crm_owner";

        String schoolid = Shared.getString("schoolId");
        String userId = Shared.getString("appuserId");
        String rolename = Shared.getString("rolename");

        String role_flag = "0";
        // Role names are compared ignoring case, so Manager and manager give the same flag.
        if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") || rolename.equalsIgnoreCase("director")) {
            role_flag = "1";
        }

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getreferrallist(key, url, schoolid, userId,role_flag).enqueue(new Callback<List<referrallist>>() {
            @Override
            public void onResponse(Call<List<referrallist>> call, Response<List<referrallist>> response) {
                clientsurveyList = new ArrayList<>();
                Shared.SaveclientsurveyList = new ArrayList<>();

                // Reset before scanning; getLeadJobListTaskData sets it again if a kept lead's
                // first task is the one whose timer is running.
                Shared.StartedJob = false;
                if (response.code() == 200) {

                    String appuserId = Shared.getString("appuserId");
                    String role = Shared.getString("rolename");

                    for (int i = 0; i < response.body().size(); i++) {

                        if (!response.body().get(i).getBrandName().equalsIgnoreCase("Registration")) {
                            boolean showleaddata=false;
                            Rating rating = GetratingData(response.body().get(i).getId());
                            if (role.equalsIgnoreCase("superuser") || role.equalsIgnoreCase("manager") || role.equalsIgnoreCase("groupadmin") || role.equalsIgnoreCase("director")) {
                                if(response.body().get(i).getDeliveryStatus()!=null){
                                    if(!response.body().get(i).getDeliveryStatus().equalsIgnoreCase("")){
                                        showleaddata=true;
                                    }
                                }
                                if(showleaddata){
                                    referrallistdata = new referrallist();
                                    referrallistdata = response.body().get(i);

                                    referrallistdata.setUserrating(rating);

                                    // Reset per lead, so a lead without tasks gets null instead of
                                    // the previous lead's job data.
                                    LeadjobListResponse = null;
                                    if (referrallistdata.getTasks() != null) {
                                        if (referrallistdata.getTasks().size() > 0) {
                                            LeadjobListResponse = new JobListResponse();
                                            LeadjobListResponse = getLeadJobListTaskData(referrallistdata.getId(), referrallistdata.getTasks().get(0));
                                        }
                                    }
                                    referrallistdata.setJobListResponse(LeadjobListResponse);
                                    clientsurveyList.add( referrallistdata);
                                    Shared.SaveclientsurveyList.add(referrallistdata);
                                }
                            } else {
                                if(response.body().get(i).getDeliveryStatus()!=null){
                                    if(!response.body().get(i).getDeliveryStatus().equalsIgnoreCase("")){
                                        showleaddata=true;
                                    }
                                }
                                if(showleaddata) {
                                    referrallistdata = new referrallist();
                                    referrallistdata = response.body().get(i);
                                    referrallistdata.setUserrating(rating);

                                    LeadjobListResponse = null;
                                    if (referrallistdata.getTasks() != null) {
                                        if (referrallistdata.getTasks().size() > 0) {
                                            LeadjobListResponse = new JobListResponse();
                                            LeadjobListResponse = getLeadJobListTaskData(referrallistdata.getId(), referrallistdata.getTasks().get(0));
                                        }
                                    }
                                    referrallistdata.setJobListResponse(LeadjobListResponse);
                                    clientsurveyList.add( referrallistdata);
                                    Shared.SaveclientsurveyList.add(referrallistdata);
                                }
                            }
                        }
                    }

                    // With no kept leads the chain ends here and the no-data view is shown.
                    if (clientsurveyList.size() != 0) {
                        // With leads kept, co-owner names are resolved through the staff list
                        // before the adapter is filled.
                        call_getallstaff();
                    } else {

                        setadapterdata(clientsurveyList);
                    }

                } else {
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
     * Builds a job list holding only the job from jobListResponse whose id equals the task's id,
     * plus the attachment path. The started time entry is copied only when its task_id matches
     * that task. Example: a started entry with task_id 42 and task id 42 gives job 42 with the
     * entry and sets Shared.StartedJob; task id 7 gives job 7 with an empty entry. Without
     * jobListResponse an empty response comes back.
     */
    private JobListResponse getLeadJobListTaskData(Integer id, Tasks tasks) {
        TaskjobListResponse = new JobListResponse();
        if (jobListResponse != null) {
            TaskjobListResponse.setAttachment_file_path(jobListResponse.getAttachment_file_path());
            int task_id = 0;
            Gson gson = new Gson();
            // The started entry is an empty string when no timer runs; otherwise Gson turns it
            // into JSON to read task_id, which stays 0 if parsing fails.
            if (!jobListResponse.getStarted_time_entry().toString().equalsIgnoreCase("")) {
                String json = gson.toJson(jobListResponse.getStarted_time_entry());

                try {
                    JSONObject jsonObject = new JSONObject(json.toString());
                    task_id = jsonObject.getInt("task_id");

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            TaskjobListResponse.setStarted_time_entry("");

            jobDataList = new ArrayList<>();
            for (int j = 0; j < jobListResponse.getJobs().size(); j++) {
                if (jobListResponse.getJobs().get(j).getId().equals(tasks.getId())) {
                    jobDataList.add(jobListResponse.getJobs().get(j));
                    if (task_id == tasks.getId()) {
                        TaskjobListResponse.setStarted_time_entry(jobListResponse.getStarted_time_entry());
                        Shared.StartedJob = true;
                    }
                    // Only the first job with that id is taken.
                    break;
                }
            }
            TaskjobListResponse.setJobs(jobDataList);
        }
        return TaskjobListResponse;
    }

    /**
     * True when any dashboard entry's status names contain statusName, false for an empty list;
     * dashBoardDataList must already be set by call_DashBoardData.
     */
    private Boolean CheeckStatuIdAvailable(String statusName) {
        Boolean statusavailable = false;
        if (dashBoardDataList.size() > 0) {
            for (int i = 0; i < dashBoardDataList.size(); i++) {
                if (dashBoardDataList.get(i).getStatusNames().contains(statusName)) {
                    statusavailable = true;
                    break;
                }
            }
        }

        return statusavailable;
    }

    // get all staff list

    private void call_getallstaff() {

        // Fetches the staff list again for co-owner names. On 200 setreferralname continues to the
        // adapter; on another code or a failure the chain ends with the spinner closed and the
        // earlier list left on screen.
        staffdetails = new ArrayList<>();
        startProDialog();
        String schoolid = Shared.getString("schoolId");

        apiService = ApiClient.getClientOld().create(ApiInterface.class);

        apiService.getallstaff(schoolid).enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    staffdetails = response.body();
                    setreferralname(staffdetails);
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                stopProDialog();
            }
        });


    }

    //set the referral name in list for show

    private void setreferralname(List<staffdetails> staffdetails) {

        // Matches each lead's co-owner id to staff user ids, ignoring case, storing the staff name
        // and clearing the selection flag; with several matches the last wins. A lead without a
        // co-owner gets an empty name, while one whose id matches no staff keeps its name and flag
        // unchanged.
        boolean cheek=false;
        for (int i = 0; i < clientsurveyList.size(); i++) {
            String referralId = clientsurveyList.get(i).getLeadCoOwner();
            if (referralId == null) {
                clientsurveyList.get(i).setReferralname("");
                clientsurveyList.get(i).setIsselect(cheek);
            } else {
                for (int ii = 0; ii < staffdetails.size(); ii++) {
                    if (staffdetails.get(ii).getUserId().equalsIgnoreCase(referralId)) {
                        clientsurveyList.get(i).setReferralname(staffdetails.get(ii).getName());
                        clientsurveyList.get(i).setIsselect(cheek);
                    }
                }
            }
        }

        // setadapterdata already shows the empty view for an empty list; the check below repeats
        // it after the rebuild.
        if (clientsurveyList == null) {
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

    //set adapter data

    private void setadapterdata(List<referrallist> clientsurveyList) {
        // Rebuilds adminleadlist from the given leads, sorted by str_sort_job_status, stamps each
        // lead with its index, search text, merged attributes and shared-with names, then hands
        // the list to the adapter and reapplies the search text. It closes the spinner, which ends
        // the load chain. With a null list only the spinner, Shared.updatenewleadlist and the
        // layout listener are touched.
        stopProDialog();
        adminleadlist = new ArrayList<>();
        Shared.updatenewleadlist=false;

        if (clientsurveyList != null) {

            leadlist = new ArrayList<>();

            for (int i = 0; i < clientsurveyList.size(); i++) {
                leadlist.add(clientsurveyList.get(i));
            }

            // No status picked: leads are sorted newest created first.
            if (str_sort_job_status.equalsIgnoreCase("")) {
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, (o1, o2) -> {

                    o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                    o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");

                    return o2date.compareTo(o1date);
                   
                });
            } else if (str_sort_job_status.equalsIgnoreCase("signed_active")) {
                // For signed_active, leads with a created time sort oldest first; leads whose
                // value is null or the text null follow at the end in their original order.
                List<referrallist> newdata = new ArrayList<>();
                List<referrallist> olddata = new ArrayList<>();
                for (int i = 0; i < leadlist.size(); i++) {
                    if (leadlist.get(i).getCreatedDatetime() != null) {
                        if (!leadlist.get(i).getCreatedDatetime().toString().equalsIgnoreCase("null")) {
                            newdata.add(leadlist.get(i));

                        } else {
                            olddata.add(leadlist.get(i));
                        }
                    } else {
                        olddata.add(leadlist.get(i));
                    }
                }

                Collections.sort(newdata, (o1, o2) -> {

                    o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                    o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");

                    return o1date.compareTo(o2date);

                });
                adminleadlist.clear();
                adminleadlist.addAll(newdata);
                adminleadlist.addAll(olddata);

            } else if (str_sort_job_status.equalsIgnoreCase("signed_scheduled")) {
                // signed_scheduled uses the same split and oldest-first order as signed_active.
                List<referrallist> newdata = new ArrayList<>();
                List<referrallist> olddata = new ArrayList<>();
                for (int i = 0; i < leadlist.size(); i++) {
                    if (leadlist.get(i).getCreatedDatetime() != null) {
                        if (!leadlist.get(i).getCreatedDatetime().toString().equalsIgnoreCase("null")) {
                            newdata.add(leadlist.get(i));

                        } else {
                            olddata.add(leadlist.get(i));
                        }
                    } else {
                        olddata.add(leadlist.get(i));
                    }
                }

                Collections.sort(newdata, (o1, o2) -> {

                    o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                    o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");

                    return o1date.compareTo(o2date);
                });
                adminleadlist.clear();
                adminleadlist.addAll(newdata);
                adminleadlist.addAll(olddata);


            } else if (str_sort_job_status.equalsIgnoreCase("signed_completed")) {
                // signed_completed splits the same way but sorts newest first; undated leads still
                // come last.
                List<referrallist> newdata = new ArrayList<>();
                List<referrallist> olddata = new ArrayList<>();
                for (int i = 0; i < leadlist.size(); i++) {
                    if (leadlist.get(i).getCreatedDatetime() != null) {
                        if (!leadlist.get(i).getCreatedDatetime().toString().equalsIgnoreCase("null")) {
                            newdata.add(leadlist.get(i));

                        } else {
                            olddata.add(leadlist.get(i));
                        }
                    } else {
                        olddata.add(leadlist.get(i));
                    }
                }

                Collections.sort(newdata, (o1, o2) -> {

                    o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                    o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");

                    return o2date.compareTo(o1date);
                });
                adminleadlist.clear();
                adminleadlist.addAll(newdata);
                adminleadlist.addAll(olddata);
            }

            if (adminleadlist.size() != 0) {
                rv_referrallist.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);


                
                // Inventory items are requested with the first lead's id only while
                // Shared.InventoryItemList is empty; get_v_Type reads that list when search text
                // is built.
                if(Shared.InventoryItemList.size()<=0){
                    SchoolData.call_crm_lead_inventory(""+adminleadlist.get(0).getId());
                }


                for (int i = 0; i < adminleadlist.size(); i++) {
                    String item = "" + adminleadlist.get(i).getId();

                    // A lead chosen elsewhere for scheduled jobs is found by id; its index becomes
                    // move_list_pos and the marker is reset to -1 so it is used only once.
                    if (item.toString().equalsIgnoreCase("" + Shared.Select_Shudule_JOB_Lead)) {
                        Shared.Select_Shudule_JOB_Lead = -1;
                        move_list_pos = i;
                    }
                    // posindex records the lead's index in adminleadlist so item events can refer
                    // back to this list.
                    adminleadlist.get(i).setPosindex(i);
                    String search = getAllString(adminleadlist.get(i));
                    adminleadlist.get(i).setSearchText(search);

                    // Checkbox attributes of the first service request are merged so each
                    // attribute id appears once.
                    if (adminleadlist.get(i).getService_requested() != null) {
                        if (adminleadlist.get(i).getService_requested().size() > 0) {

                            List<ServiceRequestAttribute> requestAttributes = getAttributeList(adminleadlist.get(i).getService_requested().get(0).getAttributes());
                            adminleadlist.get(i).getService_requested().get(0).setAttributes(requestAttributes);
                        }
                    }

                    // sharedWith holds comma-separated user ids; each piece, not trimmed, goes to
                    // getShareWithName and the names found are joined with a comma and a space.
                    // Example: ids a,b where only b has a non-student name give just b's name; an
                    // empty string gives an empty name.
                    String sharedWithName = "";
                    String sharedwith = "";
                    sharedwith = adminleadlist.get(i).getSharedWith();
                    if (!sharedwith.equals("")) {

                        String[] array = sharedwith.split(",");
                        for (int ii = 0; ii < array.length; ii++) {
                            String share = getShareWithName(array[ii].toString());
                            if (!share.equalsIgnoreCase("")) {
                                if (sharedWithName.equalsIgnoreCase("")) {
                                    sharedWithName = sharedWithName + share;
                                } else {
                                    sharedWithName = sharedWithName + ", " + share;
                                }
                            }
                        }
                    }
                    adminleadlist.get(i).setSharedWithName(sharedWithName);
                }

                if (adminlistadapter == null) {
                    Gson gson = new Gson();

                    String started = jobListResponse != null ? gson.toJson(jobListResponse.getStarted_time_entry()) : "";
                    if (started.startsWith("\"\"")) {
                        started = "";
                    }

                    // The adapter's event name decides the follow-up: fileupload asks for
                    // permissions, clockoff asks for confirmation, updateitem reloads from the job
                    // list, and startjob, stopjob, deleteattachment and deletelead reload from the
                    // staff step. updatetaskstatus and deletejob only record the position.
                    adminlistadapter = new admin_job_list_adapter(getActivity(),adminleadlist, new listitemclickwitheventlistener() {
                        @Override
                        public void onItemClick(View v, int position, String event) {
                            move_list_pos = position;
                            if (event.equalsIgnoreCase("updatetaskstatus")) {

                            } else if (event.equalsIgnoreCase("fileupload")) {
                                SetPermission();
                            }  else if (event.equalsIgnoreCase("deletejob")) {

                            } else if (event.equalsIgnoreCase("startjob")) {
                                call_getschoolusers();
                            } else if (event.equalsIgnoreCase("stopjob")) {
                                call_getschoolusers();
                            } else if (event.equalsIgnoreCase("clockoff")) {
                                ShowStopAlert(adminleadlist.get(position).getPosindex());
                            } else if (event.equalsIgnoreCase("updateitem")) {
                                getJobList();
                            } else if (event.equalsIgnoreCase("deleteattachment")) {
                                call_getschoolusers();
                            } else if (event.equalsIgnoreCase("deletelead")) {
                                call_getschoolusers();
                            }

                        }
                    });
                    rv_referrallist.setAdapter(adminlistadapter);
                } else {

                    // Later loads pass the new list to the existing adapter instead of creating
                    // another.
                    adminlistadapter.addItem(adminleadlist);

                }

                if (adminlistadapter != null) {
                    // Reapplying the search box text keeps an active search in force after the
                    // data changes.
                    adminlistadapter.getFilter().filter(et_search.getText().toString().trim());
                    adminlistadapter.notifyDataSetChanged();
                }


                // The scroll runs once per request; the flag is cleared before moving to
                // move_list_pos.
                if (Shared.Show_Shudule_JOB) {
                    Shared.Show_Shudule_JOB = false;
                    rv_referrallist.smoothScrollToPosition(move_list_pos);
                }
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                rv_referrallist.setVisibility(View.GONE);
            }


        }

        // One global layout listener is kept and re-registered on every call, so it is attached
        // only once. Clearing
        // clickonhourtype before the toast means the hour-type message appears only once per time
        // the flag is set.
        if (hourTypeLayoutListener == null) {
            hourTypeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                     if (Shared.clickonhourtype) {
                        Shared.clickonhourtype = false;
                        Toast.makeText(getActivity(), Shared.hourtypemsg, Toast.LENGTH_LONG).show();
                    }
                }


            };
        }
        rv_referrallist.getViewTreeObserver().removeOnGlobalLayoutListener(hourTypeLayoutListener);
        rv_referrallist.getViewTreeObserver().addOnGlobalLayoutListener(hourTypeLayoutListener);
    }

    /**
     * Finds the name of a non-student user with this id, checking schoolusersarr and then
     * schoolusersList; the last match wins, so a match in schoolusersList overrides one in
     * schoolusersarr. Returns an empty string when nothing matches. Both lists are set by the
     * staff and all-users steps earlier in the chain.
     */
    private String getShareWithName(String userid) {

        String sharedWithName = "";
        for (int i = 0; i < schoolusersarr.size(); i++) {
            if (schoolusersarr.get(i).getUserId().toString().equalsIgnoreCase(userid)&&!schoolusersarr.get(i).getRoleName().equalsIgnoreCase("student")) {
                sharedWithName = schoolusersarr.get(i).getName();
            }
        }
        for (int i = 0; i < schoolusersList.size(); i++) {
            if (schoolusersList.get(i).getUserId().toString().equalsIgnoreCase(userid) &&!schoolusersList.get(i).getRoleName().equalsIgnoreCase("student")) {
                sharedWithName = schoolusersList.get(i).getName();
            }
        }
        return sharedWithName;
    }

    /**
     * Merges options_checkbox attributes that share an attribute id into the first such entry,
     * joining values with a comma and a space; other types pass through in order. Example:
     * checkbox id 5 with Red, a text field, then id 5 with Blue give two entries, the first valued
     * Red, Blue. The kept entry is the input's own object, so its value changes in place.
     */
    private List<ServiceRequestAttribute> getAttributeList(List<ServiceRequestAttribute> attributes) {
        List<ServiceRequestAttribute> attribute = new ArrayList<>();
        for (int j = 0; j < attributes.size(); j++) {
            if (attributes.get(j).getFieldType().equalsIgnoreCase("options_checkbox")) {
                if (attribute.size() > 0) {
                    Boolean isAttributeAlreadyAdded = false;
                    int addedpos = 0;
                    for (int ii = 0; ii < attribute.size(); ii++) {
                        if (attribute.get(ii).getAttributeId().equals(attributes.get(j).getAttributeId())) {
                            isAttributeAlreadyAdded = true;
                            addedpos = ii;
                            break;
                        }
                    }
                    if (isAttributeAlreadyAdded) {
                        String attvalue=attribute.get(addedpos).getFieldValue()+", "+attributes.get(j).getFieldValue();
                        attribute.get(addedpos).setFieldValue(attvalue);
                    } else {
                        attribute.add(attributes.get(j));
                    }
                } else {
                    attribute.add(attributes.get(j));
                }
            } else {
                attribute.add(attributes.get(j));
            }
        }
        return attribute;
    }

    //Start the progressDialog when the function called
    public void startProDialog() {

        // Reuses one ProgressDialog for the whole fragment, created on first use with
        // Shared.activity as its context and not cancelable. A call while it is showing does
        // nothing, so each chained step can call it and one spinner stays up until a stop.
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

    //Stop the progressDialog when the function called

    public void stopProDialog() {
        // Dismisses only a showing dialog, so repeated calls at the ends of chains have no effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    // Get Leads status data list

    private void call_leadstatus(boolean openlist) {
        // Loads the lead statuses and puts a Select entry with id 0 in front, which statusalert
        // treats as no filter. With openlist true the status picker opens. On 200 the chain
        // continues to call_getschoolusers; another code or a failure ends it with the spinner
        // closed.
        leadstatusitem = new leadstatusdata();
        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "api/v1/crm_status_doc/meta_data";

        String schoolid = Shared.getString("schoolId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getstatuslist(key, url, schoolid).enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                if (response.code() == 200) {

                    leadstatusitem = new leadstatusdata();

                    List<leadstatusdetail> leadstatusdetailarr = new ArrayList<>();

                    leadstatusdetail leadstat = new leadstatusdetail();
                    leadstat.setId(0);
                    leadstat.setValue("Select");
                    leadstat.setSchoolId("" +  Shared.getString("schoolId"));

                    leadstatusdetailarr.add(leadstat);

                    if (response.body().getLeadStatus().size() != 0) {
                        leadstatusdetailarr.addAll(response.body().getLeadStatus());
                    }
                    leadstatusitem.setLeadStatus(leadstatusdetailarr);

                    if (openlist) {
                        if (leadstatusitem.getLeadStatus() != null) {
                            statusalert(leadstatusitem);
                        }
                    }

                    // The chain continues even when the picker opened, so the list reloads behind
                    // it.
                    call_getschoolusers();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                stopProDialog();

            }
        });


    }

    /**
     * Lists the statuses in a non-cancelable dialog. A pick stores the value in stritemStatus,
     * Shared.searchleadjobstatus and the status label, then reruns the adapter filter with the
     * search box text; picking Select sets all three to empty.
     */
    private void statusalert(leadstatusdata leadstat) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = dialog.findViewById(R.id.lv_list);

        leaddocstatusadapter adapter = new leaddocstatusadapter(getActivity(), leadstat);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (leadstat.getLeadStatus().get(position).getValue().equalsIgnoreCase("select")) {
                    stritemStatus = "";
                } else {
                    stritemStatus = leadstat.getLeadStatus().get(position).getValue();
                }

                Shared.searchleadjobstatus = stritemStatus;
                tv_status.setText(stritemStatus);

                if (adminlistadapter != null) {
                    adminlistadapter.getFilter().filter(et_search.getText().toString().trim());
                    adminlistadapter.notifyDataSetChanged();
                }

                dialog.dismiss();
            }
        });

        Button btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Confirms logout; Yes clears only the userlogin flag before login opens and the host activity
     * finishes, so unlike SetLogoutData the stored credentials and cached lists stay.
     */
    private void showlogoutalert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_logout);

        AppCompatButton btncancel = dialog.findViewById(R.id.btncancel);
        AppCompatButton btnlogout = dialog.findViewById(R.id.btnlogout);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.setBoolean("userlogin", false);
                Intent intent = new Intent(getActivity(), login.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

// Get All School User List

    private void call_getschoolusers() {

        // Fetches the staff of the stored school into schoolusersarr and caches each name under
        // chatname_ plus the user id, which getAllString reads for leads without contact names. On
        // success or failure it continues with getnotificationUser and call_getallschoolusers, so
        // the chain goes on with whatever list it has.
        schoolusersarr = new ArrayList<>();
        startProDialog();
        String schoolid = Shared.getString("schoolId");

        apiService = ApiClient.getClientOld().create(ApiInterface.class);

        apiService.getallstaff(schoolid).enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {

                if (response.code() == 200) {

                    schoolusersarr = response.body();

                    for (int i = 0; i < schoolusersarr.size(); i++) {
                        Shared.setString("chatname_" + schoolusersarr.get(i).getUserId(), "" + schoolusersarr.get(i).getName());
                    }

                }
                getnotificationUser();
                call_getallschoolusers();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {

                getnotificationUser();
                call_getallschoolusers();
            }
        });
    }

    /**
     * Rebuilds Shared.notificationuser from the staff whose role id equals either of two fixed
     * role ids, compared ignoring case.
     */
    private void getnotificationUser() {
        Shared.notificationuser = new ArrayList<>();
        for (int i = 0; i < schoolusersarr.size(); i++) {
            if (schoolusersarr.get(i).getRoleId().equalsIgnoreCase("13B8B1E5-3834-49FB-A7A8-EC0B2DBC45C6") || schoolusersarr.get(i).getRoleId().equalsIgnoreCase("BB615AE6-E814-4ED3-9512-0FF5A287C189")) {
                Shared.notificationuser.add(schoolusersarr.get(i));
            }
        }
    }

    /**
     * Loads the users of the fixed school id into schoolusersList and caches their names under the
     * same chatname_ keys, so for a user in both lists this name overwrites the staff one. It
     * continues to call_DashBoardData either way.
     */
    private void call_getallschoolusers() {
        startProDialog();
        String schoolid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        schoolusersList = new ArrayList<>();

        apiService = ApiClient.getClientOld().create(ApiInterface.class);

        apiService.getschoolusers(schoolid).enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        schoolusersList.addAll(response.body());
                        for (int i = 0; i < response.body().size(); i++) {

                            Shared.setString("chatname_" + response.body().get(i).getUserId(), "" + response.body().get(i).getName());
                        }
                    }
                }
                call_DashBoardData();

            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                call_DashBoardData();
            }
        });

    }

    /**
     * Computes the current month's first and last day: the calendar is set to day 1, then moved
     * forward by the month's length minus one. A 31-day month gives day 1 to day 31, and February
     * in a leap year gives day 1 to day 29; both bounds are sent as period_from and period_to.
     */
    private void call_DashBoardData() {
        dashBoardDataList = new ArrayList<>();
        Calendar mycal = Calendar.getInstance();
        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH);

        mycal.set(year, month, 1);
        int max = mycal.getActualMaximum(Calendar.DATE);

        Date date = mycal.getTime();

        String period_from = servicecheckformate.format(date);

        mycal.add(Calendar.DAY_OF_MONTH, max - 1);

        date = mycal.getTime();

        String period_to = servicecheckformate.format(date);


        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "api/v1/crm_status_dashboard/get_dashboard";
        String schoolid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getDashBoadrData(key, url, schoolid,period_from,period_to).enqueue(new Callback<List<DashBoardData>>() {
            @Override
            public void onResponse(Call<List<DashBoardData>> call, Response<List<DashBoardData>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        for (int ii = 0; ii < response.body().size(); ii++) {
                            // Only signed_scheduled and signed_active entries are kept, the first
                            // of each id, so ShowFilterOption offers All plus at most two
                            // statuses.
                            if (response.body().get(ii).getId().equalsIgnoreCase("signed_scheduled") || response.body().get(ii).getId().equalsIgnoreCase("signed_active")) {
                                if (dashBoardDataList.size() != 0) {
                                    boolean statuscheek = false;
                                    for (int iii = 0; iii < dashBoardDataList.size(); iii++) {

                                        if (dashBoardDataList.get(iii).getId().equalsIgnoreCase(response.body().get(ii).getId())) {
                                            statuscheek = true;
                                            break;
                                        }

                                    }
                                    if (!statuscheek) {
                                        dashBoardDataList.add(response.body().get(ii));
                                    }
                                } else {
                                    dashBoardDataList.add(response.body().get(ii));
                                }
                            }
                        }

                    }
                }
                // Moves on to getJobList on any response code and on failure.
                getJobList();
            }

            @Override
            public void onFailure(Call<List<DashBoardData>> call, Throwable t) {
                getJobList();

            }
        });
    }

    /**
     * Builds the lowercase text a lead is searched by: status, appointment or ETA date, request
     * date, brand, contact or cached chat name, co-owner name, brand again, company, active
     * non-upload attributes, address parts, created date, the first status doc's file labels, #id,
     * task names and the names of matching invoice breakdowns. Example: lead 57 gives text
     * containing #57.
     */
    private String getAllString(referrallist get) {
        String Filterdata = "";
        String SearchStatus = "";
        String BrandName = "", CompanyName = "";
        if (get != null) {
            //----------- Lead_Status

            SearchStatus = SearchStatus + " " + get.getLeadStatus() + " ";

            //----------- Lead ETA Date
            if (get.getServiceappointments().size() > 0) {
                // With an appointment its first visit time is used; otherwise the ETA date, or
                // Updating soon when no ETA is set.
                SearchStatus = SearchStatus + " " + "Appointment" + " ";
                String servicedate = Shared.changedateformat(get.getServiceappointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
                SearchStatus = SearchStatus + " " + servicedate + " ";
            } else {
                SearchStatus = SearchStatus + " " + "ETA" + " ";
                if (get.getLeadEta() != null) {
                    String saveeta = Shared.changedateformat(get.getLeadEta(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    SearchStatus = SearchStatus + " " + saveeta + " ";
                } else {
                    SearchStatus = SearchStatus + " " + "Updating soon" + " ";
                }
            }

            String requestdate = Shared.changedateformat(get.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");

            SearchStatus = SearchStatus + " " + requestdate + " ";
            SearchStatus = SearchStatus + " " + get.getBrandName() + " ";

            // When both contact names are empty, the name cached by the user steps under chatname_
            // plus the lead's skype id is used instead.
            if (get.getPrimaryContactFirstName().equalsIgnoreCase("") && get.getPrimaryContactLastName().equalsIgnoreCase("")) {
                String  Status = Shared.getString("chatname_" + get.getSkypeId());

                SearchStatus = SearchStatus + " " + Status + " ";
            } else {
                String firstname = get.getPrimaryContactFirstName();
                String lastname = get.getPrimaryContactLastName();
                String name = firstname + " " + lastname;

                SearchStatus = SearchStatus + " " + name + " ";
            }

            if (get.getReferralname() != null) {
                SearchStatus = SearchStatus + " " + get.getReferralname() + " ";
            }
            if (get.getBrandName() != null) {
                if (!get.getBrandName().equalsIgnoreCase("")) {
                    BrandName = get.getBrandName();
                    SearchStatus = SearchStatus + " " + BrandName + " ";
                }
            }
            if (get.getCompanyName() != null) {
                if (!get.getCompanyName().equalsIgnoreCase("")) {
                    CompanyName = get.getCompanyName();
                    SearchStatus = SearchStatus + " " + CompanyName + " ";
                }
            }


            if (get.getService_requested() != null) {
                if (get.getService_requested().size() > 0 && get.getService_requested().get(0).getAttributes() != null && get.getService_requested().get(0).getAttributes().size() > 0) {
                    servicerequestattribute = new ArrayList<>();
                    for (int j = 0; j < get.getService_requested().get(0).getAttributes().size(); j++) {
                        // Upload fields and attributes whose is_active is not 1 are left out; each
                        // other attribute adds its label and readable value from
                        // getAttributeString.
                        if (!get.getService_requested().get(0).getAttributes().get(j).getFieldType().equalsIgnoreCase("doc_upload")) {
                            if (get.getService_requested().get(0).getAttributes().get(j).getIs_active() != null) {
                                if (get.getService_requested().get(0).getAttributes().get(j).getIs_active() == 1) {
                                    String Filter = "";
                                    Filter = getAttributeString(get.getService_requested().get(0).getAttributes().get(j));
                                    SearchStatus = SearchStatus + " " + Filter + " ";
                                }
                            }

                        }

                    }
                }
            }
        }

        if (!get.getLeadStreet().equalsIgnoreCase("")) {
            Filterdata = Filterdata + get.getLeadStreet() + " ";
        }

        if (!get.getLeadCity().equalsIgnoreCase("")) {
            Filterdata = Filterdata + get.getLeadCity() + " ";
        }

        if (!get.getLeadCountry().equalsIgnoreCase("")) {
            Filterdata = Filterdata + get.getLeadCountry() + " ";
        }

        Filterdata = SearchStatus + " " + Filterdata + " ";

        // The created date is added again here through the GMT variant of the formatter, besides
        // the request date added above.
        String createddate = Shared.changedateformatGMT(get.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
        Filterdata = Filterdata + " " + createddate + " ";

        String docname = "";
        if (get.getStatus_docs() != null) {
            if (get.getStatus_docs().size() > 0) {
                // Only the first status doc's attachments are used.
                if (get.getStatus_docs().get(0).getAttachments().size() > 0) {
                    for (int i = 0; i < get.getStatus_docs().get(0).getAttachments().size(); i++) {
                        docname = docname + " " + get.getStatus_docs().get(0).getAttachments().get(i).getFileLabel();
                    }
                }
            }
        }
        Filterdata = Filterdata + " " + docname.toString().trim() + " ";

        Filterdata = Filterdata + " #" + get.getId() + " ";
        String taskname = "";
        if (get.getTasks() != null) {
            if (get.getTasks().size() > 0) {
                for (int i = 0; i < get.getTasks().size(); i++) {
                    taskname = taskname + " ";
                    taskname = taskname + get.getTasks().get(i).getTaskName();
                }
            }
        }
        Filterdata = Filterdata + " " + taskname.toString().trim() + " ";

        String t_name = "";
        if (get.getInvoices() != null) {
            if (get.getInvoices().size() > 0) {
                for (int i = 0; i < get.getInvoices().size(); i++) {

                    ClientInvoiceData tempinvoice = get.getInvoices().get(i);
                    Gson gson = new Gson();

                    for (int j = 0; j < tempinvoice.getVoucherBreakdown().size(); j++) {

                        ClientInvoiceData invoice = gson.fromJson(gson.toJson(tempinvoice), ClientInvoiceData.class);

                        // A breakdown adds its name only when get_v_Type finds its breakdown id in
                        // Shared.InventoryItemList; the Gson copy holds just that one breakdown.
                        if (tempinvoice.getVoucherBreakdown().get(j).getBreakdownId() != null && get_v_Type(tempinvoice.getVoucherBreakdown().get(j).getBreakdownId())) {
                            voucherBreakdownList = new ArrayList<>();
                            voucherBreakdownList.add(tempinvoice.getVoucherBreakdown().get(j));
                            invoice.setVoucherBreakdown(voucherBreakdownList);
                            t_name = t_name + " " + invoice.getVoucherBreakdown().get(0).getBreakdownName();
                        }

                    }

                }
            }
        }
        Filterdata = Filterdata + " " + t_name.toString().trim() + " ";
        // Lowercasing makes the stored search text case-free.
        Filterdata = Filterdata.toLowerCase();
        return Filterdata;
    }

    /**
     * Turns one attribute into its label plus a readable value. For booking types the value is
     * kept, except that text split on | contributes its second part reformatted as a date, and the
     * exact value || is kept unchanged. Other types map 1 to Yes and 0 to No. A null or empty
     * value gives the label alone.
     */
    private String getAttributeString(ServiceRequestAttribute item) {
        String Data = "";
        Data = item.getAttributeLabel() + " ";
        if (item.getFieldValue() != null && !item.getFieldValue().equals("")) {
            if (item.getFieldType().equalsIgnoreCase("single_booking") || item.getFieldType().equalsIgnoreCase("multiple_booking") || item.getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                String servicecostdate = "";
                servicecostdate = item.getFieldValue();
                if (servicecostdate.equalsIgnoreCase("||")) {

                    Data = Data + servicecostdate + " ";
                } else if (servicecostdate.contains("|")) {
                    String[] partsdata = servicecostdate.split("\\|");
                    if (partsdata.length > 1) {
                        String date = partsdata[1];
                        date = Shared.changedateformat(date, "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
                        Data = Data + date + " ";

                    } else {
                        Data = Data + servicecostdate + " ";
                    }
                } else {
                    Data = Data + servicecostdate + " ";
                }

            } else {
                if (item.getFieldValue().equalsIgnoreCase("1")) {
                    Data = Data + "Yes" + " ";
                } else if (item.getFieldValue().equalsIgnoreCase("0")) {
                    Data = Data + "No" + " ";
                } else {
                    Data = Data + item.getFieldValue() + " ";
                }
            }

        }
        return Data;
    }

    // for click on show filter option

    private void ShowFilterOption() {
        // Lists All followed by the dashboard status names, reading dashBoardDataList directly, so
        // it must be loaded. A choice sets str_sort_job_status and the search status, then
        // rebuilds the adapter from clientsurveyList.
        List<String> item = new ArrayList<>();
        item.add("All");
        for (int i = 0; i < dashBoardDataList.size(); i++) {
            String attrtype = dashBoardDataList.get(i).getName().toString();
            item.add(attrtype);
        }

        final List<String> finalItem = item;
        ListItemAdapter itemAdapter = new ListItemAdapter(getActivity(), item);
        JobSortDialog = new Dialog(getActivity());
        JobSortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        JobSortDialog.setCancelable(false);
        JobSortDialog.setContentView(R.layout.listalert);

        TextView tv_title = JobSortDialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = JobSortDialog.findViewById(R.id.lv_list);

        lv_list.setAdapter(itemAdapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    tv_status.setText("");
                    str_sort_job_status = "";
                    Shared.searchleadjobstatus = "";
                } else {
                    // Dialog row i maps to dashBoardDataList entry i minus 1, because row 0 is
                    // "All". The entry's status names replace the search status; picking All
                    // resets it to "".
                    Shared.searchleadjobstatus=dashBoardDataList.get(i-1).getStatusNames().toString();

                    String text = finalItem.get(i).toString();
                    tv_status.setText(text);
                    str_sort_job_status = dashBoardDataList.get(i - 1).getId();
                }

                setadapterdata(clientsurveyList);
                JobSortDialog.cancel();
            }
        });

        Button btncancel = JobSortDialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JobSortDialog.dismiss();
            }
        });

        JobSortDialog.show();
    }

//-------------------------------- Open Media and camera dialog -------------//

    // Set permisson from Media and Camera

    private void SetPermission() {
        // Asks for storage and camera permissions through Dexter and opens the chooser once the
        // report arrives, whatever was granted; when a rationale is due the request just
        // continues.
        Dexter.withActivity(getActivity())
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                chooseFile();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Offers camera or gallery in a transparent, non-cancelable dialog; each choice closes it
     * before starting the picker.
     */
    public void chooseFile() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_filetype);
        LinearLayout ll_choose_photo = dialog.findViewById(R.id.ll_choose_photo);
        LinearLayout ll_take_photo = dialog.findViewById(R.id.ll_take_photo);
        ll_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OpenCamera();
            }
        });
        ll_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                OpenGallary();
            }
        });

        AppCompatButton btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Starts the capture from the activity, so the result arrives at the host activity's
     * onActivityResult with code PICK_IMAGE_CAMERA.
     */
    private void OpenCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        getActivity().startActivityForResult(intent, PICK_IMAGE_CAMERA);
    }

    private void OpenGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, PICK_IMAGE_GALLERY);
    }

    /**
     * Fetches the user's tasks for the fixed school with flag 1, keeping the response for job
     * matching and clock-off, the job ids in Shared.myjoblist and the attachment and signature
     * paths in Shared. It continues to call_ReferralList on any outcome; after a failure
     * jobListResponse keeps its previous value.
     */
    private void getJobList() {
        Shared.myjoblist = new ArrayList<>();
        jobList = new ArrayList<>();

        String appuserId = Shared.getString("appuserId");

        String rolename = Shared.getString("rolename");

        boolean user = false;
        if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") || rolename.equalsIgnoreCase("director")) {

            user = true;
        } else if (rolename.equalsIgnoreCase("Student")) {
            user = false;
        }

        startProDialog();

        String key = "YOUR_API_KEY";
        String url = "api/v1/aba_pm_main/get_tasks";

        String school_id = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        String user_id = appuserId;

        ApiClient.getskapprodclient().create(ApiInterface.class).JobList(key, url, school_id, user_id, "1").enqueue(new Callback<JobListResponse>() {
            @Override
            public void onResponse(Call<JobListResponse> call, Response<JobListResponse> response) {

                if (response.code() == 200) {

                    if (response.body() != null) {
                        jobListResponse = response.body();
                        jobList = response.body().getJobs();
                        for (int ii = 0; ii < jobList.size(); ii++) {
                            Shared.myjoblist.add(jobList.get(ii).getId());
                        }

                        Shared.bje_attachment_files=response.body().getAttachment_file_path();
                        Shared.Sign_pic_path=response.body().getSign_pic_path();
                    }
                }
                call_ReferralList();
            }

            @Override
            public void onFailure(Call<JobListResponse> call, Throwable t) {
                call_ReferralList();
            }
        });
    }

    // for stop alert dialog

    private void ShowStopAlert(int pos) {

        // Asks before stopping time recording; Yes passes the lead at pos in adminleadlist to
        // call_clock_off.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_delete_item);

        AppCompatButton btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setText("No");
        AppCompatButton btndelete = dialog.findViewById(R.id.btndelete);
        btndelete.setText("Yes");


        AppCompatTextView tv_msg = dialog.findViewById(R.id.tv_msg);

        tv_msg.setText("Are you sure you want to stop recording time on this job?");

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                call_clock_off(adminleadlist.get(pos));
            }
        });

        dialog.show();
    }

    /**
     * Reads the id of the started time entry and returns before any request if none can be read.
     * Otherwise it stops the user's clock for today's date. On 200 a body that parses as JSON
     * leads to a toast and a reload from the staff step; on 422 the server's error message is
     * shown, and any other code only closes the spinner.
     */
    private void call_clock_off(referrallist get) {

        Gson gson = new Gson();
        // jobListResponse must already be set by getJobList for the entry to be read.
        String startdata = gson.toJson(jobListResponse.getStarted_time_entry());
        String id = "";
        try {
            JSONObject jsonObject = new JSONObject(startdata.toString());

            id = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        if (id.equalsIgnoreCase("")) {
            return;
        }

        String user_clock_date = Shared.getTodaydatewithformat("yyyy-MM-dd");

        startProDialog();

        String key = "YOUR_API_KEY";
        String url = "api/v1/aba_pm_timesheet/stop_user_clock";

        String user_id = Shared.getString("appuserId");

        ApiClient.getskapprodclient().create(ApiInterface.class).stop_user_clock(key, url, user_id, user_clock_date).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                stopProDialog();
                if (response.code() == 200) {
                    try {
                        // The body must parse as a JSON object; if it does not, no toast or reload
                        // follows.
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        String msg = "Time recording has stopped on this job.";

                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        call_getschoolusers();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                } else if (response.code() == 422) {
                    try {
                        String msg = Shared.getErrorMsg(response.errorBody().string());
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Returns a new list of the master hour types, or an empty list when job master data is not
     * loaded.
     */
    private List<HourType> getHourType() {

        List<HourType> hourTypes = new ArrayList<>();
        if (Shared.jobmasterdataresponse != null) {
            hourTypes.addAll(Shared.jobmasterdataresponse.getHourTypes());
        }
        return hourTypes;
    }

    //---------------------------------- get all extra User List ------------>

    private void getAllExtraUserlist() {

        // First step of the load chain: fetches extra user data, ratings included, for the fixed
        // school and Shared.modulename. A 200 with a body replaces allExtraUserlistResponse, and
        // any outcome continues with call_leadstatus(false), which does not open the picker.
        String modulename=Shared.modulename;
        startProDialog();
        String key = "YOUR_API_KEY";
        String api = "api/v1/skap_user_extra/get_all";
        String schoolid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.get_all_skap_user_extra(key, api, schoolid,modulename).enqueue(new Callback<AllExtraUserlistResponse>() {
            @Override
            public void onResponse(Call<AllExtraUserlistResponse> call, Response<AllExtraUserlistResponse> response) {

                if (response.code() == 200) {
                    if (response.body() != null) {
                        allExtraUserlistResponse=response.body();
                    }
                }
               call_leadstatus(false);
            }

            @Override
            public void onFailure(Call<AllExtraUserlistResponse> call, Throwable t) {
                call_leadstatus(false);
            }
        });
    }

    /**
     * Returns the rating whose user id equals the lead id as text. The last match wins, and null
     * is returned when none matches or when getAllExtraUserlist has not loaded
     * allExtraUserlistResponse.
     */
    private Rating GetratingData(Integer id) {
        Rating rating = null;
        for (int i = 0; allExtraUserlistResponse != null && i < allExtraUserlistResponse.getRatings().size(); i++) {
            if (allExtraUserlistResponse.getRatings().get(i).getUserId().equalsIgnoreCase("" + id)) {
                rating = allExtraUserlistResponse.getRatings().get(i);
            }
        }
        return rating;
    }
    /**
     * True when Shared.InventoryItemList has an item whose id equals headId; false when the list
     * is null or has no match.
     */
    private Boolean get_v_Type(Integer headId) {
        Boolean addlist = false;
        if (Shared.InventoryItemList != null) {
            for (int i = 0; i < Shared.InventoryItemList.size(); i++) {
                if (Shared.InventoryItemList.get(i).getId().equals(headId)) {
                    addlist = true;
                    break;
                }
            }
        }
        return addlist;
    }


    //------------------------------------------------ Set Invoice Data List --------------->


    private void getQuotationRequest() {
        // Keeps only templates named Mixed Voucher, ignoring case, and selects position 0 when one
        // is found; getAddQuoteparam reads index 0 of this list, so master data needs such a
        // template.
        voucherTemplateList = new ArrayList<>();
        ArrayList<String> arrListvoucherType = new ArrayList<>();

        for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {

            int head_type = Shared.mastersdata.getVoucherTemplates().get(i).getHeadType();
            if (Shared.mastersdata.getVoucherTemplates().get(i).getName().equalsIgnoreCase("Mixed Voucher")) {
                arrListvoucherType.add(Shared.mastersdata.getVoucherTemplates().get(i).getName());
                voucherTemplateList.add(Shared.mastersdata.getVoucherTemplates().get(i));
                pos_quotationrequest = 0;
            }

        }

    }

    /**
     * Copies all payment modes and selects the first when any exist; with none, pos_paymentmode
     * keeps its earlier value.
     */
    private void getpaymentmodes() {
        paymentmodes = new ArrayList<>();
        ArrayList<String> arrListpaymentmodes = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getModes().size(); i++) {
            if (i == 0) {
                pos_paymentmode = 0;
            }
            arrListpaymentmodes.add(Shared.mastersdata.getModes().get(i).getName());
            paymentmodes.add(Shared.mastersdata.getModes().get(i));

        }
    }

    /**
     * Copies the master banks into BankList without selecting one, so pos_selectbank keeps its
     * earlier value.
     */
    private void getBankList() {
        BankList = new ArrayList<>();
        ArrayList<String> arrListpaymentmodes = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {

            arrListpaymentmodes.add(Shared.mastersdata.getBanks().get(i).getName());
            BankList.add(Shared.mastersdata.getBanks().get(i));
        }
    }

    /**
     * Keeps the checked terms, which after setPaymentTermData are the default ones.
     */
    private void getSelectpaymentTerm(ArrayList<CheckListItem> invoicepaymenttermlist) {
        selectpaymenttermlist = new ArrayList<>();
        for (int i = 0; i < invoicepaymenttermlist.size(); i++) {
            if (invoicepaymenttermlist.get(i).getSelected()) {
                selectpaymenttermlist.add(invoicepaymenttermlist.get(i));
            }
        }

    }

    /**
     * Wraps each master bank name in an AutoTextItem.
     */
    private void setautoedittext() {
        BankListData = new ArrayList<>();
        for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
            AutoTextItem autoTextItem = new AutoTextItem();
            autoTextItem.setName(Shared.mastersdata.getBanks().get(i).getName());
            BankListData.add(autoTextItem);

        }
    }


    //------------- For Add Item Data ---------------------------- >

    private void addMenuItem() {

        // Builds the invoice lines in two passes. Lines of an invoice being edited keep their
        // quantity and rate unless their name equals a task label; switched-on tasks are then
        // added at quantity 1 and rate 1, reusing the voucher and head ids of a same-named edited
        // line. Example: edited lines Travel 2 x 30 and Paint, with task Paint switched on, give
        // Travel 60 and Paint 1.
        if (Shared.editinvoicedata != null) {
            for (int j = 0; j < Shared.editinvoicedata.getVoucherBreakdown().size(); j++) {
                String breakdownName = Shared.editinvoicedata.getVoucherBreakdown().get(j).getBreakdownName();
                if (!CheckInTaskList(breakdownName)) {
                    int qty = Shared.editinvoicedata.getVoucherBreakdown().get(j).getQty();
                    int breakdown_id = Shared.editinvoicedata.getVoucherBreakdown().get(j).getId();
                    double rate = Shared.editinvoicedata.getVoucherBreakdown().get(j).getRate();
                    Double itemtotal = 0.0;
                    Double itemgst = 0.0;
                    itemtotal = itemtotal + qty * rate;
                    // The edited line's own id goes in as both item id and head id, and its
                    // breakdown id as breakdown id.
                    setItem(breakdown_id, breakdownName, rate, qty, itemgst, itemtotal, Shared.editinvoicedata.getVoucherBreakdown().get(j).getVoucherId().toString(), Shared.editinvoicedata.getVoucherBreakdown().get(j).getBreakdownId(), breakdown_id);

                }
            }
        }

        // Shared.selectreferraldata must hold the lead this invoice is for.
        if (Shared.selectreferraldata.getTaskList() != null) {
            for (int j = 0; j < Shared.selectreferraldata.getTaskList().size(); j++) {
                if (Shared.selectreferraldata.getTaskList().get(j).getSwitchStatus().equalsIgnoreCase("yes")) {

                    String breakdownName = Shared.selectreferraldata.getTaskList().get(j).getTaskName();
                    if (Shared.selectreferraldata.getTaskList().get(j).getTaskDescription() != null) {
                        if (!Shared.selectreferraldata.getTaskList().get(j).getTaskDescription().equalsIgnoreCase("null")) {
                            // A task label is its name plus description, or the description alone
                            // when the name is empty; a null description or the text null adds
                            // nothing. CheckInTaskList builds the same label.
                            if (breakdownName.equalsIgnoreCase("")) {
                                breakdownName = Shared.selectreferraldata.getTaskList().get(j).getTaskDescription();
                            } else {
                                breakdownName = breakdownName + " " + Shared.selectreferraldata.getTaskList().get(j).getTaskDescription();
                            }
                        }
                    }

                    int qty = 1;
                    int breakdown_id = 0;
                    double rate = 1;
                    Double itemtotal = 0.0;
                    Double itemgst = 0.0;
                    VoucherBreakdown voucherBreakdown = getVoucherId(breakdownName);
                    if (voucherBreakdown == null) {
                        itemtotal = itemtotal + qty * rate;
                        setItem(breakdown_id, breakdownName, rate, qty, itemgst, itemtotal, "", 0, -1);
                    } else {
                        itemtotal = itemtotal + qty * rate;
                        setItem(breakdown_id, breakdownName, rate, qty, itemgst, itemtotal, String.valueOf(voucherBreakdown.getVoucherId()), voucherBreakdown.getHeadId(), -1);
                    }


                }
            }
        }

        // Mode 2 means 10 percent GST; this call also starts validation and the save chain.
        ShowItem(2);


    }

    /**
     * Returns the first line of the edited invoice whose name equals breakdownName, ignoring case,
     * or null when none matches or no invoice is being edited.
     */
    private VoucherBreakdown getVoucherId(String breakdownName) {
        VoucherBreakdown voucherBreakdown = null;
        if (Shared.editinvoicedata != null) {
            for (int j = 0; j < Shared.editinvoicedata.getVoucherBreakdown().size(); j++) {
                if (Shared.editinvoicedata.getVoucherBreakdown().get(j).getBreakdownName().equalsIgnoreCase(breakdownName)) {
                    voucherBreakdown = Shared.editinvoicedata.getVoucherBreakdown().get(j);
                    break;
                }
            }
        }
        return voucherBreakdown;
    }

    /**
     * True when any task label, switched on or not, equals breakdownName ignoring case; such lines
     * are left to the task pass of addMenuItem.
     */
    private Boolean CheckInTaskList(String breakdownName) {
        Boolean statuscheek = false;
        if (Shared.selectreferraldata.getTaskList() != null) {
            for (int j = 0; j < Shared.selectreferraldata.getTaskList().size(); j++) {

                String items = Shared.selectreferraldata.getTaskList().get(j).getTaskName();
                if (Shared.selectreferraldata.getTaskList().get(j).getTaskDescription() != null) {
                    if (!Shared.selectreferraldata.getTaskList().get(j).getTaskDescription().equalsIgnoreCase("null")) {
                        if (items.equalsIgnoreCase("")) {
                            items = Shared.selectreferraldata.getTaskList().get(j).getTaskDescription();
                        } else {
                            items = items + " " + Shared.selectreferraldata.getTaskList().get(j).getTaskDescription();
                        }
                    }
                }
                if (items.equalsIgnoreCase(breakdownName)) {
                    statuscheek = true;
                    break;
                }
            }
        }
        return statuscheek;
    }

    /**
     * Appends one line with op type +, which CountTotalItem adds to the total; the id and voucher
     * id are stored as text.
     */
    private void setItem(int id, String breakdownName, Double rate, int qty, Double itemgst, Double itemtotal, String voucher_id, int breakdown_id, int head_id) {
        AddInvoiceItem addInvoiceItem = new AddInvoiceItem();
        addInvoiceItem.setId(String.valueOf(id));
        addInvoiceItem.setItemname(breakdownName);
        addInvoiceItem.setRate(rate);
        addInvoiceItem.setQty(qty);
        addInvoiceItem.setOptype("+");
        addInvoiceItem.setItemgst(itemgst);
        addInvoiceItem.setItemtotal(itemtotal);
        addInvoiceItem.setVoucher_id(voucher_id);

        addInvoiceItem.setBreakdown_id(breakdown_id);
        addInvoiceItem.setHead_id(head_id);
        addQuotationItemList.add(addInvoiceItem);
    }

    /**
     * Loads the lead's invoices and, when one has id voucher_id, puts it in Shared.editinvoicedata
     * to be edited; when none matches, that field keeps what it held. The spinner closes on any
     * response, and on 200 the invoice is rebuilt with getInvoicData.
     */
    private void call_LeadInvoice(Integer voucher_id, Integer lead_id) {
        leadquotesdata = new ArrayList<>();
        String schoolid = Shared.getString("schoolId");

        String leadid = "" + lead_id;

        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "api/v1/exp_qi/get_lead_invoices";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getleadquotes(key, url, schoolid, leadid).enqueue(new Callback<List<leadquotesdata>>() {
            @Override
            public void onResponse(Call<List<leadquotesdata>> call, Response<List<leadquotesdata>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    leadquotesdata = response.body();

                    if (leadquotesdata != null) {
                        for (int i = 0; i < leadquotesdata.size(); i++) {
                            if (voucher_id.equals(leadquotesdata.get(i).getId())) {
                                Shared.editinvoicedata = leadquotesdata.get(i);
                                break;
                            }
                        }
                    }

                    getInvoicData();
                }
            }

            @Override
            public void onFailure(Call<List<leadquotesdata>> call, Throwable t) {
                stopProDialog();
            }
        });
    }


    /**
     * Sets the GST percent from the mode, 10 for mode 2 and 0 otherwise, then recomputes the
     * totals.
     */
    private void ShowItem(int gsttype) {

        totalgst = 0.0;
        if (gsttype == 2) {
            totalgst = 10.0;
        }
        counttotalgst = 0.0;
        this.gsttype = gsttype;

        CountTotalItem(addQuotationItemList);
    }

    /**
     * Adds the + lines and subtracts the - lines, ignoring any other op type, then adds GST at
     * totalgst percent. Example: lines +100 and -20 with mode 2 give 80, GST 8 and a grand total
     * of 88; getAddQuoteparam then sends 80 as the pre-GST amount.
     */
    private void CountTotalItem(List<AddInvoiceItem> addQuotationItemList) {


        selectdatalist = addQuotationItemList;
        grandtotal = 0.0;
        for (int i = 0; i < addQuotationItemList.size(); i++) {
            if (addQuotationItemList.get(i).getOptype().equalsIgnoreCase("+")) {

                grandtotal = grandtotal + addQuotationItemList.get(i).getItemtotal();

            } else if (addQuotationItemList.get(i).getOptype().equalsIgnoreCase("-")) {

                grandtotal = grandtotal - addQuotationItemList.get(i).getItemtotal();
            }
        }

        counttotalgst = 0.0;
        if (totalgst != 0) {
            counttotalgst = grandtotal * totalgst / 100;
        } else {
            counttotalgst = 0.0;
        }

        grandtotal = grandtotal + counttotalgst;

        checkQuoteData();
    }

    /**
     * Stops at the first line with an empty name and shows enter item with its 1-based number, so
     * a blank second line gives enter item 2; otherwise it builds the payload for index 0.
     */
    private void checkQuoteData() {
        boolean datavalid = true;
        String msgview = "";

        for (int i = 0; i < selectdatalist.size(); i++) {
            if (selectdatalist.get(i).getItemname().toString().equalsIgnoreCase("")) {
                datavalid = false;
                msgview = "enter item " + (i + 1);
                break;
            }
        }
        if (datavalid) {
            create_invoice_pos = 0;
            getAddQuoteparam();
        } else {
            Toast.makeText(getActivity(), msgview, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the save_invoice JSON: header fields with totals, GST and bank, one voucher_breakdown
     * entry per line and the selected payment term IDs. It appends the object to invoice_obj_list
     * and then looks up the status doc.
     */
    private void getAddQuoteparam() {

        if (pos_quotationrequest == -1) {
            pos_quotationrequest = 0;
        }

        // voucher_head_id takes the first template's id, while the breakdown fields below use
        // pos_quotationrequest.
        int selectheadid = voucherTemplateList.get(0).getId();

        String personid = "";

        String leadid = "" + Shared.selectreferraldata.getId();

        personid = "" + Shared.selectreferraldata.getSkypeId();

       // quotationdata is yyyy-MM-dd, so the split yields the year and month text for voucher_year
       // and voucher_month.
       String[] datearray = quotationdata.split("-");
        String years = datearray[0];
        String months = datearray[1];



        String bankid = "", bankname = "";
        if (pos_selectbank != -1) {
            // pos_selectbank indexes the master bank list directly.
            bankid = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getId();
            bankname = "" + Shared.mastersdata.getBanks().get(pos_selectbank).getName();
        }
        String schoolid = "fd527ff9-015e-42a6-8279-fcbc643fbfc4";

        String person_title = Shared.getString("FirstName") + " " + Shared.getString("LastName");

        Double pre_gst_item = 0.0;
        pre_gst_item = grandtotal - counttotalgst;

        JSONObject invoice_object = new JSONObject();

        //----------------- Create Invoice Item  ------------------------------------->

        try {
            // An empty id creates a new invoice; an edited invoice sends its own id.
            if (Shared.editinvoicedata == null) {
                invoice_object.accumulate("id", "");
            } else {
                invoice_object.accumulate("id", "" + Shared.editinvoicedata.getId());
            }

            // voucher_type is 2 only for the template named referral_comission_bill_from_giver,
            // otherwise 1.
            if(voucherTemplateList.get(pos_quotationrequest).getName().equalsIgnoreCase("referral_comission_bill_from_giver")){
                invoice_object.accumulate("voucher_type", "2");
            } else {
                invoice_object.accumulate("voucher_type", "1");
            }
            invoice_object.accumulate("school_id", schoolid);
            invoice_object.accumulate("session_id", Shared.mastersdata.getCurrentSession().getId() + "");
            invoice_object.accumulate("voucher_head_id", "" + selectheadid);
            invoice_object.accumulate("voucher_date", "" + quotationdata);
            invoice_object.accumulate("mode_id", "");
            invoice_object.accumulate("ref", "");
            invoice_object.accumulate("person_id", "" + personid);
            invoice_object.accumulate("student_id", "");
            invoice_object.accumulate("period_from", periodfromdata);
            invoice_object.accumulate("period_to", periodtodata);
            invoice_object.accumulate("total_amount", "" + grandtotal);
            invoice_object.accumulate("gst_mode", "" + gsttype);
            invoice_object.accumulate("gst_percent", "" + totalgst);
            invoice_object.accumulate("gst_amount", "" + counttotalgst);
            invoice_object.accumulate("notes", "");
            invoice_object.accumulate("quote_id", "");
            invoice_object.accumulate("lead_id", "" + leadid);
            invoice_object.accumulate("quote_amount_pending", "0");
            invoice_object.accumulate("is_paid", "" + 0);
            invoice_object.accumulate("is_export", "" + 0);
            invoice_object.accumulate("is_capital", "0");
            invoice_object.accumulate("voucher_year", "" + years);
            invoice_object.accumulate("voucher_month", "" + months);
            invoice_object.accumulate("bank_id", "" + bankid);
            invoice_object.accumulate("bank_title", "" + bankname);
            invoice_object.accumulate("bank_title_old", "" + "");
            invoice_object.accumulate("person_title", "" + person_title);
            invoice_object.accumulate("student_title", "");
            invoice_object.accumulate("pre_gst_amount", "" + pre_gst_item);
            invoice_object.accumulate("createdby", "" + Shared.getString("appuserId"));


            //----------------- Create Invoice Breakdown Item  ------------------------------------->

            JSONArray voucher_breakdown = new JSONArray();

            int head_id = voucherTemplateList.get(pos_quotationrequest).getId();
            head_id = voucherTemplateList.get(pos_quotationrequest).getId();
            int head_sub_type = voucherTemplateList.get(pos_quotationrequest).getSubType();

            Double itemamount = 0.0, ratemainamount = 0.0, amountwithgst = 0.0, totalgstperitem = 0.0;

            // Lines carry no GST of their own: their GST fields are 0 and their amount equals the
            // line total, while GST appears only in the header.
            for (int i = 0; i < selectdatalist.size(); i++) {

                itemamount = 0.0;
                ratemainamount = 0.0;
                amountwithgst = 0.0;

                Double gstpercent = 0.0;
                Double gstamount = 0.0;

                ratemainamount = selectdatalist.get(i).getItemtotal();

                gstpercent = 0.0;
                gstamount = 0.0;
                amountwithgst = selectdatalist.get(i).getItemtotal();

                itemamount = selectdatalist.get(i).getItemtotal();

                JSONObject itemobjectvalue = new JSONObject();

                // An id of 0 or empty and a voucher id of 0 or empty are sent as empty text, and
                // breakdown ids 0 or -1 are sent as 0.
                if (selectdatalist.get(i).getId().equalsIgnoreCase("0") || selectdatalist.get(i).getId().equalsIgnoreCase("")) {
                    itemobjectvalue.accumulate("id", "");
                } else {
                    itemobjectvalue.accumulate("id", "" + selectdatalist.get(i).getId());
                }
                if (selectdatalist.get(i).getVoucher_id().equalsIgnoreCase("") || selectdatalist.get(i).getVoucher_id().equalsIgnoreCase("0")) {
                    itemobjectvalue.accumulate("voucher_id", "");
                } else {
                    itemobjectvalue.accumulate("voucher_id", "" + selectdatalist.get(i).getVoucher_id());
                }
                itemobjectvalue.accumulate("head_id", "" + head_id);
                itemobjectvalue.accumulate("head_sub_type", "" + head_sub_type);
                itemobjectvalue.accumulate("qih","0");
                if (selectdatalist.get(i).getBreakdown_id() == 0 || selectdatalist.get(i).getBreakdown_id() == -1) {
                    itemobjectvalue.accumulate("breakdown_id", "" + 0);
                } else {
                    itemobjectvalue.accumulate("breakdown_id", "" + selectdatalist.get(i).getBreakdown_id());
                }
                itemobjectvalue.accumulate("breakdown_name", "" + selectdatalist.get(i).getItemname());
                itemobjectvalue.accumulate("breakdown_op_type", "" + selectdatalist.get(i).getOptype());
                itemobjectvalue.accumulate("rate", "" + selectdatalist.get(i).getRate());
                itemobjectvalue.accumulate("qty", "" + selectdatalist.get(i).getQty());
                itemobjectvalue.accumulate("pre_gst_amount", "" + ratemainamount);
                itemobjectvalue.accumulate("amount", "" + itemamount);
                itemobjectvalue.accumulate("gst_percent", "" + gstpercent);
                itemobjectvalue.accumulate("gst_amount", "" + gstamount);

                voucher_breakdown.put(itemobjectvalue);
            }
            invoice_object.put("voucher_breakdown", voucher_breakdown);

            //----------------- Create Invoice Payment Term  ------------------------------------->

            JSONArray payment_terms = new JSONArray();
            // Payment terms go out as an array of term IDs.
            if (selectpaymenttermlist != null) {
                for (int j = 0; j < selectpaymenttermlist.size(); j++) {
                    payment_terms.put(selectpaymenttermlist.get(j).getID());
                }
            }

            invoice_object.put("payment_terms", payment_terms);

            // The spinner is stopped here and restarted by call_leaddoclist; a JSON error ends the
            // flow at the catch without saving.
            invoice_obj_list.add(invoice_object);

            stopProDialog();
            call_leaddoclist();
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the lead's status docs; anything other than a 200 with a body ends the chain here.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "api/v1/crm_status_doc";

        String leadid = "" + Shared.selectreferraldata.getId();

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getleaddoclist(key, url, leadid).enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                        boolean check = false;
                        int matchpos = 0;
                        // The invoice needs a status doc for the lead's current status. If any doc
                        // has that status, the id of the first such doc is used as sd_id.
                        // If none has it, one is created and the list is fetched again.
                        for (int i = 0; i < llleaddoclist.size(); i++) {
                            if (!check && Shared.selectreferraldata.getLeadStatus().toString().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                                check = true;
                                matchpos = i;
                            }
                        }

                        if (check) {
                            // The id of the first doc with the lead's status becomes sd_id for the
                            // save.
                            sd_id = llleaddoclist.get(matchpos).getId();
                            call_SaveQuote(invoice_obj_list.get(create_invoice_pos).toString());
                        } else {
                            CreateStatusDoc();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Adds sd_id to the invoice JSON and posts it; if the JSON cannot be parsed the text is sent
     * unchanged. On 200 the whole load chain reruns from getAllExtraUserlist, whose last step
     * closes the spinner; other codes end without a reload.
     */
    private void call_SaveQuote(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // sd_id is added as text.
            jsonObject.accumulate("sd_id", "" + sd_id);
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        startProDialog();
        String key = "YOUR_API_KEY";
        String url = "/api/v1/exp_qi/save_invoice";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.SaveQuote(key, url, json).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if (response.code() == 200) {
                    getAllExtraUserlist();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Creates an empty status doc for the lead's current status as a multipart request: user id,
     * empty sd_id, lead id, status, assigned_to None, an empty files field and no file parts. On
     * 200 call_leaddoclist runs again, so the lookup repeats with the new doc in place.
     */
    private void CreateStatusDoc() {

        String leadid = "" + Shared.selectreferraldata.getId();

        String leadstatus = "" + Shared.selectreferraldata.getLeadStatus();

        ArrayList<MultipartBody.Part> fileparts = new ArrayList<MultipartBody.Part>();

        RequestBody userId = createPartFromString(Shared.getString("appuserId"));

        RequestBody sd_id = createPartFromString("");

        RequestBody lead_id = createPartFromString("" + leadid);

        RequestBody p_status = createPartFromString("" + leadstatus);

        RequestBody assigned_to = createPartFromString("None");

        RequestBody files = createPartFromString("");

        startProDialog();

        String key = "YOUR_API_KEY";
        String url = "api/v1/crm_status_doc";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.uploadstatusdoc(
                key,
                url,
                userId,
                sd_id,
                lead_id,
                p_status,
                assigned_to,
                files,
                fileparts).enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                if (response.code() == 200) {
                    call_leaddoclist();
                } else {
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Wraps text in a request body typed multipart/form-data for the multipart upload.
     */
    private RequestBody createPartFromString(final String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }
}
