/*
 * Shows the start screen a visitor sees before logging in: a promotional video or a background
 * image, two lists of catalog menu items, and links to log in, sign up, view member benefits and
 * share the app. On creation it chains three network calls: the staff list, then the catalog menu,
 * then a school setting. Each call is started from the callback of the one before it, so the
 * shared staff list is filled before the setting filters it into the bookable staff list. Catalog
 * data is split into one video item and two adapters, whose item clicks store the chosen item in
 * Shared and open a detail screen. The lifecycle methods save and restore the video position while
 * a video item exists.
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
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.CatalogMenuWithImageAdapter;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterWithLead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.VideoView;

public class Promotion extends AppCompatActivity implements View.OnClickListener {
/**
 * Player view that shows the catalog video; it is made visible only when the catalog holds an item
 * with a video name.
 */
VideoView promotion_video_view;
/**
 * Background image shown instead of the player when the catalog has no video item.
 */
ImageView img_loginbg;
AppCompatTextView tv_versionname,tvcopyright,tv_sign_up,tv_member,tv_login,tv_todaypromotion,tv_some_useful_information;
AppCompatImageView img_share,img_referesh,img_previous,img_next;
RecyclerView rv_requestservice,rv_usefulinfo;
/**
 * Active catalog items without a video, filled by SetData and shown in rv_requestservice.
 */
List<CatalogMenuListResponse> requestservicelist;
    /**
     * Inactive catalog items without a video, filled by SetData and shown in rv_usefulinfo.
     */
    List<CatalogMenuListResponse> usefullinfolist;
    /**
     * SetData resets this list to empty; setTodayPromotion and the next button read its size.
     */
    List<CatalogResponse> promotionlist;
CatalogMenuWithImageAdapter promotionAdapter,promotionusefullinfoAdapter;
LinearLayoutManager linearLayoutManager,llm_usefullinfo;
/**
 * The catalog item whose video is playing; while it is null, the back, pause, stop and login paths
 * skip every player call.
 */
