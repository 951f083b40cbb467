/*
 * Tests PhoneUtils against Robolectric shadows. It covers SMS sending with a one-shot callback
 * driven by the sent broadcast, dialing gated on SIM state, the SMS composer intent, number
 * validation and masking, detecting an app by an intent action, and cancelling the restart alarm.
 * Each test uses the application context or a freshly built activity. Broadcasts and posted work
 * reach the code only after the main looper is idled.
 */
package com.welvaren.common.utils.tool.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sendSmsReportsTheSentBroadcast() {
        // Records callback calls in the order they happen, so both their number and their kind can
        // be checked.
        final List<String> events = new ArrayList<>();
        PhoneUtils.SendCallback callback = new PhoneUtils.SendCallback() {
            @Override
            public void onSent() {
                events.add("sent");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        };
        // The shadow SmsManager records the send, and the destination is read back from it.
        PhoneUtils.sendSms(app, "12345678901", "hi", callback);
        assertEquals("12345678901", shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams().getDestinationAddress());

        // The test sends the sent-action broadcast itself, standing in for the radio's report; a
        // result code of RESULT_OK leads to onSent.
        Intent sent = new Intent("com.welvaren.sdk.SENT_SMS_ACTION");
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("sent", events.get(0));

        // the receiver is gone after one result
        app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one event, so a repeated broadcast no longer reaches a callback.
        assertEquals(1, events.size());

        // A new send registers again; result code 1 is not RESULT_OK, so onFailed is called and
        // becomes the second event.
        PhoneUtils.sendSms(app, "12345678901", "hi", callback);
        app.sendOrderedBroadcast(sent, null, null, null, 1, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed", events.get(1));
    }

    @Test
    public void dialNeedsAReadySim() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // With no SIM present, dial starts nothing.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        PhoneUtils.dial(activity, "10086");
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // An empty number is rejected even though the SIM is ready.
        PhoneUtils.dial(activity, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        PhoneUtils.dial(activity, "10086");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void smsComposerCarriesNumberAndBody() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The number is passed through into the smsto URI as given, separator included, and the
        // method returns true once the activity is started.
        assertTrue(PhoneUtils.openSmsComposer(activity, "1234;5678", "body"));
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("smsto:1234;5678", it.getDataString());
        assertEquals("body", it.getStringExtra("sms_body"));
    }

    @Test
    public void phoneNumberRules() {
        // A plain 11-digit number passes, while a plus-prefixed form and a 10-digit number
        // starting with 2 both fail.
        assertTrue(PhoneUtils.isMobileNumber("13800138000"));
        assertFalse(PhoneUtils.isMobileNumber("+8613800138000"));
        assertFalse(PhoneUtils.isMobileNumber("2380013800"));
        // For 13800138000 the first three and last four digits stay and the middle four become
        // asterisks; a short number is returned unchanged, and null gives an empty string.
        assertEquals("138****8000", PhoneUtils.maskPhoneNumber("13800138000"));
        assertEquals("10086", PhoneUtils.maskPhoneNumber("10086"));
        assertEquals("", PhoneUtils.maskPhoneNumber(null));
    }

    @Test
    public void oauthAppIsFoundByItsAction() {
        // No activity resolves the action yet, so the result is false until a ResolveInfo is
        // registered for that exact intent.
        assertFalse(PhoneUtils.hasOauthApp(app));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.oauth";
        info.activityInfo.name = "OauthActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.m4399.gamecenter.action.OAUTH"), info);
        assertTrue(PhoneUtils.hasOauthApp(app));
    }

    @Test
    public void cancelRestartCancelsTheRestartAlarm() {
        android.content.ComponentName launcher = new android.content.ComponentName(app, "com.example.Launcher");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity is registered so getLaunchIntentForPackage returns an intent that
        // the PendingIntent can be built from.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PhoneUtils.cancelRestart(app);
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, which shows that
        // cancelRestart created none.
        assertNull("with no restart set, nothing is created", PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_NO_CREATE));
        // the alarm as restartApp sets it (restartApp itself ends the process)
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000,
                PendingIntent.getActivity(app, 0, launch, PendingIntent.FLAG_IMMUTABLE));
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        // The alarm built from the launch intent's PendingIntent with request code 0 is removed,
        // so the scheduled count drops from 1 to 0.
        PhoneUtils.cancelRestart(app);
        assertEquals(0, shadowAlarms.getScheduledAlarms().size());
    }
}
