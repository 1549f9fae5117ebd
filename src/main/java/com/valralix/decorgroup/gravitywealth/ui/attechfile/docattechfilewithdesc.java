/*
 * Lets the user attach files: a permission request leads to a file-type dialog, then a picker
 * screen, and onActivityResult turns the chosen files into attechfiledetail rows. Each row holds
 * the file's path, name, last-modified time and a readable size, and rows are appended to the
 * static attechfiledetailsarr shown by choosefilewithdescadapter. On create, a non-empty
 * Shared.alertattechfile is reused as the list so that earlier picks reappear. Back, the back bar
 * and upload all hand the list back through Shared.alertattechfile and close the screen.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.adapter.choosefilewithdescadapter;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class docattechfilewithdesc  extends AppCompatActivity implements View.OnClickListener {
    ListView lv_filelist;
    RelativeLayout rlback;
    AppCompatButton btn_choosefile,btn_upload;
    private ProgressDialog progressDialog;
    ArrayList<String> filePaths;
    /**
     * Static, so it is shared by every instance of this screen. After a restore in onCreate it is
     * the same list object as Shared.alertattechfile, so new picks also appear in the shared list.
     */
    public static ArrayList<attechfiledetail> attechfiledetailsarr;
    choosefilewithdescadapter adpater;
    /**
     * Stays "" and is passed unchanged to the adapter.
     */
    String isupdate = "";
    int request_code_doc = 103;
    /**
     * Used by all four picker launches and checked in onActivityResult to recognise their results.
     */
    private static final int FILE_REQUEST_CODE = 1;

    /**
     * Passed to the picker as the preselected files, and refilled from the picker's result.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    public void onBackPressed() {
        Shared.alertattechfile = new ArrayList<>();
        // The reference is handed over, not a copy, so the caller sees exactly the list built
        // here.
        Shared.alertattechfile = attechfiledetailsarr;
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docattechfile);
        // Dexter in Permissions takes its activity from Shared.activity, so this must be set
        // before the choose button can be used.
        Shared.activity = this;
        attechfiledetailsarr = new ArrayList<>();
        initview();


        // An empty or null shared list leaves the list view without an adapter until the first
        // pick returns.
        if (Shared.alertattechfile != null && Shared.alertattechfile.size() != 0) {
            attechfiledetailsarr = Shared.alertattechfile;
            adpater = new choosefilewithdescadapter(docattechfilewithdesc.this, attechfiledetailsarr, "Alert", "");
            lv_filelist.setAdapter(adpater);
        }
    }

    private void initview() {

        btn_choosefile = findViewById(R.id.btn_choosefile);
        btn_upload = findViewById(R.id.btn_upload);
        lv_filelist = findViewById(R.id.lv_filelist);
        rlback = findViewById(R.id.rlback);
        rlback.setOnClickListener(this);
        btn_upload.setOnClickListener(this);
        btn_choosefile.setOnClickListener(this);
    }

    /**
     * Base-2 log found as the ratio of natural logs. For N=1024 this gives 10.
     */
    public static double log2(long N){
        return Math.log(N)/Math.log(2);
    }
    public static String getFileSize(File file){
        long fileSize = file.length();
        // log2 of zero is negative infinity, which would give an invalid unit index
        if (fileSize <= 0) {
            return "0 B";
        }
        long baseFileSize = (long) log2(fileSize);
        // Each unit step is 10 powers of two, so the log is divided by 10 to get the unit index.
        // For 1536 bytes, log2 is about 10.58, which gives base 10, index 1 and 1536/1024 = 1.5,
        // so "1.5 KB". For 5 bytes, base 2 gives index 0, so "5 B".
        int negationFactor = (int) ((baseFileSize)/10L);

        String[] unitNameList = {" B", " KB", " MB", " GB", " TB", " PB", " EB", " ZB", " YB"};

        // "#.##" shows up to two decimals and drops trailing zeros, so 1.50 prints as 1.5.
        String displayText = new DecimalFormat("#.##").format(fileSize / Math.pow(2, negationFactor * 10));

        return displayText +   unitNameList[negationFactor];
    }

    @Override
    public void onClick(View view) {
        if (view == btn_choosefile) {
            Permissions();

        } else if (view == rlback) {
            Shared.alertattechfile = new ArrayList<>();
            Shared.alertattechfile = attechfiledetailsarr;
            finish();
        }
        // Upload does the same as back in this screen: it publishes the list and closes.
        if (view == btn_upload) {
            Shared.alertattechfile = new ArrayList<>();
            Shared.alertattechfile = attechfiledetailsarr;
            finish();
        }

    }


    public void Permissions() {
        Dexter.withActivity(Shared.activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    // The report is not inspected, so the type dialog opens whether or not the
                    // permissions were granted.
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        filePaths = new ArrayList<>();
                        chooseFile();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt go ahead without showing any
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    public void chooseFile(){
        // Clears the previous selection, so each picker session starts with nothing preselected.
        mediaFiles = new ArrayList<MediaFile>();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only one of the five buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_filetype);
        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btn_photo = (AppCompatButton) dialog.findViewById(R.id.btn_photo);
        AppCompatButton btn_video = (AppCompatButton) dialog.findViewById(R.id.btn_video);
        AppCompatButton btn_audio = (AppCompatButton) dialog.findViewById(R.id.btn_audio);
        AppCompatButton btn_doc = (AppCompatButton) dialog.findViewById(R.id.btn_doc);
        btn_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showimage();
                dialog.dismiss();
            }
        });
        btn_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showvideo();
                dialog.dismiss();
            }
        });
        btn_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showaudio();
                dialog.dismiss();
            }
        });
        btn_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdoc();
                dialog.dismiss();

            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showdoc() {
            // Shows documents only, with images and videos hidden, and allows up to 30 picks.
            final Configurations configs = new Configurations.Builder()
                    .setCheckPermission(true)
                    .setSelectedMediaFiles(mediaFiles)
                    .setShowFiles(true)
                    .setShowImages(false)
                    .setShowVideos(false)
                    .setMaxSelection(30)
                    .build();
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra("CONFIGS", configs);
            startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    private void showaudio() {
        Intent intent = new Intent(this, FilePickerActivity.class);
        // last previously selected audio file
        MediaFile setfile = null;
        // If several audio entries exist, the last one wins, since the loop keeps overwriting
        // setfile.
        for (int g=0;g<mediaFiles.size();g++){
            if (mediaFiles.get(g).getMediaType() == MediaFile.TYPE_AUDIO){
                setfile = mediaFiles.get(g);
            }
        }
        // Single-choice audio picking, with the found file (or null) preselected.
        final Configurations configs = new Configurations.Builder()
                .setCheckPermission(true)
                .setShowImages(false)
                .setShowVideos(false)
                .setShowAudios(true)
                .setSingleChoiceMode(true)
                .setSelectedMediaFile(setfile)
                .build();
        intent.putExtra("CONFIGS", configs);
        startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    private void showvideo() {
        // Hides images and enables camera video capture, with up to 30 picks.
        final Configurations configs = new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableVideoCapture(true)
                .setShowImages(false)

                .setMaxSelection(30)
                .build();
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", configs);
        startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    private void showimage() {
        // Hides videos, enables camera capture and leaves out empty files, with up to 30 picks.
        final Configurations configs = new Configurations.Builder()
                .setCheckPermission(true)
                .setSelectedMediaFiles(mediaFiles)
                .enableImageCapture(true)
                .setShowVideos(false)
                .setSkipZeroSizeFiles(true)
                .setMaxSelection(30)
                .build();
        Intent intent = new Intent(this, FilePickerActivity.class);
        intent.putExtra("CONFIGS", configs);
        startActivityForResult(intent, FILE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the list unchanged.
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // mediaFiles is replaced by the picker's result, but attechfiledetailsarr is only
            // appended to, so rows from earlier picks stay.
            mediaFiles.clear();
            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES"));
            for (int k = 0; k<mediaFiles.size();k++){
                attechfiledetail sub = new attechfiledetail();
                String filepaths = mediaFiles.get(k).getPath();
                sub.setFilespath(filepaths);
                File file = new File(filepaths);
                // The name is the text after the last '/'. For example, "/sdcard/a/b.pdf" gives
                // "b.pdf". A path with no '/' is kept whole, because -1 + 1 is 0.
                String fileName = filepaths.substring(filepaths.lastIndexOf("/") + 1);
                // New picks carry an empty attachment id.
                sub.setAttechid("");
                sub.setFilename(fileName);
                Date d = new Date(file.lastModified());
                // Combines the date and a 12-hour time with AM/PM, joined by " at ".
                sub.setFiledatetime(Shared.datetostring(d, "yyyy-MM-dd") + " at " + Shared.datetostring(d, "hh:mm:ss a"));
                // The last-modified time is stored in epoch milliseconds as text. It is 0 if the
                // file cannot be read.
                sub.setFilecreate(file.lastModified() + "");
                sub.setFilesize(getFileSize(file) + "");
                attechfiledetailsarr.add(sub);
            }

            // The adapter is rebuilt after each pick so that the view shows the whole updated
            // list.
            adpater = new choosefilewithdescadapter(docattechfilewithdesc.this, attechfiledetailsarr, "Alert" ,isupdate);
            lv_filelist.setAdapter(adpater);
        }
    }
}
