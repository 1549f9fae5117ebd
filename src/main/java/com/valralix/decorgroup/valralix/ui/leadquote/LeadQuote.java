/*
 * Fetches the quotations for the selected referral account from the server and lists them. Tapping
 * a row opens AddInvoice for that quote, and the add button opens AddQuotation. call_Leadquotes
 * runs once from initview and again from onResume while Shared.addnewQuote is true. A 200 response
 * clears that flag, so later resumes do not fetch again until something sets it. The request
 * parameters come from Shared: the stored "schoolId" string and the id of
 * Shared.selectreferraldata. A progress dialog covers the request and is dismissed in both
 * callbacks.
 */
package com.valralix.decorgroup.valralix.ui.leadquote;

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
import com.valralix.decorgroup.valralix.ui.invoice.addeditinvoice.AddInvoice;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.QotationsAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.addquotation.AddQuotation;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeadQuote extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    TextView tv_header;
    RecyclerView rv_leadquote;
    LinearLayoutManager linearLayoutManager;
    QotationsAdapter qotationsAdapter;
    /**
     * Keeps the last successful response body; the adapter receives the same list.
     */
    List<leadquotesdata> leadquotesdata;
    AppCompatTextView tv_nodata;
    RelativeLayout rl_additem;
    String title = "";
    ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so if the flag is already true on first open, a
        // second request follows the one made in initview.
        super.onResume();
        // Reload after a new quotation was added
        if (Shared.addnewQuote) {
            call_Leadquotes();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadquote);
        Shared.activity = LeadQuote.this;
        initview();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_nodata = findViewById(R.id.tv_nodata);
        rl_additem = findViewById(R.id.rl_additem);
        rl_additem.setVisibility(View.VISIBLE);
        tv_header.setText("List of Quotation");
        rv_leadquote = findViewById(R.id.rv_leadquote);
        linearLayoutManager = new LinearLayoutManager(LeadQuote.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_leadquote.setLayoutManager(linearLayoutManager);

        call_Leadquotes();
        rlback.setOnClickListener(this);
        rl_additem.setOnClickListener(this);
    }


    private void call_Leadquotes() {
        String Sschool_id = Shared.getString("schoolId");
        // Shared.selectreferraldata must be non-null when this runs; the empty-string
        // concatenation turns the id into text.
        String Saccount_id = "" + Shared.selectreferraldata.getId();
        startProDialog();
        // enqueue sends the request off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch views directly.
        Call<List<leadquotesdata>> call = ApiClient.getskapprodclient().create(ApiInterface.class).getleadquotes("YOUR_API_KEY", "api/v1/exp_qi/get_lead_quotes", Sschool_id, Saccount_id);
        call.enqueue(new Callback<List<leadquotesdata>>() {
            @Override
            public void onResponse(Call<List<leadquotesdata>> call, Response<List<leadquotesdata>> response) {
                stopProDialog();

                // Any other status, such as 404 or 500, only closes the dialog. The list, the
                // shown views and addnewQuote stay as they were.
                if (response.code() == 200) {
                    Shared.addnewQuote = false;
                    leadquotesdata = response.body();
                    setQotationList(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<leadquotesdata>> call, Throwable t) {
                // A network failure hides the dialog and says so. The list and addnewQuote keep
                // their values.
                stopProDialog();
                Toast.makeText(LeadQuote.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, and the click listener captures this final
     * list, so positions always index the list being shown. Null and empty both show tv_nodata; an
     * empty list still gets an adapter with zero rows.
     */
    private void setQotationList(final List<leadquotesdata> leadquotesdata) {

        if (leadquotesdata != null) {
            if (leadquotesdata.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                rv_leadquote.setVisibility(View.VISIBLE);
            } else {
                rv_leadquote.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            qotationsAdapter = new QotationsAdapter(LeadQuote.this, leadquotesdata, new customitemclicklistener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Shared.editinvoicedata must be set before AddInvoice starts. The id goes
                    // along as a string extra: an id of 17 becomes "17".
                    Shared.editinvoicedata = leadquotesdata.get(pos);
                    Intent intent = new Intent(LeadQuote.this, AddInvoice.class);
                    intent.putExtra("quote_id", "" + leadquotesdata.get(pos).getId());
                    startActivity(intent);
                }
            });
            rv_leadquote.setAdapter(qotationsAdapter);
        } else {
            rv_leadquote.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the dialog built on the first call, so a second request while one is pending shows
     * nothing new.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {


            // Shared.activity is this activity, set in onCreate.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing when no dialog exists or it is hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == rl_additem) {
            Intent intent = new Intent(LeadQuote.this, AddQuotation.class);
            startActivity(intent);
        }
    }
}
