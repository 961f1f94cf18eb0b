/*
 * Shows an HLS catch-up stream in an ExoPlayer view, with the program name and a loading spinner.
 * onCreateView builds the player, binds it to the view, prepares the stream from the broadcast
 * link and starts playback. The host activity then drives it through the public seek and
 * play-state methods, which depend on player and simpleExoPlayerView being set by onCreateView.
 * Playback state events toggle the spinner, and reaching the ready state sends a catch-up log
 * entry through the presenter when the network is up. Pause and resume stop and restart playback,
 * and destroy releases the player.
 */
package com.bririlia.livetv.ui.CatchupPlaying;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bririlia.livetv.R;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.Broadcast;
import com.bririlia.livetv.data.model.LogModel;
import com.bririlia.livetv.ui.catchup.CatchupPresenter;
import com.bririlia.livetv.util.Tools;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class CatchupPlayingFragment extends Fragment implements Player.EventListener {

    TextView txtMovieName;
    private SimpleExoPlayer player;
    private PlayerView simpleExoPlayerView;
    private HlsMediaSource hlsMediaSource;
    DataSource.Factory dataSourceFactory;
    private ProgressBar progressBar;
    private Broadcast broadcast;
    CatchupPresenter presenter;


    /**
     * broadcast must be non-null, since onCreateView reads its program name and link.
     */
    public CatchupPlayingFragment(Broadcast broadcast, CatchupPresenter presenter) {
        this.broadcast = broadcast;
        this.presenter = presenter;
    }


    public void setRewind() {
        long currentPosition = player.getCurrentPosition();
        // Seeks 30000 ms back and shows the controller so the new position is visible; from 45000
        // ms the target is 15000 ms.
        long rewindTo = currentPosition - 30*1000; // 30s
        player.seekTo(rewindTo);
        simpleExoPlayerView.showController();
    }

    public void setFastForward() {
        long currentPosition = player.getCurrentPosition();
        // Same step forward: from 45000 ms the target is 75000 ms.
        long forwardTo = currentPosition + 30*1000; // 30s
        player.seekTo(forwardTo);
        simpleExoPlayerView.showController();
    }

    public void showController() {
        simpleExoPlayerView.showController();
    }

    public void changePlaystate() {
        simpleExoPlayerView.showController();
        // Flips playWhenReady without checking the playback state, so a press while playing
        // pauses, a press while paused resumes, and a press while buffering also toggles.
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie_playing, container, false);
        txtMovieName = view.findViewById(R.id.txtMovieName);
        txtMovieName.setText(broadcast.getProgram());
        progressBar = view.findViewById(R.id.progressBar);
        player = new SimpleExoPlayer.Builder(getContext()).build();
        simpleExoPlayerView = view.findViewById(R.id.videoView);
        simpleExoPlayerView.setPlayer(player);


        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // The user agent combines the app's details with the "Exo2" label, and the bandwidth meter
        // is passed as the data source's transfer listener.
        dataSourceFactory =
                new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Exo2"), bandwidthMeter);
        hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(broadcast.getLink()));

        // The listener is attached before prepare so the first buffering and ready states reach
        // onPlaybackStateChanged.
        player.addListener(this);
        player.prepare(hlsMediaSource);
        player.setPlayWhenReady(true);
        return view;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Only buffering and ready change the screen; idle and ended leave the spinner as it is.
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                progressBar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_READY:
                // The player can enter ready again after a seek or a rebuffer, and each entry
                // repeats this branch, so one viewing can send several log entries. Without a
                // connection a toast is shown instead and nothing is logged.
                if (Tools.isInternetAvailable()) {
                    // The entry carries the "CHANNEL_CATCHUP" tag, the box id and the broadcast id
                    // as a string.
                    presenter.writeLog(new LogModel("CHANNEL_CATCHUP", Common.getBoxId(), "", String.valueOf(broadcast.getId())));
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
                break;
            case Player.STATE_ENDED:
                break;
            default:
        }

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Hides the spinner so it does not stay up after a failed load; the player itself is left
        // as it is.
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getContext(), "Can't Play This Channel", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers a pause that comes before onCreateView has built the player.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player instance cannot be prepared or played again.
        player.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts playback even if the viewer had paused with the center key before
        // leaving.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }
}
