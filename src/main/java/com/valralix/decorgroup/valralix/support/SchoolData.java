/*
 * Fetches school, role, menu, master and inventory data with Retrofit and stores each result in
 * static fields of Shared, where other screens read it. Each fetch method builds an ApiInterface,
 * enqueues one asynchronous call and returns at once. Its callback writes Shared only on HTTP 200
 * and otherwise keeps the previous value. Several calls read values that callAuth_Api stores in
 * Shared (apptokenauth, appuserId, approleId, schoolId), so authentication has to finish before
 * them. The optional spinner is one static ProgressDialog shared by all calls, opened by
 * startProDialog and closed by stopProDialog, while getrolename and voucher_templates_name only
 * read results already stored.
 */
package com.valralix.decorgroup.valralix.support;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.crmleadinventory.crm_lead_inventory_response;
import com.valralix.decorgroup.gravitywealth.network.response.favmenudata;
import com.valralix.decorgroup.gravitywealth.network.response.jobmasterdata.JobMasterDataResponse;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.HeadBreakdown;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.VoucherTemplate;
import com.valralix.decorgroup.gravitywealth.network.response.mastersdata.mastersdataresponse;
import com.valralix.decorgroup.gravitywealth.network.response.roledata;
import com.valralix.decorgroup.gravitywealth.network.response.schoolclassdetails;
import com.valralix.decorgroup.gravitywealth.network.response.schoolfavouritemenu;
import com.valralix.decorgroup.gravitywealth.network.response.schoollist;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenuitemread;
import com.valralix.decorgroup.gravitywealth.network.response.schoolmenusnameandcount;
import com.valralix.decorgroup.gravitywealth.network.response.schoolsection;
import com.valralix.decorgroup.gravitywealth.network.response.studentdetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All members are static, so the class is used without instances and keeps state between calls in
 * its static fields.
 */
public class SchoolData {

    /**
     * Saved username, password and combined "type access" token string, all written by
     * callAuth_Api; they start empty and persist between calls.
     */
    static String uname = "", upsw = "", token = "";
    /**
     * Holds the last context passed in. startProDialog uses it to build the dialog and to tell
     * whether the existing dialog belongs to it.
     */
    private static Context mContext;
    /**
     * Rebuilt by every network method from the client it needs, so it only reflects the most
     * recent call.
     */
    private static ApiInterface apiService;
    /**
     * One dialog for every request; because it is shared, the first callback that calls
     * stopProDialog hides it even while another request that asked for it is still running.
     */
    private static ProgressDialog progressDialog;

