/*
 * Shows a request form for the catalog item held in Shared.selectcatalogResponse, checks what the
 * user entered and uploads it as a multipart request. onCreate records this activity in
 * Shared.activity and sets up a RecyclerView whose CatalogFormAdapter renders the item's
 * attributes. On submit, the attributes with their current input are read back from the adapter
 * and passed to GetCatalogData. That method turns each attribute into form parts keyed by catalog
 * and attribute id, stops at the first missing mandatory value, then adds the user's stored
 * profile fields and enqueues the upload. Files returned for FILE_REQUEST_CODE are handed back to
 * the adapter, and a progress dialog covers the upload until it responds, fails or the activity is
 * destroyed.
 */
package com.valralix.decorgroup.valralix.ui.cataloform;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaiselrahman.filepicker.model.MediaFile;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.cataloform.adapter.CatalogFormAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CataLogFormOLD extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the attachment details built from the latest file pick. Each pick replaces the list
     * instead of adding to it.
     */
    public ArrayList<attechfiledetail> attechfiledetailsarr;
    RecyclerView rv_catalog;
    RelativeLayout rlback;
    TextView tv_header;
    AppCompatButton btnsubmit;
    LinearLayoutManager linearLayoutManager;
    CatalogFormAdapter catalogFormAdapter;
    /**
     * onActivityResult matches against this code, so whatever starts the picker must use the same
     * value or its result is ignored.
     */
    private int FILE_REQUEST_CODE = 1;
    /**
     * Holds the media files from the most recent pick, and is cleared before each new result is
     * copied in.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Holds the attributes as the adapter returned them on the last submit.
     */
    List<CatalogAttribute> savecatalogdata;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cata_log_form);
        // This is set before the view is built because startProDialog creates its dialog on
        // Shared.activity, which has to be this screen when an upload starts.
        Shared.activity=this;
        initview();
    }

    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        rv_catalog = (RecyclerView) findViewById(R.id.rv_catalog);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_catalog.setLayoutManager(linearLayoutManager);
        btnsubmit = (AppCompatButton) findViewById(R.id.btnsubmit);
       // Shared.selectcatalogResponse must be set before this activity opens. Its name becomes the
       // header, and its attributes and id feed the adapter and the upload.
       String ntitle = Shared.selectcatalogResponse.getName();
        tv_header.setText(ntitle);
        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        setAdapterData();
    }

    private void setAdapterData() {
        // Row clicks go to an empty listener, so taps do nothing here. The attribute objects,
        // together with the values typed into them, live in the adapter.
        catalogFormAdapter = new CatalogFormAdapter(this, Shared.selectcatalogResponse.getAttributes(), new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        rv_catalog.setAdapter(catalogFormAdapter);
    }
    @Override
    public void onClick(View v) {
        // Both views share this one listener, so comparing against the stored references tells
        // them apart.
        if (v == rlback) {
            finish();
        }else if(v==btnsubmit){
            if (catalogFormAdapter != null) {
                // getSaveData returns the attributes with the user's current input, and
                // GetCatalogData both checks and sends that list.
                savecatalogdata = catalogFormAdapter.getSaveData();
                GetCatalogData(savecatalogdata);
            }
        }
    }

    /**
     * Builds the upload in two collections: text values go into map under their form field names,
     * and files go into filesParts. Each attribute is handled by its field type, and a type not
     * listed below adds nothing. When a mandatory field has no value, its help text is shown as a
     * toast, isvaliddata is cleared and the loop breaks. Later fields are then never checked and
     * no request is sent.
     */
    private void GetCatalogData(List<CatalogAttribute> savecatalogdata) {
        int catId = Shared.selectcatalogResponse.getId();
        // Every attribute key starts with this prefix. For catalog id 12 and attribute id 7, the
        // key is "cia_12_7".
        String formkeyname = "cia_"+catId+"_";
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> filesParts = new ArrayList<>();
        Boolean isvaliddata=true;
        // Counts the checked options within one checkbox attribute. It is reset for each such
        // attribute, so every group's keys start at [0].
        int chk=0;
        // The loop walks the attributes in adapter order, so the first mandatory field with a
        // missing value is the one whose message the user sees.
        for (int i=0; i<savecatalogdata.size(); i++) {
            if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("single_line_text")) {
                if(savecatalogdata.get(i).getIsMandatory()== 1){
                     // Only the empty string counts as missing, so a value made only of spaces
                     // passes.
                     if (savecatalogdata.get(i).getSinglelinevalue().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                       }else {
                         map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSinglelinevalue()));
                       }
                }else {
                    // Optional text is sent as it is, so an empty value still goes out as an empty
                    // field.
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),savecatalogdata.get(i).getSinglelinevalue()));
                }

            }else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("multi_line_text")) {
                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // Multi-line text follows the same rule as single-line text, but reads its
                    // value from the multi-line getter.
                    if (savecatalogdata.get(i).getMultilinevalue().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getMultilinevalue()));
                    }
                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),savecatalogdata.get(i).getMultilinevalue()));
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("options_dropdown")) {
                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // A dropdown counts as unanswered only when its saved value is the empty
                    // string. Otherwise that value is sent directly.
                    if (savecatalogdata.get(i).getDropdownvalue().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getDropdownvalue()));
                    }
                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),savecatalogdata.get(i).getDropdownvalue()));
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // A mandatory checkbox group fails both when no option list was saved and when
                    // the saved list is empty.
                    if(savecatalogdata.get(i).getChecksavedata()==null){
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else if(savecatalogdata.get(i).getChecksavedata().size()<=0){
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else {
                        chk=0;
                        // Only checked options are sent, each under an indexed key holding the
                        // option's name. For attribute 7 of catalog 12 with the second and fourth
                        // options checked, the keys are "cia_12_7[0]" and "cia_12_7[1]".
                        for(int g=0; g<savecatalogdata.get(i).getChecksavedata().size(); g++){
                            if(savecatalogdata.get(i).getChecksavedata().get(g).getCheckitem()){
                                map.put(formkeyname+savecatalogdata.get(i).getId()+"["+chk+"]", RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getChecksavedata().get(g).getName()));
                                chk=chk+1;
                            }
                        }
                    }
                }else {
                    // An optional group with no saved list is left out of the request entirely.
                    if(savecatalogdata.get(i).getChecksavedata()!=null){
                        chk=0;
                        for(int g=0; g<savecatalogdata.get(i).getChecksavedata().size(); g++){
                            if(savecatalogdata.get(i).getChecksavedata().get(g).getCheckitem()){
                                map.put(formkeyname+savecatalogdata.get(i).getId()+"["+chk+"]", RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getChecksavedata().get(g).getName()));
                                chk=chk+1;
                            }
                        }
                    }
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("options_radio")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // A null saved choice means no radio option was picked. When one was picked,
                    // its name is the value sent.
                    if (savecatalogdata.get(i).getRadiosavedata()==null) {
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getRadiosavedata().getName()));
                    }
                }else {
                    // An optional radio group sends nothing when no option is picked.
                    if (savecatalogdata.get(i).getRadiosavedata()!=null) {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getRadiosavedata().getName()));
                    }
                }

            }else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("toggle_switch")) {

                // Both branches send the same thing: the switch value turned into text by string
                // concatenation. A toggle is therefore never reported as missing.
                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSwitchvalue() + ""));
                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSwitchvalue() + ""));
                }
            }else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("date_time")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    if (savecatalogdata.get(i).getDatetimevalue().equalsIgnoreCase("")) {
                        // When no help text is set, date and time fields fall back to "Select "
                        // plus the label. For a label "Visit date", the message is "Select Visit
                        // date".
                        if(savecatalogdata.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(), "Select "+savecatalogdata.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getDatetimevalue() + ""));
                    }

                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getDatetimevalue() + ""));
                }
            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("date_only")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // Date-only fields use the same empty-string test and message fallback as
                    // date-time fields, applied to the date value.
                    if (savecatalogdata.get(i).getDatevalue().equalsIgnoreCase("")) {
                        if(savecatalogdata.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(), "Select "+savecatalogdata.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getDatevalue() + ""));
                    }
                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getDatevalue() + ""));
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("time_only")) {
                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // Time-only fields repeat the same pattern, applied to the time value.
                    if (savecatalogdata.get(i).getTimevalue().equalsIgnoreCase("")) {
                        if(savecatalogdata.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(), "Select "+savecatalogdata.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        isvaliddata=false;
                        break;
                    }else {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getTimevalue() + ""));
                    }
                }else {
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getTimevalue() + ""));
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("number_range")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // The field options are read as text in the form "min,max". When the split
                    // does not give exactly two parts, the seekbar value is sent without any range
                    // check.
                    String[] numrange = savecatalogdata.get(i).getFieldOptions().toString().split(",");
                    if (numrange==null) {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSeekbarvalue() + ""));
                    }else if (numrange.length!=2) {
                        map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSeekbarvalue() + ""));
                    } else {
                        // Both parts must be whole numbers, because Integer.parseInt accepts
                        // nothing else.
                        int min = Integer.parseInt(numrange[0]);
                        int max = Integer.parseInt(numrange[1]);
                        int c = savecatalogdata.get(i).getSeekbarvalue();
                        // Both bounds are inclusive. With options "0,10", seekbar values from
                        // 0 to 10 pass.
                        if (min > c || max < c) {
                            Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            isvaliddata=false;
                            break;
                        }else {
                            map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSeekbarvalue() + ""));
                        }
                    }
                }else {
                    // An optional range is sent without any bounds check.
                    map.put(formkeyname+savecatalogdata.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata.get(i).getSeekbarvalue() + ""));
                }

            } else if (savecatalogdata.get(i).getFieldType().equalsIgnoreCase("doc_upload")) {

                if(savecatalogdata.get(i).getIsMandatory()== 1){
                    // A mandatory upload needs at least one attached file, so a null or empty list
                    // fails.
                    if (savecatalogdata.get(i).getAttechfiledetailsarr()==null) {
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    }else if(savecatalogdata.get(i).getAttechfiledetailsarr().size()<=0){
                        Toast.makeText(getApplicationContext(), savecatalogdata.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        isvaliddata=false;
                        break;
                    } else{
                        for (int g=0; g<savecatalogdata.get(i).getAttechfiledetailsarr().size(); g++) {
                            // Each file is read from its stored path with a wildcard media type
                            // and named by its file name. All files of one attribute share the
                            // same array-style key ending in "[]".
                            File filesss = new File(savecatalogdata.get(i).getAttechfiledetailsarr().get(g).getFilespath());
                            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), filesss);
                            MultipartBody.Part fileToUpload1 = MultipartBody.Part.createFormData(formkeyname+savecatalogdata.get(i).getId()+"[]", filesss.getName(), requestFile);
                            filesParts.add(fileToUpload1);
                        }
                    }
                }else {
                    if (savecatalogdata.get(i).getAttechfiledetailsarr()!=null) {
                        for (int g=0; g<savecatalogdata.get(i).getAttechfiledetailsarr().size(); g++) {
                            File filesss = new File(savecatalogdata.get(i).getAttechfiledetailsarr().get(g).getFilespath());
                            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), filesss);
                            MultipartBody.Part fileToUpload1 = MultipartBody.Part.createFormData(formkeyname+savecatalogdata.get(i).getId()+"[]", filesss.getName(), requestFile);
                            filesParts.add(fileToUpload1);
                        }
                    }
                }

            }
        }
        // Profile values from Shared storage are added only after every attribute has passed.
        // Alongside them go a fixed lead owner and the catalog id under scm_item_id.
        if(isvaliddata){
            String AppUserId  = Shared.getString("appuserId");
            String Phone=  Shared.getString("Phone");
            String EmailAddress=  Shared.getString("EmailAddress");
            String FirstName=  Shared.getString("FirstName");
            String LastName=  Shared.getString("LastName");
            String schoolId=  Shared.getString("schoolId");
            String lead_owner ="8a186472-8da2-4c5b-a947-e28553eb5124";
            map.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), AppUserId));
            map.put("lead_owner", RequestBody.create(MediaType.parse("multipart/form-data"), lead_owner));
            map.put("mobile_number", RequestBody.create(MediaType.parse("multipart/form-data"), Phone));
            map.put("personal_email_id", RequestBody.create(MediaType.parse("multipart/form-data"), EmailAddress));
            map.put("primary_contact_first_name", RequestBody.create(MediaType.parse("multipart/form-data"), FirstName));
            map.put("primary_contact_last_name", RequestBody.create(MediaType.parse("multipart/form-data"), LastName));
            map.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"), schoolId));
            map.put("scm_item_id", RequestBody.create(MediaType.parse("multipart/form-data"), catId+""));
            // The dialog goes up before the call is enqueued so that it covers the whole round
            // trip. Both callbacks dismiss it.
            startProDialog();
            // Each submit creates a new service from the client that getskapprodclient returns.
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            Call<successresponse> uploadrequest = apiService.uploadCatalogData("YOUR_API_KEY", "api/v1/scm_service_request/create_lead", map, filesParts);
            uploadrequest.enqueue(new Callback<successresponse>() {
                @Override
                public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                    stopProDialog();
                    // A submit counts as successful only with HTTP 200 and a body whose error flag
                    // is false. Only then is the confirmation shown and the screen closed.
                    if (response.code() == 200) {
                        if(!response.body().getError()){
                            String smessage="Your request has been received.  You may check the status under “My Requests” located at the bottom of the home screen.";
                            Toast.makeText(getApplicationContext(), smessage, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }else {
                        // error responses usually carry no parsed body
                        String emessage = response.body() != null ? response.body().getMessage() : response.message();
                        Toast.makeText(getApplicationContext(), emessage, Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(Call<successresponse> call, Throwable t) {
                    // On a transport failure, the dialog is dismissed and no message is shown, and
                    // the form stays open.
                    stopProDialog();
                }
            });
        }

    }

    //Handle when a media is picked
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data for FILE_REQUEST_CODE is used, so a cancelled pick leaves
        // the previous selection as it was.
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            //Clear previous selection if any
            mediaFiles.clear();
            // A new list is created so that each pick starts fresh and is not merged with earlier
            // files.
            attechfiledetailsarr = new ArrayList<attechfiledetail>();
            //Adding media files that user selected to our array
            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES"));
            for (int vf = 0; vf < mediaFiles.size(); vf++) {
                attechfiledetail filedetail = new attechfiledetail();
                String fpath = mediaFiles.get(vf).getPath();
                filedetail.setFilespath(fpath);

                File file = new File(fpath);
                // The file name is whatever follows the last slash, so "/storage/docs/plan.pdf"
                // gives "plan.pdf". A path with no slash stays whole, because lastIndexOf returns
                // -1 and the substring starts at 0.
                String fpathlast = fpath.substring(fpath.lastIndexOf("/")+1);
                filedetail.setAttechid("");
                filedetail.setFilename(fpathlast);
                // Stores the last-modified time, in milliseconds, as text. File.lastModified
                // returns 0 when the file does not exist or cannot be read.
                filedetail.setFilecreate(file.lastModified() + "");
                attechfiledetailsarr.add(filedetail);
            }
            // The adapter is updated only when at least one file came back.
            if (attechfiledetailsarr.size() > 0) {
                catalogFormAdapter.setfile(attechfiledetailsarr);
            }
        }
    }


    /**
     * Keeps a single dialog. The first call builds a non-cancellable spinner on Shared.activity,
     * and later calls just show it again if it is hidden.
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
    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so that a showing dialog does not outlive
        // the activity's window.
        stopProDialog();
        super.onDestroy();
    }
    /**
     * Does nothing when no dialog exists or it is already hidden, so the callbacks and onDestroy
     * can call it without checking first.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
