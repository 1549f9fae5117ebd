/*
 * Runs a screen that shows client surveys fetched from the server in a horizontal list with a
 * zero-padded total count, and routes taps on its links, share icon, store icon and logout button.
 * onCreate binds the views, registers the activity as the one click listener for all of them, and
 * starts call_ClientSurvey. call_ClientSurvey shows a shared progress dialog, enqueues a Retrofit
 * request and, on a 200 response, passes the list to setadapterdata. Shared.activity points at
 * this activity from onCreate and onResume, and startProDialog builds its dialog from that value.
 * Back must be pressed twice within three seconds to close the screen.
 */
package com.valralix.decorgroup.gravitywealth.ui.happycustomer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.clientsurvey;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.adapter.ClientSurveyAdapter;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leadlist.leadlist;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class happycustomerlead extends AppCompatActivity implements View.OnClickListener
{
    RecyclerView rvcustomer;
    LinearLayoutManager linearLayoutManager;
    AppCompatTextView tvtc,tvpolicy;
    AppCompatImageView imgandroid;
    AppCompatImageView imgshare;
    AppCompatTextView tvcopyright;
    LinearLayout llleadlist;
    LinearLayout llreferralsubmit;

    ProgressDialog progressDialog;
    List<clientsurvey> clientsurveyList;
    ClientSurveyAdapter clientsurveyadapter;
    ApiInterface apiService;

    AppCompatButton btnlogout;

    /**
     * Set by the first back press and cleared by a delayed task, so it records whether a second
     * press falls inside the exit window.
     */
    private Boolean exit = false;
    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler uses the main thread's looper, and the reset runs 3 * 1000 = 3000 ms
            // later: a second press 1 s after the first closes the screen, while one 4 s after
            // only shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on each return to the foreground, so code reading Shared.activity, such as
        // startProDialog, builds dialogs on this screen.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happycustomerlead);

        // Set before call_ClientSurvey below, because startProDialog creates its ProgressDialog
        // from Shared.activity.
        Shared.activity = this;
        //init
        rvcustomer = (RecyclerView) findViewById(R.id.rvcustomer);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvcustomer.setLayoutManager(linearLayoutManager);

        tvtc = (AppCompatTextView) findViewById(R.id.tvtc);
        tvpolicy = (AppCompatTextView) findViewById(R.id.tvpolicy);
        imgandroid = (AppCompatImageView) findViewById(R.id.imgandroid);
        llleadlist = (LinearLayout) findViewById(R.id.llleadlist);
        llreferralsubmit = (LinearLayout) findViewById(R.id.llreferralsubmit);
        tvtotseveral = (AppCompatTextView) findViewById(R.id.tvtotseveral);
        imgshare = (AppCompatImageView) findViewById(R.id.imgshare);
        tvcopyright = (AppCompatTextView) findViewById(R.id.tvcopyright);
        tvcopyright.setText(Shared.getcopyrighttext());

        btnlogout = (AppCompatButton) findViewById(R.id.btnlogout);


        //set click listener
        llleadlist.setOnClickListener(this);
        llreferralsubmit.setOnClickListener(this);
        imgshare.setOnClickListener(this);
        tvtc.setOnClickListener(this);
        tvpolicy.setOnClickListener(this);
        imgandroid.setOnClickListener(this);
        btnlogout.setOnClickListener(this);

        Shared.getString("appuserId");
        call_ClientSurvey();
    }

    /**
     * Shows the total number of surveys returned, which can be larger than the at most three cards
     * the adapter displays.
     */
    AppCompatTextView tvtotseveral;
    @Override
    public void onClick(View v)
    {
        // Views are matched by reference against the fields bound in onCreate, so a view reaches
        // its branch only if it is both assigned there and given this listener.
        if (v == llleadlist)
        {
            startActivity(new Intent(happycustomerlead.this, leadlist.class));
        } else if (v == llreferralsubmit)
        {
            startActivity(new Intent(happycustomerlead.this, submitreferral.class));
        }else if(v==imgshare)
        {
            String mimeType = "text/plain";
            String title = "Chooser title";
            String textmessages=Shared.getshareapptext();
            // ShareCompat builds an ACTION_SEND intent carrying the plain-text message and wraps
            // it in a system chooser, so the user picks the receiving app.
            ShareCompat.IntentBuilder.from(happycustomerlead.this)
                    .setType(mimeType)
                    .setChooserTitle(title)
                    .setText(textmessages)
                    .startChooser();
        } else if (v == tvtc) {
            String weburl="http://vendor.example/terms-and-conditions/";
            startwebact(weburl,"Terms and Conditions");

        } else if (v == tvpolicy) {
            String weburl="http://vendor.example/privacy-policy/";
            startwebact(weburl,"Privacy Policy");
        } else if (v == imgandroid) {
            final String appPackageName = getPackageName();
            // Builds the store link from this app's own package name; ACTION_VIEW opens it in
            // whichever installed app handles that URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } else if (v == btnlogout) {
            showlogoutalert();
        }
    }

    /**
     * The URL and title pass through Shared under the keys webURL and webtitle rather than as
     * intent extras, so whatever reads them must use the same key strings.
     */
    private void startwebact(String url,String title){
        Shared.setString("webURL",url);
        Shared.setString("webtitle",title);

        Intent intent = new Intent(happycustomerlead.this, WebActivity.class);
        startActivity(intent);
    }


    private void call_ClientSurvey(){

        // Reset to an empty list before the request, so it stays empty if the call fails or
        // returns a non-200 code.
        clientsurveyList=new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<clientsurvey>> call = apiService.getclientsurvey("YOUR_API_KEY","api/v1/scm_client_survey",Shared.getString("schoolId"));
        // By Retrofit's Android default, enqueue runs the call off the main thread and delivers
        // onResponse or onFailure back on the main thread, so both callbacks may touch views
        // directly.
        call.enqueue(new Callback<List<clientsurvey>>() {
            @Override
            public void onResponse(Call<List<clientsurvey>> call, Response<List<clientsurvey>> response) {
                // Only a status of exactly 200 shows data; any other status, including other 2xx
                // codes, only dismisses the spinner. The body can still be null, and
                // setadapterdata allows for that.
                if (response.code() == 200) {
                    stopProDialog();
                    clientsurveyList=response.body();
                    setadapterdata(clientsurveyList);
                }else {
                    stopProDialog();
                }
            }
            @Override
            public void onFailure(Call<List<clientsurvey>> call, Throwable t) {
                // IOException marks a network-level failure and gets a toast; other throwables,
                // such as conversion errors, only close the spinner.
                if (t instanceof IOException) {
                    Toast.makeText(happycustomerlead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });

    }

    /**
     * A null list changes nothing on screen. An empty list hides the RecyclerView with INVISIBLE,
     * which keeps its space in the layout. Otherwise a fresh adapter is attached on each call.
     */
    private void setadapterdata(final List<clientsurvey> clientsurveyList) {
        if(clientsurveyList!=null){
            if(clientsurveyList.size()!=0){
                rvcustomer.setVisibility(View.VISIBLE);
                clientsurveyadapter = new ClientSurveyAdapter(happycustomerlead.this, clientsurveyList, new customitemclicklistener() {
                    @Override
                    public void onItemClick(View v, int position) {

                    }
                });
                if(clientsurveyadapter!=null ){
                    rvcustomer.setAdapter(clientsurveyadapter);
                    int surveycount=clientsurveyList.size();
                    // The digit length of the count decides the padding: 7 surveys gives length 1
                    // and shows 07, 12 shows 12, and 150 shows 150.
                    int slength = String.valueOf(surveycount).length();

                    // pad single-digit counts with a leading zero
                    if(slength==1){
                        tvtotseveral.setText("0"+surveycount);
                    }else {
                        tvtotseveral.setText(String.valueOf(surveycount));
                    }
                }
            }else {
                rvcustomer.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * The first call builds a non-cancelable spinner on Shared.activity; later calls reuse that
     * one dialog and show it only if hidden, so repeated calls never stack dialogs.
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
     * Does nothing if no dialog was ever created or it is already hidden, so both callback paths
     * call it without checks.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void showlogoutalert() {
        final Dialog dialog = new Dialog(happycustomerlead.this);
        //setting custom layout to dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Non-cancelable, so Back and taps outside do not close it; only its two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_logout);

        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        // This local btnlogout is the dialog's button from alert_logout and shadows the activity
        // field of the same name.
        AppCompatButton btnlogout = (AppCompatButton) dialog.findViewById(R.id.btnlogout);

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the userlogin flag in Shared, opens the login screen, and finishes this
                // activity so Back does not return to it.
                Shared.setBoolean("userlogin", false);
                Intent i = new Intent(getApplicationContext(), login.class);
                startActivity(i);
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
