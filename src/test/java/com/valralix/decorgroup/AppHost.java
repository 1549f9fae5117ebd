/*
 * Runs the app under Robolectric as if on a device and takes one command a line from standard
 * input, printing the screen after each one. run() starts the StubServer and prepares the device:
 * it grants permissions, registers a mailto activity and stores files. It then launches the
 * package's launcher and loops over commands. Each command finds its view under root(), which is
 * the latest showing dialog or else the top screen's decor view. After the command, settle() runs
 * the main looper, follow() reacts to screens the app started or finished and to new web pages,
 * and show() prints the result. The stack holds the screens, with the current one on top. asked
 * lets a finishing screen's result reach the screen that asked for it, and pages keeps browse()
 * from fetching the same address twice for one web view.
 */
package com.valralix.decorgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.StubServer;

/**
 * The app's host on this machine (not a test; run by ./run-app): starts the backend stand-in and
 * the manifest's launcher under Robolectric, then acts as the device: it prints what is on the
 * screen and takes a user's input, one command a line from standard input:
 * show | tap ID-or-text | type ID text | pick ID text | drag ID x,y x,y... | scroll ID [row] |
 * gps latitude longitude | back | wait [ms] | shot file.png | quit
 * (an ID or text may end in [N]: the Nth view that has it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class AppHost {

    /**
     * Controllers of the open screens, with the top being the current one. open() pushes and
     * follow() pops, and current() expects at least one entry.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request that started each screen the app started for a result. */
    private final Map<Activity, IntentForResult> asked = new HashMap<>();
    /** The address each web view was last seen loading. */
    private final Map<WebView, String> pages = new WeakHashMap<>();

    /**
     * The loop runs inside a test method so that Robolectric's runner sets up the Android
     * environment. It ends on quit or at the end of input, or through System.exit when the app
     * closes.
     */
    @Test
    public void run() throws Exception {
        // Started before the launcher so that the first screen's requests, made during open()'s
        // settle, get answers.
        StubServer.start();
        // The user allows every permission the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests in one call, so the app's permission
        // checks pass without any prompt.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device has a mail app, and its storage holds a photo and a PDF.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendto = new IntentFilter(Intent.ACTION_SENDTO);
        sendto.addCategory(Intent.CATEGORY_DEFAULT);
        sendto.addDataScheme("mailto");
        // An app that looks for an activity to handle a mailto: ACTION_SENDTO finds the registered
        // compose activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, sendto);
        storeFiles();
        // The launch intent names the launcher activity's class in its component, which open()
        // loads by name.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valralix.decorgroup");
        // A request code of -1 keeps the launcher out of asked, so its finishing delivers no
        // result.
        open(new IntentForResult(launch, -1));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // With a limit of 3, w[2] keeps the rest of the line, spaces included: "type note two
            // words" types "two words".
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "show": break;
                    // Takes everything after "tap", so a text key may contain spaces: "tap Save
                    // draft" looks for "Save draft".
                    case "tap": tap(line.substring(4).trim()); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "pick": pick(w[1], w.length > 2 ? w[2] : ""); break;
                    // drag splits the line again with no limit, because it takes any number of
                    // points.
                    case "drag": drag(w[1], line.split("\\s+")); break;
                    case "scroll": scroll(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
                    case "gps": gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "back": back(); break;
                    case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
                    // A screenshot changes nothing on screen, so it skips the settle, follow and
                    // print that other commands get, as the help message does.
                    case "shot": shot(w[1]); continue;
                    case "quit": return;
                    default: System.out.println("? commands: show, tap ID-or-text, type ID text, pick ID text, drag ID x,y x,y..., "
                            + "scroll ID [row], gps latitude longitude, back, wait [ms], shot file.png, quit"); continue;
                }
            } catch (RuntimeException e) {
                // A bad key, a missing argument or a number that won't parse lands here. It is
                // printed after "!", and the screen is still settled and shown.
                System.out.println("! " + e);
            }
            // Every acting command gets 800 ms for its effects to run, then follow() and show().
            settle(800);
            follow();
            show();
        }
    }

    /** A photo and a PDF on the device's storage, as a phone in use has. */
    private void storeFiles() throws Exception {
        // DCIM and Documents live under the emulated external storage, so pickers that browse
        // there find the files.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        dcim.mkdirs();
        docs.mkdirs();
        // photo() fills a 640x480 bitmap with the one colour given.
        saveJpeg(photo(0xFFC4A98F), new File(dcim, "site_photo.jpg"));
        Document pdf = new Document();
        // The PdfWriter must be attached before open(). close() writes the PDF out and closes the
        // file stream.
        PdfWriter.getInstance(pdf, new FileOutputStream(new File(docs, "floor_plan.pdf")));
        pdf.open();
        pdf.add(new Paragraph("Floor plan: kitchen 3.2 m x 4.1 m"));
        pdf.close();
    }

    /**
     * peek() returns null on an empty stack, so calling this with no screen left throws a
     * NullPointerException.
     */
    private Activity current() {
        return stack.peek().get();
    }

    /**
     * Loads the activity class named in the intent's component and builds it with that intent. The
     * old top is paused and stopped before the new one is pushed, as happens when one screen
     * covers another.
     */
    private void open(IntentForResult started) throws ClassNotFoundException {
        Intent intent = started.intent;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(c);
        // Only a start that asked for a result (request code >= 0) is recorded. It goes in before
        // setup() so it is there even if the screen finishes during creation.
        if (started.requestCode >= 0) asked.put(c.get(), started);
        // setup() takes the new screen through create, start, post-create, resume and visible.
        c.setup();
        // The longer settle gives a new screen's startup requests time to be answered.
        settle(2500);
        // The new screen may itself start a screen or finish at once, so follow() runs again. It
        // is nested inside any follow() that called open().
        follow();
    }

    /**
     * Starts what the current screen asked for, drops screens that finished (handing their result
     * to the screen that asked for it) and loads the pages of web views.
     */
    private void follow() throws ClassNotFoundException {
        // Each pass handles one thing: an explicit start opens a screen, an implicit one goes to
        // device() or is reported, a finishing top screen is popped, and otherwise browse() looks
        // for new pages. The loop ends when none of these applies.
        while (!stack.isEmpty()) {
            // This consumes the next start recorded on the current screen only, taking it off the
            // shadow's queue.
            IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
            Intent next = started == null ? null : started.intent;
            if (next != null && next.getComponent() != null) {
                open(started);
            } else if (next != null) {
                // A handled camera or gallery request loops to check for more. Any other implicit
                // intent is only printed and then dropped.
                if (device(next)) continue;
                Bundle extras = next.getExtras();
                System.out.println("(the app asked for " + next.getAction() + " " + next.getDataString()
                        + (extras == null ? "" : " " + extras) + ": outside the app)");
            } else if (current().isFinishing()) {
                // pause() and stop() return the same controller, so finished is the screen just
                // taken off the stack.
                ActivityController<? extends Activity> finished = stack.pop().pause().stop();
                Activity done = finished.get();
                IntentForResult request = asked.remove(done);
                if (stack.isEmpty()) {
                    System.out.println("(the app closed)");
                    // Exits the whole JVM, so run() never returns after the last screen closes.
                    System.exit(0);
                }
                // restart() and start() come before the result and resume() after it, matching
                // Android's order of onRestart, onStart, onActivityResult and then onResume.
                stack.peek().restart().start();
                if (request != null) {
                    // receiveResult looks up the request code that was used with request.intent,
                    // and delivers the finished screen's own result code and data.
                    shadowOf(current()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                stack.peek().resume();
                // The finished screen is destroyed only after the screen below has resumed, and
                // its dialogs are closed after that.
                finished.destroy();
                closeDialogs(done);
                settle(800);
            } else if (!browse(current().getWindow().getDecorView())) {
                return;
            }
        }
    }

    /** Android removes the windows of a destroyed screen: its dialogs go with it (no listener is told). */
    private static void closeDialogs(Activity done) {
        // Goes through every dialog shown so far. Each dialog's context is unwrapped through
        // ContextWrapper layers until it reaches done or runs out of wrappers.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context owner = d.getContext();
            while (owner instanceof ContextWrapper && owner != done) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner != done || !d.isShowing()) continue;
            // Clearing the listener first keeps the app's dismiss handler from running, since a
            // dialog that goes with its window tells no one.
            d.setOnDismissListener(null);
            d.dismiss();
        }
    }

    /**
     * The device's camera and gallery: a photo of a plain scene goes back to the screen that asked
     * (the camera's as a thumbnail, the gallery's as a file).
     */
    private boolean device(Intent asked) {
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        // Only the image-capture and pick actions are answered here. For anything else this
        // returns false and follow() reports it as outside the app.
        if (!camera && !Intent.ACTION_PICK.equals(asked.getAction())) return false;
        Bitmap photo = photo(0xFF8FA9C4);
        Intent result = new Intent();
        if (camera) {
            // The camera's answer carries the bitmap itself in the "data" extra.
            result.putExtra("data", photo);
        } else {
            // The gallery's answer is a JPEG in the app's external cache, passed back as a file:
            // Uri.
            File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gallery_photo.jpg");
            saveJpeg(photo, file);
            result.setData(Uri.fromFile(file));
        }
        System.out.println("(the device's " + (camera ? "camera" : "gallery") + " gave a photo)");
        // The result goes straight to the current screen with RESULT_OK. No screen is pushed, so
        // the screen's lifecycle does not change.
        shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, result);
        return true;
    }

    /**
     * The browser's part: fetches the page a web view was given from its server, prints the
     * answer and tells the page's client that it started and finished (or failed) loading.
     */
    private boolean browse(View v) {
        // A hidden view hides its whole subtree, so a web view inside a GONE or INVISIBLE parent
        // is never loaded.
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            // Each web view's address is fetched once. Loading the same address again is not
            // fetched a second time, and a web view with no loaded URL is skipped.
            if (url == null || url.equals(pages.get(web))) return false;
            pages.put(web, url);
            WebViewClient client = shadowOf(web).getWebViewClient();
            // The page's client hears onPageStarted before the fetch, onReceivedError if it fails,
            // and onPageFinished in either case.
            if (client != null) client.onPageStarted(web, url, null);
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
                int size = 0;
                // Codes of 400 and above are read from the error stream, which may be null, and
                // then the size stays 0. The body is read only to count its bytes for the
                // printout.
                try (InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                    if (in != null) size = in.readAllBytes().length;
                }
                System.out.println("(the browser loaded " + url + ": " + http.getResponseCode() + " "
                        + http.getContentType() + ", " + size + " bytes)");
            } catch (IOException | RuntimeException e) {
                System.out.println("(the browser could not load " + url + ": " + e + ")");
                // Any failure, whether the connection fails or the URL is malformed, is reported
                // to the client as ERROR_CONNECT with the exception's text.
                if (client != null) client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            if (client != null) client.onPageFinished(web, url);
            return true;
        }
        boolean loaded = false;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Because |= does not short-circuit, every child is visited, so all web views in the
            // tree with a new address load in one pass.
            for (int i = 0; i < g.getChildCount(); i++) loaded |= browse(g.getChildAt(i));
        }
        return loaded;
    }

    /** A photo of a plain scene of one colour. */
    private static Bitmap photo(int color) {
        // The class runs in NATIVE graphics mode, so drawing and compressing make real pixel data.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(color);
        return photo;
    }

    private static void saveJpeg(Bitmap photo, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // Wrapping the error lets callers without a throws clause use this, and lets run()'s
            // RuntimeException handler report it.
            throw new UncheckedIOException(e);
        }
    }

    private View root() {
        // Only the most recent dialog is checked. If it is dismissed, the screen's own window is
        // used.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current().getWindow().getDecorView();
    }

    private void show() {
        System.out.println("== " + current().getClass().getSimpleName()
                + (root() != current().getWindow().getDecorView() ? " (dialog)" : ""));
        print(root(), "  ");
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("  (toast) " + toast);
            // Resetting keeps the same toast from being printed again at the next show().
            ShadowToast.reset();
        }
    }

    private void print(View v, String indent) {
        // GONE and INVISIBLE views are skipped along with everything inside them.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            String extra = v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "";
            // An empty field shows its hint in parentheses. For example, an empty EditText with id
            // email and hint Email prints as #email "(Email)".
            if (v instanceof EditText && text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            // A text view is printed if it has text, is a field, or is clickable, so an empty
            // button still appears. Checkable views get [x] or [ ], and line breaks become " | ".
            if (!text.isEmpty() || v instanceof EditText || v.isClickable()) {
                System.out.println(indent + (id == null ? "" : "#" + id + " ") + "\"" + text.replace("\n", " | ") + "\"" + extra);
            }
        } else if (v instanceof ImageView && v.isClickable() && id != null) {
            System.out.println(indent + "#" + id + " (image)");
        } else if ((v instanceof AdapterView || v instanceof RecyclerView) && id != null) {
            // The count comes from the AdapterView itself or from the RecyclerView's adapter, and
            // is 0 when there is no adapter. Empty lists are not printed.
            int count = v instanceof AdapterView ? ((AdapterView<?>) v).getCount() : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            if (count > 0) System.out.println(indent + "#" + id + " (list of " + count + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children get the same indent as their parent, so the printout is a flat list in tree
            // order.
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            // Ids not defined in resources make getResourceEntryName throw, which yields null so
            // the view is treated as having no id.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view on the screen with the key (an id or a text), or with key[N] the Nth of them. */
    private View find(String key) {
        // A one-element array lets the recursive search count down one shared total across the
        // whole tree. For "Save[2]", nth is 2 and name is "Save": the first match leaves 1 and the
        // second reaches 0 and is returned.
        int[] nth = {1};
        String name = key;
        if (key.matches(".*\\[\\d+]")) {
            // The index counts from 1. "Save[0]" starts at 0, so the countdown never reaches 0 and
            // the lookup fails.
            nth[0] = Integer.parseInt(key.substring(key.lastIndexOf('[') + 1, key.length() - 1));
            name = key.substring(0, key.lastIndexOf('['));
        }
        View v = find(root(), name, nth);
        if (v == null) throw new IllegalArgumentException("nothing on the screen is " + key);
        return v;
    }

    private View find(View v, String key, int[] nth) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // A view matches by its exact id name or by its trimmed text ignoring case. Parents are
        // tested before their children.
        if (key.equals(idName(v)) || v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) {
            if (--nth[0] == 0) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key, nth);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void tap(String key) {
        View v = find(key);
        // Climbs from the found view towards the root. A row of an AdapterView that has no click
        // listener of its own gets the list's item click at its position, so tapping text inside a
        // list row selects that row.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (!c.hasOnClickListeners()) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            // Otherwise the nearest clickable ancestor takes the click. If none is found, the
            // found view is clicked directly.
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    private void type(String key, String text) {
        View v = find(key);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + key);
        // Focus comes before the text so focus listeners run as they would on a real tap. setText
        // replaces the whole content, and with no text given the field is cleared.
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    /** Chooses the entry whose row shows the text from a spinner's list or an auto-complete field's suggestions. */
    private void pick(String key, String text) {
        View v = find(key);
        Adapter adapter = v instanceof AdapterView ? ((AdapterView<?>) v).getAdapter()
                : v instanceof AutoCompleteTextView ? ((AutoCompleteTextView) v).getAdapter() : null;
        if (adapter == null) throw new IllegalArgumentException(key + " has no list to pick from");
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView so its texts can be read. A row
            // matches if any of its texts equals the wanted text, ignoring case.
            View row = adapter.getView(i, null, v instanceof ViewGroup ? (ViewGroup) v : null);
            List<String> shown = new ArrayList<>();
            texts(row, shown);
            // The rows' texts are kept only for the error message, for example "Oak | 12 mm, Pine
            // | 9 mm".
            entries.append(i == 0 ? "" : ", ").append(String.join(" | ", shown));
            if (shown.stream().noneMatch(text::equalsIgnoreCase)) continue;
            if (v instanceof AdapterView) {
                ((AdapterView<?>) v).setSelection(i);
            } else {
                AutoCompleteTextView field = (AutoCompleteTextView) v;
                Object item = adapter.getItem(i);
                // setText with false does not filter, so no dropdown opens. The text comes from
                // the filter's convertResultToString when the adapter is Filterable, as when a
                // user picks from the dropdown.
                field.setText(adapter instanceof Filterable ? ((Filterable) adapter).getFilter().convertResultToString(item) : item.toString(), false);
                field.dismissDropDown();
                // OnItemClickListener needs an AdapterView parent, so a throwaway ListView over
                // the same adapter stands in as that parent.
                ListView list = new ListView(field.getContext());
                list.setAdapter((ListAdapter) adapter);
                if (field.getOnItemClickListener() != null) field.getOnItemClickListener().onItemClick(list, row, i, adapter.getItemId(i));
            }
            return;
        }
        throw new IllegalArgumentException("no entry " + text + " in " + key + ": " + entries);
    }

    /** The texts a view shows (hidden views show none). */
    private void texts(View v, List<String> out) {
        // Collects the trimmed, non-empty texts of visible views in tree order.
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        if (!text.isEmpty()) out.add(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** A finger drawn across the view through the points, given in percent of its width and height. */
    private void drag(String key, String[] words) {
        View v = find(key);
        long down = SystemClock.uptimeMillis(), time = down;
        float[] last = null;
        for (int p = 2; p < words.length; p++) {
            String[] xy = words[p].split(",");
            // On a 400x200 view, "10,10" becomes (40, 20) and "90,50" becomes (360, 100). The
            // coordinates are relative to the view, since events go straight to it.
            float[] at = {Float.parseFloat(xy[0]) * v.getWidth() / 100, Float.parseFloat(xy[1]) * v.getHeight() / 100};
            // The first point sends one ACTION_DOWN. Each later point is reached by 8 ACTION_MOVE
            // steps, so step 4 from (40, 20) to (360, 100) lands at (200, 60).
            for (int step = 1; step <= (last == null ? 1 : 8); step++) {
                float x = last == null ? at[0] : last[0] + (at[0] - last[0]) * step / 8;
                float y = last == null ? at[1] : last[1] + (at[1] - last[1]) * step / 8;
                int action = last == null ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                // All events share the down time, and each one is stamped 16 ms after the one
                // before.
                MotionEvent e = MotionEvent.obtain(down, time += 16, action, x, y, 0);
                v.dispatchTouchEvent(e);
                e.recycle();
            }
            last = at;
        }
        // With no points, no event has been sent when this throws.
        if (last == null) throw new IllegalArgumentException("drag needs points: x,y x,y ...");
        // The ACTION_UP ends the gesture at the last point.
        MotionEvent up = MotionEvent.obtain(down, time + 16, MotionEvent.ACTION_UP, last[0], last[1], 0);
        v.dispatchTouchEvent(up);
        up.recycle();
    }

    /** Brings row N (from 1) of a list into view, or with no row scrolls the view on by a screen. */
    private void scroll(String key, int row) {
        View v = find(key);
        // A row counts from 1, so "scroll items 5" shows position 4. Giving a row for a view that
        // is not a list throws.
        if (row > 0 && v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(row - 1);
        else if (row > 0 && v instanceof AbsListView) ((AbsListView) v).setSelection(row - 1);
        else if (row > 0) throw new IllegalArgumentException(key + " is not a list");
        else if (v instanceof AbsListView) ((AbsListView) v).scrollListBy(v.getHeight());
        else v.scrollBy(v.canScrollHorizontally(1) ? v.getWidth() : 0, v.canScrollVertically(1) ? v.getHeight() : 0);
    }

    /** The device's GPS gives a fix at the place. */
    private void gps(double latitude, double longitude) {
        // The fix comes from the GPS provider with 5 m accuracy. It carries both the wall-clock
        // time and the elapsed-realtime time of now.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Hands the fix to the shadow LocationManager, which passes it on to the app's location
        // listeners.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Back goes to a showing dialog first. If it goes to the screen and finishes it, the next
        // follow() pops that screen.
        if (d != null && d.isShowing()) d.onBackPressed(); else current().onBackPressed();
    }

    private void shot(String file) throws Exception {
        View r = root();
        // createBitmap rejects a zero size, so a view not yet laid out still gets a 1x1 bitmap.
        Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
        r.draw(new Canvas(b));
        // The file name is resolved against the working directory. PNG is lossless, so the quality
        // argument has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }

    /** Runs the main looper, its clock keeping pace with real time, while network calls and timers finish. */
    private void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        int answered = StubServer.answered();
        long quiet = System.currentTimeMillis();
        // Runs for at least millis, and then on until 300 ms pass with no new StubServer answer.
        // For settle(800), an answer at 700 ms keeps it running until about 1000 ms.
        while (System.currentTimeMillis() < end || System.currentTimeMillis() - quiet < 300) {
            // Each pass moves the looper clock 20 ms and also sleeps 20 ms, so timers keep pace
            // with the real time that network threads take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (StubServer.answered() != answered) {
                answered = StubServer.answered();
                quiet = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // A hard limit of 15 s past the planned end stops a server that keeps answering from
            // holding the loop forever.
            if (System.currentTimeMillis() - end > 15000) return;
        }
    }
}
