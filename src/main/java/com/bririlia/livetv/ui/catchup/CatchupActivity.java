/*
 * Lets the viewer pick a date, a channel and then a broadcast to play from catch-up. On creation
 * it asks the presenter for the channel list and fills the date list with the last 15 days; when
 * channels arrive, today's schedule for the first channel is requested. Choosing a date or a
 * channel records it and, once both are known, requests that channel's schedule for that date; the
 * reply replaces the schedule list. Clicking a broadcast that has a link serializes it to JSON and
 * opens the playing screen. Each list's layout manager keeps D-pad focus at its ends.
 */
package com.bririlia.livetv.ui.catchup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.data.model.Broadcast;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.ui.CatchupPlaying.CatchupPlayingActivity;
import com.bririlia.livetv.ui.catchup.adapter.ChannelRecyclerAdapter;
import com.bririlia.livetv.ui.catchup.adapter.DateRecyclerAdapter;
import com.bririlia.livetv.ui.catchup.adapter.ScheduleRecyclerAdapter;
import com.bririlia.livetv.util.Tools;
import com.bririlia.livetv.util.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CatchupActivity extends BaseActivity implements
        DateRecyclerAdapter.DateSelectionListener,
        ChannelRecyclerAdapter.ChannelSelectionListener,
        CatchupContract.View, ScheduleRecyclerAdapter.OnScheduleItemClick {
    RecyclerView recyclerDate, recyclerChannel, recyclerSchedule;
    CatchupContract.Presenter presenter;

    TextView txtDate, txtChannel;
    /**
     * Set only by onChannelSelected and null until the viewer picks a channel; while it is null,
     * onDateClicked fetches nothing.
     */
    TvChannel currentChannel;
    /**
     * Year-month-day string sent with schedule requests; null until the first date click.
     */
    String currentDate;
    private List<Broadcast> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLanguageCurrent(this);
        setContentView(R.layout.activity_catchup);
        // The presenter must exist before the channel request and before getLast15Days is used for
        // the date list.
        presenter = new CatchupPresenter(this);
        // Without a connection no channel request is made, so the channel and schedule lists stay
        // empty for this visit.
        if (Tools.isInternetAvailable()) {
            presenter.getListChannel();
        }else{
            showDialog(getResources().getString(R.string.no_internet));
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );

        recyclerDate = findViewById(R.id.recyclerDate);
        recyclerChannel = findViewById(R.id.recyclerChannel);
        recyclerSchedule = findViewById(R.id.recyclerSchedule);

        txtDate = findViewById(R.id.txtDate);
        txtChannel = findViewById(R.id.txtChannel);

        DateRecyclerAdapter dateRecyclerAdapter = new DateRecyclerAdapter(presenter.getLast15Days(), this, getCurrentLocale());
        // Keeps focus on the first or last row when the D-pad moves past it, so focus does not
        // leave the list. getLast15Days builds a new list on each search, and only its size (15) is
        // used.
        recyclerDate.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                try {
                    if (direction == View.FOCUS_DOWN
                            && getPosition(focused) == presenter.getLast15Days().size() - 1) {
                        return focused;
                    } else if (direction == View.FOCUS_UP
                            && getPosition(focused) == 0) {
                        return focused;
                    }
                } catch (Exception e) {
                    Log.e("onInterceptFocusSearch", e.getMessage());
                    e.printStackTrace();
                }

                return super.onInterceptFocusSearch(focused, direction);
            }
        });
        recyclerDate.setAdapter(dateRecyclerAdapter);
        recyclerDate.scrollToPosition(0);
        // The first date row exists only after the adapter has laid out, so focus is requested 50
        // ms later; if the holder is still missing, focus stays where it is.
        recyclerDate.postDelayed(new Runnable() {
            @Override
            public void run() {
                final RecyclerView.ViewHolder holder = recyclerDate.findViewHolderForAdapterPosition(0);
                Log.d("binh", "current holder : " + holder);
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        }, 50);
        recyclerDate.addItemDecoration(new DividerItemDecoration(recyclerDate.getContext(), DividerItemDecoration.VERTICAL));
        dateRecyclerAdapter.notifyDataSetChanged();
        recyclerSchedule.addItemDecoration(new DividerItemDecoration(recyclerDate.getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Maps the saved language code to the locale for the date list: "en" gives English, "ja" gives
     * Japanese, "ko" returns Korean as used in Korea at once, and any other code keeps the device
     * default.
     */
    private Locale getCurrentLocale() {
        SharedPreferences sharedPreferences = getSharedPreferences(Constant.SHARE_PREF_NAME, MODE_PRIVATE);
        String currentLanguageCode = sharedPreferences.getString(Constant.LANGUAGE_CODE, null);
        Locale locale = Locale.getDefault();
        Log.e("LanguageCatchup", "=" + currentLanguageCode);
        if (currentLanguageCode.equals("en")) {
            locale = Locale.ENGLISH;
        }
        if (currentLanguageCode.equals("ja")) {
            locale = Locale.JAPANESE;
        }
        if (currentLanguageCode.equals("ko")) {
            return Locale.KOREA;
        }
        return locale;
    }

    @Override
    public void onDateClicked(Date date) {
        // The label shows day/month/year while the request uses year-month-day, so one Date gives
        // two strings; both formatters use the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        txtDate.setText(sdf.format(date));
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf2.format(date);
        // Without a chosen channel only the label and currentDate change; the schedule is fetched
        // when a channel is selected later.
        if (currentChannel != null) {
            if (Tools.isInternetAvailable()) {
                presenter.getBroadcastSchedule(String.valueOf(currentChannel.getId()), currentDate);
            }else{
                showDialog(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onChannelSelected(TvChannel channel) {
        txtChannel.setText(channel.getName());
        currentChannel = channel;
        // currentDate is set only by a date click, so picking a channel before any date just
        // updates the label.
        if (currentDate != null && currentDate.length() > 0) {
            if (Tools.isInternetAvailable()) {
                presenter.getBroadcastSchedule(String.valueOf(currentChannel.getId()), currentDate);
            } else {
                showDialog(getResources().getString(R.string.no_internet));
            }
        }
    }


    @Override
    public void onListChanelResponse(List<TvChannel> list) {
        // A null list comes from the presenter's failure path, after it has already shown the
        // error dialog.
        if (list == null) return;
        Log.d("onListChanelResponse", "list " + list.size());
        ChannelRecyclerAdapter adapter = new ChannelRecyclerAdapter(list, this);
        // Each response builds a new layout manager and adapter; the anonymous class captures this
        // response's list, so the focus bound is its last index.
        recyclerChannel.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                try {
                    if (direction == View.FOCUS_DOWN
                            && getPosition(focused) == list.size() - 1) {
                        return focused;
                    } else if (direction == View.FOCUS_UP
                            && getPosition(focused) == 0) {
                        return focused;
                    }
                } catch (Exception e) {
                    Log.e("onInterceptFocusSearch", e.getMessage());
                    e.printStackTrace();
                }

                return super.onInterceptFocusSearch(focused, direction);
            }
        });
        recyclerChannel.setAdapter(adapter);
        recyclerChannel.addItemDecoration(new DividerItemDecoration(recyclerDate.getContext(), DividerItemDecoration.VERTICAL));
        // An empty channel list shows nothing and requests no schedule.
        if (list.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTimeString = sdf.format(Calendar.getInstance().getTime());
            if (Tools.isInternetAvailable()) {
                // This loads the first channel's schedule for today without setting
                // currentChannel, so a later date click still fetches nothing until a channel is
                // picked.
                presenter.getBroadcastSchedule(String.valueOf(list.get(0).getId()), currentDateTimeString);
            }else{
                showDialog(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onBroadcastScheduleReponse(List<Broadcast> list) {
        // A null list arrives after an error reply or a failure; the previous schedule then stays
        // on screen, since the adapter is replaced only for a real list.
        if (list == null) return;
        recyclerSchedule.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                try {
                    if (direction == View.FOCUS_DOWN
                            && getPosition(focused) == list.size() - 1) {
                        return focused;
                    } else if (direction == View.FOCUS_UP
                            && getPosition(focused) == 0) {
                        return focused;
                    }
                } catch (Exception e) {
                    Log.e("onInterceptFocusSearch", e.getMessage());
                    e.printStackTrace();
                }

                return super.onInterceptFocusSearch(focused, direction);
            }
        });
        ScheduleRecyclerAdapter adapter = new ScheduleRecyclerAdapter(list, this, this);
        recyclerSchedule.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScheduleItemClicked(Broadcast broadcast) {
        // A broadcast without a link cannot be played, so a toast is shown and nothing is started.
        if (broadcast.getLink() != null) {
            // The whole broadcast travels as JSON in the "catch" extra, which
            // CatchupPlayingActivity parses back with Gson.
            String json = new Gson().toJson(broadcast);
            Intent intent = new Intent(getApplicationContext(), CatchupPlayingActivity.class);
            intent.putExtra("catch", json);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No Data", Toast.LENGTH_LONG).show();
            return;
        }

    }
}
