/*
 * Shows the status documents for one lead, whose id and owner, co-owner and client ids arrive as
 * Intent extras. Loading runs as a strict chain of network calls: the status action rules first,
 * then the lead's documents, then the status metadata. Each call starts the next only on an HTTP
 * 200. The last step merges documents with the known statuses, sorts them by status, and labels
 * each with an approval state. The labels come from the action rules and the current user's role
 * on the lead. One progress dialog is shared by the whole chain and is reused across calls.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdetail;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter.leaddoclistadapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class leaddoclist extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    RecyclerView rv_leaddoc;
    LinearLayoutManager linearLayoutManager;
    leaddoclistadapter leaddocadapter;
    ApiInterface apiService;
    Bitmap b;
    ProgressDialog progressDialog;
    String signature_pdf_ = "triphisory";
    String signature_img_ = "imttriphisory";
    Calendar cal;
    String imagesUri;
    String strconvertdate;
    Date convertdate;
    /**
     * These two formats are used only by gettripdate and gettriptime, sharing the cal field with
     * them.
     */
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    int totalWidth, totalHeight;
    File myPath;
    String dirpath;
    Boolean clickonbtn;
    AppCompatTextView tvnodata;
    leadstatusdata leadstatus;
    /**
     * Holds the fetched documents, then is replaced by the merged, sorted list that SetAdapterData
     * labels and hands to the adapter.
     */
    List<leadoclistdata> llleaddoclist;
    /**
     * Stays null until the first rules call returns 200; both approval checks treat a null list as
     * having no rules.
     */
    List<crmstatusaction> crmstatusactionList ;
    /**
     * The owner, co-owner and client ids that the approval checks compare against the user and
     * each document's creator.
     */
    String strlead_owner,strlead_co_owner,strskype_id;
    @Override
    protected void onResume() {
        super.onResume();
        // Shared.activity is set before any call because startProDialog builds its dialog on that
        // activity.
        Shared.activity=leaddoclist.this;
        // When Shared.isuploadnewdoc is set, the document list is refetched on return. The stored
        // rules are kept and the chain restarts at the documents step.
        if (Shared.isuploadnewdoc){
            call_leaddoclist();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewleaddoclist);
        Shared.activity=leaddoclist.this;
        strlead_owner=getIntent().getStringExtra("lead_owner");
        strlead_co_owner=getIntent().getStringExtra("lead_co_owner");
        strskype_id=getIntent().getStringExtra("skype_id");
        // Must hold numeric text, because call_leadstatus parses it with Integer.parseInt, which
        // throws NumberFormatException otherwise.
        lead_id=getIntent().getStringExtra("leadid");
        cal = Calendar.getInstance(Locale.ENGLISH);
        rv_leaddoc=(RecyclerView)findViewById(R.id.rv_leaddoc);
        linearLayoutManager=new LinearLayoutManager(leaddoclist.this);
        rv_leaddoc.setLayoutManager(linearLayoutManager);
        rlback=(RelativeLayout)findViewById(R.id.rlback);
        tvnodata=(AppCompatTextView)findViewById(R.id.tvnodata);
        rlback.setOnClickListener(this);
        call_crmstatusaction();
    }

    String lead_id="";
    /**
     * First link of the chain. The dialog opened here stays up on success because call_leaddoclist
     * reopens it and only the last step closes it.
     */
    private void call_crmstatusaction() {
        startProDialog();
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<crmstatusaction>> call = apiService.getcrmstatusaction(apiToken, "api/v1/crm_status_action", Shared.getString("schoolId"));
        call.enqueue(new Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(Call<List<crmstatusaction>> call, Response<List<crmstatusaction>> response) {
                // Only HTTP 200 continues the chain; any other code just closes the dialog and
                // leaves the list empty.
                if (response.code()==200){
                    crmstatusactionList=response.body();
                    call_leaddoclist();
                }else{
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<List<crmstatusaction>> call, Throwable t) {
                // Only network I/O failures show a toast; other failures only close the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(leaddoclist.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    private void call_leadstatus(boolean isAdded) {
        startProDialog();
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist(apiToken, "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                // The dialog is closed first; SetAdapterData closes it again later, which does
                // nothing because stopProDialog checks isShowing.
                stopProDialog();
                if (response.code()==200){
                    leadstatus=response.body();
                    List<leadstatusdetail> leadstatuslist=response.body().getLeadStatus();
                    String strlogintype=Shared.getString("logintype");
                    List<leadoclistdata> leadoclistdatas=new ArrayList<>();
                    int mylead_id=Integer.parseInt(lead_id);
                    if (leadstatuslist!=null){
                        // For the "other" login type every known status yields at least one row.
                        // Each document whose trimmed status matches, ignoring case, is added with
                        // the lead id and the normalised status. Example: statuses A and B with
                        // one document of status "a " gives that document as A, plus an empty
                        // entry for B.
                        if (strlogintype.equalsIgnoreCase("other")){
                            for (int i=0;i<leadstatuslist.size();i++){
                                Boolean isAdded=false;
                                for (int j=0;j<llleaddoclist.size();j++){
                                    if (leadstatuslist.get(i).getValue().trim().equalsIgnoreCase(llleaddoclist.get(j).getStatus().trim())){
                                        isAdded=true;
                                        leadoclistdata leadoclistdata=llleaddoclist.get(j);
                                        leadoclistdata.setLeadId(mylead_id);
                                        leadoclistdata.setStatus(leadstatuslist.get(i).getValue().trim());
                                        leadoclistdatas.add(leadoclistdata);
                                    }
                                }

                                // The placeholder entry carries only the lead id and the status,
                                // so statuses with no document still get a row.
                                if (!isAdded){
                                    leadoclistdata leadoclistdata=new leadoclistdata();
                                    leadoclistdata.setLeadId(mylead_id);
                                    leadoclistdata.setStatus(leadstatuslist.get(i).getValue().trim());
                                    leadoclistdatas.add(leadoclistdata);
                                }
                            }
                        }else{
                            // Other login types keep only documents whose status matches a known
                            // status. The break stops a document from being added twice when
                            // statuses repeat.
                            for (int k=0;k<llleaddoclist.size();k++){
                                for (int i=0;i<leadstatuslist.size();i++){
                                    if (leadstatuslist.get(i).getValue().equalsIgnoreCase(llleaddoclist.get(k).getStatus())){
                                        leadoclistdatas.add(llleaddoclist.get(k));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Statuses are sorted by compareToIgnoreCase, so "b" sorts after "A". An empty
                    // merge leaves an empty list rather than the raw fetched one.
                    if (leadoclistdatas.size()!=0){
                        llleaddoclist=new ArrayList<>();
                        llleaddoclist=leadoclistdatas;
                        Collections.sort(llleaddoclist, new Comparator<leadoclistdata>() {
                            @Override
                            public int compare(leadoclistdata lhs, leadoclistdata rhs) {
                                return lhs.getStatus().compareToIgnoreCase(rhs.getStatus());
                            }
                        });
                    }else{
                        llleaddoclist=new ArrayList<>();
                    }
                    SetAdapterData();
                    // The attachment base path is stored in Shared after the adapter is set.
                    Shared.attechfilepath=response.body().getStatusDocsAttachmentsPath();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(leaddoclist.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void call_leaddoclist() {
        // Resetting first means a 200 with a null body still reaches the merge step with an empty
        // list.
        llleaddoclist=new ArrayList<>();
        startProDialog();
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leadoclistdata>> call = apiService.getleaddoclist(apiToken, "api/v1/crm_status_doc", lead_id);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                if (response.code()==200){
                    if (response.body()!=null){
                        llleaddoclist=response.body();
                    }
                    // The status metadata call follows even when no documents came back, because
                    // the "other" login type builds rows from statuses alone.
                    call_leadstatus(false);
                }else{
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(leaddoclist.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v==rlback){
            finish();
        }
    }
    /**
     * Labels every document, then replaces the adapter. A new adapter is built on each load
     * instead of the old one being notified.
     */
    private void SetAdapterData() {
        if (llleaddoclist!=null){
            for (int i=0;i<llleaddoclist.size();i++){
                // Cleared first so that a document not needing approval keeps an empty label.
                llleaddoclist.get(i).setStatulead("");
                // When this user must approve the document, an isApproved of null or 0 gives label
                // "Approved" with flag "No", and any other value gives "Disapproved" with flag
                // "Yes".
                if (issdapprovalneeded(llleaddoclist.get(i).getStatus(),llleaddoclist.get(i).getCreatedBy(),llleaddoclist.get(i).getLeadId())){
                    if (llleaddoclist.get(i).getIsApproved()==null||llleaddoclist.get(i).getIsApproved().intValue()==0){
                        llleaddoclist.get(i).setStatulead("Approved");
                        llleaddoclist.get(i).setApproved_yes_no_na("No");
                    }else{
                        llleaddoclist.get(i).setStatulead("Disapproved");
                        llleaddoclist.get(i).setApproved_yes_no_na("Yes");
                    }
                }else{
                    // Otherwise, a document with no isApproved value keeps whatever
                    // approved_yes_no_na it already had. One with a value gets Yes or No only if
                    // its status has an sa_sd_approval rule, and NA if not.
                    if (llleaddoclist.get(i).getIsApproved()!=null){
                        if (isSDActionOK(llleaddoclist.get(i).getStatus())){
                            if (llleaddoclist.get(i).getIsApproved().intValue()==0){
                                llleaddoclist.get(i).setApproved_yes_no_na("No");
                            }else{
                                llleaddoclist.get(i).setApproved_yes_no_na("Yes");
                            }
                        }else{
                            llleaddoclist.get(i).setApproved_yes_no_na("NA");
                        }

                    }
                }
            }
        }
        // The no-data text is only hidden here when rows exist; this method never makes it
        // visible.
        if (llleaddoclist.size()!=0){
            tvnodata.setVisibility(View.GONE);
        }

        // Row clicks are given a listener that does nothing.
        leaddocadapter = new leaddoclistadapter(leaddoclist.this, llleaddoclist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        rv_leaddoc.setAdapter(leaddocadapter);
        stopProDialog();
    }

    /**
     * Unlike issdapprovalneeded, this checks only that some rule moves to this status with action
     * "sa_sd_approval". Actor and recipient are ignored, and the loop stops at the first match.
     */
    private Boolean isSDActionOK(String status) {
        Boolean isok=false;
        if (crmstatusactionList!=null&&crmstatusactionList.size()>0)
        for (int i=0;i<crmstatusactionList.size();i++){
            String statusTo=crmstatusactionList.get(i).getStatusTo();
            String action=crmstatusactionList.get(i).getAction();
            if (statusTo.equalsIgnoreCase(status)&&action.equalsIgnoreCase("sa_sd_approval")){
                isok=true;
                break;
            }
        }
        return isok;
    }

    // True only when a single action matches the status, the current user as actor and the creator as recipient
    private boolean issdapprovalneeded(String status,String createdBy,Integer Lead_id) {
        Boolean isok=false;
        Boolean isvalid=false;
        Boolean isactor=false;
        Boolean isrecipient=false;
        // A document without a creator can never need this user's approval.
        if (createdBy==null){
            return false;
        }
        String uniqueId = Shared.getString("appuserId");

        // Flags are set per matching rule. A rule that does not match resets all three, so a
        // partial match is lost once a later rule fails to match.
        if (crmstatusactionList!=null)
        for (int i=0;i<crmstatusactionList.size();i++){
            String statusTo=crmstatusactionList.get(i).getStatusTo();
            String Actor=crmstatusactionList.get(i).getActor();
            String Action=crmstatusactionList.get(i).getAction();
            String Recipient=crmstatusactionList.get(i).getRecipient();
            if (statusTo.equalsIgnoreCase(status)&&Action.equalsIgnoreCase("sa_sd_approval")){
                isvalid=true;
                // Actor roles map to the current user as follows: lead_staff means owner or
                // co-owner, lead_owner and lead_co_owner mean those ids, and client means the
                // client id. Any other role fails.
                if (Actor.equalsIgnoreCase("lead_staff")){
                    if (uniqueId.equalsIgnoreCase(strlead_owner)||uniqueId.equalsIgnoreCase(strlead_co_owner)){
                       isactor=true;
                    }else{
                        isactor=false;
                    }

                }else if (Actor.equalsIgnoreCase("lead_owner")){
                    if (uniqueId.equalsIgnoreCase(strlead_owner)){
                        isactor=true;
                    }else{
                        isactor=false;
                    }
                }else if (Actor.equalsIgnoreCase("lead_co_owner")){
                    if (uniqueId.equalsIgnoreCase(strlead_co_owner)){
                        isactor=true;
                    }else{
                        isactor=false;
                    }
                }else if (Actor.equalsIgnoreCase("client")){
                    if (uniqueId.equalsIgnoreCase(strskype_id)){
                        isactor=true;
                    }else{
                        isactor=false;
                    }
                }else{
                    isactor=false;
                }

                // Recipient roles are tested against the document's creator. new_client and client
                // match the client id, referrer matches the co-owner id, and lead_staff matches
                // owner or co-owner.
                if (Recipient.equalsIgnoreCase("new_client")||Recipient.equalsIgnoreCase("client")){
                    if (createdBy.equalsIgnoreCase(strskype_id)){
                        isrecipient=true;
                    }else{
                        isrecipient=false;
                    }
                }else if (Recipient.equalsIgnoreCase("referrer")){
                    if (createdBy.equalsIgnoreCase(strlead_co_owner)){
                        isrecipient=true;
                    }else{
                        isrecipient=false;
                    }
                }else if (Recipient.equalsIgnoreCase("lead_staff")){
                    if (createdBy.equalsIgnoreCase(strlead_owner)||createdBy.equalsIgnoreCase(strlead_co_owner)){
                        isrecipient=true;
                    }else{
                        isrecipient=false;
                    }

                }else if (Recipient.equalsIgnoreCase("lead_owner")){
                    if (createdBy.equalsIgnoreCase(strlead_owner)){
                        isrecipient=true;
                    }else{
                        isrecipient=false;
                    }
                }else if (Recipient.equalsIgnoreCase("lead_co_owner")){
                    if (createdBy.equalsIgnoreCase(strlead_co_owner)){
                        isrecipient=true;
                    }else{
                        isrecipient=false;
                    }
                }else if (Recipient.equalsIgnoreCase("specific_staff")){
                    // An empty id list fails outright; otherwise contains tests the creator id as
                    // a substring of the stored id text.
                    if (!crmstatusactionList.get(i).getSpecificStaffIds().equalsIgnoreCase("")){
                        if (crmstatusactionList.get(i).getSpecificStaffIds().contains(createdBy)){
                            isrecipient=true;
                        }else{
                            isrecipient=false;
                        }
                    }else{
                        isrecipient=false;
                    }

                }else{
                    isrecipient=false;
                }

                // The loop stops at the first rule that passes all three checks, so later
                // non-matching rules cannot reset the flags.
                if (isvalid&&isactor&&isrecipient){
                    break;
                }
            }else{
                isvalid=false;
                isactor=false;
                isrecipient=false;
            }

        }
        if (isvalid&&isactor&&isrecipient){
            return true;
        }

      // isok is never changed, so every path that reaches here returns false.
      return isok;
    }
    /**
     * Keeps the first entry for each trip id, comparing ids case-insensitively through the TreeSet
     * comparator. Example: ids "T1", "t1", "T2" give the "T1" and "T2" entries in their original
     * order.
     */
    public List<triphistory> removeDuplicates(List<triphistory> list) {
        Set<triphistory> set = new TreeSet<>(new Comparator<triphistory>() {
            @Override
            public int compare(triphistory o1, triphistory o2) {
                if (o1.getTripId().equalsIgnoreCase(o2.getTripId())) {
                    return 0;
                }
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
     * Reuses one dialog for the activity's lifetime, so repeated calls in the chain show it again
     * instead of stacking dialogs. It is not cancelable, so it stays until stopProDialog closes
     * it.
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

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private String gettripdate(long time) {
        // The input is in seconds and setTimeInMillis takes milliseconds, hence the factor of
        // 1000. The long literal keeps the multiplication in long arithmetic.
        cal.setTimeInMillis(time * 1000L);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    private String gettriptime(long time) {
        // This reuses the shared cal and convertdate fields, so it is not meant for concurrent use
        // with gettripdate.
        cal.setTimeInMillis(time * 1000L);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }

}
