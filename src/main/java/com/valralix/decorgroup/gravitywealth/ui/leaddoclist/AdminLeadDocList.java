/*
 * Shows the files attached to one lead and lets the user upload more files against the lead's
 * status. onCreate reads the lead's ids and status from the intent, then chains two requests:
 * status metadata into leadstatus, then the lead's document entries. The first entry's attachments
 * are merged into Shared.leadattachments, deduplicated by file name and bound to the list; tapping
 * a row opens a video, image or web viewer chosen by file extension. The selection held in
 * Shared.alertattechfile is recounted in onResume to enable the submit button, which posts the
 * files as a multipart upload and reloads the list on success. One progress dialog is shared by
 * every request and closed when a chain ends or fails; other helpers check CRM status-action rules
 * for an approval step, drop duplicate trips and format Unix-second timestamps.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.docattechfilewithdesc;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter.ClientLeadDocListAdapter;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.VideoPlayerActivity;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back area, the selection label and the submit button, and
 * onClick tells them apart by object identity.
 */
public class AdminLeadDocList extends AppCompatActivity implements View.OnClickListener {

    AppCompatTextView tv_leadattechname, tvnodata;
    RecyclerView rv_leaddoc;
    AppCompatButton btnsubmit;
    RelativeLayout rlback;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    File myPath;
    Boolean clickonbtn;
    LinearLayoutManager linearLayoutManager;
    ClientLeadDocListAdapter leaddocadapter;
    String signature_pdf_ = "triphisory", signature_img_ = "imttriphisory";

    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");

    /**
     * The owner, co-owner and skype ids come from the intent and are only compared against user
     * ids in issdapprovalneeded; strconvertdate is scratch output for the two date helpers.
     */
    String strconvertdate, strlead_owner, strlead_co_owner, strskype_id;
    /**
     * cal is created with an English locale in onCreate and reused by both date helpers, so each
     * call overwrites cal, convertdate and strconvertdate.
     */
    Calendar cal;
    int totalHeight, totalWidth;
    Date convertdate;
    /**
     * Filled by call_MasterDate before the document list is requested; the row click handler reads
     * its attachment paths to build file addresses.
     */
    leadstatusdata leadstatus;
    /**
     * Document entries for the lead; only the first entry's attachments feed the list, and its id
     * is sent as itemsdId on upload.
     */
    List<leadoclistdata> llleaddoclist;
    /**
     * Both come from intent extras; lead_id selects the document list and is parsed as an integer
     * in call_leadstatus, so it must hold decimal digits there.
     */
    String lead_id = "", stritemStatus = "";

    String dirpath, imagesUri;
    Bitmap bitmap;

    /**
     * Status-action rules, used by isSDActionOK and issdapprovalneeded; these checks return false
     * while it is still null.
     */
    List<crmstatusaction> crmstatusactionList;

    @Override
    protected void onResume() {
        super.onResume();
        // startProDialog takes its context from Shared.activity when it first builds the dialog.
        Shared.activity = this;
        // Runs on every resume, so coming back from the picker screen refreshes the label and the
        // submit button from Shared.alertattechfile.
        SetSelectFile();
    }

