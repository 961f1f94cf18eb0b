/*
 * Builds GuideActivity, SearchActivity, MainMovieActivity and ExploreActivity with native
 * graphics, against the backend in "active", with token "t" and language "en" stored and the token
 * set in the request headers. Content arrives asynchronously, so every check waits with
 * StandIn.waitFor. rows() flattens a leanback row adapter into one "Header: a, b; " string, so a
 * whole screen can be compared with a single equals. card() finds a drawn card by title, so clicks
 * go through the real view and its listener. The refusal test switches the backend to "paused" and
 * then goes offline to check the dialogs and toast each screen shows.
 */
package com.bririlia.livetv.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.StandIn;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.MovieModel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.ui.detail.MediaDetailsActivity;
import com.bririlia.livetv.ui.explore.ExploreActivity;
import com.bririlia.livetv.ui.guide.GuideActivity;
import com.bririlia.livetv.ui.main_movie.MainMovieActivity;
import com.bririlia.livetv.ui.movie_detail.MovieDetailActivity;
import com.bririlia.livetv.ui.search.SearchActivity;
import com.bririlia.livetv.ui.search.SearchFragment;
import com.bririlia.livetv.util.Tools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** Guide, search, movies and music against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /**
     * The test application, used for preferences, system services and string lookups.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIn.start("active");
        Tools.setContext(app);
        // Language "en" fixes which strings the screens show, so English titles can be compared.
        app.getSharedPreferences(Constant.SHARE_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(Constant.TOKEN, "t").putString(Constant.LANGUAGE_CODE, "en").commit();
        // A mutable map holding the same token that is stored in preferences.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", "t");
        Common.setHeaders(headers);
    }

    @Test
    public void guideShowsImagePageAndPlaysVideoOnlyWhileVisible() throws Exception {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity a = c.get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The guide answer gives two pages: a video first, then an image.
        StandIn.waitFor(() -> a.getSupportFragmentManager().getFragments().size() == 2);
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        Player player = ((PlayerView) pages.get(0).getView().findViewById(R.id.video_player)).getPlayer();
        assertTrue(player.getPlayWhenReady());
        // A state other than idle shows the player was prepared and not merely created.
        assertNotEquals(Player.STATE_IDLE, player.getPlaybackState());
        View image = pages.get(1).getView();
        assertTrue(image.findViewById(R.id.imageView).isShown());
        assertEquals(View.GONE, image.findViewById(R.id.video_player).getVisibility());
        // Derives the image address from BASE_URL by replacing "api/" with the file path, so a
        // base ending in "/api/" becomes one ending in "/files/img/guide.png".
        Uri uri = Uri.parse(NetworkBuilder.BASE_URL.replace("api/", "files/img/guide.png"));
        // Waits until Fresco has decoded the image into its bitmap memory cache.
        StandIn.waitFor(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(uri));
        // Moving to the image page pauses the video, and moving back resumes it; the activity's
        // pause and resume do the same.
        pager.arrowScroll(View.FOCUS_RIGHT);
        assertFalse(player.getPlayWhenReady());
        pager.arrowScroll(View.FOCUS_LEFT);
        assertTrue(player.getPlayWhenReady());
        c.pause();
        assertFalse(player.getPlayWhenReady());
        c.resume();
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void searchShowsOnlyMatchingMoviesAndOpensTheClickedOne() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchFragment search = (SearchFragment) a.getFragmentManager().findFragmentById(R.id.searchFragment);
        // false sets the query without submitting it, so results come from typing alone.
        search.setSearchQuery("road", false);
        // The lowercase query "road" matches both titles that contain "Road", in this order, under
        // one "Search Result" row.
        StandIn.waitFor(() -> rows(search.getResultsAdapter()).equals("Search Result: Fast Road, Road Trip; "));
        search.setSearchQuery("watch", false);
        StandIn.waitFor(() -> rows(search.getResultsAdapter()).equals("Search Result: Night Watch; ")
                && card(a.getWindow().getDecorView(), "Night Watch") != null);
        card(a.getWindow().getDecorView(), "Night Watch").performClick();
        // The detail screen is built from the intent the click started, so its text comes from
        // that intent's data.
        Activity detail = Robolectric.buildActivity(MovieDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("Night Watch", text(detail, R.id.txtName));
        assertEquals("A guard and a long night.", text(detail, R.id.txtDescription));
    }

    @Test
    public void moviesShowOneRowPerCategoryAndClickOpensDetails() throws Exception {
        MainMovieActivity a = Robolectric.buildActivity(MainMovieActivity.class).setup().get();
        BrowseFragment browse = (BrowseFragment) a.getFragmentManager().findFragmentById(R.id.browse_fragment);
        // One row per category, each row holding its movies in the order shown.
        StandIn.waitFor(() -> rows(browse.getAdapter()).equals("Action: Fast Road, Night Watch; Family: Home Garden, Road Trip; ")
                && card(a.getWindow().getDecorView(), "Night Watch") != null);
        card(a.getWindow().getDecorView(), "Night Watch").performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The clicked movie travels as Gson JSON in the "movie" extra.
        assertEquals("Night Watch", new Gson().fromJson(intent.getStringExtra("movie"), MovieModel.class).getName());
    }

    @Test
    public void musicShowsItsCardsAndClickOpensMediaDetails() throws Exception {
        ExploreActivity a = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        BrowseFragment browse = (BrowseFragment) a.getFragmentManager().findFragmentById(R.id.browse_fragment);
        // Music items are MediaModel, which rows() reads by title instead of name.
        StandIn.waitFor(() -> rows(browse.getAdapter()).equals("Music: Morning Jazz, City Pop; ")
                && card(a.getWindow().getDecorView(), "City Pop") != null);
        card(a.getWindow().getDecorView(), "City Pop").performClick();
        Activity detail = Robolectric.buildActivity(MediaDetailsActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("City Pop", text(detail, R.id.txtTitle));
        assertEquals("Upbeat songs of the city.", text(detail, R.id.txtDescription));
    }

    @Test
    public void refusedAnswersAndOfflineShowTheProblem() throws Exception {
        // A refused ("paused") answer makes the music screen show internet_have_problem instead of
        // an account dialog.
        StandIn.start("paused");
        Robolectric.buildActivity(ExploreActivity.class).setup();
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.internet_have_problem),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // With no active network, the guide shows no_internet, and a search query shows the same
        // text as a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GuideActivity.class).setup();
        StandIn.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().equals(app.getString(R.string.no_internet)));
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((SearchFragment) s.getFragmentManager().findFragmentById(R.id.searchFragment)).onQueryTextChange("road");
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    /** "Header: name, name; " for each row of cards. */
    static String rows(ObjectAdapter rows) {
        // Rows are joined in adapter order, each written as its header, a colon, its item names
        // separated by commas, then "; ".
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) {
            ListRow row = (ListRow) rows.get(i);
            s.append(row.getHeaderItem().getName()).append(':');
            for (int j = 0; j < row.getAdapter().size(); j++) {
                Object item = row.getAdapter().get(j);
                // An item is read as MovieModel for its name, otherwise as MediaModel for its
                // title; any other type throws ClassCastException.
                s.append(j > 0 ? ", " : " ").append(item instanceof MovieModel
                        ? ((MovieModel) item).getName() : ((com.bririlia.livetv.data.model.MediaModel) item).getTitle());
            }
            s.append("; ");
        }
        return s.toString();
    }

    /**
     * Searches depth-first in child order and returns the first card whose title matches exactly,
     * or null when there is none.
     */
    static ImageCardView card(View view, String title) {
        if (view instanceof ImageCardView && title.equals(((ImageCardView) view).getTitleText())) {
            return (ImageCardView) view;
        }
        // The loop condition also stops at views that are not ViewGroups, so leaf views return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageCardView found = card(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Casts the view to TextView, so the id must belong to a TextView on that activity.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
