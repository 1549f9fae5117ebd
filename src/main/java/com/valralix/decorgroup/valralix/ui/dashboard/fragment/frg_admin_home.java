/*
 * Admin dashboard screen that loads the organisation's leads, sorts them, builds lowercase search
 * text for each one, and shows them in a filterable list with a lead-status picker. Loading runs
 * as a chain of nested network callbacks. The chain fetches the status list, then two staff lists
 * whose names are cached in Shared under "chatname_" keys, then the leads, then the staff again to
 * fill in co-owner names, and ends in setadapterdata. Each step keeps one shared progress dialog
 * up, and each failure or non-200 response either dismisses it or moves on to the next step. Lead
 * selections drive the mail, edit and add actions, which hand data to other screens through static
 * fields on Shared.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import android.Manifest;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;
import com.valralix.decorgroup.gravitywealth.network.response.notificationid.notificationid;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.serviceappointments;
import com.valralix.decorgroup.gravitywealth.network.response.servicerequested;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leaddocstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.admin_list_adapter;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.gravitywealth.ui.sendmail.sendmailtolead;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that hosts the lead list and acts as the click listener for every header button wired
 * in initview. The lead lists and status data it keeps in fields are rebuilt whenever the load
 * chain runs again.
 */
public class frg_admin_home extends Fragment implements View.OnClickListener {
    View mainview;
    ProgressDialog progressDialog;
    RecyclerView rv_referrallist;
    RelativeLayout rl_statuslead;
    AppCompatTextView tv_nodata;
    AppCompatTextView tv_status;
    AppCompatEditText et_search;
    AppCompatImageView imgadd;
    AppCompatImageView imgmail;
    AppCompatImageView imgedit;
    AppCompatImageView imgcal;
    RelativeLayout rlheadre;
    RelativeLayout rlback;
    AppCompatImageView btnlogout;
    AppCompatImageView btnshare;
    AppCompatImageView btnreferesh;

    /**
     * Scratch list that getAllString reassigns for each lead that has attributes; nothing in this
     * class reads it back.
     */
    List<ServiceRequestAttribute> servicerequestattribute;

