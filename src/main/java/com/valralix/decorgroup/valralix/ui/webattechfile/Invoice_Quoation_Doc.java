/*
 * Shows one document whose address comes from Shared, either as a PDF streamed into a PDFView or
 * as a page in a WebView, and offers sharing and, for some users, approval of a quotation. Sharing
 * downloads the file, or one picked from Shared.invoice_quotation_doclist, to external storage and
 * then sends it through a share intent. Approval confirms in a dialog, posts the first quote of
 * Shared.appleaddata marked as paid, then posts a notification to the lead's owners, to staff of
 * two roles and to the users it is shared with, and finishes on success. All network steps show
 * and hide the single progressDialog, which uses Shared.activity as its context. NotificationUser
 * must be filled by call_getallstaff before approval for staff to be notified.
 */
package com.valralix.decorgroup.valralix.ui.webattechfile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.clientinvoicedata.ClientQuotationData;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.valralix.ui.invoice.adapter.ListItemAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that displays an invoice or quotation document and drives its share and approve actions.
 */
public class Invoice_Quoation_Doc extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    WebView webview;
    /**
     * Kept in a field so the download dialog's cancel listener can cancel the running task.
     */
    DownloadTask downloadtask;
    ImageView img_share;
    /**
     * Created once and reused, so every start and stop call acts on the same dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Raw address from Shared; the PDF branches append ".pdf" to it.
     */
    private String urlWeb;
    PDFView pdf_viewer;
    CardView cv_approve_quotation;
    /**
     * Local target path of the last download, built from the storage folder and the URL's last
     * segment.
     */
    String sd_file_path = "";
    /**
     * Read from the intent with default 0; 0 together with a student login enables approval.
     */
    int IsPaid = 0;
    /**
     * Set while the quote is built and read later in the save callback to word the notification.
     */
    String quotation_id = "";
    String quote_amount = "";
    /**
     * Stays null unless the approve path runs; call_getallstaff refills it asynchronously.
     */
    List<String> NotificationUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_quotation_doc);

        // Set before any dialog is made, because startProDialog builds its ProgressDialog on
        // Shared.activity.
        Shared.activity = this;
        IsPaid = getIntent().getIntExtra("IsPaid", 0);

        pdf_viewer = findViewById(R.id.pdf_viewer);
        cv_approve_quotation = findViewById(R.id.cv_approve_quotation);
        // Staff ids are fetched now so they are likely loaded before the user confirms approval.
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")
                && IsPaid == 0) {
            call_getallstaff();
            cv_approve_quotation.setVisibility(View.VISIBLE);
        }

        webview = findViewById(R.id.wv_advance2);

        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setEnableSmoothTransition(true);
        webview.setWebViewClient(new myWebClient());
        // Runs after the WebView is configured, because getInitialize may load a URL into it right
        // away.
        getInitialize();

    }

    public void getInitialize() {
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_header.setText(Shared.getString("webtitle"));

        rlback = findViewById(R.id.rlback);
        img_share = (ImageView) findViewById(R.id.img_share);

        // Dismissed by LoadPdf's onPostExecute or by the web client's onPageFinished, whichever
        // branch runs.
        startProDialog();

        urlWeb = Shared.getString("webURL");

        // Spaces become %20 only in this copy, which is used for the suffix checks and the WebView
        // load.
        String wbUrl = Shared.getString("webURL").replaceAll(" ", "%20");

        // For these suffixes ".pdf" is appended even when one is present, so "a/b.docx" loads
        // "a/b.docx.pdf" and "a/b.pdf" loads "a/b.pdf.pdf".
        if (wbUrl.endsWith(".doc") ||
                wbUrl.endsWith(".docx") ||
                wbUrl.endsWith(".ppt") ||
                wbUrl.endsWith(".pptx") ||
                wbUrl.endsWith(".pdf") ||
                wbUrl.endsWith(".txt")) {
            urlWeb = urlWeb + ".pdf";
            LoadPdf(urlWeb);

        } else if (wbUrl.contains("http://api.invoices.example/index.php?abr=content/voucher_receipt/")) {
            urlWeb = urlWeb + ".pdf";
            LoadPdf(urlWeb);
            // Net effect: the share flag ends up false for receipts.
            if (Shared.show_invoice_quotation_share)
                Shared.show_invoice_quotation_share = false;

        } else {
            // Anything else is shown in the WebView, and the dialog closes when the page finishes.
            webview.loadUrl(wbUrl);
        }

        img_share.setOnClickListener(this);
        rlback.setOnClickListener(this);
        cv_approve_quotation.setOnClickListener(this);

    }

    /**
     * Opens the stream on a background thread and hands it to the PDF viewer on the main thread;
     * the viewer does the actual reading.
     */
    private void LoadPdf(final String url) {
        pdf_viewer.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, Void>() {
            InputStream input;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url_1 = new URL(url);
                    input = url_1.openStream();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (input != null) {
                    pdf_viewer.fromStream(input).load();
                }
                stopProDialog();
            }

        }.execute();
    }

    /**
     * The back area and the share icon are matched by id, while the approve card is matched by
     * reference.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlback) {
            onBackPressed();
        } else if (v.getId() == R.id.img_share) {
            // An empty doc list shares the single Shared.downloadurl; otherwise the user first
            // picks one entry.
            if (Shared.invoice_quotation_doclist.size() == 0) {
                downloadfile(Shared.downloadurl);
            } else {
                getListDoc(Shared.invoice_quotation_doclist);
            }
        } else if (v == cv_approve_quotation) {
            show_Approve_Quotation_Alert();
        }
    }

    /**
     * Saves under a folder named after the app in external storage; "…/receipt/17.pdf" becomes
     * "<storage>/<app name>/17.pdf". mkdir creates only the last folder level, and an existing
     * file of that name is overwritten.
     */
    private void downloadfile(String fileUrl) {
        final File rootpath = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
                + "/" + getResources().getString(R.string.app_name));

        if (!rootpath.exists()) {
            rootpath.mkdir();
        }
        sd_file_path = rootpath.getPath() + "/" + fileUrl.substring(fileUrl.lastIndexOf('/') + 1);

        File pathfile = new File(sd_file_path);
        downloadtask = new DownloadTask(this, pathfile, "Please Wait");
        downloadtask.execute(fileUrl);

    }

    private void SharedFile(String sd_file_path) {
        File fileWithinMyDir = new File(sd_file_path);

        Uri myUri = FileProvider.getUriForFile(Shared.activity, "com.valralix.decorgroup.provider", fileWithinMyDir);

        Intent intentShareFile = new Intent();
        intentShareFile.setAction(Intent.ACTION_SEND);

        intentShareFile.putExtra(Intent.EXTRA_STREAM, myUri);
        intentShareFile.setType("application/*");

        startActivity(intentShareFile);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * WebView history is walked back first; in PDF mode the WebView never loaded anything, so back
     * finishes at once.
     */
    @Override
    public void onBackPressed() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Routes link clicks back into the same WebView and ties the progress dialog to page loads.
     */
    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A page with an empty title is reloaded before the new URL is loaded.
            if (view.getTitle().equals("")) {
                view.reload();
            }
            startProDialog();
            view.loadUrl(url);
            // Returning true means the WebView does not also handle the URL itself, since loadUrl
            // was already called.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopProDialog();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only stopProDialog closes it. Calls that
     * overlap share one dialog, so the first stop hides it for all of them.
     */
    public void startProDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } else {
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // download a file, then share it
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Used to get the power service and to show the result toast.
         */
        private Context mContext;
        /**
         * Held from onPreExecute until onPostExecute so the CPU keeps running while bytes are
         * copied.
         */
        private PowerManager.WakeLock mWakeLock;
        private ProgressDialog mPDialog;
        private File mTargetFile;

        /**
         * The dialog starts indeterminate and switches to a 0–100 bar once the size is known; its
         * cancel listener dismisses it and cancels the task held in downloadtask.
         */
        public DownloadTask(Context context, File targetFile, String message) {
            this.mContext = context;
            this.mTargetFile = targetFile;
            this.mPDialog = new ProgressDialog(context);
            mPDialog.setMessage(message);
            mPDialog.setIndeterminate(true);
            mPDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mPDialog.setCancelable(false);
            mPDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mPDialog.dismiss();
                    downloadtask.cancel(true);
                }
            });
        }

        /**
         * Returns null on success and an error text otherwise; onPostExecute treats any non-null
         * value as failure.
         */
        @Override
        protected String doInBackground(String... params) {
            InputStream input = null;
            FileOutputStream output = null;
            java.net.HttpURLConnection connection = null;
            try {
                java.net.URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 reply such as 404 ends the task with a message like "Server returned
                // HTTP 404 Not Found".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // This is -1 when the server sends no length; then no progress is published and
                // the bar stays indeterminate.
                int fileLength = connection.getContentLength();
                input = connection.getInputStream();
                output = new FileOutputStream(mTargetFile, false);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per 4096-byte chunk.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        // total is a long, so total*100 cannot overflow for big files; 8192 of
                        // 16384 bytes gives 50.
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    output.write(data, 0, count);
                }

            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();

                } catch (IOException ignored) {

                }
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            mWakeLock.acquire();
            mPDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first update turns the bar determinate with a 0–100 range.
            mPDialog.setIndeterminate(false);
            mPDialog.setMax(100);
            mPDialog.setProgress(progress[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released before any UI work so it is not kept through a share or a
            // toast.
            mWakeLock.release();
            mPDialog.dismiss();

            if (result != null) {
                Toast.makeText(mContext, "Download error: try again", Toast.LENGTH_LONG).show();
            } else {
                // Only a completed download is handed to the share intent.
                SharedFile(mTargetFile.getAbsolutePath());
            }
        }
    }

    /**
     * Lists the given ids in a dialog that cannot be cancelled; tapping one downloads its receipt
     * PDF and closes the list.
     */
    private void getListDoc(final List<String> itemlist) {
        final Dialog optypedialog = new Dialog(this);
        optypedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optypedialog.setCancelable(false);
        optypedialog.setContentView(R.layout.listalert);

        TextView tvtitle = optypedialog.findViewById(R.id.tv_title);
        tvtitle.setText("Select");
        ListView listView = optypedialog.findViewById(R.id.lv_list);
        ListAdapter customAdapter = new ListItemAdapter(Invoice_Quoation_Doc.this, itemlist);
        listView.setAdapter(customAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The id is placed between the fixed receipt prefix and ".pdf", so item "42" ends
                // in "voucher_receipt/42.pdf".
                final String downloadurl = "http://api.invoices.example/index.php?abr=content/voucher_receipt/" + itemlist.get(position).toString() + ".pdf";
                downloadfile(downloadurl);
                optypedialog.dismiss();
            }
        });
        Button btncancel = (Button) optypedialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optypedialog.dismiss();
            }
        });
        optypedialog.show();
    }


    // asks for confirmation before approving the quotation
    private void show_Approve_Quotation_Alert() {
        // Because this dialog cannot be cancelled, it closes only through one of its two buttons.
        final Dialog Approve_Quotation_Dialog = new Dialog(this);
        Approve_Quotation_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Approve_Quotation_Dialog.setCancelable(false);
        Approve_Quotation_Dialog.setContentView(R.layout.alert_approve_quotation);

        AppCompatTextView tv_cancel = Approve_Quotation_Dialog.findViewById(R.id.tv_cancel);
        AppCompatTextView tv_ok = Approve_Quotation_Dialog.findViewById(R.id.tv_ok);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Approve_Quotation_Dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so the progress dialog from the save is not shown
                // under it.
                Approve_Quotation_Dialog.dismiss();
                getAddQuoteparam();
            }
        });
        Approve_Quotation_Dialog.show();
    }

    // builds the quote as paid and saves it
    private void getAddQuoteparam() {
        // Takes the id of the first status doc, or stays empty when there are none.
        String sdId = "";

        if (
                Shared.appleaddata.getStatus_docs() != null
                        && Shared.appleaddata.getStatus_docs().size() > 0) {
            sdId = "" + Shared.appleaddata.getStatus_docs().get(0).getId();
        }

        // Requires Shared.appleaddata to hold at least one quote; only the first one is approved.
        ClientQuotationData quoteData = Shared.appleaddata.getQuotes().get(0);

        int voucherHeadId = quoteData.getVoucherHeadId();
        // The mode id is stored as text and parsed here; non-numeric text throws
        // NumberFormatException, which the JSONException handler below does not catch.
        int modeId = Integer.parseInt(quoteData.getModeId());
        int id = Shared.appleaddata.getId();
        String person_id = Shared.appleaddata.getSkypeId();
        String voucher_year = "" + quoteData.getVoucherYear();
        String voucher_month = "" + quoteData.getVoucherMonth();
        int isExport = quoteData.getIsExport();
        String bank_id = "" + quoteData.getBankId();
        // Both keys get the same looked-up name, empty when the bank is not found.
        String bank_title = "" + getBaneTitle(quoteData.getBankId());
        String bank_title_old = "" + getBaneTitle(quoteData.getBankId());
        String person_title = "" + quoteData.getPersonName();
        Double preGstAmount = quoteData.getPreGstAmount();
        // Dates are cut from "yyyy-MM-dd HH:mm:ss" down to the "yyyy-MM-dd" form the request uses.
        String voucherDate = Shared.changedateformat(quoteData.getVoucherDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String ref = quoteData.getRef();
        String periodFromDate = Shared.changedateformat(quoteData.getPeriodFrom(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String periodToDate = Shared.changedateformat(quoteData.getPeriodTo(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String totalAmount = "" + quoteData.getTotalAmount();
        String gstMode = "" + quoteData.getGstMode();
        String gstPercent = "" + quoteData.getGstPercent();
        String gstAmount = "" + quoteData.getGstAmount();
        String voucher_type = "" + quoteData.getVoucherType();

        JSONObject postData = new JSONObject();
        try {
            // On a fresh object accumulate behaves like put; almost every value is sent as a
            // string through "" +, and mode_id is the one value sent as a number.
            postData.accumulate("id", "" + quoteData.getId());
            postData.accumulate("voucher_type", voucher_type);
            postData.accumulate("school_id", Shared.getString("schoolId"));
            postData.accumulate("session_id", "" + Shared.mastersdata.getCurrentSession().getId());
            postData.accumulate("voucher_head_id", "" + voucherHeadId);
            postData.accumulate("voucher_date", "" + voucherDate);
            postData.accumulate("mode_id", modeId);
            postData.accumulate("ref", "" + ref);
            postData.accumulate("person_id", "" + person_id);
            postData.accumulate("student_id", "");
            postData.accumulate("period_from", periodFromDate);
            postData.accumulate("period_to", periodToDate);
            postData.accumulate("total_amount", "" + totalAmount);
            postData.accumulate("gst_mode", "" + gstMode);
            postData.accumulate("gst_percent", "" + gstPercent);
            postData.accumulate("gst_amount", "" + gstAmount);
            postData.accumulate("notes", "" + quoteData.getNotes());
            postData.accumulate("quote_id", "" + quoteData.getQuoteId());
            postData.accumulate("lead_id", "" + id);
            postData.accumulate("quote_amount_pending", "" + quoteData.getQuoteAmountPending());
            // Forcing is_paid to "1" is what marks the quote as approved.
            postData.accumulate("is_paid", "1");
            postData.accumulate("is_export", "" + isExport);
            postData.accumulate("is_capital", "" + quoteData.getIsCapital());
            postData.accumulate("voucher_year", "" + voucher_year);
            postData.accumulate("voucher_month", "" + voucher_month);
            postData.accumulate("bank_id", "" + bank_id);
            postData.accumulate("bank_title", "" + bank_title);
            postData.accumulate("bank_title_old", "" + bank_title_old);
            postData.accumulate("person_title", "" + person_title);
            postData.accumulate("student_title", "");
            postData.accumulate("pre_gst_amount", "" + preGstAmount);
            postData.accumulate("createdby", "" + quoteData.getCreatedby());
            postData.accumulate("sd_id", "" + sdId);

            JSONArray VoucherBreakdown = new JSONArray();
            // Each breakdown line becomes one object, with qih fixed at "0" and head_sub_type
            // looked up among the voucher templates.
            for (int i = 0; i < quoteData.getVoucherBreakdown().size(); i++) {

                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.accumulate("id", "" + quoteData.getVoucherBreakdown().get(i).getId());
                jsonObject1.accumulate("voucher_id", "" + quoteData.getVoucherBreakdown().get(i).getVoucherId());
                jsonObject1.accumulate("head_id", "" + quoteData.getVoucherBreakdown().get(i).getHeadId());
                jsonObject1.accumulate("head_sub_type", "" + get_head_sub_type(quoteData.getVoucherBreakdown().get(i).getHeadId()));
                jsonObject1.accumulate("qih", "0");
                jsonObject1.accumulate("breakdown_id", "" + quoteData.getVoucherBreakdown().get(i).getBreakdownId());
                jsonObject1.accumulate("breakdown_name", "" + quoteData.getVoucherBreakdown().get(i).getBreakdownName());

                jsonObject1.accumulate("breakdown_op_type", "" + quoteData.getVoucherBreakdown().get(i).getBreakdownOpType());
                jsonObject1.accumulate("rate", "" + quoteData.getVoucherBreakdown().get(i).getRate());
                jsonObject1.accumulate("qty", "" + quoteData.getVoucherBreakdown().get(i).getQty());

                jsonObject1.accumulate("pre_gst_amount", "" + quoteData.getVoucherBreakdown().get(i).getPreGstAmount());
                jsonObject1.accumulate("amount", "" + quoteData.getVoucherBreakdown().get(i).getAmount());
                jsonObject1.accumulate("gst_percent", "" + quoteData.getVoucherBreakdown().get(i).getGstPercent());
                jsonObject1.accumulate("gst_amount", "" + quoteData.getVoucherBreakdown().get(i).getGstAmount());

                VoucherBreakdown.put(jsonObject1);
            }
            postData.put("voucher_breakdown", VoucherBreakdown);

            JSONArray paymentTerms = new JSONArray();

            // Payment terms are read from their string form as a JSON array and copied out as
            // strings; text that does not parse throws JSONException and ends in the toast below.
            if (
                    quoteData.getPaymentTerms() != null &&
                            !quoteData.getPaymentTerms().toString().equalsIgnoreCase("")) {

                String jasonPaymentTermssArr = quoteData.getPaymentTerms().toString();
                JSONArray jsonArray = new JSONArray(jasonPaymentTermssArr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    paymentTerms.put(jsonArray.get(i).toString());
                }
            }
            postData.put("payment_terms", paymentTerms);

            // Stored in fields for the approval message composed after the save succeeds.
            quotation_id = "" + quoteData.getId();
            quote_amount = "" + quoteData.getTotalAmount();

            call_SaveQuote(postData.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Unable to approve the quotation", Toast.LENGTH_LONG).show();
        }


    }

    // sub type of the voucher template with the given head id
    private String get_head_sub_type(Integer head_id) {
        // Returns empty when master data is absent or no template matches; Integer equals compares
        // values, and a null head_id never matches.
        String sub_type = "";
        if (Shared.mastersdata != null) {
            for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
                if (Shared.mastersdata.getVoucherTemplates().get(i).getId().equals(head_id)) {
                    sub_type = "" + Shared.mastersdata.getVoucherTemplates().get(i).getSubType();
                    break;
                }
            }
        }
        return sub_type;
    }

    // name of the bank with the given id
    private String getBaneTitle(String bankId) {
        // bankId is parsed on every loop pass, so non-numeric text throws as soon as any bank
        // exists; no match returns empty.
        String baneTitle = "";
        if (Shared.mastersdata != null) {
            for (int i = 0; i < Shared.mastersdata.getBanks().size(); i++) {
                if (
                        Shared.mastersdata.getBanks().get(i).getId() == Integer.parseInt(bankId)) {
                    baneTitle = Shared.mastersdata.getBanks().get(i).getName();
                    break;
                }
            }
        }
        return baneTitle;
    }

    /**
     * The dialog stays up after a 200 reply because the notification step continues; other codes
     * and failures only hide it and leave the screen open.
     */
    private void call_SaveQuote(String postdata) {
        startProDialog();

        ApiInterface api = ApiClient.getskapprodclient().create(ApiInterface.class);

        api.SaveQuote("YOUR_API_KEY",
                "/api/v1/exp_qi/save_quote",
                postdata).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {

                    String name = Shared.getString("FirstName") + " " + Shared.getString("LastName");
                    // With a first name A, last name B, id 15 and amount 250.0 this reads "A B ,
                    // has approved the quotation #15 for $250.0 amount.".
                    String Message = name + " , has approved the quotation #" + quotation_id + " for $" + quote_amount + " amount.";
                    getNotificationMemberId(Message);

                } else {
                    stopProDialog();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });


    }

    // collects the staff users of the two notified roles
    private void call_getallstaff() {
        // The list is replaced before the request, so an approval made before the reply arrives
        // notifies no staff.
        NotificationUser = new ArrayList<>();
        startProDialog();
        ApiClient.getClientOld().create(ApiInterface.class).getallstaff(Shared.getString("schoolId")).enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    for (int i = 0; i < response.body().size(); i++) {
                        // Only users whose role id matches one of these two values, compared
                        // without case, are added.
                        if (response.body().get(i).getRoleId().equalsIgnoreCase("BB615AE6-E814-4ED3-9512-0FF5A287C189")
                                || response.body().get(i).getRoleId().equalsIgnoreCase("13B8B1E5-3834-49FB-A7A8-EC0B2DBC45C6")) {
                            NotificationUser.add(response.body().get(i).getUserId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    // gathers the members to notify and sends the notification
    private void getNotificationMemberId(final String Message) {
        startProDialog();
        // Recipients are gathered in this order: owner, co-owner, matching staff, then the
        // shared-with users; blank owner fields are skipped.
        List<String> memberId = new ArrayList<>();
        String leadCoOwner = Shared.appleaddata.getLeadCoOwner();
        String leadOwner = Shared.appleaddata.getLeadOwner();
        if (!leadOwner.equalsIgnoreCase("")) {
            memberId.add(leadOwner);
        }

        if (!leadCoOwner.equalsIgnoreCase("")) {
            memberId.add(leadCoOwner);
        }
        //get notify user
        if (NotificationUser != null) {
            for (int i = 0; i < NotificationUser.size(); i++) {
                memberId.add(NotificationUser.get(i).toString());
            }
        }

        String shared_with = Shared.appleaddata.getShared_with();
        if (shared_with != null && !shared_with.equals("")) {
            // The split is on bare commas with no trimming, so "a, b" yields "a" and " b".
            String[] shared_arry = shared_with.split(",");
            for (int i = 0; i < shared_arry.length; i++) {
                memberId.add(shared_arry[i]);
            }
        }

        // With no recipients at all, the save is reported and the screen closes without sending a
        // notification.
        if (memberId.size() != 0) {
            final String currentDateandTimes = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
            parametersWithMessage(Message, memberId, currentDateandTimes);
        } else {
            Toast.makeText(getApplicationContext(), "saved successfully", Toast.LENGTH_LONG).show();
            stopProDialog();
            finish();
        }

    }

    // builds the notification payload for the members, without the current user
    private void parametersWithMessage(String Message, List<String> memberId, String date) {
        // A LinkedHashSet drops duplicates and keeps first-seen order: [o, s, o] becomes [o, s].
        List<String> uniqueMemberId = new ArrayList<>(new LinkedHashSet<String>(memberId));
        Date inputdate = new Date();
        // Both timestamps come from the same Date, so they are always equal.
        String CreatedOn = Shared.publishdatetostring(inputdate, "yyyy-MM-dd'T'HH:mm:ss");
        String LastModifiedOn = Shared.publishdatetostring(inputdate, "yyyy-MM-dd'T'HH:mm:ss");

        JSONArray Level4Selection = new JSONArray();
        String appuserId = Shared.getString("appuserId");
        for (int i = 0; i < uniqueMemberId.size(); i++) {
            // The current app user is left out, so Level4Selection can be empty even when memberId
            // is not.
            if (!appuserId.equalsIgnoreCase(uniqueMemberId.get(i).toString())) {
                Level4Selection.put(uniqueMemberId.get(i));
            }

        }

        JSONObject postdata = new JSONObject();
        try {
            String userid = Shared.getString("appuserId");
            String username = Shared.getString("appuserName");
            postdata.accumulate("CreatedBy", "" + userid);
            postdata.accumulate("CreatedByName", "" + username);
            postdata.accumulate("CreatedOn", CreatedOn);
            postdata.accumulate("Description", Message);
            postdata.accumulate("IsActive", true);
            postdata.accumulate("IsDeleted", false);
            postdata.accumulate("IsScheduled", false);
            postdata.accumulate("ItemId", "");
            postdata.accumulate("ItemUrl", "");
            postdata.accumulate("LastModifiedBy", "" + userid);
            postdata.accumulate("LastModifiedByName", "" + username);
            postdata.accumulate("LastModifiedOn ", LastModifiedOn);

            JSONArray fileJsonarry = new JSONArray();
            JSONObject fileobj = new JSONObject();
            postdata.put("Attachments", fileJsonarry);

            // Levels 1 to 3 are sent empty; the recipients go only in level 4.
            postdata.put("Level1Selection", new JSONArray());
            postdata.put("Level2Selection", new JSONArray());
            postdata.put("Level3Selection", new JSONArray());
            postdata.put("Level4Selection", Level4Selection);

            postdata.accumulate("MenuId", Shared.getString("notificationid"));
            postdata.accumulate("PublishDate", date);
            postdata.accumulate("ScheduleDetail", "");
            postdata.accumulate("SendPushNitification", true);
            postdata.accumulate("SendSMS", false);
            postdata.accumulate("Title", "" + Message);
            postdata.accumulate("Views", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        call_send_notification(postdata.toString());
    }

    // send notification list
    private void call_send_notification(String jsonnotification) {

        // Posted through the older client with the content type, the stored auth token and two
        // fixed flag strings.
        ApiInterface api = ApiClient.getClientOld().create(ApiInterface.class);
        api.addwithfilter("application/json",
                Shared.getString("apptokenauth"),
                "true",
                "false",
                jsonnotification).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                // Only a 200 reply reports success and closes the screen; other replies just hide
                // the dialog.
                if (response.code() == 200) {
                    Toast.makeText(getApplicationContext(), "saved successfully", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });

    }



}
