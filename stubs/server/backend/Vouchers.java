// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Vouchers: quotes and invoices (exp_qi) and their pages and PDF receipts (api.md §6, §7 content pages).
// Table "vouchers" (seed/vouchers.json): the posted Voucher body (api.md §9) plus int "id", "vno"
// (numbered per kind) and "kind" ("quote"|"invoice"), kept as a database with typed columns keeps
// it: the numbers the app reads back as numbers, dates as "yyyy-MM-dd HH:mm:ss". Each voucher is
// linked into its status doc (sd_id) as {id, lead_id, sd_id, voucher_id, vno} under quotes/invoices.
// The figures are computed here from the posted lines, as the quote and invoice screens compute
// and show them, not taken as posted: a line's pre-GST amount is rate * qty, its GST (only with GST
// per item, gst_mode 3) that times its gst_percent / 100, its amount the two together; the voucher
// adds the "+" lines and takes off the "-" lines (other op types count for nothing), and with GST on
// the total (gst_mode 2) adds its gst_percent of that sum (gst_mode 1: no GST).
// The content pages (no apikey) are an HTML list of a lead's vouchers and a PDF receipt made with
// iText from the stored voucher.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Vouchers {
    /** Voucher keys the app reads as numbers (int, Integer, Double). */
    private static final String[] NUMBERS = {"voucher_head_id", "gst_mode", "is_paid", "is_export", "lead_id", "sd_id", "pre_gst_amount"};
    /** Breakdown row keys the app reads as numbers. */
    private static final String[] ROW_NUMBERS = {"head_id", "breakdown_id", "rate", "qty", "gst_percent"};
    private static final String[] DATES = {"voucher_date", "period_from", "period_to"};
    private static final Pattern RECEIPT = Pattern.compile("(\\d+)(\\.pdf)?");

    private Vouchers() {
    }

    static void register(Routes r) {
        r.php("POST", "api/v1/exp_qi/save_quote", (req, db) -> save(req, db, "quote"));
        r.php("POST", "api/v1/exp_qi/save_invoice", (req, db) -> save(req, db, "invoice"));
        r.php("GET", "api/v1/exp_qi/get_lead_quotes", (req, db) -> ofLead(req, db, "quote"));
        r.php("GET", "api/v1/exp_qi/get_lead_invoices", (req, db) -> ofLead(req, db, "invoice"));
        r.phpPrefix("GET", "content/lead_quotes/", (req, db) -> page(req, db, "quote"));
        r.phpPrefix("GET", "content/lead_invoices/", (req, db) -> page(req, db, "invoice"));
        r.phpPrefix("GET", "content/voucher_receipt/", Vouchers::receipt);
    }

    /**
     * Upsert by id: an existing voucher is replaced (it keeps its vno), any other body becomes a
     * new voucher with the next id and the next number of its kind. Breakdown rows without an id
     * get new ones; every row gets the voucher's id. The voucher is then linked into its status
     * doc. Answers {id, vno}.
     */
    static Res save(Req req, Store db, String kind) {
        JsonElement body = req.json();
        if (body == null || !body.isJsonObject()) return Res.error(400, "A voucher is expected");
        JsonObject v = body.getAsJsonObject().deepCopy();
        if (db.find("leads", "id", Store.str(v, "lead_id")) == null) {
            return Res.error(422, "No lead " + Store.str(v, "lead_id") + ".");
        }
        JsonObject old = number(v.get("id")) == null ? null : db.find("vouchers", "id", Store.str(v, "id"));
        int id = old != null ? old.get("id").getAsInt() : db.nextId("vouchers");
        int vno = old != null && kind.equals(Store.str(old, "kind")) ? old.get("vno").getAsInt() : nextVno(db, kind);
        v.addProperty("id", id);
        v.addProperty("vno", vno);
        v.addProperty("kind", kind);
        for (String k : NUMBERS) typed(v, k);
        for (String k : DATES) {
            if (Store.str(v, k).matches("\\d{4}-\\d{2}-\\d{2}")) v.addProperty(k, Store.str(v, k) + " 00:00:00");
        }
        int nextRow = nextRowId(db);
        JsonArray rows = v.has("voucher_breakdown") && v.get("voucher_breakdown").isJsonArray()
                ? v.getAsJsonArray("voucher_breakdown") : new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            Number rowId = number(row.get("id"));
            row.addProperty("id", rowId != null ? rowId.intValue() : nextRow++);
            row.addProperty("voucher_id", id);
            for (String k : ROW_NUMBERS) typed(row, k);
        }
        v.add("voucher_breakdown", rows);
        compute(v);

        List<JsonObject> table = db.table("vouchers");
        if (old != null) table.set(table.indexOf(old), v);
        else table.add(v);
        link(db, v);

        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("vno", vno);
        return Res.json(o);
    }

    /** [Voucher]: the lead's quotes or invoices, oldest first (narrowed to school_id when given). */
    static Res ofLead(Req req, Store db, String kind) {
        JsonArray out = new JsonArray();
        for (JsonObject v : vouchers(db, req.param("lead_id"), kind)) {
            String school = req.param("school_id");
            if (school != null && !school.isEmpty() && !school.equalsIgnoreCase(Store.str(v, "school_id"))) continue;
            out.add(v.deepCopy());
        }
        return Res.json(out);
    }

    /** content/lead_quotes|lead_invoices/<lead>: an HTML page with each voucher, its lines and totals. */
    static Res page(Req req, Store db, String kind) {
        JsonObject lead = db.find("leads", "id", req.tail());
        if (lead == null) return Res.text(404, "text/html; charset=utf-8", "<html><body><p>No such request.</p></body></html>");
        String title = kind.equals("quote") ? "Quotations" : "Invoices";
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>").append(title)
                .append("</title><style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%}"
                        + "td,th{border-bottom:1px solid #ddd;padding:4px;text-align:left}.n{text-align:right}</style></head><body>");
        h.append("<h1>").append(esc(company(db, Store.str(lead, "school_id")))).append("</h1>");
        h.append("<h2>").append(title).append(": ").append(esc(Store.str(lead, "brand_name"))).append("</h2>");
        List<JsonObject> list = vouchers(db, Store.str(lead, "id"), kind);
        if (list.isEmpty()) h.append("<p>No ").append(title.toLowerCase(Locale.ROOT)).append(" yet.</p>");
        for (JsonObject v : list) {
            h.append("<h3>").append(heading(v)).append("</h3><p>Date: ").append(esc(day(Store.str(v, "voucher_date"))));
            if (kind.equals("quote")) h.append(" &middot; ").append(paid(v) ? "Approved" : "Not approved");
            h.append("</p><table><tr><th>Item</th><th class=\"n\">Qty</th><th class=\"n\">Rate</th><th class=\"n\">Amount</th></tr>");
            for (JsonObject row : rows(v)) {
                h.append("<tr><td>").append(esc(Store.str(row, "breakdown_name"))).append("</td><td class=\"n\">")
                        .append(esc(Store.str(row, "qty"))).append("</td><td class=\"n\">").append(money(Store.str(row, "rate")))
                        .append("</td><td class=\"n\">").append(lineAmount(row)).append("</td></tr>");
            }
            for (String[] t : totals(v)) {
                h.append("<tr><th colspan=\"3\" class=\"n\">").append(t[0]).append("</th><th class=\"n\">").append(t[1]).append("</th></tr>");
            }
            h.append("</table><p><a href=\"index.php?abr=content/voucher_receipt/").append(Store.str(v, "id"))
                    .append(".pdf\">PDF</a></p>");
        }
        return Res.text(200, "text/html; charset=utf-8", h.append("</body></html>").toString());
    }

    /** content/voucher_receipt/<id> or <id>.pdf: the voucher as a PDF (heading, lines, totals, terms). */
    static Res receipt(Req req, Store db) throws Exception {
        Matcher m = RECEIPT.matcher(req.tail());
        JsonObject v = m.matches() ? db.find("vouchers", "id", m.group(1)) : null;
        if (v == null) return Res.error(404, "No voucher " + req.tail());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4, 40, 40, 40, 40);
        PdfWriter.getInstance(doc, out);
        doc.open();
        Font big = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 18), bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 11);
        Font plain = FontFactory.getFont(FontFactory.HELVETICA, 11);
        doc.add(new Paragraph(company(db, Store.str(v, "school_id")), big));
        doc.add(new Paragraph(heading(v), FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
        doc.add(new Paragraph("Date: " + day(Store.str(v, "voucher_date")) + "    Period: " + day(Store.str(v, "period_from"))
                + " to " + day(Store.str(v, "period_to")), plain));
        doc.add(new Paragraph("Client: " + Store.str(v, "person_title"), plain));
        if (!Store.str(v, "ref").isEmpty()) doc.add(new Paragraph("Reference: " + Store.str(v, "ref"), plain));
        if (Store.str(v, "kind").equals("quote")) doc.add(new Paragraph("Status: " + (paid(v) ? "Approved" : "Not approved"), plain));
        doc.add(new Paragraph(" "));

        PdfPTable table = new PdfPTable(new float[]{6f, 1.2f, 2f, 2f});
        table.setWidthPercentage(100);
        for (String head : new String[]{"Item", "Qty", "Rate", "Amount"}) table.addCell(cell(head, bold, head.equals("Item")));
        for (JsonObject row : rows(v)) {
            table.addCell(cell(Store.str(row, "breakdown_name"), plain, true));
            table.addCell(cell(Store.str(row, "qty"), plain, false));
            table.addCell(cell(money(Store.str(row, "rate")), plain, false));
            table.addCell(cell(lineAmount(row), plain, false));
        }
        for (String[] t : totals(v)) {
            PdfPCell label = cell(t[0], bold, false);
            label.setColspan(3);
            table.addCell(label);
            table.addCell(cell(t[1], bold, false));
        }
        doc.add(table);

        List<String> terms = new ArrayList<>();
        if (v.has("payment_terms") && v.get("payment_terms").isJsonArray()) {
            for (JsonElement t : v.getAsJsonArray("payment_terms")) {
                JsonObject term = db.find("payment_terms", "id", t.isJsonNull() ? null : t.getAsString());
                if (term != null) terms.add(Store.str(term, "name"));
            }
        }
        if (!terms.isEmpty()) {
            doc.add(new Paragraph(" "));
            doc.add(new Paragraph("Payment terms", bold));
            for (String t : terms) doc.add(new Paragraph("- " + t, plain));
        }
        if (!Store.str(v, "notes").isEmpty()) {
            doc.add(new Paragraph(" "));
            doc.add(new Paragraph(Store.str(v, "notes"), plain));
        }
        doc.close();
        return Res.bytes("application/pdf", out.toByteArray());
    }

    /**
     * The figures of the voucher and its lines from rate, qty, gst_percent, breakdown_op_type and
     * gst_mode (see the top of this file). Amounts are kept to the cent, written as the app writes
     * them: "1360.0" (pre_gst_amount of the voucher and the line GST percents as numbers).
     */
    static void compute(JsonObject v) {
        Number m = number(v.get("gst_mode"));
        int mode = m == null ? 1 : m.intValue();
        double pre = 0, gst = 0;
        for (JsonObject row : rows(v)) {
            double linePre = cents(value(row, "rate") * value(row, "qty"));
            double pct = mode == 3 ? value(row, "gst_percent") : 0;
            double lineGst = cents(linePre * pct / 100.0);
            row.addProperty("gst_percent", pct);
            row.addProperty("pre_gst_amount", String.valueOf(linePre));
            row.addProperty("gst_amount", String.valueOf(lineGst));
            row.addProperty("amount", String.valueOf(cents(linePre + lineGst)));
            String op = Store.str(row, "breakdown_op_type").trim();
            int sign = op.equals("+") ? 1 : op.equals("-") ? -1 : 0;
            pre += sign * linePre;
            gst += sign * lineGst;
        }
        if (mode == 2) {
            gst = pre * value(v, "gst_percent") / 100.0;
        } else {
            v.addProperty("gst_percent", "0.0");
        }
        pre = cents(pre);
        gst = cents(gst);
        v.addProperty("pre_gst_amount", pre);
        v.addProperty("gst_amount", String.valueOf(gst));
        v.addProperty("total_amount", String.valueOf(cents(pre + gst)));
    }

    private static double value(JsonObject o, String key) {
        Number n = number(o.get(key));
        return n == null ? 0 : n.doubleValue();
    }

    private static double cents(double d) {
        return Math.round(d * 100.0) / 100.0;
    }

    /** Moves the voucher's link to its status doc (sd_id), keeping the link's id when it stays there. */
    private static void link(Store db, JsonObject v) {
        String list = Store.str(v, "kind").equals("quote") ? "quotes" : "invoices";
        int voucherId = v.get("id").getAsInt();
        JsonObject sd = db.find("status_docs", "id", Store.str(v, "sd_id"));
        JsonObject kept = null;
        for (JsonObject doc : db.table("status_docs")) {
            if (!doc.has(list) || !doc.get(list).isJsonArray()) continue;
            for (Iterator<JsonElement> it = doc.getAsJsonArray(list).iterator(); it.hasNext(); ) {
                JsonObject l = it.next().getAsJsonObject();
                if (!Store.str(l, "voucher_id").equals(String.valueOf(voucherId))) continue;
                if (doc == sd) kept = l;
                else it.remove();
            }
        }
        if (sd == null) return;
        if (kept == null) {
            kept = new JsonObject();
            kept.addProperty("id", nextLinkId(db));
            if (!sd.has(list) || !sd.get(list).isJsonArray()) sd.add(list, new JsonArray());
            sd.getAsJsonArray(list).add(kept);
        }
        kept.addProperty("lead_id", sd.get("lead_id").getAsInt());
        kept.addProperty("sd_id", sd.get("id").getAsInt());
        kept.addProperty("voucher_id", voucherId);
        kept.addProperty("vno", v.get("vno").getAsInt());
    }

    static List<JsonObject> vouchers(Store db, String leadId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : db.findAll("vouchers", "lead_id", leadId)) if (kind.equals(Store.str(v, "kind"))) out.add(v);
        out.sort(Comparator.comparingInt(v -> v.get("id").getAsInt()));
        return out;
    }

    private static List<JsonObject> rows(JsonObject v) {
        List<JsonObject> out = new ArrayList<>();
        if (v.has("voucher_breakdown") && v.get("voucher_breakdown").isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray("voucher_breakdown")) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** Subtotal (before GST), GST and total, as stored. */
    private static List<String[]> totals(JsonObject v) {
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"Subtotal", money(Store.str(v, "pre_gst_amount"))});
        String pct = Store.str(v, "gst_percent");
        out.add(new String[]{"GST" + (number(new JsonPrimitive(pct)) != null && Double.parseDouble(pct) != 0 ? " (" + pct + "%)" : ""),
                money(Store.str(v, "gst_amount"))});
        out.add(new String[]{"Total", money(Store.str(v, "total_amount"))});
        return out;
    }

    private static String heading(JsonObject v) {
        return (Store.str(v, "kind").equals("quote") ? "Quotation" : "Tax invoice") + " #" + Store.str(v, "vno");
    }

    private static boolean paid(JsonObject v) {
        return Store.str(v, "is_paid").equals("1");
    }

    /** A line's amount, shown as a deduction for a "-" line. */
    private static String lineAmount(JsonObject row) {
        return (Store.str(row, "breakdown_op_type").equals("-") ? "-" : "") + money(Store.str(row, "amount"));
    }

    private static String company(Store db, String schoolId) {
        JsonObject school = db.find("schools", "SchoolID", schoolId);
        return school != null ? Store.str(school, "SchoolName") : "";
    }

    private static PdfPCell cell(String text, Font font, boolean left) {
        PdfPCell c = new PdfPCell(new Phrase(text, font));
        c.setHorizontalAlignment(left ? Element.ALIGN_LEFT : Element.ALIGN_RIGHT);
        c.setPadding(4);
        return c;
    }

    /** "13600.0" → "$13,600.00"; anything that is not a number as it is. */
    private static String money(String s) {
        try {
            return String.format(Locale.ROOT, "$%,.2f", Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    private static String day(String dateTime) {
        return dateTime.length() >= 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /** A numeric text becomes a number, a blank or "null" becomes null (a typed column). */
    private static void typed(JsonObject o, String key) {
        if (!o.has(key)) return;
        JsonElement e = o.get(key);
        if (e.isJsonNull() || (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber())) return;
        Number n = number(e);
        if (n != null) o.addProperty(key, n);
        else if (e.isJsonPrimitive() && (Store.str(o, key).trim().isEmpty() || Store.str(o, key).trim().equals("null"))) o.add(key, JsonNull.INSTANCE);
    }

    /** The element as a number (an int when it has no fraction), or null when it is none. */
    private static Number number(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        String s = e.getAsString().trim();
        try {
            double d = Double.parseDouble(s);
            if (Double.isNaN(d) || Double.isInfinite(d)) return null;
            return d == Math.rint(d) && !s.contains(".") && Math.abs(d) < Integer.MAX_VALUE ? (Number) (int) d : (Number) d;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static int nextVno(Store db, String kind) {
        int next = 1;
        for (JsonObject v : db.table("vouchers")) {
            if (kind.equals(Store.str(v, "kind"))) next = Math.max(next, v.get("vno").getAsInt() + 1);
        }
        return next;
    }

    private static int nextRowId(Store db) {
        int next = 1;
        for (JsonObject v : db.table("vouchers")) for (JsonObject row : rows(v)) {
            Number n = number(row.get("id"));
            if (n != null) next = Math.max(next, n.intValue() + 1);
        }
        return next;
    }

    private static int nextLinkId(Store db) {
        int next = 1;
        for (JsonObject doc : db.table("status_docs")) for (String list : new String[]{"quotes", "invoices"}) {
            if (!doc.has(list) || !doc.get(list).isJsonArray()) continue;
            for (JsonElement l : doc.getAsJsonArray(list)) next = Math.max(next, l.getAsJsonObject().get("id").getAsInt() + 1);
        }
        return next;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
