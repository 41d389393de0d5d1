package com.zaldalor.pakistanirecipesinurdu.utillities;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utillities {

	public static void makeToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Closes the streams that a failed download left open and, once its output was opened,
	 * deletes the partial file at filePath.
	 */
	public static void discardPartialDownload(OutputStream output, InputStream input, String filePath) {
		// A close that fails is ignored, so the delete below still runs.
		try {
			if (output != null)
				output.close();
			if (input != null)
				input.close();
		} catch (IOException closeError) {
		}
		// With output null no file was opened, so nothing is deleted.
		if (output != null)
			new File(filePath).delete();
	}

}
