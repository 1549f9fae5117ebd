/*
 * onCreate records this activity in Shared.activity, and initview requests the invoices for the id
 * of Shared.selectreferraldata under a progress dialog. A 200 reply goes to setQotationList, which
 * switches between the list and the empty message and attaches an InvoiceAdapter. A row tap puts
 * the chosen record in Shared.editinvoicedata. onResume requests again while Shared.addnewQuote is
 * true, and a 200 reply clears that flag, so later resumes skip the request until the flag is set
 * again.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.InvoiceAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.EditInvoice;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the invoices of the selected referral, fetched from the server. The add button is visible
 * here and opens AddInvoice; a row opens EditInvoice.
 */
public class LeadInvoice extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_leadquote;
    ProgressDialog progressDialog;
    List<leadquotesdata> leadquotesdata;
    InvoiceAdapter invoiceAdapter;

    RelativeLayout rlback, rl_additem;
    AppCompatTextView tv_nodata;
    TextView tv_header;
    String title = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Refetch only when the shared flag is set; without this check every return to the screen
        // would hit the server.
        if (Shared.addnewQuote) {
            call_LeadInvoice();
        }
    }

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadinvoice);
        // startProDialog builds its dialog on Shared.activity, so this must be set before initview
        // starts the request.
        Shared.activity = this;
        initview();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_nodata = findViewById(R.id.tv_nodata);
        rl_additem = findViewById(R.id.rl_additem);
        rl_additem.setVisibility(View.VISIBLE);
        tv_header.setText("List of Invoices");
        rv_leadquote = findViewById(R.id.rv_leadquote);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_leadquote.setLayoutManager(linearLayoutManager);

        call_LeadInvoice();

        rlback.setOnClickListener(this);
        rl_additem.setOnClickListener(this);
    }

    private void call_LeadInvoice() {
        String schoolId = Shared.getString("schoolId");
        // Shared.selectreferraldata must be set before this screen opens; its id is turned into
        // text with + "".
        String quoteId = Shared.selectreferraldata.getId() + "";
        startProDialog();
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiInterface
                .getleadquotes("YOUR_API_KEY",
                        "api/v1/exp_qi/get_lead_invoices",
                        schoolId,
                        quoteId
                )
                .enqueue(new Callback<List<com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata>>() {
                    @Override
                    public void onResponse(Call<List<com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata>> call, Response<List<com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata>> response) {
                        stopProDialog();
                        int responseCode = response.code();
                        // Only status 200 updates the list and clears the flag. Any other code
                        // leaves both as they were, with the dialog already dismissed.
                        if (responseCode == 200) {

                            Shared.addnewQuote = false;
                            leadquotesdata = response.body();
                            // The body may be passed as null, which setQotationList shows as the
                            // empty message.
                            setQotationList(leadquotesdata);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata>> call, Throwable throwable) {
                        stopProDialog();
                        // Every failure is reported with the same message, whatever the Throwable.
                        Toast.makeText(LeadInvoice.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The cases match the cached version: a non-empty list shows rows, an empty one shows
     * tv_nodata with an empty adapter, and null shows tv_nodata with none. A new adapter replaces
     * the old one on each successful fetch.
     */
    private void setQotationList(List<leadquotesdata> leadquotationlist) {

        if (leadquotationlist != null) {

            if (leadquotationlist.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                rv_leadquote.setVisibility(View.VISIBLE);
            } else {
                rv_leadquote.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }

            // Tapping a row opens that invoice in EditInvoice, which reads it from Shared.
            invoiceAdapter = new InvoiceAdapter(LeadInvoice.this, leadquotationlist, new customitemclicklistener() {
                @Override
                public void onItemClick(View v, int position) {
                    Shared.editinvoicedata = leadquotationlist.get(position);
                    Intent intent = new Intent(LeadInvoice.this, EditInvoice.class);
                    // The quote id also travels as text in the intent, taken from getQuoteId of
                    // the tapped record.
                    intent.putExtra("quote_id", leadquotationlist.get(position).getQuoteId() + "");
                    startActivity(intent);
                }
            });
            rv_leadquote.setAdapter(invoiceAdapter);
        } else {
            rv_leadquote.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
    }


    /**
     * One dialog per activity: it is built once on Shared.activity and then only re-shown when
     * hidden, so repeated fetches from onResume reuse it.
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

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == rl_additem) {
            Intent intent = new Intent(LeadInvoice.this, AddInvoice.class);
            // AddInvoice is started with an empty quote id, the same as from the client screen.
            intent.putExtra("quote_id", "");
            startActivity(intent);
        }
    }
}
