/*
 * Loads the address stored in Shared "webURL" into a web view and shows a spinner dialog while
 * each page loads. onCreate turns on zoom and JavaScript and installs myWebClient, then starts the
 * dialog and begins the load. myWebClient keeps followed links inside the view and stops the
 * dialog when a page finishes. A subclass changes the screen by overriding layout(), webviewid()
 * and titlesetting(). Shared.activity points at this screen in onCreate and again in onResume.
 */
package com.valralix.decorgroup.gravitywealth.ui.webpage;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

/**
 * Shows the page or file at Shared "webURL" in a web view, titled with Shared "webtitle". The
 * callers store both before starting this screen; no extras are read. WebActivity2 is this screen
 * with its own layout, title setting and a share button.
 */
public class WebActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    WebView webview;
    /**
     * Null until the first startProDialog call; one dialog is then reused for every page load.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is called before any findViewById, so an overriding subclass's layout must
        // contain tv_header, rlback and the web view named by webviewid().
        setContentView(layout());
        Shared.activity = this;

        webview = findViewById(webviewid());
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new myWebClient());

        tv_header = findViewById(R.id.tv_header);
        tv_header.setText(Shared.getString(titlesetting()));
        rlback = findViewById(R.id.rlback);
        rlback.setOnClickListener(this);

        startProDialog();
        // Only spaces are encoded, for example "a b.pdf" becomes "a%20b.pdf"; other characters
        // pass through unchanged.
        webview.loadUrl(Shared.getString("webURL").replaceAll(" ", "%20"));
    }

    protected int layout() {
        return R.layout.activity_webactivity;
    }

    protected int webviewid() {
        return R.id.wv_advance;
    }

    /** The setting that holds the title. */
    protected String titlesetting() {
        return "webtitle";
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is torn down, so it is not left showing over
        // a finished window.
        stopProDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the view; only at the first page does it
        // dismiss the dialog and close.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            stopProDialog();
            finish();
        }
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the url here keeps every followed link in this view,
            // and the spinner shows again until onPageFinished.
            startProDialog();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            stopProDialog();
        }
    }

    /**
     * The dialog is cancelable, so the user can dismiss it before a slow page finishes.
     */
    public void startProDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    public void stopProDialog() {
        // Does nothing when no dialog has been made yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
