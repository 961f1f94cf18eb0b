/*
 * ViewPager adapter that shows one remote image per page, taking each URI string from items and
 * loading it through Fresco. setItems replaces the whole list and notifies the pager. Because
 * getItemPosition always returns POSITION_NONE, that notification makes the pager drop and rebuild
 * every page. isViewFromObject and destroyItem cast the page object to LinearLayout, so the root
 * of pager_item must be a LinearLayout.
 */
package com.bririlia.livetv.ui.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bririlia.livetv.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class PaperPhotoProductAdapter extends PagerAdapter {

    Context mContext;
    List<String> items;
    LayoutInflater mLayoutInflater;

    public PaperPhotoProductAdapter(Context context) {
        mContext = context;
        items = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the given strings into the adapter's own list, so later changes to the caller's list
     * don't reach the pager; a null list throws from addAll.
     */
    public void setItems(List<String> models) {
        this.items.clear();
        this.items.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
        SimpleDraweeView imageView = itemView.findViewById(R.id.ivProductCover);
        // Resize options ask the pipeline to decode at about 750 by 500 so large source images use
        // less memory.
        ImageRequest imageRequest = ImageRequestBuilder
            .newBuilderWithSource(Uri.parse(items.get(position)))
            .setResizeOptions(new ResizeOptions(750, 500))
            .build();
        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // for each bind.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
            .setOldController(imageView.getController());
        DraweeController controller =  controllerBuilder
            .setImageRequest(imageRequest)
            .build();
        imageView.setController(controller);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((LinearLayout) object));
    }

    @Override
    public int getItemPosition(Object object) {
        // Without this, the pager would keep existing pages after setItems and show the old
        // images.
        return PagerAdapter.POSITION_NONE;
    }
}
