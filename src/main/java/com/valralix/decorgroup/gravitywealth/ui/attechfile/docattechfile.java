/*
 * The screen starts from any list already held in Shared, asks for storage and camera permissions
 * through Dexter, offers a photo, video, audio or document choice, and launches FilePickerActivity
 * configured for that choice. Picked files come back in onActivityResult, become attechfiledetail
 * entries appended to attechfiledetailsarr, and appear through choosefileadapter. System back, the
 * back arrow and the upload button all leave the same way.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import com.valralix.decorgroup.gravitywealth.ui.attechfile.adapter.choosefileadapter;
import com.valralix.decorgroup.gravitywealth.ui.attechfile.item.attechfiledetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lets the user pick files of several kinds for a new status document, without descriptions (the
 * document has one description of its own). The list is handed back through Shared.alertattechfile
 * on leaving, as docattechfilewithdesc does.
 */
public class docattechfile extends AppCompatActivity implements View.OnClickListener {
    ListView lv_filelist;
    RelativeLayout rlback;
    AppCompatButton btn_choosefile, btn_upload;
    /**
     * Static, so it outlives this instance; onCreate replaces it every time the screen opens.
     */
    public static ArrayList<attechfiledetail> attechfiledetailsarr;
    choosefileadapter adpater;
    /**
     * Tags results from FilePickerActivity; other request codes are ignored in onActivityResult.
     */
    private static final int FILE_REQUEST_CODE = 1;

    /**
     * Receives the picker's selection in onActivityResult; chooseFile swaps in an empty list
     * before each pick.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // Stores the current list, which may be empty, before closing, so system back keeps the
        // picks just as the back arrow and upload do.
        Shared.alertattechfile = attechfiledetailsarr;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docattechfile);
        // Permissions() starts Dexter with Shared.activity, so this has to be set before any pick.
        Shared.activity = this;
        attechfiledetailsarr = new ArrayList<>();
        // With no earlier picks, no adapter is set here, and the list stays blank until
        // onActivityResult sets one.
        initview();

        // Earlier picks for the same document are shown again.
        if (Shared.alertattechfile != null && Shared.alertattechfile.size() != 0) {
            // The same list object is used, not a copy, so adding or removing entries here also
            // changes Shared.alertattechfile at once.
            attechfiledetailsarr = Shared.alertattechfile;
            adpater = new choosefileadapter(docattechfile.this, attechfiledetailsarr);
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

    @Override
    public void onClick(View view) {
        if (view == btn_choosefile) {
            Permissions();
        } else if (view == rlback || view == btn_upload) {
            // Upload behaves exactly like back: nothing is sent from this screen; the list is only
            // stored and the screen closes.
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
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Opens the type dialog whatever the report says, so a denied permission
                        // does not stop the flow; the picker is still configured with
                        // setCheckPermission(true).
                        chooseFile();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Lets the system permission prompt go ahead without showing a rationale
                        // first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    public void chooseFile() {
        // A fresh list on each opening, so the picker starts with nothing preselected and earlier
        // picks are not offered again.
        mediaFiles = new ArrayList<MediaFile>();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog closes only through a type button or Cancel.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alert_filetype);
        AppCompatButton btncancel = (AppCompatButton) dialog.findViewById(R.id.btncancel);
        AppCompatButton btn_photo = (AppCompatButton) dialog.findViewById(R.id.btn_photo);
        AppCompatButton btn_video = (AppCompatButton) dialog.findViewById(R.id.btn_video);
        AppCompatButton btn_audio = (AppCompatButton) dialog.findViewById(R.id.btn_audio);
        AppCompatButton btn_doc = (AppCompatButton) dialog.findViewById(R.id.btn_doc);
        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Settings shared by every type: a permission check, the empty preselection and a
                // limit of 30 files.
                Configurations.Builder builder = new Configurations.Builder()
                        .setCheckPermission(true)
                        .setSelectedMediaFiles(mediaFiles)
                        .setMaxSelection(30);
                // Chosen by the pressed button's id; any id other than photo, video or audio falls
                // to the document branch, which shows files but hides images and videos.
                if (view.getId() == R.id.btn_photo) {
                    builder.enableImageCapture(true).setShowVideos(false).setSkipZeroSizeFiles(true);
                } else if (view.getId() == R.id.btn_video) {
                    builder.enableVideoCapture(true).setShowImages(false);
                } else if (view.getId() == R.id.btn_audio) {
                    // Single-choice mode, so an audio pick returns at most one file despite the
                    // limit of 30.
                    builder.setShowImages(false).setShowVideos(false).setShowAudios(true).setSingleChoiceMode(true);
                } else {
                    builder.setShowFiles(true).setShowImages(false).setShowVideos(false);
                }
                Intent intent = new Intent(docattechfile.this, FilePickerActivity.class);
                intent.putExtra("CONFIGS", builder.build());
                startActivityForResult(intent, FILE_REQUEST_CODE);
                dialog.dismiss();
            }
        };
        btn_photo.setOnClickListener(pick);
        btn_video.setOnClickListener(pick);
        btn_audio.setOnClickListener(pick);
        btn_doc.setOnClickListener(pick);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and a null intent leave the list as it was.
        if (requestCode == FILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            mediaFiles.clear();
            mediaFiles.addAll(data.<MediaFile>getParcelableArrayListExtra("MEDIA_FILES"));
            // Each picked file is appended, so picks add to the list rather than replace it, and a
            // file picked twice appears twice.
            for (int k = 0; k < mediaFiles.size(); k++) {
                attechfiledetail sub = new attechfiledetail();
                String filepaths = mediaFiles.get(k).getPath();
                sub.setFilespath(filepaths);
                File file = new File(filepaths);
                sub.setAttechid("");
                // The name is the text after the last '/': "/sdcard/Download/a.pdf" gives "a.pdf".
                // A path with no '/' is kept whole, because lastIndexOf returns -1 and
                // substring(0) follows.
                sub.setFilename(filepaths.substring(filepaths.lastIndexOf("/") + 1));
                // For a file that does not exist, lastModified() returns 0, which gives the epoch
                // date.
                Date d = new Date(file.lastModified());
                // Shows the date, the word "at", and a 12-hour time with seconds and an AM/PM
                // marker, built from two separate patterns.
                sub.setFiledatetime(Shared.datetostring(d, "yyyy-MM-dd") + " at " + Shared.datetostring(d, "hh:mm:ss a"));
                sub.setFilecreate(file.lastModified() + "");
                sub.setFilesize(docattechfilewithdesc.getFileSize(file));
                attechfiledetailsarr.add(sub);
            }
            // A new adapter is set after every pick instead of calling notifyDataSetChanged, which
            // also covers the first pick, when no adapter exists yet.
            adpater = new choosefileadapter(docattechfile.this, attechfiledetailsarr);
            lv_filelist.setAdapter(adpater);
        }
    }
}
