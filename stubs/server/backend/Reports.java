// Stand-in for the app's backend (the PHP API index.php?abr=... and the SchoolLineService API),
// used when running the app and its tests on this machine.
// Reports: site and defect reports of a lead's job (sdm_report) and their printed PDF (api.md §6).
// A report is a row of table "reports" (ReportDataResponse keys), one per project_id (= lead id);
// its signature pictures are kept in the uploads directory under sdm_report_pictures/ (served at
// /files/sdm_report_pictures/).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

final class Reports {
    static final String PICTURES = "sdm_report_pictures/";
    private static final String[] TEXT_PARTS = {"report_status", "report_project_name", "report_date",
            "report_full_name", "report_declaration", "report_first_signature_name",
            "report_second_signature_name", "report_attachment_file_path", "report_json_string"};

    private Reports() {
    }

    static void register(Routes r) {
        r.php("GET", "api/v1/sdm_report", Reports::list);
        r.php("POST", "api/v1/sdm_report", Reports::save);
        r.php("POST", "sdm_report/print", Reports::print);
    }

    /** [ReportDataResponse] of project_id (the lead); user_id and school_id are not filters. */
    static Res list(Req req, Store db) {
        JsonArray out = new JsonArray();
        for (JsonObject row : db.findAll("reports", "project_id", value(req.param("project_id")).trim())) out.add(row.deepCopy());
        return Res.json(out);
    }

    /**
     * Multipart: the report's text parts, project_id and inspection_item_id (both the lead id),
     * user_id, and the signature pictures report_first_signature_image and
     * report_second_signature_image (each optional: a missing one keeps the stored picture). Makes
     * the project's report, or replaces the one it has.
     */
    static Res save(Req req, Store db) throws Exception {
        String project = value(req.param("project_id")).trim();
        JsonObject lead = db.find("leads", "id", project);
        if (lead == null) return Res.error(422, "No project " + project + ".");
        long now = System.currentTimeMillis() / 1000;
        JsonObject report = db.find("reports", "project_id", project);
        boolean isNew = report == null;
        if (isNew) {
            report = new JsonObject();
            report.addProperty("id", db.nextId("reports"));
            report.addProperty("created_on", now);
            report.addProperty("report_first_signature_image", "");
            report.addProperty("report_second_signature_image", "");
            db.table("reports").add(report);
        }
        report.addProperty("school_id", Store.str(lead, "school_id"));
        report.add("project_id", lead.get("id"));
        report.addProperty("user_id", value(req.param("user_id")));
        report.addProperty("inspection_item_id", number(req.param("inspection_item_id")));
        for (String k : TEXT_PARTS) report.addProperty(k, value(req.param(k)));
        report.addProperty("modified_on", now);

        Path dir = db.uploads.resolve(PICTURES);
        Files.createDirectories(dir);
        for (String k : new String[]{"report_first_signature_image", "report_second_signature_image"}) {
            Req.Part p = req.part(k);
            if (p == null || !p.isFile()) continue;
            String old = Store.str(report, k);
            if (!old.isEmpty()) Files.deleteIfExists(dir.resolve(old));
            String name = Path.of(p.filename.isEmpty() ? "sign.png" : p.filename).getFileName().toString();
            String stored = Store.str(report, "id") + "_" + (k.contains("first") ? "first" : "second") + "_" + name;
            Files.write(dir.resolve(stored), p.bytes);
            report.addProperty(k, stored);
        }
        JsonObject o = new JsonObject();
        o.addProperty("error", false);
        o.addProperty("message", isNew ? "Report saved." : "Report updated.");
        return Res.json(o);
    }

    /**
     * The body is a report's report_json_string (its attachments); answers that report as a PDF:
     * project, date, author, declaration, the attachments and both signatures with their names.
     */
    static Res print(Req req, Store db) throws Exception {
        JsonElement sent = req.json();
        if (sent == null || !sent.isJsonArray()) return Res.error(422, "Nothing to print.");
        JsonObject report = null;
        for (JsonObject row : db.table("reports")) {
            String stored = Store.str(row, "report_json_string").trim();
            if (!stored.isEmpty() && new JsonParser().parse(stored).equals(sent)) report = row;
        }
        if (report == null && sent.getAsJsonArray().size() > 0) {
            report = db.find("reports", "project_id", Store.str(sent.getAsJsonArray().get(0).getAsJsonObject(), "lead_id"));
        }
        if (report == null) return Res.error(404, "No report for these attachments.");
        return Res.bytes("application/pdf", pdf(db, report, sent.getAsJsonArray()));
    }

    private static byte[] pdf(Store db, JsonObject report, JsonArray attachments) throws Exception {
        JsonObject lead = db.find("leads", "id", Store.str(report, "project_id"));
        String project = Store.str(report, "report_project_name");
        if (project.isEmpty()) project = lead != null ? Store.str(lead, "brand_name") : "Project " + Store.str(report, "project_id");
        Font title = new Font(Font.FontFamily.HELVETICA, 18, Font.BOLD);
        Font head = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
        Font body = new Font(Font.FontFamily.HELVETICA, 11);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document doc = new Document(PageSize.A4, 48, 48, 48, 48);
        PdfWriter.getInstance(doc, out);
        doc.open();
        Paragraph t = new Paragraph("Site Report", title);
        t.setAlignment(Element.ALIGN_CENTER);
        doc.add(t);
        doc.add(new Paragraph("Project: " + project, body));
        doc.add(new Paragraph("Date: " + Store.str(report, "report_date"), body));
        doc.add(new Paragraph("Report by: " + Store.str(report, "report_full_name"), body));
        if (!Store.str(report, "report_declaration").isEmpty()) {
            doc.add(new Paragraph("Declaration: " + Store.str(report, "report_declaration"), body));
        }

        Paragraph a = new Paragraph("Attachments", head);
        a.setSpacingBefore(12);
        doc.add(a);
        int n = 0;
        for (JsonElement e : attachments) {
            JsonObject f = e.getAsJsonObject();
            String label = Store.str(f, "file_label");
            String name = Store.str(f, "original_file_name");
            doc.add(new Paragraph(++n + ". " + (label.isEmpty() || label.equalsIgnoreCase("NA") ? name : label + " (" + name + ")"), body));
        }

        Paragraph s = new Paragraph("Signed", head);
        s.setSpacingBefore(12);
        s.setSpacingAfter(6);
        doc.add(s);
        PdfPTable signs = new PdfPTable(2);
        signs.setWidthPercentage(100);
        signs.addCell(signature(db, Store.str(report, "report_first_signature_image"), "Supervisor: " + Store.str(report, "report_first_signature_name"), body));
        signs.addCell(signature(db, Store.str(report, "report_second_signature_image"), "Client: " + Store.str(report, "report_second_signature_name"), body));
        doc.add(signs);
        doc.close();
        return out.toByteArray();
    }

    /** A cell with the stored signature picture (when there is one) above the signer's name. */
    private static PdfPCell signature(Store db, String picture, String name, Font font) throws Exception {
        PdfPCell cell = new PdfPCell();
        cell.setPadding(6);
        Path f = db.uploads.resolve(PICTURES).resolve(picture);
        if (!picture.isEmpty() && Files.isRegularFile(f)) {
            Image img = Image.getInstance(Files.readAllBytes(f));
            img.scaleToFit(220, 90);
            cell.addElement(img);
        }
        cell.addElement(new Phrase(name, font));
        return cell;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(value(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
