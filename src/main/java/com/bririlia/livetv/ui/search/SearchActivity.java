/*
 * Hosts the search screen. It inflates a layout holding a search fragment and registers itself as
 * that fragment's item click listener. A clicked movie is turned into a JSON string that opens the
 * detail screen. A search request made while already here starts a fresh copy of this same
 * activity.
 */
package com.bririlia.livetv.ui.search;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.LeanBackBaseActivity;
import com.bririlia.livetv.data.model.MovieModel;
import com.bririlia.livetv.ui.movie_detail.MovieDetailActivity;
import com.google.gson.Gson;

public class SearchActivity extends LeanBackBaseActivity implements OnItemViewClickedListener {
    SearchFragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        // The fragment is looked up by id from the framework fragment manager, so the layout must
        // declare it with that id before the listener can be attached.
        searchFragment = (SearchFragment) getFragmentManager().findFragmentById(R.id.searchFragment);
        searchFragment.setOnItemViewClickedListener(this);
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        // Only MovieModel items open the detail screen; clicks on any other item type are ignored.
        if (item instanceof MovieModel) {
            MovieModel movie = (MovieModel) item;
            Gson gson = new Gson();
            String json = gson.toJson(movie);
            Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
            // The detail screen receives the movie as Gson JSON under the "movie" key, so it must
            // read that key and parse the same type.
            intent.putExtra("movie", json);
            startActivity(intent);
        }
    }
}
