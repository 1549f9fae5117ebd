/*
 * Drives EventAttachFile directly with the "isupdate" and "itemid" extras its caller would pass.
 * With isupdate "false", the list starts from staticdata.eventattechfile. Files added or removed
 * are written back there when the screen is left by its back view or the back key. With "true" and
 * an item id, the item's attachments are fetched, and the list shows a row for each once loaded.
 * The row helpers ask the ListView's adapter for views directly, so no layout pass is needed.
 */
package com.valralix.decorgroup.valralix.ui.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.support.staticdata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Jobs: attach files to an event (handed back through staticdata.eventattechfile), and list an
 * item's attachments (Items/GetItem, each downloaded with Items/GetAttachment) to keep or remove.
 * No screen of the app opens it: the intent carries what its sending screen would pass.
 */
@RunWith(RobolectricTestRunner.class)
public class EventAttachFileTest {
    /** The seeded notification with two attachments (seed/items.json). */
    static final String ITEM = "0e5d8a3c-6b21-4f7e-9c14-2a7b3d9e5f01";

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // The static list outlives one test, so it is cleared; null means nothing has been handed
        // back yet.
        staticdata.eventattechfile = null;
    }

    private static EventAttachFile open(String isupdate, String itemid) {
        Intent i = new Intent().putExtra("isupdate", isupdate).putExtra("itemid", itemid);
        return Robolectric.buildActivity(EventAttachFile.class, i).setup().get();
    }

    private static View row(Activity a, int position) {
        ListView list = a.findViewById(R.id.lv_filelist);
        // Builds a fresh row view straight from the adapter each call, without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_filelist);
        // A list with no adapter counts as zero rows, so the await below can poll before the list
        // is bound.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void aPhotoTakenIsAttachedHandedBackAndShownAgain() {
        EventAttachFile screen = open("false", null);
        assertEquals("Attach File(s)", ((TextView) screen.findViewById(R.id.tv_header)).getText().toString());
        screen.findViewById(R.id.btn_choosefile).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Option 0 is Take Photo. The result below carries a 40×30 bitmap under "data", the way a
        // camera returns a thumbnail.
        shadowOf(options).clickOnItem(0); // Take Photo
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, photo);

        assertEquals(1, rows(screen));
        String name = text(row(screen, 0), R.id.tv_filename);
        // The captured photo is saved under a generated name of the form IMG_….jpg.
        assertTrue(name, name.startsWith("IMG_") && name.endsWith(".jpg"));
        screen.findViewById(R.id.rlback).performClick();
        // Leaving by the back view finishes the screen and hands back the one file.
        assertTrue(screen.isFinishing());
        assertEquals(1, staticdata.eventattechfile.size());
        // saved even though a fresh install has no app folder yet
        assertTrue(new File(staticdata.eventattechfile.get(0).getFilespath()).length() > 0);

        // the next visit starts from what was handed back
        assertEquals(name, text(row(open("false", null), 0), R.id.tv_filename));
    }

    @Test
    public void anItemsAttachmentsAreDownloadedListedAndOneRemoved() {
        EventAttachFile screen = open("true", ITEM);
        // Polls until both attachments are listed.
        Backend.await(() -> rows(screen) == 2);
        Backend.quiet();
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) shown.add(text(row(screen, i), R.id.tv_filename) + " " + text(row(screen, i), R.id.tv_filesize));
        // Compared as a set because the order of the two downloads is not fixed. Sizes show in
        // bytes, such as "962 B".
        assertEquals(Set.of("site_visit.png 962 B", "measure_sheet.pdf 587 B"), shown);
        // The latest dialog is the loading dialog, which is dismissed once loading ends.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing()); // the loading dialog

        // The name at position 1 is the one that must remain after position 0 is removed.
        String kept = text(row(screen, 1), R.id.tv_filename);
        row(screen, 0).findViewById(R.id.tv_remove).performClick();
        assertEquals(1, rows(screen));
        // The back key hands the list back the same way the back view does.
        screen.onBackPressed();
        assertEquals(1, staticdata.eventattechfile.size());
        assertEquals(kept, staticdata.eventattechfile.get(0).getFilename());
    }
}
