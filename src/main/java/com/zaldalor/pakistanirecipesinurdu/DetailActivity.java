/*
 * Shows one wallpaper, passed in as a parcelable extra, in a zoomable image view and offers three
 * actions: set it as the wallpaper, share it, or download it in full. onCreate builds the image
 * URL and a local share-file path from the item's file name, reports a view to the web service,
 * loads the image through the image loader, wires the buttons and loads ads. Setting the wallpaper
 * and sharing both need the file at shareFilePath. If that file is missing,
 * DownloadMediumImageFromURL writes it behind a progress dialog, and for a share it resumes
 * sharing afterwards. The download button instead counts a download on the server and hands the
 * same URL to the system DownloadManager.
 */
package com.zaldalor.pakistanirecipesinurdu;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zaldalor.pakistanirecipesinurdu.model.Holder;
import com.zaldalor.pakistanirecipesinurdu.model.Wallpaper;
import com.zaldalor.pakistanirecipesinurdu.themes.SampleList;
import com.zaldalor.pakistanirecipesinurdu.utillities.Utillities;
import com.zaldalor.pakistanirecipesinurdu.webservice.GetWebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

import uk.co.senab.photoview.PhotoViewAttacher;

public class DetailActivity extends SherlockFragmentActivity {

	/**
	 * Both ad fields stay null until loadAds runs at the end of onCreate, so the lifecycle
	 * callbacks check them before use.
	 */
	private com.google.android.gms.ads.AdView adView = null;
	private FullPageAd fullPageAd = null;

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		if (fullPageAd != null) {
			// Detaches the interstitial's listener while paused; onResume reattaches the same
			// listener object that fullPageAd holds.
			fullPageAd.interstitialAd.setAdListener(null);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();

		}
		if (fullPageAd != null) {
			fullPageAd.interstitialAd.setAdListener(fullPageAd.adListener);
		}

	}

	@Override
	public void onDestroy() {
		// Only the banner is released here; the interstitial object is not touched on destroy.
		if (adView != null) {

			adView.destroy();
		}

		super.onDestroy();
	}

	private LinearLayout adsLayout;

	/**
	 * The banner uses the smart size and goes into the adsLayout container; the interstitial loads
	 * separately through FullPageAd with its own unit id.
	 */
	private void loadAds() {
		adsLayout = (LinearLayout) this.findViewById(R.id.adsLayout);

		adView = new com.google.android.gms.ads.AdView(this);
		adView.setAdUnitId(Global.BannerAdUnitId);
		adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adsLayout.addView(adView);

		com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
				.build();

		adView.loadAd(adRequest);
		adView.loadAd(adRequest);

		fullPageAd = new FullPageAd(this, Global.InterstialAdUnitId);
		fullPageAd.StartLoadingAds();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home item simply closes this screen, returning to whatever started it.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private Wallpaper wallpaperObj;

	private DisplayImageOptions options;
	ImageView mImageView;
	PhotoViewAttacher mAttacher;
	private String imgName, shareFileName, shareFilePath, imgPath,
			hdImagePath;
	private Typeface droidSansfont;
	private String fontPath = "fonts/droid_sans_bold.ttf";
	/**
	 * Groups the view references looked up once in onCreate; the image listener and the click
	 * listeners all reach the views through it.
	 */
	private Holder vH;
	private File downloadDir;
	private File shareImageFile;
	private ImageLoader imageLoader;
	private ArrayList<NameValuePair> nameValuePairs;
	private String apiCallUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// The theme has to be set before super.onCreate and setContentView so that it applies to
		// the inflated layout.
		setTheme(SampleList.THEME_NO_ACTIONBAR);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);

		// Get Parcelable Object first

		wallpaperObj = (Wallpaper) this.getIntent().getParcelableExtra(
				"wallpaperObj");

		// This single ID pair identifies the wallpaper in both counter calls, so it must exist
		// before the view-count task below starts.
		nameValuePairs = new ArrayList<NameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("ID", wallpaperObj.getItemId()));
		apiCallUrl = Global.ServiceUrl;
		// Reports a view in the background; the endpoint path is appended to Global.ServiceUrl
		// inside the task.
		new IncreaseViewsAndDownloadTask().execute("/WallpapersViewsIncrease");
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Images are cached on disk, scaled exactly to the view, decoded as RGB_565 (2 bytes per
		// pixel instead of 4 for ARGB_8888), honour EXIF orientation, and fade in over 800 ms.
		options = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(800)).build();

		vH = new Holder();
		vH.proBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		vH.downloadBtn = (Button) this.findViewById(R.id.downloadBtn);
		vH.shareBtn = (Button) this.findViewById(R.id.shareBtn);
		vH.categoryThumb = (ImageView) this.findViewById(R.id.wallpaperImg);
		vH.categoryName = (TextView) this.findViewById(R.id.wallpaperName);

		vH.setAsWallpaperBtn = (Button) this.findViewById(R.id.setWallpaperBtn);

		// Adds pinch-zoom and panning to the image view; FIT_CENTER makes the whole image visible
		// at the start.
		mAttacher = new PhotoViewAttacher(vH.categoryThumb);

		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

		droidSansfont = Typeface.createFromAsset(getAssets(), fontPath);
		vH.categoryName.setTypeface(droidSansfont);

		downloadDir = new File(
				Environment.getExternalStorageDirectory() + "/Download");

		// Both fields hold the same URL: imgPath feeds the in-app download, hdImagePath the
		// display and the DownloadManager request.
		imgPath = Global.WallpaperImageUrl + wallpaperObj.getItemFile();
		hdImagePath = Global.WallpaperImageUrl + wallpaperObj.getItemFile();

		// Example: site name "Site" and file "my pic.jpg" give imgName "Site_my_pic.jpg", while
		// shareFileName keeps the space as "Site_my pic.jpg".
		imgName = Global.SiteName + "_" + wallpaperObj.getItemFile();
		imgName = imgName.replaceAll(" ", "_");
		shareFileName = Global.SiteName + "_" + wallpaperObj.getItemFile();
		// The share file sits in the external storage root rather than in Downloads, and whether
		// it exists decides if setting or sharing needs a download first.
		shareFilePath = Environment.getExternalStorageDirectory() + "/"
				+ shareFileName;
		shareImageFile = new File(shareFilePath);
		// show the image in the zoomable view

		imageLoader.displayImage(hdImagePath, vH.categoryThumb, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						vH.proBar.setVisibility(View.VISIBLE);
						// update() recomputes the zoom matrix for the view's current drawable, so
						// every callback calls it to keep zooming in step with the image being
						// shown.
						mAttacher.update();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						vH.proBar.setVisibility(View.GONE);
						mAttacher.update();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						vH.proBar.setVisibility(View.GONE);
						mAttacher.update();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// On cancel the progress bar keeps whatever visibility it had; only the
						// zoom matrix is refreshed.
						mAttacher.update();
					}
				});

		// Button Listeners
		vH.setAsWallpaperBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAsWallpaperFunc();
			}
		});
		vH.downloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startHdImageDownload();
			}
		});
		vH.shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareWallpaperFunc();
			}
		});
		// Load Ads
		loadAds();

	}

	private void setAsWallpaperFunc() {

		// SettingWallpaperTask receives the already-downloaded share file as the only element of
		// its array.
		if (shareImageFile.exists()) {

			new SettingWallpaperTask(getApplicationContext())
					.execute(new File[] { shareImageFile });
		} else {
			downloadFunction(0);
		}

	}

	private void shareWallpaperFunc() {

		if (shareImageFile.exists()) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.parse("file:///" + shareFilePath);
			sharingIntent.setType("image/*");
			// The text combines the CategoryName extra from the launching intent, a newline, and
			// Global.PlayStoreUrl followed by this package name, so the link names this app.
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
						getIntent().getStringExtra("CategoryName") 
									+ "\n"
									+ Global.PlayStoreUrl + getPackageName());
			sharingIntent.putExtra(Intent.EXTRA_TITLE, getResources()
					.getString(R.string.app_name));
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, "Share "
					+ getResources().getString(R.string.app_name) + " using"));
		} else {

			// Type 1 tells the download task to call back into this method once the file exists.
			downloadFunction(1);
		}

	}

	/**
	 * Holds the most recent in-app download; each tap on set or share while the file is missing
	 * creates and starts a new task.
	 */
	private DownloadMediumImageFromURL downloadTask;
	private DownloadManager downloadManager;
	private long downloadReference;

	/**
	 * Type 0 means set as wallpaper and 1 means share; either way imgPath is downloaded to
	 * shareFilePath.
	 */
	private void downloadFunction(int type) {
		downloadTask = new DownloadMediumImageFromURL(type);
		downloadTask.execute(imgPath);
	}

	/**
	 * Background Async Task to download file
	 * */
	class DownloadMediumImageFromURL extends AsyncTask<String, String, String> {

		public static final int progress_bar_type = 0;

		/**
		 * Read only in onPostExecute to decide whether to continue with sharing.
		 */
		private int actionType;

		public DownloadMediumImageFromURL(int actionType) {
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

		/**
		 * A determinate horizontal bar from 0 to 100 that the back key cannot dismiss; only
		 * onPostExecute closes it.
		 */
		protected void createDialog() {

			// progress bar styles
			pDialog = new ProgressDialog(DetailActivity.this);
			pDialog.setMessage("Hold on a second....");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					Utillities.makeToast(getApplicationContext(), "Process canceled...");
					
				}
			});

			pDialog.show();

		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			InputStream input = null;
			OutputStream output = null;
			try {
				URL url = new URL(f_url[0]);
				URLConnection conection = url.openConnection();
				conection.connect();
				// used to show a 0-100% progress bar
				int lenghtOfFile = conection.getContentLength();
				// download the file
				input = new BufferedInputStream(url.openStream(),
						8192);
				// Writing straight to the final share path means a partial file would pass the
				// exists() checks, which is why the catch block removes it.
				output = new FileOutputStream(shareFilePath);
				byte data[] = new byte[1024];
				long total = 0;
				// Example: for a 50,000-byte file after 10,240 bytes, total * 100 / 50,000 =
				// 1,024,000 / 50,000 = 20 by integer division, published as "20". Because total is
				// a long, the multiplication cannot overflow int.
				while ((count = input.read(data)) != -1) {
					total += count;
					// publishing the progress, when the server gave the length
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				// flushing output
				output.flush();
				// closing streams
				output.close();
				input.close();
			} catch (Exception e) {
				Log.e("Error: ", String.valueOf(e));
				// Removes the partial file, so the next tap downloads again instead of using it.
				Utillities.discardPartialDownload(output, input, shareFilePath);
			}
			// The return value carries nothing; onPostExecute checks the file on disk instead.
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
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

			// actionType 1 comes from the share button, so sharing resumes once the file is
			// written; a failed download leaves no file and is not followed up. Type 0 (set as
			// wallpaper) does nothing more here, and the user has to tap again.
			if (actionType == 1 && shareImageFile.exists()) {
				shareWallpaperFunc();

			}

		}

	}

	/**
	 * Shared with the activity: each DownloadMediumImageFromURL assigns it in onPreExecute, then
	 * reads it in onProgressUpdate and onPostExecute.
	 */
	private ProgressDialog pDialog;

	// Download start function
	protected void startHdImageDownload() {
		// The server-side download count is sent independently of the transfer and does not wait
		// for it.
		new IncreaseViewsAndDownloadTask().execute("/WallpapersDowloadsIncrease");
		downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		Uri Download_Uri = Uri.parse(hdImagePath);
		DownloadManager.Request request = new DownloadManager.Request(
				Download_Uri);
		// Restrict the types of networks over which this download may proceed.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
				| DownloadManager.Request.NETWORK_MOBILE);
		// Set whether this download may proceed over a roaming connection.
		request.setAllowedOverRoaming(false);
		// Set the title of this download, to be displayed in notifications (if
		// enabled).
		request.setTitle("Downloading...");
		// Set a description of this download, to be displayed in notifications
		// (if enabled)
		request.setDescription("Downloading file name "
				+ wallpaperObj.getItemFile());
		// Save the downloaded file in the public Downloads directory
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				imgName);

		// The system service performs the transfer outside this activity; the returned id is kept
		// in downloadReference.
		downloadReference = downloadManager.enqueue(request);

	}
	/**
	 * Makes one counter call: the path argument picks the endpoint (views or downloads) and the
	 * shared nameValuePairs supplies the ID. The task's result is left unused.
	 */
	private class IncreaseViewsAndDownloadTask extends AsyncTask<String, Void, String> {
		private String exceptionInloading = "";
		

		private final ProgressDialog dialog = new ProgressDialog(DetailActivity.this);
		/* Web Service class */
		private GetWebService webService;

		/* Defining constructor */
		public IncreaseViewsAndDownloadTask() {
			this.webService = new GetWebService();

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Calling Get web service
				webService.callWebService(apiCallUrl + params[0], nameValuePairs);

				// getting status from web service
				exceptionInloading = webService.exceptionInloading;

			} catch (IOException e) {

				// An IOException from the call becomes this fixed message; the message stays in
				// the task and is never shown.
				exceptionInloading = "Error: Internet connection problem.";

			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}
}
