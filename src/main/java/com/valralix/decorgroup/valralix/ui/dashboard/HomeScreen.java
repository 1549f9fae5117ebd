package com.valralix.decorgroup.valralix.ui.dashboard;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.dawview.PhotoDrawActivity;
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.dashboard.adminlogin.AdminHomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.frg_admin_calendar;
import com.valralix.decorgroup.valralix.ui.dashboard.fragment.frg_admin_home;
import com.valralix.decorgroup.valralix.ui.dashboard.fragment.frg_doc_list_type;
import com.valralix.decorgroup.valralix.ui.dashboard.fragment.frg_lead_jobs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The staff home: a header with the menu home (admins), sort, refresh, share and logout, and the tabs
 * Leads, Jobs, Calendar and Documents. The fragment of the shown tab registers its refresh and sort
 * callbacks through refereshdata. Shared.selectdashboardtab keeps the shown tab (1 = the first).
 * The client home (ClientHomeScreenOLD) is the same with its own layout and tabs.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener {
    public static final int TAB_LEADS = 1, TAB_JOBS = 2, TAB_CALENDAR = 3, TAB_DOCUMENTS = 4;
    /** The lead rows of the tabs start the camera and the gallery on this activity with these codes. */
    static final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    static final String[] SORTBY = {"Job Date", "Requested Date", "Status", "Service Requested Name"};

    /**
     * The calendar hands a job over through Shared.Show_Shudule_JOB and Select_Shudule_JOB_Lead and
     * clicks this to have the Jobs tab shown; otherwise it refreshes the shown tab.
     */
    public static ImageView img_referesh;
    AppCompatImageView img_menu, img_sort, img_share, img_logout;
    AppCompatTextView[] tabs;
    FrameLayout content_frame;
    Fragment fragment = null;
    refereshdata refereshdatalistener;
    private Boolean exit = false;

    /**
     * The fragment of each tab, or null while the tab's fragment is not in the app: its slot then
     * stays empty. A tab gets its fragment with one line here.
     */
    protected Fragment tabfragment(int tab) {
        switch (tab) {
            case TAB_LEADS: return new frg_admin_home();
            case TAB_JOBS: return new frg_lead_jobs();
            case TAB_CALENDAR: return new frg_admin_calendar();
            case TAB_DOCUMENTS: return new frg_doc_list_type();
        }
        return null;
    }

    protected int layout() {
        return R.layout.activity_home_screen;
    }

    /** The tab views, in tab order (tab 1 first). */
    protected int[] tabviews() {
        return new int[]{R.id.tv_tab_leads, R.id.tv_tab_jobs, R.id.tv_tab_calendar, R.id.tv_tab_documents};
    }

    /** The tab that shows the job handed over by the calendar. */
    protected int jobtab() {
        return TAB_JOBS;
    }

    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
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
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        Shared.activity = this;
        // Quotes, invoices, jobs, the Documents tab and approving a quote read these masters.
        SchoolData.call_MastersData();
        SchoolData.Call_Job_MasterData();
        initview();
        call_tab(Shared.selectdashboardtab);
    }

    private void initview() {
        img_menu = (AppCompatImageView) findViewById(R.id.img_menu);
        img_sort = (AppCompatImageView) findViewById(R.id.img_sort);
        img_referesh = (ImageView) findViewById(R.id.img_referesh);
        img_share = (AppCompatImageView) findViewById(R.id.img_share);
        img_logout = (AppCompatImageView) findViewById(R.id.img_logout);
        content_frame = (FrameLayout) findViewById(R.id.content_frame);
        int[] ids = tabviews();
        tabs = new AppCompatTextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tabs[i] = (AppCompatTextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }

        // The menu home (AdminHomeScreen) is the admins' home: offered to the admin roles only.
        if (img_menu != null) {
            String rolename = Shared.getString("rolename");
            if (!(rolename.equalsIgnoreCase("superuser") || rolename.equalsIgnoreCase("manager") || rolename.equalsIgnoreCase("groupadmin") || rolename.equalsIgnoreCase("director"))) {
                img_menu.setVisibility(View.GONE);
            }
            img_menu.setOnClickListener(this);
        }
        img_sort.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                call_tab(i + 1);
                return;
            }
        }
        if (v == img_referesh) {
            call_RefereshDat();
        } else if (v == img_sort) {
            SortAlert();
        } else if (v == img_menu) {
            startActivity(new Intent(this, AdminHomeScreen.class));
        } else if (v == img_share) {
            ShareAppLink();
        } else if (v == img_logout) {
            LogoutCall();
        }
    }

    /** Shows the tab and its fragment; the new fragment registers its own callbacks. */
    private void call_tab(int tab) {
        if (tab < 1 || tab > tabs.length) {
            tab = 1;
        }
        Shared.selectdashboardtab = tab;
        for (int i = 0; i < tabs.length; i++) {
            settab(tabs[i], tab == i + 1);
        }

        refereshdatalistener = null;
        FragmentManager fragmentManager = getFragmentManager();
        fragment = tabfragment(tab);
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
        } else {
            Fragment shown = fragmentManager.findFragmentById(R.id.content_frame);
            if (shown != null) {
                fragmentManager.beginTransaction().remove(shown).commit();
            }
        }
    }

    private void settab(AppCompatTextView tv, boolean selected) {
        tv.setSelected(selected);
        tv.setBackgroundColor(ContextCompat.getColor(this, selected ? R.color.colorPrimary : R.color.c_secondrow));
        tv.setTextColor(ContextCompat.getColor(this, selected ? R.color.c_white : R.color.c_black));
    }

    private void call_RefereshDat() {
        if (Shared.Show_Shudule_JOB) {
            call_tab(jobtab());
        } else if (refereshdatalistener != null) {
            refereshdatalistener.refereshalldata();
        }
    }

    private void SortAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sort by");
        builder.setItems(SORTBY, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (refereshdatalistener != null) {
                    refereshdatalistener.SortBy(SORTBY[which]);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    private void ShareAppLink() {
        String link = Shared.getshareapptext();
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(link)
                .startChooser();
    }

    private void LogoutCall() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Shared.activity);
        builder.setTitle(Shared.ApplicationName + "!");
        builder.setMessage("Are you sure you want to Logout?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logout();
                        startActivity(new Intent(HomeScreen.this, Promotion.class));
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Clears the settings as the menu home's logout does, keeping the login and push settings, and
     * drops what the homes keep in memory for the signed-in user.
     */
    public static void logout() {
        String gcmToken = Shared.getString("gcmToken");
        String username = Shared.getString("username");
        String password = Shared.getString("password");
        Boolean remember = Shared.getBoolean("remember");
        Shared.deleteData();
        Shared.cleartabcount();
        Shared.setString("username", username);
        Shared.setString("password", password);
        Shared.setBoolean("remember", remember);
        Shared.setString("gcmToken", gcmToken);
        Shared.setBoolean("status", false);
        Shared.setString("WebDomain", "");
        Shared.setString("WebPage", "");
        Shared.SaveClientLeadList = null;
        Shared.selectdashboardtab = 1;
        Shared.SaveclientsurveyList = new ArrayList<>();
        Shared.callauthapi = false;
    }

    /**
     * A photo taken (the camera's thumbnail in the "data" extra) or picked from the gallery for the
     * lead the row put in Shared.selectreferraldata (Shared.appleaddata for clients) is saved as a
     * JPEG in the app's pictures folder and opened in PhotoDrawActivity, which uploads it to the
     * lead. The tab reloads its list when this home resumes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap bitmap;
            if (requestCode == PICK_IMAGE_CAMERA) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == PICK_IMAGE_GALLERY) {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        throw new IOException("Unreadable image");
                    }
                }
            } else {
                return;
            }
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + timestamp + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent intent = new Intent(this, PhotoDrawActivity.class);
            intent.putExtra("photopath", photo.getAbsolutePath());
            startActivity(intent);
        } catch (IOException e) {
            Toast.makeText(this, "Could not read the photo.", Toast.LENGTH_SHORT).show();
        }
    }

    public void refereshdata(refereshdata refereshdata) {
        this.refereshdatalistener = refereshdata;
    }
}
