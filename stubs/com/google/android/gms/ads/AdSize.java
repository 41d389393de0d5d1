// Stand-in for Google's ads SDK, which is not served: see README.
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

}
