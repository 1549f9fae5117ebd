package com.valralix.decorgroup.valralix.ui.triplogger;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.GeoApiContext;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.coustomui.CircleImageView;
import com.valralix.decorgroup.gravitywealth.helper.Alerts;
import com.valralix.decorgroup.gravitywealth.helper.Functions;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.TLSSocketFactory;
import com.valralix.decorgroup.gravitywealth.network.response.routelocationresponse;
import com.valralix.decorgroup.valralix.Model.locationitem;
import com.valralix.decorgroup.valralix.support.Domain;
import com.valralix.decorgroup.valralix.support.staticdata;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Acts as both the map-ready callback and the click listener; the AsyncTask post-execute steps,
 * Volley listeners and Retrofit callbacks all run on the main thread and change the fields below
 * directly, while the timer task only enqueues Retrofit calls from its own thread.
 */
public class TrakingRoute extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    RelativeLayout rlheader;
    TextView tvname, tvdorppickname, tvid;

    AppCompatTextView tv_route_name;

    /**
     * Map fragment looked up in onCreate; its getMapAsync callback is the only place mMap gets
     * assigned.
     */
    private SupportMapFragment googleMapView;

    /**
     * firstlaton is the driver's latest point and secondlaton the first stop, both set on the
     * first location batch before the Directions request between them.
     */
    LatLng firstlaton, secondlaton, latLng;

    /**
     * Written by GetLocation.makeLocationServiceCall on a background thread and read in
     * GetLocation.onPostExecute; the other two inner tasks declare their own response and
     * responseCode, which hide these.
     */
    int responseCode;
    private String response;

    /**
     * polyline shows the stop-to-stop route, polyline2 the driver trail and polyline3 the road
     * from the driver to the first stop; a non-null polyline2 is what lets later polls redraw the
     * trail.
     */
    Polyline polyline, polyline2, polyline3;
    /**
     * firstlatlng and secondlatlng hold "lat,lng" text used as origin and destination in
     * Directions URLs.
     */
    String firstlatlng = "", secondlatlng = "", polilineurl, strpolilineurl, strdistancepolilineurl, select_RouteType;

    JSONObject jobj;

    /**
     * latLngarr holds the stops in server order, index-aligned with markerinfo; driverpoints feeds
     * the trail; trakingpoint is rebuilt by each setLatLog call.
     */
    List<LatLng> latLngarr, driverpoints, trakingpoint;
    /**
     * Replaced with a new queue on every Directions request, so it always refers to the queue of
     * the latest request.
     */
    RequestQueue mRequestQueue;
    StringRequest stringRequest;

    private GoogleMap mMap;

    /**
     * options is created in onMapReady, options2 and options3 only after the last route segment;
     * addAll appends, so each one accumulates every point ever given to it.
     */
    PolylineOptions polylineOptions, options, options3, options2, currentpolylineOptions;

    /**
     * Created once on the first location batch; while it is non-null the driver marker is never
     * added again.
     */
    MarkerOptions drivermarkeroption;
    Polyline cur_Polyline;

    static double PI_RAD = Math.PI / 180.0;
    Button btnstandard, btnsatellite, btnhybrid;

    JSONArray lastlocationjjarr;
    JSONObject lastlocationjobj;
    int lastpos;
    locationitem locationitem;

    private String mLastUpdateTime;

    /**
     * drivermarker carries the tag "cur" and is moved on later polls; marker ends up holding the
     * last stop marker added by getLatLngRoute.
     */
    Marker drivermarker;
    Marker marker;
    Double curlat = 0.0, curlng = 0.0, driverlat, driverlon;

    private Boolean mRequestingLocationUpdates;

    Double startlat1, startlong1;

    TextView tvschoolname, tvlastupdate;
    CircleImageView imgdriver;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final int REQUEST_CHECK_SETTINGS = 100;
    RelativeLayout rlback;
    ProgressDialog progressDialog;
    String TAG = "Location";
    String schoolid = "", title = "";
    String trakingid = "", tripid = "";
    /**
     * Gate for CallDriverLocation: GetLocationService closes it when a poll starts, and drawRoute
     * or the final route segment open it again.
     */
    Boolean callDriverLocationWS = true;

    private TimerTask driverlocationtimer;
    Handler driverloc_handler;
    Thread t;

    String IdentifiedAt = "";

    /**
     * Holds only the items of the current poll, since GetLocationService replaces it before each
     * request; index 0 is therefore this poll's first item.
     */
    public ArrayList<locationitem> newlocationitemsarr;

    int c_newloc = 0;

    /**
     * Only the first location batch sends the driver-to-first-stop Directions request; afterwards
     * the batch goes straight to drawRoute.
     */
    Boolean isfirsttime = true;

    /**
     * Captured once in onCreate; used as the "Last Updated" fallback time, so that fallback shows
     * when the screen opened, not when the poll finished.
     */
    Date todaydate;
    DateFormat formatterIdentifiedAt = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

    LatLng polypoint;
    /**
     * Index of the origin stop of the segment currently requested; the destination is routestop +
     * 1.
     */
    int routestop = 0;
    List<routelocationresponse> routelocationlist;

    GeoApiContext geoApiContext;

    /**
     * Set to true once a second segment request has been chained; the final segment only starts
     * driver polling when it is true.
     */
    Boolean drawallroute = false;

    /**
     * Null until GetNewlocation first runs; being non-null afterwards keeps a second schedule from
     * starting.
     */
    Timer timer;

    /**
     * Method codes read by GetLocation's request methods, which have no constants of their own.
     */
    int GET = 1, POST = 2, DELETE = 3;
    private String URL_GetLocation = Domain.GetLocation;

    /**
     * Non-null while a poll task exists; GetLocationService starts a task only when this is null,
     * so callers reset it before asking for the next poll.
     */
    GetLocation getLocation;
    private Timer timerExecutor = new Timer();


    CustomInfoWindowGoogleMap customInfoWindow;
    /**
     * One map per stop with "title" and "time"; entry k belongs to the marker tagged "route-k".
     */
    ArrayList<Map<String, String>> markerinfo;

    /**
     * IdentifiedAt of the last point from setLatLog; empty until a non-empty list arrives, and
     * once set the timer switches to the call that passes it.
     */
    String lasttime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skoolbustraking);
        Shared.activity = TrakingRoute.this;

        // Empties the static list so the first GetLocation response takes the initial-batch
        // branch; since the field belongs to staticdata, this also drops points kept from an
        // earlier visit.
        staticdata.locationitemsarr = new ArrayList<>();
        // Must be set before initview, which formats it into IdentifiedAt.
        todaydate = new Date();
        initview();

        Shared.activity = TrakingRoute.this;

        googleMapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later, so mMap stays null until then; selectmaptype checks for that
        // and the drawing code relies on it.
        googleMapView.getMapAsync(TrakingRoute.this);

        tvname = findViewById(R.id.tvname);
        tvdorppickname = findViewById(R.id.tvdorppickname);
        tvid = findViewById(R.id.tvid);
        rlheader = findViewById(R.id.rlheader);

        btnstandard = findViewById(R.id.btnstandard);
        btnsatellite = findViewById(R.id.btnsatellite);
        btnhybrid = findViewById(R.id.btnhybrid);

        btnstandard.setOnClickListener(this);
        btnsatellite.setOnClickListener(this);
        btnhybrid.setOnClickListener(this);
    }


    /**
     * Calculate distance between two points in latitude and longitude
     * using the spherical law of cosines.
     * @param lat1 Start point latitude
     * @param lon1 Start point longitude
     * @param lat2 End point latitude
     * @param lon2 End point longitude
     */
    private double distance_in_meter(double lat1, double lon1, double lat2, double lon2) {
        // Takes the central angle from the spherical law of cosines in radians, turns it into
        // degrees, then multiplies by 60, 1.1515 and 1000; for two points one degree apart on the
        // equator, acos(cos 1°) is 1°, giving 1 × 60 × 1.1515 × 1000 = 69090.
        return Math.acos(Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(lon1 - lon2))) * 180 / Math.PI * 60 * 1.1515 * 1000;
    }

    private void initview() {

        rlback = findViewById(R.id.rlback);
        tv_route_name = (AppCompatTextView) findViewById(R.id.tv_route_name);
        tvschoolname = findViewById(R.id.tvschoolname);
        imgdriver = findViewById(R.id.imgdriver);
        tvlastupdate = findViewById(R.id.tvlastupdate);
        // Starts as the creation time; GetLocation clears it on every response and sets it again
        // only from a point of this trip.
        IdentifiedAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(todaydate);
        tvlastupdate.setText("Last Updated On " + Shared.getTodayDate_("dd-MMM-yyyy HH:mm:ss"));
        // Extras: "title" for the header, "id" for the route request and "tripid" for every
        // location request; a missing extra leaves the field null.
        title = getIntent().getStringExtra("title");
        tv_route_name.setText(title);
        trakingid = getIntent().getStringExtra("id");
        tripid = getIntent().getStringExtra("tripid");
        rlback.setOnClickListener(this);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Every marker, polyline and camera call below goes through this reference.
        mMap = googleMap;

        mMap.setIndoorEnabled(false);
        // call_GetSchoolRoutesLocation calls startProDialog again, but the dialog is reused, so
        // only one is shown.
        startProDialog();
        // Created here because drawRoute type 1 appends stop segments to it; segments must not be
        // drawn before the map is ready.
        options = new PolylineOptions().
                width(15).color(Color.BLUE).geodesic(true);
        // Set before any marker exists, so every info window is built by getInfoContents from the
        // marker's tag.
        customInfoWindow = new CustomInfoWindowGoogleMap(this);
        mMap.setInfoWindowAdapter(customInfoWindow);

        call_GetSchoolRoutesLocation(true);
    }


    public void startProDialog() {
        // Reuses the one dialog if it exists and only shows it when hidden; otherwise builds it on
        // Shared.activity, which onCreate sets to this activity.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            // Not cancelable, so the spinner stays until stopProDialog runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        // Does nothing if the dialog was never created or is already hidden, so repeated calls
        // cost nothing.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Compares view identity to pick the handler; codes 1, 2 and 3 map to normal, satellite
        // and hybrid in selectmaptype.
        if (view == btnstandard) {
            selectmaptype(btnstandard, 1);
        } else if (view == btnsatellite) {
            selectmaptype(btnsatellite, 2);
        } else if (view == btnhybrid) {
            selectmaptype(btnhybrid, 3);
        } else if (view == rlback) {
            finish();
        }
    }

    private void selectmaptype(Button selectedbtn, int mptype) {
        // Resets all three buttons to the white background before highlighting the chosen one, so
        // exactly one looks selected; text stays black on every button.
        btnstandard.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnstandard.setTextColor(getResources().getColor(R.color.c_black));

        btnsatellite.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnsatellite.setTextColor(getResources().getColor(R.color.c_black));

        btnhybrid.setBackgroundResource(R.drawable.white_rcorner_bg);
        btnhybrid.setTextColor(getResources().getColor(R.color.c_black));

        selectedbtn.setBackgroundResource(R.drawable.blue_rcorner_bg);
        selectedbtn.setTextColor(getResources().getColor(R.color.c_black));

        // With no map yet only the button styling changes, and the chosen type is not kept for
        // later.
        if (mMap != null) {
            if (mptype == 1) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } else if (mptype == 2) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else if (mptype == 3) {
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
        }
    }

    public void GetLocationService() {

        // Resets the per-poll state before the request so the later-batch branch in GetLocation
        // reads this poll's item at index 0.
        c_newloc = 0;
        if (newlocationitemsarr != null) {
            newlocationitemsarr = null;
        }
        newlocationitemsarr = new ArrayList<>();

        // Closes the gate so extra CallDriverLocation calls do nothing until this poll's drawRoute
        // opens it again.
        callDriverLocationWS = false;

        // Starts a task only when none is pending; on API 11 and up it runs on the thread pool
        // executor instead of the default serial one.
        if (getLocation == null) {
            getLocation = new GetLocation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                getLocation.execute();
            }
        }
    }

    public void getGetRouteWebService() {
        // Builds a fresh task each call, choosing the thread pool executor on API 11 and up as in
        // GetLocationService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new TrakingRoute.GetRouteWebService().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new TrakingRoute.GetRouteWebService().execute();
        }
    }

    /**
     * Requests the Directions route from the driver's latest point to the first stop and, from the
     * first leg's distance, decides whether to draw that road before the trail.
     */
    private void checkNear50KM(final String url, Boolean withsteps, final LatLng firstlaton, LatLng secondlaton) {
        HurlStack stack;
        // On API 16 to 19 the queue uses a HurlStack built with TLSSocketFactory, falling back to
        // a plain HurlStack if either checked exception is thrown; other versions get Volley's
        // default stack.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                stack = new HurlStack();
            }
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) stack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);
                            // A response carrying "error_message" is passed to
                            // getroutepolilinedata with the same URL instead of being parsed here.
                            if (jObject.has("error_message")) {
                                getroutepolilinedata(url, false);
                            } else {

                                JSONArray routesarr = jObject.getJSONArray("routes");
                                // With no routes only the trail is drawn.
                                if (routesarr.length() != 0) {

                                    JSONObject firstroutejobj = routesarr.getJSONObject(0);
                                    JSONObject overviewpolyj_ = firstroutejobj.getJSONObject("overview_polyline");

                                    JSONArray jlegsarr = firstroutejobj.getJSONArray("legs");

                                    if (jlegsarr != null) {
                                        JSONObject firstlegjobj = jlegsarr.getJSONObject(0);
                                        if (firstlegjobj != null) {
                                            JSONObject distancejobj = firstlegjobj.getJSONObject("distance");
                                            if (distancejobj != null) {
                                                int meterkm = distancejobj.getInt("value");
                                                if (meterkm > 50) {

                                                    String encodedString = overviewpolyj_.getString("points");

                                                    // Type 3 draws the dark line and then calls
                                                    // drawRoute with the trail itself, so the trail is
                                                    // drawn in both branches.
                                                    decodePoly(encodedString, 3);

                                                } else {
                                                    drawRoute(driverpoints, 2);
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    drawRoute(driverpoints, 2);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are dropped: nothing is drawn and drawRoute is never reached, so driver
            // polling does not resume from this request.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends an empty header map.
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        // Timeout and retry count come from staticdata; the backoff multiplier is Volley's
        // default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        mRequestQueue.add(stringRequest);
    }

    /**
     * Fetches one stop-to-stop segment, appends its decoded points to the stop route line, then
     * requests the next segment or, after the last, starts driver polling.
     */
    private void getroutepolilinedata(final String url, final Boolean stepbystep) {

        HurlStack stack;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                stack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
                stack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                stack = new HurlStack();
            }
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) stack);
        } else {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObject = new JSONObject(response);

                            // Sends the same URL again right away, with no delay, for as long as
                            // the reply has "error_message".
                            if (jObject.has("error_message")) {
                                getroutepolilinedata(url, false);
                            } else {
                                // Reads the first route without checking the array; an empty array
                                // makes getJSONObject throw, the catch logs it, and the chain
                                // stops there.
                                JSONArray routesarr = jObject.getJSONArray("routes");
                                JSONObject firstroutejobj = routesarr.getJSONObject(0);
                                JSONObject overviewpolyj_ = firstroutejobj.getJSONObject("overview_polyline");
                                String encodedString = overviewpolyj_.getString("points");

                                // Type 1 appends to options and adds the grown polyline again, so
                                // the stop line grows one segment per response.
                                decodePoly(encodedString, 1);
                                // Request the next stop-to-stop segment until the whole route is drawn
                                if (routestop < latLngarr.size() - 2) {
                                    // With four stops (indexes 0 to 3) the checks are 0 < 2 then 1
                                    // < 2, requesting segments 1-2 and 2-3; at routestop 2 the
                                    // test fails and the chain ends.
                                    routestop++;
                                    firstlatlng = latLngarr.get(routestop).latitude + "," + latLngarr.get(routestop).longitude;
                                    secondlatlng = latLngarr.get(routestop + 1).latitude + "," + latLngarr.get(routestop + 1).longitude;
                                    strpolilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + firstlatlng + "&destination=" + secondlatlng + "&mode=driving&key=YOUR_GOOGLE_MAPS_API_KEY";
                                    getroutepolilinedata(strpolilineurl, true);
                                    drawallroute = true;
                                } else {
                                    // Polling starts only if at least one segment was chained; it
                                    // then opens the gate and clears getLocation so
                                    // GetLocationService starts a task.
                                    if (drawallroute) {
                                        callDriverLocationWS = true;
                                        // The trail and driver-to-stop options are created here,
                                        // before any drawRoute of type 2 or 3, which append to
                                        // them.
                                        options2 = new PolylineOptions().
                                                width(8).color(Color.parseColor("#990000ff")).geodesic(true);
                                        options3 = new PolylineOptions().
                                                width(8).color(Color.parseColor("#99000000")).geodesic(true);
                                        getLocation = null;
                                        CallDriverLocation();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return headers;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                staticdata.volleytimeout,
                staticdata.volleyretries,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        mRequestQueue.add(stringRequest);
    }


    private void SetDriverImage(String image) {
        // Sets the default picture first; a non-empty string is Base64-decoded and shown, and if
        // BitmapFactory cannot decode the bytes it returns null, leaving the view without an
        // image. The argument must not be null.
        imgdriver.setImageResource(R.drawable.profile);
        if (!image.equals("")) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imgdriver.setImageBitmap(bmp);
        } else {
            imgdriver.setImageResource(R.drawable.profile);
        }
    }

    private void getSchoolDetail(String schoolid) {
        // Shows the school name kept in Shared under "loginschoolname".
        tvschoolname.setText("" + Shared.getString("loginschoolname"));

    }

    /**
     * Returning null from getInfoWindow makes the Maps SDK keep its default frame and fill it with
     * the view from getInfoContents.
     */
    public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

        private Context context;

        public CustomInfoWindowGoogleMap(Context ctx) {
            context = ctx;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Inflates a fresh view each time the window opens; the adapter's context must be an
            // Activity for the cast.
            View view = ((Activity) context).getLayoutInflater().inflate(R.layout.map_custom_infowindow, null);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            ImageView imgmarkericon = (ImageView) view.findViewById(R.id.imgmarkericon);
            // Tags look like "route-3", split into "route" and "3" to give markerinfo index 3;
            // "cur" takes the driver branch, and every marker added here has one of these two
            // tags.
            String[] strmarker = marker.getTag().toString().split("-");
            String loc = marker.getTag().toString();
            if (loc.equals("cur")) {
                imgmarkericon.setBackgroundResource(R.drawable.ic_driverlocation);
                tv_time.setVisibility(View.GONE);
                tv_title.setText("Driver Location");
            } else {
                tv_time.setVisibility(View.VISIBLE);
                int postion = Integer.parseInt(strmarker[1]);
                tv_title.setText(markerinfo.get(postion).get("title"));
                tv_time.setText(markerinfo.get(postion).get("time"));
                // Index 0 shows the start icon and the last index the end icon; middle stops
                // change only the icon background and leave visibility as the layout sets it.
                if (postion == 0) {
                    imgmarkericon.setVisibility(View.VISIBLE);
                    imgmarkericon.setBackgroundResource(R.drawable.ic_startpoint);
                } else if (postion == markerinfo.size()-1) {
                    imgmarkericon.setVisibility(View.VISIBLE);
                    imgmarkericon.setBackgroundResource(R.drawable.ic_endpoint);
                } else {
                    imgmarkericon.setBackgroundResource(R.drawable.ic_driver_stop);
                }
            }
            return view;
        }
    }

    /**
     * Parses the route reply into stops and marker data, places the markers and starts the segment
     * chain at stop 0.
     */
    private void getLatLngRoute(String response) {
        routestop = 0;
        latLngarr = new ArrayList<LatLng>();
        markerinfo = new ArrayList<>();
        try {
            JSONObject jobj = new JSONObject(response);

            // "Pickup" takes each stop's PickTime, any other value its DropTime, for the info
            // window time.
            String select_RouteType = jobj.getString("RouteType");

            JSONArray stopsarr = jobj.getJSONArray("RouteStops");

            if (stopsarr.length() != 0) {
                for (int i = 0; i < stopsarr.length(); i++) {

                    JSONObject stopobj = stopsarr.getJSONObject(i);
                    if (select_RouteType.equals("Pickup")) {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", stopobj.optString("StopDisplayName"));
                        map.put("time", stopobj.optString("PickTime"));
                        markerinfo.add(map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("title", stopobj.optString("StopDisplayName"));
                        map.put("time", stopobj.optString("DropTime"));
                        markerinfo.add(map);
                    }
                    // getDouble throws if a coordinate is missing; the catch then stops the loop,
                    // so no markers are placed and no segment is requested.
                    double routestoplat = stopobj.getDouble("Latitude");
                    double routestoplog = stopobj.getDouble("Longitude");

                    LatLng routestoplatlog = new LatLng(routestoplat, routestoplog);

                    latLngarr.add(routestoplatlog);
                }
                if (latLngarr.size() != 0) {
                    for (int k = 0; k < latLngarr.size(); k++) {

                        // Centres on the first stop at zoom 15 once, before markers are added.
                        if (k == 0) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLngarr.get(0)));
                            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                            mMap.animateCamera(zoom);
                        }

                        // The first stop gets a green marker, middle stops blue and the last red;
                        // a route with one stop gets only a red marker.
                        if (k != latLngarr.size() - 1) {
                            //bus stop
                            if (k == 0) {
                                marker = mMap.addMarker(new MarkerOptions().position(latLngarr.get(k)).title("Marker").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_greenmarker)));

                            } else {
                                marker = mMap.addMarker(new MarkerOptions().position(latLngarr.get(k)).title("Marker").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bluemarker)));
                            }

                        } else {
                            marker = mMap.addMarker(new MarkerOptions().position(latLngarr.get(k)).title("Marker").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_redmarker)));
                        }
                        // Tag k links the marker to markerinfo entry k for its info window.
                        marker.setTag("route-"+k);

                    }
                    // A segment needs two stops; with three, the first request goes from stop 0 to
                    // stop 1 and the chain continues from its response.
                    if (latLngarr.size() > 1) {
                        firstlatlng = latLngarr.get(routestop).latitude + "," + latLngarr.get(routestop).longitude;
                        secondlatlng = latLngarr.get(routestop + 1).latitude + "," + latLngarr.get(routestop + 1).longitude;
                        strpolilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + firstlatlng + "&destination=" + secondlatlng + "&mode=driving&key=YOUR_GOOGLE_MAPS_API_KEY";
                        getroutepolilinedata(strpolilineurl, true);
                    }

                }
            } else {
                // With no stops only the dialog is closed; no marker, segment or polling follows.
                stopProDialog();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Background GET for one school by schoolid; on success it shows the header and the returned
     * SchoolName.
     */
    class GetSchoolDetailWebService extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        private String response;
        private int responseCode;

        private final int GET = 1;
        private final int POST = 2;
        private final int DELETE = 3;

        private String URL_GetSchool = "https://services.example/SchoolLineService/api/School/GetSchool";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a worker thread; responseCode is set only when a response arrives.
            response = makeServiceCall(URL_GetSchool, GET, getSchool(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The view changes run only when Alerts.isSuccess accepts this task's code and body.
            if (Alerts.isSuccess(responseCode, response)) {
                rlheader.setVisibility(View.VISIBLE);
                try {
                    JSONObject jobj = new JSONObject(response);
                    tvschoolname.setText("" + jobj.getString("SchoolName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        public List<NameValuePair> getSchool() {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Sends the schoolid field, which starts as "".
            nameValuePairs.add(new BasicNameValuePair("schoolId", schoolid));

            return nameValuePairs;
        }

        /**
         * One blocking HTTP call with a new client; returns the body and sets responseCode on
         * success, or returns a fixed connection message.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;

                // POST sends a JSON content-type header, and form parameters take precedence over
                // jsonString when both are given.
                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (jsonString != null) {
                        StringEntity entity = new StringEntity(jsonString);
                        httpPost.setEntity(entity);
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {
                    // GET adds the encoded parameters after "?", for example schoolId=12 gives
                    // url?schoolId=12.
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }

                    HttpGet httpGet = new HttpGet(url);

                    httpResponse = httpClient.execute(httpGet);
                }  else if (method == DELETE) {
                    if (params != null) {
                        // DELETE joins the encoded parameters straight onto the URL with no
                        // separator.
                        HttpDelete httpDelete = new HttpDelete(url + URLEncodedUtils.format(params, "UTF-8"));
                        httpResponse = httpClient.execute(httpDelete);
                    } else {
                        HttpDelete httpDelete = new HttpDelete(url);
                        httpResponse = httpClient.execute(httpDelete);
                    }

                }

                // A method code other than 1 to 3 leaves httpResponse null, so this line throws
                // and the generic catch handles it.
                HttpEntity httpEntity = httpResponse.getEntity();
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
                // Runs on both paths and shuts the client down after every call.
                httpClient.getConnectionManager().shutdown();
            }
            // Every exception path returns this message, and responseCode keeps its previous
            // value.
            response = "Unable to process your request, please check your internet connection.";

            return response;

        }
    }


    /**
     * Starts a poll only while the gate is open and Functions reports a connection; without one it
     * shows a toast and schedules no retry.
     */
    private void CallDriverLocation() {
        if (callDriverLocationWS) {
            if (Functions.checkInternetConenction(Shared.activity)) {
                GetLocationService();
            } else {
                Toast.makeText(getApplicationContext(), "No Internet Connection Please check.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Background GET of the route by trakingid; on success it fills the driver header, loads the
     * stops and shows the school name.
     */
    class GetRouteWebService extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;

        private String response;
        private int responseCode;

        private final int GET = 1;
        private final int POST = 2;
        private final int DELETE = 3;

        private String URL_GetRoute = Domain.GetRoute;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a worker thread with "id" set to trakingid.
            response = makeServiceCall(URL_GetRoute, GET, getrouteparam(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (Alerts.isSuccess(responseCode, response)) {
                // The reply must pass Alerts.isSuccess and also have code 200 exactly.
                if (responseCode == 200) {
                    try {
                        JSONObject jobj = new JSONObject(response);

                        tvname = (TextView) findViewById(R.id.tvname);
                        tvname.setText(jobj.getString("PickupDriverName"));

                        tvdorppickname = (TextView) findViewById(R.id.tvdorppickname);
                        tvdorppickname.setText(jobj.getString("RouteName"));

                        // The image comes as Base64 text handed to SetDriverImage.
                        String str_driverimg = jobj.getString("PickupDriverImage");

                        SetDriverImage(str_driverimg);

                        tvid = (TextView) findViewById(R.id.tvid);
                        tvid.setText(jobj.getString("PickupVehicleNumber"));

                        // Reparses the full reply to build stops, markers and the first segment
                        // request.
                        getLatLngRoute(response);


                        // Reads SchoolId from the reply before getSchoolDetail shows the name.
                        getSchoolDetail(jobj.getString("SchoolId"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            stopProDialog();
                        }
                    }
                }
            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        stopProDialog();
                    }
                }
            }
        }

        public List<NameValuePair> getrouteparam() {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("id", trakingid));

            return nameValuePairs;
        }

        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (jsonString != null) {
                        StringEntity entity = new StringEntity(jsonString);
                        httpPost.setEntity(entity);
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "utf-8");
                        url += "?" + paramString;
                    }

                    HttpGet httpGet = new HttpGet(url);

                    httpResponse = httpClient.execute(httpGet);
                }  else if (method == DELETE) {
                    if (params != null) {
                        HttpDelete httpDelete = new HttpDelete(url + URLEncodedUtils.format(params, "UTF-8"));
                        httpResponse = httpClient.execute(httpDelete);
                    } else {
                        HttpDelete httpDelete = new HttpDelete(url);
                        httpResponse = httpClient.execute(httpDelete);
                    }

                }

                HttpEntity httpEntity = httpResponse.getEntity();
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
            response = "Unable to process your request, please check your internet connection.";

            return response;

        }
    }


    /**
     * Decodes an encoded polyline: each coordinate is a zigzag-signed delta split into 5-bit
     * chunks; the point list goes to drawRoute with the given line type.
     */
    private void decodePoly(String encodedString, int posofpolyline) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encodedString.length();
        int lat = 0, lng = 0;

        // Each pass reads one latitude delta and one longitude delta; the string must be complete,
        // because a chunk cut off at the end makes charAt throw.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 gives a 6-bit value whose low 5 bits are data and whose 0x20 bit
                // means another chunk follows; for example 0x25 adds 5 and keeps reading.
                b = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zigzag sign: an odd result is negative, so 3 gives ~1 = -2, and an even one is
            // halved, so 4 gives 2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Each delta is added to the running value, so every point depends on all the ones
            // before it.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Values are in units of 1e-5 degrees, so 3850000 gives 38.5.
            LatLng p = new LatLng((((double) lat / 1E5)),
                    (((double) lng / 1E5)));
            poly.add(p);
        }

        drawRoute(poly, posofpolyline);

    }

    /**
     * Type 1 appends to the stop line, type 3 to the driver-to-stop line followed by the trail,
     * and type 2 to the trail before starting the next poll; each call adds a new polyline built
     * from the grown options.
     */
    private void drawRoute(List<LatLng> poly, int posofpolyline) {

        if (posofpolyline == 1) {
            options.addAll(poly);// for route list A-B-C....Z
            polyline = mMap.addPolyline(options);
        }

         if (posofpolyline == 3) {
            options3.addAll(poly);
             polyline3 = mMap.addPolyline(options3);

            drawRoute(driverpoints, 2);
        }

        if (posofpolyline == 2) {
            options2.addAll(poly);
            polyline2 = mMap.addPolyline(options2);
        }

        // After any trail draw, clearing getLocation and opening the gate lets CallDriverLocation
        // start the next poll at once, with no delay between polls.
        if (posofpolyline == 2) {
            getLocation = null;
            callDriverLocationWS = true;
            CallDriverLocation();
        }
    }


    /**
     * Polls the driver's positions for tripid; it has no fields of its own, so it writes and reads
     * the activity's response, responseCode and GET.
     */
    class GetLocation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a worker thread with "tripId" as the only parameter.
            response = makeLocationServiceCall(URL_GetLocation, GET, getlocationparam(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Cleared so the footer falls back to todaydate unless a point of this trip sets it.
            IdentifiedAt = "";

            if (Alerts.isSuccess(responseCode, response)) {
                try {

                    lastlocationjjarr = new JSONArray(response);

                    if (lastlocationjjarr.length() != 0) {

                        // The first batch is recognised by the static list being empty, which
                        // onCreate ensures on entry.
                        if (staticdata.locationitemsarr.size() == 0) {
                            driverpoints = new ArrayList<>();

                            for (int k = 0; k < lastlocationjjarr.length(); k++) {
                                jobj = lastlocationjjarr.getJSONObject(k);

                                locationitem = new locationitem();
                                locationitem.setId(jobj.getString("Id"));
                                locationitem.setIdentifiedAt(jobj.getString("IdentifiedAt"));
                                locationitem.setLatitude(jobj.getDouble("Latitude"));
                                locationitem.setLongitude(jobj.getDouble("Longitude"));
                                locationitem.setTripId(jobj.getString("TripId"));

                                staticdata.locationitemsarr.add(locationitem);
                                newlocationitemsarr.add(locationitem);

                                // The inner loop runs once, at the last item, and builds the trail
                                // from every item of this batch.
                                if (k == lastlocationjjarr.length() - 1) {
                                    for (int i = 0; i < newlocationitemsarr.size(); i++) {
                                        startlat1 = newlocationitemsarr.get(i).getLatitude();
                                        startlong1 = newlocationitemsarr.get(i).getLongitude();

                                        latLng = null;
                                        latLng = new LatLng(startlat1, startlong1);
                                        driverpoints.add(latLng);

                                        if (i == newlocationitemsarr.size() - 1) {

                                            // The driver marker is added only once, at the batch's
                                            // last position, and tagged "cur" for the info window.
                                            if (drivermarkeroption == null) {
                                                drivermarkeroption = new MarkerOptions().position(new LatLng(startlat1, startlong1)).title("Driver Location");
                                                drivermarker = mMap.addMarker(drivermarkeroption);
                                                drivermarker.setTag("cur");
                                            }


                                            // Only when the last item's TripId matches tripid,
                                            // ignoring case, is its "yyyy-MM-dd'T'HH:mm:ss" time
                                            // turned into "yyyy-MM-dd HH:mm:ss".
                                            if (tripid.equalsIgnoreCase(jobj.getString("TripId"))) {
                                                IdentifiedAt = changedateformat("yyyy-MM-dd HH:mm:ss", Shared.stringToDate(jobj.getString("IdentifiedAt"), "yyyy-MM-dd'T'HH:mm:ss"));

                                            }

                                            // The first time, the Directions request goes from the
                                            // driver's latest point to stop 0, which needs
                                            // getLatLngRoute to have filled latLngarr.
                                            if (isfirsttime){
                                                startlat1 = newlocationitemsarr.get(i).getLatitude();
                                                startlong1 = newlocationitemsarr.get(i).getLongitude();

                                                firstlaton = new LatLng(startlat1, startlong1);

                                                secondlaton = new LatLng(latLngarr.get(0).latitude, latLngarr.get(0).longitude);
                                                isfirsttime = false;

                                                firstlatlng = newlocationitemsarr.get(i).getLatitude() + "," + newlocationitemsarr.get(i).getLongitude();
                                                secondlatlng = latLngarr.get(0).latitude + "," + latLngarr.get(0).longitude;
                                                polilineurl = "https://maps.googleapis.com/maps/api/directions/json?origin=" + firstlatlng + "&destination=" + secondlatlng + "&mode=driving&key=YOUR_GOOGLE_MAPS_API_KEY";
                                                checkNear50KM(polilineurl, false, firstlaton, secondlaton);
                                            } else {

                                                // Reached only when the static list is empty again
                                                // after the first batch; it just draws the trail.
                                                drawRoute(driverpoints, 2);
                                            }
                                        }
                                    }

                                    // The dialog closes after the whole batch is handled.
                                    stopProDialog();
                                }
                            }
                        } else {

                            // Later polls use only the last item of the reply: the trail restarts
                            // from that one point and the driver marker moves to it.
                            driverpoints = new ArrayList<>();

                            if (lastlocationjjarr.length() != 0) {
                                lastpos = lastlocationjjarr.length() - 1;
                                lastlocationjobj = lastlocationjjarr.getJSONObject(lastpos);

                                locationitem = new locationitem();
                                locationitem.setId(lastlocationjobj.getString("Id"));
                                locationitem.setIdentifiedAt(lastlocationjobj.getString("IdentifiedAt"));
                                locationitem.setLatitude(lastlocationjobj.getDouble("Latitude"));
                                locationitem.setLongitude(lastlocationjobj.getDouble("Longitude"));
                                locationitem.setTripId(lastlocationjobj.getString("TripId"));

                                newlocationitemsarr.add(locationitem);

                                staticdata.locationitemsarr.add(locationitem);

                                // Relies on the marker added during the first batch.
                                drivermarker.setPosition(new LatLng(lastlocationjobj.getDouble("Latitude"), lastlocationjobj.getDouble("Longitude")));
                                if (newlocationitemsarr.size() != 0) {
                                    startlat1 = newlocationitemsarr.get(0).getLatitude();
                                    startlong1 = newlocationitemsarr.get(0).getLongitude();

                                    latLng = null;
                                    latLng = new LatLng(startlat1, startlong1);
                                    driverpoints.add(latLng);

                                    // Redraws only once a trail exists; without one nothing calls
                                    // CallDriverLocation, so polling stops after this poll.
                                    if (polyline2 != null)
                                        drawRoute(driverpoints, 2);

                                }

                            }

                        }
                    }

                    // With no time from this trip the footer shows todaydate; otherwise the stored
                    // time goes through Shared.changedateformat with both patterns.
                    if (IdentifiedAt.equals("")) {
                        IdentifiedAt = formatterIdentifiedAt.format(todaydate);
                        tvlastupdate.setText("Last Updated On " + IdentifiedAt);
                    } else {
                        String setdate = Shared.changedateformat(IdentifiedAt, "dd-MMM-yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
                        tvlastupdate.setText("Last Updated On " + setdate);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure only the dialog closes; no further poll is started.
                stopProDialog();
            }
        }


        /**
         * Same request logic as the other makeServiceCall methods, but its results land in the
         * activity's response and responseCode, which onPostExecute reads.
         */
        public String makeLocationServiceCall(String url, int method, List<NameValuePair> params, String jsonString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (jsonString != null) {
                        StringEntity entity = new StringEntity(jsonString);
                        httpPost.setEntity(entity);
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {
                    if (params != null) {
                        String paramString = URLEncodedUtils.format(params, "UTF-8");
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
                HttpEntity httpEntity = httpResponse.getEntity();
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
            response = "Unable to process your request, please check your internet connection.";

            return response;
        }

        public List<NameValuePair> getlocationparam() {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // Concatenation turns a missing tripid into the text "null".
            nameValuePairs.add(new BasicNameValuePair("tripId", "" + tripid));
            return nameValuePairs;
        }

        /**
         * Same logic as makeLocationServiceCall and also writes the activity's response and
         * responseCode.
         */
        public String makeServiceCall(String url, int method, List<NameValuePair> params, String jsonString) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse httpResponse = null;

                if (method == POST) {
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setHeader("Content-Type", "application/json;charset=utf-8");

                    if (params != null) {
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    } else if (jsonString != null) {
                        StringEntity entity = new StringEntity(jsonString);
                        httpPost.setEntity(entity);
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {
                    if (params != null) {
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

                HttpEntity httpEntity = httpResponse.getEntity();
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
            response = "Unable to process your request, please check your internet connection.";

            return response;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled REQUEST_CHECK_SETTINGS result sets mRequestingLocationUpdates to false;
        // other codes and results are ignored.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        mRequestingLocationUpdates = false;
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True only when fine location permission has been granted.
     */
    private boolean checkPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Builds a new formatter in the default locale for each call.
     */
    private String changedateformat(String format, Date startdate) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(startdate);
    }

    /**
     * Loads every tracked point of the trip; loderBool controls the dialog, and the first call
     * made from onMapReady passes true.
     */
    private void call_GetSchoolRoutesLocation(boolean loderBool) {
        if (loderBool) {
            startProDialog();
        }
        routelocationlist = new ArrayList<>();
        // Builds the Retrofit service on each call; Retrofit on Android delivers the callbacks
        // below on the main thread.
        ApiInterface service = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<routelocationresponse>> call = service.GetSchoolRoutesLocation(tripid);
        call.enqueue(new Callback<List<routelocationresponse>>() {
            @Override
            public void onResponse(Call<List<routelocationresponse>> call, retrofit2.Response<List<routelocationresponse>> response) {
                if (loderBool) {
                    stopProDialog();
                }
                // Only code 200 draws; a null body is handled by setLatLog's null check.
                if (response.code() == 200) {
                    routelocationlist = response.body();
                    setLatLog(routelocationlist);
                }
                // Called on both success and failure, so the refresh timer starts either way;
                // later calls return at once because the timer already exists.
                GetNewlocation();
            }

            @Override
            public void onFailure(Call<List<routelocationresponse>> call, Throwable t) {
                if (loderBool) {
                    stopProDialog();
                }
                GetNewlocation();
            }
        });
    }

    /**
     * Timer refresh once lasttime is set: passes tripid and lasttime and draws whatever comes
     * back, without the dialog.
     */
    private void call_GetSchoolRoutesLocationWithTime() {
        routelocationlist = new ArrayList<>();
        ApiInterface service = ApiClient.getClientOld().create(ApiInterface.class);
        Call<List<routelocationresponse>> call = service.GetSchoolRoutesLocationwithdate(tripid, lasttime);
        call.enqueue(new Callback<List<routelocationresponse>>() {
            @Override
            public void onResponse(Call<List<routelocationresponse>> call, retrofit2.Response<List<routelocationresponse>> response) {
                // Failures and non-200 codes are dropped; the next tick repeats the call with the
                // same lasttime.
                if (response.code() == 200) {
                    routelocationlist = response.body();
                    setLatLog(routelocationlist);
                }
            }

            @Override
            public void onFailure(Call<List<routelocationresponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Draws one polyline through the given points and moves the camera to the last one, storing
     * its time in lasttime.
     */
    private void setLatLog(List<routelocationresponse> routelocationlist) {
        if (routelocationlist != null) {
            trakingpoint = new ArrayList<>();

            if (routelocationlist.size() != 0) {
                // An empty list leaves lasttime and the camera unchanged.
                lasttime = routelocationlist.get(routelocationlist.size() - 1).getIdentifiedAt();
                latLng = new LatLng(Double.parseDouble(routelocationlist.get(routelocationlist.size() - 1).getLatitude()), Double.parseDouble(routelocationlist.get(routelocationlist.size() - 1).getLongitude()));
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                mMap.animateCamera(zoom);
            }
            for (int k = 0; k < routelocationlist.size(); k++) {

                // Coordinates come as strings; one that is not a number makes parseDouble throw
                // NumberFormatException, which nothing here catches.
                latLng = new LatLng(Double.parseDouble(routelocationlist.get(k).getLatitude()), Double.parseDouble(routelocationlist.get(k).getLongitude()));

                trakingpoint.add(latLng);

                // The polyline is added once, after the last point, width 10 in blue; earlier
                // polylines stay on the map, so each refresh adds a line on top.
                if (k == routelocationlist.size() - 1) {
                    if (trakingpoint.size() > 0) {
                        PolylineOptions options = new PolylineOptions()
                                .addAll(trakingpoint).color(Color.BLUE)
                                .width(10);

                        mMap.addPolyline(options);
                    }
                }

            }
        }
    }

    /**
     * Degrees to radians, for example 180 gives π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }


    /**
     * Cancelling both timers stops future refresh ticks; a tick already running finishes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerExecutor.cancel();
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Starts the refresh timer once; the task chooses between the full and the time-based call
     * each time it runs.
     */
    private void GetNewlocation() {
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // While lasttime is empty, which means no point has arrived yet, the full
                    // request runs again, without the dialog.
                    if (lasttime.toString().equalsIgnoreCase("")) {
                        call_GetSchoolRoutesLocation(false);
                    } else {
                        call_GetSchoolRoutesLocationWithTime();
                    }

                }
            };


            // Runs first with no delay and then every 40000 ms at fixed rate on the Timer's
            // thread, which only enqueues Retrofit calls.
            timer.scheduleAtFixedRate(timerTask, 0, 40000);
        }
    }
}
