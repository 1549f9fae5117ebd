/*
 * Screen that loads catalog entries for the current school and opens a form for the entry the user
 * taps. Loading is a chain of Retrofit calls, each started from the previous call's callback.
 * First the field types go into scmCatalogItemList, then all staff go into Shared.appstaffdetails,
 * then the catalog list is filtered and shown, and last a school setting decides which staff go
 * into Shared.BookStaffList. One progress dialog covers the chain; it is dismissed when the
 * field-type or staff call fails or returns a code other than 200, or when the catalog call
 * answers. A tapped entry keeps only attributes whose field type appears among the loaded field
 * types, and it is handed to CataLogForm through Shared.selectcatalogResponse.
 */
package com.valralix.decorgroup.valralix.ui.catalog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.SCMCatalogItem;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.catalog.adapter.CatalogAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Catalog extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    RecyclerView rv_cataloglist;
    TextView tv_header;
    AppCompatTextView tv_nodata;
    LinearLayoutManager linearLayoutManager;
    CatalogAdapter catalogAdapter;
    String title = "";
    ProgressDialog progressDialog;
    /**
     * Field types loaded by call_CatalogItem. getAppCatalogattributes matches each attribute's
     * field type against the ids in this list.
     */
    List<SCMCatalogItem> scmCatalogItemList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalog);
        // Shared.activity must be set before initview, because startProDialog builds its dialog on
        // Shared.activity.
        Shared.activity = Catalog.this;
        initview();
    }

    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_nodata = (AppCompatTextView) findViewById(R.id.tv_nodata);
        title = getIntent().getStringExtra("title");
        tv_header.setText(title);
        rv_cataloglist = (RecyclerView) findViewById(R.id.rv_cataloglist);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_cataloglist.setLayoutManager(linearLayoutManager);

        // Starts the loading chain. Nothing is listed until the catalog call further down the
        // chain returns.
        call_CatalogItem();
        rlback.setOnClickListener(this);
    }

    /**
     * Third step of the chain. It runs once the staff call ends, whether that call succeeded or
     * failed.
     */
    private void call_CatalogList() {
        String schoolId = Shared.getString("schoolId");
        List<CatalogResponse> CatalogDateList = new ArrayList<>();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<CatalogResponse>> call = apiService.getCatalogData("YOUR_API_KEY", "api/v1/scm_catalog_item", schoolId);

        call.enqueue(new Callback<List<CatalogResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogResponse>> call, Response<List<CatalogResponse>> response) {
                stopProDialog();
                // setCataLogList runs only on code 200, so any other code leaves the screen as it
                // was. A 200 with no body passes an empty list, which shows the no-data text.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Entries whose promotion text is Portfolio or Registration, in any
                            // letter case, are dropped. An entry with a null promotion text is
                            // kept, because equalsIgnoreCase on the constant returns false for
                            // null.
                            if (!"Portfolio".equalsIgnoreCase(response.body().get(i).getPromotion_text()) &&
                                    !"Registration".equalsIgnoreCase(response.body().get(i).getPromotion_text())) {

                                // Keeps only attributes whose isActive is 1 and replaces the
                                // entry's list with them; for example, attributes with isActive 1,
                                // 0, 1 leave two. An entry left with none is still listed, and
                                // tapping it shows the not-available toast.
                                if (response.body().get(i).getAttributes().size() > 0) {
                                    List<CatalogAttribute> attributes = new ArrayList<>();
                                    for (int j = 0; j < response.body().get(i).getAttributes().size(); j++) {
                                        if (response.body().get(i).getAttributes().get(j).getIsActive() == 1) {
                                            attributes.add(response.body().get(i).getAttributes().get(j));
                                        }
                                    }
                                    response.body().get(i).setAttributes(attributes);
                                }
                                CatalogDateList.add(response.body().get(i));
                            }
                        }
                    }
                    setCataLogList(CatalogDateList);
                }
                // The school setting is requested after every catalog response and after a failure
                // as well, so Shared.BookStaffList is rebuilt on each load.
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogResponse>> call, Throwable t) {
                call_SkapSchoolSetting();
                stopProDialog();
            }
        });

    }

    /**
     * Last step of the chain. It takes the setting value of the first returned element as a
     * comma-separated list of role ids and uses it to filter staff.
     */
    private void call_SkapSchoolSetting() {


        ApiInterface api = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<SkapSchoolSetting>> call = api.skap_school_setting("YOUR_API_KEY", "api/v1/skap_school_setting", "YOUR_DSN");

        call.enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {

                // The list starts empty, so for any response code other than 200 no staff are
                // bookable.
                Shared.BookStaffList = new ArrayList<>();
                if (response.code() == 200) {

                    if (response.body().size() > 0) {
                        String get_staffids = response.body().get(0).getSettingValue();
                        // A null or empty value excludes nobody, the same as an empty setting
                        // list.
                        if (get_staffids != null && !get_staffids.equalsIgnoreCase("")) {
                            // Staff whose role id is listed in the setting are left out of the booking list
                            String[] staff_ids = get_staffids.split(",");
                            // Entries are compared exactly as split, ignoring only letter case.
                            // With a value of 3,5 and staff with role ids 1, 3 and 5, only the
                            // role 1 staff member is added.
                            for (int ii = 0; ii < Shared.appstaffdetails.size(); ii++) {
                                Boolean staffid_match = false;
                                for (int aa = 0; aa < staff_ids.length; aa++) {
                                    if (staff_ids[aa].toString().equalsIgnoreCase(Shared.appstaffdetails.get(ii).getRoleId())) {
                                        staffid_match = true;
                                    }
                                }
                                if (!staffid_match) {
                                    Shared.BookStaffList.add(Shared.appstaffdetails.get(ii));
                                }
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
                // On failure BookStaffList is rebuilt with all staff.
                Shared.BookStaffList = new ArrayList<>();
                Shared.BookStaffList.addAll(Shared.appstaffdetails);
            }
        });
    }


    /**
     * Shows the no-data text for a null or empty list. Otherwise it builds a new CatalogAdapter
     * whose click handler works on this same list.
     */
    private void setCataLogList(final List<CatalogResponse> CatalogDateList) {
        if (CatalogDateList != null) {
            if (CatalogDateList.size() > 0) {
                tv_nodata.setVisibility(View.GONE);
                rv_cataloglist.setVisibility(View.VISIBLE);
                catalogAdapter = new CatalogAdapter(this, CatalogDateList, new customitemclicklistener() {
                    @Override
                    public void onItemClick(View v, int pos) {
                        // Two cases lead to the same toast: the entry has no active attributes, or
                        // none of its attributes has a field type among the loaded field types.
                        if (CatalogDateList.get(pos).getAttributes().size() > 0) {
                            List<CatalogAttribute> catalogattributes = getAppCatalogattributes(CatalogDateList.get(pos));
                            if (catalogattributes.size() > 0) {
                                String promotiontext = getPromotionText(CatalogDateList, pos);
                                // The entry's attributes are replaced with the matched ones before
                                // it is stored in Shared.selectcatalogResponse, so the stored
                                // entry carries only those. The activity is started last, after
                                // the shared value is set.
                                CatalogDateList.get(pos).setAttributes(catalogattributes);
                                Shared.selectcatalogResponse = CatalogDateList.get(pos);
                                Intent it = new Intent(Catalog.this, CataLogForm.class);
                                it.putExtra("promotiontext", promotiontext);
                                startActivity(it);
                            } else {
                                Toast.makeText(getApplicationContext(), "attributes not available.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "attributes not available.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                rv_cataloglist.setAdapter(catalogAdapter);
            } else {
                rv_cataloglist.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
            }

        } else {
            rv_cataloglist.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the entry's promotion text, or an empty string when that text is null or empty, so
     * the extra passed on is never null.
     */
    private String getPromotionText(List<CatalogResponse> catalogdata, int pos) {
        String promotionText = "";

        if (catalogdata.get(pos).getPromotion_text() != null && !catalogdata.get(pos).getPromotion_text().equalsIgnoreCase("")) {
            promotionText = catalogdata.get(pos).getPromotion_text();
        }

        return promotionText;
    }

    /**
     * For each attribute, scans the field types and adds the attribute on the first id that equals
     * its field type, ignoring case; break stops a second match from adding it twice. For example,
     * attribute types text, date and color checked against ids text and color give text and color,
     * in attribute order.
     */
    private List<CatalogAttribute> getAppCatalogattributes(CatalogResponse catalogdata) {
        List<CatalogAttribute> matchingAttributes = new ArrayList<>();
        for (int i = 0; i < catalogdata.getAttributes().size(); i++) {
            for (int j = 0; j < scmCatalogItemList.size(); j++) {
                if (catalogdata.getAttributes().get(i).getFieldType().equalsIgnoreCase(scmCatalogItemList.get(j).getId())) {
                    matchingAttributes.add(catalogdata.getAttributes().get(i));
                    break;
                }
            }
        }
        return matchingAttributes;
    }


    /**
     * Reuses one dialog per screen instance: if it exists and is hidden it is shown again,
     * otherwise a non-cancelable spinner is created on Shared.activity.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or the dialog is already hidden, so callbacks may call it
     * more than once.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the back area is registered with this listener, in initview.
        if (v == rlback) {
            finish();
        }
    }

    /**
     * First step of the chain: the school's field types go into scmCatalogItemList. Only a 200
     * goes on to the staff call; any other outcome stops the chain here with the dialog dismissed
     * and nothing listed.
     */
    private void call_CatalogItem() {
        scmCatalogItemList = new ArrayList<>();
        String schoolId = Shared.getString("schoolId");
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<SCMCatalogItem>> call = apiService.scm_catalog_item("YOUR_API_KEY", "api/v1/scm_catalog_item/field_types", schoolId);

        call.enqueue(new Callback<List<SCMCatalogItem>>() {
            @Override
            public void onResponse(Call<List<SCMCatalogItem>> call, Response<List<SCMCatalogItem>> response) {

                if (response.code() == 200) {
                    scmCatalogItemList = response.body();
                    call_getallstaff();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<SCMCatalogItem>> call, Throwable t) {
                stopProDialog();
            }
        });

    }

    /**
     * Second step of the chain: loads all staff into Shared.appstaffdetails, which
     * call_SkapSchoolSetting filters later.
     */
    private void call_getallstaff() {

        // The list is emptied first, so if this call fails the later staff filter works on an
        // empty list.
        Shared.appstaffdetails = new ArrayList<>();
        // The dialog is already showing from the first step, so this shows it only if it is hidden
        // and never creates a second one.
        startProDialog();
        ApiInterface apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff("YOUR_DSN");

        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {

                // On a 200 the dialog stays up until the catalog call answers. Any other code
                // dismisses it early, but the catalog is still requested.
                if (response.code() == 200) {
                    Shared.appstaffdetails = response.body();
                } else {
                    stopProDialog();
                }
                call_CatalogList();
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Only network errors (IOException) get the no-connection toast; other failures
                // show nothing. The catalog call is made in both cases.
                if (t instanceof IOException) {
                    Toast.makeText(Catalog.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                call_CatalogList();
            }
        });

    }
}
