/*
 * Home screen shown after login. onCreate starts a batch of background loads through SchoolData,
 * binds the header views and asks the Retrofit API for the user's tab menu; once the tabs arrive,
 * it fills Shared.appschooltabarr and places UserAppMenu in the content frame. Separately, a
 * one-shot Volley request fetches the school record so Glide can draw the logo in the header,
 * falling back to the title text. State is shared through static holders: Shared keeps the current
 * activity, stored values and the tab list, and staticdata keeps the cached menu selection. The
 * refresh and favourites buttons go to a refereshdata listener that must be registered through
 * refereshdata(), while logout resets stored data and moves on to Promotion.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.adminlogin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.TLSSocketFactory;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.SchoolTab;
import com.valralix.decorgroup.gravitywealth.network.response.Schoolappmenu.schoolappmenudata;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.sqlite.SqlLiteDbHelper;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.dashboard.fragment.UserAppMenu;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminHomeScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the handle opened by open_DataBase or OpenDB is reachable from other classes;
     * each open call replaces the previous reference.
     */
    public static android.database.sqlite.SQLiteDatabase db;
    /**
     * These three views are static so other classes can reach them directly; initview binds them,
     * so they hold the views of whichever instance ran it last.
     */
    public static AppCompatImageView imgfatchdata;
    public static RelativeLayout rllisttype;
    public static ImageView imgfav;
    FrameLayout content_frame;
    ImageView applogo;
    TextView tvtitle;
    AppCompatImageView img_logout,img_share;
    AppCompatTextView tv_nomenufound;
    AppCompatButton btnedit;
    ImageView img_refresh;
    ImageView img_referesh;
    ImageView img_school;
    ProgressDialog progressDialog;
    ArrayList<Map<String, String>> thirdtabmenunamearr;
    String srtsettingvalue = "";
    Fragment fragment = null;
    String strLogo = "";
    String reg_device_res;
    String User_ID, Menu_ID,Title, Item_ID, Icon_Image_URL, URL, Last_Updated_On, Created_On, Viewed, listtype;
    SqlLiteDbHelper sqlLiteDbHelper;
    private String[] mostArray;
    int menuclickpos = -1, itemclick = 0;
    /**
     * True only during the three seconds after a first back press.
     */
    private Boolean exit = false;
    /**
     * Null until refereshdata() is called; the refresh, favourites and refresh-completion paths
     * call it directly, so a listener must be registered before any of them run.
     */
    refereshdata refereshdatalistener;

    /**
     * Back exits only on a second press within three seconds: the first press shows a toast and
     * arms exit. super.onBackPressed is never called, so Back does not pop the fragment back stack
     * entry added by call_Home_frg.
     */
    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // The delayed runnable clears exit after 3000 ms, so a press after that starts the
            // cycle over.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    /**
     * Points Shared.activity back at this screen whenever it returns to the foreground, because
     * startProDialog and LogoutCall build their dialogs on Shared.activity rather than on this.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    /**
     * Order matters here: the layout must be set before initview looks up views, and initview must
     * run before img_referesh is touched and before the menu response updates tv_nomenufound or
     * imgfatchdata. The SchoolData calls only start loads; nothing here waits for them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skoolmenu);
        Shared.activity = this;
        String username = Shared.getString("username");
        String password = Shared.getString("password");
        SchoolData.callAuth_Api(Shared.activity, false);
        SchoolData.getclasseslist(Shared.activity, false);
        SchoolData.getsectionslist(Shared.activity, false);
        SchoolData.getschoolstudent(Shared.activity, false);
        SchoolData.call_MastersData();
        SchoolData.Call_Job_MasterData();

        Shared.notificationmenuid = "";
        String gcmToken = Shared.getString("gcmToken");
        initview();
        img_referesh.setVisibility(View.VISIBLE);
        Shared.setString("WebDomain", "http://services.school-backend.example/");
        // Resets the stored "appcount" counter to 0 each time this screen is created.
        Shared.setnoficationcount(getApplicationContext(), "appcount", 0);

        sqlLiteDbHelper = new SqlLiteDbHelper(this);

        Shared.strPhotoBytes = Shared.getString("PhotoBytes");
        SchoolData.GetSchoolMenusNameAndCount(Shared.activity, false);
        SchoolData.getschoolmenufavourite(Shared.activity, false);
        SchoolData.getschoolmenuitemsread(Shared.activity, false);
        // Shows the progress dialog and, since isreferesh is false, installs the home fragment
        // when the tabs arrive.
        call_getschoolmenudata(true, false);
        getLogoApp();
    }

    /**
     * Fetches the tab menu for the school, role and user ids kept in Shared. showdialod ties the
     * dialog to this call: it is opened here and closed on every outcome. With isreferesh true,
     * the cached menu selection in staticdata is cleared first, and completion goes to the
     * listener instead of replacing the fragment.
     */
    @SuppressLint("ResourceType")
    private void call_getschoolmenudata(final Boolean showdialod, final Boolean isreferesh) {
        if(isreferesh){
            staticdata.skoolMenusarr = null;
            staticdata.selectskoolMenu = null;
            staticdata.showalbumchk = false;
            staticdata.showalbumimgchk = false;

        }
        String apiKey = "YOUR_API_KEY";
        String abr = "api/v1/skap_school_menu/get_user_menus";
        String schoolId = Shared.getString("schoolId");
        String appRoleId = Shared.getString("approleId");
        String appUserId = Shared.getString("appuserId");
        String OS = "android";
        if (showdialod) {
            startProDialog();
        }
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // On Android, Retrofit delivers these callbacks on the main thread, so they update views
        // directly.
        apiService.getschoolmenudata(apiKey, abr,schoolId,appRoleId,appUserId,OS).enqueue(new Callback<schoolappmenudata>() {
            @Override
            public void onResponse(Call<schoolappmenudata> call, Response<schoolappmenudata> response) {
                // Only a 200 status rebuilds the tab list. Any other code just closes the dialog
                // and leaves the previous menu data and tab list in place.
                if (response.code() == 200) {

                    if (showdialod) {
                        stopProDialog();
                    }
                    tv_nomenufound.setVisibility(View.GONE);

                    Shared.appschoolappmenudata = response.body();
                    // A fresh list on every success, so a refresh never appends to the earlier
                    // tabs.
                    Shared.appschooltabarr = new ArrayList<SchoolTab>();
                    ArrayList<Map<String, String>> thirdtabmenuarr= new ArrayList<>();
                    List<SchoolTab> schooltab = Shared.appschoolappmenudata.getSchoolTabs();

                    // Only tabs with isActive 1 and app type "android" (any case) are kept.
                    // Example: [news active, dashboard active, fees inactive] gives [dashboard,
                    // news]. If several dashboard tabs qualify, the last one ends up first.
                    for (int i=0;i<schooltab.size();i++){
                        SchoolTab tb = schooltab.get(i);
                        if(tb.getIsActive() == 1 && tb.getAppType().equalsIgnoreCase("android")){
                            // The dashboard tab always goes first
                            if(tb.getTabKey().equalsIgnoreCase("dashboard")){
                                Shared.appschooltabarr.add(0,tb);
                            }else{
                                Shared.appschooltabarr.add(tb);
                            }
                        }
                        // This check runs after the add, so the list is complete when it fires on
                        // the last index, whether or not that last tab was kept. That holds even
                        // when no tab qualified, which leaves an empty list.
                        if(i == schooltab.size()-1){
                            imgfatchdata.setVisibility(View.GONE);
                            if(isreferesh){
                                refereshdatalistener.refereshalldata();
                            }else {
                                call_Home_frg();
                            }
                        }

                    }
                    // An empty tab array never enters the loop, so neither the fragment nor the
                    // listener is called; only the no-menu text is shown.
                    if (schooltab.isEmpty()) {
                        imgfatchdata.setVisibility(View.GONE);
                        tv_nomenufound.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<schoolappmenudata> call, Throwable t) {
                // Only IOExceptions, such as network failures, get a toast; any other throwable
                // just closes the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(AdminHomeScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });
    }

    /**
     * Builds a new request queue on every call and stops it in both listeners once its single
     * request has answered. A present Logo value is loaded into applogo and the title hidden; a
     * missing one shows the title.
     */
    private void getLogoApp() {
        RequestQueue mRequestQueue;

        // API 16-19 use a custom TLS socket factory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // If the TLSSocketFactory cannot be built, the default HurlStack is used so the
            // request still goes out.
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        String requrl = "https://services.school-backend.example/SchoolLineService/api/School/GetSchool?schoolId=" + Shared.getString("schoolId");
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                requrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopping the queue ends its dispatcher threads, since this queue carries
                        // only this one request.
                        mRequestQueue.stop();
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // optString returns "" when Logo is absent, which sends that case to
                            // the title branch.
                            strLogo = jObject.optString("Logo");
                            if (!strLogo.equals("") && !strLogo.equals(null)) {
                                // ".png" is appended only when "png" appears nowhere in the value:
                                // "school_12" becomes "school_12.png", while "school_12.png" loads
                                // unchanged. Both branches then load the same way and hide the
                                // title; INVISIBLE keeps its layout space.
                                if (!strLogo.contains("png")) {
                                    strLogo = strLogo + ".png";
                                    Glide
                                            .with(AdminHomeScreen.this)
                                            .asBitmap()
                                            .load(strLogo)
                                            .listener(new RequestListener<Bitmap>() {
                                                // Returning false from both callbacks lets Glide
                                                // continue its normal handling, setting the bitmap
                                                // on success or its error drawable on failure.
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .into(applogo);
                                    tvtitle.setVisibility(View.INVISIBLE);
                                } else {
                                    Glide
                                            .with(AdminHomeScreen.this)
                                            .asBitmap()
                                            .load(strLogo)
                                            .listener(new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .into(applogo);
                                    tvtitle.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                tvtitle.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
            }
        }) {

            // The Authorization value is the stored token type, a space, then the stored access
            // token; empty stored values still produce a header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                String auth = Shared.getString("token_type") + " " + Shared.getString("access_token");
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", auth);

                return headers;
            }
        };
        // Timeout and retry count come from staticdata; with a backoff multiplier of 1, each retry
        // adds the current timeout to itself, so the timeout doubles per attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, 1f));
        mRequestQueue.add(stringRequest);
    }

    /**
     * rllisttype and img_refresh start hidden. Listeners are attached last because view_click
     * needs every view already bound.
     */
    private void initview() {
        rllisttype = (RelativeLayout) findViewById(R.id.rllisttype);
        rllisttype.setVisibility(View.GONE);
        imgfav = (ImageView) findViewById(R.id.imgfav);
        imgfatchdata = (AppCompatImageView) findViewById(R.id.imgfatchdata);
        applogo = (ImageView) findViewById(R.id.applogo);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        img_logout = (AppCompatImageView) findViewById(R.id.img_logout);
        img_share = (AppCompatImageView) findViewById(R.id.img_share);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        img_refresh.setVisibility(View.GONE);
        tv_nomenufound = (AppCompatTextView) findViewById(R.id.tv_nomenufound);
        content_frame = (FrameLayout) findViewById(R.id.content_frame);
        btnedit = (AppCompatButton) findViewById(R.id.btnedit);
        img_referesh = (ImageView) findViewById(R.id.img_referesh);
        view_click();
    }

    /**
     * Every listener here is this activity, so all these clicks are sorted out in onClick.
     */
    private void view_click() {
        img_logout.setOnClickListener(this);
        content_frame.setOnClickListener(this);

        btnedit.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        rllisttype.setOnClickListener(this);

        img_share.setOnClickListener(this);
    }

    /**
     * Builds a new spinner dialog on each call, using Shared.activity as its context; it is not
     * cancelable, so it stays until stopProDialog dismisses it.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(Shared.activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading ... please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so every response path can call
     * it without checking.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the user database file under SqlLiteDbHelper.DATABASE_PATH into the static db,
     * creating it if absent; NO_LOCALIZED_COLLATORS skips setting up the LOCALIZED collator.
     */
    private void OpenDB() {
        db = android.database.sqlite.SQLiteDatabase
                .openDatabase(
                        SqlLiteDbHelper.DATABASE_PATH + "newskoolappuser.sqlite",
                        null,
                        SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * A new formatter on every call, using the device's default locale; an invalid pattern throws
     * IllegalArgumentException from the constructor.
     */
    private String changedateformat(String pattern, Date dt) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(dt);
    }

    /**
     * Same open as OpenDB, but public. android.database.SQLException is unchecked, and failures to
     * open surface as SQLiteException, its subclass.
     */
    public void open_DataBase() throws SQLException {
        db = android.database.sqlite.SQLiteDatabase
                .openDatabase(
                        SqlLiteDbHelper.DATABASE_PATH + "newskoolappuser.sqlite",
                        null,
                        SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Compares the clicked view by identity with the views wired in view_click; the rllisttype
     * branch asks the registered listener for favourites.
     */
    @Override
    public void onClick(View v) {
        if (v == img_referesh) {
            call_RefereshDat();
        }else if(v == rllisttype){
            refereshdatalistener.favdata();
        }
        else if (v == img_logout) {
            LogoutCall();
        }else if (v == img_share) {
            ShareAppLink();
        }
    }

    /**
     * Opens the system chooser to send the share text from Shared as plain text.
     */
    private void ShareAppLink() {

        String link = Shared.getshareapptext();

        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(link)
                .startChooser();
    }

    /**
     * Asks for confirmation first; only Yes resets stored data and leaves for Promotion, while No
     * just closes the dialog.
     */
    private void LogoutCall() {
        System.gc();
        AlertDialog.Builder builder = new AlertDialog.Builder(
                Shared.activity);
        builder.setTitle(Shared.ApplicationName+ "!");
        builder.setMessage("Are you sure you want to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {

                                // Keep login and push settings across the data reset
                                String gcmToken = Shared
                                        .getString("gcmToken");
                                String username = Shared
                                        .getString("username");
                                String password = Shared
                                        .getString("password");
                                Boolean remember = Shared
                                        .getBoolean("remember");
                                // deleteData comes after the four saved values are read and before
                                // they are written back, so login, remember and push token survive
                                // while everything else is wiped; status and the web settings are
                                // then reset explicitly.
                                Shared.deleteData();
                                Shared.cleartabcount();
                                Shared.setString("username", username);
                                Shared.setString("password", password);
                                Shared.setBoolean("remember", remember);
                                Shared.setString("gcmToken", gcmToken);
                                Shared.setBoolean("status", false);
                                Shared.setString("WebDomain", "");
                                Shared.setString("WebPage", "");
                                startActivity(new Intent(
                                        AdminHomeScreen.this,
                                        Promotion.class));
                                // Finishing after starting Promotion removes this screen, so Back
                                // from Promotion does not return to it.
                                finish();

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Clears the cached menu and album flags in staticdata and selects the dashboard tab, so the
     * home fragment starts from a clean selection.
     */
    private void emptysavedate(){
        staticdata.skoolMenusarr = null;
        staticdata.selectskoolMenu = null;
        staticdata.showalbumchk = false;
        staticdata.showalbumimgchk = false;
        staticdata.selecttab = "dashboard";
    }
    /**
     * Clearing MenuDate first means the next menu load has no stored date. Dashboard on header tab
     * 0 only asks the listener to reload, without a network call; any other selected tab, or a
     * missing or empty tab list, refetches. Example: selectheadertab 2 calls
     * call_getschoolmenudata(true, true), which notifies the listener on success. Tab -1 goes
     * straight to the listener.
     */
    private void call_RefereshDat() {
        staticdata.callreferesh = false;
        Shared.setString("MenuDate","");
        if(staticdata.selectheadertab == 0){
            if (Shared.appschooltabarr != null) {

                if(Shared.appschooltabarr.size()>0){
                    if(Shared.appschooltabarr.get(staticdata.selectheadertab).getTabKey().equalsIgnoreCase("dashboard")){
                        refereshdatalistener.refereshalldata();
                    }else{
                        call_getschoolmenudata(true, true);
                    }

                }else{
                    call_getschoolmenudata(true, true);
                }

            } else {
                call_getschoolmenudata(true, true);
            }
        }else if(staticdata.selectheadertab != -1){
            call_getschoolmenudata(true, true);
        }else{
            refereshdatalistener.refereshalldata();
        }

    }

    /**
     * Installs the home fragment with a clean selection: dashboard tab, header index 0.
     */
    private void call_Home_frg(){
        emptysavedate();
        staticdata.selecttab = "dashboard";
        staticdata.selectheadertab = 0;
        FragmentManager fragmentManager = getFragmentManager();
        fragment = new UserAppMenu();
        // replace drops any fragment already in content_frame; the back stack entry is unnamed.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commit();
    }
    /**
     * Fetches the published version record with the same TLS-aware queue setup as getLogoApp;
     * errors are ignored.
     */
    private void CheckUpdateApp() {
        RequestQueue mRequestQueue;

        // API 16-19 use a custom TLS socket factory
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                hurlStack = new HurlStack();
            }
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        String requrl = "http://api.updates-service.example/index.php?apikey=YOUR_API_KEY&abr=api/v1/skap_app_version&app_type=android&app_id=YOUR_APP_ID";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                requrl,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray obj = new JSONArray(response);
                            // An empty array makes getJSONObject(0) throw JSONException, which is
                            // caught, so nothing is shown.
                            JSONObject jsonObject = obj.getJSONObject(0);
                            // Shows the alert only when version_code is greater than 3; for
                            // example, 5 shows the toast and then a dialog naming version 5.
                            if (3 < jsonObject.getInt("version_code")) {
                                Toast.makeText(getApplicationContext(), "Update App", Toast.LENGTH_LONG).show();
                                showupdatealert(jsonObject.getInt("version_code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(staticdata.volleytimeout,
                staticdata.volleyretries, 1f));
        mRequestQueue.add(stringRequest);
    }
    /**
     * Modal dialog with no title: the back key does not close it, so only its two buttons do.
     */
    private void showupdatealert(final int version) {
        String msg = "A new version of Sample App is available. Please update to version " + version + " now.";
        final Dialog dialog = new Dialog(AdminHomeScreen.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.updatealert);
        TextView tvmsg = (TextView) dialog.findViewById(R.id.tvmsg);
        tvmsg.setText(msg);
        Button btnupdate = (Button) dialog.findViewById(R.id.btnupdate);
        btnupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's store listing through an ACTION_VIEW intent on a market URI
                // built from getPackageName().
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                dialog.cancel();
            }
        });
        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    private void call_Fav_SkoolMenu() {

    }
    /**
     * Each call replaces the previous listener; the refresh and favourites paths use whichever was
     * registered last.
     */
    public void refereshdata(refereshdata refereshdata) {
        this.refereshdatalistener = refereshdata;
    }
}
