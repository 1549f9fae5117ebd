/*
 * Tests the screen that shows a lead's quotation or invoice PDF, lets the client approve a quote,
 * and shares a downloaded PDF. The helpers build a leaddata from the stub store as the lead list
 * would. They set the Shared fields a client request row sets before starting the screen: the web
 * URL and titles, plus the download URL when there is one document or the list of voucher ids when
 * there are several. The tests then check the approval's effect on the voucher, status doc and
 * notification rows, the visibility of the approve button, and either the share intent or the
 * error toast.
 */
package com.valralix.decorgroup.valralix.ui.webattechfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valralix.decorgroup.Backend;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.network.response.leaddata;
import com.valralix.decorgroup.valralix.support.SchoolData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Invoice_Quoation_DocTest {
    private static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";
    /**
     * ADMIN and STAFF are the ids the approval notification must list, in this order.
     */
    private static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    private static final String STAFF = "a9a101f1-cb7d-46cc-b7d2-2929d24bbc5a";
    /**
     * Prefix of a voucher's PDF URL; the helpers append the voucher id and ".pdf".
     */
    private static final String RECEIPTS = "http://api.example/index.php?abr=content/voucher_receipt/";
    private Store db;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        db = StubServer.store();
        // FileProvider keeps its roots per authority across tests, while each test has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is opened with setAccessible and read with a null
        // owner.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Every test runs as the client, the side that views and approves the lead's documents.
        Backend.loginClient();
        // Cleared so that the approval test's wait on mastersdata sees a fresh load rather than a
        // value left by an earlier test.
        Shared.mastersdata = null;
    }

    /** The client's lead as the lead list gets it: the lead, its status docs (newest first), quotes and invoices. */
    private leaddata lead(int id) {
        // Works on a deep copy, so the arrays added below never change the store's own lead row.
        JsonObject o = db.find("leads", "id", "" + id).deepCopy();
        List<JsonObject> docs = db.findAll("status_docs", "lead_id", "" + id);
        // Comparing b before a sorts by created_on in descending order, newest first.
        docs.sort((a, b) -> Long.compare(b.get("created_on").getAsLong(), a.get("created_on").getAsLong()));
        o.add("status_docs", array(docs));
        JsonArray quotes = new JsonArray(), invoices = new JsonArray();
        for (JsonObject v : db.findAll("vouchers", "lead_id", "" + id)) {
            (Store.str(v, "kind").equals("quote") ? quotes : invoices).add(v.deepCopy());
        }
        o.add("quotes", quotes);
        o.add("invoices", invoices);
        // Gson maps the assembled object, with its nested arrays, onto leaddata.
        return new Gson().fromJson(o, leaddata.class);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r.deepCopy());
        return a;
    }

    /** As the client's request row opens a lead's quotes (ClientRequestListAdapter). */
    private Invoice_Quoation_Doc openQuotes(leaddata lead) {
        Shared.invoice_quotation_doclist = new ArrayList<>();
        // With exactly one quote the screen gets a direct download URL and an empty id list; with
        // two or more it gets only the ids. With no quotes, the get(0) below would throw, so
        // callers must pass a lead with at least one quote.
        if (lead.getQuotes().size() == 1) {
            Shared.downloadurl = RECEIPTS + lead.getQuotes().get(0).getId() + ".pdf";
        } else {
            for (int i = 0; i < lead.getQuotes().size(); i++) Shared.invoice_quotation_doclist.add("" + lead.getQuotes().get(i).getId());
        }
        Shared.showshareoption = true;
        Shared.setString("webURL", "http://api.example/index.php?abr=content/lead_quotes/" + lead.getId());
        Shared.setString("webPagetitle", "Quotations");
        Shared.setString("webtitle", "Quotations");
        Shared.appleaddata = lead;
        Intent i = new Intent(Shared.activity, Invoice_Quoation_Doc.class);
        // IsPaid comes from the first quote; in approvedQuoteOffersNoApproval it is 1 and the
        // approve button is hidden.
        i.putExtra("IsPaid", lead.getQuotes().get(0).getIsPaid());
        return Robolectric.buildActivity(Invoice_Quoation_Doc.class, i).setup().get();
    }

    /** As the client's request row opens a lead's only invoice. */
    private Invoice_Quoation_Doc openInvoice(leaddata lead) {
        Shared.showshareoption = true;
        Shared.setString("webURL", "http://api.example/index.php?abr=content/lead_invoices/" + lead.getId());
        Shared.setString("webPagetitle", "Invoices");
        Shared.setString("webtitle", "Invoices");
        Shared.invoice_quotation_doclist = new ArrayList<>();
        Shared.downloadurl = RECEIPTS + lead.getInvoices().get(0).getId() + ".pdf";
        Intent i = new Intent(Shared.activity, Invoice_Quoation_Doc.class);
        // Invoices are always opened with IsPaid 1, which keeps the approve button hidden.
        i.putExtra("IsPaid", 1);
        return Robolectric.buildActivity(Invoice_Quoation_Doc.class, i).setup().get();
    }

    @Test
    public void receiptIsDownloadedIntoThePdfView() {
        Shared.setString("logintype", "other");
        Shared.setString("webURL", "http://api.invoices.example/index.php?abr=content/voucher_receipt/1");
        // The header text comes from webtitle, as the check below shows.
        Shared.setString("webtitle", "1");
        Intent i = new Intent(Shared.activity, Invoice_Quoation_Doc.class);
        i.putExtra("IsPaid", 1);
        Invoice_Quoation_Doc a = Robolectric.buildActivity(Invoice_Quoation_Doc.class, i).setup().get();

        PDFView pdf = a.findViewById(R.id.pdf_viewer);
        // The PDF is downloaded and parsed asynchronously, so the test waits until the view
        // reports its single page.
        Backend.await(() -> pdf.getPageCount() == 1);
        assertEquals(View.VISIBLE, pdf.getVisibility());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_header)).getText().toString());
        // The test ends only once the latest dialog has closed, so no dialog is left showing.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clientApprovesTheQuoteAndTheStaffAreNotified() {
        SchoolData.call_MastersData();
        // Master data is loaded asynchronously and must be present before the screen opens, so the
        // test waits for it.
        Backend.await(() -> Shared.mastersdata != null);
        // The current size of the items table is kept so the notification added by the approval
        // can be found at that index.
        int items = db.table("items").size();
        int before = Backend.answered();
        Invoice_Quoation_Doc a = openQuotes(lead(1));
        Backend.awaitAnswers(before, 1); // the staff to notify

        View approve = a.findViewById(R.id.cv_approve_quotation);
        assertEquals(View.VISIBLE, approve.getVisibility());
        approve.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        // The screen finishes once the approval is saved.
        Backend.await(a::isFinishing);

        assertEquals("saved successfully", ShadowToast.getTextOfLatestToast());
        JsonObject quote = db.find("vouchers", "id", "1");
        assertEquals(1, quote.get("is_paid").getAsInt());
        assertEquals("2026-12-08 00:00:00", Store.str(quote, "voucher_date"));
        JsonArray rows = quote.getAsJsonArray("voucher_breakdown");
        // The quote keeps all four breakdown rows, and the first still has id 1.
        assertEquals(4, rows.size());
        assertEquals(1, rows.get(0).getAsJsonObject().get("id").getAsInt());
        // Status doc 3 must now list exactly one quote, the approved one.
        assertEquals(1, db.find("status_docs", "id", "3").getAsJsonArray("quotes").size());

        assertEquals(items + 1, db.table("items").size());
        // The new notification is appended, so it sits at the old size as its index.
        JsonObject item = db.table("items").get(items);
        assertEquals("Sam Taylor , has approved the quotation #1 for $14960.0 amount.", Store.str(item, "Description"));
        List<String> to = new ArrayList<>();
        for (JsonElement e : item.getAsJsonArray("Level4Selection")) to.add(e.getAsString());
        assertEquals(Arrays.asList(ADMIN, STAFF), to); // owner, co-owner and the superuser once; not the client
        assertEquals("5d0e7a51-2c44-4b61-9f0a-6b1f3c2d7e03", Store.str(item, "MenuId"));
    }

    @Test
    public void approvedQuoteOffersNoApproval() {
        // The voucher is marked paid before the lead is built, so the lead passes IsPaid 1 to the
        // screen.
        db.find("vouchers", "id", "1").addProperty("is_paid", 1);
        Invoice_Quoation_Doc a = openQuotes(lead(1));
        assertEquals(View.GONE, a.findViewById(R.id.cv_approve_quotation).getVisibility());
    }

    @Test
    public void shareDownloadsTheInvoiceAndHandsItOn() throws Exception {
        // Lead 2's voucher is not a quote, so openInvoice's get(0) finds it.
        Invoice_Quoation_Doc a = openInvoice(lead(2));
        assertEquals(View.GONE, a.findViewById(R.id.cv_approve_quotation).getVisibility());
        a.findViewById(R.id.img_share).performClick();
        // The download runs asynchronously. peek leaves the started intent in place so
        // getNextStartedActivity can take it below.
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);

        Intent send = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI comes from the app's FileProvider authority rather than a file URI.
        assertEquals("com.valralix.decorgroup.provider", uri.getAuthority());
        // The PDF is saved in a folder on external storage and named after the voucher id, 2.
        File file = new File(Environment.getExternalStorageDirectory(), "Sample Interiors/2.pdf");
        // ISO_8859_1 maps each byte to one character, so the first four bytes can be compared with
        // the "%PDF" header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void shareWithSeveralQuotesAsksWhichOne() {
        JsonObject second = db.find("vouchers", "id", "1").deepCopy();
        // A copy of quote 1 with id 3 gives lead 1 two quotes, so openQuotes fills the id list
        // instead of the download URL.
        second.addProperty("id", 3);
        second.addProperty("vno", 2);
        db.table("vouchers").add(second);
        Invoice_Quoation_Doc a = openQuotes(lead(1));
        a.findViewById(R.id.img_share).performClick();

        Dialog pick = ShadowDialog.getLatestDialog();
        ListView list = pick.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 of the dialog's list shows the second quote's id, 3.
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row, 1, 1);
        // Choosing a row closes the picker before the download starts.
        assertFalse(pick.isShowing());
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The file is named after the chosen id, 3, not after the first quote.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Sample Interiors/3.pdf").isFile());
    }

    @Test
    public void failedDownloadSharesNothing() {
        leaddata lead = lead(2);
        db.table("vouchers").removeIf(v -> v.get("id").getAsInt() == 2); // gone since the list was loaded
        // The download URL is still built from voucher 2, which the server no longer has.
        Invoice_Quoation_Doc a = openInvoice(lead);
        a.findViewById(R.id.img_share).performClick();
        Backend.await(() -> "Download error: try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast, no share intent was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
