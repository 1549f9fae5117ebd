/*
 * Loads a client's leads from the server and shows them in a sortable list. Each load first
 * fetches the extra-user data, which supplies ratings, and then always fetches the leads. The
 * leads are filtered, stored in the static Shared.SaveClientLeadList, sorted by strsortby and
 * enriched in SetAdapterData, then given to one reusable adapter. The host activity must be
 * ClientHomeScreenOLD, because onCreateView casts to it to register refresh and sort callbacks.
 * Adding an attachment runs from a permission check to a chooser dialog and then to a camera or
 * gallery intent started on the activity.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadlist;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.ServiceRequestAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.AllExtraUserlistResponse;
import com.valralix.decorgroup.gravitywealth.network.response.allextrauserlist.Rating;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.gravitywealth.network.response.notificationid.notificationid;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.listitemclickwitheventlistener;
import com.valralix.decorgroup.gravitywealth.ui.leadlist.adapter.ClientRequestListAdapter;
import com.valralix.decorgroup.valralix.appinterface.refereshdata;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A platform Fragment that is its own click listener for the share, logout, back and refresh
 * views.
 */
public class frgleadlist extends Fragment implements View.OnClickListener {
    AppCompatImageView btnreferesh;
    AppCompatButton btnshare, btnlogout;
    RelativeLayout rlback;
    AppCompatTextView tvnodata;
    RecyclerView rv_triphistory;
    LinearLayoutManager linearLayoutManager;
    ClientRequestListAdapter clientrequestlistadapter;
    ProgressDialog progressDialog;

    /**
     * The date helpers share cal, convertdate and strconvertdate as scratch fields, and each call
     * overwrites the values left by the previous one.
     */
    Calendar cal;
    Date convertdate;
    String strconvertdate;
    Boolean clickonbtn;
    String dirpath;
    File myPath;
    String imagesUri;
    Bitmap bitmap;
    int totalHeight;
    int totalWidth;


    /**
     * These request codes go to the host activity's startActivityForResult, so the activity, not
     * this fragment, receives the results.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    ApiInterface apiService;
    /**
     * Filled in step with Shared.SaveClientLeadList on each load, but SetAdapterData reads only
     * the Shared list.
     */
    List<leaddata> leadlist;
    String signature_pdf_ = "triphisory";
    String signature_img_ = "imttriphisory";

    /**
     * Both formatters use the default locale and time zone; hh gives a 12-hour clock and a gives
     * the AM/PM marker.
     */
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    /**
     * Holds the last reply that had code 200 and a non-null body. A later failed load leaves it as
     * it was, so ratings can come from an earlier reply.
     */
    AllExtraUserlistResponse allExtraUserlistResponse;
    /**
     * SetAdapterData compares this ignoring case against four labels. Any other value skips
     * sorting and keeps the server's order.
     */
    String strsortby = "Job Date";
    Boolean isbackgroundreferesh = true;

    public frgleadlist() {

    }

    /**
     * Only onPause and onStop set this flag. The first onResume after creation therefore skips
     * reloading, since onCreateView already started a load, and each later resume reloads once.
     */
    Boolean isCallOnresume = false;
    /**
     * The index to scroll to after a load; 0 means no scroll. It is reset only in onCreateView, so
     * a found position stays in use on later loads.
     */
    int move_list_pos = 0;

    @Override
    public void onResume() {
        super.onResume();
        if (isCallOnresume) {
            isCallOnresume = false;
            getAllExtraUserlist();
        }
    }

    public void onStop() {
        super.onStop();
        isCallOnresume = true;
    }

    public void onPause() {
        super.onPause();
        isCallOnresume = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_frgleadlist, container, false);


        // Only the date helpers use this calendar, and they set it from epoch milliseconds.
        cal = Calendar.getInstance(Locale.ENGLISH);
        move_list_pos = 0;
        Shared.Show_Shudule_JOB = false;
        btnreferesh = view.findViewById(R.id.btnreferesh);

        rv_triphistory = view.findViewById(R.id.rv_referral);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv_triphistory.setLayoutManager(linearLayoutManager);
        rlback = view.findViewById(R.id.rlback);
        tvnodata = view.findViewById(R.id.tvnodata);
        // Shown only when the stored lead list is empty after a load.
        tvnodata.setText("You don’t have any request history.\nPlease get a new quote to continue.");


