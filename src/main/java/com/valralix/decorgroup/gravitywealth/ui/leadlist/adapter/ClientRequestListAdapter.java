/*
 * Binds each leaddata into a card showing brand, id, address, status, appointment or ETA, request
 * date, an unread-note badge, nested attribute and attachment lists, and quote, invoice and rating
 * icons. Taps store the lead in static Shared fields and then open another screen, show a toast,
 * or pass "AddAttachment" or "deleteattachment" to the host listener. The trip icon chains calls:
 * it fetches routes and keeps those tied to the lead, and for a single match fetches users and
 * then staff to cache names before GetTripID opens tracking. The report icon fetches reports and
 * may show a choice dialog. One ProgressDialog field spans these asynchronous steps.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.RouteResponse;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.leadchat;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.ClientLeadDocList;
import com.valralix.decorgroup.gravitywealth.ui.leaddoclist.adapter.LeadAttachmentListAdapter;
import com.valralix.decorgroup.signature.PreviousReport;
import com.valralix.decorgroup.valralix.support.Domain;
import com.valralix.decorgroup.valralix.ui.dashboard.client.RatingFormList;
import com.valralix.decorgroup.valralix.ui.dashboard.client.adapter.ClientItemAdapter;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.RouteStaffDetails;
import com.valralix.decorgroup.valralix.ui.triplogger.StaffUserList;
import com.valralix.decorgroup.valralix.ui.triplogger.TrakingRoute;
import com.valralix.decorgroup.valralix.ui.webattechfile.Invoice_Quoation_Doc;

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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fields after data, mContext and listener are working state shared by every row.
 * onBindViewHolder and the trip chain overwrite them on each call, so they reflect the last row
 * bound or the last request made, not any particular row.
 */
public class ClientRequestListAdapter extends RecyclerView.Adapter<ClientRequestListAdapter.ViewHolder> {
    List<CatalogResponse> datalist;
    /**
     * Backing list, held by reference and not copied. addItem clears and refills this same
     * instance, so the list the caller passed in changes too.
     */
    List<leaddata> data;
    Context mContext;
    ApiInterface apiService;
    LinearLayoutManager linearLayoutManager;
    ClientItemAdapter clientItemAdapter;
    List<attachment> lead_attachmentList;
    List<attachment> lead_all_attachmentList;
    LinearLayoutManager llm_lead_attachment;
    LeadAttachmentListAdapter leadAttachmentListAdapter;
    List<ServiceRequestAttribute> servicerequestattribute;
    List<ServiceRequestAttribute> filter_servicerequestattribute;
    List<ServiceRequestAttribute> cur_serviceRequestAttributes;
    /**
     * Address text built in onBindViewHolder. Because it is a field, each bind must reset it
     * before appending.
     */
    String address = "";
    /**
     * Routes from GetSchoolRoutes. It is reset to an empty list before each request, so a failed
     * or non-200 call reaches checkStaffRouteAvailabel with nothing to match.
     */
    List<RouteResponse> routeResponseList;
    /**
     * The users and staff replies are kept in these lists, but the chain passes names to later
     * steps only through the "chatname_" keys in Shared.
     */
    List<schoolusers> userlist;
    List<staffdetails> StaffList;
    List<RouteStaffDetails> routeStaffDetailsList;
    /**
     * Route id and staff name are chosen by setStaffList and read later by GetTripID, both when it
     * builds its request and when it opens the tracking screen.
     */
    String route_id = "";
    String staff_name = "";
    /**
     * Created lazily by startProDialog and reused for every later request, so there is at most one
     * such dialog per adapter.
     */
    ProgressDialog progressDialog;

    /**
     * Host callback that receives row events tagged "AddAttachment" or "deleteattachment"; the
     * host decides what those do.
     */
    listitemclickwitheventlistener listener;

