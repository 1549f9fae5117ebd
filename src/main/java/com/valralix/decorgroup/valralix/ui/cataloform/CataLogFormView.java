/*
 * Shows one catalog item taken from Shared.selectcatalogResponse: its name, optional promotion
 * text, an attachment that is either streamed as an mp4 video or loaded into a WebView, and a list
 * of form fields drawn by CatalogFormAdapter. If any attribute is a booking type, initview first
 * requests event availability from today to the end of the month, keeps only free and
 * still-upcoming slots, and stores them in Shared before the adapter is attached. The adapter is
 * attached on success and on failure. On submit, GetCatalogData reads the adapter's saved values
 * and checks mandatory fields type by type. It builds multipart text and file parts keyed by
 * catalog and attribute id, adds the user's profile values from Shared, and posts them; a
 * successful reply closes the screen. The lifecycle methods pause, resume and leave full-window
 * video only when a video attachment was loaded.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.Slot;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import tcking.github.com.giraffeplayer2.VideoView;

/**
 * One onClick handles the back area, the attachment name and the submit button, comparing the
 * clicked view by identity against the bound fields.
 */
public class CataLogFormView extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    WebView wv_data;
    VideoView videoView;
    LinearLayout ll_attachment;
    RecyclerView rv_catalog;
    AppCompatTextView tv_attachment_name;
    LinearLayoutManager linearLayoutManager;
    /**
     * Matched in onActivityResult together with RESULT_OK and non-null data; results with any
     * other request code are ignored.
     */
    private int FILE_REQUEST_CODE = 1;
    /**
     * Cleared and refilled on each accepted picker result, so it holds only the latest selection.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Rebuilt from scratch for each picker result and then handed to the adapter through setfile.
     */
    public ArrayList<attechfiledetail> attechfiledetailsarr;
    /*-----------Intilize Adapter------------------*/
    CatalogFormAdapter catalogFormAdapter;
    /**
     * Snapshot of the adapter's values taken at submit; GetCatalogData loops over its size.
     */
    List<CatalogAttribute> savecatalogdata;

    AppCompatTextView tv_promotion_text, tv_promotion_text_title;
    LinearLayout ll_promotiontext;
    /**
     * Overwritten in onCreate from the "promotiontext" extra; initview calls equalsIgnoreCase on
     * it, so the extra has to be present.
     */
    String promotiontext = "";
    AppCompatButton btnsubmit;
    /**
     * "1" (any letter case) shows the submit button and any other value hides it; onCreate
     * replaces the default with the "showbutton" extra.
     */
    String showButton;
    /*-------------Event Availability-----------------*/
    List<EventAvailabilityResponse> eventavailabilitylist;
    /*-------------ApiService------------------------*/
    ApiInterface apiService;
    ProgressDialog progressDialog;
    /**
     * Set in onPause; onResume tests it with Boolean.TRUE.equals, so a null value (never paused)
     * counts as not playing.
     */
    private Boolean wasPlaying;
    /**
     * Set to true together with videofileavailable in PlayAttahmentVideo; both must be true before
     * any lifecycle method touches the player.
     */
    Boolean playVideo = false;

    /**
     * These defaults hold from construction until onCreate reads the intent extras and the
     * selected catalog.
     */
    public CataLogFormView() {
        this.attachmentname = "";
        this.showButton = "1";
        this.videofileavailable = false;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-window video when a video is showing in that mode; in every other
        // case it closes the activity.
        if (videofileavailable) {
            if (playVideo) {
                // 1 = full window display, 0 = normal display
                if (videoView.getPlayer().getDisplayModel() == 1) {
                    videoView.getPlayer().setDisplayModel(0);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback only if the video was playing when the activity paused; the flag is
        // cleared first so a later resume does not restart it again.
        if (videofileavailable && playVideo && Boolean.TRUE.equals(wasPlaying)) {
            wasPlaying = false;
            videoView.getPlayer().start();
        }
    }

    @Override
    protected void onPause() {

        // Records whether the video was playing and where it stood, then pauses it, all before
        // super.onPause.
        if (videofileavailable) {
            if (playVideo) {
                wasPlaying = videoView.getPlayer().isPlaying();
                stopPosition = videoView.getPlayer().getCurrentPosition();
                videoView.getPlayer().pause();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Records the position again and pauses, which also covers a stop that follows a pause.
        if (videofileavailable) {
            if (playVideo) {
                stopPosition = videoView.getPlayer().getCurrentPosition();
                videoView.getPlayer().pause();
            }
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cata_log_form_view);

        // Both extras are read before initview because initview uses them right away to set
        // visibility.
        promotiontext = getIntent().getStringExtra("promotiontext");
        showButton = getIntent().getStringExtra("showbutton");
        // startProDialog builds its ProgressDialog from Shared.activity, and initview can call
        // startProDialog through call_GetBookEvent, so this assignment must come first.
        Shared.activity = this;
        // Both shared values are reset to null each time this screen is created.
        Shared.logincatalogformmap = null;
        Shared.logincatalogformparts = null;
        // Binds every view and sets up the form; the attachment handling below relies on these
        // views already being found.
        initview();
        // An empty attachment name hides all attachment views; otherwise the file extension picks
        // the viewer.
        attachmentname = Shared.selectcatalogResponse.getAttachment_name();
        if (attachmentname.equalsIgnoreCase("")) {
            ll_attachment.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            tv_attachment_name.setVisibility(View.GONE);
        } else {
            // The check ignores case: "Tour.MP4" is played in the video view, while "plan.pdf" or
            // "room.jpg" is loaded into the WebView.
            if (attachmentname.toString().toLowerCase().endsWith(".mp4")) {
                videoView.setVisibility(View.VISIBLE);
                tv_attachment_name.setVisibility(View.GONE);
                PlayAttahmentVideo(attachmentname);
                wv_data.setVisibility(View.GONE);
            } else {
                videoView.setVisibility(View.GONE);
                tv_attachment_name.setVisibility(View.GONE);
                wv_data.setVisibility(View.VISIBLE);
                // The same base path followed by the attachment name is used for the video, the
                // WebView and the link opened from onClick.
                String url = "https://files.example/files/scm_pictures/" + attachmentname;
                LoadData(url);
            }
        }


    }

    /**
     * Loads the given URL straight into the WebView configured in initview.
     */
    private void LoadData(String url) {
        wv_data.loadUrl(url);
    }

    /**
     * Read again in onClick to build the URL and title for WebActivity2.
     */
    String attachmentname = "";
    /**
     * Only PlayAttahmentVideo sets this to true; it gates onBackPressed, onResume, onPause and
     * onStop.
     */
    Boolean videofileavailable = false;

    /**
     * Sets both video flags first so the lifecycle methods start managing the player, then points
     * the player at the file and uses Glide to load the same URL as the player's cover image.
     */
    private void PlayAttahmentVideo(String attachmentname) {
        videofileavailable = true;
        playVideo = true;

        String finalURL = "https://files.example/files/scm_pictures/" + attachmentname;
        // Tells the player not to switch to portrait when it enters full screen.
        videoView.getVideoInfo().setPortraitWhenFullScreen(false);
        videoView.setVideoPath(finalURL);

        //add cover image
        Glide
                .with(videoView.getContext())
                .load(finalURL)
                .into(videoView.getCoverView());
    }

    /**
     * Stays -1 until onPause or onStop first records a player position.
     */
    int stopPosition = -1;


    /**
     * Binds the views, applies promotion text and button visibility, sets the header from the
     * selected catalog, and then either fetches availability or attaches the adapter at once.
     */
    private void initview() {
        tv_promotion_text_title = findViewById(R.id.tv_promotion_text_title);
        wv_data = findViewById(R.id.wv_data);
        // JavaScript is enabled and zoom is supported; the later setBuiltInZoomControls(true)
        // overrides the earlier false, so pinch zoom works while setDisplayZoomControls(false)
        // hides the on-screen buttons.
        wv_data.getSettings().setJavaScriptEnabled(true);
        wv_data.getSettings().setBuiltInZoomControls(false);
        wv_data.getSettings().setSupportZoom(true);
        wv_data.getSettings().setBuiltInZoomControls(true);
        wv_data.getSettings().setDisplayZoomControls(false);
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        videoView = findViewById(R.id.video_view);
        ll_attachment = findViewById(R.id.ll_attachment);
        rv_catalog = findViewById(R.id.rv_catalog);
        // Vertical layout manager, so form fields are stacked one per row.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_catalog.setLayoutManager(linearLayoutManager);
        tv_promotion_text = findViewById(R.id.tv_promotion_text);

        ll_promotiontext = findViewById(R.id.ll_promotiontext);
        tv_attachment_name = findViewById(R.id.tv_attachment_name);
        // An empty promotion text hides its whole container instead of showing an empty label.
        if (promotiontext.equalsIgnoreCase("")) {
            ll_promotiontext.setVisibility(View.GONE);
        } else {
            ll_promotiontext.setVisibility(View.VISIBLE);
            tv_promotion_text.setText(promotiontext);
        }
        btnsubmit = findViewById(R.id.btnsubmit);
        if (showButton.equalsIgnoreCase("1")) {
            btnsubmit.setVisibility(View.VISIBLE);
        } else {
            btnsubmit.setVisibility(View.GONE);
        }

        String title = Shared.selectcatalogResponse.getName();
        tv_header.setText(title);
        // The catalog name is used both as the page header and inside the promotion title.
        tv_promotion_text_title.setText("Brief details of  " + title);

        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        /*-----------Intiallizing-----------------------------*/
        Boolean calleventavailability = false;
        // Scans the attributes and stops at the first booking type, so that type alone decides
        // which staff ids are sent. With "single_booking" listed before "specific_staff_booking",
        // filedValue is "single_booking".
        int p = 0;
        String filedValue = "";
        while (p < Shared.selectcatalogResponse.getAttributes().size()) {
            if (Shared.selectcatalogResponse.getAttributes().get(p).getFieldType().equalsIgnoreCase("single_booking")
                    || Shared.selectcatalogResponse.getAttributes().get(p).getFieldType().equalsIgnoreCase("multiple_booking")
                    || Shared.selectcatalogResponse.getAttributes().get(p).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                filedValue = Shared.selectcatalogResponse.getAttributes().get(p).getFieldType();
                calleventavailability = true;
                break;
            }
            p++;
        }
        // The range runs from today to the last day of the current month, and month and day are
        // not zero-padded. On day 9 of month 4 in a 30-day month the strings end in "-4-9" and
        // "-4-30".
        if (calleventavailability) {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            // Calendar.MONTH starts at 0, so 1 is added to get the calendar month number.
            int currentMonth = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int toLastdays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            int year = c.get(Calendar.YEAR);
            String fromDate = year + "-" + currentMonth + "-" + day;
            String toDate = year + "-" + currentMonth + "-" + toLastdays;
            // specific_staff_booking sends only the first staff member's id, which requires
            // Shared.BookStaffList to hold at least one entry. The other booking types send every
            // id in the list.
            if (filedValue.equalsIgnoreCase("specific_staff_booking")) {
                String user_id = Shared.BookStaffList.get(0).getUserId();
                Shared.staff_array = new JsonArray();
                Shared.staff_array.add(user_id);
            } else {
                Shared.staff_array = new JsonArray();
                for (int w = 0; w < Shared.BookStaffList.size(); w++) {
                    Shared.staff_array.add(Shared.BookStaffList.get(w).getUserId());
                }
            }
            // The fixed id is sent as school_id. The adapter is attached later, inside the request
            // callbacks.
            call_GetBookEvent(fromDate, "fd527ff9-015e-42a6-8279-fcbc643fbfc4", toDate);
        } else {
            // No booking field means there is no availability to wait for, so the form is built
            // immediately.
            setAdapterData();
        }

        tv_attachment_name.setOnClickListener(this);

    }

    /**
     * The adapter receives the selected catalog's attribute list and an item listener that does
     * nothing. Submit reads values through getSaveData and the picker result goes through setfile,
     * so both depend on this having run.
     */
    private void setAdapterData() {
        catalogFormAdapter = new CatalogFormAdapter(this, Shared.selectcatalogResponse.getAttributes(), new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
        rv_catalog.setAdapter(catalogFormAdapter);
    }

    /*----------------- Method for API-----------------*/
    private void call_GetBookEvent(String fromDate, String schooldid, String toDate) {
        // Reset before the request so slots from an earlier screen do not mix with the new
        // results; only the 200 branch refills it.
        Shared.eventAvailabilityResponse = new ArrayList<>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("from_date", fromDate);
            jsonObject.put("school_id", schooldid);
            jsonObject.put("staff_ids", Shared.staff_array);
            jsonObject.put("to_date", toDate);

            // The dialog is shown before enqueueing, and each callback closes it.
            startProDialog();

            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            // The body is the JSON string holding from_date, school_id, staff_ids and to_date.
            Call<List<EventAvailabilityResponse>> call = apiService.eventavailability("YOUR_API_KEY", "api/v1/apt_event/availability", jsonObject.toString());
            call.enqueue(new Callback<List<EventAvailabilityResponse>>() {
                @Override
                public void onResponse(Call<List<EventAvailabilityResponse>> call, Response<List<EventAvailabilityResponse>> response) {
                    stopProDialog();
                    // Only a 200 reply is filtered and stored; any other code skips straight to
                    // setAdapterData, leaving Shared.eventAvailabilityResponse empty. In that case
                    // Shared.myeventavailable is not reset.
                    if (response.code() == 200) {
                        // Current time, taken once and used for every day and slot comparison
                        // below.
                        Date date = new Date();
                        eventavailabilitylist = new ArrayList<>();
                        eventavailabilitylist = response.body();
                        List<Slot> futureEvent = new ArrayList<>();
                        for (int j = 0; j < eventavailabilitylist.size(); j++) {
                            List<Slot> slotlist = new ArrayList<>();
                            EventAvailabilityResponse eventAvailabilityResponse = new EventAvailabilityResponse();
                            eventAvailabilityResponse = eventavailabilitylist.get(j);
                            Date datefordate = Shared.stringtodate(eventAvailabilityResponse.getForDate(), "yyyy-MM-dd");
                            // compareToDay returns 0 when for_date falls on the same calendar day
                            // as now, which turns on the start-time filter for that day.
                            int comperisoncurrent = compareToDay(date, datefordate);

                            for (int p = 0; p < eventAvailabilityResponse.getSlots().size(); p++) {
                                // Only slots with clash 0 are kept; any other clash value drops
                                // the slot for every date.
                                if (eventAvailabilityResponse.getSlots().get(p).getClash() == 0) {
                                    if (comperisoncurrent == 0) {
                                        // today: keep only slots that start later than now
                                        Date timedate = Shared.stringtodate(eventAvailabilityResponse.getForDate() + " " + eventAvailabilityResponse.getSlots().get(p).getFromTime(), "yyyy-MM-dd HH:mm:ss");

                                        // compareToDaywithTime returns 0 only when the slot starts
                                        // strictly after now. At 14:05 a 14:00 slot is dropped and
                                        // a 14:30 slot is kept.
                                        int comperisontime = compareToDaywithTime(date, timedate);
                                        if (comperisontime == 0) {
                                            slotlist.add(eventAvailabilityResponse.getSlots().get(p));
                                        }
                                    } else {
                                        slotlist.add(eventAvailabilityResponse.getSlots().get(p));
                                    }
                                }
                            }
                            // The filtered list replaces the response's slots, and dates left with
                            // no slots are still added to the shared list.
                            eventAvailabilityResponse.setSlots(slotlist);
                            Shared.eventAvailabilityResponse.add(eventAvailabilityResponse);
                        }
                        // Holds the day-of-month numbers of dates that still have at least one
                        // slot. A for_date whose third dash-separated part is "05" adds 5, because
                        // parseInt drops the leading zero.
                        Shared.myeventavailable = new ArrayList<>();
                        for (int y = 0; y < Shared.eventAvailabilityResponse.size(); y++) {
                            if (Shared.eventAvailabilityResponse.get(y).getSlots().size() > 0) {
                                String date1 = Shared.eventAvailabilityResponse.get(y).getForDate();
                                String[] parts = date1.split("-");
                                if (parts != null) {
                                    Shared.myeventavailable.add(Integer.parseInt(parts[2]));
                                }
                            }
                        }
                    }
                    // Runs for any HTTP code once the shared lists are in place, so the adapter
                    // sees the filtered availability.
                    setAdapterData();
                }

                @Override
                public void onFailure(Call<List<EventAvailabilityResponse>> call, Throwable t) {
                    // Only an IOException shows the connection message; other failures are silent,
                    // but the form is still built.
                    if (t instanceof IOException) {
                        Toast.makeText(CataLogFormView.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                    setAdapterData();
                    stopProDialog();
                }
            });
        } catch (JSONException e) {
            // If a put throws, neither the dialog, the request nor setAdapterData runs.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == tv_attachment_name) {
            // The URL and title are passed through Shared strings rather than intent extras before
            // WebActivity2 is started.
            Shared.setString("webURL", "https://files.example/files/scm_pictures/" + attachmentname);
            Shared.setString("webPagetitle", attachmentname);
            startActivity(new Intent(this, WebActivity2.class));
        } else if (v == btnsubmit) {
            // While availability is still loading the adapter is null, and pressing submit does
            // nothing.
            if (catalogFormAdapter != null) {
                savecatalogdata = catalogFormAdapter.getSaveData();
                GetCatalogData(savecatalogdata);
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled and offers three actions. Cancel closes this
     * activity, the contact action opens ClientRegisterCatalogItem, and login sets
     * staticdata.calllogincatalog before opening login. None of the handlers dismiss the dialog.
     */
    private void showrequestsubmission() {
        Dialog dialog = new Dialog(CataLogFormView.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Android requires requestWindowFeature before content is added, so this call must stay
        // ahead of setContentView.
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
                Intent intent = new Intent(CataLogFormView.this, ClientRegisterCatalogItem.class);
                startActivity(intent);
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the login screen starts, so it is already true when that screen runs.
                staticdata.calllogincatalog = true;
                Intent intent = new Intent(CataLogFormView.this, login.class);
                startActivity(intent);

            }
        });


        dialog.show();
    }

    /**
     * Checks each field by its type and builds the request. Text keys are
     * "cia_<catalogId>_<attributeId>": catalog 12 and attribute 305 give "cia_12_305". Checked
     * checkbox values add "[0]", "[1]" and so on, files use "[]", and bookings append "_staff_id",
     * "_appointment_start" and "_appointment_end".
     */
    private void GetCatalogData(List<CatalogAttribute> catalogAttributes) {
        int catalogid = Shared.selectcatalogResponse.getId();
        String keyprefix = "cia_" + catalogid + "_";
        // Cleared by the first field that fails a check; the loop then breaks, so only that
        // field's message is shown and nothing is sent.
        Boolean iscontinue = true;
        // The map carries the text parts and the list carries the file parts; both go to
        // uploadCatalogData together.
        Map<String, RequestBody> map = new HashMap<>();
        List<MultipartBody.Part> multipartList = new ArrayList<>();
        int j;

        // The loop counts with savecatalogdata while reading catalogAttributes; the only caller
        // passes savecatalogdata itself, so both refer to the same list.
        for (int i = 0; i < savecatalogdata.size(); i++) {
            // Optional text is sent as entered, even when empty. A mandatory empty value stops the
            // submit and shows the attribute's first help text.
            if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("single_line_text")) {
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getSinglelinevalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);

                } else {
                    if (!catalogAttributes.get(i).getSinglelinevalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getSinglelinevalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("multi_line_text")) {
                // Same rule as single-line text, applied to the multi-line value.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getMultilinevalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {
                    if (!catalogAttributes.get(i).getMultilinevalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getMultilinevalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("options_dropdown")) {
                // Same rule applied to the chosen dropdown value.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getDropdownvalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);

                } else {
                    if (!catalogAttributes.get(i).getDropdownvalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getDropdownvalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {
                // Only checked items are sent, and h counts checked items alone: with items 0 and
                // 2 checked they go out as "[0]" and "[1]". A null list sends nothing.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    int h = 0;
                    if (catalogAttributes.get(i).getChecksavedata() != null) {
                        for (int g = 0; g < catalogAttributes.get(i).getChecksavedata().size(); g++) {
                            if (catalogAttributes.get(i).getChecksavedata().get(g).getCheckitem() == true) {

                                RequestBody key_1 = RequestBody.create(
                                        MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getChecksavedata().get(g).getName());
                                map.put(keyprefix + catalogAttributes.get(i).getId() + "[" + h + "]", key_1);
                                h++;
                            }
                        }
                    }

                } else {
                    // A mandatory checkbox needs a non-null, non-empty saved list; either a null
                    // or an empty list stops the submit with the help text.
                    int h = 0;
                    if (catalogAttributes.get(i).getChecksavedata() != null) {
                        if (catalogAttributes.get(i).getChecksavedata().size() > 0) {
                            for (int g = 0; g < catalogAttributes.get(i).getChecksavedata().size(); g++) {
                                if (catalogAttributes.get(i).getChecksavedata().get(g).getCheckitem() == true) {

                                    RequestBody key_1 = RequestBody.create(
                                            MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getChecksavedata().get(g).getName());
                                    map.put(keyprefix + catalogAttributes.get(i).getId() + "[" + h + "]", key_1);
                                    h++;
                                }
                            }
                        } else {
                            iscontinue = false;
                            Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }

            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("options_radio")) {
                // An optional radio is sent only when an option was chosen; a mandatory one with
                // no choice stops the submit.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    if (catalogAttributes.get(i).getRadiosavedata() != null) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getRadiosavedata().getName());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    }


                } else {
                    if (catalogAttributes.get(i).getRadiosavedata() != null) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), catalogAttributes.get(i).getRadiosavedata().getName());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }

            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("toggle_switch")) {
                // The switch value is sent whether or not the field is mandatory, turned into text
                // by concatenation with "".
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSwitchvalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSwitchvalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("date_time")) {
                // When a mandatory date-time is empty, the message is the help text, or "Select
                // <label>" when the help text is empty.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getDatetimevalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {
                    if (!catalogAttributes.get(i).getDatetimevalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getDatetimevalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        if (catalogAttributes.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("date_only")) {
                // Same rule as date_time, applied to the date value.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getDatevalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {
                    if (!catalogAttributes.get(i).getDatevalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getDatevalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        if (catalogAttributes.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("time_only")) {
                // Same rule as date_time, applied to the time value.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getTimevalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {
                    if (!catalogAttributes.get(i).getTimevalue().equalsIgnoreCase("")) {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getTimevalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    } else {
                        iscontinue = false;
                        if (catalogAttributes.get(i).getAttributeHelpText1().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), "Select " + catalogAttributes.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("number_range")) {
                // An optional range sends the seekbar value with no bounds check.
                if (catalogAttributes.get(i).getIsMandatory() != 1) {
                    RequestBody key_1 = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSeekbarvalue());
                    map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                } else {

                    // The field options are split on commas. Exactly two parts are read as min and
                    // max; any other count sends the value unchecked. Each part must be a plain
                    // integer for Integer.parseInt, so "1, 10" with a space would throw
                    // NumberFormatException.
                    String arrayRange[] = catalogAttributes.get(i).getFieldOptions().toString().split(",");
                    if (arrayRange != null) {
                        if (arrayRange.length == 2) {
                            int minNumber = Integer.parseInt(arrayRange[0]);
                            int maxNumber = Integer.parseInt(arrayRange[1]);
                            int enterednumber = catalogAttributes.get(i).getSeekbarvalue();
                            // Both bounds are inclusive. With options "1,10", the values 1 to 10
                            // are accepted.
                            if (minNumber <= enterednumber && maxNumber >= enterednumber) {
                                RequestBody key_1 = RequestBody.create(
                                        MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSeekbarvalue());
                                map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                            } else {
                                iscontinue = false;
                                Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                break;
                            }
                        } else {
                            RequestBody key_1 = RequestBody.create(
                                    MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSeekbarvalue());
                            map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                        }
                    } else {
                        RequestBody key_1 = RequestBody.create(
                                MediaType.parse("multipart/form-data"), "" + catalogAttributes.get(i).getSeekbarvalue());
                        map.put(keyprefix + catalogAttributes.get(i).getId(), key_1);
                    }

                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("doc_upload")) {
                // A mandatory upload needs at least one attached file. Each file becomes its own
                // part under the "[]" key, carrying the file's name and the wildcard type.
                if (catalogAttributes.get(i).getIsMandatory() == 1) {
                    //Image is Required
                    if (catalogAttributes.get(i).getAttechfiledetailsarr() != null) {
                        if (catalogAttributes.get(i).getAttechfiledetailsarr().size() > 0) {
                            for (j = 0; j < catalogAttributes.get(i).getAttechfiledetailsarr().size(); j++) {
                                // OkHttp's file-backed RequestBody reads the file when the request
                                // is written, so the path must still exist at send time.
                                File file_1 = new File(catalogAttributes.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                                RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file_1);
                                multipartList.add(MultipartBody.Part.createFormData(keyprefix + catalogAttributes.get(i).getId() + "[]", file_1.getName(), requestFile));
                            }
                        } else {
                            iscontinue = false;
                            Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    } else {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), catalogAttributes.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }

                } else {
                    // Optional uploads send whatever files are attached, and a null list sends
                    // none.
                    if (catalogAttributes.get(i).getAttechfiledetailsarr() != null) {
                        for (j = 0; j < catalogAttributes.get(i).getAttechfiledetailsarr().size(); j++) {
                            File file_1 = new File(catalogAttributes.get(i).getAttechfiledetailsarr().get(j).getFilespath());
                            RequestBody requestFile = RequestBody.create(MediaType.parse("*/*"), file_1);
                            multipartList.add(MultipartBody.Part.createFormData(keyprefix + catalogAttributes.get(i).getId() + "[]", file_1.getName(), requestFile));
                        }
                    }
                }
            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("single_booking")) {
                // Single booking needs a chosen date-time. The end is the start plus the catalog's
                // appointment duration in minutes: a start at 10:00:00 with duration 30 gives an
                // end at 10:30:00. staff_id is always the fixed id.
                if (catalogAttributes.get(i).getBookdatetime().equalsIgnoreCase("")) {
                    iscontinue = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    int b_id = catalogAttributes.get(i).getId();
                    String bookingkey = keyprefix + b_id + "_";
                    String appointmentstart = catalogAttributes.get(i).getBookdatetime();
                    long appointmentduration = Shared.selectcatalogResponse.getAppointmentDuration();
                    Date date = Shared.stringtodate(catalogAttributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                    date.setTime(date.getTime() + TimeUnit.MINUTES.toMillis(appointmentduration));
                    String timeminutesadd = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                    RequestBody staff_id = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "8a186472-8da2-4c5b-a947-e28553eb5124");
                    map.put(bookingkey + "staff_id", staff_id);
                    RequestBody appointment_start = RequestBody.create(
                            MediaType.parse("multipart/form-data"), appointmentstart);
                    map.put(bookingkey + "appointment_start", appointment_start);
                    RequestBody appointment_end = RequestBody.create(
                            MediaType.parse("multipart/form-data"), timeminutesadd);
                    map.put(bookingkey + "appointment_end", appointment_end);
                }


            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("multiple_booking")) {
                // Same fields and end-time arithmetic as single booking, also with the fixed staff
                // id.
                if (catalogAttributes.get(i).getBookdatetime().equalsIgnoreCase("")) {
                    iscontinue = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    int b_id = catalogAttributes.get(i).getId();
                    String bookingkey = keyprefix + b_id + "_";
                    String appointmentstart = catalogAttributes.get(i).getBookdatetime();
                    long appointmentduration = Shared.selectcatalogResponse.getAppointmentDuration();

                    Date date = Shared.stringtodate(catalogAttributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                    date.setTime(date.getTime() + TimeUnit.MINUTES.toMillis(appointmentduration));

                    String timeminutesadd = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                    RequestBody staff_id = RequestBody.create(
                            MediaType.parse("multipart/form-data"), "8a186472-8da2-4c5b-a947-e28553eb5124");
                    map.put(bookingkey + "staff_id", staff_id);
                    RequestBody appointment_start = RequestBody.create(
                            MediaType.parse("multipart/form-data"), appointmentstart);
                    map.put(bookingkey + "appointment_start", appointment_start);
                    RequestBody appointment_end = RequestBody.create(
                            MediaType.parse("multipart/form-data"), timeminutesadd);
                    map.put(bookingkey + "appointment_end", appointment_end);
                }


            } else if (catalogAttributes.get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")) {
                // Requires a chosen staff member first and then a date-time. Either one missing
                // stops the submit with the same generic message.
                if (catalogAttributes.get(i).getBookstaffid().equalsIgnoreCase("")) {
                    iscontinue = false;
                    Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                } else {
                    if (catalogAttributes.get(i).getBookdatetime().equalsIgnoreCase("")) {
                        iscontinue = false;
                        Toast.makeText(getApplicationContext(), "Please select required field.", Toast.LENGTH_LONG).show();
                        break;
                    } else {

                        int b_id = catalogAttributes.get(i).getId();
                        String bookingkey = keyprefix + b_id + "_";
                        // Unlike the other booking types, the staff_id sent here is the staff
                        // member chosen on the attribute.
                        String bookstaffid = catalogAttributes.get(i).getBookstaffid();
                        String appointmentstart = catalogAttributes.get(i).getBookdatetime();
                        long appointmentduration = Shared.selectcatalogResponse.getAppointmentDuration();
                        Date date = Shared.stringtodate(catalogAttributes.get(i).getBookdatetime(), "yyyy-MM-dd HH:mm:ss");
                        date.setTime(date.getTime() + TimeUnit.MINUTES.toMillis(appointmentduration));
                        String timeminutesadd = Shared.datetostring(date, "yyyy-MM-dd HH:mm:ss");
                        RequestBody staff_id = RequestBody.create(
                                MediaType.parse("multipart/form-data"), bookstaffid);
                        map.put(bookingkey + "staff_id", staff_id);
                        RequestBody appointment_start = RequestBody.create(
                                MediaType.parse("multipart/form-data"), appointmentstart);
                        map.put(bookingkey + "appointment_start", appointment_start);
                        RequestBody appointment_end = RequestBody.create(
                                MediaType.parse("multipart/form-data"), timeminutesadd);
                        map.put(bookingkey + "appointment_end", appointment_end);
                    }
                }
            }
        }

        // Profile values are read from Shared before the check but are added to the request only
        // when every field passed.
        String client_id = Shared.getString("appuserId");
        String ph = Shared.getString("Phone");
        String email = Shared.getString("EmailAddress");
        String fname = Shared.getString("FirstName");
        String lname = Shared.getString("LastName");
        String school_id = Shared.getString("schoolId");
        String lead_street = Shared.getString("HouseAddress");
        String lead_city = Shared.getString("City");
        String lead_state = Shared.getString("State");
        String lead_zip = Shared.getString("Zipcode");
        String lead_country = Shared.getString("Country");

        if (iscontinue) {
            RequestBody key_client_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), client_id);
            map.put("client_id", key_client_id);

            // lead_owner is always the fixed id, whatever the user or catalog.
            RequestBody key_lead_owner = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "8a186472-8da2-4c5b-a947-e28553eb5124");
            map.put("lead_owner", key_lead_owner);

            RequestBody key_mobile_number = RequestBody.create(
                    MediaType.parse("multipart/form-data"), ph);
            map.put("mobile_number", key_mobile_number);

            RequestBody key_personal_email_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), email);
            map.put("personal_email_id", key_personal_email_id);

            RequestBody key_primary_contact_first_name = RequestBody.create(
                    MediaType.parse("multipart/form-data"), fname);
            map.put("primary_contact_first_name", key_primary_contact_first_name);


            RequestBody key_primary_contact_last_name = RequestBody.create(
                    MediaType.parse("multipart/form-data"), lname);
            map.put("primary_contact_last_name", key_primary_contact_last_name);

            RequestBody key_school_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), school_id);
            map.put("school_id", key_school_id);

            // Sends the selected catalog id so the request is tied to this item.
            RequestBody key_scm_item_id = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + catalogid);
            map.put("scm_item_id", key_scm_item_id);

            // Concatenation with "" always yields a String; a null address value becomes the text
            // "null".
            RequestBody key_lead_street = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + lead_street);
            map.put("lead_street", key_lead_street);

            RequestBody key_lead_city = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + lead_city);
            map.put("lead_city", key_lead_city);

            RequestBody key_lead_state = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + lead_state);
            map.put("lead_state", key_lead_state);

            RequestBody key_lead_zip = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + lead_zip);
            map.put("lead_zip", key_lead_zip);

            RequestBody key_lead_country = RequestBody.create(
                    MediaType.parse("multipart/form-data"), "" + lead_country);
            map.put("lead_country", key_lead_country);

            // The dialog stays up until one of the upload callbacks dismisses it.
            startProDialog();
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            // The text parts map and the file parts list go in a single multipart request.
            Call<successresponse> call = apiService.uploadCatalogData("YOUR_API_KEY", "api/v1/scm_service_request/create_lead", map, multipartList);

            call.enqueue(new Callback<successresponse>() {
                @Override
                public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                    stopProDialog();
                    // Success closes the screen only on code 200 with error false. Any other
                    // response keeps the form open and shows a message.
                    if (response.code() == 200) {
                        if (!response.body().getError()) {
                            Toast.makeText(getApplicationContext(), "Your request has been received.  You may check the status under \u201cMy Requests\u201d located at the bottom of the home screen.", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // A 200 reply with error set shows the server's message and keeps the
                            // form open for changes.
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Your request could not be submitted. Please try again.", Toast.LENGTH_LONG).show();

                    }
                }

                @Override
                public void onFailure(Call<successresponse> call, Throwable t) {
                    // A transport failure only closes the dialog, shows no message and leaves the
                    // form as filled.
                    stopProDialog();
                }
            });

        }
    }

    /**
     * Turns the picker's MEDIA_FILES result into attechfiledetail entries and passes them to the
     * adapter. Each path's name is the text after its last slash, so "/sdcard/DCIM/a.jpg" gives
     * "a.jpg".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && null != data) {
            // The earlier selection is cleared first, so files accumulate only within a single
            // result.
            mediaFiles.clear();
            attechfiledetailsarr = new ArrayList<>();
            mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
            for (int g = 0; g < mediaFiles.size(); g++) {
                attechfiledetail attechfiledetail = new attechfiledetail();
                String filepath;

                filepath = mediaFiles.get(g).getPath();
                attechfiledetail.setFilespath(filepath);
                File file_1 = new File(filepath);
                String filename = filepath.substring(filepath.lastIndexOf("/") + 1);

                attechfiledetail.setAttechid("");
                attechfiledetail.setFilename(filename);
                // File.lastModified gives milliseconds, or 0 when the file does not exist, and is
                // stored as text.
                attechfiledetail.setFilecreate("" + file_1.lastModified());
                attechfiledetailsarr.add(attechfiledetail);
            }
            // An empty result leaves the adapter unchanged; a non-empty one requires the adapter
            // to already exist.
            if (attechfiledetailsarr.size() > 0) {
                catalogFormAdapter.setfile(attechfiledetailsarr);
            }
        }
    }

    /*---------------Progressbar------------------*/


    public void startProDialog() {
        // Reuses one dialog per activity. It is created on first use with Shared.activity as its
        // context and cannot be cancelled by the user; a later call only re-shows it when hidden.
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
     * Dismisses only when the dialog exists and is showing; a second call does nothing.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /*------------Compare------------------------------*/

    public int compareToDay(Date eventdate1, Date eventDate2) {
        if (eventdate1 != null && eventDate2 != null) {
            SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd");
            return sdf_1.format(eventdate1).compareTo(sdf_1.format(eventDate2));
        } else
            return 0;
    }

    /**
     * Returns 0 when butime is strictly after date and 1 when it is equal or earlier. For a 09:00
     * slot, it returns 0 at 08:59 and 1 at 09:00.
     */
    public int compareToDaywithTime(Date date, Date butime) {
        if (butime.after(date)) {
            return 0;
        }
        return 1;
    }
}
