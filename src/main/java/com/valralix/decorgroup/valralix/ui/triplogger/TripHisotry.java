/*
 * Loads the trip-history records for the stored route stop and turns them into one list row per
 * trip, with start and end time, odometer readings and distance. It then shows the rows in a
 * RecyclerView. onCreate opens the progress dialog and starts the request; the callback stores the
 * rows in Shared.triphistorylist and calls SetAdapterData, which binds the list and closes the
 * dialog. The share button runs CheckPermission, takeScreenShot, createPdf and SharedFile in that
 * order. That path renders the list to a JPEG, puts it on one PDF page and offers the PDF to a
 * send intent, and it stops if a file write throws. Shared.activity, Shared.triphistoriesarr and
 * the reused calendar and format fields are state shared across these steps.
 */
package com.valralix.decorgroup.valralix.ui.triplogger;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.ApiClient;
import com.valralix.decorgroup.gravitywealth.network.ApiInterface;
import com.valralix.decorgroup.gravitywealth.network.response.triphistory;
import com.valralix.decorgroup.valralix.appinterface.CustomItemClickListener;
import com.valralix.decorgroup.valralix.ui.triplogger.Adapter.TripHistoryAdapter;
import com.valralix.decorgroup.valralix.ui.triplogger.Model.TripHistoryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripHisotry extends AppCompatActivity implements View.OnClickListener {
    String signature_pdf_ = "triphisory";
    /**
     * Base name of the screenshot; takeScreenShot adds ".jpg" to it.
     */
    String signature_img_ = "imttriphisory";

    RecyclerView rv_triphistory;
    LinearLayoutManager linearLayoutManager;
    TripHistoryAdapter triphistoryadapter;
    ProgressDialog progressDialog;
    ApiInterface apiService;
    NestedScrollView nsvlist;
    /**
     * Filled from the scroll view's first child at capture time, so they give the size of the
     * whole list content, not only the part visible on screen.
     */
    int totalHeight,totalWidth;

    AppCompatButton btnclose,btnshare;
    /**
     * takeScreenShot sets these and createPdf reads them, so createPdf is only meaningful after a
     * screenshot has been written.
     */
    String dirpath,imagesUri;
    File myPath;
    Bitmap bitmap;
    /**
     * The same Calendar is reused by gettripdate and gettriptime; each call overwrites its time
     * and the convertdate and strconvertdate fields.
     */
    Calendar cal;
    Date convertdate;
    String strconvertdate;
    SimpleDateFormat tripdateformat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * "hh:mm a" is a 12-hour clock with a marker, so 14:05 formats as "02:05 PM" in an English
     * locale; both formats use the default locale and time zone.
     */
    SimpleDateFormat triptimeformat = new SimpleDateFormat("hh:mm a");
    Boolean clickonbtn;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so that code reading Shared.activity, such as startProDialog,
        // gets this screen again after another activity was in front.
        Shared.activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.triphistory);

        Shared.activity = this;
        cal = Calendar.getInstance(Locale.ENGLISH);
        // The list is created empty only when it is absent, so a list from an earlier visit stays
        // until the response replaces it.
        if(Shared.triphistorylist == null)
        {
            Shared.triphistorylist = new ArrayList<TripHistoryItem>();
        }

        nsvlist = findViewById(R.id.nsvlist);
        rv_triphistory = (RecyclerView)findViewById(R.id.rv_triphistory);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_triphistory.setLayoutManager(linearLayoutManager);

        btnclose = findViewById(R.id.btnclose);
        btnclose.setOnClickListener(this);

        btnshare = findViewById(R.id.btnshare);
        btnshare.setOnClickListener(this);

        // call_TripHistory calls startProDialog again; that second call finds the dialog already
        // showing and does nothing.
        startProDialog();
        call_TripHistory();
    }

    private void CheckPermission()
    {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The screenshot is attempted only when all requested permissions were granted.
                if (report.areAllPermissionsGranted()) {
                    takeScreenShot();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                           PermissionToken token) {
                // Continues straight to the system prompt without showing any rationale UI.
                token.continuePermissionRequest();
            }
        }).check();
    }

    @Override
    public void onClick(View v) {

        // Matches by reference against the two button fields; any other view is ignored.
        if(v ==  btnclose)
        {
            finish();
        }
        else if(v == btnshare)
        {
            CheckPermission();
        }
    }

    private void takeScreenShot() {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Signature/";
        File dir = new File(path);
        if(!dir.exists())
        {
            dir.mkdir();
        }
        // The first child holds the full list, so its height can exceed the viewport and the
        // bitmap covers content that is scrolled out of view.
        totalHeight = nsvlist.getChildAt(0).getHeight();
        totalWidth = nsvlist.getChildAt(0).getWidth();
        dirpath = Environment.getExternalStorageDirectory() + "/Sample Org/";
        File file = new File(dirpath);
        if(!file.exists())
        {
            file.mkdir();
        }
        // The file name never changes, so each share overwrites the previous screenshot in the
        // same folder.
        String filename = signature_img_ + ".jpg";
        myPath = new File(dirpath, filename);
        imagesUri = myPath.getPath();
        bitmap = getBitmapFromView(nsvlist, totalHeight,totalWidth);
        try
        {
            FileOutputStream outputStream = new FileOutputStream(myPath);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception e)
        {
            e.printStackTrace();
            // When the image cannot be written, no PDF is made and no message is shown.
            return;
        }
        if(myPath != null)
        {
            createPdf();
        }
    }

    private void createPdf()
    {
        Document document = new Document();
        String path = imagesUri;
        File dir = new File(dirpath);
        if(!dir.exists())
        {
            dir.mkdir();
        }
        // Fixed name, so each share replaces the previous PDF.
        File pdfFile = new File(dirpath, "triphistory.pdf");
        String dirpathpdf = pdfFile.getAbsolutePath();
        FileOutputStream pdfOutputStream = null;
        try
        {
            pdfOutputStream = new FileOutputStream(dirpathpdf);
            // The writer must be bound to the document before document.open so that the added
            // image is written to this stream.
            PdfWriter writer = PdfWriter.getInstance(document, pdfOutputStream);
            writer.open();
            document.open();
            Image objImage = Image.getInstance(path);
            // Ratio is at most 1, so the image is only shrunk to fit the page and never enlarged.
            float ratio = calculateScaleRatio(document, objImage);
            if(ratio < 1){
                // scalePercent takes a percentage, so a ratio of 0.25 becomes 25.
                objImage.scalePercent(ratio * 100);
            }
            document.add(objImage);
            document.close();
            writer.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(this, "Unable to create PDF", Toast.LENGTH_SHORT).show();
            // Returning here skips SharedFile; the finally block still closes the stream.
            return;
        }
        finally
        {
            if(pdfOutputStream != null)
            {
                try
                {
                    pdfOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Sharing runs only when writing the PDF succeeded.
        SharedFile(pdfFile);
    }

    // Ratio that fits the image inside the page margins, never above 1
    private float calculateScaleRatio(Document document, Image image)
    {
        float imageWidth = image.getWidth();
        float imageHeight = image.getHeight();
        float ratio = 1;
        // A zero or negative image dimension leaves the ratio at 1, which also avoids dividing by
        // zero.
        if(imageWidth > 0 && imageHeight > 0)
        {
            Rectangle pageSize = document.getPageSize();
            float widthRatio = (pageSize.getWidth()- document.leftMargin()- document.rightMargin()) / imageWidth;
            float heightRatio = (pageSize.getHeight()- document.topMargin()- document.bottomMargin()) / imageHeight;
            // The smaller ratio wins so both sides fit: with the default A4 page (595 by 842) and
            // 36 margins, a 1000 by 3000 image gives width 523/1000 = 0.523 and height 770/3000 ≈
            // 0.257, so 0.257 is used.
            float minRatio = (heightRatio < widthRatio) ? heightRatio : widthRatio;
            if(!(minRatio > 1)){
                ratio = minRatio;
            }
        }
        return ratio;
    }

    private Bitmap getBitmapFromView(View view, int totalHeight, int totalWidth) {
        // ARGB_4444 uses 2 bytes per pixel, half of ARGB_8888, at lower colour precision; a 1080
        // by 5000 capture needs about 10.8 MB.
        Bitmap returnedBitmap = Bitmap.createBitmap(totalWidth,totalHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(returnedBitmap);
        // The scroll view's own background is painted first, or plain white when there is none, so
        // areas the list does not paint are not left transparent.
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }

    private void SharedFile(File file) {
        // The authority must match a FileProvider declared for the app whose paths include this
        // folder, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, "com.valralix.decorgroup.fileprovider",file);
        Intent objectDefaultShareintent = new Intent();
        objectDefaultShareintent.setAction(Intent.ACTION_SEND);
        objectDefaultShareintent.putExtra(Intent.EXTRA_STREAM,uri);
        objectDefaultShareintent.setType("application/*");
        startActivity(objectDefaultShareintent);
    }

    private void call_TripHistory()
    {
        startProDialog();
        // The route stop id saved earlier in shared storage is the only filter sent with the
        // request.
        String routestopid = Shared.getString("routestopid");

        apiService = ApiClient.getskapprodclient().create(ApiInterface.class);
        // enqueue runs the request in the background; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the views can be updated inside them.
        apiService.gettriphistory("YOUR_API_KEY", "api/v1/skap_route_trip_history", routestopid).enqueue(new Callback<List<triphistory>>() {

            @Override
            public void onResponse(Call<List<triphistory>> call, Response<List<triphistory>> response) {

                // Any status other than 200 only closes the dialog, so the list keeps whatever it
                // showed before.
                if(response.code() == 200)
                {
                    // Rebuilt on every successful response, so it holds only this response's
                    // records.
                    Shared.triphistoriesarr = new ArrayList<triphistory>();
                    String currenttripid = Shared.getString("tripId");

                    if(response != null)
                    {
                        // An empty body closes the dialog without setting an adapter.
                        if(response.body().size() != 0)
                        {
                            for(int i =0;i<response.body().size();i++)
                            {
                                // Records of the trip whose id is currently stored are left out of
                                // the history; all other records are kept.
                                if(currenttripid.equals(response.body().get(i).getTripId()))
                                {

                                }
                                else
                                {
                                    Shared.triphistoriesarr.add(response.body().get(i));
                                }

                                // The row building runs once, on the last pass of the outer loop,
                                // after the filtering above is complete.
                                if(response.body().size()-1 == i)
                                {
                                    // Keeps the first record seen for each trip id; that record
                                    // supplies the row's type, date and reason.
                                    Shared.triphistoriesarr = removeDuplicates(Shared.triphistoriesarr);
                                    List<TripHistoryItem> getarrdata = new ArrayList<TripHistoryItem>();

                                    for(int j =0;j<Shared.triphistoriesarr.size();j++)
                                    {
                                        // A literal "(null)" id is treated the same as a missing
                                        // id, and such trips get no row.
                                        if(Shared.triphistoriesarr.get(j).getTripId() != null && !Shared.triphistoriesarr.get(j).getTripId().equals("(null)"))
                                        {
                                            TripHistoryItem item = new TripHistoryItem();
                                            // The number is the position in the deduplicated list,
                                            // so a skipped trip leaves a gap: if the second entry
                                            // has no id, the rows read 1, 3.
                                            item.setIndex(""+(j+1));
                                            item.setTriptype(Shared.triphistoriesarr.get(j).getTripType());
                                            item.setTripdate(gettripdate(Shared.triphistoriesarr.get(j).getCreatedTime()));
                                            item.setReason(Shared.triphistoriesarr.get(j).getAttribute1());

                                            // Collects every record in the full response with the
                                            // same trip id, in response order.
                                            List<triphistory> tripnewarr = new ArrayList<triphistory>();
                                            int x = 0;

                                            for(int k=0;k<response.body().size();k++)
                                            {
                                                if(Shared.triphistoriesarr.get(j).getTripId().equals(response.body().get(k).getTripId()))
                                                {
                                                    tripnewarr.add(response.body().get(k));
                                                }
                                                // The row is completed on the last k, so each trip
                                                // that passes the id check adds exactly one item.
                                                if( k == response.body().size()-1)
                                                {
                                                    if(tripnewarr.size() == 0)
                                                    {
                                                        item.setStime("00:00");
                                                        item.setEtime("00:00");
                                                        item.setSreading("0");
                                                        item.setEreading("0");
                                                        item.setTotdist("0 m");
                                                    }
                                                    else if(tripnewarr.size() == 1)
                                                    {
                                                        // A single record gives the same start and end
                                                        // values and a distance of 0.
                                                        item.setStime(gettriptime(tripnewarr.get(0).getCreatedTime()));
                                                        item.setEtime(gettriptime(tripnewarr.get(0).getCreatedTime()));
                                                        item.setSreading(""+tripnewarr.get(0).getOdometerReading());
                                                        item.setEreading(""+tripnewarr.get(0).getOdometerReading());
                                                        item.setTotdist("0 m");
                                                    }
                                                    else
                                                    {
                                                        // Start and end come from the first and last
                                                        // matching records in response order; they are not
                                                        // sorted by time here.
                                                        x = tripnewarr.size()-1;
                                                        item.setStime(gettriptime(tripnewarr.get(0).getCreatedTime()));
                                                        item.setEtime(gettriptime(tripnewarr.get(x).getCreatedTime()));
                                                        item.setSreading(""+tripnewarr.get(0).getOdometerReading());
                                                        item.setEreading(""+tripnewarr.get(x).getOdometerReading());

                                                        // Rounds the last record's getTripKms value and
                                                        // treats it as metres: 850.2 gives "850 m", 999.6
                                                        // rounds to 1000 and gives "1 km", and 1534.6 gives
                                                        // 1535 and then "1 km" through integer division.
                                                        int dist =  (int)Math.round(tripnewarr.get(x).getTripKms().doubleValue());
                                                        if(dist >= 1000)
                                                        {
                                                            item.setTotdist((dist/1000)+" km");
                                                        }
                                                        else
                                                        {
                                                            item.setTotdist(dist+" m");
                                                        }
                                                    }

                                                    getarrdata.add(item);
                                                }
                                            }
                                        }
                                    }
                                    // The list is published and the dialog closed once every
                                    // deduplicated trip has been processed.
                                    Shared.triphistorylist = getarrdata;
                                    // SetAdapterData also closes the progress dialog.
                                    SetAdapterData();
                                }
                            }
                        }
                        else
                        {
                            stopProDialog();
                        }
                    }
                }
                else {
                    stopProDialog();
                }
            }

            @Override
            public void onFailure(Call<List<triphistory>> call, Throwable t) {
                // Only an IOException, meaning the network call itself failed, shows a toast;
                // other failures just close the dialog.
                if (t instanceof IOException) {
                    Toast.makeText(TripHisotry.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                stopProDialog();
            }
        });
    }

    private void SetAdapterData()
    {
        // A new adapter is built for each response, and its item click handler does nothing.
        triphistoryadapter = new TripHistoryAdapter(this, Shared.triphistorylist,
                new CustomItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
        rv_triphistory.setAdapter(triphistoryadapter);
        stopProDialog();
    }

    /**
     * The TreeSet is used only to record ids already seen. Its comparator treats two null ids as
     * equal and orders null before any id, so all records with a null id collapse into the first
     * one. For example, ids "A1", "a1", null, "B", null give "A1", null, "B".
     */
    public List<triphistory> removeDuplicates(List<triphistory> list)
    {

        // Trip ids are compared ignoring case, and the result keeps the order in which each trip
        // first appears in the list.
        Set<triphistory> set = new TreeSet<triphistory>(new Comparator<triphistory>() {

            @Override
            public int compare(triphistory o1, triphistory o2) {

                String id1 = o1.getTripId();
                String id2 = o2.getTripId();
                if (id1 == null || id2 == null) {
                    return (id1 == null ? 0 : 1) - (id2 == null ? 0 : 1);
                }
                return id1.compareToIgnoreCase(id2);
            }
        });

        final List<triphistory> newList = new ArrayList<triphistory>();
        for (triphistory item : list) {
            if (set.add(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    public void startProDialog() {

        // An existing dialog is reused and shown only when hidden, so repeated calls never stack
        // dialogs.
        if (progressDialog != null) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }

        } else {
            // Built with Shared.activity as its context, which onCreate sets before the first
            // call.
            progressDialog = new ProgressDialog(Shared.activity);
            // Not cancelable, so only stopProDialog can close it while a load runs.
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

    private String gettripdate(long getdate)
    {
        // Created times are in seconds; multiplying by 1000 gives the milliseconds that Calendar
        // expects, so 1,000 seconds becomes 1,000,000 ms.
        cal.setTimeInMillis(getdate * 1000);
        convertdate = cal.getTime();
        strconvertdate = tripdateformat.format(convertdate);
        return strconvertdate;
    }

    private String gettriptime(long gettime)
    {
        // Same conversion from seconds to milliseconds as gettripdate, but formatted as a clock
        // time.
        cal.setTimeInMillis(gettime * 1000);
        convertdate = cal.getTime();
        strconvertdate = triptimeformat.format(convertdate);
        return strconvertdate;
    }
}
