/*
 * Binds a list of lead status documents into RecyclerView rows and groups them under a status
 * header that appears wherever the status changes. A row with a title shows dates, note and
 * attachment counts, approval labels, and three nested lists for attachments, quotes and invoices,
 * each fed by its own child adapter. Tapping a row's approval label sends an approve or disapprove
 * request through Retrofit while a shared progress dialog is shown. Tapping notes opens the lead
 * chat screen, and the add button opens the screen for adding a document to that lead's status.
 */
package com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.addnewleaddoc;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class leaddoclistadapter extends RecyclerView.Adapter<leaddoclistadapter.ViewHolder> {

    /**
     * Every bind, click and count reads this list by position. It is stored as passed and must not
     * be null.
     */
    private List<leadoclistdata> doclistdate;
    private Context mContext;
    private customitemclicklistener listener;
    /**
     * Each bind whose nested list has items overwrites the matching field with a new manager,
     * because a RecyclerView needs its own manager instance. The field keeps only the latest one.
     */
    LinearLayoutManager linearLayoutManager,linearLayoutManager2,linearLayoutManager3;

    /**
     * Like the managers, these fields hold only the child adapters built by the most recent bind.
     */
    docattechfileadapter docattechadapter;
    docquatationadapter docquatationadapter;
    docinvoicesadapter docinvoicesadapter;
    /**
     * startProDialog creates this on first use and reuses it for every later request from this
     * adapter.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt from ApiClient on each approve or disapprove call.
     */
    ApiInterface apiService;
    /**
     * Looks up each view of a row_leaddoclist row once per inflated row, so rebinding a recycled
     * row needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvdate, tvupdateby, tvdocs, tvnote,noattechment,noquatations,noinvoices;
        AppCompatTextView tv_status,tv_title,tv_description,tv_apprpve,tv_notes,tv_apprpve_yesno;
        RecyclerView rv_attechfile, rv_invoices, rv_quatations;
        RelativeLayout rl_section, rl_leaddetail;
        AppCompatTextView tv_section_name;
        AppCompatButton btnaddstatusdoc;
        ViewHolder(View view) {
            super(view);
            tvdate = view.findViewById(R.id.tvdate);
            tvupdateby = view.findViewById(R.id.tvupdateby);
            tvdocs = view.findViewById(R.id.tvdocs);
            tvnote = view.findViewById(R.id.tvnote);
            noattechment = view.findViewById(R.id.noattechment);
            noquatations = view.findViewById(R.id.noquatations);
            noinvoices = view.findViewById(R.id.noinvoices);
            rv_attechfile = view.findViewById(R.id.rv_attechfile);
            rv_invoices = view.findViewById(R.id.rv_invoices);
            rv_quatations = view.findViewById(R.id.rv_quatations);
            tv_status = view.findViewById(R.id.tv_status);
            tv_title = view.findViewById(R.id.tv_title);
            tv_description = view.findViewById(R.id.tv_description);
            tv_apprpve = view.findViewById(R.id.tv_apprpve);
            tv_notes = view.findViewById(R.id.tv_notes);
            rl_section = view.findViewById(R.id.rl_section);
            tv_section_name = view.findViewById(R.id.tv_section_name);
            btnaddstatusdoc = view.findViewById(R.id.btnaddstatusdoc);
            rl_leaddetail = view.findViewById(R.id.rl_leaddetail);
            tv_apprpve_yesno = view.findViewById(R.id.tv_apprpve_yesno);

        }
    }


    /**
     * Stores the caller's list reference without copying it.
     */
    public leaddoclistadapter(Context context, List<leadoclistdata> doclist, customitemclicklistener listener) {
        this.doclistdate = doclist;
        this.mContext = context;
        this.listener = listener;
    }


    @Override
    public  ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. The parent is still
        // passed so the layout params from the XML apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_leaddoclist, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The header text is set even when the header ends up hidden, so it is correct whenever
        // the header shows.
        holder.tv_section_name.setText(doclistdate.get(position).getStatus());

        // Show the section header only where the status changes from the previous row
        if (doclistdate.size()>1){
            if (position==0){
                holder.rl_section.setVisibility(View.VISIBLE);
            }
            else {
                // The comparison ignores case, so "Open" followed by "open" stays in one section.
                // For example, statuses A, A, B show headers on rows 0 and 2. With a single item
                // none of these branches run, and the header keeps its previous visibility.
                if (doclistdate.get(position-1).getStatus().equalsIgnoreCase(doclistdate.get(position).getStatus())) {
                    holder.rl_section.setVisibility(View.GONE);
                }
                else {
                    holder.rl_section.setVisibility(View.VISIBLE);
                }
            }

        }



        // A null title hides the whole detail block and skips all bindings below. The section
        // header above still applies.
        if (doclistdate.get(position).getTitle()!=null){
        holder.rl_leaddetail.setVisibility(View.VISIBLE);
        holder.tvdate.setText(Shared.getleadcreatedate(doclistdate.get(position).getCreatedOn()));
        // A null or empty modifier both show as a dash.
        if (doclistdate.get(position).getLastModifiedBy()!=null){


            if (doclistdate.get(position).getLastModifiedBy().equals("")){
                holder.tvupdateby.setText("-");
            }

            else {
                holder.tvupdateby.setText(doclistdate.get(position).getLastModifiedBy());
            }
        }
       else {
            holder.tvupdateby.setText("-");

        }

        // Notes are not null-checked, unlike attachments below. Zero notes shows a dash; otherwise
        // the count shows, for example "3".
        if (doclistdate.get(position).getNotes().size()==0){
            holder.tvnote.setText("-");
        }
        else {
            // The count is turned into a String because setText with an int would treat it as a
            // string resource id.
            String notessize=""+doclistdate.get(position).getNotes().size();
            holder.tvnote.setText(notessize);
        }

        if (doclistdate.get(position).getAttachments()==null || doclistdate.get(position).getAttachments().size()==0){
            holder.tvdocs.setText("-");

        }

        else {
            String atthesize=""+doclistdate.get(position).getAttachments().size();
            holder.tvdocs.setText(atthesize);

        }
        holder.tv_status.setText(doclistdate.get(position).getStatus());
        holder.tv_title.setText(doclistdate.get(position).getTitle());
        holder.tv_description.setText(doclistdate.get(position).getDescription());
        // When isApproved is 0, the button is shown only for "Yes" or "No"; any other value hides
        // it.
        if (doclistdate.get(position).getIsApproved()!=null && doclistdate.get(position).getIsApproved()==0){
            // getApproved_yes_no_na must be non-null when isApproved is 0. The match ignores case.
            if (doclistdate.get(position).getApproved_yes_no_na().equalsIgnoreCase("Yes")){
                holder.tv_apprpve.setVisibility(View.VISIBLE);
            }
            else if (doclistdate.get(position).getApproved_yes_no_na().equalsIgnoreCase("No")){
                holder.tv_apprpve.setVisibility(View.VISIBLE);

            }
            else {
                holder.tv_apprpve.setVisibility(View.GONE);
            }

        }
        else {
            holder.tv_apprpve.setVisibility(View.GONE);
        }

        // This runs after the isApproved block and can override it. Approved or Disapproved always
        // shows the label, an empty value hides it, and any other value keeps the earlier
        // decision. For example, isApproved 1 with "Approved" ends up visible. getStatulead must
        // not be null.
        if (doclistdate.get(position).getStatulead().equalsIgnoreCase("Approved")){
            holder.tv_apprpve.setVisibility(View.VISIBLE);
        }
        else
        if (doclistdate.get(position).getStatulead().equalsIgnoreCase("Disapproved")){
            holder.tv_apprpve.setVisibility(View.VISIBLE);
        }
        else
        if (doclistdate.get(position).getStatulead().equalsIgnoreCase("")){
            holder.tv_apprpve.setVisibility(View.GONE);
        }

        holder.tv_apprpve_yesno.setText(doclistdate.get(position).getApproved_yes_no_na());
        // The label shows the current status, which is the same value the click handler below
        // reads to choose the request path.
        holder.tv_apprpve.setText(doclistdate.get(position).getStatulead());










        // Clearing the adapter first keeps a recycled row from showing the previous item's
        // attachments when this item has none.
        holder.rv_attechfile.setAdapter(null);
        // A null or empty list writes a dash into noattechment. A non-empty list gets a new
        // vertical manager and a child adapter over the item's own list.
        if (doclistdate.get(position).getAttachments()!=null){

            if(doclistdate.get(position).getAttachments().size()==0){
                holder.noattechment.setText("-");
            }
            if(doclistdate.get(position).getAttachments().size()!=0){
                linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_attechfile.setLayoutManager(linearLayoutManager);
                docattechadapter = new docattechfileadapter(mContext,doclistdate.get(position).getAttachments(),new customitemclicklistener(){
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
                holder.rv_attechfile.setAdapter(docattechadapter);
            }
        }

        else {

            holder.noattechment.setText("-");

        }


        // Quotes repeat the same reset, dash and nested-adapter steps used for attachments.
        holder.rv_quatations.setAdapter(null);
        if (doclistdate.get(position).getQuotes()!=null){

            if(doclistdate.get(position).getQuotes().size()==0){
                holder.noquatations.setText("-");
            }
            if(doclistdate.get(position).getQuotes().size()!=0){
                linearLayoutManager2 = new LinearLayoutManager(mContext);
                linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_quatations.setLayoutManager(linearLayoutManager2);
                docquatationadapter = new docquatationadapter(mContext,doclistdate.get(position).getQuotes(),new customitemclicklistener(){
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
                holder.rv_quatations.setAdapter(docquatationadapter);
            }
        }
        else {
            holder.noquatations.setText("-");

        }



        // Invoices repeat the same steps with their own manager and adapter.
        holder.rv_invoices.setAdapter(null);
        if (doclistdate.get(position).getInvoices()!=null){

            if(doclistdate.get(position).getInvoices().size()==0){
                holder.noinvoices.setText("-");
            }
            if(doclistdate.get(position).getInvoices().size()!=0){
                linearLayoutManager3 = new LinearLayoutManager(mContext);
                linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_invoices.setLayoutManager(linearLayoutManager3);
                docinvoicesadapter = new docinvoicesadapter(mContext,doclistdate.get(position).getInvoices(),new customitemclicklistener(){
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
                holder.rv_invoices.setAdapter(docinvoicesadapter);
            }
        }
        else {
            holder.noinvoices.setText("-");

        }

        }
        else {
            holder.rl_leaddetail.setVisibility(View.GONE);

        }



    // The listener is replaced on every bind and uses the position captured at bind time. An
    // Approved status sends the item's id to the approve path, and Disapproved sends it to the
    // disapprove path. Any other status, including empty, sends nothing.
    holder.tv_apprpve.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (doclistdate.get(position).getStatulead().equalsIgnoreCase("Approved"))
            call_lead_disapprove_approve("api/v1/crm_status_doc/approve",""+doclistdate.get(position).getId(),position,"Disapproved");
            else
            if (doclistdate.get(position).getStatulead().equalsIgnoreCase("Disapproved"))
                call_lead_disapprove_approve("api/v1/crm_status_doc/disapprove",""+doclistdate.get(position).getId(),position,"Approved");

        }
    });


        holder.tv_notes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the static tomessage in Shared before starting the chat. The document id
                // is passed as sd_id and the lead id as lead_id, both as strings.
                Shared.tomessage="";
                Intent intent = new Intent(mContext, leadchat.class);
                intent.putExtra("sd_id",""+doclistdate.get(position).getId());
                intent.putExtra("lead_id",""+doclistdate.get(position).getLeadId());
                mContext.startActivity(intent);



            }
        });

        holder.btnaddstatusdoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the lead id and this row's status, both as strings, so the new document
                // is added under the same status.
                Intent intent = new Intent(mContext, addnewleaddoc.class);
                intent.putExtra("lead_id",""+doclistdate.get(position).getLeadId());
                intent.putExtra("lead_status",""+doclistdate.get(position).getStatus());
                mContext.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts every item, including title-less ones that render only a header.
        return doclistdate.size();
    }

    /**
     * Shows the spinner, reads appuserId from Shared, and enqueues the request asynchronously.
     * Retrofit on Android delivers the callbacks on the main thread, so the toasts and dialog
     * calls run there.
     */
    private void call_lead_disapprove_approve(String rooturl,String id,int position,String statusto){
        startProDialog();
        String appuserid = Shared.getString("appuserId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.lead_disapprove_approve("YOUR_API_KEY",rooturl,id,appuserid).enqueue(new retrofit2.Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();

                // A 200 response whose error flag is false shows the server's message. Any other
                // code, or an error flag set, only closes the dialog. The body is read only after
                // the 200 check.
                if(response.code()==200 && !response.body().getError()){

                    Toast.makeText(mContext,response.body().getMessage(),Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                // An IOException means the network call itself failed and shows the connection
                // toast. Other throwables only close the dialog.
                if(t instanceof IOException){
                    Toast.makeText(mContext,"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });


    }









    /**
     * The adapter keeps one dialog and shows it again only when it is hidden, so repeated taps do
     * not stack dialogs. It is built on Shared.activity rather than mContext and cannot be
     * cancelled by the user, so only stopProDialog closes it.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
