/*
 * Screen for writing and sending one email to the leads held in Shared.sendmaillist. On creation
 * it runs a chain of loads. First it loads the school users and uses them to fill in leads that
 * have no email. It then builds the recipient line, loads the email templates and finally loads
 * the attachments. One progress dialog stays up for the whole chain and is dismissed when the
 * attachment load finishes. The template and attachment pickers are dialogs that write back into
 * templatepos and attechfilename. Submit checks subject and description, then posts a JSON body
 * built from those fields and from values read from Shared. Shared.activity is set on create and
 * on resume, and startProDialog uses it as the context for its dialog.
 */
package com.valralix.decorgroup.gravitywealth.ui.sendmail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.emailattachment;
import com.valralix.decorgroup.gravitywealth.network.response.emailtemplates;
import com.valralix.decorgroup.gravitywealth.network.response.getparentinfo;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadmultistatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.adapter.leadstatusadapter;
import com.valralix.decorgroup.gravitywealth.ui.addnewleaddoc.item.multileadstatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class sendmailtolead extends AppCompatActivity implements View.OnClickListener{

    /**
     * Scratch state for sethinttext_sign; each call to that method overwrites it.
     */
    SpannableStringBuilder builder;
    int startpoint,endpoint;

    ProgressDialog progressDialog;
    ProgressBar prbloding;
    RelativeLayout rlback;
    AppCompatTextView tv_desc,tv_subject,tv_templates,tv_selectfile,tv_emailname,tv_attachment;
    AppCompatEditText et_desc,et_subject;

    ApiInterface apiService;


    leadstatusadapter adapter;
    /**
     * Template names in the same order as emailtemplatesList, so a list position indexes both. It
     * stays null until a template load succeeds, and onClick uses that null to decide whether to
     * fetch first.
     */
    private List<String> dataarr;
    List<schoolusers> schoolusersarr;
    List<emailtemplates> emailtemplatesList;
    List<emailattachment> emailattachmentList;
    /**
     * templatepos is -1 until a template is picked, and call_save_send_email checks for that
     * value. selectclient indexes schoolusersarr for call_parentinfo.
     */
    int selectclient=0,templatepos=-1,attachmentpos=0;
    getparentinfo userdata;
    AppCompatButton btnsubmit;

    /**
     * One entry per attachment, in the same order as emailattachmentList. It is null until the
     * attachment load succeeds, and the selection flags carry over between openings of the
     * attachment dialog.
     */
    private List<multileadstatus> multidataarr;
    leadmultistatusadapter multiselectionitemadapter;
    int count=0;
    /**
     * stremailname holds the recipients joined by ", " as shown on screen. leadid holds the lead
     * ids joined by ",". attechfilename holds the selected attachment names joined by ",".
     */
    String stremailname="",attechfilename="",leadid="";

    @Override
    protected void onResume() {
        super.onResume();
        // Points Shared.activity back at this screen on return, so a progress dialog created later
        // attaches to it.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmail);
        Shared.activity = this;
        // Wires the views and starts the load chain.
        initview();

    }

    private void initview() {

        prbloding = findViewById(R.id.prbloding);
        rlback = findViewById(R.id.rlback);

        tv_subject = findViewById(R.id.tv_subject);
        tv_desc = findViewById(R.id.tv_desc);
        tv_attachment = findViewById(R.id.tv_attachment);
        tv_selectfile = findViewById(R.id.tv_selectfile);
        tv_emailname = findViewById(R.id.tv_emailname);
        tv_templates = findViewById(R.id.tv_templates);

        et_subject = findViewById(R.id.et_subject);
        et_desc = findViewById(R.id.et_desc);
        btnsubmit = findViewById(R.id.btnsubmit);

        // All four clicks go to onClick, which tells them apart by view identity.
        tv_selectfile.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        rlback.setOnClickListener(this);
        tv_templates.setOnClickListener(this);

        // Gives both labels a red asterisk.
        sethinttext_sign(tv_subject,"Subject ");
        sethinttext_sign(tv_desc,"Description ");

        // Starts the chain: school users, then setmailname, then templates, then attachments.
        call_getschoolusers();
    }

    /**
     * Builds the recipient text and the lead id list from Shared.sendmaillist, preferring the
     * personal email over the alternate. A lead with neither email still adds its id to leadid.
     * For example, lead 5 with a personal address a@x and lead 9 with only the alternate b@y give
     * "a@x, b@y" and "5,9". If the list is empty, the multi-lead branch runs and leaves both
     * strings empty.
     */
    private void setmailname() {
        count = 0;
        leadid = "";
        // With a single lead that has neither email, stremailname and the label are left as they
        // were.
        if (Shared.sendmaillist.size() == 1){
            if (!Shared.sendmaillist.get(0).getPersonalEmailId().isEmpty()){
                tv_emailname.setText(Shared.sendmaillist.get(0).getPersonalEmailId());
                stremailname = Shared.sendmaillist.get(0).getPersonalEmailId();
            }else if (!Shared.sendmaillist.get(0).getAlternateEmailId().isEmpty()){
                tv_emailname.setText(Shared.sendmaillist.get(0).getAlternateEmailId());
                stremailname = Shared.sendmaillist.get(0).getAlternateEmailId();
            }
            leadid = "" + Shared.sendmaillist.get(0).getId();
        }else {
            stremailname = "";
            for (int i = 0; i < Shared.sendmaillist.size(); i++) {
                // The first lead starts both strings with no separator; its id is always first in
                // leadid.
                if (i == 0) {
                    if (!Shared.sendmaillist.get(i).getPersonalEmailId().isEmpty()){
                        stremailname = "" + Shared.sendmaillist.get(i).getPersonalEmailId();
                    }else if (!Shared.sendmaillist.get(i).getAlternateEmailId().isEmpty()){
                        stremailname = ""+ Shared.sendmaillist.get(i).getAlternateEmailId();
                    }
                    leadid = "" + Shared.sendmaillist.get(i).getId();

                }else {
                    if (!Shared.sendmaillist.get(i).getPersonalEmailId().isEmpty()){
                        // The ", " is added only when something is already present, so a first
                        // lead with no email does not produce a leading separator.
                        stremailname = stremailname + (stremailname.isEmpty() ? "" : ", ") + Shared.sendmaillist.get(i).getPersonalEmailId();
                    }else if (!Shared.sendmaillist.get(i).getAlternateEmailId().isEmpty()){
                        stremailname = stremailname + (stremailname.isEmpty() ? "" : ", ") + Shared.sendmaillist.get(i).getAlternateEmailId();
                    }
                    leadid = leadid+"," + Shared.sendmaillist.get(i).getId();
                }
            }
            tv_emailname.setText(stremailname);
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but any one view matches at most one of them.
        if (v == rlback){
            finish();
        }
        if (v == tv_selectfile){
            // A non-null multidataarr means the attachments are already loaded. Otherwise they are
            // fetched, and the dialog opens once the fetch succeeds.
            if (multidataarr != null)
                viewAttachmentAlert();
            else
                call_emailattachment(true);
        }
        if (v == tv_templates){
            // Same pattern for templates: the list opens at once if loaded, or after a fetch that
            // shows it on success.
            if (dataarr != null)
                viewTemplateAlert();
            else
                call_emailtemplates(true);
        }
        if (v == btnsubmit){
            // Subject is checked before description, so only one toast shows. Whitespace-only text
            // counts as empty.
            if (et_subject.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Enter Subject",Toast.LENGTH_LONG).show();
            }else if (et_desc.getText().toString().trim().equalsIgnoreCase("")){
                Toast.makeText(getApplicationContext(),"Enter Description",Toast.LENGTH_LONG).show();
            }else {
                call_save_send_email();
            }
        }
    }

    /**
     * Collects the recipients, lead ids, subject, HTML message, template id and attachment names,
     * plus sender fields from Shared. It posts them as one JSON string. On HTTP 200 with error
     * false it shows the server message and closes the screen.
     */
    private void call_save_send_email() {
        JSONObject jsonObject = new JSONObject();

        // The server receives the addresses without spaces, so "a@x, b@y" becomes "a@x,b@y".
        String toemailid = stremailname.replace(", ",",");
        String strsubject = et_subject.getText().toString().trim();
        String strattach = attechfilename;
        String struserid = Shared.getString("appuserId");
        String straddress = Shared.getString("EmailAddress");

        String strenamename = Shared.getString("FirstName")+" "+Shared.getString("LastName");
        String strschoolid = Shared.getString("schoolId");
        String strdesc = "";
        // Html.toHtml keeps the formatting spans in the description, including those from a
        // template, as HTML markup.
        if(!et_desc.getText().toString().trim().equals("")) {
            strdesc = Html.toHtml(et_desc.getText());
        }

        String template_id = "";
        // With no template picked, template_id is sent as an empty string.
        if (templatepos != -1){
            template_id = ""+emailtemplatesList.get(templatepos).getId();
        }

        try {
            jsonObject.put("attachments",strattach);
            jsonObject.put("from_email",struserid);
            jsonObject.put("from_email_address",straddress);
            jsonObject.put("from_email_name",strenamename);
            jsonObject.put("lead_ids",leadid);
            jsonObject.put("message",strdesc);
            jsonObject.put("school_id",strschoolid);
            jsonObject.put("status","send");
            jsonObject.put("subject",strsubject);
            jsonObject.put("template_id",template_id);
            jsonObject.put("to_emails",toemailid);
            jsonObject.put("type","email");

            startProDialog();

            // The CRM endpoints go through getskapprodclient, while the user and parent lookups
            // use getClientOld.
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

            apiService.save_send_email("YOUR_API_KEY","api/v1/crm_owner/save_send_email",jsonObject.toString()).enqueue(new Callback<successresponse>() {
                @Override
                public void onResponse(Call<successresponse> call, Response<successresponse> response)
                {
                    // Any other status only dismisses the dialog. A 200 whose body has error true
                    // also leaves the screen open with no message.
                    if ((response.code() == 200)) {
                        stopProDialog();
                        if (!response.body().getError()){
                            Toast.makeText(getApplicationContext(), response.body().getMessage(),Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        stopProDialog();
                    }
                }

                @Override
                public void onFailure(Call<successresponse> call, Throwable t) {


                    // An IOException marks a network failure and gets a toast; any other failure
                    // only dismisses the dialog.
                    if (t instanceof IOException) {
                        Toast.makeText(sendmailtolead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                    stopProDialog();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates one non-cancelable spinner on Shared.activity the first time, then reuses it.
     * Calling it while the dialog is showing does nothing, so chained requests do not stack
     * dialogs.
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
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }



    /**
     * Loads the templates into emailtemplatesList and their names into dataarr. When showalert is
     * true, the user asked for the list and it opens on success. When false, this is the initial
     * chain and the attachment load follows.
     */
    private void call_emailtemplates(Boolean showalert) {
        emailtemplatesList = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        String appuserId = Shared.getString("appuserId");
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getemailtemplates("YOUR_API_KEY","api/v1/crm_owner/get_email_templates",schoolId,appuserId).enqueue(new Callback<List<emailtemplates>>() {
            @Override
            public void onResponse(Call<List<emailtemplates>> call, Response<List<emailtemplates>> response)
            {
                if ((response.code() == 200)) {
                    // In the chain the dialog stays up, because the attachment load dismisses it.
                    if (showalert)
                        stopProDialog();

                    emailtemplatesList = response.body();
                    dataarr = new ArrayList<>();
                    // An empty result leaves dataarr empty but non-null, so no fetch repeats and
                    // later clicks open an empty list.
                    if (emailtemplatesList.size() != 0){
                        for (int i = 0; i < emailtemplatesList.size(); i++) {
                            dataarr.add(emailtemplatesList.get(i).getName());
                        }
                        if (showalert){
                            viewTemplateAlert();
                        }
                    }
                    // during initial loading, attachments are fetched next
                    if (!showalert)
                        call_emailattachment(false);
                } else {
                    // A non-200 ends the chain here. multidataarr then stays null, so the file
                    // picker fetches on its first click.
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<emailtemplates>> call, Throwable t) {


                if (t instanceof IOException) {
                    Toast.makeText(sendmailtolead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                stopProDialog();

            }
        });
    }

    /**
     * Loads the attachment files and wraps each filename in a multileadstatus that starts
     * unselected. When showalert is true, the picker opens on success.
     */
    private void call_emailattachment(Boolean showalert) {
        emailattachmentList = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        String appuserId = Shared.getString("appuserId");
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);

        apiService.getemailattachment("YOUR_API_KEY","api/v1/crm_owner/get_email_attachments",schoolId,appuserId).enqueue(new Callback<List<emailattachment>>() {
            @Override
            public void onResponse(Call<List<emailattachment>> call, Response<List<emailattachment>> response)
            {
                if ((response.code() == 200)) {
                    // This is the last step of the initial chain, so it dismisses the dialog left
                    // up by the earlier loads.
                    stopProDialog();

                    emailattachmentList = response.body();
                    multidataarr = new ArrayList<>();
                    // An empty result leaves multidataarr empty, and a later click then shows "No
                    // Data Available".
                    if (emailattachmentList.size() != 0){
                        for (int i = 0; i < emailattachmentList.size(); i++) {
                            multileadstatus listitem = new multileadstatus();
                            listitem.setName(emailattachmentList.get(i).getFilename());
                            listitem.setIsselect(false);
                            multidataarr.add(listitem);
                        }
                        if (showalert)
                            viewAttachmentAlert();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<emailattachment>> call, Throwable t) {


                if (t instanceof IOException) {
                    Toast.makeText(sendmailtolead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                stopProDialog();

            }
        });
    }

    /**
     * Multi-select picker for attachments. It opens only when there is at least one file.
     */
    private void viewAttachmentAlert() {
        if (multidataarr.size()!= 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.multiselectitemlistalert);


            TextView tv_title = dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
            Shared.chk_checkall = (AppCompatCheckBox) dialog.findViewById(R.id.chk_allcheck);
            Button btnok = dialog.findViewById(R.id.btnok);
            Button btncancel = dialog.findViewById(R.id.btncancel);

            // The select-all box starts checked only when every item is already selected.
            checkallcheck(multidataarr);

            multiselectionitemadapter = new leadmultistatusadapter(sendmailtolead.this,multidataarr);
            lv_list.setAdapter(multiselectionitemadapter);

            Shared.chk_checkall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling select-all sets every row through the adapter's checkItems.
                    if (multiselectionitemadapter != null){
                        if (Shared.chk_checkall.isChecked()){
                            multiselectionitemadapter.checkItems(true);
                        }else {
                            multiselectionitemadapter.checkItems(false);
                        }
                    }
                }
            });

            btnok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the adapter's items as the new multidataarr, so the selections remain
                    // the next time the dialog opens. It then joins the selected names in list
                    // order. For example, selecting a.pdf and c.pdf of three files gives
                    // "a.pdf,c.pdf" and the label "Select(2)". With nothing selected, the label
                    // and attechfilename are cleared.
                    List<multileadstatus> listmulti = multiselectionitemadapter.getItems();
                    multidataarr = listmulti;
                    String attechname = "";
                    int count = 0;
                    for (int i = 0; i < listmulti.size(); i++) {
                        if (listmulti.get(i).getIsselect()){
                            if (count == 0){
                                attechname = "" + listmulti.get(i).getName();
                            }else{
                                attechname = attechname + ","+ listmulti.get(i).getName();
                            }
                            count++;
                        }
                    }
                    attechfilename = attechname;
                    if (count == 0){
                        tv_selectfile.setText("");
                    }else {
                        tv_selectfile.setText("Select("+count+")");
                    }
                    dialog.dismiss();
                }
            });

            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiselectionitemadapter != null){
                        // Cancel unchecks every row through the adapter but leaves attechfilename
                        // and the label as they were.
                        multiselectionitemadapter.checkItems(false);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();

        } else {
            Toast.makeText(this, "No Data Available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Stops at the first unselected item and sets the shared select-all box to match.
     */
    private void checkallcheck(List<multileadstatus> multidataarr) {
        Boolean isAllchecked = true;
        for (int i = 0; i < multidataarr.size(); i++) {
            if (!multidataarr.get(i).getIsselect()){
                isAllchecked = false;
                break;
            }
        }

        if (isAllchecked){
            Shared.chk_checkall.setChecked(true);
        }else {
            Shared.chk_checkall.setChecked(false);
        }
    }

    /**
     * Single-choice template picker. A tap sets templatepos and replaces the description with the
     * template's HTML rendered as spans; the subject is untouched. Cancel changes nothing.
     */
    private void viewTemplateAlert() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.listalert);


        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("Select");

        ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
        adapter = new leadstatusadapter(this, dataarr);
        lv_list.setAdapter(adapter);

        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                templatepos = position;
                // The position indexes emailtemplatesList directly because dataarr was built in
                // the same order.
                String strdesc = emailtemplatesList.get(position).getTemplateText();
                Spanned templateText = Html.fromHtml(strdesc);
                // SPANNABLE keeps the rendered formatting, so Html.toHtml can turn it back into
                // markup on send.
                et_desc.setText(templateText, TextView.BufferType.SPANNABLE);
                dialog.dismiss();
            }
        });

        Button btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up the school user at selectclient through the older client and stores the result in
     * userdata. It shows that user's full name in tv_selectfile, then calls call_addappointment.
     * The dialog is dismissed before the status check, so a non-200 ends quietly.
     */
    private void call_parentinfo() {
        startProDialog();

        String userid = schoolusersarr.get(selectclient).getUserId();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        apiService.getparentinfo(userid).enqueue(new Callback<getparentinfo>() {
            @Override
            public void onResponse(Call<getparentinfo> call, Response<getparentinfo> response)
            {
                stopProDialog();
                if ((response.code() == 200)) {

                    userdata = response.body();
                    String temp = response.body().getFirstName()+ " "+response.body().getLastName();
                    tv_selectfile.setText(temp);
                    call_addappointment();

                }
            }

            @Override
            public void onFailure(Call<getparentinfo> call, Throwable t) {

                if (t instanceof IOException) {
                    Toast.makeText(sendmailtolead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                stopProDialog();

            }
        });

    }

    /**
     * Sets the label to the given text followed by a red "*". For "Subject " (length 8), the span
     * runs from 8 to 9 and so colors only the asterisk. EXCLUSIVE_EXCLUSIVE keeps text inserted at
     * either edge uncolored.
     */
    private void sethinttext_sign(AppCompatTextView tv_firstname,String strfirst) {
        builder = new SpannableStringBuilder();
        builder.append(strfirst);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_firstname.setText(builder);
    }

    private void call_addappointment() {

    }

    /**
     * Wraps a string as a RequestBody with the multipart form media type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(MultipartBody.FORM, descriptionString);
    }

    /**
     * Parses a raw string body as JSON. If "error" is false, it shows "message" and closes the
     * screen. A missing key or text that is not JSON throws JSONException, which is printed and
     * ignored.
     */
    private void getSuccessMsg(Response<String> response) {

        JSONObject json = null;
        try {
            json = new JSONObject(response.body());

            Boolean isError = json.getBoolean("error");
            if (!isError) {
                Toast.makeText(getApplicationContext(), ""+json.getString("message"),Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Shows a single-choice list of dataarr when it is not empty. A pick stores the position in
     * selectclient, which call_parentinfo reads, and shows the name of that entry in
     * schoolusersarr.
     */
    private void showclientalert() {
        if (dataarr.size() != 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.listalert);


            TextView tv_title = dialog.findViewById(R.id.tv_title);
            tv_title.setText("Select");

            ListView lv_list = (ListView) dialog.findViewById(R.id.lv_list);
            adapter = new leadstatusadapter(this, dataarr);
            lv_list.setAdapter(adapter);

            lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id)
                {
                    selectclient = position;
                    tv_selectfile.setText(schoolusersarr.get(position).getName());

                    dialog.dismiss();
                }
            });

            Button btncancel = dialog.findViewById(R.id.btncancel);
            btncancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();


        }
    }

    /**
     * First step of the load chain, run through the older client with the stored school id.
     */
    private void call_getschoolusers() {
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);

        apiService.getschoolusers(Shared.getString("schoolId")).enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if ((response.code() == 200)) {
                    schoolusersarr = response.body();

                    // leads without any email take the email of the school user whose id matches their skype id
                    for (int i = 0; i < Shared.sendmaillist.size(); i++) {
                        // Only leads with neither email are filled. They take the email of the
                        // first user whose id matches the lead's skype id, ignoring case. The
                        // change is written into the shared list itself.
                        if (Shared.sendmaillist.get(i).getPersonalEmailId().isEmpty() && Shared.sendmaillist.get(i).getAlternateEmailId().isEmpty()){
                            for (int j = 0; j < schoolusersarr.size(); j++) {
                                if (schoolusersarr.get(j).getUserId().equalsIgnoreCase(Shared.sendmaillist.get(i).getSkypeId())){
                                    Shared.sendmaillist.get(i).setPersonalEmailId(schoolusersarr.get(j).getEmail());
                                    break;
                                }
                            }
                        }
                    }
                    // Must run after the fill-in so that the filled addresses appear in the
                    // recipient line.
                    setmailname();

                    // Continues the chain with showalert false, keeping the progress dialog up.
                    call_emailtemplates(false);

                } else {
                    // A non-200 stops the chain before setmailname, so the recipient line and
                    // leadid stay empty.
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {

                if (t instanceof IOException) {
                    Toast.makeText(sendmailtolead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                // As elsewhere, only an IOException gets the no-connection toast before the dialog
                // is dismissed.
                stopProDialog();
            }
        });
    }
}
