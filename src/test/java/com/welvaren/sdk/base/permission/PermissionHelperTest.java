/*
 * Tests PermissionHelper, the SDK wrapper that turns the library's permission flow into onSuccess
 * or onFail and writes a CHENCKPERMISSION event to the event log file. setUp initialises the SDK
 * and signs in user u1, so events carry that uid and name. systemAnswers walks the library's
 * rationale and grant activity and, on a denial, cancels the library's settings guide, which
 * leaves PermissionHelper's own dialog waiting. That dialog's positive button either asks again,
 * when the rationale flag is set, or opens settings, and then onResume rechecks.
 */
package com.welvaren.sdk.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity;
import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.base.data.Account;
import com.welvaren.sdk.base.login.LoginManager;
import com.welvaren.sdk.base.report.EventReporter;
import com.welvaren.sdk.log.LogWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records outcomes in call order, so the tests can check that exactly one arrives.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionHelper.PermissionListener listener = new PermissionHelper.PermissionListener() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onFail() {
            outcomes.add("fail");
        }
    };
    private Activity host;

    @Before
    public void setUp() {
        WelvarenSDK.init(app, "client-1");
        Account current = new Account();
        current.suid = "u1";
        current.name = "player";
        LoginManager.getInstance().onLoginResult(current, new ArrayList());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the library's own flow: its rationale, the system dialog, and its settings guide. */
    private void systemAnswers(boolean grant) {
        // Accepts the library's rationale dialog.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FNGrantActivity activity = Robolectric.buildActivity(FNGrantActivity.class, intent).setup().get();
        if (grant) {
            // The shadow grant is set only on the granting path, so the recheck matches the result
            // passed next.
            shadowOf(app).grantPermissions(CAMERA);
        }
        // 1001 is the library's first request code.
        activity.onRequestPermissionsResult(1001, new String[]{CAMERA},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        if (!grant) {
            // Cancels the library's settings guide, which ends the library flow in failure and
            // hands control to PermissionHelper's dialog.
            click(DialogInterface.BUTTON_NEGATIVE);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject lastEvent() throws Exception {
        // Reads LogWriter's static logDir by reflection, with "" as the default.
        String dir = (String) Ut.getStaticField(LogWriter.class.getName(), "logDir", "");
        List<String> lines = Files.readAllLines(new File(dir, EventReporter.LOG_FILE).toPath(), StandardCharsets.UTF_8);
        String line = lines.get(lines.size() - 1);
        // Each line ends with the "-ssjj-" marker, which is stripped before parsing; for example,
        // {"n":1}-ssjj- becomes {"n":1}.
        return new JSONObject(line.substring(0, line.length() - "-ssjj-".length()));
    }

    @Test
    public void grantedPermissionsSucceedOnceAndAreReported() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        // The permission is already granted, so success arrives after one looper idle and the
        // event records SUCC.
        new PermissionHelper().requestPermissions(host, new String[]{CAMERA}, listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, outcomes.size());
        assertEquals("success", outcomes.get(0));
        JSONObject event = lastEvent();
        assertEquals("u1", event.getString("uid"));
        assertEquals("player", event.getString("userName"));
        assertEquals("CHENCKPERMISSION", event.getString("event"));
        assertEquals("SUCC", event.getString("result"));
    }

    @Test
    public void deniedThenGrantedOnTheSecondRequest() {
        new PermissionHelper().requestPermissions(host, new String[]{CAMERA}, listener);
        systemAnswers(false);
        // A denial alone does not fail; PermissionHelper's dialog is still pending.
        assertTrue(outcomes.isEmpty());

        // With the rationale flag set, the helper's positive button starts the library flow again
        // instead of opening settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        click(DialogInterface.BUTTON_POSITIVE);
        systemAnswers(true);

        assertEquals(1, outcomes.size());
        assertEquals("success", outcomes.get(0));
    }

    @Test
    public void deniedThenCancelledFails() throws Exception {
        new PermissionHelper().requestPermissions(host, new String[]{CAMERA}, listener);
        systemAnswers(false);
        // Refusing the helper's dialog gives onFail and a FAIL event.
        click(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(1, outcomes.size());
        assertEquals("fail", outcomes.get(0));
        assertEquals("FAIL", lastEvent().getString("result"));
    }

    @Test
    public void deniedForGoodGoesToSettingsAndRechecksOnResume() {
        new PermissionHelper().requestPermissions(host, new String[]{CAMERA}, listener);
        systemAnswers(false);
        // The rationale flag is not set here, so the positive button opens the app details screen.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());

        shadowOf(app).grantPermissions(CAMERA);
        // Stands in for the host activity resuming after settings; the recheck finds CAMERA
        // granted and reports success.
        PermissionHelper.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, outcomes.size());
        assertEquals("success", outcomes.get(0));

        PermissionHelper.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        // A second onResume adds nothing, because the pending recheck is cleared once it has run.
        assertEquals("rechecked once", 1, outcomes.size());
    }

    @Test
    public void settingsLeftWithoutGrantFails() {
        new PermissionHelper().requestPermissions(host, new String[]{CAMERA}, listener);
        systemAnswers(false);
        click(DialogInterface.BUTTON_POSITIVE);
        // Coming back without a grant reports failure.
        PermissionHelper.onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fail", outcomes.get(0));
    }

    @Test
    public void appendLogWritesOneMarkedJsonLinePerCall() throws Exception {
        String dir = (String) Ut.getStaticField(LogWriter.class.getName(), "logDir", "");
        File file = new File(dir, "append_test.log");
        // Each appendLog call adds one line holding the JSON text followed by the marker, in the
        // named file under logDir.
        LogWriter.appendLog("append_test.log", new JSONObject().put("n", 1));
        LogWriter.appendLog("append_test.log", new JSONObject().put("n", 2));
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        assertEquals("{\"n\":1}-ssjj-", lines.get(0));
        assertEquals("{\"n\":2}-ssjj-", lines.get(1));
    }
}
