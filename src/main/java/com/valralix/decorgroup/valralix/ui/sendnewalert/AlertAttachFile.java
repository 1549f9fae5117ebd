/*
 * Lets the user build a list of files to attach to an alert, starting either from an existing
 * item's attachments or from a list kept from an earlier visit. When the extra isupdate is "true",
 * it fetches the item by id with Volley and turns each attachment into a download URL. It then
 * fills the list from files already in the app folder on external storage, or downloads them with
 * an AsyncTask. New entries come from a camera photo, a video capture, the media gallery or a file
 * picker dialog, each described by path, name, date and a readable size. On back, the list is
 * handed over through staticdata.alertattechfile before the activity finishes.
 */
package com.valralix.decorgroup.valralix.ui.sendnewalert;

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
import com.android.volley.Response;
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

public class AlertAttachFile extends AppCompatActivity implements View.OnClickListener {
    TextView tv_header;
    RelativeLayout rlback;
    Button btn_choosefile;
    ListView lv_filelist;
    SendAlertAttechFile adpater;
    ArrayList<AttachmentsItems> attachmentsItemsarr;
    ProgressDialog progressDialog;
    String itemid = "", isupdate = "";
    /**
     * Static, so it is reachable outside the activity. onCreate replaces it with a fresh list on
     * every creation, and every add path appends to it before the adapter is refreshed or rebuilt.
     */
    public static ArrayList<attechfiledetail> attechfiledetailsarr;
    DialogProperties properties;
    FilePickerDialog filedialog;
    private Bitmap bitmap;
    private File destination = null;
    private InputStream inputStreamImg;
    private String imgPath = null;
    /**
     * Request codes passed to startActivityForResult; onActivityResult branches on the camera,
     * gallery and video ones.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2, TAKE_VIDEO_CAMERA = 3, PICK_File_GALLERY = 4;

    @Override
    public void onBackPressed() {
        // Hands over the same list object, not a copy, so whatever reads
        // staticdata.alertattechfile sees every entry added here.
        staticdata.alertattechfile = new ArrayList<>();
        staticdata.alertattechfile = attechfiledetailsarr;
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendalertattechment);
        //init all variable
        attechfiledetailsarr = new ArrayList<>();
        initview();
        // Only the exact string "true" takes the update path; any other value restores the list
        // kept in staticdata from an earlier visit.
        isupdate = getIntent().getStringExtra("isupdate");
        if (isupdate.equals("true")) {
            itemid = getIntent().getStringExtra("itemid");
            GetItem();
        } else {
            // Without saved entries the list view stays without an adapter until the first file is
            // added.
            if (staticdata.alertattechfile != null && staticdata.alertattechfile.size() != 0) {
                attechfiledetailsarr = staticdata.alertattechfile;
                adpater = new SendAlertAttechFile(AlertAttachFile.this, attechfiledetailsarr, "Alert", isupdate);
                lv_filelist.setAdapter(adpater);
            }
        }
    }

    /**
     * Builds the list for an existing item from staticdata.updatealertattechfile. Each attachment
     * is looked up by name in the app folder; a file found there is added at once, otherwise a
     * download is started with its URL, name and index. The spinner opened here is closed when the
     * entry at the last index is handled, either in this loop or in that download's onPostExecute.
     * An empty list opens no spinner and sets no adapter.
     */
    private void getUpdateFile() {
        if (staticdata.updatealertattechfile.size() != 0) {
            startProDialog();
            for (int f = 0; f < staticdata.updatealertattechfile.size(); f++) {
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Shared.ApplicationName);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                String savefilepath = folder.getAbsolutePath() + "/" + staticdata.updatealertattechfile.get(f).getAttachmentName();
                File File_path = new File(savefilepath);
                // Requires both that the file exists and that its resolved path stays inside the
                // folder, so a name that resolves outside it is not read from there; such a name
                // falls through to the download, which checks it again.
                if (File_path.exists() && isInsideFolder(folder, File_path)) {
                    attechfiledetail obj = new attechfiledetail();
                    obj.setAttechid("" + staticdata.updatealertattechfile.get(f).getId());
                    obj.setFilespath(savefilepath);
                    File pathfile = new File(savefilepath);
                    String filename = savefilepath.substring(savefilepath.lastIndexOf("/") + 1);
                    obj.setFilename(filename);
                    obj.setFilecreate("" + pathfile.lastModified());
                    obj.setFilesize("" + getFileSize(pathfile));
                    attechfiledetailsarr.add(obj);
                    // This only covers the case where the last index is found locally; earlier
                    // downloads may still be running and add their entries later through
                    // notifyDataSetChanged.
                    if ((staticdata.updatealertattechfile.size() - 1) == f) {
                        stopProDialog();
                        adpater = new SendAlertAttechFile(AlertAttachFile.this, attechfiledetailsarr, "Alert", isupdate);
                        lv_filelist.setAdapter(adpater);
                    }
                } else {
                    new DownloadFileFromURL().execute(staticdata.updatealertattechfile.get(f).getAttachment(), staticdata.updatealertattechfile.get(f).getAttachmentName(), "" + f);
                }
            }
        }
    }

    /**
     * Downloads one attachment into the app folder. Its parameters are the URL, the file name and
     * the index into staticdata.updatealertattechfile as a decimal string. The index is kept in
     * pos so onPostExecute can look up the attachment id and tell whether this was the last entry.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        String savefilepath = "", filename = "";
        int pos = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                filename = f_url[1];
                // Parsed before anything is written; a non-numeric index throws into the catch,
                // leaving pos at 0 and the path empty.
                pos = Integer.parseInt(f_url[2]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                File folder = new File(Environment.getExternalStorageDirectory().toString() + "/" + Shared.ApplicationName);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // Resolves the target against the folder before any output is opened. A name such
                // as ../x resolves beside the folder, so the download is dropped without writing a
                // file.
                if (!isInsideFolder(folder, new File(folder, filename))) {
                    input.close();
                    return null;
                }
                savefilepath = folder.getAbsolutePath() + "/" + filename;
                // Output stream
                output = new FileOutputStream(savefilepath);

                byte data[] = new byte[1024];

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                savefilepath = "";
            } finally {
                // Also runs after the explicit closes, so both streams get closed when a read or
                // write throws partway through.
                ValralixFunctions.closeQuietly(output);
                ValralixFunctions.closeQuietly(input);
            }

            // If the name is rejected or any step throws, savefilepath is left empty, and
            // onPostExecute adds no entry for it.
            return null;
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            attechfiledetail obj = new attechfiledetail();
            // Uses pos, set on the background thread, to fetch the server id. A downloaded entry
            // then carries the same attachment id as one found locally.
            obj.setAttechid("" + staticdata.updatealertattechfile.get(pos).getId());
            obj.setFilespath(savefilepath);
            File file = new File(savefilepath);
            String filename = savefilepath.substring(savefilepath.lastIndexOf("/") + 1);
            obj.setFilename(filename);
            obj.setFilecreate("" + file.lastModified());
            obj.setFilesize("" + getFileSize(file));
            // Path, name, date and size are computed even for an empty path, but the entry is
            // appended only when a file was saved.
            if (!savefilepath.isEmpty()) attechfiledetailsarr.add(obj);
            // The list is attached only when the entry with the last index is handled. Entries
            // that complete after that are shown by notifying the existing adapter.
            if ((staticdata.updatealertattechfile.size() - 1) == pos) {
                stopProDialog();
                adpater = new SendAlertAttechFile(AlertAttachFile.this, attechfiledetailsarr, "Alert", isupdate);
                lv_filelist.setAdapter(adpater);
            } else if (adpater != null) {
                adpater.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both paths are made canonical, which resolves dot segments and links. The separator is
     * appended so that a sibling folder whose name merely begins with the folder's name does not
     * count. For folder /sdcard/App, /sdcard/App/a.pdf passes, while /sdcard/AppX/a.pdf and
     * /sdcard/App/../a.pdf do not. An IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Drops any earlier dialog reference and shows a new spinner that cannot be cancelled, so it
     * stays up until stopProDialog runs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(AlertAttachFile.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait for some time");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(0);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * The picker dialog is built before the choose button is wired, because the Other option in
     * selectImage shows filedialog.
     */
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
     * Configures the picker to start at /mnt and fall back to it, with no extension list set.
     * Picked paths are added with an empty attach id, which sets them apart from entries taken
     * from the server item. Their date is the file's last-modified time in milliseconds.
     */
    private void setfilepiker() {
        properties = new DialogProperties();
        properties.selection_mode = 1;
        properties.selection_type = 0;
        properties.root = new File("/mnt");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = null;
        filedialog = new FilePickerDialog(AlertAttachFile.this, properties);
        filedialog.setTitle("Select a File");

        filedialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                for (int f = 0; f < files.length; f++) {
                    attechfiledetail obj = new attechfiledetail();
                    String filepath = files[f];
                    obj.setFilespath(filepath);
                    File file = new File(filepath.toString());
                    String filename = filepath.substring(filepath.lastIndexOf("/") + 1);
                    obj.setAttechid("");
                    obj.setFilename(filename);
                    obj.setFilecreate("" + file.lastModified());
                    obj.setFilesize("" + getFileSize(file));
                    attechfiledetailsarr.add(obj);
                }
                // Builds a new adapter over the same list rather than notifying the existing one.
                adpater = new SendAlertAttechFile(AlertAttachFile.this, attechfiledetailsarr, "Alert", isupdate);
                lv_filelist.setAdapter(adpater);
            }
        });
    }

    //convert into mb and kb format
    public static double log2(long N) {
        // calculate log2 N indirectly using log() method
        return Math.log(N) / Math.log(2);
    }

    /**
     * Chooses the unit from the base-2 logarithm of the byte count, where every ten powers of two
     * is one step of 1024. For 2048 bytes, log2 is 11, i is 1, and the result is 2 KB. For
     * 1,500,000 bytes, log2 is about 20.5, floored to 20, so i is 2 and 1,500,000 / 1,048,576
     * gives 1.43 MB. 1000 bytes stays 1000 B. At most two decimals are kept.
     */
    public static String getFileSize(File file) {
        // Get length of file in bytes
        int length = Integer.parseInt(String.valueOf(file.length()));
        // The cast drops the fraction, so only whole powers of two move the unit.
        long filesize = (long) log2(length);
        String[] units = new String[]{" B"," KB", " MB", " GB", " TB", " PB", " EB", " ZB", " YB"};
        // an empty file has no logarithm, so it is shown in bytes
        if (length <= 0) {
            return "0" + units[0];
        }
        int i = (int) (filesize / 10);
        double d = Math.pow(1024, i);

        DecimalFormat dec = new DecimalFormat("#.##");
        return (dec.format(((double) length / d)) + units[i]);
    }

    @Override
    public void onClick(View view) {
        // The header back control does the same hand-over as onBackPressed.
        if (view == btn_choosefile) {
            selectImage();
        } else if (view == rlback) {
            staticdata.alertattechfile = new ArrayList<>();
            staticdata.alertattechfile = attechfiledetailsarr;
            finish();
        }
    }

    /**
     * Fetches the item by itemid and passes the raw body to SetAlertDetail. On Jelly Bean through
     * KitKat the queue gets a HurlStack built with TLSSocketFactory, or a default HurlStack if
     * that factory cannot be created. Newer versions use the default queue. A new queue is created
     * on each call.
     */
    private void GetItem() {
        String url = "";
        RequestQueue requestQueue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            requestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
        } else {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        url = "https://services.schoolhub.example/SchoolLineService/api/Items/GetItem?itemId=" + itemid;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SetAlertDetail(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors with no HTTP response, such as timeouts, end silently. Otherwise the body
                // is read as UTF-8 JSON and its Message field is shown; a body that is not JSON or
                // lacks that field shows nothing.
                if (error.networkResponse == null) return;
                try {
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject data = new JSONObject(responseBody);
                    Toast.makeText(getApplicationContext(), data.getString("Message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                } catch (UnsupportedEncodingException errorr) {
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Timeout and retry count come from staticdata, with Volley's default backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the item JSON. getString on the four top-level fields and getJSONArray on Attachments
     * throw when a key is missing. That skips the rest, leaving staticdata.updatealertattechfile
     * unchanged and showing nothing. Each attachment becomes an entry whose download URL carries
     * its Id and its encoded name.
     */
    private void SetAlertDetail(String response) {
        attachmentsItemsarr = new ArrayList<AttachmentsItems>();
        try {
            JSONObject jobj = new JSONObject(response);
            String PublishDate = jobj.getString("PublishDate");
            String CreatedByName = jobj.getString("CreatedByName");
            String LastModifiedByName = jobj.getString("LastModifiedByName");
            String Description = jobj.getString("Description");

            JSONArray Attachments = jobj.getJSONArray("Attachments");
            if (Attachments.length() != 0) {
                for (int j = 0; j < Attachments.length(); j++) {
                    JSONObject atobj = Attachments.getJSONObject(j);
                    AttachmentsItems obj = new AttachmentsItems();
                    obj.setId("" + atobj.optString("Id"));
                    obj.setItemId("" + atobj.optString("ItemId"));
                    obj.setAttachmentName("" + atobj.optString("AttachmentName"));

                    // Uri.encode escapes spaces and reserved characters in the name so it stays a
                    // single query value.
                    String attec = "https://services.schoolhub.example/SchoolLineService/api/Items/GetAttachment" + "?id=" + atobj.optString("Id") + "&fileName=" + Uri.encode(atobj.optString("AttachmentName"));
                    obj.setAttachment("" + attec);
                    attachmentsItemsarr.add(obj);
                }
                for (int s = 0; s < attachmentsItemsarr.size(); s++) {

                }
            }
            // Set even when the array is empty, in which case getUpdateFile sees size zero and
            // does nothing.
            staticdata.updatealertattechfile = attachmentsItemsarr;
            getUpdateFile();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void takeVideoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, TAKE_VIDEO_CAMERA);
    }

    /**
     * Dispatches on the label text, so renaming an option means changing both the array and its
     * branch.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Take Video", "Choose From Gallery", "Other", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertAttachFile.this);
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
                    intent.setType("image/* video/*");
                    startActivityForResult(intent, PICK_File_GALLERY);
                }  else if (options[item].equals("Other")) {
                    dialog.dismiss();
                    filedialog.show();
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            inputStreamImg = null;
            if (requestCode == PICK_IMAGE_CAMERA) {
                try {

                    Uri selectedImage = data.getData();
                    // The capture intent is sent without an output URI, so only the small bitmap
                    // in the data extra is available; it is re-encoded as JPEG at quality 50.
                    bitmap = (Bitmap) data.getExtras().get("data");

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

                    // The file is named IMG_ followed by the date and the time to the second,
                    // inside the app folder.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String imageFileName = "IMG_" + timeStamp;
                    File fout = new File(Environment.getExternalStorageDirectory() + "/" + Shared.ApplicationName);

                    if (!fout.exists()) {
                        fout.mkdirs();
                    }
                    File directory = new File(fout.getAbsolutePath());
                    destination = new File(directory, "" + imageFileName + ".jpg");
                    FileOutputStream fo;
                    try {
                        // If writing fails, the exception is logged and nothing is added to
                        // the list.
                        destination.createNewFile();
                        fo = new FileOutputStream(destination);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    imgPath = destination.getAbsolutePath();
                    addattechfile(imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == PICK_File_GALLERY) {
                // Resolves the gallery Uri to a filesystem path through the media DATA column; any
                // failure there is logged and adds nothing.
                Uri selectedImage = data.getData();
                try {
                    imgPath = getRealPathFromURI(selectedImage);
                    destination = new File(imgPath.toString());
                    addattechfile(imgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (requestCode == TAKE_VIDEO_CAMERA && data.getData() != null) {
                // Video results need a data Uri. The captured file is resolved to a path and
                // copied into the app folder before being listed.
                saveVideoToInternalStorage(getPath(data.getData()));
            }
        }
    }

    /**
     * Records a file by path with an empty attach id. Unlike picker and server entries, the stored
     * date is today's date as dd-MM-yyyy rather than a last-modified time. The existing adapter is
     * notified when there is one; otherwise the first adapter is created.
     */
    private void addattechfile(String imgPath) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String filecreate = simpleDateFormat.format(new Date());

        File file = new File(imgPath.toString());
        String filename = imgPath.substring(imgPath.lastIndexOf("/") + 1);

        attechfiledetail obj = new attechfiledetail();
        obj.setAttechid("");
        obj.setFilespath(imgPath);

        obj.setFilename(filename);
        obj.setFilecreate("" + filecreate);
        obj.setFilesize("" + getFileSize(file));
        attechfiledetailsarr.add(obj);
        if (adpater != null) {
            adpater.notifyDataSetChanged();
        } else {
            adpater = new SendAlertAttechFile(AlertAttachFile.this, attechfiledetailsarr, "Alert", isupdate);
            lv_filelist.setAdapter(adpater);
        }

    }

    /**
     * Reads the DATA column of the first row for the given content Uri. The cursor comes from
     * managedQuery, so the activity manages its lifecycle.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Copies the recorded video into a folder named by the app_name string on external storage,
     * named with the current time in milliseconds plus .mp4. The entry is listed only after both
     * streams close without error; a missing source only logs.
     */
    private void saveVideoToInternalStorage(String filePath) {
        destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        String destinationPath = destination.getAbsolutePath();
        InputStream in = null;
        OutputStream out = null;
        try {
            File newfile = new File(filePath);
            File directory = new File(destinationPath);
            File file = new File(directory, Calendar.getInstance().getTimeInMillis() + ".mp4");

            if (!directory.exists()) {
                directory.mkdirs();
            }

            if (newfile.exists()) {
                in = new FileInputStream(newfile);
                out = new FileOutputStream(file);

                byte[] buf = new byte[1024];
                int len;
                // Loops while read returns more than zero bytes; it returns -1 at the end.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.v("vii", "Video file saved successfully.");
                addattechfile(file.getAbsolutePath());
            } else {
                Log.v("vii", "Video saving failed. Source file missing.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ValralixFunctions.closeQuietly(in);
            ValralixFunctions.closeQuietly(out);
        }
    }

    /**
     * Returns the DATA column of the first row for a video Uri and closes the cursor, or returns
     * null when the query gives no cursor. A null path then makes the copy in
     * saveVideoToInternalStorage throw, and that is logged.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            String path = cursor.getString(column_index);
            cursor.close();
            return path;
        } else
            return null;
    }

}