        btnshare = view.findViewById(R.id.btnshare);
        btnlogout = view.findViewById(R.id.btnlogout);
        rlback.setOnClickListener(this);
        btnshare.setOnClickListener(this);
        btnlogout.setOnClickListener(this);
        btnreferesh.setOnClickListener(this);

        // Starts the chain: extra-user data, then leads, then the adapter.
        getAllExtraUserlist();
        // The menu id is requested only while the stored value is empty. Once call_notificationid
        // stores one, later views skip the request.
        if (Shared.getString("notificationid").equalsIgnoreCase("")) {
            call_notificationid();
        }

        ((ClientHomeScreenOLD) getActivity()).refereshdata(new refereshdata() {
            @Override
            public void refereshleadata() {

            }

            @Override
            public void refereshalldata() {
                // The host can force a full reload from the network.
                getAllExtraUserlist();
            }

            @Override
            public void SortBy(String strsort) {
                // Re-sorts the stored list with the new key without a network call.
                strsortby = strsort;
                SetAdapterData();
            }

            @Override
            public void favdata() {

            }
        });

        return view;
    }


    /**
     * Sends the stored school, user and role ids and stores the menu id only when the reply has
     * code 200, a body and a non-null id. Failures are ignored, so the next view creation tries
     * again.
     */
    private void call_notificationid() {
        String appschoolid = Shared.getString("schoolId");
        String appuserid = Shared.getString("appuserId");
        String approleid = Shared.getString("approleId");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.getnotificationid("YOUR_API_KEY", "api/v1/skap_school_menu/get_user_menus", appschoolid, appuserid, approleid, "android")
                .enqueue(new Callback<notificationid>() {
                    @Override
                    public void onResponse(Call<notificationid> call, Response<notificationid> response) {
                        if (response.code() == 200) {

                            if (response.body() != null) {
                                if (response.body().getNotificationMenuId() != null) {
                                    Shared.setString("notificationid", response.body().getNotificationMenuId());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<notificationid> call, Throwable t) {

                    }
                });
    }

    /**
     * Both lists are cleared before the request and again in the reply, so the rows come only from
     * this reply. On a non-200 reply or a failure, the dialog is dismissed and the adapter is not
     * refreshed.
     */
    private void call_referrallist() {
        Shared.SaveClientLeadList = new ArrayList<>();
        leadlist = new ArrayList<>();
        startProDialog();
        String appurserid = Shared.getString("appuserId");
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.getleadlist("YOUR_API_KEY", "api/v1/crm_client", appurserid)
                .enqueue(new Callback<List<leaddata>>() {
                    @Override
                    public void onResponse(Call<List<leaddata>> call, Response<List<leaddata>> response) {
                        Shared.SaveClientLeadList = new ArrayList<>();
                        leadlist = new ArrayList<>();
                        // Cleared on every reply, whatever its code.
                        Shared.updatenewleadlist = false;

                        if (response.code() == 200) {
                            stopProDialog();
                            if (response.body() != null) {
                                if (response.body().size() > 0) {
                                    for (int i = 0; i < response.body().size(); i++) {
                                        // Leads whose brand name is "Registration", in any case,
                                        // are never stored or shown.
                                        if (!response.body().get(i).getBrandName().equalsIgnoreCase("Registration")) {
                                            Shared.SaveClientLeadList.add(response.body().get(i));
                                            leadlist.add(response.body().get(i));
                                        }
                                    }

                                    SetAdapterData();
                                } else {
                                    // An empty or missing body still calls SetAdapterData, which
                                    // shows the no-data text.
                                    Shared.SaveClientLeadList = new ArrayList<>();
                                    SetAdapterData();
                                }
                            } else {
                                Shared.SaveClientLeadList = new ArrayList<>();
                                SetAdapterData();
                            }

                        } else {
                            stopProDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<leaddata>> call, Throwable t) {
                        stopProDialog();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // The views are matched by identity with the fields set in onCreateView.
        if (v == btnshare) {
            ShareAppLink();
        } else if (v == btnlogout) {
            // logout button has no action here
        } else if (v == btnreferesh) {
            getAllExtraUserlist();
        }
    }

    /**
     * Scratch fields that the date comparators below overwrite on every comparison.
     */
    Date o1date, o2date;

    /**
     * Sorts the stored list by strsortby and attaches merged attributes and ratings to each lead.
     * It then gives the list to the adapter and may scroll to a selected lead. The method runs
     * after each network load and after each SortBy callback.
     */
    private void SetAdapterData() {
        if (Shared.SaveClientLeadList.size() != 0) {
            tvnodata.setVisibility(View.GONE);

            if (strsortby.equalsIgnoreCase("Job Date")) {
                List<leaddata> datedleads = new ArrayList<>();
                List<leaddata> undatedleads = new ArrayList<>();
                for (int i = 0; i < Shared.SaveClientLeadList.size(); i++) {
                    // A lead with a null ETA, or one whose text is "null", counts as undated.
                    // Dated leads come first, newest first, and undated leads follow in their
                    // earlier order. For example, A (later ETA), B (no ETA) and C (earlier ETA)
                    // become A, C, B.
                    if (Shared.SaveClientLeadList.get(i).getLeadEta() != null) {
                        if (!Shared.SaveClientLeadList.get(i).getLeadEta().toString().equalsIgnoreCase("null")) {
                            datedleads.add(Shared.SaveClientLeadList.get(i));
                        } else {
                            undatedleads.add(Shared.SaveClientLeadList.get(i));
                        }
                    } else {
                        undatedleads.add(Shared.SaveClientLeadList.get(i));
                    }
                }

                // Compares o2 with o1, so later ETAs sort first.
                Collections.sort(datedleads, new Comparator<leaddata>() {
                    @Override
                    public int compare(leaddata o1, leaddata o2) {
                        o1date = Shared.stringtodate(o1.getLeadEta(), "yyyy-MM-dd HH:mm:ss");
                        o2date = Shared.stringtodate(o2.getLeadEta(), "yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date);
                    }
                });

                // The sorted list replaces the Shared list instead of being sorted in place.
                Shared.SaveClientLeadList = new ArrayList<>();
                Shared.SaveClientLeadList.addAll(datedleads);
                Shared.SaveClientLeadList.addAll(undatedleads);


            } else if (strsortby.equalsIgnoreCase("Requested Date")) {
                // Sorts in place by creation time, newest first.
                Collections.sort(Shared.SaveClientLeadList, new Comparator<leaddata>() {
                    @Override
                    public int compare(leaddata o1, leaddata o2) {
                        o1date = Shared.stringtodate(o1.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                        o2date = Shared.stringtodate(o2.getCreatedDatetime(), "yyyy-MM-dd HH:mm:ss");
                        return o2date.compareTo(o1date);
                    }
                });
            } else if (strsortby.equalsIgnoreCase("Status")) {
                // Sorts by lead status in ascending natural order.
                Collections.sort(Shared.SaveClientLeadList, new Comparator<leaddata>() {
                    @Override
                    public int compare(leaddata o1, leaddata o2) {

                        return o1.getLeadStatus().compareTo(o2.getLeadStatus());
                    }
                });
            } else if (strsortby.equalsIgnoreCase("Service Requested Name")) {
                // Uses the case-sensitive String order, so capitalised brand names sort before
                // lowercase ones.
                Collections.sort(Shared.SaveClientLeadList, new Comparator<leaddata>() {
                    @Override
                    public int compare(leaddata o1, leaddata o2) {

                        return o1.getBrandName().compareTo(o2.getBrandName());
                    }
                });
            }

        } else {
            // The loop and adapter update below still run, so an empty list clears the shown rows.
            tvnodata.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < Shared.SaveClientLeadList.size(); i++) {
            // Ids are compared as text. A match scrolls to that index, and the selection is reset
            // to -1 so it is used only once.
            if (Shared.SaveClientLeadList.get(i).getId().toString().equalsIgnoreCase(String.valueOf(Shared.Select_Shudule_JOB_Lead))) {
                Shared.Select_Shudule_JOB_Lead = -1;
                move_list_pos = i;
            }

            // Only the first requested service has its checkbox attributes merged. A merged list
            // has each checkbox id once, so running this again after a re-sort changes nothing.
            if (Shared.SaveClientLeadList.get(i).getService_requested() != null &&
                    Shared.SaveClientLeadList.get(i).getService_requested().size() > 0) {
                List<ServiceRequestAttribute> attributeList = getAttributeList(Shared.SaveClientLeadList.get(i).getService_requested().get(0).getAttributes());
                Shared.SaveClientLeadList.get(i).getService_requested().get(0).setAttributes(attributeList);
            }

            // Null when no rating matches this lead's id.
            Rating rt = GetratingData(Shared.SaveClientLeadList.get(i).getId());
            Shared.SaveClientLeadList.get(i).setUserrating(rt);
        }


        // The adapter is created once. Later loads pass a copy of the rebuilt list to the same
        // adapter (after a re-sort the list may be the adapter's own, which addItem clears).
        if (clientrequestlistadapter != null) {
            clientrequestlistadapter.addItem(new ArrayList<>(Shared.SaveClientLeadList));
            // Reattaches the adapter only when the RecyclerView holds a different one.
            if (rv_triphistory.getAdapter() != clientrequestlistadapter) {
                rv_triphistory.setAdapter(clientrequestlistadapter);
            }
        } else {
            // On the first load the adapter gets the Shared list itself, not a copy.
            clientrequestlistadapter =
                    new ClientRequestListAdapter(getActivity(), Shared.SaveClientLeadList,
                            new listitemclickwitheventlistener() {
                                @Override
                                public void onItemClick(View v, int status, String strvlue) {
                                    // The item click sends an action string: "AddAttachment"
                                    // starts the permission flow and "deleteattachment" reloads
                                    // everything.
                                    if (strvlue.equalsIgnoreCase("AddAttachment")) {
                                        SetPermission();
                                    } else if (strvlue.equalsIgnoreCase("deleteattachment")) {
                                        getAllExtraUserlist();
                                    }
                                }
                            });

            rv_triphistory.setAdapter(clientrequestlistadapter);
        }


        // Scrolls after the next layout pass, when the new rows exist. The listener removes itself
        // so it runs once per load.
        if (move_list_pos != 0) {
            rv_triphistory.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            rv_triphistory.scrollToPosition(move_list_pos);
                            rv_triphistory.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }
        // Also ends the dialog opened by getAllExtraUserlist and call_referrallist, since they
        // reach here through their replies.
        stopProDialog();
    }

    /**
     * Asks for storage and camera permissions through Dexter. chooseFile runs after the check
     * whatever the report contains.
     */
    private void SetPermission() {
        Dexter.withActivity(getActivity())
                .withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        chooseFile();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt continue without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).check();


    }


    /**
     * Scans every rating and matches its user id to the lead id as text, ignoring case. If several
     * match, the last one is returned. With no stored reply or no ratings, it returns null.
     */
    private Rating GetratingData(Integer id) {
        Rating r1 = null;
        if (allExtraUserlistResponse == null || allExtraUserlistResponse.getRatings() == null) {
            return r1;
        }
        for (int i = 0; i < allExtraUserlistResponse.getRatings().size(); i++) {
            if (allExtraUserlistResponse.getRatings().get(i).getUserId().equalsIgnoreCase(id.toString())) {
                r1 = allExtraUserlistResponse.getRatings().get(i);
            }
        }
        return r1;
    }

    /**
     * Merges checkbox attributes that share an attribute id into the first one found and joins
     * their values with ", ". Other attributes are kept as they are, including duplicates. For
     * example, [A "Red", B "x", A "Blue"] with A a checkbox becomes [A "Red, Blue", B "x"]. The
     * first A object from the input is changed in place.
     */
    private List<ServiceRequestAttribute> getAttributeList(List<ServiceRequestAttribute> attr) {
        List<ServiceRequestAttribute> sra = new ArrayList<>();

        for (int i = 0; i < attr.size(); i++) {
            if (attr.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {
                boolean isContain = false;
                int pos = 0;

                if (sra.size() > 0) {
                    for (int j = 0; j < sra.size(); j++) {
                        if (sra.get(j).getAttributeId().equals(attr.get(i).getAttributeId())) {
                            pos = j;
                            isContain = true;
                            break;
                        }
                    }
                }


                // Appends this value to the attribute already kept, so the later duplicate is
                // dropped.
                if (isContain == true) {
                    String getvalue = sra.get(pos).getFieldValue();
                    String attrvalue = attr.get(i).getFieldValue();
                    String newValue = sra.get(pos).getFieldValue() + ", " + attr.get(i).getFieldValue();
                    sra.get(pos).setFieldValue(newValue);
                } else {
                    sra.add(attr.get(i));
                }

            } else {
                sra.add(attr.get(i));
            }
        }
        return sra;
    }


    public List<triphistory> removeDuplicates(List<triphistory> list) {

        // Trip ids are compared case-insensitively. The first entry for each id is kept, and kept
        // entries stay in list order.
        Set<triphistory> set = new TreeSet<triphistory>(new Comparator<triphistory>() {

            @Override
            public int compare(triphistory o1, triphistory o2) {

                return o1.getTripId().compareToIgnoreCase(o2.getTripId());
            }

        });

        // The input list is left unchanged; only the set decides which items are added.
        final List<triphistory> newList = new ArrayList<>();
        for (triphistory item : list) {
            if (set.add(item)) {
                newList.add(item);
            }
        }
        return newList;


    }

    /*progressbar dialog*/
    public void startProDialog() {
        // Reuses one dialog. A second start while it is showing does nothing, so the two chained
        // requests share it. It is built on Shared.activity and cannot be cancelled, so it stays
        // until stopProDialog runs.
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
     * Safe to call when no dialog exists or when it is already hidden.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /*get date*/
    private String gettripdate(long tripdate) {
        // The input is in seconds, so it is multiplied to get milliseconds: 86400 becomes
        // 86400000, one day after the epoch, shown as dd/MM/yyyy in the device's time zone.
        cal.setTimeInMillis(tripdate * 1000);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    private String gettriptime(long triptime) {
        // The same seconds-to-milliseconds step, formatted as a 12-hour time with AM/PM.
        cal.setTimeInMillis(triptime * 1000);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }

    public void chooseFile() {
        // A dialog without a title or background that cannot be cancelled, so only its three
        // buttons close it. Each option closes the dialog before launching its intent.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_filetype);

        LinearLayout ll_take_photo = dialog.findViewById(R.id.ll_take_photo);
        LinearLayout ll_choose_photo = dialog.findViewById(R.id.ll_choose_photo);

        ll_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                OpenCamera();
            }
        });

        ll_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                OpenGallary();
            }
        });

        AppCompatButton btncancel = dialog.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void OpenCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Started on the activity, so the photo result goes to the activity's onActivityResult
        // with PICK_IMAGE_CAMERA.
        getActivity().startActivityForResult(intent, PICK_IMAGE_CAMERA);
    }


    private void OpenGallary() {
        // Opens the system image picker on external media and returns the result to the activity
        // with PICK_IMAGE_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getActivity().startActivityForResult(intent, PICK_IMAGE_GALLERY);
    }

    /**
     * Fetches the extra-user data for Shared.modulename and then loads the leads. It keeps the
     * body only on code 200 with a non-null body. Non-200 replies and failures still load the
     * leads, without new ratings.
     */
    private void getAllExtraUserlist() {
        String modulename = Shared.modulename;
        startProDialog();
        ApiInterface apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.get_all_skap_user_extra("YOUR_API_KEY", "api/v1/skap_user_extra/get_all", "YOUR_APP_ID", modulename)
                .enqueue(new Callback<AllExtraUserlistResponse>() {
                    @Override
                    public void onResponse(Call<AllExtraUserlistResponse> call, Response<AllExtraUserlistResponse> response) {
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                allExtraUserlistResponse = response.body();
                            }
                        }
                        // The leads load only after this reply is stored, so GetratingData sees
                        // the new ratings.
                        call_referrallist();
                    }

                    @Override
                    public void onFailure(Call<AllExtraUserlistResponse> call, Throwable t) {
                        call_referrallist();

                    }
                });

    }


    private void ShareAppLink() {
    }

    private void showlogoutalert() {
    }
}
