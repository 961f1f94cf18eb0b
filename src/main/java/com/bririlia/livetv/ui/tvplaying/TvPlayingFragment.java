/*
 * The fragment owns one ExoPlayer, which lives from onCreateView until onDestroyView. The hosting
 * activity drives it: setChanel switches stream, inputChannel and setInputNumberVisible show the
 * digit overlay, and a click on the player view goes back through TVPlayingClickListener. The
 * shared presenter is used here only for writeLog. The last channel played and its index are also
 * written to the app's shared preferences under Constant.LAST_CHANNEL and
 * Constant.LAST_CHANNEL_NUMBER.
 */
package com.bririlia.livetv.ui.tvplaying;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bririlia.livetv.Constant;
import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.data.model.TvChannel;
import com.bririlia.livetv.util.Tools;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;

/**
 * Plays one live channel's link as HLS and shows its 1-based number, its name, the digits typed so
 * far and a spinner while buffering. Every channel it starts is saved as the last channel, and each
 * time playback becomes ready a "CHANNEL_PLAY" log is sent through the presenter. A player error
 * shows the try-again and settings buttons.
 */
public class TvPlayingFragment extends Fragment implements Player.Listener {
    private static final String TAG = "TvPlayingFragment";

    private TvChannel channel;
    /**
     * Zero-based index of the channel in the activity's current list.
     */
    private int number;
    /**
     * The host's callback, called when the player view is clicked.
     */
    TVPlayingClickListener listener;
    /**
     * Supplied by the host and shared with it; only writeLog is called from here.
     */
    TvPlayingContract.Presenter presenter;

    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Created once in onCreateView and reused for every channel's HLS source, so playChannel must
     * not run before it is set.
     */
    DataSource.Factory dataSourceFactory;
    private ProgressBar progressBar;
    TextView txtPlayingNumber, txtPlayingName, txtInputNumber;
    Button btnTryAgain, btnSetting;

    /**
     * The values are kept in plain fields, and nothing is read until onCreateView.
     */
    public TvPlayingFragment(TvChannel channel, int number, TVPlayingClickListener listener,
                             TvPlayingContract.Presenter presenter) {
        this.channel = channel;
        this.number = number;
        this.listener = listener;
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_playing, container, false);
        txtPlayingNumber = view.findViewById(R.id.txtPlayingNumber);
        txtPlayingName = view.findViewById(R.id.txtPlayingName);
        txtInputNumber = view.findViewById(R.id.txtInputNumber);
        progressBar = view.findViewById(R.id.progressBar);
        btnTryAgain = view.findViewById(R.id.btnTryAgain);
        btnSetting = view.findViewById(R.id.btnSetting);

        // Same actions as NotifyErrorActivity; the buttons only show after a player error.
        btnTryAgain.setOnClickListener(v -> Common.restartApp(getContext()));
        btnSetting.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_SETTINGS)));
        setErrorButtonsVisible(View.GONE);

        // The four Constant values are, in order: the smallest and largest buffer to keep, how
        // much must be buffered before playback first starts, and how much after a rebuffer.
        LoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(Constant.MIN_BUFFER_DURATION, Constant.MAX_BUFFER_DURATION,
                        Constant.MIN_PLAYBACK_START_BUFFER, Constant.MIN_PLAYBACK_RESUME_BUFFER)
                .build();
        // A new player is built for every view, and onDestroyView releases it.
        player = new SimpleExoPlayer.Builder(requireContext()).setLoadControl(loadControl).build();
        // Registering the fragment is what routes state changes and errors to
        // onPlaybackStateChanged and onPlayerError.
        player.addListener(this);
        playerView = view.findViewById(R.id.playerView);
        playerView.setPlayer(player);
        // Without a controller the view never clicks on touch, so a swipe still reaches the
        // activity; a click (performClick, or centre when focused) goes to the listener.
        playerView.setOnClickListener(v -> listener.onClickTvPlaying());

        // The user agent built from "Exo2" is sent with every playlist and segment request.
        dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "Exo2"));
        // This call must come last, because it writes to the text views and needs both the player
        // and the data source factory.
        playChannel();
        return view;
    }

    /**
     * Switches to the channel at the given zero-based index. Before the view exists the channel is
     * only kept and starts in onCreateView.
     */
    public void setChanel(TvChannel channel, int number) {
        this.channel = channel;
        this.number = number;
        // The player is null before onCreateView and after onDestroyView.
        if (player != null) {
            playChannel();
        }
    }

    public void setInputNumberVisible(int visibility) {
        // The view must already exist, because txtInputNumber is set only in onCreateView.
        txtInputNumber.setVisibility(visibility);
    }

    /**
     * Shows the digits typed so far, e.g. "0" then "05".
     */
    public void inputChannel(String digits) {
        txtInputNumber.setText(digits);
        txtInputNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the number ("01" for index 0, "10" for index 9) and name, saves the channel as the last
     * one and starts its stream from the beginning.
     */
    private void playChannel() {
        // Only indexes 0 to 8 get a leading zero: index 8 shows "09", index 9 shows "10", and
        // index 99 shows "100".
        if (number < 9) {
            txtPlayingNumber.setText("0" + (number + 1));
        } else {
            txtPlayingNumber.setText(String.valueOf(number + 1));
        }
        txtPlayingName.setText(channel.getName());

        // Mode 0 is MODE_PRIVATE. apply() writes in the background, so the call returns before the
        // disk write ends.
        SharedPreferences.Editor editor = requireContext().getSharedPreferences(Constant.SHARE_PREF_NAME, 0).edit();
        editor.putString(Constant.LAST_CHANNEL, new Gson().toJson(channel));
        editor.putInt(Constant.LAST_CHANNEL_NUMBER, number);
        editor.apply();

        HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(channel.getLink()));
        // Setting a new source replaces the current one, so the previous channel stops and the new
        // one starts from its beginning.
        player.setMediaSource(hlsMediaSource);
        player.prepare();
        player.play();
    }

    private void setErrorButtonsVisible(int visibility) {
        btnTryAgain.setVisibility(visibility);
        btnSetting.setVisibility(visibility);
    }

    /**
     * READY can come again after rebuffering, so the log may be sent more than once per channel.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        // Idle and ended states fall through with no change, so the spinner keeps its last
        // visibility.
        switch (state) {
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                progressBar.setVisibility(View.GONE);
                setErrorButtonsVisible(View.GONE);
                // When offline the log is skipped, not queued. The channel id goes out as text,
                // and the last field is left empty.
                if (Tools.isInternetAvailable()) {
                    presenter.writeLog(new LogModel(Constant.LOG_CHANNEL_PLAY, Common.getBoxId(), String.valueOf(channel.getId()), ""));
                }
                break;
            default:
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Only the spinner and buttons change; the player keeps its failed state until another
        // channel is set or the app restarts.
        Log.e(TAG, "player error: " + error.getMessage());
        progressBar.setVisibility(View.GONE);
        setErrorButtonsVisible(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null player means the view is gone and there is nothing to pause or resume.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.play();
        }
    }

    /**
     * The player is released with the view; a later setChanel only keeps the channel.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the field to null makes setChanel, onPause and onResume skip the player once the
        // view is destroyed.
        player.release();
        player = null;
    }

    /**
     * Implemented by the host to react when the playing view is clicked.
     */
    public interface TVPlayingClickListener {
        void onClickTvPlaying();
    }
}
