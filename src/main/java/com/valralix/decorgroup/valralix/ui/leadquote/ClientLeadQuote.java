/*
 * Shows a list of quotations taken from the shared Shared.clientquotationlist, with no network
 * request; the add button is hidden. onCreate records the activity in Shared.activity, then
 * initview binds the views, gives the list a vertical layout manager and fills it. Tapping a row
 * stores a receipt URL and the row's id through Shared.setString and starts WebActivity; the
 * intent itself carries no extras.
 */
package com.valralix.decorgroup.valralix.ui.leadquote;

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
import com.valralix.decorgroup.gravitywealth.network.response.leadquotes.leadquotesdata;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;
import com.valralix.decorgroup.valralix.ui.leadquote.adapter.ClientQotationsAdapter;
import com.valralix.decorgroup.valralix.ui.leadquote.addquotation.AddQuotation;

import java.util.List;

public class ClientLeadQuote extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    RecyclerView rv_leadquote;
    LinearLayoutManager linearLayoutManager;
    ClientQotationsAdapter qotationsAdapter;
    List<leadquotesdata> leadquotesdata;
    AppCompatTextView tv_nodata,tv_listtitle;
    RelativeLayout rl_additem;
    String title = "";
    /**
     * Built lazily by startProDialog on first use and kept for reuse afterwards.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadquote);
        // startProDialog builds its dialog on Shared.activity, so this must be set before any
        // dialog is shown.
        Shared.activity = ClientLeadQuote.this;
        initview();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_nodata = findViewById(R.id.tv_nodata);
        rl_additem = findViewById(R.id.rl_additem);
        // A GONE view cannot be tapped, so the rl_additem branch of onClick is not reached from
        // this screen.
        rl_additem.setVisibility(View.GONE);
        tv_listtitle = findViewById(R.id.tv_listtitle);
        tv_listtitle.setVisibility(View.GONE);
        tv_header.setText("List of Quotation");
        rv_leadquote = findViewById(R.id.rv_leadquote);
        linearLayoutManager = new LinearLayoutManager(ClientLeadQuote.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is attached before getClientQuatation sets the adapter.
        rv_leadquote.setLayoutManager(linearLayoutManager);

        getClientQuatation();
        rlback.setOnClickListener(this);
        rl_additem.setOnClickListener(this);
    }

    /**
     * A null list and an empty list both end with tv_nodata shown and the list hidden. An empty
     * list still gets an adapter, which simply has zero rows.
     */
    private void getClientQuatation() {

        if (Shared.clientquotationlist != null) {
            if (Shared.clientquotationlist.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                rv_leadquote.setVisibility(View.VISIBLE);
            } else {
                rv_leadquote.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }
            qotationsAdapter = new ClientQotationsAdapter(ClientLeadQuote.this, Shared.clientquotationlist, new customitemclicklistener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Opens the voucher receipt of the tapped quotation in the web view
                    Intent intent = new Intent(ClientLeadQuote.this, WebActivity.class);
                    // The click reads the shared field when the row is tapped, so pos indexes
                    // whatever list it holds then. For an id of 42 the URL ends in
                    // "voucher_receipt/42" and the title is "42".
                    String surl = "http://api.quotes.example/index.php?abr=content/voucher_receipt/"+Shared.clientquotationlist.get(pos).getId();
                    String StitleID = "" + Shared.clientquotationlist.get(pos).getId();
                    Shared.setString("webURL", surl);
                    Shared.setString("webtitle", StitleID);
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
     * Reuses an existing dialog and only calls show() when it is hidden. The first call builds a
     * spinner that the user cannot cancel.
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
     * Does nothing when no dialog has been built or it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference against the fields bound in initview.
        if (v == rlback) {
            finish();
        } else if (v == rl_additem) {
            Intent intent = new Intent(ClientLeadQuote.this , AddQuotation.class);
            startActivity(intent);
        }
    }
}
