/*
 * Signs a user in through three asynchronous requests, each started from the previous one's
 * success callback: the token request, then the role list, then the profile. Each success step
 * writes its results into Shared, and the next step reads them back from there; call_UserInfo, for
 * example, sends the "apptokenauth" and "appuserId" values that the token step stored. One
 * progress dialog is shown before the first request. It stays up through the whole chain and is
 * closed by whichever step fails or by the final step. After the profile is stored, either the
 * staged catalogue request is sent and the home opens when it finishes, or the home opens at once.
 */
package com.valralix.decorgroup.gravitywealth.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.addleadsuccess.addleadsuccess;
import com.valralix.decorgroup.gravitywealth.network.response.authtokenresponse;
import com.valralix.decorgroup.gravitywealth.network.response.roledata;
import com.valralix.decorgroup.gravitywealth.network.response.userinforesponse.userinforesponse;
import com.valralix.decorgroup.gravitywealth.ui.forgotpassword.forgotpassword;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.happycustomer;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.happycustomerlead;
import com.valralix.decorgroup.valralix.support.SchoolData;
import com.valralix.decorgroup.valralix.support.staticdata;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;
import com.valralix.decorgroup.valralix.ui.dashboard.client.ClientHomeScreenOLD;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen: the token call with the typed user name and password, then the role list and the
 * user's profile, stored for the rest of the app; then the home of the user type. A catalogue
 * request staged by a guest (staticdata.calllogincatalog) is sent once the user is known.
 */
public class login extends AppCompatActivity implements View.OnClickListener {

    /**
     * apiService is created in callAuth_Api and reused by call_RoleList and call_UserInfo, so
     * those two steps only work after the token step has set it.
     */
    AppCompatEditText edtusername, edtpassword;
    AppCompatCheckBox chkremember;
    AppCompatButton btnlogin;
    AppCompatTextView tvforgotpassword;
    ProgressDialog progressDialog;
    ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Shared.activity = this;

        edtusername = findViewById(R.id.edtusername);
        edtpassword = findViewById(R.id.edtpassword);
        chkremember = findViewById(R.id.chkremember);
        btnlogin = findViewById(R.id.btnlogin);
        tvforgotpassword = findViewById(R.id.tvforgotpassword);

        // Remembered credentials survive a logout (see SetLogoutData in the home fragments).
        if (Shared.getBoolean("remember")) {
            chkremember.setChecked(true);
            edtusername.setText(Shared.getString("username"));
            edtpassword.setText(Shared.getString("password"));
        }

