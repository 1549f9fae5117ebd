/*
 * Shows a list of leads as RecyclerView cards and routes each card's icons to other screens,
 * dialogs or network calls. The constructor's list becomes both orignaldata and filterdata.
 * getFilter later rebuilds filterdata from orignaldata using the typed query and
 * Shared.searchleadstatus. Most click handlers pass the chosen lead on through static Shared
 * fields before starting an activity. Others report back to the listener with an event string such
 * as "deletelead", "AddAttachment" or "deleteattachment". The trip icon starts a chain: fetch
 * routes, decide whether the user owns a route for the lead, register one with a raw HTTP POST if
 * not, fetch the routes again, load the route's stops and then open the trip map. One lazily built
 * progress dialog is shared by the delete, route and report calls.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.appointmentlist.participants;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.routedetails;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.adminaddlead.addnewlead;
import com.valralix.decorgroup.gravitywealth.ui.bookappointment.bookappointment;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.AdminLeadDocList;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter.LeadAttachmentListAdapter;
import com.valralix.decorgroup.signature.AdminReport;
import com.valralix.decorgroup.signature.PreviousReport;
import com.valralix.decorgroup.valralix.ui.dashboard.client.adapter.ClientItemAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.LeadInvoice;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.LeadQuote;
import com.valralix.decorgroup.valralix.ui.leadquote.addquotation.AddQuotation;
import com.valralix.decorgroup.valralix.ui.triplogger.StaffUserList;
import com.valralix.decorgroup.valralix.ui.triplogger.TripLoggerHomeScreen;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

/**
 * Rows and click handlers index filterdata by adapter position. After the constructor, filterdata
 * and orignaldata are the same list object, so in-place changes to one show in the other. That
 * lasts until publishResults gives filterdata a list of its own.
 */
