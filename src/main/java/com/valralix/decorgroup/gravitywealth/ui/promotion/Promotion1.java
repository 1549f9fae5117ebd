/*
 * Runs the promotion landing screen shown before login: it loads staff, then catalog items, then a
 * school setting, and fills two horizontal lists and an optional promotional video from the
 * catalog. Startup chains the three network calls in order: call_getallstaff fills
 * Shared.appstaffdetails, each of its callbacks starts call_CatalogList, and a catalog response
 * starts call_SkapSchoolSetting, which filters that staff list into Shared.BookStaffList. SetData
 * splits catalog items between the two adapters and picks the item whose video is played.
 * Shared.activity is pointed at this screen so Shared helpers and the progress dialog use it, and
 * every player call is guarded by videodata being non-null.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.UseFullPromotionAdapter;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogFormView;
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
 * One click handler serves every button; onClick dispatches by comparing the clicked view against
 * each stored view field.
 */
public class Promotion1 extends AppCompatActivity implements View.OnClickListener {
    VideoView promotion_video_view;
    PromotionAdapter promotionAdapter;
    UseFullPromotionAdapter promotionusefullinfoAdapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayoutManager llm_usefullinfo;
    List<CatalogResponse> promotionlist, requestservicelist, usefullinfolist;
    AppCompatTextView tv_sign_up, tv_member, tv_login, tv_todaypromotion, tv_versionname,tvcopyright;
    AppCompatImageView img_share, img_referesh, img_next, img_previous;
    RecyclerView rv_requestservice;
    RecyclerView rv_usefulinfo;
    ProgressDialog progressDialog;
    ImageView img_loginbg;
    /**
     * Holds the last catalog item with a non-empty video name, or null; each method that touches
     * the player checks it first, because the player is only given a path when such an item
     * exists.
     */
    CatalogResponse videodata=null;

    @Override
    public void onBackPressed() {
        if (videodata!=null) {

            // When the display model is 1 the first back press only sets it to 0; a press in any
            // other model closes the activity.
            if (promotion_video_view.getPlayer().getDisplayModel() == 1) {
                promotion_video_view.getPlayer().setDisplayModel(0);
            } else {
                finish();
            }
        }else {
            finish();
        }
    }

    /**
     * Stays -1 until a position is first recorded by onPause, onStop or the login click.
     */
    int stopPosition=-1;
    /**
     * Becomes true the first time a pause or stop finds the player playing; from then on later
     * pause and stop calls also call pause().
     */
    Boolean playVideo=false;

