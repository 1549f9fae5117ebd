/*
 * Screen that lets the user change their password. initview wires a back button, three show/hide
 * eye icons and a submit button, and all but the back button go to this activity's onClick.
 * Submitting checks the three fields in a fixed order and then checks the connection. It then
 * starts the inner ChangePswService task, which shows a spinner and POSTs the JSON from
 * getJSONPram with the stored token. The task writes the raw reply into the activity's
 * responseRegistration field and the status into its own responseCode, and onPostExecute reads
 * both on the UI thread. A success shows a toast and finishes the screen; every failure ends in an
 * alert from createDialog.
 */
package com.valralix.decorgroup.valralix.ui.userProfile;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.JSON;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.support.ValralixFunctions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePsw extends AppCompatActivity implements View.OnClickListener {

    ImageView imgviewoldpsw,imgviewnewpsw,imgviewretypepsw;
    EditText et_old_password,et_new_password,et_retype_password;
    Button btn_signin;
    RelativeLayout rlback;
    TextView tv_header;
    /**
     * Requires at least one digit and at least one letter, with a total length of 6 to 10
     * characters of any kind: "abc123" passes, "123456" fails for lack of a letter, and
     * "abcdefghi12" fails at 11 characters.
     */
    String passwordexp    = "^(?=.*\\d)(?=.*[a-zA-Z]).{6,10}$";
    /**
     * Reply text from the last request, or an exception's simple class name; doInBackground writes
     * it on the background thread and onPostExecute reads it afterwards.
     */
    String responseRegistration;
    ProgressDialog progressDialog;
    /**
     * Set just before the success toast; while true, the OK button of any alert from createDialog
     * finishes the activity instead of only closing the dialog.
     */
    private boolean regFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);
        initview();

    }

    private void initview() {
        // This header text is reused later as the title of every alert built by createDialog.
        tv_header = (TextView)findViewById(R.id.tv_header); tv_header.setText("Change Password");
        rlback = (RelativeLayout)findViewById(R.id.rlback);
         btn_signin = (Button)findViewById(R.id.btn_signin);
        imgviewoldpsw = (ImageView)findViewById(R.id.imgviewoldpsw);
        imgviewnewpsw = (ImageView)findViewById(R.id.imgviewnewpsw);
        imgviewretypepsw = (ImageView)findViewById(R.id.imgviewretypepsw);

        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_retype_password = (EditText) findViewById(R.id.et_retype_password);
        rlback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });
        // The three eye icons and the submit button share one onClick, which tells them apart by
        // comparing the view reference.
        imgviewoldpsw.setOnClickListener(this);
        imgviewnewpsw.setOnClickListener(this);
        imgviewretypepsw.setOnClickListener(this);

        btn_signin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == imgviewoldpsw){
            if (v == imgviewoldpsw) {
                // The tag holds the toggle state: "1" means the text is masked, so this branch
                // unmasks it and stores "2". Any other value masks it again and stores "1". The
                // tag must already be set before the first tap, because toString is called on it.
                if (v.getTag().toString().equals("1")) {
                    et_old_password.setTransformationMethod(null);
                    imgviewoldpsw.setTag("2");
                    imgviewoldpsw.setBackgroundResource(R.drawable.hidepsw);
                } else {
                    et_old_password.setTransformationMethod(new PasswordTransformationMethod());
                    imgviewoldpsw.setTag("1");
                    imgviewoldpsw.setBackgroundResource(R.drawable.viewpsw);
                }

                // Moves the cursor back to the end of the text after the transformation changes.
                et_old_password.setSelection(et_old_password.length());


            }
        }else if(v == imgviewnewpsw){
            if (v == imgviewnewpsw) {
                // Same toggle as the old-password icon, applied to the new-password field.
                if (v.getTag().toString().equals("1")) {
                    et_new_password.setTransformationMethod(null);
                    imgviewnewpsw.setTag("2");
                    imgviewnewpsw.setBackgroundResource(R.drawable.hidepsw);
                } else {
                    et_new_password.setTransformationMethod(new PasswordTransformationMethod());
                    imgviewnewpsw.setTag("1");
                    imgviewnewpsw.setBackgroundResource(R.drawable.viewpsw);
                }

                et_new_password.setSelection(et_new_password.length());


            }
        }else if(v == imgviewretypepsw){
            if (v == imgviewretypepsw) {
                // Same toggle again, for the re-type field.
                if (v.getTag().toString().equals("1")) {
                    et_retype_password.setTransformationMethod(null);
                    imgviewretypepsw.setTag("2");
                    imgviewretypepsw.setBackgroundResource(R.drawable.hidepsw);
                } else {
                    et_retype_password.setTransformationMethod(new PasswordTransformationMethod());
                    imgviewretypepsw.setTag("1");
                    imgviewretypepsw.setBackgroundResource(R.drawable.viewpsw);
                }

                et_retype_password.setSelection(et_retype_password.length());


            }
        }else if(v == btn_signin) {
            // Checks run in order and only the first failure is reported. Blank tests trim the
            // text, so a field holding only spaces counts as empty.
            if (et_old_password.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Old Password", Toast.LENGTH_LONG).show();
            } else if (et_new_password.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter New Password", Toast.LENGTH_LONG).show();
            }
            else if (!et_new_password.getText().toString().matches(passwordexp)) {
                Toast.makeText(getApplicationContext(), "6 to 10 characters with at least one number", Toast.LENGTH_LONG).show();
            }
            else if (et_retype_password.getText().toString().trim().equals("")) {
                Toast.makeText(getApplicationContext(), "Enter Re-Type Password", Toast.LENGTH_LONG).show();
            }
             else if (!et_retype_password.getText().toString().equals(et_new_password.getText().toString())) {
                Toast.makeText(getApplicationContext(), "New Password and Re-type Password doesn't matched.", Toast.LENGTH_LONG).show();
            }
            else {
                // The request starts only when the helper reports a connection; otherwise
                // ValralixFunctions.showmsg is called and nothing is sent.
                if (ValralixFunctions.checkInternetConenction(Shared.activity)) {
                    getChangePswService();
                } else {
                    ValralixFunctions.showmsg(ChangePsw.this);
                }
            }

        }
    }

    public void startProDialog() {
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

    public void stopProDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public void getChangePswService() {
        // On API 11 and later the task runs on the shared thread pool rather than the default
        // serial executor, so it does not wait behind other queued AsyncTasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ChangePsw.ChangePswService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ChangePsw.ChangePswService().execute();
        }
    }
    /**
     * The values are sent as typed; the format and match checks above look at the same text.
     */
    public JSONObject getJSONPram() {
        // Each key is added once to a fresh object, so accumulate stores a plain string for it
        // rather than an array.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.accumulate("OldPassword", "" + et_old_password.getText().toString().toString());
            jsonObject.accumulate("NewPassword", "" + et_new_password.getText().toString().toString());
            jsonObject.accumulate("ConfirmPassword", "" + et_retype_password.getText().toString().toString());

        } catch (JSONException jsone) {
            // A JSONException is only logged, and the caller still gets the object with whatever
            // keys were added before the failure.
            jsone.printStackTrace();
        }
        return jsonObject;
    }

    class ChangePswService extends AsyncTask<Void, Void, Void> {
        /**
         * This field shadows the activity's progressDialog. onPreExecute and onPostExecute call
         * the task's own start and stop methods, so the spinner for this request lives here.
         */
        private ProgressDialog progressDialog;
        /**
         * Stays at its default of 0 when makeServiceCall fails before reading a status line, which
         * sends isSuccess down its non-2xx branch.
         */
        private int responseCode;
        /**
         * Method codes compared inside makeServiceCall; this task only ever passes POST.
         */
        private int GET = 1, POST = 2, DELETE = 3;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startProDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Posts the three passwords as a JSON string body with no form params. Any
                // exception that escapes is only logged, which leaves responseRegistration as it
                // was.
                responseRegistration = makeServiceCall("https://services.school-portal.example/SchoolLineService/api/Account/ChangePassword", POST, null, getJSONPram().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Success needs status 200 or 201 and an empty body. A 200 with body "" reaches the
            // toast, while a 200 with any other text that has no error markers is shown as-is in
            // an alert.
            if (isSuccess(responseRegistration)) {
                if (responseRegistration.equals("")) {
                    regFlag = true;
                   Toast.makeText(getApplicationContext(),"Password Successfully Changed.",Toast.LENGTH_LONG).show();

                    finish();
                } else {
                    createDialog(responseRegistration);
                }
            }
            // Runs on every outcome, after any alert or finish call has been queued, so the
            // spinner never outlives the request.
            stopProDialog();
        }

        /**
         * Returns true only for status 200 or 201 with a non-null body that has neither "Message"
         * nor "error" in it. Every false result has already shown an alert, and for other statuses
         * a plain body is shown directly.
         */
        public boolean isSuccess(String response) {
            if (responseCode == 200 || responseCode == 201) {
                if (isNullResponse(response))
                    return false;
                if (isErrorMessage(response))
                    return false;
            } else {
                if (isNullResponse(response))
                    return false;
                if (isErrorMessage(response))
                    return false;
                createDialog(response);
                return false;
            }
            return true;
        }

        public boolean isErrorMessage(String response) {
            // Matching is by substring, not by parsing, and "Message" is checked before "error",
            // so a body containing both is reported through its Message value.
            if (response.contains("Message")) {
                String text = JSON.getSingleItem(response, "Message");
                if (response.contains("ModelState")) {
                    String subStr = JSON.getSingleItem(response, "ModelState");
                    // The ModelState value must contain a '[' before a ']'. Its list text becomes
                    // one line per entry: ["Too short","Wrong"] yields "Too short","Wrong", then
                    // the commas turn into newlines and the quotes into spaces, and the trim
                    // leaves Too short, a newline, then Wrong.
                    subStr = subStr.substring(subStr.indexOf("[") + 1, subStr.indexOf("]"));
                    text = subStr.replace(',', '\n');
                    text = text.replace('"', ' ');
                    text = text.trim();
                }
                createDialog(text);
                return true;
            } else if (response.contains("error")) {
                String text = JSON.getSingleItem(response, "error");
                createDialog(text);
                return true;
            }

            return false;
        }

        public boolean isNullResponse(String response) {
            // The reply is null only when no call has assigned responseRegistration, since
            // makeServiceCall returns text even when it fails.
            if (response == null) {
                createDialog("Unable to process your request, please check your internet connection.");
                return true;
            } else return false;
        }

        /**
         * Builds the spinner on first use with Shared.activity as context and makes it
         * non-cancelable, so the user cannot dismiss it while the request runs; later calls just
         * re-show the same dialog.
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
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }
        }

        public void stopProDialog() {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        /**
         * Sends one request with a new DefaultHttpClient, records the HTTP status in responseCode,
         * and returns the body as text. Any failure returns the exception's class name instead of
         * throwing.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String paramstring) {
            try {
                String response = null;
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = null;
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    // The Authorization value joins the stored token_type and access_token with a
                    // single space.
                    httpPost.setHeader("Authorization", Shared.getString("token_type") + " " + Shared.getString("access_token"));
                    if (params != null) {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else {
                        // This is the path ChangePswService uses: the JSON string sent as a UTF-8
                        // body.
                        if (paramstring != null) {
                            httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                            httpPost.setEntity(new StringEntity(paramstring, "UTF-8"));
                        }
                    }
                    httpResponse = httpClient.execute(httpPost);
                } else if (method == GET) {
                    String urlnew = null;
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        // GET params are form-encoded in UTF-8 and added after a "?".
                        urlnew = url + "?" + paramString;
                    } else {
                        urlnew = url;
                    }
                    HttpGet httpGet = new HttpGet(urlnew);
                    httpResponse = httpClient.execute(httpGet);
                } else if (method == DELETE) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
                        HttpDelete httpDelete = new HttpDelete(url + paramString);
                        httpResponse = httpClient.execute(httpDelete);
                    } else {
                        HttpDelete httpDelete = new HttpDelete(url);
                        httpResponse = httpClient.execute(httpDelete);
                    }
                }
                // The body is read before the status is recorded, so an exception while reading
                // leaves responseCode unchanged.
                response = EntityUtils.toString(httpResponse.getEntity());
                responseCode = httpResponse.getStatusLine().getStatusCode();
                // Shuts down the client's connections once the body has been read; the client is
                // not reused.
                httpClient.getConnectionManager().shutdown();
                return response;

            } catch (UnsupportedEncodingException exception) {
                // The more specific IOException subclasses have to be caught before IOException
                // for this to compile. For example, an unknown host returns
                // "UnknownHostException", which contains neither "Message" nor "error", so with
                // responseCode at 0 isSuccess shows that name in an alert.
                return exception.getClass().getSimpleName();
            } catch (UnknownHostException exception) {
                return exception.getClass().getSimpleName();
            } catch (ClientProtocolException exception) {
                return exception.getClass().getSimpleName();
            } catch (IOException exception) {
                return exception.getClass().getSimpleName();
            } catch (Exception exception) {
                return exception.getClass().getSimpleName();
            }
        }

        public void createDialog(String message) {
            // Built on the activity with the app icon and the screen heading as title. It has a
            // single OK button whose effect depends on regFlag.
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePsw.this);
            builder.setIcon(R.drawable.ic_appicon);
            builder.setTitle(tv_header.getText().toString());
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (regFlag) {
                        finish();

                    } else {
                        dialog.cancel();
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }



}
