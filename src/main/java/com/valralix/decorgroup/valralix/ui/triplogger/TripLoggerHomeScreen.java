/*
 * Each action on the screen runs as a chain of asynchronous calls, and their callbacks pick the
 * next step from the status field. Starting calls starttrip, saves the start record, posts it to
 * the history and then begins GPS tracking. Stopping halts tracking, drains the queued points,
 * posts the end record, and calls stoptrip and then logouttrip before ClearTrip wipes the saved
 * trip. Points move from Shared.locationsArray into Shared.jsonArray for upload, and a new upload
 * starts only when Shared.isPosting shows none under way.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.routedetails;
import com.valralix.decorgroup.gravitywealth.network.response.routestopdata.starttrip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The staff member's trip to a lead, opened from the lead row (admin_list_adapter) once the lead's
 * route "<leadId>_<userId>" is known: Shared "runningroute" holds the lead id, "routestopid" the
 * route id and "<leadId>routeresponse" the route. Starting a trip (StartTrip) keeps its id under
 * "tripId" and sets "triprunning"; the device's locations are then posted to the trip
 * (PostLocation) while it runs, and the trip's type, reason and odometer readings at the start and
 * at the end go to the trip history (skap_route_trip_history). Stopping posts the last locations
 * and the end record, stops the trip, logs the route out and clears both settings.
 */
public class TripLoggerHomeScreen extends AppCompatActivity implements View.OnClickListener, LocationListener {

    /**
     * Request code that onRequestPermissionsResult matches before it retries StartTrip.
     */
    private static final int REQUEST_LOCATION = 101;
    /**
     * The order fixes the spinner positions, and SetTripView looks up the saved type's index here,
     * so "Private" restores position 1.
     */
    private static final String[] TRIP_TYPES = {"Business", "Private"};

    RelativeLayout rlback;
    AppCompatTextView tvroutename, tvdestination, tvtripstatus, tvstartlocation, tvlastlocation;
    AppCompatSpinner spntriptype;
    AppCompatEditText edtreason, edtodometer;
    AppCompatButton btnstarttrip, btnstoptrip, btntriphistory;

