/*
 * Drives CatchupActivity and CatchupPlayingActivity under Robolectric against BackendStandIn. Each
 * test starts with an active account, a token and English. The helpers work on the three lists
 * (dates, channels, schedule): they click rows, wait until the schedule shows the expected
 * programs, and read the broadcast JSON passed in the "catch" extra. Expected broadcast ids are
 * rebuilt by id(), and playback logs are counted from the server's record. The last tests switch
 * the server to refusing states or take the network away.
 */
package com.bririlia.livetv.catchup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.StandIn;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.ui.CatchupPlaying.CatchupPlayingActivity;
import com.bririlia.livetv.ui.catchup.CatchupActivity;
import com.bririlia.livetv.util.Tools;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Catch-up browser and player against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CatchupTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test restarts the server in the "active" state, so a state changed by an earlier
        // test does not carry over.
        StandIn.start("active");
        // Tools needs the context before any screen calls isInternetAvailable.
        Tools.setContext(app);
        // commit() writes synchronously, so the token and language are stored before any activity
        // reads them.
        app.getSharedPreferences(Constant.SHARE_PREF_NAME, 0).edit().putString(Constant.TOKEN, "t")
                .putString(Constant.LANGUAGE_CODE, "en").commit();
        // The header map is mutable, since Map.of alone would be read-only.
        Common.setHeaders(new HashMap<>(Map.of("token", "t")));
    }

    static void until(BooleanSupplier c) throws Exception {
        // The wait gives up after 400 rounds. Each round moves the main looper's clock 50 ms
        // ahead, which also runs delayed tasks, and then sleeps 20 ms for the network.
        for (int i = 0; !c.getAsBoolean(); i++) {
            assertTrue("timed out", i < 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static String day(int back, String pattern) {
        // Locale.ENGLISH makes EEEE produce English day names, such as Monday, whatever the JVM
        // default is.
        return LocalDate.now().minusDays(back).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    static int id(int channel, int back, int row) {
        // The formula works in long before the cast. For channel 3, row 0 and an epoch day ending
        // in 876: 300000 + 876 * 100 + 0 = 387600.
        return (int) (channel * 100000 + LocalDate.now().minusDays(back).toEpochDay() % 1000 * 100 + row);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the rows laid out at the moment are read, not every adapter item.
     */
    static List<String> rows(Activity a, int list, int text) {
        RecyclerView r = a.findViewById(list);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) l.add(((TextView) r.getChildAt(i).findViewById(text)).getText().toString());
        return l;
    }

    static View row(Activity a, int list, int i) throws Exception {
        RecyclerView r = a.findViewById(list);
        // Scrolling first makes the row bound, so the view holder for position i can exist.
        r.scrollToPosition(i);
        until(() -> r.findViewHolderForAdapterPosition(i) != null);
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    static void click(Activity a, int list, int i) throws Exception {
        row(a, list, i).performClick();
    }

    static void schedule(Activity a, String... programs) throws Exception {
        // The match is exact and in order, so extra or missing programs keep the wait going.
        until(() -> rows(a, R.id.recyclerSchedule, R.id.txtProgram).equals(Arrays.asList(programs)));
    }

    static CatchupActivity start() throws Exception {
        // It waits for today's schedule of the first channel, which is what the screen selects
        // when it opens.
        CatchupActivity a = Robolectric.buildActivity(CatchupActivity.class).setup().get();
        schedule(a, "Morning News", "Midday Report", "Evening News", "Late Movie");
        return a;
    }

    /** Opens schedule row i and returns the intent it started. */
    static Intent open(Activity a, int i) throws Exception {
        click(a, R.id.recyclerSchedule, i);
        // getNextStartedActivity takes the intent out of the queue, and gives null when the click
        // started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    static JsonObject broadcast(Intent i) {
        return JsonParser.parseString(i.getStringExtra("catch")).getAsJsonObject();
    }

    /** Yesterday's schedule of BBC World (channel 3): World News recorded, Business Today not. */
    static CatchupActivity yesterdayBbc() throws Exception {
        CatchupActivity a = start();
        // Date row 1 is yesterday, and channel row 2 is the third channel in the list, "BBC
        // World", which id() numbers as channel 3.
        click(a, R.id.recyclerDate, 1);
        click(a, R.id.recyclerChannel, 2);
        schedule(a, "World News", "Business Today");
        return a;
    }

    @Test
    public void opensWithFifteenDatesChannelsAndTodaysFirstSchedule() throws Exception {
        CatchupActivity a = start();
        assertEquals(Arrays.asList("VTV1", "VTV3", "BBC World", "CNN", "NHK World", "Arirang"),
                rows(a, R.id.recyclerChannel, R.id.txtName));
        // Fifteen dates means today plus the fourteen days before it; row 14 is scrolled into view
        // before it is read.
        assertEquals(15, ((RecyclerView) a.findViewById(R.id.recyclerDate)).getAdapter().getItemCount());
        assertEquals(day(0, "EEEE dd/MM"), rows(a, R.id.recyclerDate, R.id.txtName).get(0));
        assertEquals(day(14, "EEEE dd/MM"), ((TextView) row(a, R.id.recyclerDate, 14).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void dateThenChannelAndChannelThenDateLoadThatSchedule() throws Exception {
        CatchupActivity a = yesterdayBbc();
        assertEquals(day(1, "dd/MM/yyyy"), text(a, R.id.txtDate));
        assertEquals("BBC World", text(a, R.id.txtChannel));
        assertEquals(id(3, 1, 0), broadcast(open(a, 0)).get("id").getAsInt());

        // The second half selects in the other order, channel first and then date, and expects
        // that schedule too.
        a = start();
        click(a, R.id.recyclerChannel, 1);
        click(a, R.id.recyclerDate, 14);
        schedule(a, "Cooking Show", "Drama Series");
        assertEquals(day(14, "dd/MM/yyyy"), text(a, R.id.txtDate));
        assertEquals("VTV3", text(a, R.id.txtChannel));
        assertEquals(id(2, 14, 1), broadcast(open(a, 1)).get("id").getAsInt());
    }

    @Test
    public void linkedItemOpensPlayerOtherToastsNoData() throws Exception {
        CatchupActivity a = yesterdayBbc();
        Intent i = open(a, 0);
        assertEquals(CatchupPlayingActivity.class.getName(), i.getComponent().getClassName());
        JsonObject b = broadcast(i);
        assertEquals("World News", b.get("program").getAsString());
        assertTrue(b.get("link").getAsString().contains("stream.m3u8"));

        // Row 1 has no recording, so nothing starts and only the "No Data" toast appears.
        assertNull(open(a, 1));
        assertEquals("No Data", ShadowToast.getTextOfLatestToast());
    }

    static Player player(Activity p) {
        return ((PlayerView) p.findViewById(R.id.videoView)).getPlayer();
    }

    static long logs(int broadcastId) throws Exception {
        int n = 0;
        for (JsonElement e : StandIn.logs()) {
            JsonObject o = e.getAsJsonObject();
            // Only CHANNEL_CATCHUP entries count, and the broadcast id is compared as text.
            if (o.get("type").getAsString().equals("CHANNEL_CATCHUP") && o.get("broadcastId").getAsString().equals("" + broadcastId)) n++;
        }
        return n;
    }

    static void press(Activity p, int key) {
        // Both the down and the up event are sent, as a real key press would.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void playerPlaysLogsPausesAndSeeks() throws Exception {
        Intent i = open(yesterdayBbc(), 0);
        // The count is taken first, so only a log written by this playback lets the wait pass.
        long before = logs(id(3, 1, 0));
        ActivityController<CatchupPlayingActivity> c = Robolectric.buildActivity(CatchupPlayingActivity.class, i).setup();
        Activity p = c.get();
        assertEquals("World News", text(p, R.id.txtMovieName));
        Player pl = player(p);
        until(() -> pl.getPlaybackState() == Player.STATE_READY);
        until(() -> { try { return logs(id(3, 1, 0)) > before; } catch (Exception e) { throw new RuntimeException(e); } });

        // The controller shown at start takes the keys until its timeout hides it.
        ((PlayerView) p.findViewById(R.id.videoView)).hideController();
        press(p, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(pl.getPlayWhenReady());
        long at = pl.getCurrentPosition();
        press(p, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Each right press moves the position 30000 ms forward, and each left press moves it the
        // same amount back.
        assertEquals(at + 30000, pl.getCurrentPosition());
        press(p, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(at, pl.getCurrentPosition());
        // While paused, half a second of looper time must leave the position where it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(at, pl.getCurrentPosition());
        press(p, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(pl.getPlayWhenReady());
        // a re-created screen plays the broadcast afresh
        c.recreate();
        assertEquals("World News", text(c.get(), R.id.txtMovieName));
        until(() -> player(c.get()).getPlaybackState() == Player.STATE_READY);
    }

    @Test
    public void brokenLinkToastsAndOfflineSkipsLog() throws Exception {
        Intent i = open(yesterdayBbc(), 0);
        JsonObject b = broadcast(i);
        // The link is changed only in a copy of the JSON, and the original intent is reused
        // afterwards.
        b.addProperty("link", "http://localhost:8089/files/hls/missing.m3u8");
        Robolectric.buildActivity(CatchupPlayingActivity.class, new Intent(i).putExtra("catch", b.toString())).setup();
        until(() -> "Can't Play This Channel".equals(ShadowToast.getTextOfLatestToast()));

        long before = logs(id(3, 1, 0));
        // With no active network Tools.isInternetAvailable() is false. The local stream still
        // plays, but no log may be sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity p = Robolectric.buildActivity(CatchupPlayingActivity.class, i).setup().get();
        until(() -> app.getString(R.string.no_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Player.STATE_READY, player(p).getPlaybackState());
        // The sleep gives a request time to reach the server, so an unchanged count means none was
        // sent.
        Thread.sleep(300);
        assertEquals(before, logs(id(3, 1, 0)));
    }

    static String dialog() {
        // Gives null until some alert dialog has appeared, and otherwise the latest dialog's
        // message.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void refusedOrOfflineShowsDialogAndKeepsSchedule() throws Exception {
        CatchupActivity a = start();
        // The server changes state after today's schedule has loaded, so the next selection is
        // refused while the old rows stay.
        StandIn.start("paused");
        click(a, R.id.recyclerDate, 1);
        click(a, R.id.recyclerChannel, 2);
        StandIn.waitFor(() -> "".equals(dialog()));
        assertEquals("BBC World", text(a, R.id.txtChannel));
        // The header shows the new channel, but the schedule still holds the four programs from
        // the first load.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recyclerSchedule)).getAdapter().getItemCount());

        Robolectric.buildActivity(CatchupActivity.class).setup();
        StandIn.waitFor(() -> "Account state 401".equals(dialog()));
        // In the "gateway" state the screen never gets a channel list, so its adapter stays unset.
        StandIn.start("gateway");
        a = Robolectric.buildActivity(CatchupActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((RecyclerView) a.findViewById(R.id.recyclerChannel)).getAdapter());

        // Offline, the screen shows the no-internet dialog and again sets no channel adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a = Robolectric.buildActivity(CatchupActivity.class).setup().get();
        StandIn.waitFor(() -> app.getString(R.string.no_internet).equals(dialog()));
        assertNull(((RecyclerView) a.findViewById(R.id.recyclerChannel)).getAdapter());
    }
}
