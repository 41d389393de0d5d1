/*
 * Shows a swipeable pager of the wallpapers passed in the launching intent, opening at the clicked
 * position, and lets the user set the current one as wallpaper, share it, or download the full
 * image. Paging replaces wallpaperObj and reruns UpdateSharingStats, whose path fields the three
 * button handlers then read. Set-as and share reuse a local copy under the external storage root;
 * if it is missing, DownloadImageFromURL fetches it and then calls back into the same action. The
 * full download goes through the system DownloadManager instead, and view and download counts are
 * reported to a web service through the shared nameValuePairs field.
 */
package com.zaldalor.pakistanirecipesinurdu;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zaldalor.pakistanirecipesinurdu.adapters.MyPagerAdapter;
import com.zaldalor.pakistanirecipesinurdu.model.Holder;
import com.zaldalor.pakistanirecipesinurdu.model.Wallpaper;
import com.zaldalor.pakistanirecipesinurdu.themes.SampleList;
import com.zaldalor.pakistanirecipesinurdu.utillities.Utillities;
import com.zaldalor.pakistanirecipesinurdu.webservice.GetWebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FullImageListingActivity extends SherlockFragmentActivity {

	private MyPagerAdapter wallpaperAdapter;
	private ViewPager wallpaperPager;

	/**
	 * Index into wallpaperList of the wallpaper opened from the previous screen; defaults to 0
	 * when the extra is absent.
	 */
	private int clickedPosition;

	private ArrayList<Wallpaper> wallpaperList;
	private ArrayList<NameValuePair> nameValuePairs;
	private String apiCallUrl;
	/**
	 * Wallpaper currently shown; page scrolls replace it, and UpdateSharingStats and the download
	 * counter read it.
	 */
	private Wallpaper wallpaperObj;

	private String fontPath = "fonts/droid_sans_bold.ttf";
	/**
	 * Absolute path of the local copy used for set-as and share; whether that file exists decides
	 * if a download must run first.
	 */
	private String shareFilePath;
	private String shareFileName;
	private String hdImagePath;
	private String imgPath;
	private String imgName;

	private Holder vH;
	private Typeface droidSansfont;
	/**
	 * Stays null until loadAds runs, so the lifecycle methods check it before touching its
	 * interstitial.
	 */
	private FullPageAd fullPageAd = null;
	private DownloadImageFromURL downloadTask;
	private File downloadDir;
	private File shareImageFile;
	private LinearLayout adsLayout;
	private DownloadManager downloadManager;
	private long downloadReference;
	private AdView adView = null;

	@Override
	public void onPause() {
		// Pause the AdView.
		if (adView != null)
			adView.pause();
		// Detaching the listener while paused stops onAdLoaded from showing the interstitial over
		// another screen; onResume reattaches it.
		if (fullPageAd != null)
			fullPageAd.interstitialAd.setAdListener(null);
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume the AdView.
		if (adView != null)
			adView.resume();
		if (fullPageAd != null)
			fullPageAd.interstitialAd.setAdListener(fullPageAd.adListener);
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	/**
	 * Runs at the end of onCreate, after setContentView, so adsLayout can be found; the
	 * interstitial shows itself once loaded through FullPageAd's listener.
	 */
	private void loadAds() {
		adsLayout = (LinearLayout) findViewById(R.id.adsLayout);
		adView = new AdView(this);

		adView.setAdUnitId(Global.BannerAdUnitId);
		adView.setAdSize(AdSize.SMART_BANNER);

		adsLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
		fullPageAd.StartLoadingAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate for it to apply to this window.
		setTheme(SampleList.THEME_WITH_ACTIONBAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image_listing_activity);

		ActionBar bar = getSupportActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
		bar.setDisplayHomeAsUpEnabled(true);

		clickedPosition = getIntent().getIntExtra("clickedPosition", 0);
		wallpaperList = getIntent().getParcelableArrayListExtra("wallpaperList");

		// Throws if the list extra is missing or clickedPosition is outside the list.
		wallpaperObj = wallpaperList.get(clickedPosition);
		wallpaperPager = (ViewPager) findViewById(R.id.wallpaperPager);
		wallpaperAdapter = new MyPagerAdapter(this, this, wallpaperList);
		wallpaperPager.setAdapter(wallpaperAdapter);
		wallpaperPager.setCurrentItem(clickedPosition);
		// The ID pair starts with the opened wallpaper; a download sets it to the wallpaper shown.
		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("ID", wallpaperObj.getItemId()));
		apiCallUrl = Global.ServiceUrl;
		// Reports one view for the opened wallpaper; the path is appended to ServiceUrl in the
		// task.
		new IncreaseViewsAndDownloadTask().execute("/WallpapersViewsIncrease");
		vH = new Holder();
		vH.downloadBtn = (Button) findViewById(R.id.downloadBtn);
		vH.shareBtn = (Button) findViewById(R.id.shareBtn);
		vH.setAsWallpaperBtn = (Button) findViewById(R.id.setWallpaperBtn);
		droidSansfont = Typeface.createFromAsset(getAssets(), fontPath);
		downloadDir = new File(Environment.getExternalStorageDirectory() + "/Download");

		// Must run before any button can be clicked, because the handlers read shareImageFile and
		// the paths it sets.
		UpdateSharingStats();

		wallpaperPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
			}

			// position is the first page currently visible, so during a swipe from page 2 to page
			// 3 wallpaperObj stays at 2 until page 3 settles; the paths are rebuilt on every
			// scroll callback.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				wallpaperObj = wallpaperList.get(position);
				UpdateSharingStats();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		vH.setAsWallpaperBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setAsWallpaperFunc();

			}
		});

		vH.downloadBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startHdImageDownload();
			}
		});

		vH.shareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareWallpaperFunc();

			}
		});

		loadAds();

	}

	/**
	 * Derives every URL and name from the item file. For item file "a b.jpg", imgName becomes
	 * SiteName + "_a_b.jpg" with all spaces replaced, while shareFileName keeps the space and
	 * shareFilePath puts it directly under the external storage root.
	 */
	private void UpdateSharingStats() {
		imgPath = Global.WallpaperImageUrl + wallpaperObj.getItemFile();
		hdImagePath = Global.WallpaperImageUrl + wallpaperObj.getItemFile();
		imgName = Global.SiteName + "_" + wallpaperObj.getItemFile();
		imgName = imgName.replaceAll(" ", "_");
		shareFileName = Global.SiteName + "_" + wallpaperObj.getItemFile();
		shareFilePath = Environment.getExternalStorageDirectory() + "/" + shareFileName;
		shareImageFile = new File(shareFilePath);
	}

	/**
	 * If the local copy exists, the chooser opens at once; otherwise a download with action type 0
	 * runs and calls setAsFunction when it finishes.
	 */
	private void setAsWallpaperFunc() {
		if (shareImageFile.exists()) {
			setAsFunction();

		} else {
			downloadFunction(0);
		}

	}

	private void setAsFunction() {
		Uri imagePathUri = Uri.parse("file:///" + shareFilePath);
		// ACTION_ATTACH_DATA with an image type lets the user pick an app that takes the image,
		// for example to use it as wallpaper.
		Intent setAs = new Intent(Intent.ACTION_ATTACH_DATA);
		setAs.setType("image/*");
		setAs.setDataAndType(imagePathUri, "image/*");
		setAs.putExtra("mimeType", "image/*");

		startActivity(Intent.createChooser(setAs, "Set Image As"));
	}

	private void shareWallpaperFunc() {
		if (shareImageFile.exists()) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.parse("file:///" + shareFilePath);
			sharingIntent.setType("image/*");
			// The text is the category name from the launching intent plus a store link completed
			// by the package name; a missing extra is concatenated as "null".
			sharingIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("CategoryName") + "\n" + Global.PlayStoreUrl + getPackageName());
			sharingIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share " + getResources().getString(R.string.app_name) + " using"));
		} else {
			// Action type 1 makes onPostExecute call this method again, which then finds the file
			// and shares it.
			downloadFunction(1);

		}

	}

	/**
	 * i is the action type, 0 for set-as and 1 for share; each call needs a new task because an
	 * AsyncTask can execute only once.
	 */
	private void downloadFunction(int i) {
		downloadTask = new DownloadImageFromURL(i);
		downloadTask.execute(imgPath);

	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadImageFromURL extends AsyncTask<String, String, String> {
		private ProgressDialog pDialog;
		private int actionType;

		public DownloadImageFromURL(int actionType) {
			this.actionType = actionType;
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createDialog();

		}

		@SuppressWarnings("deprecation")
		protected void createDialog() {
			// Not cancelable, so the back key leaves it on screen until onPostExecute dismisses
			// it.
			pDialog = new ProgressDialog(FullImageListingActivity.this);
			pDialog.setMessage("Hold on a second....");
			pDialog.setIndeterminate(false);
			// The maximum of 100 matches the percentage values sent by publishProgress.
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					Utillities.makeToast(getApplicationContext(), "Process canceled...");
				}
			});
			pDialog.show();
		}

		public static final int progress_bar_type = 0;

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				// Canonical resolution makes an item file name containing "../" fail this check,
				// so nothing is fetched and the exception is handled in the catch below.
				if (!isWithinDirectory(Environment.getExternalStorageDirectory(), new File(shareFilePath))) {
					throw new IOException("Invalid file name: " + shareFileName);
				}
				URL url = new URL(f_url[0]);
				// This connection is used only to read the content length; the bytes come from a
				// separate url.openStream().
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				output = new FileOutputStream(shareFilePath);

				// Copies in 1 KB chunks from the 8 KB buffered stream.
				byte data[] = new byte[1024];

				long total = 0;

				// For a length of 200000 and a running total of 50000, the progress is 50000 * 100
				// / 200000 = 25; total is a long, so total * 100 cannot overflow. An unknown
				// length of -1 publishes nothing and the bar stays at 0.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called, when the server gave the length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure, including the path check, ends up here.
				Log.e("Error: ", String.valueOf(e));
				// Removes the partial file, so it is not reused later.
				Utillities.discardPartialDownload(output, input, shareFilePath);
			}

			// The result is unused; onPostExecute decides by whether the file exists.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (pDialog.isShowing())
				pDialog.dismiss();
			// actionType 0 means set as wallpaper, 1 means share; a failed download leaves no
			// file, and neither follows it.
			if (!shareImageFile.exists())
				return;
			if (actionType == 0) {
				setAsFunction();
			}
			if (actionType == 1) {
				shareWallpaperFunc();
			}

		}

	}

	/**
	 * Canonical paths resolve ".." and symbolic links. Appending the separator stops a base of
	 * "/sdcard" from accepting "/sdcard2/x". Any IOException counts as outside.
	 */
	private static boolean isWithinDirectory(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	protected void startHdImageDownload() {
		// The destination name is checked against the public Downloads directory before anything
		// is counted or enqueued.
		File publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		if (!isWithinDirectory(publicDownloads, new File(publicDownloads, imgName))) {
			Log.e("Error: ", "Invalid file name: " + imgName);
			return;
		}
		// The download counter is bumped only after the name passes the check, for the wallpaper
		// shown.
		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("ID", wallpaperObj.getItemId()));
		new IncreaseViewsAndDownloadTask().execute("/WallpapersDowloadsIncrease");
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		Uri Download_Uri = Uri.parse(hdImagePath);
		DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

		// Restrict the types of networks over which this download may
		// proceed.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		// Set whether this download may proceed over a roaming connection.
		request.setAllowedOverRoaming(false);
		// Set the title of this download, to be displayed in
		// notifications
		// (if enabled).
		request.setTitle("Downloading...");
		// Set a description of this download, to be displayed in
		// notifications
		// (if enabled)
		request.setDescription("Downloading file name " + wallpaperObj.getItemFile());

		// Set the local destination for the downloaded file to a path
		// within the public Downloads directory
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, imgName);
		// Before Honeycomb only the running notification can be requested; from Honeycomb on, the
		// notification also stays after completion.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			request.setShowRunningNotification(true);
		} else {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		}
		// enqueue returns at once, and the system service carries out the download even after this
		// activity closes.
		downloadReference = downloadManager.enqueue(request);
	}

	/**
	 * Posts nameValuePairs to ServiceUrl plus the path passed to execute; the field is read when
	 * doInBackground runs, not when the task is created.
	 */
	private class IncreaseViewsAndDownloadTask extends AsyncTask<String, Void, String> {

		private String exceptionInloading = "";
		private final ProgressDialog dialog = new ProgressDialog(FullImageListingActivity.this);
		private GetWebService webService;

		public IncreaseViewsAndDownloadTask() {
			webService = new GetWebService();
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				webService.callWebService(apiCallUrl + params[0], nameValuePairs);
				exceptionInloading = webService.exceptionInloading;
			} catch (IOException e) {
				// An IOException is recorded as a connection message instead of reaching the
				// caller.
				exceptionInloading = "Error: Internet connection problem.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
		}

	}
}
