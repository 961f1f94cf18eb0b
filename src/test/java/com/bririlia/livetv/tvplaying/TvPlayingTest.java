package com.bririlia.livetv.tvplaying;

import static android.os.Looper.getMainLooper;
import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.StandIn;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.ui.main.MainActivity;
import com.bririlia.livetv.ui.tvplaying.TvPlayingActivity;
import com.bririlia.livetv.ui.tvplaying.selection.SelectChannelFragment;
import com.bririlia.livetv.util.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TvPlayingTest {
    Context app = RuntimeEnvironment.getApplication();
    ActivityController<TvPlayingActivity> c;
    TvPlayingActivity a;

    @Before
    public void standIn() throws Exception {
        StandIn.start("active");
    }

    void start(String state) throws Exception {
        Tools.setContext(app);
        StandIn.start(state);
        app.getSharedPreferences(Constant.SHARE_PREF_NAME, 0).edit().putString(Constant.TOKEN, "t")
                .putString(Constant.LANGUAGE_CODE, "en").commit();
        HashMap<String, String> h = new HashMap<>();
        h.put("token", "t");
        Common.setHeaders(h);
        c = Robolectric.buildActivity(TvPlayingActivity.class).setup();
        a = c.get();
        if (Tools.isInternetAvailable() && state.equals("active"))
            StandIn.waitFor(() -> a.findViewById(R.id.txtPlayingName) != null);
    }

    String playing() {
        return text(a.findViewById(R.id.txtPlayingNumber)) + " " + text(a.findViewById(R.id.txtPlayingName));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    void key(int... codes) {
        for (int c : codes) {
            a.dispatchKeyEvent(new KeyEvent(ACTION_DOWN, c));
            a.dispatchKeyEvent(new KeyEvent(ACTION_UP, c));
            idle(100);
        }
    }

    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void click(int id) {
        list().getView().findViewById(id).performClick();
        idle(100);
    }

    SelectChannelFragment list() {
        SelectChannelFragment l = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SelectChannelFragment) l = (SelectChannelFragment) f;
        return l;
    }

    RecyclerView rows() {
        return list().getView().findViewById(R.id.recycleSelectChannel);
    }

    List<String> names() {
        List<String> n = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++)
            n.add(text(rows().getChildAt(i).findViewById(R.id.txtChannelName)));
        return n;
    }

    String focused() {
        return text(rows().getFocusedChild().findViewById(R.id.txtChannelName));
    }

    static long plays(int id) {
        long n = 0;
        try {
            for (Object o : StandIn.logs())
                if (o.toString().contains("\"CHANNEL_PLAY\"") && o.toString().contains("\"channelId\":\"" + id + "\"")) n++;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return n;
    }

    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; !c.getAsBoolean(); i++) {
            assertTrue("not in time", i < 300);
            idle(50);
            Thread.sleep(20);
        }
    }

    @Test
    public void firstChannelPlaysAndReadyPlaybackIsLogged() throws Exception {
        long before = plays(1);
        start("active");
        assertEquals("01 VTV1", playing());
        until(() -> plays(1) > before);
    }

    @Test
    public void lastChannelPlaysOnNextStart() throws Exception {
        start("active");
        key(KEYCODE_0, KEYCODE_5);
        long before = plays(5);
        start("active");
        assertEquals("05 NHK World", playing());
        until(() -> plays(5) > before);
    }

    @Test
    public void upDownStayWithinTheList() throws Exception {
        start("active");
        key(KEYCODE_DPAD_UP);
        assertEquals("01 VTV1", playing());
        key(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN);
        assertEquals("06 Arirang", playing());
        key(KEYCODE_DPAD_DOWN);
        assertEquals("06 Arirang", playing());
        key(KEYCODE_DPAD_UP);
        assertEquals("05 NHK World", playing());
    }

    @Test
    public void twoDigitsPlayThatChannel() throws Exception {
        start("active");
        key(KEYCODE_0);
        assertEquals("01 VTV1", playing());
        key(KEYCODE_6);
        assertEquals("06 Arirang", playing());
        assertEquals("06", text(a.findViewById(R.id.txtInputNumber)));
        for (int second : new int[]{KEYCODE_0, KEYCODE_7}) {
            ShadowToast.reset();
            key(KEYCODE_0, second);
            assertEquals(app.getString(R.string.channel_not_exis), ShadowToast.getTextOfLatestToast());
            assertEquals("06 Arirang", playing());
        }
        key(KEYCODE_0, KEYCODE_3);
        assertEquals("03 BBC World", playing());
    }

    @Test
    public void centreMenuAndSwipeOpenTheListAtTheCurrentChannel() throws Exception {
        start("active");
        key(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertEquals("BBC World", focused());
        rows().getChildAt(3).performClick();
        idle(100);
        assertNull(list());
        assertEquals("04 CNN", playing());
        key(KEYCODE_MENU);
        assertEquals("CNN", focused());
        key(KEYCODE_MENU);
        assertNull(list());
        swipe(100, 550);
        assertNull(list());
        swipe(100, 700);
        assertEquals("CNN", focused());
        // a re-created screen starts afresh with the saved channel
        c.recreate();
        a = c.get();
        StandIn.waitFor(() -> a.findViewById(R.id.txtPlayingName) != null);
        assertEquals("04 CNN", playing());
        assertNull(list());
    }

    void swipe(float from, float to) {
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 300, 0));
        idle(100);
    }

    @Test
    public void listHidesAfterTenSecondsWithoutAKey() throws Exception {
        start("active");
        key(KEYCODE_MENU);
        assertNotNull(list());
        // away from the screen when the time is up: the list waits for the return
        c.pause().stop().saveInstanceState(new Bundle());
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Thread.sleep(10500);
            idle(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(List.of(), crashes);
        assertNotNull(list());
        c.start().resume();
        Thread.sleep(10500);
        idle(100);
        assertNull(list());
        key(KEYCODE_DPAD_DOWN);
        assertEquals("02 VTV3", playing());
    }

    @Test
    public void languageButtonsShowThatCountrysChannels() throws Exception {
        start("active");
        key(KEYCODE_0, KEYCODE_6, KEYCODE_MENU);
        int[] buttons = {R.id.tvEnglish, R.id.tvVietNam, R.id.tvJapan, R.id.tvKorean};
        String[] shown = {"[BBC World, CNN]", "[VTV1, VTV3]", "[NHK World]", "[Arirang]"};
        for (int i = 0; i < 4; i++) {
            click(R.id.btnShowLanguage);
            click(buttons[i]);
            assertEquals(shown[i], names().toString());
        }
        // the index of the whole list's sixth channel once ran past the one-channel list
        key(KEYCODE_MENU, KEYCODE_DPAD_UP, KEYCODE_DPAD_DOWN);
        assertEquals("06 Arirang", playing());
    }

    @Test
    public void fourHoursWithoutAKeyReturnHome() throws Exception {
        start("active");
        idle(3 * 3600_000);
        key(KEYCODE_DPAD_DOWN);
        idle(3 * 3600_000);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(3600_000);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // a player left before then brings nothing back
        start("active");
        c.pause().stop().destroy();
        idle(4 * 3600_000);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedAccountOrOfflineShowsTheDialogAndNoPlayer() throws Exception {
        start("paused");
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Account state 401", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        start("gateway");
        Thread.sleep(500);
        idle(100);
        assertNull(a.findViewById(R.id.txtPlayingName));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start("active");
        idle(500);
        assertEquals(app.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(a.findViewById(R.id.txtPlayingName));
    }
}
