/*
 * Shows the staff assigned to the current routes and opens live tracking for the one the user
 * taps. On start it loads the school's users and then its staff, and caches each person's name
 * under a chatname_ key in Shared. The staff list is then built from Shared.leadroutestaff, with
 * each row's name looked up in that cache. A tap asks the trip endpoint for the route's trip id on
 * a background AsyncTask, and on success starts TrakingRoute with the staff name, route id and
 * trip id.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.staffdetails;
import com.valralix.decorgroup.gravitywealth.network.schoolusers;
import com.valralix.decorgroup.gravitywealth.ui.happycustomer.myinterface.customitemclicklistener;
import com.valralix.decorgroup.valralix.support.Domain;
import com.valralix.decorgroup.valralix.ui.triplogger.Adapter.StaffListAdapter;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.RouteStaffDetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StaffUserList extends AppCompatActivity implements View.OnClickListener {

   RelativeLayout rlback;
   RecyclerView rv_route_staff;
   LinearLayoutManager llm_route_staff;
    List<schoolusers> userlist;
    List<staffdetails> StaffList;
    StaffListAdapter staffListAdapter;
    List<RouteStaffDetails> routeStaffDetailsList;
    ProgressDialog progressDialog;
    /**
     * route_id and staff_name are set by the row click just before GetTripID runs, and that task
     * reads them later, so a second tap before it finishes changes what the first task sends and
     * shows.
     */
    String route_id = "",staff_name="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_user_list);

        // GetTripID's toasts use Shared.activity as their context, so it must point here before
        // any request starts.
        Shared.activity = this;
        initview();


        // Starts a fixed chain: users, then staff, then setStaffList, each step queued from the
        // callback of the one before.
        call_getallschoolusers();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        rv_route_staff = findViewById(R.id.rv_route_staff);
         llm_route_staff = new LinearLayoutManager(this);
         llm_route_staff.setOrientation(LinearLayoutManager.VERTICAL);
         rv_route_staff.setLayoutManager(llm_route_staff);
         rlback.setOnClickListener(this);

    }



    private void call_getallschoolusers() {
        userlist = new ArrayList<>();
        startProDialog();
        ApiClient
                .getClientOld()
                .create(ApiInterface.class)
                .getschoolusers(
                Shared.getString("schoolId")
                )
                .enqueue(new Callback<List<schoolusers>>() {
                    @Override
                    public void onResponse(Call<List<schoolusers>> call,
                                           Response<List<schoolusers>> response) {
                        // Even on a non-200 code or a failure the chain goes on, so the list is
                        // still built from whatever names are already cached.
                        if (response.code() == 200 && response.body() != null){
                            userlist = response.body();

                            for (int i = 0; i < response.body().size(); i++) {
                                // Names are stored as text, so a null name is kept as the word
                                // null; a user id of 7 with name Ann gives chatname_7 = Ann.
                                Shared.setString("chatname_"+response.body().get(i).getUserId(),
                                        ""+response.body().get(i).getName());
                            }

                        }


                        // The dialog is not stopped here; call_getschoolstaff's own start call
                        // finds it already showing and leaves it, and its callbacks dismiss it.
                        call_getschoolstaff();

                    }

                    @Override
                    public void onFailure(Call<List<schoolusers>> call, Throwable t) {
                        call_getschoolstaff();
                    }
                });
    }



    private void call_getschoolstaff() {
        StaffList = new ArrayList<>();
        startProDialog();
        ApiClient
                .getClientOld()
                .create(ApiInterface.class)
                .getallstaff( Shared.getString("schoolId")
                )
                .enqueue(new Callback<List<staffdetails>>() {
                    @Override
                    public void onResponse(Call<List<staffdetails>> call, Response<List<staffdetails>> response) {
                        stopProDialog();

                        // Staff names are written after user names, so when a staff id matches a
                        // user id the staff name wins the chatname_ key.
                        if (response.code() == 200){
                            StaffList =  response.body();

                            for (int i = 0; i < StaffList.size(); i++) {
                                Shared.setString("chatname_"+StaffList.get(i).getUserId(),""+StaffList.get(i).getName());
                            }
                        }

                        setStaffList();
                    }

                    @Override
                    public void onFailure(Call<List<staffdetails>> call, Throwable t) {
                        stopProDialog();
                        setStaffList();
                    }
                });
    }

    /**
     * Builds one row per entry of Shared.leadroutestaff, in the same order, so a row position also
     * indexes that shared list; when it is null the list is empty and no row can be tapped.
     */
    private void setStaffList() {
        routeStaffDetailsList = new ArrayList<>();
        if (Shared.leadroutestaff != null){
            for (int i = 0; i < Shared.leadroutestaff.size(); i++) {
                String vehiclenumber = Shared.leadroutestaff.get(i).getVehicleNumber();
                // The vehicle number field holds an id pair joined by an underscore; the second
                // part is the staff id, so A_42 looks up chatname_42.
                String[] mobileidarray = vehiclenumber.split("_");
                String mobid = mobileidarray[0];
                String stfid = mobileidarray[1];
                String chatnames = Shared.getString("chatname_"+stfid);
                RouteStaffDetails details = new RouteStaffDetails();
                details.setName(chatnames);
                routeStaffDetailsList.add(details);
            }
        }

        staffListAdapter = new StaffListAdapter(StaffUserList.this, routeStaffDetailsList,new customitemclicklistener() {
            @Override
            public void onItemClick(View v, int position) {
                staff_name = routeStaffDetailsList.get(position).getName();
                // Relies on the rows and Shared.leadroutestaff sharing positions, as built above.
                route_id = Shared.leadroutestaff.get(position).getID();
                GetTripidService();

            }
        });

        rv_route_staff.setAdapter(staffListAdapter);
    }



    /**
     * Reuses one dialog for every request: it is created once, then only shown again when hidden,
     * so overlapping calls never stack dialogs.
     */
    public void startProDialog(){
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user cannot dismiss it while a request is running; only
            // stopProDialog closes it.
            progressDialog.setCancelable(false);

            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }
    public void stopProDialog(){
        if (progressDialog != null) {
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes a dialog still showing when the activity goes away, so it is not left attached to
        // a finished window.
        stopProDialog();
    }


    /**
     * Fetches the trip id for route_id with a blocking HTTP GET off the main thread, then opens
     * tracking or shows a message on the main thread.
     */
    class GetTripID extends AsyncTask<Void, Void, Void> {

        // constants for http request
        private static final int GET = 1;
        private static final int POST = 2;
        private static final int DELETE = 3;

        // url call data
        private String response;
        private int responseCode;
         /**
          * A new task is made per tap, so responseCode starts at 0 each time and only a finished
          * request changes it.
          */
         private String URL_GetRouteTrip = Domain.GetRouteTrip;



          @Override
         protected void onPreExecute() {
             super.onPreExecute();
             // show pro dialog
             startProDialog();
         }
              @Override
             protected Void doInBackground(Void... params) {
                // Only GET is used here; getRouteparam sends the single routeId parameter.
                response = makeServiceCall(URL_GetRouteTrip, GET, getRouteparam(), null);
                 return null;
             }
             @Override
            protected void onPostExecute(Void result) {
                 super.onPostExecute(result);
                 stopProDialog();
                 // responseCode is set only after a request completes. If the call threw, it stays
                 // 0 and the failure message is shown.
                 if (responseCode == 200) {
                     // Removes every double quote from the body, so a JSON string reply such as
                     // "T-15" becomes T-15 before it is passed on as tripid.
                     String trim = response.replace("\"", "");
                     Intent intent = new Intent(getApplicationContext(), TrakingRoute.class);
                     intent.putExtra("title",staff_name);
                     intent.putExtra("id",route_id);
                     intent.putExtra("tripid",trim);
                     startActivity(intent);
                 } else if (responseCode == 0 || responseCode >= 500) {
                     Toast.makeText(Shared.activity, responseCode == 0 ? response : "Unable to process your request, please try again later.", Toast.LENGTH_LONG).show();
                 } else {
                     // Every other code, for example 404, is read as the route having no tracking.
                     Toast.makeText(Shared.activity, "GPS tracking in not on for this job", Toast.LENGTH_LONG).show();
                 }
            }
            public List<NameValuePair> getRouteparam() {
                 List<NameValuePair> params = new ArrayList<>();
                 params.add(new BasicNameValuePair("routeId", "" + route_id));
                 return params;
             }
             /**
              * Builds and runs one request with a fresh client, returning the body and setting
              * responseCode on success; the connection manager is shut down in every case.
              */
             public String makeServiceCall(String url, int method, List<NameValuePair> params, String bodyType) {
                 DefaultHttpClient httpClient = new DefaultHttpClient();
                 try {
                     HttpEntity httpEntity = null;
                     HttpResponse httpResponse = null;
                    if (method == POST) {
                         HttpPost httpPost = new HttpPost(url);
                         httpPost.setHeader("Content-Type", "application/json;charset=utf-8");
                         if (params != null) {
                             // When params are given they are sent form-encoded and bodyType is
                             // ignored; bodyType is used only when params is null.
                             httpPost.setEntity(new UrlEncodedFormEntity(params));
                         } else if (bodyType != null) {
                             httpPost.setEntity(new StringEntity(bodyType));
                         }
                         httpResponse = httpClient.execute(httpPost);
                    } else if (method == GET) {
                         // appending params to url
                         if (params != null) {
                             // With route_id 17 this appends ?routeId=17 to the base url.
                             String paramString = URLEncodedUtils.format(params, "utf-8");
                             url += "?" + paramString;
                         }
                         HttpGet httpGet = new HttpGet(url);
                         httpResponse = httpClient.execute(httpGet);
                    } else if (method == DELETE) {
                        if (params != null) {
                             HttpDelete httpDelete = new HttpDelete(url + URLEncodedUtils.format(params, "UTF-8"));
                             httpResponse = httpClient.execute(httpDelete);
                         } else {
                             HttpDelete httpDelete = new HttpDelete(url);
                             httpResponse = httpClient.execute(httpDelete);
                         }
                     }
                     // The body is read before the status code, so a failure while reading it
                     // leaves responseCode at 0.
                     httpEntity = httpResponse.getEntity();
                     response = EntityUtils.toString(httpEntity);
                     responseCode = httpResponse.getStatusLine().getStatusCode();
                     return response;
                 } catch (UnsupportedEncodingException e) {
                    response = e.getClass().getSimpleName();

                } catch (UnknownHostException e) {
                     response = e.getClass().getSimpleName();

                } catch (ClientProtocolException e) {
                     response = e.getClass().getSimpleName();

                } catch (IOException e) {
                     response = e.getClass().getSimpleName();

                } catch (Exception e) {
                     response = e.getClass().getSimpleName();

                } finally {
                     httpClient.getConnectionManager().shutdown();
                 }
                 // any failure ends with the generic message
                 response = "Unable to process your request, please check your internet connection.";
                 return response;
             }
         }
    @Override
    public void onClick(View v) {
        if (v == rlback){
            finish();
        }
    }

    /**
     * From Honeycomb on, the thread pool lets this task run alongside other AsyncTasks instead of
     * waiting behind them on the serial default executor.
     */
    public void GetTripidService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new GetTripID().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetTripID().execute();
        }
    }

}