    /**
     * First step of the load chain: fetches status metadata for the stored schoolId and, on a 200
     * reply, continues with call_leaddoclist; any other code only closes the dialog, and the list
     * is not loaded.
     */
    private void call_MasterDate(boolean isShowProgress) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist(
                "YOUR_API_KEY", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                // The dialog is closed here but reopened at once by call_leaddoclist, which keeps
                // it up until its own reply arrives.
                stopProDialog();
                if (response.code() == 200) {
                    leadstatus = response.body();
                    call_leaddoclist();


                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(AdminLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();

            }
        });
    }

    /**
     * Shows "Selected (n)" for n chosen files, for example "Selected (3)" for three, or an empty
     * label for none; the button's state is then decided from that label text.
     */
    private void SetSelectFile() {
        if (Shared.alertattechfile.size() != 0) {
            tv_leadattechname.setText("Selected (" + Shared.alertattechfile.size() + ")");
        } else {
            tv_leadattechname.setText("");
        }
        for (int i = 0; i < Shared.alertattechfile.size(); i++) {


        }
        // An empty label means nothing to upload, so the button is dimmed to half opacity and made
        // unclickable; otherwise it is fully opaque and clickable.
        if (tv_leadattechname.getText().toString().trim().equalsIgnoreCase("")) {
            btnsubmit.setAlpha(0.5f);
            btnsubmit.setClickable(false);

        } else {
            btnsubmit.setAlpha(1);
            btnsubmit.setClickable(true);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientleaddoclist);
        Shared.activity = this;

        // Starts each visit with an empty selection; since onResume runs after onCreate, the
        // submit button begins disabled.
        Shared.alertattechfile = new ArrayList<>();

        strlead_owner = getIntent().getStringExtra("lead_owner");
        strlead_co_owner = getIntent().getStringExtra("lead_co_owner");
        strskype_id = getIntent().getStringExtra("skype_id");
        stritemStatus = getIntent().getStringExtra("lead_status");
        lead_id = getIntent().getStringExtra("leadid");
        cal = Calendar.getInstance(Locale.ENGLISH);
        btnsubmit = findViewById(R.id.btnsubmit);
        tv_leadattechname = findViewById(R.id.tv_leadattechname);
        rv_leaddoc = findViewById(R.id.rv_leaddoc);
        linearLayoutManager = new LinearLayoutManager(AdminLeadDocList.this);
        rv_leaddoc.setLayoutManager(linearLayoutManager);
        rlback = findViewById(R.id.rlback);
        tvnodata = findViewById(R.id.tvnodata);
        rlback.setOnClickListener(this);
        tv_leadattechname.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // Shared.activity is already set above, so the dialog opened by this first request is
        // built on this activity.
        call_MasterDate(true);

    }

    /**
     * Loads the status-action rules into crmstatusactionList and then reloads the document list;
     * on success the dialog stays open because call_leaddoclist closes it later.
     */
    private void call_crmstatusaction() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<crmstatusaction>> call = apiService.getcrmstatusaction(
                "YOUR_API_KEY", "api/v1/crm_status_action", Shared.getString("schoolId"));
        call.enqueue(new Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(Call<List<crmstatusaction>> call, Response<List<crmstatusaction>> response) {
                if (response.code() == 200) {
                    crmstatusactionList = response.body();
                    call_leaddoclist();

                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<crmstatusaction>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(AdminLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Rebuilds llleaddoclist against the status metadata, so it requires llleaddoclist to be
     * loaded already; afterwards it refreshes the list and stores the status-docs path in
     * Shared.attechfilepath.
     */
    private void call_leadstatus(boolean isShowProgress) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist(
                "YOUR_API_KEY", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                stopProDialog();
                if (response.code() == 200) {
                    leadstatus = response.body();
                    List<leadstatusdetail> leadstatusnew = response.body().getLeadStatus();

                    // Integer.parseInt throws NumberFormatException when lead_id is not a decimal
                    // number, which would end this callback.
                    final int leadid_ = Integer.parseInt(lead_id);
                    List<leadoclistdata> itemdata = new ArrayList<>();
                    String loginType = Shared.getString("logintype");
                    if (leadstatusnew != null) {
                        // For the "other" login type every status gets a row: matching entries are
                        // stamped with the lead id and trimmed status, and a status with no match
                        // gets a new empty entry. Example: statuses [A, B] and entries [a with
                        // status A] give [a, new B entry].
                        if (loginType.equalsIgnoreCase("other")) {
                            for (int j = 0; j < leadstatusnew.size(); j++) {
                                Boolean isdirty = false;
                                // All entries matching a status are added, so two entries with the
                                // same status both appear.
                                for (int i = 0; i < llleaddoclist.size(); i++) {
                                    if (leadstatusnew.get(j).getValue().trim().equalsIgnoreCase(llleaddoclist.get(i).getStatus().trim())) {
                                        isdirty = true;
                                        leadoclistdata bean = llleaddoclist.get(i);
                                        bean.setLeadId(leadid_);
                                        bean.setStatus(leadstatusnew.get(j).getValue().trim());
                                        itemdata.add(bean);
                                    }
                                }
                                if (!isdirty) {
                                    leadoclistdata bean = new leadoclistdata();
                                    bean.setLeadId(leadid_);
                                    bean.setStatus(leadstatusnew.get(j).getValue().trim());
                                    itemdata.add(bean);
                                }
                            }

                        } else {
                            // For other login types only entries whose status matches some status
                            // are kept, in entry order; with statuses [A, B] and entries [a(A),
                            // c(C)], only a stays.
                            for (int i = 0; i < llleaddoclist.size(); i++) {
                                for (int j = 0; j < leadstatusnew.size(); j++) {
                                    if (leadstatusnew.get(j).getValue().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                                        itemdata.add(llleaddoclist.get(i));
                                        // Setting j to the size ends the inner loop, so an entry
                                        // is added at most once even if several statuses match it.
                                        j = leadstatusnew.size();
                                    }

                                }

                            }
                        }
                    }
                    // An empty merge leaves llleaddoclist as it was; otherwise it is replaced and
                    // sorted by status, ignoring case.
                    if (itemdata.size() != 0) {
                        llleaddoclist = new ArrayList<>();
                        llleaddoclist = itemdata;
                        Collections.sort(llleaddoclist, new Comparator<leadoclistdata>() {
                            @Override
                            public int compare(leadoclistdata o1, leadoclistdata o2) {
                                return o1.getStatus().compareToIgnoreCase(o2.getStatus());
                            }
                        });
                    }

                    SetAdapterData();
                    Shared.attechfilepath = response.body().getStatusDocsAttachmentsPath();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(AdminLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();

            }
        });
    }

    /**
     * Resetting to an empty list first means a 200 reply with no body shows an empty list instead
     * of stale entries.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadoclistdata>> call = apiService.getleaddoclist("YOUR_API_KEY", "api/v1/crm_status_doc", lead_id);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                // Closed on any reply; SetAdapterData calls stopProDialog again, and a second call
                // does nothing.
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                    }

                    if (llleaddoclist.size() != 0) {
                        for (int i = 0; i < llleaddoclist.get(0).getAttachments().size(); i++) {
                            String str_name = llleaddoclist.get(0).getAttachments().get(i).getFileName();

                        }
                    }
                    // Only a 200 reply refreshes the list; other codes and failures keep the
                    // previous rows on screen.
                    SetAdapterData();

                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(AdminLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                }
                stopProDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == tv_leadattechname) {
            // On return, onResume re-reads Shared.alertattechfile to update the label and button.
            startActivity(new Intent(AdminLeadDocList.this, docattechfilewithdesc.class));
        }

        else if (btnsubmit == v) {
            uploaddocfile();
        }

    }

    /**
     * Builds one multipart request from the current selection plus fixed lead fields; nothing
     * checks that a file exists before its part is created.
     */
    private void uploaddocfile() {
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> fileimgpart = new ArrayList<>();
        if (Shared.alertattechfile != null) {
            for (int i = 0; i < Shared.alertattechfile.size(); i++) {
                File file1 = new File(Shared.alertattechfile.get(i).getFilespath());
                // create RequestBody instance from file
                RequestBody requestFile =
                        RequestBody.create(
                                MediaType.parse("*/*"),
                                file1);
                // Every selected file is sent under the same "itemAttachment[]" name with a
                // wildcard media type, keeping selection order.
                fileimgpart.add(MultipartBody.Part.createFormData("itemAttachment[]", file1.getName(), requestFile));

                String str_attachment_desc = "";
                if (!Shared.alertattechfile.get(i).getDesc().equalsIgnoreCase("")) {
                    str_attachment_desc = Shared.alertattechfile.get(i).getDesc();
                }
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), str_attachment_desc);
                // Descriptions are keyed by the same index i as the files, so the server pairs
                // them by position; two files give itemAttachmentDesc[0] and
                // itemAttachmentDesc[1], and an empty description is sent as "".
                map.put("itemAttachmentDesc[" + i + "]", requestBody1);
            }
        }

        // The uploader is the logged-in user id kept in Shared; the description stays empty and
        // the title is always "NA".
        RequestBody itemByUserId = RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("appuserId"));
        map.put("itemByUserId", itemByUserId);
        RequestBody itemDescription = RequestBody.create(MediaType.parse("multipart/form-data"), "");
        map.put("itemDescription", itemDescription);
        RequestBody itemLeadId = RequestBody.create(MediaType.parse("multipart/form-data"), "" + lead_id);
        map.put("itemLeadId", itemLeadId);
        // The status sent is the one received from the intent, not one chosen on this screen.
        RequestBody itemStatus = RequestBody.create(MediaType.parse("multipart/form-data"), "" + stritemStatus);
        map.put("itemStatus", itemStatus);
        RequestBody itemTitle = RequestBody.create(MediaType.parse("multipart/form-data"), "NA");
        map.put("itemTitle", itemTitle);
        // The upload is tied to the first loaded entry's id. With none, "" makes the server start
        // a new document for the lead.
        RequestBody itemsdId = RequestBody.create(MediaType.parse("multipart/form-data"), llleaddoclist != null && llleaddoclist.size() > 0 ? "" + llleaddoclist.get(0).getId() : "");
        map.put("itemsdId", itemsdId);

        // The dialog stays open through a successful upload and the reload that follows, until
        // call_leaddoclist gets its reply.
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("YOUR_API_KEY", "api/v1/crm_status_doc",
                map, fileimgpart);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                // On success the selection is cleared before SetSelectFile runs, so the label
                // empties and the button is disabled again before the list reloads.
                if (response.code() == 200) {
                    Shared.alertattechfile = new ArrayList<>();
                    SetSelectFile();
                    call_leaddoclist();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(AdminLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();

                }
                stopProDialog();
            }
        });

    }

    /**
     * Wraps a string as a form-typed request body.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }

    /**
     * Appends the first entry's attachments to the static Shared.leadattachments, then rebuilds
     * that list without file-name duplicates, so repeated reloads do not repeat rows.
     */
    private void SetAdapterData() {
        if (llleaddoclist != null) {
            // Only the first document entry's attachments are used, and only when it has at least
            // one.
            if (llleaddoclist.size() > 0 && llleaddoclist.get(0).getAttachments().size() > 0)
                Shared.leadattachments.addAll(llleaddoclist.get(0).getAttachments());
        }
        if (Shared.leadattachments != null) {
            if (Shared.leadattachments.size() > 0) {
                List<attachment> uniqueattachments = new ArrayList<>();

                // Keeps the first attachment for each file name, ignoring case. Example: existing
                // [a.pdf] plus loaded [A.PDF, b.jpg] combine to [a.pdf, A.PDF, b.jpg] and reduce
                // to [a.pdf, b.jpg].
                for (int i = 0; i < Shared.leadattachments.size(); i++) {
                    if (uniqueattachments.size() != 0) {
                        Boolean isdirty = false;
                        for (int j = 0; j < uniqueattachments.size(); j++) {
                            if (Shared.leadattachments.get(i).getFileName().equalsIgnoreCase(uniqueattachments.get(j).getFileName())) {
                                isdirty = true;
                                j = uniqueattachments.size();
                            }
                        }
                        if (!isdirty) {
                            uniqueattachments.add(Shared.leadattachments.get(i));
                        }
                    } else {
                        uniqueattachments.add(Shared.leadattachments.get(i));
                    }
                }

                // A new list replaces the shared one, so the adapter and the click handler both
                // read the deduplicated rows.
                Shared.leadattachments = new ArrayList<>();
                Shared.leadattachments.addAll(uniqueattachments);

                leaddocadapter = new ClientLeadDocListAdapter(AdminLeadDocList.this, Shared.leadattachments, new customitemclicklistener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String attechPath;
                        // The flag picks the folder: service-request attachments use one path from
                        // leadstatus and all others use the status-docs path; the base address is
                        // fixed.
                        if (Shared.leadattachments.get(position).getAttributeAttachment()) {
                            // Uri.encode leaves "/" alone, so subfolders in the file name stay as
                            // path segments while spaces and other characters are escaped.
                            attechPath = "https://files.example/files" + leadstatus.getService_requested_attachments_path() + Uri.encode(Shared.leadattachments.get(position).getFileName(), "/");


                        } else {
                            attechPath = "https://files.example/files" + leadstatus.getStatusDocsAttachmentsPath() + Uri.encode(Shared.leadattachments.get(position).getFileName(), "/");
                        }

                        // The label is used as title unless it is null, empty or "NA", in which
                        // case the file name is shown instead.
                        String title;
                        if (Shared.leadattachments.get(position).getFileLabel() != null) {
                            if (Shared.leadattachments.get(position).getFileLabel().equalsIgnoreCase("") || Shared.leadattachments.get(position).getFileLabel().equalsIgnoreCase("NA")) {
                                title = Shared.leadattachments.get(position).getFileName();
                            } else {
                                title = Shared.leadattachments.get(position).getFileLabel();
                            }
                        } else {
                            title = Shared.leadattachments.get(position).getFileName();
                        }
                        // The address and titles are written to Shared before starting the viewer
                        // screen.
                        Shared.setString("webURL", attechPath);
                        Shared.setString("webtitle", title);
                        Shared.setString("webPagetitle", title);
                        // Routing compares the lowercased address ending, so "clip.MOV" goes to
                        // the video player just as "clip.mov" would.
                        if ((attechPath.toString().toLowerCase().endsWith(".mp4")) ||
                                (attechPath.toString().toLowerCase().endsWith(".mov")) ||
                                (attechPath.toString().toLowerCase().endsWith(".3gp")) ||
                                (attechPath.toString().toLowerCase().endsWith(".m4v")) ||
                                (attechPath.toString().toLowerCase().endsWith(".m4a"))
                                ) {

                            ValralixFunctions.setNextActivity(AdminLeadDocList.this, VideoPlayerActivity.class);

                        } else if ((attechPath.toString().toLowerCase().endsWith(".mp3"))) {
                            ValralixFunctions.setNextActivity(AdminLeadDocList.this, VideoPlayerActivity.class);

                        } else if ((attechPath.toString().toLowerCase().endsWith(".jpeg")) || (attechPath.toString().toLowerCase().endsWith(".jpg")) || (attechPath.toString().toLowerCase().endsWith(".png"))) {
                            Shared.setBoolean("showshareimageview", false);
                            ValralixFunctions.setNextActivity(AdminLeadDocList.this, ViewAttachImage.class);

                        } else {
                            Intent intent = new Intent(AdminLeadDocList.this, WebActivity2.class);
                            startActivity(intent);
                        }


                    }
                });
                rv_leaddoc.setAdapter(leaddocadapter);
                // With rows present the "no data" text is hidden; with none, or with the shared
                // list null, it is shown.
                tvnodata.setVisibility(View.GONE);
            } else {
                tvnodata.setVisibility(View.VISIBLE);

            }
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
        // Closes the dialog opened by whichever request led here.
        stopProDialog();
    }

    /**
     * True when any rule moves to getStatusTo (ignoring case) with the action "sa_sd_approval";
     * false for a null or empty rule list.
     */
    private Boolean isSDActionOK(String getStatusTo) {
        Boolean isSDActionOK = false;

        if (crmstatusactionList != null) {
            if (crmstatusactionList.size() > 0) {
                for (int i = 0; i < crmstatusactionList.size(); i++) {
                    if (crmstatusactionList.get(i).getStatusTo().equalsIgnoreCase(getStatusTo) &&
                            crmstatusactionList.get(i).getAction().equalsIgnoreCase("sa_sd_approval")
                    ) {
                        isSDActionOK = true;
                        // Setting i to the size stops the scan at the first matching rule.
                        i = crmstatusactionList.size();
                    }
                }
            }
        }

        return isSDActionOK;
    }

    /**
     * Returns true only if one rule both matches status with "sa_sd_approval" and accepts the
     * logged-in user as Actor and ActionUserid as Recipient; a null ActionUserid always gives
     * false.
     */
    private boolean issdapprovalneeded(String status, String ActionUserid, Integer intId) {
        Boolean isset = false;
        if (ActionUserid == null) {
            return false;
        }

        String getLoginUserId = Shared.getString("appuserId");
        Boolean isActorOk = false;
        Boolean isActionFound = false;
        Boolean isRecipientOk = false;
        if (crmstatusactionList != null) {
            // The loop stops as soon as a rule passes all three checks; otherwise the flags end
            // holding the last rule's results, which cannot all be true, so the result means that
            // some single rule matched fully.
            for (int i = 0; i < crmstatusactionList.size(); i++) {
                // each action entry is checked on its own
                isActionFound = false;
                isActorOk = false;
                isRecipientOk = false;
                String StatusTo = crmstatusactionList.get(i).getStatusTo();
                String Actor = crmstatusactionList.get(i).getActor();
                String Action = crmstatusactionList.get(i).getAction();
                String Recipient = crmstatusactionList.get(i).getRecipient();
                if (StatusTo.equalsIgnoreCase(status) && Action.equalsIgnoreCase("sa_sd_approval")
                ) {
                    isActionFound = true;
                    // lead_staff accepts either the owner or the co-owner; client compares the
                    // logged-in id with the skype id; an unknown actor value leaves isActorOk
                    // false.
                    if (Actor.equalsIgnoreCase("lead_staff")) {

                        if (getLoginUserId.equalsIgnoreCase(strlead_owner) || getLoginUserId.equalsIgnoreCase(strlead_co_owner)) {
                            isActorOk = true;
                        }

                    } else if (Actor.equalsIgnoreCase("lead_owner")) {

                        if (getLoginUserId.equalsIgnoreCase(strlead_owner)) {
                            isActorOk = true;
                        }

                    } else if (Actor.equalsIgnoreCase("lead_co_owner")) {

                        if (getLoginUserId.equalsIgnoreCase(strlead_co_owner)) {
                            isActorOk = true;
                        }

                    } else if (Actor.equalsIgnoreCase("client")) {
                        if (getLoginUserId.equalsIgnoreCase(strskype_id)) {
                            isActorOk = true;
                        }
                    }

                    //Recipient Checking
                    if (Recipient.equalsIgnoreCase("new_client") || Recipient.equalsIgnoreCase("client")) {
                        // new_client and client recipients are matched against the skype id, while
                        // referrer is matched against the co-owner id.
                        if (ActionUserid.equalsIgnoreCase(strskype_id)) {
                            isRecipientOk = true;
                        }
                    } else if (Recipient.equalsIgnoreCase("referrer")) {

                        if (ActionUserid.equalsIgnoreCase(strlead_co_owner)) {
                            isRecipientOk = true;
                        }

                    } else if (Recipient.equalsIgnoreCase("lead_staff")) {

                        if (ActionUserid.equalsIgnoreCase(strlead_owner) || ActionUserid.equalsIgnoreCase(strlead_co_owner)){
                            isRecipientOk = true;
                        }

                    } else if (Recipient.equalsIgnoreCase("lead_owner")) {

                        if (ActionUserid.equalsIgnoreCase(strlead_owner)) {
                            isRecipientOk = true;
                        }

                    } else if (Recipient.equalsIgnoreCase("lead_co_owner")) {

                        if (ActionUserid.equalsIgnoreCase(strlead_co_owner)) {
                            isRecipientOk = true;
                        }

                    } else if (Recipient.equalsIgnoreCase("specific_staff")) {
                        // specific_staff needs a non-empty id text that contains ActionUserid as a
                        // substring; it is not split into separate ids.
                        if (!crmstatusactionList.get(i).getSpecificStaffIds().equalsIgnoreCase("")) {
                            if (crmstatusactionList.get(i).getSpecificStaffIds().contains(ActionUserid)) {
                                isRecipientOk = true;
                            }
                        }
                    }
                }
                // Setting i to the size exits the loop with the passing rule's flags kept.
                if (isActionFound && isActorOk && isRecipientOk) {
                    i = crmstatusactionList.size();
                }
            }
            if (isActionFound) {
                if (isActorOk) {
                    if (isRecipientOk) {
                        isset = true;

                    }
                }
            }
        }
        return isset;
    }

    /**
     * Returns the trips in their original order with later ones dropped when their trip id equals
     * an earlier one, ignoring case; ["T1", "t1", "T2"] keeps the first and third.
     */
    public List<triphistory> removeDuplicates(List<triphistory> list) {

        // The comparator-based TreeSet serves only as a record of ids already seen; add returns
        // false for a repeated id.
        Set<triphistory> set = new TreeSet(new Comparator<triphistory>() {

            @Override
            public int compare(triphistory o1, triphistory o2) {
                return o1.getTripId().compareToIgnoreCase(o2.getTripId());
            }
        });

        final List<triphistory> newList = new ArrayList<>();
        for (triphistory item : list) {
            if (set.add(item)) {
                newList.add(item);
            }
        }
        return newList;

    }

    /**
     * Reuses one dialog for every request, showing it only if it is hidden, so overlapping
     * requests do not stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            // Not cancelable, so the user cannot close it while a request is still running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }


    /**
     * Dismisses only a dialog that is showing, so calling it with no dialog or a second time does
     * nothing.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Takes seconds since the Unix epoch and multiplies by 1000 for milliseconds; 86400 becomes
     * 86,400,000 ms and formats as "02/01/1970" in a UTC time zone.
     */
    private String gettripdate(long unixTime) {
        cal.setTimeInMillis(unixTime * 1000L);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    /**
     * Same seconds-to-milliseconds step with a 12-hour clock; 0 formats as "12:00 AM" in UTC with
     * an English locale.
     */
    private String gettriptime(long unixTime) {
        cal.setTimeInMillis(unixTime * 1000L);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }
}
