/*
 * Sets the system wallpaper from the first file handed to execute on a background thread, then
 * toasts on the main thread whether it worked; doInBackground's boolean is the flag onPostExecute
 * reads.
 */
package com.zaldalor.pakistanirecipesinurdu;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldalor.pakistanirecipesinurdu.utillities.Utillities;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Sets the device wallpaper from a downloaded image file in the background, then tells the user.
 */
public class SettingWallpaperTask extends AsyncTask<File, Void, Boolean> {

	private Context context;

	public SettingWallpaperTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(File... files) {
		try {
			InputStream input = new FileInputStream(files[0]);
			try {
				WallpaperManager.getInstance(context).setStream(input);
			} finally {
				// Runs even when setStream throws, so the file is closed before the outer catch
				// logs the error and returns false.
				input.close();
			}
			return true;
		} catch (Exception e) {
			Log.e("Error: ", "" + e.getMessage());
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean wallpaperSet) {
		Utillities.makeToast(context, wallpaperSet ? "Wallpaper set" : "Could not set wallpaper");
	}

}
