/*
 * Runs once per process before any activity and installs one Fresco pipeline config built from
 * this context.
 */
package com.bririlia.livetv;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * Initialises Fresco for every screen's SimpleDraweeViews, decoding in Java memory without native
 * code.
 */
public class LiveTvApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        // Must finish before any screen inflates a SimpleDraweeView, such as
        // MediaDetailsActivity's image, because drawee views need Fresco initialised first.
        Fresco.initialize(this, config.build());
    }
}
