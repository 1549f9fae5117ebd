/*
 * Lets a user draw a client's signature, confirm the signer's name and upload the signed area as a
 * PNG in a multipart sign-off request. On submit, onClick checks that something was drawn and that
 * the name is not blank, renders the rv_signature container with screenShot, writes that image
 * with convertBitmapToFile, then call_client_signoff builds text fields from
 * Shared.selectreferraldata and sends them with the file. The reset button's visibility serves as
 * the "something drawn" flag: signing shows it, clearing hides it, and a finished DownloadTask
 * shows it after loading a fetched image into the pad. The request and DownloadTask share one
 * progress dialog through startProDialog and stopProDialog.
 */
package com.valralix.decorgroup.signature;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignSubmit extends AppCompatActivity implements View.OnClickListener {

    /**
     * The whole rv_signature view, with every child it holds in the layout, is rendered into the
     * uploaded image, not just the pad's strokes.
     */
    RelativeLayout rlback, rv_signature;
    TextView tv_header;
    AppCompatTextView tv_submit;
    SignaturePad signaturePad;
    AppCompatButton btn_reset;
    CardView cv_submit;
    AppCompatTextView tv_client_name, tv_client_sign;
    LinearLayout ll_client_signature;
    AppCompatEditText et_sign_name;
    /**
     * Set once in initview; later typing updates the label and the edit text but not this field.
     */
    String strClientName = "";
    ProgressDialog progressDialog;
    /**
     * The last capture and the path of its PNG; a null bitmap or "" path means nothing is
     * captured, and reset returns both to that state.
     */
    Bitmap Clientsignaturebitmap = null;
    String Clientsignaturepath = "";
    DownloadTask downloadtask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Stores this screen in the static Shared.activity field before any view is looked up.
        Shared.activity = SignSubmit.this;
        initview();
    }

    private void initview() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Signature");
        rlback = findViewById(R.id.rlback);
        tv_submit = findViewById(R.id.tv_submit);
        ll_client_signature = findViewById(R.id.ll_client_signature);
        rv_signature = findViewById(R.id.rv_signature);
        tv_client_name = findViewById(R.id.tv_client_name);
        signaturePad = findViewById(R.id.signaturePad);
        signaturePad.setPenColor(getResources().getColor(R.color.blue));
        btn_reset = findViewById(R.id.btn_reset);
        cv_submit = findViewById(R.id.cv_submit);
        et_sign_name = findViewById(R.id.et_sign_name);

        // These callbacks only toggle the reset button, and onClick reads that visibility to
        // decide whether a signature exists.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                btn_reset.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                btn_reset.setVisibility(View.GONE);
            }
        });

        // Falls back to the stored "chatname_" value for the client id only when both names are
        // empty; otherwise joins them with one space, so first "Ann" and an empty last name give
        // "Ann " with a trailing space.
        if (Shared.selectreferraldata.getPrimaryContactFirstName().equalsIgnoreCase("")
                && Shared.selectreferraldata.getPrimaryContactLastName().equalsIgnoreCase("")) {
            strClientName = Shared.getString("chatname_" + Shared.selectreferraldata.getSkypeId());
        } else {
            strClientName = Shared.selectreferraldata.getPrimaryContactFirstName()
                    + " " + Shared.selectreferraldata.getPrimaryContactLastName();
        }

        et_sign_name.setText(strClientName);
        tv_client_name.setText(strClientName);
        // Mirrors each edit into tv_client_name so the label shows the name as it is typed.
        et_sign_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_client_name.setText(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_reset.setOnClickListener(this);
        cv_submit.setOnClickListener(this);
        rlback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the previous capture and its path along with the strokes, so a later submit cannot
        // reuse an old file.
        if (v == btn_reset) {
            signaturePad.clear();
            Clientsignaturepath = "";
            Clientsignaturebitmap = null;
        } else if (v == rlback) {
            finish();
        } else if (v == cv_submit) {
            // A hidden reset button means no stroke was started and no image was loaded, so
            // nothing is captured.
            if (btn_reset.getVisibility() == View.VISIBLE) {
                // The blank check trims, so "   " is rejected, but the untrimmed text is what ends
                // up in the file name.
                if (et_sign_name.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(),
                            "Enter name of Signature", Toast.LENGTH_LONG).show();
                } else {
                    Clientsignaturepath = "";
                    Clientsignaturebitmap = screenShot(rv_signature);
                    if (Clientsignaturebitmap != null) {
                        // If writing fails the path is "". The request is then not sent and a
                        // message is shown.
                        Clientsignaturepath = convertBitmapToFile(Clientsignaturebitmap);
                        if (Clientsignaturepath.equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(),
                                    "Signature could not be saved, please try again", Toast.LENGTH_LONG).show();
                        } else {
                            call_client_signoff();
                        }
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Please create signature within square box.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Renders the view at its current laid-out size into a new ARGB_8888 bitmap, four bytes per
     * pixel, so a 600 by 400 view takes 960,000 bytes; a view not yet laid out has zero width or
     * height, and Bitmap.createBitmap throws for that.
     */
    public Bitmap screenShot(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind canvas to bitmap.
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sends the sign-off as multipart form data; body stays null when no path is set, though
     * onClick only calls this once a file has been written.
     */
    private void call_client_signoff() {
        Map<String, RequestBody> map = new HashMap<>();

        MultipartBody.Part body = null;
        if (!Clientsignaturepath.equalsIgnoreCase("")) {
            // create RequestBody instance from file
            File file = new File(Clientsignaturepath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
            body = MultipartBody.Part.createFormData("sign_picture", file.getName(), requestFile);
        }

        // Only the first task and the first sign-off of the lead are used; with no tasks the task
        // id is sent as "0".
        String taskid = "0";
        if (Shared.selectreferraldata.getTasks().size() > 0) {
            taskid = "" + Shared.selectreferraldata.getTasks().get(0).getId();
        }

        // An existing sign-off's id is sent so it can be matched; with none the Id field is an
        // empty string.
        if (Shared.selectreferraldata.getSignoffs().size() > 0) {
            String signoffid = "" + Shared.selectreferraldata.getSignoffs().get(0).getId();
            map.put("Id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + signoffid));
        } else {
            map.put("Id", RequestBody.create(MediaType.parse("multipart/form-data"), ""));
        }
        // Each value is turned into text by string concatenation, so numbers go out in their
        // decimal form.
        map.put("user_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Shared.getString("appuserId")));
        map.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Shared.selectreferraldata.getSkypeId()));
        map.put("lead_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Shared.selectreferraldata.getId()));
        map.put("task_id", RequestBody.create(MediaType.parse("multipart/form-data"), "" + taskid));
        map.put("location_lat", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Shared.My_lattitude));
        map.put("location_long", RequestBody.create(MediaType.parse("multipart/form-data"), "" + Shared.My_longitude));
        // The dialog is not cancelable and stays up until one of the callbacks below dismisses it.
        startProDialog();
        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, where showing toasts and calling finish are allowed.
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiInterface.save_client_signoff("YOUR_API_KEY", "api/v1/aba_pm_timesheet/client_signoff", map, body);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                stopProDialog();
                // Only HTTP 200 closes the screen. Any other code leaves the user on this screen
                // with a message, free to submit again.
                if (response.code() == 200) {
                    Toast.makeText(getApplicationContext(),
                            "Saved Successfully", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Signature not saved, please try again", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(final Call<String> call, Throwable t) {
                // On a network failure the dialog is dismissed, a message is shown, and the screen
                // stays open.
                stopProDialog();
                Toast.makeText(getApplicationContext(),
                        "Signature not saved, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it after that; a call while it is already showing
     * does nothing, so the upload and the download share one dialog and the first stopProDialog
     * hides it for both.
     */
    public void startProDialog() {
        if (null != progressDialog) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(SignSubmit.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void stopProDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds a name from lead id, typed name and current milliseconds, for example id 42, name
     * "Ann" and 12345 give "42_Ann_12345.png"; the time part keeps repeated submits from
     * overwriting each other.
     */
    private String convertBitmapToFile(Bitmap bitmap) {
        String filename = Shared.selectreferraldata.getId()
                + "_" + et_sign_name.getText().toString() + "_"
                + Calendar.getInstance().getTimeInMillis() + ".png";
        String extr = Environment.getExternalStorageDirectory() + "/Decor Group/";
        File dir = new File(extr);
        // mkdir creates only this last folder level and its result is not checked; if the folder
        // is still absent, opening the stream throws FileNotFoundException and the method returns
        // "".
        if (!dir.exists()) {
            dir.mkdir();
        }

        try {
            File myPath = new File(extr, filename);
            FileOutputStream fos = new FileOutputStream(myPath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.close();
            return Uri.parse(myPath.getAbsolutePath()).getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Saves into a folder named by Shared.ApplicationName, using the text after the last '/' as
     * the file name, so ".../sig/abc.png" becomes "abc.png" and a URL with no '/' keeps its whole
     * text because lastIndexOf gives -1.
     */
    private void downloadfile(String fileUrl) {
        File dir = new File(Environment.getExternalStorageDirectory().
                getAbsoluteFile() + "/" + Shared.ApplicationName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // create mTargetFile
        String targetFileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);//this will be used to write the downloaded data into the mTargetFile after downloading
        String targetPath = dir.getPath() + "/" + targetFileName;
        final File targetFile = new File(targetPath);
        // execute this when the downloader must be fired
        downloadtask = new DownloadTask(this, targetFile, "Please Wait");
        downloadtask.execute(fileUrl);
    }

    /**
     * Returns null when the file cannot be opened or read and when BitmapFactory cannot decode it,
     * since decodeStream gives null for data it does not recognise.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream fis = new FileInputStream(f);
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Inner class, so it uses the activity's dialog, pad, reset button and capture fields
     * directly. doInBackground returns null on success and an error text otherwise.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context mContext;

        // file the downloaded data is written to
        private File mTargetFile;

        public DownloadTask(Context paramContext, File paramFile, String notificationTitle) {
            mContext = paramContext;
            mTargetFile = paramFile;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the mTargetFile
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage  might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the mTargetFile
                input = connection.getInputStream();
                // false means overwrite, so an older file with the same name is replaced, not
                // appended to.
                output = new FileOutputStream(mTargetFile,
                        false);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data))
                        != -1) {

                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) {
                        // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Returning the exception text instead of null keeps onPostExecute from loading
                // the file.
                return e.toString();
            } finally {
                // Runs on every return path above, closing both streams and the connection.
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
            startProDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress values reach the UI thread here but are not shown anywhere.
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            stopProDialog();
            // Only a null result loads the image; showing the reset button then lets submit treat
            // the loaded signature as drawn.
            if (result == null) {
                Clientsignaturebitmap = getBitmap(mTargetFile.getAbsolutePath());
                signaturePad.setSignatureBitmap(Clientsignaturebitmap);
                btn_reset.setVisibility(View.VISIBLE);
            }
        }
    }
}
