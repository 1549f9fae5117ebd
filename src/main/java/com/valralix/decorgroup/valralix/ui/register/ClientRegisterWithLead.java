/*
 * The submit button checks the form and then starts a chain of calls, where each step's callback
 * starts the next one. The chain runs from the school pattern, to the auto id, to RegisterParent,
 * to SchoolStudent/Add, to call_createlead, to submitlead, and ends at registered. The steps share
 * state through this activity's fields: the form strings are captured on submit, and
 * school_code/year_code, strAutoID and strclientid are each filled by one step and read by the
 * next. A single progress dialog, built on Shared.activity, stays up across the whole chain, and
 * each failure path closes it. Subclasses change the screen by overriding the start,
 * call_createlead and registered hooks.
 */
package com.valralix.decorgroup.valralix.ui.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.JSON;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.catalogmenulistresponse.CatalogMenuListResponse;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.schoolpatterndata;
import com.valralix.decorgroup.gravitywealth.ui.login.login;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign up from the landing page: the client's name, mobile, e-mail, address and password make a
 * client account (user name Shared.AppPreFix + mobile), the same way addnewlead registers a new
 * client: P skap_student_id_pattern/for_app → P skap_auto_id → H Account/RegisterParent → H
 * SchoolStudent/Add. Then a lead for the catalogue's "Registration" item (Shared.registercatalogdata,
 * loaded here when no screen has set it) tells the company of the new client, and the login screen
 * opens. ClientRegisterCatalogItem takes the same form for a guest's staged service request.
 */
