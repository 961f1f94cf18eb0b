/*
 * Tests LoginActivity as the package's launch entry, with setUp starting the backend in "inactive"
 * so an activation code is refused. It covers the empty-code toast, the refusal dialog, a gateway
 * error page, the chain of offline dialogs, and skipping straight to home when a real token is
 * stored. It also covers NotifyErrorActivity's buttons, DialogBuilder's callbacks,
 * NetworkStateReceiver's listener calls and Tools.countDifferentDate's whole-day counting. Network
 * answers arrive off the main thread, so tests wait with StandIn.waitFor or sleep and then idle
 * the main looper.
 */
package com.bririlia.livetv.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.StandIn;
import com.bririlia.livetv.custom.DialogBuilder;
import com.bririlia.livetv.data.network.NetworkStateReceiver;
import com.bririlia.livetv.ui.login.LoginActivity;
import com.bririlia.livetv.ui.main.MainActivity;
import com.bririlia.livetv.ui.main.NotifyErrorActivity;
import com.bririlia.livetv.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Activation from the launcher, the error screen, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so every test starts with a backend that refuses activation.
        StandIn.start("inactive");
    }

    /**
     * Also checks that the launcher entry resolves to LoginActivity, then builds the activity from
     * that same intent.
     */
    private LoginActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    private void storeToken(String token) {
        // commit() makes the token visible before the next launch() reads it.
        app.getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE).edit().putString(Constant.TOKEN, token).commit();
    }

    @Test
    public void codeIsRefusedByTheLicenceServerWithTheMac() throws Exception {
        LoginActivity activity = launch();
        // The MAC field is filled in on start with the device's MAC address.
        String mac = ((EditText) activity.findViewById(R.id.edtMacAddress)).getText().toString();
        assertEquals(Tools.getMacAddress(), mac);

        // Clicking with an empty code only shows a toast and opens no dialog.
        activity.findViewById(R.id.btnActiveApp).performClick();
        assertEquals("Ba\u0323n ch\u01b0a nh\u00e2\u0323p ma\u0303 ki\u0301ch hoa\u0323t", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.edtActiveCode)).setText("ABC123");
        activity.findViewById(R.id.btnActiveApp).performClick();
        // The refusal dialog appears only after the backend answers, so the test waits for it.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An inactive result shows notify_no_active formatted with the same MAC, and the user
        // stays on this screen.
        assertEquals(activity.getString(R.string.notify_no_active, mac), shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a proxy's error page instead of the server's answer: the user stays here
        StandIn.start("gateway");
        // Here the backend answers the click with the gateway state; after the sleep and idle,
        // nothing has been started.
        activity.findViewById(R.id.btnActiveApp).performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsSettingsAndTryAgain() {
        LoginActivity activity = launch();
        // Going offline after launch means the check on click sees no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) activity.findViewById(R.id.edtActiveCode)).setText("ABC123");
        activity.findViewById(R.id.btnActiveApp).performClick();

        // This dialog is the appcompat AlertDialog, unlike the framework one in the previous test.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button replaces this dialog with a new one that is showing.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The new dialog's positive button opens the system settings screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void storedTokenOpensHomeButOutStays() {
        // The token "out" marks a logged-out box, so login stays; any other stored token opens
        // MainActivity and finishes login.
        storeToken("out");
        LoginActivity stays = launch();
        assertNull(shadowOf(stays).getNextStartedActivity());

        storeToken("t1");
        LoginActivity skips = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(skips).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skips.isFinishing());
    }

    @Test
    public void errorScreenRestartsFromLauncherOrOpensSettings() {
        // A plain Activity is enough to host NotifyErrorActivity.start, which queues its intent on
        // that host.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyErrorActivity.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        NotifyErrorActivity error = Robolectric.buildActivity(NotifyErrorActivity.class, intent).setup().get();

        ((Button) error.findViewById(R.id.btnTryAgain)).performClick();
        Intent restart = shadowOf(error).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        // Try again restarts from LoginActivity with FLAG_ACTIVITY_CLEAR_TASK, which clears the
        // task's back stack.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        ((Button) error.findViewById(R.id.btnSetting)).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(error).getNextStartedActivity().getAction());
    }

    @Test
    public void dialogButtonsHandTheShownDialogToTheirCallbacks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shows one new dialog for each button, so each callback is checked separately.
        for (int button : new int[]{Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE}) {
            // Index 0 records the positive callback and index 1 the negative one.
            Dialog[] got = new Dialog[2];
            new DialogBuilder().setMessage("m").setCancelable(false)
                    .setPositiveButton("yes", d -> got[0] = d)
                    .setNegativeButton("no", d -> got[1] = d)
                    .show(activity.getFragmentManager(), "");
            // Showing a dialog fragment is a fragment transaction, so the looper must run before
            // the dialog exists.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("m", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // For BUTTON_NEGATIVE, got[1] must be the very dialog shown and got[0] must still be
            // null, and the reverse for positive.
            assertTrue(got[button == Dialog.BUTTON_POSITIVE ? 0 : 1] == dialog && got[button == Dialog.BUTTON_POSITIVE ? 1 : 0] == null);
        }
    }

    @Test
    public void networkReceiverTellsAvailableOrUnavailable() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        StringBuilder heard = new StringBuilder();
        NetworkStateReceiver receiver = new NetworkStateReceiver();
        receiver.addListener(new NetworkStateReceiver.NetworkStateReceiverListener() {
            public void networkAvailable() { heard.append('+'); }
            public void networkUnavailable() { heard.append('-'); }
        });
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Three reports with the network present, absent, then restored give one mark each.
        receiver.onReceive(app, intent);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        receiver.onReceive(app, intent);
        shadowOf(manager).setActiveNetworkInfo(info);
        receiver.onReceive(app, intent);
        assertEquals("+-+", heard.toString());
    }

    @Test
    public void countDifferentDateCountsWholeDays() {
        // One day in milliseconds is 86,400,000.
        long day = 24L * 60 * 60 * 1000;
        Date from = new Date(1_700_000_000_000L);
        assertEquals(30, Tools.countDifferentDate(from, new Date(from.getTime() + 30 * day)));
        // One millisecond short of 30 days counts as 29, so partial days are dropped.
        assertEquals(29, Tools.countDifferentDate(from, new Date(from.getTime() + 30 * day - 1)));
        // An end date before the start gives a negative count, here -2.
        assertEquals(-2, Tools.countDifferentDate(from, new Date(from.getTime() - 2 * day)));
    }
}
