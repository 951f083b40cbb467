/*
 * Drives the permission library end to end under Robolectric. Each test calls Ut.checkPermission
 * or builds a PermissionRequest, then answers the rationale dialog by clicking its buttons. It
 * then starts the FNGrantActivity the host was asked to launch and hands it a system result by
 * calling onRequestPermissionsResult directly. The shared callback appends every result to one
 * list, so a test can check that a single result arrived with the expected granted and denied
 * sets. Steps must run in order, because each click idles the main looper so posted work finishes
 * before the next step looks for a started activity or dialog.
 */
package com.welvaren.common.utils.tool.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welvaren.common.utils.Ut;
import com.welvaren.common.utils.tool.permission.core.PermissionRequest;
import com.welvaren.common.utils.tool.permission.core.activity.FNGrantActivity;
import com.welvaren.common.utils.tool.permission.listener.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    private static final String CAMERA = Manifest.permission.CAMERA;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each onResult call is stored as {result, granted set, denied set}, so the assertions compare
     * membership and ignore order.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onResult(boolean result, List granted, List denied) {
            results.add(new Object[]{result, new HashSet<>(granted), new HashSet<>(denied)});
        }
    };
    /**
     * Rebuilt before each test through create, start and resume, so every flow starts from a live
     * activity with no started intents queued.
     */
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Presses a button on the most recently shown alert dialog; it throws if no dialog was shown,
     * which makes a missing dialog fail the test.
     */
    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // Clicks may post work to the main thread, and idling runs it before the caller checks for
        // a started activity or a new dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the FNGrantActivity that the last step asked for, and checks what it asks the system. */
    private ActivityController<FNGrantActivity> grantActivity(Activity from, int code, String... asked) {
        // getNextStartedActivity consumes the queued intent, so two calls for one step would see
        // different intents.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(FNGrantActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, and the shadow records the permission request
        // that the grant activity makes during that pass.
        ActivityController<FNGrantActivity> controller = Robolectric.buildActivity(FNGrantActivity.class, intent).setup();
        assertEquals(code, shadowOf(controller.get()).getLastRequestedPermission().requestCode);
        // Compared as sets because the library may reorder the permissions it asks for.
        assertEquals(new HashSet<>(Arrays.asList(asked)),
                new HashSet<>(Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions)));
        return controller;
    }

    private void assertSingleResult(boolean ok, List<String> granted, List<String> denied) {
        // Checking the size also catches a result that is reported twice.
        assertEquals(1, results.size());
        assertEquals(ok, results.get(0)[0]);
        assertEquals(new HashSet<>(granted), results.get(0)[1]);
        assertEquals(new HashSet<>(denied), results.get(0)[2]);
    }

    @Test
    public void rationaleAgreeThenSystemGrant() {
        // CAMERA is not granted yet, so no result arrives and a rationale dialog is shown first.
        Ut.checkPermission(host, callback, CAMERA);
        assertTrue(results.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);

        FNGrantActivity grant = grantActivity(host, 1001, CAMERA).get();
        // The shadow's grant state is set to match the result passed next, so any check of the
        // real permission state agrees with the callback arguments.
        shadowOf(app).grantPermissions(CAMERA);
        grant.onRequestPermissionsResult(1001, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertSingleResult(true, Arrays.asList(CAMERA), new ArrayList<String>());
        // After reporting, the grant activity finishes itself.
        assertTrue(grant.isFinishing());
    }

    @Test
    public void alreadyGrantedAnswersAtOnce() {
        // The permission is granted before the call, so the callback runs synchronously and no
        // grant activity is started.
        shadowOf(app).grantPermissions(CAMERA);
        Ut.checkPermission(host, callback, CAMERA);
        assertSingleResult(true, Arrays.asList(CAMERA), new ArrayList<String>());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void refuseButtonReportsFailureOnce() {
        Ut.checkPermission(host, callback, CAMERA);
        // Refusing the rationale reports every asked permission as denied and starts nothing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertSingleResult(false, new ArrayList<String>(), Arrays.asList(CAMERA));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void denialShowsSettingsGuideAndRechecksOnReturn() {
        String audio = Manifest.permission.RECORD_AUDIO;
        Ut.checkPermission(host, callback, CAMERA, audio);
        click(DialogInterface.BUTTON_POSITIVE);
        ActivityController<FNGrantActivity> controller = grantActivity(host, 1001, CAMERA, audio);
        shadowOf(app).grantPermissions(audio);
        controller.get().onRequestPermissionsResult(1001, new String[]{CAMERA, audio},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // A partial denial reports nothing yet; a settings guide dialog is shown instead.
        assertTrue(results.isEmpty());

        click(DialogInterface.BUTTON_POSITIVE);
        // The grant activity, not the host, launches the app details screen.
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data URI's scheme-specific part carries the package name, which selects this app's
        // settings page.
        assertEquals(app.getPackageName(), settings.getData().getSchemeSpecificPart());
        shadowOf(app).grantPermissions(CAMERA);
        // Pausing and resuming stands in for the return from settings; the recheck then finds both
        // permissions granted and reports one success.
        controller.pause().resume();

        assertSingleResult(true, Arrays.asList(CAMERA, audio), new ArrayList<String>());
    }

    @Test
    public void cancellingTheSettingsGuideKeepsTheDenial() {
        // The flow is built directly here, so a custom rationale message can be set before
        // build().
        PermissionRequest.Builder builder = new PermissionRequest().prepare(host, CAMERA)
                .setCallback(callback).setForceRequest(true).setSkipSystemDialog(true);
        // A public field on the builder; it is set after the chained setters and before build().
        builder.rationaleMessage = "camera for scanning";
        builder.build().execute();
        click(DialogInterface.BUTTON_POSITIVE);
        FNGrantActivity grant = grantActivity(host, 1001, CAMERA).get();
        grant.onRequestPermissionsResult(1001, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, the settings guide shows the builder's rationaleMessage.
        assertEquals("camera for scanning",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelling the guide ends the flow with CAMERA still denied and a failed result.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertSingleResult(false, new ArrayList<String>(), Arrays.asList(CAMERA));
    }

    @Test
    public void backgroundLocationIsAskedSeparatelyAtTarget30() {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        // Fine and background location are asked together, but the system request asks only for
        // fine location under request code 1001.
        Ut.checkPermission(host, callback, fine, background);
        click(DialogInterface.BUTTON_POSITIVE);
        ActivityController<FNGrantActivity> firstController = grantActivity(host, 1001, fine);
        FNGrantActivity first = firstController.get();
        shadowOf(app).grantPermissions(fine);
        first.onRequestPermissionsResult(1001, new String[]{fine}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting fine location alone reports nothing, because the background step is still
        // pending.
        assertTrue(results.isEmpty());

        click(DialogInterface.BUTTON_POSITIVE);
        // The background permission gets its own rationale and a second grant activity, which asks
        // for it alone under code 1002.
        FNGrantActivity second = grantActivity(host, 1002, background).get();
        firstController.destroy(); // the first flow's activity goes only after the next one has started
        shadowOf(app).grantPermissions(background);
        second.onRequestPermissionsResult(1002, new String[]{background}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The single result combines the grants from both steps.
        assertSingleResult(true, Arrays.asList(fine, background), new ArrayList<String>());
    }

    @Test
    public void skippingBackgroundLocationReportsItDenied() {
        String coarse = Manifest.permission.ACCESS_COARSE_LOCATION;
        String background = Manifest.permission.ACCESS_BACKGROUND_LOCATION;
        // Coarse location is already granted, so only the background permission remains to be
        // asked.
        shadowOf(app).grantPermissions(coarse);
        Ut.checkPermission(host, callback, coarse, background);
        // nothing is left for the normal request, which passes straight on
        Robolectric.buildActivity(FNGrantActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Refusing the background rationale ends the flow.
        click(DialogInterface.BUTTON_NEGATIVE);
        // The overall result is false, with the granted coarse permission and the denied
        // background permission each reported in their own list.
        assertSingleResult(false, Arrays.asList(coarse), Arrays.asList(background));
    }

    @Test
    public void permissionChecks() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertFalse(Ut.hasPermission(app, CAMERA));
        // A null context gives false rather than an exception.
        assertFalse(Ut.hasPermission(null, CAMERA));
        // An empty permission array counts as granted.
        assertTrue(Ut.hasPermissions(app, new String[0]));
        assertFalse(Ut.hasRWSdCardPermission(app));
        shadowOf(app).grantPermissions(CAMERA, storage[0]);
        assertTrue(Ut.hasPermission(app, CAMERA));
        assertTrue(Ut.hasPermissions(app, new String[]{CAMERA, storage[0]}));
        // This turns true once only the read storage permission is granted; the write permission
        // is never granted in this test.
        assertTrue(Ut.hasRWSdCardPermission(app));
        assertTrue(Ut.hasPermissionActivity(app));
        // The check returns true for the application and false for null.
        assertFalse(Ut.hasPermissionActivity(null));

        assertFalse(PermissionUtils.canInstallPackages(app));
        // canInstallPackages follows the package manager's flag for requesting package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(PermissionUtils.canInstallPackages(app));

        assertEquals("2", PermissionGroup.ofPermission(storage[1]).code);
        assertEquals("5", PermissionGroup.ofPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION).code);
        // A permission outside every group maps to null.
        assertNull(PermissionGroup.ofPermission("android.permission.INTERNET"));
        List groups = PermissionGroup.ofPermissions(new HashSet<>(Arrays.asList(storage[0], storage[1], CAMERA)));
        // The three permissions collapse into two group entries.
        assertEquals(2, groups.size());
        // An empty set gives null, not an empty list.
        assertNull(PermissionGroup.ofPermissions(new HashSet<String>()));
    }
}