public class ClientRegisterWithLead extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout rlback;
    AppCompatTextView tv_header, tv_title_first_name, tv_title_last_name, tv_title_mob, tv_title_emailid, tv_title_password, tv_title_rpassword;
    AppCompatEditText txtfname, txtlname, txtmobno, txtemail, txtaddress, txtsuburb, txtstate, txtzipcode, txtpassword, txtrpassword;
    AppCompatButton btnsubmit;
    ProgressDialog progressDialog;
    ApiInterface apiService;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";
    /**
     * The two lookaheads require at least one digit and one letter somewhere, and the total length
     * must be 6 to 10 characters of any kind. For example, "abc123" passes, "abcdef" fails because
     * it has no digit, and an 11-character mix fails on length.
     */
    String passwordexp = "^(?=.*\\d)(?=.*[a-zA-Z]).{6,10}$";
    String strfname, strlname, strmobno, stremail, straddress, strsuburb, strstate, strzipcode, strpassword;
    /**
     * These start empty and are filled in chain order: the pattern call sets the two codes, the
     * auto-id call sets strAutoID, and RegisterParent sets strclientid.
     */
    String school_code = "", year_code = "", strAutoID = "", strclientid = "";

    /**
     * Shared.activity is set again on return from another screen, so a dialog created later is
     * built on this activity's window.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_register);
        // This is set before start() and before any submit, so startProDialog never builds its
        // dialog on an earlier screen.
        Shared.activity = this;
        initview();
        start();
    }

    /**
     * This is a hook. The base version fetches the "Registration" catalogue item only if no screen
     * has loaded it yet. ClientRegisterCatalogItem replaces it and skips the fetch.
     */
    void start() {
        tv_header.setText(R.string.sign_up);
        if (Shared.registercatalogdata == null) {
            call_CatalogList();
        }
    }

    void initview() {
        rlback = findViewById(R.id.rlback);
        tv_header = findViewById(R.id.tv_header);
        tv_title_first_name = findViewById(R.id.tv_title_first_name);
        tv_title_last_name = findViewById(R.id.tv_title_last_name);
        tv_title_mob = findViewById(R.id.tv_title_mob);
        tv_title_emailid = findViewById(R.id.tv_title_emailid);
        tv_title_password = findViewById(R.id.tv_title_password);
        tv_title_rpassword = findViewById(R.id.tv_title_rpassword);
        txtfname = findViewById(R.id.txtfname);
        txtlname = findViewById(R.id.txtlname);
        txtmobno = findViewById(R.id.txtmobno);
        txtemail = findViewById(R.id.txtemail);
        txtaddress = findViewById(R.id.txtaddress);
        txtsuburb = findViewById(R.id.txtsuburb);
        txtstate = findViewById(R.id.txtstate);
        txtzipcode = findViewById(R.id.txtzipcode);
        txtpassword = findViewById(R.id.txtpassword);
        txtrpassword = findViewById(R.id.txtrpassword);
        btnsubmit = findViewById(R.id.btnsubmit);
        sethinttext_sign(tv_title_first_name, "First Name ");
        sethinttext_sign(tv_title_last_name, "Last Name ");
        sethinttext_sign(tv_title_mob, "Mobile No. ");
        sethinttext_sign(tv_title_emailid, "Email ");
        sethinttext_sign(tv_title_password, "Password ");
        sethinttext_sign(tv_title_rpassword, "Re-type Password ");
        rlback.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
    }

    /**
     * The red colour span covers only the "*" that is appended. For "Email ", the span runs from 6
     * to 7.
     */
    private void sethinttext_sign(AppCompatTextView txtview, String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str);
        int startpoint = builder.length();
        builder.append("*");
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtview.setText(builder);
    }

    /**
     * The checks run in order, and the first one that fails shows its toast and stops. Address,
     * suburb, state and zip are not checked and may be empty. The network chain starts only when
     * there is a connection.
     */
    @Override
    public void onClick(View view) {
        if (view == rlback) {
            finish();
        } else if (view == btnsubmit) {
            strfname = txtfname.getText().toString().trim();
            strlname = txtlname.getText().toString().trim();
            strmobno = txtmobno.getText().toString().trim();
            stremail = txtemail.getText().toString().trim();
            straddress = txtaddress.getText().toString().trim();
            strsuburb = txtsuburb.getText().toString().trim();
            strstate = txtstate.getText().toString().trim();
            strzipcode = txtzipcode.getText().toString().trim();
            // The password is not trimmed, so leading or trailing spaces count toward its length
            // and must also appear in the re-typed field.
            strpassword = txtpassword.getText().toString();
            if (strfname.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter First Name", Toast.LENGTH_LONG).show();
            } else if (strlname.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Last Name", Toast.LENGTH_LONG).show();
            } else if (strmobno.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_LONG).show();
            } else if (!stremail.matches(emailPattern)) {
                Toast.makeText(getApplicationContext(), "Enter valid email", Toast.LENGTH_LONG).show();
            } else if (!strpassword.matches(passwordexp)) {
                Toast.makeText(getApplicationContext(), "Password must be 6 to 10 characters with at least one letter and one digit.", Toast.LENGTH_LONG).show();
            } else if (!strpassword.equals(txtrpassword.getText().toString())) {
                Toast.makeText(getApplicationContext(), "Password and Re-type Password doesn't matched.", Toast.LENGTH_LONG).show();
            } else if (Functions.checkInternetConenction(this)) {
                call_schoolpatterndata();
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** The catalogue item marked "Registration", as CataLogMenuList finds it. */
    private void call_CatalogList() {
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.getCatalogMenuWithContent("YOUR_API_TOKEN", "api/v1/scm_catalog_item", Shared.myschoolid).enqueue(new Callback<List<CatalogMenuListResponse>>() {
            @Override
            public void onResponse(Call<List<CatalogMenuListResponse>> call, Response<List<CatalogMenuListResponse>> response) {
                if (response.code() == 200 && response.body() != null) {
                    for (int i = 0; i < response.body().size(); i++) {
                        if ("Registration".equalsIgnoreCase(response.body().get(i).getPromotionText())) {
                            Shared.registercatalogdata = response.body().get(i);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CatalogMenuListResponse>> call, Throwable t) {
            }
        });
    }

    private void call_schoolpatterndata() {
        // The dialog opens here. The 200 path leaves it open for the next step, and every other
        // outcome closes it.
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.getschoolpatterndata("YOUR_API_AUTH_TOKEN", "api/v1/skap_student_id_pattern/for_app", Shared.myschoolid).enqueue(new Callback<schoolpatterndata>() {
            @Override
            public void onResponse(Call<schoolpatterndata> call, Response<schoolpatterndata> response) {
                if (response.code() == 200) {
                    // An empty pattern list falls back to the fixed codes "16" and "21" instead of
                    // stopping the chain.
                    if (response.body().getSchoolPattern().size() == 0) {
                        school_code = "16";
                        year_code = "21";
                    } else {
                        school_code = response.body().getSchoolPattern().get(0).getSchoolCode();
                        year_code = response.body().getSchoolPattern().get(0).getYearCode();
                    }
                    Call_skap_auto_id();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<schoolpatterndata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(ClientRegisterWithLead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void Call_skap_auto_id() {
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.get_skap_auto_id("YOUR_API_AUTH_TOKEN", "api/v1/skap_auto_id", Shared.myschoolid, school_code, year_code, "a").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    try {
                        // The body is parsed as JSON and its "code" field becomes the auto id.
                        // That id goes into both POST bodies. A body that is not JSON closes the
                        // dialog without any message.
                        strAutoID = new JSONObject(response.body()).getString("code");
                        new postService(postService.REGISTER_PARENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (JSONException e) {
                        stopProDialog();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                stopProDialog();
            }
        });
    }

    /**
     * POSTs one JSON body to SchoolLineService: the new account, then the new client record. It
     * uses HttpURLConnection, as Volley does, rather than the DefaultHttpClient of addnewlead,
     * whose TLS socket factory clashes with the framework's own org.apache.http classes on the host.
     */
    class postService extends AsyncTask<Void, Void, Void> {
        /**
         * doInBackground picks the URL and body by step. onPostExecute runs on the main thread and
         * starts the next step, so the two POSTs always run in order.
         */
        static final int REGISTER_PARENT = 1, ADD_STUDENT = 2;
        private final int step;
        private int responseCode;
        private String responseform;

        postService(int step) {
            this.step = step;
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            if (step == REGISTER_PARENT) {
                responseform = makeServiceCall("https://services.portal.example/SchoolLineService/api/Account/RegisterParent", getregisterparentParam().toString());
            } else {
                responseform = makeServiceCall("https://services.portal.example/SchoolLineService/api/SchoolStudent/Add", getaddnewParam().toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // Only 200 continues. Any other code goes to the alert with the body. If the
            // connection failed before a status was read, the code stays 0 and the body is the
            // exception's class name.
            if (responseCode != 200) {
                stopProDialog();
                Alerts.isSuccess(responseCode, responseform);
            } else if (step == REGISTER_PARENT) {
                // the response body is the new client's user id in quotes
                strclientid = responseform.replace("\"", "");
                new postService(ADD_STUDENT).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                call_createlead();
            }
        }

        /**
         * Writes the JSON body and closes the output stream, then reads the status code and the
         * whole reply as UTF-8. The connection is disconnected whether the call succeeds or not.
         */
        private String makeServiceCall(String url, String json) {
            String response;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(json.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                responseCode = connection.getResponseCode();
                // For codes of 400 and above, getInputStream throws, so the error stream is read
                // instead. That stream can be null, and in that case the loop reads nothing and
                // the body is empty.
                InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    // read returns -1 at the end of the stream, which ends the loop. The buffer is
                    // never empty, so a 0 return does not occur.
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                response = body.toString("UTF-8");
            } catch (Exception e) {
                // Any failure becomes the exception's simple class name, so onPostExecute always
                // has text to show.
                response = e.getClass().getSimpleName();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return response;
        }
    }

    /**
     * This runs on the background thread, using the fields captured in onClick. UserName is the
     * app prefix plus the mobile number, and that is the name the login screen expects. The
     * password is sent as both Password and ConfirmPassword because the re-typed field was already
     * checked to match.
     */
    JSONObject getregisterparentParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("City", strsuburb);
            jsonObject.put("ClassId", "5");
            jsonObject.put("ConfirmPassword", strpassword);
            jsonObject.put("Country", "Australia");
            jsonObject.put("DateOfBirth", Shared.getTodaydate());
            jsonObject.put("EmailAddress", stremail);
            jsonObject.put("FirstName", strfname);
            jsonObject.put("Gender", "M");
            jsonObject.put("HouseAddress", straddress);
            jsonObject.put("IsApproved", true);
            jsonObject.put("LastName", strlname);
            jsonObject.put("Password", strpassword);
            jsonObject.put("PersonalDetails", "");
            jsonObject.put("Phone", strmobno);
            jsonObject.put("PhotoBytes", "");
            jsonObject.put("PhotoName", "");
            jsonObject.put("RoleID", Shared.RegisterRoleId);
            jsonObject.put("SchoolId", Shared.myschoolid);
            jsonObject.put("SectionId", "1");
            jsonObject.put("SendMail", "No");
            jsonObject.put("SiblingStudentSchoolId", "");
            jsonObject.put("State", strstate);
            jsonObject.put("StudentFName", strfname);
            jsonObject.put("StudentId", strAutoID);
            jsonObject.put("StudentLName", strlname);
            jsonObject.put("StudentName", strfname + " " + strlname);
            jsonObject.put("UserName", Shared.AppPreFix + strmobno);
            jsonObject.put("Zipcode", strzipcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * This needs strclientid from the RegisterParent step and sends it as both CreatedBy and
     * ParentUserId. StudentSchoolIdentity repeats the auto id sent as StudentId, which ties the
     * two records together.
     */
    JSONObject getaddnewParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ClassId", "5");
            jsonObject.put("CreatedBy", strclientid);
            jsonObject.put("FullName", strfname + " " + strlname);
            jsonObject.put("Id", "");
            jsonObject.put("IsActive", true);
            jsonObject.put("IsSMSEnabled", true);
            jsonObject.put("IsSiblingStudent", false);
            jsonObject.put("ParentUserId", strclientid);
            jsonObject.put("SchoolId", Shared.myschoolid);
            jsonObject.put("SectionId", "1");
            jsonObject.put("SiblingStudentSchoolId", "");
            jsonObject.put("StudentFirstName", strfname);
            jsonObject.put("StudentLastName", strlname);
            jsonObject.put("StudentSchoolIdentity", strAutoID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** The new client's contact details, as the service-request call takes them. */
    void putcontact(Map<String, RequestBody> map) {
        map.put("client_id", part(strclientid));
        map.put("mobile_number", part(strmobno));
        map.put("personal_email_id", part(stremail));
        map.put("primary_contact_first_name", part(strfname));
        map.put("primary_contact_last_name", part(strlname));
        map.put("lead_street", part(straddress));
        map.put("lead_city", part(strsuburb));
        map.put("lead_state", part(strstate));
        map.put("lead_zip", part(strzipcode));
        map.put("lead_country", part("Australia"));
    }

    /**
     * Each value is sent as a separate multipart form field.
     */
    RequestBody part(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /** The registration lead; without a "Registration" item in the catalogue there is none. */
    void call_createlead() {
        // With no "Registration" item, the account still counts as made. The dialog is closed here
        // because no further call follows.
        if (Shared.registercatalogdata == null) {
            stopProDialog();
            registered("Registration successful. Please login.");
            return;
        }
        Map<String, RequestBody> map = new HashMap<>();
        putcontact(map);
        map.put("lead_owner", part(Shared.ownnrid));
        map.put("school_id", part(Shared.myschoolid));
        map.put("scm_item_id", part("" + Shared.registercatalogdata.getId()));
        // The registration lead is sent with an empty parts list, so it carries no attachments.
        submitlead(map, new ArrayList<MultipartBody.Part>());
    }

    /**
     * The dialog closes on every outcome. A 200 reply leads to registered whether or not its error
     * flag is set, after a dialog if it is. A non-200 reply alerts and still calls registered.
     * Only a transport failure leaves the form open.
     */
    void submitlead(Map<String, RequestBody> map, List<MultipartBody.Part> parts) {
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.uploadCatalogData_to_string("YOUR_API_TOKEN", "api/v1/scm_service_request/create_lead", map, parts).enqueue(new Callback<addleadsuccess>() {
            @Override
            public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                stopProDialog();
                if (response.code() == 200) {
                    if (!response.body().getError()) {
                        registered(response.body().getMessage());
                    } else {
                        Alerts.createDialog(response.body().getMessage());
                        registered(response.body().getMessage());
                    }
                } else {
                    String body = "";
                    try {
                        body = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Alerts.isSuccess(response.code(), body);
                    // The "message" field of the error body is passed on. The base registered
                    // ignores it, and the subclass override shows it.
                    registered(JSON.getSingleItem(body, "message"));
                }
            }

            @Override
            public void onFailure(Call<addleadsuccess> call, Throwable t) {
                stopProDialog();
                if (t instanceof IOException) {
                    Toast.makeText(ClientRegisterWithLead.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The account is made: the client logs in with the mobile number and password. */
    void registered(String message) {
        Toast.makeText(getApplicationContext(), "Registration successful. Please login.", Toast.LENGTH_LONG).show();
        startActivity(new Intent(ClientRegisterWithLead.this, login.class));
        finish();
    }

    /**
     * The dialog is built once on Shared.activity and reused after that. It cannot be cancelled,
     * so the user cannot interrupt the chain while it is shown.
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
     * This does nothing when no dialog exists or the dialog is hidden, so every failure path can
     * call it without checking first.
     */
    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
