/*
 * Shows a promotion screen that loads staff, then catalog menu items, then a school setting, and
 * fills two lists from the results. The calls form a chain: initview starts call_getallstaff,
 * whose callback always runs call_CatalogList, whose response handler sorts items through SetData
 * and then runs call_SkapSchoolSetting. That last call rebuilds Shared.BookStaffList from
 * Shared.appstaffdetails, so the staff request must finish before it. State is shared through
 * static fields on Shared (staff lists, the selected menu item, the activity used for the progress
 * dialog). One progress dialog stays on screen across the chained requests.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.valralix.decorgroup.gravitywealth.ui.promotion.CatalogMenuContentDetails;
import com.valralix.decorgroup.gravitywealth.ui.promotion.LoginCatalogMenuContentDetails;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.CatalogMenuWithImageAdapter;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterWithLead;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * The host activity must be a ClientHomeScreenOLD, because onCreateView casts getActivity() to it
 * to register a refresh callback.
 */
public class frg_Promotion extends Fragment implements View.OnClickListener {
    View mainview;

    AppCompatTextView tv_login, tv_versionname, tv_sign_up, tv_member, tv_todaypromotion, tvcopyright,tv_some_useful_information;
    AppCompatImageView img_share,img_referesh;

    RecyclerView rv_usefulinfo, rv_requestservice;
    AppCompatImageView img_previous, img_next;
    ImageView img_loginbg;

    /**
     * Both adapters are rebuilt on every successful catalog load, and neither is created before
     * the first one.
     */
    CatalogMenuWithImageAdapter promotionAdapter, promotionusefullinfoAdapter;
    LinearLayoutManager linearLayoutManager, llm_usefullinfo;
    /**
     * These lists are replaced with new instances in SetData on each catalog load, so item clicks
     * always index into the list the current adapter was built from.
     */
    List<CatalogMenuListResponse> usefullinfolist, requestservicelist;
    List<CatalogResponse> promotionlist;
    ProgressDialog progressDialog;

