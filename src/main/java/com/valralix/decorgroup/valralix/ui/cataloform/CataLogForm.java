/*
 * Shows one catalog item as a fill-in form and sends the answers to the server as a new lead,
 * using multipart text fields and uploaded files. On start it runs a chain of requests: status
 * action rules, then lead status metadata, then staff, then school users. Their results are kept
 * in fields for later message building. When the item has a booking attribute, it also loads free
 * appointment slots for the rest of the month before the form list is shown. Submitting checks the
 * attributes in order, stops at the first missing required answer and posts the lead. If the
 * server reports a status change, matching rules become notification bodies with filled-in
 * placeholders and chosen recipients, each sent in its own request before the screen closes.
 */
package com.valralix.decorgroup.valralix.ui.cataloform;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.Lead;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.LeadUpcomingAppointment;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.ReturnData;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.Slot;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.groupmembers;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadgroup;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusactionplaceholder;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusrecipient;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.login.login;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.cataloform.adapter.CatalogFormAdapter;
import com.valralix.decorgroup.valralix.ui.register.ClientRegisterCatalogItem;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * Activity behind the catalog form screen. It is its own click listener for the back row, the
 * attachment name and the submit button, and onClick tells them apart by view id.
 */
public class CataLogForm extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    TextView tv_header;
    VideoView videoView;
    public ArrayList<attechfiledetail> attechfiledetailsarr;
    /**
     * Request code that onActivityResult matches before it accepts picked media files. Results
     * with any other code are ignored.
     */
    private int FILE_REQUEST_CODE = 1;
    /**
     * Reused across picks. onActivityResult clears it before adding the new selection, so each
     * pick replaces the previous one instead of adding to it.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    AppCompatButton btnsubmit;
    CatalogFormAdapter catalogFormAdapter;
    /**
     * Answers read back from the adapter when the user submits. GetCatalogData loops over its
     * size.
     */
    List<CatalogAttribute> savecatalogdata;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    RecyclerView rv_catalog;
    LinearLayoutManager linearLayoutManager;
    /**
     * Last parsed create-lead response. goback reads its message, and the submit callback assigns
     * it before any path can reach goback.
     */
    addleadsuccess addleadsuccessdata;
    AppCompatTextView tv_promotion_text;
    AppCompatTextView tv_promotion_text_title;
    LinearLayout ll_promotiontext;
    /**
     * Promotion text from the launching intent. initview hides the promotion block when this
     * equals the empty string, ignoring case.
     */
    String promotiontext="";

    @Override
    public void onBackPressed() {
        // Only a screen with an inline video needs special handling here: the first back press
        // leaves full-window mode and a second one closes the screen.
        if (playVideo) {
            // display model 1 is full window, 0 is the normal view
            if (videoView.getPlayer().getDisplayModel() == 1) {
                videoView.getPlayer().setDisplayModel(0);
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Playback position saved in onPause and onStop and restored in onResume. The value -1 means
     * nothing has been saved yet, so the first resume does not seek.
     */
    int stopPosition = -1;
    private Boolean wasPlaying;
    /**
     * True only when the attachment name ends in .mp4. Every lifecycle method checks it before
     * touching the video player, because the player gets a video path only in that case.
     */
    Boolean playVideo = false;
    String attachmentname = "";
    LinearLayout ll_attachment;
    AppCompatTextView tv_attachment_name;

    @Override
    protected void onResume() {
        // Restores the saved position and keeps the player paused, so coming back to the screen
        // shows the frame where it stopped instead of resuming playback.
        super.onResume();
        if (playVideo && stopPosition != -1) {
            videoView.getPlayer().seekTo(stopPosition);
            videoView.getPlayer().pause();
        }
    }

    @Override
    protected void onPause() {
        if (playVideo) {
            // The position is read before pausing and before super.onPause, while the player can
            // still report it.
            stopPosition = videoView.getPlayer().getCurrentPosition();
            videoView.getPlayer().pause();
        }
        super.onPause();

    }

    @Override
    protected void onStop() {
        // Saving here as well as in onPause keeps the latest position whether the screen was only
        // covered or fully hidden.
        if (playVideo) {
            stopPosition = videoView.getPlayer().getCurrentPosition();
            videoView.getPlayer().pause();
        }
        super.onStop();

    }

    /**
     * Filled by call_getschoolusers at the end of the startup chain. getParentName searches it and
     * returns an empty name while it is still null.
     */
    List<schoolusers> schoolusersarr;
    /**
     * Staff list from call_getallstaff. getUsername searches it to turn user ids into display
     * names for message placeholders.
     */
    List<staffdetails> staffdetails;
    /**
     * Status action rules from call_crmstatusaction. If this is still null when a lead is created,
     * runOnStatusChange sends no notifications and just closes the screen.
     */
    List<crmstatusaction> crmstatusactionList;
    /**
     * Placeholder ids with their resolved values. loadPlaceHolderValues rebuilds it for each
     * status change and prepareMessage reads it.
     */
    List<statusactionplaceholder> update_status_action_placeholders;
    /**
     * Starts as an empty object, so getRecipientIds and loadPlaceHolderValues have something to
     * read before the metadata request answers. call_leadstatus replaces it.
     */
    leadstatusdata leadstatusitem = new leadstatusdata();
    /**
     * Notification bodies collected by parametersWithMessage during one runOnStatusChange pass and
     * then sent by SendAllNotification.
     */
    List<JSONObject> sendalertarr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cata_log_form);
        // Read before initview, which shows or hides the promotion block from this value.
        promotiontext=getIntent().getStringExtra("promotiontext");
        // Shared.activity must point at this screen before any request starts, because
        // startProDialog builds its ProgressDialog from it and the connectivity check takes it as
        // context. The two shared form holders below start as null for each form opened.
        Shared.activity = this;
        Shared.logincatalogformmap = null;
        Shared.logincatalogformparts = null;
        // The startup chain runs only with a connection. Without one the form still loads, but
        // rules, metadata, staff and users stay unset, so a later submission closes the screen
        // without sending notifications.
        if (Functions.checkInternetConenction(Shared.activity)) {
            call_crmstatusaction();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // initview reads Shared.selectcatalogResponse and may start the slot request, so the
        // selected catalog item must already be set in Shared when this screen opens.
        initview();
        attachmentname = Shared.selectcatalogResponse.getAttachment_name();

        // An empty attachment name hides the whole attachment area. Otherwise the file extension
        // decides between an inline video and a tappable name.
        if (attachmentname.equalsIgnoreCase("")) {
            ll_attachment.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            tv_attachment_name.setVisibility(View.GONE);
        } else {
            // The .mp4 test lowercases the name first, so a name ending in .MP4 also plays inline.
            // Any other file type is shown as text that opens a web page when tapped.
            if (attachmentname.toString().toLowerCase().endsWith(".mp4")) {
                playVideo = true;
                videoView.setVisibility(View.VISIBLE);
                tv_attachment_name.setVisibility(View.GONE);
                PlayAttahmentVideo(attachmentname);
            } else {
                videoView.setVisibility(View.GONE);
                tv_attachment_name.setVisibility(View.VISIBLE);
                tv_attachment_name.setText(attachmentname);
            }
        }
    }

    /**
     * Points the player at the attachment under the fixed files location and has Glide load the
     * same address into the player's cover view. Turning off portrait-when-full-screen means
     * full-screen playback does not switch to portrait.
     */
    private void PlayAttahmentVideo(String attachmentpath) {
        String url = "http://files.example/files/scm_pictures/" + attachmentpath;
        videoView.getVideoInfo().setPortraitWhenFullScreen(false);
        videoView.setVideoPath(url);
        Glide.with(videoView.getContext()).load(url).into(videoView.getCoverView());
    }

    /**
     * Binds the views and fills the header and promotion texts. It then decides when the form list
     * gets its adapter: right away when the item has no booking attribute, or only after the slot
     * request answers when it has one.
     */
    private void initview() {
        tv_promotion_text_title=findViewById(R.id.tv_promotion_text_title);
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        videoView = findViewById(R.id.video_view);
        ll_attachment = findViewById(R.id.ll_attachment);
        rv_catalog = findViewById(R.id.rv_catalog);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_catalog.setLayoutManager(linearLayoutManager);
        tv_promotion_text = findViewById(R.id.tv_promotion_text);
        ll_promotiontext = findViewById(R.id.ll_promotiontext);
        tv_attachment_name = findViewById(R.id.tv_attachment_name);
        // Uses equalsIgnoreCase on the intent value, so the launching screen has to supply the
        // promotiontext extra.
        if(promotiontext.equalsIgnoreCase("")){
            ll_promotiontext.setVisibility(View.GONE);
        }else{
            ll_promotiontext.setVisibility(View.VISIBLE);
            tv_promotion_text.setText(promotiontext);
        }
        btnsubmit = findViewById(R.id.btnsubmit);
        String title = Shared.selectcatalogResponse.getName();
        tv_header.setText(title);
        // The item name also feeds the promotion heading. For example, an item named Kitchen gives
        // the heading Brief details of Kitchen.
        tv_promotion_text_title.setText("Brief details of "+title);
        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);

        // Finds the first attribute whose field type is one of the three booking kinds. Later
        // booking attributes do not change which type decides the staff list.
        String bookingtype = "";
        Boolean bookingflag = false;
        for (int i = 0; i < Shared.selectcatalogResponse.getAttributes().size(); i++) {
            if (Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("single_booking") ||
                    Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("multiple_booking") ||
                    Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                bookingflag = true;
                bookingtype = Shared.selectcatalogResponse.getAttributes().get(i).getFieldType();
                break;
            }
        }

        if (bookingflag) {
            // The range runs from today to the last day of the current month. Month and day are
            // not zero-padded: month 3 and day 5 give year-3-5, and in a 30-day month the end is
            // year-month-30.
            Calendar mcurrentDate = Calendar.getInstance(Locale.getDefault());
            int month = mcurrentDate.get(Calendar.MONTH) + 1;
            int date = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            int lastdaydate = mcurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            int year = mcurrentDate.get(Calendar.YEAR);
            String currentdate = year + "-" + month + "-" + date;
            String lastday = year + "-" + month + "-" + lastdaydate;

            // A specific-staff booking sends only the first entry of Shared.BookStaffList, so that
            // list needs at least one entry. The other booking kinds send every staff id in the
            // list.
            if (bookingtype.equalsIgnoreCase("specific_staff_booking")) {
                String staffid = Shared.BookStaffList.get(0).getUserId();
                Shared.staff_array = new JsonArray();
                Shared.staff_array.add(staffid);
            } else {
                Shared.staff_array = new JsonArray();
                for (int i = 0; i < Shared.BookStaffList.size(); i++) {
                    Shared.staff_array.add(Shared.BookStaffList.get(i).getUserId());
                }
            }

            // The adapter is created inside this request's callbacks, not here. This way
            // Shared.eventAvailabilityResponse and Shared.myeventavailable are filled before the
            // list is built.
            call_GetBookEvent(currentdate,
                    "YOUR_SCHOOL_ID", lastday);
        } else {
            setAdapterData();
        }
        tv_attachment_name.setOnClickListener(this);
    }

    /**
     * Builds the form list from the selected item's attributes. The click listener passed here has
     * an empty body.
     */
    private void setAdapterData(){
        catalogFormAdapter = new CatalogFormAdapter(this, Shared.selectcatalogResponse.getAttributes(), new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int postion) {
            }
        });
        rv_catalog.setAdapter(catalogFormAdapter);
    }

    /**
     * Raw availability list from the last response. Once filtering is done, only the filtered data
     * in Shared is used.
     */
    List<EventAvailabilityResponse> eventavailabilitylist;

    /**
     * Asks for the availability of the staff in Shared.staff_array between the two dates and turns
     * the answer into shared booking data. Every outcome (success, HTTP error or failure) ends in
     * setAdapterData, so the form always appears.
     */
    private void call_GetBookEvent(String from_date, String school_id, String to_date) {
        // Emptied before the request, so an HTTP error or a failure leaves an empty slot list
        // instead of data from an earlier form.
        Shared.eventAvailabilityResponse = new ArrayList<>();
        try {
            JSONObject js = new JSONObject();
            js.put("from_date", from_date);
            js.put("school_id", school_id);
            js.put("staff_ids", Shared.staff_array);
            js.put("to_date", to_date);
            // The dialog goes up before the call and comes down in both callbacks.
            startProDialog();
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            Call<List<EventAvailabilityResponse>> call = apiService.eventavailability("YOUR_API_TOKEN", "api/v1/apt_event/availability", js.toString());
            call.enqueue(new Callback<List<EventAvailabilityResponse>>() {
                @Override
                public void onResponse(Call<List<EventAvailabilityResponse>> call, retrofit2.Response<List<EventAvailabilityResponse>> response) {
                    stopProDialog();
                    if (response.code() == 200) {
                        // The current time is taken once, so every day and every slot is compared
                        // against the same moment.
                        Date datenow = new Date();
                        eventavailabilitylist = new ArrayList<>();
                        eventavailabilitylist = response.body();
                        List<EventAvailabilityResponse> availabilityResponseList = new ArrayList<>();
                        for (int i = 0; i < eventavailabilitylist.size(); i++) {
                            List<Slot> slots = new ArrayList<>();
                            EventAvailabilityResponse availabilityResponse = new EventAvailabilityResponse();
                            // The response object itself is reused and its slot list replaced, so
                            // the shared list holds the same objects as the response body.
                            availabilityResponse = eventavailabilitylist.get(i);
                            Date eventstartdate = Shared.stringtodate(availabilityResponse.getForDate(), "yyyy-MM-dd");
                            // compareToDay returns zero only when both dates fall on the same
                            // calendar day, which is the today case below.
                            int daydifference = compareToDay(datenow, eventstartdate);
                            // keep only free slots; for today only those that have not started yet
                            for (int j = 0; j < availabilityResponse.getSlots().size(); j++) {
                                if (availabilityResponse.getSlots().get(j).getClash() == 0) {
                                    if (daydifference == 0) {
                                        // The slot start is the for-date plus the slot's
                                        // from-time. A slot at 09:30:00 today is kept at 09:00 and
                                        // dropped from 09:30 on, because compareToDaywithTime
                                        // returns 0 only when the slot start is strictly after
                                        // now.
                                        Date eventslotstartdate = Shared.stringtodate(availabilityResponse.getForDate() + " " + availabilityResponse.getSlots().get(j).getFromTime(), "yyyy-MM-dd HH:mm:ss");
                                        int timedifference = compareToDaywithTime(datenow, eventslotstartdate);
                                        if (timedifference == 0) {
                                            slots.add(availabilityResponse.getSlots().get(j));
                                        }
                                    } else {
                                        slots.add(availabilityResponse.getSlots().get(j));
                                    }
                                }
                            }
                            // A day whose slots were all filtered out stays in the shared list
                            // with an empty slot list. The day-number pass below skips it.
                            availabilityResponse.setSlots(slots);
                            Shared.eventAvailabilityResponse.add(availabilityResponse);
                        }

                        // Collects the day-of-month numbers of dates that still have a slot; a
                        // for-date ending in -07 adds 7. Keeping only the day part works because
                        // the requested range never leaves the current month.
                        Shared.myeventavailable = new ArrayList<>();
                        for (int i = 0; i < Shared.eventAvailabilityResponse.size(); i++) {
                            if (Shared.eventAvailabilityResponse.get(i).getSlots().size() > 0) {
                                String []eventdate=Shared.eventAvailabilityResponse.get(i).getForDate().split("-");
                                if(eventdate!=null){
                                    Shared.myeventavailable.add(Integer.parseInt(eventdate[2]));
                                }
                            }
                        }
                    }
                    // Runs for every response code, so a non-200 answer shows the form with no
                    // available slots.
                    setAdapterData();
                }

                @Override
                public void onFailure(Call<List<EventAvailabilityResponse>> call, Throwable t) {
                    // Only I/O failures, such as a missing connection, show a message. Other
                    // failures just show the form.
                    if (t instanceof IOException) {
                        Toast.makeText(CataLogForm.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    setAdapterData();
                    stopProDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Back closes the screen, the attachment name opens the web viewer, and submit validates and
     * posts the answers.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.rlback:
                finish();
                break;
            case R.id.tv_attachment_name:
                // The address and page title are passed through Shared settings, not as intent
                // extras.
                Shared.setString("webURL", "http://files.example/files/scm_pictures/" + attachmentname);
                Shared.setString("webPagetitle", attachmentname);
                Intent intent = new Intent(CataLogForm.this, WebActivity2.class);
                startActivity(intent);
                break;

            case R.id.btnsubmit:
                // Submit does nothing while the adapter is null, which holds for a booking item
                // until its slot request has answered.
                if (catalogFormAdapter != null) {
                    savecatalogdata = catalogFormAdapter.getSaveData();
                    GetCatalogData(savecatalogdata);
                }
                break;
        }
    }

    /**
     * Non-cancelable dialog with three choices. Cancel closes this screen, the contact option
     * opens ClientRegisterCatalogItem, and login sets staticdata.calllogincatalog and then opens
     * the login screen.
     */
    private void showrequestsubmission() {
        Dialog dialog = new Dialog(CataLogForm.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // requestWindowFeature has to be called before setContentView; Android throws if a window
        // feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_requestsubmission);
        AppCompatTextView tv_give_your_contact_details = dialog.findViewById(R.id.tv_give_your_contact_details);
        AppCompatTextView tv_login = dialog.findViewById(R.id.tv_login);
        AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_give_your_contact_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CataLogForm.this, ClientRegisterCatalogItem.class);
                startActivity(intent);
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                staticdata.calllogincatalog = true;
                Intent intent = new Intent(CataLogForm.this, login.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Turns the answers into multipart text fields keyed cia_<catalog id>_<attribute id>, plus
     * file parts; catalog 7 with attribute 42 gives cia_7_42. Attributes are handled in list
     * order. The first required one without an answer shows a toast, sets flag to false and stops
     * the loop, so no request is made. Field types not listed here add nothing.
     */
    private void GetCatalogData(List<CatalogAttribute> savecatalogdata1) {
        String catalog_id = "" + Shared.selectcatalogResponse.getId();
        String key = "cia_" + Shared.selectcatalogResponse.getId() + "_";
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Stays true only if no attribute failed its check. It decides whether the create-lead
        // request is sent.
        Boolean flag = true;
        for (int i = 0; i < savecatalogdata.size(); i++) {
            // Text, dropdown, date and time answers are compared with the empty string. An
            // optional one is sent even when empty, so the server gets a key for each such
            // attribute.
            if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("single_line_text")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getSinglelinevalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSinglelinevalue()));
                    } else {
                        flag = false;
                        // The attribute's own help text is the message shown for a missing answer.
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSinglelinevalue()));
                }

            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("multi_line_text")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getMultilinevalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getMultilinevalue()));
                    } else {
                        flag = false;
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getMultilinevalue()));
                }

            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("options_dropdown")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getDropdownvalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDropdownvalue()));
                    } else {
                        flag = false;
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDropdownvalue()));
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {


                // A required checkbox passes when its saved list exists and is non-empty. Only
                // checked entries are sent, each indexed by how many checked entries came before
                // it. Checking the first and third entries gives keys ending in [0] and [1],
                // carrying those entries' names.
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (savecatalogdata1.get(i).getChecksavedata() != null) {
                        if (savecatalogdata1.get(i).getChecksavedata().size() > 0) {
                            int count = 0;
                            for (int j = 0; j < savecatalogdata1.get(i).getChecksavedata().size(); j++) {
                                if (savecatalogdata1.get(i).getChecksavedata().get(j).getCheckitem()) {
                                    map.put(key + savecatalogdata1.get(i).getId() + "[" + count + "]", RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getChecksavedata().get(j).getName()));
                                    count++;
                                }
                            }
                        } else {
                            flag = false;
                            Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        flag = false;
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    if (savecatalogdata1.get(i).getChecksavedata() != null) {
                        int count = 0;
                        for (int j = 0; j < savecatalogdata1.get(i).getChecksavedata().size(); j++) {
                            if (savecatalogdata1.get(i).getChecksavedata().get(j).getCheckitem()) {
                                map.put(key + savecatalogdata1.get(i).getId() + "[" + count + "]", RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getChecksavedata().get(j).getName()));
                                count++;
                            }
                        }
                    }

                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("options_radio")) {
                // A radio answer is a saved option object, and its name is what gets sent. An
                // optional radio with no choice sends nothing.
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (savecatalogdata1.get(i).getRadiosavedata() != null) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getRadiosavedata().getName()));
                    } else {
                        flag = false;
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    if (savecatalogdata1.get(i).getRadiosavedata() != null) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getRadiosavedata().getName()));
                    }

                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("toggle_switch")) {
                // Toggle values are always sent as text, whether or not the attribute is required.
                int toggleswitch = savecatalogdata1.get(i).getIsMandatory();

                map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSwitchvalue() + ""));
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("date_time")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getDatetimevalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDatetimevalue() + ""));
                    } else {
                        flag = false;
                        // When the help text is empty, the toast falls back to Select plus the
                        // attribute label, for example Select Visit date.
                        if (savecatalogdata1.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + savecatalogdata1.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDatetimevalue() + ""));
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("date_only")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getDatevalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDatevalue() + ""));
                    } else {
                        flag = false;
                        if (savecatalogdata1.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + savecatalogdata1.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }

                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getDatevalue() + ""));
                }

            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("time_only")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (!savecatalogdata1.get(i).getTimevalue().equalsIgnoreCase("")) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getTimevalue() + ""));
                    } else {
                        flag = false;
                        if (savecatalogdata1.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + savecatalogdata1.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getTimevalue() + ""));
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("number_range")) {
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    // Field options are read as two comma-separated bounds such as 1,10, and both
                    // have to be plain integers for parseInt. Any other number of parts skips the
                    // range check and sends the value as it is.
                    String Range = savecatalogdata1.get(i).getFieldOptions().toString();
                    String[] NumberRange = Range.split(",");
                    if (NumberRange == null) {
                        map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSeekbarvalue() + ""));
                    } else {
                        if (NumberRange.length == 2) {
                            int firstvalue = Integer.parseInt(NumberRange[0]);
                            int secondvalue = Integer.parseInt(NumberRange[1]);
                            int seekbarvalue = savecatalogdata1.get(i).getSeekbarvalue();
                            // Both bounds are inclusive. With options "1,10", the values 1 to 10
                            // are accepted.
                            if (firstvalue <= seekbarvalue && secondvalue >= seekbarvalue) {
                                map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSeekbarvalue() + ""));
                            } else {
                                flag = false;
                                Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else {
                            map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSeekbarvalue() + ""));
                        }
                    }
                } else {
                    map.put(key + savecatalogdata1.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"), savecatalogdata1.get(i).getSeekbarvalue() + ""));
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                // Each chosen file becomes its own part under the same name ending in [], so three
                // files send three parts named cia_7_42[]. A required upload fails when the list
                // is null or empty.
                if (savecatalogdata1.get(i).getIsMandatory() == 1) {
                    if (savecatalogdata1.get(i).getAttechfiledetailsarr() != null) {
                        if (savecatalogdata1.get(i).getAttechfiledetailsarr().size() > 0) {
                            for (int j = 0; j < savecatalogdata1.get(i).getAttechfiledetailsarr().size(); j++) {
                                File file = new File(savecatalogdata1.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                                MultipartBody.Part body = MultipartBody.Part.createFormData(key + savecatalogdata1.get(i).getId() + "[]", file.getName(), requestFile);
                                parts.add(body);
                            }

                        } else {
                            flag = false;
                            Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        flag = false;
                        Toast.makeText(getApplicationContext(), savecatalogdata1.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                } else {
                    if (savecatalogdata1.get(i).getAttechfiledetailsarr() != null) {
                        for (int j = 0; j < savecatalogdata1.get(i).getAttechfiledetailsarr().size(); j++) {
                            File file = new File(savecatalogdata1.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file);
                            MultipartBody.Part body = MultipartBody.Part.createFormData(key + savecatalogdata1.get(i).getId() + "[]", file.getName(), requestFile);
                            parts.add(body);
                        }

                    }
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("single_booking")) {
                // Booking attributes are required whatever their mandatory flag says. An empty
                // booked time stops the submission with a generic message.
                if (!savecatalogdata1.get(i).getBookdatetime().equalsIgnoreCase("")) {
                    String staff_id_value = "YOUR_STAFF_ID";
                    String attribute_list_id = "" + savecatalogdata1.get(i).getId();
                    String bookingkey = key + attribute_list_id + "_";
                    String appointment_start = savecatalogdata1.get(i).getBookdatetime();
                    String appointment_end = "";
                    // The end time is the start plus the item's appointment duration in minutes,
                    // so a 10:00:00 start with duration 45 gives 10:45:00. The parsed Date is
                    // moved in place and formatted back in the same pattern.
                    long totalDuration = Shared.selectcatalogResponse.getAppointmentDuration();
                    Date date = Shared.stringtodate(savecatalogdata1.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                    long endTime = date.getTime() + TimeUnit.MINUTES.toMillis(totalDuration);
                    date.setTime(endTime);
                    appointment_end = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                    // Each booking sends three fields under the prefix cia_<catalog id>_<attribute
                    // id>_: staff_id, appointment_start and appointment_end.
                    map.put(bookingkey + "staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), staff_id_value));
                    map.put(bookingkey + "appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_start));
                    map.put(bookingkey + "appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_end));
                } else {
                    flag = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("multiple_booking")) {
                // Built the same way as a single booking, with the same fixed staff id value.
                if (!savecatalogdata1.get(i).getBookdatetime().equalsIgnoreCase("")) {
                    String staff_id_value = "YOUR_STAFF_ID";
                    String attribute_list_id = "" + savecatalogdata1.get(i).getId();
                    String bookingkey = key + attribute_list_id + "_";
                    String appointment_start = savecatalogdata1.get(i).getBookdatetime();
                    String appointment_end = "";
                    long totalDuration = Shared.selectcatalogResponse.getAppointmentDuration();
                    Date date = Shared.stringtodate(savecatalogdata1.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                    long endTime = date.getTime() + TimeUnit.MINUTES.toMillis(totalDuration);
                    date.setTime(endTime);
                    appointment_end = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                    map.put(bookingkey + "staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), staff_id_value));
                    map.put(bookingkey + "appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_start));
                    map.put(bookingkey + "appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_end));
                } else {
                    flag = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                }
            } else if (savecatalogdata1.get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                // A specific-staff booking needs both a chosen staff member and a time. The chosen
                // staff id is sent instead of the fixed one.
                if (savecatalogdata1.get(i).getBookstaffid().equalsIgnoreCase("")) {
                    flag = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if (savecatalogdata1.get(i).getBookdatetime().equalsIgnoreCase("")) {
                        flag = false;
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        String attribute_list_id = "" + savecatalogdata1.get(i).getId();
                        String bookingkey = key + attribute_list_id + "_";
                        String appointment_start = savecatalogdata1.get(i).getBookdatetime();
                        String appointment_end = "";
                        String staff_id_value = savecatalogdata1.get(i).getBookstaffid();
                        long totalDuration = Shared.selectcatalogResponse.getAppointmentDuration();
                        Date date = Shared.stringtodate(savecatalogdata1.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                        long endTime = date.getTime() + TimeUnit.MINUTES.toMillis(totalDuration);
                        date.setTime(endTime);
                        appointment_end = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                        map.put(bookingkey + "staff_id", RequestBody.create(MediaType.parse("multipart/form-data"), staff_id_value));
                        map.put(bookingkey + "appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_start));
                        map.put(bookingkey + "appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"), appointment_end));
                    }
                }
            }

        }

        // stopProDialog does nothing when no dialog is showing, which is the usual case right
        // after validation.
        stopProDialog();
        if (flag) {
            Shared.SaveClientLeadList = new ArrayList<>();
            // Client contact and address fields come from values stored in Shared under keys such
            // as appuserId and Phone, not from the form answers.
            String clientid = Shared.getString("appuserId");
            String Phone = Shared.getString("Phone");
            String EmailAddress = Shared.getString("EmailAddress");
            String FirstName = Shared.getString("FirstName");
            String LastName = Shared.getString("LastName");
            String HouseAddress = Shared.getString("HouseAddress");
            String City = Shared.getString("City");
            String State = Shared.getString("State");
            String Zipcode = Shared.getString("Zipcode");
            String Country = Shared.getString("Country");
            map.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), clientid));
            map.put("lead_owner", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_STAFF_ID"));
            map.put("mobile_number", RequestBody.create(MediaType.parse("multipart/form-data"), Phone));
            map.put("personal_email_id", RequestBody.create(MediaType.parse("multipart/form-data"), EmailAddress));
            map.put("primary_contact_first_name", RequestBody.create(MediaType.parse("multipart/form-data"), FirstName));
            map.put("primary_contact_last_name", RequestBody.create(MediaType.parse("multipart/form-data"), LastName));
            map.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"), "YOUR_SCHOOL_ID"));
            map.put("scm_item_id", RequestBody.create(MediaType.parse("multipart/form-data"), catalog_id));
            map.put("lead_street", RequestBody.create(MediaType.parse("multipart/form-data"), HouseAddress + ""));
            map.put("lead_city", RequestBody.create(MediaType.parse("multipart/form-data"), City + ""));
            map.put("lead_state", RequestBody.create(MediaType.parse("multipart/form-data"), State + ""));
            map.put("lead_zip", RequestBody.create(MediaType.parse("multipart/form-data"), Zipcode + ""));
            map.put("lead_country", RequestBody.create(MediaType.parse("multipart/form-data"), Country + ""));
            startProDialog();
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            // Text fields go as a map of request bodies and files as a list of parts, in one
            // multipart create-lead request.
            Call<addleadsuccess> call = apiService.uploadCatalogData_to_string("YOUR_API_TOKEN", "api/v1/scm_service_request/create_lead", map, parts);
            call.enqueue(new Callback<addleadsuccess>() {
                @Override
                public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                    // A 200 with error false moves on to status handling, which decides when the
                    // dialog closes and the screen ends. A 200 with error true leaves the user on
                    // the form with the server's message.
                    if (response.code() == 200) {
                        addleadsuccessdata = response.body();
                        if (!addleadsuccessdata.getError()) {
                            checksuccessdata(addleadsuccessdata);
                        } else {
                            stopProDialog();
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // error responses carry no parsed body
                        String message = response.body() != null ? response.body().getMessage() : response.message();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        stopProDialog();
                    }

                }

                @Override
                public void onFailure(Call<addleadsuccess> call, Throwable t) {
                    // A failed request only closes the dialog, with no message. The form keeps its
                    // answers, so the user can submit again.
                    stopProDialog();
                }
            });
        }
    }

    /**
     * Turns the picked media files into attachment entries and hands them to the adapter. A
     * cancelled pick or null data leaves the current files as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mediaFiles.clear();
            attechfiledetailsarr = new ArrayList<>();
            mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
            for (int i = 0; i < mediaFiles.size(); i++) {
                attechfiledetail item=new attechfiledetail();
                String filepath = mediaFiles.get(i).getPath();
                item.setFilespath(filepath);
                File file=new File(filepath);
                // The name is the text after the last slash, so /storage/docs/plan.pdf gives
                // plan.pdf. The attachment id starts empty, and the created value is
                // File.lastModified in milliseconds, which is 0 when the file cannot be read.
                String fileOriginName = filepath.substring(filepath.lastIndexOf("/") + 1);
                item.setAttechid("");
                item.setFilename(fileOriginName);
                item.setFilecreate(file.lastModified() + "");
                attechfiledetailsarr.add(item);

            }
            // An empty pick does not call setfile, so the files already in the adapter stay.
            if(attechfiledetailsarr.size()>0){
                catalogFormAdapter.setfile(attechfiledetailsarr);
            }
        }
    }

    /**
     * Keeps one ProgressDialog for the screen and shows it only when it is hidden, so the chained
     * requests that each call this do not stack dialogs. The dialog is built on Shared.activity,
     * which onCreate sets.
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

    /**
     * Can be called any number of times; it dismisses the dialog only when one is showing.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Formats both dates as yyyy-MM-dd and compares the strings. Zero means the same calendar day,
     * and for four-digit years the sign follows date order. A null on either side also gives 0,
     * which the slot filter treats as today.
     */
    public int compareToDay(Date date1, Date date2) {
        int dayDif = 0;
        if (date1 != null && date2 != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strDate1 = sdf.format(date1);
            String strDate2 = sdf.format(date2);
            dayDif = strDate1.compareTo(strDate2);
        }
        return dayDif;
    }

    /**
     * Returns 0 when datenew is strictly later than dateold, and 1 otherwise, including when both
     * times are equal.
     */
    public int compareToDaywithTime(Date dateold, Date datenew) {
        if (datenew.after(dateold)) {
            return 0;//datenew>dateold
        } else {
            return 1;//dateold>datenew
        }
    }

    /**
     * Common exit once a lead is created: shows the server message from addleadsuccessdata, closes
     * the dialog and finishes the screen.
     */
    private void goback() {
        Toast.makeText(getApplicationContext(), "" + addleadsuccessdata.getMessage(), Toast.LENGTH_LONG).show();
        stopProDialog();
        finish();
    }

    /**
     * Without return data there is no status change to act on, so the screen closes right after
     * the message.
     */
    private void checksuccessdata(addleadsuccess addleadsuccessdata) {
        if (addleadsuccessdata.getReturnData() != null) {
            runOnStatusChange(addleadsuccessdata.getReturnData());
        } else {
            Toast.makeText(getApplicationContext(), addleadsuccessdata.getMessage() + "", Toast.LENGTH_LONG).show();
            goback();
        }

    }

    /**
     * Matches each status action rule against the change the server reported and queues one
     * notification per matching rule. A rule matches when four things hold: its from-status is
     * empty or equals the old status, its to-status equals the new status, its action is one of
     * the three notification kinds, and its actor is system_app or system_portal_app.
     */
    private void runOnStatusChange(ReturnData returnData) {
        // Emptied first, so bodies from an earlier pass are never sent again.
        sendalertarr = new ArrayList<>();
        if (returnData.getStatusChanged()) {
            // Placeholder values have to be loaded before any rule's message is prepared.
            loadPlaceHolderValues(returnData);
            if (crmstatusactionList != null) {
                if (crmstatusactionList != null) {
                    if (crmstatusactionList.size() > 0) {
                        for (int i = 0; i < crmstatusactionList.size(); i++) {
                            crmstatusaction crmstatusactionitem = crmstatusactionList.get(i);
                            if (crmstatusactionitem.getStatusFrom().equalsIgnoreCase("") || crmstatusactionitem.getStatusFrom().equalsIgnoreCase(returnData.getOldStatus())) {
                                if (crmstatusactionitem.getStatusTo().equalsIgnoreCase(returnData.getNewStatus())) {
                                    if (crmstatusactionitem.getAction().equalsIgnoreCase("sa_send_notification") || crmstatusactionitem.getAction().equalsIgnoreCase("sa_appointment_notification") || crmstatusactionitem.getAction().equalsIgnoreCase("sa_appointment_reminder")) {
                                        if (crmstatusactionitem.getActor().equalsIgnoreCase("system_app") || crmstatusactionitem.getActor().equalsIgnoreCase("system_portal_app")) {
                                            String joinedMessage = "";
                                            if (crmstatusactionitem.getMessageText() != null) {
                                                // A rule with no message text is still queued, with
                                                // an empty title and description.
                                                joinedMessage = prepareMessage(crmstatusactionitem.getMessageText());
                                            }
                                            List<String> recipientsIds = getRecipientIds(returnData.getLead(), crmstatusactionitem.getRecipient());
                                            // Plain notifications are published now and not
                                            // scheduled. Appointment notifications are built the
                                            // same way, but only when the lead has an upcoming
                                            // appointment.
                                            if (crmstatusactionitem.getAction().equalsIgnoreCase("sa_send_notification")) {
                                                parametersWithMessage(joinedMessage, recipientsIds, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"), false);
                                            } else {
                                                if (crmstatusactionitem.getAction().equalsIgnoreCase("sa_appointment_notification")) {
                                                    if (returnData.getLeadUpcomingAppointments() != null && returnData.getLeadUpcomingAppointments().size() > 0) {
                                                        parametersWithMessage(joinedMessage, recipientsIds, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"), false);
                                                    }
                                                } else if (crmstatusactionitem.getAction().equalsIgnoreCase("sa_appointment_reminder") && returnData.getLeadUpcomingAppointments() != null && returnData.getLeadUpcomingAppointments().size() > 0) {
                                                    // reminder is scheduled 24 hours before the appointment
                                                    Date leaddate = Shared.stringtodate(returnData.getLeadUpcomingAppointments().get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss");
                                                    Calendar c = Calendar.getInstance();
                                                    c.setTime(leaddate);
                                                    c.add(Calendar.HOUR_OF_DAY, -24);
                                                    // Only the first upcoming appointment is used.
                                                    // Passing true queues the body as scheduled, so an
                                                    // appointment at 15:00:00 gets a publish date of
                                                    // 15:00:00 on the day before.
                                                    parametersWithMessage(joinedMessage, recipientsIds, Shared.publishdatetostring(c.getTime(), "yyyy-MM-dd'T'HH:mm:ss"), true);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // If no rule matched, the screen closes at once. Otherwise it closes when
                        // the request for the last queued body succeeds.
                        if (sendalertarr.size() == 0) {
                            goback();
                        } else {
                            SendAllNotification();
                        }
                    } else {
                        goback();
                    }
                }
            } else {
                // No rules are loaded, so nothing is sent and the screen closes.
                goback();
            }
        } else {
            Toast.makeText(getApplicationContext(), "" + addleadsuccessdata.getMessage(), Toast.LENGTH_LONG).show();
            goback();
        }
    }

    /**
     * Starts every queued request at once without waiting for the one before. Only the last queued
     * body is sent with resetStatus true, so only its 200 response closes the screen.
     */
    private void SendAllNotification() {
        startProDialog();
        for (int i = 0; i < sendalertarr.size(); i++) {
            if (i == (sendalertarr.size() - 1)) {
                String sendnotificitem = sendalertarr.get(i).toString();
                call_send_notification(sendnotificitem, true);
            } else {
                String sendnotificitem = sendalertarr.get(i).toString();
                call_send_notification(sendnotificitem, false);
            }
        }
    }

    /**
     * Builds one notification body as a JSON object and adds it to sendalertarr; nothing is sent
     * here. The message serves as both title and description. Recipients go into Level4Selection
     * while the other three levels stay empty, and the menu id comes from the stored
     * notificationid setting.
     */
    private void parametersWithMessage(String joinedMessage, List<String> recipientsIds, String publishDate, boolean promotiontype) {
        String CreatedBy = "YOUR_STAFF_ID";
        String CreatedByName = "staffuser";
        Date localdate = new Date();
        String CreatedOn = Shared.publishdatetostring(localdate, "yyyy-MM-dd'T'HH:mm:ss");
        String Description = joinedMessage;
        String LastModifiedBy = "YOUR_STAFF_ID";
        String LastModifiedByName = "staffuser";
        String LastModifiedOn = Shared.publishdatetostring(localdate, "yyyy-MM-dd'T'HH:mm:ss");
        String Title = joinedMessage;
        boolean status = false;
        JSONArray jsonarray4 = new JSONArray();
        for (int i = 0; i < recipientsIds.size(); i++) {
            jsonarray4.put(recipientsIds.get(i));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("CreatedBy", CreatedBy);
            jsonObject.accumulate("CreatedByName", CreatedByName);
            jsonObject.accumulate("CreatedOn", CreatedOn);
            jsonObject.accumulate("Description", Description);
            // A scheduled reminder is stored with IsActive false and IsScheduled true. An
            // immediate notification is active and not scheduled.
            if (promotiontype) {
                jsonObject.accumulate("IsActive", false);
            } else {
                jsonObject.accumulate("IsActive", true);

            }
            jsonObject.accumulate("IsDeleted", false);
            jsonObject.accumulate("IsScheduled", promotiontype);
            jsonObject.accumulate("ItemId", "");
            jsonObject.accumulate("ItemUrl", "");
            jsonObject.accumulate("LastModifiedBy", LastModifiedBy);
            jsonObject.accumulate("LastModifiedByName", LastModifiedByName);
            jsonObject.accumulate("LastModifiedOn ", LastModifiedOn);

            JSONArray jsonAttachment = new JSONArray();
            JSONObject jsonAttachmentobj = new JSONObject();
            jsonObject.put("Attachments", jsonAttachment);
            jsonObject.put("Level1Selection", new JSONArray());
            jsonObject.put("Level2Selection", new JSONArray());
            jsonObject.put("Level3Selection", new JSONArray());
            jsonObject.put("Level4Selection", jsonarray4);
            jsonObject.accumulate("MenuId", Shared.getString("notificationid"));
            jsonObject.accumulate("PublishDate", publishDate);
            jsonObject.accumulate("ScheduleDetail", "");
            jsonObject.accumulate("SendPushNitification", true);
            jsonObject.accumulate("SendSMS", status);
            jsonObject.accumulate("Title", Title);
            jsonObject.accumulate("Views", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendalertarr.add(jsonObject);
    }

    /**
     * Maps a rule's recipient kind to user ids taken from the lead. It walks the status recipient
     * list from the lead status metadata and acts on entries whose id matches the requested kind,
     * ignoring case. A missing or empty list gives an empty result. Empty ids are never added, but
     * the same id can appear twice: lead_staff with owner u1 and co-owner u1 gives [u1, u1].
     */
    private List<String> getRecipientIds(Lead getLead, String statusrecipientid) {
        List<String> recipientList = new ArrayList<>();
        List<statusrecipient> statusRecipientList = leadstatusitem.getStatusRecipients();
        if (statusRecipientList != null) {
            if (statusRecipientList.size() > 0) {
                for (int i = 0; i < statusRecipientList.size(); i++) {
                    statusrecipient statusrecipientitem = statusRecipientList.get(i);
                    // new_client and client both map to the lead's getSkypeId value. referrer maps
                    // to the lead co-owner.
                    if (statusrecipientitem.getId().equalsIgnoreCase("new_client") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                        if (!getLead.getSkypeId().equalsIgnoreCase("")) {
                            recipientList.add(getLead.getSkypeId());
                        }
                    } else {
                        if (statusrecipientitem.getId().equalsIgnoreCase("client") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                            if (!getLead.getSkypeId().equalsIgnoreCase("")) {
                                recipientList.add(getLead.getSkypeId());
                            }
                        } else {
                            if (statusrecipientitem.getId().equalsIgnoreCase("referrer") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                                if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                    recipientList.add(getLead.getLeadCoOwner());
                                }
                            } else {
                                // lead_staff adds the lead owner first and then the co-owner.
                                if (statusrecipientitem.getId().equalsIgnoreCase("lead_staff") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                                    if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                        recipientList.add(getLead.getLeadOwner());
                                    }
                                    if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                        recipientList.add(getLead.getLeadCoOwner());
                                    }
                                } else {
                                    if (statusrecipientitem.getId().equalsIgnoreCase("lead_owner") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                                        if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                            recipientList.add(getLead.getLeadOwner());
                                        }
                                    } else {
                                        if (statusrecipientitem.getId().equalsIgnoreCase("lead_co_owner") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                                            if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                recipientList.add(getLead.getLeadCoOwner());
                                            }
                                        } else if (statusrecipientitem.getId().equalsIgnoreCase("lead_group") && statusrecipientitem.getId().equalsIgnoreCase(statusrecipientid)) {
                                            // lead_group finds the group whose value equals the
                                            // lead's group name and takes its numeric id. An id
                                            // above zero selects that group's members from the
                                            // metadata.
                                            List<leadgroup> leadgroupList = leadstatusitem.getLeadGroup();
                                            if (leadgroupList != null) {
                                                if (leadgroupList.size() > 0) {
                                                    int group_id = 0;
                                                    for (int j = 0; j < leadgroupList.size(); j++) {
                                                        if (leadgroupList.get(j).getValue().equalsIgnoreCase(getLead.getLeadGroup())) {
                                                            group_id = leadgroupList.get(j).getId();
                                                            break;
                                                        }
                                                    }
                                                    // If no group matches, or the member list is missing
                                                    // or empty, the lead owner and co-owner are used
                                                    // instead. If members exist but none belong to the
                                                    // group, nothing is added.
                                                    if (group_id > 0) {
                                                        List<groupmembers> groupmembersList = leadstatusitem.getGroupmembers();
                                                        if (groupmembersList != null) {
                                                            if (groupmembersList.size() > 0) {
                                                                for (int k = 0; k < groupmembersList.size(); k++) {
                                                                    if (group_id == groupmembersList.get(k).getGroup_id()) {
                                                                        if (!groupmembersList.get(k).getMember_id().equalsIgnoreCase("")) {
                                                                            recipientList.add(groupmembersList.get(k).getMember_id());
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                                                    recipientList.add(getLead.getLeadOwner());
                                                                }
                                                                if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                                    recipientList.add(getLead.getLeadCoOwner());
                                                                }
                                                            }
                                                        } else {
                                                            if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                                                recipientList.add(getLead.getLeadOwner());
                                                            }
                                                            if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                                recipientList.add(getLead.getLeadCoOwner());
                                                            }
                                                        }
                                                    } else {
                                                        if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                                            recipientList.add(getLead.getLeadOwner());
                                                        }
                                                        if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                            recipientList.add(getLead.getLeadCoOwner());
                                                        }
                                                    }
                                                } else {
                                                    if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                                        recipientList.add(getLead.getLeadOwner());
                                                    }
                                                    if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                        recipientList.add(getLead.getLeadCoOwner());
                                                    }
                                                }
                                            } else {
                                                if (!getLead.getLeadOwner().equalsIgnoreCase("")) {
                                                    recipientList.add(getLead.getLeadOwner());
                                                }
                                                if (!getLead.getLeadCoOwner().equalsIgnoreCase("")) {
                                                    recipientList.add(getLead.getLeadCoOwner());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return recipientList;
    }

    /**
     * Replaces every occurrence of each placeholder id in the text with its resolved value, in
     * list order. Placeholders whose value is null or empty are skipped and their ids stay in the
     * message. For example, client_name with value guest turns Dear client_name into Dear guest.
     */
    private String prepareMessage(String joinedMessage) {
        if (update_status_action_placeholders != null) {
            for (int n = 0; n < update_status_action_placeholders.size(); n++) {
                if (update_status_action_placeholders.get(n).getValue() != null && !update_status_action_placeholders.get(n).getValue().equals("")) {
                    if (joinedMessage.contains(update_status_action_placeholders.get(n).getId())) {
                        joinedMessage = joinedMessage.replace(update_status_action_placeholders.get(n).getId(), update_status_action_placeholders.get(n).getValue());
                    }
                }
            }
        }
        return joinedMessage;
    }

    /**
     * Builds a fresh placeholder list from the metadata. Each id is copied, and its value is
     * computed from the lead, from staff or school user names, or from the first upcoming
     * appointment. Ids with no special handling keep the value stored in the metadata.
     */
    private void loadPlaceHolderValues(ReturnData returnData) {
        Lead getLead = returnData.getLead();
        List<LeadUpcomingAppointment> statusleadUpcomingAppointmentsList = returnData.getLeadUpcomingAppointments();
        List<statusactionplaceholder> getstatusactionplaceholderList = leadstatusitem.getStatusActionPlaceholders();
        update_status_action_placeholders = new ArrayList<>();
        statusactionplaceholder statusactionplaceholderitem;
        if (getstatusactionplaceholderList != null) {
            if (getstatusactionplaceholderList.size() > 0) {
                for (int i = 0; i < getstatusactionplaceholderList.size(); i++) {
                    statusactionplaceholderitem = new statusactionplaceholder();
                    statusactionplaceholderitem.setId(getstatusactionplaceholderList.get(i).getId());
                    if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("referrer_name")) {
                        statusactionplaceholderitem.setValue(getUsername(getLead.getLeadCoOwner()));
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("client_name")) {
                        // Joins first and last name with a space and trims the result, so a lead
                        // with only a first name gives just that name. When both names are empty,
                        // the name is looked up among school users by getSkypeId, and it stays
                        // empty if that id is empty.
                        String clientname = "";
                        if (getLead.getPrimaryContactFirstName().toString().equalsIgnoreCase("") && getLead.getPrimaryContactLastName().toString().equalsIgnoreCase("")) {
                            if (!getLead.getSkypeId().equals("")) {
                                clientname = getParentName(getLead.getSkypeId());
                            }
                        } else {
                            clientname = (getLead.getPrimaryContactFirstName() + " " + getLead.getPrimaryContactLastName()).toString().trim();
                        }
                        statusactionplaceholderitem.setValue(clientname);
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("lead_owner")) {
                        statusactionplaceholderitem.setValue(getUsername(getLead.getLeadOwner()));
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("lead_co_owner")) {
                        statusactionplaceholderitem.setValue(getUsername(getLead.getLeadCoOwner()));
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("service_requested")) {
                        statusactionplaceholderitem.setValue(getLead.getBrandName());
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("appointment_date")) {
                        // Appointment placeholders use only the first upcoming appointment.
                        // Without one their value stays unset, and prepareMessage then leaves them
                        // in the text.
                        if (statusleadUpcomingAppointmentsList != null && statusleadUpcomingAppointmentsList.size() > 0) {
                            // The visit time comes as yyyy-MM-dd HH:mm:ss and is shown as dd MMM
                            // yyyy for the date placeholder and HH:mm:ss for the time placeholder.
                            statusactionplaceholderitem.setValue(Shared.changedateformat(statusleadUpcomingAppointmentsList.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                        }
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("appointment_time")) {
                        if (statusleadUpcomingAppointmentsList != null && statusleadUpcomingAppointmentsList.size() > 0) {
                            statusactionplaceholderitem.setValue(Shared.changedateformat(statusleadUpcomingAppointmentsList.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                        }
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("appointment_with")) {
                        if (statusleadUpcomingAppointmentsList != null && statusleadUpcomingAppointmentsList.size() > 0) {
                            statusactionplaceholderitem.setValue(getUsername(statusleadUpcomingAppointmentsList.get(0).getWithWhomId()));
                        }
                    } else if (getstatusactionplaceholderList.get(i).getId().equalsIgnoreCase("appointment_place")) {
                        if (statusleadUpcomingAppointmentsList != null && statusleadUpcomingAppointmentsList.size() > 0) {
                            statusactionplaceholderitem.setValue(statusleadUpcomingAppointmentsList.get(0).getVenue());
                        }
                    } else {
                        statusactionplaceholderitem.setValue(getstatusactionplaceholderList.get(i).getValue());
                    }
                    update_status_action_placeholders.add(statusactionplaceholderitem);
                }
            }
        }
    }

    /**
     * Linear, case-insensitive search of the school users loaded at startup. Returns an empty
     * string when the list is not loaded or no id matches.
     */
    private String getParentName(String UserId) {
        if (schoolusersarr != null) {
            for (int i = 0; i < schoolusersarr.size(); i++) {
                if (UserId.equalsIgnoreCase(schoolusersarr.get(i).getUserId())) {
                    return schoolusersarr.get(i).getName();
                }
            }
        }
        return "";
    }

    /**
     * Same search over the staff list. An unknown id or an unloaded list gives an empty name,
     * which prepareMessage then skips.
     */
    private String getUsername(String UserId) {
        if (staffdetails != null) {
            for (int i = 0; i < staffdetails.size(); i++) {
                if (UserId.equalsIgnoreCase(staffdetails.get(i).getUserId())) {
                    return staffdetails.get(i).getName();
                }
            }
        }
        return "";
    }

    /**
     * First link of the startup chain. Each step starts the next only on HTTP 200: status action
     * rules, then lead status metadata, then staff, then school users. A non-200 answer or a
     * failure at any step closes the dialog and ends the chain, leaving the later fields unset.
     */
    private void call_crmstatusaction() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        retrofit2.Call<List<crmstatusaction>> call = apiService.getcrmstatusaction("YOUR_API_TOKEN",
                "api/v1/crm_status_action", Shared.getString("schoolId"));
        call.enqueue(new retrofit2.Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(retrofit2.Call<List<crmstatusaction>> call, retrofit2.Response<List<crmstatusaction>> response) {
                if (response.code() == 200) {
                    crmstatusactionList = response.body();
                    // Connectivity is checked again before the next step is started.
                    if (Functions.checkInternetConenction(Shared.activity)) {
                        call_leadstatus(false);
                    } else {
                        stopProDialog();
                        Toast.makeText(CataLogForm.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<crmstatusaction>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Resets leadstatusitem to an empty object before the request, so a failed request leaves
     * empty metadata rather than data from an earlier load.
     */
    private void call_leadstatus(boolean statusType) {
        leadstatusitem = new leadstatusdata();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        retrofit2.Call<leadstatusdata> call = apiService.getstatuslist("YOUR_API_TOKEN", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call.enqueue(new retrofit2.Callback<leadstatusdata>() {
            @Override
            public void onResponse(retrofit2.Call<leadstatusdata> call, retrofit2.Response<leadstatusdata> response) {
                if (response.code() == 200) {
                    leadstatusitem = response.body();
                    call_getallstaff();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(CataLogForm.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Staff and school users come through getClientOld, a different client from the one the
     * earlier steps use.
     */
    private void call_getallstaff() {
        staffdetails = new ArrayList<>();
        startProDialog();
        String schoolId = Shared.getString("schoolId");
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(schoolId);
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, retrofit2.Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    staffdetails = response.body();
                    call_getschoolusers();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    private void call_getschoolusers() {
        schoolusersarr = new ArrayList<>();
        startProDialog();

        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        retrofit2.Call<List<schoolusers>> call = apiService.getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new retrofit2.Callback<List<schoolusers>>() {
            @Override
            public void onResponse(retrofit2.Call<List<schoolusers>> call, retrofit2.Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    // Last step of the chain. The dialog closes here, not earlier, so it stays up
                    // for the whole chain; each step's startProDialog call finds it already
                    // showing.
                    stopProDialog();
                    schoolusersarr = response.body();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<List<schoolusers>> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Posts one notification body as JSON with the stored apptokenauth token. Only when
     * resetStatus is true does a 200 close the dialog and the screen. A non-200 answer or a
     * failure just closes the dialog.
     */
    private void call_send_notification(String sendsmsvalue, Boolean resetStatus) {
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        retrofit2.Call<String> schooldatacall = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", sendsmsvalue);
        schooldatacall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                if (response.code() == 200) {
                    if (resetStatus) {
                        stopProDialog();
                        goback();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

}
