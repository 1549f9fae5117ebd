/*
 * Lets the user draw on a photo whose path arrives in the intent, save the edited copy, upload it
 * as a document for the current lead, and notify the lead's owners. onCreate copies lead fields
 * from Shared, loads the bitmap into the editor and starts a chained fetch: status metadata first,
 * then the lead's existing document list. A save runs SaveFile, then showDetailsAlert, then
 * uploaddocfile, then NotifySendAttachmentFile, optionally parametersWithMessage and
 * call_send_notification, and ends with finish(). One shared progress dialog covers the network
 * steps, and every branch that ends those steps dismisses it.
 */
package com.valralix.decorgroup.gravitywealth.ui.dawview;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addnewdoc.addnewdocdata;
import com.valralix.decorgroup.gravitywealth.network.response.leaddoclist.leadoclistdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;

import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import petrov.kristiyan.colorpicker.ColorPicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves the four toolbar views, and onClick tells them apart by reference
 * comparison.
 */
public class PhotoDrawActivity extends AppCompatActivity implements View.OnClickListener {

    PhotoEditorView photoEditorView;
    AppCompatImageView img_color;
    AppCompatTextView tv_save, tv_cancel;
    AppCompatImageView img_rotation;
    PhotoEditor photoeditor;
    /**
     * Filled from the "photopath" extra in onCreate and used to load the source bitmap and to
     * build savefile.
     */
    String photopath = "";
    ProgressDialog progressDialog;
    ApiInterface apiService;
    /**
     * Copied once in onCreate from whichever lead object matches the login type; leadid and
     * lead_status are built with + "", so they become text even from numeric ids.
     */
    String strlead_owner = "", strlead_co_owner = "", strskype_id = "", leadid = "", lead_status = "";
    //save photo file
    File savefile, photoimage;
    /**
     * Assigned only when the metadata call returns HTTP 200; otherwise it stays null.
     */
    leadstatusdata leadstatus;
    /**
     * Reset to an empty list at the start of call_leaddoclist and replaced only by a non-null
     * response body, so after a failed fetch it is empty and the upload sends an empty doc id.
     */
    List<leadoclistdata> llleaddoclist;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_draw);
        // The login type is trimmed and compared case-insensitively, so " Student" also takes the
        // student branch; any other value reads from selectreferraldata.
        if (Shared.getString("logintype").trim().equalsIgnoreCase("student")) {
            strlead_owner = Shared.appleaddata.getLeadOwner();
            strlead_co_owner = Shared.appleaddata.getLeadCoOwner();
            strskype_id = Shared.appleaddata.getSkypeId();
            leadid = Shared.appleaddata.getId() + "";
            lead_status = Shared.appleaddata.getLeadStatus() + "";
        } else {
            strlead_owner = Shared.selectreferraldata.getLeadOwner();
            strlead_co_owner = Shared.selectreferraldata.getLeadCoOwner();
            strskype_id = Shared.selectreferraldata.getSkypeId();
            leadid = Shared.selectreferraldata.getId() + "";
            lead_status = Shared.selectreferraldata.getLeadStatus() + "";
        }
        // Records in Shared that an edit is in progress and which file is being edited; a
        // successful save later replaces editphotopath with the saved path.
        Shared.iseditphoto = true;
        photopath = getIntent().getStringExtra("photopath");
        Shared.editphotopath = photopath;

        photoEditorView = findViewById(R.id.photoEditorView);
        img_color = findViewById(R.id.img_color);
        tv_save = findViewById(R.id.tv_save);
        tv_cancel = findViewById(R.id.tv_cancel);
        img_rotation = findViewById(R.id.img_rotation);

        // Text added in the editor can be pinch-scaled; strokes start red at size 10 until the
        // color picker changes the color.
        photoeditor = new PhotoEditor.Builder(PhotoDrawActivity.this, photoEditorView)
                .setPinchTextScalable(true)
                .build();
        photoeditor.setBrushColor(Color.RED);
        photoeditor.setBrushSize(10);

        File imgFile = new File(photopath);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        // Decodes at full size with default options; decodeFile returns null for an unreadable
        // file, which leaves the source view without an image.
        Bitmap bmp = BitmapFactory.decodeFile(imgFile.getPath(), options2);
        photoEditorView.getSource().setImageBitmap(bmp);
        String FilePath = imgFile.getParent();
        // The edited copy goes next to the original with a prefix, e.g. "/x/y/img.jpg" saves to
        // "/x/y/decorgroup_img.jpg", so the source file is not overwritten.
        savefile = new File(FilePath, "decorgroup_" + imgFile.getName());

        img_color.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        img_rotation.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Starts the two-step fetch; llleaddoclist holds server data only after both callbacks
        // have run.
        call_leadstatus(false);

    }

    @Override
    public void onClick(View view) {
        if (view == img_color) {
            ColorPicker colorPicker = new ColorPicker(PhotoDrawActivity.this);
            colorPicker.show();

            // A chosen color affects only strokes drawn afterwards; cancelling keeps the current
            // brush color.
            colorPicker.setOnChooseColorListener(new ColorPicker.OnChooseColorListener() {
                @Override
                public void onChooseColor(int position, int color) {
                    photoeditor.setBrushColor(color);
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (view == tv_save) {
            SaveFile();
        } else if (view == tv_cancel) {
            // Sets the same Shared flag that an upload sets, then closes without saving.
            Shared.uploadnewattachment = true;
            finish();
        } else if (view == img_rotation) {
            // Each tap adds 90 degrees to the source view's rotation with no wrap-around, so four
            // taps leave it at 360.
            photoEditorView.getSource().setRotation(photoEditorView.getSource().getRotation() + 90);
        }

    }

    //save image
    private void SaveFile()
    {
        // Without write-storage permission the method returns with no save and no message.
        if (ActivityCompat.checkSelfPermission(PhotoDrawActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The saved path from the editor, not savefile, is passed on. If saving fails, a message
        // is shown and the screen stays open.
        photoeditor.saveAsFile(savefile.getAbsolutePath(), new PhotoEditor.OnSaveListener() {
            @Override
            public void onSuccess(@NonNull String imagePath) {
                Shared.editphotopath = imagePath;
                showDetailsAlert(imagePath);

            }

            @Override
            public void onFailure(@NonNull Exception exception) {
                Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_LONG).show();
            }
        });
    }
//    end save image


    //uploaddata
    private void uploaddocfile(String file_path, String desc) {
        // The flag is set when the upload starts, whatever its outcome.
        Shared.uploadnewattachment = true;
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> parts = new ArrayList<>();

        File fileleadrec = new File(file_path);
        // Exactly one file part goes under "itemAttachment[]", and its description is sent as
        // index 0 to pair with it.
        RequestBody reqfile = RequestBody.create(MediaType.parse("*/*"), fileleadrec);
        MultipartBody.Part part1 = MultipartBody.Part.createFormData("itemAttachment[]", fileleadrec.getName(), reqfile);
        parts.add(part1);


        // A whitespace-only description becomes empty, e.g. "   " is sent as "", while " a " keeps
        // its spaces because only the test trims.
        if (desc.trim().equalsIgnoreCase("")) {
            desc = "";
        }
        map.put("itemAttachmentDesc[0]", RequestBody.create(MediaType.parse("multipart/form-data"), desc));
        map.put("itemByUserId", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("appuserId")));
        map.put("itemDescription", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        map.put("itemLeadId", RequestBody.create(MediaType.parse("multipart/form-data"), leadid + ""));
        map.put("itemStatus", RequestBody.create(MediaType.parse("multipart/form-data"), lead_status + ""));
        map.put("itemTitle", RequestBody.create(MediaType.parse("multipart/form-data"), "NA"));
        // The doc id comes from the first entry of the fetched list. With no fetched document, ""
        // makes the server start a new one for the lead.
        map.put("itemsdId", RequestBody.create(MediaType.parse("multipart/form-data"), llleaddoclist != null && llleaddoclist.size() > 0 ? llleaddoclist.get(0).getId() + "" : ""));

        //call api
        startProDialog();
        String token = "YOUR_API_TOKEN";
        // A fresh service is created from the same client for each request; the field is
        // overwritten by every network method.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<addnewdocdata> call = apiService.uploadstatusdoc(token, "api/v1/crm_status_doc", map, parts);
        call.enqueue(new Callback<addnewdocdata>() {
            @Override
            public void onResponse(Call<addnewdocdata> call, Response<addnewdocdata> response) {
                // Only HTTP 200 moves on to notification; any other code or a transport failure
                // just hides the dialog and leaves the editor open with no message.
                if (response.code() == 200) {
                    NotifySendAttachmentFile();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addnewdocdata> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * Wraps a string as a form-typed request body, unlike the explicit "multipart/form-data"
     * bodies built in uploaddocfile.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MultipartBody.FORM, descriptionString);
    }
    //end upload data


    //start Progress Dialog
    public void startProDialog() {
        // Reuses a single dialog, showing it only when hidden, so back-to-back calls do not stack
        // dialogs; it is non-cancelable, so the user cannot dismiss it mid-request.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(PhotoDrawActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * A no-op when no dialog exists yet or it is already hidden, so every callback can call it
     * unconditionally.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The school id from Shared selects the metadata; both success and failure continue to
     * call_leaddoclist, so the document list is fetched even when metadata fails.
     */
    private void call_leadstatus(boolean isrefresh) {
        String statustoken = "YOUR_API_TOKEN";

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call = apiService.getstatuslist(statustoken, "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {

                if (response.code() == 200) {
                    leadstatus = response.body();
                }
                call_leaddoclist();
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                call_leaddoclist();
            }
        });

    }

    private void call_leaddoclist() {
        llleaddoclist = new ArrayList<>();
        startProDialog();
        String token = "YOUR_API_TOKEN";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // Lists the documents already stored for this lead; the first entry becomes the target of
        // the later upload.
        Call<List<leadoclistdata>> call = apiService.getleaddoclist(token, "api/v1/crm_status_doc", leadid);
        call.enqueue(new Callback<List<leadoclistdata>>() {
            @Override
            public void onResponse(Call<List<leadoclistdata>> call, Response<List<leadoclistdata>> response) {
                // Retrofit gives a null body for non-2xx replies, so an error reply keeps the
                // empty list set above.
                if (response.body() != null) {
                    llleaddoclist = response.body();
                }
                stopProDialog();
            }

            @Override
            public void onFailure(Call<List<leadoclistdata>> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    //notification after file send
    private void NotifySendAttachmentFile() {
        // The notification text ends with the signed-in user's first name from Shared.
        String msg = "Hi. I have added the document as requested. please take a look. Feel free to ask me any question that you might have. Looking forward to hearing soon. Thanks, " + Shared.getString("FirstName");

        List<String> owner = new ArrayList<>();
        // An owner is notified only if non-empty and not equal, ignoring case, to the trimmed
        // Skype id; e.g. Skype id "abc ", owner "ABC" and co-owner "xyz" notify only "xyz", and an
        // owner equal to the co-owner is added twice.
        if (!strskype_id.trim().equalsIgnoreCase(strlead_owner) && !strlead_owner.equalsIgnoreCase("")) {
            owner.add(strlead_owner);
        }
        if (!strskype_id.trim().equalsIgnoreCase(strlead_co_owner) && !strlead_co_owner.equalsIgnoreCase("")) {
            owner.add(strlead_co_owner);
        }
        // With nobody to notify, the upload alone counts as success and the screen closes straight
        // away.
        if (owner.size() != 0) {
            parametersWithMessage(msg, owner, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
        } else {
            stopProDialog();
            Toast.makeText(getApplicationContext(), "Save Success", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void parametersWithMessage(String body, List<String> touser, String publishdate) {
        String currdate = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");

        JSONArray jsonArray = new JSONArray();
        // Recipients are copied in order into the array sent as Level4Selection; the first three
        // selection levels are sent empty.
        for (int i = 0; i < touser.size(); i++) {
            jsonArray.put(touser.get(i));
        }

        // build the notification JSONObject
        JSONObject jsonobj = new JSONObject();
        try {
            String userid = Shared.getString("appuserId");
            String username = Shared.getString("appuserName");

            // On keys not yet present, accumulate stores the value just as put would.
            jsonobj.accumulate("CreatedBy", "" + userid);
            jsonobj.accumulate("CreatedByName", "" + username);
            jsonobj.accumulate("CreatedOn", currdate);
            jsonobj.accumulate("Description", "" + body);
            jsonobj.accumulate("IsActive", true);
            jsonobj.accumulate("IsDeleted", false);
            jsonobj.accumulate("IsScheduled", false);
            jsonobj.accumulate("ItemId", "");
            jsonobj.accumulate("ItemUrl", "");
            jsonobj.accumulate("LastModifiedBy", "" + userid);
            jsonobj.accumulate("LastModifiedByName", "" + username);
            jsonobj.accumulate("LastModifiedOn ", currdate);
            JSONArray attacharray = new JSONArray();
            JSONObject secondObject = new JSONObject();
            jsonobj.put("Attachments", attacharray);
            JSONArray JAlevel1Selection = new JSONArray();
            JSONArray JAlevel2Selection = new JSONArray();
            JSONArray JAlevel3Selection = new JSONArray();
            JSONArray JAlevel4Selection = jsonArray;
            jsonobj.put("Level1Selection", JAlevel1Selection);
            jsonobj.put("Level2Selection", JAlevel2Selection);
            jsonobj.put("Level3Selection", JAlevel3Selection);
            jsonobj.put("Level4Selection", JAlevel4Selection);
            jsonobj.accumulate("MenuId", Shared.getString("notificationid"));
            jsonobj.accumulate("PublishDate", publishdate);
            jsonobj.accumulate("ScheduleDetail", "");
            jsonobj.accumulate("SendPushNitification", true);
            jsonobj.accumulate("SendSMS", false);
            jsonobj.accumulate("Title", "" + body);
            jsonobj.accumulate("Views", 0);


        } catch (JSONException e1) {
            // On a JSON error the object built so far is still sent.
            e1.printStackTrace();
        }
        call_send_notification(jsonobj.toString());
    }

    private void call_send_notification(String jsonstring) {
        // Uses a different client from the upload calls, authenticated with the "apptokenauth"
        // value and sending JSON content.
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> resdata = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", jsonstring);
        resdata.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The document is already uploaded, so success and failure alike report "Save
                // Success" and close; the response status is not checked.
                stopProDialog();
                Toast.makeText(getApplicationContext(), "Save Success", Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
                Toast.makeText(getApplicationContext(), "Save Success", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
//    end

    //show alert details after image save
    private void showDetailsAlert(String path) {
        // The dialog cannot be dismissed by back or outside taps, and both buttons upload: cancel
        // sends an empty description, submit sends the typed text, so reaching this dialog always
        // leads to an upload.
        Dialog dialog = new Dialog(PhotoDrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_details);
        AppCompatEditText et_desc = dialog.findViewById(R.id.et_desc);
        AppCompatButton btncancel = dialog.findViewById(R.id.btncancel);
        AppCompatButton btnsubmit = dialog.findViewById(R.id.btnsubmit);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploaddocfile(path, "");
                dialog.dismiss();
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The path captured from the save callback is the file uploaded, together with the
                // text typed in the dialog.
                uploaddocfile(path, et_desc.getText().toString());
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    //end

}
