/*
 * Shows a read-only list of invoices for one client lead, built from the list already held in
 * Shared.clientleadinvoicelist. onCreate stores this activity in Shared.activity and reads the
 * "lid" extra. initview then wires the views, fills the list from the shared copy and starts a
 * request for the lead's invoices under a progress dialog. Tapping a row puts a page address and
 * title into Shared and opens WebActivity. The add row is hidden here, so of the two click targets
 * only back can be reached.
 */
package com.valralix.decorgroup.valralix.ui.invoice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.ClientInvoiceAdapter;
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientLeadInvoice extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_leadquote;
    ProgressDialog progressDialog;
    List<leadquotesdata> leadquotesdata;
    ClientInvoiceAdapter invoiceAdapter;

    RelativeLayout rlback, rl_additem;
    AppCompatTextView tv_nodata;
    TextView tv_header;
    /**
     * lid holds the "lid" intent extra, which call_LeadInvoice sends as the quote id; it is null
     * when the launching intent carried no such extra.
     */
    String title = "", lid = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadinvoice);
        // Must be set before initview, because startProDialog builds its dialog from
        // Shared.activity rather than from this.
        Shared.activity = this;
        // Read before initview, since the request started there sends this value.
        lid = getIntent().getStringExtra("lid");
        initview();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_nodata = findViewById(R.id.tv_nodata);
        rl_additem = findViewById(R.id.rl_additem);
        // Hidden on this screen, unlike LeadInvoice, though onClick still has a branch for it.
        rl_additem.setVisibility(View.GONE);
        tv_header.setText("List of Invoices");
        rv_leadquote = findViewById(R.id.rv_leadquote);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_leadquote.setLayoutManager(linearLayoutManager);

        // The list is drawn from the cached shared list first, so rows appear without waiting for
        // the network call that follows.
        getClientinvoiceList();

        call_LeadInvoice();

        rlback.setOnClickListener(this);
        rl_additem.setOnClickListener(this);
    }

    /**
     * Sends schoolId from Shared and lid as the quote id to the lead-invoice endpoint. The dialog
     * shown before enqueue is dismissed in both onResponse and onFailure, so it comes down however
     * the call ends.
     */
    private void call_LeadInvoice() {
        String schoolId = Shared.getString("schoolId");
        String quoteId = lid;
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
                    }

                    @Override
                    public void onFailure(Call<List<com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata>> call, Throwable throwable) {
                        stopProDialog();
                    }
                });
    }

    /**
     * Picks what is shown. A non-null list with items shows the RecyclerView. An empty list shows
     * tv_nodata but still attaches an adapter. A null list shows tv_nodata and attaches none. For
     * example, three cached invoices give three rows.
     */
    private void getClientinvoiceList() {

        if (Shared.clientleadinvoicelist != null) {

            if (Shared.clientleadinvoicelist.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                rv_leadquote.setVisibility(View.VISIBLE);
            } else {
                rv_leadquote.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }

            invoiceAdapter = new ClientInvoiceAdapter(ClientLeadInvoice.this,
                    Shared.clientleadinvoicelist,
                    new customitemclicklistener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            // The row position indexes Shared.clientleadinvoicelist directly, so
                            // the id used is whatever that shared list holds at that position when
                            // the tap happens.
                            String url = "http://api.example/index.php?abr=content/voucher_receipt/" + Shared.clientleadinvoicelist.get(position).getId();
                            // The title is the same id as text; the "" prefix turns it into a
                            // String whatever the id's type.
                            String webTitle = "" + Shared.clientleadinvoicelist.get(position).getId();
                            // Address and title reach the next screen through Shared, because the
                            // intent built below carries no extras.
                            Shared.setString("webURL", url);
                            Shared.setString("webtitle", webTitle);

                            Intent intent = new Intent(ClientLeadInvoice.this, WebActivity.class);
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
     * Keeps one dialog per activity: the first call builds a non-cancelable spinner on
     * Shared.activity, and later calls only re-show it if it is hidden.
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
     * Does nothing if no dialog was built or it is already dismissed, so either callback may call
     * it.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Click sources are matched by identity against the views found in initview.
        if (v == rlback) {
            finish();
        } else if (v == rl_additem) {
            Intent intent = new Intent(ClientLeadInvoice.this, AddInvoice.class);
            // AddInvoice is started with an empty quote id.
            intent.putExtra("quote_id", "");
            startActivity(intent);
        }
    }
}
