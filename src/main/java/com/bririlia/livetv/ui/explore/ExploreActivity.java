/*
 * Builds a leanback browse screen and, when online, starts one request for music. The main-thread
 * callback parses data.musics into MediaModel items with Gson and adds one ListRow of
 * ImgCardPresenter cards; failures go to showDialog. Clicking a card opens MediaDetailsActivity
 * with the item in the Media extra and a shared-element transition from the card image.
 */
package com.bririlia.livetv.ui.explore;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.LeanBackBaseActivity;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.MediaModel;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.presenter.ImgCardPresenter;
import com.bririlia.livetv.ui.detail.MediaDetailsActivity;
import com.bririlia.livetv.util.Tools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Music screen: the backend's music items in one row. A click opens the media details with the
 * card image as the shared "hero" element.
 */
public class ExploreActivity extends LeanBackBaseActivity implements OnItemViewClickedListener {
    BrowseFragment mBrowseFragment;
    ArrayObjectAdapter rowsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        // The fragment comes from the layout set just above, so setContentView must run first or
        // this lookup returns null.
        mBrowseFragment = (BrowseFragment) getFragmentManager().findFragmentById(R.id.browse_fragment);
        // Set empty before any data arrives; the callback later adds its row to this same adapter,
        // and the browse fragment shows it.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        mBrowseFragment.setAdapter(rowsAdapter);
        mBrowseFragment.setOnItemViewClickedListener(this);
        // Offline, no request is made; only the no_internet dialog appears.
        if (Tools.isInternetAvailable()) {
            getMusic();
        } else {
            showDialog(getString(R.string.no_internet));
        }
    }

    private void getMusic() {
        NetworkBuilder.getNetworkService().getMusic(Common.getHeaders()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Expects a body shaped like {"data":{"musics":[...]}}.
                    JsonArray data = response.body().get("data").getAsJsonObject().get("musics").getAsJsonArray();
                    // The TypeToken subclass keeps the generic List<MediaModel> type at runtime,
                    // which Gson needs to build MediaModel elements instead of maps.
                    List<MediaModel> list = new Gson().fromJson(data, new TypeToken<List<MediaModel>>(){}.getType());
                    ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ImgCardPresenter());
                    // Adding into a fresh adapter at index 0 keeps the server's order of items in
                    // the row.
                    adapter.addAll(0, list);
                    rowsAdapter.add(new ListRow(new HeaderItem(0, getString(R.string.music)), adapter));
                } else {
                    Log.d("onResponse code ", response.code() + "");
                    // null shows the network-problem text.
                    showDialog(null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("onFailure", "" + t.getMessage());
                // A throwable with no message passes null here and so shows the same
                // network-problem text as a failed status code.
                showDialog(t.getMessage());
            }
        });
    }

    @Override
    public void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        // Only MediaModel cards react; clicks on any other item type do nothing.
        if (item instanceof MediaModel) {
            Intent intent = new Intent(this, MediaDetailsActivity.class);
            // Stored as Serializable under the key MediaDetailsActivity reads back.
            intent.putExtra("Media", (MediaModel) item);
            // "hero" is the transition name of the image on MediaDetailsActivity.
            Bundle bundle = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this,
                            ((ImageCardView) itemViewHolder.view).getMainImageView(),
                            "hero")
                    .toBundle();
            startActivity(intent, bundle);
        }
    }
}
