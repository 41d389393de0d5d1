/*
 * Drives DetailActivity against the local server: opening counts a view, loads the image and adds
 * a banner; Set as wallpaper first fetches a local copy and only a second tap sets it; Share
 * fetches a copy and then opens a chooser; Download counts and queues a DownloadManager request.
 * Each test opens a fresh screen from intent and idles the main looper so the inline AsyncTasks
 * deliver their results.
 */
package com.zaldalor.pakistanirecipesinurdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.zaldalor.pakistanirecipesinurdu.model.Wallpaper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest extends ServerTestBase {

	/**
	 * Package-visible so AdsTest builds the same screen; ID 7 is the ID that the server counts
	 * below are checked against.
	 */
	static Intent intent(String itemFile) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("wallpaperObj", new Wallpaper("7", itemFile));
		intent.putExtra("CategoryName", "Nature");
		return intent;
	}

	private static DetailActivity open(String itemFile) {
		return Robolectric.buildActivity(DetailActivity.class, intent(itemFile)).setup().get();
	}

	@Test
	public void openShowsImageCountsViewAndAddsBanner() throws Exception {
		DetailActivity activity = open("sky.png");
		final View progress = activity.findViewById(R.id.progressBar1);
		ImageView image = (ImageView) activity.findViewById(R.id.wallpaperImg);
		// Image loading runs on its own threads, so the test polls until the progress bar is gone
		// instead of idling once.
		waitFor(() -> progress.getVisibility() == View.GONE);
		// A drawable built from a resource reports that resource ID; -1 means the image came from
		// the loaded bytes, not from the placeholder.
		assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertEquals(1, server.count("WallpapersViewsIncrease", "7"));
		LinearLayout adsLayout = (LinearLayout) activity.findViewById(R.id.adsLayout);
		assertTrue(adsLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void setAsWallpaperDownloadsFirstThenSetsFromTheFile() throws Exception {
		DetailActivity activity = open("sky.png");
		File local = localCopy("sky.png");
		assertFalse(local.exists());
		// The first tap only fetches sky.png into the local copy, and the length check against the
		// server's file shows the whole file arrived; no wallpaper is set yet.
		activity.findViewById(R.id.setWallpaperBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(folder.getRoot(), "sky.png").length(), local.length());
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
		assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// With the copy now present, a second tap sets the wallpaper from it, so a system bitmap
		// exists.
		activity.findViewById(R.id.setWallpaperBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void shareDownloadsThenOpensChooser() throws Exception {
		DetailActivity activity = open("sky.png");
		activity.findViewById(R.id.shareBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File local = localCopy("sky.png");
		assertTrue(local.exists());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.parse("file:///" + local.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The shared text is the category name, a newline, and then the store URL followed by this
		// package name.
		assertEquals("Nature\n" + Global.PlayStoreUrl + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(activity.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TITLE));

		// moon.png isn't on the server: the failed download ends with the dialog down and no chooser.
		activity = open("moon.png");
		activity.findViewById(R.id.shareBtn).performClick();
		// runTasks caps the number of looper tasks it runs, so a failure path that keeps posting
		// fails the test rather than hanging it.
		runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void downloadCountsAndQueuesRequest() throws Exception {
		DetailActivity activity = open("red sky.png");
		activity.findViewById(R.id.downloadBtn).performClick();
		assertEquals(1, server.count("WallpapersDowloadsIncrease", "7"));
		ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = downloads.getRequest(0);
		assertEquals(Uri.parse(Global.WallpaperImageUrl + "red sky.png"), shadowOf(request).getUri());
		// The space in the name becomes an underscore in the destination, while the request URL
		// keeps it as is: red sky.png is saved as SiteName_red_sky.png.
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				Global.SiteName + "_red_sky.png"), new File(shadowOf(request).getDestination().getPath()));
	}

	@Test
	public void upFinishes() {
		DetailActivity activity = open("sky.png");
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

}
