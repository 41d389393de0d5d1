/*
 * Checks that interstitials appear only while a screen is in front, counting the log lines that
 * each show writes under the tag InterstitialAd. The first test opens DetailActivity twice; the
 * second builds InterstialAd directly on a bare activity and moves the main looper's clock forward
 * to reach its repeat loads.
 */
package com.zaldalor.pakistanirecipesinurdu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServerTestBase {

	/** The ads stand-in logs each interstitial that is shown. */
	private static int interstitialsShown() {
		return ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	private static ActivityController<DetailActivity> create() {
		return Robolectric.buildActivity(DetailActivity.class, DetailActivityTest.intent("sky.png")).create();
	}

	@Test
	public void screenShowsInterstitialOnceLoadedButNotAfterPausing() {
		create().start().resume();
		// Idling runs the posted load report, and because this screen has resumed, the ad is
		// shown.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, interstitialsShown());

		// The load reports after the second screen has paused, so its interstitial stays unshown.
		create().start().resume().pause();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, interstitialsShown());
	}

	@Test
	public void interstialAdLoadsAndShowsAtOnceAndAfterEachDelay() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new InterstialAd(screen, Global.InterstialAdUnitId, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, interstitialsShown());
		// With the last argument at 2, two minutes of looper time bring a second load and show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(2, interstitialsShown());

		// Once the screen finishes, no more ads load or show.
		screen.finish();
		// Four minutes would cover two more delays if ads kept coming after the screen finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
		assertEquals(2, interstitialsShown());
	}

}
