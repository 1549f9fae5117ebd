package com.valralix.decorgroup;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valralix.decorgroup.gravitywealth.helper.Shared;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * Test side of the backend stand-in: a fresh seed per test, a seeded user logged in as the login
 * screen leaves it, and waiting for the stand-in's answers.
 */
public final class Backend {
    public static final String ADMIN = "8a186472-8da2-4c5b-a947-e28553eb5124";
    public static final String STAFF = "a9a101f1-cb7d-46cc-b7d2-2929d24bbc5a";
    public static final String CLIENT = "c0074d85-d3d8-4442-b70c-23bbcfa4c6dd";
    /** The notifications menu of the seed (skap_school_menu/get_user_menus). */
    public static final String NOTIFICATION_MENU = "5d0e7a51-2c44-4b61-9f0a-6b1f3c2d7e03";

    private Backend() {
    }

    public static void fresh() {
        StubServer.start();
        drainEarlierTest();
        StubServer.reset();
    }

    /**
     * Lets the calls that the last test's screens left in flight finish and their callbacks run
     * now (where a failure of a finished screen is of no interest), so none lands in this test.
     */
    private static void drainEarlierTest() {
        quiet(true);
    }

    /** Runs the main looper until the stand-in has answered nothing more for a while. */
    public static void quiet() {
        quiet(false);
    }

    private static void quiet(boolean ignoreFailures) {
        int seen = -1;
        for (int i = 0; i < 40 && seen != StubServer.answered(); i++) {
            seen = StubServer.answered();
            for (int j = 0; j < 8; j++) {
                pause(50);
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (RuntimeException e) {
                    if (!ignoreFailures) throw e;
                }
            }
        }
    }

    /** The staff admin logged in: the settings the login screen stores, and a current activity. */
    public static void loginStaff() {
        login("appadmin", "admin123", ADMIN, "superuser", "other", "Alex", "Morgan");
    }

    /** The seeded client logged in, likewise. */
    public static void loginClient() {
        login("sampleinteriors_0412345678", "client123", CLIENT, "Student", "student", "Sam", "Taylor");
    }

    private static void login(String user, String password, String id, String role, String type, String first, String last) {
        Shared.activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Shared.setString("username", user);
        Shared.setString("password", password);
        Shared.setString("appuserId", id);
        Shared.setString("appuserName", user);
        Shared.setString("schoolId", Shared.myschoolid);
        Shared.setString("apptokenauth", "bearer x");
        Shared.setString("rolename", role);
        Shared.setString("logintype", type);
        Shared.setString("FirstName", first);
        Shared.setString("LastName", last);
        Shared.setString("notificationid", NOTIFICATION_MENU);
        Shared.setBoolean("userlogin", true);
    }

    /** Runs the main looper (where the app's callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            settle(20);
        }
    }

    /** Waits until the stand-in has answered n more requests than before, and their callbacks ran. */
    public static void awaitAnswers(int before, int n) {
        await(() -> StubServer.answered() >= before + n);
        settle(300);
    }

    public static int answered() {
        return StubServer.answered();
    }

    private static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        } while (System.currentTimeMillis() < end);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
