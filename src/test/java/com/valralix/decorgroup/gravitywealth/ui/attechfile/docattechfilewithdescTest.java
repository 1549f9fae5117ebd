/*
 * A Robolectric test of the file picker screen with descriptions, the variant the lead document
 * lists open. setUp writes two photos and a PDF of known sizes, grants permissions, clears
 * Shared.alertattechfile, and builds the screen. One test picks both photos, describes one, and
 * uploads; it checks the order, sizes and descriptions handed back, and checks that a new instance
 * shows the earlier picks. The other cancels the picker and expects an empty list. openPicker,
 * find and layout are shared by both tests.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job: the lead doc lists' file picker with descriptions (as AdminLeadDocList / ClientLeadDocList open it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class docattechfilewithdescTest {
    private File root;
    /**
     * Built in setUp after the selection has been cleared, because the screen lists whatever
     * Shared.alertattechfile holds when it starts.
     */
    private docattechfilewithdesc screen;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        root = Environment.getExternalStorageDirectory();
        // 1536 bytes is chosen so that the size label reads "1.5 KB", since 1536 / 1024 = 1.5.
        write("DCIM/kitchen_now.jpg", 1536);
        write("DCIM/bench.png", 300);
        write("Documents/quote.pdf", 200);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // the doc lists start each visit with an empty selection
        Shared.alertattechfile = new ArrayList<>();
        screen = Robolectric.buildActivity(docattechfilewithdesc.class, new Intent()).setup().get();
    }

    @Test
    public void picksPhotosWithDescriptionsAndHandsThemBack() {
        ShadowActivity.IntentForResult request = openPicker(R.id.btn_photo);
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        // Only the two images pass the photo filter; the PDF is left out.
        assertEquals(2, files.getCount()); // photos only
        files.performItemClick(null, 0, 0);
        // Both photos are picked; in the list handed back, bench.png comes first and the kitchen
        // photo second.
        files.performItemClick(null, 1, 1);
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The tall screen set in @Config lets both rows lay out, so getChildAt(1) is not null.
        layout(screen);
        ListView list = screen.findViewById(R.id.lv_filelist);
        View kitchen = list.getChildAt(1);
        assertEquals("kitchen_now.jpg", ((TextView) kitchen.findViewById(R.id.tv_filename)).getText().toString());
        assertEquals("1.5 KB", ((TextView) kitchen.findViewById(R.id.tv_filesize)).getText().toString());
        ((TextView) kitchen.findViewById(R.id.et_desc)).setText("Current kitchen");
        screen.findViewById(R.id.btn_upload).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(2, Shared.alertattechfile.size());
        assertEquals(new File(root, "DCIM/bench.png").getAbsolutePath(), Shared.alertattechfile.get(0).getFilespath());
        // A description left untouched is handed back as an empty string.
        assertEquals("", Shared.alertattechfile.get(0).getDesc());
        assertEquals("Current kitchen", Shared.alertattechfile.get(1).getDesc());

        // opened again before submitting, it shows the earlier picks
        docattechfilewithdesc again = Robolectric.buildActivity(docattechfilewithdesc.class, new Intent()).setup().get();
        layout(again);
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_filelist)).getCount());
    }

    @Test
    public void nothingPickedHandsBackAnEmptyList() {
        ShadowActivity.IntentForResult request = openPicker(R.id.btn_doc);
        // A cancelled result with no data leaves the list without an adapter.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, ((ListView) screen.findViewById(R.id.lv_filelist)).getAdapter());
        // Backing out finishes the screen and leaves the shared selection empty.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(0, Shared.alertattechfile.size());
    }

    /**
     * kind is the button id in the choose dialog; the started intent must target
     * FilePickerActivity.
     */
    private ShadowActivity.IntentForResult openPicker(int kind) {
        screen.findViewById(R.id.btn_choosefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(kind).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /**
     * Writes size zero bytes at a path under the storage root, creating parent folders first.
     */
    private void write(String path, int size) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[size]);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Requesting layout and idling the main looper makes the ListView build its child rows.
     */
    private static void layout(Activity a) {
        a.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