    /**
     * Status options for the picker, rebuilt by call_leadstatus with a synthetic "Select" entry at
     * index 0 ahead of the server's statuses.
     */
    leadstatusdata leadstatusitem;
    ApiInterface apiService;
    admin_list_adapter adminlistadapter;
    /**
     * Shared by the sort comparators in setadapterdata, which overwrite both dates on every
     * comparison.
     */
    Date o1date;
    Date o2date;
    /**
     * Request codes passed when the camera or gallery is started; the result is delivered to the
     * host activity, not to this fragment.
     */
    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;
    Boolean Selectphoto = false;
    private Boolean exit = false;
    List<staffdetails> staffdetails;
    List<referrallist> clientsurveyList;
    /**
     * Current status filter text; an empty string means no status filter, and the "Select" entry
     * always maps to empty.
     */
    private String stritemStatus = "";
    /**
     * Plain copy of the incoming list, used only by the "Job Date" sort to split leads with and
     * without an ETA.
     */
    List<referrallist> leadlist;
    /**
     * The sorted list handed to the adapter; it is a fresh list on each setadapterdata call, and
     * it stays empty when strsortby matches none of the four known sort names.
     */
    List<referrallist> adminleadlist;
    /**
     * Leads currently checked in the adapter, re-read from getCheckdata on each toolbar action.
     */
    List<referrallist> Selectleaddataarr;
    List<staffdetails> schoolusersarr;
    LinearLayoutManager linearLayoutManager;
    /**
     * Active sort mode, one of "Job Date", "Requested Date", "Status" or "Service Requested Name",
     * compared ignoring case; HomeScreen changes it through the SortBy callback.
     */
    String strsortby = "Requested Date";
    /**
     * Gate for reloading in onResume: true means the next resume starts the load chain from
     * call_getschoolusers, and it is cleared before the call so one resume triggers one load.
     */
    Boolean isupdate = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isupdate) {
            isupdate = false;
            call_getschoolusers();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isupdate = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isupdate = true;
    }

    /**
     * Inflates the screen, wires the views, and starts the first full load at the status step. It
     * also registers the callbacks HomeScreen uses to reload or re-sort this list.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainview = inflater.inflate(R.layout.activity_admin_home, container, false);
        rlheadre = (RelativeLayout) mainview.findViewById(R.id.rlheadre);
        rlheadre.setVisibility(View.GONE);
        // Marks the shared lead list as needing refresh; setadapterdata clears this flag once a
        // list has been bound.
        Shared.updatenewleadlist = true;
        initview();
        // Passing false loads the statuses without opening the picker dialog; the chain then
        // continues into the staff and lead loads.
        call_leadstatus(false);

        // The notification menu id is fetched only once; after it is saved, later openings skip
        // the request.
        String notificationid = Shared.getString("notificationid");
        if (notificationid.equalsIgnoreCase("")) {
            call_notificationid();
        }
        ((HomeScreen) getActivity()).refereshdata(new refereshdata() {

            // Full reload requested by the host; it goes back to the status fetch and re-arms
            // isupdate so the next resume reloads too.
            @Override
            public void refereshalldata() {
                isupdate = true;
                call_leadstatus(false);

            }

            // Re-sorts the already loaded clientsurveyList under the new mode without any network
            // call.
            @Override
            public void SortBy(String strSortBy) {
                strsortby = strSortBy;
                setadapterdata(clientsurveyList);
            }

            @Override
            public void refereshleadata() {
                call_leadstatus(false);
            }

            @Override
            public void favdata() {

            }
        });
        return mainview;
    }

    /**
     * Looks up the user's notification menu id using the stored school, user and role ids. Only a
     * 200 response with a non-null id is saved; failures are ignored, so the next onCreateView
     * tries again.
     */
    private void call_notificationid() {
        String schoolId = Shared.getString("schoolId");
        String appUserId = Shared.getString("appuserId");
        String approleId = Shared.getString("approleId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<notificationid> repos = apiService.getnotificationid("YOUR_API_KEY", "api/v1/skap_school_menu/get_user_menus", schoolId, appUserId, approleId, "android");
        repos.enqueue(new Callback<notificationid>() {
            @Override
            public void onResponse(Call<notificationid> call, Response<notificationid> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().getNotificationMenuId() != null)
                            Shared.setString("notificationid", response.body().getNotificationMenuId());
                    }
                }
            }

            @Override
            public void onFailure(Call<notificationid> call, Throwable t) {

            }
        });
    }

    /**
     * Binds the view fields, gives the list a vertical LinearLayoutManager, attaches live search,
     * and routes every header control to onClick.
     */
    private void initview() {
        rl_statuslead = (RelativeLayout) mainview.findViewById(R.id.rl_statuslead);
        tv_nodata = (AppCompatTextView) mainview.findViewById(R.id.tv_nodata);
        tv_status = (AppCompatTextView) mainview.findViewById(R.id.tv_status);
        rv_referrallist = (RecyclerView) mainview.findViewById(R.id.rv_referrallist);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_referrallist.setLayoutManager(linearLayoutManager);
        et_search = (AppCompatEditText) mainview.findViewById(R.id.et_search);
        imgadd = (AppCompatImageView) mainview.findViewById(R.id.imgadd);
        imgedit = (AppCompatImageView) mainview.findViewById(R.id.imgedit);
        imgcal = (AppCompatImageView) mainview.findViewById(R.id.imgcal);
        imgmail = (AppCompatImageView) mainview.findViewById(R.id.imgmail);
        rlback = (RelativeLayout) mainview.findViewById(R.id.rlback);
        btnlogout = (AppCompatImageView) mainview.findViewById(R.id.btnlogout);
        btnshare = (AppCompatImageView) mainview.findViewById(R.id.btnshare);
        btnreferesh = (AppCompatImageView) mainview.findViewById(R.id.btnreferesh);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters with the raw text; the adapter is null until the first
                // lead list is bound, so typing before that has no effect.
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

    /**
     * Dispatches header clicks by comparing the view against the stored fields. Selection-based
     * actions read the checked leads from the adapter and reject an empty selection with a toast.
     */
    @Override
    public void onClick(View v) {
        if (v == imgadd) {
            // When Shared.callauthapi is set, the session is re-authenticated first, and the
            // add-lead screen opens only after that succeeds.
            if (Shared.callauthapi) {
                callAuth_Api();
            } else {
                startaddnewlead();
            }
        } else if (v == imgmail) {
            //Send_mail_to_Lead
            Selectleaddataarr = new ArrayList<>();
            // With no adapter yet, the empty list created just above stays in place, so the
            // "Select Lead" toast is shown instead of a crash.
            if (adminlistadapter != null) Selectleaddataarr = adminlistadapter.getCheckdata();
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else {
                // The selected leads are handed to the mail screen through a static list, not
                // through the intent.
                Shared.sendmaillist = new ArrayList<>();
                Shared.sendmaillist.addAll(Selectleaddataarr);
                startActivity(new Intent(getActivity(), sendmailtolead.class));
                // Clears the checkboxes right after launching the mail screen, so returning shows
                // no leads still selected.
                for (int i = 0; i < Selectleaddataarr.size(); i++) {
                    Selectleaddataarr.get(i).setIsselect(false);
                }
                adminlistadapter.notifyDataSetChanged();
            }
        } else if (v == imgedit) {
            //Update_Lead
            Selectleaddataarr = new ArrayList<>();
            // Editing needs exactly one checked lead: zero gives "Select Lead", and two or more
            // gives "Select One Lead".
            if (adminlistadapter != null) Selectleaddataarr = adminlistadapter.getCheckdata();
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else if (Selectleaddataarr.size() == 1) {
                // The lead to edit goes through Shared.updatelead, and the "isupate" extra set to
                // true tells the add-lead screen to work in update mode.
                Shared.updatelead = new referrallist();
                Shared.updatelead = Selectleaddataarr.get(0);
                Intent i = new Intent(getActivity(), addnewlead.class);
                i.putExtra("isupate", true);
                startActivity(i);
                Selectleaddataarr.get(0).setIsselect(false);
                adminlistadapter.notifyDataSetChanged();

            } else if (Selectleaddataarr.size() != 1) {
                Toast.makeText(getActivity(), "Select One Lead", Toast.LENGTH_LONG).show();
            }

        } else if (v == tv_status) {
            //Open_status_List
            if (leadstatusitem != null && leadstatusitem.getLeadStatus() != null) {
                // The picker opens straight away only if the status list is already loaded;
                // otherwise call_leadstatus(true) fetches it and opens the picker when it arrives.
                if (leadstatusitem.getLeadStatus() != null) {
                    statusalert(leadstatusitem);
                }
            } else {
                call_leadstatus(true);
            }
        } else if (v == btnlogout) {
            //Logout
            showlogoutalert();
        } else if (v == btnreferesh) {
            //Referesh_Data
            call_getschoolusers();

        } else if (v == rlback) {
            //Close_Activity
            getActivity().finish();

        } else if (v == btnshare) {
            //ShowShareLinkApp
            ShareAppLink();
        } else if (v == imgcal) {
            // The calendar button runs the same selection checks as edit, with toasts for zero or
            // several selected leads, and does nothing further here.
            Selectleaddataarr = new ArrayList<>();
            if (adminlistadapter != null) Selectleaddataarr = adminlistadapter.getCheckdata();
            if (Selectleaddataarr.size() == 0) {
                Toast.makeText(getActivity(), "Select Lead", Toast.LENGTH_LONG).show();
            } else if (Selectleaddataarr.size() != 1) {
                Toast.makeText(getActivity(), "Select One Lead", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests a fresh password-grant token using the stored username with the stored prefix in
     * front, plus the stored password. On a 200 response it saves the token fields, but only if
     * the returned school id equals Shared.myschoolid. Any mismatch, non-200 response or network
     * failure shows the user-deleted alert, which logs the user out.
     */
    private void callAuth_Api() {
        String uname = Shared.getString("username");
        String upsw = Shared.getString("password");
        String addPrefix = Shared.getString(Shared.AddPreFix);

        startProDialog();
        Call<authtokenresponse> repos = ApiClient.getClient().create(ApiInterface.class).authtoken(addPrefix + uname, upsw, "password", "nativeApp", "YOUR_CLIENT_SECRET");
        repos.enqueue(new Callback<authtokenresponse>() {
            @Override
            public void onResponse(Call<authtokenresponse> call, Response<authtokenresponse> response) {
                if (response.code() == 200) {
                    // The username is stored back without the prefix, since the prefix is added
                    // again on every request.
                    Shared.setString("username", uname);
                    Shared.setString("password", upsw);

                    // Token type and access token are joined with a space, for example "Bearer
                    // abc", and stored as apptokenauth.
                    if (Shared.myschoolid.equalsIgnoreCase(response.body().getSchoolId())) {
                        Shared.setString("apptokenauth", response.body().getTokenType() + " " + response.body().getAccessToken());
                        Shared.setString("access_token", response.body().getAccessToken());
                        Shared.setString("token_type", response.body().getTokenType());
                        Shared.setString("expires_in", response.body().getExpiresIn() + "");
                        Shared.setString("client_id", response.body().getClientId());
                        Shared.setString("appuserName", response.body().getUserName());
                        Shared.setString("appuserId", response.body().getUserId());
                        Shared.setString("approleId", response.body().getRoleId());
                        Shared.setString("schoolId", response.body().getSchoolId());
                        Shared.setString("expires", response.body().getExpires());

                        // After saving the token, the add-lead screen opens only when a connection
                        // is available; otherwise a toast is shown and nothing opens.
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

    private void Call_HomeData() {
        stopProDialog();
        startaddnewlead();
    }

    /**
     * Non-cancellable alert with one OK button that runs the full logout through SetLogoutData, so
     * the user cannot get past it without being logged out.
     */
    private void ShowUserDeteleAlert() {
        stopProDialog();
        String deleteusermsg = Shared.deleteusermsg;

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.userdeletealert);

        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvmsg);
        tvmsg.setText(deleteusermsg);
        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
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
     * Wipes Shared storage and then restores only what must survive: the push token always, and
     * the username and password only when "remember" was set. The order matters because deleteData
     * would otherwise erase the values read just before it. It then resets the dashboard statics
     * and the auth flag and starts Promotion in a new, cleared task.
     */
    private void SetLogoutData(boolean callLogout) {
        String gcmToken = Shared.getString("gcmToken");
        String username = Shared.getString("username");
        String password = Shared.getString("password");
        Boolean remember = Shared.getBoolean("remember");
        // Runs after the values above are read into locals; moving those reads below this call
        // would lose them.
        Shared.deleteData();
        Shared.cleartabcount();
        if (remember) {
            Shared.setString("username", username);
            Shared.setString("password", password);
            Shared.setBoolean("remember", remember);
        }
        Shared.setString("gcmToken", gcmToken);

        Shared.setBoolean("status", false);
        Shared.setString("WebDomain", "");
        Shared.setString("WebPage", "");
        Shared.SaveClientLeadList = null;
        Shared.selectdashboardtab = 1;
        Shared.SaveclientsurveyList = new ArrayList<>();
        Shared.callauthapi=false;

        Intent intent = new Intent(getActivity(), Promotion.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and its back stack, so Back
        // cannot return to the logged-out dashboard.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the add-lead screen in create mode; the "isupate" extra is false here and true for an
     * edit.
     */
    private void startaddnewlead() {
        Intent i = new Intent(getActivity(), addnewlead.class);
        i.putExtra("isupate", false);
        startActivity(i);
    }

    /**
     * Shares the app text from Shared through the system chooser as plain text.
     */
    private void ShareAppLink() {
        String appData = Shared.getshareapptext();
        ShareCompat.IntentBuilder.from(getActivity())
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(appData)
                .startChooser();
    }

    /**
     * Hands the URL and title to WebActivity through Shared storage instead of intent extras.
     */
    private void startwebact(String webURL, String webtitle) {
        Shared.setString("webURL", webURL);
        Shared.setString("webtitle", webtitle);
        Intent i = new Intent(getActivity(), WebActivity.class);
        startActivity(i);
    }

    /**
     * Fetches the lead list for the current user and removes leads whose brand name is
     * "Registration", ignoring case. The filtered leads go into both clientsurveyList and
     * Shared.SaveclientsurveyList. A non-empty result moves on to the co-owner name lookup; an
     * empty one is bound directly so the no-data view appears.
     */
    private void call_ReferralList() {
        clientsurveyList = new ArrayList<>();
        Shared.SaveclientsurveyList = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        String appUserId = Shared.getString("appuserId");
        String rolename = Shared.getString("rolename");
        String userType = "0";
        // Users whose role is superuser, manager, groupadmin or director (any case) send userType
        // "1"; every other role sends "0".
        if (rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") || rolename.equalsIgnoreCase("director")) {
            userType = "1";
        }
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<referrallist>> repos = apiService.getreferrallist("YOUR_API_KEY", "api/v1/crm_owner", schoolId, appUserId, userType);
        repos.enqueue(new Callback<List<referrallist>>() {
            @Override
            public void onResponse(Call<List<referrallist>> call, Response<List<referrallist>> response) {
                // Both lists are reset again in the callback so that a response never appends to
                // data left over from an earlier request.
                clientsurveyList = new ArrayList<>();
                Shared.SaveclientsurveyList = new ArrayList<>();
                if (response.code() == 200) {
                    for (int i = 0; i < response.body().size(); i++) {
                        if (!response.body().get(i).getBrandName().equalsIgnoreCase("Registration")) {
                            clientsurveyList.add(response.body().get(i));
                            Shared.SaveclientsurveyList.add(response.body().get(i));
                        }
                    }
                    // When nothing is left after filtering, the chain stops here. The staff lookup
                    // is skipped and the no-data view is shown.
                    if (clientsurveyList.size() != 0) {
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
     * Fetches the staff list again, only to turn lead co-owner ids into names. On a non-200
     * response or a failure it just hides the progress dialog, so the adapter keeps whatever it
     * showed before.
     */
    private void call_getallstaff() {
        staffdetails = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> repos = apiService.getallstaff(schoolId);
        repos.enqueue(new Callback<List<staffdetails>>() {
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

    /**
     * Puts a co-owner display name on each lead and clears its selection. A null co-owner gets an
     * empty name. Otherwise the staff member whose user id matches, ignoring case, supplies the
     * name, and the last match wins if ids repeat. A lead with no matching staff keeps the name
     * and selection state it arrived with. The list is then bound through setadapterdata.
     */
    private void setreferralname(List<staffdetails> staffdetails) {
        Boolean selectstatus = false;
        for (int i = 0; i < clientsurveyList.size(); i++) {
            String leadCoOwner = clientsurveyList.get(i).getLeadCoOwner();
            if (leadCoOwner == null) {
                clientsurveyList.get(i).setReferralname("");
                clientsurveyList.get(i).setIsselect(selectstatus);
            } else {
                for (int j = 0; j < staffdetails.size(); j++) {
                    if (staffdetails.get(j).getUserId().equalsIgnoreCase(leadCoOwner)) {
                        clientsurveyList.get(i).setReferralname(staffdetails.get(j).getName());
                        clientsurveyList.get(i).setIsselect(selectstatus);
                    }
                }
            }
        }
        if (clientsurveyList == null) {
            tv_nodata.setVisibility(View.VISIBLE);
            rv_referrallist.setVisibility(View.GONE);
        } else {
            setadapterdata(clientsurveyList);
            // A zero-length list still goes through setadapterdata first, which also shows the
            // no-data view in that case.
            if (clientsurveyList.size() == 0) {
                tv_nodata.setVisibility(View.VISIBLE);
                rv_referrallist.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the leads into adminleadlist in the chosen sort order and attaches search text and
     * merged attributes to each one. It then creates the adapter or refreshes it, and applies the
     * status filter. A null list changes nothing but the progress dialog; an empty result shows
     * the no-data view.
     */
    private void setadapterdata(List<referrallist> clientsurveyList) {
        stopProDialog();
        // Set to a fresh list before the sort branches, so an unrecognised sort name leaves it
        // empty and the no-data view is shown.
        adminleadlist = new ArrayList<>();
        Shared.updatenewleadlist = false;
        if (clientsurveyList != null) {
            leadlist = new ArrayList<>();
            for (int i = 0; i < clientsurveyList.size(); i++) {
                leadlist.add(clientsurveyList.get(i));
            }
            // "Job Date" sorts leads with an ETA newest first, then appends the rest in their
            // original order. A null ETA and an ETA whose text is "null" both count as missing.
            if (strsortby.equalsIgnoreCase("Job Date")) {
                List<referrallist> etalist = new ArrayList<>();
                List<referrallist> noetalist = new ArrayList<>();

                // Example: ETAs [A: later date, B: null, C: earlier date] give etalist [A, C] and
                // noetalist [B], and the final order is A, C, B.
                for (int i = 0; i < leadlist.size(); i++) {
                    if (leadlist.get(i).getLeadEta() != null) {
                        if (leadlist.get(i).getLeadEta().toString().equalsIgnoreCase("null")) {
                            noetalist.add(leadlist.get(i));
                        } else {
                            etalist.add(leadlist.get(i));
                        }
                    } else {
                        noetalist.add(leadlist.get(i));
                    }
                }
                // The comparator reverses the order (o2 against o1), so later dates come first.
                Collections.sort(etalist, new Comparator<referrallist>() {
                    public int compare(referrallist o1, referrallist o2) {
                        o1date = Shared.stringtodate(o1.getLeadEta(), "yyyy-MM-dd HH:mm:ss");
                        o2date = Shared.stringtodate(o2.getLeadEta(), "yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date); //descending
                    }
                });
                adminleadlist.clear();
                adminleadlist.addAll(etalist);
                adminleadlist.addAll(noetalist);

            } else if (strsortby.equalsIgnoreCase("Requested Date")) {
                // "Requested Date" sorts by creation time, newest first.
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    public int compare(referrallist o1, referrallist o2) {
                        o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                        o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date); //descending
                    }
                });
            } else if (strsortby.equalsIgnoreCase("Status")) {
                // "Status" uses String.compareTo, which is case-sensitive, so "Won" sorts before
                // "new" because uppercase letters come first.
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    public int compare(referrallist o1, referrallist o2) {
                        return o1.getLeadStatus().compareTo(o2.getLeadStatus());
                    }
                });
            } else if (strsortby.equalsIgnoreCase("Service Requested Name")) {
                // "Service Requested Name" sorts by brand name in the same case-sensitive
                // ascending order.
                adminleadlist.addAll(clientsurveyList);
                Collections.sort(adminleadlist, new Comparator<referrallist>() {
                    public int compare(referrallist o1, referrallist o2) {
                        return o1.getBrandName().compareTo(o2.getBrandName());
                    }
                });
            }

            if (adminleadlist.size() != 0) {
                rv_referrallist.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                // Index into the status list, where entry 0 is the synthetic "Select" entry. It
                // only moves off 0 when no status filter is set. It then points at the
                // first status whose trimmed value is "new", ignoring case, and stays 0 if there
                // is none.
                int newstatusindex = 0;
                if (leadstatusitem != null && leadstatusitem.getLeadStatus() != null && Shared.searchleadstatus.equals("")) {
                    for (int j = 0; j < leadstatusitem.getLeadStatus().size(); j++) {
                        if (leadstatusitem.getLeadStatus().get(j).getValue().trim().equalsIgnoreCase("new")) {
                            newstatusindex = j;
                            break;
                        }
                    }
                }

                // Each lead gets its lowercase search text, and its first service request's
                // attributes are replaced with the merged list. Running this again after a re-sort
                // leaves the attributes unchanged, since the merged list has no repeated checkbox
                // ids left.
                for (int i = 0; i < adminleadlist.size(); i++) {
                    String allString = getAllString(adminleadlist.get(i));
                    adminleadlist.get(i).setSearchText(allString);
                    if (adminleadlist.get(i).getService_requested() != null && adminleadlist.get(i).getService_requested().size() > 0) {
                        List<ServiceRequestAttribute> custommattribute = getAttributeList(adminleadlist.get(i).getService_requested().get(0).getAttributes());
                        adminleadlist.get(i).getService_requested().get(0).setAttributes(custommattribute);
                    }

                }
                // The adapter is built once and then only refreshed through addItem, which keeps
                // the row listener and the search filter attached across reloads.
                if (adminlistadapter == null) {
                    adminlistadapter = new admin_list_adapter(getActivity(), adminleadlist, new listitemclickwitheventlistener() {
                        @Override
                        public void onItemClick(View v, int position, String event) {
                            // Row events: "AddAttachment" asks for permissions and opens the photo
                            // chooser; deleting an attachment or a lead reloads from the staff
                            // step.
                            if (event.equalsIgnoreCase("AddAttachment")) {
                                SetPermission();
                            } else if (event.equalsIgnoreCase("deleteattachment")) {
                                call_getschoolusers();
                            } else if (event.equalsIgnoreCase("deletelead")) {
                                call_getschoolusers();
                            }
                        }
                    });
                    rv_referrallist.setAdapter(adminlistadapter);
                } else {
                    adminlistadapter.addItem(adminleadlist);
                }
                // With no status filter set, the "new" status is used, or entry 0 ("Select") if
                // that status is missing, so the filter stays empty. With a filter set, the
                // chosen filter is kept on every reload.
                if (leadstatusitem != null) {
                    if (Shared.searchleadstatus.equals("")) {
                        stritemStatus = "";
                        if (leadstatusitem != null && leadstatusitem.getLeadStatus() != null)
                            stritemStatus = leadstatusitem.getLeadStatus().get(newstatusindex).getValue();
                        // The "Select" placeholder always turns into an empty filter, both here
                        // and in the picker.
                        if (stritemStatus.equalsIgnoreCase("select")) {
                            stritemStatus = "";
                        }
                        Shared.searchleadstatus = stritemStatus;
                        tv_status.setText(stritemStatus);
                        if (adminlistadapter != null) {
                            adminlistadapter.getFilter().filter(et_search.getText().toString().trim());
                            adminlistadapter.notifyDataSetChanged();
                        }
                    } else {
                        // When a filter is already set, for example "Won", it is kept and shown
                        // again, and the list is re-filtered with the current search text.
                        stritemStatus = Shared.searchleadstatus;

                        if (stritemStatus.equalsIgnoreCase("select")) {
                            stritemStatus = "";
                        }
                        Shared.searchleadstatus = stritemStatus;
                        tv_status.setText(stritemStatus);
                        if (adminlistadapter != null) {
                            adminlistadapter.getFilter().filter(et_search.getText().toString().trim());
                            adminlistadapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                rv_referrallist.setVisibility(View.GONE);

            }
        }
        stopProDialog();
    }

    /**
     * Merges "options_checkbox" attributes that share an attribute id into the first one, joining
     * their values with ", ". All other attributes are passed through in their original order.
     * Example: [checkbox id 7 "Red", text "Hi", checkbox id 7 "Blue"] becomes [checkbox id 7 "Red,
     * Blue", text "Hi"].
     */
    private List<ServiceRequestAttribute> getAttributeList(List<ServiceRequestAttribute> attributes) {
        List<ServiceRequestAttribute> newlist = new ArrayList<>();
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {
                if (newlist.size() > 0) {
                    boolean isadded = false;
                    int addedpos = 0;
                    for (int j = 0; j < newlist.size(); j++) {
                        // Ids are compared with equals, so the match is exact and case-sensitive,
                        // unlike the field-type check above.
                        if (newlist.get(j).getAttributeId().equals(attributes.get(i).getAttributeId())) {
                            isadded = true;
                            addedpos = j;
                            break;
                        }
                    }
                    // The joined value is written onto the attribute object that was added first,
                    // which is the same object held in the input list.
                    if (isadded) {
                        String fieldValue = newlist.get(addedpos).getFieldValue() + ", " + attributes.get(i).getFieldValue();
                        newlist.get(addedpos).setFieldValue(fieldValue);
                    } else {
                        newlist.add(attributes.get(i));
                    }
                } else {
                    newlist.add(attributes.get(i));
                }
            } else {
                newlist.add(attributes.get(i));
            }
        }
        return newlist;
    }

    /**
     * Keeps one progress dialog per fragment and shows it again if it is hidden, so the chained
     * calls reuse one spinner instead of stacking several. It is built on Shared.activity, not
     * getActivity(), and it cannot be cancelled by the user.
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
     * Safe to call several times in a row: it dismisses only while the dialog is showing, and does
     * nothing before the first startProDialog.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the lead statuses for the current school and puts a synthetic "Select" entry (id 0) at
     * index 0. With isallowalert true it also opens the picker. Any 200 response continues the
     * load chain through call_getschoolusers; a non-200 response or a failure stops the chain and
     * hides the dialog.
     */
    private void call_leadstatus(boolean isallowalert) {
        // Replaced right away, so until the response arrives tv_status clicks go down the fetch
        // path in onClick.
        leadstatusitem = new leadstatusdata();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> repos = apiService.getstatuslist("YOUR_API_KEY", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        repos.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                if (response.code() == 200) {
                    leadstatusitem = new leadstatusdata();
                    List<leadstatusdetail> leadStatus = new ArrayList<>();
                    // Index 0 is always this placeholder, which setadapterdata and the picker turn
                    // into an empty filter.
                    leadstatusdetail lstat = new leadstatusdetail();
                    lstat.setId(0);
                    lstat.setValue("Select");
                    lstat.setSchoolId(Shared.getString("schoolId") + "");
                    leadStatus.add(lstat);
                    if (response.body().getLeadStatus().size() != 0) {
                        leadStatus.addAll(response.body().getLeadStatus());
                    }
                    leadstatusitem.setLeadStatus(leadStatus);
                    if (isallowalert) {
                        if (leadstatusitem.getLeadStatus() != null) {
                            statusalert(leadstatusitem);
                        }
                    }
                    // Reached for every 200 response, whether or not the picker was opened, so the
                    // lead list reloads as well.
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
     * Non-cancellable list dialog of status options built from the given data. Picking an entry
     * stores it as the filter, updates the label and re-filters the list; Cancel only closes the
     * dialog.
     */
    private void statusalert(final leadstatusdata leadstatusitem) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");
        ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
        leaddocstatusadapter adapter = new leaddocstatusadapter(getActivity(), leadstatusitem);
        lv_list.setAdapter(adapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing "Select" clears the status filter, so every status is shown.
                if (leadstatusitem.getLeadStatus().get(position).getValue().equalsIgnoreCase("select")) {
                    stritemStatus = "";
                } else {
                    stritemStatus = leadstatusitem.getLeadStatus().get(position).getValue();
                }
                // The choice is kept in Shared.searchleadstatus, so setadapterdata reapplies it on
                // the next reload instead of falling back to "new".
                Shared.searchleadstatus = stritemStatus;
                tv_status.setText(stritemStatus);
                // Re-runs the adapter filter with the trimmed search text after the status has
                // been stored.
                if (adminlistadapter != null) {
                    adminlistadapter.getFilter().filter(et_search.getText().toString().trim());
                    adminlistadapter.notifyDataSetChanged();
                }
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
    }

    /**
     * Confirmation dialog for the header logout button. Confirming clears only the "userlogin"
     * flag, opens the login screen and finishes the host activity; the rest of Shared is left as
     * it is.
     */
    private void showlogoutalert() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_logout);
        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btnlogout = (AppCompatButton) dialog.findViewById(R.id.btnlogout);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.setBoolean("userlogin", false);
                Intent intent = new Intent(getActivity(), login.class);
                startActivity(intent);
                getActivity().finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * First step of the staff part of the chain. It caches each staff member's name under
     * "chatname_" plus the user id, builds the notification recipient list, and then continues to
     * the second user list even when this request fails.
     */
    private void call_getschoolusers() {
        // Reset before the request, so on failure getnotificationUser loops over an empty list and
        // the recipient list ends up empty.
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> repos = apiService.getallstaff(Shared.getString("schoolId"));
        repos.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    schoolusersarr = response.body();
                    for (int i = 0; i < schoolusersarr.size(); i++) {
                        Shared.setString("chatname_" + schoolusersarr.get(i).getUserId(), schoolusersarr.get(i).getName() + "");
                    }
                }
                // Both the success and the failure path go on to the same two steps, so a staff
                // lookup error never stops the lead load.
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
     * Rebuilds Shared.notificationuser from the cached staff, keeping users whose role id equals
     * either of two fixed ids, compared ignoring case.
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
     * Second user lookup, for a fixed school id. It writes the same "chatname_" keys, so for a
     * shared user id its names replace those written in call_getschoolusers. Success or failure,
     * it then loads the referral list.
     */
    private void call_getallschoolusers() {

        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> repos = apiService.getschoolusers("YOUR_SCHOOL_ID");
        repos.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        for (int i = 0; i < response.body().size(); i++) {
                            Shared.setString("chatname_" + response.body().get(i).getUserId(), response.body().get(i).getName() + "");
                        }
                    }
                }
                call_ReferralList();
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                call_ReferralList();
            }
        });
    }

    /**
     * Builds one lowercase, space-padded string per lead for the text filter. It holds the status,
     * the first appointment time or else the ETA ("Updating soon" when there is none), and the
     * created date. It also holds the brand, the contact name, the co-owner name, "#" plus the id,
     * the company, the active non-upload attributes, the location, the created date in GMT and the
     * first status document's attachment labels. Lowercasing at the end pairs with a lowercase
     * query, which this text alone does not ensure.
     */
    private String getAllString(referrallist listitem) {
        String strsubtitle = "";
        String st;
        if (listitem != null) {

            st = " ";
            String s = listitem.getLeadStatus();
            st += s + " ";

            // An existing appointment replaces the ETA in the text; only the first appointment is
            // used.
            if (listitem.getServiceappointments().size() > 0) {
                st += " Appointment ";
                s = Shared.changedateformat(listitem.getServiceappointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
                st += " " + s + " ";
            } else {
                st += " ETA ";
                if (listitem.getLeadEta() != null) {
                    s = Shared.changedateformat(listitem.getLeadEta(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    st += " " + s + " ";
                } else {
                    st += " Updating soon ";
                }
            }
            s = Shared.changedateformat(listitem.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
            st += " " + s + " ";

            s = listitem.getBrandName();
            st += " " + s + " ";
            // When both contact name parts are empty, the name cached under "chatname_" plus the
            // lead's skype id is used instead.
            if (listitem.getPrimaryContactFirstName().equalsIgnoreCase("") && listitem.getPrimaryContactLastName().equalsIgnoreCase("")) {
                s = Shared.getString("chatname_" + listitem.getSkypeId());
                st += " " + s + " ";
            } else {
                s = listitem.getPrimaryContactFirstName() + " " + listitem.getPrimaryContactLastName();
                st += " " + s + " ";
            }
            if (listitem.getReferralname() != null) {
                st += " " + listitem.getReferralname() + " ";
            }
            if (listitem.getBrandName() != null && !listitem.getBrandName().equalsIgnoreCase("")) {
                st += " " + listitem.getBrandName() + " ";
            }


            // The id is added as "#" plus the number, so searching for "#42" finds lead 42.
            st += " #" + listitem.getId() + " ";

            if (listitem.getCompanyName() != null && !listitem.getCompanyName().equalsIgnoreCase("")) {
                st += " " + listitem.getCompanyName() + " ";
            }
            if (listitem.getService_requested() != null && listitem.getService_requested().size() > 0)
                if (listitem.getService_requested().get(0).getAttributes() != null && listitem.getService_requested().get(0).getAttributes().size() > 0) {
                    servicerequestattribute = new ArrayList<>();
                    for (int i = 0; i < listitem.getService_requested().get(0).getAttributes().size(); i++) {
                        // Upload attributes are skipped, and only attributes whose active flag is
                        // exactly 1 are added; a null flag counts as inactive.
                        if (!listitem.getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                            if (listitem.getService_requested().get(0).getAttributes().get(i).getIs_active() != null) {
                                if (listitem.getService_requested().get(0).getAttributes().get(i).getIs_active() == 1) {
                                    s = getAttributeString(listitem.getService_requested().get(0).getAttributes().get(i));
                                    st += " " + s + " ";
                                }
                            }
                        }

                    }
                }
        } else {
            st = "";
        }


        // Street, city and country are added in that order, and empty parts are left out.
        String loccation = "";
        if (!listitem.getLeadStreet().equalsIgnoreCase("")) {
            loccation += listitem.getLeadStreet() + " ";
        }
        if (!listitem.getLeadCity().equalsIgnoreCase("")) {
            loccation += listitem.getLeadCity() + " ";
        }
        if (!listitem.getLeadCountry().equalsIgnoreCase("")) {
            loccation += listitem.getLeadCountry() + " ";
        }

        st += " " + loccation + " ";
        st += " " + Shared.changedateformatGMT(listitem.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm") + " ";

        // attachment labels of the first status document
        StringBuilder attachmentLabels = new StringBuilder();
        if (listitem.getStatus_docs() != null && listitem.getStatus_docs().size() > 0)
            if (listitem.getStatus_docs().get(0).getAttachments().size() > 0) {
                for (int i = 0; i < listitem.getStatus_docs().get(0).getAttachments().size(); i++) {
                    attachmentLabels.append(" ").append(listitem.getStatus_docs().get(0).getAttachments().get(i).getFileLabel());
                }
            }
        st += " " + attachmentLabels.toString().trim() + " ";

        strsubtitle = st.toLowerCase();
        return strsubtitle;
    }

    /**
     * Turns one attribute into "label value ". For booking fields the value is reformatted, and
     * for other fields "1" and "0" become Yes and No. An empty or null value leaves just "label ".
     */
    private String getAttributeString(ServiceRequestAttribute custommattribute) {
        String view = custommattribute.getAttributeLabel() + " ";

        if (custommattribute.getFieldValue() != null && !custommattribute.getFieldValue().equalsIgnoreCase("")) {
            if (custommattribute.getFieldType().equalsIgnoreCase("single_booking") || custommattribute.getFieldType().equalsIgnoreCase("multiple_booking") ||
                    custommattribute.getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                String date = custommattribute.getFieldValue();
                // "||" is kept as it is. Any other value containing a pipe, such as
                // "x|<datetime>", is split, and part two is shown as "dd MMM yyyy HH:mm".
                if (date.equalsIgnoreCase("||")) {
                    view += date + " ";
                } else if (date.contains("|")) {
                    // booking values are pipe separated, the date is the second part
                    String datevalue[] = date.split("\\|");
                    // A value such as "abc|" splits into one part, because String.split drops
                    // trailing empty strings, so the raw value is used.
                    if (datevalue != null && datevalue.length > 1) {
                        view += Shared.changedateformat(datevalue[1], "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm") + " ";
                    } else {
                        view += custommattribute.getFieldValue() + " ";
                    }
                } else {
                    view += custommattribute.getFieldValue() + " ";
                }
            } else {
                // For example, a value of "1" gives "Label Yes " and "0" gives "Label No ".
                if (custommattribute.getFieldValue().equalsIgnoreCase("1")) {
                    view += "Yes ";
                } else if (custommattribute.getFieldValue().equalsIgnoreCase("0")) {
                    view += "No ";
                } else {
                    view += custommattribute.getFieldValue() + " ";
                }

            }
        }
        return view;
    }


    /**
     * Asks for storage and camera permissions through Dexter before showing the photo source
     * chooser.
     */
    private void SetPermission() {
        Dexter.withActivity(getActivity()).withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The chooser opens whatever the report contains, whether the permissions were
                // granted or denied.
                chooseFile();

            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues the request so the system prompt still appears after the rationale
                // callback.
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Transparent, non-cancellable dialog offering camera or gallery; Cancel only closes it.
     */
    public void chooseFile() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_filetype);
        LinearLayout ll_take_photo = (LinearLayout) dialog.findViewById(R.id.ll_take_photo);
        LinearLayout ll_choose_photo = (LinearLayout) dialog.findViewById(R.id.ll_choose_photo);

        ll_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving for the camera or gallery so that coming back is not
                // treated as a plain return.
                isupdate = false;
                dialog.dismiss();
                OpenCamera();
            }
        });
        ll_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isupdate = false;
                dialog.dismiss();
                OpenGallary();
            }
        });
        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void OpenCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // Started through the host activity, so the photo result with request code 1 arrives in
        // the activity's onActivityResult, not here.
        getActivity().startActivityForResult(cameraIntent, PICK_IMAGE_CAMERA);
    }

    /**
     * Opens the external image picker; its result, with request code 2, likewise goes to the host
     * activity.
     */
    private void OpenGallary() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, PICK_IMAGE_GALLERY);
    }
}
