/*
 * Exercises the pager screen against the local server with three wallpapers, the tapped one at
 * position 1 between moon.png, which the server lacks, and sky.png, which it has. The tests check
 * that the pager opens on the tapped page with the up arrow and a banner, that Share and Set As
 * fetch a local copy of the page in view and open a chooser, and that Download counts the opened
 * ID and queues a DownloadManager request.
 */
package com.zaldalor.pakistanirecipesinurdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.google.android.gms.ads.AdView;
import com.zaldalor.pakistanirecipesinurdu.model.Wallpaper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class FullImageListingActivityTest extends ServerTestBase {

	/** Opens the pager at position 1 of three wallpapers; "sky.png" is on the server, "moon.png" not. */
	private FullImageListingActivity open(String clickedFile) {
		// Order matters: positions 0, 1 and 2 are moon.png, the tapped file and sky.png, and later
		// checks count pages and swipe by these positions.
		ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
		wallpapers.add(new Wallpaper("1", "moon.png"));
		wallpapers.add(new Wallpaper("2", clickedFile));
		wallpapers.add(new Wallpaper("3", "sky.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageListingActivity.class);
		intent.putParcelableArrayListExtra("wallpaperList", wallpapers);
		intent.putExtra("clickedPosition", 1);
		intent.putExtra("CategoryName", "Nature");
		return Robolectric.buildActivity(FullImageListingActivity.class, intent).setup().get();
	}

	@Test
	public void openShowsPagesAtClickedPositionAndCountsView() throws Exception {
		FullImageListingActivity activity = open("sky.png");
		ActionBar bar = activity.getSupportActionBar();
		assertTrue(bar.isShowing());
		assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		final ViewPager pager = (ViewPager) activity.findViewById(R.id.wallpaperPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// The view is counted for ID 2, the tapped wallpaper, and not for either neighbour.
		assertEquals(1, server.count("WallpapersViewsIncrease", "2"));
		assertTrue(((LinearLayout) activity.findViewById(R.id.adsLayout)).getChildAt(0) instanceof AdView);
		// Pages 0 to 2 are up; moon.png isn't on the server, so only the loaded sky.png pages change.
		waitFor(() -> loadedPages(pager) == 2);
	}

	private static int loadedPages(ViewPager pager) {
		// A page counts as loaded once its drawable is no longer the placeholder the adapter puts
		// in first; with the files moon, sky and sky that gives 2.
		int loaded = 0;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId() != R.drawable.placeholder) {
				loaded++;
			}
		}
		return loaded;
	}

	@Test
	public void shareAfterPagingActsOnTheShownWallpaper() throws Exception {
		// The tapped page here is also moon.png, so the wallpaper shown at first is one the server
		// cannot supply.
		FullImageListingActivity activity = open("moon.png");
		// moon.png isn't on the server: the failed download ends with the dialog down and no chooser.
		activity.findViewById(R.id.shareBtn).performClick();
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.wallpaperPager);
		// A swipe one page to the left, as a finger drags it.
		pager.beginFakeDrag();
		// Dragging by minus one page width moves the content left and brings page 2, sky.png, into
		// view.
		pager.fakeDragBy(-pager.getWidth());
		pager.endFakeDrag();
		assertEquals(2, pager.getCurrentItem());
		activity.findViewById(R.id.shareBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The copy and the shared stream now name sky.png, the page in view, not the moon.png that
		// was tapped.
		assertTrue(localCopy("sky.png").exists());
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("file:///" + localCopy("sky.png").getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setAsDownloadsThenOpensChooser() throws Exception {
		FullImageListingActivity activity = open("sky.png");
		activity.findViewById(R.id.setWallpaperBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(localCopy("sky.png").exists());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Set As here goes through a titled chooser for ACTION_ATTACH_DATA with the local copy as
		// its data, instead of setting the wallpaper itself as DetailActivity does.
		assertEquals("Set Image As", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		assertEquals(Uri.parse("file:///" + localCopy("sky.png").getPath()), setAs.getData());
	}

	@Test
	public void downloadCountsOpenedIdAndQueuesRequestUnlessNameLeavesDownloads() throws Exception {
		FullImageListingActivity activity = open("red sky.png");
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		activity.findViewById(R.id.downloadBtn).performClick();
		assertEquals(1, server.count("WallpapersDowloadsIncrease", "2"));
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(Global.WallpaperImageUrl + "red sky.png"), shadowOf(request).getUri());
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				Global.SiteName + "_red_sky.png"), new File(shadowOf(request).getDestination().getPath()));
		// The request asks for a notification that stays visible after the download completes.
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, shadowOf(request).getNotificationVisibility());

		// The name is appended to SiteName + "_", so it takes two ".." to leave the Downloads folder.
		activity = open("/../../x.jpg");
		activity.findViewById(R.id.downloadBtn).performClick();
		// Neither a new request nor a new count is added for the escaping name.
		assertEquals(1, downloads.getRequestCount());
		assertEquals(1, server.count("WallpapersDowloadsIncrease", "2"));
	}

	@Test
	public void upFinishes() {
		FullImageListingActivity activity = open("sky.png");
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

}
