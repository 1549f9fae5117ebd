/*
 * Builds a signed report from a lead's attachments, uploads it, and later fetches a printed PDF of
 * a saved report to share. onCreate picks the lead id from the shared login state, then initview
 * parses any earlier report JSON into mPreviousAttachment. That sets added_report, which puts the
 * screen in signing mode (signature boxes and save) or read-only mode (share). The two checkboxes
 * rebuild attachmentList from all attachments of the first status document, or only from those
 * already in the earlier report, and a new adapter is bound each time. Tapping a signature image
 * records signtype and opens SignatureActivity; when the shared save flag is set, onResume copies
 * Shared.signaturebitmap into the matching slot, and save proceeds only when both slots are
 * filled.
 */
package com.valralix.decorgroup.signature;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.attachment;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.reportattachment;
import com.valralix.decorgroup.gravitywealth.network.response.reportdata.ReportDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.signature.adapter.ReportAttachmentAapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminReport extends AppCompatActivity implements View.OnClickListener {
    String reporttype = "";
    RelativeLayout rlback, rl_all, rl_previous;
    LinearLayout ll_reporttype, ll_sign;
    RelativeLayout rl_dataview;
    AppCompatTextView tv_nodata, tv_save;

    NestedScrollView nsvlist;
    AppCompatTextView tv_inspectionname, tv_today_date, tv_share, tv_parentclient_name, tv_mesage, tv_parent_sign, tv_client_sign, tv_report_full_name, tv_report_project_name, tv_report_date;
    AppCompatImageView img_parent_sign, img_client_sign;
    AppCompatCheckBox chk_previous, chk_all;
    TextView tv_header;
    RecyclerView rv_result;
    LinearLayoutManager linearLayoutManager;
    String DefectReportMsg = "";
    String strParentName = "", strClientName = "";

    /**
     * Set to "parent" or "client" when a signature image is tapped, so onResume knows which image
     * view and bitmap field receive the captured signature; any value other than "parent" goes to
     * the client slot.
     */
    String signtype = "";
    String signature_img_ = "imgreport";
    String report_full_name = "";
    String report_project_name = "";
    String strTodayDate = "";

    ApiInterface apiService;
    Dialog infodialog;
    List<schoolusers> schoolusersarr;
    String leadid = "";
    String leadname = "";
    /**
     * Both must be non-null before the save button continues; each is written to its own PNG file
     * and uploaded as a separate multipart part.
     */
    Bitmap firstsignaturebitmap, secondsignaturebitmap;
    ProgressDialog progressDialog;
    ReportAttachmentAapter reportAttachmentAapter;
    /**
     * Attachments currently listed and sent with the report; replaced with a new list on every
     * checkbox change, so each adapter gets a fresh list.
     */
    List<attachment> attachmentList;
    /**
     * True once an earlier report exists for the lead, which switches the screen to read-only mode
     * with sharing instead of signing and saving.
     */
    Boolean added_report = false;
    /**
     * Entries parsed from the earlier report's JSON, compared by id and lead id to filter
     * attachments in setPreviousData.
     */
    List<reportattachment> mPreviousAttachment;

    /**
     * Pixel size of the scroll view's content, taken before rendering it to a bitmap; dirpath and
     * imagesUri then tell createPdf where the JPEG is and where to write the PDF.
     */
    int totalHeight, totalWidth;
    String dirpath, imagesUri;
    File myPath;
    Bitmap screenBitmap;

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before use, so a later resume with no new capture does not assign
        // the same bitmap again.
        if (Shared.savesignaturebitmap) {
            Shared.savesignaturebitmap = false;
            if (signtype.equalsIgnoreCase("parent")) {
                img_parent_sign.setImageBitmap(Shared.signaturebitmap);
                firstsignaturebitmap = Shared.signaturebitmap;

            } else {
                img_client_sign.setImageBitmap(Shared.signaturebitmap);
                secondsignaturebitmap = Shared.signaturebitmap;
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_defect_report);
        // Clears any bitmap left in the shared holder, so an earlier capture cannot show up in
        // this screen's signature slots.
        Shared.signaturebitmap = null;
        Shared.activity = this;

        reporttype = getIntent().getStringExtra("reporttype");

        // Student logins take the lead id from the app lead data and all others from the selected
        // referral; the id is kept as a string because every request sends it as a text part.
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")) {
            leadid = "" + Shared.appleaddata.getId();

        } else leadid = "" + Shared.selectreferraldata.getId();

        initview();

    }

    private void initview() {
        // Must run before the header and visibility code below, because it sets added_report,
        // which both of them read.
        getAttachmentInPrevious();
        rl_previous = (RelativeLayout) findViewById(R.id.rl_previous);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        chk_previous = (AppCompatCheckBox) findViewById(R.id.chk_previous);
        chk_all = (AppCompatCheckBox) findViewById(R.id.chk_all);
        ll_sign = (LinearLayout) findViewById(R.id.ll_sign);

        tv_report_full_name = (AppCompatTextView) findViewById(R.id.tv_report_full_name);
        tv_report_project_name = (AppCompatTextView) findViewById(R.id.tv_report_project_name);
        tv_report_date = (AppCompatTextView) findViewById(R.id.tv_report_date);

        // Fixed display texts for the report header; getReportParam overwrites both fields before
        // uploading.
        report_full_name = "Report Name";
        tv_report_full_name.setText("Report Name");

        report_project_name = "report_project_name";
        tv_report_project_name.setText("report_project_name");

        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        if(added_report)
            tv_header.setText("Current Report");
        else
            tv_header.setText("Create Report");

        tv_save = (AppCompatTextView) findViewById(R.id.tv_save);
        tv_share = (AppCompatTextView) findViewById(R.id.tv_share);
        ll_reporttype = (LinearLayout) findViewById(R.id.ll_reporttype);

        rl_dataview = (RelativeLayout) findViewById(R.id.rl_dataview);
        tv_nodata = (AppCompatTextView) findViewById(R.id.tv_nodata);
        nsvlist = (NestedScrollView) findViewById(R.id.nsvlist);
        tv_inspectionname = (AppCompatTextView) findViewById(R.id.tv_inspectionname);
        tv_today_date = (AppCompatTextView) findViewById(R.id.tv_today_date);
        tv_parentclient_name = (AppCompatTextView) findViewById(R.id.tv_parentclient_name);
        tv_mesage = (AppCompatTextView) findViewById(R.id.tv_mesage);
        tv_parent_sign = (AppCompatTextView) findViewById(R.id.tv_parent_sign);
        tv_client_sign = (AppCompatTextView) findViewById(R.id.tv_client_sign);
        img_client_sign = (AppCompatImageView) findViewById(R.id.img_client_sign);
        img_parent_sign = (AppCompatImageView) findViewById(R.id.img_parent_sign);

        strClientName = getClientName();
        strParentName = Shared.getString("FirstName") + " " + Shared.getString("LastName");

        tv_parent_sign.setText(strParentName);
        tv_client_sign.setText(strClientName);

        rv_result = (RecyclerView) findViewById(R.id.rv_result);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_result.setLayoutManager(linearLayoutManager);

        img_client_sign.setOnClickListener(AdminReport.this);
        img_parent_sign.setOnClickListener(AdminReport.this);

        rlback.setOnClickListener(AdminReport.this);
        tv_save.setOnClickListener(AdminReport.this);
        tv_share.setOnClickListener(AdminReport.this);
        rl_previous.setOnClickListener(AdminReport.this);
        rl_all.setOnClickListener(AdminReport.this);

        // Formatted once as day, short month name and four-digit year; the same string is shown on
        // screen, sent as report_date and used in the downloaded PDF's file name.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        strTodayDate = sdf.format(new Date());
        tv_today_date.setText(strTodayDate);
        tv_report_date.setText(strTodayDate);


        // Starts with the full attachment list selected; setAllData also clears the other checkbox
        // and fills the list.
        chk_all.setChecked(true);
        setAllData();
    }

    /**
     * Applies the mode chosen by added_report. Read-only mode shows share and the report type row
     * and hides the signatures and save. Signing mode hides sharing and shows save only when at
     * least one attachment is listed. It then binds a new adapter over the current attachmentList.
     */
    private void setReportAttachment() {

        if (attachmentList.size() <= 0) tv_save.setVisibility(View.GONE);

        if(added_report){

            tv_save.setVisibility(View.GONE);
            ll_sign.setVisibility(View.GONE);
            tv_share.setVisibility(View.VISIBLE);
            ll_reporttype.setVisibility(View.VISIBLE);

        }else {
            ll_reporttype.setVisibility(View.GONE);
            ll_sign.setVisibility(View.VISIBLE);
            tv_share.setVisibility(View.GONE);

            if(attachmentList.size() > 0)
                tv_save.setVisibility(View.VISIBLE);
            else tv_save.setVisibility(View.GONE);

        }

        reportAttachmentAapter = new ReportAttachmentAapter(AdminReport.this, attachmentList, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });

        rv_result.setAdapter(reportAttachmentAapter);
    }

    /**
     * Switches between the report content with its save and type rows and the no-data message; the
     * two groups always take opposite visibility.
     */
    private void ShowReportView(boolean isshow) {
        if (isshow) {
            rl_dataview.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            ll_reporttype.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        } else {
            rl_dataview.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            ll_reporttype.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Creates one non-cancelable spinner dialog on first use and reuses it later, showing it only
     * if it is not already on screen, so the requests made one after another by CheckReport and
     * cll_reportprint share one dialog.
     */
    public void startProDialog() {

        if (progressDialog != null) {
            if (!progressDialog.isShowing()) progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }

    /**
     * Does nothing when no dialog has been created yet or it is already hidden.
     */
    public void stopProDialog() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }

    }

    /**
     * Loads the users for the stored school id into schoolusersarr, replacing the empty list only
     * on HTTP 200; on other codes or on failure the list stays empty.
     */
    private void call_getschoolusers() {

        schoolusersarr = new ArrayList<>();

        startProDialog();

        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        apiService.getschoolusers(Shared.getString("schoolId")).enqueue(new Callback<List<schoolusers>>() {

            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {

                if (response.code() == 200) {
                    schoolusersarr = response.body();
                    schoolusersarr.size();
                }

            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
            }
        });
    }

    /**
     * Linear search for the first user whose id matches case-insensitively; returns "" when
     * nothing matches or the list is empty, and needs schoolusersarr to have been created by
     * call_getschoolusers.
     */
    private String getParentName(String userid) {
        String name = "";
        for (int i = 0; i < schoolusersarr.size(); i++) {
            if (schoolusersarr.get(i).getUserId().equalsIgnoreCase(userid)) {
                name = schoolusersarr.get(i).getName();
                break;
            }
        }

        return name;
    }

    @Override
    public void onClick(View v) {

        if (v == img_parent_sign) {

            signtype = "parent";
            Intent inte = new Intent(this, SignatureActivity.class);
            inte.putExtra("sign", "parent");
            startActivity(inte);

        } else if (v == img_client_sign) {

            signtype = "client";
            Intent inte = new Intent(this, SignatureActivity.class);
            inte.putExtra("sign", "client");
            startActivity(inte);

        } else if (v == rlback) {
            finish();

        } else if (v == rl_previous) {
            // Reloading only when the box is not yet checked means a second tap on the option
            // already selected does nothing.
            if (!chk_previous.isChecked()) {
                setPreviousData();
            }

        } else if (v == rl_all) {
            if (!chk_all.isChecked()) {
                setAllData();
            }

        } else if (v == tv_save) {

            // The supervisor signature is checked first, so with both missing only the supervisor
            // prompt appears; the alert leaves the screen open.
            if (firstsignaturebitmap == null) {
                show_Alert("Please take signature of supervisor\n" + strParentName, false);

            } else if (secondsignaturebitmap == null) {
                show_Alert("Please take signature of client\n" + strClientName, false);

            } else getReportParam();

        } else if (v == tv_share) {
            // Share asks the server for the stored report instead of using what is on screen.
            CheckReport();
        }
    }

    /**
     * Lists every attachment of the first status document of the selected referral; with no status
     * documents or no attachments the list stays empty and setReportAttachment hides save.
     */
    private void setAllData() {

        chk_previous.setChecked(false);
        chk_all.setChecked(true);
        attachmentList = new ArrayList<>();

        if (Shared.selectreferraldata.getStatus_docs() != null && Shared.selectreferraldata.getStatus_docs().size() > 0) {
            if (Shared.selectreferraldata.getStatus_docs().get(0).getAttachments() != null && Shared.selectreferraldata.getStatus_docs().get(0).getAttachments().size() > 0) {
                attachmentList.addAll(Shared.selectreferraldata.getStatus_docs().get(0).getAttachments());
            }
        }

        setReportAttachment();
    }

    /**
     * Keeps only the attachments of the first status document that also appear in the earlier
     * report, in their current order; for example, current ids 1, 2, 3 with earlier ids 3 and 1
     * under the same lead give 1, 3.
     */
    private void setPreviousData() {

        chk_previous.setChecked(true);
        chk_all.setChecked(false);
        attachmentList = new ArrayList<>();

        if (Shared.selectreferraldata.getStatus_docs() != null && Shared.selectreferraldata.getStatus_docs().size() > 0) {
            if (Shared.selectreferraldata.getStatus_docs().get(0).getAttachments() != null && Shared.selectreferraldata.getStatus_docs().get(0).getAttachments().size() > 0) {

                for (int i = 0; i < Shared.selectreferraldata.getStatus_docs().get(0).getAttachments().size(); i++) {
                    if (checkAttachmentInPrevious(Shared.selectreferraldata.getStatus_docs().get(0).getAttachments().get(i))) {
                        attachmentList.add(Shared.selectreferraldata.getStatus_docs().get(0).getAttachments().get(i));
                    }
                }

            }
        }

        setReportAttachment();
    }

    /**
     * An entry matches only when both id and lead id are equal, so the same id under another lead
     * does not count; returns false when no earlier report was parsed.
     */
    private Boolean checkAttachmentInPrevious(attachment mCrnAttachment) {
        Boolean isExist = false;

        if(mPreviousAttachment != null){
            for (int i = 0; i < mPreviousAttachment.size(); i++) {
                if (mPreviousAttachment.get(i).getId().equals(mCrnAttachment.getId()) &&
                        mPreviousAttachment.get(i).getLeadId().equals(mCrnAttachment.getLeadId())) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Reads only the first stored report and parses its JSON string with Gson into
     * reportattachment entries. The list starts empty, so with no stored report added_report stays
     * false and nothing matches in setPreviousData.
     */
    private void getAttachmentInPrevious() {

        mPreviousAttachment = new ArrayList<>();

        if (Shared.leadreportdata != null && Shared.leadreportdata.size() > 0) {
            added_report = true;
            String reportJsonExtra = "";
            reportJsonExtra = Shared.leadreportdata.get(0).getReportJsonString();
            Gson gson = new Gson();
            Type type = new TypeToken<List<reportattachment>>() {
            }.getType();
            mPreviousAttachment = gson.fromJson(reportJsonExtra, type);
        }
    }

    /**
     * Gathers the report fields, writes both signature bitmaps to files and sends everything as
     * one multipart request; the lead id is sent as both the lead id and the js id.
     */
    private void getReportParam() {
        String report_lead_id = "";
        String report_js_id = "";
        String report_building_name = "";
        String report_date = "";
        String report_message = "";
        String report_sh_name = "";
        String report_json_string = "";
        String report_cl_contact_name = "";
        String report_guid = "";
        String report_screen_shot_path = "";


        String user_id = "";

        report_lead_id = "" + leadid;
        report_js_id = "" + leadid;
        report_building_name = "" + "";
        report_date = "" + strTodayDate;
        report_message = "" + DefectReportMsg;
        report_sh_name = "" + strParentName;
        report_cl_contact_name = "" + strClientName;
        user_id = "" + Shared.getString("appuserId");
        report_guid = "" + "YOUR_REPORT_GUID";


        String report_first_signature_image = "";
        String report_second_signature_image = "";

        // A failed write returns an empty path, and the check below then stops the upload before
        // any part is built, because the file parts need a real file.
        if (firstsignaturebitmap != null) report_first_signature_image = convertBitmapToFile(firstsignaturebitmap);
        if (secondsignaturebitmap != null) report_second_signature_image = convertBitmapToFile(secondsignaturebitmap);
        if ((firstsignaturebitmap != null && report_first_signature_image.isEmpty()) || (secondsignaturebitmap != null && report_second_signature_image.isEmpty())) {
            show_Alert("Could not save the signature image", false);
            return;
        }


        // An empty string when attachmentList is empty.
        report_json_string = get_report_json_string();

        // Overwrites the fields set in initview: the project name is sent empty, and the
        // supervisor name becomes the logged-in user's first and last name, uppercased below, so
        // "ab cd" is sent as "AB CD".
        report_project_name = "";
        report_full_name = Shared.getString("FirstName") + " " + Shared.getString("LastName");

        // Each text value becomes its own form part; the "" prefix turns a null value into the
        // text "null" instead of throwing.
        RequestBody report_lead_id_ = createPartFromString("" + report_lead_id);
        RequestBody report_js_id_ = createPartFromString("" + report_js_id);
        RequestBody report_building_name_ = createPartFromString("" + report_building_name);
        RequestBody report_date_ = createPartFromString("" + report_date);
        RequestBody report_message_ = createPartFromString("" + report_message);
        RequestBody report_sh_name_ = createPartFromString("" + report_sh_name);
        RequestBody report_sup_name_ = createPartFromString("" + report_full_name.toUpperCase());
        RequestBody report_json_string_ = createPartFromString("" + report_json_string);
        RequestBody report_project_name_ = createPartFromString("" + report_project_name);
        RequestBody report_cl_contact_name_ = createPartFromString("" + report_cl_contact_name);
        RequestBody report_screen_shot_path_ = createPartFromString("" + report_screen_shot_path);
        RequestBody report_guid_ = createPartFromString("" + report_guid);
        RequestBody report_user_id_ = createPartFromString("" + user_id);

        // The part stays null when its bitmap is absent; the save button reaches this method only
        // with both bitmaps set.
        MultipartBody.Part report_first_signature_image_ = null;
        if (firstsignaturebitmap != null) {
            File firstSignatureFile = new File(report_first_signature_image);
            RequestBody fileBody = RequestBody.create(MediaType.parse("*/*"), firstSignatureFile);
            report_first_signature_image_ = MultipartBody.Part.createFormData("report_first_signature_image", firstSignatureFile.getName(), fileBody);
        }


        MultipartBody.Part report_second_signature_image_ = null;
        if (secondsignaturebitmap != null) {
            File secondSignatureFile = new File(report_second_signature_image);
            RequestBody fileBody1 = RequestBody.create(MediaType.parse("*/*"), secondSignatureFile);
            report_second_signature_image_ = MultipartBody.Part.createFormData("report_second_signature_image", secondSignatureFile.getName(), fileBody1);
        }

        // The dialog is hidden in both callbacks. On HTTP 200 the server's message is shown and
        // its OK closes the screen; other codes and failures only hide the dialog, with no
        // message.
        startProDialog();
        ApiClient.getskapprodclient().create(ApiInterface.class)
                .save_Report("YOUR_API_KEY", "api/v1/sdm_report", report_lead_id_, report_js_id_, report_building_name_, report_date_,
                        report_message_, report_sh_name_, report_sup_name_, report_json_string_, report_project_name_, report_cl_contact_name_, report_screen_shot_path_,
                        report_guid_, report_user_id_, report_first_signature_image_, report_second_signature_image_)
                .enqueue(new Callback<successresponse>() {
                    @Override
                    public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                        stopProDialog();
                        if (response.code() == 200) {
                            String strmsg = response.body().getMessage();
                            show_Alert(strmsg, true);
                        }

                    }

                    @Override
                    public void onFailure(Call<successresponse> call, Throwable t) {
                        stopProDialog();
                    }
                });
    }

    /**
     * Copies six fields of each attachment into a reportattachment and serializes the list with
     * Gson. Returns "" rather than "[]" when there are no attachments. These are the same entries
     * that getAttachmentInPrevious parses and checkAttachmentInPrevious matches by id and lead id.
     */
    private String get_report_json_string() {
        String report_json_string = "";
        List<reportattachment> mReportAttachmentList;
        mReportAttachmentList = new ArrayList<>();


        if (attachmentList.size() > 0) {
            for (int i = 0; i < attachmentList.size(); i++) {
                reportattachment entry = new reportattachment();
                entry.setFileLabel(attachmentList.get(i).getFileLabel());
                entry.setFileName(attachmentList.get(i).getFileName());
                entry.setId(attachmentList.get(i).getId());
                entry.setLeadId(attachmentList.get(i).getLeadId());
                entry.setOriginalFileName(attachmentList.get(i).getOriginalFileName());
                entry.setSdId(attachmentList.get(i).getSdId());
                mReportAttachmentList.add(entry);

            }
        }

        if (mReportAttachmentList.size() > 0) {
            Gson gson = new GsonBuilder().create();
            report_json_string = gson.toJson(mReportAttachmentList);
        }

        return report_json_string;
    }

    /**
     * Writes the bitmap as a PNG into a folder on external storage, named by the current time in
     * milliseconds, and returns its absolute path, or "" if opening or writing the file throws.
     * mkdir creates only the last folder level, and the quality value 100 has no effect because
     * PNG is lossless.
     */
    private String convertBitmapToFile(Bitmap bitmap1) {
        String ret = "";
        File file = null;
        String folderPath = Environment.getExternalStorageDirectory() + "/Decor Group/";
        File dir = new File(folderPath);
        if (!dir.exists()) dir.mkdir();

        try {
            file = new File(folderPath, Calendar.getInstance().getTimeInMillis() + ".png");
            OutputStream fOut = new BufferedOutputStream(new FileOutputStream(file));

            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
            // Parsing the absolute path as a Uri and taking its path gives back the path string,
            // which getReportParam turns into a File again.
            Uri packageFileUri = Uri.parse(file.getAbsolutePath());
            ret = packageFileUri.getPath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Renders the whole scroll content, not just the visible part, because the size comes from the
     * scroll view's first child. The JPEG always has the same name, so each run replaces the last
     * image, and createPdf reads it back through imagesUri.
     */
    private void takeScreenShot() {
        File sdDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Signature/");
        if (!sdDir.exists()) sdDir.mkdir();


        totalHeight = nsvlist.getChildAt(0).getHeight();
        totalWidth = nsvlist.getChildAt(0).getWidth();

        dirpath = Environment.getExternalStorageDirectory() + "/Decor Group/";
        File dir = new File(dirpath);
        if (!dir.exists()) dir.mkdir();
        String imagename = signature_img_ + ".jpg";
        myPath = new File(dirpath, imagename);

        imagesUri = myPath.getPath();


        screenBitmap = getBitmapFromView(nsvlist, totalHeight, totalWidth);


        try {
            FileOutputStream fos = new FileOutputStream(myPath);
            screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myPath != null) {
            createPdf();
        }
    }

    /**
     * Draws the view at four times its size: the bitmap is four times wider and taller and the
     * canvas is scaled by 4, so layout coordinates still fit. A 300 by 1000 view gives a 1200 by
     * 4000 bitmap, about 19.2 MB at four bytes per pixel in ARGB_8888. The white fill gives the
     * image an opaque background when the view has none.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {

        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth * 4, totalHeight * 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.scale(4, 4);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) bgDrawable.draw(canvas);
        else canvas.drawColor(Color.WHITE);

        view.draw(canvas);

        return returnedBitmap;
    }

    /**
     * Places the screenshot JPEG into Report.pdf in the same folder, split into page-high slices
     * of a page-wide image, then hands the file to SharedFile.
     */
    private void createPdf() {
        String imgPath = imagesUri;

        File file = null;
        File dir = new File(dirpath);
        if (!dir.exists()) dir.mkdir();
        String pdfFileName = "Report.pdf";
        file = new File(dirpath, pdfFileName);

        String path = "" + file.getAbsolutePath();
        Document document = new Document();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            final PdfContentByte canvas = writer.getDirectContent();
            final Image image = Image.getInstance(imgPath);
            image.scaleAbsolute(PageSize.A4);
            image.setAbsolutePosition(0f, 0f);

            final float width = document.getPageSize().getWidth();
            // The image is drawn at page width with its aspect ratio kept, and height is the
            // resulting height in points.
            final float height = (width * image.getHeight()) / image.getWidth();

            // The image covers numPages full pages plus a remainder of lastRectHeight points, so
            // the loop below emits numPages + 1 pages.
            final int numPages = (int) (height / document.getPageSize().getHeight());

            final float lastRectHeight = height % document.getPageSize().getHeight();

            // the counter is decremented before each page's offset is computed
            for (int i = numPages; i >= 0; ) {
                document.newPage();
                i--;
                // Each page draws the whole image with its bottom moved down, so a different slice
                // falls inside the page. On an A4 page 842 points high with height 1785, numPages
                // is 2 and lastRectHeight is 101, giving offsets -943, -101 and +741: the first
                // page shows the top 842 points, the second the middle, and the third the last 101
                // points at the top of the page.
                canvas.addImage(image, width, 0, 0, height, 0, -(i * document.getPageSize().getHeight() + lastRectHeight));
            }
            document.close();

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        SharedFile(file);
    }

    /**
     * Returns the factor that fits the image inside the page margins without enlarging it: the
     * smaller of the width and height ratios, capped at 1. On an A4 page with 36-point margins, a
     * 1046 by 500 image gives 523/1046 = 0.5 and 770/500 = 1.54, so 0.5 is returned; a zero-sized
     * image gives 1.
     */
    private float calculateScaleRatio(Document document, Image image) {
        float width = image.getWidth();
        float height = image.getHeight();
        float ratio = 1;
        if (width > 0 && height > 0) {
            Rectangle pageSize = document.getPageSize();

            // Scale to PageSize
            float ratioPage = (pageSize.getWidth() - document.leftMargin()
                    - document.rightMargin()) / width;

            float ratioHeight = (pageSize.getHeight() - document.topMargin()
                    - document.bottomMargin())
                    / height;

            ratio = ratioPage < ratioHeight ? ratioPage : ratioHeight;

            // No Zoom > 1
            if (ratio > 1) ratio = 1;
        }

        return ratio;
    }

    /**
     * Wraps the file in a content Uri from FileProvider, whose authority must match a provider
     * declared for the app, and starts a send intent with it as the stream extra.
     */
    private void SharedFile(File pathfile) {
        Uri uri = FileProvider.getUriForFile(AdminReport.this, "com.valralix.decorgroup.fileprovider", pathfile);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("application/*");
        startActivity(share);
    }

    /**
     * Text values go out as parts with the multipart/form-data media type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Builds a new non-cancelable dialog on each call, so only OK closes it; with isfinish true,
     * OK also ends the activity, which is how a successful save leaves the screen.
     */
    private void show_Alert(String msg, Boolean isfinish) {

        infodialog = new Dialog(this);
        infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infodialog.setCancelable(false);
        infodialog.setContentView(R.layout.alert_inform);

        AppCompatTextView tv_cancel = (AppCompatTextView) infodialog.findViewById(R.id.tv_cancel);
        AppCompatTextView tv_ok = (AppCompatTextView) infodialog.findViewById(R.id.tv_ok);
        AppCompatTextView tv_msg = (AppCompatTextView) infodialog.findViewById(R.id.tv_msg);

        tv_msg.setText(msg);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infodialog.dismiss();
                if (isfinish) finish();
            }
        });

        infodialog.show();

    }

    /**
     * Students get an empty client name. For other logins the primary contact's full name is used
     * when both first and last names are non-empty, then the chat name stored under "chatname_"
     * plus the Skype id, and "-" when neither is present. It also sets leadid from the referral.
     */
    private String getClientName() {

        String strclientname = "";
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")) {
            strclientname = "";

        } else {
            strclientname = "-";
            leadid = "" + Shared.selectreferraldata.getId();

            if (Shared.selectreferraldata != null) {
                if (!Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") && !Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
                    strclientname = Shared.selectreferraldata.getPrimaryContactFirstName() + " " + Shared.selectreferraldata.getPrimaryContactLastName();

                } else if (!Shared.selectreferraldata.getSkypeId().equalsIgnoreCase("")) {
                    strclientname = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());

                } else
                    strclientname = "-";
            }

        }

        return strclientname;
    }

    /**
     * Asks the server for the stored report of this user and lead, sending the lead id as both
     * lead and js id; only the first result's JSON goes on to printing, and an empty result or a
     * failure just hides the dialog.
     */
    private void CheckReport() {
        startProDialog();

        String appuserId = Shared.getString("appuserId");
        String leadid_ = "";
        leadid_ = "" + leadid;
        String js_id = "" + leadid;


        ApiClient
                .getskapprodclient().create(ApiInterface.class)
                .getsdmreport("YOUR_API_KEY", "api/v1/sdm_report", appuserId, "YOUR_REPORT_GUID", leadid_, js_id)
                .enqueue(new Callback<List<ReportDataResponse>>() {
                    @Override
                    public void onResponse(Call<List<ReportDataResponse>> call, Response<List<ReportDataResponse>> response) {
                        stopProDialog();
                        if (response.code() == 200) {
                            if (response.body() != null && response.body().size() > 0) {

                                cll_reportprint(response.body().get(0).getReportJsonString());

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ReportDataResponse>> call, Throwable t) {
                        stopProDialog();
                    }
                });


    }

    /**
     * Posts the report JSON to the print endpoint and, on success, copies the returned body to a
     * file in an AsyncTask, so the response stream is read off the main thread, where Retrofit
     * callbacks run on Android. The dialog stays up until writeResponseBodyToDisk or an error path
     * hides it.
     */
    private void cll_reportprint(String reportJsonString) {
        startProDialog();

        ApiClient.getskapprodclient().create(ApiInterface.class)
                .reportprint("sdm_report/print", reportJsonString)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            AsyncTask<Void, Long, Void> asc = new AsyncTask<Void, Long, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    Gson g = new Gson();
                                    String ff = g.toJson(response.body());
                                    writeResponseBodyToDisk(response.body());
                                    return null;
                                }
                            };
                            asc.execute();
                        } else {
                            stopProDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        stopProDialog();
                    }
                });
    }

    /**
     * Streams the body into a file in the app's external files folder, named from the lead id, " -
     * ", the formatted date and "Signed.pdf"; lead 42 gives "42 - " followed by the date and
     * "Signed.pdf". After a full copy the file is shared and true is returned; an I/O error while
     * copying returns false, and the outer catch covers errors thrown when the streams are closed.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File reportPdfFile = null;

            String fileName = "" + leadid + " - " + strTodayDate + "Signed.pdf";
            reportPdfFile = new File(getExternalFilesDir(null) + File.separator + fileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(reportPdfFile);
                while (true) {
                    // Copies in 4 KB chunks; read returns -1 only at the end of the stream, and
                    // only the bytes actually read are written.
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                stopProDialog();
                SharedFile(reportPdfFile);
                return true;
            } catch (IOException e) {
                stopProDialog();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
