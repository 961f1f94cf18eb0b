/*
 * Shows one guide page as either an image or an HLS video stream, chosen by the "type" argument.
 * getInstance stores type and source in the argument bundle, onCreate reads them back, and
 * onViewCreated either loads the image or builds a player and media source without preparing it.
 * Playback is driven by the pager's visibility hint: the first visible call for a video page
 * prepares and starts the stream, and later calls only pause or resume it. onPause pauses the
 * player and onDestroy releases it; the player field stays null on image pages.
 */
package com.bririlia.livetv.ui.guide.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.Guide;
import com.facebook.drawee.view.SimpleDraweeView;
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

public class Guide1Fragment extends Fragment {
    SimpleDraweeView imageView;
    /**
     * Empty until onCreate reads the arguments; a type other than "image" or "video" matches
     * neither branch in onViewCreated, so both views keep their layout defaults.
     */
    String type = "";
    String source = "";
    private SimpleExoPlayer player;
    DataSource.Factory dataSourceFactory;

    private HlsMediaSource hlsMediaSource;
    private PlayerView simpleExoPlayerView;

    /**
     * True until the first visible call for a video page prepares the stream; later calls only
     * toggle playWhenReady, so each instance prepares its media source at most once.
     */
    boolean playerStart = true;

    /**
     * Copies only the item's type and source into the argument bundle, so the framework can
     * recreate the page from its arguments alone.
     */
    public static Guide1Fragment getInstance(Guide.Data data) {
        Guide1Fragment fragment = new Guide1Fragment();
        Bundle args = new Bundle();
        args.putString("type", data.getType());
        args.putString("source", data.getSource());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            source = getArguments().getString("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.imageView);

        simpleExoPlayerView = view.findViewById(R.id.video_player);
        // Image pages create no player, so player stays null and the null checks in the lifecycle
        // methods skip it.
        if (type.equals("image")){
            Log.e("Source", "link:" + source);
            imageView.setImageURI(source);
            simpleExoPlayerView.setVisibility(View.GONE);
        } else if(type.equals("video")){
            Log.e("Source", "link:" + source);
            imageView.setVisibility(View.GONE);
            simpleExoPlayerView.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse(source);
            // The media source is built here but not prepared; preparation waits for
            // setUserVisibleHint so pages the pager builds off screen do not start loading the
            // stream.
            player = new SimpleExoPlayer.Builder(getContext()).build();
            simpleExoPlayerView.setPlayer(player);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "Exo2"), bandwidthMeter);
            // Chunkless preparation lets the player prepare from the playlist data without first
            // downloading media segments.
            hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .setAllowChunklessPreparation(true)
                    .createMediaSource(uri);

            // Every callback is empty, so this listener has no effect on playback.
            player.addListener(new Player.EventListener() {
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
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("Guide", "setUserVisibleHint:"+type+"/"+isVisibleToUser);
        // A hidden page is paused but not released, so it keeps its position when it becomes
        // visible again.
        if (!isVisibleToUser) {
            if (player != null) {
                player.setPlayWhenReady(false);

            }
        } else {
            // On the first visible call, playWhenReady is set before prepare, so playback starts
            // as soon as enough of the stream has buffered.
            if (type.equals("video") && playerStart) {
                playerStart = false;
                player.setPlayWhenReady(true);
                player.prepare(hlsMediaSource);
            } else {
                // Covers image pages and video pages that were already prepared; for a prepared
                // video this resumes playback.
                if (player != null) {
                    player.setPlayWhenReady(true);

                }
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Guide", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Guide", "onResume");
        // The pager may mark a page visible before onCreate has read its type, so a visible page
        // starts or resumes its video here.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only; the player is kept until onDestroy.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release frees the decoder and network resources.
        if (player != null) {
            player.release();

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only defers to the superclass; hide and show do not pause or resume the player.
        super.onHiddenChanged(hidden);

    }
}
