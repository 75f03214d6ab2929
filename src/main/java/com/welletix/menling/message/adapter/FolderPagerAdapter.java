/*
 * Feeds a ViewPager one page per FileFolder, each page a freshly inflated layout showing the
 * folder's name. The page view itself is the key object returned by instantiateItem, so
 * isViewFromObject compares by identity and destroyItem removes that same view from the container.
 */
package com.welletix.menling.message.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welletix.menling.R;
import com.welletix.menling.bean.FileFolder;
import com.welletix.menling.common.App;

import java.util.ArrayList;

public class FolderPagerAdapter extends PagerAdapter {
    private ArrayList<FileFolder> folders;

    public FolderPagerAdapter(ArrayList<FileFolder> folders) {
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with the application context and no parent, then added to the container by
        // hand; no page view is reused between positions.
        View view = View.inflate(App.context, R.layout.viewpager_folder, null);
        TextView textView = view.findViewById(R.id.tv_folder);
        textView.setText(folders.get(position).folderName);
        container.addView(view);
        return view;
    }
}
