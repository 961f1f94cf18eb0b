/*
 * Reads the MediaModel from the intent once in onCreate and fills the three views. Nothing reloads
 * later, so the screen shows the item as it was when the intent was sent.
 */
package com.bririlia.livetv.ui.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.data.model.MediaModel;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows one music item's image, title and description. The item arrives under the "Media" extra;
 * the image is the shared "hero" element.
 */
public class MediaDetailsActivity extends BaseActivity {
    SimpleDraweeView imgMedia;
    TextView txtTitle, txtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_details);
        imgMedia = findViewById(R.id.imgMedia);
        txtTitle = findViewById(R.id.txtTitle);
        txtDescription = findViewById(R.id.txtDescription);

        MediaModel media = (MediaModel) getIntent().getSerializableExtra("Media");
        // The drawee loads through the Fresco pipeline that LiveTvApplication sets up, which has
        // to exist before this layout inflates.
        imgMedia.setImageURI(media.getImageUrl());
        txtTitle.setText(media.getTitle());
        txtDescription.setText(media.getDescription());
    }
}
