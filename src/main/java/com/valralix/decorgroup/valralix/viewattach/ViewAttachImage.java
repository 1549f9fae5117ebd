/*
 * Reads the URL and title from Shared settings in onCreate, encodes spaces, and lets Glide load
 * the picture into the image view. Share runs a background AsyncTask that saves the picture into
 * the cache folder under the URL's last path segment. On success it sends the file through a
 * FileProvider URI in a chooser. The download is separate from Glide's load, so the picture is
 * fetched again for sharing.
 */
package com.valralix.decorgroup.valralix.viewattach;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the picture at Shared "webURL" (loaded with Glide), titled with Shared "webtitle". The
 * share icon shows only when the setting "showshareimageview" is on; the attachment lists turn it
 * off before opening this screen. Sharing downloads the picture and hands it to another app.
 */
public class ViewAttachImage extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    ImageView img_attach, img_share;
    /**
     * A new dialog is created for each download in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * The encoded URL is the source for both Glide and the download, and its last segment names
     * the cached file.
     */
    private String imageurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewattachimage);
        Shared.activity = this;

        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        img_attach = findViewById(R.id.img_attach);
        img_share = findViewById(R.id.img_share);
        tv_header.setText(Shared.getString("webtitle"));
        // The setting is read once at creation.
        img_share.setVisibility(Shared.getBoolean("showshareimageview") ? View.VISIBLE : View.GONE);
        rlback.setOnClickListener(this);
        img_share.setOnClickListener(this);

        // Only spaces are encoded, for example "my photo.jpg" becomes "my%20photo.jpg".
        imageurl = Shared.getString("webURL").replaceAll(" ", "%20");
        Glide.with(this).load(imageurl).into(img_attach);
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == img_share) {
            // For ".../img/my%20photo.jpg" the cached file is "my%20photo.jpg".
            String name = imageurl.substring(imageurl.lastIndexOf('/') + 1);
            new DownloadTask(new File(getCacheDir(), name)).execute(imageurl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    private void SharedFile(File file) {
        // getUriForFile throws unless the provider with this authority has a path that covers the
        // cache folder.
        Uri uri = FileProvider.getUriForFile(this, "com.valralix.decorgroup.provider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(type != null ? type : "image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    // downloads the picture into the cache folder, then shares it
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final File target;

        DownloadTask(File target) {
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            // Each tap builds a fresh dialog and stores it in the field that onPostExecute
            // dismisses.
            progressDialog = new ProgressDialog(ViewAttachImage.this);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Any status other than 200 fails before the target file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                // Both streams are closed by try-with-resources, and an earlier copy with the same
                // name is overwritten.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] data = new byte[4096];
                    int count;
                    while ((count = in.read(data)) != -1) out.write(data, 0, count);
                }
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the main thread, closing the dialog before the chooser or the error message
            // appears.
            progressDialog.dismiss();
            if (ok) {
                SharedFile(target);
            } else {
                Toast.makeText(ViewAttachImage.this, "Download error: try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
