/*
 * Turns the "movie" extra back into a MovieModel and fills three views from it in onCreate.
 * Fresco's SimpleDraweeView loads the poster from the image address; the name and description are
 * plain text.
 */
package com.bririlia.livetv.ui.movie_detail;

import android.os.Bundle;
import android.widget.TextView;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.data.model.MovieModel;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

/**
 * Shows one movie's poster, name and description. The movie arrives as Gson JSON under the
 * "movie" extra.
 */
public class MovieDetailActivity extends BaseActivity {
    SimpleDraweeView imgMovie;
    TextView txtName, txtDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        imgMovie = findViewById(R.id.imgMovie);
        txtName = findViewById(R.id.txtName);
        txtDescription = findViewById(R.id.txtDescription);

        // The extra is JSON written by Gson from a MovieModel, so its field names match what Gson
        // reads back here.
        MovieModel movie = new Gson().fromJson(getIntent().getStringExtra("movie"), MovieModel.class);
        // setImageURI with a string starts an asynchronous load, so the poster can appear after
        // the text.
        imgMovie.setImageURI(movie.getImage());
        txtName.setText(movie.getName());
        txtDescription.setText(movie.getDescription());
    }
}
