/*
 * Shows a promotions screen for users who are not logged in, with a horizontal two-row grid of
 * catalog items, a single "today's promotion" title stepped with previous and next arrows, and
 * links to login, sign-up, sharing, a member-benefit dialog and a web page. Opening the screen
 * starts a fixed chain of network calls: the staff list, then the catalog, then a setting that
 * filters staff. Each step runs from the previous step's callback whether it succeeded or not. The
 * screen shares its results with other screens through static fields on Shared: the staff lists,
 * the picked catalog item and the current activity.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.OnSwipeTouchListener;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.PromotionAdapter;
import com.valralix.decorgroup.valralix.ui.cataloform.LoginCataLogForm;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterWithLead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Each view click goes through the single onClick below, which finds the clicked view by reference
 * comparison against the fields.
 */
public class PromotionOLD extends AppCompatActivity implements View.OnClickListener {
    //Bottom Button
    AppCompatTextView tv_sign_up, tv_member, tv_login, tvcopyright;
    VideoView promotion_video_view;
    //Middle Data
    AppCompatTextView tv_todaypromotion;
    AppCompatImageView img_share, img_referesh;
    RecyclerView rv_requestservice;
    GridLayoutManager linearLayoutManager;
    AppCompatImageView img_previous, img_next;
    //Other var...
    List<CatalogResponse> requestservicelist;
    /**
     * Only the active items, in the same order; the promotion title and arrows page through this
     * list.
     */
    List<CatalogResponse> promotionlist;
    /**
     * Index into promotionlist of the title being shown; SetData resets it to 0 and the arrow
     * handlers keep it within the list bounds.
     */
    int todaypromotionpos = 0;
    PromotionAdapter promotionAdapter;
    /**
     * Set by SetData to the last active item with a non-empty video name, and left unchanged when
     * a load has none.
     */
    CatalogResponse videodata = null;


