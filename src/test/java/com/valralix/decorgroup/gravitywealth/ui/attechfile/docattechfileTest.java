/*
 * A Robolectric test of the file picker screen without descriptions, the variant addnewleaddoc
 * opens. setUp writes three small files into external storage and grants the storage and camera
 * permissions. The test taps the document choice, runs FilePickerActivity on the intent that
 * screen started, hands its result back by hand, and checks the listed row. It then checks that
 * upload leaves the pick in Shared.alertattechfile. find searches the view tree depth first for
 * the first view of a given type.
 */
package com.valralix.decorgroup.gravitywealth.ui.attechfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Job: picking the files of a new status document, no descriptions (as addnewleaddoc opens it). */
@RunWith(RobolectricTestRunner.class)
public class docattechfileTest {
    private File root;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        root = Environment.getExternalStorageDirectory();
        // Two documents and one photo, so the document filter can be checked to show two entries.
        for (String path : new String[]{"Documents/quote.pdf", "Documents/measure.docx", "DCIM/kitchen_now.jpg"}) {
            File f = new File(root, path);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[100]);
        }
        // Permissions are granted up front so neither screen stops to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void picksDocumentsAndHandsThemBack() {
        Shared.alertattechfile = new ArrayList<>(); // addnewleaddoc clears the selection
        docattechfile screen = Robolectric.buildActivity(docattechfile.class, new Intent()).setup().get();
        screen.findViewById(R.id.btn_choosefile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_doc).performClick();
        // The choice starts the picker for a result, and the test builds the picker from that same
        // intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().get();
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(2, files.getCount()); // documents only
        // Position 1 of the filtered list is quote.pdf, as the later asserts confirm.
        files.performItemClick(null, 1, 1);
        // The first Button found in the picker's tree confirms the selection.
        find(picker.getWindow().getDecorView(), Button.class).performClick();
        // The picker was built on its own, so its result code and intent are passed back to the
        // screen by hand.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // A layout pass and an idle looper make the ListView create its rows; without them
        // getChildAt would return null.
        screen.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((ListView) screen.findViewById(R.id.lv_filelist)).getChildAt(0);
        assertEquals("quote.pdf", ((TextView) row.findViewById(R.id.tv_filename)).getText().toString());
        // Rows on this screen have no description field.
        assertNull(row.findViewById(R.id.et_desc));
        screen.findViewById(R.id.btn_upload).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(1, Shared.alertattechfile.size());
        assertEquals(new File(root, "Documents/quote.pdf").getAbsolutePath(), Shared.alertattechfile.get(0).getFilespath());
    }

    /**
     * A depth-first search that returns the first view of the given type in child order, or null
     * if there is none.
     */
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
}
