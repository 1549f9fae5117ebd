/*
 * Robolectric tests of the document list for one document type. open() starts the staff home,
 * switches to the Documents tab, taps the type at a position and starts the activity that tap
 * launches. Positions 0, 1 and 3 are company policies, pictures and forms. row() waits until the
 * recycler has bound the holder at a position, and names() reads every item's label through it.
 * Viewers are not started; the tests check the intent's target and the URL and title the tap
 * writes into Shared, and the PDF test also downloads its file to check that it starts with the
 * PDF signature.
 */
package com.valralix.decorgroup.valralix.ui.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.valralix.ui.webattechfile.WebActivity2;
import com.valralix.decorgroup.valralix.viewattach.ViewAttachImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Job 11: a document type of the staff home's Documents tab opens the company's documents of that
 * type (seeded: two company policies, a safety checklist picture, a brochure; no forms), each opened
 * in its viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class StatusDocListTest {

    @Before
    public void setUp() {
        Backend.fresh();
        Backend.loginStaff();
        // Starts the home on the leads tab with no job masters cached and no attachment path, so
        // each test goes through the same path.
        Shared.selectdashboardtab = HomeScreen.TAB_LEADS;
        Shared.jobmasterdataresponse = null;
        Shared.docattachmentpath = "";
    }

    /** Opens the type at pos as the Documents tab does when its row is tapped. */
    private StatusDocList open(int pos) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, new Intent()).setup().get();
        Backend.quiet();
        home.findViewById(R.id.tv_tab_documents).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) home.findViewById(R.id.lv_doc_list)).performItemClick(null, pos, pos);
        Intent i = shadowOf(home).getNextStartedActivity();
        StatusDocList screen = Robolectric.buildActivity(StatusDocList.class, i).setup().get();
        Backend.quiet();
        return screen;
    }

    @Test
    public void aTypeListsItsDocumentsUnderTheirLabels() {
        StatusDocList screen = open(0);
        assertEquals("Company policies", text(screen.findViewById(R.id.tv_title)));
        // A label of "NA" shows the stored file name instead.
        assertArrayEquals(new String[]{"Leave policy", "doc_2_code_of_conduct.pdf"}, names(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.tvnodata).getVisibility());
    }

    @Test
    public void aPdfOpensInTheWebViewerFromItsStoredFile() throws Exception {
        StatusDocList screen = open(0);
        // The share option is set before the tap so the assertion below shows that opening a PDF
        // turns it off.
        Shared.showshareoption = true;
        row(screen, 0).performClick();
        assertEquals(WebActivity2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        String url = Shared.getString("webURL");
        // The URL joins the file store's company_documents folder with the stored file name, not
        // the label.
        assertEquals("http://files.docstore.example/files/company_documents/doc_1_leave_policy.pdf", url);
        assertEquals("Leave policy", Shared.getString("webPagetitle"));
        assertFalse(Shared.showshareoption);

        // A real HTTP request to the URL; 200 and the "%PDF" signature show the file is served and
        // really is a PDF.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4), "US-ASCII"));
        }
    }

    @Test
    public void aPictureOpensInTheImageViewer() {
        StatusDocList screen = open(1);
        assertArrayEquals(new String[]{"Site safety checklist"}, names(screen));
        // Set beforehand so the later check shows that opening a picture clears the image share
        // flag.
        Shared.setBoolean("showshareimageview", true);
        row(screen, 0).performClick();
        assertEquals(ViewAttachImage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("http://files.docstore.example/files/company_documents/doc_3_site_safety.png", Shared.getString("webURL"));
        assertEquals("Site safety checklist", Shared.getString("webtitle"));
        assertFalse(Shared.getBoolean("showshareimageview"));
    }

    @Test
    public void aTypeWithNoDocumentsSaysSoAndBackCloses() {
        StatusDocList screen = open(3);
        assertEquals("Forms and templates", text(screen.findViewById(R.id.tv_title)));
        // Zero items in the adapter, which also means names() calls row() for no position.
        assertEquals(0, names(screen).length);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tvnodata).getVisibility());
        screen.findViewById(R.id.rlback).performClick();
        assertTrue(screen.isFinishing());
    }

    private static View row(StatusDocList screen, int pos) {
        RecyclerView rv = screen.findViewById(R.id.rv_doc_list);
        // Rows are bound asynchronously, so this waits until the holder at pos exists before
        // returning its view.
        Backend.await(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String[] names(StatusDocList screen) {
        RecyclerView rv = screen.findViewById(R.id.rv_doc_list);
        // Sized by the adapter's item count rather than the child count, so every item is read,
        // each through row().
        String[] out = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) out[i] = text(row(screen, i).findViewById(R.id.tv_attachmentname));
        return out;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
