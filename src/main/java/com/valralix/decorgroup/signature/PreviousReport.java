/*
 * Shows a previously saved, signed report for the current lead. It reads the first entry of
 * Shared.leadreportdata, loads its two signature images with Glide from a remote folder, and turns
 * its stored attachment JSON into a RecyclerView list. Tapping a signature opens
 * SignatureActivity, and onResume then places the bitmap that activity left in Shared into the
 * slot named by signtype. Saving needs both captured bitmaps, writes each one to a cached PNG and
 * posts them with the report fields as a multipart request. Sharing fetches the stored report
 * JSON, sends it to a print endpoint, writes the returned bytes as a PDF and hands that file to an
 * ACTION_SEND intent. A separate path renders the scroll content to a JPEG and tiles it across A4
 * PDF pages.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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

public class PreviousReport extends AppCompatActivity implements View.OnClickListener {
    AppCompatImageView img_parent_sign, img_client_sign;
    /**
     * Holds the 4x rendering of the scroll content made by takeScreenShot, before it is written
     * out as a JPEG.
     */
    Bitmap screenBitmap;
    AppCompatTextView tv_parentclient_name, tv_client_sign, tv_parent_sign,
            tv_today_date, tv_save, tv_share, tv_nodata, tv_mesage, tv_report_full_name,
            tv_report_project_name, tv_report_date,tv_inspectionname;
    LinearLayout ll_sign, ll_reporttype;
    /**
     * These are set only in onResume from a freshly captured signature. The Glide downloads in
     * initview update only the image views, so the save check in onClick asks for new signatures
     * even when old ones are on screen.
     */
    Bitmap firstsignaturebitmap, secondsignaturebitmap;
    /**
     * Size of the scroll view's first child, which is the full content rather than the visible
     * viewport. getBitmapFromView uses it.
     */
    int totalHeight, totalWidth;
    RelativeLayout rl_dataview;
    NestedScrollView nsvlist;
    /**
     * takeScreenShot writes these and createPdf reads them, so createPdf depends on takeScreenShot
     * having run first.
     */
    String dirpath, imagesUri;
    File myPath;
    Dialog infodialog;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    /**
     * DefectReportMsg is sent as the report status part in getReportParam. The two names fill the
     * signature captions and the save alerts.
     */
    String reporttype = "",DefectReportMsg= "", strParentName = "", strClientName = "";
    /**
     * signtype is "parent" or "client". onClick sets it before opening SignatureActivity, and
     * onResume reads it to route the returned bitmap. signature_img_ is the base name of the
     * screenshot JPEG.
     */
    String signtype = "", signature_img_ = "imgreport", report_full_name = "", report_project_name = "";
    /**
     * leadid is sent as both the lead id and the SD id in the save and report-lookup requests. It
     * is also part of the downloaded PDF's file name.
     */
    String strTodayDate = "",leadid="",leadname="";
    RelativeLayout rlback;
    TextView tv_header;
    /**
     * Replaced with the response body of call_getschoolusers on a 200 reply.
     */
    List<schoolusers> schoolusersarr;
    RecyclerView rv_result;
    /**
     * The attachment list backing rv_result. setReportAttachment rebuilds it, and
     * get_report_json_string serializes it back for saving.
     */
    List<attachment> reportattachment;
    ReportAttachmentAapter reportAttachmentAapter;
    LinearLayoutManager linearLayoutManager;


    /**
     * Runs after onCreate and again on return from SignatureActivity. The flag is cleared before
     * the bitmap is used, so a later resume does not apply the same signature twice. Any signtype
     * other than "parent", including the initial empty string, goes to the client slot.
     */
    @Override
    protected void onResume() {
        super.onResume();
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
        // Clears any bitmap left over from an earlier signature, so a stale image cannot reach
        // onResume. The activity is then registered in Shared.activity.
        Shared.signaturebitmap = null;
        Shared.activity = this;
        reporttype = getIntent().getStringExtra("reporttype");
        // After trimming, a case-insensitive "student" login takes the id from appleaddata. Every
        // other login type takes it from selectreferraldata.
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")) {
            leadid=""+Shared.appleaddata.getId();
        } else {
            leadid=""+Shared.selectreferraldata.getId();
        }
        // initview reads index 0 of Shared.leadreportdata, so that list must hold at least one
        // report before this activity starts.
        initview();
    }


    /**
     * Finds and wires the views, fills the header placeholders, then fills the screen from the
     * first saved report. The views have to be bound before the Glide callbacks and
     * setReportAttachment touch them.
     */
    private void initview() {
        tv_report_full_name=findViewById(R.id.tv_report_full_name);
        tv_report_project_name=findViewById(R.id.tv_report_project_name);
        tv_report_date=findViewById(R.id.tv_report_date);
        report_full_name="Report Name";
        tv_report_full_name.setText(report_full_name);
        report_project_name="report_project_name";
        tv_report_project_name.setText(report_project_name);
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Previous Report");
        tv_save = findViewById(R.id.tv_save);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setVisibility(View.VISIBLE);
        ll_sign = findViewById(R.id.ll_sign);
        ll_reporttype = findViewById(R.id.ll_reporttype);
        ll_reporttype.setVisibility(View.GONE);
        ll_sign.setVisibility(View.VISIBLE);
        rl_dataview = findViewById(R.id.rl_dataview);
        tv_nodata = findViewById(R.id.tv_nodata);
        nsvlist = findViewById(R.id.nsvlist);
        tv_inspectionname = findViewById(R.id.tv_inspectionname);
        tv_today_date = findViewById(R.id.tv_today_date);
        tv_parentclient_name = findViewById(R.id.tv_parentclient_name);
        tv_mesage = findViewById(R.id.tv_mesage);
        tv_parent_sign = findViewById(R.id.tv_parent_sign);
        tv_client_sign = findViewById(R.id.tv_client_sign);
        img_client_sign = findViewById(R.id.img_client_sign);
        img_parent_sign = findViewById(R.id.img_parent_sign);
        rv_result = findViewById(R.id.rv_result);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_result.setLayoutManager(linearLayoutManager);
        img_client_sign.setOnClickListener(this);
        img_parent_sign.setOnClickListener(this);
        rlback.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        // Pattern gives a two-digit day, a short month name and a four-digit year in the device's
        // default locale. The same string later becomes the report notes and part of the shared
        // PDF's name.
        strTodayDate = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        tv_today_date.setText(strTodayDate);
        tv_report_date.setText(strTodayDate);
        // Only the first saved report is shown. Its stored file names are appended to a fixed
        // remote folder to form the download paths.
        String img_report_first_signature_image = Shared.leadreportdata.get(0).getReportFirstSignatureImage();
        String img_report_second_signature_image = Shared.leadreportdata.get(0).getReportSecondSignatureImage();

        // String concatenation turns a null file name into the text "null" in the path.
        String imagepath1 = "https://files.example/files/sdm_report_pictures/" + img_report_first_signature_image;
        String imagepath2 = "https://files.example/files/sdm_report_pictures/" + img_report_second_signature_image;
        // The second signature belongs to the client and the first to the parent, whom the save
        // alert calls the supervisor. Captions are set to match.
        strClientName = Shared.leadreportdata.get(0).getReportSecondSignatureName();
        strParentName = Shared.leadreportdata.get(0).getReportFirstSignatureName();
        tv_parent_sign.setText(strParentName);
        tv_client_sign.setText(strClientName);

        // Glide loads on its own schedule and calls onResourceReady on the main thread. Only the
        // image view is updated, not firstsignaturebitmap. onLoadCleared does nothing, so the last
        // bitmap stays on the view.
        Glide.with(this)
                .asBitmap()
                .load(imagepath1).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    img_parent_sign.setImageBitmap(resource);
                }


            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        // Same as the first load, for the client signature. It fills only img_client_sign, not
        // secondsignaturebitmap.
        Glide.with(this)
                .asBitmap()
                .load(imagepath2).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (resource != null) {
                    img_client_sign.setImageBitmap(resource);
                }


            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });

        String reportJsonString = Shared.leadreportdata.get(0).getReportJsonString();
        Gson gson = new Gson();
        // Gson returns null for a null or empty JSON string (a report saved without attachments).
        List<reportattachment>reportattachmentarr = gson.fromJson(reportJsonString, new TypeToken<List<reportattachment>>(){}.getType());
        // A null list from Gson is accepted here and shows the empty state.
        setReportAttachment(reportattachmentarr);
    }
    /**
     * Copies each parsed entry field by field into the attachment type the adapter takes. It then
     * switches the screen: with one or more entries the data view and save button show, and with a
     * null or empty list the no-data text shows and save is hidden. A new adapter is built on
     * every call.
     */
    private void setReportAttachment(List<reportattachment> reportattachmentarr) {
        reportattachment = new ArrayList<>();
        if (reportattachmentarr != null && reportattachmentarr.size() > 0) {
            for (int i = 0; i < reportattachmentarr.size(); i++) {
                attachment attachment=new attachment();
                attachment.setFileLabel(reportattachmentarr.get(i).getFileLabel());
                attachment.setFileName(reportattachmentarr.get(i).getFileName());
                attachment.setId(reportattachmentarr.get(i).getId());
                attachment.setLeadId(reportattachmentarr.get(i).getLeadId());
                attachment.setOriginalFileName(reportattachmentarr.get(i).getOriginalFileName());
                attachment.setSdId(reportattachmentarr.get(i).getSdId());
                reportattachment.add(attachment);
            }
        }
        // Checks the rebuilt list rather than the input, so null and empty input both reach the
        // no-data branch.
        if (reportattachment.size() > 0) {
            rl_dataview.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.VISIBLE);
            tv_nodata.setVisibility(View.GONE);
        } else {
            rl_dataview.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            tv_save.setVisibility(View.GONE);
        }
        // The click listener is empty, so tapping a row does nothing on this screen.
        reportAttachmentAapter = new ReportAttachmentAapter(this, reportattachment, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        rv_result.setAdapter(reportAttachmentAapter);
    }

    /**
     * Same visibility switch as in setReportAttachment, but it also shows or hides the report-type
     * row.
     */
    private void ShowReportView(boolean showstatus) {
        if (showstatus) {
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
     * Builds one non-cancelable spinner dialog the first time and reuses it afterwards. A call
     * while it is already showing does nothing, so overlapping requests do not stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so a second call after the first does nothing.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Fetches the users for the stored schoolId through the older client. On a 200 reply it
     * replaces schoolusersarr with the body. Other replies and failures leave the empty list set
     * at the start.
     */
    private void call_getschoolusers() {
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        apiService.getschoolusers(Shared.getString("schoolId")).enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(
                    Call<List<schoolusers>> call,
                    Response<List<schoolusers>> response) {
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


    @Override
    public void onClick(View v) {
        // Routes by view identity. Both signature images open the same capture screen, and
        // signtype records which slot the result fills.
        if (v == img_parent_sign || v == img_client_sign) {
            signtype = v == img_parent_sign ? "parent" : "client";
            startActivity(new Intent(this, SignatureActivity.class));
        } else if (v == rlback) {
            finish();
        } else if (v == tv_save) {
            // Save needs both freshly captured signatures, checked parent first. Each alert names
            // the person still to sign and leaves the activity open.
            if (firstsignaturebitmap == null) {
                show_Alert("Please take signature of supervisor\n" + strParentName, false);
            } else {
                if (secondsignaturebitmap == null) {
                    show_Alert("Please take signature of client\n" + strClientName, false);
                } else {
                    getReportParam();
                }
            }
        } else if (v == tv_share) {
            // Share goes through the server's stored report and print endpoint, not through the
            // local screenshot path.
            CheckReport();
        }
    }

    /**
     * Collects the report fields as strings, saves the signatures to files, wraps everything as
     * multipart parts and posts the report. The lead id fills both the lead and SD id. Meeting id
     * and print fields are empty, and the notes carry today's date.
     */
    private void getReportParam() {
        String strLeadId = "" + leadid;
        String strSDId = "" + leadid;
        String strMeetingId = ""+"";
        String strReportNotes = "" + strTodayDate;
        String strReportStatus = ""+DefectReportMsg;
        // Prefixing with "" turns a null name from the saved report into the text "null".
        String strReportFirstSignatureName = "" + strParentName;
        // Clears only the field, so the project name part is sent empty. The project name text
        // shown in initview stays on screen.
        report_project_name = "";
        // Built from the stored first and last names and upper-cased on the next line, so "a" and
        // "b" become "A B".
        report_full_name = Shared.getString("FirstName") + " " + Shared.getString("LastName");
        String strReportFullName = "" + report_full_name.toUpperCase();
        // Re-serializes the attachments shown on screen. It returns "" when there are none.
        String strReportJsonString =get_report_json_string();
        String strReportProjectName = "" + report_project_name;
        String strReportSecondSignatureName = "" + strClientName;
        String strPrintTblFields =""+"";
        String strReportUniqueId =""+"YOUR_REPORT_UNIQUE_ID";
        String struserid =""+Shared.getString("appuserId");


        // convertBitmapToFile returns "" when writing fails. The check below stops before any
        // request if a present bitmap produced no file.
        String path1 = "";
        if (firstsignaturebitmap != null) {
            path1 = convertBitmapToFile(firstsignaturebitmap);
        }
        String path2 = "";
        if (secondsignaturebitmap != null) {
            path2 = convertBitmapToFile(secondsignaturebitmap);
        }
        if ((firstsignaturebitmap != null && path1.isEmpty()) || (secondsignaturebitmap != null && path2.isEmpty())) {
            show_Alert("Could not save the signature image", false);
            return;
        }

        // Each text value becomes a plain form-data part.
        RequestBody strLeadId1 = createPartFromString("" + strLeadId);
        RequestBody strSDId1 = createPartFromString("" + strSDId);
        RequestBody Notes1 = createPartFromString("" + strMeetingId);
        RequestBody ReportNotes1 = createPartFromString("" + strReportNotes);
        RequestBody report_status1 = createPartFromString("" + strReportStatus);
        RequestBody report_name1 = createPartFromString("" + strReportFirstSignatureName);
        RequestBody report_full_name1 = createPartFromString("" + strReportFullName);
        RequestBody report_jsonstring1 = createPartFromString("" + strReportJsonString);
        RequestBody report_project_name1 = createPartFromString("" + strReportProjectName);
        RequestBody report_Second_signature_name1 = createPartFromString("" + strReportSecondSignatureName);
        RequestBody PrintTblFields1 = createPartFromString("" + strPrintTblFields);
        RequestBody ReportUniqueId1 = createPartFromString("" + strReportUniqueId);
        RequestBody userid1 = createPartFromString("" + struserid);

        // The image parts stay null when their bitmap is null. Past the earlier check, both
        // bitmaps are set here.
        MultipartBody.Part imagebody1 = null;
        MultipartBody.Part imagebody2 = null;

        if (firstsignaturebitmap != null) {
            File file = new File(path1);
            // The files go up with a wildcard media type, under the part names
            // report_first_signature_image and report_second_signature_image.
            RequestBody surveyBody = RequestBody.create(MediaType.parse("*/*"), file);
            imagebody1 = MultipartBody.Part.createFormData("report_first_signature_image", file.getName(), surveyBody);
        }


        if (secondsignaturebitmap != null) {
            File file = new File(path2);
            RequestBody surveyBody = RequestBody.create(MediaType.parse("*/*"), file);
            imagebody2 = MultipartBody.Part.createFormData("report_second_signature_image", file.getName(), surveyBody);
        }

        startProDialog();
        // The report unique id sent here is the same one CheckReport queries with. That is how the
        // share path finds this saved report.
        ApiClient.getskapprodclient().create(ApiInterface.class).save_Report("YOUR_API_KEY", "api/v1/sdm_report",
                strLeadId1, strSDId1, Notes1, ReportNotes1,report_status1,report_name1,report_full_name1,report_jsonstring1
        ,report_project_name1,report_Second_signature_name1,PrintTblFields1,ReportUniqueId1,userid1,imagebody1,imagebody2).enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(
                    Call<successresponse> call,
                    Response<successresponse> response) {
                // The dialog is dismissed for every reply. Only a 200 shows the server's message,
                // and pressing OK on it closes the activity. Other codes and failures close the
                // dialog without a message.
                stopProDialog();
                if (response.code() == 200) {
                    String message = response.body().getMessage();
                    show_Alert(message, true);
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Reverses setReportAttachment by copying each shown attachment back into the reportattachment
     * type and serializing the list with Gson. An empty list yields "" rather than "[]", so zero
     * attachments send an empty report_jsonstring.
     */
    private String get_report_json_string() {
        List<reportattachment>templist=new ArrayList<>();
        if (reportattachment.size()>0){
            for (int i = 0; i < reportattachment.size(); i++) {
                reportattachment entry = new reportattachment();
                entry.setFileLabel(reportattachment.get(i).getFileLabel());
                entry.setFileName(reportattachment.get(i).getFileName());
                entry.setId(reportattachment.get(i).getId());
                entry.setLeadId(reportattachment.get(i).getLeadId());
                entry.setOriginalFileName(reportattachment.get(i).getOriginalFileName());
                entry.setSdId(reportattachment.get(i).getSdId());
                templist.add(entry);
            }
        }
        String reportjson="";
        if (templist.size()>0){
            reportjson = new GsonBuilder().create().toJson(templist);
        }
        return reportjson;
    }

    /**
     * Writes the bitmap as a PNG into a "Signed Reports" folder under the cache directory. The
     * file is named by the current time in milliseconds. It returns the file's path, or "" if
     * opening or writing the file throws.
     */
    private String convertBitmapToFile(Bitmap bitmap) {
        OutputStream fOutputStream = null;
        File file = new File(getCacheDir(), "Signed Reports");
        if (!file.exists()) {
            file.mkdir();
        }
        try {
            // The name comes from the clock, so the first and second signatures get separate files
            // when written at different milliseconds.
            file = new File(new File(getCacheDir(), "Signed Reports"), Calendar.getInstance().getTimeInMillis() + ".png");
            fOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);
            fOutputStream.close();
            return Uri.parse(file.getAbsolutePath()).getPath();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Renders the whole scroll content to a fixed-name JPEG in a "Signed Reports" folder at the
     * external storage root, then builds the PDF from it. Each run overwrites the same image. A
     * write error is only printed, and createPdf still runs.
     */
    private void takeScreenShot() {
        // The "Signature" folder is created here but not used later in this method.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Signature/");
        if (!directory.exists()) {
            directory.mkdir();
        }
        totalHeight = nsvlist.getChildAt(0).getHeight();
        totalWidth = nsvlist.getChildAt(0).getWidth();
        dirpath = Environment.getExternalStorageDirectory() + "/Signed Reports/";
        File file = new File(dirpath);
        if (!file.exists()) {
            file.mkdir();
        }
        String strfileName = signature_img_+".jpg";
        myPath = new File(dirpath, strfileName);
        imagesUri = myPath.getPath();
        // The content size comes from the first child and is passed in with the scroll view, so
        // the part scrolled off screen is drawn too.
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
     * Makes a bitmap four times the content size in each direction and scales the canvas by 4, so
     * drawing in view units fills it at higher resolution. For example, 1000x3000 content gives
     * 4000x12000 pixels, which is 192,000,000 bytes at four bytes per ARGB_8888 pixel.
     */
    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth * 4, totalHeight * 4, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.scale(4, 4);
        Drawable bgDrawable = view.getBackground();
        // Painting the background, or white when there is none, gives the JPEG an opaque base,
        // since JPEG stores no alpha.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes Report.pdf next to the screenshot and tiles the image down A4 pages. The image is
     * scaled to the page width, and its height is scaled by the same factor. The new Document has
     * iText's default A4 page size, so the slices match the pages. The file is passed to
     * SharedFile even when an exception was only printed.
     */
    private void createPdf() {
        File pdfFolder = new File(dirpath);
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir();
        }
        File pdfFile = new File(dirpath, "Report.pdf");
        String pdfname = "";
        pdfname = "" + pdfFile.getAbsolutePath();
        Document document = new Document();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfname));
            document.open();
            PdfContentByte directcontent = writer.getDirectContent();
            Image image = Image.getInstance(imagesUri);
            image.scaleAbsolute(PageSize.A4);
            image.setAbsolutePosition(0, 0);
            final float imageScaledWidth = PageSize.A4.getWidth();
            // Worked case: a 4000x12000 image on a 595x842 page scales to a height of
            // 12000*595/4000 = 1785.
            final float imageScaledHeight = image.getHeight() * imageScaledWidth / image.getWidth();
            // Number of full pages the image covers, and the height left over on the last one
            int step = (int) (imageScaledHeight / PageSize.A4.getHeight());
            // For a height of 1785, step is 2 and the remainder is 1785 - 2*842 = 101.
            float remainder = imageScaledHeight % PageSize.A4.getHeight();
            // One page per step, shifting the image up so each page shows the next slice from the top
            int i = step;
            // The loop runs step + 1 times. With step 2 the offsets are 943, 101 and -741. Pages 1
            // and 2 each show a full 842-point slice from the top down. Page 3 shows the last 101
            // points at the top of the page.
            while (i >= 0) {
                document.newPage();
                i--;
                float y_offset = i * PageSize.A4.getHeight() + remainder;
                directcontent.addImage(image, imageScaledWidth, 0, 0, imageScaledHeight, 0, -y_offset);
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
        SharedFile(pdfFile);
    }

    /**
     * Returns the factor that fits an image inside the page minus its margins. It uses the smaller
     * of the width and height factors and caps the result at 1. For example, with 523x770 usable
     * space and a 1046x770 image the factors are 0.5 and 1.0, so it returns 0.5. A zero or
     * negative image size returns 1.
     */
    private float calculateScaleRatio(Document baseDoc, Image testImg) {
        float picWidth = testImg.getWidth();
        float picHeight = testImg.getHeight();
        float ratio = 1.0f;

        if (picWidth > 0 && picHeight > 0) {
            // Get the usable height and width of the document
            Rectangle pageSize = baseDoc.getPageSize();
            float widthFactor = (pageSize.getWidth() - baseDoc.leftMargin() - baseDoc.rightMargin()) / picWidth;
            float heightFactor = (pageSize.getHeight() - baseDoc.topMargin() - baseDoc.bottomMargin()) / picHeight;

            // Use the smaller factor, but never scale up
            if (heightFactor < widthFactor) {
                widthFactor = heightFactor;
            }
            if (!(widthFactor > 1.0f)) {
                ratio = widthFactor;
            }
        }
        return ratio;
    }

    /**
     * Turns the file into a content URI through FileProvider and starts an ACTION_SEND intent for
     * it. getUriForFile throws IllegalArgumentException unless a provider with this authority is
     * declared and covers the file's folder.
     */
    private void SharedFile(File pdfFile) {
        Uri photoURI = null;
        photoURI = FileProvider.getUriForFile(this, "com.valralix.decorgroup.fileprovider", pdfFile);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        share.setType("application/*");
        startActivity(share);
    }

    /**
     * Wraps a value in a multipart/form-data media type for use as a text part of the save
     * request.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Builds a new non-cancelable dialog on each call, so only the OK view closes it. With
     * isfinishActivity true, OK also finishes the activity, as after a successful save.
     */
    private void show_Alert(String alertmsg, Boolean isfinishActivity) {
        infodialog = new Dialog(this);
        infodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infodialog.setCancelable(false);
        infodialog.setContentView(R.layout.alert_inform);
        AppCompatTextView tv_cancel = infodialog.findViewById(R.id.tv_cancel);
        AppCompatTextView tv_ok = infodialog.findViewById(R.id.tv_ok);
        AppCompatTextView tv_msg = infodialog.findViewById(R.id.tv_msg);
        tv_msg.setText(alertmsg);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infodialog.dismiss();
                if (isfinishActivity) {
                    finish();
                }
            }
        });
        infodialog.show();
    }

    /**
     * Student logins get an empty name. Other logins get the primary contact's full name when both
     * first and last names are non-empty. If either is empty, they get the cached chat name stored
     * under "chatname_" plus the non-empty skype id. Otherwise the name stays "-". The method also
     * resets leadid from the selected referral.
     */
    private String getClientName() {
        String strClientName = "-";
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")) {
            strClientName = "";
        } else {
            leadid=""+Shared.selectreferraldata.getId();
            if (Shared.selectreferraldata != null) {
                if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("") ||
                        Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
                    if (!Shared.selectreferraldata.getSkypeId().equalsIgnoreCase("")) {
                        strClientName = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
                    }
                } else {
                    strClientName = Shared.selectreferraldata.getPrimaryContactFirstName() + " "
                            + Shared.selectreferraldata.getPrimaryContactLastName();
                }
            }
        }
        return strClientName;
    }

    /**
     * Looks up the stored report for this user and lead, with the lead id as both the lead and SD
     * id. It passes the first result's JSON to cll_reportprint. An empty list, a null body or a
     * non-200 reply only dismisses the dialog.
     */
    private void CheckReport() {
        startProDialog();
        String userid =Shared.getString("appuserId");
        String strLeadId=""+leadid;
        String strSdId=""+leadid;
        ApiClient.getskapprodclient().create(ApiInterface.class).getsdmreport("YOUR_API_KEY", "api/v1/sdm_report",userid,"YOUR_REPORT_UNIQUE_ID",strLeadId,strSdId).enqueue(new Callback<List<ReportDataResponse>>() {
            @Override
            public void onResponse(Call<List<ReportDataResponse>> call, Response<List<ReportDataResponse>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            String json_report_string=response.body().get(0).getReportJsonString();
                            cll_reportprint(json_report_string);

                        }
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
     * Posts the report JSON to the print endpoint. A successful body is written to disk on an
     * AsyncTask background thread, keeping the file copy off the main thread. The dialog stays up
     * until writeResponseBodyToDisk dismisses it. Error replies and failures dismiss it at once.
     */
    private void cll_reportprint(String reportdata) {
        startProDialog();
        ApiClient.getskapprodclient().create(ApiInterface.class).reportprint("sdm_report/print",reportdata).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    new AsyncTask<Void, Long, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            final String json_report_string = new Gson().toJson(response.body());
                            boolean writtenToDisk = writeResponseBodyToDisk(response.body());
                            return null;
                        }
                    }.execute();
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
     * Streams the print response into "<leadid> - <date>Signed.pdf" in the app's external files
     * folder. It then shares that file and returns true, or returns false on any IO error. Both
     * streams are closed in finally, and the outer catch covers errors raised while closing.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            String fileName= ""+leadid+" - "+strTodayDate+"Signed.pdf";
            File reportPdfFile = new File(getExternalFilesDir(null) + File.separator + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(reportPdfFile);
                // Copies in 4096-byte chunks until read returns -1. A 10,000-byte body is read as
                // 4096, 4096 and 1808 bytes, then -1.
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                // The dialog opened by cll_reportprint is dismissed on both the success and the
                // failure path of the copy.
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
    }}