        btnlogin.setOnClickListener(this);
        tvforgotpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnlogin) {
            // The name is trimmed but the password is not, so spaces typed in a password are kept
            // and sent.
            String username = edtusername.getText().toString().trim();
            String password = edtpassword.getText().toString();
            // Checked in order (name, then password, then connectivity); the request chain starts
            // only when all three pass.
            if (username.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter username", Toast.LENGTH_LONG).show();
            } else if (password.equals("")) {
                Toast.makeText(getApplicationContext(), "Enter password", Toast.LENGTH_LONG).show();
            } else if (Functions.checkInternetConenction(this)) {
                callAuth_Api(username, password);
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (v == tvforgotpassword) {
            startActivity(new Intent(this, forgotpassword.class));
        }
    }

    // ------------------------ Call Api Auth Token ------------>>

    private void callAuth_Api(final String username, final String password) {
        // Shown before the request and not closed on the success path here, because the later
        // steps keep it open until the chain ends.
        startProDialog();
        apiService = ApiClient.getClient().create(ApiInterface.class);
        // The name is sent after the value stored under Shared.AddPreFix, as SchoolData.callAuth_Api
        // does, and stored without it.
        apiService.authtoken(Shared.getString(Shared.AddPreFix) + username, password, "password", "nativeApp", "YOUR_CLIENT_SECRET").enqueue(new Callback<authtokenresponse>() {
            @Override
            public void onResponse(Call<authtokenresponse> call, Response<authtokenresponse> response) {
                // Only code 200 counts as success; any other code, including other 2xx codes, goes
                // to the error branch.
                if (response.code() == 200) {
                    Shared.setString("username", username);
                    Shared.setString("password", password);
                    Shared.setBoolean("remember", chkremember.isChecked());

                    // Token type, a space, then the token: type "Bearer" and token "abc" give
                    // "Bearer abc", which call_UserInfo sends as its authorisation value.
                    Shared.setString("apptokenauth", response.body().getTokenType() + " " + response.body().getAccessToken());
                    Shared.setString("access_token", response.body().getAccessToken());
                    Shared.setString("token_type", response.body().getTokenType());
                    // Concatenating with "" turns the number into text: 3600 is stored as "3600".
                    Shared.setString("expires_in", "" + response.body().getExpiresIn());
                    Shared.setString("client_id", response.body().getClientId());
                    Shared.setString(Shared.appuserName, response.body().getUserName());
                    Shared.setString("appuserId", response.body().getUserId());
                    Shared.setString("approleId", response.body().getRoleId());
                    Shared.setString("schoolId", response.body().getSchoolId());
                    Shared.setString("expires", response.body().getExpires());
                    // The dialog is still showing; the role step carries the chain on.
                    call_RoleList();
                } else {
                    stopProDialog();
                    // Stays "" when there is no error body or reading it throws, so Alerts then
                    // gets only the code.
                    String body = "";
                    try {
                        if (response.errorBody() != null) {
                            body = response.errorBody().string();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Shows the server's error_description, e.g. a wrong password.
                    Alerts.isSuccess(response.code(), body);
                }
            }

            @Override
            public void onFailure(Call<authtokenresponse> call, Throwable t) {
                stopProDialog();
                // Only network-level IOExceptions show a toast; any other failure just closes the
                // dialog.
                if (t instanceof IOException) {
                    Toast.makeText(login.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ------------------------ Role name and login type ------------>>

    private void call_RoleList() {
        apiService.getallrole().enqueue(new Callback<List<roledata>>() {
            @Override
            public void onResponse(Call<List<roledata>> call, Response<List<roledata>> response) {
                if (response.code() == 200) {
                    // Kept in Shared for the rest of the app before the role name is looked up.
                    Shared.approlllist = response.body();
                    String rolename = SchoolData.getrolename();
                    // Clients have the role "Student" (or "Happy Customer"); everyone else is staff.
                    if (rolename.equalsIgnoreCase("Student") || rolename.equalsIgnoreCase("Happy Customer")) {
                        Shared.setString("logintype", "student");
                    } else {
                        Shared.setString("logintype", "other");
                    }
                    call_UserInfo();
                } else {
                    stopProDialog();
                    // Shows whatever Shared.message holds at this moment; the chain stops here.
                    Toast.makeText(getApplicationContext(), Shared.message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<roledata>> call, Throwable t) {
                stopProDialog();
                if (t instanceof IOException) {
                    Toast.makeText(login.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // ------------------------ Profile ------------>>

    private void call_UserInfo() {
        apiService.getuserinfo(Shared.getString("apptokenauth"), Shared.getString("appuserId")).enqueue(new Callback<userinforesponse>() {
            @Override
            public void onResponse(Call<userinforesponse> call, Response<userinforesponse> response) {
                if (response.code() == 200) {
                    // On 200 the body is used without a null check, so a 200 with an empty body
                    // would throw here.
                    userinforesponse info = response.body();
                    setProfile("FirstName", info.getFirstName());
                    setProfile("LastName", info.getLastName());
                    setProfile("EmailAddress", info.getEmailAddress());
                    setProfile("Phone", info.getPhone());
                    setProfile("HouseAddress", info.getHouseAddress());
                    setProfile("City", info.getCity());
                    setProfile("State", info.getState());
                    setProfile("Zipcode", info.getZipcode());
                    setProfile("Country", info.getCountry());
                    setProfile("Gender", info.getGender());
                    setProfile("DateOfBirth", info.getDateOfBirth());
                    setProfile("PersonalDetails", info.getPersonalDetails());
                    // Set only once the whole profile is stored.
                    Shared.setBoolean("userlogin", true);

                    // The staged request is sent only when both the flag and the form map are set.
                    if (staticdata.calllogincatalog && Shared.logincatalogformmap != null) {
                        Submitcatelog();
                    } else {
                        // Clearing the flag here means a flag left on without a staged map does
                        // not carry over to a later login.
                        staticdata.calllogincatalog = false;
                        stopProDialog();
                        startHome();
                    }
                } else {
                    stopProDialog();
                    Toast.makeText(getApplicationContext(), Shared.message, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<userinforesponse> call, Throwable t) {
                stopProDialog();
                if (t instanceof IOException) {
                    Toast.makeText(login.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Missing values are stored as "", which the readers of these settings take as empty.
     */
    private void setProfile(String key, String value) {
        Shared.setString(key, value == null ? "" : value);
    }

    // ------------------------ Staged catalogue request ------------>>

    /**
     * Sends the request a guest staged in Shared.logincatalogformmap/parts with the contact details
     * of the user now logged in, as LoginCatalogMenuContentDetails does, then opens the home.
     */
    private void Submitcatelog() {
        // Each put replaces any value the guest staged under the same key. The values are read
        // back from Shared, which call_UserInfo filled just before calling this.
        Shared.logincatalogformmap.put("client_id", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("appuserId")));
        Shared.logincatalogformmap.put("mobile_number", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("Phone")));
        Shared.logincatalogformmap.put("personal_email_id", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("EmailAddress")));
        Shared.logincatalogformmap.put("primary_contact_first_name", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("FirstName")));
        Shared.logincatalogformmap.put("primary_contact_last_name", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("LastName")));
        Shared.logincatalogformmap.put("lead_street", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("HouseAddress")));
        Shared.logincatalogformmap.put("lead_city", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("City")));
        Shared.logincatalogformmap.put("lead_state", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("State")));
        Shared.logincatalogformmap.put("lead_zip", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("Zipcode")));
        Shared.logincatalogformmap.put("lead_country", RequestBody.create(MediaType.parse("multipart/form-data"), Shared.getString("Country")));
        // Goes through a different client than the login requests, with the staged text parts and
        // file parts; the dialog is still open meanwhile.
        ApiClient.getskapprodclient().create(ApiInterface.class).uploadCatalogData_to_string("YOUR_API_TOKEN", "api/v1/scm_service_request/create_lead", Shared.logincatalogformmap, Shared.logincatalogformparts).enqueue(new Callback<addleadsuccess>() {
            @Override
            public void onResponse(Call<addleadsuccess> call, Response<addleadsuccess> response) {
                if (response.code() == 200) {
                    Toast.makeText(getApplicationContext(), "" + response.body().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), response.message(), Toast.LENGTH_LONG).show();
                }
                // Success and error both end the request, so the home opens whatever the upload
                // result.
                endcatalogrequest();
            }

            @Override
            public void onFailure(Call<addleadsuccess> call, Throwable t) {
                // A failure that is not an IOException shows no toast but still ends the request.
                if (t instanceof IOException) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                endcatalogrequest();
            }
        });
    }

    private void endcatalogrequest() {
        // The flag and both staged parts are cleared, so the request is sent only once.
        staticdata.calllogincatalog = false;
        Shared.logincatalogformmap = null;
        Shared.logincatalogformparts = null;
        stopProDialog();
        startHome();
    }

    // ---------------- Start activity --------------//

    private void startHome() {
        Intent intent = new Intent(login.this, homescreen());
        // CLEAR_TASK with NEW_TASK removes this screen and any earlier ones from the task, so Back
        // from the home does not return to the login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The logged-in user's home: the referral section's homes for its two roles (a referrer, and a
     * happy customer who follows their own leads and refers others), else by login type.
     */
    public static Class<? extends Activity> homescreen() {
        // Role checks come before the login type: a "Happy Customer" also has the "student" login
        // type but goes to happycustomerlead. Any role other than the two named falls back to the
        // login type, where "student" opens ClientHomeScreenOLD and anything else opens
        // HomeScreen.
        String rolename = Shared.getString("rolename");
        if (rolename.equalsIgnoreCase("Referrer")) {
            return happycustomer.class;
        } else if (rolename.equalsIgnoreCase("Happy Customer")) {
            return happycustomerlead.class;
        }
        return Shared.getString("logintype").equalsIgnoreCase("student") ? ClientHomeScreenOLD.class : HomeScreen.class;
    }

    /**
     * One dialog is kept per activity and reused. It is shown again only if it is hidden, and it
     * cannot be cancelled, so the user cannot dismiss it mid-chain.
     */
    public void startProDialog() {
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(login.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing when the dialog was never created or is already hidden, so each failure
        // branch can call it without checking.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
