/*
 * Shows the list of company documents fetched from the server, either all of them or only those of
 * one document type, and opens the tapped document in a viewer picked by its file extension.
 * onCreate reads the type index from the "doctypepos" extra and calls initview, which starts the
 * request; the Retrofit callback stores the full list and calls setPoliciesProceduresAdapterData,
 * which filters the list and installs a fresh adapter. Shared carries state across screens:
 * Shared.activity is the context for the progress dialog, and Shared.docattachmentpath, set from
 * the response, is read later when a tapped document's URL is built. onDestroy cancels a pending
 * request so its callback leaves the views alone.
 */
package com.valralix.decorgroup.valralix.ui.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.DocumentType;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.ui.dashboard.adapter.doc_list_adapter;
import com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures.Document;
import com.valralix.decorgroup.valralix.ui.dashboard.modal.policiesprocedures.PoliciesProceduresResponse;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.VideoPlayerActivity;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusDocList extends AppCompatActivity {

    RecyclerView rv_doc_list;
    RelativeLayout rlback;
    LinearLayoutManager llm__doc_list ;
    ProgressDialog progressDialog;
    AppCompatTextView tvnodata,tv_title;
    /**
     * documentslist is the filtered list on screen. orignaldocumentslist is the full server list
     * and stays null until a 200 response with a body arrives.
     */
    List<Document> documentslist, orignaldocumentslist;
    doc_list_adapter doclistadapter;
    Call<PoliciesProceduresResponse> policiesCall;

    /**
     * -1 means no filter. Any other value is an index into
     * Shared.jobmasterdataresponse.getDocumentTypes(), used for the title and again for the
     * type-id filter.
     */
    int selectfilterpos = -1;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_doclist);
        // This must be set before startProDialog runs, because the dialog is built on
        // Shared.activity rather than on this.
        Shared.activity = StatusDocList.this;


        // Without the extra the default -1 applies, so all documents are listed under the title
        // "Documents".
        selectfilterpos = getIntent().getIntExtra("doctypepos", -1);

        initview();
    }

    private void initview () {

        tv_title = findViewById(R.id.tv_title);
        if(selectfilterpos == -1){
            tv_title.setText("Documents");
        }else {
            DocumentType dtype = Shared.jobmasterdataresponse.getDocumentTypes().get(selectfilterpos);
            String name = dtype.getName();
            tv_title.setText(name);
        }

        rlback = findViewById(R.id.rlback);
        llm__doc_list = new LinearLayoutManager(this);
        llm__doc_list.setOrientation(RecyclerView.VERTICAL);

        tvnodata = findViewById(R.id.tvnodata);

        rv_doc_list = findViewById(R.id.rv_doc_list);
        rv_doc_list.setLayoutManager(llm__doc_list);

        // The request starts only after rv_doc_list has its layout manager, because the callback
        // sets the adapter on it.
        getPoliciesProceduresList();

        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });

    }


    /**
     * Keeps a single dialog per activity. The first call builds a non-cancelable spinner; later
     * calls only show it again if it is hidden.
     */
    public void startProDialog () {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was built or it is already hidden, so both callbacks and onDestroy
     * can call it.
     */
    public void stopProDialog () {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy () {
        // Cancelling makes Retrofit report onFailure with isCanceled() true, and that early return
        // keeps the destroyed activity's views from being updated.
        if (policiesCall != null) policiesCall.cancel();
        stopProDialog();
        super.onDestroy();
    }


    private void getPoliciesProceduresList () {

        documentslist = new ArrayList<>();
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<PoliciesProceduresResponse> call = apiService.get_Policies_Procedures("YOUR_API_KEY", "api/v1/bje_document/get_documents", "YOUR_COMPANY_ID");
        // The call is kept only so that onDestroy can cancel it.
        policiesCall = call;
        call.enqueue(new Callback<PoliciesProceduresResponse>() {
            @Override
            public void onResponse (Call<PoliciesProceduresResponse> call, Response<PoliciesProceduresResponse> response) {
                stopProDialog();
                // Only a 200 response with a non-null body replaces orignaldocumentslist and the
                // attachment path. Any other code keeps the earlier values, which are null on the
                // first load.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        orignaldocumentslist = response.body().getDocuments();
                        Shared.docattachmentpath = response.body().getDocumentFilePath();
                    }

                }

                // This runs for every HTTP response, error codes included, so the empty-state text
                // is always refreshed. onFailure also calls it unless the call was cancelled.
                setPoliciesProceduresAdapterData();
            }

            @Override
            public void onFailure (Call<PoliciesProceduresResponse> call, Throwable t) {

                stopProDialog();
                if (call.isCanceled()) return;
                setPoliciesProceduresAdapterData();
            }
        });
    }

    /**
     * Rebuilds documentslist on each call from orignaldocumentslist, keeping only documents whose
     * type id matches the selected type when a filter is set. It then toggles the empty-state text
     * and replaces the adapter with a new one.
     */
    private void setPoliciesProceduresAdapterData () {

        documentslist = new ArrayList<>();

        // No documents loaded yet (e.g. the request did not succeed)
        if (orignaldocumentslist != null) {
            if(selectfilterpos == -1){
                documentslist.addAll(orignaldocumentslist);
            }else{
                DocumentType dtype = Shared.jobmasterdataresponse.getDocumentTypes().get(selectfilterpos);
                // For example, if the selected type has id 7, only documents whose
                // getDocumentTypeId() equals 7 are kept; equals compares the boxed values, not
                // references.
                Long id = dtype.getId();

                for(int i=0;i<orignaldocumentslist.size();i++){
                    if(orignaldocumentslist.get(i).getDocumentTypeId().equals(id)){
                        documentslist.add(orignaldocumentslist.get(i));
                    }
                }
            }
        }

        if (documentslist.size() > 0) {
            tvnodata.setVisibility(View.GONE);
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }

        // The click handler reads from the adapter's getFilterData() rather than documentslist, so
        // position refers to the rows the adapter actually shows.
        doclistadapter = new doc_list_adapter(StatusDocList.this, documentslist, new listitemclickwitheventlistener() {
            @Override
            public void onItemClick (View v, int position, String event) {
                if (doclistadapter.getFilterData().size() > 0) {
                    Document docnent = doclistadapter.getFilterData().get(position);
                    // The file URL is a fixed host prefix, then Shared.docattachmentpath, then the
                    // original file name. For example, a path of "docs/" and a name of "a.pdf" end
                    // in "docs/a.pdf".
                    String webURL = "http://files.example/" + Shared.docattachmentpath + docnent.getOriginalFileName();

                    // The title is the file label, unless the label is null, empty, or "NA" in any
                    // case, in which case the file name is used.
                    String webtitle = "";
                    if (docnent.getFileLabel() != null) {
                        if (docnent.getFileLabel().equalsIgnoreCase("") || docnent.getFileLabel().equalsIgnoreCase("NA")) {
                            webtitle = docnent.getFileName();
                        } else {
                            webtitle = docnent.getFileLabel();
                        }
                    } else {
                        webtitle = docnent.getFileName();
                    }
                    // None of the next screens gets extras, so the URL and title reach them only
                    // through these Shared keys.
                    Shared.setString("webURL", webURL);
                    Shared.setString("webtitle", webtitle);
                    Shared.setString("webPagetitle", webtitle);

                    // The lowercased URL is matched by its ending, so ".MP4" also counts as video.
                    // Video and audio endings go to VideoPlayerActivity, images go to
                    // ViewAttachImage with image sharing turned off, and anything else opens in
                    // WebActivity2 with the share option turned off.
                    if (webURL.toString().toLowerCase().endsWith(".mp4") || webURL.toString().toLowerCase().endsWith(".mov") || webURL.toString().toLowerCase().endsWith(".3gp") || webURL.toString().toLowerCase().endsWith(".m4v") || webURL.toString().toLowerCase().endsWith(".m4a")) {

                        ValralixFunctions.setNextActivity(StatusDocList.this, VideoPlayerActivity.class);
                    } else if (webURL.toString().toLowerCase().endsWith(".mp3")) {

                        ValralixFunctions.setNextActivity(StatusDocList.this, VideoPlayerActivity.class);
                    } else if (webURL.toString().toLowerCase().endsWith(".jpeg") || webURL.toString().toLowerCase().endsWith(".jpg") || webURL.toString().toLowerCase().endsWith(".png")) {
                        Shared.setBoolean("showshareimageview", false);

                        ValralixFunctions.setNextActivity(StatusDocList.this, ViewAttachImage.class);
                    } else {
                        Shared.showshareoption = false;
                        Intent web = new Intent(StatusDocList.this, WebActivity2.class);
                        startActivity(web);
                    }
                }
            }
        });

        rv_doc_list.setAdapter(doclistadapter);

    }

}