CatalogMenuListResponse videodata=null;
    /**
     * Index into promotionlist of the promotion whose name is shown; the previous and next buttons
     * keep it between 0 and size minus 1.
     */
    int todaypromotionpos=0;
    ProgressDialog progressDialog;
    /**
     * Set once the player is found playing in onPause or onStop; onResume uses it to choose
     * between pausing and starting after the seek.
     */
    Boolean playVideo = false;
    int stopPosition=-1; // -1 means no saved playback position

    @Override
    public void onBackPressed() {
        // Back first leaves full screen if the video is in it, so a second press is needed to
        // close the screen.
        if (videodata != null) {
            // display model 1 is full screen, 0 is normal
            if(promotion_video_view.getPlayer().getDisplayModel()==1) {
                promotion_video_view.getPlayer().setDisplayModel(0);
            }
            else
            {
                finish();
            }
        }else {
            finish();
        }
    }

    @Override
    protected void onPause() {

        if (videodata != null) {
            if(promotion_video_view.getPlayer().isPlaying()) {
                playVideo = true;
            }
            // The position is saved even when the player is not playing, so onResume can seek back
            // to it.
            stopPosition = promotion_video_view.getPlayer().getCurrentPosition();
            if (playVideo) {
                promotion_video_view.getPlayer().pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Same save-and-pause steps as onPause, since the screen can be stopped without a matching
        // resume in between.
        if (videodata != null) {
            if(promotion_video_view.getPlayer().isPlaying()) {
                playVideo = true;
            }
            stopPosition = promotion_video_view.getPlayer().getCurrentPosition();
            if(playVideo) {
                promotion_video_view.getPlayer().pause();
            }
        }
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Restores this screen as the shared activity, because startProDialog builds its dialog
        // from Shared.activity.
        Shared.activity=this;
        if (playVideo) {
                // With the flag set and a position saved, e.g. 42000, the player seeks to 42000
                // and stays paused.
                if (stopPosition != -1) {
                    promotion_video_view.getPlayer().seekTo(stopPosition);
                    promotion_video_view.getPlayer().pause();

                }

        } else {
                // Without the flag, a saved position seeks and starts playback; the value -1 means
                // nothing was saved, so nothing happens.
                if (stopPosition != -1) {
                    promotion_video_view.getPlayer().seekTo(stopPosition);
                    promotion_video_view.getPlayer().start();
                }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        // Must be set before initiew, because call_getallstaff there opens the progress dialog
        // with Shared.activity as its context.
        Shared.activity=this;
        initiew();


    }

    /**
     * Binds every view, sets up the two vertical lists, wires the clicks and starts the staff
     * request, which in turn starts the catalog load.
     */
    private void initiew() {
        promotion_video_view=findViewById(R.id.promotion_video_view);
        img_loginbg=findViewById(R.id.img_loginbg);
        tv_versionname=findViewById(R.id.tv_versionname);
        tv_versionname.setText("Version 3.0");
        tv_sign_up=findViewById(R.id.tv_sign_up);
        tv_member=findViewById(R.id.tv_member);
        tv_login=findViewById(R.id.tv_login);
        tv_todaypromotion=findViewById(R.id.tv_todaypromotion);
        img_share=findViewById(R.id.img_share);
        img_referesh=findViewById(R.id.img_referesh);
        rv_requestservice=findViewById(R.id.rv_requestservice);
        rv_usefulinfo=findViewById(R.id.rv_usefulinfo);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_requestservice.setLayoutManager(linearLayoutManager);
        llm_usefullinfo = new LinearLayoutManager(this);
        llm_usefullinfo.setOrientation(RecyclerView.VERTICAL);
        rv_usefulinfo.setLayoutManager(llm_usefullinfo);
        img_previous=findViewById(R.id.img_previous);
        img_next=findViewById(R.id.img_next);
        tvcopyright = (AppCompatTextView) findViewById(R.id.tvcopyright);
        tvcopyright.setText(Shared.getcopyrighttext());

        tv_login.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_next.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_member.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        setUnderLine(tv_login,getResources().getString(R.string.login));
        setUnderLine(tv_sign_up,getResources().getString(R.string.sign_up));
        setUnderLine(tv_member,getResources().getString(R.string.member));
        // Starts the request chain; both list adapters are only set once the catalog response
        // arrives.
        call_getallstaff();
        // Each swipe on the promotion title shows a short toast naming its direction.
        tv_todaypromotion.setOnTouchListener(new OnSwipeTouchListener(Promotion.this) {
            @Override
            public void onSwipeTop() {
                Toast.makeText(Promotion.this, "top", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSwipeRight() {
                Toast.makeText(Promotion.this, "right", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSwipeLeft() {
                Toast.makeText(Promotion.this, "left", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSwipeBottom() {
                Toast.makeText(Promotion.this, "bottom", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Underlines the whole string by placing one UnderlineSpan from 0 to its length, then shows it
     * in the given view.
     */
    private void setUnderLine(AppCompatTextView textView, String str){
        SpannableString content = new SpannableString(str);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    @Override
    public void onClick(View view) {

        // Views are matched by reference against the bound fields; a view not listed here does
        // nothing.
        if (view == tv_login)
        {
            // The position is saved and the player stopped before the login screen opens.
            if (videodata != null) {
                stopPosition = promotion_video_view.getPlayer().getCurrentPosition();
                promotion_video_view.getPlayer().stop();
            }
            call_StartLogin();
        }else if (view == img_previous)
            {
               // At index 0 the previous button does nothing, so the index never goes below zero.
               if(todaypromotionpos!=0)
               {
                todaypromotionpos--;
                setTodayPromotion();
               }
        }
        else if (view == img_next) {
            // Moves only while a later item exists, e.g. with 3 promotions the index can go 0, 1,
            // 2 and then stops.
            if(promotionlist!=null && todaypromotionpos<promotionlist.size()-1)
            {
                todaypromotionpos++;
                setTodayPromotion();
            }
        }
        else if (view == tv_sign_up) {
            call_StartSignUp();
        }
        else if (view == tv_member) {
            show_MemberAlert();
        }
        else if (view == img_share) {
            ShareAppLink();
        }
        else if (view == img_referesh) {
            // Refresh reloads the catalog, which also runs the school setting request again and
            // rebuilds the bookable staff list.
            call_CatalogList();
      }
    }

    private void ShareAppLink() {
        String mimeType = "text/plain";
        String title = "Chooser title";
        // The shared text comes from Shared and is handed to the system share chooser as plain
        // text.
        String textToSend= Shared.getshareappNotLogin();
        ShareCompat.IntentBuilder.from(this)
                .setType(mimeType)
                .setChooserTitle(title)
                .setText(textToSend)
                .startChooser();
    }

    /**
     * Opens a borderless, untitled dialog with the member benefits layout; it can only be closed
     * through its cancel text.
     */
    private void show_MemberAlert() {
        final Dialog dialog = new Dialog(Promotion.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back and outside taps do not close it; tv_cancel is the only way out.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_memberbenefit);
        final AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             dialog.cancel();


                                         }
                                     }
        );

        dialog.show();

    }

    private void call_StartLogin() {
        Intent intent=new Intent(Promotion.this, login.class) ;
        startActivity(intent);
    }
    private void call_StartSignUp() {
        Intent intent=new Intent(Promotion.this, ClientRegisterWithLead.class) ;
        startActivity(intent);
    }
    /**
     * Loads the catalog menu, keeps only the active attributes, builds the lists and then asks for
     * the school setting.
     */
    private void call_CatalogList() {
        startProDialog();
        Call<List<CatalogMenuListResponse>> call = ApiClient.getskapprodclient().create(ApiInterface.class).getCatalogMenuWithContent(
                "YOUR_API_TOKEN",
                "api/v1/scm_catalog_item",
                "YOUR_CLIENT_ID"
        );
        call.enqueue(new Callback<List<CatalogMenuListResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogMenuListResponse>> call, Response<List<CatalogMenuListResponse>> response) {
                stopProDialog();
                // For any response code other than 200, SetData is skipped, but the setting
                // request below still runs.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        // keep only the active attributes of each menu item
                        for (int i = 0; i < response.body().size(); i++) {
                            // Items with no attributes are left as they are; the rest get a new
                            // list, e.g. attributes with active flags 1, 0, 1 keep two.
                            if (response.body().get(i).getAttributes().size() > 0) {
                                List<CatalogAttribute> att = new ArrayList<>();
                                for (int j = 0; j < response.body().get(i).getAttributes().size(); j++) {
                                    if (response.body().get(i).getAttributes().get(j).getIsActive() == 1) {
                                        att.add(response.body().get(i).getAttributes().get(j));
                                    }
                                }
                                response.body().get(i).setAttributes(att);
                            }
                        }


                    }
                    SetData(response.body());


                }
                // Runs after every response, so the bookable staff list is rebuilt even when the
                // catalog was not updated.
                call_SkapSchoolSetting();


            }
            @Override
            public void onFailure(Call<List<CatalogMenuListResponse>> call, Throwable t) {
                // On failure only the dialog closes; neither the lists nor the bookable staff list
                // are rebuilt.
                stopProDialog();



            }
        });

    }

    /**
     * Items named Registration, in any case, are skipped. Any other item with a non-empty video
     * name becomes videodata, so the last such item wins. Items with an empty video name go to the
     * first list when active and to the second when inactive. An item whose video name is null
     * goes to neither, since "".equals(null) is false.
     */
    private void SetData(List<CatalogMenuListResponse> body) {
        requestservicelist=new ArrayList<>();
        usefullinfolist=new ArrayList<>();
        promotionlist=new ArrayList<>();
        for(int i=0;i<body.size();i++)
        {
            if(!body.get(i).getName().equalsIgnoreCase("Registration")) {
                if (body.get(i).getVideoName() != null && !body.get(i).getVideoName().equals("")) {
                    videodata = new CatalogMenuListResponse();
                    videodata = body.get(i);
                }
                if (body.get(i).getIsActive() == 1) {
                    if ("".equals(body.get(i).getVideoName()))
                        requestservicelist.add(body.get(i));

                } else {
                    if ("".equals(body.get(i).getVideoName()))
                        usefullinfolist.add(body.get(i));
                }
            }
        }
        // The click handler reads the item from the same list given to the adapter, so positions
        // line up.
        promotionAdapter=new CatalogMenuWithImageAdapter(Promotion.this, requestservicelist, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selected item is passed through Shared, and the detail screen reads it from
                // there; it must be set before the screen opens.
                Shared.SeleteCatalogMenuListItem=requestservicelist.get(position);
                Open_CatalogContent_Screen();
            }
        });
        rv_requestservice.setAdapter(promotionAdapter);
        promotionusefullinfoAdapter=new CatalogMenuWithImageAdapter(Promotion.this, usefullinfolist, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
                Shared.SeleteCatalogMenuListItem=usefullinfolist.get(position);
                Open_CatalogContent_Screen();
            }
        });
        rv_usefulinfo.setAdapter(promotionusefullinfoAdapter);

        // Runs after the lists are built, so the player or background image follows the videodata
        // found above.
        setVideoData();
    }

    private void Open_CatalogContent_Screen() {
        // The userlogin flag decides which detail screen opens for the same selected item.
        if(Shared.getBoolean("userlogin")) {
            Intent intent = new Intent(Promotion.this, LoginCatalogMenuContentDetails.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(Promotion.this, CatalogMenuContentDetails.class);
            startActivity(intent);
        }

    }

    /**
     * Shows exactly one of the two views: the player with the video loaded, or the background
     * image.
     */
    private void setVideoData() {
        if(videodata!=null)
        {
            PlayAttahmentVideo(videodata.getVideoName());
            img_loginbg.setVisibility(View.GONE);
            promotion_video_view.setVisibility(View.VISIBLE);
        }else {
            promotion_video_view.setVisibility(View.GONE);
            img_loginbg.setVisibility(View.VISIBLE);
         }
    }

    private void PlayAttahmentVideo(String videoName) {
        // The same path is given to the player and to Glide, which loads a frame from it into the
        // cover view shown before playback.
        String videopath="http://media.example/files/scm_pictures/"+videoName;
        // Turns off the portrait setting for full-screen play before the path is set.
        promotion_video_view.getVideoInfo().setPortraitWhenFullScreen(false);
        promotion_video_view.setVideoPath(videopath);
        Glide.with(promotion_video_view.getContext())
                .load(videopath)
                .into(promotion_video_view.getCoverView());

    }

    /**
     * Arrows are dimmed at 0.4 and shown fully at 1.0. With one or no promotion, both are dimmed.
     * With 3, index 0 dims previous and index 2 dims next; index 1 leaves the alphas as they were.
     */
    private void setTodayPromotion() {
        if(promotionlist!=null) {
            if (promotionlist.size() == 1 || promotionlist.size() == 0) {
                img_next.setAlpha(0.4f);
                img_previous.setAlpha(0.4f);
            } else {
                if (todaypromotionpos == 0) {
                    img_previous.setAlpha(0.4f);
                    img_next.setAlpha(1.0f);
                } else if (todaypromotionpos == promotionlist.size() - 1) {
                    img_previous.setAlpha(1.0f);
                    img_next.setAlpha(0.4f);
                }
            }
            // The name is read only when the list is not empty, so an empty list leaves the title
            // unchanged.
            if(promotionlist.size()>0) {
                tv_todaypromotion.setText(promotionlist.get(todaypromotionpos).getName().toString());
            }
        }
    }
    /**
     * Reuses one dialog per screen: it is built on first use and shown again later only if it is
     * hidden, so repeated calls never stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else

        {
            // The context is Shared.activity, so this screen must have set it before the first
            // call.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Returns the promotion text at pos, or the empty string when it is null or empty; pos must be
     * a valid index into the list.
     */
    private String getPromotionText(List<CatalogResponse> list,int pos)
    {
        if(list.get(pos).getPromotion_text()!=null && !list.get(pos).getPromotion_text().equalsIgnoreCase(""))
        {
            return list.get(pos).getPromotion_text();
        }
        else {
            return "";
        }

    }
    /**
     * Builds Shared.BookStaffList from Shared.appstaffdetails, dropping staff whose role id
     * appears in the first setting value.
     */
    private void call_SkapSchoolSetting() {
        Call<List<SkapSchoolSetting>> call = ApiClient.getskapprodclient().create(ApiInterface.class).skap_school_setting(
                "YOUR_API_TOKEN",
                "api/v1/skap_school_setting","YOUR_CLIENT_ID"
        );
        call.enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // Cleared on every response, so on a non-200 code the bookable staff list stays
                // empty.
                Shared.BookStaffList=new ArrayList<>();
                if (response.code() == 200) {
                    if(response.body().size()>0)
                    {
                        // the setting holds comma-separated role ids to exclude from booking
                        String val=response.body().get(0).getSettingValue();
                        if(val!=null) {
                            if(!val.equalsIgnoreCase("")) {
                                // Pieces are compared as split and only ignoring case, e.g. the
                                // value 3,5 with staff roles 3 and 4 keeps only the role 4 staff.
                                String[] array = val.split(",");
                                for (int i = 0; i < Shared.appstaffdetails.size(); i++) {
                                    Boolean exists = false;
                                    for (int j = 0; j < array.length; j++) {
                                        if (array[j].toString().equalsIgnoreCase(Shared.appstaffdetails.get(i).getRoleId())) {
                                            exists = true;
                                        }
                                    }
                                    if (!exists) {
                                        Shared.BookStaffList.add(Shared.appstaffdetails.get(i));
                                    }

                                }
                            }
                            else
                            {
                                // An empty setting value excludes no one, so every staff member is
                                // bookable.
                                Shared.BookStaffList.addAll(Shared.appstaffdetails);
                            }

                        }
                        else
                        {
                            Shared.BookStaffList.addAll(Shared.appstaffdetails);
                        }

                    }
                    else
                    {
                        // With no setting rows returned, all staff are bookable.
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

    /**
     * Empties the shared staff list, fetches it, and then loads the catalog whether or not the
     * fetch worked.
     */
    private void call_getallstaff() {
        // Reset first, so that after a failed fetch the setting step builds from an empty list.
        Shared.appstaffdetails =new ArrayList<>();
        startProDialog();
        Call<List<staffdetails>> call = ApiClient.getClientOld().create(ApiInterface.class).getallstaff(
                "YOUR_CLIENT_ID"
        );
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {

                if (response.code() == 200) {
                    // The dialog stays open here, and call_CatalogList reuses it and closes it
                    // when the catalog answers.
                    Shared.appstaffdetails = response.body();
                } else {
                    // On an error code the dialog is closed, and call_CatalogList below opens it
                    // again for the catalog request.
                    stopProDialog();

                }
                call_CatalogList();
            }
            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {

                // Only I/O failures, such as no network, show the connection toast; other failures
                // just close the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(Promotion.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                call_CatalogList();


            }
        });


    }

}
