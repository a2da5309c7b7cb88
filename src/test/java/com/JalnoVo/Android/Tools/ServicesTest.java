/*
 * Prefs declares three typed preferences, and the test treats the boolean as the persistence flag:
 * size and scale persist, name does not. A DefaultProvider derives the default for scale from
 * display density. restored builds a new Prefs on a ContextWrapper around the application and
 * restores it from an optional Bundle, as a restart would. The messaging and crash tests search
 * ShadowLog under fixed tags. tearDown clears the static listeners those tests set, so they do not
 * reach later tests.
 */
package com.JalnoVo.Android.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import c.a.log.Logger;

/** Preferences, the messaging service and crash logging. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static class Prefs extends Preferences {
        final IntPref size = new IntPref("size", true, 3);
        final StringPref name = new StringPref("name", false, "none");
        final FloatPref scale = new FloatPref("scale", true, 1f);
        {
            // The provider is built only for its effect on scale, as nothing keeps a reference to
            // it. The test shows that scale's default then becomes density times 2.5.
            new DefaultProvider<Float>(scale) {
                @Override
                protected Float provide(Context context) {
                    return context.getResources().getDisplayMetrics().density * 2.5f;
                }
            };
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Prefs restored(Bundle bundle) {
        Prefs p = new Prefs();
        p.attachContext(new ContextWrapper(app));
        p.restoreFromBundle(bundle);
        return p;
    }

    @After
    public void tearDown() {
        Logger.listener = null;
        MessagingService.tokenListener = null;
    }

    @Test
    public void preferencesComeBackFromSharedPreferencesAndBundle() {
        // With nothing saved, scale comes from the provider and size from its declared default 3.
        // For example, a density of 1.0 gives a scale of 2.5.
        Prefs p = restored(null);
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(density * 2.5f, p.scale.get(), 0f);
        assertEquals(3, (int) p.size.get());
        // the provider's default is written for the next start
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).contains("scale"));

        p.size.set(7);
        p.name.set("doc.xml");
        // saveToPrefs writes the persistent values. The bundle also carries name, which is not
        // persistent.
        p.saveToPrefs();
        Bundle state = new Bundle();
        p.saveToBundle(state);

        // A fresh Prefs with no bundle sees only what was persisted, so size is 7 and name is back
        // at its default.
        Prefs fromPrefs = restored(null);
        assertEquals(7, (int) fromPrefs.size.get());
        assertEquals("none", fromPrefs.name.get()); // not persistent

        // Restoring from the bundle brings back name as well as size.
        Prefs fromBundle = restored(state);
        assertEquals("doc.xml", fromBundle.name.get());
        assertEquals(7, (int) fromBundle.size.get());
    }

    @Test
    public void messageIntentReachesOnMessageReceived() {
        // The manifest must resolve the message action to MessagingService inside this package
        // before delivery is tried.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent(FirebaseMessagingService.ACTION_MESSAGE).setPackage(app.getPackageName()), 0);
        assertEquals(MessagingService.class.getName(), services.get(0).serviceInfo.name);

        Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("from", "sender-1").putExtra("doc", "news");
        // startCommand hands the intent to the service. The handler must then log both the sender
        // and the data under the DeviceId tag.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);

        boolean from = false, payload = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeviceId")) {
            // Matches are gathered with |=, so a match on any one log line counts.
            from |= item.msg.equals("From: sender-1");
            payload |= item.msg.contains("doc=news");
        }
        assertTrue(from);
        assertTrue(payload);
    }

    @Test
    public void newTokenReachesTokenListener() {
        final String[] token = new String[1];
        // The one-element array lets the lambda store the token so the test can read it back.
        MessagingService.tokenListener = t -> token[0] = t;
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "tok-42");
        Robolectric.buildService(MessagingService.class, intent).create().startCommand(0, 1);
        assertEquals("tok-42", token[0]);
    }

    @Test
    public void warnWithErrorReachesCrashReporting() {
        // With this listener set, warnWithError must pass the very same exception object on,
        // compared by identity, and a plain warn must arrive as a message. Both must still appear
        // in the normal log under the caller's tag.
        Logger.listener = new CrashReportingLogger();
        Exception error = new IllegalStateException("boom");
        Logger.warnWithError("Test", "failed", error);
        Logger.warn("Test", "breadcrumb");

        boolean recorded = false, logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseCrashlytics")) {
            recorded |= item.throwable == error;
            logged |= "breadcrumb".equals(item.msg);
        }
        assertTrue(recorded);
        assertTrue(logged);
        assertFalse(ShadowLog.getLogsForTag("Test").isEmpty());
    }
}
