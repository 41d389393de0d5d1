package com.zaldalor.pakistanirecipesinurdu.themes;

import com.zaldalor.pakistanirecipesinurdu.R;

/**
 * The ActionBarSherlock themes that the screens set before they inflate their layouts.
 */
public class SampleList {

	/**
	 * Style resource IDs from the generated R class, not theme objects.
	 */
	public static final int THEME_NO_ACTIONBAR = R.style.Theme_Sherlock_Light_NoActionBar;
	public static final int THEME_WITH_ACTIONBAR = R.style.Theme_Sherlock_Light;

}
