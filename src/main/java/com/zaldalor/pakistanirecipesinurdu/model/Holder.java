package com.zaldalor.pakistanirecipesinurdu.model;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a wallpaper screen that the activities look up once and keep.
 */
public class Holder {

	/**
	 * Every field is null until the owning activity assigns it.
	 */
	public ProgressBar proBar;
	public Button downloadBtn;
	public Button shareBtn;
	public Button setAsWallpaperBtn;
	public ImageView categoryThumb;
	public TextView categoryName;

}