    /**
     * Loads all roles into Shared.approlllist, which getrolename needs before it can return
     * anything but "". When showdialod is true the spinner opens here and every callback branch
     * closes it.
     */
    public static void getrolllist(final Context ctx, final boolean showdialod) {
        // mContext has to be set before startProDialog, which builds the dialog from it.
        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        // This request carries no token or id, so it does not depend on callAuth_Api having run.
        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<roledata>> call = apiService.getallrole();
        call.enqueue(new Callback<List<roledata>>() {
            @Override
            public void onResponse(Call<List<roledata>> call, Response<List<roledata>> response) {
                // Only 200 stores the body; any other code just closes the spinner and keeps the
                // earlier list.
                if (response.code() == 200) {
                    Shared.approlllist = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<roledata>> call, Throwable t) {
                // Only an IOException, a network-level failure, produces the toast; other
                // failures, such as a body Retrofit cannot convert, close the spinner silently.
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Sends the header value that callAuth_Api stores as apptokenauth, so authentication must have
     * completed first; results go to Shared.appschoolmenusnameandcount.
     */
    public static void GetSchoolMenusNameAndCount(final Context ctx, final boolean showdialod) {
        // The token is read once before the call is enqueued, so a token refreshed later does not
        // affect this request.
        String apptokenauth = Shared.getString("apptokenauth");
        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<schoolmenusnameandcount>> call = apiService.getschoolmenusnameandcount(apptokenauth);
        call.enqueue(new Callback<List<schoolmenusnameandcount>>() {
            @Override
            public void onResponse(Call<List<schoolmenusnameandcount>> call, Response<List<schoolmenusnameandcount>> response) {
                if (response.code() == 200) {
                    Shared.appschoolmenusnameandcount = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }

                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoolmenusnameandcount>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Requests a token with the password grant from the saved username and password and, on 200,
     * stores the token fields in Shared for the other calls. The parameter shadows the static
     * field, hence the qualified assignment below.
     */
    public static void callAuth_Api(final Context mContext, final boolean showdialod) {

        SchoolData.mContext = mContext;

        if (showdialod) {
            startProDialog();
        }

        uname = Shared.getString("username");
        upsw = Shared.getString("password");

        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The username sent is the saved prefix string followed by the saved username, e.g. prefix
        // "pre_" and name "john" send "pre_john".
        Call<authtokenresponse> call = apiService.authtoken(Shared.getString(Shared.AddPreFix) + uname, upsw, "password", "nativeApp", "YOUR_CLIENT_SECRET");
        call.enqueue(new Callback<authtokenresponse>() {
            @Override
            public void onResponse(Call<authtokenresponse> call, Response<authtokenresponse> response) {
                // The spinner closes before the token fields are stored, so it is hidden even if
                // storing them throws.
                if (response.code() == 200) {
                    if (showdialod) {
                        stopProDialog();
                    }

                    // Combined header value: token type "bearer" and access token "xyz" give
                    // "bearer xyz", stored as apptokenauth for GetSchoolMenusNameAndCount.
                    token = response.body().getTokenType() + " " + response.body().getAccessToken();
                    Shared.setString("apptokenauth", token);
                    Shared.setString("access_token", response.body().getAccessToken());
                    Shared.setString("token_type", response.body().getTokenType());
                    // The numeric lifetime is stored as text by concatenating it with "".
                    Shared.setString("expires_in", "" + response.body().getExpiresIn());
                    Shared.setString("client_id", response.body().getClientId());
                    Shared.setString(Shared.appuserName, response.body().getUserName());
                    // appuserId, approleId and schoolId stored here are the keys that the
                    // favourite, menu-item, role-name, class, student and master-data methods
                    // read.
                    Shared.setString("appuserId", response.body().getUserId());
                    Shared.setString("approleId", response.body().getRoleId());
                    Shared.setString("schoolId", response.body().getSchoolId());
                    Shared.setString("expires", response.body().getExpires());

                } else if (response.code() == 400) {
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<authtokenresponse> call, Throwable t) {
                if (t instanceof IOException) {
                    // Unlike the other methods, the toast uses Shared.activity rather than the
                    // context passed in.
                    Toast.makeText(Shared.activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Uses the second client, passing a fixed code and an endpoint path as the first two arguments
     * plus the user id stored at login; results go to Shared.appschoolfavouritemenu.
     */
    public static void getschoolmenufavourite(final Context ctx, final boolean showdialod) {

        String user_id = Shared.getString("appuserId");

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<schoolfavouritemenu>> call = apiService.getschoolmenufavourite("YOUR_API_AUTH_CODE", "api/v1/skap_school_menu_favourite", user_id);
        call.enqueue(new Callback<List<schoolfavouritemenu>>() {
            @Override
            public void onResponse(Call<List<schoolfavouritemenu>> call, Response<List<schoolfavouritemenu>> response) {
                if (response.code() == 200) {
                    Shared.appschoolfavouritemenu = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoolfavouritemenu>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Same pattern as getschoolmenufavourite with a different path, storing the list in
     * Shared.appsschoolmenuitemread.
     */
    public static void getschoolmenuitemsread(final Context ctx, final boolean showdialod) {

        String user_id = Shared.getString("appuserId");

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<schoolmenuitemread>> call = apiService.getschoolmenuitemsread("YOUR_API_AUTH_CODE", "api/v1/skap_school_menu_items_read", user_id);
        call.enqueue(new Callback<List<schoolmenuitemread>>() {
            @Override
            public void onResponse(Call<List<schoolmenuitemread>> call, Response<List<schoolmenuitemread>> response) {
                if (response.code() == 200) {
                    Shared.appsschoolmenuitemread = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoolmenuitemread>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Fetches the classes of the schoolId stored at login and keeps them in Shared.appclasslist.
     */
    public static void getclasseslist(final Context ctx, final boolean showdialod) {

        String schoolid = Shared.getString("schoolId");

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<schoolclassdetails>> call = apiService.getallclasses(schoolid);
        call.enqueue(new Callback<List<schoolclassdetails>>() {
            @Override
            public void onResponse(Call<List<schoolclassdetails>> call, Response<List<schoolclassdetails>> response) {
                if (response.code() == 200) {
                    Shared.appclasslist = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoolclassdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Sections, like schools in getschoollist, are fetched without any id or token, so neither
     * call depends on authentication.
     */
    public static void getsectionslist(final Context ctx, final boolean showdialod) {

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<schoolsection>> call = apiService.getallsections();
        call.enqueue(new Callback<List<schoolsection>>() {
            @Override
            public void onResponse(Call<List<schoolsection>> call, Response<List<schoolsection>> response) {
                if (response.code() == 200) {
                    Shared.appsectionlist = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoolsection>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    public static void getschoollist(final Context ctx, final boolean showdialod) {

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<schoollist>> call = apiService.getallschools();
        call.enqueue(new Callback<List<schoollist>>() {
            @Override
            public void onResponse(Call<List<schoollist>> call, Response<List<schoollist>> response) {
                if (response.code() == 200) {
                    Shared.appschoollist = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<schoollist>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * Reads schoolId through the Shared.getString overload that takes a context, unlike the other
     * methods here.
     */
    public static void getschoolstudent(final Context ctx, final boolean showdialod) {

        String schooleID = Shared.getString(ctx, "schoolId");

        mContext = ctx;
        if (showdialod) {
            startProDialog();
        }

        apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<List<studentdetails>> call = apiService.getallstudent(schooleID);
        call.enqueue(new Callback<List<studentdetails>>() {
            @Override
            public void onResponse(Call<List<studentdetails>> call, Response<List<studentdetails>> response) {
                if (response.code() == 200) {
                    Shared.appstudentlist = response.body();
                    if (showdialod) {
                        stopProDialog();
                    }
                } else {
                    if (showdialod) {
                        stopProDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<studentdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                if (showdialod) {
                    stopProDialog();
                }
            }
        });

    }

    /**
     * The dialog is built with whatever mContext holds then, and reused while mContext stays the
     * screen that owns it. It can't be cancelled, so the back key won't close it.
     */
    public static void startProDialog() {

        // The old dialog is reused only when its owner activity is the current mContext; a
        // non-Activity context never gets an owner, so getOwnerActivity returns null and a new
        // dialog is built on every call.
        if (progressDialog != null && progressDialog.getOwnerActivity() == mContext) {
            // Calling this while the dialog is already showing does nothing more, so several
            // requests do not stack dialogs.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // Each fetch method sets mContext just before calling this, so the dialog is built for
            // the caller's screen.
            progressDialog = new ProgressDialog(mContext);
            if (mContext instanceof Activity) {
                progressDialog.setOwnerActivity((Activity) mContext);
            }
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }

    /**
     * Dismisses only a showing dialog, so repeated calls from several callbacks, or a call without
     * a prior start, have no effect.
     */
    public static void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Maps the stored approleId to a role name from the list loaded by getrolllist, caches it
     * under "rolename" and returns that cached value. Matching ignores case and stops at the first
     * hit, e.g. approleId "ab12" matches a role id "AB12". With no match, whatever was stored
     * earlier under "rolename" is returned; "" comes back only when the role list is not loaded.
     */
    public static String getrolename() {
        if (Shared.approlllist != null) {
            String userrole = Shared.getString("approleId");

            for (int i = 0; i < Shared.approlllist.size(); i++) {
                if (userrole.equalsIgnoreCase(Shared.approlllist.get(i).getRoleId())) {
                    Shared.setString("rolename", Shared.approlllist.get(i).getRoleName());
                    break;
                }
            }
            return Shared.getString("rolename");
        } else {
            return "";
        }
    }

    /**
     * Loads favourite menu items into Shared.appfavmenulist. Unlike the other fetches, the spinner
     * closes before the status code is checked.
     */
    public static void getFavMenu(final Context ctx, final Boolean showdialog) {
        mContext = ctx;
        if (showdialog) {
            startProDialog();
        }
        String user_id = Shared.getString("appuserId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<favmenudata>> call = apiService.getallfav("YOUR_API_AUTH_CODE", "api/v1/skap_school_menu_favourite", user_id);
        call.enqueue(new Callback<List<favmenudata>>() {
            @Override
            public void onResponse(Call<List<favmenudata>> call, Response<List<favmenudata>> response) {
                if (showdialog) {
                    stopProDialog();
                }
                if (response.code() == 200) {
                    // The flag is cleared only on 200, so after a failure or another code it stays
                    // set and the refresh still reads as pending.
                    Shared.call_getallfvmenu = false;
                    Shared.appfavmenulist = response.body();
                }
            }

            @Override
            public void onFailure(Call<List<favmenudata>> call, Throwable t) {
                if (showdialog) {
                    stopProDialog();
                }
                if (t instanceof IOException) {
                    Toast.makeText(ctx, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Makes no request; it only sets Shared.call_getallfvmenu to true, which the other overload
     * clears after a successful load.
     */
    public static void getFavMenu(Context context) {
        Shared.call_getallfvmenu = true;
    }

    /**
     * Loads voucher master data for the stored schoolId without spinner or toast; failures do
     * nothing and leave the earlier Shared values.
     */
    public static void call_MastersData() {
        String s = Shared.getString("schoolId");
        Call<mastersdataresponse> call = ApiClient.getskapprodclient().create(ApiInterface.class).getmastersdata("YOUR_API_AUTH_CODE", "api/v1/exp_qi/get_masters", s);
        call.enqueue(new Callback<mastersdataresponse>() {
            @Override
            public void onResponse(Call<mastersdataresponse> call, Response<mastersdataresponse> response) {
                if (response.code() == 200) {
                    // Both fields get the same response object, so the template list replaced
                    // below is also seen through Shared.Inventorymastersdata.
                    Shared.mastersdata = response.body();
                    Shared.Inventorymastersdata = response.body();
                    // Prepend a synthetic "Mixed Voucher" template to the received templates
                    List<VoucherTemplate> temp = new ArrayList<>();
                    // With id -1 this entry is what voucher_templates_name(-1) finds, and after a
                    // successful load it always sits at index 0, ahead of the received templates.
                    VoucherTemplate VT = new VoucherTemplate();
                    VT.setDescription("");
                    VT.setHeadBreakdown(new ArrayList<>());
                    VT.setHeadType(1);
                    VT.setId(-1);
                    VT.setName("Mixed Voucher");
                    VT.setSchoolId("fd527ff9-015e-42a6-8279-fcbc643fbfc4");
                    VT.setSubType(4);
                    temp.add(VT);
                    temp.addAll(Shared.mastersdata.getVoucherTemplates());
                    Shared.mastersdata.setVoucherTemplates(temp);
                }

            }

            @Override
            public void onFailure(Call<mastersdataresponse> call, Throwable t) {

            }
        });


    }

    /**
     * leadId is passed through unchanged as the last request parameter.
     */
    public static void call_crm_lead_inventory(String leadId) {
        // Reads the stored schoolId and sends it with leadId; there is no spinner, and failures
        // leave the earlier Shared values.
        String schoolID = Shared.getString("schoolId");
        Call<crm_lead_inventory_response> call = ApiClient.getskapprodclient().create(ApiInterface.class).get_inventory_master_items("YOUR_API_AUTH_CODE", "api/v1/crm_lead_inventory", schoolID, leadId);
        call.enqueue(new Callback<crm_lead_inventory_response>() {
            @Override
            public void onResponse(Call<crm_lead_inventory_response> call, Response<crm_lead_inventory_response> response) {
                // On 200 the flat list is rebuilt from empty, so items from an earlier lead do not
                // carry over; a null body leaves it empty.
                if (response.code() == 200) {
                    Shared.master_crm_lead_inventory_response = response.body();
                    Shared.InventoryItemList = new ArrayList<>();
                    if (Shared.master_crm_lead_inventory_response != null) {
                        // Flatten the head breakdowns of every master item into one list, tagged with their group
                        for (int i = 0; i < Shared.master_crm_lead_inventory_response.getMasterItems().size(); i++) {
                            int type = Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getHeadType();
                            String group = Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getName();
                            // Master items with no breakdowns add nothing to the flat list.
                            if (Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getHeadBreakdown().size() > 0) {
                                for (int j = 0; j < Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getHeadBreakdown().size(); j++) {
                                    // Each breakdown object is changed in place, so the same
                                    // object inside master_crm_lead_inventory_response gets the
                                    // ids and group too. Example: master item id 7 named "Paint"
                                    // with two breakdowns adds two entries, each with voucher_id
                                    // and master_id "7" and groupname "Paint".
                                    HeadBreakdown HB = Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getHeadBreakdown().get(j);
                                    HB.setVoucher_id("" + Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getId());
                                    HB.setMaster_id("" + Shared.master_crm_lead_inventory_response.getMasterItems().get(i).getId());
                                    HB.setGroupname(group);
                                    Shared.InventoryItemList.add(HB);
                                }
                            }
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<crm_lead_inventory_response> call, Throwable t) {

            }
        });


    }

    /**
     * Loads job master data using a fixed school id string instead of the stored schoolId, then
     * records the ids of two job statuses in Shared.
     */
    public static void Call_Job_MasterData() {
        Call<JobMasterDataResponse> call = ApiClient.getskapprodclient().create(ApiInterface.class).JobMasterData("YOUR_API_AUTH_CODE", "api/v1/aba_pm_main/get_masters", "fd527ff9-015e-42a6-8279-fcbc643fbfc4");
        call.enqueue(new Callback<JobMasterDataResponse>() {
            @Override
            public void onResponse(Call<JobMasterDataResponse> call, Response<JobMasterDataResponse> response) {
                if (response.code() == 200) {
                    Shared.jobmasterdataresponse = response.body();
                    // Names are matched ignoring case across the whole list, so when two statuses
                    // share a name the later id wins; if a name is absent, its Shared id keeps its
                    // previous value.
                    for (int j = 0; j < Shared.jobmasterdataresponse.getJobStatuses().size(); j++) {
                        if (Shared.jobmasterdataresponse.getJobStatuses().get(j).getName().equalsIgnoreCase("Completed")) {
                            Shared.Job_status_Completed_id = Shared.jobmasterdataresponse.getJobStatuses().get(j).getId();
                        }
                        if (Shared.jobmasterdataresponse.getJobStatuses().get(j).getName().equalsIgnoreCase("Not Scheduled")) {
                            Shared.Job_status_Not_Scheduled_id = Shared.jobmasterdataresponse.getJobStatuses().get(j).getId();
                        }
                    }
                }
            }

            // Failures are ignored, leaving the earlier job data and status ids in place.
            @Override
            public void onFailure(Call<JobMasterDataResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the first voucher template whose id equals the argument, or null when master data,
     * its template list or a matching id is missing; after call_MastersData, id -1 returns the
     * "Mixed Voucher" entry.
     */
    public static VoucherTemplate voucher_templates_name(int id) {
        if (Shared.mastersdata != null) {
            if (Shared.mastersdata.getVoucherTemplates() != null) {
                for (int i = 0; i < Shared.mastersdata.getVoucherTemplates().size(); i++) {
                    if ((Shared.mastersdata.getVoucherTemplates().get(i).getId()).equals(id)) {
                        return Shared.mastersdata.getVoucherTemplates().get(i);
                    }
                }
            }

        }
        return null;
    }

}
