/*
 * Tests MyFirebaseMessagingServiceNew under Robolectric. Each test builds a fresh service, gives
 * Shared.activity a created activity, and collects every local broadcast with the "MyData" action.
 * receive() turns key/value pairs into a RemoteMessage, passes it to onMessageReceived and idles
 * the main looper so the broadcast is delivered before any check. The tests check that a new token
 * is stored under gcmToken. They check that a message with gcm.n.* fields posts notification 0,
 * whose tap intent opens the splash screen with CLEAR_TOP and starts no service. They also check
 * that a data-only message starts MyJobService and posts no notification, with both message kinds
 * sending exactly one broadcast.
 */
package com.valralix.decorgroup.gravitywealth.network.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.valralix.decorgroup.gravitywealth.helper.Shared;
import com.valralix.decorgroup.gravitywealth.ui.splashScreen.splashscreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceNewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private MyFirebaseMessagingServiceNew service;

    @Before
    public void setUp() {
        Shared.activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("MyData"));
        service = Robolectric.buildService(MyFirebaseMessagingServiceNew.class).create().get();
    }

    /** A message arriving as the push service hands it on; the local broadcast lands on the main looper. */
    private void receive(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Arguments are taken as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(bundle));
        // LocalBroadcastManager delivers through the main looper, so without this the broadcasts
        // list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewTokenIsStored() {
        service.onNewToken("token-from-the-push-service");
        assertEquals("token-from-the-push-service", Shared.getString("gcmToken"));
    }

    @Test
    public void aNotificationMessageShowsItsBodyAndItsTapOpensTheSplashScreen() {
        // The gcm.n.* keys are the notification fields that RemoteMessage exposes through
        // getNotification().
        receive("gcm.n.e", "1", "gcm.n.title", "Sample Interiors", "gcm.n.body", "Your quote is ready");

        assertEquals(1, broadcasts.size());
        assertNull(shadowOf(app).getNextStartedService());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0 and no tag.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Your quote is ready", shadowOf(shown).getContentText().toString());
        assertEquals("Sample Interiors", shadowOf(shown).getContentTitle().toString());
        // getSavedIntent returns the intent that the notification's PendingIntent wraps.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(splashscreen.class.getName(), tap.getComponent().getClassName());
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aDataMessageSchedulesTheJobWithoutANotification() {
        receive("lead_id", "1");

        assertEquals(1, broadcasts.size());
        // getNextStartedService returns the intent passed to startService, here naming the job
        // service.
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
