/*
 * Lists the document types from the shared job master data and opens StatusDocList for the row the
 * user taps. onCreateView inflates the layout, initview looks up the views, and get_status_list
 * fills the adapter, so the list holds whatever Shared.jobmasterdataresponse contains when the
 * view is created. The tapped row's position, not a type id, is sent as the "doctypepos" extra, so
 * the next screen must read the same list in the same order. The public progress-dialog helpers
 * are not called inside this class.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.DocumentType;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.DocStatusTypeAdapter;
import com.valralix.decorgroup.valralix.ui.dashboard.StatusDocList;

import java.util.ArrayList;
import java.util.List;

public class frg_doc_list_type extends Fragment {
    List<DocumentType> documentTypeList;
    ApiInterface apiService;

    AppCompatTextView tvnodata;
    ListView lv_doc_list;
    ProgressDialog progressDialog;
    /**
     * Holds the inflated root so initview can find child views before onCreateView returns it.
     */
    View Mainview;
    DocStatusTypeAdapter docstatustypeadapter;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_doclist_type, container, false);
        Mainview = view;
        initview();
        return view;
    }

    private void initview() {
        tvnodata = Mainview.findViewById(R.id.tvnodata);
        lv_doc_list = Mainview.findViewById(R.id.lv_doc_list);
        get_status_list();
    }

    /**
     * Reuses one dialog across calls and shows it only if it is hidden; the first call builds a
     * non-cancelable spinner on Shared.activity.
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
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void get_status_list() {
        // A new list is built on every call; when the master data is null it stays empty and the
        // no-data label is shown.
        documentTypeList = new ArrayList<>();

        if (Shared.jobmasterdataresponse != null) {
            documentTypeList.addAll(Shared.jobmasterdataresponse.getDocumentTypes());
        }

        docstatustypeadapter = new DocStatusTypeAdapter(getActivity(), documentTypeList);
        lv_doc_list.setAdapter(docstatustypeadapter);

        lv_doc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int doctypepos, long l) {
                // Tapping the third row, for example, sends doctypepos 2.
                Intent i = new Intent(getActivity(), StatusDocList.class);
                i.putExtra("doctypepos", doctypepos);
                startActivity(i);
            }
        });

        // The empty-state label and the list share the screen, so the label is hidden only when at
        // least one type was copied.
        if (documentTypeList.size() > 0) {
            tvnodata.setVisibility(View.GONE);
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
    }
}
