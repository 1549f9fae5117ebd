/*
 * Activity that loads the signed-in user's leads from the server and lists them through
 * `leadlistadapter`. `onCreate` wires up the `RecyclerView` and the buttons, then
 * `call_referrallist` sends an asynchronous Retrofit request with the stored user id. On a 200
 * response it drops entries whose brand name is "Registration" (ignoring case), and
 * `SetAdapterData` installs a fresh adapter and toggles the no-data label. A progress dialog is
 * shown before each request and dismissed in every callback path; it is built on
 * `Shared.activity`, which this activity sets in `onCreate` and `onResume`. The refresh button
 * repeats the fetch, and the remaining buttons close the screen, share a text message, or log out
 * after confirmation.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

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
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leadlist.adapter.leadlistadapter;
import com.valralix.decorgroup.gravitywealth.ui.login.login;

import java.io.File;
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

public class leadlist extends AppCompatActivity implements View.OnClickListener {

    AppCompatTextView tvnodata;
    AppCompatButton btnshare, btnlogout;
    String imagesUri, dirpath;
    RelativeLayout rlback;
    RecyclerView rv_triphistory;
    LinearLayoutManager linearLayoutManager;
    leadlistadapter triphistoryadapter;
    List<leaddata> llleadlist;
    ProgressDialog progressDialog;
    AppCompatImageView btnreferesh;
    Boolean clickonbtn;
    Bitmap bitmap;
    Calendar cal;
    String signature_pdf_ = "triphisory";
    String signature_img_ = "imttriphisory";
    File myPath;
    Date convertdate;
    String strconvertdate;
    /**
     * Date and time patterns used by `gettripdate` and `gettriptime`; both format the shared `cal`
     * instance.
     */
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    int totalHeight, totalWidth;
    ApiInterface apiService;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity each time it comes to the front, so code that reads
        // `Shared.activity` targets the visible screen.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewleadlist);
        // Must be set before `call_referrallist` runs, because `startProDialog` builds its dialog
        // from `Shared.activity`.
        Shared.activity = this;
        cal = Calendar.getInstance(Locale.ENGLISH);

        btnreferesh = findViewById(R.id.btnreferesh);

        rv_triphistory = findViewById(R.id.rv_referral);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_triphistory.setLayoutManager(linearLayoutManager);

        rlback = findViewById(R.id.rlback);
        tvnodata = findViewById(R.id.tvnodata);
        btnshare = findViewById(R.id.btnshare);
        btnlogout = findViewById(R.id.btnlogout);
        rlback.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        btnlogout.setOnClickListener(this);
        btnreferesh.setOnClickListener(this);

        // The first fetch starts as soon as the views are wired up.
        call_referrallist();
    }

    private void call_referrallist() {
        // A new list is made for each request so a refresh does not append to earlier results; the
        // callback fills this list before it is handed to a new adapter.
        llleadlist = new ArrayList<>();
        startProDialog();
        String userid = Shared.getString("appuserId");

        // `enqueue` returns at once, and Retrofit on Android delivers the callbacks on the main
        // thread, so they can update views directly.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<leaddata>> call = apiService.getleadlist("YOUR_API_TOKEN", "api/v1/crm_client", userid);
        call.enqueue(new Callback<List<leaddata>>() {
            @Override
            public void onResponse(Call<List<leaddata>> call, Response<List<leaddata>> response) {
                // Only HTTP 200 updates the list; any other code, like `onFailure`, just dismisses
                // the dialog, and the recycler view keeps whatever adapter it already had.
                if (response.code() == 200) {
                    stopProDialog();
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // Skip the "Registration" entries
                            for (int i = 0; i < response.body().size(); i++) {
                                // For brand names "Registration", "REGISTRATION" and "Kitchen",
                                // only the "Kitchen" lead is added.
                                if (!response.body().get(i).getBrandName().equalsIgnoreCase("Registration")) {
                                    llleadlist.add(response.body().get(i));
                                }
                            }
                            SetAdapterData();
                        } else {
                            // An empty or null body still installs an adapter with no rows, which
                            // makes the no-data label visible.
                            llleadlist = new ArrayList<>();
                            SetAdapterData();
                        }
                    } else {
                        llleadlist = new ArrayList<>();
                        SetAdapterData();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<leaddata>> call, Throwable t) {
                stopProDialog();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view identity against the fields set in `onCreate`.
        if (v == rlback) {
            finish();
        } else if (v == btnshare) {
            ShareAppLink();
        } else if (v == btnlogout) {
            showlogoutalert();
        } else if (v == btnreferesh) {
            call_referrallist();
        }
    }

    private void showlogoutalert() {
        final Dialog dialog = new Dialog(leadlist.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_logout);
        AppCompatButton btnno = dialog.findViewById(R.id.btncancel);
        AppCompatButton btnyes = dialog.findViewById(R.id.btnlogout);

        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the "userlogin" flag, opens the login screen and finishes this activity,
                // so back navigation does not return to the lead list.
                Shared.setBoolean("userlogin", false);
                Intent i = new Intent(getApplicationContext(), login.class);
                startActivity(i);
                finish();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    private void ShareAppLink() {
        // The text comes from `Shared.getshareapptext` and is offered to the system share chooser
        // as plain text.
        String messagestr = Shared.getshareapptext();
        ShareCompat.IntentBuilder.from(leadlist.this)
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(messagestr)
                .startChooser();
    }

    private void SetAdapterData() {
        // The no-data label is shown only when the filtered list is empty.
        if (llleadlist.size() != 0) {
            tvnodata.setVisibility(View.GONE);
        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each load, holding `llleadlist` by reference, with a row-click
        // listener that does nothing.
        triphistoryadapter = new leadlistadapter(leadlist.this, llleadlist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });

        rv_triphistory.setAdapter(triphistoryadapter);

        // `stopProDialog` dismisses only a dialog that is still showing, so repeating it after the
        // callback's own call has no further effect.
        stopProDialog();
    }


    /**
     * The result keeps the input order. The set only records which trip ids were already seen,
     * compared ignoring case, so the first element for each trip id is kept.
     */
    public List<triphistory> removeDuplicates(List<triphistory> list) {

        // Create a new TreeSet
        Set<triphistory> set = new TreeSet<triphistory>(new Comparator<triphistory>() {

            @Override
            public int compare(triphistory o1, triphistory o2) {
                // The comparator is the only equality the `TreeSet` uses, so ids "T1" and "t1"
                // compare as 0 and count as the same trip.
                return o1.getTripId().compareToIgnoreCase(o2.getTripId());
            }
        });

        // Create a new ArrayList
        final List newList = new ArrayList();

        // Add the elements to set
        for (triphistory item : list) {
            // For ids "A1", "b2", "a1" the third `add` returns false, so the result is ["A1",
            // "b2"].
            if (set.add(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    public void startProDialog() {
        // A single dialog instance is reused; once created it stays bound to the activity it was
        // built on, and later calls only re-show it when it is hidden.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            return;
        }
        // The dialog is built on `Shared.activity` rather than `this`, so that field must already
        // hold this activity.
        progressDialog = new ProgressDialog(Shared.activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void stopProDialog() {
        // Does nothing when no dialog has been created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private String gettripdate(long value) {

        // `value` is in seconds and is converted to milliseconds (90 becomes 90000); the shared
        // `cal` is mutated, so interleaved calls overwrite each other's time.
        cal.setTimeInMillis(value * 1000);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    private String gettriptime(long value) {
        // Same seconds-to-milliseconds conversion, formatted as 12-hour time with a marker; 13:05
        // gives "01:05 PM" in an English locale.
        cal.setTimeInMillis(value * 1000);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }

}
