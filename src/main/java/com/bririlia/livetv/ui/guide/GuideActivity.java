/*
 * onCreate inflates the pager and, when online, enqueues getGuide. The Gson converter builds the
 * Guide, and the main-thread callback sets a GuidePagerAdapter over it, so the pager stays empty
 * until the response arrives.
 */
package com.bririlia.livetv.ui.guide;

import android.os.Bundle;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import com.bririlia.livetv.R;
import com.bririlia.livetv.base.BaseActivity;
import com.bririlia.livetv.common.Common;
import com.bririlia.livetv.data.model.Guide;
import com.bririlia.livetv.data.network.NetworkBuilder;
import com.bririlia.livetv.ui.guide.fragment.GuidePagerAdapter;
import com.bririlia.livetv.util.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the guide pages from the backend in a pager, one Guide1Fragment per page.
 */
public class GuideActivity extends BaseActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.viewPager);
        // Offline, the guide is never requested and the pager gets no adapter; only the
        // no_internet dialog shows.
        if (Tools.isInternetAvailable()) {
            getGuide();
        } else {
            showDialog(getString(R.string.no_internet));
        }
    }

    private void getGuide() {
        NetworkBuilder.getNetworkService().getGuide(Common.getHeaders()).enqueue(new Callback<Guide>() {
            @Override
            public void onResponse(Call<Guide> call, Response<Guide> response) {
                if (response.isSuccessful()) {
                    viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), response.body()));
                } else {
                    // Only the status code is logged; the error body is not read.
                    Log.d("onResponse code ", response.code() + "");
                    // null shows the network-problem text.
                    showDialog(null);
                }
            }

            @Override
            public void onFailure(Call<Guide> call, Throwable t) {
                Log.d("onFailure", "" + t.getMessage());
                // A throwable with no message passes null and so falls back to the network-problem
                // text.
                showDialog(t.getMessage());
            }
        });
    }
}