    ApiInterface apiService;
    ProgressDialog progressDialog;
    LocationManager locationManager;
    String leadid, routeid;
    /**
     * Stays null when no route response was saved for the lead, and then the route name and
     * destination are left unset.
     */
    routedetails routedetail;
    /** The call under way: Shared.START, Shared.STOP (with its POSTING and LOGOUT steps) or 0. */
    int status = 0;
    /**
     * Formats the time the point is recorded on the device for IdentifiedAt, not the fix time
     * carried by the Location.
     */
    SimpleDateFormat identifiedformat = new SimpleDateFormat(Shared.publishdateformat);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triplogger_home);

        Shared.activity = this;
        // The saved route response is keyed by the lead id, so the lead id has to be read first.
        leadid = Shared.getString("runningroute");
        routeid = Shared.getString("routestopid");
        String routeresponse = Shared.getString(leadid + "routeresponse");
        if (!routeresponse.equals("")) {
            routedetail = new Gson().fromJson(routeresponse, routedetails.class);
        }
        // onLocationChanged appends to this array without a null check, so it must exist before
        // any update arrives.
        if (Shared.locationsArray == null) {
            Shared.locationsArray = new JSONArray();
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        initview();
        SetTripView();

        // A trip started earlier goes on being tracked while this screen is open.
        if (Shared.getBoolean("triprunning")) {
            // tripStatus must be true before startLocationUpdates, because onLocationChanged drops
            // every fix while it is false, including the last known one fed in at once.
            Shared.tripStatus = true;
            startLocationUpdates();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startProDialog builds its dialog on Shared.activity, so it is pointed back at this
        // screen when the screen returns to the front.
        Shared.activity = this;
    }

    @Override
    protected void onDestroy() {
        // Updates are registered with this activity as the listener, so they end with it; a
        // running trip keeps its settings and is tracked again only once the screen is reopened.
        stopLocationUpdates();
        super.onDestroy();
    }

    private void initview() {
        rlback = findViewById(R.id.rlback);
        tvroutename = findViewById(R.id.tvroutename);
        tvdestination = findViewById(R.id.tvdestination);
        tvtripstatus = findViewById(R.id.tvtripstatus);
        tvstartlocation = findViewById(R.id.tvstartlocation);
        tvlastlocation = findViewById(R.id.tvlastlocation);
        spntriptype = findViewById(R.id.spntriptype);
        edtreason = findViewById(R.id.edtreason);
        edtodometer = findViewById(R.id.edtodometer);
        btnstarttrip = findViewById(R.id.btnstarttrip);
        btnstoptrip = findViewById(R.id.btnstoptrip);
        btntriphistory = findViewById(R.id.btntriphistory);

        ArrayAdapter<String> typeadapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, TRIP_TYPES);
        typeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spntriptype.setAdapter(typeadapter);

        if (routedetail != null) {
            tvroutename.setText(routedetail.getRouteName());
            // Only the first stop is shown as the destination, and a missing or empty stop list
            // leaves that field blank.
            if (routedetail.getRouteStops() != null && routedetail.getRouteStops().size() > 0) {
                tvdestination.setText(routedetail.getRouteStops().get(0).getStopDisplayName());
            }
        }

        rlback.setOnClickListener(this);
        btnstarttrip.setOnClickListener(this);
        btnstoptrip.setOnClickListener(this);
        btntriphistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == btnstarttrip) {
            StartTrip();
        } else if (v == btnstoptrip) {
            StopTrip();
        } else if (v == btntriphistory) {
            Intent intent = new Intent(this, TripHisotry.class);
            startActivity(intent);
        }
    }

    /** Shows the running trip (its type, reason and start point) or the form for a new one. */
    private void SetTripView() {
        boolean running = Shared.getBoolean("triprunning");
        spntriptype.setEnabled(!running);
        edtreason.setEnabled(!running);
        if (running) {
            try {
                // The saved start record restores what was chosen at the start; if it can't be
                // parsed, the fields keep their current values and the status text below is still
                // set.
                JSONObject tripdata = new JSONObject(Shared.getString(Shared.triprunningdata));
                String triptype = tripdata.optString("trip_type");
                // A saved type that matches neither entry leaves the spinner selection as it is.
                for (int i = 0; i < TRIP_TYPES.length; i++) {
                    if (TRIP_TYPES[i].equals(triptype)) {
                        spntriptype.setSelection(i);
                    }
                }
                edtreason.setText(tripdata.optString("attribute1"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            tvtripstatus.setText("Trip running");
            edtodometer.setHint("Odometer reading at the end");
            // The start point is saved from the first fix, so this line stays hidden until that
            // fix arrives.
            if (!Shared.getString(Shared.stratlat).equals("")) {
                tvstartlocation.setVisibility(View.VISIBLE);
                tvstartlocation.setText("Started at " + Shared.getString(Shared.stratlat) + ", " + Shared.getString(Shared.stratlong));
            } else {
                tvstartlocation.setVisibility(View.GONE);
            }
        } else {
            tvtripstatus.setText("No trip running");
            edtodometer.setHint("Odometer reading at the start");
            tvstartlocation.setVisibility(View.GONE);
            tvlastlocation.setText("");
        }
    }

    private void StartTrip() {
        // The running flag is the only guard, and while it is set the saved trip id and start
        // record are left untouched.
        if (Shared.getBoolean("triprunning")) {
            Toast.makeText(this, "A trip is already running.", Toast.LENGTH_LONG).show();
            return;
        }
        // Without fine location the permission is requested and this attempt ends; once it is
        // granted, onRequestPermissionsResult calls StartTrip again, which repeats every check.
        if (!checkPermissions()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            Toast.makeText(this, "Please allow location access to log the trip.", Toast.LENGTH_LONG).show();
            return;
        }
        if (edtodometer.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Enter the odometer reading.", Toast.LENGTH_LONG).show();
            return;
        }
        // status stays START until the history post answers and its callback sets it back to 0.
        status = Shared.START;
        callApi(Shared.START);
    }

    private void StopTrip() {
        String tripid = Shared.getString("tripId");
        // Both the flag and a non-empty trip id are required, because stoptrip is called with the
        // saved id.
        if (!Shared.getBoolean("triprunning") || tripid.equals("")) {
            Toast.makeText(this, "No trip is running.", Toast.LENGTH_LONG).show();
            return;
        }
        if (edtodometer.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Enter the odometer reading.", Toast.LENGTH_LONG).show();
            return;
        }
        status = Shared.STOP;
        startProDialog();
        // Tracking stops and tripStatus goes false before the drain, so no new point joins the
        // queue; if the stop fails, StopFailed turns both back on.
        stopLocationUpdates();
        Shared.tripStatus = false;
        // The trip's last locations go before its end record; a post under way goes on with the stop.
        if (!Shared.isPosting) {
            callApi(Shared.POSTING);
        }
    }

    private void callApi(int type) {
        apiService = ApiClient.getClient().create(ApiInterface.class);
        switch (type) {
            case Shared.START:
                startProDialog();
                // The dialog opened here is closed by PostTripData's callback on success, or by
                // one of the failure branches below.
                apiService.starttrip(routeid).enqueue(new Callback<starttrip>() {
                    @Override
                    public void onResponse(Call<starttrip> call, Response<starttrip> response) {
                        // A response without a trip id counts as a failure, since every later call
                        // and every point is keyed by that id.
                        if (response.code() == 200 && response.body() != null && response.body().getId() != null) {
                            String tripid = response.body().getId();
                            Shared.setString("tripId", tripid);
                            Shared.setBoolean("triprunning", true);
                            Shared.tripStatus = true;
                            Shared.isPosting = false;
                            // A new trip starts with an empty queue, and clearing the start point
                            // lets the trip's first fix set it.
                            Shared.locationsArray = new JSONArray();
                            Shared.jsonArray = null;
                            Shared.setString(Shared.stratlat, "");
                            Shared.setString(Shared.stratlong, "");
                            // The reading is taken before the next line clears the field, and the
                            // record is saved before SetTripView, which reads it back to show the
                            // running trip.
                            JSONObject tripdata = getTripData(tripid, edtodometer.getText().toString().trim());
                            Shared.setString(Shared.triprunningdata, tripdata.toString());
                            edtodometer.setText("");
                            SetTripView();
                            PostTripData(tripdata);
                            // Tracking starts last, after tripStatus is set and the start point is
                            // cleared, so the last known location becomes the trip's first point.
                            startLocationUpdates();
                        } else {
                            status = 0;
                            stopProDialog();
                            Toast.makeText(TripLoggerHomeScreen.this, "Unable to start the trip, please try again.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<starttrip> call, Throwable t) {
                        status = 0;
                        stopProDialog();
                        // Only network errors show a message; any other failure just closes the
                        // dialog.
                        if (t instanceof IOException) {
                            Toast.makeText(TripLoggerHomeScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;

            case Shared.POSTING:
                PostLocations();
                break;

            case Shared.STOP:
                // Reached from PostTripData once the end record has been answered, whatever that
                // answer was.
                apiService.stoptrip(Shared.getString("tripId")).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.code() == 200) {
                            // Only a 200 moves on to logging the route out; any other code keeps
                            // the trip running through StopFailed.
                            callApi(Shared.LOGOUT);
                        } else {
                            StopFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        StopFailed();
                    }
                });
                break;

            case Shared.LOGOUT:
                apiService.logouttrip(routeid).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // ClearTrip runs whatever logouttrip returns, since stoptrip has already
                        // succeeded.
                        ClearTrip();
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ClearTrip();
                    }
                });
                break;
        }
    }

    /**
     * Posts the locations gathered so far as one batch (Shared.jsonArray) while new ones gather in
     * Shared.locationsArray. A batch the network failed to carry, or that the server answered with
     * a server error or 401, is kept for the next post.
     */
    private void PostLocations() {
        // During a stop, the drain ends at an empty queue and the end record is posted from here.
        if (Shared.locationsArray == null || Shared.locationsArray.length() == 0) {
            if (status == Shared.STOP) {
                PostTripData(getEndData());
            }
            return;
        }
        Shared.isPosting = true;
        // The queued points become the batch in flight and a fresh array collects new fixes, so
        // points that arrive during the upload are neither sent twice nor lost.
        Shared.jsonArray = Shared.locationsArray;
        Shared.locationsArray = new JSONArray();
        apiService = ApiClient.getClient().create(ApiInterface.class);
        apiService.updatelocation(Shared.jsonArray.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A server error or a 401 goes through onFailure with a null throwable, which that
                // handler never reads.
                if (response.code() >= 500 || response.code() == 401) {
                    onFailure(call, null);
                    return;
                }
                Shared.isPosting = false;
                Shared.jsonArray = null;
                // During a stop the call comes back here even with an empty queue, so the branch
                // above then posts the end record; otherwise it repeats only while new points are
                // waiting.
                if (status == Shared.STOP || Shared.locationsArray.length() > 0) {
                    callApi(Shared.POSTING);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Shared.isPosting = false;
                // The failed batch goes first and newer points follow it: a failed batch of 3 with
                // 2 new fixes leaves a queue of 5 in that order, uploaded by the post that the
                // next fix triggers.
                JSONArray pending = Shared.jsonArray;
                for (int i = 0; i < Shared.locationsArray.length(); i++) {
                    pending.put(Shared.locationsArray.opt(i));
                }
                Shared.locationsArray = pending;
                Shared.jsonArray = null;
                // During a stop the points left over are not retried; the end record is posted and
                // the stop goes on.
                if (status == Shared.STOP) {
                    PostTripData(getEndData());
                }
            }
        });
    }

    /** A trip history record; when the trip is stopping, the stop follows it. */
    private void PostTripData(JSONObject tripdata) {
        // History records use a second client, getskapprodclient, rather than the one used for the
        // trip calls.
        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        apiService.posttriplocation("YOUR_API_KEY", "api/v1/skap_route_trip_history", tripdata.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The stop chain goes on whether or not the history record was stored.
                if (status == Shared.STOP) {
                    callApi(Shared.STOP);
                } else {
                    status = 0;
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (status == Shared.STOP) {
                    callApi(Shared.STOP);
                } else {
                    status = 0;
                    stopProDialog();
                }
            }
        });
    }

    private JSONObject getTripData(String tripid, String odometer) {
        JSONObject tripdata = new JSONObject();
        try {
            tripdata.put("route_id", routeid);
            tripdata.put("trip_id", tripid);
            // The spinner's label, for example "Business", is stored as trip_type.
            tripdata.put("trip_type", spntriptype.getSelectedItem().toString());
            tripdata.put("attribute1", edtreason.getText().toString().trim());
            tripdata.put("odometer_reading", odometer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tripdata;
    }

    /** The start record with the reading at the end. */
    private JSONObject getEndData() {
        String odometer = edtodometer.getText().toString().trim();
        try {
            // The end record copies the start record and overwrites only odometer_reading, so its
            // route, trip id, type and reason match the start.
            JSONObject tripdata = new JSONObject(Shared.getString(Shared.triprunningdata));
            tripdata.put("odometer_reading", odometer);
            return tripdata;
        } catch (JSONException e) {
            // When the saved record can't be parsed, the end record is rebuilt from the form and
            // the saved trip id.
            return getTripData(Shared.getString("tripId"), odometer);
        }
    }

    /** The trip has stopped: nothing of it is kept. */
    private void ClearTrip() {
        // Every saved part of the trip is reset, so StartTrip, StopTrip and SetTripView all see no
        // trip, and queued points are dropped.
        status = 0;
        Shared.setBoolean("triprunning", false);
        Shared.setString("tripId", "");
        Shared.setString(Shared.triprunningdata, "");
        Shared.setString(Shared.stratlat, "");
        Shared.setString(Shared.stratlong, "");
        Shared.tripStatus = false;
        Shared.locationsArray = new JSONArray();
        Shared.jsonArray = null;
        edtodometer.setText("");
        edtreason.setText("");
        SetTripView();
        stopProDialog();
        Toast.makeText(this, "Trip stopped.", Toast.LENGTH_LONG).show();
    }

    /** The trip goes on: it is tracked again. */
    private void StopFailed() {
        // triprunning and tripId were never cleared, so pressing stop again retries the whole stop
        // chain.
        status = 0;
        Shared.tripStatus = true;
        startLocationUpdates();
        stopProDialog();
        Toast.makeText(this, "Unable to stop the trip, please try again.", Toast.LENGTH_LONG).show();
    }

    private boolean checkPermissions() {
        // Only fine location counts: with coarse alone this check fails and startLocationUpdates
        // returns without tracking.
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && checkPermissions()) {
            StartTrip();
        }
    }

    /** GPS updates; the last known position is the trip's first point. */
    private void startLocationUpdates() {
        if (!checkPermissions() || locationManager == null) {
            return;
        }
        try {
            // GPS fixes come at most every 10000 ms and only after a move of at least 10 metres.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, this);
            Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            // The last known position is fed in only while no start point is saved, so reopening
            // the screen during a trip adds no old point.
            if (last != null && Shared.getString(Shared.stratlat).equals("")) {
                onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Fixes that arrive after StopTrip or while no trip is running are dropped.
        if (!Shared.tripStatus) {
            return;
        }
        Shared.MYLocation = location;
        JSONObject point = new JSONObject();
        try {
            point.put("TripId", Shared.getString("tripId"));
            point.put("Latitude", location.getLatitude());
            point.put("Longitude", location.getLongitude());
            point.put("IdentifiedAt", identifiedformat.format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first fix of a trip becomes its start point, and SetTripView shows it at once.
        if (Shared.getString(Shared.stratlat).equals("")) {
            Shared.setString(Shared.stratlat, "" + location.getLatitude());
            Shared.setString(Shared.stratlong, "" + location.getLongitude());
            SetTripView();
        }
        Shared.locationsArray.put(point);
        tvlastlocation.setText("Last location " + location.getLatitude() + ", " + location.getLongitude());
        // If an upload is under way, the point waits in the queue and that upload's response sends
        // it.
        if (!Shared.isPosting) {
            callApi(Shared.POSTING);
        }
    }

    public void startProDialog() {
        // A single dialog is kept and shown again rather than recreated.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = new ProgressDialog(Shared.activity);
            // Not cancelable, so the user can't close it while a call chain is still running.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading ... please wait");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    public void stopProDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
