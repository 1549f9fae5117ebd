/*
 * Lets a user ask for a password-reset email. The submit button checks connectivity and that the
 * email field is not blank, then starts a background task. The task shows a blocking spinner,
 * POSTs the URL-encoded address to the reset endpoint, and then either shows a success dialog or
 * hands the result to Alerts. The request runs on a worker thread and writes the activity's
 * response and responseCode fields, which onPostExecute then reads on the UI thread.
 */
package com.valralix.decorgroup.gravitywealth.ui.forgotpassword;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class forgotpassword extends AppCompatActivity
{
    AppCompatButton btnsubmit;
    AppCompatEditText edtemailid;
    RelativeLayout rlback;
    private String response;
    /**
     * Only makeServiceCall sets this, and only after a request completes. If the request throws,
     * the field keeps its earlier value, which is 0 on the first try, so a failed call never reads
     * as 200 here.
     */
    private int responseCode;
    private boolean flag=false;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        // createsuccessDialog builds its dialog on Shared.activity, so this screen has to be
        // registered before any task finishes.
        Shared.activity=this;

        rlback=findViewById(R.id.rlback);
        btnsubmit=findViewById(R.id.btnsubmit);
        edtemailid=findViewById(R.id.edtemailid);

        btnsubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When offline, only a toast is shown and no task starts.
                if(Functions.checkInternetConenction(forgotpassword.this))
                {

                    // Trimming makes whitespace-only input count as empty. Any other text is sent
                    // as typed, with no format check at this point.
                    if (edtemailid.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(getApplicationContext(), "Enter email", Toast.LENGTH_LONG).show();

                    } else
                    {
                        getForgotService();
                    }
                }else {
                    Toast.makeText(forgotpassword.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rlback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }





    public void getForgotService()
    {
        // executeOnExecutor exists only from API 11 (Honeycomb). It puts the task on the shared
        // thread pool instead of the default serial queue.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            new ForgotService().executeOnExecutor(AsyncTask. THREAD_POOL_EXECUTOR, (Void[]) null);
        }else
        {
            new ForgotService().execute();
        }
    }

    class ForgotService extends AsyncTask<Void, Void, Void>
    {
        /**
         * Method codes for makeServiceCall. The reset call uses only POST.
         */
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;
        private ProgressDialog progressDialog;

        /**
         * Read once when getForgotService constructs the task on the UI thread, so the worker
         * never touches the EditText. The value is untrimmed.
         */
        String email = edtemailid.getText().toString();

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            startProDialog();
        }

        @Override
        protected Void doInBackground(Void... args)
        {
            try
            {

                    response = makeServiceCall("https://services.example/SchoolLineService/api/Account/ResetPasswordMail?EmailAddress="+URLEncoder.encode(email, "UTF-8"), POST, null, null);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused)
        {
            super.onPostExecute(unused);


            // The spinner is dismissed before either dialog appears, so the two never stack.
            stopProDialog();

            if(responseCode==200)
            {
                // Every quote character becomes a space and trim removes only the outer ones. For
                // example, "\"Mail sent\"" becomes "Mail sent".
                createsuccessDialog(response.replace('"',' ').trim());
            }else
            {
                // A non-200 result shows a dialog only when Alerts.isSuccess accepts the code and
                // body. A body wrapped in quotes is unquoted the same way as a success message.
                if (Alerts.isSuccess(responseCode, response))
                {
                    if((response.startsWith("\"")) && (response.endsWith("\"")))
                    {
                        flag = true;
                        Alerts.createDialog(response.replace('"',' ').trim());
                    }else
                    {
                        Alerts.createDialog(response);
                    }
                }
            }
        }

        /**
         * Runs on the UI thread of Shared.activity. OK finishes this screen, which returns the
         * user to the previous one.
         */
        public void createsuccessDialog(final String message)
        {
            Shared.activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Shared.activity);
                    builder.setIcon(R.drawable.ic_appicon);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            });
        }

        public void startProDialog()
        {
            // The old reference is dropped without being dismissed, and each task builds its own
            // dialog.
            if (progressDialog != null)
            {
                progressDialog = null;
            }

            progressDialog = new ProgressDialog(forgotpassword.this);
            // Not cancelable, so Back cannot hide the spinner while the request runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait for some time");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        public void stopProDialog()
        {
            // dismiss can throw IllegalArgumentException if the dialog's window is no longer
            // attached, for example after the activity is gone.
            if (progressDialog != null && progressDialog.isShowing())
            {
                try
                {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Builds the request for the method code and sends it with a fresh DefaultHttpClient. It
         * returns the body text and stores the status in the outer responseCode field. On any
         * exception it returns the exception's simple class name, such as "UnknownHostException",
         * and leaves responseCode unchanged.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonStr)
        {
            String response = null;
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;

                //check for request method
                if(method == POST)
                {
                    //adding post params
                    HttpPost httpPost = new HttpPost(url);
                    // params take precedence over jsonStr. With both null, the POST is sent with
                    // no entity.
                    if(params != null)
                    {
                        httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }else
                    {
                        //force to POST BODY

                        if(jsonStr != null)
                        {
                            httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                            httpPost.setEntity(new StringEntity(jsonStr));
                        }
                    }
                    httpResponse = httpClient.execute(httpPost);
                }else if(method == GET)
                {
                    //appending params to url
                    if(params != null)
                    {
                        String paramsString = URLEncodedUtils.format(params, "utf-8");
                        // For example, params a=1 and b=2 turn "u" into "u?a=1&b=2".
                        url += "?" + paramsString;
                    }

                    HttpGet httpGet = new HttpGet(url);
                    httpResponse = httpClient.execute(httpGet);

                } else if(method == DELETE)
                {
                    if(params != null)
                    {
                        String paramsString = URLEncodedUtils.format(params, "UTF-8");
                        // The encoded params are appended directly, so url "x/" with id=5 becomes
                        // "x/id=5".
                        HttpDelete httpDelete = new HttpDelete(url+paramsString);
                        httpResponse = httpClient.execute(httpDelete);
                    }else
                    {
                        HttpDelete httpDelete = new HttpDelete(url);
                        httpResponse = httpClient.execute(httpDelete);
                    }
                }
                // An unknown method code leaves httpResponse null. The resulting
                // NullPointerException is caught below, and the method returns
                // "NullPointerException".
                response = EntityUtils.toString(httpResponse.getEntity());
                // The body is read before the status, so an error while reading the body leaves
                // responseCode unchanged.
                responseCode =httpResponse.getStatusLine().getStatusCode();
            }
            catch (UnsupportedEncodingException e)
            {
                response = e.getClass().getSimpleName();
            } catch (ClientProtocolException e)
            {
                response = e.getClass().getSimpleName();
            } catch (UnknownHostException e)
            {
                response = e.getClass().getSimpleName();
            } catch (IOException e)
            {
                response = e.getClass().getSimpleName();
            }
            catch (Exception e)
            {
                response = e.getClass().getSimpleName();
            }
            finally
            {
                // Each call creates its own client, so the client's connections are released here
                // on every path.
                httpClient.getConnectionManager().shutdown();
            }
            return response;
        }
    }
}
