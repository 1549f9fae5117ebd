/*
 * Loads and shows the referral list for the current app user. onCreate sets the layout, records
 * itself in Shared.activity, wires the back button and calls call_referrallist. That method shows
 * a progress dialog and enqueues a Retrofit request with the stored user id. On HTTP 200 the body
 * replaces the list and SetAdapterData attaches a new referrallistadapter. On any other code or a
 * failure the dialog is only dismissed, and a network failure also shows a toast. The helpers
 * deduplicate trip records by id and format epoch seconds as a date or a time.
 */
package com.valralix.decorgroup.gravitywealth.ui.referrallist;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.referrerlist;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.referrallist.adapter.referrallistadapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class referrallist extends AppCompatActivity implements View.OnClickListener {

    String signature_pdf_ = "triphisory";
    String signature_img_ = "imttriphisory";
    String dirpath;
    RecyclerView rv_triphistory;
    RelativeLayout rlback;
    List<referrerlist> submitreferrallist;
    ApiInterface apiService;
    referrallistadapter triphistoryadapter;
    AppCompatTextView tvnodata;
    ProgressDialog progressDialog;
    /**
     * No Locale is passed, so both patterns use the device's default locale for digits and the
     * AM/PM marker.
     */
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    Date convertdate;
    String strconvertdate;
    Calendar cal;
    Boolean clickonbtn;
    File myPath;
    Bitmap b;
    String imagesUri;

    int totalHeight, totalWidth;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onResume () {
        super.onResume ();
        // startProDialog builds its dialog from Shared.activity, so this keeps it pointing at the
        // visible activity after returning from another screen.
        Shared.activity = this;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_submitreferrallist);
        // Must be set before call_referrallist, because the progress dialog is created from
        // Shared.activity.
        Shared.activity = this;

        cal = Calendar.getInstance (Locale.ENGLISH);

        // ===> for recyclerview setting
        rv_triphistory = findViewById (R.id.rv_referral);
        linearLayoutManager = new LinearLayoutManager (this);
        rv_triphistory.setLayoutManager (linearLayoutManager);

        // ===> for back button
        rlback = findViewById (R.id.rlback);

        // ===> for show no data
        tvnodata = findViewById (R.id.tvnodata);

       // ===> for all listener
        rlback.setOnClickListener (this);

        // ==> for loading the referral list and setting the adapter
        call_referrallist ();
    }

    /*=============================================>
   ======> On Click =====>
===============================================>*/

    @Override
    public void onClick (View v) {
        if (v == rlback) {
            finish ();
        }
    }

    /*=============================================>
    ======> Fetch Referral List =====>
 ===============================================>*/

    private void call_referrallist(){
        // Starts from an empty list, so a failed or non-200 response leaves nothing to show.
        submitreferrallist = new ArrayList<> ();
        startProDialog ();

            // The user id saved under "appuserId" selects whose referrals the server returns.
            String appUserId= Shared.getString ("appuserId");
            apiService = ApiClient.getskapprodclient ().create (ApiInterface.class);
            Call<List<referrerlist>> call = apiService.getreferrerlist ("YOUR_API_KEY","api/v1/crm_referrer",appUserId);
            call.enqueue(new Callback<List<referrerlist>>() {
                @Override
                public void onResponse(Call<List<referrerlist>> call, Response<List<referrerlist>> response) {
                    int enqCode = response.code();
                    // Only exactly 200 counts as success. Any other code, including other 2xx
                    // codes, just closes the dialog, and no adapter is set.
                    if ( enqCode == 200){
                        stopProDialog ();

                        submitreferrallist = response.body();
                        SetAdapterData ();
                    }else{
                        stopProDialog ();
                    }
                }
                @Override
                public void onFailure(Call<List<referrerlist>> call, Throwable t) {
                    // Retrofit reports network problems as IOException, which shows a toast. Other
                    // throwables, such as conversion errors, only close the dialog.
                    if (t instanceof IOException) {
                        Toast.makeText(referrallist.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    stopProDialog ();
                }
            });


    }
    private void SetAdapterData () {

        // ===> for all layout visibility
        if (submitreferrallist.size() != 0) tvnodata.setVisibility (View.GONE);

        // ===> for adapter setting
        triphistoryadapter = new referrallistadapter (referrallist.this, submitreferrallist, new customitemclicklistener () {
            @Override
            public void onItemClick (View view, int position) {

            }
        });
        rv_triphistory.setAdapter (triphistoryadapter);
        // The dialog was already dismissed in onResponse. stopProDialog checks isShowing, so this
        // second call does nothing.
        stopProDialog ();
    }

    /**
     * Keeps the first trip for each trip id, comparing ids without case, and keeps the input
     * order. For example, ids "A1", "a1", "B2" give "A1", "B2". getTripId must not return null,
     * since compareToIgnoreCase is called on it.
     */
    public List<triphistory> removeDuplicates (List<triphistory> list) {

        // trips with the same trip id (ignoring case) are treated as duplicates
        Set<triphistory> set = new TreeSet<> (new Comparator<triphistory> () {
            @Override
            public int compare (triphistory first, triphistory second) {
                return first.getTripId ().compareToIgnoreCase (second.getTripId ());
            }
        });
        final List<triphistory> newList = new ArrayList<> ();
        for (triphistory item : list) {
            if (set.add (item)) {
                newList.add (item);
            }
        }
        return newList;
    }

    /**
     * A single dialog is created lazily and reused. It is not cancelable, so the user cannot close
     * it while a request is running. If it already exists, it is shown only when hidden.
     */
    public void startProDialog () {
        if (progressDialog != null) {
            if (!progressDialog.isShowing ()) {
                progressDialog.show ();
            }
        } else {

            progressDialog = new ProgressDialog (Shared.activity);
            progressDialog.setCancelable (false);
            progressDialog.setMessage ("Loading ... please wait");
            progressDialog.setProgressStyle (ProgressDialog.STYLE_SPINNER);
            progressDialog.show ();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden.
     */
    public void stopProDialog () {
        if (progressDialog != null && progressDialog.isShowing ()) {
            progressDialog.dismiss ();
        }
    }

    /**
     * time is in epoch seconds and is multiplied by 1000 for milliseconds, so 86400 becomes
     * 86,400,000 ms, one day after the epoch. This writes the shared cal, convertdate and
     * strconvertdate fields, so overlapping calls would clash.
     */
    private String gettripdate (long time) {

        cal.setTimeInMillis (time * 1000);
        convertdate = cal.getTime ();
        strconvertdate = tripdateformat.format (convertdate);
        return strconvertdate;
    }

    /**
     * Uses the same seconds-to-milliseconds conversion and shared fields as gettripdate, but
     * formats a 12-hour time with an AM/PM marker.
     */
    private String gettriptime (long time) {

        cal.setTimeInMillis (time * 1000);
        convertdate = cal.getTime ();
        strconvertdate = triptimeformat.format (convertdate);
        return strconvertdate;
    }

}
