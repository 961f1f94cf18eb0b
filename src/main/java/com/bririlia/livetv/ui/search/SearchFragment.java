/*
 * Serves search results to the search screen. Each change of the query text asks the movie
 * presenter for matching movies. The presenter's movie callback then rebuilds a single "Search
 * Result" row of image cards from the returned list. The fragment acts as both its own result
 * provider and the presenter's view, so the rows adapter made in onCreate is the one the search UI
 * reads through getResultsAdapter. Category lists from the presenter are ignored.
 */
package com.bririlia.livetv.ui.search;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import com.bririlia.livetv.R;
import com.bririlia.livetv.data.model.Category;
import com.bririlia.livetv.data.model.MovieModel;
import com.bririlia.livetv.presenter.ImgCardPresenter;
import com.bririlia.livetv.ui.main_movie.MainMovieContract;
import com.bririlia.livetv.ui.main_movie.MainMoviePresenter;
import com.bririlia.livetv.util.Tools;

import java.util.List;

public class SearchFragment extends androidx.leanback.app.SearchFragment
        implements androidx.leanback.app.SearchFragment.SearchResultProvider, MainMovieContract.View {
    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Holds the rows shown under the search bar; after each response it holds exactly one row.
     */
    private ArrayObjectAdapter mRowsAdapter;
    MainMovieContract.Presenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

        // Set before any query arrives, so the search UI can ask this fragment for its results
        // adapter.
        setSearchResultProvider(this);

        // The presenter reports back through onMovieResponse, which feeds handleSearchResult.
        presenter = new MainMoviePresenter(this);
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        Log.d(TAG, "getResultsAdapter");
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        Log.i(TAG, String.format("Search Query Text Change %s", newQuery));
        Category category = new Category();
        // A request goes out on every text change, not just on submit, with an empty Category and
        // page "1". When offline nothing is fetched, and the toast only appears on API 23 and
        // later.
        if (Tools.isInternetAvailable()) {
            presenter.getMovie(category, "1", newQuery);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Tools.showShortToast(getContext(), getResources().getString(R.string.no_internet));
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Log.i(TAG, String.format("Search Query Text Submit %s", query));

        // Submitting starts no search of its own; results come only from text changes.
        return true;
    }

    public void handleSearchResult(List<MovieModel> list) {
        // Each result is shown as an image card inside one horizontal row.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ImgCardPresenter());

        for (MovieModel movie : list) {
            adapter.add(movie);
        }
        // Clearing before adding replaces the previous results instead of stacking rows. An empty
        // list still adds the header row, with no cards in it.
        mRowsAdapter.clear();
        HeaderItem header = new HeaderItem(0, "Search Result");
        mRowsAdapter.add(new ListRow(header, adapter));
    }

    @Override
    public void onMovieResponse(Category category, List<MovieModel> list) {
        handleSearchResult(list);
    }

    @Override
    public void onMovieCategoryResponse(List<Category> list) {

    }
}
