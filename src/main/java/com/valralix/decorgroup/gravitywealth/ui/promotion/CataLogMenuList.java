/*
 * Shows a catalog screen with three horizontal lists (request-service items, useful-info items and
 * portfolio entries) that are filled from network data in a fixed chain. Loading starts with the
 * staff list, which always hands on to call_CatalogList, whether it succeeds or fails.
 * call_CatalogList sends two requests at once: the catalog data response fills the first two lists
 * and then starts the school-setting request, and the menu-with-content response fills the
 * portfolio list. Results and selections go through static fields on Shared, which the opened
 * detail and form screens read. The refresh button reruns the whole chain and rebuilds every list
 * and adapter.
 */
package com.valralix.decorgroup.gravitywealth.ui.promotion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.PortfolioAdapterwithcontent;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.PromotionAdapter;
import com.valralix.decorgroup.gravitywealth.ui.promotion.adapter.UseFullPromotionAdapter;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogFormView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CataLogMenuList extends AppCompatActivity implements View.OnClickListener {

    AppCompatImageView img_back,img_referesh;
    AppCompatTextView tv_title;
    RecyclerView rv_requestservice,rv_usefulinfo,rv_portfolio;
    LinearLayoutManager linearLayoutManager,llm_usefullinfo,ll_portfolio;
    PromotionAdapter promotionAdapter;
    UseFullPromotionAdapter promotionusefullinfoAdapter;
    PortfolioAdapterwithcontent portfolioAdapterwithcontent;
    /**
     * These lists are rebuilt in SetData on each load. The click listeners index into them by
     * adapter position, so each list must stay the same instance that its adapter was given.
     */
    List<CatalogResponse> promotionlist,requestservicelist,usefullinfolist;
    /**
     * Created empty at the start of call_CatalogList, before the menu request is sent, and then
     * filled only when that response arrives.
     */
    List<CatalogMenuListResponse> portfoliolist;
    ProgressDialog progressDialog;
    /**
     * Holds the "title" intent extra, which is shown as the screen title; it is null if the extra
     * is missing.
     */
    String menutitle = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogmenulist);
        // Registers this screen as the current activity in the shared static state; onDestroy
        // clears it again.
        Shared.activity = this;
        menutitle = getIntent().getStringExtra("title");
        initiew();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points here, so a newer activity that has already
        // registered itself is not wiped out.
        if (Shared.activity == this) {
            Shared.activity = null;
        }
        super.onDestroy();
    }

    private void initiew(){
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title) ;
        tv_title.setText(menutitle);
        img_back = (AppCompatImageView) findViewById(R.id.img_back) ;
        img_referesh = (AppCompatImageView) findViewById(R.id.img_referesh) ;
        rv_requestservice = (RecyclerView) findViewById(R.id.rv_requestservice) ;
        rv_requestservice = (RecyclerView) findViewById(R.id.rv_requestservice) ;
        rv_usefulinfo = (RecyclerView) findViewById(R.id.rv_usefulinfo) ;
        rv_portfolio = (RecyclerView) findViewById(R.id.rv_portfolio) ;
        // Each RecyclerView gets its own LayoutManager instance, because one LayoutManager can be
        // attached to only one RecyclerView.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_requestservice.setLayoutManager(linearLayoutManager);
        ll_portfolio = new LinearLayoutManager(this);
        ll_portfolio.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_portfolio.setLayoutManager(ll_portfolio);
        llm_usefullinfo = new LinearLayoutManager(this);
        llm_usefullinfo.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_usefulinfo.setLayoutManager(llm_usefullinfo);
        img_back.setOnClickListener(this);
        img_referesh.setOnClickListener(this);
        // Starts the load chain; the staff list must arrive before the school-setting step filters
        // it into Shared.BookStaffList.
        call_getallstaff();
    }



    @Override
    public void onClick(View v) {
        if(v == img_back){
            finish();
        }
        else if(v == img_referesh){
            // A refresh repeats the full chain, so Shared.appstaffdetails and all three lists are
            // replaced, not merged.
            call_getallstaff();
        }
    }


    /**
     * Keeps one dialog for the activity's whole life and only shows it again when it is hidden, so
     * calling this twice in a row puts up a single spinner.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(CataLogMenuList.this);
            // Not cancelable, so the spinner stays until stopProDialog runs from a response or
            // failure callback.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    private void call_CatalogList(){
        // Reset before the menu request goes out, so a refresh does not add portfolio entries
        // twice.
        portfoliolist =  new ArrayList<>();
        // If the staff request succeeded, the dialog is still showing here and this call does
        // nothing; the catalog response is what dismisses it.
        startProDialog();
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<CatalogResponse>> call_register = apiInterface.getCatalogData("YOUR_API_KEY","api/v1/scm_catalog_item","YOUR_PARTNER_KEY");
        call_register.enqueue(new Callback<List<CatalogResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogResponse>> call, Response<List<CatalogResponse>> response) {
                stopProDialog();
                if(response.code() == 200){
                    if(response.body() != null){
                        // keep only the active attributes of each catalog item
                        for(int i = 0 ; i < response.body().size() ; i++){
                            // Items with no attributes keep their list as it is. For example,
                            // attributes with isActive 1, 0, 1 are replaced by a list holding the
                            // first and third.
                            if(response.body().get(i).getAttributes().size() > 0){
                                List<CatalogAttribute> attribute = new ArrayList<>();
                                for(int j = 0 ; j <  response.body().get(i).getAttributes().size() ; j++){
                                    if(response.body().get(i).getAttributes().get(j).getIsActive() == 1){
                                        attribute.add(response.body().get(i).getAttributes().get(j));
                                    }
                                }
                                response.body().get(i).setAttributes(attribute);
                            }
                        }
                    }
                    // Runs only for HTTP 200; any other code leaves the first two lists and
                    // adapters as they were.
                    SetData(response.body());
                }
                // Called after any catalog response, whatever its status code, but not from
                // onFailure, so a failed catalog request leaves Shared.BookStaffList as it was.
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogResponse>> call, Throwable t) {
                stopProDialog();
            }
        });

        // Sent right away without waiting for the catalog response, so the two callbacks may
        // arrive in either order.
        Call<List<CatalogMenuListResponse>> call_Menu = apiInterface.getCatalogMenuWithContent("YOUR_API_KEY","api/v1/scm_catalog_item","YOUR_PARTNER_KEY");
        call_Menu.enqueue(new Callback<List<CatalogMenuListResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogMenuListResponse>> call, Response<List<CatalogMenuListResponse>> response) {
                if(response.code() == 200){
                    if(response.body() != null) {
                        for(int i = 0 ; i < response.body().size() ; i ++){
                            // Matching ignores case, so "portfolio" and "PORTFOLIO" both go into
                            // the portfolio list.
                            if("Portfolio".equalsIgnoreCase(response.body().get(i).getPromotionText())){
                               portfoliolist.add(response.body().get(i));
                            }
                            // If more than one entry is marked Registration, the last one in the
                            // response is the one kept.
                            if("Registration".equalsIgnoreCase(response.body().get(i).getPromotionText())){
                                Shared.registercatalogdata = response.body().get(i);
                            }
                        }
                        // A new adapter is built on each response, not notified of changes, so a
                        // refresh swaps the whole adapter.
                        SetPortfolioAdapter();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CatalogMenuListResponse>> call, Throwable t) {
            }
        });

    }

    private void SetPortfolioAdapter(){
        portfolioAdapterwithcontent = new PortfolioAdapterwithcontent(this, portfoliolist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                // The chosen entry is passed through Shared, not through the intent, so the detail
                // screen has to read it from there.
                Shared.SeleteCatalogMenuListItem =  portfoliolist.get(position);
                Open_CatalogContent_Screen();
            }
        });
        rv_portfolio.setAdapter(portfolioAdapterwithcontent);
    }

    /**
     * Sorts catalog items into two lists. Items marked Portfolio or Registration are skipped here,
     * since the menu request covers them. Of the rest, only items whose video name equals "" are
     * used. Example: isActive 1 with video "" goes to request service, isActive 0 with video ""
     * goes to useful info, and any item with a non-empty or null video name is dropped.
     */
    private void SetData(List<CatalogResponse> catalogResponseList){
        Calendar.getInstance().getTime();
        requestservicelist = new ArrayList<>();
        usefullinfolist = new ArrayList<>();
        promotionlist = new ArrayList<>();
        for(int i = 0 ; i < catalogResponseList.size() ; i ++) {
            if (catalogResponseList.get(i).getVideoName() == null) {

            } else if (catalogResponseList.get(i).getVideoName().equals("")) {

            }
            if(!"Portfolio".equalsIgnoreCase(catalogResponseList.get(i).getPromotion_text()) && !"Registration".equalsIgnoreCase(catalogResponseList.get(i).getPromotion_text())){
                // Any isActive value other than 1, for example 0 or 2, counts as inactive and goes
                // to the useful-info branch.
                if (catalogResponseList.get(i).getIsActive() == 1) {
                    if ("".equals(catalogResponseList.get(i).getVideoName())) {
                        requestservicelist.add(catalogResponseList.get(i));
                    }
                } else if ("".equals(catalogResponseList.get(i).getVideoName())) {
                    usefullinfolist.add(catalogResponseList.get(i));
                }

            }

        }
        promotionAdapter = new PromotionAdapter(this, requestservicelist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                // Items with an empty attribute list get a toast instead of the form, since the
                // form is built from those attributes.
                if(requestservicelist.get(position).getAttributes().size() > 0) {
                    if(requestservicelist.size() > 0) {
                        String promotiontext = getPromotionText(requestservicelist, position);
                        // The form screen receives the selected item through Shared, and receives
                        // only the promotion text as an intent extra.
                        Shared.selectcatalogResponse = requestservicelist.get(position);
                        //Open catalog form
                        Intent intent = new Intent(CataLogMenuList.this, CataLogForm.class);
                        intent.putExtra("promotiontext",promotiontext);
                        startActivity(intent);
                    }
                    else{
                        Toast.makeText(CataLogMenuList.this,"attributes not available.",Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(CataLogMenuList.this,"attributes not available.",Toast.LENGTH_LONG).show();
                }
            }
        });
        rv_requestservice.setAdapter(promotionAdapter);
        promotionusefullinfoAdapter = new UseFullPromotionAdapter(this, usefullinfolist, new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                Shared.selectcatalogResponse = new CatalogResponse();
                String promotiontext = getPromotionText(usefullinfolist,position);
                Shared.selectcatalogResponse = usefullinfolist.get(position);
                Intent intent = new Intent(CataLogMenuList.this, CataLogFormView.class);
                // The "0" flag is passed to the form view for useful-info items; request-service
                // items open CataLogForm without it.
                intent.putExtra("showbutton","0");
                intent.putExtra("promotiontext",promotiontext);
                startActivity(intent);
            }
        });
        rv_usefulinfo.setAdapter(promotionusefullinfoAdapter);
    }

    /**
     * Returns the item's promotion text, or "" when that text is null or empty, so the intent
     * extra is never null.
     */
    private String getPromotionText(List<CatalogResponse> catalogResponseList,int position){
        String result = "";
        if(catalogResponseList.get(position).getPromotion_text() != null && !catalogResponseList.get(position).getPromotion_text().equalsIgnoreCase(""))
            result = catalogResponseList.get(position).getPromotion_text();
        return result;
    }

    private void call_SkapSchoolSetting() {
        ApiInterface apiInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<SkapSchoolSetting>> call_register = apiInterface.skap_school_setting("YOUR_API_KEY","api/v1/skap_school_setting","YOUR_PARTNER_KEY");
        call_register.enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // Replaced with a new list on each response. For a non-200 code it stays empty, so
                // no staff can be booked until a later load succeeds.
                Shared.BookStaffList = new ArrayList<>();
                if (response.code() == 200) {
                    // Only the first setting record is read. An empty body allows every staff
                    // member.
                    if (response.body().size() > 0) {
                        // staff whose role id is listed in the setting value are excluded from booking
                        String value = response.body().get(0).getSettingValue();
                        if (value != null) {
                            if (!value.equalsIgnoreCase("")) {
                                // Example: a value of "3,5" removes staff whose role id is "3" or
                                // "5" (compared ignoring case) and keeps everyone else.
                                String[] split = value.split(",");
                                for(int i = 0 ; i < Shared.appstaffdetails.size() ; i ++){
                                    Boolean exist = false;
                                    for(int j = 0 ; j < split.length ; j ++){
                                        if(split[j].toString().equalsIgnoreCase(Shared.appstaffdetails.get(i).getRoleId())){
                                            exist = true;
                                        }
                                    }
                                    if(!exist){
                                        Shared.BookStaffList.add(Shared.appstaffdetails.get(i));
                                    }
                                }
                            } else {
                                Shared.BookStaffList.addAll(Shared.appstaffdetails);
                            }
                        } else {
                            // A missing setting value means no role is excluded.
                            Shared.BookStaffList.addAll(Shared.appstaffdetails);
                        }
                    }
                    else{
                        Shared.BookStaffList.addAll(Shared.appstaffdetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SkapSchoolSetting>> call, Throwable t) {
                // On a network failure every staff member stays bookable.
                Shared.BookStaffList = new ArrayList<>();
                Shared.BookStaffList.addAll(Shared.appstaffdetails);
            }
        });
    }







    private void call_getallstaff() {
        // Cleared before the request so that a failed load leaves an empty list rather than the
        // previous one.
        Shared.appstaffdetails = new ArrayList<>();
        startProDialog();
        ApiInterface apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff("YOUR_PARTNER_KEY");
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                // On success the list is the response body as it stands; other codes keep the
                // empty list set above.
                if (response.code() == 200) {
                    Shared.appstaffdetails = response.body();
                } else {
                    // The dialog is closed only on the non-200 path; on success it stays up
                    // through the catalog request that follows.
                    stopProDialog();
                }
                // The catalog step runs after any staff response, so the screen still fills even
                // without staff data.
                call_CatalogList();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Only IOException is reported as no connection; other failures continue silently
                // to the catalog load.
                if (t instanceof IOException) {
                    Toast.makeText(CataLogMenuList.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                call_CatalogList();
            }
        });
    }

    /**
     * Opens the content screen, which gets the selected portfolio entry from
     * Shared.SeleteCatalogMenuListItem set just before this call.
     */
    private void Open_CatalogContent_Screen(){
        startActivity(new Intent(CataLogMenuList.this, CatalogMenuContentDetails.class));
    }

}