public class admin_list_adapter extends RecyclerView.Adapter<admin_list_adapter.ViewHolder> implements Filterable {
    /**
     * Holds every view of one row_newreferral row. Each view is looked up once when the holder is
     * created and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView tvname,tvstatus,tv_etadate,tv_requesteddate,tv_brand_name,tv_referralname,tv_msgcount;
        AppCompatTextView tv_servicerequested,tv_clientname,tv_companyname,tv_job_details,tv_address;
        AppCompatTextView tv_contact,tv_venue;
        AppCompatImageView img_msg;
        RecyclerView rv_item,rv_lead_attachemnt;
        AppCompatImageView imgcheck;
        AppCompatImageView img_delete;
        AppCompatTextView tv_lead_status,tv_title_requested,tvleadstatus,tv_etalable,tv_client_name,tv_job_no;

        LinearLayout ll_header;
        LinearLayout ll_job_details,ll_contact,ll_companyname,ll_address,ll_staff;
        AppCompatTextView tv_quotes_status;
        AppCompatImageView img_doc;
        AppCompatImageView img_add_attachment;
        AppCompatImageView img_report;
        AppCompatImageView img_call;
        AppCompatImageView img_email;
        AppCompatImageView img_edit;
        AppCompatImageView img_appointment;
        AppCompatImageView img_quotation;
        AppCompatImageView img_invoice;
        AppCompatImageView img_trip;
        View mainview;

        /**
         * Each lookup is cast to the widget type the bind code uses, so the layout must declare
         * these ids with matching view classes.
         */
        ViewHolder(View mainview) {
            super(mainview);
            tv_address = (AppCompatTextView) mainview.findViewById(R.id.tv_address);
            tv_quotes_status = (AppCompatTextView) mainview.findViewById(R.id.tv_quotes_status);
            tvleadstatus = (AppCompatTextView) mainview.findViewById(R.id.tvleadstatus);
            tv_referralname = (AppCompatTextView) mainview.findViewById(R.id.tv_referralname);
            tv_servicerequested = (AppCompatTextView) mainview.findViewById(R.id.tv_servicerequested);
            imgcheck = (AppCompatImageView) mainview.findViewById(R.id.imgcheck);
            img_delete = (AppCompatImageView) mainview.findViewById(R.id.img_delete);
            tv_lead_status = (AppCompatTextView) mainview.findViewById(R.id.tv_lead_status);
            tv_title_requested = (AppCompatTextView) mainview.findViewById(R.id.tv_title_requested);
            tv_clientname = (AppCompatTextView) mainview.findViewById(R.id.tv_clientname);
            img_doc = (AppCompatImageView) mainview.findViewById(R.id.img_doc);
            img_add_attachment = (AppCompatImageView) mainview.findViewById(R.id.img_add_attachment);
            img_report = (AppCompatImageView) mainview.findViewById(R.id.img_report);
            img_call = (AppCompatImageView) mainview.findViewById(R.id.img_call);
            img_email = (AppCompatImageView) mainview.findViewById(R.id.img_email);
            img_edit = (AppCompatImageView) mainview.findViewById(R.id.img_edit);
            img_appointment = (AppCompatImageView) mainview.findViewById(R.id.img_appointment);
            img_quotation = (AppCompatImageView) mainview.findViewById(R.id.img_quotation);
            img_invoice = (AppCompatImageView) mainview.findViewById(R.id.img_invoice);
            img_trip = (AppCompatImageView) mainview.findViewById(R.id.img_trip);

            ll_header = (LinearLayout) mainview.findViewById(R.id.ll_header);
            tvname = (AppCompatTextView) mainview.findViewById(R.id.tvname);
            img_msg = (AppCompatImageView) mainview.findViewById(R.id.img_msg);
            rv_item = (RecyclerView) mainview.findViewById(R.id.rv_item);
            rv_lead_attachemnt = (RecyclerView) mainview.findViewById(R.id.rv_lead_attachemnt);

            tvstatus = (AppCompatTextView) mainview.findViewById(R.id.tvstatus);
            tv_etadate = (AppCompatTextView) mainview.findViewById(R.id.tv_etadate);
            tv_requesteddate = (AppCompatTextView) mainview.findViewById(R.id.tv_requesteddate);
            tv_brand_name = (AppCompatTextView) mainview.findViewById(R.id.tv_brand_name);
            tv_msgcount = (AppCompatTextView) mainview.findViewById(R.id.tv_msgcount);
            tv_etalable = (AppCompatTextView) mainview.findViewById(R.id.tv_etalable);
            ll_job_details = (LinearLayout) mainview.findViewById(R.id.ll_job_details);
            ll_contact = (LinearLayout) mainview.findViewById(R.id.ll_contact);
            ll_companyname = (LinearLayout) mainview.findViewById(R.id.ll_companyname);
            ll_address = (LinearLayout) mainview.findViewById(R.id.ll_address);
            ll_staff = (LinearLayout) mainview.findViewById(R.id.ll_staff);
            tv_companyname = (AppCompatTextView) mainview.findViewById(R.id.tv_companyname);
            tv_contact = (AppCompatTextView) mainview.findViewById(R.id.tv_contact);
            tv_job_details = (AppCompatTextView) mainview.findViewById(R.id.tv_job_details);
            tv_venue = (AppCompatTextView) mainview.findViewById(R.id.tv_venue);
            tv_job_no = (AppCompatTextView) mainview.findViewById(R.id.tv_job_no);
            tv_client_name = (AppCompatTextView) mainview.findViewById(R.id.tv_client_name);

            this.mainview = mainview;
        }
    }

    private Context mContext;
    private Glide glide;
    private RequestOptions requestOptions;
    /**
     * Full, unfiltered lead list that the filter scans. addItem replaces its contents in place
     * rather than swapping the reference.
     */
    private List<referrallist> orignaldata;
    /**
     * Leads currently displayed. The constructor overwrites this initializer with the caller's
     * list, and publishResults later replaces it with a new list.
     */
    private List<referrallist> filterdata = new ArrayList<>();
    /**
     * Scratch lists rebuilt during each bind that has active attributes. Because they are adapter
     * fields, they hold only the most recently bound row's values.
     */
    List<ServiceRequestAttribute> filter_servicerequestattribute;
    List<ServiceRequestAttribute> servicerequestattribute;
    /**
     * Attachments of the row being bound. It is reassigned on every bind and handed to that row's
     * LeadAttachmentListAdapter.
     */
    List<attachment> lead_attachmentList;
    List<attachment> lead_all_attachmentList;
    private listitemclickwitheventlistener listener;
    /**
     * Result list of getAttributeItem, recreated on every call.
     */
    List<ServiceRequestAttribute> cur_serviceRequestAttributes;
    /**
     * Only the last adapters and layout managers created by a bind are kept here. Each row gets
     * fresh instances for its own nested lists.
     */
    ClientItemAdapter clientItemAdapter;
    LeadAttachmentListAdapter leadAttachmentListAdapter;
    LinearLayoutManager linearLayoutManager,llm_lead_attachment;
    /**
     * True only when the role name read at construction is superuser, manager, groupadmin or
     * director, ignoring case. Only those users see the delete icon.
     */
    Boolean is_admin;
    private List<referrallist> checkdata;
    /**
     * Built lazily by startProDialog and reused by the delete, route and report calls. A single
     * stopProDialog hides it however many starts came before.
     */
    ProgressDialog progressDialog;
    ApiInterface apiService;
    /**
     * Routes from the last GetSchoolRoutes call. It is reset to empty before each fetch, and stays
     * empty when the response is not 200 or the call fails.
     */
    List<RouteResponse> routeResponseList;
    /**
     * Authorization header value, rebuilt from Shared token values each time makeServiceCall runs.
     */
    String routetoken = "";
    String address = "";


    /**
     * The role is read once here, so a role change later does not reach an adapter that already
     * exists.
     */
    public admin_list_adapter(Context context, List<referrallist> orignaldata, listitemclickwitheventlistener item) {
        this.orignaldata = orignaldata;
        this.filterdata = orignaldata;
        this.mContext = context;
        is_admin = false;
        this.listener = item;
        requestOptions = new RequestOptions();

        // Role matching ignores case, so "Manager" and "MANAGER" both count as admin.
        String user_role = Shared.getString("rolename");

        if (user_role.equalsIgnoreCase("superuser")||user_role.equalsIgnoreCase("manager")||user_role.equalsIgnoreCase("groupadmin")||user_role.equalsIgnoreCase("director")){
            is_admin = true;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_newreferral, parent, false);

        return new ViewHolder(itemView);
    }

    /**
     * Holders are recycled, so every optional section is first reset to a default and then shown
     * only when the lead has data for it. The click handlers capture this bind's position and read
     * filterdata when tapped, so a tap works on whatever lead is at that index at that moment.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(filterdata!=null) {

            // Defaults for a recycled holder: job details block on, every other optional block off
            // until its data is checked below.
            holder.ll_job_details.setVisibility(View.VISIBLE);
            holder.ll_contact.setVisibility(View.GONE);
            holder.ll_address.setVisibility(View.GONE);
            holder.ll_companyname.setVisibility(View.GONE);
            holder.tv_companyname.setVisibility(View.GONE);
            holder.tv_job_details.setVisibility(View.GONE);
            holder.ll_staff.setVisibility(View.GONE);

           // The delete icon is set on every bind, both ways, so a recycled row never keeps the
           // previous row's setting.
           if (is_admin){
               holder.img_delete.setVisibility(View.VISIBLE);
           }else{
               holder.img_delete.setVisibility(View.GONE);
           }


            String event_staff = "";


            // Staff names come only from the first event's participants. Later events are ignored.
            if(filterdata.get(position).getEvents()!=null&&filterdata.get(position).getEvents().size()>0){
                // getuserName joins the chat names of non-client participants with ", ". An empty
                // result hides the staff line.
                event_staff = getuserName(filterdata.get(position).getEvents().get(0).getParticipants());
            }


            if (!event_staff.equalsIgnoreCase("")){
                holder.tv_client_name.setText(event_staff);
                holder.tv_client_name.setVisibility(View.VISIBLE);
                holder.ll_staff.setVisibility(View.VISIBLE);
            }else {
                holder.tv_client_name.setText("");
                holder.tv_client_name.setVisibility(View.GONE);
                holder.ll_staff.setVisibility(View.GONE);
            }

            // The id sits on a second line under the label. For example, lead id 42 gives
            // "Job#:\n42".
            String joborderno = "Job#:"+"\n"+filterdata.get(position).getId();
            holder.tv_job_no.setText(joborderno);



            // The brand is copied only when it is non-blank after trimming. Otherwise brandname
            // stays "" and the job details line is hidden.
            String brandname = "";
            if (!filterdata.get(position).getBrandName().toString().trim().equalsIgnoreCase("")) {
                brandname = brandname + filterdata.get(position).getBrandName();
            }

            if (brandname.trim().equalsIgnoreCase("")){
                holder.tv_job_details.setText("");
                holder.tv_job_details.setVisibility(View.GONE);
            }else {
                holder.tv_job_details.setText(brandname);
                holder.tv_job_details.setVisibility(View.VISIBLE);
            }

            // When both contact name parts are empty, the chat name stored under "chatname_" plus
            // the Skype id is shown instead. If only one part is empty, the space is kept. For
            // example, first "" and last "Smith" gives " Smith".
            String contactname = "";
            if (filterdata.get(position).getPrimaryContactFirstName().equalsIgnoreCase("")&&filterdata.get(position).getPrimaryContactLastName().equalsIgnoreCase("")){
                contactname = Shared.getString("chatname_" + filterdata.get(position).getSkypeId());
            }else {
                contactname = filterdata.get(position).getPrimaryContactFirstName() + " " + filterdata.get(position).getPrimaryContactLastName();
            }

            // An empty contact name, for example when no chat name is stored, hides the contact
            // block.
            if (!contactname.equalsIgnoreCase("")){
                holder.ll_contact.setVisibility(View.VISIBLE);
                holder.tv_contact.setText(contactname);
            }else {
                holder.ll_contact.setVisibility(View.GONE);
                holder.tv_contact.setText("");
            }


            // The company block and its text view are switched together, and the text is cleared
            // so a recycled row shows nothing stale.
            if (filterdata.get(position).getCompanyName().equalsIgnoreCase("")) {
                holder.ll_companyname.setVisibility(View.GONE);
                holder.tv_companyname.setVisibility(View.GONE);
                holder.tv_companyname.setText("");
            } else {
                holder.ll_companyname.setVisibility(View.VISIBLE);
                holder.tv_companyname.setVisibility(View.VISIBLE);
                String companyname = "";

                companyname=companyname +filterdata.get(position).getCompanyName();
                holder.tv_companyname.setText(companyname);

            }

            // The venue joins street, city and country, each with a trailing space, and skips
            // empty parts. The state is not used here. For example, street "1 High St", city
            // "Leeds" and country "" give "1 High St Leeds ".
            String venue = "";
            if (!filterdata.get(position).getLeadStreet().equalsIgnoreCase(""))
                venue = venue + filterdata.get(position).getLeadStreet() + " ";

            if (!filterdata.get(position).getLeadCity().equalsIgnoreCase(""))
                venue = venue + filterdata.get(position).getLeadCity() + " ";

            if (!filterdata.get(position).getLeadCountry().equalsIgnoreCase(""))
                venue = venue + filterdata.get(position).getLeadCountry() + " ";

            // The trim check hides the address block when all three parts are empty.
            if (venue.trim().equalsIgnoreCase("")){
                holder.ll_address.setVisibility(View.GONE);
                holder.tv_venue.setText("");
            }else {
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.tv_venue.setText(venue);
            }





            // The same status text fills both status views.
            holder.tvleadstatus.setText(filterdata.get(position).getLeadStatus());
            holder.tv_lead_status.setText(filterdata.get(position).getLeadStatus());
            // Only a status of "new", after trimming and ignoring case, gets the green header
            // drawable and white text. Every other status sets a transparent header and blue or
            // link colours. Both branches set all five colours, so recycled rows never mix the two
            // schemes.
            if (filterdata.get(position).getLeadStatus().trim().equalsIgnoreCase("new")){
                holder.ll_header.setBackground(mContext.getResources().getDrawable(R.drawable.bg_newgreen));
                holder.tv_title_requested.setTextColor(mContext.getResources().getColor(R.color.c_white));
                holder.tv_requesteddate.setTextColor(mContext.getResources().getColor(R.color.c_white));
                holder.tv_job_details.setTextColor(mContext.getResources().getColor(R.color.c_white));
                holder.tv_companyname.setTextColor(mContext.getResources().getColor(R.color.c_white));
                holder.tv_job_no.setTextColor(mContext.getResources().getColor(R.color.c_white));
            }else {
                holder.ll_header.setBackgroundColor(Color.TRANSPARENT);
                holder.tv_title_requested.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_requesteddate.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.tv_job_details.setTextColor(mContext.getResources().getColor(R.color.c_link));
                holder.tv_companyname.setTextColor(mContext.getResources().getColor(R.color.c_link));
                holder.tv_job_no.setTextColor(mContext.getResources().getColor(R.color.c_link));
            }



            // This runs before the attachments are read so that doc_upload attribute files appear
            // in the first status document's list. It changes the lead object itself, not a copy.
            checkdocavailable(filterdata.get(position));
            // Starts as an empty list so a lead without status documents still gets an empty
            // attachment adapter.
            lead_attachmentList = new ArrayList<>();
            if (filterdata.get(position).getStatus_docs() != null) {
                if (filterdata.get(position).getStatus_docs().size() > 0) {
                    // The attachment icon turns active only when the first status document has at
                    // least one attachment. This includes the entries checkdocavailable just
                    // appended.
                    if (filterdata.get(position).getStatus_docs().get(0).getAttachments().size() > 0) {
                        lead_attachmentList = filterdata.get(position).getStatus_docs().get(0).getAttachments();
                        holder.img_doc.setImageResource(R.drawable.ic_attachment_a);
                    } else {
                        holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
                    }
                } else {
                    holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
                }
            } else {
                holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
            }


            // A tap on an attachment row reaches the listener with "deleteattachment". The
            // position passed is the index inside this lead's attachment list, not the lead's
            // adapter position.
            leadAttachmentListAdapter = new LeadAttachmentListAdapter(mContext, lead_attachmentList, new customitemclicklistener() {
                @Override
                public void onItemClick(View v, int pos) {
                    listener.onItemClick(v, pos, "deleteattachment");
                }
            });
            // Each nested RecyclerView gets its own new layout manager on every bind, because one
            // layout manager cannot serve two RecyclerViews.
            llm_lead_attachment = new LinearLayoutManager(mContext);
            llm_lead_attachment.setOrientation(LinearLayoutManager.VERTICAL);
            holder.rv_lead_attachemnt.setLayoutManager(llm_lead_attachment);
            holder.rv_lead_attachemnt.setAdapter(leadAttachmentListAdapter);

            // The first service appointment takes priority. Its visit time is shown under the
            // label "Appointment" in dd MMM yyyy HH:mm form. Without appointments the label is
            // "ETA", with the date only.
            if (filterdata.get(position).getServiceappointments().size() > 0) {
                holder.tv_etalable.setText("Appointment");
                String appointmentdate = Shared.changedateformat(filterdata.get(position).getServiceappointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
                holder.tv_etadate.setText(appointmentdate);
            } else {
                holder.tv_etalable.setText("ETA");
                // A null ETA shows the fixed text "Updating soon" instead of a date.
                if (filterdata.get(position).getLeadEta() != null) {
                    String lead_eta_date = Shared.changedateformat(filterdata.get(position).getLeadEta(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                    holder.tv_etadate.setText(lead_eta_date);
                } else {
                    holder.tv_etadate.setText("Updating soon");
                }
            }

            // The request date is formatted with changedateformatGMT, unlike the appointment and
            // ETA dates, which use changedateformat.
            String req_date = Shared.changedateformatGMT(filterdata.get(position).getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
            holder.tv_requesteddate.setText(req_date);
            // A null referral name is shown as "-".
            if (filterdata.get(position).getReferralname() == null) {
                holder.tv_referralname.setText("-");
            } else {
                holder.tv_referralname.setText(filterdata.get(position).getReferralname());
            }

            // The checkbox image comes from the selection flag stored on the lead object, which
            // the checkbox tap toggles.
            if (filterdata.get(position).getIsselect()) {
                holder.imgcheck.setBackgroundResource(R.drawable.ic_check);
            } else {
                holder.imgcheck.setBackgroundResource(R.drawable.ic_uncheck);
            }

            // Only the first service request's attributes are listed. Each level is null- and
            // size-checked before it is used.
            if (filterdata.get(position).getService_requested() != null) {
                if (filterdata.get(position).getService_requested().size() > 0) {
                    if (filterdata.get(position).getService_requested().get(0).getAttributes() != null) {
                        if (filterdata.get(position).getService_requested().get(0).getAttributes().size() > 0) {
                            servicerequestattribute = new ArrayList<>();

                            // An attribute is kept only if its field type is not doc_upload and
                            // is_active is exactly 1. A null is_active drops it. doc_upload values
                            // are shown as attachments instead.
                            for (int i = 0; i < filterdata.get(position).getService_requested().get(0).getAttributes().size(); i++) {

                                if (!filterdata.get(position).getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                                    if (filterdata.get(position).getService_requested().get(0).getAttributes().get(i).getIs_active()!=null) {
                                        if (filterdata.get(position).getService_requested().get(0).getAttributes().get(i).getIs_active() == 1) {
                                            servicerequestattribute.add(filterdata.get(position).getService_requested().get(0).getAttributes().get(i));
                                        }
                                    }
                                }
                            }


                            filter_servicerequestattribute = new ArrayList<>();
                            // The kept attributes are then narrowed against the catalog item with
                            // the request's scm item id. The empty list assigned on the previous
                            // line is discarded.
                            filter_servicerequestattribute = getAttributeItem(servicerequestattribute, filterdata.get(position).getService_requested().get(0).getScmItemId());

                            // Taps on attribute rows do nothing.
                            clientItemAdapter = new ClientItemAdapter(mContext, filter_servicerequestattribute, new customitemclicklistener() {
                                @Override
                                public void onItemClick(View v, int pos) {

                                }
                            });
                            linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            holder.rv_item.setLayoutManager(linearLayoutManager);
                            holder.rv_item.setAdapter(clientItemAdapter);
                        }
                    }
                }
            }

            // The unread badge needs a first status document with a non-empty note list. Every
            // other case hides it.
            if (filterdata.get(position).getStatus_docs() != null) {
                if (filterdata.get(position).getStatus_docs().size() > 0) {

                    if (filterdata.get(position).getStatus_docs().get(0).getNotes() != null) {
                        if (filterdata.get(position).getStatus_docs().get(0).getNotes().size() > 0) {
                            // Notes written by the current user never count as unread, whatever
                            // their read flag says.
                            String userid = Shared.getString("appuserId");
                            int unread = 0;
                            // Counts notes with isRead 0 written by someone else. For example,
                            // three notes (one read, one unread by the user, one unread by another
                            // user) give a count of 1, so the badge shows "1".
                            for (int i=0;i<filterdata.get(position).getStatus_docs().get(0).getNotes().size();i++){
                                if (filterdata.get(position).getStatus_docs().get(0).getNotes().get(i).getIsRead()==0 && !filterdata.get(position).getStatus_docs().get(0).getNotes().get(i).getCreatedBy().equalsIgnoreCase(userid)){
                                    unread++;
                                }
                            }

                            // A count of zero hides the badge instead of showing "0".
                            if (unread==0) {
                                holder.tv_msgcount.setVisibility(View.GONE);
                            }else {
                                holder.tv_msgcount.setVisibility(View.VISIBLE);
                                holder.tv_msgcount.setText("" + unread);
                            }


                        } else {
                            holder.tv_msgcount.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_msgcount.setVisibility(View.GONE);
                    }
                } else {
                    holder.tv_msgcount.setVisibility(View.GONE);
                }
            } else {
                holder.tv_msgcount.setVisibility(View.GONE);
            }


            // The chat screen needs a status document id, so a lead without status documents only
            // gets a toast.
            holder.img_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterdata.get(position).getStatus_docs() != null) {
                        if (filterdata.get(position).getStatus_docs().size() > 0) {
                            // The chat screen gets the whole lead through
                            // Shared.selectreferraldata and the ids as string extras.
                            // Shared.tomessage is cleared first.
                            Shared.selectreferraldata = filterdata.get(position);
                            Shared.tomessage = "";
                            Intent intent = new Intent(mContext, leadchat.class);
                            intent.putExtra("sd_id", "" + filterdata.get(position).getStatus_docs().get(0).getId());
                            intent.putExtra("lead_id", "" + filterdata.get(position).getId());
                            intent.putExtra("lead_owner", "" + filterdata.get(position).getLeadOwner());
                            intent.putExtra("lead_co_owner", "" + filterdata.get(position).getLeadCoOwner());
                            intent.putExtra("skype_id", "" + filterdata.get(position).getSkypeId());
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "No Data Available.", Toast.LENGTH_LONG).show();
                    }
                }
            });


        }else{
            filterdata = new ArrayList<>();
        }

        // Selection is stored on the lead object. Filtered and unfiltered lists share the same
        // objects, so a selection survives re-filtering, and getCheckdata reads these flags.
        holder.imgcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (filterdata.get(position).getIsselect()){
                    filterdata.get(position).setIsselect(false);
                }else{
                    filterdata.get(position).setIsselect(true);
                }
                // notifyDataSetChanged rebinds every row, not just the tapped one.
                notifyDataSetChanged();

            }
        });



        // The quote icon is active when the lead has any quotes. The caption then reports approval
        // from the first quote's isPaid flag, where 1 means approved.
        if (filterdata.get(position).getQuotes() != null) {
            if (filterdata.get(position).getQuotes().size() > 0) {
                holder.img_quotation.setImageResource(R.drawable.ic_quotation_a);
                if (filterdata.get(position).getQuotes().get(0).getIsPaid()==1){
                    holder.tv_quotes_status.setText("Quote"+"\nApproved");
                }else {
                    holder.tv_quotes_status.setText("Quote"+"\nNot Approved");
                }
            } else {
                holder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
                holder.tv_quotes_status.setText("Quote");
            }
        } else {
            holder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
            holder.tv_quotes_status.setText("Quote");
        }

        // The invoice icon is active only when the invoice list is non-null and non-empty.
        if (filterdata.get(position).getInvoices() != null) {
            if (filterdata.get(position).getInvoices().size() > 0) {
                holder.img_invoice.setImageResource(R.drawable.ic_invoice_a);
            } else {
                holder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
            }
        } else {
            holder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
        }

        // This repeats the attachment icon rule from above. It runs outside the null check on
        // filterdata, so it also sets the icon on that path.
        if (filterdata.get(position).getStatus_docs() != null) {
            if (filterdata.get(position).getStatus_docs().size() > 0) {
                if (filterdata.get(position).getStatus_docs().get(0).getAttachments().size() > 0) {
                    holder.img_doc.setImageResource(R.drawable.ic_attachment_a);
                } else {
                    holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
                }
            } else {
                holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
            }
        } else {
            holder.img_doc.setImageResource(R.drawable.ic_attachment_n);
        }


        // Deleting first asks for confirmation. The lead id is looked up only when the dialog's
        // delete button is pressed.
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdeletealert(position,"Are you sure you want to delete this lead?",holder.img_delete);
            }
        });


        // Opens the document list. The attachments go through Shared.leadattachments and the ids
        // as string extras.
        holder.img_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh list replaces any earlier lead's attachments, so the document screen
                // never sees stale entries, even when this lead has none.
                Shared.leadattachments=new ArrayList<>();


                if(filterdata.get(position).getStatus_docs()!=null){
                    if (filterdata.get(position).getStatus_docs().size()>0){
                        if (filterdata.get(position).getStatus_docs().get(0).getAttachments()!=null){
                            if (filterdata.get(position).getStatus_docs().get(0).getAttachments().size()>0){
                                // This includes attribute attachments that checkdocavailable
                                // appended during binding.
                                Shared.leadattachments.addAll(filterdata.get(position).getStatus_docs().get(0).getAttachments());
                            }
                        }
                    }
                }
                Shared.selectreferraldata = filterdata.get(position);
                Intent intent = new Intent(mContext, AdminLeadDocList.class);
                intent.putExtra("leadid", "" + filterdata.get(position).getId());
                intent.putExtra("lead_owner", "" + filterdata.get(position).getLeadOwner());
                intent.putExtra("lead_co_owner", "" + filterdata.get(position).getLeadCoOwner());
                intent.putExtra("skype_id", "" + filterdata.get(position).getSkypeId());
                intent.putExtra("lead_status", "" + filterdata.get(position).getLeadStatus());
                mContext.startActivity(intent);
            }
        });
        // The adapter does not pick files itself. It stores the lead in Shared and hands the
        // "AddAttachment" event with the row position to the listener.
        holder.img_add_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectreferraldata = filterdata.get(position);
                listener.onItemClick(view, position, "AddAttachment");
            }
        });


        // With existing quotes this opens the quote list, otherwise the add-quotation screen. In
        // both cases the lead is passed only through Shared.selectreferraldata; no extras are
        // added.
        holder.img_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectreferraldata = filterdata.get(position);
                if (filterdata.get(position).getQuotes() != null) {
                    if (filterdata.get(position).getQuotes().size() > 0) {
                        Intent intent = new Intent(mContext, LeadQuote.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, AddQuotation.class);
                        mContext.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(mContext, AddQuotation.class);
                    mContext.startActivity(intent);
                }

            }
        });


        // A trip counts as running when the "triprunning" flag is set. The row whose lead id
        // matches "runningroute" shows icn_start_trip, and every other row shows icn_stop_trip.
        if (Shared.getBoolean("triprunning")){
            String routeid = Shared.getString("runningroute");
            if (filterdata.get(position).getId().toString().equalsIgnoreCase(routeid)){
                holder.img_trip.setImageResource(R.drawable.icn_start_trip);
            }else{
                holder.img_trip.setImageResource(R.drawable.icn_stop_trip);
            }
        }else {
            holder.img_trip.setImageResource(R.drawable.icn_stop_trip);
        }

        // CheckReport asks the server for earlier reports of this lead before choosing a report
        // screen.
        holder.img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckReport(filterdata.get(position));
            }
        });


        // Shared.selectlead must be set before StartTrip, because the whole route chain reads the
        // lead from there, not from an argument.
        holder.img_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectlead=filterdata.get(position);
                // Only one trip may run at a time. A running trip can be reopened only from its
                // own lead's row, and any other lead gets a toast.
                if(Shared.getBoolean("triprunning")){
                    String routeid = Shared.getString("runningroute");
                    if (filterdata.get(position).getId().toString().equalsIgnoreCase(routeid)){
                        StartTrip(filterdata.get(position));
                    }else{
                        Toast.makeText(mContext, "already another trip is running.", Toast.LENGTH_LONG).show();
                    }
                }else{
                    StartTrip(filterdata.get(position));
                }
            }
        });





        // With existing invoices this opens the invoice list, otherwise the add-invoice screen
        // with an empty "quote_id" extra.
        holder.img_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Shared.selectreferraldata = filterdata.get(position);
                if (filterdata.get(position).getInvoices() != null) {
                    if (filterdata.get(position).getInvoices().size() > 0) {
                        Intent intent = new Intent(mContext, LeadInvoice.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, AddInvoice.class);
                        intent.putExtra("quote_id", "" + "");
                        mContext.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(mContext, AddInvoice.class);
                    intent.putExtra("quote_id", "" + "");
                    mContext.startActivity(intent);
                }

            }
        });

        // The mobile number comes first and the alternate number is the fallback. When both are
        // empty, only a toast is shown.
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String contact = "";
                if (!filterdata.get(position).getMobileNumber().isEmpty()) {
                    contact = filterdata.get(position).getMobileNumber();
                } else if (!filterdata.get(position).getAlternateNumber().isEmpty()) {
                    contact = filterdata.get(position).getAlternateNumber();
                }
                if (contact.equals("")) {
                    Toast.makeText(mContext, "Number Not Available", Toast.LENGTH_LONG).show();
                } else {

                    String name = "";
                    // The name falls back the same way as the contact line. An empty result
                    // becomes "-", so the call dialog always gets a non-empty name from this path.
                    if(filterdata.get(position).getPrimaryContactFirstName().equalsIgnoreCase("")&&filterdata.get(position).getPrimaryContactLastName().equalsIgnoreCase("")){
                        name = Shared.getString("chatname_" + filterdata.get(position).getSkypeId());
                    }else{
                        name = filterdata.get(position).getPrimaryContactFirstName()+" "+filterdata.get(position).getPrimaryContactLastName();
                    }

                    if (name.equalsIgnoreCase("")){
                        name = "-";
                    }
                   showcallalert(name,contact);
                }
            }
        });


        // An empty personal email gives a toast. Otherwise a mailto intent is sent with the
        // address in EXTRA_EMAIL.
        holder.img_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (filterdata.get(position).getPersonalEmailId().equalsIgnoreCase("")){
                    Toast.makeText(mContext, "Email Address Not Available", Toast.LENGTH_LONG).show();
                }else {
                    String email = "";
                    email = email + filterdata.get(position).getPersonalEmailId();



                    // The subject names the signed-in user from the stored FirstName and LastName,
                    // not the lead.
                    String common_subject = "Complaint / feedback from " + Shared.getString("FirstName") + " " + Shared.getString("LastName");

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                    intent.putExtra(Intent.EXTRA_SUBJECT, common_subject);
                    // When no app can handle the intent, the tap quietly does nothing.
                    if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // The edit screen receives the lead through Shared.updatelead and the "isupate" extra set
        // to true. Only the second assignment's value remains in Shared.updatelead.
        holder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.updatelead=new referrallist();
                Shared.updatelead=filterdata.get(position);
                Intent intent = new Intent(mContext, addnewlead.class);
                intent.putExtra("isupate",true);
                mContext.startActivity(intent);
            }
        });

        // Booking an appointment passes the lead through Shared.updatelead and also as string
        // extras: lead id, owners, Skype id and status.
        holder.img_appointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.updatelead=new referrallist();
                Shared.updatelead=filterdata.get(position);
                Intent intent = new Intent(mContext, bookappointment.class);
                intent.putExtra("leadid", "" + filterdata.get(position).getId());
                intent.putExtra("lead_owner", "" + filterdata.get(position).getLeadOwner());
                intent.putExtra("lead_co_owner", "" + filterdata.get(position).getLeadCoOwner());
                intent.putExtra("skype_id", "" + filterdata.get(position).getSkypeId());
                intent.putExtra("lead_status", "" + filterdata.get(position).getLeadStatus());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Copies doc_upload attribute values into the lead's first status document as attachments.
     * Each gets id 0, sdId 0 and the attribute value as its label, file name and original name,
     * and is flagged as an attribute attachment. Any doc_upload attribute with a non-null
     * is_active value is copied, including 0, unlike the display filter, which needs 1. A lead
     * with no status document, or a null attachment list, gets nothing.
     */
    private void checkdocavailable(referrallist leaddata) {
        // The attribute attachments are added once: a lead whose first status document already
        // holds one is left as it is.
        if (leaddata.getStatus_docs() == null || leaddata.getStatus_docs().size() == 0 || leaddata.getStatus_docs().get(0).getAttachments() == null) {
            return;
        }
        // Seeing one flagged entry is enough to stop, so every bind after the first leaves the
        // list alone.
        for (attachment att : leaddata.getStatus_docs().get(0).getAttachments()) {
            if (att.getAttributeAttachment()) {
                return;
            }
        }
        // Only the first service request's attributes are checked.
        if (leaddata.getService_requested() != null && leaddata.getService_requested().size() > 0) {
            if (leaddata.getService_requested().get(0).getAttributes() != null && leaddata.getService_requested().get(0).getAttributes().size() > 0) {
                for (int i = 0; i < leaddata.getService_requested().get(0).getAttributes().size(); i++) {

                    if (leaddata.getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {

                        // Here is_active only has to be present. Its value is not compared.
                        if (leaddata.getService_requested().get(0).getAttributes().get(i).getIs_active()!=null) {

                            String url = leaddata.getService_requested().get(0).getAttributes().get(i).getFieldValue();



                            attachment wcatt = new attachment();
                            wcatt.setId(0);
                            wcatt.setSdId(0);
                            wcatt.setFileLabel(url);
                            wcatt.setFileName(url);
                            wcatt.setLeadId(leaddata.getId());
                            wcatt.setOriginalFileName(url);
                            wcatt.setAttributeAttachment(true);
                            // This appends to the lead's own list, so the document screen and the
                            // attachment icon see these entries as well.
                            leaddata.getStatus_docs().get(0).getAttachments().add(wcatt);

                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a non-cancellable confirmation with the given message. Cancel only dismisses. Delete
     * sends the delete call for the lead at position and then dismisses.
     */
    private void showdeletealert(int position, String msg, AppCompatImageView img_delete) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_deletelead);

        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btndelete = (AppCompatButton) dialog.findViewById(R.id.btndelete);


        AppCompatTextView tvmsg = (AppCompatTextView) dialog.findViewById(R.id.tvmsg);
        tvmsg.setText(msg);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lead is read from filterdata only when the button is pressed, so the id
                // comes from whatever lead sits at that index then.
                call_deletelead(""+filterdata.get(position).getId(),position,img_delete);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the delete request for the lead id. On HTTP 200 with error false, it reports
     * "deletelead" with the position to the listener and shows the server message. The adapter
     * does not remove the row itself; the listener has to. Other codes and failures only hide the
     * progress dialog.
     */
    private void call_deletelead(String leadid, int pos, AppCompatImageView img_delete) {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<successresponse> call = apiService.deletelead("YOUR_API_KEY","api/v1/crm_owner",leadid);
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                stopProDialog();
                // An error flag of true, or any code other than 200, gives no message to the user.
                if (response.code() == 200) {
                    if (!response.body().getError()) {
                        listener.onItemClick(img_delete, pos, "deletelead");
                        Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * The dialog is built once, on Shared.activity rather than mContext, as a non-cancellable
     * spinner. Later calls only re-show it when it is hidden.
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
     * Does nothing when the dialog was never built or is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null filterdata is replaced by an empty list, so the count is 0 rather than a crash.
     */
    @Override
    public int getItemCount() {
        if (filterdata==null){
            filterdata = new ArrayList<>();
        }
        return filterdata.size();
    }

    /**
     * Replaces the source list's contents in place. It neither notifies nor filters. The display
     * changes only while filterdata is still the same list object; otherwise the caller must
     * re-run the filter and notify.
     */
    public void addItem(List<referrallist> data) {
        orignaldata.clear();
        orignaldata.addAll(data);
    }


    /**
     * Returns the displayed list itself, not a copy, so changes to it affect the adapter.
     */
    public List<referrallist> getdata() {
        return filterdata;
    }

    /**
     * Collects selected leads in display order. Selected leads that the filter currently hides are
     * left out.
     */
    public List<referrallist> getCheckdata() {
        checkdata = new ArrayList<>();
        for (int i = 0; i < filterdata.size(); i++) {
            if (filterdata.get(i).getIsselect()) {
                checkdata.add(filterdata.get(i));
            }
        }
        return checkdata;
    }

    /**
     * Each call returns a new Filter. performFiltering runs on the Filter's worker thread and
     * publishResults on the main thread. A blank query with no status shows everything. A set
     * status keeps only leads with that status, compared after trimming and ignoring case. A
     * non-blank query must appear in the lead's search text.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A fresh result list is built each time, so orignaldata itself is never changed
                // by filtering.
                List<referrallist> filteredList = new ArrayList<>();
                String charString = constraint.toString();
                // Fast path: an empty query and no status filter keep every lead in its original
                // order.
                if (charString.equalsIgnoreCase("") && Shared.searchleadstatus.equalsIgnoreCase("")) {
                    filteredList.addAll(orignaldata);
                } else {
                    for (referrallist datas : orignaldata) {
                        String allstring = datas.getSearchText();
                        // Without a status filter, a query of only spaces still keeps every lead.
                        if (Shared.searchleadstatus.equalsIgnoreCase("")) {
                            if (charString.trim().equalsIgnoreCase("")) {

                                filteredList.add(datas);
                            } else {

                                // This match ignores case on both sides. For example, query "
                                // Smith " becomes "smith" and matches search text containing
                                // "SMITH".
                                if (allstring.toLowerCase().contains(charString.toLowerCase().trim())) {
                                    filteredList.add(datas);
                                }

                            }
                        } else {
                            // Both sides are trimmed and lowercased, so status "New " matches a
                            // filter of "new".
                            if (datas.getLeadStatus().toLowerCase().trim().equalsIgnoreCase(Shared.searchleadstatus.toLowerCase().trim())) {
                                if (charString.trim().equalsIgnoreCase("")) {

                                    filteredList.add(datas);
                                } else {

                                    // In this branch only the query is lowercased, so the search
                                    // text must hold the query in lower case to match.
                                    if (allstring.contains(charString.toLowerCase().trim())) {
                                        filteredList.add(datas);
                                    }

                                }
                            }
                        }

                    }
                }
                // The list is handed over through FilterResults.values and cast back in
                // publishResults.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A new list replaces filterdata, cutting it off from orignaldata. From now on
                // addItem no longer changes the displayed rows until the filter runs again.
                filterdata = new ArrayList<>();
                filterdata.addAll((List<referrallist>) results.values);
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Builds one lowercase text from a lead's visible fields: status, appointment or ETA text,
     * creation date, brand, contact or chat name, referral name, and each active non-doc_upload
     * attribute rendered by getAttributeString. A null lead gives "".
     */
    private String getAllString(referrallist all) {
        String allstring = "";
        if (all != null) {

            allstring = allstring + all.getLeadStatus()+" ";

            // This mirrors the card's date logic, but the request date here uses changedateformat
            // and shows the date only.
            if (all.getServiceappointments().size() > 0) {

                allstring  = allstring +"Appointment";
                allstring = allstring + Shared.changedateformat(all.getServiceappointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm")+" ";
            } else {
                allstring = allstring +"ETA"+" ";
                if (all.getLeadEta() != null) {
                    allstring = allstring  + Shared.changedateformat(all.getLeadEta(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")+" ";
                } else {
                    allstring = allstring + "Updating soon"+" ";
                }

            }
            allstring = allstring + Shared.changedateformat(all.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy")+" ";

            allstring = allstring + all.getBrandName()+" ";

            // The same name fallback as the contact line, so searching by chat name works for
            // leads with no contact name.
            if (all.getPrimaryContactFirstName().equalsIgnoreCase("")&&all.getPrimaryContactLastName().equalsIgnoreCase("")){
                allstring=  allstring + Shared.getString("chatname_" + all.getSkypeId())+" ";
            }else {
                allstring=  allstring + all.getPrimaryContactFirstName() + " " + all.getPrimaryContactLastName() +" ";
            }

            if (all.getReferralname() != null) {
                allstring=  allstring + all.getReferralname() +" ";
            }

            if (all.getBrandName() != null) {
                if (!all.getBrandName().equalsIgnoreCase("")) {
                    allstring=  allstring + all.getBrandName()+" ";
                }
            }



            if (all.getService_requested() != null) {
                if (all.getService_requested().size() > 0) {
                    if (all.getService_requested().get(0).getAttributes() != null) {
                        if (all.getService_requested().get(0).getAttributes().size() > 0) {
                            // As a side effect this replaces the shared servicerequestattribute
                            // field with an empty list, which is never filled here.
                            servicerequestattribute = new ArrayList<>();

                            for (int i = 0; i < all.getService_requested().get(0).getAttributes().size(); i++) {
                                if (!all.getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                                    if (all.getService_requested().get(0).getAttributes().get(i).getIs_active()!=null){
                                        if (all.getService_requested().get(0).getAttributes().get(i).getIs_active()==1){
                                            allstring=  allstring + getAttributeString(all.getService_requested().get(0).getAttributes().get(i))+" ";
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // Lowercasing the whole result lets callers match case-insensitively by lowercasing only
        // the query.
        return allstring.toLowerCase();
    }

    /**
     * Renders one attribute as its label followed by its value. Booking values show the end
     * date-time. A "1" becomes "Yes" and a "0" becomes "No"; other values are kept as they are. A
     * null or empty value leaves only the label. For example, label "Parking" with value "1" gives
     * "Parking Yes ".
     */
    private String getAttributeString(ServiceRequestAttribute serviceAttribute) {
        String allstring = "";
        allstring = allstring + serviceAttribute.getAttributeLabel() + " ";
        if (serviceAttribute.getFieldValue() != null) {
            if(!serviceAttribute.getFieldValue().equalsIgnoreCase("")) {
            // Only single_booking, multiple_booking and specific_staff_booking get date handling.
            // Any other field type goes to the yes/no branch.
            if (serviceAttribute.getFieldType().equalsIgnoreCase("single_booking") || serviceAttribute.getFieldType().equalsIgnoreCase("multiple_booking") || serviceAttribute.getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                String datetime = serviceAttribute.getFieldValue();
                // The literal "||", a booking with no times, is kept unchanged instead of being
                // parsed.
                if (datetime.equalsIgnoreCase("||")){
                    allstring = allstring + datetime+" ";
                }else if (datetime.contains("|")){
                    String[] datelist = datetime.split("\\|");
                    // Only the second piece is reformatted into dd MMM yyyy HH:mm, so "S|E" shows
                    // E.
                    if (datelist != null) {
                        // booking values hold "start|end" date-times
                        allstring = allstring + Shared.changedateformat(datelist[1], "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm")+" ";
                    }else{
                        allstring = allstring + datetime+" ";
                    }
                }else{
                    allstring = allstring + datetime+" ";
                }
            }else {

                // The match ignores case, but "1" and "0" have no case, so only those exact
                // strings become Yes or No.
                if (serviceAttribute.getFieldValue().equalsIgnoreCase("1")) {
                    allstring = allstring + "Yes"+" ";
                } else if (serviceAttribute.getFieldValue().equalsIgnoreCase("0")) {
                    allstring = allstring + "No"+" ";
                } else {
                    allstring = allstring + serviceAttribute.getFieldValue()+" ";
                }
            }
            }
        }
        return allstring;
    }



    /**
     * Shows the number, with the name on the line above when the name is non-empty. The call
     * button uses ACTION_DIAL, which opens the dialer with the number filled in rather than
     * placing the call.
     */
    private void showcallalert(String name,String contact) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_call);

        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btncall = (AppCompatButton) dialog.findViewById(R.id.btncall);


        AppCompatTextView tvmsg = (AppCompatTextView) dialog.findViewById(R.id.tvmsg);
        if(name.equalsIgnoreCase("")){
            tvmsg.setText(contact);
        }else{
            tvmsg.setText(name+"\n"+contact);
        }

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + contact));
                mContext.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The argument is not used. The chain that follows reads the lead from Shared.selectlead,
     * which the trip click handler set.
     */
    private void StartTrip( referrallist selectlead) {
        call_GetSchoolRoutes();
    }
    /**
     * Fetches the routes for the stored "schoolId" and then always moves on to the staff check,
     * even after a failure or a non-200 code. In those cases the list stays empty, which the check
     * treats as "no routes". NewRegister calls this again after registering a route.
     */
    private void call_GetSchoolRoutes() {
        // The list is reset before the call so the check never sees an earlier fetch's routes.
        routeResponseList = new ArrayList<>();
        startProDialog();
        String schoolid = Shared.getString("schoolId");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<RouteResponse>> call = apiService.GetSchoolRoutes(schoolid);
        call.enqueue(new Callback<List<RouteResponse>>() {
            @Override
            public void onResponse(Call<List<RouteResponse>> call, Response<List<RouteResponse>> response) {
                if (response.code() == 200) {
                    routeResponseList = response.body();
                }
                checkStaffRouteAvailabel();

            }

            @Override
            public void onFailure(Call<List<RouteResponse>> call, Throwable t) {
                checkStaffRouteAvailabel();
            }
        });
    }




    private void checkStaffRouteAvailabel() {
        // The spinner started by call_GetSchoolRoutes is hidden here, before either branch may
        // start it again.
        stopProDialog();
        String userid = Shared.getString("appuserId");
        String roleid = Shared.getString("approleId");

        // shared_with is a comma-separated list of user ids that is merged into the staff list
        // below.
        String shared_with = Shared.selectlead.getSharedWith();


        Boolean is_availabel = false;
        List<RouteResponse> checklist = new ArrayList<>();

        // The staff list starts with the co-owner, the owner and the Skype id, in that order.
        // Shared ids equal (ignoring case) to any of these three are skipped. For example, owner
        // "7", co-owner "9", Skype "12" and shared_with "9,15" give [9, 7, 12, 15].
        List<String> checkstafflist = new ArrayList<>();
        checkstafflist.add(Shared.selectlead.getLeadCoOwner());
        checkstafflist.add(Shared.selectlead.getLeadOwner());
        checkstafflist.add(Shared.selectlead.getSkypeId());



        if (shared_with != null) {
            if (!shared_with.equals("")) {
                String sharewithlist[] = shared_with.split(",");
                for (int j = 0; j < sharewithlist.length; j++) {
                    String add = "" + sharewithlist[j];
                    if (Shared.selectlead.getLeadCoOwner().equalsIgnoreCase(add)||Shared.selectlead.getLeadOwner().equalsIgnoreCase(add)||Shared.selectlead.getSkypeId().equalsIgnoreCase(add)){

                    }else {
                        checkstafflist.add(sharewithlist[j]);
                    }
                }
            }
        }


        if (routeResponseList.size() > 0) {
            RouteResponse cur_route = null;

            // A user counts as lead staff when in the staff list or in Shared.notificationuser
            // (see CheckInLead). This decides between reopening or creating the user's own route
            // and choosing another staff member's route.
            Boolean is_lead = CheckInLead(checkstafflist, userid);


            // Only routes whose lead part equals the selected lead's id are considered. Routes of
            // other leads are skipped.
            for (int i = 0; i < routeResponseList.size(); i++) {


                // vehicle number is "<leadId>_<userId>"
                String[] checkrouter = routeResponseList.get(i).getVehicleNumber().split("_");
                // For example, "42_7" gives lead id "42" and user id "7".
                String allocatedrouter = checkrouter[0];
                String allocateduser = checkrouter[1];



                // Reset for each route so a match on an earlier route does not carry over.
                is_availabel = false;

                if (Shared.selectlead.getId().toString().equalsIgnoreCase(allocatedrouter)) {

                    // A user who is not lead staff collects every route of this lead that belongs
                    // to any staff member in the list.
                    if (!is_lead) {
                        for (int l = 0; l < checkstafflist.size(); l++) {
                            if (checkstafflist.get(l).toString().equalsIgnoreCase(allocateduser)) {
                                is_availabel = true;
                                break;
                            }
                        }
                    } else {
                        // A lead staff user takes only the route registered under their own user
                        // id, and the loop stops at the first one found.
                        if (userid.equalsIgnoreCase(allocateduser)) {
                            cur_route = routeResponseList.get(i);
                            is_availabel = true;
                        }
                    }

                    if (is_availabel) {
                        if (is_lead) {
                            break;
                        } else {
                            checklist.add(routeResponseList.get(i));
                        }
                    }
                }
            }


            // For lead staff without a route of their own, NewRegister creates one and fetches
            // again, and the next pass finds it as cur_route. With a route, its lead id and route
            // id are saved and its stops are loaded.
            if (is_lead) {
                if (cur_route == null) {
                    NewRegister();
                } else {
                    // "runningroute" holds the lead id that the trip icons compare against, and
                    // "routestopid" holds the route id that getRouteStops reads.
                    Shared.setString("runningroute", "" + Shared.selectlead.getId());
                    Shared.setString("routestopid", cur_route.getID());

                    getRouteStops();
                }
            } else {
                // The staff routes are passed to StaffUserList through Shared.leadroutestaff. With
                // none found, only a toast is shown.
                if (checklist.size() != 0) {
                    Shared.leadroutestaff = checklist;
                    Intent intent = new Intent(mContext, StaffUserList.class);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            boolean isdirector = false;

            // With no routes at all, lead staff register a first route, and everyone else just
            // gets the toast.
            if (CheckInLead(checkstafflist, userid)) {
                NewRegister();
            } else {
                stopProDialog();
                Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * The spinner stays visible through the background POST. onPostExecute either hides it or
     * keeps it up while the routes are fetched again.
     */
    public void NewRegister() {
        startProDialog();
        // On API 11 and later the task runs on the shared thread pool, so other AsyncTasks do not
        // hold it up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new posttriplocationService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new posttriplocationService().execute();
        }
    }

    /**
     * POSTs the route registration JSON in the background and checks the HTTP status on the main
     * thread. GET, POST and DELETE are plain int codes for makeServiceCall.
     */
    class posttriplocationService extends AsyncTask<Void, Void, Void> {
        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;
        /**
         * Stays 0 when the request throws before a status is read, and 0 is handled like any other
         * failed status.
         */
        private int responseCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The response body is not used. Only the status code that makeServiceCall stores
                // matters.
                String jsonStr = makeServiceCall("https://tracking.example/SchoolLineService/api/VehicleRoute/Add", POST, null, getRegisterParam().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Status 200 fetches the routes again so the check can find the route just created.
            // Any other status hides the spinner and stops the chain.
            if (responseCode == 200) {
                call_GetSchoolRoutes();
            } else {
                stopProDialog();
            }
        }

        /**
         * Sends one request and returns the response body as text. Any exception instead returns
         * the exception's simple class name, for example "UnknownHostException", and leaves
         * responseCode unchanged. The client is shut down in finally, so each call uses a new one.
         */
        public String makeServiceCall(String posturl, int method, List<NameValuePair> params, String strparam) {
            String response = null;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                // http client
                HttpResponse httpResponse = null;

                // The header is the stored token type, a space, then the access token. For
                // example, type "T" and token "X" give "T X".
                routetoken = Shared.getString("token_type")+" "+ Shared.getString("access_token");
                // Checking http request method type
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(posturl);
                    httpPost.setHeader("Authorization", routetoken);
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (strparam != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new StringEntity(strparam, "UTF-8"));
                    }
                    // With both params and strparam null, the POST goes out without a body or
                    // Content-Type header.
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    // appending params to url
                    if (params != null) {
                        // GET adds the form-encoded params after a "?". DELETE, below, appends
                        // them straight onto the URL with no separator.
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        posturl += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(posturl);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    // appending params to url
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        posturl += paramString;
                    }
                    HttpDelete httpDel = new HttpDelete(posturl);
                    httpResponse = httpClient.execute(httpDel);
                }
                // A status is recorded only after a response arrives. Any exception skips this and
                // leaves responseCode at its last value.
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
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
                // The connection manager is shut down even when the request fails.
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }
    }

    /**
     * Builds the route registration body for Shared.selectlead: one pickup route with a single
     * stop at the lead. The route is named after the signed-in user and its vehicle number ties it
     * to the lead and user. A JSONException is printed and whatever was filled in so far is still
     * returned.
     */
    public JSONObject getRegisterParam() {

        String address = "";
        if (!Shared.selectlead.getLeadStreet().equalsIgnoreCase(""))
            address = address + Shared.selectlead.getLeadStreet() + " ";

        if (!Shared.selectlead.getLeadCity().equalsIgnoreCase(""))
            address = address + Shared.selectlead.getLeadCity() + " ";

        if (!Shared.selectlead.getLeadState().equalsIgnoreCase(""))
            address = address + Shared.selectlead.getLeadState() + " ";

        if (!Shared.selectlead.getLeadCountry().equalsIgnoreCase(""))
            address = address + Shared.selectlead.getLeadCountry() + " ";

        // When all four address parts are empty, the stop name becomes "NA".
        if (address.trim().equalsIgnoreCase(""))
            address = address + "NA";


        JSONObject param = new JSONObject();


        // Uses the "<leadId>_<userId>" format that the route check splits, so this route is later
        // found as the user's own. For example, lead 42 and user 7 give "42_7".
        String vechicalnumber = Shared.selectlead.getId() + "_" + Shared.getString("appuserId");
        String pickupwarden = "YOUR_WARDEN_ID";
        String dropwarden = "YOUR_WARDEN_ID";

        try {
            String routename = Shared.getString("FirstName") + " " + Shared.getString("LastName");
            // The server-side user name joins the lead id and the stored app user name with "_".
            String drivername = Shared.selectlead.getId() + "_" + Shared.getString("appuserName");
            String leademail = Shared.selectlead.getPersonalEmailId();
            String leadmobileno = Shared.selectlead.getMobileNumber();
            String staffpassword = Shared.getString("password");

            param.put("CurrentlyLoggedIn", false);
            param.put("DropCapacity", 0);
            param.put("DropDriverImage", "");
            // The driver name fields carry the lead's email and the vehicle colour fields carry
            // the lead's mobile number.
            param.put("DropDriverName", leademail);
            param.put("DropVehicleColour", leadmobileno);
            param.put("DropVehicleImage", "");
            param.put("DropVehicleModelBrand", "");
            param.put("DropVehicleNumber", "" + "" + "NA");
            param.put("DropWarden", "" + "" + dropwarden);
            param.put("ID", "");
            param.put("IsActive", true);
            param.put("Password", staffpassword);
            param.put("PickupDriverImage", "");
            param.put("PickupDriverName", leademail);
            param.put("PickupVehicleColour", leadmobileno);
            param.put("PickupVehicleImage", "");
            param.put("PickupVehicleModelBrand", "");
            param.put("PickupVehicleNumber", "NA");
            param.put("PickupWarden", pickupwarden);
            param.put("RouteName", routename);
            JSONArray routearray = new JSONArray();
            JSONObject routeobj = new JSONObject();
            routeobj.put("Deleted", false);
            routeobj.put("DropTime", "");
            routeobj.put("Id", "");
            routeobj.put("IsActive", true);
            Location gpsLocation = null;

            // A latitude of exactly 0 counts as no coordinates, and the longitude is not checked.
            // The device's last known fix comes next, then a fixed coordinate pair.
            if (Shared.selectlead.getLattitude() != 0) {
                routeobj.put("Latitude", "" + Shared.selectlead.getLattitude());
                routeobj.put("Longitude", "" + Shared.selectlead.getLongitude());
            } else {
                gpsLocation = getLocation();
                if (gpsLocation != null) {
                    routeobj.put("Latitude", "" + gpsLocation.getLatitude());
                    routeobj.put("Longitude", "" + gpsLocation.getLongitude());
                } else {
                    routeobj.put("Latitude", "" + "-33.6913618");
                    routeobj.put("Longitude", "" + "150.88005350000003");
                }
            }


            // The single stop has fixed timing values, a stop order of 0 and an empty student
            // list.
            routeobj.put("PickTime", "12:00");
            routeobj.put("ReadinessTime", "5");
            routeobj.put("RouteId", "");
            routeobj.put("RouteStudents", new JSONArray());
            routeobj.put("StopDisplayName", "" + address);
            routeobj.put("StopOrder", 0);
            routearray.put(routeobj);
            param.put("RouteStops", routearray);
            param.put("RouteType", "Pickup");
            param.put("SchoolId", "YOUR_SCHOOL_ID");
            param.put("UserName", drivername);
            param.put("VehicleNumber", "" + vechicalnumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return param;
    }

    /**
     * Hides the spinner, sets "userlogin" to true and opens the trip map screen.
     */
    private void goOnMap() {
        stopProDialog();

        Shared.setBoolean("userlogin", true);
        Intent intent = new Intent(mContext, TripLoggerHomeScreen.class);
        mContext.startActivity(intent);

    }



    /**
     * Returns a cached fix without asking for a new one. GPS comes first, then the passive
     * provider. It returns null when either location permission is missing, when no
     * LocationManager exists, or when neither provider has a cached fix.
     */
    public Location getLocation() {
        LocationManager mLocationManager = (LocationManager) mContext.
                getSystemService(Context.LOCATION_SERVICE);

        if (mLocationManager != null) {
            // Both fine and coarse permission must be granted. Missing either one gives null, and
            // the caller then uses its fixed coordinates.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location l = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (l != null)
                return l;
            else
                return mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } else {
            return null;
        }
    }



    /**
     * Loads the stops of the route id saved under "routestopid". On success the body is stored as
     * Gson JSON and the trip map opens. A 409 or a failure hides the spinner.
     */
    private void getRouteStops() {

        String routestopid = Shared.getString("routestopid");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<routedetails> call2 = apiService.getroutestop(routestopid);
        call2.enqueue(new Callback<routedetails>() {
            @Override
            public void onResponse(Call<routedetails> call, Response<routedetails> response) {
                if (response.code() == 200) {
                    if (response.isSuccessful()) {
                        // The stops are saved under the lead id followed by "routeresponse". For
                        // example, lead 42 uses the key "42routeresponse".
                        String routestop = new Gson().toJson(response.body());
                        Shared.setString(Shared.selectlead.getId()+"routeresponse", routestop);
                        goOnMap();
                    }
                } else if (response.code() == 409) {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<routedetails> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * True when userid matches, ignoring case, any id in the staff list or the user id of any
     * entry in Shared.notificationuser. A null notificationuser list counts as no match.
     */
    private Boolean CheckInLead(List<String> checkstafflist, String userid) {
        Boolean is_crm = false;


        for (int l = 0; l < checkstafflist.size(); l++) {
            if (checkstafflist.get(l).toString().equalsIgnoreCase(userid)) {
                is_crm = true;
                break;
            }
        }


        // notificationuser is checked only when the staff list gave no match.
        if(!is_crm) {
            if (Shared.notificationuser != null) {
                for (int j = 0; j < Shared.notificationuser.size(); j++) {
                    if (Shared.notificationuser.get(j).getUserId().toString().equalsIgnoreCase(userid)) {
                        is_crm = true;
                        break;
                    }
                }

            }
        }
        return is_crm;
    }



    /**
     * Asks the report service for the lead's earlier reports. A non-empty result is stored in
     * Shared.leadreportdata and the user picks a previous or new report. An empty or null body, or
     * a non-200 code, goes straight to a new report. A network failure only hides the spinner.
     */
    private void CheckReport( referrallist selectlead) {
        // Cleared first so the report screens never see an earlier lead's reports.
        Shared.leadreportdata=null;
        String leadid = ""+selectlead.getId();
        startProDialog();
        String userid = Shared.getString("appuserId");
        // The lead id is passed as both of the last two request arguments.
        String cur_leadid = ""+leadid;
        String appername = ""+leadid;
        ApiInterface reportService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<ReportDataResponse>> call2 = reportService.getsdmreport("YOUR_API_KEY","api/v1/sdm_report", userid, "YOUR_SCHOOL_ID", cur_leadid,appername);
        call2.enqueue(new Callback<List<ReportDataResponse>>() {
            @Override
            public void onResponse(Call<List<ReportDataResponse>> call, Response<List<ReportDataResponse>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            Shared.leadreportdata = response.body();
                            chooseReportType(selectlead);
                        } else {
                            StartnewReport(selectlead);
                        }
                    } else {
                        StartnewReport(selectlead);
                    }
                } else {
                    StartnewReport(selectlead);
                }
            }

            @Override
            public void onFailure(Call<List<ReportDataResponse>> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * Both report screens receive the lead only through Shared.selectreferraldata.
     */
    private void StartPreviousReport(referrallist selectlead) {
        Shared.selectreferraldata = selectlead;
        Intent intent = new Intent(mContext, PreviousReport.class);
        mContext.startActivity(intent);
    }

    private void StartnewReport(referrallist selectlead) {
        Shared.selectreferraldata = selectlead;
        Intent intent = new Intent(mContext, AdminReport.class);
        mContext.startActivity(intent);
    }

    /**
     * Non-cancellable chooser: btn_type0 opens the previous-report screen, btn_type1 starts a new
     * report, and cancel only closes the dialog.
     */
    public void chooseReportType(referrallist selectlead) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.reporttypealert);

        AppCompatButton btncancel, btn_type0, btn_type1;
        btncancel = dialog.findViewById(R.id.btncancel);
        btn_type0 = dialog.findViewById(R.id.btn_type0);
        btn_type1 = dialog.findViewById(R.id.btn_type1);
        btn_type0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPreviousReport(selectlead);
                dialog.dismiss();
            }
        });
        btn_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartnewReport(selectlead);
                dialog.dismiss();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Keeps an attribute only when the catalog item with id itemid lists an attribute with the
     * same id whose AttributeHelpText1 is not "Button". Attributes the catalog item does not list
     * are dropped. For example, attributes with ids 5 and 6, where the catalog lists 5 as "Text"
     * and 6 as "Button", give only attribute 5. A null catalog keeps every attribute.
     */
    private List<ServiceRequestAttribute> getAttributeItem(List<ServiceRequestAttribute> servicecustomAttribute, Integer itemid) {
        cur_serviceRequestAttributes = new ArrayList<>();
        if (Shared.CatalogMenuListWithAttibute != null) {
            for (int i = 0; i < servicecustomAttribute.size(); i++) {
                for (int j = 0; j < Shared.CatalogMenuListWithAttibute.size(); j++) {
                    // Every catalog entry with a matching id is searched, so an item listed twice
                    // in the catalog adds its attributes twice.
                    if (itemid.equals(Shared.CatalogMenuListWithAttibute.get(j).getId())) {
                        for (int a = 0; a < Shared.CatalogMenuListWithAttibute.get(j).getAttributes().size(); a++) {
                            if (servicecustomAttribute.get(i).getAttributeId().equals(Shared.CatalogMenuListWithAttibute.get(j).getAttributes().get(a).getId())) {
                                // The help-text check ignores case.
                                if (!Shared.CatalogMenuListWithAttibute.get(j).getAttributes().get(a).getAttributeHelpText1().equalsIgnoreCase("Button")) {
                                    cur_serviceRequestAttributes.add(servicecustomAttribute.get(i));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without a loaded catalog the attributes pass through unfiltered, in their original
            // order.
            cur_serviceRequestAttributes.addAll(servicecustomAttribute);
        }
        return cur_serviceRequestAttributes;
    }


    /**
     * Joins the chat names of non-client participants with ", ". For example, staff 3, client 8
     * and staff 5 give the names stored under "chatname_3" and "chatname_5". A null or empty list
     * gives "".
     */
    private String getuserName(List<participants> participants) {
        String  usernames = "";
        if (participants!=null){
            if (participants.size()>0){
                for (int i=0;i<participants.size();i++){
                    if (!participants.get(i).getParticipantType().equalsIgnoreCase("client")){
                        // The separator depends on the text built so far. If the first lookup
                        // returns "", the next name is added without a leading ", ".
                        if (usernames.equalsIgnoreCase("")){
                            usernames = Shared.getString("chatname_"+participants.get(i).getParticipantId());
                        }else{
                            usernames = usernames+", "+Shared.getString("chatname_"+participants.get(i).getParticipantId());
                        }
                    }
                }
            }
        }

        return usernames;
    }

}
