/*
 * Drives MainActivity under Robolectric, with StandIn.start choosing the backend's answers. It
 * checks the menu row, the slider, logo, expiry and weather, the welcome dialog, language
 * switching, the app download, account-state dialogs, reconnect handling, and the clock, settings
 * and D-pad. Every test builds the screen through home(), which prepares token, headers, storage,
 * looper and FileProvider first. Answers come back on other threads, so checks poll through
 * waitFor, which moves the main looper's clock on each poll, and settle() drains late answers
 * after each test. started() pops one started intent per call, so tests read launches in the order
 * they happened.
 */
package com.bririlia.livetv.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.StandIn;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.App;
import com.bririlia.livetv.data.model.MenuModel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.data.network.NetworkService;
import com.bririlia.livetv.ui.catchup.CatchupActivity;
import com.bririlia.livetv.ui.explore.ExploreActivity;
import com.bririlia.livetv.ui.guide.GuideActivity;
import com.bririlia.livetv.ui.login.LoginActivity;
import com.bririlia.livetv.ui.main.MainActivity;
import com.bririlia.livetv.ui.tvplaying.TvPlayingActivity;
import com.bririlia.livetv.util.Tools;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Home screen (MainActivity) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests read and write the same preferences store that the activity reads its token and
     * language code from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(Constant.SHARE_PREF_NAME, 0);

    /**
     * Starts the backend in the given state, stores token t1 in both preferences and request
     * headers, and then creates, starts and resumes MainActivity; firstLogin controls whether the
     * welcome dialog appears.
     */
    private MainActivity home(String state, boolean firstLogin) throws Exception {
        StandIn.start(state);
        // commit() rather than apply() makes the token readable before the activity's onCreate
        // runs a few lines later.
        prefs.edit().putString(Constant.TOKEN, "t1").commit();
        // Wrapping in a HashMap gives a mutable map, which Map.of alone would not be; the
        // reconnect test later expects the token header to change to t2.
        Common.setHeaders(new HashMap<>(Map.of("token", "t1")));
        // A mounted external store and granted storage permissions let the download path in
        // newerBackendAppIsDownloadedAndItsInstallRefused run without a prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Tools.setContext(app);
        ShadowChoreographer.setPaused(true); // else a dialog's scroll-bar fade redraws forever
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // no download outlives its test
        // The field is private and static, so reflection opens it and get(null) reads the static
        // value.
        Field cache = FileProvider.class.getDeclaredField("sCache"); // holds the first test's files dir
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The extra key is spelled "fist_login", as the activity reads it; setup() runs create,
        // start and resume.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("fist_login", firstLogin)).setup().get();
    }

    @After
    public void settle() throws Exception { // answers still on their way land in this test, not the next
        // The pause lets network answers still in flight reach the main looper, and idle() then
        // delivers them.
        Thread.sleep(300);
        idle();
    }

    /**
     * Each poll first advances the main looper by one second, so posted callbacks and delayed
     * messages run before the condition is checked again.
     */
    private static void waitFor(BooleanSupplier c) throws Exception {
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return c.getAsBoolean();
        });
    }

    private static void idle() { // frames (and the messages behind their barrier) need the clock to move
        // Fifty milliseconds is enough to move the clock past a frame without reaching longer
        // timers.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the class name for an explicit intent, the action for an implicit one such as
     * Settings.ACTION_SETTINGS, and null when nothing is queued; each call removes one intent from
     * the queue.
     */
    private String started() {
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /**
     * Waits until the newest alert dialog carries exactly this message, so an earlier dialog with
     * other text does not satisfy the wait.
     */
    private static AlertDialog dialogSaying(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Reads the keys of one row's MenuModel items in adapter order; any other item type throws
     * ClassCastException.
     */
    private static List<String> keys(ObjectAdapter row) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < row.size(); i++) keys.add(((MenuModel) row.get(i)).getKey());
        return keys;
    }

    @Test
    public void menuRowHoldsTheBackendTypesAndEachTileOpensItsScreen() throws Exception {
        MainActivity a = home("active", false);
        BrowseFragment f = (BrowseFragment) a.getFragmentManager().findFragmentById(R.id.browse_fragment);
        // The browse adapter is set only after the menu answer arrives, so it is null right after
        // setup.
        waitFor(() -> f.getAdapter() != null);
        ObjectAdapter row = ((ListRow) f.getAdapter().get(0)).getAdapter();
        // The fixed tiles youtube and guide follow the backend's types in this order.
        assertEquals(List.of("live", "catch", "music", "youtube", "guide"), keys(row));
        Map<String, String> screens = Map.of("live", TvPlayingActivity.class.getName(),
                "catch", CatchupActivity.class.getName(), "music", ExploreActivity.class.getName(),
                "guide", GuideActivity.class.getName());
        for (int i = 0; i < row.size(); i++) {
            String key = ((MenuModel) row.get(i)).getKey();
            // The holder and row arguments are null, so this only works while the listener uses
            // nothing but the clicked item.
            f.getOnItemViewClickedListener().onItemClicked(null, row.get(i), null, null);
            // The youtube key has no entry in screens, so the expected value is null: clicking
            // that tile starts no activity, and the toast below shows instead.
            assertEquals(key, screens.get(key), started());
        }
        assertEquals(a.getString(R.string.not_found_youtube), ShadowToast.getTextOfLatestToast());
        // Types without catch and music leave only their own tile and the fixed ones.
        a.onMenuResponse(JsonParser.parseString("{\"live\":{}}").getAsJsonObject());
        // After this answer, only live from the backend remains, followed by the fixed youtube and
        // guide tiles.
        assertEquals(List.of("live", "youtube", "guide"), keys(((ListRow) f.getAdapter().get(0)).getAdapter()));
    }

    @Test
    public void sliderLogoExpiryAndWeatherComeFromTheBackend() throws Exception {
        MainActivity a = home("active", false);
        View loading = a.findViewById(R.id.mainLoading);
        // The loading view is already visible right after setup, before any answer comes back.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Waits for both conditions, because the weather address may arrive after the loading view
        // hides.
        waitFor(() -> loading.getVisibility() == View.GONE && text(a.findViewById(R.id.tvAddres)).length() > 0);
        ViewPager slider = a.findViewById(R.id.autoScrollViewPager);
        assertEquals(2, slider.getAdapter().getCount());
        // The first slide's image controller's text holds the request path, which is how the
        // slider image is matched without decoding an image.
        assertTrue(((SimpleDraweeView) ((ViewGroup) slider.getChildAt(0)).getChildAt(0)).getController()
                .toString().contains("/files/img/slider1.png"));
        assertTrue(((SimpleDraweeView) a.findViewById(R.id.svLogoHotel)).getController().toString()
                .contains("/files/img/logo.png"));
        // Expiry is the start of the day 30 days ahead, so DAYS.between truncates the partial day:
        // at 15:00 today the span is 29 days 9 hours, which gives 29.
        long days = ChronoUnit.DAYS.between(LocalDateTime.now(), LocalDate.now().plusDays(30).atStartOfDay());
        assertEquals(days + " days left", text(a.findViewById(R.id.txtExpiredDay)));
        assertEquals("Hanoi, Vietnam", text(a.findViewById(R.id.tvAddres)));
        assertEquals("24°C", text(a.findViewById(R.id.tvTempCurrent)));
        assertNull("no welcome without fist_login", ShadowDialog.getLatestDialog());
    }

    @Test
    public void welcomeShowsTheBoxAndItsLanguageChoiceRestarts() throws Exception {
        MainActivity a = home("active", true);
        // The welcome dialog is shown only after the box's details arrive, so the test waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Sunrise Hotel", text(d.findViewById(R.id.tvNameUser)));
        assertEquals("12 Tran Phu, Hoan Kiem", text(d.findViewById(R.id.tvAddres)));
        // Choosing Korean saves "ko", then starts a new MainActivity and finishes this one.
        d.findViewById(R.id.tvKorean).performClick();
        assertEquals("ko", prefs.getString(Constant.LANGUAGE_CODE, null));
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageSpinnerSavesSwitchesAndRestartsOnlyOnChange() throws Exception {
        MainActivity a = home("active", false);
        Spinner spin = a.findViewById(R.id.languageSpiner);
        // Setting the spinner's initial selection during setup must not count as a change, so
        // nothing has started and the activity is still alive.
        assertNull(started());
        assertFalse(a.isFinishing());
        // Position 2 maps to the code "ja"; idle() lets the spinner deliver its selection
        // callback.
        spin.setSelection(2);
        idle();
        assertEquals("ja", prefs.getString(Constant.LANGUAGE_CODE, null));
        assertTrue(a.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The restarted activity is built from the very intent the first one launched, so it picks
        // up the saved language.
        MainActivity b = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The settings label, the second child of mainSetting, now comes from the Japanese
        // strings.
        assertEquals("設定", text(((ViewGroup) b.findViewById(R.id.mainSetting)).getChildAt(1)));
        assertEquals(2, ((Spinner) b.findViewById(R.id.languageSpiner)).getSelectedItemPosition());
        // The new activity restores position 2 from preferences, which is not a change, so it
        // starts nothing again.
        assertNull(started());
    }

    @Test
    public void newerBackendAppIsDownloadedAndItsInstallRefused() throws Exception {
        MainActivity a = home("active", false);
        File apk = new File(a.getFilesDir(), "androidtv/AndroidTV.apk");
        // The toast appears only after the download finishes, so waiting on it also waits for the
        // file.
        waitFor(() -> "Update: false".equals(ShadowToast.getTextOfLatestToast()));
        // The saved APK must match the backend's file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/files/AndroidTV.apk")), Files.readAllBytes(apk.toPath()));
        assertTrue(apk.delete());
        int toasts = ShadowToast.shownToastCount();
        // An answer with versionCode 21 and link "x" must produce no file and no toast; the count
        // taken just before shows that no toast was added.
        a.onUpdateApkReponse(new Gson().fromJson("{\"versionCode\":21,\"link\":\"x\"}", App.class));
        // The pause and idle give any background work time to write a file or show a toast before
        // the check.
        Thread.sleep(300);
        idle();
        assertFalse(apk.exists());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void accountStatesShowTheAccountDialogAndOtherFailuresTheConnectionDialog() throws Exception {
        // Each pair is a backend state and the name of the string it shows; notfound shares the
        // cancelled account's message.
        String[][] cases = {{"paused", "notify_acc_pause"}, {"cancelled", "notify_acc_cancel"},
                {"inactive", "notify_no_active"}, {"notfound", "notify_acc_cancel"}};
        for (String[] c : cases) {
            MainActivity a = home(c[0], false);
            // The string is looked up by its name and formatted with the device MAC, just as the
            // dialog formats it.
            AlertDialog d = dialogSaying(a.getString(a.getResources().getIdentifier(c[1], "string", a.getPackageName()), Tools.getMacAddress()));
            // The positive button logs out: the token becomes the marker "out" and LoginActivity
            // opens.
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("out", prefs.getString(Constant.TOKEN, null));
            assertEquals(LoginActivity.class.getName(), started());
            while (started() != null) ;
        }
        // A backend that cannot be reached: the connection dialog, whose "try again" restarts the app.
        Field service = NetworkBuilder.class.getDeclaredField("networkService");
        // Reflection swaps the static networkService for one whose base address nothing answers,
        // so every call fails.
        service.setAccessible(true);
        Object real = service.get(null);
        // The callback executor posts results onto the main looper, so the failure is delivered
        // when the test idles the looper.
        service.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:9/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(NetworkService.class));
        // finally puts the real service back, so later tests do not inherit the unreachable one.
        try {
            AlertDialog d = dialogSaying(home("active", false).getString(R.string.no_internet_client));
            // The negative button is the dialog's "try again", which restarts at LoginActivity.
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertEquals(LoginActivity.class.getName(), started());
        } finally {
            service.set(null, real);
        }
    }

    @Test
    public void reconnectRestartsTheScreenOnlyWithAStoredToken() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be restored after the offline part.
        NetworkInfo online = cm.getActiveNetworkInfo();
        home("active", false);  // online at start: a report changes nothing
        // From here on there is no active network, so the next home() shows the no_internet
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = home("active", false);
        waitFor(() -> a.findViewById(R.id.mainLoading).getVisibility() == View.GONE);
        dialogSaying(a.getString(R.string.no_internet));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Without a stored token, the connectivity broadcast below must start nothing.
        prefs.edit().remove(Constant.TOKEN).commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertNull(started());
        // With a token stored again, the next broadcast restarts MainActivity once, finishes this
        // one, and puts t2 into the request headers.
        prefs.edit().putString(Constant.TOKEN, "t2").commit();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(MainActivity.class.getName(), started());
        // A second null shows that exactly one restart was queued.
        assertNull(started());
        assertTrue(a.isFinishing());
        assertEquals("t2", Common.getHeaders().get("token"));
    }

    @Test
    public void clockMacVersionSettingsAndDpad() throws Exception {
        MainActivity a = home("active", false);
        TextView clock = a.findViewById(R.id.textView2);
        // Clearing the clock first proves that the tick broadcast is what writes the time.
        clock.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The clock uses the 12-hour pattern with AM/PM, in the default locale.
        assertEquals(new SimpleDateFormat("hh:mm a").format(new Date()), text(clock));
        assertEquals(Tools.getMacAddress(), text(a.findViewById(R.id.txtMacid)));
        assertEquals("2.1", text(a.findViewById(R.id.txtVersion)));
        a.findViewById(R.id.mainSetting).performClick();
        assertEquals(Settings.ACTION_SETTINGS, started());
        View rows = a.getFragmentManager().findFragmentById(R.id.browse_fragment).getView();
        // D-pad down moves focus into the browse rows, and D-pad up moves it back to the language
        // spinner.
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(rows.hasFocus());
        a.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(a.findViewById(R.id.languageSpiner).isFocused());
    }
}
