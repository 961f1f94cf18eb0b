/*
 * Plays live TV channels full screen and switches between them using remote keys, touch swipes and
 * an overlay channel list. In onCreate the presenter fetches the channels; its response sorts them
 * into four country lists, restores the last channel from shared preferences and adds the playing
 * fragment. From then on, currentFragment records which fragment is on top and
 * currentChannelNumber records which index of tvChannels is playing. The list overlay sits on the
 * back stack and is popped by a 10-second timer, a channel pick or the menu key. A four-hour
 * countdown, restarted by key presses, sends the app back to the main screen.
 */
package com.bririlia.livetv.ui.tvplaying;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.ui.main.MainActivity;
import com.bririlia.livetv.ui.tvplaying.selection.SelectChannelAdapter;
import com.bririlia.livetv.ui.tvplaying.selection.SelectChannelFragment;
import com.bririlia.livetv.util.Tools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TvPlayingActivity extends BaseActivity implements SelectChannelAdapter.ItemClickListener,
        TvPlayingFragment.TVPlayingClickListener,
        SelectChannelFragment.SelectChannelListioner,
        TvPlayingContract.View {
    /**
     * Whichever of the two fragments is on top. Key, touch and back handling all branch on its
     * type, so every add or pop must update it.
     */
    Fragment currentFragment;

    TvPlayingFragment tvPlayingFragment;
    SelectChannelFragment selectChannelFragment;

    BroadcastReceiver broadcastReceiver;

    /**
     * Digits typed so far for direct channel entry, at most two; cleared once a two-digit entry is
     * handled.
     */
    String inputNumberChannel = "";
    private String url;
    private String TAG = "TvPlayingActivity";
    /**
     * Zero-based index into tvChannels of the playing channel, so it is one less than the number
     * typed on the remote.
     */
    int currentChannelNumber;
    /**
     * Horizontal travel in pixels between touch down and touch up that a gesture must exceed to
     * count as a swipe.
     */
    private static final float MIN_DISTANCE = 500.0f;

    TvPlayingContract.Presenter presenter;
    String noInternet;
    /**
     * Channels grouped by each channel's first country id, filled in onListChanelResponse;
     * callSelecChannel points tvChannels at one of these lists.
     */
    List<TvChannel> listVi = new ArrayList<>();
    List<TvChannel> listJA = new ArrayList<>();
    List<TvChannel> listEN = new ArrayList<>();
    List<TvChannel> listKO = new ArrayList<>();


    /**
     * The list that keys, typed numbers and the channel overlay all index into. It starts as the
     * full response and may be replaced by a country list.
     */
    List<TvChannel> tvChannels;
    /**
     * Hides the channel list; replaced each time the 10-second hide countdown restarts.
     */
    Timer timer;

    /**
     * Four-hour countdown built in onCreate; resetCountDown restarts it from the full length.
     */
    CountDownTimer countDownTimer;

    // X position where the current touch gesture started
    private float fromPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragments take their channels and listeners in the constructor and are added anew
        // below, so the framework must not re-create saved ones.
        super.onCreate(null);
        setContentView(R.layout.activity_playing);
        Fresco.initialize(this);
        Log.e(getPackageName(), "start");
        noInternet = getResources().getString(R.string.no_internet);
        // Hides the status and navigation bars; with the immersive flag they stay hidden until the
        // user swipes in from an edge.
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE);

        // The launching intent may carry no extras, in which case url stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
        }

        // Reboots the device (requires root) every day at 03:00
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The system sends ACTION_TIME_TICK once a minute, so the "03:00" string matches
                // on only one tick per day.
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    Date date = new Date();
                    // "HH" gives 24-hour time in the device's default time zone, so the check is
                    // in local time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    String formattedDate = simpleDateFormat.format(date);

                    Log.e("Time current", formattedDate);
                    if (formattedDate != null) {
                        if (formattedDate.equals("03:00")) {
                            try {
                                Runtime.getRuntime().exec(new String[]{"/system/bin/su", "-c", "reboot now"});
                            } catch (Exception e) {
                                Log.e("Error restart", e.getMessage());

                                e.printStackTrace();

                            }
                        }
                    }

                }
            }
        };
        // The time tick broadcast only reaches receivers registered at runtime; onDestroy
        // unregisters this one.
        registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        presenter = new TvPlayingPresenter(this);
        // When offline no list is requested, so no playing fragment is added and tvChannels stays
        // null.
        if (Tools.isInternetAvailable()) {
            presenter.getListChannel();
        }else {
            showDialog(noInternet);
        }


        // 1000*60*60*4 = 14,400,000 ms, which is four hours, with a tick each second. onTick is
        // empty; only onFinish acts, by opening the main screen and finishing this one.
        countDownTimer = new CountDownTimer(1000 *60*60*4 , 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                Intent mStartActivity = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mStartActivity);
                finish();
            }

        };
       startCountDownTime();
    }


    /**
     * Pops the channel list if it is on top and gives focus back to the playing fragment. While the
     * screen is stopped the list stays; onResume starts its hide timer again.
     */
    public void hideListChannel() {

        // popBackStack throws IllegalStateException once the state is saved, so the pop is skipped
        // in that case.
        if (currentFragment instanceof SelectChannelFragment && !getSupportFragmentManager().isStateSaved()) {
            Log.e(TAG,"hideListChannel");
            getSupportFragmentManager().popBackStack();
            currentFragment = tvPlayingFragment;
        }

    }

    /**
     * Restarts the four-hour countdown and the 10-second hide timer. The old Timer is cancelled
     * first, so only the newest schedule can hide the list.
     */
    private void startTimerCancelListChannel() {
        resetCountDown();
        if (timer!=null)
               timer.cancel();

        timer = new Timer();
        TimerTask hideTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's own background thread, so the fragment change is
                // posted to the UI thread.
                runOnUiThread(TvPlayingActivity.this::hideListChannel);
            }
        };


        // 1000 * 10 = 10,000 ms after the last restart.
        timer.schedule(hideTask, 1000 * 10);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press restarts both timers, so any press keeps the list open another 10
        // seconds and delays the four-hour return.
        startTimerCancelListChannel();
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d("tvdebug", " KEYCODE_DPAD_CENTER");
                // Center opens the list only from the playing fragment, with the current index
                // passed in, and hides the typed-number display first.
                if (currentFragment instanceof TvPlayingFragment) {
                    ((TvPlayingFragment) currentFragment).setInputNumberVisible(android.view.View.GONE);
                    selectChannelFragment = new SelectChannelFragment(tvChannels, this, currentChannelNumber, this);
                    addFragment(selectChannelFragment);

                    startTimerCancelListChannel();

                    currentFragment = selectChannelFragment;
                }

                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d("tvdebug", " KEYCODE_DPAD_UP");

                // Up plays the previous index and stops at 0 without wrapping: at index 0 nothing
                // changes. While the list is on top, only the countdown restarts.
                if (currentFragment instanceof TvPlayingFragment) {
                    if (currentChannelNumber - 1 >= 0) {
                        tvPlayingFragment.setChanel(tvChannels.get(currentChannelNumber - 1), currentChannelNumber - 1);
                        currentFragment = tvPlayingFragment;

                        currentChannelNumber--;

                        Log.d("tvdebug", "currentChannelNumber = " + currentChannelNumber);
                    }
                } else {
                    resetCountDown();

                }

                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d("tvdebug", " KEYCODE_DPAD_DOWN");
                if (currentFragment instanceof TvPlayingFragment) {
                    // Down stops at the last index: with 20 channels, index 19 stays put.
                    if (currentChannelNumber + 1 < tvChannels.size()) {
                        tvPlayingFragment.setChanel(tvChannels.get(currentChannelNumber + 1), currentChannelNumber + 1);
                        currentFragment = tvPlayingFragment;

                        currentChannelNumber++;
                        Log.d("tvdebug", "currentChannelNumber = " + currentChannelNumber);
                    }
                } else {
                    resetCountDown();
                }
                break;

            // Each digit key feeds selectChannelByNumber, which acts only while the playing
            // fragment is on top.
            case KeyEvent.KEYCODE_0:

                selectChannelByNumber(String.valueOf(0));

                break;
            case KeyEvent.KEYCODE_1:

                selectChannelByNumber(String.valueOf(1));

                break;

            case KeyEvent.KEYCODE_2:

                selectChannelByNumber(String.valueOf(2));

                break;

            case KeyEvent.KEYCODE_3:
                selectChannelByNumber(String.valueOf(3));

                break;

            case KeyEvent.KEYCODE_4:
                selectChannelByNumber(String.valueOf(4));

                break;
            case KeyEvent.KEYCODE_5:
                selectChannelByNumber(String.valueOf(5));

                break;
            case KeyEvent.KEYCODE_6:
                selectChannelByNumber(String.valueOf(6));

                break;
            case KeyEvent.KEYCODE_7:
                selectChannelByNumber(String.valueOf(7));

                break;
            case KeyEvent.KEYCODE_8:
                selectChannelByNumber(String.valueOf(8));

                break;

            case KeyEvent.KEYCODE_9:

                selectChannelByNumber(String.valueOf(9));

                break;

            // Menu toggles the list: it opens the list from the playing fragment and hides it when
            // the list is on top.
            case KeyEvent.KEYCODE_MENU:
                Log.d("tvdebug", " KEYCODE_MENU");
                if (currentFragment instanceof TvPlayingFragment) {
                    ((TvPlayingFragment) currentFragment).setInputNumberVisible(android.view.View.GONE);
                    selectChannelFragment = new SelectChannelFragment(tvChannels, this, currentChannelNumber, this);
                    addFragment(selectChannelFragment);

                    startTimerCancelListChannel();
                    currentFragment = selectChannelFragment;
                } else if (currentFragment instanceof SelectChannelFragment) {
                    hideListChannel();
                    Log.d("KEYCODE_MENU", "in selectChannelFragment");
                }

                break;
            default:

                break;


        }


        // Every key, whether handled above or not, is also passed on to the default handling.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Adds on top of the container rather than replacing, and puts the transaction on the back
     * stack so a pop removes only the last added fragment. The playing fragment is added this way
     * too.
     */
    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.playingContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    @Override
    public void onBackPressed() {
        // The default handling pops the back stack before the checks below, so currentFragment is
        // corrected afterwards.
        super.onBackPressed();

        // With the list on top, Back returns to playback; otherwise the activity finishes.
        if (currentFragment instanceof SelectChannelFragment) {
            currentFragment = tvPlayingFragment;


        } else {
            finish();
        }
    }

    @Override
    public void onItemClicked(TvChannel tvChannel, int position) {
        Log.d("onItemClicked", tvChannel.getName());
        getSupportFragmentManager().popBackStack();
        tvPlayingFragment.setChanel(tvChannel, position);
        currentFragment = tvPlayingFragment;
        currentChannelNumber = position;

    }

    private void hideSystemUI() {
        // Same bars as onCreate but without the immersive flag, so they come back on the user's
        // next touch.
        int flag = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }


    /**
     * Moves to the next index and wraps from the last back to 0: with 5 channels, index 4 goes to
     * 0.
     */
    public void theNextChanel() {

        if (currentChannelNumber == tvChannels.size() - 1) {
            currentChannelNumber = 0;
            tvPlayingFragment.setChanel(tvChannels.get(0), currentChannelNumber);

        } else {
            tvPlayingFragment.setChanel(tvChannels.get(currentChannelNumber + 1), currentChannelNumber + 1);
            currentChannelNumber++;
        }
        Log.e("tvdebug", "Change channel number " + currentChannelNumber);

    }

    @Override
    public void onClickTvPlaying() {
        Log.d("tvdebug", " KEYCODE_DPAD_CENTER");
        // Same path as the center key, except the typed-number display is left as it is.
        if (currentFragment instanceof TvPlayingFragment) {
            selectChannelFragment = new SelectChannelFragment(tvChannels, this, currentChannelNumber, this);
            addFragment(selectChannelFragment);

            startTimerCancelListChannel();

            currentFragment = selectChannelFragment;
        }

    }

    @Override
    public void onListChanelResponse(List<TvChannel> tvChannels) {
        // A null or empty response is dropped, keeping any earlier list and fragment.
        if (tvChannels == null || tvChannels.size() == 0)
            return;
        Log.d("onListChanelResponse", "list size = " + tvChannels.size());
        this.tvChannels = tvChannels;


        for (TvChannel tvChannel : this.tvChannels) {
            // Sorting reads only each channel's first country, so every channel needs at least
            // one. Ids 112, 245, 239 and 209 go to listJA, listVi, listEN and listKO; any other id
            // goes to none of them.
            if (tvChannel.getCountries().get(0).getId() == 112) {
                listJA.add(tvChannel);
            }
            if (tvChannel.getCountries().get(0).getId() == 245) {
                listVi.add(tvChannel);
            }
            if (tvChannel.getCountries().get(0).getId() == 239) {
                listEN.add(tvChannel);
            }


            if (tvChannel.getCountries().get(0).getId() == 209) {
                listKO.add(tvChannel);
            }
        }

        // Resumes the last watched channel only when both its JSON and its number were saved; -1
        // marks no saved number.
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE);
        String chanelJson = sharedPreferences.getString(Constant.LAST_CHANNEL, "");
        int channelNumber = sharedPreferences.getInt(Constant.LAST_CHANNEL_NUMBER, -1);

        // Empty JSON or the -1 default means nothing usable was saved.
        if (!chanelJson.isEmpty() && channelNumber != -1) {
            Gson gson = new Gson();
            TvChannel tvChannel = gson.fromJson(chanelJson, TvChannel.class);

            // The saved channel plays from its stored JSON rather than being looked up in the new
            // list, and its saved number becomes the current index.
            tvPlayingFragment = new TvPlayingFragment(tvChannel, channelNumber, this, presenter);
            currentChannelNumber = channelNumber;
        } else {
            // With nothing saved, playback starts at index 0 of the full list.
            tvPlayingFragment = new TvPlayingFragment(this.tvChannels.get(0), 0, this, presenter);
            currentChannelNumber = 0;
        }


        addFragment(tvPlayingFragment);
        currentFragment = tvPlayingFragment;
    }

    /**
     * Collects up to two digits and shows them on the playing fragment. On the second digit it
     * reads them as a 1-based number: "07" plays index 6, while "00" or a number above the list
     * size shows a toast and clears the input. A single digit just waits for the next one.
     */
    public void selectChannelByNumber(String number) {
        if (currentFragment instanceof TvPlayingFragment) {
            if (inputNumberChannel.length() < 2) {
                inputNumberChannel += number;
            }

            ((TvPlayingFragment) currentFragment).inputChannel(inputNumberChannel);

            if (inputNumberChannel.length() == 2) {
                int chanelIndex = Integer.parseInt(inputNumberChannel);
                if (chanelIndex == 0 || chanelIndex > tvChannels.size()) {
                    Toast.makeText(getApplicationContext(), R.string.channel_not_exis, Toast.LENGTH_LONG).show();
                    inputNumberChannel = "";

                } else {
                    ((TvPlayingFragment) currentFragment).setChanel(tvChannels.get(chanelIndex - 1), chanelIndex - 1);
                    currentChannelNumber = chanelIndex - 1;
                    inputNumberChannel = "";
                }
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        // Records X on touch down. On touch up, horizontal travel over 500 px counts as a swipe:
        // down at 100 and up at 700 gives a distance of 600, and since 700 > 100 the list opens.
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fromPosition = touchevent.getX();
                break;
            case MotionEvent.ACTION_UP:
                float toPosition = touchevent.getX();
                float distance = Math.abs(toPosition - fromPosition);
                if (distance > MIN_DISTANCE) {
                    if (toPosition > fromPosition) {
                        Log.d("tvdebug", " Left to right");
                        if (currentFragment instanceof TvPlayingFragment) {
                            selectChannelFragment = new SelectChannelFragment(tvChannels, this, currentChannelNumber, this);
                            addFragment(selectChannelFragment);

                            startTimerCancelListChannel();

                            currentFragment = selectChannelFragment;
                        }
                    } else {
                        // A right-to-left swipe only shows a toast; the channel does not change.
                        Toast.makeText(this, "Right to Left swipe [Previous]", Toast.LENGTH_SHORT).show();
                    }
                }

        }
        return super.onTouchEvent(touchevent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If the list was left on top, a fresh 10-second hide is scheduled, because
        // hideListChannel skips the pop while the state is saved.
        if (currentFragment instanceof SelectChannelFragment) {
            startTimerCancelListChannel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the tick receiver and cancels both timers, so nothing fires against the
        // destroyed activity.
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
        countDownTimer.cancel();
        if (timer != null)
            timer.cancel();
    }

    private void startCountDownTime(){
        countDownTimer.start();
    }

    private void resetCountDown(){
        Log.e(TAG,"resetCountDown");
        // Cancel followed by start runs the countdown again from the full four hours.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void callSelecChannel(int selecChannel) {
        // 0, 1, 2 and 3 pick listEN, listVi, listJA and listKO; any other value keeps the current
        // list.
        if(selecChannel==0){
            tvChannels = listEN;
        }else if(selecChannel==1){
            tvChannels = listVi;
        }else if(selecChannel==2){
            tvChannels = listJA;
        }else if(selecChannel==3){
            tvChannels = listKO;
        }


        // The open list is popped and a new one is built for the chosen country at index 0.
        // currentChannelNumber becomes 0, although the playing channel does not change until one
        // is picked.
        if(currentFragment instanceof SelectChannelFragment){
            getSupportFragmentManager().popBackStack();
        }
        currentChannelNumber = 0;
        selectChannelFragment = new SelectChannelFragment(tvChannels, this, 0, this);
        addFragment(selectChannelFragment);

        startTimerCancelListChannel();
        currentFragment = selectChannelFragment;
    }
}
