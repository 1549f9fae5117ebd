// Stand-in for the picker screen of the FilePicker library (com.jaiselrahman.filepicker), which no
// registry here serves; it has only what the app uses: started for a result with the settings in
// the extra "CONFIGS", it lists the files already on the device's storage (the external storage
// directory, searched through its folders, hidden ones left out) that the settings ask for, with
// the ones chosen before ticked, lets the user tick them (one, or up to the maximum), and "Done"
// hands the ticked files back as RESULT_OK with the extra "MEDIA_FILES" (MediaFile list). Back
// cancels. It shows no thumbnails, has no camera and asks for no permission.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FilePickerActivity extends Activity {
    public static final String CONFIGS = "CONFIGS";
    public static final String MEDIA_FILES = "MEDIA_FILES";

    private final List<MediaFile> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Configurations configs = getIntent().getParcelableExtra(CONFIGS);
        collect(Environment.getExternalStorageDirectory(), configs);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText(files.isEmpty() ? "No files found" : "Choose files");
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        list = new ListView(this);
        List<String> names = new ArrayList<>();
        for (MediaFile f : files) names.add(new File(f.getPath()).getName());
        list.setChoiceMode(configs.isSingleChoiceMode() ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, configs.isSingleChoiceMode()
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        for (MediaFile chosen : configs.getSelectedMediaFiles()) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getPath().equals(chosen.getPath())) list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int max = configs.getMaxSelection();
                if (max > 0 && list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "You can choose up to " + max + " files", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaFile> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) picked.add(files.get(i));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(MEDIA_FILES, picked));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void collect(File dir, Configurations configs) {
        File[] entries = dir.listFiles();
        if (entries == null) return;
        Arrays.sort(entries);
        for (File f : entries) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                collect(f, configs);
                continue;
            }
            if (configs.isSkipZeroSizeFiles() && f.length() == 0) continue;
            int type = typeOf(f);
            boolean wanted = type == MediaFile.TYPE_IMAGE ? configs.isShowImages()
                    : type == MediaFile.TYPE_VIDEO ? configs.isShowVideos()
                    : type == MediaFile.TYPE_AUDIO ? configs.isShowAudios()
                    : configs.isShowFiles();
            if (wanted) files.add(new MediaFile(f.getAbsolutePath(), type));
        }
    }

    private static int typeOf(File f) {
        String name = f.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) return MediaFile.TYPE_FILE;
        if (mime.startsWith("image/")) return MediaFile.TYPE_IMAGE;
        if (mime.startsWith("video/")) return MediaFile.TYPE_VIDEO;
        if (mime.startsWith("audio/")) return MediaFile.TYPE_AUDIO;
        return MediaFile.TYPE_FILE;
    }
}