    /**
     * Keeps the given list itself, so later changes the caller makes show up after a notify call.
     */
    public ClientRequestListAdapter(Context mContext, List<leaddata> data, listitemclickwitheventlistener listener) {
        this.data = data;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself when it lays the
        // row out.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_clientleadlist, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An empty brand name shows a dash instead of a blank field; tv_brand_name applies the
        // same rule further down.
        if (data.get(position).getBrandName().equalsIgnoreCase("")) {
            holder.tvname.setText("-");
        } else {
            holder.tvname.setText(data.get(position).getBrandName());
        }

        // The lead id is shown with a hash prefix, so id 42 appears as "#42".
        holder.tv_invoice_name.setText("#" + data.get(position).getId());

        // This reset is needed because address is shared by all rows; without it, the previous
        // row's text would prefix this one. Each non-empty part is appended with a trailing space,
        // so street "S", an empty city and country "C" give "S C ".
        address = "";
        if (!data.get(position).getLeadStreet().equalsIgnoreCase("")) {
            address = data.get(position).getLeadStreet() + " ";
        }
        if (!data.get(position).getLeadCity().equalsIgnoreCase("")) {
            address = address + data.get(position).getLeadCity() + " ";
        }
        if (!data.get(position).getLeadCountry().equalsIgnoreCase("")) {
            address = address + data.get(position).getLeadCountry() + " ";
        }

        // Trimming catches the case where all three parts were empty, which shows "Address : - "
        // instead of a bare label.
        if (address.trim().equalsIgnoreCase("")) {
            holder.tv_address.setText("Address : - ");
        } else {
            holder.tv_address.setText("Address : " + address);
        }

        holder.tvstatus.setText(data.get(position).getLeadStatus());

        // The same status text goes to two views in the row layout.
        holder.tv_lead_status.setText(data.get(position).getLeadStatus());
        String eta = "";
        // A lead with any service appointment shows the first appointment's visit time with hour
        // and minute. Otherwise the lead ETA is shown as a date only, or "Updating soon" when no
        // ETA was sent. Both inputs are parsed as yyyy-MM-dd HH:mm:ss.
        if (data.get(position).getServiceappointments().size() > 0) {
            holder.tv_etalable.setText("Appointment");
            eta = Shared.changedateformat(data.get(position).getServiceappointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
            holder.tv_etadate.setText(eta);
        } else {
            holder.tv_etalable.setText("ETA");
            if (data.get(position).getLeadEta() != null) {
                eta = Shared.changedateformat(data.get(position).getLeadEta(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy");
                holder.tv_etadate.setText(eta);
            } else {
                holder.tv_etadate.setText("Updating soon");
            }
        }
        // The creation time goes through the GMT variant of the formatter, unlike the appointment
        // and ETA values above.
        String rdate = Shared.changedateformatGMT(data.get(position).getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy HH:mm");
        holder.tv_requesteddate.setText(rdate);

        if (data.get(position).getBrandName().equalsIgnoreCase("")) {
            holder.tv_brand_name.setText("-");
        } else {
            holder.tv_brand_name.setText(data.get(position).getBrandName());
        }

        holder.img_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckReport(data.get(position));
            }
        });

        holder.img_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list replaces Shared.leadattachments on every tap, so a lead without
                // attachments never shows the previous lead's files. It copies the first status
                // document's attachments, which by now include any entries checkdocavailable added
                // during binding.
                Shared.leadattachments = new ArrayList<>();
                if (data.get(position).getStatus_docs() != null) {
                    if (data.get(position).getStatus_docs().size() > 0) {
                        if (data.get(position).getStatus_docs().get(0).getAttachments() != null) {
                            if (data.get(position).getStatus_docs().get(0).getAttachments().size() > 0) {
                                Shared.leadattachments.addAll(data.get(position).getStatus_docs().get(0).getAttachments());
                            }
                        }
                    }
                }
                // Shared.appleaddata is set before startActivity so it already holds this lead
                // when the next screen starts.
                Shared.appleaddata = data.get(position);
                Intent i = new Intent(mContext, ClientLeadDocList.class);
                // Extras are built with "" + value, so a null field arrives as the text "null"
                // rather than as a missing extra.
                i.putExtra("leadid", "" + data.get(position).getId());
                i.putExtra("lead_owner", "" + data.get(position).getLeadOwner());
                i.putExtra("lead_co_owner", "" + data.get(position).getLeadCoOwner());
                i.putExtra("skype_id", "" + data.get(position).getSkypeId());
                i.putExtra("lead_status", "" + data.get(position).getLeadStatus());
                mContext.startActivity(i);
            }
        });

        // The badge stays hidden unless the first status document has a non-empty notes list with
        // at least one qualifying note. Every failing check hides the badge explicitly because a
        // recycled holder may still show a count from another row.
        if (data.get(position).getStatus_docs() != null) {
            if (data.get(position).getStatus_docs().size() > 0) {
                if (data.get(position).getStatus_docs().get(0).getNotes() != null) {
                    if (data.get(position).getStatus_docs().get(0).getNotes().size() > 0) {
                        String userId = Shared.getString("appuserId");
                        // Count unread notes written by someone other than the current user
                        int messagecount = 0;
                        for (int i = 0; i < data.get(position).getStatus_docs().get(0).getNotes().size(); i++) {
                            if (data.get(position).getStatus_docs().get(0).getNotes().get(i).getIsRead() == 0) {
                                // The author is compared with appuserId ignoring case. For
                                // example, three notes of which two are unread, with one of those
                                // two written by the user, give a badge of 1.
                                if (!data.get(position).getStatus_docs().get(0).getNotes().get(i).getCreatedBy().equalsIgnoreCase(userId)) {
                                    messagecount = messagecount + 1;
                                }
                            }
                        }
                        if (messagecount != 0) {
                            holder.tv_msgcount.setVisibility(View.VISIBLE);
                            holder.tv_msgcount.setText("" + messagecount);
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
        } else {
            holder.tv_msgcount.setVisibility(View.GONE);
        }

        // Chat opens only when the first status document exists and has a notes list, even an
        // empty one. Every other case shows the toast instead.
        holder.img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.get(position).getStatus_docs() != null) {
                    if (data.get(position).getStatus_docs().size() > 0) {
                        if (data.get(position).getStatus_docs().get(0).getNotes() != null) {
                            // Shared.tomessage is cleared and the lead is stored before the chat
                            // screen starts.
                            Shared.tomessage = "";
                            Shared.appleaddata = data.get(position);
                            Intent i = new Intent(mContext, leadchat.class);
                            // sd_id is the id of the first status document, the same one whose
                            // notes fed the badge.
                            i.putExtra("sd_id", "" + data.get(position).getStatus_docs().get(0).getId());
                            i.putExtra("lead_id", "" + data.get(position).getId());
                            i.putExtra("lead_owner", "" + data.get(position).getLeadOwner());
                            i.putExtra("lead_co_owner", "" + data.get(position).getLeadCoOwner());
                            i.putExtra("skype_id", "" + data.get(position).getSkypeId());
                            mContext.startActivity(i);
                        } else {
                            Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
                }
            }
        });

        holder.img_add_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shared.appleaddata = data.get(position);
                // Adding files is left to the host through the listener, tagged "AddAttachment"
                // with this row's position.
                listener.onItemClick(v, position, "AddAttachment");
            }
        });

        // The displayed attribute list keeps only attributes of the first requested service whose
        // field type is not doc_upload and whose is_active is exactly 1; a null is_active is
        // skipped. doc_upload attributes go through checkdocavailable instead.
        if (data.get(position).getService_requested() != null) {
            servicerequestattribute = new ArrayList<>();
            if (data.get(position).getService_requested().size() > 0 && data.get(position).getService_requested().get(0).getAttributes() != null && data.get(position).getService_requested().get(0).getAttributes().size() > 0) {
                for (int i = 0; i < data.get(position).getService_requested().get(0).getAttributes().size(); i++) {
                    if (!data.get(position).getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                        if (data.get(position).getService_requested().get(0).getAttributes().get(i).getIs_active() != null) {
                            if (data.get(position).getService_requested().get(0).getAttributes().get(i).getIs_active() == 1) {
                                servicerequestattribute.add(data.get(position).getService_requested().get(0).getAttributes().get(i));
                            }
                        }
                    }
                }
                filter_servicerequestattribute = new ArrayList<>();
                // getAttributeItem then narrows the list against the catalog entry for this
                // service's scmItemId.
                filter_servicerequestattribute = getAttributeItem(servicerequestattribute, data.get(position).getService_requested().get(0).getScmItemId());
                // Taps on attribute items are ignored; the callback has no body.
                clientItemAdapter = new ClientItemAdapter(mContext, filter_servicerequestattribute, new customitemclicklistener() {
                    @Override
                    public void onItemClick(View v, int position) {

                    }
                });
                // A new layout manager is created on each bind because a RecyclerView
                // LayoutManager can be attached to only one RecyclerView at a time.
                linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_item.setLayoutManager(linearLayoutManager);
                holder.rv_item.setAdapter(clientItemAdapter);
            }
        }

        // This must run before the attachment list below is built, so that the attribute uploads
        // it appends show in rv_lead_attachemnt and switch on the attachment icon.
        checkdocavailable(data.get(position));

        // lead_attachmentList then refers to the status document's own attachment list, not a
        // copy, so the nested adapter shows the same entries checkdocavailable appended.
        lead_attachmentList = new ArrayList<>();
        if (data.get(position).getStatus_docs() != null) {
            if (data.get(position).getStatus_docs().size() > 0) {
                if (data.get(position).getStatus_docs().get(0).getAttachments().size() > 0) {
                    lead_attachmentList = data.get(position).getStatus_docs().get(0).getAttachments();
                    // The _a icon marks a lead with attachments and the _n icon one without. Every
                    // branch sets an icon so that recycled rows do not keep the old one.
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

        leadAttachmentListAdapter = new LeadAttachmentListAdapter(mContext, lead_attachmentList, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position passed on is the tapped attachment's index inside the nested list,
                // because this callback's parameter shadows the row position.
                listener.onItemClick(v, position, "deleteattachment");
            }
        });
        llm_lead_attachment = new LinearLayoutManager(mContext);
        llm_lead_attachment.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rv_lead_attachemnt.setLayoutManager(llm_lead_attachment);
        holder.rv_lead_attachemnt.setAdapter(leadAttachmentListAdapter);


        // A quote counts as approved when the first quote's isPaid equals 1; any other value shows
        // "Not Approved".
        if (data.get(position).getQuotes() != null) {
            if (data.get(position).getQuotes().size() > 0) {
                holder.img_quotation.setImageResource(R.drawable.ic_quotation_a);
                if (data.get(position).getQuotes().get(0).getIsPaid() == 1) {
                    holder.tv_quotes_status.setText("Quote\nApproved");
                } else {
                    holder.tv_quotes_status.setText("Quote\nNot Approved");
                }
            } else {
                holder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
                holder.tv_quotes_status.setText("Quote");
            }
        } else {
            holder.img_quotation.setImageResource(R.drawable.ic_quotation_n);
            holder.tv_quotes_status.setText("Quote");
        }

        // The invoice icon depends only on whether the invoice list is non-empty.
        if (data.get(position).getInvoices() != null) {
            if (data.get(position).getInvoices().size() > 0) {
                holder.img_invoice.setImageResource(R.drawable.ic_invoice_a);
            } else {
                holder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
            }
        } else {
            holder.img_invoice.setImageResource(R.drawable.ic_invoice_n);
        }

        holder.img_quotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With exactly one quote, Shared.downloadurl points at that quote's PDF receipt
                // and the id list stays empty. With several quotes, every quote id goes into
                // Shared.invoice_quotation_doclist and downloadurl keeps its earlier value. In
                // both cases the page listing all of the lead's quotes is stored for
                // Invoice_Quoation_Doc.
                if (data.get(position).getQuotes() != null) {
                    if (data.get(position).getQuotes().size() > 0) {
                        Shared.invoice_quotation_doclist = new ArrayList<>();
                        if (data.get(position).getQuotes().size() == 1) {
                            Shared.downloadurl = "http://api.example/index.php?abr=content/voucher_receipt/" + data.get(position).getQuotes().get(0).getId()+".pdf";
                        } else if (data.get(position).getQuotes().size() > 1) {
                            for (int i = 0; i < data.get(position).getQuotes().size(); i++) {
                                Shared.invoice_quotation_doclist.add("" + data.get(position).getQuotes().get(i).getId());
                            }
                        }
                        Shared.showshareoption = true;
                        Shared.setString("webURL", "http://api.example/index.php?abr=content/lead_quotes/" + data.get(position).getId());
                        Shared.setString("webPagetitle", "Quotations");
                        Shared.setString("webtitle", "Quotations");
                        Shared.appleaddata = data.get(position);
                        // The IsPaid extra comes from the first quote only.
                        int isPaid = data.get(position).getQuotes().get(0).getIsPaid();
                        Intent i = new Intent(mContext, Invoice_Quoation_Doc.class);
                        i.putExtra("IsPaid", isPaid);
                        mContext.startActivity(i);
                    } else {
                        // When the quote list is empty, the invoice ids are still collected into
                        // the shared list, but the only visible result is the toast.
                        Shared.invoice_quotation_doclist = new ArrayList<>();
                        if (data.get(position).getInvoices() != null) {
                            for (int i = 0; i < data.get(position).getInvoices().size(); i++) {
                                Shared.invoice_quotation_doclist.add("" + data.get(position).getInvoices().get(i).getId());
                            }
                        }
                        Toast.makeText(mContext, "Your quotation will be available soon.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Your quotation will be available soon.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        // Defaults are set first because a recycled holder may still show the previous row's
        // rating; the rated branch then overrides them.
        holder.img_rate.setImageResource(R.drawable.no_rate);
        holder.tv_rate.setText("Rate this\nService");

        if (data.get(position).getUserrating() != null && data.get(position).getUserrating().getRecords().size() > 0) {
            holder.tv_rate.setText("Your Rating");
            holder.img_rate.setImageResource(R.drawable.rate_green);

            // The first rating record's total picks the face: 4 is happy, 3 neutral, 2 sad and 1
            // sleeping. Any other total keeps the rate_green image set just above.
            if (data.get(position).getUserrating().getRecords().get(0).getRatingTotal() == 4) {
                holder.img_rate.setImageResource(R.drawable.sel_happy);
            } else if (data.get(position).getUserrating().getRecords().get(0).getRatingTotal() == 3) {
                holder.img_rate.setImageResource(R.drawable.sel_neutral);
            } else if (data.get(position).getUserrating().getRecords().get(0).getRatingTotal() == 2) {
                holder.img_rate.setImageResource(R.drawable.sel_sad);
            } else if (data.get(position).getUserrating().getRecords().get(0).getRatingTotal() == 1) {
                holder.img_rate.setImageResource(R.drawable.sel_sleeping);
            }
        }

        holder.img_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lead is stored first because checkStaffRouteAvailabel, which runs after the
                // network reply, reads the lead id from Shared.appleaddata.
                Shared.appleaddata = data.get(position);
                call_GetSchoolRoutes();
            }
        });

        holder.img_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RatingData is cleared before each open so that an unrated lead never carries the
                // previous lead's record into the form. It is set only when this lead has a
                // rating, which also switches the title.
                Shared.RatingData = null;
                Shared.appleaddata = data.get(position);
                String title = "Rate this Service";
                if (data.get(position).getUserrating() != null && data.get(position).getUserrating().getRecords().size() > 0) {
                    title = "Client Rating";
                    Shared.RatingData = data.get(position).getUserrating().getRecords().get(0);
                }
                Intent i = new Intent(mContext, RatingFormList.class);
                i.putExtra("title", "" + title);
                mContext.startActivity(i);
            }
        });

        holder.img_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler mirrors the quote handler: one invoice sets the PDF download link,
                // and several fill the id list. IsPaid is always sent as 1 for invoices, whatever
                // the invoices hold.
                if (data.get(position).getInvoices() != null) {
                    if (data.get(position).getInvoices().size() > 0) {
                        Shared.showshareoption = true;
                        Shared.setString("webURL", "http://api.example/index.php?abr=content/lead_invoices/" + data.get(position).getId());
                        Shared.setString("webPagetitle", "Invoices");
                        Shared.setString("webtitle", "Invoices");
                        Shared.invoice_quotation_doclist = new ArrayList<>();
                        if (data.get(position).getInvoices().size() == 1) {
                            Shared.downloadurl = "http://api.example/index.php?abr=content/voucher_receipt/" + data.get(position).getInvoices().get(0).getId()+".pdf";
                        } else if (data.get(position).getInvoices().size() > 1) {
                            for (int i = 0; i < data.get(position).getInvoices().size(); i++) {
                                Shared.invoice_quotation_doclist.add("" + data.get(position).getInvoices().get(i).getId());
                            }
                        }
                        int isPaid = 1;
                        Intent i = new Intent(mContext, Invoice_Quoation_Doc.class);
                        i.putExtra("IsPaid", isPaid);
                        mContext.startActivity(i);
                    } else {
                        Toast.makeText(mContext, "Your invoices will be available as per payment terms.",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, "Your invoices will be available as per payment terms.",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Replaces all rows and redraws the whole list. The backing list is emptied first and then
     * filled from studentlist.
     */
    public void addItem(List<leaddata> studentlist) {
        data.clear();
        data.addAll(studentlist);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count follows the backing list directly.
        return data.size();
    }

    /**
     * Looks up every row view once, when the row is inflated, so binding does no findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvname;
        AppCompatTextView tv_invoice_name;
        AppCompatTextView tv_rate;
        AppCompatTextView tv_quotes_status;
        AppCompatImageView img_doc;
        AppCompatImageView img_msg;
        AppCompatImageView img_quotation;
        AppCompatImageView img_invoice;
        AppCompatImageView img_trip;
        AppCompatImageView img_rate;
        RecyclerView rv_item;
        RecyclerView rv_lead_attachemnt;
        AppCompatImageView img_add_attachment;
        AppCompatImageView img_report;
        AppCompatTextView tvstatus;
        AppCompatTextView tv_address;
        RelativeLayout rlmain;
        AppCompatTextView tv_lead_status;
        AppCompatTextView tv_etadate;

        AppCompatTextView tv_requesteddate;
        AppCompatTextView tv_brand_name;
        AppCompatTextView tv_msgcount;
        AppCompatTextView tv_etalable;


        ViewHolder(View view) {
            super(view);
            tvname = (AppCompatTextView) view.findViewById(R.id.tvname);
            tv_invoice_name = (AppCompatTextView) view.findViewById(R.id.tv_invoice_name);
            tv_rate = (AppCompatTextView) view.findViewById(R.id.tv_rate);
            tv_quotes_status = (AppCompatTextView) view.findViewById(R.id.tv_quotes_status);
            img_doc = (AppCompatImageView) view.findViewById(R.id.img_doc);
            img_msg = (AppCompatImageView) view.findViewById(R.id.img_msg);
            img_quotation = (AppCompatImageView) view.findViewById(R.id.img_quotation);
            img_invoice = (AppCompatImageView) view.findViewById(R.id.img_invoice);
            img_trip = (AppCompatImageView) view.findViewById(R.id.img_trip);
            img_rate = (AppCompatImageView) view.findViewById(R.id.img_rate);
            rv_item = (RecyclerView) view.findViewById(R.id.rv_item);
            rv_lead_attachemnt = (RecyclerView) view.findViewById(R.id.rv_lead_attachemnt);
            img_add_attachment = (AppCompatImageView) view.findViewById(R.id.img_add_attachment);
            img_report = (AppCompatImageView) view.findViewById(R.id.img_report);
            tvstatus = (AppCompatTextView) view.findViewById(R.id.tvstatus);
            tv_address = (AppCompatTextView) view.findViewById(R.id.tv_address);
            rlmain = (RelativeLayout) view.findViewById(R.id.rlmain);
            tv_lead_status = (AppCompatTextView) view.findViewById(R.id.tv_lead_status);
            tv_etadate = (AppCompatTextView) view.findViewById(R.id.tv_etadate);
            tv_requesteddate = (AppCompatTextView) view.findViewById(R.id.tv_requesteddate);
            tv_brand_name = (AppCompatTextView) view.findViewById(R.id.tv_brand_name);
            tv_msgcount = (AppCompatTextView) view.findViewById(R.id.tv_msgcount);
            tv_etalable = (AppCompatTextView) view.findViewById(R.id.tv_etalable);
        }
    }

    // Adds every doc_upload attribute of the first service request as an attachment of the first status doc
    private void checkdocavailable(leaddata data) {
        // The attribute attachments are added once: a lead whose first status document already
        // holds one is left as it is.
        if (data.getStatus_docs() == null || data.getStatus_docs().size() == 0 || data.getStatus_docs().get(0).getAttachments() == null) {
            return;
        }
        for (attachment att : data.getStatus_docs().get(0).getAttachments()) {
            if (att.getAttributeAttachment()) {
                return;
            }
        }
        // Only doc_upload attributes become attachments, and any non-null is_active qualifies,
        // unlike the is_active == 1 rule used for the displayed attribute list.
        if (data.getService_requested() != null && data.getService_requested().size() > 0 && data.getService_requested().get(0).getAttributes().size() > 0) {
            for (int i = 0; i < data.getService_requested().get(0).getAttributes().size(); i++) {
                if (data.getService_requested().get(0).getAttributes().get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                    if (data.getService_requested().get(0).getAttributes().get(i).getIs_active() != null) {
                        String fieldvalue = data.getService_requested().get(0).getAttributes().get(i).getFieldValue();
                        // Each entry takes the attribute's field value as its label, file name and
                        // original name, with zero for both ids. It goes into the lead's own list,
                        // so later binds and the document screen see it.
                        attachment attachment = new attachment();
                        attachment.setId(0);
                        attachment.setSdId(0);
                        attachment.setFileLabel(fieldvalue);
                        attachment.setFileName(fieldvalue);
                        attachment.setLeadId(data.getId());
                        attachment.setOriginalFileName(fieldvalue);
                        attachment.setAttributeAttachment(true);
                        data.getStatus_docs().get(0).getAttachments().add(attachment);
                    }
                }
            }
        }
    }

    /**
     * Both outcomes continue to checkStaffRouteAvailabel, which closes the dialog. Only a 200
     * reply replaces the empty route list.
     */
    private void call_GetSchoolRoutes() {
        routeResponseList = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<RouteResponse>> call = apiService.GetSchoolRoutes(schoolId);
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

    /**
     * The dialog is built on Shared.activity rather than mContext and cannot be cancelled, so the
     * user cannot close it while a chained request runs. Later calls only re-show the existing
     * dialog, so consecutive steps share one spinner.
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
     * Does nothing if the dialog was never created or is already hidden, so every callback can
     * call it unconditionally.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Each route's vehicle number is split on "_", and its first part must equal the lead id as
     * whole text. For lead 57, a route "57_12" matches and "571_12" does not. One match goes
     * straight on to the user and staff lookups. Several matches are stored in
     * Shared.leadroutestaff and StaffUserList opens. No match shows the tracking toast.
     */
    private void checkStaffRouteAvailabel() {
        stopProDialog();
        List<RouteResponse> filter = new ArrayList<>();
        String selected = "" + Shared.appleaddata.getId();
        if (routeResponseList.size() > 0) {
            for (int i = 0; i < routeResponseList.size(); i++) {
                // Vehicle number holds "<leadId>_<staffId>"
                String[] strarr = routeResponseList.get(i).getVehicleNumber().split("_");
                String id = strarr[0];
                String staffid = strarr[1];
                if (id.equalsIgnoreCase(selected)) {
                    filter.add(routeResponseList.get(i));
                }
            }
            if (filter.size() > 0) {
                Shared.leadroutestaff = filter;
                if (filter.size() == 1) {
                    call_getallschoolusers();
                } else {
                    Intent i = new Intent(mContext, StaffUserList.class);
                    mContext.startActivity(i);
                }
            } else {
                Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The lead id serves as both sdm_id and commonid. Shared.leadreportdata is cleared first and
     * set only for a non-empty reply. An empty, null or non-200 reply shows the "available soon"
     * toast, and a failed call only closes the dialog.
     */
    private void CheckReport(leaddata data) {
        Shared.leadreportdata = null;
        String leadid = "" + data.getId();
        startProDialog();
        final String appuserid = Shared.getString("appuserId");
        String sdm_id = "" + leadid;
        String commonid = "" + leadid;
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<ReportDataResponse>> call = apiInterface.getsdmreport("YOUR_API_KEY", "api/v1/sdm_report", appuserid, "YOUR_APP_ID", sdm_id, commonid);
        call.enqueue(new Callback<List<ReportDataResponse>>() {
            @Override
            public void onResponse(Call<List<ReportDataResponse>> call, Response<List<ReportDataResponse>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            Shared.leadreportdata = response.body();
                            chooseReportType(data);
                        } else {
                            StartnewReport(data);
                        }
                    } else {
                        StartnewReport(data);
                    }
                } else {
                    StartnewReport(data);
                }
            }

            @Override
            public void onFailure(Call<List<ReportDataResponse>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Stores the lead in Shared before opening PreviousReport.
     */
    private void StartPreviousReport(leaddata data) {
        Shared.appleaddata = data;
        Intent in = new Intent(mContext, PreviousReport.class);
        mContext.startActivity(in);
    }

    /**
     * Shows the "available soon" toast and opens no screen.
     */
    private void StartnewReport(leaddata data) {
        Toast.makeText(mContext, "Your report will be available soon if applicable.", Toast.LENGTH_LONG).show();
    }

    /**
     * Back presses and outside taps do not close this dialog, so one of its three buttons must
     * close it. btn_type0 opens the previous report, and btn_type1 shows the same toast as an
     * empty reply.
     */
    public void chooseReportType(final leaddata data) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.reporttypealert);
        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btn_type0 = (AppCompatButton) dialog.findViewById(R.id.btn_type0);
        AppCompatButton btn_type1 = (AppCompatButton) dialog.findViewById(R.id.btn_type1);


        btn_type0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartPreviousReport(data);
                dialog.dismiss();
            }
        });

        btn_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartnewReport(data);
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
     * For each attribute, this finds the catalog item whose id equals scmItemId and keeps the
     * attribute when a catalog attribute with the same id has help text other than "Button". The
     * output keeps the input order. If the catalog has no item for scmItemId the result is empty,
     * and if the catalog is null every attribute is kept. For example, attributes 3 and 4 with
     * catalog entries 3 "Text" and 4 "Button" yield only attribute 3.
     */
    private List<ServiceRequestAttribute> getAttributeItem(List<ServiceRequestAttribute> servicerequestattribute, Integer scmItemId) {
        cur_serviceRequestAttributes = new ArrayList<>();
        if (Shared.CatalogMenuListWithAttibute != null) {
            for (int i = 0; i < servicerequestattribute.size(); i++) {
                for (int j = 0; j < Shared.CatalogMenuListWithAttibute.size(); j++) {
                    // scmItemId is an Integer, so equals compares values rather than object
                    // identity.
                    if (scmItemId.equals(Shared.CatalogMenuListWithAttibute.get(j).getId())) {
                        for (int k = 0; k < Shared.CatalogMenuListWithAttibute.get(j).getAttributes().size(); k++) {
                            if (servicerequestattribute.get(i).getAttributeId().equals(Shared.CatalogMenuListWithAttibute.get(j).getAttributes().get(k).getId())) {
                                if (!Shared.CatalogMenuListWithAttibute.get(j).getAttributes().get(k).getAttributeHelpText1().equalsIgnoreCase("Button")) {
                                    cur_serviceRequestAttributes.add(servicerequestattribute.get(i));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            cur_serviceRequestAttributes.addAll(servicerequestattribute);
        }
        return cur_serviceRequestAttributes;
    }

    /**
     * Each user's name is cached in Shared under "chatname_" plus the user id, where setStaffList
     * looks names up. The staff call follows on every outcome, and startProDialog re-shows the
     * spinner that checkStaffRouteAvailabel closed.
     */
    private void call_getallschoolusers() {
        userlist = new ArrayList<>();
        startProDialog();
        ApiInterface apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> call = apiService.getschoolusers("YOUR_APP_ID");
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    if (response.body() != null) {
                        userlist = response.body();
                        for (int i = 0; i < response.body().size(); i++) {
                            Shared.setString("chatname_" + response.body().get(i).getUserId(), "" + response.body().get(i).getName());
                        }
                    }
                }
                call_getschoolstaff();
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                call_getschoolstaff();
            }
        });
    }

    /**
     * Staff names are written to the same "chatname_" keys after the users' names, so a staff
     * entry replaces a user entry with the same id. The chain continues to setStaffList whether or
     * not this call succeeds.
     */
    private void call_getschoolstaff() {
        StaffList = new ArrayList<>();
        startProDialog();
        ApiInterface apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    StaffList = response.body();
                    for (int i = 0; i < StaffList.size(); i++) {
                        Shared.setString("chatname_" + StaffList.get(i).getUserId(), "" + StaffList.get(i).getName());
                    }
                }
                setStaffList();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                setStaffList();
            }
        });
    }

    /**
     * Names come from the second part of each route's vehicle number, looked up in the "chatname_"
     * cache filled by the two calls before. This point is reached only after exactly one route
     * matched, and that first route supplies the staff_name and route_id fields read by GetTripID.
     * The loop's local staff_name shadows the field, which is assigned only after the loop.
     */
    private void setStaffList() {
        routeStaffDetailsList = new ArrayList<>();
        if (Shared.leadroutestaff != null) {
            for (int i = 0; i < Shared.leadroutestaff.size(); i++) {
                String[] strarr = Shared.leadroutestaff.get(i).getVehicleNumber().split("_");
                String id = strarr[0];
                String staffid = strarr[1];
                String staff_name = Shared.getString("chatname_" + staffid);
                RouteStaffDetails data = new RouteStaffDetails();
                data.setName(staff_name);
                routeStaffDetailsList.add(data);
            }
        }
        staff_name = routeStaffDetailsList.get(0).getName();
        route_id = Shared.leadroutestaff.get(0).getID();
        GetTripidService();
    }

    /**
     * From API 11 on, the task runs on the shared thread pool instead of the serial default
     * executor, so it is not queued behind other AsyncTasks. Older versions use execute.
     */
    public void GetTripidService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetTripID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new GetTripID().execute();
        }
    }


    /**
     * Fetches a trip id for route_id off the UI thread. onPreExecute and onPostExecute run on the
     * UI thread around doInBackground. response and responseCode are fields so that the result can
     * pass from the request to onPostExecute. The three constants choose the HTTP method in
     * makeServiceCall.
     */
    class GetTripID extends AsyncTask<Void, Void, Void> {
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;
        private String response;
        private int responseCode;
        private String URL_GetRouteTrip = Domain.GetRouteTrip;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProDialog();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // This is always a GET with the routeId parameter and no JSON body.
            response = makeServiceCall(URL_GetRouteTrip, GET, getRouteparam(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            stopProDialog();
            // responseCode stays 0 when makeServiceCall throws, so a network failure shows its
            // message.
            if (responseCode == 200) {
                // Double quotes are stripped from the body, so a JSON string reply such as "T1" in
                // quotes yields T1 as the trip id extra.
                String tripid = response.replace("\"", "");
                Intent i = new Intent(mContext, TrakingRoute.class);
                i.putExtra("title", staff_name);
                i.putExtra("id", route_id);
                i.putExtra("tripid", tripid);
                mContext.startActivity(i);
            } else if (responseCode == 0 || responseCode >= 500) {
                Toast.makeText(Shared.activity, responseCode == 0 ? response : "Unable to process your request, please try again later.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Shared.activity, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * routeId is read from the route_id field when the task runs, so it carries the value
         * setStaffList stored last.
         */
        public List<NameValuePair> getRouteparam() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            final String routeId = "" + route_id;
            params.add(new BasicNameValuePair("routeId", routeId));
            return params;
        }

        /**
         * POST sends the form-encoded params when given, otherwise the JSON string, otherwise no
         * body. GET appends "?" and the UTF-8 encoded params, so routeId 42 becomes
         * url?routeId=42. DELETE appends the encoded params directly after url with no separator.
         * The fields are filled only after a request completes.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                    if (params != null) {
                        HttpEntity entity = new UrlEncodedFormEntity(params);
                        httpPost.setEntity(entity);
                    } else if (jsonString != null) {
                        HttpEntity entity = new StringEntity(jsonString);
                        httpPost.setEntity(entity);
                    }
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    HttpDelete httpDelete;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(url + paramString);
                    } else {
                        httpDelete = new HttpDelete(url);
                    }
                    httpResponse = httpClient.execute(httpDelete);
                }
                // The body is read before the status code, so if reading the body throws,
                // responseCode keeps its earlier value and the failure message is returned.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
                return response;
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
                // A new client is created for each call, so its connection manager is shut down
                // here after success and after every exception.
                httpClient.getConnectionManager().shutdown();
            }
            // Any failure ends with the generic connection message
            response = "Unable to process your request, please check your internet connection.";
            return response;
        }
    }
}
