/*
 * Shows the client signature for the referral held in Shared.selectreferraldata. It builds a URL
 * from the first sign-off's picture name and downloads that file on a background AsyncTask into a
 * folder on external storage. It then decodes the file into a bitmap and puts it in the image
 * view. A single non-cancelable spinner dialog covers the download: onPreExecute shows it and
 * onPostExecute dismisses it. Back closes the screen, and reset swaps it for SignSubmit.
 */
package com.valralix.decorgroup.signature;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViewSign extends AppCompatActivity implements View.OnClickListener {

    ProgressDialog progressDialog;
    TextView tv_header;
    RelativeLayout rlback;

    AppCompatImageView img_signature;
    AppCompatButton btn_reset;

    DownloadTask downloadtask;

    /**
     * Holds the last decoded signature; stays null until a download succeeds and decodes.
     */
    Bitmap Clientsignaturebitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signview);
        Shared.activity = this;

        initview();
    }

    private void initview() {

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Signature");

        rlback = findViewById(R.id.rlback);
        img_signature = findViewById(R.id.img_signature);
        btn_reset = findViewById(R.id.btn_reset);

        btn_reset.setOnClickListener(this);

        rlback.setOnClickListener(this);

        // Only the first sign-off is used. With a null or empty list no download starts and the
        // image keeps its layout default; Shared.selectreferraldata itself must be non-null or
        // this throws.
        if (Shared.selectreferraldata.getSignoffs() != null
                && Shared.selectreferraldata.getSignoffs().size() > 0) {
            String url_sign = "http://files.example/" + Shared.Sign_pic_path
                    + Shared.selectreferraldata.getSignoffs().get(0).getClientSignPicture();
            downloadfile(url_sign);
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two this activity registered in initview.
        if (v == rlback) {
            finish();
        } else if (v == btn_reset) {
            // finish() removes this screen from the back stack, so leaving SignSubmit does not
            // return here.
            Intent intent = new Intent(ViewSign.this, SignSubmit.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Creates the dialog once and reuses it afterwards; a call while it is already showing does
     * nothing.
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
     * Checks both null and showing, so it can run before startProDialog or more than once.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //============================== DownloadFile ============================= \\
    private void downloadfile(String url) {

        // mkdir creates only the last folder level and its result is not checked; a failed create
        // surfaces later as an exception in the download.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + Shared.ApplicationName);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The local name is the text after the last '/', e.g. ".../sig/a1.png" gives "a1.png"; the
        // same name overwrites an earlier copy because the stream is opened with append false.
        String path_is = folder.getPath() + "/" + url.substring(url.lastIndexOf('/') + 1);
        File outputFile = new File(path_is);
        //==================== Download Task ========================\\
        downloadtask = new DownloadTask(this, outputFile, "Please Wait");
        downloadtask.execute(url);

    }

    /**
     * Non-static inner class so onPostExecute can reach the activity's dialog methods and image
     * view. The String result is null for success and error text otherwise.
     */
    public class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context mContext;
        private File mTargetFile;

        public DownloadTask(Context context, File targetFile, String message) {
            mContext = context;
            mTargetFile = targetFile;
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

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(mTargetFile, false);

                // Copies in 4096-byte chunks; total is a long so total * 100 cannot overflow, e.g.
                // 2048 of 8192 bytes gives 2048 * 100 / 8192 = 25 percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        // AsyncTask calls onCancelled instead of onPostExecute after a cancel, so
                        // this null never reaches the bitmap decoding.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                // Close errors are swallowed so they cannot replace the result already returned,
                // and disconnect still runs afterwards.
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
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            stopProDialog();
            if (result == null) {
                String filePath = mTargetFile.getAbsolutePath();
                Clientsignaturebitmap = getBitmap(filePath);
                img_signature.setImageBitmap(Clientsignaturebitmap);
            } else {
                Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Decodes the file as ARGB_8888. Returns null when the file cannot be opened or its bytes are
     * not a decodable image, since exceptions are printed rather than thrown.
     */
    public Bitmap getBitmap(String path1) {
        Bitmap bitmap = null;
        try {
            File f = new File(path1);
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
}
