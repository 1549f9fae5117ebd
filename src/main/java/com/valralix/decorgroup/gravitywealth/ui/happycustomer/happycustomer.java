/*
 * Main screen shown after login. On creation it fetches the client-survey list through Retrofit
 * for the school id held in Shared, then shows the list horizontally with a two-digit count. A
 * single click handler routes to the referral screens, sharing, the terms and privacy pages in
 * WebActivity, the Play Store listing and a logout dialog. Shared.activity is pointed at this
 * screen in onCreate and onResume, and the progress dialog is built on it. Pressing Back twice
 * within three seconds exits.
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
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.referrallist.referrallist;
import com.valralix.decorgroup.gravitywealth.ui.submitreferral.submitreferral;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class happycustomer extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rvcustomer;
    LinearLayoutManager linearLayoutManager;
    AppCompatTextView tvtc,tvpolicy,tvtotseveral,tvcopyright;
    LinearLayout llreferrallist,llreferralsubmit;
    List<clientsurvey> clientsurveyList;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    ClientSurveyAdapter clientsurveyadapter;
    AppCompatButton btnlogout;
    AppCompatImageView imgandroid,imgshare;
    /**
     * Armed by the first Back press and cleared by the delayed runnable.
     */
    private Boolean exit = false;

    @Override
    public void onBackPressed()
    {
        // For example, a press at 0s arms the flag, a press at 2s finishes, and a press at 4s
        // shows the toast again.
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // Created on the main thread, so the reset runs there after 3000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit=false;
                }
            }, 3 * 1000);

        }

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-registers this screen when returning from another one, so helpers that use
        // Shared.activity target it again.
        Shared.activity=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happycustomer);
        Shared.activity=this;

        rvcustomer=findViewById(R.id.rvcustomer);
        linearLayoutManager= new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvcustomer.setLayoutManager(linearLayoutManager);
        tvtc=findViewById(R.id.tvtc);
        tvpolicy=findViewById(R.id.tvpolicy);
        imgandroid=findViewById(R.id.imgandroid);
        llreferrallist=findViewById(R.id.llreferrallist);
        llreferralsubmit=findViewById(R.id.llreferralsubmit);
        tvtotseveral=findViewById(R.id.tvtotseveral);
        imgshare=findViewById(R.id.imgshare);
        tvcopyright=findViewById(R.id.tvcopyright);
        // The footer text comes from Shared rather than the layout.
        tvcopyright.setText(Shared.getcopyrighttext());
        btnlogout=findViewById(R.id.btnlogout);
        llreferrallist.setOnClickListener(this);
        llreferralsubmit.setOnClickListener(this);
        imgshare.setOnClickListener(this);
        tvtc.setOnClickListener(this);tvpolicy.setOnClickListener(this);
        imgandroid.setOnClickListener(this);btnlogout.setOnClickListener(this);
        // Runs after every listener is set. The spinner appears right away.
        call_ClientSurvey();
    }

    @Override
    public void onClick(View view)
    {
        // Matched by reference against the views found in onCreate. One listener serves all of
        // them.
        if(view==llreferrallist)
        {
            startActivity(new Intent(this, referrallist.class));
        }
        else if(view==llreferralsubmit)
        {
            Intent i=new Intent(happycustomer.this, submitreferral.class);
            // submitreferral receives callparent=true.
            i.putExtra("callparent",true);
            startActivity(i);
        }
        else if(view==imgshare)
        {
            String str=Shared.getshareapptext();
            ShareCompat.IntentBuilder.from(happycustomer.this)
                    .setType("text/plain")
                    .setChooserTitle("Chooser title")
                    .setText(str)
                    .startChooser();
        }
        else if(view==tvtc)
        {
            String url="http://apps.example/terms-and-conditions/";
            String title="Terms and Conditions";
            startwebact(url,title);
        }
        else if(view==tvpolicy)
        {
            String url="http://apps.example/privacy-policy/";
            String title="Privacy Policy";
            startwebact(url,title);
        }
        else if(view==imgandroid)
        {
            final String appPackageName = getPackageName();
            // The store link is built from this app's own package name and opened with
            // ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        else if(view==btnlogout)
        {
            showlogoutalert();
        }
    }

    /**
     * The URL and title are passed through Shared under the keys "webURL" and "webtitle" rather
     * than as intent extras.
     */
    private void startwebact(String url,String title)
    {
        Shared.setString("webURL",url);
        Shared.setString("webtitle",title);
        startActivity(new Intent(this,WebActivity.class));
    }

    private void call_ClientSurvey()
    {
        // Reset to an empty list first, so the field is not null while the request is pending or
        // after it fails.
        clientsurveyList = new ArrayList<>();
        startProDialog();
        // The request sends the endpoint path and the "schoolId" value read from Shared.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<clientsurvey>> call = apiService.getclientsurvey("YOUR_API_KEY",
                "api/v1/scm_client_survey",Shared.getString("schoolId"));
        call.enqueue(new Callback<List<clientsurvey>>() {
            @Override
            public void onResponse(Call<List<clientsurvey>> call, Response<List<clientsurvey>> response) {
                // Only 200 fills the list. Any other code just dismisses the spinner and leaves
                // the screen unchanged.
                if(response.code() == 200){
                    stopProDialog();
                    // The body may be null. setadapterdata then does nothing.
                    clientsurveyList = response.body();

                    setadapterdata(clientsurveyList);
                }
                else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<clientsurvey>> call, Throwable t) {
                // Only an IOException shows the offline toast. Any other failure silently
                // dismisses the spinner.
                if(t instanceof IOException) {
                    Toast.makeText(happycustomer.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void setadapterdata(List<clientsurvey> clientSurveyList)
    {
        // A null list changes nothing. An empty list hides the RecyclerView with INVISIBLE, which
        // keeps its space, and leaves the count text as it was.
        if(clientSurveyList!=null) {
            if (clientSurveyList.size() != 0) {
                rvcustomer.setVisibility(View.VISIBLE);
                    // Item clicks are accepted but have no effect.
                    clientsurveyadapter=new ClientSurveyAdapter(this, clientSurveyList, new customitemclicklistener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });

                    if(clientsurveyadapter!=null)
                    {
                        rvcustomer.setAdapter(clientsurveyadapter);

                        int size=clientSurveyList.size();

                        // Pads a single-digit count to two digits. For example, 7 shows "07", 12
                        // shows "12" and 120 shows "120".
                        if(String.valueOf(size).length()==1)
                        {
                            tvtotseveral.setText("0"+size);
                        }else {
                            tvtotseveral.setText(String.valueOf(size));

                        }

                    }
            } else {
                rvcustomer.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void startProDialog()
    {
        // Reuses the one dialog if it exists and shows it only when hidden, so repeated calls
        // never create a second one.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // Built on Shared.activity, which onCreate has just set to this screen.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog()
    {
        // A second call is a no-op because it checks isShowing.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }


    /**
     * The dialog is not cancelable, so only its two buttons close it.
     */
    private void showlogoutalert()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_logout);
        AppCompatButton btncancel=dialog.findViewById(R.id.btncancel);
        AppCompatButton btnlogout=dialog.findViewById(R.id.btnlogout);

        btncancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnlogout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clears the login flag, opens login and finishes this screen, so Back does not
                // return here.
                Shared.setBoolean("userlogin",false);
                Intent i=new Intent(happycustomer.this.getApplicationContext(), login.class);
                startActivity(i);
                happycustomer.this.finish();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
