/*
 * Fetches a catalog and a staff list from remote services and shows the catalog items in a
 * two-column grid, in a fragment whose host must be a ClientHomeScreenOLD. Loading runs as a chain
 * of asynchronous calls: staff first when none is held, then the catalog (or its cached copy),
 * then a school setting that derives the bookable staff list. Results are kept in static fields of
 * Shared (staff, cached catalog, bookable staff, selected item), so they outlive this fragment and
 * are reused on the next view creation. One progress dialog is shared by the steps, and tapping a
 * grid item opens CataLogForm.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.SkapSchoolSetting;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogResponse;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.cataloform.CataLogForm;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;
import com.valralix.decorgroup.valralix.ui.dashboard.client.fragment.adapter.MyQuoteListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.valralix.decorgroup.gravitywealth.helper.Shared.BookStaffList;
import static com.valralix.decorgroup.gravitywealth.helper.Shared.SaveCatalogResponse;
import static com.valralix.decorgroup.gravitywealth.helper.Shared.activity;
import static com.valralix.decorgroup.gravitywealth.helper.Shared.appstaffdetails;
import static com.valralix.decorgroup.gravitywealth.helper.Shared.selectcatalogResponse;

public class FrgQuoteList extends Fragment {

    RecyclerView rv_referral;
    AppCompatTextView tvnodata;
    MyQuoteListAdapter MyQuoteListAdapter;
    ProgressDialog progressDialog;
    GridLayoutManager gridlayoutmanager;
    /**
     * The list the adapter is showing right now; click positions index into this list, so it is
     * replaced together with the adapter on each SetData call.
     */
    List<CatalogResponse> requestservicelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_frgquotelist, container, false);
        // Span count 2 lays the items out two per row.
        gridlayoutmanager = new GridLayoutManager(getActivity(), 2);
        rv_referral = (RecyclerView) rootView.findViewById(R.id.rv_referral);
        tvnodata = (AppCompatTextView) rootView.findViewById(R.id.tvnodata);
        rv_referral.setLayoutManager(gridlayoutmanager);

        ((ClientHomeScreenOLD) getActivity()).refereshdata(new refereshdata() {

            @Override
            public void SortBy(String requestby) {

            }

            @Override
            public void favdata() {

            }

            // On refresh the cached catalog is ignored: with staff present the catalog is always
            // fetched again, while the first load below reuses the cache.
            @Override
            public void refereshalldata() {
                if (appstaffdetails == null || appstaffdetails.isEmpty()) {
                    call_getallstaff();
                } else {
                    call_CatalogList();
                }
            }

            @Override
            public void refereshleadata() {

            }
        });

        // Staff must be loaded before anything else, because the school-setting step reads
        // appstaffdetails without a null check; the cached catalog is shown only when staff
        // already exists.
        if (appstaffdetails == null || appstaffdetails.isEmpty()) {
            call_getallstaff();
        } else if (SaveCatalogResponse != null) {
            SetData(SaveCatalogResponse);
        } else {
            call_CatalogList();
        }
        return rootView;
    }

    /**
     * Builds the dialog once and then reuses it, so a second start while one is showing opens no
     * second dialog. It is not cancelable, so it stays up until stopProDialog runs; its context is
     * the shared activity field, not getActivity().
     */
    public void startProDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Does nothing when no dialog has been built or it is already hidden, so each callback can
     * call it without tracking state.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * <h>This method is used for call getallstaff Api</h>
     * <p>this is for getting the getallstaff</p>
     *
     */
    private void call_getallstaff() {
        // The staff list becomes non-null as soon as the request starts. Later loads call this
        // again while the list is still empty.
        appstaffdetails = new ArrayList<staffdetails>();
        // Shown here and closed on failure or a non-200 reply; after a 200 reply it stays open
        // until the catalog step closes it.
        startProDialog();

        ApiInterface apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff("YOUR_SCHOOL_ID");
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                // A 200 reply replaces the empty list set above with the body; any other code
                // leaves the staff list empty and the chain still goes on.
                if (response.code() == 200) {
                    appstaffdetails = response.body();
                } else {
                    stopProDialog();
                }
                // The catalog step runs whatever the staff result, so the grid fills even when
                // staff could not be loaded.
                if (SaveCatalogResponse != null) {
                    SetData(SaveCatalogResponse);
                } else {
                    call_CatalogList();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                // Only IOException failures get the toast, and only while the fragment is
                // attached, since getActivity() is null once it is detached.
                if (t instanceof IOException && getActivity() != null) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
                // On failure the staff list stays the empty list, so the later school-setting step
                // builds an empty bookable list.
                if (SaveCatalogResponse != null) {
                    SetData(SaveCatalogResponse);
                } else {
                    call_CatalogList();
                }
            }
        });
    }

    /**
     * <h>This method is used for call Catalog list Api</h>
     * <p>this is for getting the Catalog list</p>
     *
     */
    private void call_CatalogList() {
        // The items are collected in a local list, and the shared cache is replaced only after a
        // 200 reply.
        final List<CatalogResponse> catalogList = new ArrayList<CatalogResponse>();
        // When the staff step kept the dialog open, this call just leaves it showing.
        startProDialog();

        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<CatalogResponse>> call = apiService.getCatalogData("YOUR_API_KEY", "api/v1/scm_catalog_item"
                , "YOUR_SCHOOL_ID");
        call.enqueue(new Callback<List<CatalogResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogResponse>> call, Response<List<CatalogResponse>> response) {
                // Closed before any parsing, so the spinner goes away even when the reply is not
                // 200.
                stopProDialog();
                if (response.code() == 200) {
                    if (response.body() != null) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Items whose promotion text is "Portfolio" or "Registration", in any
                            // letter case, are never cached. A null promotion text reads as empty.
                            if (!getPromotionText(response.body(), i).equalsIgnoreCase("Portfolio") && !getPromotionText(response.body(), i).equalsIgnoreCase("Registration")) {
                                // Items with no attributes skip the filter and are kept unchanged.
                                if (response.body().get(i).getAttributes().size() > 0) {
                                    // keep only the active attributes
                                    List<CatalogAttribute> listcatalogAttribute = new ArrayList<CatalogAttribute>();
                                    for (int j = 0; j < response.body().get(i).getAttributes().size(); j++) {
                                        // Only an isActive value of exactly 1 keeps an attribute;
                                        // an item with three attributes flagged 1, 0, 1 ends with
                                        // two.
                                        if (response.body().get(i).getAttributes().get(j).getIsActive() == 1) {
                                            listcatalogAttribute.add(response.body().get(i).getAttributes().get(j));
                                        }
                                    }
                                    // The filtered list replaces the attributes on the reply's own
                                    // item, which is then the object that gets cached.
                                    response.body().get(i).setAttributes(listcatalogAttribute);
                                }
                                catalogList.add(response.body().get(i));
                            }
                        }
                    }

                    // A 200 reply with a null body still runs this line, so the cache becomes an
                    // empty list and the grid shows the no-data text.
                    SaveCatalogResponse = catalogList;
                    SetData(SaveCatalogResponse);
                }
                // The setting step runs after every reply, 200 or not; a non-200 reply leaves the
                // cache and the grid as they were.
                call_SkapSchoolSetting();
            }

            @Override
            public void onFailure(Call<List<CatalogResponse>> call, Throwable t) {
                // A failed catalog request still rebuilds the bookable staff list from whatever
                // staff is held.
                call_SkapSchoolSetting();
                stopProDialog();
            }
        });
    }

    /**
     * <h>This method is used for call School Setting Api</h>
     * <p>this builds the bookable staff list, leaving out the role ids listed in the setting</p>
     *
     */
    private void call_SkapSchoolSetting() {
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<SkapSchoolSetting>> call = apiService.skap_school_setting("YOUR_API_KEY", "api/v1/skap_school_setting", "YOUR_SCHOOL_ID");
        call.enqueue(new Callback<List<SkapSchoolSetting>>() {
            @Override
            public void onResponse(Call<List<SkapSchoolSetting>> call, Response<List<SkapSchoolSetting>> response) {
                // A new list on every reply, so a non-200 code leaves BookStaffList empty instead
                // of keeping an older result.
                BookStaffList = new ArrayList<staffdetails>();
                if (response.code() == 200) {
                    if (response.body().size() > 0) {
                        // Only the first setting in the reply is read; any others are ignored.
                        String settingValue = response.body().get(0).getSettingValue();
                        if (settingValue != null) {
                            if (!settingValue.equalsIgnoreCase("")) {
                                // The value is split on commas without trimming: "2,5" gives "2"
                                // and "5", but "2, 5" gives " 5", which never matches role id "5".
                                String[] staffroleid = settingValue.split(",");
                                for (int i = 0; i < appstaffdetails.size(); i++) {
                                    java.lang.Boolean isexcluded = false;
                                    for (int k = 0; k < staffroleid.length; k++) {
                                        // Compared without regard to letter case; for staff with
                                        // role ids 1, 2 and 5 and the setting "2,5", only the role
                                        // 1 member stays bookable.
                                        if (staffroleid[k].toString().equalsIgnoreCase(appstaffdetails.get(i).getRoleId())) {
                                            isexcluded = true;
                                        }
                                    }
                                    if (isexcluded == false) {
                                        BookStaffList.add(appstaffdetails.get(i));
                                    }
                                }
                            } else {
                                // An empty setting value excludes nobody, so every staff member is
                                // bookable.
                                BookStaffList.addAll(appstaffdetails);
                            }
                        } else {
                            // A null setting value is treated like an empty one.
                            BookStaffList.addAll(appstaffdetails);
                        }

                    } else {
                        // A reply with no settings also leaves every staff member bookable.
                        BookStaffList.addAll(appstaffdetails);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<SkapSchoolSetting>> call, Throwable t) {
                // On failure the list is rebuilt from all staff, with no role excluded.
                BookStaffList = new ArrayList<staffdetails>();
                BookStaffList.addAll(appstaffdetails);
            }
        });
    }

    /**
     * Only items with isActive 1 and an empty video name are listed; a missing video name is not
     * empty. Each call builds a new adapter and a new list.
     */
    private void SetData(List<CatalogResponse> Response) {
        Calendar.getInstance().getTime();
        requestservicelist = new ArrayList<>();
        // Items are kept only when isActive is 1 and the video name is exactly the empty string.
        for (int i = 0; i < Response.size(); i++) {
            if (Response.get(i).getIsActive() == 1) {
                // Written as "".equals so a null video name is simply false and not a
                // NullPointerException.
                if ("".equals(Response.get(i).getVideoName())) {
                    requestservicelist.add(Response.get(i));
                }
            }
        }
        // The no-data text and the grid depend only on the filtered count, so a non-empty cache
        // whose items all fail the filter still shows the text.
        if (requestservicelist.size() > 0) {
            tvnodata.setVisibility(View.GONE);

        } else {
            tvnodata.setVisibility(View.VISIBLE);
        }
        // The listener reads requestservicelist, the list built in this same call, so positions
        // match the adapter's data.
        MyQuoteListAdapter = new MyQuoteListAdapter(getActivity(), requestservicelist, new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items with no attributes show a toast and open nothing.
                if (requestservicelist.get(position).getAttributes().size() > 0) {
                    if (requestservicelist.size() > 0) {
                        String Promotiontext = getPromotionText(requestservicelist, position);
                        // The chosen item goes into the shared field and its promotion text, empty
                        // when it has none, goes in the "promotiontext" extra.
                        selectcatalogResponse = requestservicelist.get(position);

                        Intent intent = new Intent(getActivity(), CataLogForm.class);
                        intent.putExtra("promotiontext", Promotiontext);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "attributes not available.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "attributes not available.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Setting a new adapter makes the grid drop the previous list and draw this one.
        rv_referral.setAdapter(MyQuoteListAdapter);
    }

    /**
     * <h>This method is used for getting the Promotions Text</h>
     * <p>this is for getting the Promotions Text</p>
     *
     * @param responseList This parameter is used for Data Response.
     * @param actualPos    This parameter is used for Actual Position.
     */
    private String getPromotionText(List<CatalogResponse> responseList, int actualPos) {
        // Returns the item's promotion text, or "" when it is null or empty, so callers can call
        // equalsIgnoreCase on the result without a null check; an item with null text yields "".
        String promotiontext = "";
        if (responseList.get(actualPos).getPromotion_text() != null && !responseList.get(actualPos).getPromotion_text().equalsIgnoreCase("")) {
            promotiontext = responseList.get(actualPos).getPromotion_text();
        }
        return promotiontext;
    }
}
