/*
 * Shows the form for the catalog item held in Shared.selectcatalogResponse and gathers its answers
 * for submission. The header, promotion text and attachment are shown first; an .mp4 attachment
 * plays in the player view, and any other attachment appears as a name that opens WebActivity2. If
 * any attribute is a booking field, the staff ids go into Shared.staff_array, and this month's
 * availability is fetched, filtered into Shared.eventAvailabilityResponse and
 * Shared.myeventavailable, and only then is CatalogFormAdapter attached. Otherwise the adapter is
 * attached at once. On submit, GetCatalogData checks the adapter's data field by field and fills
 * Shared.logincatalogformmap and Shared.logincatalogformparts; if nothing required is missing, it
 * shows a dialog to register, log in or cancel.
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
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.catalogdata.CatalogAttribute;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.EventAvailabilityResponse;
import com.valralix.decorgroup.gravitywealth.network.response.eventavailabilitydata.Slot;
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
import java.util.Objects;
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
 * Acts as the single click listener for the back area, the attachment name and the submit button,
 * and tells them apart by view identity in onClick.
 */
public class LoginCataLogForm extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set from catalogFormAdapter.getSaveData() on submit; GetCatalogData uses its size as the
     * loop bound while reading the list passed in, which is this same list.
     */
    List<CatalogAttribute> savecatalogdata;
    RelativeLayout rlback;
    RecyclerView rv_catalog;
    LinearLayoutManager linearLayoutManager;
    TextView tv_header;

    VideoView videoView;
    LinearLayout ll_attachment;
    AppCompatTextView tv_attachment_name,tv_promotion_text,tv_promotion_text_title;
    LinearLayout ll_promotiontext;

    //callapi
    ProgressDialog progressDialog;
    /**
     * Holds the raw body of the last availability response; its entries are the same objects whose
     * slots get replaced by the filtered lists.
     */
    List<EventAvailabilityResponse> eventavailabilitylist;
    ApiInterface apiService;

    /**
     * onActivityResult only handles results that come back with this request code.
     */
    private int FILE_REQUEST_CODE = 1;
    /**
     * Cleared on every accepted result, so it only holds the files from the latest pick.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    public ArrayList<attechfiledetail> attechfiledetailsarr;
    CatalogFormAdapter catalogFormAdapter;
    AppCompatButton btnsubmit;
    String promotiontext = "";

    /**
     * -1 means no saved playback position; onPause and onStop store one, and onResume uses it only
     * when it is not -1.
     */
    int stopPosition = -1;
    /**
     * The lifecycle and back-press methods touch the player only while this is true.
     */
    Boolean playVideo=false;// false for image
    /**
     * Used both as the visible name and as the last path segment of the media URL built in
     * PlayAttahmentVideo and onClick.
     */
    String attachmentname="";
    /**
     * While the video mode is active, the first back press leaves full screen and a second one
     * closes the activity; with no video, back just finishes.
     */
    @Override
    public void onBackPressed() {
        if (playVideo) {
            // display model 1 is full screen: go back to the normal model (0)
            if (videoView.getPlayer().getDisplayModel() == 1) {
                videoView.getPlayer().setDisplayModel(0);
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
        // Seeking to the stored position and then pausing brings the player back to where it
        // stopped, paused rather than playing, after the activity returns.
        if (playVideo && stopPosition != -1) {
            videoView.getPlayer().seekTo(stopPosition);
            videoView.getPlayer().pause();
        }

    }

    @Override
    protected void onPause() {
        // The position is read before super.onPause() so it reflects the frame shown when the
        // activity left the foreground.
        if (playVideo) {
            stopPosition = videoView.getPlayer().getCurrentPosition();
            videoView.getPlayer().pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stores the position again on stop, so onResume seeks to the latest position even if
        // playback moved between pause and stop.
        if (playVideo) {
            stopPosition = videoView.getPlayer().getCurrentPosition();
            videoView.getPlayer().pause();
        }
        super.onStop();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cata_log_form);
        // initview calls equalsIgnoreCase on this value, so the starting intent has to carry the
        // "promotiontext" extra.
        promotiontext=getIntent().getStringExtra("promotiontext");
        // Must be set before initview, because initview may start the availability call, and
        // startProDialog builds its ProgressDialog on Shared.activity.
        Shared.activity=this;
        // Clearing both shared collections keeps answers from an earlier form from being reused;
        // they stay null until a submit runs GetCatalogData.
        Shared.logincatalogformmap =null;
        Shared.logincatalogformparts=null;
        initview();

        // catalog attachment

        attachmentname=Shared.selectcatalogResponse.getAttachment_name();
        // An empty name hides the whole attachment area. A name ending in .mp4 in any case, such
        // as "Demo.MP4", plays as video. Any other name shows as tappable text.
        if (attachmentname.equalsIgnoreCase("")){
            ll_attachment.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            tv_attachment_name.setVisibility(View.GONE);
        }else {
            if (attachmentname.toString().toLowerCase().endsWith(".mp4")){
                videoView.setVisibility(View.VISIBLE);
                tv_attachment_name.setVisibility(View.GONE);
                PlayAttahmentVideo(attachmentname);
            }else {
                videoView.setVisibility(View.GONE);
                tv_attachment_name.setVisibility(View.VISIBLE);
                tv_attachment_name.setText(attachmentname);
            }

        }
    }

    /**
     * Appends the attachment name to a fixed media base path. It keeps landscape when going full
     * screen, hands the URL to the player, and loads the same URL into the player's cover view
     * with Glide.
     */
    private void PlayAttahmentVideo(String attchment_name) {
        String videoUrl = "http://media.example/files/scm_pictures/"+attchment_name;
        videoView.getVideoInfo().setPortraitWhenFullScreen(false);
        videoView.setVideoPath(videoUrl);
        Glide.with(videoView.getContext()).load(videoUrl).into(videoView.getCoverView());
    }

    /**
     * Binds the views, sets a vertical list layout, fills the header and the "Brief details of
     * <name>" title, and then decides whether availability must be loaded before the form list is
     * built.
     */
    private void initview() {
        tv_promotion_text_title=findViewById(R.id.tv_promotion_text_title);
        rlback=findViewById(R.id.rlback);
        tv_header=findViewById(R.id.tv_header);
        videoView=findViewById(R.id.video_view);
        ll_attachment=findViewById(R.id.ll_attachment);
        rv_catalog=findViewById(R.id.rv_catalog);
        linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_catalog.setLayoutManager(linearLayoutManager);
        tv_promotion_text=findViewById(R.id.tv_promotion_text);
        ll_promotiontext=findViewById(R.id.ll_promotiontext);
        tv_attachment_name=findViewById(R.id.tv_attachment_name);
        // An empty promotion text hides the whole promotion section instead of showing an empty
        // box.
        if (promotiontext.equalsIgnoreCase("")){
            ll_promotiontext.setVisibility(View.GONE);
        }else {
            ll_promotiontext.setVisibility(View.VISIBLE);
            tv_promotion_text.setText(promotiontext);
        }
        btnsubmit =findViewById(R.id.btnsubmit);
        String project_name=Shared.selectcatalogResponse.getName();
        tv_header.setText(project_name);
        tv_promotion_text_title.setText("Brief details of "+project_name);

        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        // check booking data exist or not
        Boolean isbookingexist=false;
        String bookingtype="";
        // Scans the attributes in order and stops at the first booking-type field, so that field's
        // type alone decides how the staff array is built below.
        for (int i=0;i<Shared.selectcatalogResponse.getAttributes().size();i++){
            if (Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("single_booking")  || Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("multiple_booking") || Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")){
                bookingtype=Shared.selectcatalogResponse.getAttributes().get(i).getFieldType().toString();
                isbookingexist=true;
                break;
            }
        }
        if (isbookingexist){
            // The availability window runs from today to the last day of the current month.
            // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so day 5 of
            // month 3 in a 31-day month gives from "<year>-3-5" to "<year>-3-31".
            final Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int month = calendar.get(Calendar.MONTH) + 1;
            int date = calendar.get(Calendar.DAY_OF_MONTH);
            // getActualMaximum(DATE) gives the number of days in the current month, used here as
            // the end day.
            int maximumTodayDate = calendar.getActualMaximum(Calendar.DATE);
            int year = calendar.get(Calendar.YEAR);
            String startDate=year+"-"+month+"-"+date;
            String endDate=year+"-"+month+"-"+maximumTodayDate;
            String schoolid="YOUR_SCHOOL_ID";
            // staff array
            if (bookingtype.equalsIgnoreCase("specific_staff_booking")) {
                // A specific-staff booking sends only the first entry of Shared.BookStaffList, so
                // that list must be non-empty here. The other booking types send every staff user
                // id in the list.
                String staffid=Shared.BookStaffList.get(0).getUserId();
                Shared.staff_array=new JsonArray();
                Shared.staff_array.add(staffid);
            }else{
                Shared.staff_array=new JsonArray();
                for (int i=0;i<Shared.BookStaffList.size();i++){
                    Shared.staff_array.add(Shared.BookStaffList.get(i).getUserId());
                }
            }
            // The adapter is built from this call's callbacks rather than here, so the form list
            // appears only after availability is known or the call has failed.
            call_GetBookEvent(startDate,schoolid,endDate);


        }else {
            // Forms without booking fields need no availability data, so the list is built
            // immediately.
            setAdapterData();
        }
        tv_attachment_name.setOnClickListener(this);

    }

    /**
     * Replaces any current adapter with a new one over the selected catalog's attributes; the item
     * click callback is left empty, so row taps do nothing here.
     */
    private void setAdapterData() {
        catalogFormAdapter=new CatalogFormAdapter(this, Shared.selectcatalogResponse.getAttributes(), new customitemclicklistener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        rv_catalog.setAdapter(catalogFormAdapter);
    }

    /**
     * Resets Shared.eventAvailabilityResponse before the request, so a failed or non-200 call
     * leaves an empty list rather than data from an earlier form. The JSON body carries the date
     * range, school id and staff array, and is sent as a string.
     */
    private void call_GetBookEvent(String sdate, String schoolid, String endDate) {
        Shared.eventAvailabilityResponse = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from_date", sdate);
            jsonObject.put("school_id", schoolid);
            jsonObject.put("staff_ids", Shared.staff_array);
            jsonObject.put("to_date", endDate);
            // The progress dialog is shown just before the request and is dismissed in both
            // onResponse and onFailure.
            startProDialog();

            // The API key and the endpoint path are passed as call arguments instead of being
            // fixed in the interface method.
            apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
            Call<List<EventAvailabilityResponse>> call = apiService.eventavailability("YOUR_API_KEY", "api/v1/apt_event/availability", jsonObject.toString());
            call.enqueue(new Callback<List<EventAvailabilityResponse>>() {
                @Override
                public void onResponse(Call<List<EventAvailabilityResponse>> call, Response<List<EventAvailabilityResponse>> response) {
                    stopProDialog();
                    // Only status 200 is processed; any other status skips straight to building
                    // the adapter with the empty availability list.
                    if (response.code() == 200) {
                        Date currentdate=new Date();
                        eventavailabilitylist=new ArrayList<>();
                        eventavailabilitylist=response.body();
                        List<EventAvailabilityResponse> eventavailablemainlist=new ArrayList<>();
                        for (int i=0;i<eventavailabilitylist.size();i++){
                            List<Slot> timeslot=new ArrayList<>();
                            EventAvailabilityResponse r=new EventAvailabilityResponse();
                            r=eventavailabilitylist.get(i);
                            Date eventadata=Shared.stringtodate(r.getForDate(),"yyyy-MM-dd");
                            // compareToDay gives 0 for today, a negative value for later dates and
                            // a positive value for earlier ones. Any date other than today keeps
                            // all its non-clashing slots.
                            int comparedate=compareToDay(currentdate,eventadata);
                            for (int j=0;j<r.getSlots().size();j++){
                                // Slots with a non-zero clash value are dropped on every date.
                                if (r.getSlots().get(j).getClash()==0){
                                    if (comparedate==0){
                                        // timecompare: on today keep only slots that start later
                                        Date slotdatetime=Shared.stringtodate(r.getForDate()+" "+r.getSlots().get(j).getFromTime(),"yyyy-MM-dd HH:mm:ss");
                                        // compareToDaywithTime returns 0 only when the slot starts
                                        // strictly after now; at 10:30 a 10:00 slot is dropped,
                                        // while an 11:00 slot is kept.
                                        int comparetime=compareToDaywithTime(currentdate,slotdatetime);
                                        if (comparetime==0){
                                            // timeslot
                                            timeslot.add(r.getSlots().get(j));
                                        }
                                    }else{
                                        // timeslot
                                        timeslot.add(r.getSlots().get(j));
                                        // add current slot
                                    }

                                }
                            }

                            // slot data
                            r.setSlots(timeslot);
                            // calendar data
                            Shared.eventAvailabilityResponse.add(r);
                        }

                        // mycalendar list
                        Shared.myeventavailable=new ArrayList<>();
                        // Collects the day-of-month of every date that still has at least one
                        // slot. A for-date ending in "-07" adds 7, since parseInt drops the
                        // leading zero.
                        for(int i=0;i<Shared.eventAvailabilityResponse.size();i++){
                            if (Shared.eventAvailabilityResponse.get(i).getSlots().size()>0){
                                String date=Shared.eventAvailabilityResponse.get(i).getForDate();
                                String[] splitdate=date.split("-");
                                if (splitdate!=null){
                                    Shared.myeventavailable.add(Integer.parseInt(splitdate[2]));
                                }
                            }
                        }
                    }
                    // Runs for both 200 and non-200 responses, after the shared lists are final.
                    setAdapterData();

                }

                @Override
                public void onFailure(Call<List<EventAvailabilityResponse>> call, Throwable t) {
                    // Only I/O failures, such as no network, get a toast; other errors pass
                    // silently. In both cases the form is still built, without availability data.
                    if (t instanceof IOException) {
                        Toast.makeText(LoginCataLogForm.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                    setAdapterData();
                    stopProDialog();

                }
            });


        } catch (JSONException e) {
            // A failed JSON put skips the dialog, the request and setAdapterData together, because
            // all of them come after the puts inside the try.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields bound in initview.
        if (v == rlback) {
            finish();
        }else if (v==tv_attachment_name){
            // The URL and page title are stored as shared strings under "webURL" and
            // "webPagetitle" just before WebActivity2 starts.
            Shared.setString("webURL","http://media.example/files/scm_pictures/"+attachmentname);
            Shared.setString("webPagetitle",attachmentname);

            Intent i = new Intent(LoginCataLogForm.this, WebActivity2.class);
            startActivity(i);
        }
        else if (v==btnsubmit) {
            // check datacollect or not
            if (catalogFormAdapter != null) {
                // catalogFormAdapter is null while the availability call is still pending, so a
                // submit tap before then does nothing.
                savecatalogdata = catalogFormAdapter.getSaveData();
                // show message to collect details
                this.GetCatalogData(savecatalogdata);
            }
        }
    }
    /**
     * The dialog can't be dismissed by back or an outside tap. Cancel closes the dialog and
     * finishes this activity. The contact option opens ClientRegisterCatalogItem, and the login
     * option sets staticdata.calllogincatalog before opening login. With both of those, this
     * activity and the collected shared form data stay in place.
     */
    private void showrequestsubmission(){
        final Dialog dialog = new Dialog(this);
        // Both branches give the dialog window a transparent background; the newer branch fails
        // fast through requireNonNull if there is no window.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_requestsubmission);
        AppCompatTextView tv_givecontact = dialog.findViewById(R.id.tv_give_your_contact_details);
        AppCompatTextView tv_login = dialog.findViewById(R.id.tv_login);
        AppCompatTextView tv_cancel = dialog.findViewById(R.id.tv_cancel);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        tv_givecontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent(LoginCataLogForm.this, ClientRegisterCatalogItem.class);
                startActivity(intent);

            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                staticdata.calllogincatalog=true;
                Intent intent = new Intent(LoginCataLogForm.this, login.class);
                startActivity(intent);
            }
        });
        dialog.show();
    }
    /**
     * Rebuilds the shared map and parts list and walks the attributes in order. Each answer
     * becomes a text part keyed "cia_<catalogId>_<attributeId>", so catalog 12 and attribute 34
     * give "cia_12_34". Every failing field sets hasalldata false and breaks, so it ends false
     * only when a field stopped the loop, and that field's message is the only one shown.
     */
    private void GetCatalogData(List<CatalogAttribute> catalogAttribute) {
        int catalog_id=Shared.selectcatalogResponse.getId();
        String resname="cia_"+catalog_id+"_";
        Shared.logincatalogformmap=new HashMap<>();
        Shared.logincatalogformparts=new ArrayList<>();
        Boolean hasalldata=true;
        for (int i = 0; i < savecatalogdata.size(); i++) {
            // Reset each pass, because the booking branches append the attribute id to it and that
            // suffix must not carry into the next field.
            resname="cia_"+catalog_id+"_";
            // A mandatory text field that is empty shows its help text and stops the loop; an
            // optional one is sent even when empty.
            if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("single_line_text")) {
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getSinglelinevalue().equalsIgnoreCase("")){
                        hasalldata = false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSinglelinevalue() ));
                    }
                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSinglelinevalue() ));
                }

            } else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("multi_line_text")) {
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getMultilinevalue().equalsIgnoreCase("")){
                        hasalldata = false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getMultilinevalue() ));
                    }
                }else{
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getMultilinevalue() ));
                }
            }else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("options_dropdown")) {
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getDropdownvalue().equalsIgnoreCase("")){
                        hasalldata=false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }else{
                        hasalldata=true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDropdownvalue() ));
                    }

                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDropdownvalue() ));
                }
            } else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("options_checkbox")) {
                // Mandatory checkbox fields need a non-null, non-empty saved list, and the checked
                // flags then decide which names are sent. Checked names get keys indexed by a
                // counter over checked items only: with A, B and C where A and C are checked, you
                // get "cia_12_34[0]"=A and "cia_12_34[1]"=C.
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getChecksavedata()!=null){
                        if (catalogAttribute.get(i).getChecksavedata().size()>0){
                            int count=0;
                            for (int a=0;a<catalogAttribute.get(i).getChecksavedata().size();a++){
                                if (catalogAttribute.get(i).getChecksavedata().get(a).getCheckitem()){
                                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId()+"["+count+"]", RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getChecksavedata().get(a).getName() ));
                                    count=count+1;
                                }
                            }
                        }else{
                            hasalldata=false;
                            Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }else{
                        hasalldata=false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;

                    }

                }else{
                    if (catalogAttribute.get(i).getChecksavedata()!=null){
                        int count=0;
                        for (int a=0;a<catalogAttribute.get(i).getChecksavedata().size();a++){
                            if (catalogAttribute.get(i).getChecksavedata().get(a).getCheckitem()){
                                Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId()+"["+count+"]", RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getChecksavedata().get(a).getName() ));
                                count=count+1;
                            }
                        }
                    }
                }

            } else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("options_radio")){
                // A radio field sends the name of its saved choice; a mandatory one with no saved
                // choice stops the loop.
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getRadiosavedata()!=null){
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getRadiosavedata().getName() ));
                    }else{
                        hasalldata=false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }
                }else{
                    if (catalogAttribute.get(i).getRadiosavedata()!=null){
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getRadiosavedata().getName() ));
                    }
                }

            } else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("toggle_switch")){
                // Both branches send the switch value turned into a string, so a toggle field
                // never stops the loop.
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSwitchvalue()+"" ));

                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSwitchvalue()+"" ));
                }
            }else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("date_time")){
                // If the help text is empty, the message falls back to "Select <label>"; the same
                // fallback is used for date_only and time_only below.
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getDatetimevalue().equalsIgnoreCase("")){
                        hasalldata = false;
                        if (catalogAttribute.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(),"Select "+catalogAttribute.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }

                        break;
                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDatetimevalue()+"" ));

                    }
                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDatetimevalue()+"" ));

                }
            }
            else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("date_only")){
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getDatevalue().equalsIgnoreCase("")){
                        hasalldata = false;
                        if (catalogAttribute.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(),"Select "+catalogAttribute.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDatevalue()+"" ));

                    }
                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getDatevalue()+"" ));

                }
            }
            else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("time_only")){
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getTimevalue().equalsIgnoreCase("")){
                        hasalldata = false;
                        if (catalogAttribute.get(i).getAttributeHelpText1().equalsIgnoreCase("")){
                            Toast.makeText(getApplicationContext(),"Select "+catalogAttribute.get(i).getAttributeLabel(), Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        }
                        break;
                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getTimevalue()+"" ));

                    }
                }else {
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getTimevalue()+"" ));

                }

            }else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("number_range")){
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    // The field options are split on commas. Only exactly two parts are read as a
                    // lower and an upper bound, and any other count sends the value without a
                    // range check. The parts go through Integer.parseInt, so they must be plain
                    // integers.
                    String fieldoption=catalogAttribute.get(i).getFieldOptions().toString();
                    String values[]=fieldoption.split(",");
                    if (values!=null){
                        if (values.length==2){
                            int minval=Integer.parseInt(values[0]);
                            int manval=Integer.parseInt(values[1]);
                            int seekbarval=catalogAttribute.get(i).getSeekbarvalue();
                            // Both bounds are inclusive. With options "1,10", values 1 to 10 pass,
                            // while 0 and 11 show the help text.
                            if (minval<=seekbarval && manval>=seekbarval){
                                hasalldata = true;
                                Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSeekbarvalue()+"" ));

                            }else {
                                hasalldata = false;
                                Toast.makeText(getApplicationContext(), catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                                break;
                            }
                        }else{
                            hasalldata = true;
                            Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSeekbarvalue()+"" ));

                        }

                    }else{
                        hasalldata = true;
                        Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSeekbarvalue()+"" ));

                    }
                }else {
                    hasalldata = true;
                    Shared.logincatalogformmap.put(resname+catalogAttribute.get(i).getId(), RequestBody.create(MediaType.parse("multipart/form-data"),catalogAttribute.get(i).getSeekbarvalue()+"" ));

                }
            }
            else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("doc_upload")){
                if (catalogAttribute.get(i).getIsMandatory()==1){
                    if (catalogAttribute.get(i).getAttechfiledetailsarr() == null) {
                        hasalldata = false;
                        Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                        break;
                    }else {
                        if (catalogAttribute.get(i).getAttechfiledetailsarr().size() > 0) {
                            hasalldata = true;
                            for (int a = 0; a < catalogAttribute.get(i).getAttechfiledetailsarr().size(); a++) {
                                File file = new File(catalogAttribute.get(i).getAttechfiledetailsarr().get(a).getFilespath());
                                RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                                MultipartBody.Part part = MultipartBody.Part.createFormData(resname+catalogAttribute.get(i).getId()+"[]", file.getName(), requestBody);
                                Shared.logincatalogformparts.add(part);
                            }

                        } else {
                            hasalldata = false;
                            Toast.makeText(getApplicationContext(),catalogAttribute.get(i).getAttributeHelpText1(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }else{
                    if (catalogAttribute.get(i).getAttechfiledetailsarr()!=null){
                        for (int a = 0; a < catalogAttribute.get(i).getAttechfiledetailsarr().size(); a++) {
                            File file = new File(catalogAttribute.get(i).getAttechfiledetailsarr().get(a).getFilespath());
                            RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                            MultipartBody.Part part = MultipartBody.Part.createFormData(resname+catalogAttribute.get(i).getId()+"[]", file.getName(), requestBody);
                            Shared.logincatalogformparts.add(part);
                        }
                    }
                }
            }
            else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("single_booking")){
                // Booking fields are required whatever isMandatory says. Their prefix grows to
                // "cia_12_34_", giving keys "cia_12_34_staff_id", "cia_12_34_appointment_start"
                // and "cia_12_34_appointment_end".
                if (catalogAttribute.get(i).getBookdatetime().equalsIgnoreCase("")){
                    hasalldata = false;
                    Toast.makeText(getApplicationContext(),"Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                }else{
                    int int_id=catalogAttribute.get(i).getId();
                    resname=resname+int_id+"_";
                    String dateval=catalogAttribute.get(i).getBookdatetime();
                    long timeslot=Shared.selectcatalogResponse.getAppointmentDuration();
                    Date  startdate=Shared.stringtodate(catalogAttribute.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");
                    // The end time is the start plus the catalog's appointment duration in
                    // minutes: start "… 10:00:00" with duration 45 gives "… 10:45:00". setTime
                    // reuses the start Date object to hold the end.
                    long endlong=startdate.getTime()+ TimeUnit.MINUTES.toMillis(timeslot) ;
                    startdate.setTime(endlong);
                    String endtime=Shared.datetostring(startdate,"yyyy-MM-dd HH:mm:ss");
                    // Single and multiple bookings send this fixed staff id; only the
                    // specific-staff branch sends the staff id chosen in the form.
                    String staffid="YOUR_STAFF_ID";
                    Shared.logincatalogformmap.put(resname+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"),staffid ));
                    Shared.logincatalogformmap.put(resname+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"),dateval ));
                    Shared.logincatalogformmap.put(resname+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"),endtime ));
                }

            }else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("multiple_booking")){
                if (catalogAttribute.get(i).getBookdatetime().equalsIgnoreCase("")){
                    hasalldata = false;
                    Toast.makeText(getApplicationContext(),"Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                }else{
                    int int_id=catalogAttribute.get(i).getId();
                    resname=resname+int_id+"_";
                    // get end time
                    String dateval=catalogAttribute.get(i).getBookdatetime();
                    long timeslot=Shared.selectcatalogResponse.getAppointmentDuration();
                    Date  startdate=Shared.stringtodate(catalogAttribute.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");
                    long endlong=startdate.getTime()+ TimeUnit.MINUTES.toMillis(timeslot) ;
                    startdate.setTime(endlong);
                    String endtime=Shared.datetostring(startdate,"yyyy-MM-dd HH:mm:ss");
                    String staffid="YOUR_STAFF_ID";
                    Shared.logincatalogformmap.put(resname+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"),staffid ));
                    Shared.logincatalogformmap.put(resname+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"),dateval ));
                    Shared.logincatalogformmap.put(resname+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"),endtime ));
                }
            } else if (catalogAttribute.get(i).getFieldType().equalsIgnoreCase("specific_staff_booking")){
                // Checks that a staff member is chosen before checking the date-time, so a form
                // missing both reports the staff field first.
                if (catalogAttribute.get(i).getBookstaffid().equalsIgnoreCase("")){
                    hasalldata = false;
                    Toast.makeText(getApplicationContext(),"Please select required field.", Toast.LENGTH_LONG).show();
                    break;
                }else{
                    if (catalogAttribute.get(i).getBookdatetime().equalsIgnoreCase("")){
                        hasalldata = false;
                        Toast.makeText(getApplicationContext(),"Please select required field.", Toast.LENGTH_LONG).show();
                        break;
                    }else{
                        int int_id=catalogAttribute.get(i).getId();
                        resname=resname+int_id+"_";
                        String staffid=catalogAttribute.get(i).getBookstaffid();
                        String dateval=catalogAttribute.get(i).getBookdatetime();
                        long timeslot=Shared.selectcatalogResponse.getAppointmentDuration();
                        Date  startdate=Shared.stringtodate(catalogAttribute.get(i).getBookdatetime(),"yyyy-MM-dd HH:mm:ss");
                        long endlong=startdate.getTime()+ TimeUnit.MINUTES.toMillis(timeslot) ;
                        startdate.setTime(endlong);
                        String endtime=Shared.datetostring(startdate,"yyyy-MM-dd HH:mm:ss");
                        Shared.logincatalogformmap.put(resname+"staff_id", RequestBody.create(MediaType.parse("multipart/form-data"),staffid ));
                        Shared.logincatalogformmap.put(resname+"appointment_start", RequestBody.create(MediaType.parse("multipart/form-data"),dateval ));
                        Shared.logincatalogformmap.put(resname+"appointment_end", RequestBody.create(MediaType.parse("multipart/form-data"),endtime ));

                    }
                }
            }
        }
        // Reached only when no field broke the loop; an empty attribute list also reaches it. The
        // three fixed entries are added last, so they win over any field key with the same name.
        if (hasalldata){
            Shared.logincatalogformmap.put("lead_owner", RequestBody.create(MediaType.parse("multipart/form-data"),"YOUR_STAFF_ID" ));
            Shared.logincatalogformmap.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"),"YOUR_SCHOOL_ID" ));
            Shared.logincatalogformmap.put("scm_item_id", RequestBody.create(MediaType.parse("multipart/form-data"),catalog_id+"" ));
            showrequestsubmission();
        }
    }

    /**
     * Accepts only a successful file-picker result under FILE_REQUEST_CODE that has data, and
     * reads the picked files from the "MEDIA_FILES" extra. Each file becomes an attechfiledetail
     * with its path, its name after the last "/" ("/x/y/b.pdf" gives "b.pdf"), an empty attach id
     * and its last-modified millis as a string. File.lastModified gives 0 for a missing file. The
     * list goes to the adapter only when it is non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            mediaFiles.clear();
            attechfiledetailsarr = new ArrayList<>();
            mediaFiles.addAll(data.getParcelableArrayListExtra("MEDIA_FILES"));
            attechfiledetail attechfiledetail;
            for (int i = 0; i < mediaFiles.size(); i++) {
                attechfiledetail = new attechfiledetail();
                String filepatha = mediaFiles.get(i).getPath();
                attechfiledetail.setFilespath(filepatha);
                File file = new File(filepatha);
                String filename = filepatha.substring(filepatha.lastIndexOf("/") + 1);
                attechfiledetail.setAttechid("");
                attechfiledetail.setFilename(filename);
                String filetimeinMillis = "" + file.lastModified();
                attechfiledetail.setFilecreate(filetimeinMillis);
                attechfiledetailsarr.add(attechfiledetail);

            }
            if (attechfiledetailsarr.size() > 0) {
                catalogFormAdapter.setfile(attechfiledetailsarr);
            }
        }
    }

    /**
     * Keeps a single dialog instance: it is created on Shared.activity the first time, and later
     * calls only show it again if hidden. It is a non-cancelable spinner, so the user waits for
     * the request to finish.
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
            progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

    }

    /**
     * Does nothing if no dialog was ever created or it is already hidden, so both callbacks can
     * call it freely.
     */
    public void stopProDialog() {
        if (progressDialog != null) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Formats both dates as yyyy-MM-dd in the default time zone and compares the strings.
     * Four-digit years and zero-padded fields make string order match date order. A null argument
     * returns 0, the same result as the same day.
     */
    public int compareToDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return 0;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String iniate = f.format(date1);
        String enddate = f.format(date2);
        return (iniate).compareTo(enddate);
    }

    /**
     * Returns 0 when date2 is strictly later than date1 and 1 otherwise, so two equal times give
     * 1.
     */
    public int compareToDaywithTime(Date date1, Date date2) {
        if (date2.after(date1)) {
            return 0;
        } else {
            return 1;
        }
    }


}
