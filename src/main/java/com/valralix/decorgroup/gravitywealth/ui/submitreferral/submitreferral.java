/*
 * Collects a referral (client name, company, email, mobile, optional comment and partner details),
 * registers the client when needed, creates a CRM lead and sends any notification the lead's
 * status change triggers. onCreate starts a chain of requests: status actions, lead status
 * metadata, staff, school users, the student id pattern and existing students. Each step starts
 * the next only on HTTP 200, and the chain ends by computing strAutoID. On submit, the
 * "callparent" extra picks the path: register a parent account, add a student record, then create
 * the lead; or create the lead directly for an existing client id. The lead response drives
 * placeholder filling, recipient selection and notification posting before the activity finishes,
 * with one progress dialog and Shared values such as "schoolId" and "userclient_id" shared by
 * every step.
 */
package com.valralix.decorgroup.gravitywealth.ui.submitreferral;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.Lead;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.LeadUpcomingAppointment;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.ReturnData;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.crmstatusaction;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.groupmembers;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadgroup;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.leadstatusdata;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusactionplaceholder;
import com.valralix.decorgroup.gravitywealth.network.response.leadstatus.statusrecipient;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.ClassCode;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.SchoolPattern;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.SectionCode;
import com.valralix.decorgroup.gravitywealth.network.response.school_pattern.schoolpatterndata;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.response.studentdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.webpage.WebActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.MultipartBody;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onClick serves both click targets; it compares the clicked view with btnsubmit and rlback by
 * reference.
 */
