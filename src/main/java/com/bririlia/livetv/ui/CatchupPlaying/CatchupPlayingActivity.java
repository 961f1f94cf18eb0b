/*
 * Plays one catch-up broadcast full screen. The broadcast arrives as JSON under the "catch" extra,
 * is parsed with Gson, and is handed with a new presenter to a playback fragment placed in the
 * playing container. D-pad center, left and right are forwarded to that fragment to toggle play
 * and pause or to seek back and forward, and back closes the screen. The activity implements the
 * catch-up view callbacks so it can own a presenter for play logging; both callbacks do nothing
 * here.
 */
package com.bririlia.livetv.ui.CatchupPlaying;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.data.model.Broadcast;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.ui.catchup.CatchupContract;
import com.bririlia.livetv.ui.catchup.CatchupPresenter;
import com.google.gson.Gson;

import java.util.List;

public class CatchupPlayingActivity extends BaseActivity implements CatchupContract.View {


    /**
     * Set in onCreate; onKeyDown calls into it, so key handling relies on onCreate having run
     * first.
     */
    CatchupPlayingFragment catchupPlayingFragment;
    CatchupPresenter presenter;


    private Broadcast broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment takes the broadcast and presenter in its constructor and is added anew
        // below, so the framework must not re-create a saved one.
        super.onCreate(null);
        setContentView(R.layout.activity_playing);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        Bundle extras = getIntent().getExtras();
        String strJson = "";
        if (extras != null) {
            strJson = extras.getString("catch");
        }
        // The JSON is the Gson form of a Broadcast written by the schedule screen's item click, so
        // both sides must agree on the Broadcast fields.
        broadcast = new Gson().fromJson(strJson, Broadcast.class);
        presenter = new CatchupPresenter(this);
        catchupPlayingFragment = new CatchupPlayingFragment(broadcast,presenter);
        addFragment(catchupPlayingFragment);
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.playingContainer, fragment);
        // Because the fragment is on the back stack, the first back press would only pop it;
        // onBackPressed therefore finishes the activity in the same call, so one press leaves the
        // screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onListChanelResponse(List<TvChannel> list) {

    }

    @Override
    public void onBroadcastScheduleReponse(List<Broadcast> list) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("binh", " KEYCODE_DPAD_CENTER");
                catchupPlayingFragment.changePlaystate();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d("binh", " KEYCODE_DPAD_CENTER");
                catchupPlayingFragment.setRewind();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d("binh", " KEYCODE_DPAD_CENTER");
                catchupPlayingFragment.setFastForward();
                break;
        }

        // The fragment call does not consume the key, so the default handling still runs for
        // center, left and right as well as for every other key.
        return super.onKeyDown(keyCode, event);
    }

}