    /**
     * Holds the last non-Registration menu item whose video name is non-empty, and stays null
     * until a catalog load finds one.
     */
    CatalogMenuListResponse videodata = null;
    VideoView promotion_video_view;
    /**
     * Index into promotionlist, kept between 0 and promotionlist.size() - 1 by the previous and
     * next buttons.
     */
    int todaypromotionpos = 0;
    Boolean playVideo = false;
    /**
     * Player position saved when the user leaves for login, with -1 meaning nothing has been saved
     * yet.
     */
    int stopPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainview = inflater.inflate(R.layout.activity_frg_promotion, container, false);
        initview();
        ((ClientHomeScreenOLD) getActivity()).refereshdata(new refereshdata() {
            @Override
            public void refereshleadata() {

            }

            @Override
            public void refereshalldata() {
                call_CatalogList();
            }

            @Override
            public void favdata() {

            }

            @Override
            public void SortBy(String sortby) {

            }
        });
        // The layout is inflated without attaching to the container because the fragment system
        // adds the returned view itself.
        return mainview;

    }

    private void initview() {
        promotion_video_view = (VideoView) mainview.findViewById(R.id.promotion_video_view);
        img_loginbg = (ImageView) mainview.findViewById(R.id.img_loginbg);
        tv_versionname = (AppCompatTextView) mainview.findViewById(R.id.tv_versionname);
        tv_versionname.setText("Version 3.0");
        tv_some_useful_information = (AppCompatTextView) mainview.findViewById(R.id.tv_some_useful_information);
        tv_sign_up = (AppCompatTextView) mainview.findViewById(R.id.tv_sign_up);
        tv_member = (AppCompatTextView) mainview.findViewById(R.id.tv_member);
        tv_login = (AppCompatTextView) mainview.findViewById(R.id.tv_login);
        tv_todaypromotion = (AppCompatTextView) mainview.findViewById(R.id.tv_todaypromotion);

        img_share = (AppCompatImageView) mainview.findViewById(R.id.img_share);
        img_referesh = (AppCompatImageView) mainview.findViewById(R.id.img_referesh);

        rv_requestservice = (RecyclerView) mainview.findViewById(R.id.rv_requestservice);
        rv_usefulinfo = (RecyclerView) mainview.findViewById(R.id.rv_usefulinfo);
        // Each RecyclerView gets its own LinearLayoutManager because a layout manager can be
        // attached to only one RecyclerView at a time.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_requestservice.setLayoutManager(linearLayoutManager);
        llm_usefullinfo = new LinearLayoutManager(getActivity());
        llm_usefullinfo.setOrientation(LinearLayoutManager.VERTICAL);
        rv_usefulinfo.setLayoutManager(llm_usefullinfo);

        img_previous = (AppCompatImageView) mainview.findViewById(R.id.img_previous);
        img_next = (AppCompatImageView) mainview.findViewById(R.id.img_next);
        tvcopyright = (AppCompatTextView) mainview.findViewById(R.id.tvcopyright);
        tvcopyright.setText(Shared.getcopyrighttext());
        tv_login.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_next.setOnClickListener(this);
        tv_sign_up.setOnClickListener(this);
        tv_member.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_referesh.setOnClickListener(this);

        // Starts the staff, catalog and setting request chain each time the view is created.
        call_getallstaff();
        // The swipe handler only shows a toast naming the swipe direction and does not change
        // todaypromotionpos.
        tv_todaypromotion.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
                Toast.makeText(getActivity(), "top", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeRight() {
                Toast.makeText(getActivity(), "right", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeLeft() {
                Toast.makeText(getActivity(), "left", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSwipeBottom() {
                Toast.makeText(getActivity(), "bottom", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Underlines the whole string by spanning from 0 to its length, then sets the spanned text on
     * the given view.
     */
    private void setUnderLine(AppCompatTextView textview, String strValue) {
        SpannableString content = new SpannableString(strValue);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textview.setText(content);
    }

    @Override
    public void onClick(View v) {
        // When a promo video item was found, the player position is saved and playback stopped
        // before the login screen is opened.
        if (v == tv_login) {
            if (videodata != null) {
                stopPosition = promotion_video_view.getPlayer().getCurrentPosition();
                promotion_video_view.getPlayer().stop();
            }
            call_StartLogin();
        } else if (v == img_previous) {
            // Previous does nothing at index 0, so the index never goes negative.
            if (todaypromotionpos != 0) {
                todaypromotionpos--;
            }
        } else if (v == img_next) {
            // Next does nothing when the list is null or the index is already at the last element;
            // for a list of 3, the index stops at 2.
            if (promotionlist != null && todaypromotionpos < promotionlist.size() - 1) {
                todaypromotionpos++;
            }
        } else if (v == tv_sign_up) {
            call_StartSignUp();
        } else if (v == tv_member) {
            show_MemberAlert();
        } else if (v == img_share) {
            ShareAppLink();
        } else if (v == img_referesh) {
            call_CatalogList();
        }
    }

    /**
     * Opens the system share chooser with the plain-text message from
     * Shared.getshareappNotLogin().
     */
    private void ShareAppLink() {
        String text = Shared.getshareappNotLogin();
        ShareCompat.IntentBuilder
                .from(getActivity())
                .setType("text/plain")
                .setChooserTitle("Chooser title")
                .setText(text)
                .startChooser();
    }

    /**
     * Shows the member-benefit dialog with no title and a transparent background; it cannot be
     * dismissed by back or an outside tap, only by its cancel view.
     */
    private void show_MemberAlert() {
        final Dialog dialog = new Dialog(getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_memberbenefit);


        AppCompatTextView tv_cancel = (AppCompatTextView) dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void call_StartLogin() {
        startActivity(new Intent(getActivity(), login.class));
    }

    private void call_StartSignUp() {
        startActivity(new Intent(getActivity(), ClientRegisterWithLead.class));
    }

    /**
     * Shows the progress dialog, requests the catalog menu with its content, filters attributes
     * and hands the list to SetData. After any HTTP response it moves on to the school setting
     * request; on a network failure it only closes the dialog, so BookStaffList is not rebuilt on
     * that path.
     */
    private void call_CatalogList() {
        startProDialog();

        ApiClient
                .getskapprodclient().create(ApiInterface.class).getCatalogMenuWithContent("YOUR_API_KEY", "api/v1/scm_catalog_item", "YOUR_BRAND_ID").enqueue(new Callback<List<CatalogMenuListResponse>>() {

            @Override
            public void onResponse(Call<List<CatalogMenuListResponse>> call, Response<List<CatalogMenuListResponse>> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        // Keep only the active attributes of each menu item
                        for (int i = 0; i < response.body().size(); i++) {
                            // Items with an empty attribute list are left unchanged; for the
                            // others, the list is replaced by a copy holding only entries with
                            // isActive 1, so isActive values 1, 0, 1 leave two attributes.
                            if (response.body().get(i).getAttributes().size() > 0) {
                                List<CatalogAttribute> lstAttribute = new ArrayList<>();

                                for (int k = 0; k < response.body().get(i).getAttributes().size(); k++) {
                                    if (response.body().get(i).getAttributes().get(k).getIsActive() == 1) {
                                        lstAttribute.add(response.body().get(i).getAttributes().get(k));
                                    }
                                }

                                response.body().get(i).setAttributes(lstAttribute);
                            }
                        }
                    }
                    // SetData runs for any 200 response, after the attribute filtering above.
                    SetData(response.body());
                }
                // The setting request runs for every response code, not only 200.
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogMenuListResponse>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Sorts menu items into request-service and useful-info lists, skipping items named
     * Registration in any letter case. Active items (isActive 1) with a video name exactly equal
     * to "" go to request service, and inactive ones with "" go to useful info. Items with a null
     * or non-empty video name go to neither list. For example, A active with "", B inactive with
     * "", C active with "promo.mp4" give request [A], useful [B] and videodata C.
     */
    private void SetData(List<CatalogMenuListResponse> menuData) {
        requestservicelist = new ArrayList<>();
        usefullinfolist = new ArrayList<>();
        promotionlist = new ArrayList<>();
        for (int i = 0; i < menuData.size(); i++) {
            if (!menuData.get(i).getName().equalsIgnoreCase("Registration")) {
                // If several items carry a video name, the one latest in the list wins, because
                // each match overwrites videodata.
                if (menuData.get(i).getVideoName() != null && !menuData.get(i).getVideoName().equals("")) {
                    videodata = new CatalogMenuListResponse();
                    videodata = menuData.get(i);
                }
                if (menuData.get(i).getIsActive() == 1) {
                    if ("".equals(menuData.get(i).getVideoName())) {
                        requestservicelist.add(menuData.get(i));
                    }
                } else {
                    if ("".equals(menuData.get(i).getVideoName())) {
                        usefullinfolist.add(menuData.get(i));
                    }
                }
            }
        }

        promotionAdapter = new CatalogMenuWithImageAdapter(getActivity(), requestservicelist,
                new customitemclicklistener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // The selected item is passed to the next screen through the static Shared
                        // field rather than intent extras, so it must be set before the screen
                        // opens.
                        Shared.SeleteCatalogMenuListItem = requestservicelist.get(position);
                        Open_CatalogContent_Screen();
                    }
                });
        rv_requestservice.setAdapter(promotionAdapter);

        promotionusefullinfoAdapter = new CatalogMenuWithImageAdapter(getActivity(), usefullinfolist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                Shared.SeleteCatalogMenuListItem = usefullinfolist.get(position);
                Open_CatalogContent_Screen();
            }
        });
        rv_usefulinfo.setAdapter(promotionusefullinfoAdapter);

        // The useful-info heading is shown only when at least one item landed in that list.
        if (usefullinfolist.size() > 0) {
            tv_some_useful_information.setVisibility(View.VISIBLE);
        } else {
            tv_some_useful_information.setVisibility(View.GONE);
        }

    }
    /**
     * Opens the logged-in or guest content screen depending on the stored userlogin flag; both
     * read the item from Shared.SeleteCatalogMenuListItem.
     */
    private void Open_CatalogContent_Screen() {
        if(Shared.getBoolean("userlogin")) {
            startActivity(new Intent(getActivity(), LoginCatalogMenuContentDetails.class));
        }else{
            startActivity(new Intent(getActivity(), CatalogMenuContentDetails.class));
        }
    }

    /**
     * Reuses one dialog for the fragment: it is created on the first call and only re-shown later,
     * so overlapping requests do not stack dialogs.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {


            // The dialog is built on Shared.activity, not on this fragment's activity, so that
            // static field must be set before the first call.
            progressDialog = new ProgressDialog(Shared.activity);

            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden, so it is safe to call
     * from every callback.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Returns the promotion text at the given position, or an empty string when it is null or
     * empty; the position must be a valid index.
     */
    private String getPromotionText(List<CatalogResponse> promotionlist, int position) {
        if (promotionlist.get(position).getPromotion_text() != null && !promotionlist.get(position).getPromotion_text().equalsIgnoreCase("")) {
            return promotionlist.get(position).getPromotion_text();
        } else {
            return "";
        }
    }

    /**
     * Rebuilds Shared.BookStaffList from Shared.appstaffdetails using the first setting's
     * comma-separated role ids. Staff whose role id matches any listed id (ignoring case) are left
     * out. If the setting is null or empty, or the body has no entries, every staff entry is
     * copied. On a non-200 response the list stays empty.
     */
    private void call_SkapSchoolSetting() {
        ApiClient.getskapprodclient().create(ApiInterface.class).skap_school_setting("YOUR_API_KEY", "api/v1/skap_school_setting", "YOUR_BRAND_ID").enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // The list is replaced before the code checks, so staff entries from an earlier
                // load never carry over.
                Shared.BookStaffList = new ArrayList<>();
                if (response.code() == 200) {
                    if (response.body().size() > 0) {
                        // The setting holds comma-separated role ids whose staff are left out of the bookable list
                        String settingValue = response.body().get(0).getSettingValue();
                        if (settingValue != null) {
                            if (!settingValue.equalsIgnoreCase("")) {
                                // Split values are not trimmed, so "2,5" against staff with roles
                                // 2, 3 and 5 keeps only role 3, while "2, 5" would keep role 5
                                // because " 5" does not match "5".
                                String[] sp = settingValue.split(",");
                                for (int h = 0; h < Shared.appstaffdetails.size(); h++) {
                                    Boolean isMatch = false;
                                    for (int s = 0; s < sp.length; s++) {
                                        if (sp[s].toString().equalsIgnoreCase(Shared.appstaffdetails.get(h).getRoleId())) {
                                            isMatch = true;
                                        }
                                    }
                                    if (!isMatch) {
                                        Shared.BookStaffList.add(Shared.appstaffdetails.get(h));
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
                // The list is rebuilt from scratch here too, and every staff entry is bookable.
                Shared.BookStaffList = new ArrayList<>();
                Shared.BookStaffList.addAll(Shared.appstaffdetails);
            }
        });
    }

    /**
     * Resets the staff list, shows the dialog and fetches all staff; both callbacks then continue
     * to call_CatalogList.
     */
    private void call_getallstaff() {
        // Clearing first means a failed request leaves an empty list, not stale staff, for the
        // setting step to copy.
        Shared.appstaffdetails = new ArrayList<>();
        startProDialog();

        ApiClient.getClientOld().create(ApiInterface.class).getallstaff("YOUR_BRAND_ID").enqueue(new Callback<List<staffdetails>>() {


            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                // On 200 the dialog is left open on purpose: call_CatalogList finds it showing,
                // leaves it up, and closes it when the catalog responds.
                if (response.code() == 200) {
                    Shared.appstaffdetails = response.body();
                } else {
                    stopProDialog();
                }
                call_CatalogList();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // The toast is shown only for network I/O failures and only while the fragment is
                // still attached to an activity.
                if (t instanceof IOException && getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                call_CatalogList();
            }
        });
    }
}
