package com.zaldalor.pakistanirecipesinurdu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.WallpaperServer;

/** Starts the server stand-in with one small image, sky.png, and points Global at it. */
public abstract class ServerTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected WallpaperServer server;

	@Before
	public void startServer() throws Exception {
		// Any small valid PNG works; tests compare its length with the downloaded copy.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), "sky.png"));
		// Port 0 lets the system pick a free port, read back with getPort.
		server = new WallpaperServer(0, folder.getRoot());
		// Global's fields are static, so each test points them at its own server before opening
		// screens.
		Global.ServiceUrl = "http://127.0.0.1:" + server.getPort() + "/Services/VideoApps.asmx";
		Global.WallpaperImageUrl = "http://127.0.0.1:" + server.getPort() + "/Images/wallpapers/";
		// AsyncTasks run inline; their results still reach the main looper, which tests idle.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void stopServer() {
		if (ImageLoader.getInstance().isInited()) {
			// ImageLoader is a singleton; destroying it lets the next test's adapter init it
			// afresh.
			ImageLoader.getInstance().destroy();
		}
		server.stop();
	}

	/** Where the screens keep their downloaded copy of a wallpaper for sharing and setting. */
	protected static File localCopy(String itemFile) {
		// Example: "sky.png" becomes SiteName + "_sky.png" in the external storage root.
		return new File(Environment.getExternalStorageDirectory(), Global.SiteName + "_" + itemFile);
	}

	/** Idles the main looper until the condition holds, for at most 5 s of image loading threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of a 10 ms sleep give the 5 s limit.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Runs main looper tasks until none is due, stopping after 50 so an endless chain of tasks fails instead of hanging. */
	protected static void runTasks() {
		for (int i = 0; i < 50 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

}
