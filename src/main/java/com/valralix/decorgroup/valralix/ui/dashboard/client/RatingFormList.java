/*
 * Shows a four-face rating form for the job held in Shared.appleaddata, where a student picks a
 * face, adds feedback and saves it. Other roles get the same form read-only. A save runs as a
 * chain of callbacks: call_save_rate posts the rating, and on HTTP 200 getNotificationMemberId
 * builds a message and a recipient list. parametersWithMessage then wraps them in a JSON
 * notification, and call_send_notification posts it before goHome closes the screen. Values come
 * from the static Shared holder: role and ids, the job data, any earlier rating in
 * Shared.RatingData, and the notification users.
 */
package com.valralix.decorgroup.valralix.ui.dashboard.client;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RatingFormList extends AppCompatActivity implements View.OnClickListener {
    AppCompatTextView tv_name, tv_title;
    AppCompatTextView tv_score, tvnodata;
    AppCompatTextView tv_lastupdateon, tv_lastupdateby;
    AppCompatButton btn_submit;
    AppCompatImageView img_chat;
    RecyclerView rv_record_list;
    AppCompatEditText et_feedback;
    RecyclerView rv_test_form_item;
    LinearLayoutManager llm_record_list, llm_test;
    LinearLayout ll_rate1, ll_rate2, ll_rate3, ll_rate4;
    AppCompatImageView img_emojo1, img_emojo2, img_emojo3, img_emojo4;
    RelativeLayout rlback;
    /**
     * Zero-based score index in the range 0..3, sent as userrate + 1, so 3 becomes a rating_total
     * of 4 ("Green"). initview or a face tap replaces this default.
     */
    int userrate = 3;
    ProgressDialog progressDialog;
    JsonObject jsonObject;
    int SelectRecordpos = 0;
    int Iteration = -1;
    /**
     * onCreate always overwrites this with the "title" intent extra before initview copies it into
     * tv_title, so this initial text is never what the title shows.
     */
    String strtitle = "Rate this Service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_form);
        // Stores this screen in the same static Shared holder that supplies the role, ids and job
        // data read below.
        Shared.activity = this;
        // Must run before initview, which reads strtitle when it sets the title view.
        strtitle = getIntent().getStringExtra("title");
        initview();
    }

    private void initview() {
        tv_title = (AppCompatTextView) findViewById(R.id.tv_title);
        tv_title.setText(strtitle);
        et_feedback = (AppCompatEditText) findViewById(R.id.et_feedback);
        ll_rate1 = (LinearLayout) findViewById(R.id.ll_rate1);
        ll_rate2 = (LinearLayout) findViewById(R.id.ll_rate2);
        ll_rate3 = (LinearLayout) findViewById(R.id.ll_rate3);
        ll_rate4 = (LinearLayout) findViewById(R.id.ll_rate4);
        img_emojo1 = (AppCompatImageView) findViewById(R.id.img_emojo1);
        img_emojo2 = (AppCompatImageView) findViewById(R.id.img_emojo2);
        img_emojo3 = (AppCompatImageView) findViewById(R.id.img_emojo3);
        img_emojo4 = (AppCompatImageView) findViewById(R.id.img_emojo4);
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        btn_submit = (AppCompatButton) findViewById(R.id.btn_submit);
        // Only the "Student" role gets a visible submit button. Any other role sees the form
        // read-only: submit hidden, feedback not focusable, and the four face layouts disabled.
        if (Shared.getString("rolename").equalsIgnoreCase("Student")) {
            btn_submit.setVisibility(View.VISIBLE);
        } else {
            btn_submit.setVisibility(View.GONE);
            et_feedback.setFocusable(false);
            et_feedback.setFocusableInTouchMode(false);
            btn_submit.setClickable(false);
            ll_rate1.setClickable(false);
            ll_rate1.setEnabled(false);
            ll_rate2.setClickable(false);
            ll_rate2.setEnabled(false);
            ll_rate3.setClickable(false);
            ll_rate3.setEnabled(false);
            ll_rate4.setClickable(false);
            ll_rate4.setEnabled(false);
        }
        // Listeners are attached for every role, and onClick tells views apart by reference.
        rlback.setOnClickListener(this);
        ll_rate1.setOnClickListener(this);
        ll_rate2.setOnClickListener(this);
        ll_rate3.setOnClickListener(this);
        ll_rate4.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        // Prefills from an earlier rating by reversing the + 1 used when saving. For example, a
        // stored 3 gives userrate 2 and highlights the third face. A stored value outside 1..4
        // highlights nothing and keeps userrate at 3.
        if (Shared.RatingData != null) {
            et_feedback.setText(Shared.RatingData.getReviewText());
            if (Shared.RatingData.getRatingTotal() == 4) {
                userrate = 3;
                selectRate(0);
            } else if (Shared.RatingData.getRatingTotal() == 3) {
                userrate = 2;
                selectRate(2);
            } else if (Shared.RatingData.getRatingTotal() == 2) {
                userrate = 1;
                selectRate(1);
            } else if (Shared.RatingData.getRatingTotal() == 1) {
                userrate = 0;
                selectRate(3);
            }
        } else {
            // With no earlier rating, submit starts dimmed and unclickable until a face is tapped.
            selectRate(-1);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == rlback) {
            finish();
        } else if (view == ll_rate1) {
            userrate = 3;
            selectRate(0);
        } else if (view == ll_rate2) {
            userrate = 1;
            selectRate(1);
        } else if (view == ll_rate3) {
            userrate = 2;
            selectRate(2);
        } else if (view == ll_rate4) {
            userrate = 0;
            selectRate(3);
        } else if (view == btn_submit) {
            call_save_rate();
        }
    }

    /**
     * Sends every field as a string. For example, the fourth face gives userrate 0, so
     * rating_total is "1". Shared.appleaddata must be set, because its id names the rated job.
     */
    private void call_save_rate() {
        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("by_user_id", "" + Shared.getString("appuserId"));
        gsonObject.addProperty("for_user_id", "" + Shared.appleaddata.getId());
        gsonObject.addProperty("rating_total", "" + (userrate + 1));
        gsonObject.addProperty("review_text", "" + et_feedback.getText().toString());
        // The dialog opens before the request is queued, and every callback path ends with it
        // dismissed, either directly or through goHome.
        startProDialog();
        ApiInterface gsonInterface;
        gsonInterface = ApiClient.getskapprodclient().create(ApiInterface.class);
        gsonInterface.save_rating("YOUR_API_KEY", "api/v1/shops_main/save_rating", gsonObject).enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
                // Only HTTP 200 moves on to the notification. Other codes and network failures
                // just dismiss the dialog and leave the form open with no message.
                if (response.code() == 200) {
                    getNotificationMemberId();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * Last step after a successful save, reached whether or not the notification request worked.
     */
    private void goHome() {
        Toast.makeText(this, "Saved Successfully.", Toast.LENGTH_LONG).show();
        stopProDialog();
        finish();
    }

    /**
     * sel is a face index 0..3, or -1 for none. All four faces are reset to their unselected
     * images before at most one is highlighted, and -1 also makes submit unclickable at 60%
     * opacity.
     */
    private void selectRate(int sel) {
        if (sel == -1) {
            btn_submit.setClickable(false);
            btn_submit.setAlpha(0.6f);
        } else {
            btn_submit.setClickable(true);
            btn_submit.setAlpha(1);
        }
        img_emojo1.setImageResource(R.drawable.unsel_happy);
        img_emojo2.setImageResource(R.drawable.unsel_sad);
        img_emojo3.setImageResource(R.drawable.unsel_neutral);
        img_emojo4.setImageResource(R.drawable.unsel_sleeping);
        if (sel == 0) {
            img_emojo1.setImageResource(R.drawable.sel_happy);
        } else if (sel == 1) {
            img_emojo2.setImageResource(R.drawable.sel_sad);
        } else if (sel == 2) {
            img_emojo3.setImageResource(R.drawable.sel_neutral);
        } else if (sel == 3) {
            img_emojo4.setImageResource(R.drawable.sel_sleeping);
        }
    }

    /**
     * Builds one non-cancelable spinner on first use and reuses it afterwards. Calling this while
     * it is showing does nothing.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so several paths may call
     * it in turn.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The new status comes from userrate, and prev_status from Shared.RatingData. This class never
     * updates RatingData, so it still holds the rating loaded when the screen opened.
     */
    private void getNotificationMemberId() {
        String username = Shared.getString("FirstName") + " " + Shared.getString("LastName");
        String id = "#" + Shared.appleaddata.getId();
        String status = "";
        String prev_status = "";
        if (userrate == 3) {
            status = "Green";
        } else if (userrate == 2) {
            status = "Amber";
        } else if (userrate == 1) {
            status = "Yellow";
        } else if (userrate == 0) {
            status = "Red";
        }
        if (Shared.RatingData != null) {
            prev_status = "";
            if (Shared.RatingData.getRatingTotal() == 4) {
                prev_status = "Green";
            } else if (Shared.RatingData.getRatingTotal() == 3) {
                prev_status = "Amber";
            } else if (Shared.RatingData.getRatingTotal() == 2) {
                prev_status = "Yellow";
            } else if (Shared.RatingData.getRatingTotal() == 1) {
                prev_status = "Red";
            }
        }
        String addressStr = "";

        // Adds each non-empty part followed by a space. For example, street "Main St" and city
        // "Leeds" with an empty country give "Main St Leeds ". The three getters must not return
        // null.
        if (!Shared.appleaddata.getLeadStreet().equalsIgnoreCase("")) {
            addressStr = addressStr + Shared.appleaddata.getLeadStreet() + " ";
        }
        if (!Shared.appleaddata.getLeadCity().equalsIgnoreCase("")) {
            addressStr = addressStr + Shared.appleaddata.getLeadCity() + " ";
        }

        if (!Shared.appleaddata.getLeadCountry().equalsIgnoreCase("")) {
            addressStr = addressStr + Shared.appleaddata.getLeadCountry() + " ";
        }

        String textMessage = "";
        // With an earlier rating the message uses update wording, so a stored 4 changed to the
        // third face reads "from Green to Amber". Without one it uses new-rating wording that
        // includes the address.
        if (Shared.RatingData != null) {
            textMessage = "Client " + username + " has updated the " + id + " job rating from " + prev_status + " to " + status + ".";
        } else {
            textMessage = "You have got a " + status + " rating for job " + id + " by " + username + " at " + addressStr + ".";
        }

        // Collects the owner, the co-owner, notification users whose role id matches the fixed
        // value, and, for a student login, the shared_with ids. Duplicates may pile up here;
        // parametersWithMessage removes them.
        List<String> memberlist = new ArrayList<String>();
        String loginType = Shared.getString("logintype");
        String tmpownerid = Shared.appleaddata.getLeadOwner();
        String tmpcoownerid = Shared.appleaddata.getLeadCoOwner();
        if (!tmpownerid.equalsIgnoreCase("")) {
            memberlist.add(tmpownerid);
        }
        if (!tmpcoownerid.equalsIgnoreCase("")) {
            memberlist.add(tmpcoownerid);
        }
        if (Shared.notificationuser != null) {
            for (int a = 0; a < Shared.notificationuser.size(); a++) {
                if (Shared.notificationuser.get(a).getRoleId().equalsIgnoreCase("BB615AE6-E814-4ED3-9512-0FF5A287C189")) {
                    memberlist.add(Shared.notificationuser.get(a).getUserId().toString());
                }
            }
        }
        if (loginType.trim().equalsIgnoreCase("student") && Shared.appleaddata.getShared_with() != null) {
            String sharedwith = Shared.appleaddata.getShared_with();
            if (!sharedwith.equals("")) {
                // Splits on commas as they stand with no trimming, so an entry such as " x" keeps
                // its leading space.
                String[] stringArray = sharedwith.split(",");
                for (int i = 0; i < stringArray.length; i++) {
                    memberlist.add(stringArray[i]);
                }
            }
        }
        // With no recipients, no notification is sent and the flow goes straight to the success
        // toast.
        if (memberlist.size() != 0) {
            Date currentTime = new Date();
            String publishdate = Shared.publishdatetostring(currentTime, "yyyy-MM-dd'T'HH:mm:ss");
            parametersWithMessage(textMessage, memberlist, publishdate);
        } else {
            goHome();
        }
    }

    private void parametersWithMessage(String textMessage, List<String> level4Selection, String publishdate) {
        // LinkedHashSet drops exact repeats and keeps first-seen order, so [A, B, A] becomes [A,
        // B]. This check is case-sensitive, unlike the sender check below.
        List<String> listWithoutDuplicates = new ArrayList<>(new LinkedHashSet<>(level4Selection));
        Date currentTime = new Date();
        String createdon = Shared.publishdatetostring(currentTime, "yyyy-MM-dd'T'HH:mm:ss");
        String modifieddate = Shared.publishdatetostring(currentTime, "yyyy-MM-dd'T'HH:mm:ss");

        Boolean temp = false;
        JSONArray mainarray1 = new JSONArray();
        String userid = Shared.getString("appuserId");
        // Recipients without the current user
        for (int a = 0; a < listWithoutDuplicates.size(); a++) {
            String memberid = listWithoutDuplicates.get(a).toString();
            // Compares case-insensitively, so the sender's id is skipped even when its letter case
            // differs.
            if (!userid.equalsIgnoreCase(memberid)) {
                mainarray1.put(listWithoutDuplicates.get(a));
            }
        }
        // Each key is added once, so accumulate here acts like put. Only Level4Selection carries
        // recipients; the other three levels are empty arrays.
        JSONObject mainobject = new JSONObject();
        try {
            String fromuser = Shared.getString("appuserId");
            String frmusername = Shared.getString("appuserName");
            Shared.getString("chatname_" + fromuser);
            mainobject.accumulate("CreatedBy", "" + fromuser);
            mainobject.accumulate("CreatedByName", "" + frmusername);
            mainobject.accumulate("CreatedOn", createdon);
            mainobject.accumulate("Description", textMessage);
            mainobject.accumulate("IsActive", true);
            mainobject.accumulate("IsDeleted", temp);
            mainobject.accumulate("IsScheduled", temp);
            mainobject.accumulate("ItemId", "");
            mainobject.accumulate("ItemUrl", "");
            mainobject.accumulate("LastModifiedBy", "" + fromuser);
            mainobject.accumulate("LastModifiedByName", "" + frmusername);
            mainobject.accumulate("LastModifiedOn ", modifieddate);
            JSONArray tmp = new JSONArray();
            new JSONObject();
            mainobject.put("Attachments", tmp);
            mainobject.put("Level1Selection", new JSONArray());
            mainobject.put("Level2Selection", new JSONArray());
            mainobject.put("Level3Selection", new JSONArray());
            mainobject.put("Level4Selection", mainarray1);
            mainobject.accumulate("MenuId", Shared.getString("notificationid"));
            mainobject.accumulate("PublishDate", publishdate);
            mainobject.accumulate("ScheduleDetail", "");
            mainobject.accumulate("SendPushNitification", true);
            mainobject.accumulate("SendSMS", temp);
            mainobject.accumulate("Title", textMessage);
            mainobject.accumulate("Views", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call_send_notification(mainobject.toString());
    }

    /**
     * Posts the serialized notification with the stored auth token. Both outcomes call goHome, so
     * the user sees "Saved Successfully." even if this request fails, because the rating itself
     * was already saved.
     */
    private void call_send_notification(String msg) {
        ApiInterface gsonInterface;
        gsonInterface = ApiClient.getClientOld().create(ApiInterface.class);
        gsonInterface.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", msg).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                goHome();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                goHome();
            }
        });
    }

}
