/*
 * Extends the shared web screen by supplying its layout, web view id and title setting key through
 * three overrides, and adds a share action. Tapping share downloads the encoded URL on a
 * background AsyncTask into the app's cache folder, naming the file after the URL's last path
 * segment. It then offers the file through a FileProvider URI in a chooser, and any other click is
 * passed to the base class.
 */
package com.valralix.decorgroup.valralix.ui.webattechfile;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the page or file at Shared "webURL" in a web view, titled with Shared "webPagetitle".
 * The share icon shows only while Shared.showshareoption is on (the doc lists turn it off before
 * opening this screen); sharing downloads the file and hands it to another app.
 */
public class WebActivity2 extends WebActivity {

    ImageView img_share;
    private String urlWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        img_share = findViewById(R.id.img_share);
        // The flag is read once, so a change made after this screen opens has no effect here.
        img_share.setVisibility(Shared.showshareoption ? View.VISIBLE : View.GONE);
        img_share.setOnClickListener(this);
        // Only spaces are encoded, so "a b.pdf" becomes "a%20b.pdf", and the same string later
        // names the cached file.
        urlWeb = Shared.getString("webURL").replaceAll(" ", "%20");
    }

    @Override
    protected int layout() {
        return R.layout.activity_webactivity2;
    }

    @Override
    protected int webviewid() {
        return R.id.wv_advance2;
    }

    @Override
    protected String titlesetting() {
        // Returns the key of the setting, not the title text.
        return "webPagetitle";
    }

    @Override
    public void onClick(View v) {
        if (v == img_share) {
            // For ".../files/a%20b.pdf" the name is "a%20b.pdf", saved directly under the cache
            // folder.
            String name = urlWeb.substring(urlWeb.lastIndexOf('/') + 1);
            new DownloadTask(new File(getCacheDir(), name)).execute(urlWeb);
        } else {
            super.onClick(v);
        }
    }

    private void SharedFile(File file) {
        // getUriForFile throws unless the provider with this authority has a path that covers the
        // cache folder.
        Uri uri = FileProvider.getUriForFile(this, "com.valralix.decorgroup.provider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType(type != null ? type : "application/*");
        // The read grant lets the chosen app open the URI without any storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    // downloads the file into the cache folder, then shares it
    private class DownloadTask extends AsyncTask<String, Void, Boolean> {
        private final File target;

        DownloadTask(File target) {
            this.target = target;
        }

        @Override
        protected void onPreExecute() {
            startProDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Any status other than 200 fails before the target file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                // Both streams are closed by try-with-resources, and FileOutputStream replaces any
                // earlier copy with the same name.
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
            // Runs on the main thread, so the dialog and the chooser can be touched here.
            stopProDialog();
            if (ok) {
                SharedFile(target);
            } else {
                Toast.makeText(WebActivity2.this, "Download error: try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