    /**
     * Created once on first use and then shown and dismissed again, so the network chain below
     * shares one spinner.
     */
    ProgressDialog progressDialog;
    //Default Method
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that Shared.activity points to the screen in front, which
        // startProDialog uses as the dialog's context.
        Shared.activity = PromotionOLD.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_old);
        Shared.activity = PromotionOLD.this;
        initiew();
    }

    //InitView
    private void initiew() {
        promotion_video_view = findViewById(R.id.promotion_video_view);
        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_member = findViewById(R.id.tv_member);
        tv_login = findViewById(R.id.tv_login);
        //Middle Data...
        tv_todaypromotion = findViewById(R.id.tv_todaypromotion);
        img_share = findViewById(R.id.img_share);
        img_referesh = findViewById(R.id.img_referesh);
        rv_requestservice = findViewById(R.id.rv_requestservice);
        // Two spans with horizontal orientation give two rows that scroll sideways, filled column
        // by column.
        linearLayoutManager = new GridLayoutManager(PromotionOLD.this, 2);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_requestservice.setLayoutManager(linearLayoutManager);
        img_previous = findViewById(R.id.img_previous);
        img_next = findViewById(R.id.img_next);

        //Others
        tvcopyright = findViewById(R.id.tvcopyright);

        tv_login.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_next.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_member.setOnClickListener(this);
        img_share.setOnClickListener(this);
        tvcopyright.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        //setUnderLine Macro
        setUnderLine(tv_login, getResources().getString(R.string.login));
        setUnderLine(tv_sign_up, getResources().getString(R.string.sign_up));
        setUnderLine(tv_member, getResources().getString(R.string.member));
        setUnderLine(tvcopyright, getResources().getString(R.string.aussies_business_app));
        // Starts the load chain: staff, then catalog, then the staff filter setting; each next
        // call starts from the previous call's callbacks.
        call_getallstaff();


        //Swipe directions only show a toast...
        tv_todaypromotion.setOnTouchListener(new OnSwipeTouchListener(PromotionOLD.this) {
            public void onSwipeRight() {
                Toast.makeText(PromotionOLD.this, "right", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeLeft() {
                Toast.makeText(PromotionOLD.this, "left", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeTop() {
                Toast.makeText(PromotionOLD.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(PromotionOLD.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });

    }

    //Macro For underLine...
    private void setUnderLine(AppCompatTextView textView, String data) {
        SpannableString content = new SpannableString(data);
        // The span covers the whole text, from 0 to its length, so every character is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    //OnClick of View
    @Override
    public void onClick(View v) {
        if (v == tv_login) {
            call_StartLogin();
        } else if (v == img_referesh) {
            call_CatalogList();
        } else if (v == img_previous) {
            // Steps back only while above 0; the title is redrawn, along with the arrow dimming,
            // only after a real move.
            if (todaypromotionpos != 0) {
                todaypromotionpos = todaypromotionpos - 1;
                setTodayPromotion();
            }
        } else if (v == img_next) {
            // Steps forward only up to the last index, so with 3 promotions the position stops at
            // 2; the null check covers clicks made before the catalog has loaded.
            if (promotionlist != null && todaypromotionpos < promotionlist.size() - 1) {
                todaypromotionpos = todaypromotionpos + 1;
                setTodayPromotion();
            }
        } else if (v == tv_sign_up) {
            call_StartSignUp();
        } else if (v == tv_member) {
            show_MemberAlert();
        } else if (v == img_share) {
            ShareAppLink();
        } else if (v == tvcopyright) {
            OpenWebLink();
        }
    }

    private void OpenWebLink() {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://company.example/"));
        startActivity(viewIntent);
    }

    private void ShareAppLink() {
        String data = Shared.getshareappNotLogin();
        // Opens the system chooser with the share text from Shared as plain text.
        ShareCompat.IntentBuilder.from(PromotionOLD.this)
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(data).startChooser();
    }


    private void show_MemberAlert() {
        final Dialog dialog = new Dialog(PromotionOLD.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can't be dismissed by back or an outside tap, so the cancel text in the
        // layout is the only way to close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_memberbenefit);
        final AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void call_StartLogin() {
        Intent Li = new Intent(PromotionOLD.this, login.class);
        startActivity(Li);
    }

    private void call_StartSignUp() {
        Intent Ri = new Intent(PromotionOLD.this, ClientRegisterWithLead.class);
        startActivity(Ri);
    }

    /****************************************************************************
     **************************SKAP PROD METHOD CALL******************************
     ****************************************************************************/
    //Get CatAlog List By App Id
    private void call_CatalogList() {
        startProDialog();
        // Uses the client from getskapprodclient, not the older client used for the staff call,
        // and passes the token, endpoint path and app id as arguments.
        ApiInterface tedInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<CatalogResponse>> call = tedInterface.getCatalogData("YOUR_API_TOKEN", "api/v1/scm_catalog_item", "YOUR_APP_ID");
        call.enqueue(new Callback<List<CatalogResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogResponse>> call, Response<List<CatalogResponse>> response) {
                // The spinner is dismissed before the result is checked, and the setting call runs
                // after the if block on every response code; a non-200 code leaves the grid and
                // title unchanged.
                stopProDialog();
                if (response.code() == 200) {
                    //Delete Intactive Attribute...
                    if (response.body() != null) {
                        // For each item that has attributes, its attribute list is replaced with
                        // only those whose isActive is 1, so an item whose attributes are all
                        // inactive ends up with an empty list. Items with no attributes are left
                        // as they are.
                        for (int k = 0; k < response.body().size(); k++) {
                            if (response.body().get(k).getAttributes().size() > 0) {
                                List<CatalogAttribute> listdata = new ArrayList<>();
                                for (int i = 0; i < response.body().get(k).getAttributes().size(); i++) {
                                    if (response.body().get(k).getAttributes().get(i).getIsActive() == 1) {
                                        listdata.add(response.body().get(k).getAttributes().get(i));
                                    }
                                }
                                response.body().get(k).setAttributes(listdata);
                            }
                        }
                    }
                    SetData(response.body());
                }
                //Call Get School Setting
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogResponse>> call, Throwable t) {
                stopProDialog();
                // The chain goes on after a failure too, so the staff filter still runs even when
                // no catalog has loaded.
                call_SkapSchoolSetting();
            }
        });

    }

    /**
     * Rebuilds both lists from scratch on each load, so a refresh replaces the old data instead of
     * adding to it.
     */
    private void SetData(List<CatalogResponse> responsedata) {
        Calendar.getInstance().getTime();
        requestservicelist = new ArrayList<>();
        promotionlist = new ArrayList<>();
        todaypromotionpos = 0;
        for (int i = 0; i < responsedata.size(); i++) {
            // Active items go into both lists and inactive ones only into the grid list; for A
            // active, B inactive, C active the grid gets [A, B, C] and the promotions get [A, C].
            if (responsedata.get(i).getIsActive() == 1) {
                if (responsedata.get(i).getVideoName() != null && !responsedata.get(i).getVideoName().equals("")) {
                    // The new instance is replaced on the next line, so videodata ends up
                    // referring to the response item itself.
                    videodata = new CatalogResponse();
                    videodata = responsedata.get(i);
                }
                requestservicelist.add(responsedata.get(i));
                promotionlist.add(responsedata.get(i));

            } else {
                requestservicelist.add(responsedata.get(i));
            }
        }
        // The listener captures the field, so positions refer to the list built by this load.
        promotionAdapter = new PromotionAdapter(PromotionOLD.this, requestservicelist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                // Items with an empty attribute list, which includes those whose attributes were
                // all inactive, show a toast and don't open the form.
                if (requestservicelist.get(position).getAttributes().size() > 0) {
                    if (requestservicelist.size() > 0) {
                        String promotiontext = getPromotionText(requestservicelist, position);
                        // The picked item travels to the form through the static field, while the
                        // promotion text goes as an intent extra.
                        Shared.selectcatalogResponse = requestservicelist.get(position);
                        Intent intent = new Intent(PromotionOLD.this, LoginCataLogForm.class);
                        intent.putExtra("promotiontext", promotiontext);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), "attributes not available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "attributes not available.", Toast.LENGTH_LONG).show();
                }

            }
        });
        rv_requestservice.setAdapter(promotionAdapter);
        setTodayPromotion();
    }

    /**
     * Returns the item's promotion text, or an empty string when it is null or empty, so the extra
     * is always a non-null string.
     */
    private String getPromotionText(List<CatalogResponse> requestservicelist, int position) {
        String st_promotiontext = "";
        if (requestservicelist.get(position).getPromotion_text() != null) {
            if (!requestservicelist.get(position).getPromotion_text().equalsIgnoreCase("")) {
                st_promotiontext = requestservicelist.get(position).getPromotion_text();
            }
        }
        return st_promotiontext;
    }

    private void setTodayPromotion() {
        if (promotionlist != null) {
            // Arrows at 0.4 alpha look disabled. With zero or one promotion both are dimmed, at
            // index 0 only previous is dimmed, and at the last index only next is dimmed; for 3
            // promotions at index 1 both are fully opaque.
            if (promotionlist.size() == 1 || promotionlist.size() == 0) {
                img_next.setAlpha(0.4f);
                img_previous.setAlpha(0.4f);
            } else if (todaypromotionpos == 0) {
                img_previous.setAlpha(0.4f);
                img_next.setAlpha(1.0f);
            } else if (todaypromotionpos == promotionlist.size() - 1) {
                img_previous.setAlpha(1.0f);
                img_next.setAlpha(0.4f);
            } else {
                img_previous.setAlpha(1.0f);
                img_next.setAlpha(1.0f);
            }
            // An empty promotion list leaves the title text as it was.
            if (promotionlist.size() > 0) {
                tv_todaypromotion.setText(promotionlist.get(todaypromotionpos).getName().toString());
            }
        }
    }

    //Progress Dialog...
    public void startProDialog() {
        // An existing dialog is only re-shown when hidden, so calling this while it is showing, as
        // the catalog call does after a successful staff call, keeps the one spinner up.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // The context is the activity stored in Shared, not this instance directly; onCreate
            // sets it before this first call.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Safe to call before any dialog exists, since it checks for null.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private void call_getallstaff() {
        // Reset to empty before the request, so the staff filter sees an empty list when this call
        // fails.
        Shared.appstaffdetails = new ArrayList<>();
        startProDialog();
        ApiInterface tedInterface = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = tedInterface.getallstaff("YOUR_APP_ID");

        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                // On success the spinner is left showing, and the catalog call that follows keeps
                // it up until the catalog responds; any other code dismisses it, and the catalog
                // call then shows it again.
                if (response.code() == 200) {
                    Shared.appstaffdetails = response.body();
                } else {
                    stopProDialog();
                }

                call_CatalogList();

            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Retrofit reports network problems as IOException, so only those failures show
                // the no-connection toast; the chain goes on either way.
                if (t instanceof IOException) {
                    Toast.makeText(PromotionOLD.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

                stopProDialog();
                call_CatalogList();
            }

        });
    }

    /**
     * Runs last in the chain, so Shared.appstaffdetails already holds whatever the staff call
     * returned, or the empty list set before it.
     */
    private void call_SkapSchoolSetting() {
        ApiInterface tedInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<SkapSchoolSetting>> call = tedInterface.skap_school_setting("YOUR_API_TOKEN", "api/v1/skap_school_setting", "YOUR_APP_ID");
        call.enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // The bookable staff list is rebuilt on each run; on a non-200 code it is left
                // empty.
                Shared.BookStaffList = new ArrayList<>();
                if (response.code() == 200) {
                    if (response.body().size() > 0) {
                        // Only the first setting in the response is used; its value is read as a
                        // comma-separated list of role ids.
                        String st_RoleId = response.body().get(0).getSettingValue();
                        if (st_RoleId != null) {
                            if (!st_RoleId.equalsIgnoreCase("")) {
                                //If data availble: skip staff whose role id is listed
                                String[] roleId = st_RoleId.split(",");
                                for (int i = 0; i < Shared.appstaffdetails.size(); i++) {
                                    Boolean isExcluded = false;
                                    for (int j = 0; j < roleId.length; j++) {
                                        if (roleId[j].toString().equalsIgnoreCase(Shared.appstaffdetails.get(i).getRoleId())) {
                                            isExcluded = true;
                                        }
                                    }

                                    if (!isExcluded) {
                                        Shared.BookStaffList.add(Shared.appstaffdetails.get(i));
                                    }
                                }


                            } else {
                                // An empty, null or missing setting means no exclusions, so every
                                // staff member becomes bookable.
                                Shared.BookStaffList.addAll(Shared.appstaffdetails);
                            }
                        } else {
                            Shared.BookStaffList.addAll(Shared.appstaffdetails);
                        }
                    } else {
                        Shared.BookStaffList.addAll(Shared.appstaffdetails);
                    }
                }

            }

            @Override
            public void onFailure(Call<List<SkapSchoolSetting>> call, Throwable t) {
                // Rebuilt here too, so it holds all staff exactly once.
                Shared.BookStaffList = new ArrayList<>();
                Shared.BookStaffList.addAll(Shared.appstaffdetails);

            }
        });
    }
}
