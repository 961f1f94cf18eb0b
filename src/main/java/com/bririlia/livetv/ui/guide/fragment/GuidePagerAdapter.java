/*
 * Feeds a pager one Guide1Fragment per item in the Guide's data list. The page count is the list
 * size, and each page gets the item at its own position.
 */
package com.bririlia.livetv.ui.guide.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bririlia.livetv.data.model.Guide;

public class GuidePagerAdapter extends FragmentStatePagerAdapter {
    Guide guide;

    public GuidePagerAdapter(FragmentManager fm, Guide guide) {
        super(fm);
        this.guide = guide;

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {

        // The pager passes positions from 0 to getCount() minus 1, so each index is within the
        // data list.
        return Guide1Fragment.getInstance(guide.getData().get(position));
    }

    @Override
    public int getCount() {
        return guide.getData().size();
    }
}
