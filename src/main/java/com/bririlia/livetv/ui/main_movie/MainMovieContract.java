/*
 * Defines the callbacks between the movie views and the presenter: the view asks for categories
 * and pages of movies, and receives each answer together with the category it belongs to.
 */
package com.bririlia.livetv.ui.main_movie;

import com.bririlia.livetv.data.model.Category;
import com.bririlia.livetv.data.model.MovieModel;

import java.util.List;

/**
 * Contract between the movie screens (the movie browser and the search) and their presenter.
 */
public interface MainMovieContract {
    interface View {
        void onMovieResponse(Category category, List<MovieModel> list);
        void onMovieCategoryResponse(List<Category> list);
    }
    interface Presenter {
        /**
         * The page goes to the service as text such as "1", and query may be null.
         */
        void getMovie(Category category, String page, String query);
        void getMovieCategory();
    }
}
