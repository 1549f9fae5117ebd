package com.valralix.decorgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.StubServer;

/**
 * The app's host on this machine (not a test; run by ./run-app): starts the backend stand-in and
 * the manifest's launcher under Robolectric, then acts as the device: it prints what is on the
 * screen and takes a user's input, one command a line from standard input:
 * show | tap ID-or-text | type ID text | back | wait [ms] | shot file.png | quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h914dp")
public class AppHost {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StubServer.start();
        // The user allows every permission the app asks for.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valralix.decorgroup");
        open(launch);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "show": break;
                    case "tap": tap(line.substring(4).trim()); break;
                    case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "back": back(); break;
                    case "wait": settle(w.length > 1 ? Long.parseLong(w[1]) : 2000); break;
                    case "shot": shot(w[1]); continue;
                    case "quit": return;
                    default: System.out.println("? commands: show, tap ID-or-text, type ID text, back, wait [ms], shot file.png, quit"); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle(800);
            follow();
            show();
        }
    }

    private Activity current() {
        return stack.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(c);
        c.setup();
        settle(2500);
        follow();
    }

    /** Starts what the current screen asked for and drops screens that finished. */
    private void follow() throws ClassNotFoundException {
        while (!stack.isEmpty()) {
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            } else if (next != null && !device(next)) {
                System.out.println("(the app asked for " + next.getAction() + " " + next.getDataString() + ": outside the app)");
            } else if (current().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("(the app closed)");
                    System.exit(0);
                }
                stack.peek().restart().start().resume();
                settle(800);
            } else {
                return;
            }
        }
    }

    /**
     * The device's camera and gallery: a photo of a plain scene goes back to the screen that asked
     * (the camera's as a thumbnail, the gallery's as a file).
     */
    private boolean device(Intent asked) {
        boolean camera = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
        if (!camera && !Intent.ACTION_PICK.equals(asked.getAction())) return false;
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(0xFF8FA9C4);
        Intent result = new Intent();
        if (camera) {
            result.putExtra("data", photo);
        } else {
            File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "gallery_photo.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            result.setData(Uri.fromFile(file));
        }
        System.out.println("(the device's " + (camera ? "camera" : "gallery") + " gave a photo)");
        shadowOf(current()).receiveResult(asked, Activity.RESULT_OK, result);
        return true;
    }

    private View root() {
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
            ShadowToast.reset();
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            String extra = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") : "";
            if (v instanceof EditText && text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            if (!text.isEmpty() || v instanceof EditText || v.isClickable()) {
                System.out.println(indent + (id == null ? "" : "#" + id + " ") + "\"" + text.replace("\n", " | ") + "\"" + extra);
            }
        } else if (v instanceof ImageView && v.isClickable() && id != null) {
            System.out.println(indent + "#" + id + " (image)");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(key)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void tap(String key) {
        View v = find(root(), key);
        if (v == null) throw new IllegalArgumentException("nothing on the screen is " + key);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (!c.hasOnClickListeners()) {
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    private void type(String key, String text) {
        View v = find(root(), key);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field " + key);
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    private void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.onBackPressed(); else current().onBackPressed();
    }

    private void shot(String file) throws Exception {
        View r = root();
        Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
        r.draw(new Canvas(b));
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
        while (System.currentTimeMillis() < end || System.currentTimeMillis() - quiet < 300) {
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
            if (System.currentTimeMillis() - end > 15000) return;
        }
    }
}
