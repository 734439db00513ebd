/*
 * A ViewPager adapter that builds one fragment page per attachment: a gesture video player for
 * videos and a zoomable image fragment otherwise. Every fragment it creates is recorded by
 * position and dropped again when the pager destroys its page. setPrimaryItem keeps track of which
 * image page is on screen, so rotateImage acts only on that page. Because getItemPosition returns
 * POSITION_NONE, each data-set change makes the pager recreate its pages.
 */
package com.ixrefen.app.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ixrefen.app.fragment.GestureVideoPlayerFragment;
import com.ixrefen.app.fragment.ImageVideoViewGlideFragment;
import com.ixrefen.app.utils.imageUtil.ImageUtils;
import com.ixrefen.model.AttachmentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片放大、视频播放适配器
 */
public class ImageViewGlideAdapter extends FragmentStatePagerAdapter {

    /**
     * Backs the pages: the page count and each page's content come from this list by index.
     */
    private List<AttachmentBean> mList;
    /**
     * This is null whenever the page on screen is a video, so rotateImage then does nothing.
     */
    private ImageVideoViewGlideFragment mImageVideoViewGlideFragment;
    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();
    /**
     * Maps each position to the fragment last created for it. getItem adds a new entry each time
     * it runs, and the list keeps every live fragment in creation order.
     */
    HashMap<Integer, Fragment> fragmentHashMap = new HashMap<>();



    public ImageViewGlideAdapter(FragmentManager fragmentManager, List<AttachmentBean> list) {
        super(fragmentManager);
        this.mList = list;
        this.fragmentArrayList = new ArrayList<>();
        this.fragmentHashMap = new HashMap<>();
    }

    @Override
    public Fragment getItem(int position) {
        AttachmentBean attachmentBean = mList.get(position);

        // The file path decides the page kind. A video page gets the attachment in its arguments
        // under the key "attachmentBean".
        if (ImageUtils.isVideo(attachmentBean.getFilePath())) {
            GestureVideoPlayerFragment videoPlayerFragment = new GestureVideoPlayerFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("attachmentBean", attachmentBean);
            videoPlayerFragment.setArguments(bundle);
            fragmentArrayList.add(videoPlayerFragment);
            fragmentHashMap.put(position, videoPlayerFragment);
            return videoPlayerFragment;
        } else {
            // setPrimaryItem points this at the image page on screen, which rotateImage acts on.
            mImageVideoViewGlideFragment = ImageVideoViewGlideFragment.newInstance(attachmentBean);
            fragmentArrayList.add(mImageVideoViewGlideFragment);
            fragmentHashMap.put(position, mImageVideoViewGlideFragment);
            return mImageVideoViewGlideFragment;
        }
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        fragmentArrayList.remove(object);
        // The identity check keeps the entry when the map already holds a different fragment for
        // that position, such as one created later by getItem.
        if (fragmentHashMap.get(position) == object) {
            fragmentHashMap.remove(position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Any non-image page clears the reference.
        mImageVideoViewGlideFragment = object instanceof ImageVideoViewGlideFragment
                ? (ImageVideoViewGlideFragment) object : null;
    }

    public void rotateImage() {
        if (mImageVideoViewGlideFragment != null) {
            mImageVideoViewGlideFragment.rotateImage();
        }
    }

    /**
     * Returns null when no live fragment is recorded at that position. The position must hold an
     * image page, because a video page's fragment cannot be cast to this type.
     */
    public ImageVideoViewGlideFragment getFragment(int position) {
        return (ImageVideoViewGlideFragment) fragmentHashMap.get(position);
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page instead of
        // keeping the existing fragments.
        return PagerAdapter.POSITION_NONE;
    }
}
