/*
 * Builds a Leanback browse screen for movies in two steps. First the category list is requested;
 * then each category gets an empty row and its own movie request. Answers may arrive in any order,
 * and each one fills its category's row through categoryAdapters. A selected movie is serialised
 * with Gson and passed to MovieDetailActivity. MainMoviePresenter does the network work and calls
 * back onMovieCategoryResponse and onMovieResponse.
 */
package com.bririlia.livetv.ui.main_movie;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.LeanBackBaseActivity;
import com.bririlia.livetv.data.model.Category;
import com.bririlia.livetv.data.model.MovieModel;
import com.bririlia.livetv.presenter.ImgCardPresenter;
import com.bririlia.livetv.ui.movie_detail.MovieDetailActivity;
import com.bririlia.livetv.util.Tools;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Movie browser: one row per category, each holding that category's movies. A click opens the
 * detail screen.
 */
public class MainMovieActivity extends LeanBackBaseActivity implements MainMovieContract.View, OnItemViewClickedListener {
    /**
     * The BrowseFragment declared in activity_main_movie; it is looked up in onCreate, not created
     * here.
     */
    BrowseFragment mBrowseFragment;
    /**
     * Holds one ListRow per category, in the order the categories arrived.
     */
    ArrayObjectAdapter rowsAdapter;
    MainMovieContract.Presenter presenter;
    /**
     * The card adapter of each category's row. Rows are added in category order when the
     * categories arrive, so the order does not depend on which movie answer comes first.
     */
    Map<Category, ArrayObjectAdapter> categoryAdapters = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_movie);
        // Found through the platform fragment manager, matching the BrowseFragment type declared
        // in the layout.
        mBrowseFragment = (BrowseFragment) getFragmentManager().findFragmentById(R.id.browse_fragment);
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mBrowseFragment.setAdapter(rowsAdapter);
        // The activity gets every card click; onItemClicked ignores items that are not MovieModel.
        mBrowseFragment.setOnItemViewClickedListener(this);

        presenter = new MainMoviePresenter(this);
        // When offline, no request is made and the screen stays without rows behind the dialog.
        if (Tools.isInternetAvailable()) {
            presenter.getMovieCategory();
        } else {
            showDialog(getString(R.string.no_internet));
        }
    }

    /**
     * Asks the first page of each category; a null query leaves the filter out.
     */
    @Override
    public void onMovieCategoryResponse(List<Category> list) {
        // The row header id is the category's index, so the first category gets header id 0.
        for (int i = 0; i < list.size(); i++) {
            Category category = list.get(i);
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ImgCardPresenter());
            // The adapter is stored before the movie request goes out, so the answer always finds
            // its row.
            categoryAdapters.put(category, adapter);
            rowsAdapter.add(new ListRow(new HeaderItem(i, category.getName()), adapter));
            presenter.getMovie(category, "1", null);
        }
    }

    @Override
    public void onMovieResponse(Category category, List<MovieModel> list) {
        // The presenter hands back the same Category object it was given, so the map lookup finds
        // the adapter stored above. addAll at index 0 puts the page at the start of the row.
        categoryAdapters.get(category).addAll(0, list);
    }

    @Override
    public void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        // Same hand-off as SearchActivity: the movie as Gson JSON under "movie".
        if (item instanceof MovieModel) {
            // Every field of the movie is written out and read back by MovieDetailActivity into a
            // MovieModel.
            String json = new Gson().toJson(item);
            Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
            intent.putExtra("movie", json);
            startActivity(intent);
        }
    }
}