    @Override
    protected void onPause() {
        if (videodata!=null) {

            if (promotion_video_view.getPlayer().isPlaying()) {
                playVideo = true;
            }
            // The position is captured whether or not the video was playing.
            stopPosition = promotion_video_view.getPlayer().getCurrentPosition();
            if (playVideo) {
                promotion_video_view.getPlayer().pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (videodata!=null){


            // Same capture and pause as onPause, taken again when the activity is stopped.
            if (promotion_video_view.getPlayer().isPlaying()){
                playVideo=true;
            }
            stopPosition=promotion_video_view.getPlayer().getCurrentPosition();
            if (playVideo){
                promotion_video_view.getPlayer().pause();
            }}
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume so Shared helpers use this screen after returning from login,
        // sign-up or a catalog form.
        Shared.activity=this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        // Must be set before initiew, because call_getallstaff there opens a ProgressDialog built
        // on Shared.activity.
        Shared.activity = this;
        initiew();
    }
    /**
     * Index into promotionlist shown by tv_todaypromotion; the previous and next clicks keep it
     * between 0 and size - 1.
     */
    int todaypromotionpos = 0;

    private void initiew() {
        promotion_video_view = findViewById(R.id.promotion_video_view);
        img_loginbg = findViewById(R.id.img_loginbg);
        tv_versionname = findViewById(R.id.tv_versionname);
        tv_versionname.setText("Version 3.0");
        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_member = findViewById(R.id.tv_member);
        tv_login = findViewById(R.id.tv_login);
        tv_todaypromotion = findViewById(R.id.tv_todaypromotion);
        img_share = findViewById(R.id.img_share);
        img_referesh = findViewById(R.id.img_referesh);
        rv_requestservice = findViewById(R.id.rv_requestservice);
        rv_usefulinfo = findViewById(R.id.rv_usefulinfo);
        // Each RecyclerView needs its own layout manager instance; both lists scroll horizontally.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_requestservice.setLayoutManager(linearLayoutManager);
        llm_usefullinfo = new LinearLayoutManager(this);
        llm_usefullinfo.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_usefulinfo.setLayoutManager(llm_usefullinfo);
        img_previous = findViewById(R.id.img_previous);
        img_next = findViewById(R.id.img_next);
        tvcopyright = findViewById(R.id.tvcopyright);
        tvcopyright.setText(Shared.getcopyrighttext());
        tv_login.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_next.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_member.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        setUnderLine(tv_login, getResources().getString(R.string.login));
        setUnderLine(tv_sign_up, getResources().getString(R.string.sign_up));
        setUnderLine(tv_member, getResources().getString(R.string.member));
        // Starts the staff, catalog and setting chain, so the lists and video fill in
        // asynchronously after onCreate returns.
        call_getallstaff();

        // Swipes on the promotion text only show a toast naming the direction.
        tv_todaypromotion.setOnTouchListener(new OnSwipeTouchListener(Promotion1.this) {
            public void onSwipeTop() {
                Toast.makeText(Promotion1.this, "top", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeRight() {
                Toast.makeText(Promotion1.this, "right", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeLeft() {
                Toast.makeText(Promotion1.this, "left", Toast.LENGTH_SHORT).show();
            }

            public void onSwipeBottom() {
                Toast.makeText(Promotion1.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });


    }

    private void setUnderLine(AppCompatTextView textView, String mystring) {
        SpannableString content = new SpannableString(mystring);
        // The span runs from 0 to the full length, so the whole label is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    @Override
    public void onClick(View view) {
        if (view == tv_login) {
            if (videodata!=null){
                // The player is stopped rather than paused before login opens, with its position
                // kept in stopPosition.
                stopPosition=promotion_video_view.getPlayer().getCurrentPosition();
                promotion_video_view.getPlayer().stop();
            }
            call_StartLogin();
        } else if (view == img_previous) {
            // At index 0 a previous click does nothing.
            if (todaypromotionpos != 0) {
                todaypromotionpos--;
                setTodayPromotion();
            }
        } else if (view == img_next) {
            // The null check covers clicks before the first catalog load; the bound keeps the
            // index at most size - 1, for example 2 with three items.
            if (promotionlist != null && todaypromotionpos < promotionlist.size() - 1) {
                todaypromotionpos++;
                setTodayPromotion();
            }
        } else if (view == tv_sign_up) {
            call_StartSignUp();
        } else if (view == tv_member) {
            show_MemberAlert();
        } else if (view == img_share) {
            ShareAppLink();
        } else if (view == img_referesh) {
            // Refresh reloads the catalog and then the school setting, but not the staff list, so
            // Shared.BookStaffList is rebuilt from the staff already held.
            call_CatalogList();
        }
    }

    private void ShareAppLink() {
        final String mimeType = "text/plain";
        String shareappnotlogin = Shared.getshareappNotLogin();
        // Opens the system chooser with the plain-text share message taken from Shared.
        ShareCompat.IntentBuilder
                .from(this)
                .setType(mimeType)
                .setChooserTitle("Chooser title")
                .setText(shareappnotlogin)
                .startChooser();
    }

    private void show_MemberAlert() {
        final Dialog dialog = new Dialog(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close the dialog, so tv_cancel is its only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_memberbenefit);

        AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void call_StartLogin() {
        Intent intent = new Intent(this, login.class);
        startActivity(intent);
    }

    private void call_StartSignUp() {
        Intent intent = new Intent(this, ClientRegisterWithLead.class);
        startActivity(intent);
    }


    private void call_CatalogList() {
        startProDialog();
        // Fetches every catalog item; if the dialog is already open from call_getallstaff,
        // startProDialog leaves it showing instead of opening another.
        ApiClient.getskapprodclient().create(ApiInterface.class).getCatalogData("YOUR_AUTH_KEY", "api/v1/scm_catalog_item", "YOUR_SCHOOL_UNIQUE_ID").enqueue(new Callback<List<CatalogResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogResponse>> call, Response<List<CatalogResponse>> response) {
                stopProDialog();
                // Only a 200 response rebuilds the lists; any other code keeps the old lists and
                // adapters, though the school setting call below still runs.
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // keep only the active attributes of each catalog item
                        for (int i = 0; i < response.body().size(); i++) {
                            if (response.body().get(i).getAttributes().size() > 0) {
                                List<CatalogAttribute> resultarray = new ArrayList<>();
                                for (int j = 0; j < response.body().get(i).getAttributes().size(); j++) {
                                    CatalogAttribute catalogAttribute = response.body().get(i).getAttributes().get(j);
                                    // Example: an item whose attributes carry isActive 1, 0, 1
                                    // keeps two of them; items with no attributes are left as
                                    // received.
                                    if (catalogAttribute.getIsActive() == 1)
                                        resultarray.add(response.body().get(i).getAttributes().get(j));
                                }
                                response.body().get(i).setAttributes(resultarray);
                            }
                        }
                    }
                    SetData(response.body());
                }
                // Runs after every response whatever its code; onFailure skips it, so
                // Shared.BookStaffList then keeps whatever it held before.
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogResponse>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Only items whose video name is exactly "" enter a list: active ones go to requestservicelist
     * and inactive ones to usefullinfolist. Example: A (active, ""), B (inactive, ""), C (active,
     * "promo.mp4"), D (active, null) puts A in the request list, B in the useful-info list, makes
     * C the video item and leaves D out of all three.
     */
    private void SetData(List<CatalogResponse> body) {
        Calendar.getInstance().getTime();
        requestservicelist = new ArrayList<>();
        usefullinfolist = new ArrayList<>();
        promotionlist = new ArrayList<>();
        for (int i = 0; i < body.size(); i++) {

            if (body.get(i).getVideoName() == null || body.get(i).getVideoName().equals("")) {

            } else {
                // When several items carry a video name the last in response order wins; videodata
                // is not cleared here, so a reload with no video item keeps the earlier one.
                videodata = new CatalogResponse();
                videodata = body.get(i);
            }
            if (body.get(i).getIsActive() == 1) {

                if ("".equals(body.get(i).getVideoName())) {
                    requestservicelist.add(body.get(i));

                }

            } else {
                if ("".equals(body.get(i).getVideoName())) {
                    usefullinfolist.add(body.get(i));
                }
            }
        }
        promotionAdapter = new PromotionAdapter(this, requestservicelist, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
                // An item left with no active attributes after the filter in call_CatalogList
                // shows a toast instead of opening the form.
                if (requestservicelist.get(position).getAttributes().size()>0){
                    if(requestservicelist.size()>0){
                        String promotionText = getPromotionText(requestservicelist, position);
                        // The chosen item reaches LoginCataLogForm through
                        // Shared.selectcatalogResponse; only the promotion text travels as an
                        // intent extra.
                        Shared.selectcatalogResponse=requestservicelist.get(position);

                        Intent intent = new Intent(Promotion1.this, LoginCataLogForm.class);
                        intent.putExtra("promotiontext", promotionText);
                        startActivity(intent);
                    }else {
                        Toast.makeText(getApplicationContext(),"attributes not available.",Toast.LENGTH_LONG).show();

                    }
                }else {
                    Toast.makeText(getApplicationContext(),"attributes not available.",Toast.LENGTH_LONG).show();

                }
            }
        });
        rv_requestservice.setAdapter(promotionAdapter);

        promotionusefullinfoAdapter = new UseFullPromotionAdapter(this, usefullinfolist, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
                Shared.selectcatalogResponse = new CatalogResponse();
                String promotionText = getPromotionText(usefullinfolist, position);
                Shared.selectcatalogResponse = usefullinfolist.get(position);

                Intent intent = new Intent(Promotion1.this, CataLogFormView.class);
                // Useful-info items open CataLogFormView with showbutton set to "0", while request
                // items open LoginCataLogForm.
                intent.putExtra("showbutton", "0");
                intent.putExtra("promotiontext", promotionText);
                startActivity(intent);
            }
        });
        rv_usefulinfo.setAdapter(promotionusefullinfoAdapter);

        // The today-promotion arrows and text are refreshed after the adapters are set, then
        // either the video or the background image is shown.
        setTodayPromotion();

        setVideoData();
    }

    private void setVideoData() {
        // Afterwards exactly one of promotion_video_view and img_loginbg is visible.
        if (videodata!=null){
            String videoname = videodata.getVideoName();
            PlayAttahmentVideo(videoname);
            img_loginbg.setVisibility(View.GONE);
            promotion_video_view.setVisibility(View.VISIBLE);
        }else {
            promotion_video_view.setVisibility(View.GONE);
            img_loginbg.setVisibility(View.VISIBLE);
        }


    }

    private void PlayAttahmentVideo(String videoname) {
        // The catalog's file name is appended to a fixed base path; the same URL goes to the
        // player and to Glide for the cover view.
        String url = "http://files.example/files/scm_pictures/" + videoname;
        // Passing false keeps full-screen playback from switching to portrait.
        promotion_video_view.getVideoInfo().setPortraitWhenFullScreen(false);
        promotion_video_view.setVideoPath(url);
        Glide.with(promotion_video_view.getContext())
                .load(url)
                .into(promotion_video_view.getCoverView());


    }


    private void setTodayPromotion() {
        if (promotionlist != null) {
            // With zero or one item both arrows are dimmed to 0.4 alpha.
            if (promotionlist.size() == 1 || promotionlist.size() == 0) {
                img_next.setAlpha(0.4f);
                img_previous.setAlpha(0.4f);
            } else {
                // With three items, index 0 dims previous and lights next, index 2 does the
                // reverse, and index 1 leaves both alphas as they were.
                if (todaypromotionpos == 0) {
                    img_previous.setAlpha(0.4f);
                    img_next.setAlpha(1f);
                } else if (todaypromotionpos == promotionlist.size() - 1) {
                    img_previous.setAlpha(1f);
                    img_next.setAlpha(0.4f);
                }
            }
            // The size check avoids calling get on an empty list; otherwise the current item's
            // name is shown.
            if (promotionlist.size() > 0)
                tv_todaypromotion.setText(promotionlist.get(todaypromotionpos).getName().toString());
        }
    }

    /**
     * Builds the dialog once on Shared.activity and reuses it; a start while it is showing does
     * nothing, so chained calls never stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing when no dialog was built or it is already hidden, so every callback may
        // call it.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the item's promotion text, or "" when it is null or empty, so the intent extra is
     * never null.
     */
    private String getPromotionText(List<CatalogResponse> body, int i) {
        String promotion_text = "";

        if (body.get(i).getPromotion_text() != null && !body.get(i).getPromotion_text().equalsIgnoreCase("")) {
            promotion_text = body.get(i).getPromotion_text();
        } else
            promotion_text = "";
        return promotion_text;
    }

    private void call_SkapSchoolSetting() {
        // Fetches the school setting whose first entry holds a comma-separated list of role ids to
        // leave out of booking.
        ApiClient.getskapprodclient().create(ApiInterface.class).skap_school_setting("YOUR_AUTH_KEY", "api/v1/skap_school_setting", "YOUR_SCHOOL_UNIQUE_ID").enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // The list is replaced before any check, so a non-200 response leaves
                // Shared.BookStaffList empty.
                Shared.BookStaffList = new ArrayList<>();
                if (response.code() == 200) {
                    if (response.body().size() > 0) {
                        String settingvalue = response.body().get(0).getSettingValue();
                        // A null value, an empty value and an empty response list all fall through
                        // to copying every staff member.
                        if (settingvalue != null) {
                            if (!settingvalue.equalsIgnoreCase("")) {
                                // staff whose role id is listed in the setting are left out of the booking list
                                String selectedstaff[] = settingvalue.split(",");
                                // Example: setting "3,5" drops staff whose role id is 3 or 5 and
                                // keeps the rest; parts are not trimmed, so "3, 5" yields " 5",
                                // which does not match role id "5".
                                for (int i = 0; i < Shared.appstaffdetails.size(); i++) {
                                    Boolean result = false;
                                    for (int j = 0; j < selectedstaff.length; j++) {
                                        // The match ignores case, and result stays true once any
                                        // listed part matches.
                                        if (selectedstaff[j].toString().equalsIgnoreCase(Shared.appstaffdetails.get(i).getRoleId())) {
                                            result = true;
                                        }
                                    }

                                    if (result == false) {
                                        Shared.BookStaffList.add(Shared.appstaffdetails.get(i));
                                    }


                                }
                            } else {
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
                // Like onResponse, this starts a fresh Shared.BookStaffList before adding staff.
                Shared.BookStaffList = new ArrayList<>();
                Shared.BookStaffList.addAll(Shared.appstaffdetails);
            }
        });

    }

    private void call_getallstaff() {
        // Reset before the request so that a failed staff call leaves an empty list for the
        // setting filter instead of older data.
        Shared.appstaffdetails = new ArrayList<>();
        startProDialog();
        ApiClient.getClientOld().create(ApiInterface.class).getallstaff("YOUR_SCHOOL_UNIQUE_ID").enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                // On 200 the dialog stays open, because call_CatalogList reuses it and closes it
                // when the catalog arrives.
                if (response.code() == 200) {
                    Shared.appstaffdetails = response.body();
                } else {
                    stopProDialog();
                }
                call_CatalogList();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Only I/O failures such as a lost connection show the toast; every failure still
                // closes the dialog and goes on to the catalog.
                if (t instanceof IOException) {
                    Toast.makeText(Promotion1.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                call_CatalogList();
            }
        });

    }

}
