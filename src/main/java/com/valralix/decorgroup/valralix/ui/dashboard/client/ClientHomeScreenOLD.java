package com.valralix.decorgroup.valralix.ui.dashboard.client;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.valralix.decorgroup.gravitywealth.ui.promotion.Promotion;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

/**
 * The client home: a header with sort, refresh, share and logout, and the tabs My Requests, Get a
 * Quote, Promotions and Calendar. The fragment of the shown tab registers its refresh and sort
 * callbacks through refereshdata. Shared.selectdashboardtab keeps the shown tab (1 = My Requests).
 */
public class ClientHomeScreenOLD extends AppCompatActivity implements View.OnClickListener {
    public static final int TAB_REQUESTS = 1, TAB_QUOTE = 2, TAB_PROMOTION = 3, TAB_CALENDAR = 4;
    static final String[] SORTBY = {"Job Date", "Requested Date", "Status", "Service Requested Name"};

    /**
     * The calendar hands a job over through Shared.Show_Shudule_JOB and Select_Shudule_JOB_Lead and
     * clicks this to have My Requests shown; otherwise it refreshes the shown tab.
     */
    public static ImageView img_referesh;
    AppCompatImageView img_sort, img_share, img_logout;
    AppCompatTextView tv_tab_requests, tv_tab_quote, tv_tab_promotion, tv_tab_calendar;
    FrameLayout content_frame;
    Fragment fragment = null;
    refereshdata refereshdatalistener;
    private Boolean exit = false;

    /**
     * The fragment of each tab, or null while the tab's fragment is not in the app: its slot then
     * stays empty. A tab gets its fragment with one line here.
     */
    private Fragment tabfragment(int tab) {
        switch (tab) {
            // case TAB_REQUESTS: return new frgleadlist();
            // case TAB_QUOTE: return new FrgQuoteList();
            // case TAB_PROMOTION: return new frg_Promotion();
            // case TAB_CALENDAR: return new frg_client_calendar();
        }
        return null;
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
        setContentView(R.layout.activity_client_home_screen);
        Shared.activity = this;
        // Approving a quote reads these masters.
        SchoolData.call_MastersData();
        SchoolData.Call_Job_MasterData();
        initview();
        call_tab(Shared.selectdashboardtab);
    }

    private void initview() {
        img_sort = (AppCompatImageView) findViewById(R.id.img_sort);
        img_referesh = (ImageView) findViewById(R.id.img_referesh);
        img_share = (AppCompatImageView) findViewById(R.id.img_share);
        img_logout = (AppCompatImageView) findViewById(R.id.img_logout);
        content_frame = (FrameLayout) findViewById(R.id.content_frame);
        tv_tab_requests = (AppCompatTextView) findViewById(R.id.tv_tab_requests);
        tv_tab_quote = (AppCompatTextView) findViewById(R.id.tv_tab_quote);
        tv_tab_promotion = (AppCompatTextView) findViewById(R.id.tv_tab_promotion);
        tv_tab_calendar = (AppCompatTextView) findViewById(R.id.tv_tab_calendar);

        img_sort.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_logout.setOnClickListener(this);
        tv_tab_requests.setOnClickListener(this);
        tv_tab_quote.setOnClickListener(this);
        tv_tab_promotion.setOnClickListener(this);
        tv_tab_calendar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == tv_tab_requests) {
            call_tab(TAB_REQUESTS);
        } else if (v == tv_tab_quote) {
            call_tab(TAB_QUOTE);
        } else if (v == tv_tab_promotion) {
            call_tab(TAB_PROMOTION);
        } else if (v == tv_tab_calendar) {
            call_tab(TAB_CALENDAR);
        } else if (v == img_referesh) {
            call_RefereshDat();
        } else if (v == img_sort) {
            SortAlert();
        } else if (v == img_share) {
            ShareAppLink();
        } else if (v == img_logout) {
            LogoutCall();
        }
    }

    /** Shows the tab and its fragment; the new fragment registers its own callbacks. */
    private void call_tab(int tab) {
        if (tab < TAB_REQUESTS || tab > TAB_CALENDAR) {
            tab = TAB_REQUESTS;
        }
        Shared.selectdashboardtab = tab;
        settab(tv_tab_requests, tab == TAB_REQUESTS);
        settab(tv_tab_quote, tab == TAB_QUOTE);
        settab(tv_tab_promotion, tab == TAB_PROMOTION);
        settab(tv_tab_calendar, tab == TAB_CALENDAR);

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
            call_tab(TAB_REQUESTS);
        } else if (refereshdatalistener != null) {
            refereshdatalistener.refereshalldata();
        }
    }

    private void SortAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ClientHomeScreenOLD.this);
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
                        HomeScreen.logout();
                        startActivity(new Intent(ClientHomeScreenOLD.this, Promotion.class));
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

    public void refereshdata(refereshdata refereshdata) {
        this.refereshdatalistener = refereshdata;
    }
}
