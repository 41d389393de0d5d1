/*
 * Feeds a ViewPager one ImageView per wallpaper in the list, each showing a placeholder until the
 * shared image loader fills it from the wallpaper image URL plus that item's file name. The pager
 * creates and removes pages as it scrolls, and the page view itself is the key object, which
 * isViewFromObject matches by identity.
 */
package com.zaldalor.pakistanirecipesinurdu.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.zaldalor.pakistanirecipesinurdu.Global;
import com.zaldalor.pakistanirecipesinurdu.R;
import com.zaldalor.pakistanirecipesinurdu.model.Wallpaper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * One page per wallpaper, each an image view filled from the image host.
 */
public class MyPagerAdapter extends PagerAdapter {

	private Activity activity;
	private ArrayList<Wallpaper> wallpaperList;
	private ImageLoader imageLoader;

	public MyPagerAdapter(Context context, Activity activity, ArrayList<Wallpaper> wallpaperList) {
		this.activity = activity;
		this.wallpaperList = wallpaperList;
		imageLoader = ImageLoader.getInstance();
		// The loader is one process-wide instance, so it gets the default configuration only once;
		// a later adapter reuses whatever configuration is already in place.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	@Override
	public int getCount() {
		return wallpaperList.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView page = new ImageView(activity);
		page.setImageResource(R.drawable.placeholder);
		imageLoader.displayImage(Global.WallpaperImageUrl + wallpaperList.get(position).getItemFile(), page);
		((ViewPager) container).addView(page, 0);
		return page;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
