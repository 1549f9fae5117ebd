/*
 * Collects a list of file attachments for an event and hands it back through
 * staticdata.eventattechfile when the user leaves. onCreate reads the "isupdate" extra: for "true"
 * it fetches the item by "itemid", builds a download address per attachment, reuses copies already
 * in the app folder on external storage and fetches the rest with DownloadFileFromURL; otherwise
 * it restores staticdata.eventattechfile. New entries come from the camera photo, video capture,
 * gallery or FilePickerDialog paths, and each becomes an attechfiledetail in the static
 * attechfiledetailsarr shown by SendAlertAttechFile. Entries for existing attachments carry the
 * server Id, new ones an empty id.
 */
package com.valralix.decorgroup.valralix.ui.event;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.TLSSocketFactory;
import com.valralix.decorgroup.valralix.Model.AttachmentsItems;
import com.valralix.decorgroup.valralix.Model.attechfiledetail;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.sendnewalert.adapter.SendAlertAttechFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventAttachFile extends AppCompatActivity implements View.OnClickListener {
    TextView tv_header;
    RelativeLayout rlback;
    Button btn_choosefile;
    ListView lv_filelist;
    SendAlertAttechFile adpater;
    FilePickerDialog filedialog;
    DialogProperties properties;

    /**
     * Both come from intent extras in onCreate; isupdate is also passed to every adapter built
     * here.
     */
    String itemid = "";
    String isupdate = "";
    /**
     * Filled from the GetItem response and then published as staticdata.updateeventattechfile,
     * which later steps index by position.
     */
    ArrayList<AttachmentsItems> attachmentsItemsarr;

    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // The new list is replaced at once, so staticdata.eventattechfile ends up referring to the
        // same list object as attechfiledetailsarr.
        staticdata.eventattechfile = new ArrayList<>();
        staticdata.eventattechfile = attechfiledetailsarr;
        finish();
    }

    /**
     * Static so the picker listener, activity results and download tasks all append to one list;
     * each onCreate replaces it with a new empty list.
     */
    public static ArrayList<attechfiledetail> attechfiledetailsarr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendalertattechment);
        attechfiledetailsarr = new ArrayList<>();
        initview();

        isupdate = getIntent().getStringExtra("isupdate");

        // Any value other than "true" restores the list saved on the previous exit, and only when
        // it is non-empty; otherwise the list view has no adapter until the first file is added.
        if (isupdate.equals("true")) {
            itemid = getIntent().getStringExtra("itemid");
            GetItem();
        } else {
            if (staticdata.eventattechfile != null) {
                if (staticdata.eventattechfile.size() != 0) {
                    // The saved list object itself is adopted, so later additions also show up in
                    // staticdata.eventattechfile.
                    attechfiledetailsarr = staticdata.eventattechfile;
                    adpater = new SendAlertAttechFile(EventAttachFile.this, attechfiledetailsarr, "Event", isupdate);
                    lv_filelist.setAdapter(adpater);
                }
            }
        }
    }

    /**
     * Walks staticdata.updateeventattechfile in order: a file with that attachment name already
     * inside the app folder is added at once, while any other starts a download whose third
     * argument is the index, so onPostExecute can look up the matching Id. With an empty list
     * nothing is shown and no dialog opens.
     */
    private void getUpdateFile() {
        if (staticdata.updateeventattechfile.size() != 0) {
            startProDialog();
            for (int i = 0; i < staticdata.updateeventattechfile.size(); i++) {
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Shared.ApplicationName);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                String filspath = folder.getAbsolutePath() + "/" + staticdata.updateeventattechfile.get(i).getAttachmentName();
                File suppose = new File(filspath);
                // A name such as one containing "../" that resolves outside the folder is not
                // reused and falls to the download branch, where the same check makes the download
                // end with no entry.
                if (suppose.exists() && isInsideFolder(folder, suppose)) {
                    attechfiledetail attech = new attechfiledetail();
                    attech.setAttechid("" + staticdata.updateeventattechfile.get(i).getId());
                    attech.setFilespath(filspath);

                    File filebj = new File(filspath);
                    String filename = filspath.substring(filspath.lastIndexOf("/") + 1);
                    attech.setFilename(filename);
                    // Here the creation field is lastModified in milliseconds, whereas
                    // addattechfile stores a dd-MM-yyyy date.
                    attech.setFilecreate("" + filebj.lastModified());
                    attech.setFilesize("" + getFileSize(filebj));

                    attechfiledetailsarr.add(attech);

                    // The dialog is stopped and the adapter set only when the last index is local.
                    // For example, with three attachments where the first two exist and the third
                    // is downloaded, the adapter is set in onPostExecute for index 2.
                    if ((staticdata.updateeventattechfile.size() - 1) == i) {
                        stopProDialog();
                        adpater = new SendAlertAttechFile(this, attechfiledetailsarr, "Event", isupdate);
                        lv_filelist.setAdapter(adpater);
                    }
                } else {
                    new DownloadFileFromURL().execute(staticdata.updateeventattechfile.get(i).getAttachment(), staticdata.updateeventattechfile.get(i).getAttachmentName(), "" + i);
                }
            }
        }
    }

    /**
     * Always builds and shows a new dialog; the earlier reference is dropped without dismissing
     * it, so stopProDialog reaches only the most recent one.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(EventAttachFile.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait for some time");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    public void stopProDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initview() {
        btn_choosefile = findViewById(R.id.btn_choosefile);
        lv_filelist = findViewById(R.id.lv_filelist);
        setfilepiker();
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Attach File(s)");

        rlback = findViewById(R.id.rlback);
        rlback.setOnClickListener(this);
        btn_choosefile.setOnClickListener(this);
    }

    /**
     * The picker starts at /mnt, falls back to /mnt on error, and has no extension list set.
     */
    private void setfilepiker() {
        properties = new DialogProperties();
        properties.selection_mode = 1;
        properties.selection_type = 0;
        properties.root = new File("/mnt");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = null;
        filedialog = new FilePickerDialog(EventAttachFile.this, properties);
        filedialog.setTitle("Select a File");
        filedialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                // Every chosen path becomes a new entry with an empty id and a name taken after
                // the last "/"; the adapter is rebuilt once, after the loop.
                for (int j = 0; j < files.length; j++) {
                    attechfiledetail attech = new attechfiledetail();
                    String filspath = files[j];
                    attech.setFilespath(filspath);

                    File file = new File(filspath);
                    String filename = filspath.substring(filspath.lastIndexOf("/") + 1);
                    attech.setAttechid("");
                    attech.setFilename(filename);
                    attech.setFilecreate("" + file.lastModified());
                    attech.setFilesize("" + getFileSize(file));

                    attechfiledetailsarr.add(attech);
                }
                adpater = new SendAlertAttechFile(EventAttachFile.this, attechfiledetailsarr, "Event", isupdate);
                lv_filelist.setAdapter(adpater);
            }
        });
    }

    /**
     * Change of base: log2(1024) is 10. For 0, Math.log returns negative infinity, which is why
     * getFileSize checks the length first.
     */
    public static double log2(long N) {
        return (Math.log(N) / Math.log(2));
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added separator stops a sibling such as
     * "/sd/AppOld/x" from matching a folder "/sd/App".
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Bytes are grouped in powers of 1024. For example, 1,536,000 bytes gives log2 ≈ 20.55,
     * floored to 20, so it is divided by 2^20, giving "1.46 MB". 1023 bytes gives "1023 B" and
     * 1024 gives "1 KB".
     */
    public static String getFileSize(File file) {
        long length = file.length();

        // an empty or missing file has no logarithm, so it is shown in bytes
        long Nlog2 = length > 0 ? (long) log2(length) : 0;
        String[] sizeName = {" B", " KB", " MB", " GB", " TB", " PB", " EB", " ZB", " YB"};
        // Nlog2 / 10 * 10 uses integer division to round the exponent down to a multiple of 10,
        // and Nlog2 / 10 picks the unit. With a long length the index never passes 6 (EB).
        String fileSize = new DecimalFormat("#.##").format(length / Math.pow(2, Nlog2 / 10 * 10)) + sizeName[(int) (Nlog2 / 10)];
        return fileSize;
    }

    @Override
    public void onClick(View view) {
        if (view == btn_choosefile) {
            selectImage();
        } else if (view == rlback) {
            staticdata.eventattechfile = new ArrayList<>();
            staticdata.eventattechfile = attechfiledetailsarr;
            finish();
        }
    }

    /**
     * On API 16 to 19 the queue uses a HurlStack with TLSSocketFactory, falling back to a plain
     * HurlStack if that setup throws; other versions use Volley's default queue. A successful body
     * goes to SetAlertDetail.
     */
    private void GetItem() {
        RequestQueue queue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }

        StringRequest postRequest = new StringRequest(Request.Method.GET, "https://services.app.example/api/Items/GetItem?itemId=" + itemid,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SetAlertDetail(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No networkResponse means no server reply was received, so only a generic
                        // toast is shown; otherwise the body is read as UTF-8 JSON and its
                        // "Message" is shown. A body that is not JSON or has no "Message" shows
                        // nothing.
                        if (error.networkResponse == null) {
                            Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            String responseBody = new String(error.networkResponse.data, "utf-8");
                            JSONObject jsonObject = new JSONObject(responseBody);
                            String message = jsonObject.getString("Message");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                        } catch (UnsupportedEncodingException error1) {
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // Timeout and retry count come from staticdata; a backoff multiplier of 1 keeps the
        // timeout the same on each retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout, staticdata.volleyretries, 1f));
        queue.add(postRequest);
    }

    /**
     * getString throws when PublishDate, CreatedByName, LastModifiedByName, Description or
     * Attachments is missing, which ends the parse before getUpdateFile runs. The per-attachment
     * fields use optString, which gives "" for a missing key.
     */
    private void SetAlertDetail(String response) {
        attachmentsItemsarr = new ArrayList<>();
        try {
            JSONObject jsonobj = new JSONObject(response);

            String PublishDate = jsonobj.getString("PublishDate");
            String CreatedByName = jsonobj.getString("CreatedByName");
            String LastModifiedByName = jsonobj.getString("LastModifiedByName");
            String Description = jsonobj.getString("Description");

            JSONArray jsonArray = jsonobj.getJSONArray("Attachments");
            if (jsonArray.length() != 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jobj = jsonArray.getJSONObject(j);
                    AttachmentsItems att = new AttachmentsItems();
                    att.setId("" + jobj.optString("Id"));
                    att.setItemId("" + jobj.optString("ItemId"));
                    att.setAttachmentName("" + jobj.optString("AttachmentName"));

                    // The download address is built from the URL-encoded Id and AttachmentName.
                    String filepath = "https://services.app.example/api/Items/GetAttachment?id=" + Uri.encode(jobj.optString("Id")) + "&fileName=" + Uri.encode(jobj.optString("AttachmentName"));
                    att.setAttachment("" + filepath);
                    attachmentsItemsarr.add(att);
                }
                for (int i = 0; i < attachmentsItemsarr.size(); i++) {
                }
            }
            // Even an empty Attachments array replaces the static list, and getUpdateFile then
            // does nothing.
            staticdata.updateeventattechfile = attachmentsItemsarr;
            getUpdateFile();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void takeVideoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, TAKE_VIDEO_CAMERA);
    }

    private void selectImage() {
        // Choices are matched by their text, so a label changed here must also change in the
        // comparisons below.
        final CharSequence[] options = {"Take Photo", "Take Video", "Choose From Gallery", "Other", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    dialog.dismiss();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, PICK_IMAGE_CAMERA);
                } else if (options[item].equals("Take Video")) {
                    takeVideoFromCamera();
                } else if (options[item].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                    startActivityForResult(intent, PICK_File_GALLERY);
                } else if (options[item].equals("Other")) {
                    dialog.dismiss();
                    filedialog.show();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private Bitmap bitmap;
    private InputStream inputStreamImg;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
     * result sources apart.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2, TAKE_VIDEO_CAMERA = 3, PICK_File_GALLERY = 4;
    private File destination = null;
    private String imgPath = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, as on cancel, are ignored.
        if (data != null) {
            inputStreamImg = null;
            if (requestCode == PICK_IMAGE_CAMERA) {
                try {
                    Uri selectedImage = data.getData();
                    // Only the bitmap in the "data" extra is saved, compressed to JPEG at quality
                    // 50 as IMG_ plus a yyyyMMdd_HHmmss stamp in a folder named by app_name.
                    bitmap = (Bitmap) data.getExtras().get("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timeStamp + ".jpg");
                    FileOutputStream fo;
                    try {
                        destination.getParentFile().mkdirs();
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        try {
                            fo.write(bytes.toByteArray());
                        } finally {
                            fo.close();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // A failed write returns before the entry is added, so no path to a
                        // missing file reaches the list.
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    imgPath = destination.getAbsolutePath();
                    addattechfile(imgPath);
                } catch (Exception d) {
                    d.printStackTrace();
                }
            } else if (requestCode == PICK_File_GALLERY) {
                try {
                    Uri selectedImageUri = data.getData();
                    // The path comes from the MediaStore DATA column; any exception here, for
                    // example a null path, is caught and nothing is added.
                    imgPath = getRealPathFromURI(selectedImageUri);
                    destination = new File(imgPath.toString());
                    addattechfile(imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == TAKE_VIDEO_CAMERA && data.getData() != null) {
                Uri selectedVideoUri = data.getData();
                String tempPath = getPath(selectedVideoUri);
                // A captured video is copied into the app folder before it is listed, rather than
                // the capture location being listed.
                saveVideoToInternalStorage(tempPath);
            }
        }
    }

    /**
     * The creation field is today's date as dd-MM-yyyy, not the file's own time. An existing
     * adapter is only notified; the first addition creates one and attaches it.
     */
    private void addattechfile(String filspath) {
        String createdate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        File file = new File(filspath);
        String filename = filspath.substring(filspath.lastIndexOf("/") + 1);

        attechfiledetail attech = new attechfiledetail();
        attech.setAttechid("");
        attech.setFilename(filename);
        attech.setFilespath(filspath);
        attech.setFilecreate("" + createdate);
        attech.setFilesize("" + getFileSize(file));

        attechfiledetailsarr.add(attech);

        if (adpater != null) {
            adpater.notifyDataSetChanged();
        } else {
            adpater = new SendAlertAttechFile(this, attechfiledetailsarr, "Event", isupdate);
            lv_filelist.setAdapter(adpater);
        }
    }

    /**
     * Reads the DATA column of the first row returned by managedQuery for the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void saveVideoToInternalStorage(String filePath) {
        // The copy is named with the current time in milliseconds followed by ".mp4" and written
        // in 1024-byte chunks; only a finished copy is added, and a missing source only logs.
        destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        String path = destination.getAbsolutePath();
        try {
            File newfile = new File(filePath);
            File direct = new File(path);
            String newPath = Calendar.getInstance().getTimeInMillis() + ".mp4";
            File file = new File(direct, newPath);

            if (!direct.exists()) {
                direct.mkdirs();
            }

            if (newfile.exists()) {

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(newfile);
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    ValralixFunctions.closeQuietly(in);
                    ValralixFunctions.closeQuietly(out);
                }
                Log.v("vii", "Video file saved successfully.");
                addattechfile(file.getAbsolutePath());
            } else {
                Log.v("vii", "Video saving failed. Source file missing.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the resolver gives no cursor; otherwise the first row's DATA column,
     * closing the cursor either way.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else
            return null;
    }


    /**
     * Takes the download address, the file name and the attachment index as a decimal string; the
     * fields carry the saved path and index from the background thread to onPostExecute.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String filename = "";
        String savefilepath = "";
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                filename = f_url[1];
                pos = Integer.parseInt(f_url[2]);

                // The connection is opened and connected, but the bytes are read through a second
                // stream from url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                conection.getContentLength();
                input = new BufferedInputStream(url.openStream(), 8192);

                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Shared.ApplicationName);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                String targetpath = folder.getAbsolutePath() + "/" + filename;
                // The same containment check as getUpdateFile; an escaping name throws and ends in
                // the catch below.
                if (!isInsideFolder(folder, new File(targetpath))) {
                    input.close();
                    throw new IOException("Invalid file name: " + filename);
                }
                savefilepath = targetpath;
                output = new FileOutputStream(savefilepath);

                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                // Any failure, whether bad address, network or write, leaves an empty path, which
                // onPostExecute treats as "do not add".
                savefilepath = "";
            } finally {
                ValralixFunctions.closeQuietly(output);
                ValralixFunctions.closeQuietly(input);
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String file_url) {
            // Runs on the UI thread. The entry is built every time but added only for a non-empty
            // path.
            attechfiledetail attech = new attechfiledetail();
            attech.setAttechid("" + staticdata.updateeventattechfile.get(pos).getId());
            attech.setFilespath(savefilepath);

            File filebj = new File(savefilepath);
            String filename = savefilepath.substring(savefilepath.lastIndexOf("/") + 1);
            attech.setFilename(filename);
            attech.setFilecreate("" + filebj.lastModified());
            attech.setFilesize("" + getFileSize(filebj));

            if (!savefilepath.isEmpty()) attechfiledetailsarr.add(attech);

            // Completion is keyed on the last index, not on a count of finished tasks, so the
            // dialog also closes when the last download failed; tasks for other indexes only
            // refresh an adapter that already exists.
            if ((staticdata.updateeventattechfile.size() - 1) == pos) {
                stopProDialog();
                adpater = new SendAlertAttechFile(EventAttachFile.this, attechfiledetailsarr, "Event", isupdate);
                lv_filelist.setAdapter(adpater);
            } else if (adpater != null) {
                adpater.notifyDataSetChanged();
            }
        }
    }
}
