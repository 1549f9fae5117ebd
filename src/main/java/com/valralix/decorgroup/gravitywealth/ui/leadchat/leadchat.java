/*
 * Shows the notes of one status document and lets the user add one. onCreate reads the document
 * and lead ids from the intent, then call_getchatlist loads the notes, shows them through
 * SetAdapterData and passes them to call_readnote. Sending goes through call_sendnote. On success
 * it clears the draft, calls NotifySendNote, which builds a push payload in parametersWithMessage
 * and posts it with call_send_notification, and then reloads the list, which marks read again.
 * Shared.activity is set before any call because startProDialog builds its dialog on it.
 */
package com.valralix.decorgroup.gravitywealth.ui.leadchat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.chatdata;
import com.valralix.decorgroup.gravitywealth.network.response.successresponse;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.gravitywealth.ui.leadchat.adapter.chatadapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The notes (chat) of one status document of a lead. Loads the notes, then marks the unread notes
 * of the others read. A sent note is stored, the list reloaded, and the lead's owner, co-owner and
 * client (skype_id) other than the sender are notified.
 */
public class leadchat extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    RecyclerView rv_chat;
    LinearLayoutManager linearLayoutManager;
    chatadapter chatadapter;
    AppCompatEditText et_msg;
    AppCompatButton btn_send;
    AppCompatTextView tvnodata;
    ApiInterface apiService;
    ProgressDialog progressDialog;
    List<chatdata> chatlist = new ArrayList<>();
    /**
     * getStringExtra gives null for a missing extra, so the last three stay null when the doc list
     * opens the chat; NotifySendNote skips null values.
     */
    String sd_id = "", lead_id = "", strlead_owner, strlead_co_owner, strskype_id;

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that, after returning from another screen, shared helpers and the
        // progress dialog use this activity.
        Shared.activity = leadchat.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leadchat);
        // Must precede call_getchatlist below, since its startProDialog creates the dialog on
        // Shared.activity.
        Shared.activity = leadchat.this;
        sd_id = getIntent().getStringExtra("sd_id");
        lead_id = getIntent().getStringExtra("lead_id");
        // The doc list opens the chat with sd_id and lead_id only; the lead lists add these.
        strlead_owner = getIntent().getStringExtra("lead_owner");
        strlead_co_owner = getIntent().getStringExtra("lead_co_owner");
        strskype_id = getIntent().getStringExtra("skype_id");
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        rv_chat = (RecyclerView) findViewById(R.id.rv_chat);
        et_msg = (AppCompatEditText) findViewById(R.id.et_msg);
        btn_send = (AppCompatButton) findViewById(R.id.btn_send);
        tvnodata = (AppCompatTextView) findViewById(R.id.tvnodata);
        linearLayoutManager = new LinearLayoutManager(leadchat.this);
        // The list is laid out from its bottom, so the last notes in the list are in view when the
        // screen opens.
        linearLayoutManager.setStackFromEnd(true);
        rv_chat.setLayoutManager(linearLayoutManager);
        rlback.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        // The callers clear this before opening the chat.
        et_msg.setText(Shared.tomessage);
        call_getchatlist();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlback:
                finish();
                break;
            case R.id.btn_send:
                // Trimmed first, so a note of only spaces counts as empty and is not sent.
                String msg = et_msg.getText().toString().trim();
                if (msg.equalsIgnoreCase("")) {
                    Toast.makeText(leadchat.this, "Please enter a note", Toast.LENGTH_SHORT).show();
                } else {
                    call_sendnote(msg);
                }
                break;
        }
    }

    /**
     * Fetches the document's notes by sd_id; it runs on open and again after each sent note.
     */
    private void call_getchatlist() {
        startProDialog();
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<List<chatdata>> call = apiService.getchatlist(apiToken, "api/v1/crm_status_doc/notes", sd_id);
        call.enqueue(new Callback<List<chatdata>>() {
            @Override
            public void onResponse(Call<List<chatdata>> call, Response<List<chatdata>> response) {
                stopProDialog();
                // A non-200 answer or empty body keeps the list already shown, marks nothing read
                // and shows no message.
                if (response.code() == 200 && response.body() != null) {
                    chatlist = response.body();
                    SetAdapterData();
                    call_readnote();
                }
            }

            @Override
            public void onFailure(Call<List<chatdata>> call, Throwable t) {
                // Only connection failures (IOException) are reported; other failures just close
                // the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(leadchat.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void SetAdapterData() {
        if (chatlist.size() == 0) {
            tvnodata.setVisibility(View.VISIBLE);
        } else {
            tvnodata.setVisibility(View.GONE);
        }
        // A new adapter is built on every load, so the list is redrawn from the fresh response;
        // rows have no click action here.
        chatadapter = new chatadapter(leadchat.this, chatlist, "", new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        rv_chat.setAdapter(chatadapter);
    }

    /**
     * Marks read the unread notes written by anyone but this user; the own notes stay unread until
     * the other side opens the chat.
     */
    private void call_readnote() {
        String userId = Shared.getString("appuserId");
        String note_ids = "";
        // Example: with user 5 and notes 7 (by 3, unread), 8 (by 5, unread) and 9 (by 3, read),
        // only 7 qualifies and note_ids is "7"; a further unread note 10 by 4 gives "7,10".
        for (int i = 0; i < chatlist.size(); i++) {
            if (chatlist.get(i).getIsRead() == 0 && !chatlist.get(i).getCreatedBy().equalsIgnoreCase(userId)) {
                note_ids = note_ids.equalsIgnoreCase("") ? "" + chatlist.get(i).getId() : note_ids + "," + chatlist.get(i).getId();
            }
        }
        // No request is made when there is nothing to mark.
        if (note_ids.equalsIgnoreCase("")) {
            return;
        }
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<successresponse> call = apiService.readnote(apiToken, "api/v1/crm_status_doc/read_note", note_ids);
        // The answer is ignored either way; a failed mark is retried on the next load, since the
        // notes are still unread.
        call.enqueue(new Callback<successresponse>() {
            @Override
            public void onResponse(Call<successresponse> call, Response<successresponse> response) {
            }

            @Override
            public void onFailure(Call<successresponse> call, Throwable t) {
            }
        });
    }

    /**
     * Saves the note to the document and the lead as written by this user.
     */
    private void call_sendnote(final String msg) {
        startProDialog();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sd_id", sd_id);
        jsonObject.addProperty("lead_id", lead_id);
        jsonObject.addProperty("created_by", Shared.getString("appuserId"));
        // Milliseconds divided by 1000, so created_on is in Unix seconds.
        jsonObject.addProperty("created_on", new Date().getTime() / 1000L);
        // A new note starts unread; call_readnote on the other side marks it read.
        jsonObject.addProperty("is_read", 0);
        jsonObject.addProperty("notes_text", msg);
        String apiToken = "API_TOKEN_PLACEHOLDER";
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<String> call = apiService.sendnote(apiToken, "api/v1/crm_status_doc/save_note", jsonObject);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                stopProDialog();
                // The draft is also cleared in Shared.tomessage, so onCreate does not put the sent
                // text back on the next opening.
                if (response.code() == 200) {
                    et_msg.setText("");
                    Shared.tomessage = "";
                    NotifySendNote(msg);
                    call_getchatlist();
                } else {
                    // The typed text stays in the field, so the user can press send again.
                    Toast.makeText(leadchat.this, "Note not sent", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(leadchat.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Notifies the lead owner, co-owner and client of the new note, skipping this user and any
     * that is missing (the doc list passes none).
     */
    private void NotifySendNote(String msg) {
        String userId = Shared.getString("appuserId");
        List<String> notiarry_list = new ArrayList<>();
        // Example: owner "12", co-owner "12", client "" and user "5" give a list of just "12"; the
        // literal string "null" is skipped too.
        String[] others = {strlead_owner, strlead_co_owner, strskype_id};
        for (String other : others) {
            if (other != null && !other.trim().equalsIgnoreCase("") && !other.trim().equalsIgnoreCase("null")
                    && !other.trim().equalsIgnoreCase(userId) && !notiarry_list.contains(other.trim())) {
                notiarry_list.add(other.trim());
            }
        }
        if (notiarry_list.size() != 0) {
            // This text becomes both the Description and the Title of the notification.
            String description = "New note from " + Shared.getString("FirstName") + ": " + msg;
            parametersWithMessage(description, notiarry_list, Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss"));
        }
    }

    /**
     * Builds the notification record; the recipients go into Level4Selection and the other
     * selection levels stay empty.
     */
    private void parametersWithMessage(String description, List<String> str_list, String PublishDate) {
        // CreatedOn and LastModifiedOn use this time, and PublishDate comes from the caller, both
        // in the same format.
        String crate_date = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < str_list.size(); i++) {
            jsonArray.put(str_list.get(i));
        }
        JSONObject Xparameters = new JSONObject();
        try {
            String userId_ = Shared.getString("appuserId");
            String userName_ = Shared.getString("appuserName");
            // Each key is set once, so accumulate stores the plain value as put would; a second
            // call on the same key would turn it into an array.
            Xparameters.accumulate("CreatedBy", "" + userId_);
            Xparameters.accumulate("CreatedByName", "" + userName_);
            Xparameters.accumulate("CreatedOn", crate_date);
            Xparameters.accumulate("Description", "" + description);
            Xparameters.accumulate("IsActive", true);
            Xparameters.accumulate("IsDeleted", false);
            Xparameters.accumulate("IsScheduled", false);
            Xparameters.accumulate("ItemId", "");
            Xparameters.accumulate("ItemUrl", "");
            Xparameters.accumulate("LastModifiedBy", "" + userId_);
            Xparameters.accumulate("LastModifiedByName", "" + userName_);
            Xparameters.accumulate("LastModifiedOn", crate_date);
            Xparameters.put("Attachments", new JSONArray());
            Xparameters.put("Level1Selection", new JSONArray());
            Xparameters.put("Level2Selection", new JSONArray());
            Xparameters.put("Level3Selection", new JSONArray());
            Xparameters.put("Level4Selection", jsonArray);
            // The menu the notification belongs to is read from the stored "notificationid" value.
            Xparameters.accumulate("MenuId", Shared.getString("notificationid"));
            Xparameters.accumulate("PublishDate", PublishDate);
            Xparameters.accumulate("ScheduleDetail", "");
            Xparameters.accumulate("SendPushNitification", true);
            Xparameters.accumulate("SendSMS", false);
            Xparameters.accumulate("Title", "" + description);
            Xparameters.accumulate("Views", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        call_send_notification(Xparameters.toString());
    }

    private void call_send_notification(String jsonobject) {
        // Posted through getClientOld with the stored auth token, not through the notes client.
        // Both outcomes are ignored, so a failed notification does not affect the note already
        // saved.
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> call1 = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", jsonobject);
        call1.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public void startProDialog() {
        // One dialog per screen is reused. It is shown only when hidden, so the send-then-reload
        // sequence does not stack dialogs.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // Created once, not cancellable, so the user waits for the call to finish.
            progressDialog = new ProgressDialog(Shared.activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing when no dialog was created yet or it is already hidden, so the failure
        // paths can call it freely.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
