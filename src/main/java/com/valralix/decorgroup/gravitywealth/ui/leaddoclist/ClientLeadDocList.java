/*
 * Shows the attachments of one lead's status documents and lets the user upload new files to them.
 * Opening the screen starts a chain of calls: status meta data is fetched, then the lead's
 * documents, then the meta data again so the documents can be matched to statuses and sorted. Each
 * step rebuilds the list from the first document's attachments. The class shares state with other
 * screens through static fields on Shared: the files picked for upload, the attachments on show,
 * and the current activity used to build the progress dialog. Submitting posts the picked files as
 * one multipart request, reloads the list and sends a push notification to the lead's owner and
 * co-owner.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientLeadDocList extends AppCompatActivity implements View.OnClickListener {

    /**
     * One dialog per activity, created on first use in startProDialog and reused by every request,
     * so chained calls show and hide the same spinner.
     */
    ProgressDialog progressDialog;
    ApiInterface apiService;
    RecyclerView rv_leaddoc;
    ClientLeadDocListAdapter leaddocadapter;
    LinearLayoutManager linearLayoutManager;
    RelativeLayout rlback;
    AppCompatButton btnsubmit;
    AppCompatTextView tv_leadattechname;
    AppCompatTextView tvnodata;

    Calendar cal;
    Date convertdate;
    String signature_pdf_ = "triphisory";
    String signature_img_ = "imttriphisory";
    File myPath;
    String dirpath;
    Bitmap bitmap;
    int totalHeight;
    int totalWidth;
    /**
     * Day/month/year dates and 12-hour times with an AM/PM marker, used by gettripdate and
     * gettriptime together with cal.
     */
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    String strconvertdate;

    /**
     * lead_id starts as "" and is replaced by the "leadid" extra. It is sent to the document and
     * upload endpoints, and call_leadstatus parses it as an int.
     */
    String strlead_owner, strlead_co_owner, strskype_id, lead_id = "", imagesUri, stritemStatus = "";
    List<crmstatusaction> crmstatusactionList;
    /**
     * Status meta data from the last successful meta data call. The item click handler reads its
     * two attachment paths to build file URLs.
     */
    leadstatusdata leadstatus;
    Boolean clickonbtn;
    /**
     * The lead's documents: first the server's list, then the merged and sorted list from
     * call_leadstatus. Its first element supplies the attachments on show and the itemsdId for
     * uploads.
     */
    List<leadoclistdata> llleaddoclist;

    @Override
    protected void onResume() {
        // Reset on every resume because startProDialog builds its dialog from Shared.activity.
        super.onResume();
        // Re-reading the shared selection here makes any change to Shared.alertattechfile made
        // while another screen was in front show when the user returns.
        Shared.activity = this;
        SetSelectFile();
    }

    private void SetSelectFile() {
        // With three picked files the label reads "Selected (3)". With none it is blanked.
        if (Shared.alertattechfile.size() != 0) {
            tv_leadattechname.setText("Selected (" + Shared.alertattechfile.size() + ")");
        } else {
            tv_leadattechname.setText("");
        }

        for (int i = 0; i < Shared.alertattechfile.size(); i++) {

        }

        // The button state follows the label text, so submit is dimmed and not clickable until at
        // least one file is picked.
        if (tv_leadattechname.getText().toString().trim().equalsIgnoreCase("")) {
            btnsubmit.setAlpha(0.5f);
            btnsubmit.setClickable(false);
        } else {
            btnsubmit.setAlpha(1.0f);
            btnsubmit.setClickable(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Expects string extras lead_owner, lead_co_owner, skype_id, lead_status and leadid. The
        // owner, co-owner and skype ids are later compared when choosing who gets notified.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientleaddoclist);
        Shared.activity = this;
        // Each visit starts with an empty upload selection. Since onResume runs after this, the
        // submit button starts disabled.
        Shared.alertattechfile = new ArrayList<>();
        strlead_owner = getIntent().getStringExtra("lead_owner");
        strlead_co_owner = getIntent().getStringExtra("lead_co_owner");
        strskype_id = getIntent().getStringExtra("skype_id");
        stritemStatus = getIntent().getStringExtra("lead_status");
        lead_id = getIntent().getStringExtra("leadid");
        // An English-locale calendar, reused by the two timestamp formatters below.
        cal = Calendar.getInstance(Locale.ENGLISH);

        btnsubmit = (AppCompatButton) findViewById(R.id.btnsubmit);
        tv_leadattechname = (AppCompatTextView) findViewById(R.id.tv_leadattechname);
        rv_leaddoc = (RecyclerView) findViewById(R.id.rv_leaddoc);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_leaddoc.setLayoutManager(linearLayoutManager);
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tvnodata = (AppCompatTextView) findViewById(R.id.tvnodata);

        rlback.setOnClickListener(this);
        tv_leadattechname.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // Starts the load chain: meta data, then documents, then the meta data merge.
        call_MasterDate(true);
    }

    /**
     * First step of the load chain. On success it stores the meta data and moves on to the
     * document list. On any other outcome the chain stops and the list is not loaded.
     */
    private void call_MasterDate(boolean progress) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist("API_KEY_PLACEHOLDER", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                // Dismissed here and shown again by call_leaddoclist, which reuses the same
                // dialog.
                stopProDialog();
                if (response.code() == 200) {
                    leadstatus = response.body();
                    call_leaddoclist();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                // Only network I/O failures get a toast. Other failures just close the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(ClientLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Third step of the chain. It fetches the meta data again, rebuilds llleaddoclist against its
     * status values, sorts it and refreshes the adapter.
     */
    private void call_leadstatus(boolean progress) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist("API_KEY_PLACEHOLDER", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                stopProDialog();
                if (response.code() == 200) {
                    leadstatus = response.body();
                    List<leadstatusdetail> llleadstatus = response.body().getLeadStatus();
                    // lead_id must hold a number here, or parseInt throws inside the callback.
                    int leadid = Integer.parseInt(lead_id);
                    List<leadoclistdata> list = new ArrayList<>();
                    String logintype = Shared.getString("logintype");
                    // Match the lead's documents against the known statuses
                    if (llleadstatus != null) {
                        // For "other" logins, every known status gets an entry. Statuses [Docs,
                        // KYC] with one document of status "kyc " give a new empty entry for Docs
                        // and the real document relabelled "KYC".
                        if (logintype.equalsIgnoreCase("other")) {

                            for (int i = 0; i < llleadstatus.size(); i++) {
                                Boolean match = false;
                                // The inner loop does not break, so every document whose status
                                // matches is added. Each one gets the lead id and the trimmed
                                // status value.
                                for (int j = 0; j < llleaddoclist.size(); j++) {
                                    if (llleadstatus.get(i).getValue().trim().equalsIgnoreCase(llleaddoclist.get(j).getStatus().trim())) {
                                        match = true;
                                        leadoclistdata leadoclistdata = llleaddoclist.get(j);
                                        leadoclistdata.setLeadId(leadid);
                                        leadoclistdata.setStatus(llleadstatus.get(i).getValue().trim());
                                        list.add(leadoclistdata);
                                    }
                                }
                                // Statuses with no document get an empty placeholder carrying only
                                // the lead id and status, so they still appear in the list.
                                if (!match) {
                                    leadoclistdata leadoclistdata = new leadoclistdata();
                                    leadoclistdata.setLeadId(leadid);
                                    leadoclistdata.setStatus(llleadstatus.get(i).getValue().trim());
                                    list.add(leadoclistdata);
                                }
                            }
                        } else {
                            // For other logins, only documents whose status matches a known status
                            // are kept, in server order. Unlike the branch above, this comparison
                            // does not trim. The break adds each document at most once.
                            for (int i = 0; i < llleaddoclist.size(); i++) {
                                for (int j = 0; j < llleadstatus.size(); j++) {
                                    if (llleadstatus.get(j).getValue().equalsIgnoreCase(llleaddoclist.get(i).getStatus())) {
                                        list.add(llleaddoclist.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // An empty merge result leaves llleaddoclist as the server returned it,
                    // unsorted. Otherwise entries are ordered by status, ignoring case, so "docs"
                    // sorts before "KYC".
                    if (list.size() != 0) {
                        llleaddoclist = new ArrayList<>();
                        llleaddoclist = list;
                        Collections.sort(llleaddoclist, new Comparator<leadoclistdata>() {
                            @Override
                            public int compare(leadoclistdata abc1, leadoclistdata abc2) {
                                return abc1.getStatus().compareToIgnoreCase(abc2.getStatus());
                            }
                        });
                    }
                    // After sorting, the first element may be a different document, so its
                    // attachments are added to the shared list and duplicates by name are removed
                    // again.
                    SetAdapterData();
                    // Stores the meta data's status-document path in Shared.
                    Shared.attechfilepath = response.body().getStatusDocsAttachmentsPath();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * Second step of the chain, also run after each successful upload. The list is reset first, so
     * a null body or a failed call leaves an empty list rather than stale documents.
     */
    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // Documents are requested by the lead id taken from the intent.
        Call<List<leadoclistdata>> call = apiService.getleaddoclist("API_KEY_PLACEHOLDER", "api/v1/crm_status_doc", lead_id);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        llleaddoclist = response.body();
                    }
                    if (llleaddoclist.size() != 0) {
                        for (int j = 0; j < llleaddoclist.get(0).getAttachments().size(); j++) {
                            attachment obj = llleaddoclist.get(0).getAttachments().get(j);
                            String filename = obj.getFileName();
                        }
                    }
                    // The server's documents are shown at once, then call_leadstatus merges them
                    // with the status list and shows them again.
                    SetAdapterData();
                    call_leadstatus(false);
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ClientLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the three views this activity registered in
        // onCreate.
        if (v == rlback) {
            finish();
        } else if (v == tv_leadattechname) {
            startActivity(new Intent(ClientLeadDocList.this, docattechfilewithdesc.class));
        } else if (btnsubmit == v) {
            uploaddocfile();
        }
    }

    /**
     * Sends every picked file in one multipart request. After a 200 response it clears the
     * selection, reloads the documents and notifies the lead's staff.
     */
    private void uploaddocfile() {
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> files = new ArrayList<>();
        if (Shared.alertattechfile != null) {
            for (int i = 0; i < Shared.alertattechfile.size(); i++) {
                File file = new File(Shared.alertattechfile.get(i).getFilespath());
                RequestBody propertyImagePart = RequestBody.create(MediaType.parse("*/*"), file);
                files.add(MultipartBody.Part.createFormData("itemAttachment[]", file.getName(), propertyImagePart));
                String desc_ = "";
                if (!Shared.alertattechfile.get(i).getDesc().equalsIgnoreCase("")) {
                    desc_ = Shared.alertattechfile.get(i).getDesc();
                }
                // The description key carries the same index i as its file, so the description for
                // the second file goes under "itemAttachmentDesc[1]".
                map.put("itemAttachmentDesc[" + i + "]", RequestBody.create(MediaType.parse("multipart/form-data"), desc_));
            }
        }
        // Fixed fields: the uploader's user id, an empty description, the lead id, the status
        // taken from the intent, and the title "NA".
        map.put("itemByUserId", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("appuserId")));
        map.put("itemDescription", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        map.put("itemLeadId", RequestBody.create(MediaType.parse("multipart/form-data"), "" + lead_id));
        map.put("itemStatus", RequestBody.create(MediaType.parse("multipart/form-data"), "" + stritemStatus));
        map.put("itemTitle", RequestBody.create(MediaType.parse("multipart/form-data"), "NA"));
        // The first fetched document's id is sent as itemsdId. With none, "" makes the server
        // start a new one for the lead.
        map.put("itemsdId", RequestBody.create(MediaType.parse("multipart/form-data"), llleaddoclist != null && llleaddoclist.size() > 0 ? "" + llleaddoclist.get(0).getId() : ""));
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc("API_KEY_PLACEHOLDER", "api/v1/crm_status_doc", map, files);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                // On success the dialog is left up. call_leaddoclist reuses it and dismisses it
                // when the reload responds.
                if (response.code() == 200) {
                    // Replacing the selection with an empty list and calling SetSelectFile blanks
                    // the label and disables submit, so the same files cannot be sent again by a
                    // second tap.
                    Shared.alertattechfile = new ArrayList<>();
                    SetSelectFile();
                    call_leaddoclist();
                    // Runs right after the reload is queued, without waiting for it.
                    NotifySendAttachmentFile();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ClientLeadDocList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Builds a fixed message signed with the user's first name and sends it to the lead owner and
     * co-owner.
     */
    private void NotifySendAttachmentFile() {
        String description = "Hi. I have added the document as requested. please take a look. Feel free to ask me any question that you might have. " +
                "Looking forward to hearing soon. Thanks, " + Shared.getString("FirstName");
        String PublishDate = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
        List<String> notiarry_list = new ArrayList<>();
        // A person is skipped when their id is empty or equal to the trimmed skype id. With owner
        // "A", co-owner "" and skype id "B", only "A" is notified.
        if (!strskype_id.trim().equalsIgnoreCase(strlead_owner) && !strlead_owner.equalsIgnoreCase("")) {
            notiarry_list.add(strlead_owner);
        }
        if (!strskype_id.trim().equalsIgnoreCase(strlead_co_owner) && !strlead_co_owner.equalsIgnoreCase("")) {
            notiarry_list.add(strlead_co_owner);
        }
        // When nobody is left to notify, no request is sent.
        if (notiarry_list.size() != 0) {
            parametersWithMessage(description, notiarry_list, PublishDate);
        }
    }

    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Appends the first document's attachments to Shared.leadattachments, which this method never
     * clears beforehand. It then removes duplicates by file name and binds the result to the list.
     */
    private void SetAdapterData() {
        if (llleaddoclist != null) {
            if (llleaddoclist.size() > 0) {
                // Only the first document's attachments are shown. Attachments of any other
                // document in the list are not added here.
                if (llleaddoclist.get(0).getAttachments().size() > 0) {
                    Shared.leadattachments.addAll(llleaddoclist.get(0).getAttachments());
                }
            }
        }
        // Duplicates by file name, ignoring case, are dropped and the first one is kept. Because
        // this method runs twice per load, [A, B] added twice becomes [A, B, A, B] and shrinks
        // back to [A, B].
        if (Shared.leadattachments != null) {
            if (Shared.leadattachments.size() > 0) {
                List<attachment> llattachment = new ArrayList<>();

                for (int i = 0; i < Shared.leadattachments.size(); i++) {
                    if (llattachment.size() != 0) {
                        Boolean match = false;
                        for (int j = 0; j < llattachment.size(); j++) {
                            if (Shared.leadattachments.get(i).getFileName().equalsIgnoreCase(llattachment.get(j).getFileName())) {
                                match = true;
                                break;
                            }
                        }
                        if (!match) {
                            llattachment.add(Shared.leadattachments.get(i));
                        }
                    } else {
                        llattachment.add(Shared.leadattachments.get(i));
                    }
                }
                // The shared list is replaced by the de-duplicated copy, so the adapter and click
                // handler both index this new list.
                Shared.leadattachments = new ArrayList<>();
                Shared.leadattachments.addAll(llattachment);

                // Item clicks build the file's URL and title, store them in Shared, and open a
                // viewer chosen by the file extension.
                leaddocadapter = new ClientLeadDocListAdapter(this, Shared.leadattachments, new customitemclicklistener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String path_ = "";

                        // The attachment's flag picks the folder: service-requested attachments or
                        // status-document attachments. Both paths come from leadstatus, which the
                        // load chain sets before any list is shown.
                        if (Shared.leadattachments.get(position).getAttributeAttachment()) {
                            // Uri.encode leaves "/" as is, so subfolders survive while other
                            // characters are escaped. For example, "my file/a b.pdf" becomes
                            // "my%20file/a%20b.pdf".
                            path_ = "https://docs.example/files" + leadstatus.getService_requested_attachments_path() + Uri.encode(Shared.leadattachments.get(position).getFileName(), "/");
                        } else {
                            path_ = "https://docs.example/files" + leadstatus.getStatusDocsAttachmentsPath() + Uri.encode(Shared.leadattachments.get(position).getFileName(), "/");
                        }
                        String title_ = "";
                        // The label is used as the title unless it is null, empty or "NA". In
                        // those cases the file name is used.
                        if (Shared.leadattachments.get(position).getFileLabel() != null) {
                            if (!Shared.leadattachments.get(position).getFileLabel().equalsIgnoreCase("") && !Shared.leadattachments.get(position).getFileLabel().equalsIgnoreCase("NA")) {
                                title_ = Shared.leadattachments.get(position).getFileLabel();
                            } else {
                                title_ = Shared.leadattachments.get(position).getFileName();
                            }
                        } else {
                            title_ = Shared.leadattachments.get(position).getFileName();
                        }
                        // The viewer screens started below take the URL and titles from these
                        // shared values, not from intent extras.
                        Shared.setString("webURL", path_);
                        Shared.setString("webtitle", title_);
                        Shared.setString("webPagetitle", title_);
                        Intent intent;
                        // The check runs on the lower-cased full URL. Video extensions, .m4a and
                        // .mp3 all open the video player.
                        if (path_.toString().toLowerCase().endsWith(".mp4") || path_.toString().toLowerCase().endsWith(".mov") ||
                                path_.toString().toLowerCase().endsWith(".3gp") || path_.toString().toLowerCase().endsWith(".m4v")
                                || path_.toString().toLowerCase().endsWith(".m4a")) {
                            ValralixFunctions.setNextActivity(ClientLeadDocList.this, VideoPlayerActivity.class);
                        } else if (path_.toString().toLowerCase().endsWith(".mp3")) {
                            ValralixFunctions.setNextActivity(ClientLeadDocList.this, VideoPlayerActivity.class);
                        } else if (path_.toString().toLowerCase().endsWith(".jpeg") ||
                                path_.toString().toLowerCase().endsWith(".jpg") || path_.toString().toLowerCase().endsWith(".png")) {
                            // Images open the image viewer with its share option turned off.
                            Shared.setBoolean("showshareimageview", false);
                            ValralixFunctions.setNextActivity(ClientLeadDocList.this, ViewAttachImage.class);
                        } else {
                            // Any other extension, such as .pdf, opens the web viewer.
                            intent = new Intent(ClientLeadDocList.this, WebActivity2.class);
                            startActivity(intent);
                        }
                    }
                });
                rv_leaddoc.setAdapter(leaddocadapter);
                tvnodata.setVisibility(View.GONE);
            } else {
                // With no attachments, the "no data" text is shown.
                tvnodata.setVisibility(View.VISIBLE);
            }
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
        // Runs on every path, so each call that reaches this point ends with the spinner closed.
        stopProDialog();
    }

    /**
     * Returns true when any stored status action moves to statusTo and has the action
     * "sa_sd_approval". It returns false when the action list is null or empty.
     */
    private Boolean isSDActionOK(String statusTo) {
        Boolean flag = false;
        if (crmstatusactionList != null && crmstatusactionList.size() > 0) {
            for (int i = 0; i < crmstatusactionList.size(); i++) {
                if (crmstatusactionList.get(i).getStatusTo().equalsIgnoreCase(statusTo) &&
                        crmstatusactionList.get(i).getAction().equalsIgnoreCase("sa_sd_approval")) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    // True when a single status action matches the status, the current user as actor and the staff member as recipient
    private boolean issdapprovalneeded(String status, String staffId, Integer leadid) {
        boolean flag = false;
        // A null staff id is never approved, whatever the actions say.
        if (staffId == null) {
            return false;
        }
        boolean status_action = false;


        Boolean actor_flag = false;
        Boolean receipent_flag = false;

        String appuserId = Shared.getString("appuserId");
        if (crmstatusactionList != null) {
            for (int i = 0; i < crmstatusactionList.size(); i++) {
                String statusTo = crmstatusactionList.get(i).getStatusTo();
                String actor = crmstatusactionList.get(i).getActor();
                String action = crmstatusactionList.get(i).getAction();
                String recipient = crmstatusactionList.get(i).getRecipient();
                // Each action has its flags reset before it is checked, so only one action that
                // satisfies status, actor and recipient together can make the result true.
                if (statusTo.equalsIgnoreCase(status) && action.equalsIgnoreCase("sa_sd_approval")) {
                    status_action = true;
                    actor_flag = false;
                    receipent_flag = false;
                    // Actor
                    if (actor.equalsIgnoreCase("lead_staff")) {
                        if (appuserId.equalsIgnoreCase(strlead_owner) || appuserId.equalsIgnoreCase(strlead_co_owner)) {
                            actor_flag = true;
                        }
                    } else if (actor.equalsIgnoreCase("lead_owner")) {
                        if (appuserId.equalsIgnoreCase(strlead_owner)) {
                            actor_flag = true;
                        }
                    } else if (actor.equalsIgnoreCase("lead_co_owner")) {
                        if (appuserId.equalsIgnoreCase(strlead_co_owner)) {
                            actor_flag = true;
                        }
                    } else if (actor.equalsIgnoreCase("client")) {
                        if (appuserId.equalsIgnoreCase(strskype_id)) {
                            actor_flag = true;
                        }
                    }
                    // Recipient
                    if (recipient.equalsIgnoreCase("new_client") || recipient.equalsIgnoreCase("client")) {
                        if (staffId.equalsIgnoreCase(strskype_id)) {
                            receipent_flag = true;
                        }
                    } else if (recipient.equalsIgnoreCase("referrer")) {
                        if (staffId.equalsIgnoreCase(strlead_co_owner)) {
                            receipent_flag = true;
                        }
                    } else if (recipient.equalsIgnoreCase("lead_staff")) {
                        if (staffId.equalsIgnoreCase(strlead_owner) || staffId.equalsIgnoreCase(strlead_co_owner)) {
                            receipent_flag = true;
                        }
                    } else if (recipient.equalsIgnoreCase("lead_owner")) {
                        if (staffId.equalsIgnoreCase(strlead_owner)) {
                            receipent_flag = true;
                        }
                    } else if (recipient.equalsIgnoreCase("lead_co_owner")) {
                        if (staffId.equalsIgnoreCase(strlead_co_owner)) {
                            receipent_flag = true;
                        }
                    } else if (recipient.equalsIgnoreCase("specific_staff")) {
                        // For specific staff, the staff id is searched for with String.contains in
                        // the raw id string, and only when that string is not empty.
                        if (!crmstatusactionList.get(i).getSpecificStaffIds().equalsIgnoreCase("")) {
                            if (crmstatusactionList.get(i).getSpecificStaffIds().contains(staffId)) {
                                receipent_flag = true;
                            }
                        }
                    }
                } else {
                    // An action for another status clears all three flags, so an earlier partial
                    // match does not carry over.
                    status_action = false;
                    actor_flag = false;
                    receipent_flag = false;
                }
                // The loop stops at the first action that satisfies all three checks. Otherwise
                // the flags reflect the last action checked.
                if (status_action && actor_flag && receipent_flag) {
                    break;
                }
            }
        }
        if (status_action && actor_flag && receipent_flag) {
            flag = true;
        }
        return flag;
    }

    /**
     * Keeps the first trip with each trip id, ignoring case, in the original order. Ids "T1",
     * "t1", "T2" keep the first and third trips. The TreeSet serves only as a record of ids
     * already seen.
     */
    public List<triphistory> removeDuplicates(List<triphistory> list) {
        Set<triphistory> set = new TreeSet<triphistory>(new Comparator<triphistory>() {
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

    public void startProDialog() {
        // An existing dialog is shown only if hidden, so nested calls never stack dialogs.
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            // Built from Shared.activity, which onCreate and onResume point at this activity. The
            // dialog cannot be cancelled by the user.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Safe to call more than once: a hidden or never-created dialog is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private String gettripdate(long unitimestamp) {
        // The input is in Unix seconds. 1,700,000,000 becomes 1,700,000,000,000 ms before
        // formatting as day/month/year.
        cal.setTimeInMillis((unitimestamp) * 1000);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    private String gettriptime(long unitimestamp) {
        // Same seconds-to-milliseconds step as above, then formatted as a 12-hour time such as
        // "03:05 PM".
        cal.setTimeInMillis((unitimestamp) * 1000);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }

    /**
     * Builds the JSON notification payload: the message is both title and description, and the
     * recipient ids go in Level4Selection. It then sends the payload as a string.
     */
    private void parametersWithMessage(String description, List<String> str_list, String PublishDate) {
        Date date_ = new Date();
        String modify_date = Shared.publishdatetostring(date_, "yyyy-MM-dd'T'HH:mm:ss");
        // Created and modified times come from the same Date, so both strings are identical.
        String crate_date = Shared.publishdatetostring(date_, "yyyy-MM-dd'T'HH:mm:ss");

        // Recipient ids are copied in order into a JSON array.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < str_list.size(); i++) {
            jsonArray.put(str_list.get(i));
        }

        JSONObject Xparameters = new JSONObject();

        try {
            String userId_ = Shared.getString("appuserId");
            String userName_ = Shared.getString("appuserName");

            // On a new JSONObject, accumulate stores a single value for each new key, the same as
            // put would.
            Xparameters.accumulate("CreatedBy", "" + userId_);
            Xparameters.accumulate("CreatedByName", "" + userName_);
            Xparameters.accumulate("CreatedOn", crate_date);
            Xparameters.accumulate("Description", "" + description);
            Xparameters.accumulate("IsActive", true);
            Xparameters.accumulate("IsDeleted", false);
            Xparameters.accumulate("IsScheduled", false);
            Xparameters.accumulate("ItemId", "");
            Xparameters.accumulate("ItemUrl", "");
            Xparameters.accumulate("LastModifiedBy", "" + userId_);
            Xparameters.accumulate("LastModifiedByName", "" + userName_);
            Xparameters.accumulate("LastModifiedOn ", modify_date);

            JSONArray jsonAttachment = new JSONArray();
            JSONObject jsonAttachment_object = new JSONObject();
            // Attachments and the first three selection levels are sent as empty arrays. Only
            // level four carries recipients.
            Xparameters.put("Attachments", jsonAttachment);
            Xparameters.put("Level1Selection", new JSONArray());
            Xparameters.put("Level2Selection", new JSONArray());
            Xparameters.put("Level3Selection", new JSONArray());
            Xparameters.put("Level4Selection", jsonArray);
            Xparameters.accumulate("MenuId", Shared.getString("notificationid"));
            Xparameters.accumulate("PublishDate", PublishDate);
            Xparameters.accumulate("ScheduleDetail", "");
            Xparameters.accumulate("SendPushNitification", true);
            Xparameters.accumulate("SendSMS", false);
            Xparameters.accumulate("Title", "" + description);
            Xparameters.accumulate("Views", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The partly or fully built object is sent as a string body.
        call_send_notification(Xparameters.toString());
    }

    /**
     * Posts the JSON to the notification endpoint through a separate client, using the stored auth
     * token. The call is fire-and-forget.
     */
    private void call_send_notification(String jsonobject) {
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> call1 = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", jsonobject);
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The status code is read but never acted on, and failures are ignored, so the
                // user sees nothing either way.
                int statusCode = response.code();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

}