public class submitreferral extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reassigned before each request because the steps use two Retrofit clients, getskapprodclient
     * and getClientOld, so its value only matters for the call being built at that moment.
     */
    ApiInterface apiService;
    RelativeLayout rlback;

    AppCompatButton btnsubmit;
    AppCompatTextView tv_fname, tv_lname, tv_emailid, tv_mobno;

    AppCompatEditText txtfirstname, txtlastname, txtcompanyname, txtemail, txtmobno, txtcomment, txtpartnerfirstname, txtpartnerlastname, txtphoneno, txtpartneremailid;
    CheckBox chktc, chkpolicy;

    final int ALPHABETS = 1, NUMBERS = 2, BOTH = 3;
    /**
     * Scratch state that each sethinttext_sign call overwrites; no value is kept between calls.
     */
    SpannableStringBuilder builder;
    int startpoint, endpoint;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    String passwordexp = "^(?=.*\\d)(?=.*[a-zA-Z]).{6,10}$";

    String token = "", tcmsg = "";
    /**
     * Raw body, or an exception class name, from the latest background request; both AsyncTask
     * classes write it in doInBackground and read it in onPostExecute.
     */
    String responseform;

    String drivername = "", uname = "", email = "", mobno = "", vehicleno = "", dropwarden = "", psw = "";

    /**
     * One dialog, created lazily and shared by every network step; each step shows it and the step
     * that ends a flow dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * These three are set by call_schoolpatterndata and read by getprefix; the section and class
     * objects stay null when no section code with id 1 or class code with id 5 is returned.
     */
    SectionCode sectionCodeobj;
    ClassCode classCodeobj;
    SchoolPattern schoolPatternobj;

    /**
     * strPrefix is built by getprefix from the school, year, class and section codes, each padded
     * to at least two characters.
     */
    String strPrefix, strcode = "";
    /**
     * Next student id from getautoid, sent as StudentId and StudentSchoolIdentity; it is only
     * computed once the student list arrives.
     */
    String strAutoID;
    /**
     * Trimmed form values captured by call_submitreferral; the parameter builders and
     * call_createnewlead read them, so they must be set before either background task or the lead
     * request runs.
     */
    String strfname, strlname, strcname, stremail, strmobno;
    // the referred client's own password; the client sets one through the reset mail
    String strpassword = UUID.randomUUID().toString();

    /**
     * Metadata from call_leadstatus: group members, lead groups, status recipients and
     * placeholders; recipient and placeholder lookups treat a null here as no configuration.
     */
    leadstatusdata leadstatusitem;
    /**
     * Configured status actions scanned by runOnStatusChange; if the first prefetch request did
     * not succeed this stays null and no notification is queued.
     */
    List<crmstatusaction> crmstatusactionList;
    List<staffdetails> staffdetails;
    List<schoolusers> schoolusersarr;
    /**
     * Notification bodies built by parametersWithMessage, reset at the start of every
     * runOnStatusChange.
     */
    List<JSONObject> sendalertarr;

    /**
     * Placeholder ids paired with values resolved for the current lead; rebuilt by
     * loadPlaceHolderValues and read by prepareMessage.
     */
    List<statusactionplaceholder> update_status_action_placeholders;

    /**
     * True means a new client is registered first; false means the referral is for an existing
     * client whose id arrives in the "clientid" extra.
     */
    Boolean callparentapi = false;
    String clientid = "", clientcomments = "";
    /**
     * Set when create_lead answers 200; goback reads its message, and every call to goback comes
     * after this is stored.
     */
    addleadsuccess addleadsuccessdata;
    /**
     * JSON text with the comment and partner fields, sent as client_comments.
     */
    String strmcomment;

    @Override
    protected void onResume() {
        super.onResume();
        // Re-points Shared.activity at this screen whenever it returns to the foreground, since
        // connectivity checks and the dialog's context read it.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitreferrer);

        Shared.activity = submitreferral.this;
        // The extra defaults to true, so a launch without it takes the register-new-client path.
        callparentapi = getIntent().getBooleanExtra("callparent", true);
        initview();
        if (!callparentapi) {
            // Prefill comes from the referrer chosen on the previous screen, held in
            // Shared.selectreferrer, and only in the existing-client path.
            String strfirstname = Shared.selectreferrer.getPrimaryContactFirstName();
            String strlastname = Shared.selectreferrer.getPrimaryContactLastName();
            String strcompanyname = Shared.selectreferrer.getCompanyName();
            String strmobileno = Shared.selectreferrer.getMobileNumber();
            String stremailid = Shared.selectreferrer.getPersonalEmailId();

            txtfirstname.setText(strfirstname);
            // Selecting at the text length places the cursor after the prefilled text.
            txtfirstname.setSelection(txtfirstname.getText().length());
            txtlastname.setText(strlastname);
            txtlastname.setSelection(txtlastname.getText().length());
            txtcompanyname.setText(strcompanyname);
            txtcompanyname.setSelection(txtcompanyname.getText().length());
            txtemail.setText(stremailid);
            txtemail.setSelection(txtemail.getText().length());
            txtmobno.setText(strmobileno);
            txtmobno.setSelection(txtmobno.getText().length());

            clientid = getIntent().getStringExtra("clientid");
            clientcomments = getIntent().getStringExtra("clientcomments");

            // clientcomments is expected in the JSON shape that call_submitreferral writes;
            // optString gives "" for absent keys, and if parsing throws JSONException the partner
            // and comment fields stay empty while the name fields keep their values.
            try {
                JSONObject obj = new JSONObject(clientcomments);
                String strcomment = obj.optString("comment");
                String strpartnerfirstname = obj.optString("partner_first_name");
                String strpartnerlastname = obj.optString("partner_last_name");
                String strpartnerphoneno = obj.optString("partner_mobile_no");
                String strpartneremailid = obj.optString("partner_email_id");

                txtpartnerfirstname.setText(strpartnerfirstname);
                txtpartnerlastname.setText(strpartnerlastname);
                txtphoneno.setText(strpartnerphoneno);
                txtpartneremailid.setText(strpartneremailid);
                txtcomment.setText(strcomment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Starts the prefetch chain; without a connection nothing is fetched, yet a later submit
        // still runs without the fetched data.
        if (Functions.checkInternetConenction(Shared.activity)) {
            call_crmstatusaction();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds every view and makes this activity the click listener for the back row and submit
     * button; onCreate calls it before the prefill, which needs the fields bound.
     */
    private void initview() {
        rlback = findViewById(R.id.rlback);

        tv_fname = findViewById(R.id.tv_fname);
        tv_lname = findViewById(R.id.tv_lname);
        tv_emailid = findViewById(R.id.tv_emailid);
        tv_mobno = findViewById(R.id.tv_mobno);

        txtfirstname = findViewById(R.id.txtfirstname);
        txtlastname = findViewById(R.id.txtlastname);
        txtcompanyname = findViewById(R.id.txtcompanyname);
        txtemail = findViewById(R.id.txtemail);
        txtmobno = findViewById(R.id.txtmobno);
        txtcomment = findViewById(R.id.txtcomment);
        txtpartnerfirstname = findViewById(R.id.txtpartnerfirstname);
        txtpartnerlastname = findViewById(R.id.txtpartnerlastname);
        txtphoneno = findViewById(R.id.txtphoneno);
        txtpartneremailid = findViewById(R.id.txtpartneremailid);

        btnsubmit = findViewById(R.id.btnsubmit);

        rlback.setOnClickListener(this);

        btnsubmit.setOnClickListener(this);

        setedthint();

    }

    /**
     * First link of the prefetch chain: stores the status actions and, on HTTP 200, moves on to
     * call_leadstatus.
     */
    private void call_crmstatusaction() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // The second argument is the endpoint path and the third the school id read from Shared;
        // the same pattern is used by the other skapprod requests below.
        Call<List<crmstatusaction>> call = apiService.getcrmstatusaction("YOUR_API_TOKEN", "api/v1/crm_status_action", Shared.getString("schoolId"));
        call.enqueue(new Callback<List<crmstatusaction>>() {
            @Override
            public void onResponse(Call<List<crmstatusaction>> call, Response<List<crmstatusaction>> response) {
                if (response.code() == 200) {
                    crmstatusactionList = response.body();

                    // Connectivity is rechecked before the next link; if it is gone the chain
                    // stops here with the dialog dismissed.
                    if (Functions.checkInternetConenction(Shared.activity)) {
                        call_leadstatus(false);
                    } else {
                        Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        stopProDialog();
                    }
                } else {
                    // A non-200 answer ends the chain without a message, only dismissing the
                    // dialog.
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<crmstatusaction>> call, Throwable t) {
                // onFailure toasts only for IOException; other failures just dismiss the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * Second link: leadstatusitem is replaced by a fresh empty object before the request, so a
     * failed request leaves an empty object rather than null; on 200 the body replaces it and
     * call_getallstaff runs.
     */
    private void call_leadstatus(boolean call) {
        leadstatusitem = new leadstatusdata();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<leadstatusdata> call1 = apiService.getstatuslist("YOUR_API_TOKEN", "api/v1/crm_status_doc/meta_data", Shared.getString("schoolId"));
        call1.enqueue(new Callback<leadstatusdata>() {
            @Override
            public void onResponse(Call<leadstatusdata> call, Response<leadstatusdata> response) {
                if (response.code() == 200) {

                    leadstatusitem = response.body();
                    call_getallstaff();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<leadstatusdata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * Third link, on the older client: the staff list is what getUsername later searches to turn
     * user ids into names.
     */
    private void call_getallstaff() {
        staffdetails = new ArrayList<>();
        startProDialog();
        String sid = Shared.getString("schoolId");
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<staffdetails>> call = apiService.getallstaff(sid);
        call.enqueue(new Callback<List<staffdetails>>() {
            @Override
            public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                if (response.code() == 200) {
                    staffdetails = response.body();
                    call_getschoolusers();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * Fourth link: school users are what getParentName searches; on 200 the dialog is dismissed
     * and call_schoolpatterndata shows it again.
     */
    private void call_getschoolusers() {
        schoolusersarr = new ArrayList<>();
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<schoolusers>> call = apiService.getschoolusers(Shared.getString("schoolId"));
        call.enqueue(new Callback<List<schoolusers>>() {
            @Override
            public void onResponse(Call<List<schoolusers>> call, Response<List<schoolusers>> response) {
                if (response.code() == 200) {
                    stopProDialog();
                    schoolusersarr = response.body();
                    call_schoolpatterndata();
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Clears the four required-field labels, then rewrites each with a red asterisk after it.
     */
    private void setedthint() {
        tv_fname.setText("");
        tv_lname.setText("");
        tv_emailid.setText("");
        tv_mobno.setText("");

        sethinttext_sign(tv_fname, "First Name ");
        sethinttext_sign(tv_lname, "Last Name ");
        sethinttext_sign(tv_emailid, "Email ");
        sethinttext_sign(tv_mobno, "Mobile No. ");
    }

    /**
     * For "First Name " (11 characters) startpoint is 11 and endpoint 12, so only the asterisk is
     * red; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
     */
    private void sethinttext_sign(AppCompatTextView txtview, String str) {
        builder = new SpannableStringBuilder();
        builder.append(str);
        startpoint = builder.length();
        builder.append("*");
        endpoint = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), startpoint, endpoint, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtview.setText(builder);
    }


    @Override
    public void onClick(View view) {
        // Required fields are checked in order first name, last name, email, mobile, and only the
        // first blank one is reported; values are trimmed, so whitespace alone counts as blank.
        // Company, comment and partner fields are optional, and email format is not checked.
        if (view == btnsubmit) {
            if (txtfirstname.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter First Name", Toast.LENGTH_LONG).show();
            } else if (txtlastname.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Last Name", Toast.LENGTH_LONG).show();
            } else if (txtemail.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter email", Toast.LENGTH_LONG).show();
            } else if (txtmobno.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_LONG).show();
            } else {
                call_submitreferral();
            }
        } else if (view == rlback) {
            finish();
        }
    }

    /**
     * Copies the trimmed fields into the shared string fields, packs the comment and partner
     * details into JSON and then picks the registration path or the direct lead path.
     */
    private void call_submitreferral() {
        strfname = txtfirstname.getText().toString().trim();
        strlname = txtlastname.getText().toString().trim();
        strcname = txtcompanyname.getText().toString().trim();
        stremail = txtemail.getText().toString().trim();
        strmobno = txtmobno.getText().toString().trim();

        String strpartnerfirstname = txtpartnerfirstname.getText().toString().trim();
        String strpartnerlastname = txtpartnerlastname.getText().toString().trim();
        String strpartneremailid = txtpartneremailid.getText().toString().trim();
        String strpartnerphoneno = txtphoneno.getText().toString().trim();


        // A blank comment becomes "", so the JSON always carries a comment key.
        if (txtcomment.getText().toString().trim().equals("")) {
            strmcomment = "";
        } else {
            strmcomment = txtcomment.getText().toString().trim();
        }

        // Example: comment "call after five" with only partner first name "Sam" gives an object
        // with comment "call after five", partner_first_name "Sam" and the other three partner
        // keys set to "".
        JSONObject commentJson = new JSONObject();
        try {
            commentJson.put("comment", strmcomment);
            commentJson.put("partner_first_name", strpartnerfirstname);
            commentJson.put("partner_last_name", strpartnerlastname);
            commentJson.put("partner_mobile_no", strpartnerphoneno);
            commentJson.put("partner_email_id", strpartneremailid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strmcomment = commentJson.toString();
        if (callparentapi) {
            call_registerparentService();
        } else {
            // The existing client's id goes under the same Shared key that registration writes,
            // because call_createnewlead reads the client id from there.
            Shared.setString("userclient_id", clientid);
            call_createnewlead();
        }
    }

    /**
     * Page URL and title are passed through Shared under "webURL" and "webtitle" rather than as
     * intent extras.
     */
    private void startwebact(String weburl, String title) {
        Shared.setString("webURL", weburl);
        Shared.setString("webtitle", title);
        startActivity(new Intent(submitreferral.this, WebActivity.class));
    }

    /**
     * Fifth link: takes the first school pattern, the first section code with id 1 and the first
     * class code with id 5, then getprefix builds the prefix and continues the chain.
     */
    private void call_schoolpatterndata() {
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        Call<schoolpatterndata> call = apiService.getschoolpatterndata("YOUR_API_TOKEN", "api/v1/skap_student_id_pattern/for_app", Shared.getString("schoolId"));
        call.enqueue(new Callback<schoolpatterndata>() {
            @Override
            public void onResponse(Call<schoolpatterndata> call, Response<schoolpatterndata> response) {
                if (response.code() == 200) {
                    // get(0) means only the first school pattern in the response is used.
                    schoolPatternobj = response.body().getSchoolPattern().get(0);
                    for (int i = 0; i < response.body().getSectionCodes().size(); i++) {
                        int id = response.body().getSectionCodes().get(i).getId();
                        if (id == 1) {
                            sectionCodeobj = response.body().getSectionCodes().get(i);
                            break;
                        }
                    }
                    for (int i = 0; i < response.body().getClassCodes().size(); i++) {
                        int id = response.body().getClassCodes().get(i).getId();
                        if (id == 5) {
                            classCodeobj = response.body().getClassCodes().get(i);
                            break;
                        }
                    }
                    getprefix(response);

                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<schoolpatterndata> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }
    /**
     * Worked example: school code "12", year code "24", class pattern code 5, section pattern code
     * 12 give "12" + "24" + "05" + "12" = "12240512". A one-character school code gets a leading
     * zero; a year code of "" contributes "0" and "0" contributes "00". A null pattern object adds
     * nothing for its part.
     */
    private void getprefix(Response<schoolpatterndata> response) {
        strPrefix = "";
        if (schoolPatternobj != null) {
            if (schoolPatternobj.getSchoolCode().length() == 1) {
                strPrefix += "0" + schoolPatternobj.getSchoolCode();
            } else {
                strPrefix += schoolPatternobj.getSchoolCode();
            }
            if (schoolPatternobj.getYearCode().equals("") || schoolPatternobj.getYearCode().equals("0")) {
                strPrefix += "0" + schoolPatternobj.getYearCode();
            } else {
                if (schoolPatternobj.getYearCode().length() == 1) {
                    strPrefix += "0" + schoolPatternobj.getYearCode();
                } else {
                    strPrefix += schoolPatternobj.getYearCode();
                }
            }
        }
        if (classCodeobj != null) {
            // String.valueOf length 1 means a code from 0 to 9, which is padded to two digits;
            // longer codes are appended as they are.
            int number = classCodeobj.getPatternCode();
            if (String.valueOf(number).length() == 1) {
                strPrefix += "0" + number;
            } else {
                strPrefix += number;
            }
        }
        if (sectionCodeobj != null) {
            int number = sectionCodeobj.getPatternCode();
            if (String.valueOf(number).length() == 1) {
                strPrefix += "0" + number;
            } else {
                strPrefix += number;
            }
        }
        // Hands over to call_studentdata, whose result getautoid compares against this prefix.
        call_studentdata();
    }
    /**
     * Last link: requests students with the literal arguments "5" and "1" plus the school id, and
     * passes a 200 response to getautoid; no further request follows.
     */
    private void call_studentdata() {
        startProDialog();
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<studentdetails>> call = apiService.getstudent("5", "1", Shared.getString("schoolId"));
        call.enqueue(new Callback<List<studentdetails>>() {
            @Override
            public void onResponse(Call<List<studentdetails>> call, Response<List<studentdetails>> response) {
                if (response.code() == 200) {
                    stopProDialog();
                    getautoid(response);
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<studentdetails>> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * With prefix "12240512", an empty list gives "12240512" + "" + "1" = "122405121". If
     * identities "122405121" and "122405123" start with the prefix, the largest, 122405123, plus 1
     * gives "122405124". Identities without the prefix are ignored, and if none match the result
     * is prefix + "1" as for an empty list. A null body leaves strAutoID as "".
     */
    private void getautoid(Response<List<studentdetails>> response) {
        strAutoID = "";
        List<studentdetails> arrstuddata = response.body();
        List<studentdetails> newarrstud = new ArrayList<>();
        List<Integer> numarr = new ArrayList<>();
        if (arrstuddata != null) {
            if (arrstuddata.size() == 0) {
                strAutoID += strPrefix + strAutoID + "1";
            } else {
                for (int i = 0; i < arrstuddata.size(); i++) {
                    // Only identities that start with the current prefix take part in the maximum,
                    // so students under another class, section or year code do not affect the
                    // numbering.
                    if (arrstuddata.get(i).getStudentSchoolIdentity().toString().startsWith(strPrefix)) {
                        newarrstud.add(arrstuddata.get(i));
                        numarr.add(Integer.parseInt(arrstuddata.get(i).getStudentSchoolIdentity().toString()));
                    }
                }
                if (newarrstud.size() == 0) {
                    strAutoID += strPrefix + strAutoID + "1";
                } else {
                    strAutoID += Collections.max(numarr) + 1;
                }
            }
        }
    }

    /**
     * Creates the dialog once with Shared.activity as its context and reuses it; calling it while
     * the dialog is showing does nothing, so chained steps can each call it.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            // Not cancelable, so the back key does not dismiss it while a request is running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so failure paths call it
     * unconditionally.
     */
    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * On API 11 and above executeOnExecutor puts the task on the thread pool rather than the
     * default serial executor, so it does not wait behind other AsyncTasks.
     */
    private void call_registerparentService() {
        if (Functions.checkInternetConenction(this)) {
            startProDialog();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new getregisterparentService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new getregisterparentService().execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * doInBackground posts the JSON from getregisterparentParam off the main thread; onPostExecute
     * runs on the main thread and either stores the returned client id and continues with
     * call_addnew, or dismisses the dialog and passes the status and body to Alerts.isSuccess.
     */
    class getregisterparentService extends AsyncTask<Void, Void, Void> {
        /**
         * Starts at 0 and is set only once a response is read, so any exception leaves 0 and
         * onPostExecute takes the failure branch.
         */
        private int responseCode;

        /**
         * Method selectors that makeServiceCall compares against; this task only uses POST.
         */
        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject pstrParam = getregisterparentParam();
                responseform = makeServiceCall("https://services.schoolline.example/SchoolLineService/api/Account/RegisterParent", POST, null, pstrParam.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog stays up on success because call_addnew continues the flow under it.
            if (responseCode == 200) {
                String responseformhh = responseform;
                // The response body is the new client id wrapped in quotes
                String strclientid = responseform.replace("\"", "");
                // Stored under "userclient_id", which call_createnewlead reads as the lead's
                // client_id.
                Shared.setString("userclient_id", strclientid);
                call_addnew();
            } else {
                stopProDialog();
                Alerts.isSuccess(responseCode, responseform);
            }
        }

        private void showsuccessregisteralert(String pstrResponseform) {
        }

        /**
         * Sends one request with a fresh DefaultHttpClient and returns the body text. For POST
         * with no params, the JSON string becomes a StringEntity with a JSON content type; for
         * GET, params are URL-encoded and appended after "?". On any exception the result is the
         * exception's simple class name, such as "UnknownHostException", and responseCode stays
         * unchanged.
         */
        public String makeServiceCall(String a_url, int method, List<NameValuePair> params, String json) {
            String sResponse = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(a_url);
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (json != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        StringEntity stringEntity = null;
                        stringEntity = new StringEntity(json);
                        httpPost.setEntity(stringEntity);
                    }
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {

                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        a_url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(a_url);
                    httpResponse = httpClient.execute(httpGet);

                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(a_url + paramString);
                    } else {
                        httpDelete = new HttpDelete(a_url);
                    }
                    httpResponse = httpClient.execute(httpDelete);

                }
                // The body is read before the status code, so if reading the body throws,
                // responseCode stays 0.
                sResponse = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();

            } catch (UnsupportedEncodingException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (IOException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (Exception e) {
                sResponse = e.getClass().getSimpleName();
            } finally {
                // Runs on success and failure alike, releasing the connections of this call's
                // client.
                httpClient.getConnectionManager().shutdown();
            }
            return sResponse;
        }
    }

    /**
     * Registration body built from the captured form fields: names, email, phone, the generated
     * password under both password keys, today's date as DateOfBirth, fixed ClassId "5" and
     * SectionId "1", and strAutoID as StudentId. RoleID and SchoolId come from Shared, and the ""
     * + prefix turns a null field into the text "null".
     */
    public JSONObject getregisterparentParam() {
        String strdate = Shared.getTodaydate();
        JSONObject params = new JSONObject();
        {
            try {
                params.put("City", "");
                params.put("ClassId", "5");
                params.put("ConfirmPassword", strpassword);
                params.put("Country", "");
                params.put("DateOfBirth", "" + strdate);
                params.put("EmailAddress", "" + stremail);
                params.put("FirstName", "" + strfname);
                params.put("Gender", "M");
                params.put("HouseAddress", "");
                params.put("IsApproved", true);
                params.put("LastName", "" + strlname);
                params.put("Password", strpassword);
                params.put("PersonalDetails", "");
                params.put("Phone", "" + strmobno);
                params.put("PhotoBytes", "");
                params.put("PhotoName", "");
                params.put("RoleID", "" + Shared.getString("approleId"));
                params.put("SchoolId", "" + Shared.getString("schoolId"));
                params.put("SectionId", "1");
                params.put("SendMail", "No");
                params.put("SiblingStudentSchoolId", "");
                params.put("State", "");
                params.put("StudentFName", "" + strfname);
                params.put("StudentId", "" + strAutoID);
                params.put("StudentLName", "" + strlname);
                params.put("StudentName", "" + strfname + " " + strlname);
                // UserName is Shared.AppPreFix followed by the mobile number, so two referrals
                // with the same number produce the same UserName.
                params.put("UserName", Shared.AppPreFix + strmobno);
                params.put("Zipcode", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Second step of the new-client path; it does not show the dialog itself because registration
     * left it showing.
     */
    private void call_addnew() {
        if (Functions.checkInternetConenction(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new addnewService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else
                new addnewService().execute();
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Student-record request: posts getaddnewParam's body and on 200 creates the lead, otherwise
     * dismisses the dialog and reports through Alerts.isSuccess. Its makeServiceCall works as the
     * registration task's does, with its own responseCode.
     */
    class addnewService extends AsyncTask<Void, Void, Void> {
        private int responseCode;

        private int GET = 1;
        private int POST = 2;
        private int DELETE = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                JSONObject pstrParam = getaddnewParam();
                responseform = makeServiceCall("https://services.schoolline.example/SchoolLineService/api/SchoolStudent/Add", POST, null, pstrParam.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (responseCode == 200) {
                call_createnewlead();
            } else {
                stopProDialog();
                Alerts.isSuccess(responseCode, responseform);
            }
        }

        private void showsuccessregisteralert(String pstrResponseform) {
        }

        public String makeServiceCall(String a_url, int method, List<NameValuePair> params, String json) {
            String sResponse = "";
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(a_url);
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (json != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        StringEntity stringEntity = null;
                        stringEntity = new StringEntity(json);
                        httpPost.setEntity(stringEntity);
                    }
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {

                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        a_url += "?" + paramString;
                    }
                    HttpGet httpGet = new HttpGet(a_url);
                    httpResponse = httpClient.execute(httpGet);

                } else if (method == DELETE) {
                    HttpDelete httpDelete = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        httpDelete = new HttpDelete(a_url + paramString);
                    } else {
                        httpDelete = new HttpDelete(a_url);
                    }
                    httpResponse = httpClient.execute(httpDelete);

                }
                sResponse = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();

            } catch (UnsupportedEncodingException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (UnknownHostException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (ClientProtocolException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (IOException e) {
                sResponse = e.getClass().getSimpleName();
            } catch (Exception e) {
                sResponse = e.getClass().getSimpleName();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return sResponse;
        }
    }

    /**
     * Student record for the referral: FullName is "first last", StudentSchoolIdentity is the
     * strAutoID from the prefetch, CreatedBy is the stored "appuserId", and the class and section
     * ids match the registration body's.
     */
    public JSONObject getaddnewParam() {
        JSONObject params = new JSONObject();
        {
            try {
                params.put("ClassId", "5");
                params.put("CreatedBy", "" + Shared.getString("appuserId"));
                params.put("FullName", "" + strfname + " " + strlname);
                params.put("Id", "");
                params.put("IsActive", true);
                params.put("IsSMSEnabled", true);
                params.put("IsSiblingStudent", false);
                params.put("ParentUserId", "");
                params.put("SchoolId", Shared.getString("schoolId"));
                params.put("SectionId", "1");
                params.put("SiblingStudentSchoolId", "");
                params.put("StudentFirstName", "" + strfname);
                params.put("StudentLastName", "" + strlname);
                params.put("StudentSchoolIdentity", "" + strAutoID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * client_id comes from Shared "userclient_id", which one of the two paths has just set;
     * login_id and mobile_number both carry the mobile number; referrer_id and lead_co_owner both
     * carry "appuserId"; lead_group and referrer_name both carry the stored first and last name
     * joined by a space. lead_owner is a fixed id.
     */
    private void call_createnewlead() {
        String referrer_name = Shared.getString("FirstName") + " " + Shared.getString("LastName");
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("file-type", "file")
                .addFormDataPart("client_comments", "" + strmcomment)
                .addFormDataPart("client_id", "" + Shared.getString("userclient_id"))
                .addFormDataPart("company_name", "" + strcname)
                .addFormDataPart("lead_owner", "8a186472-8da2-4c5b-a947-e28553eb5124")
                .addFormDataPart("login_id", "" + strmobno)
                .addFormDataPart("mobile_number", "" + strmobno)
                .addFormDataPart("password", strpassword)
                .addFormDataPart("personal_email_id", "" + stremail)
                .addFormDataPart("primary_contact_first_name", "" + strfname)
                .addFormDataPart("primary_contact_last_name", "" + strlname)
                .addFormDataPart("referrer_id", "" + Shared.getString("appuserId"))
                .addFormDataPart("school_id", "" + Shared.getString("schoolId"))
                .addFormDataPart("lead_group", "" + Shared.getString("FirstName") + " " + Shared.getString("LastName"))
                .addFormDataPart("lead_co_owner", "" + Shared.getString("appuserId"))
                .addFormDataPart("referrer_name", "" + referrer_name)
                .build();
        startProDialog();
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // The Content-Type header uses this body's own boundary so the parts the builder produced
        // can be separated.
        Call<addleadsuccess> call = apiService.creatlead("multipart/form-data; boundary=" + requestBody.boundary(), "YOUR_API_TOKEN", "api/v1/crm_referrer/create_lead", requestBody);
        call.enqueue(new Callback<addleadsuccess>() {
            @Override
            public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                if (response.code() == 200) {
                    stopProDialog();
                    addleadsuccessdata = response.body();


                    // When the response flags an error, the dialog is dismissed and the activity
                    // stays open with the entered values.
                    if (!addleadsuccessdata.getError()) {
                        checksuccessdata(addleadsuccessdata);
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<addleadsuccess> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });

    }

    /**
     * Two lookups: referrerId to group_id through the group members, then group_id to the group's
     * value through the lead groups. For example, member "u1" in group 3 with lead group 3 valued
     * "North" gives "North". A group_id of 0 counts as not found, and any miss returns "".
     */
    private String getLeadGroup(String referrerId) {
        int group_id = 0;
        String lead_group = "";
        if (leadstatusitem != null && leadstatusitem.getGroupmembers() != null) {
            for (int i = 0; i < leadstatusitem.getGroupmembers().size(); i++) {
                if (referrerId.equals(leadstatusitem.getGroupmembers().get(i).getMember_id())) {
                    group_id = leadstatusitem.getGroupmembers().get(i).getGroup_id();
                    break;
                }
            }
            if (group_id != 0) {
                for (int i = 0; i < leadstatusitem.getLeadGroup().size(); i++) {
                    if (group_id == leadstatusitem.getLeadGroup().get(i).getId()) {
                        lead_group = ""+leadstatusitem.getLeadGroup().get(i).getValue();
                        break;
                    }
                }
            }
        }
        return lead_group;
    }

    /**
     * Status actions run only when the lead has at least one upcoming appointment and a non-empty
     * getSkypeId; every other case toasts the server message and ends through goback.
     */
    private void checksuccessdata(addleadsuccess addleadsuccess) {
        if (addleadsuccess.getReturnData().getLeadUpcomingAppointments() != null) {
            if (addleadsuccess.getReturnData().getLeadUpcomingAppointments().size() > 0) {
                if (addleadsuccess.getReturnData().getLead().getSkypeId() != null) {
                    if (!addleadsuccess.getReturnData().getLead().getSkypeId().equals("")) {
                        runOnStatusChange(addleadsuccess.getReturnData());
                    } else {
                        Toast.makeText(getApplicationContext(), "" + addleadsuccess.getMessage(), Toast.LENGTH_LONG).show();
                        goback();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "" + addleadsuccess.getMessage(), Toast.LENGTH_LONG).show();
                    goback();
                }
            } else {
                Toast.makeText(getApplicationContext(), "" + addleadsuccess.getMessage(), Toast.LENGTH_LONG).show();
                goback();
            }
        } else {
            Toast.makeText(getApplicationContext(), "" + addleadsuccess.getMessage(), Toast.LENGTH_LONG).show();
            goback();
        }
    }

    /**
     * If the status changed, placeholders are resolved first so prepareMessage can use them, then
     * each configured action is screened; an unchanged status, a null or empty action list all end
     * in goback.
     */
    private void runOnStatusChange(ReturnData returnData) {
        sendalertarr = new ArrayList<>();
        if (returnData.getStatusChanged()) {
            loadPlaceHolderValues(returnData);
            if (crmstatusactionList != null) {
                if (crmstatusactionList != null) {
                    if (crmstatusactionList.size() > 0) {
                        for (int i = 0; i < crmstatusactionList.size(); i++) {
                            boolean isprocess = false;
                            crmstatusaction crmstatusactionobj = crmstatusactionList.get(i);
                            // Screening passes an action with an empty statusFrom, an
                            // sa_send_notification for the lead's old and new status, any
                            // sa_appointment_notification, an sa_appointment_reminder by
                            // system_app, or any action by system_portal_app. Passing only builds
                            // the message and recipients; the branches below also require
                            // statusFrom and statusTo to equal the old and new status, ignoring
                            // case.
                            if (crmstatusactionobj.getStatusFrom().equalsIgnoreCase("")) {
                                isprocess = true;
                            } else if (crmstatusactionobj.getStatusFrom().equalsIgnoreCase(returnData.getOldStatus()) && crmstatusactionobj.getStatusTo().equalsIgnoreCase(returnData.getNewStatus()) && crmstatusactionobj.getAction().equalsIgnoreCase("sa_send_notification")) {
                                isprocess = true;
                            } else if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_notification")) {
                                isprocess = true;
                            } else if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_reminder") && crmstatusactionobj.getActor().equalsIgnoreCase("system_app")) {
                                isprocess = true;
                            } else if (crmstatusactionobj.getActor().equalsIgnoreCase("system_portal_app")) {
                                isprocess = true;
                            }
                            if (isprocess) {
                                String message = "";
                                if (crmstatusactionobj.getMessageText() != null) {
                                    message = prepareMessage(crmstatusactionobj.getMessageText());
                                }
                                List<String> recipientList = getRecipientIds(returnData.getLead(), crmstatusactionobj.getRecipient());
                                // Each branch that queues a notification breaks out of the action
                                // loop right after, so at most one notification is queued per
                                // lead; an sa_appointment_reminder match breaks even when it
                                // queues nothing.
                                if (crmstatusactionobj.getStatusFrom().equalsIgnoreCase(returnData.getOldStatus()) && crmstatusactionobj.getStatusTo().equalsIgnoreCase(returnData.getNewStatus())) {
                                    if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_send_notification")) {
                                        if (crmstatusactionobj.getActor().equalsIgnoreCase("system_app") || crmstatusactionobj.getActor().equalsIgnoreCase("system_portal_app")) {
                                            /* 1.	Set Schedule_Flag = false
                                               2. Set Schedule_Date = now
                                             */
                                            if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_send_notification") || crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_notification")) {
                                                // Immediate send: the schedule date is the current
                                                // time, formatted the way parametersWithMessage
                                                // sends it, with IsScheduled false.
                                                String strscheduledate = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
                                                parametersWithMessage(message, recipientList, strscheduledate, false);
                                                break;
                                            } else if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_reminder")) {
                                                /*
                                                1.	Set Schedule_Flag = true.
                                                2.	Take the first upcoming appointment date time and subtract 24 hours to get the Schedule_Date.
                                                 */
                                                if (returnData.getLeadUpcomingAppointments().size() > 0) {
                                                    String vistedate = returnData.getLeadUpcomingAppointments().get(0).getVisitDateTime();
                                                    Date latestvisitdate = Shared.stringtodate(vistedate, "yyyy-MM-dd HH:mm:ss");

                                                    Calendar cal = Calendar.getInstance();
                                                    cal.setTime(latestvisitdate);
                                                    // Calendar rolls the date back as needed, so an
                                                    // appointment at 10:00 gives a schedule time of
                                                    // 10:00 on the previous day.
                                                    cal.add(Calendar.HOUR_OF_DAY, -24);
                                                    String strscheduledate = Shared.publishdatetostring(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ss");

                                                    parametersWithMessage(message, recipientList, strscheduledate, true);
                                                }
                                                break;
                                            }
                                        }
                                    } else if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_notification")) {
                                        /* 1.	Only act if the appointments list is not null and not empty.
                                           2.	Set Schedule_Flag = false
                                           3.	Set Schedule_Date = now
                                         */
                                        if (returnData.getLeadUpcomingAppointments() != null && returnData.getLeadUpcomingAppointments().size() > 0) {
                                            String strscheduledate = Shared.publishdatetostring(new Date(), "yyyy-MM-dd'T'HH:mm:ss");
                                            parametersWithMessage(message, recipientList, strscheduledate, false);
                                            break;
                                        }
                                    } else if (crmstatusactionobj.getAction().equalsIgnoreCase("sa_appointment_reminder")) {
                                        /*
                                         1.	Set Schedule_Flag = true.
                                         2.	Take the first upcoming appointment date time and subtract 24 hours to get the Schedule_Date.
                                         */
                                        if (returnData.getLeadUpcomingAppointments().size() > 0) {
                                            String vistedate = returnData.getLeadUpcomingAppointments().get(0).getVisitDateTime();
                                            Date latestvisitdate = Shared.stringtodate(vistedate, "yyyy-MM-dd HH:mm:ss");
                                            Calendar cal = Calendar.getInstance();
                                            cal.setTime(latestvisitdate);
                                            cal.add(Calendar.HOUR_OF_DAY, -24);
                                            String strscheduledate = Shared.publishdatetostring(cal.getTime(), "yyyy-MM-dd'T'HH:mm:ss");
                                            parametersWithMessage(message, recipientList, strscheduledate, true);
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                        // With nothing queued the activity finishes at once; otherwise the send
                        // step finishes it when the last request answers 200.
                        if (sendalertarr.size() == 0) {
                            goback();
                        } else {
                            SendAllNotification();
                        }
                    }else{
                        goback();
                    }
                }
            } else {
                goback();
            }
        } else {
            // A status that did not change means no action applies, so only the server message is
            // shown.
            Toast.makeText(getApplicationContext(), "" + addleadsuccessdata.getMessage(), Toast.LENGTH_LONG).show();
            goback();
        }
    }

    /**
     * Fires every queued body without waiting; only the last carries ShowMsg true, and its 200
     * response dismisses the dialog and finishes. The requests run concurrently, so that one can
     * complete before earlier ones.
     */
    private void SendAllNotification() {
        startProDialog();
        for (int i = 0; i < sendalertarr.size(); i++) {
            if (i == sendalertarr.size() - 1) {
                call_send_notification(sendalertarr.get(i).toString(), true);
            } else {
                call_send_notification(sendalertarr.get(i).toString(), false);
            }
        }
    }

    /**
     * Posts one notification body with the stored "apptokenauth" token and the literal flags
     * "true" and "false"; a non-200 answer or failure dismisses the dialog but leaves the activity
     * open.
     */
    private void call_send_notification(String json_value_with_message, Boolean ShowMsg) {
        apiService = ApiClient.getClientOld().create(ApiInterface.class);
        Call<String> call = apiService.addwithfilter("application/json", Shared.getString("apptokenauth"), "true", "false", json_value_with_message);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.code() == 200) {
                    if (ShowMsg) {
                        stopProDialog();
                        goback();
                    }
                } else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (t instanceof IOException) {
                    Toast.makeText(submitreferral.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    /**
     * Wraps a message into a notification body and appends it to sendalertarr: the message is both
     * Title and Description, recipients fill Level4Selection while Levels 1 to 3 and Attachments
     * are empty arrays, creation and modification times are now, PublishDate is the given schedule
     * date and MenuId is Shared "notificationid".
     */
    private void parametersWithMessage(String Description, List<String> recipientList, String scheduledate, boolean isscedule) {
        String CreatedBy = "8a186472-8da2-4c5b-a947-e28553eb5124";
        String CreatedByName = "portaluser";
        Date now = new Date();
        String strnow = Shared.publishdatetostring(now, "yyyy-MM-dd'T'HH:mm:ss");
        String CreatedOn = strnow;
        String LastModifiedOn = strnow;
        String PublishDate = scheduledate;
        String ScheduleDetail = "";
        JSONArray jsonarrrcp = new JSONArray();
        for (int i = 0; i < recipientList.size(); i++) {
            jsonarrrcp.put(recipientList.get(i));
        }
        JSONObject json_value_with_message = new JSONObject();
        try {
            // accumulate on a key that is not yet present stores the value just as put would.
            json_value_with_message.accumulate("CreatedBy", CreatedBy);
            json_value_with_message.accumulate("CreatedByName", CreatedByName);
            json_value_with_message.accumulate("CreatedOn", CreatedOn);
            json_value_with_message.accumulate("Description", "" + Description);
            json_value_with_message.accumulate("IsActive", true);
            json_value_with_message.accumulate("IsDeleted", false);
            json_value_with_message.accumulate("IsScheduled", isscedule);
            json_value_with_message.accumulate("ItemId", "");
            json_value_with_message.accumulate("ItemUrl", "");
            json_value_with_message.accumulate("LastModifiedBy", "8a186472-8da2-4c5b-a947-e28553eb5124");
            json_value_with_message.accumulate("LastModifiedByName", "portaluser");
            json_value_with_message.accumulate("LastModifiedOn ", LastModifiedOn);
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonfileobj = new JSONObject();
            json_value_with_message.put("Attachments", jsonArray);
            json_value_with_message.put("Level1Selection", new JSONArray());
            json_value_with_message.put("Level2Selection", new JSONArray());
            json_value_with_message.put("Level3Selection", new JSONArray());
            json_value_with_message.put("Level4Selection", jsonarrrcp);
            json_value_with_message.accumulate("MenuId", Shared.getString("notificationid"));

            json_value_with_message.accumulate("PublishDate", PublishDate);
            json_value_with_message.accumulate("ScheduleDetail", ScheduleDetail);
            json_value_with_message.accumulate("SendPushNitification", true);
            json_value_with_message.accumulate("SendSMS", false);
            json_value_with_message.accumulate("Title", "" + Description);
            json_value_with_message.accumulate("Views", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendalertarr.add(json_value_with_message);
    }

    /**
     * Maps a recipient type to user ids, but only if that type is listed in the metadata's status
     * recipients; an unlisted or unknown type yields an empty list. new_client and client both
     * give the lead's getSkypeId, referrer and lead_co_owner give the co-owner, lead_owner gives
     * the owner and lead_staff gives both.
     */
    private List<String> getRecipientIds(Lead lead, String Recipient) {
        List<String> Recipientarr = new ArrayList<>();
        List<statusrecipient> leadstatusitemrecipant = leadstatusitem != null ? leadstatusitem.getStatusRecipients() : null;
        if (leadstatusitemrecipant != null && leadstatusitemrecipant.size() > 0) {
            for (int i = 0; i < leadstatusitemrecipant.size(); i++) {
                statusrecipient statusrecipientobj = leadstatusitemrecipant.get(i);
                if (statusrecipientobj.getId().equalsIgnoreCase("new_client")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getSkypeId());/*Set user_id*/
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("client")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getSkypeId());
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("referrer")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getLeadCoOwner());
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("lead_staff")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getLeadOwner());
                        Recipientarr.add(lead.getLeadCoOwner());
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("lead_owner")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getLeadOwner());
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("lead_co_owner")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        Recipientarr.add(lead.getLeadCoOwner());
                    }
                } else if (statusrecipientobj.getId().equalsIgnoreCase("lead_group")) {
                    if (statusrecipientobj.getId().equalsIgnoreCase(Recipient)) {
                        // Finds the group whose value equals the lead's getLeadGroup ignoring
                        // case, then collects every member with that group id. A null or empty
                        // group list, no matching group, or a null or empty member list falls back
                        // to owner and co-owner; a matched group with no members of that id adds
                        // nothing.
                        List<leadgroup> leadGroups = leadstatusitem.getLeadGroup();
                        if (leadGroups != null) {
                            if (leadGroups.size() > 0) {
                                int leadgroupid = 0;
                                for (int j = 0; j < leadGroups.size(); j++) {
                                    if (leadGroups.get(j).getValue().equalsIgnoreCase(lead.getLeadGroup())) {
                                        leadgroupid = leadGroups.get(j).getId();
                                        break;
                                    }
                                }
                                // A group id of 0 or below counts as not found.
                                if (leadgroupid > 0) {
                                    List<groupmembers> groupmembersArr = leadstatusitem.getGroupmembers();
                                    if (groupmembersArr != null) {
                                        if (groupmembersArr.size() > 0) {
                                            for (int k = 0; k < groupmembersArr.size(); k++) {
                                                if (leadgroupid == groupmembersArr.get(k).getGroup_id()) {
                                                    Recipientarr.add(groupmembersArr.get(k).getMember_id());
                                                }
                                            }
                                        } else {
                                            Recipientarr.add(lead.getLeadOwner());
                                            Recipientarr.add(lead.getLeadCoOwner());
                                        }
                                    } else {
                                        Recipientarr.add(lead.getLeadOwner());
                                        Recipientarr.add(lead.getLeadCoOwner());
                                    }
                                } else {
                                    Recipientarr.add(lead.getLeadOwner());
                                    Recipientarr.add(lead.getLeadCoOwner());
                                }
                            } else {
                                Recipientarr.add(lead.getLeadOwner());
                                Recipientarr.add(lead.getLeadCoOwner());
                            }
                        } else {
                            Recipientarr.add(lead.getLeadOwner());
                            Recipientarr.add(lead.getLeadCoOwner());
                        }
                    }
                }
            }
        }
        return Recipientarr;
    }

    /**
     * Replaces every occurrence of each placeholder id with its resolved value, in list order;
     * placeholders whose value is "" are skipped, so their id text stays. For example, id
     * "client_name" with value "Ann Lee" turns "Welcome client_name" into "Welcome Ann Lee".
     * Without loaded placeholders the text is returned unchanged.
     */
    private String prepareMessage(String Description) {
        if (update_status_action_placeholders != null) {
            for (int i = 0; i < update_status_action_placeholders.size(); i++) {
                if (!update_status_action_placeholders.get(i).getValue().equals("")) {
                    if (Description.contains(update_status_action_placeholders.get(i).getId())) {
                        Description = Description.replace(update_status_action_placeholders.get(i).getId(), update_status_action_placeholders.get(i).getValue());
                    }
                }
            }
        }
        return Description;
    }
    /**
     * Returns the name of the first school user whose id equals skypeId ignoring case, or "" when
     * none match or the list is null.
     */
    private String getParentName(String skypeId) {
        String parentname = "";
        if (schoolusersarr != null) {
            for (int i = 0; i < schoolusersarr.size(); i++) {
                if (skypeId.equalsIgnoreCase(schoolusersarr.get(i).getUserId())) {
                    parentname = schoolusersarr.get(i).getName();
                    break;
                }
            }
        }
        return parentname;
    }
    /**
     * Copies each configured placeholder id and resolves its value from the lead: names through
     * getUsername, service_requested from getBrandName, appointment fields from the first upcoming
     * appointment. Ids not handled here keep the value from the metadata, and appointment
     * placeholders get no value when there is no appointment.
     */
    private void loadPlaceHolderValues(ReturnData returnData) {
        Lead lead = returnData.getLead();
        List<LeadUpcomingAppointment> leadUpcomingAppointmentArr = returnData.getLeadUpcomingAppointments();
        List<statusactionplaceholder> status_action_placeholder = leadstatusitem != null ? leadstatusitem.getStatusActionPlaceholders() : null;
        update_status_action_placeholders = new ArrayList<>();
        if (status_action_placeholder != null && status_action_placeholder.size() > 0) {
            for (int i = 0; i < status_action_placeholder.size(); i++) {
                statusactionplaceholder statusactionplaceholderobj = new statusactionplaceholder();
                statusactionplaceholderobj.setId(status_action_placeholder.get(i).getId());
                if (status_action_placeholder.get(i).getId().equalsIgnoreCase("referrer_name")) {
                    statusactionplaceholderobj.setValue(getUsername(lead.getLeadCoOwner()));
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("client_name")) {
                    String client_name = "";
                    // When both names are "", the name falls back to the school user matching the
                    // lead's getSkypeId; otherwise, for example, "Ann" with an empty last name
                    // gives "Ann" after trim.
                    if (lead.getPrimaryContactFirstName().equals("") && lead.getPrimaryContactLastName().equals("")) {
                        if (!lead.getSkypeId().equals("")) {
                            client_name = getParentName(lead.getSkypeId());
                        }
                    } else {
                        client_name = (lead.getPrimaryContactFirstName() + " " + lead.getPrimaryContactLastName()).toString().trim();
                    }
                    statusactionplaceholderobj.setValue(client_name);
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("lead_owner")) {
                    statusactionplaceholderobj.setValue(getUsername(lead.getLeadOwner()));
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("lead_co_owner")) {
                    statusactionplaceholderobj.setValue(getUsername(lead.getLeadCoOwner()));
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("service_requested")) {
                    statusactionplaceholderobj.setValue(lead.getBrandName());
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("appointment_date")) {
                    if (leadUpcomingAppointmentArr != null && leadUpcomingAppointmentArr.size() > 0) {
                        // The visit time is read as "yyyy-MM-dd HH:mm:ss" and rewritten as "dd MMM
                        // yyyy" here and "HH:mm:ss" for appointment_time.
                        statusactionplaceholderobj.setValue(Shared.changedateformat(leadUpcomingAppointmentArr.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy"));
                    }
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("appointment_time")) {
                    if (leadUpcomingAppointmentArr != null && leadUpcomingAppointmentArr.size() > 0) {
                        statusactionplaceholderobj.setValue(Shared.changedateformat(leadUpcomingAppointmentArr.get(0).getVisitDateTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm:ss"));
                    }
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("appointment_with")) {
                    if (leadUpcomingAppointmentArr != null && leadUpcomingAppointmentArr.size() > 0) {
                        statusactionplaceholderobj.setValue(getUsername(leadUpcomingAppointmentArr.get(0).getWithWhomId()));
                    }
                } else if (status_action_placeholder.get(i).getId().equalsIgnoreCase("appointment_place")) {
                    if (leadUpcomingAppointmentArr != null && leadUpcomingAppointmentArr.size() > 0) {
                        statusactionplaceholderobj.setValue(leadUpcomingAppointmentArr.get(0).getVenue());
                    }
                } else {
                    statusactionplaceholderobj.setValue(status_action_placeholder.get(i).getValue());
                }
                update_status_action_placeholders.add(statusactionplaceholderobj);
            }
        }
    }
    /**
     * Returns the name of the first staff entry whose user id equals user_id ignoring case, or ""
     * when none match or the staff list is null.
     */
    private String getUsername(String user_id) {
        String username = "";
        if (staffdetails != null) {
            for (int i = 0; i < staffdetails.size(); i++) {
                if (user_id.equalsIgnoreCase(staffdetails.get(i).getUserId())) {
                    username = staffdetails.get(i).getName();
                    break;
                }
            }
        }
        return username;
    }

    /**
     * Final step of every completed lead flow: dismisses the dialog, toasts the server message
     * from addleadsuccessdata and finishes the activity.
     */
    private void goback() {
        stopProDialog();
        Toast.makeText(getApplicationContext(), "" + addleadsuccessdata.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }
}
