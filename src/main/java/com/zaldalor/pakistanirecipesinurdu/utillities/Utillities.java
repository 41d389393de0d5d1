package com.zaldalor.pakistanirecipesinurdu.utillities;

import android.content.Context;
import android.widget.Toast;

public class Utillities {

	public static void makeToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

}
