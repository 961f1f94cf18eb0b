/*
 * Leanback calls onCreateViewHolder once per card view and onBindViewHolder each time it puts a
 * model into one, reusing views across items. Binding picks by runtime type: MenuModel sets its
 * drawable directly, while MovieModel and MediaModel load an image URL into the main image view
 * through Glide. onUnbindViewHolder clears the Glide request and both images so a reused card
 * never shows the previous item's picture.
 */
package com.bririlia.livetv.presenter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bririlia.livetv.data.model.MediaModel;
import com.bririlia.livetv.data.model.MenuModel;
import com.bririlia.livetv.data.model.MovieModel;
import com.bumptech.glide.Glide;

/**
 * Card presenter for the leanback rows: an ImageCardView with a title and an image, for menu
 * tiles (drawable), movies and music items (image URL loaded with Glide).
 */
public class ImgCardPresenter extends Presenter {
    /**
     * Main image size in pixels for every card, a ratio of 313/176 ≈ 1.78.
     */
    private static final int CARD_WIDTH = 313;
    private static final int CARD_HEIGHT = 176;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Items of any other type get no title or image set.
        if (item instanceof MenuModel) {
            MenuModel menu = (MenuModel) item;
            cardView.setTitleText(menu.getTitle());
            cardView.setMainImage(menu.getImage());
        } else if (item instanceof MovieModel) {
            MovieModel movie = (MovieModel) item;
            cardView.setTitleText(movie.getName());
            Glide.with(cardView.getContext()).load(movie.getImage()).into(cardView.getMainImageView());
        } else if (item instanceof MediaModel) {
            MediaModel media = (MediaModel) item;
            cardView.setTitleText(media.getTitle());
            Glide.with(cardView.getContext()).load(media.getImageUrl()).into(cardView.getMainImageView());
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Cancels any pending Glide load first so a late result cannot land in the next item's
        // card.
        Glide.clear(cardView.getMainImageView());
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }
}
